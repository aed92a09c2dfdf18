/*
 * Binds each comment item to a row that shows the reviewer's photo, name, time, text, star rating
 * and any attached pictures. getView inflates the row layout once, caches its child views in a
 * ViewHolder stored as the view's tag, and takes that holder back when a row is reused. Every
 * field is set again for each position, because a recycled row still holds the previous item's
 * values. Attached pictures go into a nested ImageGridAdapter, and tapping any of them opens
 * ImageListActivity with the whole comma-separated URL string.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.activity.ImageListActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListAdapter<DetailCommentBean.ListBean> {

    private String filter;

    public CommentListAdapter(Context context) {
        super(context);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Caches the row's child views so the findViewById lookups run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        ImageView photo;
        TextView name;
        TextView time;
        TextView content;
        TextView score;
        RatingBar ratingBar;
        GridView gridView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);

            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.ratingBar = convertView.findViewById(R.id.rb_score);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridview);

            convertView.setTag(holder);

        } else {
            // A recycled row reuses the holder set by setTag when it was inflated, so every row
            // from this adapter must carry a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.loadImageNoAnimation(context, items.get(position).getUserPhoto(),
                R.mipmap.default_book, R.mipmap.default_book, holder.photo);

        // A null or empty name falls back to a fixed placeholder text, so a reused row never keeps
        // an earlier reviewer's name.
        if (TextUtils.isEmpty(items.get(position).getUserActualName())) {
            holder.name.setText("未设置昵称");
        } else {
            holder.name.setText(items.get(position).getUserActualName());
        }
        // GONE rather than INVISIBLE lets the row collapse when there is no text, instead of
        // leaving a blank gap.
        if (!TextUtils.isEmpty(items.get(position).getContent())) {
            holder.content.setText(items.get(position).getContent());
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }

        holder.time.setText(items.get(position).getEvaluateTime());
        // The score must parse as a float, or Float.valueOf throws NumberFormatException. When it
        // is empty, the rating and score text are cleared for this row.
        if (!TextUtils.isEmpty(items.get(position).getScore())) {
            holder.ratingBar.setRating(Float.valueOf(items.get(position).getScore()));
            // The raw score string is shown with a suffix appended, so a score of "4.5" gives a
            // rating of 4.5 and the text "4.5" plus that suffix.
            holder.score.setText(items.get(position).getScore() + "分");
        } else {
            holder.ratingBar.setRating(0f);
            holder.score.setText("");
        }

        if (!TextUtils.isEmpty(items.get(position).getPicUrl())) {
            holder.gridView.setVisibility(View.VISIBLE);
            final String picUrl = items.get(position).getPicUrl();
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives two entries, but
            // "a.jpg,,b.jpg" gives three, with an empty middle entry that ImageGridAdapter shows
            // as its placeholder.
            String[] urls = picUrl.split(",");
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                strings.add(urls[i]);
            }
            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous comment's pictures.
            BaseListAdapter<String> adapter = new ImageGridAdapter(context);
            adapter.updateData(strings);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageListActivity.start(context, picUrl);
                }
            });
        } else {
            // Hiding the grid when there are no pictures also clears any grid a recycled row
            // showed before.
            holder.gridView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
