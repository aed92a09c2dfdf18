/*
 * Shows a grid of picture entries in which the last entry may be an "add" placeholder instead of a
 * picture. Tapping the placeholder sends a broadcast so another screen can start a picture upload.
 * Tapping a delete icon removes that entry from the shared items list and passes the list to
 * OnPicsChangedListener.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

import java.util.List;

public class PicSelectAdapter extends BaseListAdapter<String> {

    private OnPicsChangedListener listener;
    private int maxCount;
    private String currentPic;

    public PicSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        PicViewHolder holder;
        if (convertView == null) {
            holder = new PicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_read_card_diamages_pic, null);
            holder.picLayout = view.findViewById(R.id.rl_pic);
            holder.picImage = view.findViewById(R.id.iv);
            holder.deleteImage = view.findViewById(R.id.iv_delete);
            holder.addLayout = view.findViewById(R.id.rl_add);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PicViewHolder) view.getTag();
        }

        // the last entry without a remote url is the "add picture" placeholder
        if (position == items.size() - 1 && !items.get(position).contains("http")) {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.GONE);
            // Set again on each bind, so a recycled row that becomes the placeholder gets this tap
            // handler.
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The broadcast carries only this action and a "type" extra of "upPic";
                    // whatever receiver is registered for the action decides what follows.
                    intent.setAction("com.dorsarel.activity.ReadCardReturnListActivity");
                    intent.putExtra("type", "upPic");
                    context.sendBroadcast(intent);
                }
            });
        } else {
            // Picture rows hide the add layout and load the entry as an image, passing the default
            // book image for both image arguments.
            holder.addLayout.setVisibility(View.GONE);
            holder.picLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadResized300(context, items.get(position), R.mipmap.default_book, R.mipmap.default_book, holder.picImage);
        }
        // Set on every row, including the placeholder row.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time and changes the list in place,
                // e.g. deleting position 1 of [a, b, c] leaves [a, c]; the adapter does not
                // refresh itself here, so any redraw is left to the listener.
                items.remove(position);
                if (listener != null) {
                    listener.onPicsChanged(items);
                }
            }
        });

        return view;
    }

    public void setCurrentPic(String currentPic) {
        this.currentPic = currentPic;
    }

    private class PicViewHolder {
        RelativeLayout picLayout;
        ImageView picImage;
        ImageView deleteImage;
        RelativeLayout addLayout;
    }

    /**
     * Replaces any earlier listener; with null, deletions still change the list but no one is
     * told.
     */
    public void setOnPicsChangedListener(OnPicsChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPicsChangedListener {
        void onPicsChanged(List<String> pics);
    }
}
