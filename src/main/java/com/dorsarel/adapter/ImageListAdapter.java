/*
 * Shows a list of image address strings, one image view per row, loading each string through
 * ImageLoader with a default placeholder resource.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

public class ImageListAdapter extends BaseListAdapter<String> {

    private String label;

    public ImageListAdapter(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageViewHolder holder;
        // The holder is created and cached only when there is no view to recycle.
        if (convertView == null) {
            holder = new ImageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            holder.image = view.findViewById(R.id.iv_book);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageViewHolder) view.getTag();
        }

        // The item string goes straight to the loader on every bind, so a recycled row gets its
        // new image instead of keeping the old one.
        ImageLoader.loadSquare500(context, items.get(position), R.mipmap.default_book, holder.image);
        return view;
    }

    private class ImageViewHolder {
        ImageView image;
    }
}
