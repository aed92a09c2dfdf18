/*
 * Shows recommended products as cards with a flash-sale tag, an image rounded on its top corners,
 * a name, a price and a store name, and opens the product detail screen on tap. Rows are replaced
 * or appended through setProducts and emptied with clearProducts, and each change is followed by a
 * full rebind. Every optional view is set in both branches of its check, so a recycled card does
 * not keep values from the product it held before.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐商品列表
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context context;
    private List<ProductBean> products = new ArrayList<>();

    public RecommendAdapter(Context context) {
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

    public void setProducts(List<ProductBean> products) {
        setProducts(products, true);
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, viewGroup, false);
        return new RecommendViewHolder(view);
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
    public void onBindViewHolder(@NonNull RecommendViewHolder viewHolder, final int position) {

        // The flash-sale tag is shown only while the status is exactly "pre" or "ing". Any other
        // value, including null, hides it with GONE so it takes no space.
        if ("pre".equals(products.get(position).getSeckillStatus()) || "ing".equals(products.get(position).getSeckillStatus())) {
            viewHolder.seckillView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seckillView.setVisibility(View.GONE);
        }
        // Rows without a thumbnail skip ImageLoader, clear the image and set the default cover as
        // the background.
        if (!TextUtils.isEmpty(products.get(position).getThumbnail())) {
            // The corner radius is converted with DensityUtils.dp2px before loading, and only the
            // top corners are rounded.
            ImageLoader.loadCustomTransformSized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(context, 5.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP, viewHolder.image);
        } else {
            viewHolder.image.setImageDrawable(null);
            viewHolder.image.setBackgroundResource(R.mipmap.default_book);
        }
        viewHolder.nameView.setText(products.get(position).getName());
        // The group-buy price takes precedence when a group-buy product is attached; otherwise the
        // product's own current price is shown.
        if (products.get(position).getGrouponProduct() != null) {
            viewHolder.priceView.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getGrouponProduct().getPriceNow(), "1"));
        } else {
            viewHolder.priceView.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getPriceNow(), "1"));
        }
        // A product without a store shows "--" as its store name.
        if (products.get(position).getStore() != null) {
            viewHolder.shopNameView.setText(products.get(position).getStore().getName());
        } else {
            viewHolder.shopNameView.setText("--");
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductDetailPTActivity with the product id only when a network is
                // available; otherwise a toast is shown.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context, products.get(position).getId());
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }

            }
        });
    }

    private RecommendClickListener clickListener;
    public void setOnItemClickListener(RecommendClickListener listener) {
        this.clickListener = listener;
    }

    public interface RecommendClickListener {
        void onItemClick(int position);
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView shopNameView;
        TextView seckillView;


        public RecommendViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_root);
            image = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
            shopNameView = itemView.findViewById(R.id.tv_shop_name);
            seckillView = itemView.findViewById(R.id.tv_seckillStatus);
        }
    }

}
