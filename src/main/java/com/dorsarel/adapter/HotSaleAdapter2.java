/*
 * Binds product rows for a hot-sale list, reusing each row's views through a ViewHolder stored as
 * the row's tag. Each bind resets the cover, name, author and prices, with the group-buy price
 * used when present. It also resets the discount, full-cut and coupon badges, the store line, and
 * a corner mark or TOP rank for the first ten rows. It then wires a cart button that adds one unit
 * when the user is logged in and otherwise opens login. Because rows are recycled, every
 * visibility and text is set on each branch, so no value from an earlier product carries over.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HotSaleAdapter2 extends BaseListAdapter<ProductBean> {

    public HotSaleAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root element's layout_ attributes from the
            // XML are not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_sale, null);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_book);//图片
            viewHolder.carImage = (ImageView)convertView.findViewById(R.id.iv_car);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);//书名
            viewHolder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);//描述
            viewHolder.baoyouText = (TextView) convertView.findViewById(R.id.tv_baoyou);//包邮
            viewHolder.manjianText = (TextView) convertView.findViewById(R.id.tv_manjian);//满减
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);//价格
            viewHolder.priceOldText = (TextView) convertView.findViewById(R.id.tv_price_old);//原价
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_discount);//折扣
            viewHolder.couponText = (TextView) convertView.findViewById(R.id.tv_coupon);//优惠券
            viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.classText = (TextView) convertView.findViewById(R.id.tv_class);
            viewHolder.seckillStatusText =(TextView)convertView.findViewById(R.id.tv_seckillStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rounds all four corners by a 1dp radius converted to pixels. The default_book image
        // serves as the placeholder.
        ImageLoader.loadCustomTransformSized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dip2px(context, 1f), RoundedCornersTransformation.CornerType.ALL, viewHolder.coverImage);

        viewHolder.nameText.setText(items.get(position).getName());
        // A null or empty author name shows "无" instead of a blank.
        if (!TextUtils.isEmpty(items.get(position).getAuthorName())) {
            viewHolder.describeText.setText("作者 | " + items.get(position).getAuthorName());
        } else {
            viewHolder.describeText.setText("作者 | 无");
        }
        viewHolder.baoyouText.setVisibility(View.GONE);

        //拼团
        if (items.get(position).getGrouponProduct() != null) {
            // A group-buy product takes its price from the group-buy entry instead of the
            // product's own current price.
            viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getGrouponProduct().getPriceNow(), "1"));
        } else {
            viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        }
        // Reads back the text set just above, so it must run after that branch.
        StringUtils.setPriceText(context, viewHolder.priceText, viewHolder.priceText.getText().toString(), "1");
        viewHolder.priceOldText.setText("¥ "+BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(), "1"));
        // ORs the strike-through flag into the existing paint flags, so other flags on the paint
        // are kept.
        viewHolder.priceOldText.getPaint().setFlags(viewHolder.priceOldText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Hides the old price when the product's own current and previous prices are equal. The
        // group-buy price is not part of this check.
        if (items.get(position).getPriceNow().equals(items.get(position).getPricePre())) {
            viewHolder.priceOldText.setVisibility(View.GONE);
        } else {
            viewHolder.priceOldText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(items.get(position).getPriceDiscount())) {
            // Shows the badge only for values strictly between 0 and 10. For example, "8.5" shows
            // "8.5折", while "0" or "10" hides it. A non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            if (Double.valueOf(items.get(position).getPriceDiscount()) > 0 && Double.valueOf(items.get(position).getPriceDiscount()) < 10) {
                viewHolder.discountText.setText(items.get(position).getPriceDiscount() + "折");
                viewHolder.discountText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.discountText.setVisibility(View.GONE);
        }
        if (items.get(position).getFullcuts() != null && items.get(position).getFullcuts().size() > 0) {
            viewHolder.manjianText.setVisibility(View.VISIBLE);
            // Uses only the first full-cut rule. stripTrailingZeros and toPlainString drop
            // trailing zeros, so 100.00 and 20.00 print as "满100减20".
            viewHolder.manjianText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "减" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        } else {
            viewHolder.manjianText.setVisibility(View.GONE);
        }
        if (items.get(position).getCoupons() != null && items.get(position).getCoupons().size() > 0) {
            // The coupon badge only toggles visibility; its text comes from the layout.
            viewHolder.couponText.setVisibility(View.VISIBLE);

        } else {
            viewHolder.couponText.setVisibility(View.GONE);
        }

        // A store id of "-1" marks a platform-served product and shows a fixed line instead of the
        // store name.
        if ("-1".equals(items.get(position).getStoreId())) {
            viewHolder.shopNameText.setText("由平台提供服务及售后");
        } else {
            viewHolder.shopNameText.setText(items.get(position).getStoreName());
        }

        // A corner mark takes precedence and hides the rank. Without one, positions 0 to 9 show
        // "TOP 1" to "TOP 10" and later rows show no rank.
        if (!TextUtils.isEmpty(items.get(position).getCornerMark())) {
            viewHolder.seckillStatusText.setText(items.get(position).getCornerMark());
            viewHolder.seckillStatusText.setVisibility(View.VISIBLE);
            viewHolder.classText.setVisibility(View.GONE);
        } else {
            viewHolder.seckillStatusText.setVisibility(View.GONE);
            if (position < 10) {
                viewHolder.classText.setText("TOP " + (position + 1));
                viewHolder.classText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.classText.setVisibility(View.GONE);
            }
        }
        // Only the value "2" hides the cart button. Any other value, including null, shows it.
        if ("2".equals(items.get(position).getIfDrainage())) {
            viewHolder.carImage.setVisibility(View.GONE);
        } else {
            viewHolder.carImage.setVisibility(View.VISIBLE);
        }
        // The word beside the button hides and shows with it.
        ((View) viewHolder.carImage.getParent()).findViewById(R.id.tv_car_label).setVisibility(viewHolder.carImage.getVisibility());
        // The listener is attached again on every bind, so a recycled row adds the product now at
        // this position, not the one it first showed.
        viewHolder.carImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance(context).isLogined()) {
                    // Requests one unit of this product id. The second argument is sent as an
                    // empty string.
                    ApiRequests2.addToCartWithCount(context, items.get(position).getId() + "", "", "1", new AddCarCallback());

                } else {
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity or this click throws ClassCastException.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView coverImage;//图片
        ImageView carImage;
        TextView nameText;//书名
        TextView describeText;//描述
        TextView baoyouText;//包邮
        TextView manjianText;//满减
        TextView priceText;//价格
        TextView priceOldText;//原价
        TextView discountText;//折扣
        TextView couponText;//优惠券
        TextView shopNameText;
        TextView classText;
        TextView seckillStatusText;
    }

    /**
     * Only success gives feedback, as a short toast. Kick-out and failure leave the user with no
     * message.
     */
    class AddCarCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean addCarBean) {
            ToastUtils.showShort(context, "添加成功");
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean addCarBean) {

        }
    }
}
