/*
 * Backs a picture grid in which positions below items.size() are pictures and the final position
 * is an add tile. Tapping the add tile hands the adapter's own list to AddClickListener; tapping a
 * picture's delete icon builds a new list and hands it to ListChangedListener. The adapter never
 * changes its own items, so the listeners decide what happens next, and a missing listener makes
 * the tap do nothing.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片编辑：每张图片可删除，最后一格是添加按钮
 */
public class ProductImageAdapter extends BaseListAdapter<String> {

    private AddClickListener addClickListener;
    private ListChangedListener listChangedListener;

    public ProductImageAdapter(Context context) {
        super(context);
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setListChangedListener(ListChangedListener listChangedListener) {
        this.listChangedListener = listChangedListener;
    }

    /**
     * One cell more than the pictures: the add tile.
     */
    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile's slot has no picture, so it reports an empty string.
        return position < items.size() ? items.get(position) : "";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PicHolder holder;
        if (convertView == null) {
            holder = new PicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_push_pic, null);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pic);
            holder.picImage = (ImageView) convertView.findViewById(R.id.iv);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.rl_add);
            convertView.setTag(holder);
        } else {
            holder = (PicHolder) convertView.getTag();
        }

        // Both branches set visibility and a click listener on every bind, so a recycled view
        // never keeps the other kind's state or an old position.
        if (position == items.size()) {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.GONE);
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        // Passes the live items list itself, not a copy.
                        addClickListener.onAddClick(items);
                    }
                }
            });
        } else {
            holder.addLayout.setVisibility(View.GONE);
            holder.picLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadResized300(context, items.get(position), R.mipmap.default_book, R.mipmap.default_book, holder.picImage);
            // The listener gets the remaining pictures followed by the add tile's empty entry, and
            // hands the pictures back through updateData.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: items [a, b, c] and a delete on position 1 give [a, c, ""].
                    List<String> remaining = new ArrayList<>(items);
                    remaining.remove(position);
                    remaining.add("");
                    if (listChangedListener != null) {
                        listChangedListener.onListChanged(remaining);
                    }
                }
            });
        }
        return convertView;
    }

    private class PicHolder {
        RelativeLayout picLayout;
        ImageView picImage;
        ImageView deleteImage;
        LinearLayout addLayout;
    }

    public interface AddClickListener {
        void onAddClick(List<String> imgList);
    }

    public interface ListChangedListener {
        void onListChanged(List<String> imgList);
    }
}
