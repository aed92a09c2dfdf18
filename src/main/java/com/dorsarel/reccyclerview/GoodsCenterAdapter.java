/*
 * Shows ProductBean thumbnails in item_goods_center_rv rows and tells one no-argument listener
 * when any row's root layout is tapped. setProducts copies data in and rebinds all rows, and
 * getProducts exposes the live list. Unlike the other adapters here, the callback does not say
 * which row was tapped.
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

import com.dorsarel.R;
import com.dorsarel.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsCenterAdapter extends RecyclerView.Adapter<GoodsCenterAdapter.GoodsCenterViewHolder> {

    private Context context;
    private List<ProductBean> products = new ArrayList<>();
    private int selectedIndex = 0;
    private int spanCount = 0;

    public GoodsCenterAdapter(Context context) {
        this.context = context;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Looks up the root layout that takes clicks, the cover image and the name view once per
     * inflated row, so binding avoids repeated findViewById calls.
     */
    public class GoodsCenterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView coverImage;
        TextView nameText;

        public GoodsCenterViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_book);
            rootLayout = itemView.findViewById(R.id.ll_root);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Stores the position without a range check and rebinds every row.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsCenterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_center_rv, parent, false);
        return new GoodsCenterViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Clearing before copying means null or empty input leaves no rows. The caller's list is
     * copied, not kept.
     */
    public void setProducts(List<ProductBean> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it need a notify call before they
     * show.
     */
    public List<ProductBean> getProducts() {
        return products;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsCenterViewHolder holder, final int position) {
        // 使用ImageLoader加载图片
        com.dorsarel.util.ImageLoader.loadResized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.coverImage);

        // 设置点击事件
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens; while none is set, taps do nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

    }


    /**
     * Takes no position, so a receiver that needs the tapped item must find it some other way.
     */
    public interface GoodsCenterClickListener {
        void onClick();
    }

    private GoodsCenterClickListener listener;

    public void setOnItemClickListener(GoodsCenterClickListener listener) {
        this.listener = listener;
    }
}
