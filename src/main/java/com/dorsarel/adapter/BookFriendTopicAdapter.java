/*
 * Binds book-friend topic items to rows with a cover, an author avatar and name, a "#"-prefixed
 * topic tag and book info. The topic tag switches between a pink-red and a light-blue style. The
 * chosen background and colour are also written onto the item through setBg and setColor. Which
 * style a row gets depends on the alternate flag, which getView rewrites on every bind and
 * setAlternate can reset, so the colours follow the order in which rows are bound. setOffset only
 * stores the touch coordinates.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.util.ImageLoader;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class BookFriendTopicAdapter extends BaseListAdapter<BookFriendTopicBean.ListBean> {

    /**
     * Decides which colour the next bound row gets; getView rewrites it after each row.
     */
    private boolean alternate = true;
    private int offsetX;
    private int offsetY;
    private ViewGroup.MarginLayoutParams contentParams,titleParams;
    public BookFriendTopicAdapter(Context ctx) {
        super(ctx);
    }


    /**
     * Truncates the coordinates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
     */
    public void setOffset(double onTouchX, double onTouchY) {

        this.offsetX=(int) onTouchX;
        this.offsetY=(int) onTouchY;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_topic, null);

            holder.ivCover = convertView.findViewById(R.id.image);
            holder.tvAuthor = convertView.findViewById(R.id.tv_name);
            holder.ivHead = convertView.findViewById(R.id.iv_head);
            holder.tvTopic = convertView.findViewById(R.id.tv_title);
            holder.tvBookInfo = convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty thumbnail skips the cover load and shows the default cover.
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
            // The cover loads with the application context, unlike the avatar below, and rounds
            // only its top corners by 2 dp.
            ImageLoader.loadCustomTransformSized300(context.getApplicationContext(), items.get(position).getThumbnail(),
                    R.mipmap.default_book, DensityUtils.dpToPx(context, 2.0F), CornerType.TOP, holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.mipmap.default_book);
        }

        holder.tvTopic.setText("#" + items.get(position).getTopicName());
        // Alternate the topic tag colours and store the chosen ones on the item
        if (alternate) {
            // Trace with the flag starting true: row 0 is pink and the flag stays true; row 1 is
            // blue and sets false; row 2 takes the else branch, is blue and keeps false; row 3 is
            // pink and sets true; row 4 is pink again.
            alternate = position % 2 == 0;
            if (position % 2 == 0) {
                holder.tvTopic.setBackgroundResource(R.drawable.pink_red_30dp);
                holder.tvTopic.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                items.get(position).setBg(R.drawable.pink_red_30dp);
                items.get(position).setColor(context.getResources().getColor(R.color.rgb_FE2D33));

            } else {
                holder.tvTopic.setBackgroundResource(R.drawable.qian_blue_30dp);
                holder.tvTopic.setTextColor(context.getResources().getColor(R.color.rgb_219FD3));
                items.get(position).setBg(R.drawable.qian_blue_30dp);
                items.get(position).setColor(context.getResources().getColor(R.color.rgb_219FD3));

            }

        } else {
            // In this branch the mapping is reversed: even rows get blue, odd rows get pink, and
            // only an odd row sets the flag back to true.
            alternate = position % 2 == 1;
            if (position % 2 == 0) {
                holder.tvTopic.setBackgroundResource(R.drawable.qian_blue_30dp);
                holder.tvTopic.setTextColor(context.getResources().getColor(R.color.rgb_219FD3));
                items.get(position).setBg(R.drawable.qian_blue_30dp);
                items.get(position).setColor(context.getResources().getColor(R.color.rgb_219FD3));

            } else {
                holder.tvTopic.setBackgroundResource(R.drawable.pink_red_30dp);
                holder.tvTopic.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                items.get(position).setBg(R.drawable.pink_red_30dp);
                items.get(position).setColor(context.getResources().getColor(R.color.rgb_FE2D33));

            }
        }
        // The avatar is rounded on all corners by 5 dp and falls back to the default head image.
        ImageLoader.loadCustomTransformSized300(context, items.get(position).getPhoto(), R.mipmap.head_default,
                DensityUtils.dpToPx(context,5.0F), CornerType.ALL, holder.ivHead);
        holder.tvAuthor.setText(items.get(position).getActualName());
        holder.tvBookInfo.setText(items.get(position).getBookInfo());
        return convertView;
    }

    /**
     * Resets the flag that picks the colour mapping for the next bound row.
     */
    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView ivCover, ivHead;
        TextView tvTopic, tvAuthor, tvBookInfo;

    }


}
