/*
 * Shows a full-screen price summary popup with a total, a coupon discount and a total discount,
 * each formatted with a currency sign. setPrices fills text views that initView binds in the
 * constructor, and the close icon dismisses the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 价格信息弹窗
 */
public class CartPopup extends SafePopupWindow {
    private View popView;
    private ImageView ivClose;
    private TextView tvTitle, tvTotalPrice, tvCoupon, tvTotalCoupon;
    private String totalPrice, couponPrice, totalCoupon;

    public CartPopup(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Each string goes through BigDecimalUtils.multiplyPercent with "1", and the two discount
     * lines get a leading minus. The raw strings are also kept in fields.
     */
    public void setPrices(String totalPriceStr, String couponPriceStr, String totalCouponStr) {
        totalPrice = totalPriceStr;
        couponPrice = couponPriceStr;
        totalCoupon = totalCouponStr;
        tvTotalPrice.setText("\u00a5 " + BigDecimalUtils.multiplyPercent(totalPriceStr, "1") + "");
        tvCoupon.setText("-\u00a5 " + BigDecimalUtils.multiplyPercent(couponPriceStr, "1"));
        tvTotalCoupon.setText("-\u00a5 " + BigDecimalUtils.multiplyPercent(totalCouponStr, "1") + "");
    }

    /**
     * Starts the slide-in animation on the content view just before the popup is shown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Only the close icon dismisses this popup; unlike the other popups, it has no handler for
     * touches outside the panel. It fills the screen, takes focus and has a tinted background.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.pop_car, null);
        ivClose = popView.findViewById(R.id.close);
        tvTitle = popView.findViewById(R.id.tv_title);
        tvTotalPrice = popView.findViewById(R.id.tv_total_price);
        tvCoupon = popView.findViewById(R.id.tv_coupon);
        tvTotalCoupon = popView.findViewById(R.id.tv_total_coupon);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);
    }
}
