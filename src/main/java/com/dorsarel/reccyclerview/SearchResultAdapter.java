/*
 * Shows product search results as cards with a cover, a name, an optional corner tag, an author
 * line, the first full-reduction offer, a price and a store name. Taps are reported to a listener
 * rather than handled here. Results are loaded with setProducts, which can append for paging, and
 * cleared with clearProducts; both rebind every row. getProducts exposes the backing list so a
 * caller can look up the product at a reported position. AddCartCallback handles the reply to an
 * add-to-cart request by showing a toast and broadcasting "getCarNumSearch".
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题馆中的商品搜索
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> {

    private Context context;
    private List<ProductBean> products = new ArrayList<>();

    public SearchResultAdapter(Context context) {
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

    /**
     * isClearData true replaces the rows and false appends them. The list must not be null,
     * because ArrayList.addAll throws NullPointerException on null.
     */
    public void setProducts(List<ProductBean> products, boolean isClearData) {
        if (isClearData) {
            this.products.clear();
        }
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the rows
     * without a notify call.
     */
    public List<ProductBean> getProducts() {
        return products;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_search, viewGroup, false);
        return new SearchViewHolder(view);
    }

    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder viewHolder, final int position) {

        ImageLoader.loadResized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book,  viewHolder.cover);
        viewHolder.nameView.setText(products.get(position).getName());
        // The corner mark text is also the tag's content; an empty or null mark hides the tag.
        if (!TextUtils.isEmpty(products.get(position).getCornerMark())) {
            viewHolder.seckillView.setText(products.get(position).getCornerMark());
            viewHolder.seckillView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seckillView.setVisibility(View.GONE);
        }
        // The author line is shown only when the author name, comment count and good-comment rate
        // are all non-empty, but only the author name is written into it.
        if (TextUtils.isEmpty(products.get(position).getAuthorName()) || TextUtils.isEmpty(products.get(position).getCommentNum()) || TextUtils.isEmpty(products.get(position).getCommentGoodRate())) {
            viewHolder.describeView.setVisibility(View.GONE);
        } else {
            viewHolder.describeView.setVisibility(View.VISIBLE);
            viewHolder.describeView.setText(products.get(position).getAuthorName());
        }
        // Only the first full-reduction entry is shown. stripTrailingZeros().toPlainString() drops
        // trailing zeros without scientific notation, so amounts of 100.00 and 10.50 read
        // "满100减10.5".
        if (products.get(position).getFullcuts() != null && products.get(position).getFullcuts().size() > 0) {
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.discountView.setText("满" + BigDecimalUtils.multiplyPercent(products.get(position).getFullcuts().get(0).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "减" + BigDecimalUtils.multiplyPercent(products.get(position).getFullcuts().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        } else {
            viewHolder.discountView.setVisibility(View.GONE);
        }
        // The group-buy price takes precedence when present; otherwise the product's own price is
        // shown.
        if (products.get(position).getGrouponProduct() != null) {
            viewHolder.priceView.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getGrouponProduct().getPriceNow(), "1"));
        } else {
            viewHolder.priceView.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getPriceNow(), "1"));
        }
        // This runs after the text is set, since setPriceText reads the price back from the view.
        StringUtils.setPriceText(context, viewHolder.priceView, viewHolder.priceView.getText().toString(), "1");
        if ("-1".equals(products.get(position).getStoreId())) {//商品为平台自营
            viewHolder.shopNameView.setText("由平台提供服务及售后");
        } else {
            viewHolder.shopNameView.setText(products.get(position).getStoreName());
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    private SearchItemClickListener clickListener;
    public void setOnItemClickListener(SearchItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface SearchItemClickListener {
        void onItemClick(int position);
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        ImageView cartIcon;
        TextView nameView;
        TextView describeView;
        TextView priceView;
        TextView shippingTag;
        TextView shopNameView;
        TextView seckillView;
        TextView discountView;
        RelativeLayout container;

        public SearchViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_book);
            cartIcon = itemView.findViewById(R.id.iv_car);
            nameView = itemView.findViewById(R.id.tv_name);
            shippingTag = itemView.findViewById(R.id.tv_baoyou);
            discountView = itemView.findViewById(R.id.tv_manjian);
            priceView = itemView.findViewById(R.id.tv_price);
            describeView = itemView.findViewById(R.id.tv_describe);
            shopNameView = itemView.findViewById(R.id.tv_shop_name);
            container = itemView.findViewById(R.id.rl_body);
            seckillView = itemView.findViewById(R.id.tv_seckillStatus);
        }
    }

    //添加购物车回调处理
    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean response) {
            // On success it shows a toast and broadcasts the "getCarNumSearch" action, so any
            // receiver registered for that action is notified.
            ToastUtils.show(context, "添加成功");
            Intent intent = new Intent();
            intent.setAction("getCarNumSearch");
            context.sendBroadcast(intent);
        }

        /**
         * A kick-out and a failure both end silently, with no toast and no broadcast.
         */
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean response) {

        }

    }

}
