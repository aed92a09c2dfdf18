/*
 * Renders the chat history list, one row per conversation showing avatar, name, time and last
 * message. getView inflates a row only when no recycled view is supplied and caches its views in a
 * holder on the tag. It then fills every field from the item at that position.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.TalkingHistoryBean;
import com.dorsarel.util.ImageLoader;

/**
 * 聊天记录列表的adapter
 *
 */
public class TalkingHistoryAdapter extends BaseListAdapter<TalkingHistoryBean.DataBean> {

    private String keyword;

    public TalkingHistoryAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalkingHistoryViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            viewHolder = new TalkingHistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_talking_history, null);
            viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.messageText = (TextView) view.findViewById(R.id.tv_message);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TalkingHistoryViewHolder) view.getTag();
        }

        // The launcher icon serves as both the placeholder and the error image, so a missing or
        // broken portrait still shows an avatar.
        ImageLoader.loadTransformed(context, items.get(position).getPortrait(),
                R.mipmap.ic_launcher, R.mipmap.ic_launcher, 5, viewHolder.headImage);
        // All three texts are set on every bind, overwriting whatever a recycled row showed
        // before.
        viewHolder.nameText.setText(items.get(position).getName());
        viewHolder.timeText.setText(items.get(position).getTime());
        viewHolder.messageText.setText(items.get(position).getMessage());

        return view;
    }

    private class TalkingHistoryViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView messageText;
    }
}
