/*
 * Lists logistics messages as item_message_list_wuliu rows with an icon, a title, a body and a
 * compact timestamp. The timestamp is cut relative to today: a message from today shows only its
 * hour and minute, an older one shows only its date part, and any hyphens left are then turned
 * into slashes. A null or empty time is shown as it is.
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
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.MessageListWuLiuBean;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;

/**
 * 物流消息适配器
 *
 */
public class WuLiuAdapter extends BaseListAdapter<MessageListWuLiuBean.ListBean> {

    private String keyword;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public WuLiuAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list_wuliu, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.loadResized500(context, items.get(position).getIcon(), R.mipmap.default_book, holder.icon);
        holder.title.setText(items.get(position).getMsgTitle());
        holder.message.setText(items.get(position).getMsgInfo());
        // The raw creation time is the fallback, so a string of 10 characters or fewer is shown
        // whole, with only the hyphen replacement applied.
        String date = items.get(position).getCreateTime();
        if (!TextUtils.isEmpty(date)) {
            // The length checks keep both substrings in range: substring(0, 10) needs more than 10
            // characters, and substring(11, 16) needs at least 16.
            if(items.get(position).getCreateTime().length() > 10){
                // The first ten characters are taken as the date part and compared with today's
                // date string; this relies on a timestamp laid out like "yyyy-MM-dd HH:mm:ss".
                if (!DateTimeUtil.isDifferentDay(items.get(position).getCreateTime().substring(0, 10), DateTimeUtil.getCurrentDateString())) {
                    if (items.get(position).getCreateTime().length() >= 16) {
                        // For that layout, characters 11 to 15 are the "HH:mm" part; a same-day
                        // string shorter than 16 characters keeps its full raw value.
                        date = items.get(position).getCreateTime().substring(11, 16);
                    }
                } else {
                    date = items.get(position).getCreateTime().substring(0, 10);
                }
            }
            // Only the date form changes here: "yyyy-MM-dd" becomes "yyyy/MM/dd", while an "HH:mm"
            // value has no hyphens and is left as it is.
            if (date.contains("-")) {
                date = date.replace("-", "/");
            }
        }
        holder.time.setText(date);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView message;
        ImageView icon;
        TextView time;
    }
}
