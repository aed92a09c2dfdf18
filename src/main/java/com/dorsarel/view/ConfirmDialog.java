/*
 * Two-button confirmation dialog whose title, body and button texts may be set at any time.
 * Setters store the strings, and applyTexts copies them into the views only once onCreate has
 * found those views, so texts set before the first show appear when onStart runs. A button tap
 * dismisses first, then calls the matching single-purpose listener followed by the combined
 * Listener; either listener may be absent.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 确认对话框：标题、内容、取消和确定两个按钮
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * The stored strings outlive the views and are the source for applyTexts; an empty title or
     * button text falls back to a default.
     */
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.setting_paypsw_dialog);
    }

    public ConfirmDialog(Context context, Listener listener) {
        this(context);
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        applyTexts();
    }

    /**
     * setContent, setMessage and setContentText all set the same body text.
     */
    public void setContent(String content) {
        this.content = content;
        applyTexts();
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public void setContentText(String text) {
        setContent(text);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        applyTexts();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        applyTexts();
    }

    /**
     * setConfirmListener and setOnConfirmListener write the same field, so the later call wins.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Both cancel setters write cancelListener, so the later call wins.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids looked up below; the cancel button is the
        // tv_cancel view.
        setContentView(R.layout.dialog_permission_tips);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Texts set between two shows are applied again on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        // Before onCreate the views are still null; the stored values wait for onStart.
        if (titleView == null) {
            return;
        }
        // TextUtils.isEmpty treats null and an empty string alike, so setConfirmText with an empty
        // string still shows 确定; the body maps only null to an empty text.
        titleView.setText(TextUtils.isEmpty(title) ? "提示" : title);
        contentView.setText(content == null ? "" : content);
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
    }

    /**
     * The dialog is dismissed before the callback runs, so a callback may show another dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        // Any other id does nothing beyond the dismiss above.
        switch (v.getId()) {
            case R.id.confirm:
                if (confirmListener != null) {
                    // On confirm both callbacks can fire, the specific one first.
                    confirmListener.onConfirm();
                }
                if (listener != null) {
                    listener.confirm();
                }
                break;
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                if (listener != null) {
                    listener.cancel();
                }
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Both buttons in one listener, given to the constructor.
     */
    public interface Listener {
        void cancel();

        void confirm();
    }
}
