/*
 * Binds message entries into list rows with an icon, a title, a text and a shortened time. The
 * time keeps only the date part for messages from another day and only the hour and minute for
 * today's, with dashes turned into slashes.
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
import com.dorsarel.bean.MessageListBean;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;

public class MessageListAdapter extends BaseListAdapter<MessageListBean.DataBean> {
    private String keyword;

    public MessageListAdapter( Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
            holder.title=(TextView)view.findViewById(R.id.tv_title)  ;
            holder.message=(TextView)view.findViewById(R.id.tv_message) ;
            holder.icon= view.findViewById(R.id.iv) ;
            holder.time=(TextView)view.findViewById(R.id.tv_time) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageLoader.loadImageSized300(context,items.get(position).getIcon(),holder.icon );

        holder.title.setText(items.get(position).getTitle());
        holder.message.setText(items.get(position).getInfo());

        // An empty or null date is shown as it is.
        String shownTime = items.get(position).getDate();
        if (!TextUtils.isEmpty(shownTime)) {
            // The length checks guard the substrings: over 10 characters for 0–10 and at least 16
            // for 11–16, so a short date never throws.
            if (items.get(position).getDate().length() > 10) {
                // For a value shaped like yyyy-MM-dd HH:mm:ss, when isDifferentDay returns true
                // for the first ten characters against the current date string, yyyy-MM-dd is kept
                // and later shown as yyyy/MM/dd.
                if (DateTimeUtil.isDifferentDay(items.get(position).getDate().substring(0,10),DateTimeUtil.getCurrentDateString())) {
                   shownTime = items.get(position).getDate().substring(0, 10);
                } else {
                    // Otherwise characters 11 to 16 give HH:mm; a same-day value of 11 to 15
                    // characters keeps its full text.
                    if (items.get(position).getDate().length() >= 16) {
                        shownTime = items.get(position).getDate().substring(11, 16);
                    }
                }
            }
            // The replace runs on whichever text was chosen, so HH:mm passes unchanged and an
            // unshortened value of ten characters or fewer still has its dashes swapped.
            if (shownTime.contains("-")) {
                shownTime = shownTime.replace("-", "/");
            }
        }
        // The time is set on every bind, even when null, so a recycled row never keeps the
        // previous message's time.
        holder.time.setText(shownTime);


        return view;
    }

        private class ViewHolder {
            TextView title;
            TextView message;
            TextView time;
            ImageView icon;
        }
}
