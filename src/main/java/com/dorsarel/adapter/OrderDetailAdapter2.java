/*
 * Lists purchased order items waiting for a review, each with a button to write one. Each item
 * carries its product as a JSON snapshot; getView parses it with JsonUtils into a ProductBean and
 * fills in the image, name, price and promotion badges, or clears those views when parsing gives
 * nothing. Tapping the row body opens OrderDetailActivity for the item's order, and tapping the
 * button opens CommentActivity with the order id and the raw snapshot, or shows a toast asking for
 * a refresh when the snapshot is empty.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CommentActivity;
import com.dorsarel.activity.OrderDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.UnCommentOrderBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter2 extends BaseListAdapter<UnCommentOrderBean.ListBean> {

    private List<ProductBean> products = new ArrayList<>();
    private String orderId;
    private String orderStatus;
    private String orderType;

    public OrderDetailAdapter2(Context context) {
        super(context);
    }

    /**
     * Stores order id, type and status on the adapter; getView takes the order id from each item
     * instead.
     */
    public void setOrderInfo(String orderId, String orderType, String orderStatus) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
    }

    /**
     * Caches the row's child views so they are looked up only when a row is first inflated.
     */
    private class ViewHolder {
        RelativeLayout body;
        TextView name;
        TextView fullcut;
        TextView coupon;
        TextView price;
        TextView num;
        TextView refund;
        TextView moneyTag;
        ImageView bookImage;
        ImageView qiIcon;
        LinearLayout numLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.fullcut = (TextView) convertView.findViewById(R.id.tv_manjian);
            holder.coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.refund = (TextView) convertView.findViewById(R.id.tv_tuikuan);
            holder.bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.numLayout = (LinearLayout) convertView.findViewById(R.id.ll_num);
            holder.qiIcon = (ImageView) convertView.findViewById(R.id.iv_qi);
            holder.body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            holder.moneyTag = (TextView) convertView.findViewById(R.id.tv_money_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The snapshot holds the ordered product as JSON
        String rawSnapshot = items.get(position).getSnapshot();
        // A null snapshot becomes an empty string, so JsonUtils.fromJson and the emptiness check
        // below both get a non-null value.
        String snapshot = rawSnapshot == null ? "" : rawSnapshot;

        // If the snapshot does not parse to a product, the product fields below are cleared.
        ProductBean productBean = JsonUtils.fromJson(snapshot, ProductBean.class);
        if (!TextUtils.isEmpty(snapshot) && productBean != null) {
            // The item's goods price is copied onto the parsed bean, which exists only for this
            // bind.
            productBean.setGoodsPrice(items.get(position).getGoodsPrice());
            ImageLoader.loadResized300(context, productBean.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.bookImage);
            holder.name.setText(productBean.getName());
            // With a current price, the currency tag shows and StringUtils.setPriceText reformats
            // the text just set, so the setText must come first. Without one, the price is shown
            // in points, and getAmount must hold a whole-number string, because Long.valueOf
            // throws NumberFormatException for null, empty or decimal text like "1.5".
            if (!TextUtils.isEmpty(productBean.getPriceNow())) {
                holder.moneyTag.setVisibility(View.VISIBLE);
                holder.price.setText(BigDecimalUtils.multiplyPercent(productBean.getPriceNow(), "1") + "");
                StringUtils.setPriceText(context, holder.price, holder.price.getText().toString(), "1");
            } else {
                holder.moneyTag.setVisibility(View.GONE);
                if (Long.valueOf(productBean.getAmount()) > 0) {
                    // An amount above zero shows points plus cash, for example amount "5" adds the
                    // multiplied 5 after the points; an amount of "0" shows points only.
                    holder.price.setText(productBean.getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(productBean.getAmount(), "1") + "元");
                } else {
                    holder.price.setText(productBean.getItegral() + "积分");
                }
            }

            // The quantity is prefixed with a multiplication sign, so a num of 2 shows "×2"; the
            // separate count layout stays hidden.
            holder.num.setText("×" + items.get(position).getNum());
            holder.num.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            holder.num.setVisibility(View.VISIBLE);
            holder.numLayout.setVisibility(View.GONE);

            // A null list and an empty list both hide the badge; the coupon badge below follows
            // the same rule.
            if (productBean.getFullcuts() != null && productBean.getFullcuts().size() > 0) {
                holder.fullcut.setVisibility(View.VISIBLE);
            } else {
                holder.fullcut.setVisibility(View.GONE);
            }

            if (productBean.getCoupons() != null && productBean.getCoupons().size() > 0) {
                holder.coupon.setVisibility(View.VISIBLE);
            } else {
                holder.coupon.setVisibility(View.GONE);
            }
        } else {
            // Every product view is cleared so a recycled row does not keep the previous item's
            // product.
            holder.bookImage.setImageResource(R.mipmap.default_book);
            holder.name.setText("");
            holder.price.setText("");
            holder.moneyTag.setVisibility(View.GONE);
            holder.fullcut.setVisibility(View.GONE);
            holder.coupon.setVisibility(View.GONE);
        }

        // Every row gets the same blue review button, so the button's text, colour and background
        // are reset on each bind.
        holder.qiIcon.setVisibility(View.GONE);
        holder.refund.setText("去评价");
        holder.refund.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
        holder.refund.setBackgroundResource(R.drawable.blue_frame_30dp);

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id comes from the item at click time, not from the value stored by
                // setOrderInfo.
                OrderDetailActivity.start(context, "", items.get(position).getOrderId(), "1");
            }
        });

        holder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw snapshot is checked again at click time, and CommentActivity receives
                // that JSON string rather than the parsed bean.
                if (!TextUtils.isEmpty(items.get(position).getSnapshot())) {
                    CommentActivity.start(context, items.get(position).getOrderId(), items.get(position).getSnapshot());
                } else {
                    ToastUtils.showToast(context, "请刷新页面再试");
                }
            }
        });

        return convertView;
    }
}
