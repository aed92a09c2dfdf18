/*
 * Shows a modal message dialog with a title, body text and one confirm button. Constructors and
 * chained setters only store strings, onCreate binds the views from the layout, and onStart copies
 * the stored strings into them. Pressing confirm closes the dialog and then calls the optional
 * listener.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;

public class InfoDialog extends BaseDialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void confirm();
    }

    private OnConfirmListener confirmListener;

    private AutoSplitTextView contentView;
    private TextView titleView;
    private TextView confirmView;
    private String content;
    private String title;
    private String confirmText;

    private Context context;

    /**
     * The shorter constructors all delegate here, passing null for anything they omit. A null or
     * empty string later leaves the layout's own text in place.
     */
    public InfoDialog(Context context, String title, String content, String confirmText, OnConfirmListener confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    public InfoDialog(Context context, String title, String content, String confirmText) {
        this(context, title, content, confirmText, null);
    }

    public InfoDialog(Context context, String title, String content) {
        this(context, title, content, null, null);
    }

    public InfoDialog(Context context, String title) {
        this(context, title, null, null, null);
    }

    public InfoDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public InfoDialog setContentText(String text) {
        content = text;
        return this;
    }

    public InfoDialog setTitleText(String text) {
        title = text;
        return this;
    }

    public InfoDialog setExtraText(String text) {
        extraText = text;
        return this;
    }

    private String extraText;

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs after the dialog has started closing.
        dismiss();
        if (confirmListener != null) {
            confirmListener.confirm();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_detail);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (AutoSplitTextView) findViewById(R.id.content);
        contentView.setAutoSplitEnabled(true);
        confirmView = (TextView) findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        // With the confirm button as the only click target wired up above, touches outside the
        // dialog no longer close it.
        setCanceledOnTouchOutside(false);
    }

    protected void onStart() {
        super.onStart();
        // This runs on every start, so setter calls made before show() are applied here. Null or
        // empty values keep whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (alignLeft) {
            contentView.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    private boolean alignLeft;

    /**
     * This is a one-way flag that is never cleared, and it only takes effect at the next onStart.
     */
    public InfoDialog alignLeft() {
        alignLeft = true;
        return this;
    }

}
