/*
 * A full-screen popup window with a title, a confirm button and a cancel button, whose content
 * slides up from the bottom when shown. Both constructors build the view through initView, and the
 * second also overrides the cancel label. Confirm clicks go straight to the caller's listener, so
 * the popup closes on confirm only if that listener dismisses it. Cancel, and any touch released
 * above the content panel, dismiss it.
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
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

/**
 * 弹窗
 */
public class IosStylePopup extends SafePopupWindow {
    private Context popupContext;
    private View contentView;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private String confirmText;

    public IosStylePopup(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.popupContext = context;
        // Passes an empty title, so the layout's title text stays, and a fixed confirm label.
        initView(context, "", "呼叫100 0000 0000", confirmListener);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation starts on the content view before the window is shown, so it plays as the
        // popup appears.
        Animation animation = AnimationUtils.loadAnimation(this.popupContext, R.anim.bottom_in);
        this.contentView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setConfirmText(String confirm) {
        this.confirmText = confirm;
        // Works at any time after construction, because initView has already looked up the button.
        this.confirmButton.setText(this.confirmText);
    }

    public IosStylePopup(Context context, String title, String confirm, String cancel, View.OnClickListener confirmListener) {
        super(context);
        this.popupContext = context;
        initView(context, title, confirm, confirmListener);
        // An empty or null cancel text keeps the layout's label.
        if (!TextUtils.isEmpty(cancel)) {
            this.cancelButton.setText(cancel);
        }
    }

    private void initView(Context context, String title, String confirm, View.OnClickListener confirmListener) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.pop_ios_style, null);
        this.confirmButton = (Button) this.contentView.findViewById(R.id.popup_confirm);
        this.cancelButton = (Button) this.contentView.findViewById(R.id.popup_cancel);
        this.titleView = (TextView) this.contentView.findViewById(R.id.popup_title);
        if (!TextUtils.isEmpty(confirm)) {
            this.confirmButton.setText(confirm);
        }
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.confirmButton.setOnClickListener(confirmListener);
        this.setContentView(this.contentView);
        // Filling the screen lets the tinted background cover everything behind the panel, and
        // lets the touch listener see taps above it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);
        // 点击弹出内容上方区域时关闭
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the panel's offset inside the content view, and a release above it
                // counts as a tap outside. Example: with the panel top at 900, lifting the finger
                // at y 400 dismisses; lifting at y 1000 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes these touches whether or not they dismiss.
                return true;
            }
        });
    }


}
