/*
 * Lists ShareHaiBaoDataBean.ListBean entries with a cover rounded at the top, a name, a
 * description and an author. A select icon shows only on the row whose position equals
 * selectedIndex. setItems loads data, setSelectedIndex moves the mark and rebinds all rows, and
 * taps go to HaiBaoClickListener as positions. A tap does not move the mark itself; the receiver
 * must call setSelectedIndex for the icon to follow.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.bean.ShareHaiBaoDataBean;

import java.util.ArrayList;
import java.util.List;

public class HaiBaoAdapter extends RecyclerView.Adapter<HaiBaoAdapter.HaiBaoViewHolder> {

    private Context context;
    private List<ShareHaiBaoDataBean.ListBean> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is marked until another index is set. A negative or too-large
     * value marks no row.
     */
    private int selectedIndex = 0;
    private int spanCount = 0;

    public HaiBaoAdapter(Context context) {
        this.context = context;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public class HaiBaoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, selectIcon;
        LinearLayout rootLayout;
        TextView nameText, descText, authorText;

        public HaiBaoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_book);
            selectIcon = itemView.findViewById(R.id.iv_select);
            rootLayout = itemView.findViewById(R.id.ll_root);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
            authorText = itemView.findViewById(R.id.tv_author);
        }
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
     * A full rebind refreshes both the old and the new marked row in one call.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HaiBaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_haibao_rv, parent, false);
        return new HaiBaoViewHolder(view);
    }

    /**
     * Null empties the list. selectedIndex is not reset, so the mark stays on the same index even
     * when the data behind it changes.
     */
    public void setItems(List<ShareHaiBaoDataBean.ListBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<ShareHaiBaoDataBean.ListBean> getItems() {
        return items;
    }

    /**
     * Binding rounds the cover's top corners with a 5 dp radius converted to pixels, and shows the
     * author text after the character 一.
     */
    @Override
    public void onBindViewHolder(@NonNull HaiBaoViewHolder holder, final int position) {
        // 使用ImageLoader加载图片
        com.dorsarel.util.ImageLoader.loadCustomTransformSized300(context, items.get(position).getPic(), R.mipmap.default_book, DensityUtils.dpToPx(context, 5.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP, holder.coverImage);
        holder.nameText.setText(items.get(position).getBookName());
        holder.descText.setText(items.get(position).getDescs());
        holder.authorText.setText("一"+items.get(position).getAutor());
        // Both branches set visibility because a recycled holder keeps the state of the last row
        // it showed. GONE also frees the icon's layout space.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // 设置点击事件
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bind-time position; with no listener set, the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }


    public interface HaiBaoClickListener {
        void onItemClick(int position);
    }

    private HaiBaoClickListener listener;

    public void setOnItemClickListener(HaiBaoClickListener listener) {
        this.listener = listener;
    }
}
