/*
 * Binds message rows. Each row shows an icon loaded by ImageLoader with a default image, the
 * title, the message body and a shortened creation time. Views are found once per inflated row and
 * reused through a ViewHolder stored in the view's tag. The creation time is reduced to a part
 * taken from the clock section or to the date alone, depending on whether its date comes before
 * today. Any dashes in the shown text become slashes.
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
import com.dorsarel.bean.MessageListAccountBean;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;

public class MessageAccountAdapter extends BaseListAdapter<MessageListAccountBean.ListBean> {

    private String searchKey;

    public MessageAccountAdapter(Context context) {
        super(context);
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list_account, null);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.messageView = convertView.findViewById(R.id.tv_message);
            holder.iconView = convertView.findViewById(R.id.iv);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else { //有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.loadResized500(context, items.get(position).getIcon(), R.mipmap.default_book, holder.iconView);
        holder.titleView.setText(items.get(position).getMsgTitle());
        holder.messageView.setText(items.get(position).getMsgInfo());
        // shownTime starts as the raw value and is replaced only by substrings of it. A null or
        // empty time skips every step and is set on the view unchanged.
        String shownTime = items.get(position).getCreateTime();
        if (!TextUtils.isEmpty(shownTime)) {
            // Characters 0–9 are treated as the date. If that date is not before today, characters
            // 11–15 are shown, but only when the string is at least 16 long. An earlier date shows
            // characters 0–9. Strings of 10 characters or fewer are shown whole.
            if (items.get(position).getCreateTime().length() > 10) {
                // Example trace: a 12-character value whose first ten characters are today's date
                // passes this check but fails the length-16 test, so it is shown whole. The same
                // value with an earlier date shows only its first ten characters.
                if (!DateTimeUtil.isDateBefore(items.get(position).getCreateTime().substring(0, 10), DateTimeUtil.getCurrentDateString())) {
                    if (items.get(position).getCreateTime().length() >= 16) {
                        shownTime = items.get(position).getCreateTime().substring(11, 16);
                    }
                } else {
                    shownTime = items.get(position).getCreateTime().substring(0, 10);
                }
            }
            // Every dash is replaced, so a dashed date part becomes slash-separated. A clock part
            // with no dashes is left unchanged.
            if (shownTime.contains("-")) {
                shownTime = shownTime.replace("-", "/");
            }
        }
        holder.timeView.setText(shownTime);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView, messageView, timeView;
        ImageView iconView;
    }
}
