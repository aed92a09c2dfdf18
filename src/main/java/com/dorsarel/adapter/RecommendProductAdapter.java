/*
 * Binds recommended products into cards showing a corner mark, an image with rounded top corners,
 * name, price, shop name and a paid count. getView inflates the card once per recycled view and
 * caches its children in a ViewHolder tag. A group-buy price replaces the product's own price when
 * one is attached. Tapping a card opens ProductDetailPTActivity for that product when a network is
 * available, and otherwise shows a toast.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

public class RecommendProductAdapter extends BaseListAdapter<ProductBean> {

    private ViewGroup.MarginLayoutParams topParams;
    private ViewGroup.MarginLayoutParams bottomParams;
    private int width;
    private int height;

    public RecommendProductAdapter(Context context) {
        super(context);
    }

    /**
     * The casts truncate toward zero, so 180.7 becomes 180.
     */
    public void setSize(double w, double h) {
        width = (int) w;
        height = (int) h;
    }

    private class ViewHolder {
        RelativeLayout root;
        ImageView image;
        TextView name;
        TextView price;
        TextView shopName;
        TextView flag;
        TextView seckillStatus;
        TextView soldNum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendProductAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new RecommendProductAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, null);
            holder.root = convertView.findViewById(R.id.rl_root);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.flag = (TextView) convertView.findViewById(R.id.iv_flag);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.seckillStatus = (TextView) convertView.findViewById(R.id.tv_seckillStatus);
            holder.soldNum = (TextView) convertView.findViewById(R.id.tv_sold_num);
            convertView.setTag(holder);
        } else {
            holder = (RecommendProductAdapter.ViewHolder) convertView.getTag();
        }
        // The corner mark label appears only when the text is non-empty; GONE removes it from
        // recycled cards that showed one before.
        if (!TextUtils.isEmpty(items.get(position).getCornerMark())) {
            holder.seckillStatus.setText(items.get(position).getCornerMark());
            holder.seckillStatus.setVisibility(View.VISIBLE);
        } else {
            holder.seckillStatus.setVisibility(View.GONE);
        }
        // The image loads with the application context, a 2dp radius on the top corners only, and
        // the default cover as placeholder.
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
            // With no thumbnail, no load is started, and the image view shows the default cover.
            ImageLoader.loadTransformed(context.getApplicationContext(), items.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dpToPx(context, 2.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP, holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.default_book);
        }
        holder.name.setText(items.get(position).getName());
        // A non-null group-buy product supplies the price shown; otherwise the product's own
        // current price is used.
        if (items.get(position).getGrouponProduct() != null) {
            holder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getGrouponProduct().getPriceNow(), "1") + "");
        } else {
            holder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1") + "");
        }
        // setPriceText reads the text back from the view, so it must run after the price has been
        // set.
        StringUtils.setPriceText(context, holder.price, holder.price.getText().toString(), "1");
        // "-1".equals is null-safe, so a null store id falls through to the store name, and only
        // the exact id "-1" gets the fixed platform label.
        if ("-1".equals(items.get(position).getStoreId())) {
            holder.shopName.setText("平台自营");
        } else {
            holder.shopName.setText(items.get(position).getStoreName());
        }
        // A non-empty sold count is formatted by ValueFormatter.formatWanCount and given a suffix;
        // an empty one hides the view.
        if (!TextUtils.isEmpty(items.get(position).getSoldNum())) {
            holder.soldNum.setText(ValueFormatter.formatWanCount(items.get(position).getSoldNum()) + "人付款");
            holder.soldNum.setVisibility(View.VISIBLE);
        } else {
            holder.soldNum.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and reads items at click time, so the product
        // opened is the one at this position when the card is tapped.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context, items.get(position).getId());
                } else {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                }
            }
        });
        return convertView;
    }
}
