/*
 * Shows a two-button confirm dialog whose body holds a QR code built from its content text.
 * Builder-style setters store text and colour in fields. onCreate inflates the layout, renders the
 * QR code and wires both buttons. onStart copies the stored values into the views each time the
 * dialog is shown. Either button calls the matching listener method first and then dismisses.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;

public class CancelConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout titleBar;
    private CancelConfirmListener listener;
    private ImageView barCodeImage;
    private String content;
    private String confirmText;
    private String cancelText;
    private String confirmColor;
    private String subtitle;
    private TextView contentView;


    /**
     * Uses a fixed cancel prompt as the content. Unlike the three-argument constructor, it also
     * makes the dialog non-cancelable, so the back key cannot close it.
     */
    public CancelConfirmDialog(Context context, CancelConfirmListener listener) {
        this(context, "确定要取消吗?", listener);
        setCancelable(false);
    }

    public CancelConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Expects a string that Color.parseColor accepts, such as "#FF0000"; onStart throws
     * IllegalArgumentException for other formats. Null leaves the layout colour in place.
     */
    public CancelConfirmDialog setConfirmColor(String confirmColor) {
        this.confirmColor = confirmColor;
        return this;
    }

    public CancelConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * This value also sets what the QR code encodes, but onCreate reads it only on first creation.
     * Later calls change the text shown at the next onStart, not the code.
     */
    public CancelConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CancelConfirmDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public void onClick(View view) {
        // For both buttons the listener runs before dismiss; with a null listener the dialog still
        // closes.
        switch (view.getId()) {
            case R.id.confirm:
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }



    public interface CancelConfirmListener {
        void cancel();

        void confirm();
    }

    public CancelConfirmDialog(Context context, String content, CancelConfirmListener listener) {
        super(context, R.style.setting_paypsw_dialog);
        this.content = content;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_store_value_gift_code);

        titleBar = findViewById(R.id.ll_title);
        titleView = findViewById(R.id.title);
        contentView=findViewById(R.id.content);
        barCodeImage=findViewById(R.id.bar_code);

        // Encodes "self-" plus content as a QR code 300 dp square, converted to pixels so the size
        // matches across screen densities.
        Bitmap bar = BarcodeBitmapUtils.createQRCode("self-" + content,  DensityUtils.dpToPx(context, 300.0F),  DensityUtils.dpToPx(context, 300.0F), null,false);
        barCodeImage.setImageBitmap(bar);

        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (confirmColor != null) {
            confirmButton.setTextColor(Color.parseColor(confirmColor));
        }
        // Empty or null values leave the layout's default text in place.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }
}
