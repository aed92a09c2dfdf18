/*
 * Shows a question dialog with a title, text, a confirm button and a cancel button, sized to 70%
 * of a width the caller passes. The width is applied once in onCreate, while the title and text
 * are copied in onStart on every start. So the width must be set before the first show, and text
 * changes before any later show. Button clicks dismiss the dialog and then call the matching click
 * listener.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 询问框
 */
public class ReadCardBuyDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmCallback;
    private CancelClickListener cancelListener;
    private ConfirmClickListener confirmClickListener;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private String title;
    private String content;
    private Context dialogContext;
    private LinearLayout rootLayout;
    /**
     * Reference width in pixels, set only through setContentAndWidth; it stays 0 until then.
     */
    private int width;

    public ReadCardBuyDialog(Context context) {
        super(context, R.style.setting_paypsw_dialog);
        dialogContext = context;
    }

    public void setCancelListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id after dismissal. Confirm goes to ConfirmClickListener, and a null
        // listener is skipped.
        dismiss();
        switch (v.getId()) {
            case R.id.confirm:
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirm();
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
        setContentView(R.layout.dialog_read_card_buy);
        rootLayout = (LinearLayout) findViewById(R.id.ll_body);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Outside touches cancel the dialog. That path bypasses onClick, so neither listener is
        // called.
        setCanceledOnTouchOutside(true);

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Example: width 1001 gives (int) 700.7 = 700 pixels, because the fraction is truncated.
        layoutParams.width = (int) (width * 0.7);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty title or text keeps the layout's defaults.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public ReadCardBuyDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * Chainable. The width part must come before the first show; the text part only before the
     * show it should appear in.
     */
    public ReadCardBuyDialog setContentAndWidth(String content, int width) {
        this.content = content;
        this.width = width;
        return this;
    }

    public interface ConfirmCallback {
        void confirm();
    }

    public interface CancelClickListener {
        void onCancel();
    }


    public interface ConfirmClickListener {
        void onConfirm();
    }
}
