/*
 * Shows one borrow order, loaded by order id, and lets the user pay, cancel, return books, settle
 * penalties, or open the pick-up code and tracking screens. Each reload goes through onResultOk,
 * which requests the order detail. OrderDetailCallback stores the response in orderDetail and
 * rebuilds the visibility and text of the sections from the status string, pick-up way and pay
 * way. onClick then reads orderDetail, storeBean and the labels already on screen to choose which
 * request to send, so most actions depend on a render having run first. Payment results come back
 * as numbered messages on payHandler, and successful actions reload the order.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DateTimeUtil;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.adapter.OrderConfirmProductAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardOrderDetailBean;
import com.dorsarel.bean.ReadCardPayInfoBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.CountTimerView;
import com.dorsarel.view.PayTypePopup;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Listens to its own clicks and to those of the pay-type popup, so every tap on this screen passes
 * through onClick.
 */
public class ReadCardOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleLeftImg;
	private TextView titleView;
	private TextView rightView;
	private ScrollView scrollView;
	private LinearLayout rootLayout;
	private LinearLayout wuliuLayout;
	private LinearLayout orderStatusLayout;
	private View line1;
	private LinearLayout addressLayout;

	private LinearLayout codeLayout;
	private LinearLayout codeLayout2;
	private TextView codeView;
	private TextView codeView2;
	private LinearLayout messageLayout;
	private TextView wuliuInfoView;
	private TextView wuliuTimeView;
	private ImageView wuliuRightIcon;
	private TextView receiverNameView;
	private TextView phoneView;
	private TextView addressView;
	private ImageView nextIcon;
	private LinearLayout payDamagesLayout;
	private TextView payDamagesView;
	private TextView deductDamagesView;

	private LinearLayout payLayout;
	private TextView messageView;
	private TextView totalPriceView;
	private TextView freightView;
	private TextView payPriceView;
	private TextView payPriceView2;
	private TextView orderNumView;
	private TextView readTimeView;
	private TextView createTimeView;
	private TextView shopNameView;
	private LinearLayout payTypeLayout;
	private TextView payTypeView;
	private TextView statusView;
	private TextView status2View;
	private TextView weiyueView;
	private LinearLayout countTimerLayout;
	private CountTimerView countTimerView;
	private ListView goodsListView;
	private OrderConfirmProductAdapter goodsAdapter;
	private LinearLayout bottomLayout;
	private Button bottomButton;
	private TextView cancelOrderView;
	private TextView payView;
	private TextView expressView;
	private LinearLayout zitiInfoLayout;
	private View messageLine;
	private LinearLayout selfTimeLayout;
	private TextView zitiTimeView;
	private View payTypeLine;

	/**
	 * Last successful detail response. It is null until the first OrderDetailCallback.onSuccess,
	 * and each reload replaces it before the views are rebuilt.
	 */
	private ReadCardOrderDetailBean orderDetail;
	private ConfirmDialog2 cancelOrderDialog;
	private ConfirmDialog2 spareDialog;
	private ConfirmDialog2 cancelBorrowDialog;
	private String defaultPayWay = "1";
	/**
	 * Pay way chosen in the popup: "0" requests the "wx" pay info and "1" requests "ali". It
	 * starts at "0", the same value the popup is constructed with.
	 */
	private String selectedPayWay = "0";
	/**
	 * Built once in initViews with this activity as listener. The ll_ali, ll_wx and finish cases
	 * in onClick act on it.
	 */
	private PayTypePopup payTypePopup;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the "storeBean" extra and may be null. When it is null, the return button never
	 * appears, tracking taps do nothing, and the tracking row shows return-shipment details
	 * instead of delivery tracking.
	 */
	private StoreBean storeBean;
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id. Several cases re-check orderDetail and its data because a tap can
		// arrive before the first render finishes.
		switch (v.getId()) {
			case R.id.title_left_img:
				this.finish();
				break;
			// Pays the penalty through a third-party provider. A logged-in user gets the popup
			// anchored at the bottom of rootLayout, with its highlight synced to selectedPayWay so
			// the previous choice shows. Anyone else is sent to login.
			case R.id.tv_pay_diamages:

				if (UserManager.getInstance(activity).isLogined()) {
					payTypePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					payTypePopup.setSelectedType(selectedPayWay);
				} else {
					LoginManager.getInstance(this).goToLogin();
				}

				break;
			// Settles the penalty from the deposit. "nul" is the same pay-way value the render
			// labels 押金支付, deposit payment.
			case R.id.tv_kou_dianages:

				if (orderDetail != null && orderDetail.getData() != null) {
					// On success DamagesCallback shows a toast and reloads. Failure and kick-out
					// are ignored, and no loading dialog is involved.
					CardRequestManager.updateLogType(activity, orderDetail.getData().getLogId(), "nul", new DamagesCallback());
				}

				break;
			// Opens the penalty details for this order's log id. This header link is only made
			// visible by the render.
			case R.id.tv_right:

				ReadCardDamagesDetailActivity.start(activity, orderDetail.getData().getLogId());

				break;
			// The button's label decides the action. The render sets 取消借阅 (cancel borrowing) for
			// status "1" and 去归还 (go return) for status "2" when storeBean is present, so at most
			// one of the two checks below matches.
			case R.id.btn_bottom:

				// The confirm dialog is created on first use and reused. Its confirm step sends
				// refundBorrow only when the network is up, and CancelCallback reloads on success.
				if ("取消借阅".equals(bottomButton.getText().toString())) {

					if (cancelBorrowDialog == null) {
						cancelBorrowDialog = new ConfirmDialog2(activity, "确定取消借阅吗？", new ConfirmDialog2.ConfirmListener() {
							@Override
							public void confirm() {

								if (NetworkUtils.isNetworkAvailable(activity)) {
									CardRequestManager.refundBorrow(activity, orderDetail.getData().getLogId(), new CancelCallback());
								} else {
									ToastUtils.showToast(activity, R.string.network_unavailable);
								}

							}

							@Override
							public void cancel() {

							}
						});
					}

					cancelBorrowDialog.show();

				}

				// Needs storeBean for the return address. Without it the tap does nothing, though
				// the render also hides the button in that case.
				if ("去归还".equals(bottomButton.getText().toString())) {

					if (storeBean != null) {
						// Address text is province + city + county + street + address, then the
						// store name, then the phone after 联系电话 (contact phone), one per line. The
						// order's items go along as a Serializable list.
						ReadCardReturnActivity.start(activity, orderDetail.getData().getLogId()
								, storeBean.getProvince() + storeBean.getCity() + storeBean.getCounty() + storeBean.getStreet() + storeBean.getAddress() + "\n" + storeBean.getName() + "\n联系电话：" + storeBean.getPhone()
								, (Serializable) orderDetail.getData().getOrderDetails());
					}

				}

				break;
			// Popup rows only change the remembered choice and the popup's highlight. Nothing is
			// requested until finish is tapped.
			case R.id.ll_ali:
				selectedPayWay = "1";
				payTypePopup.setSelectedType(selectedPayWay);
				break;
			case R.id.ll_wx:
				selectedPayWay = "0";
				payTypePopup.setSelectedType(selectedPayWay);
				break;
			// Dismisses the popup, then asks for pay info for the chosen provider. PayInfoCallback
			// hands the returned pay id to ThirdPayManager, and the outcome arrives on payHandler.
			case R.id.finish:
				payTypePopup.dismiss();

				if (orderDetail != null && orderDetail.getData() != null) {
					// Any value other than "0" falls through to Alipay, so the only two values set
					// here map to "wx" and "ali".
					if ("0".equals(selectedPayWay)) {
						CardRequestManager.getPayInfoByType(activity, orderDetail.getData().getLogId(), "wx", new PayInfoCallback());
					} else {
						CardRequestManager.getPayInfoByType(activity, orderDetail.getData().getLogId(), "ali", new PayInfoCallback());
					}
				}

				break;
			// Both code rows open the same pick-up detail screen. The pay-type argument is the
			// label currently displayed, not the raw pay way from the response.
			case R.id.ll_code:
			case R.id.ll_code2:

				if (orderDetail != null && orderDetail.getData() != null) {
					// Passes the self-pick code, pick time, order number and create time from the
					// last loaded detail.
					ZitiDetailActivity.start(activity
							, orderDetail.getData().getSelfCode()
							, orderDetail.getData().getSelfPickTime()
							, orderDetail.getData().getOrderNo()
							, orderDetail.getData().getCreateTime()
							, payTypeView.getText().toString());
				} else {
					ToastUtils.showToast(activity, "页面不小心出错了，请重新打开该页面");
				}

				break;
			// Needs network, then storeBean, then a loaded order. With no storeBean the tap ends
			// silently, with no toast.
			case R.id.ll_wuliu:
			case R.id.tv_wuliu:

				if (NetworkUtils.isNetworkAvailable(activity)) {
					if (storeBean != null) {
						// Tracking is opened for the express company and number, together with the
						// first order item, so getOrderDetails must be non-empty.
						if (orderDetail != null && orderDetail.getData() != null) {
							//跳转物流详情
							WuliuDetailActivity.start(activity, orderDetail.getData().getExpressCode(), orderDetail.getData().getExpressNo(), (Serializable) orderDetail.getData().getOrderDetails().get(0));
						} else {
							ToastUtils.showToast(activity, "页面不小心出错了，请重新打开该页面");
						}
					}
				} else {
					ToastUtils.showToast(activity, R.string.network_unavailable);
				}
				break;

			// The provider is chosen from the pay-type label the render produced: 微信 for WeChat,
			// 支付宝 for Alipay. Raw wxpay gives 微信, aliPay or alipay gives 支付宝, and any other label
			// leads nowhere.
			case R.id.tv_pay:

				//在这里区分支付宝还是微信支付
				if (NetworkUtils.isNetworkAvailable(activity)) {
					if (orderDetail != null && orderDetail.getData() != null) {
						// Shown before the provider checks, so each early exit below has to cancel
						// it. On the request path, payHandler cancels it through message 7 or 8.
						loadingDialog.show();

						// Checks that WeChat is available before requesting a prepay by order
						// number. If it is not, it shows a toast and stops.
						if (payTypeView.getText().toString().equals("微信")) {

							if (!ThirdPayManager.getInstance(this).isWechatAvailable(activity)) {
								//不能使用
								ToastUtils.showToast(activity, "您的手机未安装微信，请选择其他方式支付。");
								loadingDialog.cancel();
								return;
							}

							ThirdPayManager.getInstance(this).requestWechatPrepay(activity, orderDetail.getData().getOrderNo(), payHandler);

						} else if (payTypeView.getText().toString().equals("支付宝")) {

							if (!AppUtils.isAlipayInstalled(activity)) {
								//不能使用
								ToastUtils.showToast(activity, "您的手机未安装支付宝，请选择其他方式支付。");
								loadingDialog.cancel();
								return;
							}

							ThirdPayManager.getInstance(this).requestAlipayByOrderNo(activity, orderDetail.getData().getOrderNo(), payHandler);

						} else {
							// Labels such as 押金支付 or 线上支付 start no payment. The dialog just shown
							// is closed again.
							loadingDialog.cancel();
						}

					} else {
						ToastUtils.showToast(activity, "页面不小心出错了，请重新打开该页面");
					}
				} else {
					ToastUtils.showToast(activity, R.string.network_unavailable);
				}
				break;
			// Cancels the unpaid order. The loading dialog is shown only when the request is
			// actually sent.
			case R.id.tv_cancel_order:
				//取消订单
				if (cancelOrderDialog == null) {
					// Created once. Confirming calls cancelOrder, and CancelCallback then toasts
					// and reloads.
					cancelOrderDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
						@Override
						public void confirm() {

							if (NetworkUtils.isNetworkAvailable(activity)) {
								if (orderDetail != null && orderDetail.getData() != null) {
									loadingDialog.show();
									CardRequestManager.cancelOrder(activity, orderDetail.getData().getLogId(), new CancelCallback());
								} else {
									ToastUtils.showToast(activity, "页面不小心出错了，请重新打开该页面");
								}
							} else {
								ToastUtils.showToast(activity, R.string.network_unavailable);
							}

						}

						@Override
						public void cancel() {

						}
					});
				}

				cancelOrderDialog.show();

				break;
			default:
				break;
		}
	}

	/**
	 * Receives payment outcomes from ThirdPayManager. It is created during construction, so it
	 * posts to the thread that built the activity, normally the main thread.
	 */
	private Handler payHandler = new WeakActivityHandler(this) {
		@Override
		public void handleActivityMessage(Message msg) {
			// Messages 1 to 6 are outcomes and each first queues 7 to close the loading dialog.
			// Because sendEmptyMessage enqueues, 7 runs after the current message has been
			// handled.
			switch (msg.what) {
				// Success queues 7 and then 8. Both cancel the dialog, and 8 also schedules the
				// success toast and the reload.
				case 1:
					this.sendEmptyMessage(7);
					//支付成功
					this.sendEmptyMessage(8);
					break;
				case 2:
					//取消支付
					this.sendEmptyMessage(7);
					ToastUtils.showToast(activity, "取消支付");
					break;
				case 3:
					//支付失败
					this.sendEmptyMessage(7);
					ToastUtils.showToast(activity, "支付失败");
					break;
				case 4:
					//微信未安装
					this.sendEmptyMessage(7);
					ToastUtils.showToast(activity, "您手机未安装微信，请选择其他方式支付。");
					break;
				case 5:
					//支付宝未安装
					this.sendEmptyMessage(7);
					ToastUtils.showToast(activity, "您手机未安装支付宝，请选择其他方式支付。");
					break;
				case 6:
					//未登录
					this.sendEmptyMessage(7);
					LoginManager.getInstance(ReadCardOrderDetailActivity.this).goToLogin();
					break;
				// Only closes the loading dialog. It is shared by every outcome.
				case 7:
					loadingDialog.cancel();
					break;
				case 8:
					loadingDialog.cancel();
					// The 100 ms delay lets the dialog close before the toast shows and onResultOk
					// reloads the order with its paid status.
					this.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(activity, "支付成功");
							onResultOk();
						}
					}, 100);
					break;
			}
		}
	};

	/**
	 * Shows the loading dialog before any view is bound. It stays up until the first detail
	 * callback cancels it, and that first load comes from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_read_card_order_detail);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// The key must match the one written in start. A missing extra leaves storeBean null.
		storeBean = (StoreBean) getIntent().getSerializableExtra("storeBean");

		initTitle();
		initViews();

	}

	/**
	 * Reloads on every resume, so returning from the payment, return, login or detail screens
	 * shows fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onResultOk();
	}

	private void initTitle() {
		titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
		titleLeftImg.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("借阅详情");

		rightView = (TextView) findViewById(R.id.tv_right);
		rightView.setText("查看违约详情");
		rightView.setTextColor(getResources().getColor(R.color.rgb_FE103C));
		rightView.setOnClickListener(this);

	}

	/**
	 * Binds the views and registers this activity as their click listener. It must run before any
	 * detail callback, since the callbacks write to these fields without null checks.
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		rootLayout = (LinearLayout) findViewById(R.id.root);
		wuliuLayout = (LinearLayout) findViewById(R.id.ll_wuliu);
		wuliuLayout.setOnClickListener(this);
		line1 = (View) findViewById(R.id.line1);
		orderStatusLayout = (LinearLayout) findViewById(R.id.ll_order_status);

		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		nextIcon = (ImageView) findViewById(R.id.iv_next);
		codeLayout = (LinearLayout) findViewById(R.id.ll_code);
		codeLayout2 = (LinearLayout) findViewById(R.id.ll_code2);
		codeView = (TextView) findViewById(R.id.tv_code);
		codeView2 = (TextView) findViewById(R.id.tv_code2);
		codeLayout.setOnClickListener(this);
		codeLayout2.setOnClickListener(this);
		messageLine = (View) findViewById(R.id.line_liuyan);
		messageLayout = (LinearLayout) findViewById(R.id.ll_liuyan);

		wuliuInfoView = (TextView) findViewById(R.id.tv_wuliu_info);
		wuliuTimeView = (TextView) findViewById(R.id.tv_wuliu_time);
		wuliuRightIcon = (ImageView) findViewById(R.id.wuliu_right);

		receiverNameView = (TextView) findViewById(R.id.tv_receive_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		addressView = (TextView) findViewById(R.id.tv_address);

		payDamagesLayout = (LinearLayout) findViewById(R.id.ll_pay_diamages);
		payDamagesView = (TextView) findViewById(R.id.tv_pay_diamages);
		payDamagesView.setOnClickListener(this);
		deductDamagesView = (TextView) findViewById(R.id.tv_kou_dianages);
		deductDamagesView.setOnClickListener(this);

		payLayout = (LinearLayout) findViewById(R.id.ll_pay);

		messageView = (TextView) findViewById(R.id.tv_liuyan);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);

		expressView = (TextView) findViewById(R.id.tv_express);
		zitiInfoLayout = (LinearLayout) findViewById(R.id.ll_ziti_info);
		selfTimeLayout = (LinearLayout) findViewById(R.id.ll_self_time);
		zitiTimeView = (TextView) findViewById(R.id.tv_time);

		freightView = (TextView) findViewById(R.id.tv_yunfei);
		payPriceView = (TextView) findViewById(R.id.tv_pay_price);
		payPriceView2 = (TextView) findViewById(R.id.tv_pay_price2);
		orderNumView = (TextView) findViewById(R.id.tv_order_num);
		readTimeView = (TextView) findViewById(R.id.tv_read_time);
		createTimeView = (TextView) findViewById(R.id.tv_create_time);
		shopNameView = (TextView) findViewById(R.id.tv_shop_name);
		payTypeLayout = (LinearLayout) findViewById(R.id.ll_pay_type);
		payTypeLine = (View) findViewById(R.id.line_pay_type);
		payTypeView = (TextView) findViewById(R.id.tv_pay_type);
		statusView = (TextView) findViewById(R.id.tv_status);
		status2View = (TextView) findViewById(R.id.tv_status2);
		weiyueView = (TextView) findViewById(R.id.tv_weiyue);

		countTimerLayout = (LinearLayout) findViewById(R.id.ll_count_timer);
		countTimerView = (CountTimerView) findViewById(R.id.count_timer);
		countTimerView.setStyle(getResources().getColor(R.color.rgb_333333), 14);
		// When the penalty countdown that status "4" starts reaches zero, the order is reloaded to
		// pick up the server's new state.
		countTimerView.setOnTimeoutListener(new CountTimerView.OnTimeoutListener() {
			@Override
			public void onTimeout() {
				// 倒计时结束
				onResultOk();
			}
		});

		goodsListView = (ListView) findViewById(R.id.lv_good);
		goodsAdapter = new OrderConfirmProductAdapter(this);
		goodsListView.setAdapter(goodsAdapter);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

		bottomButton = (Button) findViewById(R.id.btn_bottom);
		bottomButton.setOnClickListener(this);

		cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
		payView = (TextView) findViewById(R.id.tv_pay);

		cancelOrderView.setOnClickListener(this);
		payView.setOnClickListener(this);

		// The popup is passed "0" here, matching selectedPayWay's initial value.
		payTypePopup = new PayTypePopup(activity,"0",this);

	}

	/**
	 * The single reload entry point, used by onResume, the countdown, payment success and each
	 * success callback. It re-reads "order_id" from the launching intent.
	 */
	@Override
	protected void onResultOk() {
		CardRequestManager.getOrderDetail(activity, getIntent().getStringExtra("order_id"), new OrderDetailCallback());
	}

	/**
	 * Launches this screen. orderId goes under "order_id", and storeBean, which may be null, is
	 * put into a Bundle under "storeBean". onCreate and onResultOk read both back under those
	 * keys.
	 */
	public static void start(Context context, String orderId, Serializable storeBean) {

		final Intent intent = new Intent(context, ReadCardOrderDetailActivity.class);
		intent.putExtra("order_id", orderId);

		Bundle b = new Bundle();
		b.putSerializable("storeBean", storeBean);
		intent.putExtras(b);

		context.startActivity(intent);
	}

	//查询
	class OrderDetailCallback implements ApiCallback<ReadCardOrderDetailBean> {
		/**
		 * Renders the whole screen from one response. It assumes getData() is non-null, stores the
		 * response first so click handlers see it, then applies per-status visibility before the
		 * shared text fields. Views a status case does not touch keep whatever state an earlier
		 * render or the layout gave them.
		 */
		@Override
		public void onSuccess(final ReadCardOrderDetailBean data) {

			orderDetail = data;

			statusView.setText(data.getData().getStatusStr());
			// Status is compared as a string. An unlisted value hits default and changes no
			// visibility, only the text set after the switch.
			switch (data.getData().getStatus()) {
				// Unpaid: only the pay row and the bottom cancel/pay bar are shown. Tracking,
				// pick-up codes, the single bottom button, penalty rows and the header link are
				// hidden.
				case "0"://"待支付", 等待支付的显示

					wuliuLayout.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					payLayout.setVisibility(View.VISIBLE);

					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					bottomButton.setVisibility(View.GONE);
					payDamagesLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					weiyueView.setVisibility(View.GONE);
					status2View.setVisibility(View.GONE);
					rightView.setVisibility(View.GONE);

					break;
				// The code row is shown for "self". "express" and "city" hide both code rows, and
				// any other non-empty pickWay leaves them as they were.
				case "1": //待取件或待收货的显示

					//先判断收货方向
					wuliuLayout.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					payTypeLine.setVisibility(View.VISIBLE);
					payTypeLayout.setVisibility(View.VISIBLE);
					payLayout.setVisibility(View.GONE);
					countTimerLayout.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(data.getData().getPickWay())) {

						switch (data.getData().getPickWay()) {
							case "self":
								codeLayout.setVisibility(View.VISIBLE);
								status2View.setText("待取件");
								status2View.setVisibility(View.VISIBLE);
								weiyueView.setVisibility(View.GONE);

								break;
							case "express":
							case "city":
								codeLayout.setVisibility(View.GONE);
								codeLayout2.setVisibility(View.GONE);
								status2View.setText("待收货");
								status2View.setVisibility(View.VISIBLE);
								weiyueView.setVisibility(View.GONE);

								break;
						}
					} else {
						codeLayout.setVisibility(View.GONE);
						codeLayout2.setVisibility(View.GONE);
					}
					bottomButton.setVisibility(View.VISIBLE);
					bottomButton.setText("取消借阅");
					bottomLayout.setVisibility(View.GONE);
					payDamagesLayout.setVisibility(View.GONE);

					// dayDiff must parse as an int. For example, "5" shows 有效期剩余5天 (5 days left),
					// while "-3" strips the sign to show 超期3天 (3 days overdue) with the overdue
					// penalty and reveals the penalty link.
					if (!TextUtils.isEmpty(data.getData().getDayDiff())) {
						if (Integer.valueOf(data.getData().getDayDiff()) >= 0) {
							status2View.setText("有效期剩余" + data.getData().getDayDiff() + "天");
							status2View.setVisibility(View.VISIBLE);
							weiyueView.setVisibility(View.GONE);
							rightView.setVisibility(View.GONE);
						} else {
							weiyueView.setText("超期" + data.getData().getDayDiff().replace("-", "") + "天   违约金-¥" + BigDecimalUtils.multiplyPercent(data.getData().getOverduePaid(), "1"));
							weiyueView.setVisibility(View.VISIBLE);
							status2View.setVisibility(View.GONE);
							rightView.setVisibility(View.VISIBLE);
						}
					}

					break;
				// Like "1", but tracking is visible for "express" or "fast" pick-up. The bottom
				// button becomes the return action only when storeBean is present.
				case "2":
					wuliuLayout.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(data.getData().getPickWay())) {

						switch (data.getData().getPickWay()) {
							case "self":
								wuliuLayout.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
								break;
							case "express":
							case "fast":
								wuliuLayout.setVisibility(View.VISIBLE);
								line1.setVisibility(View.VISIBLE);
								break;
						}
					} else {
						wuliuLayout.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
					}

					payTypeLine.setVisibility(View.VISIBLE);
					payTypeLayout.setVisibility(View.VISIBLE);
					payLayout.setVisibility(View.GONE);
					countTimerLayout.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					if (storeBean != null) {
						bottomButton.setVisibility(View.VISIBLE);
						bottomButton.setText("去归还");
					} else {
						bottomButton.setVisibility(View.GONE);
					}
					payDamagesLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(data.getData().getDayDiff())) {
						if (Integer.valueOf(data.getData().getDayDiff()) >= 0) {
							status2View.setText("有效期剩余" + data.getData().getDayDiff() + "天");
							status2View.setVisibility(View.VISIBLE);
							weiyueView.setVisibility(View.GONE);
							rightView.setVisibility(View.GONE);
						} else {
							weiyueView.setText("超期" + data.getData().getDayDiff().replace("-", "") + "天   违约金-¥" + BigDecimalUtils.multiplyPercent(data.getData().getOverduePaid(), "1"));
							weiyueView.setVisibility(View.VISIBLE);
							status2View.setVisibility(View.GONE);
							rightView.setVisibility(View.VISIBLE);
						}
					}

					break;
				// Tracking is shown only with storeBean and an "express" or "fast" pick-up. The
				// sub-status depends on whether a return express number exists.
				case "3":
					payTypeLine.setVisibility(View.VISIBLE);
					payTypeLayout.setVisibility(View.VISIBLE);
					payLayout.setVisibility(View.GONE);
					countTimerLayout.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					if (storeBean != null) {
						if (!TextUtils.isEmpty(data.getData().getPickWay())) {

							switch (data.getData().getPickWay()) {
								case "self":
									wuliuLayout.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
									break;
								case "express":
								case "fast":
									wuliuLayout.setVisibility(View.VISIBLE);
									line1.setVisibility(View.VISIBLE);
									break;
							}
						} else {
							wuliuLayout.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
						}
					} else {
						wuliuLayout.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
					}

					// Reads orderDetail, which at this point is the same object as data, assigned
					// at the start of onSuccess.
					if (!TextUtils.isEmpty(orderDetail.getData().getBackExpressNo())) {
						status2View.setText("等待快递签收");
					} else {
						status2View.setText("等待店员处理");
					}
					// Only a negative dayDiff adds the overdue text. With a non-negative value,
					// weiyueView and the header link keep their previous visibility.
					if (!TextUtils.isEmpty(data.getData().getDayDiff())) {
						if (Integer.valueOf(data.getData().getDayDiff()) < 0) {
							weiyueView.setText("超期" + data.getData().getDayDiff().replace("-", "") + "天   违约金-¥" + BigDecimalUtils.multiplyPercent(data.getData().getOverduePaid(), "1"));
							weiyueView.setVisibility(View.VISIBLE);
							rightView.setVisibility(View.VISIBLE);
						}
					}

					status2View.setVisibility(View.VISIBLE);
					bottomButton.setVisibility(View.GONE);
					payDamagesLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);

					break;
				// Penalty pending: shows the penalty text, the pay/deduct row and the header link.
				// It may also start a countdown to the damages deadline.
				case "4":

					if (!TextUtils.isEmpty(data.getData().getDayDiff())) {
						if (Integer.valueOf(data.getData().getDayDiff()) >= 0) {
							weiyueView.setText("违约金-¥" + BigDecimalUtils.multiplyPercent(data.getData().getDamagesPaid(), "1"));
						} else {
							// The sum is added as ints before formatting. For example, damagesPaid
							// "10" and overduePaid "5" with dayDiff "-2" give 超期2天 and an amount
							// built from "15". Both fields must parse as ints.
							weiyueView.setText("超期" + data.getData().getDayDiff().replace("-", "") + "天   违约金-¥" + BigDecimalUtils.multiplyPercent((Integer.valueOf(data.getData().getDamagesPaid()) + Integer.valueOf(data.getData().getOverduePaid())) + "", "1"));
						}
					}

					if (data.getData().getDamagesTime() != null) {
						// Remaining time is the deadline minus now. A deadline 90 000 ms ahead
						// gives 90000. A past deadline gives zero or less, and the timer row's
						// visibility is left untouched.
						Long longTime = DateTimeUtil.parseDateTimeToMillis(data.getData().getDamagesTime()) - System.currentTimeMillis();
						if (longTime > 0) {
							//倒计时
							countTimerLayout.setVisibility(View.VISIBLE);
							countTimerView.setTime(longTime);
							// Restyles the timer for this case, overriding the colour and size set
							// in initViews.
							countTimerView.setStyle(activity.getResources().getColor(R.color.rgb_808080), 11);
							countTimerView.setType(2);

						}
					}
					weiyueView.setVisibility(View.VISIBLE);
					status2View.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(data.getData().getPickWay())) {

						switch (data.getData().getPickWay()) {
							case "self":
								wuliuLayout.setVisibility(View.GONE);
								line1.setVisibility(View.GONE);
								break;
							case "express":
							case "fast":
								wuliuLayout.setVisibility(View.VISIBLE);
								line1.setVisibility(View.VISIBLE);
								break;
						}
					} else {
						wuliuLayout.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
					}

					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					//都显示这个

					payDamagesLayout.setVisibility(View.VISIBLE);
					bottomButton.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					rightView.setVisibility(View.VISIBLE);

					break;
				// The penalty text and header link appear only when damagesPaid plus overduePaid
				// is above zero: "0" and "0" hide both. Both strings must parse as ints even when
				// dayDiff is empty.
				case "5":

					if (Integer.valueOf(data.getData().getDamagesPaid()) + Integer.valueOf(data.getData().getOverduePaid()) > 0) {

						rightView.setVisibility(View.VISIBLE);
						weiyueView.setVisibility(View.VISIBLE);

					} else {
						rightView.setVisibility(View.GONE);
						weiyueView.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(data.getData().getDayDiff())) {
						if (Integer.valueOf(data.getData().getDayDiff()) >= 0) {
							weiyueView.setText("违约金-¥" + BigDecimalUtils.multiplyPercent(data.getData().getDamagesPaid(), "1"));
						} else {
							weiyueView.setText("超期" + data.getData().getDayDiff().replace("-", "") + "天   违约金-¥" + BigDecimalUtils.multiplyPercent((Integer.valueOf(data.getData().getDamagesPaid()) + Integer.valueOf(data.getData().getOverduePaid())) + "", "1"));
						}
					}
					wuliuLayout.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					countTimerLayout.setVisibility(View.GONE);
					bottomButton.setVisibility(View.GONE);
					status2View.setVisibility(View.GONE);
					payDamagesLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					break;

				// Hides every action and the tracking, code and pay-type rows. Only the status
				// text and the shared fields set below remain.
				case "99":

					rightView.setVisibility(View.GONE);
					wuliuLayout.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					codeLayout2.setVisibility(View.GONE);
					payTypeLine.setVisibility(View.GONE);
					payTypeLayout.setVisibility(View.GONE);
					countTimerLayout.setVisibility(View.GONE);
					bottomButton.setVisibility(View.GONE);
					status2View.setVisibility(View.GONE);

					payDamagesLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					break;
				default:
					break;
			}

			// With storeBean, the tracking row shows the first entry of the full tracking list. An
			// empty or null list shows 暂无物流信息 (no tracking yet) stamped with the current time.
			if (storeBean != null) {
				if (data.getData().getFullExpressInfo() != null && data.getData().getFullExpressInfo().size() > 0) {
					wuliuInfoView.setText(data.getData().getFullExpressInfo().get(0).getAcceptStation());
					wuliuTimeView.setText(data.getData().getFullExpressInfo().get(0).getAcceptTime());
				} else {
					wuliuInfoView.setText("暂无物流信息");
					wuliuTimeView.setText(DateTimeUtil.getCurrentTimestamp());
				}
			} else {
				// Without storeBean, this overrides the per-status tracking visibility. A return
				// express number forces the row visible with the courier's name and number and
				// hides its arrow. Otherwise the row is hidden.
				if (!TextUtils.isEmpty(orderDetail.getData().getBackExpressNo())) {
					//寄回快递
					wuliuInfoView.setText("寄回快递信息");
					wuliuTimeView.setText("快递公司：" + orderDetail.getData().getBackExpressName() + "\n快递单号：" + orderDetail.getData().getBackExpressNo());
					wuliuLayout.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					wuliuRightIcon.setVisibility(View.GONE);
				} else {
					wuliuLayout.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}

			}

			// Refreshes the item list on every render, so the first item passed to the tracking
			// screen matches what is shown.
			goodsAdapter.updateData(data.getData().getOrderDetails());

			shopNameView.setText("示例书屋自营");
			messageView.setText(data.getData().getRemark());//留言
			// Each amount is formatted through BigDecimalUtils.multiplyPercent with "1" and
			// prefixed: "+" for freight, "-" for the deposit, and plain for the goods total and
			// amount paid.
			totalPriceView.setText("¥ " + BigDecimalUtils.multiplyPercent(data.getData().getTotalGoodsOriginalPrice(), "1"));
			freightView.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(data.getData().getExpressPrice(), "1"));
			payPriceView.setText("- ¥ " + BigDecimalUtils.multiplyPercent(data.getData().getDeposit(), "1"));
			payPriceView2.setText("¥ " + BigDecimalUtils.multiplyPercent(data.getData().getPayAmount(), "1"));
			orderNumView.setText(data.getData().getOrderNo());//订单编号
			readTimeView.setText(data.getData().getStartTime());
			createTimeView.setText(data.getData().getCreateTime());

			// Sets the label that tv_pay's provider choice later reads. aliPay or alipay give 支付宝,
			// wxpay gives 微信, nul gives 押金支付 (deposit), and anything else, empty included, gives
			// 线上支付 (online).
			if (!TextUtils.isEmpty(data.getData().getPayWay())) {

				switch (data.getData().getPayWay()) {
					case "aliPay":
					case "alipay":
						payTypeView.setText("支付宝");
						break;
					case "wxpay":
						payTypeView.setText("微信");
						break;
					case "nul":
						payTypeView.setText("押金支付");
						break;
					default:
						payTypeView.setText("线上支付");
						break;
				}

			} else {
				payTypeView.setText("线上支付");
			}

			// The fields are joined with no separators. A null part would appear as the text
			// "null".
			addressView.setText(data.getData().getProvince()
					+ data.getData().getCity()
					+ data.getData().getCounty()
					+ data.getData().getStreet()
					+ data.getData().getAddress());

			// For "self", the address row is relabelled 取件地址 (pick-up address), the phone is
			// cleared and the pick-up code and time are filled. Delivery ways show the receiver's
			// name and masked mobile. An empty pickWay is treated as ordinary express.
			if (!TextUtils.isEmpty(data.getData().getPickWay())) {
				expressView.setVisibility(View.VISIBLE);

				switch (data.getData().getPickWay()) {
					case "self":
						expressView.setText("到店自提");
						codeView.setText(data.getData().getSelfCode());
						codeView2.setText(data.getData().getSelfCode());
						zitiInfoLayout.setVisibility(View.VISIBLE);
						zitiTimeView.setText(data.getData().getSelfPickTime());
						receiverNameView.setText("取件地址");
						phoneView.setText("");
						break;
					case "express":
						zitiInfoLayout.setVisibility(View.GONE);
						expressView.setText("普通快递");
						receiverNameView.setText(data.getData().getName());
						phoneView.setText(ValueFormatter.maskElevenDigitPhone(data.getData().getMobile()));
						break;
					case "city":
						zitiInfoLayout.setVisibility(View.GONE);
						expressView.setText("同城速递");
						receiverNameView.setText(data.getData().getName());
						phoneView.setText(ValueFormatter.maskElevenDigitPhone(data.getData().getMobile()));
						break;
					default:
						zitiInfoLayout.setVisibility(View.GONE);
						expressView.setText("快递");
						receiverNameView.setText(data.getData().getName());
						phoneView.setText(ValueFormatter.maskElevenDigitPhone(data.getData().getMobile()));
						break;
				}
			} else {
				expressView.setText("普通快递");
				receiverNameView.setText(data.getData().getName());
				phoneView.setText(ValueFormatter.maskElevenDigitPhone(data.getData().getMobile()));
			}


			// The pick-time row is shown only when getSelfPickTime is non-empty.
			if (TextUtils.isEmpty(data.getData().getSelfPickTime()) && TextUtils.isEmpty(data.getData().getSelfPickTime())) {
				selfTimeLayout.setVisibility(View.GONE);
			} else {
				selfTimeLayout.setVisibility(View.VISIBLE);
			}

			// The root is made visible only here, after a successful render, and the loading
			// dialog shown at create or before a request is closed.
			rootLayout.setVisibility(View.VISIBLE);

			loadingDialog.cancel();
		}

		/**
		 * Closes the loading dialog and calls LoginManager.getInstance, with no goToLogin call.
		 */
		@Override
		public void onKickOut() {
			loadingDialog.cancel();
			LoginManager.getInstance(ReadCardOrderDetailActivity.this);
		}

		/**
		 * On failure only the loading dialog is closed, and the previous render stays on screen.
		 */
		@Override
		public void onFailure(ReadCardOrderDetailBean data) {
			loadingDialog.cancel();
		}
	}

	/**
	 * Reloads on success, leaving the loading dialog for the detail callback to close. On failure
	 * or kick-out it only closes the dialog.
	 */
	class RefreshCallback implements ApiCallback<BaseResponse> {
		@Override
		public void onSuccess(BaseResponse data) {

			onResultOk();

		}

		@Override
		public void onKickOut() {
			loadingDialog.cancel();
		}

		@Override
		public void onFailure(BaseResponse data) {
			loadingDialog.cancel();
		}
	}

	/**
	 * On success it closes the loading dialog and finishes the activity. Kick-out does nothing.
	 */
	class FinishCallback implements ApiCallback<BaseResponse> {
		@Override
		public void onSuccess(BaseResponse data) {

			loadingDialog.cancel();
			ReadCardOrderDetailActivity.this.finish();

		}

		@Override
		public void onKickOut() {
		}

		@Override
		public void onFailure(BaseResponse data) {
			loadingDialog.cancel();
		}
	}

	/**
	 * Used by both order cancel and borrow cancel. On success it shows a toast and reloads, and
	 * the render closes any open loading dialog.
	 */
	class CancelCallback implements ApiCallback<BaseResponse> {
		@Override
		public void onSuccess(BaseResponse data) {
			//取消成功
			ToastUtils.showToast(activity, "取消成功");

			onResultOk();

		}

		@Override
		public void onKickOut() {
			loadingDialog.cancel();
		}

		@Override
		public void onFailure(BaseResponse data) {
			loadingDialog.cancel();
		}
	}

	/**
	 * Result of deducting the penalty from the deposit. On success it shows the same "支付成功"
	 * (payment successful) toast as a third-party payment and reloads. Failures pass silently.
	 */
	class DamagesCallback implements ApiCallback<BaseResponse> {
		@Override
		public void onSuccess(BaseResponse data) {
			ToastUtils.showToast(activity, "支付成功");
			onResultOk();
		}

		@Override
		public void onKickOut() {

		}

		@Override
		public void onFailure(BaseResponse data) {

		}
	}

	/**
	 * Receives the server's pay info for a chosen provider and starts that provider's payment by
	 * pay id. Failure and kick-out are ignored.
	 */
	class PayInfoCallback implements ApiCallback<ReadCardPayInfoBean> {
		private final String payWay = selectedPayWay;

		@Override
		public void onSuccess(ReadCardPayInfoBean data) {

			// Uses the pay way captured when the request was made, so a later change in the popup
			// does not switch the provider.
			if ("0".equals(payWay)) {
				// Outcomes reach payHandler as messages 1 to 6, and message 1 ends in a reload.
				ThirdPayManager.getInstance(ReadCardOrderDetailActivity.this).requestWechatPayById(activity, data.getData().getPayId(), payHandler);
			} else {
				ThirdPayManager.getInstance(ReadCardOrderDetailActivity.this).requestAlipayPayById(activity, data.getData().getPayId(), payHandler);
			}
		}

		@Override
		public void onKickOut() {

		}

		@Override
		public void onFailure(ReadCardPayInfoBean data) {

		}
	}

	/**
	 * Handler that holds its activity only through a WeakReference. Messages arriving after that
	 * activity has been collected are dropped before handleActivityMessage runs.
	 */
	private static class WeakActivityHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public WeakActivityHandler(Activity a) {
			this.activityRef = new WeakReference<Activity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reference is checked on each message because delayed or late messages can
			// outlive the activity.
			Activity a = activityRef.get();
			if (a == null) {
				return;
			}
			handleActivityMessage(msg);
		}

		/**
		 * Empty by default. Subclasses override this instead of handleMessage, so the liveness
		 * check always runs first.
		 */
		public void handleActivityMessage(Message msg) {

		}
	}

}
