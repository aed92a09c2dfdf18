/*
 * Shows one image per URL string in a grid cell, with rounded corners and a default placeholder;
 * CommentListAdapter fills one per comment with its picture URLs. getView inflates the cell once
 * and caches its ImageView in a ViewHolder tag. URLs are loaded with a 3dp corner radius on all
 * corners.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

public class ImageGridAdapter extends BaseListAdapter<String> {

    private String imageUrl;

    public ImageGridAdapter(Context context) {
        super(context);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private class ViewHolder {
        ImageView image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_gv, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty entries get no load and show the default placeholder.
        if (!TextUtils.isEmpty(items.get(position))) {
            // Every occurrence of the substring "null" is removed before loading, not just a
            // leading one, so "null/img/a.jpg" becomes "/img/a.jpg" and any "null" inside a path
            // is removed as well.
            if (items.get(position).contains("null")) {
                ImageLoader.loadTransformed(context, items.get(position).replace("null", ""), R.mipmap.default_book, DensityUtils.dpToPx(context, 3.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.image);
            } else {
                ImageLoader.loadTransformed(context, items.get(position), R.mipmap.default_book, DensityUtils.dpToPx(context, 3.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.image);
            }
        } else {
            // Setting the placeholder directly also replaces the image a recycled cell showed for
            // its earlier URL.
            holder.image.setImageResource(R.mipmap.default_book);
        }
        return convertView;
    }
}
