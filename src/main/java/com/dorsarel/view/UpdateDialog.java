/*
 * Shows an update notice with a title, scrollable text, a confirm button and an image cancel
 * button that can be hidden. All constructors funnel into the six-argument one. The four-argument
 * form hides cancel, and the three-argument form leaves the title and text null. onCreate binds
 * the views and sizes the body to 70% of the set width once, while onStart refreshes the text and
 * cancel visibility on every start. Confirm only notifies and leaves the dialog open; cancel
 * notifies and then dismisses.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 更新对话框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmListener;
    private CancelCallback cancelListener;
    private boolean hideCancel;

    private TextView titleView;
    private TextView contentView;
    private ImageView cancelButton;
    private String title;
    private String content;

    private RelativeLayout bodyLayout;
    private int width;

    public UpdateDialog(Context context, ConfirmCallback confirmListener, CancelCallback cancelListener) {
        this(context, null, null, confirmListener, cancelListener, false);
    }

    public UpdateDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss, so the dialog stays up until the caller closes it or cancel is
        // pressed.
        switch (v.getId()) {
            case R.id.confirm:
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
            case R.id.cancel:
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                // Here the callback runs before dismiss.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        bodyLayout = (RelativeLayout) findViewById(R.id.rl_body);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        // Lets text longer than the view scroll within it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Outside touches do not close it. When cancel is hidden, the caller's confirm handling or
        // the back key must close it.
        setCanceledOnTouchOutside(false);

        ViewGroup.LayoutParams layoutParams = bodyLayout.getLayoutParams();
        // Width is read only once here, so setWidth must come before the first show; for example,
        // 1001 gives 700.
        layoutParams.width = (int) (width * 0.7);
        bodyLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            // Every plain space is stripped before display, so "a b c" becomes "abc"; other
            // whitespace stays.
            contentView.setText(content.replace(" ",""));
        }
        // Re-evaluated on every start, so setHideCancel called between shows takes effect.
        if (this.hideCancel) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The word beside the button hides and shows with it.
        ((View) cancelButton.getParent()).findViewById(R.id.tv_cancel_label).setVisibility(cancelButton.getVisibility());
    }

    /**
     * For when cancel must not be offered: passes no cancel callback and sets hideCancel to true.
     */
    public UpdateDialog(Context context, String title, String content, ConfirmCallback confirmListener) {
        this(context, title, content, confirmListener, null, true);
    }

    public UpdateDialog(Context context, String title, String content,
                              ConfirmCallback confirmListener,
                              CancelCallback cancelListener,
                              boolean hideCancel) {
        super(context, R.style.setting_paypsw_dialog);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    public UpdateDialog setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public UpdateDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public interface ConfirmCallback {
        void confirm();
    }

    public interface CancelCallback {
        void cancel();
    }

}
