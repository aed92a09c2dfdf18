/*
 * Renders the coupon list shown in the home-page claim dialog and routes each row's single button
 * by claim state and login state. Unclaimed rows claim the coupon through
 * ApiRequests.receiveCoupon with a HomeCouponObtainCallback that holds the row's bean directly, so
 * the success handler updates that exact item. Claimed rows open the screen of products the coupon
 * applies to. A logged-out user is sent to login in both cases, through a different call in each.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.activity.LoginActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.HomeCouponBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;

/**
 * 首页领取优惠券dialog中的优惠券列表的adapter
 */
public class HomeCouponAdapter extends BaseListAdapter<HomeCouponBean.ListBean> {

    private String keyword;
    private int clickedPosition;

    public HomeCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is cached in the view tag, so a recycled row skips the findViewById lookups.
        HomeCouponViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            viewHolder = new HomeCouponViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_dialog_coupon, null);
            viewHolder.useText = (TextView) view.findViewById(R.id.tv_use);
            viewHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.conditionText = (TextView) view.findViewById(R.id.tv_condition);
            viewHolder.describeText = (TextView) view.findViewById(R.id.tv_describe);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HomeCouponViewHolder) view.getTag();
        }

        // Trailing zeros are trimmed before printing, so an amount of 5.00 shows as "5".
        viewHolder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1")
                        .stripTrailingZeros().toPlainString());
        viewHolder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1")
                        .stripTrailingZeros().toPlainString() + "可用");
        viewHolder.describeText.setText(items.get(position).getDescription());

        // The listener, text and color are reset in both branches, because a recycled row may have
        // been bound to an item in the other state.
        if (items.get(position).isObtain()) {
            viewHolder.useText.setText("去使用");
            viewHolder.useText.setVisibility(View.VISIBLE);
            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.rgb_f64e4e));
            viewHolder.useText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(context).isLogined()) {
                        CanUseCouponProductActivity.start(context,items.get(position).getId());
                    } else {
                        // Casts context to Activity, so a logged-out tap throws ClassCastException
                        // unless this adapter was created with an Activity context.
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                }
            });
        } else {
            viewHolder.useText.setText("领取");
            viewHolder.useText.setTextColor(context.getResources().getColor(R.color.rgb_f64e4e));
            viewHolder.useText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance(context).isLogined()) {
                        clickedPosition = position;
                        // Rechecks the flag at tap time, because the item may have been claimed
                        // since this row was bound.
                        if (!items.get(position).isObtain()) {
                            // The callback receives the bean itself rather than an index, so a
                            // later change to the list cannot send the update to a different item.
                            ApiRequests.receiveCoupon(context, items.get(position).getId(), "", new HomeCouponObtainCallback(items.get(position)));
                            Logger.debug("=====mList.get(position).getId()=====",items.get(position).getId());
                        }
                    } else {
                        LoginActivity.start(context);
                    }
                }
            });
        }
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class HomeCouponViewHolder {
        TextView priceText;
        TextView conditionText;
        TextView describeText;
        TextView useText;
    }

    /**
     * Applies a successful claim to the bean given at construction. Kick-out and failure are
     * ignored.
     */
    class HomeCouponObtainCallback implements ApiCallback<BaseResponse> {

        private final HomeCouponBean.ListBean bean;

        HomeCouponObtainCallback(HomeCouponBean.ListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(BaseResponse model) {
            // Marking the bean obtained and refreshing rebinds the row with the "go use" button,
            // and a toast then confirms the claim.
            bean.setObtain(true);
            notifyDataSetChanged();
            ToastUtils.show(context, "领取成功");
        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }

}
