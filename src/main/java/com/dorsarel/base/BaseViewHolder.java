/*
 * ViewHolder that wraps an item view and looks up children under it by id, so callers can set an
 * image, text, remote image or click listener. The layout-id constructor inflates without
 * attaching to the parent, and RecyclerView adds the view itself.
 */
package com.dorsarel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private View rootView;
    /**
     * Only the layout-id constructor sets this; the View-only constructor leaves it null, and
     * loadImage passes it to ImageLoader.
     */
    Context context;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;

    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView imageView = (ImageView) this.rootView.findViewById(viewId);
        // When the view id is not found, nothing happens.
        if (imageView != null) imageView.setImageResource(imageResId);
    }

    public void setText(int viewId, String text) {
        ((TextView) this.rootView.findViewById(viewId)).setText(text);

    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void loadImage(int viewId, String url) {
        ImageView imageView = (ImageView) this.rootView.findViewById(viewId);
        // The default_book mipmap is used for both the placeholder and the error image;
        // ImageLoader.loadResized300 handles the sizing.
        if (imageView != null)
            ImageLoader.loadResized300(context, url, R.mipmap.default_book, R.mipmap.default_book, imageView);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = this.rootView.findViewById(viewId);
        if (view != null) view.setOnClickListener(listener);
    }
}
