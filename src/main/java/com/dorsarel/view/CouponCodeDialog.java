/*
 * Shows a coupon code in a dialog that keeps the screen on, either as a QR image with the launcher
 * icon as its logo or as a barcode rotated by 90 degrees. Callers store the code, its type and
 * optional sizes through setCodeInfo and setSize before the dialog is shown. onCreate looks up the
 * views and builds the rotation matrix, and onAttachedToWindow then renders the stored code.
 * Tapping the root layout dismisses the dialog, and each dismiss notifies the DismissListener
 * given to the constructor when one was supplied.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;

/**
 * 券码对话框，显示二维码或条形码
 */

public class CouponCodeDialog extends BaseDialog implements View.OnClickListener {


    private ImageView qrCodeView;
    private String code;
    private ImageView barCodeView;
    /**
     * Any value except 1 takes the QR branch in renderCode, so the default of 2 shows a QR code.
     */
    private int codeType = 2; // 1表示条形码，其他表示二维码
    private TextView payCodeView;
    private Matrix rotateMatrix;
    private TextView codeTextView;
    private String displayText = "";
    /**
     * Pixel sizes read by renderCode: the barcode is drawn barSize - 40 wide (400 gives 360), and
     * the QR image is qrSize - 80 square (360 gives 280).
     */
    private int barSize = 400;
    private LinearLayout barCodeLayout;
    private int unusedSize;
    private int qrSize = 360;
    private DismissListener dismissListener;
    private String extraInfo;


    public CouponCodeDialog(Context context, DismissListener listener) {
        super(context, R.style.add_dialog);
        this.dismissListener = listener;
    }

    /**
     * Only stores the sizes; they take effect at the next render, so call this before the dialog
     * attaches or follow it with setCode.
     */
    public void setSize(int qrSize, int barSize) {
        this.barSize = barSize;
        this.qrSize = qrSize;
    }

    /**
     * Must run before the window attaches, since onAttachedToWindow renders whatever code and type
     * are stored at that moment.
     */
    public void setCodeInfo(int codeType, String authorizeCode, String extraInfo) {
        this.code = authorizeCode;
        this.codeType = codeType;
        this.extraInfo = extraInfo;
    }

    @Override
    public void dismiss() {
        // The listener runs after the dialog has closed, whether the close came from a caller or
        // from tapping the root layout.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Relies on onCreate having already found the views and built rotateMatrix, which
        // renderCode needs.
        renderCode(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_code_root:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dialog_coupon_code);
        codeTextView = (TextView) findViewById(R.id.tv_code);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        barCodeView = (ImageView) findViewById(R.id.bar_code);
        payCodeView = (TextView) findViewById(R.id.pay_code);
        barCodeLayout = (LinearLayout) findViewById(R.id.bar_code_layout);
        RelativeLayout qrCodeRoot = (RelativeLayout) findViewById(R.id.qr_code_root);
        qrCodeRoot.setOnClickListener(this);
        rotateMatrix = new Matrix();

        // A scale of 1 keeps the size, and the 90-degree turn means a bitmap w wide and h tall is
        // shown h wide and w tall.
        rotateMatrix.postScale(1f, 1f);
        rotateMatrix.postRotate(90f);
    }


    /**
     * Renders the given code straight away without storing it in the code field. The views must
     * already exist, so this is only usable after onCreate.
     */
    public void setCode(String code) {
        renderCode(code);
    }

    /**
     * Shows exactly one of the QR image and the barcode layout. The parameter, not the field, is
     * what gets encoded.
     */
    private void renderCode(String code) {
        if (codeType != 1) {
            barCodeLayout.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.VISIBLE);
            Bitmap logo = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.ic_launcher);
            Bitmap qrCode = BarcodeBitmapUtils
                .createQRCode(code, qrSize - 80, qrSize - 80, logo, true);
            qrCodeView.setImageBitmap(qrCode);
            codeTextView.setText("券码：" + code);
        } else {

            barCodeLayout.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.GONE);

            // Width barSize - 40 and height 166 dp converted to pixels for the screen density.
            // After the rotation the 166 dp side becomes the on-screen width.
            Bitmap bitmap = BarcodeBitmapUtils
                .createBarCode(context, code, barSize - 40, DensityUtils.dp2px(context, 166.0F),
                    false);
            // 条形码旋转90度显示
            Bitmap rotateBitmap = Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    rotateMatrix, true);
            barCodeView.setImageBitmap(rotateBitmap);

        }
    }

    /**
     * Like setCodeInfo, but keeps the third argument in displayText. Nothing is rendered here.
     */
    public void setCodeDetails(int codeType, String authorizeCode, String deadline) {
        this.code = authorizeCode;
        this.codeType = codeType;
        this.displayText = deadline;


    }


    /**
     * Called from dismiss once the dialog has closed.
     */
    public interface DismissListener {

        void dismiss();
    }

}
