/*
 * Shows store categories as selectable tabs, with one position highlighted and taps reported to a
 * listener. Callers fill the rows with setCategories, move the highlight with setSelectedPosition
 * and get taps through setOnItemClickListener. The adapter never changes the selection itself, so
 * a listener that wants the tapped tab highlighted must call setSelectedPosition. Each of these
 * calls ends in notifyDataSetChanged, so every visible row is rebound and restyled.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.HomeShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页店铺分类标签
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<HomeShopBean.BelongStoreCategorysBean> categories = new ArrayList<>();
    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted until
     * setSelectedPosition is called, and it is not checked against the list size.
     */
    private int selectedPosition = 0;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Replaces the rows with the given list's items. The list must not be null, because
     * ArrayList.addAll throws NullPointerException on null.
     */
    public void setCategories(List<HomeShopBean.BelongStoreCategorysBean> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_type, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearCategories() {
        categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, final int position) {
        // Both text views show the category name; they differ only in the styling set below.
        viewHolder.nameView.setText(categories.get(position).getName());
        viewHolder.describeView.setText(categories.get(position).getName());

        // Each branch sets all three properties, so a recycled holder never keeps the colours of
        // the row it showed before.
        if (selectedPosition == position) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            viewHolder.describeView.setBackgroundResource(R.drawable.blue_btn);
            viewHolder.describeView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            viewHolder.describeView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.describeView.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
        }

        // The last row hides its divider with INVISIBLE rather than GONE, which keeps its space so
        // all rows stay the same height; with 4 categories only position 3 hides it.
        if (position == categories.size() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set, and the position reported is the one
                // this row was bound at.
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    private OnCategoryClickListener clickListener;
    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onItemClick(int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView nameView;
        TextView describeView;
        View divider;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_body);
            nameView = itemView.findViewById(R.id.tv_name);
            describeView = itemView.findViewById(R.id.tv_describe);
            divider = itemView.findViewById(R.id.line);
        }
    }

}
