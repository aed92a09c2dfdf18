/*
 * Shows a modal notice with a title, a message and one confirm button. The texts and the callback
 * are held from the constructor and bound to the layout in onCreate. Tapping confirm closes the
 * dialog first and then calls the listener, which may be null.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 提示对话框，只有一个确定按钮
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private String title;
    private String content;
    private String confirmText;
    private OnConfirmListener listener;

    public TipDialog(Context context, String title, String content, String confirmText, OnConfirmListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        TextView confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
        // Only the confirm button is offered.
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        // Back presses and outside taps cannot close it, so the confirm button is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, so the dialog is already closing when the listener
        // acts.
        dismiss();
        if (listener != null) {
            listener.confirm();
        }
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
