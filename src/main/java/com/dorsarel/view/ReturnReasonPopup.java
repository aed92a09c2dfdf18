/*
 * Shows a full-screen chooser of five return reasons, each row with a selection icon, plus a
 * confirm button and a close icon. The caller's click listener is attached to all five rows and to
 * the confirm button, so it must tell them apart by view id; the popup never changes icons on its
 * own. A reason code from "1" to "5" marks one icon with xuanzhong and the rest with xuanzhong2,
 * both at construction and through setSelectedReason. A release above the panel or a tap on the
 * close icon dismisses it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 退款原因选择
 */
public class ReturnReasonPopup extends SafePopupWindow {
    private View popView;
    /**
     * Row containers for reasons one to five; each receives the caller's listener.
     */
    private LinearLayout llReasonOne, llReasonTwo, llReasonThree, llReasonFour, llReasonFive;
    /**
     * Selection icons matching those rows, plus the close icon.
     */
    private ImageView ivReasonOne, ivReasonTwo, ivReasonThree, ivReasonFour, ivReasonFive, ivClose;
    private Button btnConfirm;

    /**
     * reason may be null or empty, and then the icons keep their layout defaults; values other
     * than "1" to "5" are ignored in the same way.
     */
    public ReturnReasonPopup(Context context, String reason, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.pop_tuikuan_reason, null);
        llReasonOne = popView.findViewById(R.id.ll_one);
        llReasonTwo = popView.findViewById(R.id.ll_two);
        llReasonThree = popView.findViewById(R.id.ll_three);
        llReasonFour = popView.findViewById(R.id.ll_four);
        llReasonFive = popView.findViewById(R.id.ll_five);
        ivReasonOne = popView.findViewById(R.id.iv_one);
        ivReasonTwo = popView.findViewById(R.id.iv_two);
        ivReasonThree = popView.findViewById(R.id.iv_three);
        ivReasonFour = popView.findViewById(R.id.iv_four);
        ivReasonFive = popView.findViewById(R.id.iv_five);
        ivClose = popView.findViewById(R.id.close);
        btnConfirm = popView.findViewById(R.id.reason_confirm);
        // Same mapping as setSelectedReason; change both together.
        if (!TextUtils.isEmpty(reason)) {
            // Each case sets all five icons, so the previous selection is always cleared; "3"
            // marks only the third row.
            switch (reason) {
                case "1":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "2":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "3":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "4":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "5":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong);
                    break;
            }
        }

        // The close icon is the only control handled inside the popup; every other control goes to
        // the caller's listener.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // One listener serves all five rows and the confirm button. It tells them apart by view
        // id, and moving the mark is left to it through setSelectedReason.
        llReasonOne.setOnClickListener(listener);
        llReasonTwo.setOnClickListener(listener);
        llReasonThree.setOnClickListener(listener);
        llReasonFour.setOnClickListener(listener);
        llReasonFive.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);

        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The slide-in animation is set here at construction rather than when the popup is shown,
        // since this class does not override showAtLocation.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popView.startAnimation(animation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);

        // A release above the top of pop_layout dismisses the popup; every touch on the root view
        // is consumed.
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int height = popView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Repeats the constructor's mapping so the caller can move the mark after a row tap; empty,
     * null or unknown codes leave the icons untouched.
     */
    public void setSelectedReason(String reason) {

        if (!TextUtils.isEmpty(reason)) {
            // "5" marks the fifth icon with xuanzhong and resets the other four to xuanzhong2.
            switch (reason) {
                case "1":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "2":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "3":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "4":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong2);
                    break;
                case "5":
                    ivReasonOne.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonTwo.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonThree.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFour.setImageResource(R.mipmap.xuanzhong2);
                    ivReasonFive.setImageResource(R.mipmap.xuanzhong);
                    break;
            }
        }
    }


}
