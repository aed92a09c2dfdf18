/*
 * Shows a full-screen bottom popup for choosing how an order is paid down: from the
 * commission/recharge balance, from the reward balance, or without the wallet. Row clicks go to a
 * listener supplied by the caller, which then marks the choice through `setPaymentType`. Balances
 * must be set with `setBalances` before `updateDeductions`, because the per-order amounts are
 * capped against those totals. All amounts are whole-number strings parsed with `Long.valueOf`,
 * and confirm reports the capped amounts to the confirm listener without closing the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 选择抵扣方式的弹窗
 */
public class SelectDeductionPopup extends SafePopupWindow {

    private View contentView;
    private TextView titleView;

    private LinearLayout rewardLayout;
    private LinearLayout commissionLayout;
    private LinearLayout unusedWalletLayout;

    /**
     * Selection marks for the three rows; `setPaymentType` switches their images.
     */
    private ImageView rewardCheck, commissionCheck, unusedWalletCheck;

    private TextView rewardLabel, commissionLabel;
    private TextView rewardDeductionText, commissionDeductionText;

    private TextView cancelButton;
    private TextView confirmButton;


    private OnConfirmListener confirmListener;

    // 累计钱包金额
    private String totalCommission = "0";

    // 累计奖励金额
    private String totalReward = "0";

    // 选中的钱包金额
    private String selectedCommission = "0";

    // 选中的奖励金额
    private String selectedReward = "0";

    private String paymentType = "";

    public SelectDeductionPopup(Context context, View.OnClickListener itemsOnClick) {
        super(context);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_dikou, null);

        // 初始化控件
        rewardLayout = contentView.findViewById(R.id.ll_jiangli);
        commissionLayout = contentView.findViewById(R.id.ll_yongjin);
        unusedWalletLayout = contentView.findViewById(R.id.ll_unuse_wallet);
        rewardCheck = contentView.findViewById(R.id.iv_jiangli);
        commissionCheck = contentView.findViewById(R.id.iv_yongjin);
        unusedWalletCheck = contentView.findViewById(R.id.iv_unuse);
        commissionLabel = contentView.findViewById(R.id.tv_yongjin);
        rewardLabel = contentView.findViewById(R.id.tv_jiangli);
        commissionDeductionText = contentView.findViewById(R.id.tv_yongjin_dikou);
        rewardDeductionText = contentView.findViewById(R.id.tv_jiangli_dikou);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeductionPopup.this.dismiss();
            }
        });

        // All three rows share the caller's listener; the popup itself does not track which row
        // was tapped.
        commissionLayout.setOnClickListener(itemsOnClick);
        rewardLayout.setOnClickListener(itemsOnClick);
        unusedWalletLayout.setOnClickListener(itemsOnClick);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // 两项余额都为0时不抵扣
                    if (Long.valueOf(totalCommission) == 0 && Long.valueOf(totalReward) == 0) {
                        confirmListener.onConfirm("0", "0");
                    } else {
                        confirmListener.onConfirm(selectedCommission, selectedReward);
                    }
                }
            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        contentView.startAnimation(animationStart);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);

        // 点击其他地方取消
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are in content-view coordinates, so a release above the top of
                // `pop_layout` counts as a tap outside the panel.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so taps on the dimmed area never reach views behind the
                // popup.
                return true;
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Example: with a commission total of "500" and an order amount of "800", the text shows the
     * 500 figure and `selectedCommission` becomes "500". With an order amount of "300", it becomes
     * "300".
     */
    public void updateDeductions(String commission, String reward) {
        if (Long.valueOf(totalCommission) > 0) {
            // Both strings must be plain integers, or `Long.valueOf` throws
            // `NumberFormatException`.
            if (Long.valueOf(totalCommission) >= Long.valueOf(commission)) {
                commissionDeductionText.setText("本单可抵扣" + BigDecimalUtils.multiplyPercent(commission, "1") + "元");
                selectedCommission = commission;
            } else {
                commissionDeductionText.setText("本单可抵扣" + BigDecimalUtils.multiplyPercent(totalCommission, "1") + "元");
                selectedCommission = totalCommission;
            }
            commissionLayout.setClickable(true);
        } else {
            commissionLayout.setClickable(false);
        }
        if (Long.valueOf(totalReward) > 0) {
            if (Long.valueOf(totalReward) >= Long.valueOf(reward)) {
                // A zero order amount within a positive reward balance still sets the text and
                // `selectedReward` to "0", but makes the row unclickable.
                if (Long.valueOf(reward) > 0) {
                    rewardLayout.setClickable(true);
                } else {
                    rewardLayout.setClickable(false);
                }
                rewardDeductionText.setText("本单可抵扣" + BigDecimalUtils.multiplyPercent(reward, "1") + "元");
                selectedReward = reward;
            } else {
                // When the balance is smaller than the order amount, the row stays clickable and
                // the whole balance is offered.
                rewardLayout.setClickable(true);
                rewardDeductionText.setText("本单可抵扣" + BigDecimalUtils.multiplyPercent(totalReward, "1") + "元");
                selectedReward = totalReward;
            }
        } else {
            rewardLayout.setClickable(false);
        }
    }

    // "1" 选中佣金，"2" 选中奖励金，空表示不使用钱包
    public void setPaymentType(String type) {
        paymentType = type;
        if (!TextUtils.isEmpty(paymentType)) {
            switch (paymentType) {
                // A non-empty type other than "1" or "2" matches no case and leaves all three
                // images as they were.
                case "1":
                    commissionCheck.setImageResource(R.mipmap.xuanzhong);
                    rewardCheck.setImageResource(R.mipmap.xuanzhong2);
                    unusedWalletCheck.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "2":
                    commissionCheck.setImageResource(R.mipmap.xuanzhong2);
                    rewardCheck.setImageResource(R.mipmap.xuanzhong);
                    unusedWalletCheck.setImageResource(R.mipmap.xuanzhong2);
                    break;
            }
        } else {
            // An empty type marks the no-wallet row with `xuanzhong` and the other two with
            // `xuanzhong2`.
            commissionCheck.setImageResource(R.mipmap.xuanzhong2);
            rewardCheck.setImageResource(R.mipmap.xuanzhong2);
            unusedWalletCheck.setImageResource(R.mipmap.xuanzhong);
        }
    }

    /**
     * Updates the labels and the totals together; `updateDeductions` must come after this call so
     * it caps against these values.
     */
    public void setBalances(String commission, String reward) {
        commissionLabel.setText("佣金/充值     ¥" + BigDecimalUtils.multiplyPercent(commission, "1"));
        rewardLabel.setText("奖励金     ¥"    + BigDecimalUtils.multiplyPercent(reward, "1"));
        totalCommission = commission;
        totalReward = reward;
    }

    public interface OnConfirmListener {
        /**
         * Both arguments use the same whole-number strings as `setBalances` and
         * `updateDeductions`, and are "0" when both balances are zero.
         */
        void onConfirm(String commission, String reward);
    }


}
