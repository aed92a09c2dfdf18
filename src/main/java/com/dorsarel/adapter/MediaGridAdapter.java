/*
 * Backs a RecyclerView grid of picked media with a trailing add cell. mediaList holds the
 * adapter's own copy of the picked items. Together, getItemCount and getItemViewType make the
 * position equal to mediaList.size() the add cell while fewer than maxSelectNum items exist.
 * onBindViewHolder draws either the add cell or a media cell; the delete button removes from
 * mediaList and notifies, and taps go to the OnItemClickListener. Callers that change data through
 * getData, removeMediaAt or setMaxSelectNum must notify the adapter themselves.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.dorsarel.R;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

    public static final String TAG = "PictureSelector";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = 2;

    /**
     * Filled by copying dataList's elements, so later changes to the caller's list do not reach
     * the adapter.
     */
    private final ArrayList<LocalMedia> mediaList = new ArrayList<>();
    private final LayoutInflater inflater;
    private int maxSelectNum = 9;
    private OnItemClickListener listener;

    public MediaGridAdapter(Context context, List<LocalMedia> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.mediaList.addAll(dataList);
    }

    /**
     * Only matters while the list is below the cap: when full, getItemCount equals the size and no
     * position reaches it.
     */
    private boolean isAddPosition(int position) {
        return position == mediaList.size();
    }

    /**
     * Removes without notifying the adapter, unlike removeItem.
     */
    public void removeMediaAt(int index) {
        if (index < mediaList.size()) {
            mediaList.remove(index);
        }
    }

    public void setMaxSelectNum(int num) {
        this.maxSelectNum = num;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<LocalMedia> getData() {
        return mediaList;
    }

    @Override
    public int getItemCount() {
        // With 3 items and a cap of 9 there are 4 cells, the last being the add cell. At 9 items
        // the count is 9 and the add cell disappears.
        return mediaList.size() < maxSelectNum ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddPosition(position) ? TYPE_ADD : TYPE_ITEM;
    }

    public void removeItem(int position) {
        try {
            // notifyItemRemoved animates the removal. The range change then rebinds the cells
            // after it, since their positions shifted down by one.
            if (position != RecyclerView.NO_POSITION && mediaList.size() > position) {
                mediaList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mediaList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout, and onBindViewHolder toggles its parts per type.
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view.
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new MediaViewHolder(view);
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.ic_add_image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            //删除按钮
            holder.deleteButton.setVisibility(View.INVISIBLE);
            // The add cell shows its word; the delete word hides with the delete button.
            holder.itemView.findViewById(R.id.tv_add_label).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_del_label).setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_add_label).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_del_label).setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(view -> {
                // The position is read at click time rather than captured at bind time, because
                // removals shift cells and a captured position could be out of date.
                int index = holder.getAbsoluteAdapterPosition();
                // 这里有时会返回-1造成数据下标异常，需要加以判断
                if (index != RecyclerView.NO_POSITION
                        && mediaList.size() > index) {
                    mediaList.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, mediaList.size());
                }

            });

            // 最终显示的路径
            LocalMedia media = mediaList.get(position);
            int mediaType = media.getChooseModel();
            final String availablePath = media.getAvailablePath();
            long duration = media.getDuration();

            // Video media shows the duration badge. Audio always shows it with the audio icon.
            // Other kinds get the video icon, even though their badge may be hidden.
            holder.durationText.setVisibility(PictureMimeType.isHasVideo(media.getMimeType())
                    ? View.VISIBLE : View.GONE);
            if (mediaType == SelectMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ps_ic_audio,
                        0, 0, 0);
            } else {
                holder.durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ps_ic_video,
                        0, 0, 0);
            }

            holder.durationText.setText(
                    DateUtils.formatDurationTime(duration));
            if (mediaType == SelectMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.ps_audio_placeholder);
            } else {
                // A content path is parsed to a Uri only when the media is neither cut nor
                // compressed. Otherwise the path string is loaded as it is.
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(availablePath) && !media.isCut() && !media.isCompressed() ?
                                Uri.parse(availablePath)
                                : availablePath)
                        .centerCrop()
                        .placeholder(R.color.rgb_f4f4f4)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(holder.image);
            }
            // The item click listener is attached only if a listener was set before binding, so
            // setOnItemClickListener should be called before the data is shown.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int index = holder.getAbsoluteAdapterPosition();
                    listener.onItemClick(v, index);
                });
            }
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onAddClick();
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;
        TextView durationText;

        public MediaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            deleteButton = itemView.findViewById(R.id.iv_del);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }
}
