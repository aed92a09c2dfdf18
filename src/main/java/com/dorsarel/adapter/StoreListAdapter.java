/*
 * Binds rows of nearby stores: logo or initial, name, free-shipping threshold, settlement status,
 * phone, rating, distance, up to three coupons and a full address. getView reuses rows through a
 * holder kept as the view tag, so most sections write every view they touch on each bind. The
 * status switch runs before the phone block, and the phone block can override the phone-row
 * visibility the switch chose. Freight, distance and coupon amounts go through
 * BigDecimalUtils.multiplyPercent and are shown without trailing zeros.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.util.ImageLoader;

public class StoreListAdapter extends BaseListAdapter<StoreBean> {

    private String keyword;

    public StoreListAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String kw) {
        this.keyword = kw;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        StoreViewHolder holder;
        if (convertView == null) {
            holder = new StoreViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_near_shop_list, null);
            holder.shopImage = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.flagText = (TextView) convertView.findViewById(R.id.iv_flag);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            holder.deliveryText = (TextView) convertView.findViewById(R.id.tv_peisong);
            holder.freightText = (TextView) convertView.findViewById(R.id.tv_yunfei);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.coupon1Text = (TextView) convertView.findViewById(R.id.tv_coupon1);
            holder.coupon2Text = (TextView) convertView.findViewById(R.id.tv_coupon2);
            holder.coupon3Text = (TextView) convertView.findViewById(R.id.tv_coupon3);
            holder.manjianLabelText = (TextView) convertView.findViewById(R.id.tv_manjian_text);
            holder.manjianText = (TextView) convertView.findViewById(R.id.tv_manjian);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_phone);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_score);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }
        // imgurl
        if (TextUtils.isEmpty(items.get(index).getLogo())) {
            // Without a logo, the first UTF-16 character of the name stands in on a colored tile:
            // gradient for level "1", gray otherwise. An empty name hides the letter.
            if (!TextUtils.isEmpty(items.get(index).getName())&&items.get(index).getName().length()>0){
                holder.flagText.setText(items.get(index).getName().substring(0,1));
                holder.flagText.setVisibility(View.VISIBLE);
            } else {
                holder.flagText.setVisibility(View.GONE);
            }
            ImageLoader.loadResized300(context, "", 0, 0, holder.shopImage);
            if("1".equals(items.get(index).getLevel())){
                holder.shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                holder.shopImage.setBackgroundResource(R.drawable.gray_10dp);
            }
        } else {
            // With a logo the letter is hidden and the background reset to white, so a recycled
            // row loses the tile color.
            holder.flagText.setVisibility(View.GONE);
            holder.shopImage.setBackgroundColor(context.getResources().getColor(R.color.white));
            ImageLoader.loadImageSized300(context, items.get(index).getLogo(), holder.shopImage);
        }
        //商铺名
        holder.nameText.setText(items.get(index).getName());
        //免费配送
        if (!TextUtils.isEmpty(items.get(index).getFreeExpressPrice())) {
            holder.freightText.setVisibility(View.VISIBLE);
            // Double.valueOf requires a numeric string. stripTrailingZeros followed by
            // toPlainString turns a result like 50.00 into "50" rather than "5E+1". Zero or a
            // negative threshold shows the plain free-shipping text.
            if (Double.valueOf(items.get(index).getFreeExpressPrice()) > 0) {
                holder.freightText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(index).getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString() + "包邮");
            } else {
                holder.freightText.setText("包邮");
            }
        } else {
            holder.freightText.setVisibility(View.GONE);
        }
        //商家状态 0未入驻 1已入驻 9已过期
        holder.statusText.setText("");
        holder.statusText.setBackgroundResource(0);
        holder.infoLayout.setVisibility(View.GONE);
        holder.phoneLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(items.get(index).getLevel())) {
            switch (items.get(index).getLevel()) {
                // Levels 0 and 9 show the phone row; level 1 shows the info row instead.
                case "0":
                    holder.statusText.setText("未入驻");
                    holder.statusText.setBackgroundResource(R.drawable.gray_btn);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.phoneLayout.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    holder.statusText.setText("已入驻");
                    holder.statusText.setBackgroundResource(R.drawable.red_30dp);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.phoneLayout.setVisibility(View.GONE);
                    break;
                case "9":
                    holder.statusText.setText("已过期");
                    holder.statusText.setBackgroundResource(R.drawable.gray_btn);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.phoneLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        //商家电话
        Logger.debug("=======phone=======", items.get(index).getPhone());
        // A non-empty phone other than "[]" makes the phone row visible, even for level 1. Several
        // numbers joined by ';' show only the first, so "a;b" gives "a" before
        // ValueFormatter.maskElevenDigitPhone masks it. Otherwise the placeholder text is set and
        // the row keeps the visibility the status switch chose.
        if (!TextUtils.isEmpty(items.get(index).getPhone()) && !"[]".equals(items.get(index).getPhone())) {
            holder.phoneLayout.setVisibility(View.VISIBLE);
            String phone = items.get(index).getPhone();
            if (items.get(index).getPhone().contains(";")) {
                phone = items.get(index).getPhone().split(";")[0];
            }
            holder.phoneText.setText(ValueFormatter.maskElevenDigitPhone(phone));
        } else {
            holder.phoneText.setText("暂无");
        }
        //商家评分
        if (!TextUtils.isEmpty(items.get(index).getCommentScore())) {
            // The score string must parse as a float; an empty score shows five stars and "5.0".
            holder.ratingBar.setRating(Float.valueOf(items.get(index).getCommentScore()));
            holder.scoreText.setText(items.get(index).getCommentScore());
        } else {
            holder.ratingBar.setRating(5);
            holder.scoreText.setText("5.0");
        }
        //距离
        if (!TextUtils.isEmpty(items.get(index).getDistance())) {
            // Below 100 shows "< 100m". From 100 to 999 the raw string is shown with m, e.g. "250"
            // gives "距离 250m". At 1000 or more the multiplyPercent result with factor "0.1" is
            // shown, followed by km.
            if (Double.valueOf(items.get(index).getDistance()) >= 100) {
                if (Double.valueOf(items.get(index).getDistance()) >= 1000) {
                    holder.distanceText.setText("距离 " + BigDecimalUtils.multiplyPercent(items.get(index).getDistance(), "0.1").stripTrailingZeros().toPlainString() + "km");
                } else {
                    holder.distanceText.setText("距离 " + items.get(index).getDistance() + "m");
                }
            } else {
                holder.distanceText.setText("距离 < 100m");
            }
        } else {
            // Without a distance, the delivery info text takes its place.
            holder.distanceText.setText(items.get(index).getDeliveryInfo());
        }
        //优惠券
        if (items.get(index).getStoreCoupons() != null && items.get(index).getStoreCoupons().size() > 0) {
            holder.couponLayout.setVisibility(View.VISIBLE);
            if (items.get(index).getStoreCoupons().size() <= 1) {
                holder.coupon1Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon1Text.setVisibility(View.VISIBLE);
                holder.coupon2Text.setVisibility(View.GONE);
                holder.coupon3Text.setVisibility(View.GONE);
            } else if (items.get(index).getStoreCoupons().size() <= 2) {
                holder.coupon1Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon2Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon1Text.setVisibility(View.VISIBLE);
                holder.coupon2Text.setVisibility(View.VISIBLE);
                holder.coupon3Text.setVisibility(View.GONE);
            } else {
                holder.coupon1Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon2Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon3Text.setText("领" + BigDecimalUtils.multiplyPercent(items.get(index).getStoreCoupons().get(2).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                holder.coupon1Text.setVisibility(View.VISIBLE);
                holder.coupon2Text.setVisibility(View.VISIBLE);
                holder.coupon3Text.setVisibility(View.VISIBLE);
            }
        } else {
            holder.couponLayout.setVisibility(View.GONE);
        }
        //商家地址
        String address = items.get(index).getProvince() + items.get(index).getCity() + items.get(index).getCounty() + items.get(index).getStreet() + items.get(index).getAddress();
        if (!TextUtils.isEmpty(address)) {
            holder.addressText.setText(address.replace("null", ""));
        }
        return convertView;

    }

    private class StoreViewHolder {
        ImageView shopImage;
        TextView flagText;
        TextView nameText;
        TextView statusText;
        TextView scoreText;
        TextView deliveryText;
        TextView freightText;
        TextView distanceText;
        TextView coupon1Text;
        TextView coupon2Text;
        TextView coupon3Text;
        TextView manjianLabelText;
        TextView manjianText;
        TextView addressText;
        LinearLayout couponLayout;
        LinearLayout infoLayout;
        LinearLayout phoneLayout;
        TextView phoneText;
        RatingBar ratingBar;
    }
}
