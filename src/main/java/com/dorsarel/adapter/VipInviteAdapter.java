/*
 * Binds invite-list rows: avatar, name, join time, invite count, pending and arrived money, and a
 * rank flag on the first three rows. Each bind sets every field again, so a recycled row never
 * shows data from an earlier item.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.VipInviteListBean;
import com.dorsarel.util.ImageLoader;

public class VipInviteAdapter extends BaseListAdapter<VipInviteListBean.TeamListBean> {

    private String label;

    public VipInviteAdapter(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        InviteViewHolder holder;
        if (convertView == null) {
            holder = new InviteViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_vip_invite, null);
            holder.headImage = view.findViewById(R.id.iv_head);
            holder.flagImage = view.findViewById(R.id.iv_flag);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.timeText = view.findViewById(R.id.tv_time);
            holder.inviteCountText = view.findViewById(R.id.tv_money);
            holder.pendingText = view.findViewById(R.id.tv_daijiesuan);
            holder.arrivedText = view.findViewById(R.id.tv_tui);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (InviteViewHolder) view.getTag();
        }

        // Positions 0, 1 and 2 each get their own flag image. Later rows hide the flag, which also
        // clears a flag left on a recycled row that was once in the top three.
        switch (position) {
            case 0:
                holder.flagImage.setVisibility(View.VISIBLE);
                holder.flagImage.setImageResource(R.mipmap.vip_invite_list1);
                break;
            case 1:
                holder.flagImage.setVisibility(View.VISIBLE);
                holder.flagImage.setImageResource(R.mipmap.vip_invite_list2);
                break;
            case 2:
                holder.flagImage.setVisibility(View.VISIBLE);
                holder.flagImage.setImageResource(R.mipmap.vip_invite_list3);
                break;
            default:
                holder.flagImage.setVisibility( View.GONE);
                break;
        }
        // Loads the photo as a circular thumbnail, passing the default head image for both image
        // arguments.
        ImageLoader.loadThumbnailWithCircle(context, items.get(position).getPhoto(), R.mipmap.head_default, R.mipmap.head_default, holder.headImage);
        // An empty or null name shows fixed placeholder text instead.
        if (!TextUtils.isEmpty(items.get(position).getActualName())) {
            holder.nameText.setText(items.get(position).getActualName());
        } else {
            holder.nameText.setText("未设置昵称");
        }
        // The result's string form is shown without stripping trailing zeros, so a value such as
        // 12.50 prints as "12.50".
        holder.pendingText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getOnTheWayMoney(), "1") + "");
        holder.arrivedText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getArrivalMoney(), "1") + "");
        holder.timeText.setText(items.get(position).getCreateTime());
        // The invite count is followed by a fixed suffix.
        holder.inviteCountText.setText(items.get(position).getMeTotalInv() + "人");

        return view;
    }

    /**
     * Kept in each row view's tag, so a recycled row skips the view lookups.
     */
    private class InviteViewHolder {
        ImageView headImage;
        ImageView flagImage;
        TextView nameText;
        TextView timeText;
        TextView inviteCountText;
        TextView pendingText;
        TextView arrivedText;
    }
}
