/*
 * Shows a confirm dialog with an optional title bar, wrapped multi-line text, an optional image
 * loaded from a URL, and one button. Callers set the text, image URL and width through chained
 * setters, then show the dialog. onCreate binds the views once, and onStart copies the stored
 * values into them every time the dialog starts, so setter calls made before a later show are
 * picked up. Tapping the button dismisses the dialog and then calls the confirm callback.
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

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

/**
 * 显示多行内容的对话框，内容自动换行，标题为空时隐藏标题栏
 */
public class ApplyProductDialog extends BaseDialog implements View.OnClickListener {

    private ConfirmCallback confirmListener;

    private TextView titleView;
    private AutoSplitTextView contentView;
    private TextView confirmButton;
    private LinearLayout rootLayout;
    private LinearLayout titleLayout;
    private ImageView codeImage;
    private String title;
    private String content;
    private String confirmText;
    private String imageUrl;
    /**
     * Available width in pixels. onStart subtracts a 40dp margin from it, so it must be set
     * through setWidth before show.
     */
    private int width;

    public ApplyProductDialog(Context context, String title, String content, String confirmText, ConfirmCallback confirmListener) {
        super(context, R.style.setting_paypsw_dialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    public ApplyProductDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ApplyProductDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ApplyProductDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying the listener; with a null listener the click only closes the
        // dialog.
        dismiss();
        if (confirmListener != null) {
            confirmListener.confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_product);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleView = (TextView) findViewById(R.id.title);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        contentView = (AutoSplitTextView) findViewById(R.id.content);
        contentView.setAutoSplitEnabled(true);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // Touches outside the window do not close it, so the button or the back key is the way
        // out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty or null title hides the whole title bar rather than showing an empty one.
            titleLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // With no URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImageSized300(context, imageUrl, codeImage);
        }
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // For example, width 1080 at density 3 gives 1080 - 120 = 960 pixels for the root layout.
        layoutParams.width = width - DensityUtils.dpToPx(context, 40.0F);
        rootLayout.setLayoutParams(layoutParams);
    }

    public ApplyProductDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public interface ConfirmCallback {
        void confirm();
    }

}
