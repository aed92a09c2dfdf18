/*
 * A full-screen dialog that shows a payment code either as a QR image or as a barcode turned 90
 * degrees, and keeps the screen on while visible. Callers set the code text and type through
 * setCodeInfo, and optionally the size through setSize, before showing. onCreate finds the views
 * and builds the rotation matrix, then onAttachedToWindow draws the code. showCode redraws with
 * new text but needs the views from onCreate. Tapping the root layout dismisses the dialog and
 * then notifies the DismissListener.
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

public class QrCodeDialog extends BaseDialog implements View.OnClickListener {
	private String payText;
	/**
	 * Type 1 selects the barcode; any other value, including this default, selects the QR code.
	 */
	private int	   type	= 2;
	private String payCode;
	private int	   width	= 400;
	private int	   height	= 360;

	private ImageView           imageView;
	private ImageView           barImageView;
	private TextView            textView;
	private LinearLayout        barCodeLayout;
	private Matrix              matrix;
	private DismissListener     dismissListener;
	private int                 mode;
	private Context	            mContext;

	public QrCodeDialog(Context context, DismissListener dismissListener){
		super(context, R.style.add_dialog);
		this.mContext = context;
		this.dismissListener = dismissListener;
	}

	private void renderCode(String data){
		if(type != 1){
			barCodeLayout.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// The QR code is square with side height minus 40, so the default height of 360 gives
			// 320 pixels; the launcher icon bitmap is also passed in.
			Bitmap bit = BarcodeBitmapUtils.createQRCode(data, height - 40, height - 40, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher),
					true);
			imageView.setImageBitmap(bit);
		}else{
			barCodeLayout.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// The barcode is width minus 40 wide and 166 dp high, then redrawn through the matrix
			// so it runs vertically.
			Bitmap bitMap = BarcodeBitmapUtils.createBarCode(mContext, data, width - 40, DensityUtils.dip2px(mContext, 166.0F), false);
			Bitmap rotatedBarCode = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
			barImageView.setImageBitmap(rotatedBarCode);
		}
	}

	/**
	 * Height comes first, then width; the new values take effect at the next render.
	 */
	public void setSize(int height, int width){
		this.height = height;
		this.width = width;
	}

	@Override
	public void dismiss(){
		super.dismiss();
		if(dismissListener != null){
			dismissListener.dismiss();
		}
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		renderCode(payText);
	}

	@Override
	public void onClick(View v){
		if(v.getId() == R.id.qr_code_root){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.dialog_full_qrcode);
		imageView = (ImageView)findViewById(R.id.qr_code);
		barImageView = (ImageView)findViewById(R.id.bar_code);
		textView = (TextView)findViewById(R.id.pay_code);
		barCodeLayout = (LinearLayout)findViewById(R.id.bar_code_layout);
		((RelativeLayout)findViewById(R.id.qr_code_root)).setOnClickListener(this);
		matrix = new Matrix();
		matrix.postScale(1, 1);
		matrix.postRotate(90);
	}

	public void showCode(String data){
		renderCode(data);
	}

	public void setCodeInfo(int type, String code, String payCode){
		this.payText = code;
		this.type = type;
		this.payCode = payCode;
	}

	public void setCodeInfo(int type, String code){
		this.payText = code;
		this.type = type;
	}

	public interface DismissListener {
		public void dismiss();
	}
}
