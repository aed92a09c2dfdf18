/*
 * Full-screen bottom popup for choosing between two payment rows, with a finish button: "0" marks
 * wxCheck and "1" marks aliCheck. The constructor inflates pop_pay_type, sets the initial mark,
 * and routes both rows and the finish button to one caller listener, which tells them apart by
 * view id. setButtonColor swaps in a tinted copy of red_btn_normal and keeps it in
 * buttonBackground. The dismiss listener later resets that drawable to rgb_51A7FF.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class PayTypePopup extends SafePopupWindow {

    private LinearLayout wxLayout;
    private LinearLayout aliLayout;
    private ImageView closeButton;
    private ImageView wxCheck;
    private ImageView aliCheck;
    private Button finishButton;
    private View contentView;
    /**
     * Null until setButtonColor runs, which is why the dismiss listener checks it before resetting
     * the color.
     */
    private GradientDrawable buttonBackground;

    public PayTypePopup(Context context, String type, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_pay_type, null);
        wxLayout = contentView.findViewById(R.id.ll_wx);
        aliLayout = contentView.findViewById(R.id.ll_ali);
        aliCheck = contentView.findViewById(R.id.iv_ali);
        wxCheck = contentView.findViewById(R.id.iv_wx);
        closeButton = contentView.findViewById(R.id.close);
        finishButton = contentView.findViewById(R.id.finish);
        // An empty or null type leaves both marks as the layout sets them, and an unknown type
        // hides both.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    wxCheck.setVisibility(View.VISIBLE);
                    aliCheck.setVisibility(View.GONE);
                    break;
                case "1":
                    wxCheck.setVisibility(View.GONE);
                    aliCheck.setVisibility(View.VISIBLE);
                    break;
                default:
                    wxCheck.setVisibility(View.GONE);
                    aliCheck.setVisibility(View.GONE);
                    break;
            }
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        aliLayout.setOnClickListener(listener);
        wxLayout.setOnClickListener(listener);
        finishButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        // The entry animation starts here during construction, not in a show override.
        contentView.startAnimation(animation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        setBackgroundDrawable(dw);

        // Restore the button's default color when the popup closes.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (buttonBackground!=null){
                    buttonBackground.setColor(context.getResources().getColor(R.color.rgb_51A7FF));
                }
            }
        });

    }

    /**
     * Applies the same marking as the constructor but returns early on empty input, so the current
     * mark stays.
     */
    public void setSelectedType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "0":
                wxCheck.setVisibility(View.VISIBLE);
                aliCheck.setVisibility(View.GONE);
                break;
            case "1":
                wxCheck.setVisibility(View.GONE);
                aliCheck.setVisibility(View.VISIBLE);
                break;
            default:
                wxCheck.setVisibility(View.GONE);
                aliCheck.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces the finish button background with a resource. buttonBackground is left as it was.
     */
    public void setButtonBackgroundRes(int resId){
        finishButton.setBackgroundResource(resId);
    }

    public void setButtonColor(String color){
        // mutate gives this drawable its own state, so setColor does not recolor other views that
        // share red_btn_normal. The cast requires that resource to be a GradientDrawable.
        buttonBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.red_btn_normal).mutate();
        // Color.parseColor accepts forms such as "#FF5722" and throws IllegalArgumentException on
        // a string it cannot parse.
        buttonBackground.setColor(Color.parseColor(color));
        finishButton.setBackground(buttonBackground);
    }
}
