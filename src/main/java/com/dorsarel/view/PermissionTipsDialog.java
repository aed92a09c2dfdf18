/*
 * Shows a prompt with a title, text, a confirm button and a cancel button. Views are bound once in
 * onCreate. onStart copies the stored title, text and confirm label into them on every start, so
 * chained setters called before a later show take effect. A click dismisses the dialog and then
 * calls the confirm or cancel callback, depending on which button was pressed.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 提示窗口
 */
public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Both callbacks may be null; each is checked before use in onClick.
     */
    private ConfirmCallback confirmListener;
    private CancelCallback cancelListener;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private String title;
    private String content;
    private String confirmText;
    private Context dialogContext;

    public PermissionTipsDialog(Context context, String confirmText, ConfirmCallback confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        dialogContext = context;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    /**
     * Optional; without it the cancel button only dismisses.
     */
    public void setCancelListener(CancelCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public PermissionTipsDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PermissionTipsDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first. The switch then picks the callback by view id, and a missing
        // callback is skipped.
        dismiss();
        switch (v.getId()) {
            case R.id.confirm:
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touches outside are ignored. A back-key cancel closes the dialog without going through
        // onClick, so neither callback runs.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Empty values leave the layout's default texts in place rather than clearing them.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    public PermissionTipsDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public interface ConfirmCallback {
        void confirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

}
