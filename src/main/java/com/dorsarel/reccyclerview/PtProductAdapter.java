/*
 * Shows group-buy products in cells a third of a caller-supplied width, each with a square image
 * and a formatted price, and opens the product detail screen on tap. setItemWidth must be called
 * before rows are bound, because onBindViewHolder sizes every cell from it; with the default of 0
 * the cells get zero width. setProducts replaces or appends rows and, like clearProducts, rebinds
 * every row.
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

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团商品列表
 */
public class PtProductAdapter extends RecyclerView.Adapter<PtProductAdapter.PtProductViewHolder> {

    private Context context;
    private List<ProductBean> products = new ArrayList<>();
    /**
     * Total width shared by three cells, in pixels as used by layout params.
     */
    private int itemWidth = 0;

    public PtProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @NonNull
    @Override
    public PtProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_pt, viewGroup, false);
        return new PtProductViewHolder(view);
    }

    public void setProducts(List<ProductBean> products) {
        setProducts(products, true);
    }

    /**
     * isClearData true replaces the rows and false appends them; a null list adds nothing.
     */
    public void setProducts(List<ProductBean> products, boolean isClearData) {
        if (isClearData) {
            this.products.clear();
        }
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PtProductViewHolder viewHolder, final int position) {

        ImageLoader.loadResized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, viewHolder.image);
        // The price is written first because setPriceText reads it back from the view's current
        // text and restyles it.
        viewHolder.priceView.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getPriceNow(), "1"));
        StringUtils.setPriceText(context, viewHolder.priceView, viewHolder.priceView.getText().toString(), "1");
        ViewGroup.LayoutParams containerParams = viewHolder.container.getLayoutParams();
        // This is integer division, so an item width of 1000 gives cells 333 wide.
        containerParams.width = itemWidth/3;
        viewHolder.container.setLayoutParams(containerParams);

        ViewGroup.LayoutParams imageParams = viewHolder.image.getLayoutParams();
        // The image is kept square at the cell width minus DensityUtils.dp2px(context, 25). A
        // width of 900 gives a 300 cell, and if dp2px returns 75 the image is 225 by 225.
        imageParams.width = (itemWidth/3)-DensityUtils.dp2px(context, 25.0F);
        imageParams.height = (itemWidth/3)-DensityUtils.dp2px(context, 25.0F);
        viewHolder.image.setLayoutParams(imageParams);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductDetailPTActivity for the tapped product only when a network is
                // available; otherwise a toast is shown.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context, products.get(position).getId());
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }

            }
        });
    }

    private PtProductClickListener clickListener;
    public void setOnItemClickListener(PtProductClickListener listener) {
        this.clickListener = listener;
    }

    public interface PtProductClickListener {
        void onItemClick(int position);
    }

    public class PtProductViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView priceView;
        LinearLayout container;

        public PtProductViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_book);
            priceView = itemView.findViewById(R.id.tv_price);
            container = itemView.findViewById(R.id.ll_root);
        }
    }

}
