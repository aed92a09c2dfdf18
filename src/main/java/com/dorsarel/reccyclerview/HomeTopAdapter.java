/*
 * Supplies a RecyclerView with one row per DynamicTemplatesItem, each showing a thumbnail, an
 * optional activity icon and a name. Callers replace the content through setItems or clear, and
 * each of these rebinds every row. onBindViewHolder fills recycled holders from the list and makes
 * a tap on the row body report the row's position to the registered OnItemClickListener. The
 * listener can be set at any time, because the click handler reads the field only when the tap
 * happens.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.HomeTopViewHolder> {

    /**
     * This list belongs to the adapter and is never replaced, so a caller holding it from getItems
     * sees later changes. Edits made through that reference appear on screen only after a notify
     * call.
     */
    private List<DynamicTemplatesItem> items = new ArrayList<>();
    private int selectedPosition = 0;
    private Context context;
    private OnItemClickListener listener;

    public HomeTopAdapter(Context context) {
        this.context = context;
    }

    public List<DynamicTemplatesItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * newItems must be non-null. Its elements go into the adapter's own list, so later edits to
     * the caller's list do not reach the adapter.
     */
    public void setItems(List<DynamicTemplatesItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeTopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout
        // parameters while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_top, viewGroup, false);
        return new HomeTopViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeTopViewHolder viewHolder, final int position) {
        // The thumbnail loads at the 300 size with default_book as its fallback. An empty URL
        // skips the load and shows default_book.
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
            ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book,
                    R.mipmap.default_book, viewHolder.thumbnail);
        } else {
            // The default image is set explicitly so that a recycled holder does not keep the
            // image of the row it showed before.
            viewHolder.thumbnail.setImageResource(R.mipmap.default_book);
        }
        if (TextUtils.isEmpty(items.get(position).getActivityIcon())) {
            // Visibility is set in both branches because holders are reused: a row without an icon
            // must hide an icon shown by an earlier row.
            viewHolder.activityIcon.setVisibility(View.GONE);
        } else {
            viewHolder.activityIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmap(context, items.get(position).getActivityIcon(), 0, 0, viewHolder.activityIcon);
        }
        viewHolder.nameView.setText(items.get(position).getName());
        viewHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // This reports the position captured at bind time. Every setItems, clear or
                    // setSelectedPosition call rebinds all rows, which refreshes the captured
                    // position.
                    listener.onItemClick(position);
                }
            }
        });
    }


    public class HomeTopViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView thumbnail;
        ImageView activityIcon;
        LinearLayout body;

        public HomeTopViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            nameView = itemView.findViewById(R.id.tv_name);
            thumbnail = itemView.findViewById(R.id.image);
            activityIcon = itemView.findViewById(R.id.image_event);
            body = itemView.findViewById(R.id.ll_body);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
