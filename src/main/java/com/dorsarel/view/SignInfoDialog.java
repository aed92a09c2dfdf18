/*
 * Shows a check-in rules dialog with a heading, body text and one confirm button. setHeading and
 * setContent store text that onCreate applies once, and empty values leave the layout defaults.
 * The button dismisses the dialog before calling confirm.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * @Description 签到说明弹窗
 */

public class SignInfoDialog extends BaseDialog implements View.OnClickListener{
    private TextView confirmButton;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private SignInfoConfirmListener listener;

    private String title;
    private String hint;
    private String content;
    private AutoSplitTextView autoSplitText;

    public SignInfoDialog(Context context, SignInfoConfirmListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.listener=listener;
    }
    public SignInfoDialog setHint(String hint){
        this.hint=hint;
        return this;
    }
    public SignInfoDialog setContent(String content){
        this.content=content;
        return this;
    }
    public SignInfoDialog setHeading(String title){
        this.title=title;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismiss happens first, so the listener runs while the dialog is closing; a null listener
        // just closes it.
        dismiss();
        if (listener!=null){
            listener.confirm();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_info);

        titleView = findViewById(R.id.title);
        contentView=findViewById(R.id.tv_content);
        // Setter values are read only here, so changes after the first show do not reach the
        // views.
        if (!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public interface SignInfoConfirmListener {
        void confirm();
    }
}
