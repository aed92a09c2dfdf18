/*
 * Confirmation dialog with fixed 确定 and 取消 buttons that both report to one ConfirmListener. The
 * body comes from the constructor or any of the content setters. As with the title, the body is
 * copied into the views by applyTexts only after onCreate has created them, and onStart applies it
 * again on every show.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 确认对话框，确定和取消都回调同一个监听
 */
public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    private String title;
    private String content;
    /**
     * A null listener leaves both buttons doing nothing but closing the dialog.
     */
    private ConfirmListener listener;

    /**
     * Without a content the dialog asks "确定要取消吗?"; setMessage/setContent replace it.
     */
    public ConfirmDialog2(Context context, ConfirmListener listener) {
        this(context, "确定要取消吗?", listener);
    }

    public ConfirmDialog2(Context context, String content, ConfirmListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.content = content;
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        applyTexts();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Returns this so calls can be chained after construction, e.g. new ConfirmDialog2(ctx,
     * l).setMessage(text).show().
     */
    public ConfirmDialog2 setMessage(String message) {
        this.content = message;
        applyTexts();
        return this;
    }

    public ConfirmDialog2 setContent(String content) {
        return setMessage(content);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Button texts are set once here and have no setters.
        confirmButton.setText("确定");
        cancelButton.setText("取消");
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        // The views are null until onCreate; the stored strings are applied on start.
        if (titleView == null) {
            return;
        }
        // An empty or null title shows 提示; a null body shows nothing.
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        contentView.setText(content == null ? "" : content);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before calling back, so the listener may open another dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.confirm:
                if (listener != null) {
                    listener.confirm();
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }
}
