/*
 * Binds coupon rows in a list, showing the amount, minimum order, name, description and validity
 * period, plus one button whose role depends on whether the coupon is already obtained. A tap on
 * the button checks the network first, then login. It then either requests the coupon through
 * ApiRequests or opens the product list for that coupon id. A successful request is reported
 * through OnCouponObtainedListener, and the caller decides what to redraw. The mode field, set
 * before rows are bound, changes only whether obtained rows show the button.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.MoreLineTextView;

public class CouponListAdapter3 extends BaseListAdapter<ProductBean.CouponsBean> {

    /**
     * Receives onObtained after a successful coupon request; while it is null, a success has no
     * visible effect.
     */
    private OnCouponObtainedListener listener;

    /**
     * Written on every button tap, before any network or login check.
     */
    private int clickedPosition;
    private int mode = 0;// 1 hides the use button of obtained coupons

    /**
     * Kept in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    private class CouponViewHolder {
        TextView priceText;
        TextView conditionText;
        TextView nameText;
        MoreLineTextView describeText;
        TextView timeText;
        TextView useText;
        ImageView statusImage;
    }

    public CouponListAdapter3(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        CouponViewHolder holder;
        if (convertView == null) {
            holder = new CouponViewHolder();
            // Inflated without a parent, so layout params are not taken from the list while
            // inflating.
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list_old, null);
            holder.useText = view.findViewById(R.id.tv_use);
            holder.priceText = view.findViewById(R.id.tv_price);
            holder.conditionText = view.findViewById(R.id.tv_condition);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.describeText = view.findViewById(R.id.tv_describe);
            holder.timeText = view.findViewById(R.id.tv_time);
            holder.statusImage = view.findViewById(R.id.iv_status);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CouponViewHolder) view.getTag();
        }

        // stripTrailingZeros then toPlainString drops trailing zeros without switching to
        // scientific notation, e.g. 100.00 becomes 1E+2 internally but prints as "100", while
        // 12.50 prints as "12.5".
        holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        // The minimum order uses the same number formatting as the amount, wrapped in fixed prefix
        // and suffix text.
        holder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "可用");
        holder.nameText.setText(items.get(position).getName());
        holder.describeText.setText(items.get(position).getDescription());
        holder.timeText.setText(items.get(position).getStartTime() + "-" + items.get(position).getEndTime());
        // Every view property set in one branch is also set in the other, because a recycled row
        // may still carry the other state.
        if (items.get(position).isObtain()) {
            holder.statusImage.setImageResource(R.mipmap.coupon_yilingqu);
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.useText.setText("立即使用");
            holder.useText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            holder.useText.setBackgroundResource(R.drawable.blue_frame_30dp);
            if (mode == 1) {
                holder.useText.setVisibility(View.GONE);
            } else {
                holder.useText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.statusImage.setVisibility(View.GONE);
            holder.useText.setText("点击领取");
            holder.useText.setTextColor(context.getResources().getColor(R.color.white));
            holder.useText.setBackgroundResource(R.drawable.blue_btn);

            // Reset to visible because a row recycled from an obtained coupon in mode 1 would
            // still be gone.
            holder.useText.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so the captured position matches the item the
        // recycled row now shows.
        holder.useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;

                if (NetworkUtils.isNetworkAvailable(context)) {
                    // When the user is not logged in, context is cast to Activity, so the adapter
                    // must be built with an Activity context or that tap throws
                    // ClassCastException.
                    if (UserManager.getInstance(context).isLogined()) {
                        // The obtained flag is read at tap time, not at bind time.
                        if (!items.get(position).isObtain()) {
                            //领取
                            ApiRequests.receiveCoupon(context, items.get(position).getId(), "", new CouponObtainCallback());
                        } else {
                            //立即使用
                            CanUseCouponProductActivity.start(context, items.get(position).getId());
                        }
                    } else {
                        // 进入登录
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }
        });

        return view;
    }

    /**
     * Only a successful receive has an effect. The item's obtained flag is not changed here, so
     * the row keeps its old state unless the listener supplies new items.
     */
    class CouponObtainCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse data) {
            if (listener != null) {
                listener.onObtained();
            }
        }

        /**
         * Kick-out and failure responses are ignored and show no message.
         */
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse data) {

        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnObtainedListener(OnCouponObtainedListener listener) {
        this.listener = listener;
    }

    public interface OnCouponObtainedListener {
        void onObtained();
    }
}
