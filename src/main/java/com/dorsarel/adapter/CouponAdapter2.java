/*
 * Binds coupon rows: each row shows a thumbnail, the coupon amount, its minimum order amount, name
 * and description, and a button whose look and action depend on whether the user already holds the
 * coupon. Tapping the button of a held coupon opens the screen of products it applies to;
 * otherwise it sends a claim request through ApiRequests. The click records its row in
 * selectedPosition before building CouponClaimCallback, whose field reads that index, so a
 * successful claim marks the right item as held and redraws the list.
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

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.CouponBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.util.ImageLoader;

import static jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL;

/**
 * 优惠券列表
 */
public class CouponAdapter2 extends BaseListAdapter<CouponBean.Coupon> {

    /**
     * Index of the row whose button was tapped last, read when a CouponClaimCallback is
     * constructed; starts at 0.
     */
    private int selectedPosition = 0;

    public CouponAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponHolder holder = null;

        if (convertView == null) {
            holder = new CouponHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, null);

            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.conditionText = (TextView) convertView.findViewById(R.id.tv_condition);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.useButton = (TextView) convertView.findViewById(R.id.tv_use);

            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_price);
            holder.couponImage = (ImageView) convertView.findViewById(R.id.iv_coupon);

            // The holder is stored on the row view so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }

        // Corners are rounded on all sides with a radius of 3dp converted to pixels for this
        // screen.
        ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book, DensityUtils.dp2px(context,3), ALL,holder.couponImage);

        // stripTrailingZeros followed by toPlainString drops decimal zeros without scientific
        // notation: 10.00 becomes "10", not "1E+1", and 9.50 becomes "9.5".
        holder.priceText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponmoney(), "1").stripTrailingZeros().toPlainString());
        holder.conditionText.setText("满" +  BigDecimalUtils.multiplyPercent(items.get(position).getOrderminmoney(),"1").stripTrailingZeros().
                toPlainString() + "可用");
        holder.nameText.setText(items.get(position).getName());

        // The description is hidden only when it is non-empty and equal to the name; an empty or
        // null description is still bound and made visible.
        if(!TextUtils.isEmpty(items.get(position).getDescription())&&items.get(position).getDescription().equals(items.get(position).getName())){
            holder.describeText.setVisibility(View.GONE);
        }else{
            holder.describeText.setText(items.get(position).getDescription());
            holder.describeText.setVisibility(View.VISIBLE);
        }

        // Both branches set every view they touch, so a recycled row never keeps the other state's
        // colors, background or text.
        if(items.get(position).isMeGet()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.priceLayout.setBackgroundResource(R.mipmap.coupon_big_right2);
            holder.useButton.setTextColor(context.getResources().getColor(R.color.rgb_FD382F));
            holder.useButton.setBackgroundResource(R.drawable.blue_frame_30dp);
            holder.useButton.setText("去使用");
        }
        else{
            holder.statusIcon.setVisibility(View.GONE);
            holder.priceLayout.setBackgroundResource(R.mipmap.coupon_big_right1);
            holder.useButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.useButton.setBackgroundResource(R.drawable.blue_btn);
            holder.useButton.setText("立即领取");
        }
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the callback is created below, because CouponClaimCallback reads
                // items.get(selectedPosition) in its field initializer.
                selectedPosition = position;
                if (items.get(position).isMeGet()){
                    CanUseCouponProductActivity.start(context,items.get(position).getId());
                }else {
                    ApiRequests.receiveCoupon(context,items.get(position).getId(),"",new CouponClaimCallback());
                }
            }
        });
        return convertView;
    }

    private class CouponHolder {
        TextView priceText;
        TextView conditionText;
        TextView nameText;
        TextView describeText;
        ImageView statusIcon;
        LinearLayout priceLayout;
        TextView useButton;
        ImageView couponImage;
    }
    class CouponClaimCallback  implements ApiCallback<BaseResponse> {
        /**
         * Resolved once when the callback is built, not when the response arrives, so a later tap
         * that changes selectedPosition does not send this response to another item.
         */
        private final CouponBean.Coupon claimed = items.get(selectedPosition);

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showToast(context,"领取成功");
            // Setting the flag and calling notifyDataSetChanged rebinds the row in its held state,
            // so its button now opens the product screen.
            claimed.setMeGet(true);
            notifyDataSetChanged();
        }

        /**
         * Failures and kick-outs are ignored: the item stays unclaimed and no message is shown.
         */
        @Override
        public void onFailure(BaseResponse response) {
        }

        @Override
        public void onKickOut() {

        }
    }
}
