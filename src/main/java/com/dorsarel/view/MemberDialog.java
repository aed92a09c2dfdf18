/*
 * Shows a member promotion dialog with a top image, a title, content and one button. Constructor
 * arguments are stored and applied in onCreate. setSize must be called before the first show
 * because the width is read only there. The close icon and the button both dismiss the dialog and
 * then call confirm.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * @Description 会员弹窗
 */

public class MemberDialog extends BaseDialog implements View.OnClickListener {
    private MemberConfirmListener listener;
    private String buttonText;
    private int iconRes;
    private String titleText;
    private String contentText;
    private int width;
    private int height;

    public MemberDialog(Context context, int iconRes, String titleText, String contentText, String buttonText, MemberConfirmListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.iconRes = iconRes;
        this.titleText = titleText;
        this.contentText = contentText;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    /**
     * The width sets both the image width and the root width. If this is never called, the width
     * stays 0 and both get zero width.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before notifying, so the listener runs while the dialog is closing. The close
        // icon and the confirm button both land here.
        dismiss();
        if (listener != null) {
            listener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_member);

        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        TextView confirmButton = findViewById(R.id.confirm);
        ImageView ivTop = findViewById(R.id.iv_top);
        ImageView ivClose = findViewById(R.id.close);
        ivClose.setOnClickListener(this);
        LinearLayout rootLayout = findViewById(R.id.rl_root);

        confirmButton.setOnClickListener(this);
        // Empty or null values leave the layout defaults.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        // Zero or negative ids keep the layout's own image.
        if (iconRes > 0) {
            ivTop.setImageResource(iconRes);
        }
        ViewGroup.LayoutParams ivParams = ivTop.getLayoutParams();
        ivParams.width = width;
        // Keeps a 1.56 to 1 image ratio: a width of 780 gives a height of 500.
        ivParams.height = (int) (width / 1.56);
        ivTop.setLayoutParams(ivParams);

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = width;
        rootLayout.setLayoutParams(layoutParams);

        setCanceledOnTouchOutside(false);
    }

    public interface MemberConfirmListener {
        void confirm();
    }
}
