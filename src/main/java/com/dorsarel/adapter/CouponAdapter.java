/*
 * Shows store coupons as list rows and lets the user claim an unclaimed one. getView binds the
 * amount, the minimum-order condition, the description and the validity dates, then picks one of
 * two states from the bean's obtain flag: claimed rows hide the button and show a status image,
 * and unclaimed rows show the button with a click handler. A tap sends a receive request through
 * ApiRequests with an ObtainCallback. On success the callback flips the same bean's flag and calls
 * notifyDataSetChanged, so the next bind renders the claimed state.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.StoreCouponBean;
import com.dorsarel.manager.ApiRequests;

public class CouponAdapter extends BaseListAdapter<StoreCouponBean> {
    private String keyword;
    private int clickedPosition;

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CouponViewHolder couponViewHolder;

        if (view == null) {
            couponViewHolder = new CouponViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);

            couponViewHolder.price = (TextView) view.findViewById(R.id.tv_price);
            couponViewHolder.condition = (TextView) view.findViewById(R.id.tv_condition);
            couponViewHolder.describe = (TextView) view.findViewById(R.id.tv_describe);
            couponViewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            couponViewHolder.status = (ImageView) view.findViewById(R.id.iv_status);
            couponViewHolder.useButton = (TextView) view.findViewById(R.id.tv_use);
            couponViewHolder.priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);

            view.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) view.getTag();
        }

        // The BigDecimal from multiplyPercent is trimmed and printed without an exponent: 10.00
        // becomes 1E+1 after stripTrailingZeros and "10" after toPlainString, while 9.50 becomes
        // "9.5".
        couponViewHolder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        // The minimum order amount goes through the same trimming before it is wrapped in the
        // fixed condition text.
        couponViewHolder.condition.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "可用");
        couponViewHolder.describe.setText(items.get(position).getDescription());

        // Both times must be non-empty, and each is cut to its first ten characters, which needs
        // strings at least ten long or substring throws StringIndexOutOfBoundsException. Empty
        // times clear the text so a recycled row keeps no old dates.
        if(!TextUtils.isEmpty(items.get(position).getStartTime()) && !TextUtils.isEmpty(items.get(position).getEndTime())){
            couponViewHolder.time.setText(items.get(position).getStartTime().substring(0,10) + "-" + items.get(position).getEndTime().substring(0,10));
        } else {
            couponViewHolder.time.setText("");
        }

        if(!TextUtils.isEmpty(items.get(position).getStartTime()) && !TextUtils.isEmpty(items.get(position).getEndTime())){
            couponViewHolder.time.setText(items.get(position).getStartTime().substring(0,10) + "-" + items.get(position).getEndTime().substring(0,10));
        }

        // Each branch sets visibility, colour and background for both widgets, since a recycled
        // view may come from a row in the other state.
        if(items.get(position).isObtain()){
            couponViewHolder.useButton.setVisibility(View.GONE);
            couponViewHolder.status.setVisibility(View.VISIBLE);
            couponViewHolder.status.setImageResource(R.mipmap.coupon_yilingqu);
            couponViewHolder.useButton.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            couponViewHolder.useButton.setBackgroundResource(R.drawable.gray_frame_30dp);
        }else {
            couponViewHolder.useButton.setText("点击领取");
            couponViewHolder.useButton.setVisibility(View.VISIBLE);
            couponViewHolder.status.setVisibility(View.GONE);
            couponViewHolder.useButton.setTextColor(context.getResources().getColor(R.color.white));
            couponViewHolder.useButton.setBackgroundResource(R.drawable.blue_btn);

            // The listener is attached only in the unclaimed branch; on claimed rows the button is
            // GONE, so a listener left over from an earlier row cannot be tapped.
            couponViewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ObtainCallback keeps the coupon at the position it was created with, to
                    // mark it when the response arrives.
                    clickedPosition = position;
                    // The flag is checked again at tap time, so a bean already marked obtained
                    // sends no request.
                    if(!items.get(position).isObtain())
                        ApiRequests.receiveCoupon(context,items.get(position).getId(),items.get(position).getStoreId(),new ObtainCallback(position));
                }
            });
        }

        return view;
    }


    private class CouponViewHolder {
        TextView price;
        TextView condition;
        TextView describe;
        TextView time;
        TextView useButton;
        ImageView status;
        LinearLayout priceLayout;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * On success, marks its own coupon as obtained and rebinds, which swaps the button for the
     * status image.
     */
    class ObtainCallback implements ApiCallback<BaseResponse>{
        private final StoreCouponBean coupon;

        ObtainCallback(int position) {
            this.coupon = items.get(position);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            coupon.setObtain(true);
            // Rebinding runs getView again for the visible rows, where the changed flag selects
            // the claimed branch.
            notifyDataSetChanged();

            // Let other screens know the coupon was obtained
            Intent intent = new Intent();
            // The broadcast carries only the action string and no extras, so receivers learn that
            // a claim happened but not which coupon.
            intent.setAction("addcar");
            context.sendBroadcast(intent);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse response) {

        }
    }
}
