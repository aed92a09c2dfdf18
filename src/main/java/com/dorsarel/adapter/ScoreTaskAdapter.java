/*
 * Lists points tasks as item_score_task rows, each with an icon, a description, reward text built
 * from the task's interfaces code and integral, and a status button. An incomplete task, one whose
 * complete value is "0", gets a red gradient button. Tapping it routes by interfaces code: the
 * profile and binding codes open activities directly, while invite, follow and shareSignPoster are
 * handed to three optional listeners so the hosting screen handles them. A completed task gets a
 * gray button with no click listener. When a listener is not set, tapping its task does nothing.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.activity.SecurityActivity;
import com.dorsarel.activity.UserInfoActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ScoreTaskBean;
import com.dorsarel.util.ImageLoader;

/**
 * 积分任务列表适配器
 *
 */
public class ScoreTaskAdapter extends BaseListAdapter<ScoreTaskBean.ListBean> {

    /**
     * Each listener has its own setter and serves one interfaces code: invite, follow or
     * shareSignPoster, in that order.
     */
    private OnTaskSignListener signListener;
    private OnTaskClickListener clickListener;
    private OnTaskHaiBaoListener haiBaoListener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public ScoreTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_task, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_task);
            holder.description = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.score = (TextView) convertView.findViewById(R.id.tv_socre_get);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty icon URL sets score_icon at once; otherwise score_icon serves as both the
        // placeholder and the error image.
        if (!TextUtils.isEmpty(items.get(position).getIcon())) {
            ImageLoader.loadResized300(context, items.get(position).getIcon(), R.mipmap.score_icon, R.mipmap.score_icon, holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.score_icon);
        }
        holder.description.setText(items.get(position).getDescription());
        // The reward text depends on the code: an invite task with integral 10 shows the
        // per-invite text with 10 in it. register and follow share the one-time text, and any
        // other code gets the generic reward text. An empty or null code clears the text, so a
        // recycled row does not keep an old reward.
        if (!TextUtils.isEmpty(items.get(position).getInterfaces())) {
            switch (items.get(position).getInterfaces()) {
                case "invite":
                    holder.score.setText("每邀请一人赚" + items.get(position).getIntegral() + "积分，消费赚佣金");
                    break;
                case "register":
                case "follow":
                    holder.score.setText("一次性奖励" + items.get(position).getIntegral() + "积分");
                    break;
                case "shareSignPoster":
                    holder.score.setText("最高" + items.get(position).getIntegral() + "积分，每日分享可得一次奖励");
                    break;
                default:
                    holder.score.setText("奖励" + items.get(position).getIntegral() + "积分");
            }
        } else {
            holder.score.setText("");
        }

        // Only the exact string "0" counts as incomplete; null or any other value is shown as
        // completed.
        if ("0".equals(items.get(position).getComplete())) {
            if ("invite".equals(items.get(position).getInterfaces())) {
                holder.status.setText("去邀请");
            } else if ("shareSignPoster".equals(items.get(position).getInterfaces())) {
                holder.status.setText("去分享");
            } else {
                holder.status.setText("去完成");
            }
            // Background and text colour are set in both branches, because a recycled row may
            // still carry the other branch's style.
            holder.status.setBackgroundResource(R.drawable.jianbian_frame);
            holder.status.setTextColor(context.getResources().getColor(R.color.rgb_FE103C));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(items.get(position).getInterfaces())) {
                        // Codes not listed here, such as "register", show the incomplete button
                        // but do nothing when tapped.
                        switch (items.get(position).getInterfaces()) {
                            case "updateUser":
                                // 修改用户信息
                                UserInfoActivity.start(context);
                                break;
                            case "bindPhone":
                            case "bindWX":
                                // 绑定手机/微信
                                SecurityActivity.start(context);
                                break;
                            case "invite":
                                // 邀请
                                if (signListener != null) {
                                    signListener.onSign();
                                }
                                break;
                            case "follow":
                                // 关注，展示二维码
                                if (clickListener != null) {
                                    // The QR code address comes from the task item itself, so each
                                    // follow task can show its own code.
                                    clickListener.onQrCodeClick(items.get(position).getQrCodeSrc());
                                }
                                break;
                            case "shareSignPoster":
                                // 去分享
                                if (haiBaoListener != null) {
                                    haiBaoListener.onHaiBao();
                                }
                                break;
                        }
                    }
                }
            });

        } else {
            holder.status.setText("已完成");
            holder.status.setBackgroundResource(R.drawable.gray_btn);
            // Clearing the listener stops a recycled row from keeping the click action of the
            // incomplete task it showed before.
            holder.status.setOnClickListener(null);
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView description;
        TextView score;
        TextView status;
    }

    public void setOnTaskSignListener(OnTaskSignListener listener) {
        this.signListener = listener;
    }

    public interface OnTaskSignListener {
        void onSign();
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTaskClickListener {
        void onQrCodeClick(String url);
    }

    public void setOnTaskHaiBaoListener(OnTaskHaiBaoListener listener) {
        this.haiBaoListener = listener;
    }

    public interface OnTaskHaiBaoListener {
        void onHaiBao();
    }
}
