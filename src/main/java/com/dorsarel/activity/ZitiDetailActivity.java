/*
 * Shows the details for an order collected in person: the pickup code as text and as a barcode,
 * the pickup time, the order number, the creation time and the payment type. The start method puts
 * these values into the intent under fixed keys. onCreate copies them into fields, and initViews
 * then puts them on screen. This screen sends no request, and its only click handler closes it.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;

public class ZitiDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleLeftImg;
	private TextView titleView;

	private String code;
	private String zitiTime;
	private String orderNo;
	private String createTime;
	private String payType;

	private TextView codeView;
	private ImageView barCodeImg;
	private Button button;

	private TextView zitiTimeView;
	private TextView orderNoView;
	private TextView createTimeView;
	private TextView payTypeView;

	/**
	 * These extra keys must match the keys that onCreate reads.
	 */
	public static void start(Context context, String ordercode, String zitiTime, String orderNo, String create_time, String pay_type) {
		Intent intent = new Intent(context, ZitiDetailActivity.class);
		intent.putExtra("code", ordercode);
		intent.putExtra("ziti_time", zitiTime);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("create_time", create_time);
		intent.putExtra("pay_type", pay_type);
		context.startActivity(intent);
	}


	private void initTitleBar() {
		titleLeftImg = findViewById(R.id.title_left_img);
		titleLeftImg.setOnClickListener(this);

		titleView = findViewById(R.id.title);
		titleView.setText("自提信息");
	}

	private void initViews() {
		codeView = findViewById(R.id.tv_code);
		codeView.setText(code);

		barCodeImg = findViewById(R.id.bar_code);
		// The barcode encodes the code with a "self-" prefix and is drawn 300 by 75 dp, converted
		// to pixels for this screen. If the code extra is missing, Java string concatenation gives
		// the content "self-null".
		Bitmap bmp = BarcodeBitmapUtils.createBarCode(this, "self-" + code, DensityUtils.dp2px(this, 300.0F), DensityUtils.dp2px(this, 75.0F), false);
		barCodeImg.setImageBitmap(bmp);

		zitiTimeView = findViewById(R.id.tv_ziti_time);
		orderNoView = findViewById(R.id.tv_order_num);
		createTimeView = findViewById(R.id.tv_create_time);
		payTypeView = findViewById(R.id.tv_pay_type);

		zitiTimeView.setText(zitiTime);
		orderNoView.setText(orderNo);
		createTimeView.setText(createTime);
		payTypeView.setText(payType);

	}

	/**
	 * All the data comes from the intent, so no request is sent here.
	 */
	@Override
	protected void onResultOk() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ziti);

		code = getIntent().getStringExtra("code");
		zitiTime = getIntent().getStringExtra("ziti_time");
		orderNo = getIntent().getStringExtra("orderNo");
		createTime = getIntent().getStringExtra("create_time");
		payType = getIntent().getStringExtra("pay_type");

		// initViews shows the fields set just above, so they must be read first.
		initTitleBar();
		initViews();
	}

}
