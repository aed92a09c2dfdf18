/*
 * Shows the delivery tracking for one order: a header with the product image and name, the
 * tracking number, and a list of tracking steps fetched from the server. A caller uses one of the
 * two start methods, which put the carrier code, the tracking number and either a JSON order
 * snapshot or a serialized product into the intent. onCreate reads those extras first, then builds
 * the title bar and views, then calls onResultOk to send the logistics request. WuliuCallback
 * turns the reply into a WuliuDetailBean and passes its steps to the LogisticsAdapter.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.adapter.LogisticsAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.WuliuBean;
import com.dorsarel.bean.WuliuDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.util.ImageLoader;

import java.io.Serializable;

public class WuliuDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleLeftImg;
	private TextView titleView;

	private ListView listView;
	private LogisticsAdapter adapter;

	private ImageView bookImg;
	private TextView nameView;
	private TextView expNoView;

	/**
	 * Parsed from the "product" JSON extra; stays null when that extra is empty or absent.
	 */
	private OrderListSnapshotBean orderSnapshot;

	/**
	 * Read from the "productBean" extra; when both this and orderSnapshot are set, initViews
	 * applies this one last, so its image and name win.
	 */
	private ProductBean product;

	private void initTitleBar() {
		titleLeftImg = findViewById(R.id.title_left_img);
		titleLeftImg.setOnClickListener(this);

		titleView = findViewById(R.id.title);
		titleView.setText("物流详情");
	}

	private void initViews() {
		listView = findViewById(R.id.lv_info);
		adapter = new LogisticsAdapter(this);
		listView.setAdapter(adapter);

		bookImg = findViewById(R.id.iv_book);
		nameView = findViewById(R.id.tv_name);
		expNoView = findViewById(R.id.tv_exp_no);

		// The tracking number line is hidden when the "expNo" extra is missing or empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("expNo"))) {
			expNoView.setVisibility(View.VISIBLE);
			expNoView.setText("快递单号：" + getIntent().getStringExtra("expNo"));
		} else {
			expNoView.setVisibility(View.GONE);
		}

		if (orderSnapshot != null) {
			ImageLoader.loadResized300(activity, orderSnapshot.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, bookImg);
			nameView.setText(orderSnapshot.getName());
		}

		if (product != null) {
			ImageLoader.loadResized300(activity, product.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, bookImg);
			nameView.setText(product.getName());
		}

	}

	@Override
	protected void onResultOk() {
		// Sends the "expCode" and "expNo" extras as given; getStringExtra returns null for a
		// missing key, and that null is passed on.
		ApiRequests.getLogistics(this, getIntent().getStringExtra("expCode"), getIntent().getStringExtra("expNo"), new WuliuCallback());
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
		setContentView(R.layout.activity_wuliu_detail);

		// The JSON is parsed into the snapshot as it is.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("product"))) {
			orderSnapshot = JsonUtils.fromJson(getIntent().getStringExtra("product"), OrderListSnapshotBean.class);
		}

		if (getIntent().getSerializableExtra("productBean") != null) {
			product = (ProductBean) getIntent().getSerializableExtra("productBean");
		}

		// initViews reads orderSnapshot and product, so the extras must be parsed before this
		// call.
		initTitleBar();
		initViews();
		onResultOk();
	}

	class WuliuCallback implements ApiCallback<WuliuBean> {

		@Override
		public void onSuccess(WuliuBean pojo) {
			// Only a reply whose data has a non-empty express value is handled; otherwise the list
			// is left unchanged.
			if (pojo.getData() != null && !TextUtils.isEmpty(pojo.getData().getExpress())) {
				// The reply is serialized back to JSON and every backslash is removed, which
				// unescapes the quotes inside the embedded express string; for example
				// "express":"[{\"k\":\"v\"}]" becomes "express":"[{"k":"v"}]".
				String jsonStr = JsonUtils.toJson(pojo).replace("\\", "");
				// Without any "[" in the text the adapter is not updated.
				if (jsonStr.contains("[")) {
					// unwrap the express list that arrives as a quoted JSON string
					jsonStr = jsonStr.replace("\"[", "[").replace("]\"", "]");
					Logger.debug("========wuliu=====", jsonStr);
					WuliuDetailBean detail = JsonUtils.fromJson(jsonStr, WuliuDetailBean.class);
					// Parsing the rewritten text as WuliuDetailBean yields the express steps as a
					// list for the adapter.
					adapter.setExpressSteps(detail.getData().getExpress());
				}
			}
		}

		/**
		 * Failure and kick-out do nothing, so the list keeps whatever it showed before.
		 */
		@Override
		public void onFailure(WuliuBean pojo) {

		}

		@Override
		public void onKickOut() {
		}
	}


	/**
	 * Passes the order snapshot as a JSON string, which onCreate parses into
	 * OrderListSnapshotBean.
	 */
	public static void start(Context context, String expCode, String expNo, String product) {
		Intent intent = new Intent(context, WuliuDetailActivity.class);
		intent.putExtra("expCode", expCode);
		intent.putExtra("expNo", expNo);
		intent.putExtra("product", product);
		context.startActivity(intent);
	}

	/**
	 * onCreate casts the "productBean" extra to ProductBean, so the bean passed here must be one.
	 */
	public static void start(Context context, String expCode, String expNo, Serializable bean) {
		Intent intent = new Intent(context, WuliuDetailActivity.class);
		intent.putExtra("expCode", expCode);
		intent.putExtra("expNo", expNo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("productBean", bean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}


}
