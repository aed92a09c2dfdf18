/*
 * Shows a VIP notice with a title and text, sized to 65% of a width set through setSize.
 * Everything is applied in onCreate, which runs once, so the text and size must be set before the
 * first show. onClick dismisses and then calls the confirm callback.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * VIP对话框
 */
public class VipDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmListener;

    private String title;
    private String content;
    private int extraValue;
    private int width;
    private int height;

    public VipDialog(Context context, String title, String content, ConfirmCallback confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Dismisses first; with a null callback the click only closes the dialog.
        if (confirmListener != null) {
            confirmListener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView contentView = (TextView) findViewById(R.id.content);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // Empty strings keep the layout's default title and text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Example: width 1000 gives (int) 650.0 = 650 pixels, and any fraction is dropped.
        layoutParams.width = (int) (width * 0.65);
        rootLayout.setLayoutParams(layoutParams);
        // Outside touches dismiss the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Height is stored alongside width, but only width feeds the layout in onCreate.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public interface ConfirmCallback {
        void confirm();
    }

}
