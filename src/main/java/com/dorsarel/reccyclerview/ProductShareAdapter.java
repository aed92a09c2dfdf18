/*
 * Shows a strip of DynamicTemplatesItem thumbnails in which the row at selectedPosition carries a
 * selection mark. Selection is driven from outside: a tap only reports its position to the
 * listener, and the mark moves when setSelectedPosition is called, which rebinds every row.
 * setItems treats a null argument as an empty list.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductShareAdapter extends RecyclerView.Adapter<ProductShareAdapter.ProductShareViewHolder> {

    private List<DynamicTemplatesItem> items = new ArrayList<>();
    /**
     * This starts at 0, so the first row is marked as soon as items are set. A position outside
     * the list marks no row.
     */
    private int selectedPosition = 0;
    private Context context;
    private OnItemClickListener listener;
    private int itemWidth = 0;

    public ProductShareAdapter(Context context) {
        this.context = context;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductShareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_share_pop_rv, viewGroup, false);
        return new ProductShareViewHolder(view);
    }


    /**
     * A null argument leaves the adapter empty instead of failing.
     */
    public void setItems(List<DynamicTemplatesItem> items) {
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<DynamicTemplatesItem> getItems() {
        return this.items;
    }


    @Override
    public void onBindViewHolder(@NonNull final ProductShareViewHolder viewHolder, final int position) {
        // The thumbnail URL is passed even when empty. default_book is the fallback, and all
        // corners are rounded at 2dp converted to pixels.
        ImageLoader.loadCustomTransformSized300(context, items.get(position).getThumbnail(),
                R.mipmap.default_book, DensityUtils.dip2px(context, 2.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.bookImage);

        // Both branches set visibility so that a recycled holder drops a mark it showed for
        // another position. Moving the selection from 0 to 2 hides row 0's mark and shows row 2's
        // on the rebind.
        if (selectedPosition == position) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        viewHolder.picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The click does not change the selection itself; the mark moves only if the
                    // listener calls setSelectedPosition.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public class ProductShareViewHolder extends RecyclerView.ViewHolder {
        ImageView bookImage;
        ImageView selectIcon;
        LinearLayout root;
        LinearLayout albumLayout;
        RelativeLayout picLayout;

        public ProductShareViewHolder(@NonNull View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.iv_book);
            selectIcon = itemView.findViewById(R.id.iv_select);
            root = itemView.findViewById(R.id.ll_root);
            albumLayout = itemView.findViewById(R.id.rl_album);
            picLayout = itemView.findViewById(R.id.rl_pic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
