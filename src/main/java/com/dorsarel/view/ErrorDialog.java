/*
 * Single-button message dialog. Its texts come from the constructor or the chaining setters and
 * are copied into views in onStart, so values set before the dialog is shown appear, while changes
 * made during display wait for the next start. Pressing confirm dismisses the dialog and then runs
 * ConfirmCallback. An outside tap, allowed by setCanceledOnTouchOutside, closes it without the
 * callback.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

public class ErrorDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout titleLayout;
    private TextView titleView;
    private AutoSplitTextView contentView;
    private TextView confirmView;
    private ConfirmCallback callback;

    private String titleText;
    private String contentText;
    private String confirmText;

    public ErrorDialog(Context context, String titleText, String contentText, String confirmText, ConfirmCallback callback) {
        super(context, R.style.setting_paypsw_dialog);
        this.titleText = titleText;
        this.contentText = contentText;
        this.confirmText = confirmText;
        this.callback = callback;

    }

    /**
     * Returns this so calls can chain. The value is applied in onStart, not here.
     */
    public ErrorDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ErrorDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        titleLayout = findViewById(R.id.ll_title);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        contentView.setAutoSplitEnabled(true);
        confirmView = findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty or null title hides the whole title row. Empty content or confirm text keeps
        // whatever the layout defines.
        if (!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)){
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(confirmText)){
            confirmView.setText(confirmText);
        }
    }



    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, and the callback is skipped when it is null.
        dismiss();
        if (callback!=null){
            callback.confirm();
        }
    }

    public interface ConfirmCallback{
        void confirm();
    }
}
