/*
 * Builds a full-screen popup for choosing between two payment options, marked by the wx and ali
 * icons. The caller's click listener receives clicks on both option rows and on the finish button,
 * so it has to tell them apart by the clicked view; the close button only dismisses. selectPayment
 * updates the icons after construction with the same mapping the constructor applies. A tap
 * released above the pop_layout view also dismisses the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 支付
 */

public class PaymentPopup extends SafePopupWindow {

    private View rootView;
    private LinearLayout wxLayout;
    private LinearLayout aliLayout;
    private ImageView aliIcon;
    private ImageView wxIcon;
    private ImageView closeButton;
    private Button finishButton;


    /**
     * The paymentType argument sets the initial icons, exactly as selectPayment would.
     */
    public PaymentPopup(Context context, String paymentType, View.OnClickListener clickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pop_good_status, null);

        wxLayout = rootView.findViewById(R.id.ll_wx);
        aliLayout = rootView.findViewById(R.id.ll_ali);
        aliIcon = rootView.findViewById(R.id.iv_ali);
        wxIcon = rootView.findViewById(R.id.iv_wx);
        closeButton = rootView.findViewById(R.id.close);
        finishButton = rootView.findViewById(R.id.finish);

        // A null or empty type leaves both icons as the layout defines them.
        if (!TextUtils.isEmpty(paymentType)) {
            switch (paymentType) {
                case "1":
                    // With "1" the wx icon gets xuanzhong and the ali icon gets xuanzhong2; "2"
                    // swaps them.
                    wxIcon.setImageResource(R.mipmap.xuanzhong);
                    aliIcon.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "2":
                    wxIcon.setImageResource(R.mipmap.xuanzhong2);
                    aliIcon.setImageResource(R.mipmap.xuanzhong);
                    break;
                default:
                    // Any other non-empty value gives both icons xuanzhong2.
                    wxIcon.setImageResource(R.mipmap.xuanzhong2);
                    aliIcon.setImageResource(R.mipmap.xuanzhong2);
                    break;
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // The popup keeps no selection state; the caller's listener decides what a click means and
        // can call selectPayment to show it.
        aliLayout.setOnClickListener(clickListener);
        wxLayout.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        // The animation starts here in the constructor, not when the popup is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        rootView.startAnimation(animation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is read on every touch, so it follows the current layout.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release above that top dismisses the popup. For example, with a top of
                    // 800, releasing at y 300 dismisses it, but releasing at 900 does not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including those inside the
                // panel area.
                return true;
            }
        });
    }

    /**
     * Same mapping as in the constructor; a null or empty type changes nothing.
     */
    public void selectPayment(String paymentType) {
        if (!TextUtils.isEmpty(paymentType)) {
            switch (paymentType) {
                case "1":
                    wxIcon.setImageResource(R.mipmap.xuanzhong);
                    aliIcon.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "2":
                    wxIcon.setImageResource(R.mipmap.xuanzhong2);
                    aliIcon.setImageResource(R.mipmap.xuanzhong);
                    break;
                default:
                    wxIcon.setImageResource(R.mipmap.xuanzhong2);
                    aliIcon.setImageResource(R.mipmap.xuanzhong2);
                    break;
            }
        }
    }
}
