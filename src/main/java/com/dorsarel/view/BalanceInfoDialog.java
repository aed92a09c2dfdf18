/*
 * Shows a balance notice with wrapped text and one confirm button, which dismisses the dialog and
 * then calls the callback. Content and button text are copied into the views only in onCreate,
 * which runs once when the dialog is first shown. So setContent and setConfirmText must be called
 * before the first show.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 余额信息对话框
 */
public class BalanceInfoDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmListener;

    private TextView titleView;
    private AutoSplitTextView contentView;
    private TextView confirmButton;
    private LinearLayout titleLayout;
    private String title;
    private String content;
    private String confirmText;

    public BalanceInfoDialog(Context context, ConfirmCallback confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        this.confirmListener = confirmListener;
    }

    public BalanceInfoDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public BalanceInfoDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first; with no callback the click only closes the dialog.
        dismiss();
        if (confirmListener != null) {
            confirmListener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_balance_info);
        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        contentView = (AutoSplitTextView) findViewById(R.id.content);
        // This checks for null, not emptiness, so an empty string still makes the content view
        // visible.
        if (content != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        // Outside touches do not dismiss, so the button or the back key closes it.
        setCanceledOnTouchOutside(false);
    }

    public interface ConfirmCallback {
        void confirm();
    }

}
