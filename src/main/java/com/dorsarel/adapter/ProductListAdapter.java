/*
 * Renders the products on the order-confirmation page, each with labels for full-reduction and
 * coupon offers, a price and an editable quantity. The plus and minus buttons change the item's
 * num string in place within bounds, refresh the list and then report the new quantity through
 * QuantityChangeListener. Tapping the number is handed to NumberClickListener instead. Quantities
 * are stored as strings on the items and parsed with Integer.valueOf on every tap, so they must
 * hold plain integers.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

/**
 * 确认订单页面的商品列表的adapter
 */
public class ProductListAdapter extends BaseListAdapter<ProductBean> {

    private QuantityChangeListener quantityChangeListener;
    private NumberClickListener numberClickListener;

    public ProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the number-click listener can reach numText from inside the anonymous
        // class.
        final ProductViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            viewHolder = new ProductViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_confirm_product, null);
            viewHolder.photoImage = (ImageView) view.findViewById(R.id.iv_photo);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.fullCutText = (TextView) view.findViewById(R.id.tv_manjian);
            viewHolder.couponText = (TextView) view.findViewById(R.id.tv_coupon);
            viewHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.subImage = (ImageView) view.findViewById(R.id.iv_sub);
            viewHolder.numText = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.addImage = (ImageView) view.findViewById(R.id.iv_add);
            viewHolder.addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
            viewHolder.subLayout = (LinearLayout) view.findViewById(R.id.ll_sub);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) view.getTag();
        }

        // Each label shows only when its list is non-null and non-empty, and the else branches
        // hide it again on recycled rows.
        if (items.get(position).getFullcuts() != null && items.get(position).getFullcuts().size() > 0) {
            viewHolder.fullCutText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fullCutText.setVisibility(View.GONE);
        }

        if (items.get(position).getCoupons() != null && items.get(position).getCoupons().size() > 0) {
            viewHolder.couponText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.couponText.setVisibility(View.GONE);
        }

        ImageLoader.loadCustomTransformSized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.photoImage);
        viewHolder.nameText.setText(items.get(position).getName());
        // The price is written first because setPriceText reads it back from the TextView to
        // restyle it. Swapping these lines would format a stale or empty value.
        viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        StringUtils.setPriceText(context, viewHolder.priceText, viewHolder.priceText.getText().toString(), "1");
        viewHolder.numText.setText(items.get(position).getNum());

        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NumberFormatException if num is not an integer string.
                Integer rawNum = Integer.valueOf(items.get(position).getNum());
                // A positive limit caps the quantity, and an empty or non-positive limit means no
                // cap. With a limit of 3, taps raise 1 to 2 and then to 3, and a tap at 3 shows
                // the per-person limit toast instead.
                if (!TextUtils.isEmpty(items.get(position).getLimitNum()) && Integer.valueOf(items.get(position).getLimitNum()) > 0) {
                    if (rawNum < Integer.valueOf(items.get(position).getLimitNum())) {
                        rawNum++;
                        items.get(position).setNum("" + rawNum);
                        // The item already holds the new value when the listener runs, matching
                        // the quantity string passed to it.
                        notifyDataSetChanged();
                        if (quantityChangeListener != null)
                            quantityChangeListener.onQuantityChanged(position, items.get(position).getPriceNow(), rawNum + "");
                    } else {
                        ToastUtils.showToast(context, "该商品每人限购" + items.get(position).getLimitNum() + "件");
                    }
                } else {
                    // Without a positive limit, this branch only increments, bounded by nothing
                    // but the int range.
                    rawNum++;
                    items.get(position).setNum("" + rawNum);
                    notifyDataSetChanged();
                    if (quantityChangeListener != null)
                        quantityChangeListener.onQuantityChanged(position, items.get(position).getPriceNow(), rawNum + "");
                }
            }
        });

        viewHolder.subLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer rawNum = Integer.valueOf(items.get(position).getNum());
                // The quantity never goes below 1. At 1 a toast says the item cannot be reduced
                // further and nothing changes.
                if (rawNum > 1) {
                    rawNum--;
                    items.get(position).setNum("" + rawNum);
                    items.get(position).setNum("" + rawNum);
                    notifyDataSetChanged();
                    if (quantityChangeListener != null)
                        quantityChangeListener.onQuantityChanged(position, items.get(position).getPriceNow(), rawNum + "");
                } else {
                    ToastUtils.show(context, "商品不能再减少了");
                }
            }
        });

        // Passes the TextView and product id so the host can let the user enter a quantity. The
        // adapter itself does not change num here.
        viewHolder.numText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberClickListener != null)
                    numberClickListener.onNumberClick(position, viewHolder.numText, items.get(position).getId());
            }
        });

        return view;
    }

    /**
     * Either listener may remain null, because every click handler checks for null before calling
     * it.
     */
    public void setNumberClickListener(NumberClickListener numberClickListener) {
        this.numberClickListener = numberClickListener;
    }

    public void setQuantityChangeListener(QuantityChangeListener quantityChangeListener) {
        this.quantityChangeListener = quantityChangeListener;
    }

    private class ProductViewHolder {
        ImageView photoImage;
        TextView nameText;
        TextView oldPriceText;
        TextView discountText;
        TextView fullCutText;
        TextView couponText;
        TextView priceText;
        TextView tagText;
        TextView numText;
        ImageView subImage;
        ImageView addImage;
        LinearLayout addLayout;
        LinearLayout subLayout;
    }

    /**
     * Called after each plus or minus change with the row position, the item's current price
     * string and the new quantity as a string.
     */
    public interface QuantityChangeListener {
        void onQuantityChanged(int position, String price, String quantity);
    }

    /**
     * Called when the quantity text is tapped, with the row position, that row's quantity TextView
     * and the product id.
     */
    public interface NumberClickListener {
        void onNumberClick(int position, TextView tv, String productId);
    }

}
