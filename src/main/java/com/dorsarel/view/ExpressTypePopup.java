/*
 * Full-screen bottom popup offering three delivery rows, each with a check mark. The constructor
 * inflates pop_express_type, marks the type passed in, and sends clicks on the rows and the finish
 * button to one caller listener. setSelectedType repeats the same marking, so the mark on an
 * existing instance can be updated before it is shown again. The close button dismisses the popup,
 * and so does a touch released above the content. The bottom_in animation is started on the
 * content view inside the constructor, not when the popup is shown.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * Bottom sheet with three choices marked by zitiCheck for "0", putongCheck for "1" and sfCheck for "2".
 */
public class ExpressTypePopup extends SafePopupWindow {

    private LinearLayout sfLayout;
    private LinearLayout zitiLayout;
    private LinearLayout putongLayout;
    private ImageView closeButton;
    private ImageView zitiCheck;
    private ImageView putongCheck;
    private ImageView sfCheck;
    private Button finishButton;
    private View contentView;

    public ExpressTypePopup(Context context, String type, View.OnClickListener listener){
        super(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView =  inflater.inflate(R.layout.pop_express_type, null);
        zitiLayout = contentView.findViewById(R.id.ll_ziti);
        putongLayout = contentView.findViewById(R.id.ll_putong);
        sfLayout = contentView.findViewById(R.id.ll_sf);
        putongCheck = contentView.findViewById(R.id.iv_ali);
        zitiCheck = contentView.findViewById(R.id.iv_wx);
        sfCheck = contentView.findViewById(R.id.iv_sf);
        closeButton = contentView.findViewById(R.id.close);
        finishButton = contentView.findViewById(R.id.finish_express);
        // An empty or null type skips the switch and leaves every check mark as the layout sets
        // it. Any value other than "0", "1" or "2" hides all three.
        if (!TextUtils.isEmpty(type)){
            switch (type){
                case "0":
                    zitiCheck.setVisibility(View.VISIBLE);
                    putongCheck.setVisibility(View.GONE);
                    sfCheck.setVisibility(View.GONE);
                    break;
                case "1":
                    zitiCheck.setVisibility(View.GONE);
                    putongCheck.setVisibility(View.VISIBLE);
                    sfCheck.setVisibility(View.GONE);
                    break;
                case "2":
                    zitiCheck.setVisibility(View.GONE);
                    putongCheck.setVisibility(View.GONE);
                    sfCheck.setVisibility(View.VISIBLE);
                    break;
                default:
                    zitiCheck.setVisibility(View.GONE);
                    putongCheck.setVisibility(View.GONE);
                    sfCheck.setVisibility(View.GONE);
                    break;
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One listener serves all four views, so the caller tells them apart by view id.
        putongLayout.setOnClickListener(listener);
        sfLayout.setOnClickListener(listener);
        zitiLayout.setOnClickListener(listener);
        finishButton.setOnClickListener(listener);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives key input while it is open.
        setFocusable(true);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        contentView.startAnimation(animation);
        // The translucent full-screen background dims the screen behind the sheet.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        setBackgroundDrawable(dw);
        // Dismiss when the touch is released above the popup content.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is in the coordinates of pop_layout's parent, and getY is in
                // contentView's coordinates. For example, with a top of 800, a release at y 500
                // dismisses and a release at 900 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
    }

    /**
     * Empty or null input returns without changing the marks, whereas an unknown value clears all
     * three.
     */
    public void setSelectedType(String type){
        if (TextUtils.isEmpty(type)){
            return;
        }

        switch (type){
            case "0":
                zitiCheck.setVisibility(View.VISIBLE);
                putongCheck.setVisibility(View.GONE);
                sfCheck.setVisibility(View.GONE);
                break;
            case "1":
                zitiCheck.setVisibility(View.GONE);
                putongCheck.setVisibility(View.VISIBLE);
                sfCheck.setVisibility(View.GONE);
                break;
            case "2":
                zitiCheck.setVisibility(View.GONE);
                putongCheck.setVisibility(View.GONE);
                sfCheck.setVisibility(View.VISIBLE);
                break;
            default:
                zitiCheck.setVisibility(View.GONE);
                putongCheck.setVisibility(View.GONE);
                sfCheck.setVisibility(View.GONE);
                break;
        }
    }
}
