/*
 * Renders a list of coupons, each row showing amount, minimum order, name, validity period and a
 * claim or use button, and lets the user claim an unclaimed coupon over the network. getView binds
 * one row through a cached view holder. Tapping the button of an unclaimed row records the row
 * index in clickedPosition and then builds a CouponObtainCallback, which captures that row's item
 * as it is created. On a successful claim the callback flags the item as obtained and refreshes
 * the list, so the row is redrawn in its claimed state.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OtherCouponListBean;
import com.dorsarel.manager.ApiRequests;

/**
 * 优惠券列表的adapter
 */
public class CouponListAdapter extends BaseListAdapter<OtherCouponListBean.ListBean> {

    private String keyword;
    private int clickedPosition;

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their CouponViewHolder in the view tag, so findViewById runs only
        // when a new row is inflated.
        CouponViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            viewHolder = new CouponViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);
            viewHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.conditionText = (TextView) view.findViewById(R.id.tv_condition);
            viewHolder.describeText = (TextView) view.findViewById(R.id.tv_describe);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.statusImage = (ImageView) view.findViewById(R.id.iv_status);
            viewHolder.useText = (TextView) view.findViewById(R.id.tv_use);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) view.getTag();
        }

        // The amount is a BigDecimal, and stripping trailing zeros before toPlainString turns
        // 10.00 into "10" and 9.50 into "9.5" without scientific notation.
        viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1")
                        .stripTrailingZeros().toPlainString());
        // Shows the minimum order amount inside the "spend X to use" wording, trimmed of trailing
        // zeros in the same way as the price.
        viewHolder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1")
                        .stripTrailingZeros().toPlainString() + "可用");
        viewHolder.describeText.setText(items.get(position).getName());
        viewHolder.timeText.setText(items.get(position).getStartTime() + "-" + items.get(position).getEndTime());

        // Both branches set the status image, text, color and background, because a recycled row
        // may still show the previous item's state.
        if (items.get(position).isObtain()) {
            viewHolder.statusImage.setImageResource(R.mipmap.coupon_yilingqu);
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            viewHolder.useText.setText("立即使用");
            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            viewHolder.useText.setBackgroundResource(R.drawable.blue_frame_30dp);
        } else {
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.useText.setText("点击领取");
            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.useText.setBackgroundResource(R.drawable.blue_btn);
        }

        // A new listener is attached on every bind so that the captured position matches the item
        // now in this row. Taps on claimed rows do nothing.
        viewHolder.useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be assigned before the callback is constructed, because the callback's
                // field initializer reads items.get(clickedPosition) at that moment.
                clickedPosition = position;
                 if (!items.get(position).isObtain()){
                     ApiRequests.receiveCoupon(context,items.get(position).getId(),"",new
                             CouponObtainCallback());
                 }

            }
        });
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class CouponViewHolder {
        TextView priceText;
        TextView conditionText;
        TextView describeText;
        TextView timeText;
        TextView useText;
        ImageView statusImage;
    }


    /**
     * Handles the claim response for the item captured at construction. Kick-out and failure leave
     * the item unchanged.
     */
    class CouponObtainCallback implements ApiCallback<BaseResponse> {
        private final OtherCouponListBean.ListBean item = items.get(clickedPosition);

        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(BaseResponse model) {
            // Setting the flag and calling notifyDataSetChanged redraws the row with the claimed
            // icon and the "use now" button.
            item.setObtain(true);
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }
}
