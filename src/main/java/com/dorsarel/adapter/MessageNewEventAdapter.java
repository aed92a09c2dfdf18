/*
 * Binds new-activity messages into list rows with a thumbnail, an activity name, product info, a
 * product name and a shortened creation time. The time keeps the date part for another day and the
 * hour and minute for today, with dashes turned into slashes.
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
import com.dorsarel.bean.MessageListNewEventBean;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;

public class MessageNewEventAdapter extends BaseListAdapter<MessageListNewEventBean.ListBean> {
    private String keyword;

    public MessageNewEventAdapter( Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_message_list_new_event, null);
            holder.title=(TextView)view.findViewById(R.id.tv_title)  ;
            holder.message=(TextView)view.findViewById(R.id.tv_message) ;
            holder.image= view.findViewById(R.id.iv) ;
            holder.time=(TextView)view.findViewById(R.id.tv_time) ;
            holder.name=(TextView)view.findViewById(R.id.tv_name) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageLoader.loadResized500(context,items.get(position).getThumbnail(),R.mipmap.default_book,holder.image );
        holder.title.setText(items.get(position).getActivityName());
        holder.message.setText(items.get(position).getProductInfo());
        holder.name.setText(items.get(position).getProductName());

        // An empty or null createTime is shown as it is.
        String shownTime = items.get(position).getCreateTime();
        if (!TextUtils.isEmpty(shownTime)) {
            // Values of ten characters or fewer skip shortening; longer ones are cut only after
            // isDifferentDay compares their first ten characters with the current date string.
            if (items.get(position).getCreateTime().length() > 10) {
                if (DateTimeUtil.isDifferentDay(items.get(position).getCreateTime().substring(0,10),DateTimeUtil.getCurrentDateString())) {
                    // Another day: the first ten characters, such as yyyy-MM-dd, are kept and
                    // later become yyyy/MM/dd.
                    shownTime = items.get(position).getCreateTime().substring(0, 10);
                } else {
                    // Same day: characters 11 to 16 give HH:mm when the value is long enough; a
                    // shorter one keeps its full text.
                    if (items.get(position).getCreateTime().length() >= 16) {
                        shownTime = items.get(position).getCreateTime().substring(11, 16);
                    }
                }
            }
            // This runs on the chosen text, so HH:mm is untouched while a date part gets slashes.
            if (shownTime.contains("-")) {
                shownTime = shownTime.replace("-", "/");
            }
        }
        // The time is set on every bind, even when null, which clears the value a recycled row
        // showed before.
        holder.time.setText(shownTime);

        return view;
    }

        private class ViewHolder {
            TextView title;
            TextView message;
            TextView name;
            TextView time;
            ImageView image;
        }
}
