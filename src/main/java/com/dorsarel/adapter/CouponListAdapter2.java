/*
 * Binds the rows of the user's coupon list. Each row shows the minimum order amount, name,
 * optional description and validity period. Its face value, icon and colors depend on the coupon's
 * status, on the mode set through setCouponMode, and on whether the coupon type is STOCK. The use
 * button either shows one shared code dialog for offline coupons, sized by the values from
 * setDialogSize, or opens a screen. Agents who have a stock store and hold a STOCK coupon go to
 * the restocking screen; everyone else goes to the list of products the coupon applies to.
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
import com.dorsarel.R;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.CouponListBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.CouponCodeDialog;
import com.dorsarel.view.MoreLineTextView;

/**
 * 我的优惠券列表adapter
 */
public class CouponListAdapter2 extends BaseListAdapter<CouponListBean.ListBean> {

    /**
     * Compared with "2" in getView. When it equals "2", unused coupons are drawn as expired or
     * invalid: gray background, expired icon and no use button.
     */
    private String listMode;
    /**
     * Created on the first offline tap and then reused for later taps in every row. Each tap
     * resets its size and code details before showing it.
     */
    private CouponCodeDialog offlineCodeDialog;
    /**
     * Width and height are read when the button is tapped, not when the row is drawn. Both stay 0
     * until setDialogSize is called.
     */
    private int dialogWidth;
    private int dialogHeight;

    public CouponListAdapter2(Context context) {
        super(context);
    }

    public void setCouponMode(String couponMode) {
        this.listMode = couponMode;
    }

    public void setDialogSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CouponViewHolder holder;
        // Recycled rows reuse the holder kept in the view's tag. Only new rows inflate the layout
        // and look up their child views.
        if (view == null) {
            holder = new CouponViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list_old, null);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.conditionView = view.findViewById(R.id.tv_condition);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.describeView = view.findViewById(R.id.tv_describe);
            holder.timeView = view.findViewById(R.id.tv_time);
            holder.statusIcon = view.findViewById(R.id.iv_status);
            holder.useButton = view.findViewById(R.id.tv_use);
            holder.priceLayout = view.findViewById(R.id.ll_price);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }

        // stripTrailingZeros followed by toPlainString prints the amount with no trailing zeros
        // and no exponent. For example, 100.00 prints as "100" rather than "1E+2", and 99.50
        // prints as "99.5".
        holder.conditionView.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "可用");

        holder.nameView.setText(items.get(position).getName());
        // An empty description hides the view, so a recycled row does not keep the previous row's
        // text.
        if (!TextUtils.isEmpty(items.get(position).getDescription())) {
            holder.describeView.setText(items.get(position).getDescription());
            holder.describeView.setVisibility(View.VISIBLE);
        } else {
            holder.describeView.setVisibility(View.GONE);
        }

        // Both times must be non-empty. The end time is cut to its first ten characters, so it
        // must be at least ten characters long; the obtain time is shown in full.
        if (!TextUtils.isEmpty(items.get(position).getObtainTime()) && !TextUtils.isEmpty(items.get(position).getRealEndTime())) {//有效期
            holder.timeView.setText(items.get(position).getObtainTime() + "-" + items.get(position).getRealEndTime().substring(0, 10));
        } else {
            // Cleared so that a recycled row does not show another coupon's period.
            holder.timeView.setText("");
        }

        // An empty status, or any value other than "unused" and "used", leaves the price, icon,
        // button and background as the recycled view last set them.
        if (!TextUtils.isEmpty(items.get(position).getStatus())) {
            switch (items.get(position).getStatus()) {
                case "unused"://未使用
                    if ("2".equals(listMode)) {//过期或者失效
                        holder.priceView.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "");
                        holder.statusIcon.setImageResource(R.mipmap.yiguoqi);
                        holder.useButton.setVisibility(View.GONE);
                        holder.priceLayout.setBackgroundResource(R.drawable.gray_4dp);
                    } else {//领取
                        // The button is made visible again because a view recycled from an expired
                        // or used row may have hidden it.
                        holder.useButton.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.mipmap.coupon_yilingqu);

                        // STOCK coupons show the remaining balance on orange. Other coupons show
                        // the full face value on blue.
                        if ("STOCK".equals(items.get(position).getCouponType())) {
                            holder.priceView.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoneyLeft(), "1")
                                    .stripTrailingZeros().toPlainString() + "");
                            holder.priceLayout.setBackgroundResource(R.drawable.bg_fe7819_4dp);
                            holder.useButton.setTextColor(context.getResources().getColor(R.color.rgb_fe7819));
                            holder.useButton.setBackgroundResource(R.drawable.bg_frame_fe7819_30dp);
                        } else {
                            holder.priceView.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "");
                            holder.priceLayout.setBackgroundResource(R.drawable.blue_4dp);
                            holder.useButton.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
                            holder.useButton.setBackgroundResource(R.drawable.blue_frame_30dp);
                        }
                    }
                    break;

                case "used"://已使用
                    holder.priceView.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(),
                            "1").stripTrailingZeros().toPlainString() + "");
                    holder.statusIcon.setImageResource(R.mipmap.yishiyong);
                    holder.useButton.setVisibility(View.GONE);
                    holder.priceLayout.setBackgroundResource(R.drawable.gray_4dp);

                    break;
            }
        }

        // A new listener is attached on every bind. It captures this row's position and reads the
        // item only when tapped.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("offline".equals(items.get(position).getOnlineOrOffline())) {//线下优惠券
                    if (offlineCodeDialog == null) {
                        offlineCodeDialog = new CouponCodeDialog(context, new CouponCodeDialog.DismissListener() {
                            @Override
                            public void dismiss() {

                            }
                        });
                    }

                    // Size and details are applied on every tap because the same dialog instance
                    // is shared by all rows.
                    offlineCodeDialog.setSize(dialogWidth, dialogHeight);
                    offlineCodeDialog.setCodeDetails(2, items.get(position).getUsercouponCode(), items.get(position).getDescription());
                    offlineCodeDialog.show();
                } else {
                    // All three conditions must hold: the coupon is STOCK, the user is an agent
                    // ("1"), and the user has a non-empty stock store id. If any fails, the
                    // product list for the coupon's id opens instead.
                    if ("STOCK".equals(items.get(position).getCouponType())
                            && "1".equals(UserManager.getInstance(context).getOrLoadUser().getIsAgent())
                            && !TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())) {
                        JinhuoActivity.start(context, UserManager.getInstance(context).getOrLoadUser().getStockStoreId());
                    } else {
                        CanUseCouponProductActivity.start(context, items.get(position).getCouponId());
                    }
                }
            }
        });

        return view;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    private class CouponViewHolder {
        TextView priceView;
        TextView conditionView;
        TextView timeView;
        TextView nameView;
        TextView useButton;
        ImageView statusIcon;
        MoreLineTextView describeView;
        LinearLayout priceLayout;
    }
}
