/*
 * Runs the order confirmation screen. It takes the cart groups passed in the start intent, picks a
 * receiving address and a default pickup way, asks the server for shipping rates and coupon
 * prices, shows the resulting amounts, and creates the order for balance or third-party payment.
 * Loading follows a fixed path: onCreate builds the views, onResultOk requests addresses,
 * AddressListCallback calls refreshDeliveryView, and loadDiscounts goes through loadCityExpress
 * and CityExpressCallback (skipped for score-exchange or jinHuo orders) until DiscountCallback
 * sets expressFee, payableTotal and totalGoodsPrice. Coupon picks, quantity edits and delivery
 * changes rerun parts of that path, while the wallet popup sets balanceDeduct, which is subtracted
 * only when the pay price is shown or the order is built. Submitting goes through submitOrder,
 * payOrder, buildOrderParam and CreateOrderCallback, and payment results return as messages to
 * payResultHandler.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.adapter.CouponAdapter3;
import com.dorsarel.adapter.GiftSelectAdapter;
import com.dorsarel.adapter.OrderConfirmAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.CreateOrderBean;
import com.dorsarel.bean.DiscountBeanNew;
import com.dorsarel.bean.GetCityExpressPriceBean;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RequestBean.CreateOrderParamBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.bean.TixianBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.DiscountPopup;
import com.dorsarel.view.ExpandableListViewForScrollView;
import com.dorsarel.view.GiftListPopup;
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SelectDeductionPopup;
import com.dorsarel.view.SelectExpressPopup;
import com.dorsarel.view.TimeSelectPopup;
import com.dorsarel.view.popup.BottomPopup;
import com.dorsarel.view.popup.PackNumSelectedListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

//确认订单
public class OrderConfirmActivityNew extends BaseActivity implements View.OnClickListener, PackNumSelectedListener {
	private ImageView backImage;
	private ImageView switchImage;
	private ImageView nextArrow;
	private ImageView balanceCheck;
	private TextView titleText;
	private TextView receiverNameText, receivePhoneText, addressText, labelText, tagText;
	private TextView memberPriceText, fullCutText;
	private TextView discountNameText, discountTypeText, discountPriceText;
	private TextView totalPriceText, shippingText, walletTypeText;
	private TextView balanceText, useBalanceText, payPriceText;
	private TextView submitButton;
	private LinearLayout addressLayout, discountLayout, discountPriceLayout;
	private LinearLayout useBalanceLayout, balanceLayout, fullCutLayout, memberLayout, rootLayout;
	private PayTypePopup payTypePopup;
	/**
	 * Payment channel chosen in the pay popup: "0" makes payOrder send tradeType "wxpay" and "1"
	 * makes it send "alipay", and CreateOrderCallback uses the same codes to pick which pay
	 * request to start.
	 */
	private String payType = "0";
	private boolean addressLoaded = false;
	private List<ProductParamBean> productParams = new ArrayList<>();
	private DiscountPopup discountPopup;
	private CouponAdapter3 discountAdapter;
	private List<ProductBean> products = new ArrayList<>();
	private List<OrderConfirmListBean> orderGroups = new ArrayList<>();
	private View discountLine, fullCutLine, memberLine, useBalanceLine, balanceLine;
	private boolean useBalance = false;
	/**
	 * Amounts are whole numbers as the server sends them and are shown through
	 * BigDecimalUtils.formatPrice. totalGoodsPrice is the goods total shown, and payableTotal is
	 * the coupon-level goods price plus expressFee.
	 */
	private Integer totalGoodsPrice = 0;
	private Integer payableTotal = 0;
	private Integer couponDeductPrice = 0;
	private Integer totalActiveDelPrice = 0;
	/**
	 * Written only by calculateExpressFee, and every caller reads it right after to add it to
	 * payableTotal and the shipping row.
	 */
	private Integer expressFee = 0;
	private String userCouponId;
	private String contactPhone;
	private String province, city, county, street, address;
	private String longitude, latitude;
	private DiscountBeanNew discountInfo;
	private String couponName;
	private ScrollView scrollView;
	private String storeId, storeName, storeAddress, storeDistance;
	/**
	 * Shipping rates, first read from the store in the start intent and then replaced by
	 * CityExpressCallback; a goods price below a free threshold pays the matching base fee.
	 */
	private Integer baseExpressPrice = 0;
	private Integer freeExpressPrice = 0;
	private Integer baseSameCityPrice = 0;
	private Integer freeSameCityPrice = 0;
	private CreateOrderBean createOrderResult;
	private LoadingDialog loadingDialog;
	/**
	 * Pickup way: "0" store pickup, "1" ordinary express, "2" same-city delivery, sent as "self",
	 * "express" or "city" by buildOrderParam. initView sets a default and the delivery popup's
	 * confirm replaces it.
	 */
	private String pickType = "1";
	/**
	 * Delivery modes the goods allow ("all", "self" or "express"), derived in initView from the
	 * products' delivery types and passed to both the goods adapter and the delivery popup.
	 */
	private String deliveryKey = "all";
	private String fullAddress;
	private String receiverName;
	private String receiverPhone;
	private String defaultFlag, addressLabel;
	/**
	 * Full "date time" text from the time popup, sent with store-pickup orders; expectedTime holds
	 * the shorter form shown in the popup and the goods list.
	 */
	private String selfExpectTime = "";
	private TimeSelectPopup timePopup;
	private CreateOrderParamBean orderParam;
	private TextView numberText;
	private String previousText = "1";
	private BottomPopup quantityPopup;
	/**
	 * Position of the row whose quantity is being edited, read later by onNumSelected; it indexes
	 * the reversed group lists that the adapter shows.
	 */
	private int itemClickGroup = 0;
	private int itemClickChild = 0;
	private ExpandableListViewForScrollView goodsList;
	private OrderConfirmAdapter goodsAdapter;
	private SelectExpressPopup deliveryPopup;
	/**
	 * Last address returned by the address list while the delivery popup was open; it is applied
	 * when that popup is confirmed with express or same-city delivery.
	 */
	private Intent pendingIntent;
	/**
	 * Set in onCreate when a single group has its own store; onWindowFocusChanged then opens the
	 * delivery popup once and clears it.
	 */
	private boolean pendingDeliveryPopup = false;
	private ConfirmDialog2 confirmDialog;
	private String expectedTime;
	/**
	 * True when the single group is a score exchange. It changes the fee rule in
	 * calculateExpressFee, skips the rate request in loadDiscounts, and makes buildOrderParam send
	 * the integral used.
	 */
	private boolean scoreExchange = false;
	private boolean scoreExchangeFree = false;
	/**
	 * A jinHuo order pays no shipping fee and asks for discounts without requesting rates first.
	 */
	private boolean jinHuoOnly = false;
	/**
	 * Wallet deduction kind: "" none, "1" commission, "2" reward. It is sent as moneyType only
	 * when it is not empty.
	 */
	private String moneyType = "";
	private String pendingText = "";
	private SelectDeductionPopup walletDialog;
	private TixianBean walletInfo;
	/**
	 * Wallet amount taken off the payable total. Every recomputation of totals resets it to 0, so
	 * a new coupon or fee always needs a fresh wallet choice.
	 */
	private int balanceDeduct = 0;
	/**
	 * Cleared by both outcomes of AddressListCallback. Until then onResume skips loadDiscounts,
	 * because the first address result already starts the discount chain.
	 */
	private boolean firstLoad = true;
	private ConfirmDialog deviceInfoDialog;
	private GiftListPopup giftPopup;
	private GiftSelectAdapter giftAdapter;
	/**
	 * Gift ids confirmed in the gift popup and sent as detailsSends; the LinkedHashSet keeps the
	 * confirmation order and drops duplicates.
	 */
	private LinkedHashSet<Integer> selectedGiftIds = new LinkedHashSet<>();
	/**
	 * Position of the product whose gift list was requested, where GiftConfirmListener writes the
	 * gift hint once the popup is confirmed.
	 */
	private int giftGroupIndex;
	private int giftItemIndex;

	/**
	 * Message 100 follows refreshUserInfo. The amount passed is wallet money plus deposit, summed
	 * as long, e.g. "300" and "200" give "500". Bonus is passed separately.
	 */
	private Handler walletHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					//钱包信息更新后刷新抵扣金额
					if (walletInfo != null && walletInfo.getData() != null && !TextUtils.isEmpty(walletInfo.getData().getMoney())) {
						walletDialog.setBalances(Long.valueOf(walletInfo.getData().getMoney()) + Long.valueOf(UserManager.getInstance(activity).getUser().getDeposit()) + "", UserManager.getInstance(activity).getUser().getBonus());
					}
					break;

				case 401:
					LoginManager.getInstance(OrderConfirmActivityNew.this).goToLogin();
					break;

			}
		}
	};

	/**
	 * Passed to the pay requests that CreateOrderCallback starts. Message 7 only hides the loading
	 * dialog, so every other branch queues it first. Message 1 queues 7 and then 8, which opens
	 * the paid page; 2 is a cancel, 3 a failure, 4 and 5 a missing pay app, and 6 a login request.
	 */
	private Handler payResultHandler = new WeakActivityHandler(this) {
		@Override
		public void onMessage(Message msg) {
			switch (msg.what) {
				case 1:
					sendEmptyMessage(7);
					sendEmptyMessage(8);
					break;
				case 2:
					sendEmptyMessage(7);
					ToastUtils.showShort(activity, "取消支付");
					if (createOrderResult != null) {
						// A cancelled payment still leaves the created order, so this screen is
						// replaced by that order's detail page; without a stored order result only
						// the toast appears.
						OrderDetailActivity.start(activity, "订单详情", createOrderResult.getData().getOrderId(), "1");
						finish();
					}
					break;
				case 3:
					sendEmptyMessage(7);
					ToastUtils.showShort(activity, "支付失败");
					break;
				case 4:
					sendEmptyMessage(7);
					ToastUtils.showShort(activity, "您手机未安装微信，请选择其他方式支付。");
					break;
				case 5:
					sendEmptyMessage(7);
					ToastUtils.showShort(activity, "您手机未安装支付宝，请选择其他方式支付。");
					break;
				case 6:
					// 跳转到登陆
					sendEmptyMessage(7);
					LoginManager.getInstance(OrderConfirmActivityNew.this).goToLogin();
					break;
				case 7:
					loadingDialog.hideLoading();
					break;
				case 8:
					loadingDialog.hideLoading();
					// The 100 ms delay lets the queued message 7 run before this screen finishes
					// and the paid page opens.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							// The result page depends on whether the first product's activity
							// is "groupon", as in CreateOrderCallback.
							if ("groupon".equals(products.get(0).getActivity())) {
								PaySuccessPTActivity.start(activity, createOrderResult.getData().getOrderId());
							} else {
								PaySuccessActivity.startWithOrder(activity, 1, createOrderResult.getData().getOrderId());
							}
						}
					}, 100);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used by both the address row and the delivery popup's address link,
		// and result code 1 with a non-empty "name" means an address was picked. While the
		// delivery popup is showing, the address is only kept in pendingIntent and handed to the
		// popup, so the shown receiver changes only when the popup is confirmed with express or
		// same-city delivery.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == 1) {
				if (data != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {

					// 记录选择的地址
					pendingIntent = data;
					if (!deliveryPopup.isShowing()) {
						applyAddress(data);
					}

					// The popup always gets the new receiver, with the address parts joined in the
					// same order that applyAddress uses for fullAddress.
					deliveryPopup.bindReceiverInfo(data.getStringExtra("name"), data.getStringExtra("phone"), data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("country") + data.getStringExtra("street") + data.getStringExtra("address"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from this screen and from the popups built with this activity as their
		// listener, which is why popup button ids such as ll_wx, finish, ll_unuse and ll_yongjin
		// appear here.
		switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;

			case R.id.ll_address:
				Intent intent = new Intent(activity, AddressListActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_submit:
				// Submitting needs a network, a bound phone number and a real address. The
				// receiver name equals the placeholder only after AddressListCallback found no
				// addresses.
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.showShort(activity, R.string.network_unavailable);
					return;
				}
				if (TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getPhone())) {
					BindPhoneActivity.launch(activity);
					return;
				} else {
					if (!TextUtils.isEmpty(receiverNameText.getText().toString()) && receiverNameText.getText().toString().equals("暂无收货地址")) {
						ToastUtils.showShort(activity, "请填写收货地址");
						return;
					}
					submitOrder();
				}
				break;
			case R.id.ll_wx:
				payType = "0";
				payTypePopup.setSelectedType("0");
				break;
			case R.id.ll_ali:
				payType = "1";
				payTypePopup.setSelectedType("1");
				break;
			case R.id.finish:
				// The pay popup's confirm button, which creates the order with the selected
				// payType.
				payOrder();
				break;
			case R.id.ll_unuse:
				// Dropping the coupon clears userCouponId and rebuilds the totals from
				// totalGoodsLevelPrice, the goods price without a coupon, so the fee is checked
				// again against the free-shipping threshold.
				discountPopup.setUnuseSelected(false);
				discountAdapter.setSelectable(false);
				discountPopup.dismiss();
				userCouponId = "";

				discountNameText.setText("不使用优惠");
				discountTypeText.setText("不使用优惠");
				discountPriceLayout.setVisibility(View.GONE);
				discountLine.setVisibility(View.GONE);

				//运费重新计算
				calculateExpressFee(discountInfo.getData().getTotalGoodsLevelPrice());

				Integer youhuiTotal = Integer.valueOf(discountInfo.getData().getTotalGoodsLevelPrice());
				payableTotal = youhuiTotal + expressFee;
				balanceDeduct = 0;
				// The wallet choice is reset and its limits refreshed. The bonus limit is
				// payableTotal times bounsDis percent, rounded up: 1999 with bounsDis "10" gives
				// 199.9, sent as "200".
				walletDialog.updateDeductions(payableTotal + "", String.valueOf((int) Math.ceil(payableTotal * Integer.valueOf(
						discountInfo.getData().getBounsDis()) * 0.01)));
				if (walletInfo != null) {
					// The wallet row turns unusable when wallet money plus deposit is 0 and bonus
					// is 0. Before the wallet has loaded, the row is left as it is.
					if (walletMoney() + Long.valueOf(UserManager.getInstance(activity).getUser().getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity).getUser().getBonus()) == 0) {
						walletTypeText.setText("本单不可用");
						balanceLayout.setClickable(false);
						balanceCheck.setVisibility(View.GONE);
					} else {
						balanceLayout.setClickable(true);
						walletTypeText.setText("请选择抵扣方式");
						balanceCheck.setVisibility(View.VISIBLE);
					}
				}

				payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal), "1"));
				//总额
				totalGoodsPrice = Integer.valueOf(discountInfo.getData().getTotalGoodsNowPrice());
				totalPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(totalGoodsPrice), "1"));

				shippingText.setText("+ ¥ " + BigDecimalUtils.formatPrice(String.valueOf(expressFee), "1"));
				break;
			case R.id.ll_discount:
				// The coupon popup opens only when the last discount result had at least one
				// coupon entry.
				if (discountInfo != null && discountInfo.getData() != null && discountInfo.getData().getCanUsedCouponDelPriceList() != null && discountInfo.getData().getCanUsedCouponDelPriceList().size() > 0) {
					discountPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.ll_balance:
				walletDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			// These only record the kind picked in the deduction popup; the amount is applied when
			// that popup's confirm runs.
			case R.id.ll_unuse_wallet:
				moneyType = "";
				walletDialog.setPaymentType(moneyType);
				break;
			case R.id.ll_yongjin:
				moneyType = "1";
				walletDialog.setPaymentType(moneyType);
				break;
			case R.id.ll_jiangli:
				moneyType = "2";
				walletDialog.setPaymentType(moneyType);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_new);

		// The "carBeans" extra is cast without a check. With one group, that group's store decides
		// the pickup options; with several, the products of all groups are merged into one list.
		orderGroups = (List<OrderConfirmListBean>) getIntent().getSerializableExtra("carBeans");
		if (orderGroups != null && orderGroups.size() > 0) {
			if (orderGroups.size() == 1) {
				products.addAll(orderGroups.get(0).getProductBeanList());
				if (orderGroups.get(0).getStore() != null) {
					// A store id of "-1" marks a group without its own store, and buildOrderParam
					// then sends the saved "storeId" config instead. Only a real store opens the
					// delivery popup on first focus.
					if (!"-1".equals(orderGroups.get(0).getStore().getId())) {
						pendingDeliveryPopup = true;
						storeName = orderGroups.get(0).getStore().getName();
						storeDistance = orderGroups.get(0).getStore().getDistance();
						storeAddress = orderGroups.get(0).getStore().getProvince() + orderGroups.get(0).getStore().getCity()
								+ orderGroups.get(0).getStore().getCounty() + orderGroups.get(0).getStore().getStreet()
								+ orderGroups.get(0).getStore().getAddress();
						storeId = orderGroups.get(0).getStore().getId();
					} else {
						storeId = "-1";
					}
					Logger.debug("====store===", JsonUtils.toJson(orderGroups.get(0).getStore()));
					// Base and free express prices must be numeric strings here, while the
					// same-city prices stay 0 when they are empty.
					baseExpressPrice = Integer.valueOf(orderGroups.get(0).getStore().getBaseExpressPrice());
					freeExpressPrice = Integer.valueOf(orderGroups.get(0).getStore().getFreeExpressPrice());
					if (!TextUtils.isEmpty(orderGroups.get(0).getStore().getBaseSameCityPrice())) {
						baseSameCityPrice = Integer.valueOf(orderGroups.get(0).getStore().getBaseSameCityPrice());
					}
					if (!TextUtils.isEmpty(orderGroups.get(0).getStore().getFreeSameCityPrice())) {
						freeSameCityPrice = Integer.valueOf(orderGroups.get(0).getStore().getFreeSameCityPrice());
					}
				}
				// A score-exchange group also sets scoreExchangeFree when its first product's
				// amount is above zero.
				if (orderGroups.get(0).isScoreExchange()) {
					if (Integer.valueOf(orderGroups.get(0).getProductBeanList().get(0).getAmount()) > 0) {
						scoreExchangeFree = true;
					}
					scoreExchange = true;
				} else {
					scoreExchange = false;
				}
				if (orderGroups.get(0).isJinHuo()) {
					jinHuoOnly = true;
				} else {
					jinHuoOnly = false;
				}
			} else {
				// With several groups, each group with a real store overwrites the store fields
				// and rates, so the last such group wins.
				for (int i = 0; i < orderGroups.size(); i++) {
					products.addAll(orderGroups.get(i).getProductBeanList());
					if (orderGroups.get(i).getStore() != null && !"-1".equals(orderGroups.get(i).getStore().getId())) {
						storeId = orderGroups.get(i).getStore().getId();
						storeName = orderGroups.get(i).getStore().getName();
						storeDistance = orderGroups.get(i).getStore().getDistance();
						baseExpressPrice = Integer.valueOf(orderGroups.get(i).getStore().getBaseExpressPrice());
						freeExpressPrice = Integer.valueOf(orderGroups.get(i).getStore().getFreeExpressPrice());
						if (!TextUtils.isEmpty(orderGroups.get(i).getStore().getBaseSameCityPrice())) {
							baseSameCityPrice = Integer.valueOf(orderGroups.get(i).getStore().getBaseSameCityPrice());
						}
						if (!TextUtils.isEmpty(orderGroups.get(i).getStore().getFreeSameCityPrice())) {
							freeSameCityPrice = Integer.valueOf(orderGroups.get(i).getStore().getFreeSameCityPrice());
						}
						storeAddress = orderGroups.get(i).getStore().getProvince() + orderGroups.get(i).getStore().getCity()
								+ orderGroups.get(i).getStore().getCounty() + orderGroups.get(i).getStore().getStreet()
								+ orderGroups.get(i).getStore().getAddress();
					}
				}
			}
		}
		Logger.debug("====carList==", JsonUtils.toJson(products));
		Logger.debug("=======mBaseExpressPrice=====", baseExpressPrice + "==" + freeExpressPrice + "==" + baseSameCityPrice + "==" + freeSameCityPrice);

		// One quantity picker is shared by all rows, and its result comes back through
		// onNumSelected.
		quantityPopup = new BottomPopup(activity, this);
		quantityPopup.setMode(2);

		loadingDialog = new LoadingDialog(this, "");

		// initView must run before onResultOk, because the address callback writes into the views
		// and the deliveryPopup that initView creates.
		initTitle();
		initView();
		onResultOk();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// On each resume with a logged-in user, user data is refreshed (its result reaches
		// walletHandler as message 100) and the wallet is reloaded through WalletInfoCallback.
		// Discounts are reloaded only after the first address result has arrived, so returning
		// from another page recomputes totals without doubling the initial load.
		super.onResume();
		Logger.debug("=========onResume===1===", "onResume");
		if (UserManager.getInstance(activity).getUser().isLogined()) {
			UserManager.getInstance(activity).refreshUserInfo(activity, walletHandler);
			ApiRequests.getWithdrawableBalance(activity, new WalletInfoCallback());
			if (!firstLoad) {
				Logger.debug("=========onResume===2===", "onResume");
				loadDiscounts();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The popup anchored to rootLayout is shown here rather than in onCreate because the
		// window has to be attached first. Clearing the flag stops later focus changes from
		// reopening it.
		super.onWindowFocusChanged(hasFocus);
		if (pendingDeliveryPopup && !isFinishing()) {
			deliveryPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pendingDeliveryPopup = false;
		}
	}

	// 确认下单
	private void submitOrder() {
		// When the wallet covers the whole amount, a confirmation dialog (built once and reused)
		// creates the order with tradeType "balance". Otherwise the pay popup opens with the
		// current payType selected, and its confirm button leads to payOrder.
		if (payableTotal - balanceDeduct == 0) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
					@Override
					public void confirm() {
						loadingDialog.showLoading();
						buildOrderParam(true);// 余额全额支付
						ApiRequests2.createOrder(activity, orderParam, new CreateOrderCallback());
					}

					@Override
					public void cancel() {
					}
				});
			}
			confirmDialog.setContentText("确定付款给商家吗？");
			confirmDialog.setTitleText("温馨提示");
			confirmDialog.show();
		} else {
			// 选择第三方支付
			if ("0".equals(payType)) {
				payTypePopup.setSelectedType("0");
			} else {
				payTypePopup.setSelectedType("1");
			}
			payTypePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.sv);
		rootLayout = (LinearLayout) findViewById(R.id.rl_root);
		// 地址
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		addressLayout.setOnClickListener(this);
		nextArrow = (ImageView) findViewById(R.id.iv_next);
		receiverNameText = (TextView) findViewById(R.id.tv_receive_name);
		receivePhoneText = (TextView) findViewById(R.id.tv_receive_phone);
		labelText = (TextView) findViewById(R.id.tv_label);
		tagText = (TextView) findViewById(R.id.tv_label2);
		addressText = (TextView) findViewById(R.id.tv_address);
		payTypePopup = new PayTypePopup(activity, "0", this);
		discountLayout = (LinearLayout) findViewById(R.id.ll_discount);
		discountLayout.setOnClickListener(this);
		discountAdapter = new CouponAdapter3(this);
		discountPopup = new DiscountPopup(this, this, new ItemClickListener());
		discountPopup.setAdapter(discountAdapter);

		giftAdapter = new GiftSelectAdapter(this);
		giftPopup = new GiftListPopup(activity, new IndexSelectListener());
		giftPopup.setAdapter(giftAdapter);
		giftPopup.setConfirmListener(new GiftConfirmListener());

		goodsList = (ExpandableListViewForScrollView) findViewById(R.id.elv_goods);
		// Returning true consumes group clicks, so the groups expanded below cannot be collapsed.
		goodsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// 商品明细
		goodsAdapter = new OrderConfirmAdapter(activity);
		goodsAdapter.setFlag(jinHuoOnly);
		// The "come" extra must be an integer string; the same value is sent as the order source
		// and as a discount request parameter.
		goodsAdapter.setMode(Integer.valueOf(getIntent().getStringExtra("come")));
		goodsList.setAdapter(goodsAdapter);
		goodsAdapter.setItemNumClickListener(new OrderConfirmAdapter.OnNumClickListener() {
			@Override
			public void onNumClick(int g, int c, TextView view, String num, String hint) {
				itemClickGroup = g;
				itemClickChild = c;
				numberText = view;
				numberText.setText("");
				previousText = num;
				numberText.setBackgroundResource(R.drawable.gray_4dp);
				if (quantityPopup != null) {
					quantityPopup.setNumber(num, orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).getLimitMinNum());
					quantityPopup.setPendingText(hint);
				}
				if (quantityPopup.isShowing()) {
					quantityPopup.dismiss();
				} else {
					quantityPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		if (orderGroups != null) {
			// Keys are the activity name followed by apActiveId, kept in first-seen order. For
			// each key the inner break ends the scan of only one group, so every group marks its
			// first product with that key: name "A" and id "7" in two groups marks one product in
			// each.
			LinkedHashSet<String> set = new LinkedHashSet<>();
			for (int g = 0; g < orderGroups.size(); g++) {
				for (int c = 0; c < orderGroups.get(g).getProductBeanList().size(); c++) {
					if (!TextUtils.isEmpty(orderGroups.get(g).getProductBeanList().get(c).getActiveName())) {
						set.add(orderGroups.get(g).getProductBeanList().get(c).getActiveName() + orderGroups.get(g).getProductBeanList().get(c).getApActiveId());
					}
				}
			}

			Iterator<String> iter = set.iterator();
			ArrayList<String> lists = new ArrayList<>();
			while (iter.hasNext()) {
				lists.add(iter.next());
			}
			for (int g = 0; g < lists.size(); g++) {
				for (int c = 0; c < orderGroups.size(); c++) {
					for (int p = 0; p < orderGroups.get(c).getProductBeanList().size(); p++) {
						if (lists.get(g).equals(orderGroups.get(c).getProductBeanList().get(p).getActiveName() + orderGroups.get(c).getProductBeanList().get(p).getApActiveId())) {
							//每组中同一活动只在第一个商品上显示凑单标记
							orderGroups.get(c).getProductBeanList().get(p).setShowCoudan(true);
							break;
						}
					}
				}
			}

			// The lists are reversed after marking, so a marked product that came first is shown
			// last. Adapter positions and onNumSelected refer to this reversed order, while
			// products keeps the received order and holds the same beans, so quantity changes
			// still reach loadDiscounts.
			for (int d = 0; d < orderGroups.size(); d++) {
				Collections.reverse(orderGroups.get(d).getProductBeanList());
			}

			goodsAdapter.setGroups(orderGroups);

			for (int i = 0; i < goodsAdapter.getGroupCount(); i++) {
				goodsList.expandGroup(i);
			}

			// Any quantity change reported by the adapter has the server recompute discounts and
			// fees.
			goodsAdapter.setNumChangedListener(new OrderConfirmAdapter.OnNumChangedListener() {
				@Override
				public void onNumChanged(int g, String num, String hint) {
					loadDiscounts();
				}
			});

			goodsAdapter.setCouponClickListener(new OrderConfirmAdapter.OnCouponClickListener() {
				@Override
				public void onCouponClick(String productId, int g, int c) {
					// The tapped position is remembered so the confirmed gift hint can be written
					// to that row after the gift list request returns.
					giftGroupIndex = g;
					giftItemIndex = c;
					ApiRequests2.getGiftList(activity, productId, new GiftListCallback());
				}
			});
		}

		memberLayout = (LinearLayout) findViewById(R.id.ll_huiyuan);
		memberPriceText = (TextView) findViewById(R.id.tv_huiyuan_price);
		memberLine = findViewById(R.id.line_huiyuan);
		fullCutLayout = (LinearLayout) findViewById(R.id.ll_manjian);
		fullCutLine = findViewById(R.id.line_manjian);
		fullCutText = (TextView) findViewById(R.id.tv_manjian);
		discountNameText = (TextView) findViewById(R.id.tv_discount_name);
		discountTypeText = (TextView) findViewById(R.id.tv_discount_type);
		discountPriceLayout = (LinearLayout) findViewById(R.id.ll_discount_price);
		discountLine = findViewById(R.id.line_discount_price);
		discountPriceText = (TextView) findViewById(R.id.tv_discount_price);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		shippingText = (TextView) findViewById(R.id.tv_yunfei);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		switchImage = (ImageView) findViewById(R.id.iv_switch);
		balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
		walletTypeText = (TextView) findViewById(R.id.tv_wallet_type);
		balanceLayout.setOnClickListener(this);
		balanceLine = findViewById(R.id.line_balance);

		if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getBalance()) && Integer.valueOf(UserManager.getInstance(activity).getUser().getBalance()) > 0) {
			switchImage.setOnClickListener(this);
		}

		useBalanceLayout = (LinearLayout) findViewById(R.id.ll_use_balance);
		balanceCheck = (ImageView) findViewById(R.id.iv_banlance);
		useBalanceLine = findViewById(R.id.line_use_balance);
		useBalanceText = (TextView) findViewById(R.id.tv_use_balance);
		useBalanceText.setText("¥ " + BigDecimalUtils.formatPrice(UserManager.getInstance(activity).getUser().getBalance(), "1"));
		payPriceText = (TextView) findViewById(R.id.tv_pay_price);
		submitButton = (TextView) findViewById(R.id.tv_submit);

		submitButton.setOnClickListener(this);

		// 根据商品支持的配送方式确定默认取货方式
		if (orderGroups.size() == 1) {
			if ("-1".equals(orderGroups.get(0).getStore().getId())) {
				pickType = "1";
				deliveryKey = "express";
			} else {
				if (products != null && products.size() > 0) {
					boolean productEnd = false;
					String deliverModes = "";
					for (int k = 0; k < products.size(); k++) {
						if (!TextUtils.isEmpty(products.get(k).getDeliveryType())) {
							deliverModes += products.get(k).getDeliveryType() + ",";
						}
						if (k == products.size() - 1) {
							productEnd = true;
						}
					}
					if (!TextUtils.isEmpty(deliverModes) && productEnd) {
						if (deliverModes.contains("self")) {
							deliveryKey = "self";
							pickType = "0";
						} else if (deliverModes.contains("express")) {
							deliveryKey = "express";
							pickType = "1";
						} else {
							deliveryKey = "all";
							pickType = "0";
						}
					} else {
						pickType = "0";
						deliveryKey = "self";
					}
				}
			}
		} else {
			// With several groups the default is express. Each group with a real store and goods
			// overwrites the result, so the last one decides, and its "all" case keeps express
			// rather than store pickup.
			pickType = "1";

			for (int i = 0; i < orderGroups.size(); i++) {
				if (orderGroups.get(i).getStore() != null && !"-1".equals(orderGroups.get(i).getStore().getId())) {
					if (orderGroups.get(i).getProductBeanList().size() > 0) {
						boolean productEnd = false;
						String deliverModes = "";
						for (int k = 0; k < orderGroups.get(i).getProductBeanList().size(); k++) {
							if (!TextUtils.isEmpty(orderGroups.get(i).getProductBeanList().get(k).getDeliveryType())) {
								deliverModes += orderGroups.get(i).getProductBeanList().get(k).getDeliveryType() + ",";
							}
							if (k == orderGroups.get(i).getProductBeanList().size() - 1) {
								productEnd = true;
							}
						}
						if (!TextUtils.isEmpty(deliverModes) && productEnd) {
							if (deliverModes.contains("self")) {
								deliveryKey = "self";
								pickType = "0";
							} else if (deliverModes.contains("express")) {
								deliveryKey = "express";
								pickType = "1";
							} else {
								deliveryKey = "all";
								pickType = "1";
							}
						}
					} else {
						deliveryKey = "all";
					}

				}
			}

		}
		// deliveryKey is final from here on, so the adapter and the delivery popup created next
		// get the same mode.
		goodsAdapter.setDeliveryMode(deliveryKey);

		deliveryPopup = new SelectExpressPopup(activity, deliveryKey);
		goodsAdapter.setDeliveryClickListener(new OrderConfirmAdapter.OnDeliveryClickListener() {
			@Override
			public void onDeliveryClick() {
				if (deliveryPopup != null) {
					deliveryPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		deliveryPopup.setTimeListener(new SelectExpressPopup.TimeClickListener() {
			@Override
			public void onTimeClick() {
				timePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		deliveryPopup.setDistance(storeDistance);
		deliveryPopup.setAddressListener(new SelectExpressPopup.AddressClickListener() {
			@Override
			public void onAddressClick() {
				Intent intent = new Intent(activity, AddressListActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		deliveryPopup.setConfirmListener(new SelectExpressPopup.ConfirmListener() {
			@Override
			public void onConfirm(boolean confirmed, String type) {
				// The popup's type becomes pickType, and express or same-city applies any address
				// picked while the popup was open. A single group goes through
				// refreshDeliveryView, which updates the address block and then reloads discounts;
				// several groups reload discounts directly.
				pickType = type;
				int c = -1;
				switch (type) {
					// 到店自提
					case "0":
						c = 0;
						break;
					// 普通快递
					case "1":
						c = 1;
						break;
					// 同城速递
					case "2":
						c = 2;
						break;
				}

				switch (c) {
					case 0:
						if (TextUtils.isEmpty(expectedTime)) {
							goodsAdapter.setDeliveryTimeText("到店自提");
						} else {
							goodsAdapter.setDeliveryTimeText(expectedTime);
						}
						break;
					case 1:
						goodsAdapter.setDeliveryTimeText("普通快递");
						if (pendingIntent != null) {
							applyAddress(pendingIntent);
						}
						break;
					case 2:
						goodsAdapter.setDeliveryTimeText("同城速递");
						if (pendingIntent != null) {
							applyAddress(pendingIntent);
						}
						break;
				}

				if (orderGroups.size() == 1) {
					refreshDeliveryView();
				} else {
					loadDiscounts();
				}

			}
		});
		walletDialog = new SelectDeductionPopup(activity, this);
		walletDialog.setOnConfirmListener(new SelectDeductionPopup.OnConfirmListener() {
			@Override
			public void onConfirm(String money, String jiangli) {
				// The popup reports the usable amount for each wallet kind as numeric strings. If
				// both are zero, the wallet is disabled and moneyType is cleared. Otherwise the
				// chosen kind's amount becomes balanceDeduct: payableTotal 5000 with kind "1" and
				// money "1200" shows a pay price of 3800.
				if (Long.valueOf(money) == 0 && Long.valueOf(jiangli) == 0) {
					walletTypeText.setText("本单不可用");
					balanceDeduct = 0;
					moneyType = "";
					walletDialog.setPaymentType(moneyType);

				} else {
					if (TextUtils.isEmpty(moneyType)) {
						walletTypeText.setText("不使用");
						balanceDeduct = 0;
					} else {
						switch (moneyType) {

							case "1"://佣金
								walletTypeText.setText("-" + BigDecimalUtils.formatPrice(money, "1"));
								balanceDeduct = Integer.valueOf(money);
								break;
							case "2"://奖励
								walletTypeText.setText("-" + BigDecimalUtils.formatPrice(jiangli, "1"));
								balanceDeduct = Integer.valueOf(jiangli);
								break;
						}
					}

				}

				payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal - balanceDeduct), "1"));
				walletDialog.dismiss();
			}
		});
	}

	private void showAddress() {
		// Restores the stored receiver after the store-pickup view has replaced it. A label
		// outside "0" to "3" leaves the tag as it was.
		addressLayout.setClickable(true);
		nextArrow.setVisibility(View.VISIBLE);

		receiverNameText.setText(receiverName);
		receivePhoneText.setText(receiverPhone);
		addressText.setText(fullAddress);

		if ("1".equals(defaultFlag)) {
			labelText.setVisibility(View.VISIBLE);
		} else {
			labelText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(addressLabel)) {
			switch (addressLabel) {
				case "0":
					tagText.setVisibility(View.GONE);
					break;
				case "1":
					tagText.setText("家");
					tagText.setVisibility(View.VISIBLE);
					break;
				case "2":
					tagText.setText("公司");
					tagText.setVisibility(View.VISIBLE);
					break;
				case "3":
					tagText.setText("学校");
					tagText.setVisibility(View.VISIBLE);
					break;
			}
		} else {
			tagText.setVisibility(View.GONE);
		}
	}

	/**
	 * 配送方式UI显示切换
	 */
	private void refreshDeliveryView() {
		// Store pickup with one group shows the user's actual name (or the masked phone) with the
		// store address and makes the address row inert. Several groups keep showing the receiver,
		// since their order still carries an address. Every call ends by reloading discounts.
		switch (pickType) {
			case "0":
				if (orderGroups.size() == 1) {
					// 到店自提时显示用户信息和门店地址
					addressLayout.setClickable(false);
					nextArrow.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getActualName())) {
						receiverNameText.setText(UserManager.getInstance(activity).getUser().getActualName());
					} else {
						receiverNameText.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getUser().getPhone()));
					}
					receivePhoneText.setText("");
					addressText.setText(storeAddress);
					labelText.setVisibility(View.GONE);
					tagText.setVisibility(View.GONE);
				} else {
					showAddress();
				}
				break;
			case "1":
			case "2":
				showAddress();
				break;
		}
		loadDiscounts();
	}

	private void loadDiscounts() {
		// The loading dialog shown here is hidden by DiscountCallback. productParams is rebuilt
		// from the current products so the server sees edited quantities, and score-exchange or
		// jinHuo orders skip the rate lookup and ask for discounts directly.
		loadingDialog.showLoading();
		productParams.clear();

		for (int n = 0; n < products.size(); n++) {
			ProductParamBean product = new ProductParamBean();
			product.setProductId(products.get(n).getId());
			product.setNum(products.get(n).getNum());
			product.setProductType(products.get(n).getProductType());
			Logger.debug("=====getProductType===", "" + products.get(n).getProductType());
			if (!TextUtils.isEmpty(products.get(n).getActivity())) {
				product.setActivity(products.get(n).getActivity());
			}

			if (!TextUtils.isEmpty(products.get(n).getActivityId())) {
				product.setActivityId(products.get(n).getActivityId());
			}
			productParams.add(product);
		}
		if (!scoreExchange && !jinHuoOnly) {
			loadCityExpress(storeId, province, city);
		} else {
			ApiRequests2.getDiscountNew(activity, getIntent().getStringExtra("come"), productParams, new DiscountCallback());
		}
	}

	private void initTitle() {
		backImage = (ImageView) findViewById(R.id.title_left_img);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("确认订单");
	}

	/**
	 * 微信/支付宝下单
	 */
	private void payOrder() {
		// Device-info consent is stored in the "is_device" config. Only "1" skips the dialog;
		// cancelling stores "2" and stops, so the dialog comes back on the next attempt. With
		// consent, the pay popup closes, the order parameters are rebuilt, and the order is
		// created only if the chosen pay app is installed.
		if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
			payTypePopup.dismiss();
			buildOrderParam(false);
			if (orderParam != null) {

				// 微信支付
				if ("0".equals(payType)) {
					orderParam.setTradeType("wxpay");
					if (!ThirdPayManager.getInstance(OrderConfirmActivityNew.this).isWechatAvailable(activity)) {
						ToastUtils.showShort(activity, "您的手机未安装微信，请选择其他方式支付。");
						return;
					}
				} else if ("1".equals(payType)) { // 支付宝支付
					orderParam.setTradeType("alipay");
					if (!AppUtils.isAlipayInstalled(activity)) {
						ToastUtils.showShort(activity, "您的手机未安装支付宝，请选择其他方式支付。");
						return;
					}
				}
				loadingDialog.showLoading();
				ApiRequests2.createOrder(activity, orderParam, new CreateOrderCallback());
			}
		} else {
			if (deviceInfoDialog == null) {
				deviceInfoDialog = new ConfirmDialog(activity);
			}

			if (deviceInfoDialog != null) {
				deviceInfoDialog.setMessage(getString(R.string.device_info));

				deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						SpHelper.setConfigString(activity, "is_device", "1");
						payTypePopup.dismiss();
						buildOrderParam(false);
						if (orderParam != null) {

							// 微信支付
							if ("0".equals(payType)) {
								orderParam.setTradeType("wxpay");
								if (!ThirdPayManager.getInstance(OrderConfirmActivityNew.this).isWechatAvailable(activity)) {
									ToastUtils.showShort(activity, "您的手机未安装微信，请选择其他方式支付。");
									return;
								}
							} else if ("1".equals(payType)) { // 支付宝支付
								orderParam.setTradeType("alipay");
								if (!AppUtils.isAlipayInstalled(activity)) {
									ToastUtils.showShort(activity, "您的手机未安装支付宝，请选择其他方式支付。");
									return;
								}
							}
							loadingDialog.showLoading();
							ApiRequests2.createOrder(activity, orderParam, new CreateOrderCallback());
						}
					}
				});

				deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
					@Override
					public void onCancel() {
						SpHelper.setConfigString(activity, "is_device", "2");
						ToastUtils.showLong(activity, getString(R.string.deny_device_info));
					}
				});

				deviceInfoDialog.show();
			}
		}
	}

	@Override
	protected void onResultOk() {
		// Requests page 1 of the address list, whose result starts the delivery and discount
		// loading, and creates the time popup used for store pickup.
		ApiRequests.getAddressList(activity, 1, new AddressListCallback());
		timePopup = new TimeSelectPopup(OrderConfirmActivityNew.this, new TimeSelectPopup.TimeChosenListener() {
			@Override
			public void onTimeChosen(String date, String time) {
				selfExpectTime = date + " " + time;
				// The display text drops the first five characters of the date and the first two
				// of the time, and either substring call throws if its string is shorter; the
				// order sends the full selfExpectTime.
				expectedTime = date.substring(5) + time.substring(2);
				deliveryPopup.setTimeText(expectedTime);
			}
		});
	}

	/**
	 * Sets expressFee for a goods price. A score exchange pays the base express fee except under
	 * store pickup, and jinHuo pays nothing. Other orders compare the price with the free
	 * threshold of their pickup way, and a price equal to the threshold ships free. For example,
	 * freeExpressPrice 9900 with price "8000" under express charges baseExpressPrice and shows a
	 * hint for the missing 1900. An unknown pickType leaves expressFee unchanged.
	 */
	private void calculateExpressFee(String allPrice) {
		if (scoreExchange) {
			//积分兑换只在非自提时收基础运费
			if ("0".equals(pickType)) {
				expressFee = 0;
			} else {
				expressFee = baseExpressPrice;
			}
		} else if (jinHuoOnly) {
			expressFee = 0;
		} else {
			switch (pickType) {
				// 到店自提
				case "0":
					expressFee = 0;
					goodsAdapter.setFreeShippingText("");
					break;

				// 普通快递
				case "1":
					if (Integer.valueOf(allPrice) < freeExpressPrice) {
						expressFee = baseExpressPrice;
						goodsAdapter.setFreeShippingText("差" + BigDecimalUtils.formatPrice(String.valueOf((freeExpressPrice - Integer.valueOf(allPrice))), "1") + "免运费");
					} else {
						expressFee = 0;
						goodsAdapter.setFreeShippingText("");
					}
					break;

				// 同城速递
				case "2":
					if (Integer.valueOf(allPrice) < freeSameCityPrice) {
						expressFee = baseSameCityPrice;
						goodsAdapter.setFreeShippingText("差" + BigDecimalUtils.formatPrice(String.valueOf((freeSameCityPrice - Integer.valueOf(allPrice))), "1") + "免运费");
					} else {
						expressFee = 0;
						goodsAdapter.setFreeShippingText("");
					}
					break;

				default:
					break;
			}
		}

	}

	/**
	 * carBeans must be a List of OrderConfirmListBean, since onCreate casts it to one. come becomes
	 * the "come" extra and must be numeric.
	 */
	public static void start(Context context, String come, Serializable carBeans) {
		Intent intent = new Intent(context, OrderConfirmActivityNew.class);
		intent.putExtra("come", come);
		Bundle bundle = new Bundle();
		bundle.putSerializable("carBeans", carBeans);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// 获取支付的订单参数
	private void buildOrderParam(boolean balancePayment) {

		// A fresh CreateOrderParamBean is built from the current state each time. balancePayment
		// sets tradeType "balance"; otherwise payOrder sets it afterwards. The pay price sent is
		// payableTotal minus balanceDeduct.
		orderParam = null;
		orderParam = new CreateOrderParamBean();
		if ("-1".equals(storeId)) {
			orderParam.setStoreId(SpHelper.getConfigString(activity, "storeId"));
		} else {
			orderParam.setStoreId(storeId);
		}
		orderParam.setTotalGoodsOriginalPrice(totalGoodsPrice + "");
		orderParam.setTotalPayPrice(payableTotal - balanceDeduct + "");
		orderParam.setExpressPrice(expressFee + "");
		orderParam.setBalancePay(balanceDeduct + "");
		if (balancePayment) {
			orderParam.setTradeType("balance");
		}
		orderParam.setUserUserCouponId(userCouponId);
		switch (pickType) {
			case "0":
				orderParam.setPickWay("self");
				break;
			case "1":
				orderParam.setPickWay("express");
				break;
			case "2":
				orderParam.setPickWay("city");
				break;

		}

		// A single group under store pickup sends only the expected time, and any other
		// single-group order sends the receiver. Several groups always send the receiver and add
		// the time for store pickup. The name comes from the shown text, while the phone comes
		// from contactPhone, which is unmasked.
		if (orderGroups.size() == 1) {
			if (!"0".equals(pickType)) {
				orderParam.setName(receiverNameText.getText().toString());
				orderParam.setMobile(contactPhone);
				orderParam.setProvince(province);
				orderParam.setCity(city);
				orderParam.setCounty(county);
				orderParam.setStreet(street);
				orderParam.setAddress(address);
				if (!TextUtils.isEmpty(longitude)) {
					orderParam.setLongitude(longitude);
				}
				if (!TextUtils.isEmpty(latitude)) {
					orderParam.setLatitude(latitude);
				}
			} else {
				orderParam.setSelfExpectTime(selfExpectTime);
			}
		} else {
			orderParam.setName(receiverNameText.getText().toString());
			orderParam.setMobile(contactPhone);
			orderParam.setProvince(province);
			orderParam.setCity(city);
			orderParam.setCounty(county);
			orderParam.setStreet(street);
			orderParam.setAddress(address);
			if (!TextUtils.isEmpty(longitude)) {
				orderParam.setLongitude(longitude);
			}
			if (!TextUtils.isEmpty(latitude)) {
				orderParam.setLatitude(latitude);
			}

			if ("0".equals(pickType)) {
				orderParam.setSelfExpectTime(selfExpectTime);
			}
		}
		// Remarks of storeless groups go into the FenXiao remark and all others into the user
		// remark; with several groups, a later group overwrites the same field.
		if (orderGroups.size() == 1) {
			if (!TextUtils.isEmpty(orderGroups.get(0).getUserRemark())) {
				if ("-1".equals(orderGroups.get(0).getStore().getId())) {
					orderParam.setUserRemarkFenXiao(orderGroups.get(0).getUserRemark());
				} else {
					orderParam.setUserRemark(orderGroups.get(0).getUserRemark());
				}
			}
		} else {
			for (int i = 0; i < orderGroups.size(); i++) {
				if (!TextUtils.isEmpty(orderGroups.get(i).getUserRemark())) {
					if ("-1".equals(orderGroups.get(i).getStore().getId())) {
						orderParam.setUserRemarkFenXiao(orderGroups.get(i).getUserRemark());
					} else {
						orderParam.setUserRemark(orderGroups.get(i).getUserRemark());
					}
				}
			}
		}
		orderParam.setSource(getIntent().getStringExtra("come"));

		// productParams is shared with loadDiscounts and is rebuilt here with order-only fields
		// such as ifDrainage and the group-join id.
		productParams.clear();
		long usedIntegral = 0;
		for (int n = 0; n < products.size(); n++) {
			ProductParamBean product = new ProductParamBean();
			product.setProductId(products.get(n).getId());
			product.setNum(products.get(n).getNum());
			product.setProductType(products.get(n).getProductType());
			if (!TextUtils.isEmpty(products.get(n).getIfDrainage())) {
				product.setIfDrainage(products.get(n).getIfDrainage());
			}

			// The integral used is the sum of itegral × num over all products, e.g. 100 × 3 = "300". Both must be numeric.
			if (scoreExchange) {
				usedIntegral += Long.valueOf(products.get(n).getItegral()) * Long.valueOf(products.get(n).getNum());
				orderParam.setUseIntegralNum(usedIntegral + "");
			}

			if (!TextUtils.isEmpty(products.get(n).getActivity())) {
				product.setActivity(products.get(n).getActivity());
			}

			if (!TextUtils.isEmpty(products.get(n).getActivityId())) {
				product.setActivityId(products.get(n).getActivityId());
			}

			if (!TextUtils.isEmpty(products.get(n).getJoinGroupId())) {
				product.setGrouponParticipationId(products.get(n).getJoinGroupId());
			}
			productParams.add(product);
		}

		// A wallet kind is sent only when one was chosen; balanceDeduct is sent in every case.
		if (!TextUtils.isEmpty(moneyType)) {
			orderParam.setMoneyType(moneyType);
		}

		orderParam.setDetails(productParams);
		orderParam.setDetailsSends(selectedGiftIds);
	}

	private void applyAddress(Intent data) {
		// Copies a picked address into the fields and views. The "country" extra fills county, and
		// the phone is masked for display but kept whole in contactPhone. A missing or unknown
		// label leaves the tag as it was.
		receiverName = data.getStringExtra("name");
		receiverPhone = data.getStringExtra("phone");
		receiverNameText.setText(receiverName);
		receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
		contactPhone = data.getStringExtra("phone");
		province = data.getStringExtra("province");
		city = data.getStringExtra("city");
		county = data.getStringExtra("country");
		street = data.getStringExtra("street");
		address = data.getStringExtra("address");
		longitude = data.getStringExtra("longitude");
		latitude = data.getStringExtra("latitude");

		fullAddress = province + city + county + street + address;
		addressText.setText(fullAddress);

		defaultFlag = data.getStringExtra("isDefault");
		if ("1".equals(defaultFlag)) {
			labelText.setVisibility(View.VISIBLE);
		} else {
			labelText.setVisibility(View.GONE);
		}

		addressLabel = data.getStringExtra("lable");
		// 0:未选择;1:家;2:公司;3.学校
		if (!TextUtils.isEmpty(addressLabel)) {
			switch (addressLabel) {
				case "0":
					tagText.setVisibility(View.GONE);
					break;
				case "1":
					tagText.setText("家");
					tagText.setVisibility(View.VISIBLE);
					break;
				case "2":
					tagText.setText("公司");
					tagText.setVisibility(View.VISIBLE);
					break;
				case "3":
					tagText.setText("学校");
					tagText.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void onNumSelected(String value) {
		// A positive limitNum caps the quantity: with limit "3", a value of "5" only shows a toast
		// and the product keeps its old num. Discounts are reloaded only once the picker has
		// closed.
		numberText.setText(value);

		if (!TextUtils.isEmpty(orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).getLimitNum())
				&& Integer.valueOf(orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).getLimitNum()) > 0) {
			if (Integer.valueOf(value) <= Integer.valueOf(orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).getLimitNum())) {
				orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).setNum(value);
			} else {
				ToastUtils.showLong(activity, "该商品每人限购" + orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).getLimitNum() + "件");
			}
		} else {
			orderGroups.get(itemClickGroup).getProductBeanList().get(itemClickChild).setNum(value);
		}
		if (quantityPopup != null && !quantityPopup.isShowing()) {
			numberText.setBackgroundColor(getResources().getColor(R.color.white_trans));
			loadDiscounts();
		}
	}

	private void loadCityExpress(String storeId, String province, String city) {
		// Rates are requested for the store and the receiver's province and city; without a city,
		// the saved "province" and "city" config values are used.
		if (!TextUtils.isEmpty(city)) {
			ApiRequests.getCityExpressPrice(activity, storeId, province, city, new CityExpressCallback());
		} else {
			ApiRequests.getCityExpressPrice(activity, storeId, SpHelper.getConfigString(activity, "province"), SpHelper.getConfigString(activity, "city"), new CityExpressCallback());
		}
	}

	/**
	 * Holds the activity through a weak reference and drops messages once it has been collected;
	 * subclasses handle messages in onMessage.
	 */
	private static class WeakActivityHandler extends Handler {
		private final WeakReference<Activity> activityRef;

		public WeakActivityHandler(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null) {
				return;
			}
			onMessage(msg);
		}

		public void onMessage(Message msg) {
			//子类重写
		}
	}

	/** The wallet's money; missing money counts as 0, as in WalletInfoCallback. */
	private long walletMoney() {
		return walletInfo.getData() != null && !TextUtils.isEmpty(walletInfo.getData().getMoney()) ? Long.valueOf(walletInfo.getData().getMoney()) : 0;
	}

	class WalletInfoCallback implements ApiCallback<TixianBean> {
		@Override
		public void onSuccess(TixianBean result) {
			walletInfo = result;
			Logger.debug("========getBonus===", "" + UserManager.getInstance(activity).getUser().getBonus());
			if (result.getData() != null && !TextUtils.isEmpty(result.getData().getMoney())) {
				walletDialog.setBalances(Long.valueOf(result.getData().getMoney()) + Long.valueOf(UserManager.getInstance(activity).getUser().getDeposit()) + "", UserManager.getInstance(activity).getUser().getBonus());
			} else {
				walletDialog.setBalances(UserManager.getInstance(activity).getUser().getDeposit(), UserManager.getInstance(activity).getUser().getBonus());
			}
		}

		@Override
		public void onKickOut() {
		}

		@Override
		public void onFailure(TixianBean errorMessage) {
		}
	}

	class CreateOrderCallback implements ApiCallback<CreateOrderBean> {
		@Override
		public void onSuccess(CreateOrderBean result) {
			// User info is refreshed first so the wallet reflects the order. A status of "1" opens
			// the paid page at once. Otherwise the order number goes to the WeChat or Alipay
			// request chosen by payType, whose result comes back through payResultHandler.
			createOrderResult = result;
			loadingDialog.hideLoading();
			UserManager.getInstance(activity).refreshUserInfo(activity, walletHandler);

			if ("1".equals(result.getData().getStatus())) {
				finish();
				if ("groupon".equals(products.get(0).getActivity())) {
					PaySuccessPTActivity.start(activity, result.getData().getOrderId());
				} else {
					PaySuccessActivity.startWithOrder(activity, 1, createOrderResult.getData().getOrderId());
				}
			} else if ("0".equals(payType)) { // 微信支付
				ThirdPayManager.getInstance(OrderConfirmActivityNew.this).requestWechatPrepay(activity, result.getData().getOrderNo(), payResultHandler);
			} else if ("1".equals(payType)) { // 支付宝支付
				ThirdPayManager.getInstance(OrderConfirmActivityNew.this).requestAlipayByOrderNo(activity, result.getData().getOrderNo(), payResultHandler);
			} else {
				ToastUtils.showShort(activity, "请选择支付方式");
			}
		}

		@Override
		public void onFailure(CreateOrderBean errorMessage) {
			loadingDialog.hideLoading();
		}

		@Override
		public void onKickOut() {
			loadingDialog.hideLoading();
		}
	}

	class DiscountCallback implements ApiCallback<DiscountBeanNew> {
		@Override
		public void onSuccess(DiscountBeanNew result) {
			// A positive totalActiveDelPrice shows the full-reduction row. With coupon entries,
			// the loop looks for the usable coupon that matches the server's userCouponId; on a
			// match it sets the totals from that coupon and stops. Each unusable entry reached
			// before that writes the no-coupon totals from totalGoodsLevelCouponPrice. Without
			// entries, the no-coupon totals are used.
			discountInfo = result;
			goodsAdapter.notifyDataSetChanged();
			if (!TextUtils.isEmpty(result.getData().getTotalActiveDelPrice())) {
				totalActiveDelPrice = Integer.valueOf(result.getData().getTotalActiveDelPrice());
				if (totalActiveDelPrice > 0) {
					fullCutLayout.setVisibility(View.VISIBLE);
					fullCutLine.setVisibility(View.VISIBLE);
					fullCutText.setText("- ¥ " + BigDecimalUtils.formatPrice(result.getData().getTotalActiveDelPrice(), "1"));
				} else {
					fullCutLayout.setVisibility(View.GONE);
					fullCutLine.setVisibility(View.GONE);
				}
			} else {
				fullCutLayout.setVisibility(View.GONE);
				fullCutLine.setVisibility(View.GONE);
			}
			//可用优惠券列表
			if (result.getData().getCanUsedCouponDelPriceList() != null && result.getData().getCanUsedCouponDelPriceList().size() > 0) {
				// Each time coupons exist, the coupon row gets its listener and the list is made
				// selectable again.
				discountLayout.setOnClickListener(OrderConfirmActivityNew.this);
				discountAdapter.updateData(result.getData().getCanUsedCouponDelPriceList());
				discountPopup.setUnuseSelected(true);
				discountAdapter.setSelectable(true);
				for (int p = 0; p < result.getData().getCanUsedCouponDelPriceList().size(); p++) {
					if (result.getData().getCanUsedCouponDelPriceList().get(p).isCanUsed()) {// 优惠券可用时的处理
						if (!TextUtils.isEmpty(result.getData().getUserCouponId()) && result.getData().getUserCouponId().equals(result.getData().getCanUsedCouponDelPriceList().get(p).getUserCouponId())) {
							discountAdapter.setSelectedIndex(p);
							discountPriceLayout.setVisibility(View.VISIBLE);
							discountLine.setVisibility(View.VISIBLE);
							couponName = result.getData().getCanUsedCouponDelPriceList().get(p).getCouponEntry().getName();
							userCouponId = result.getData().getCanUsedCouponDelPriceList().get(p).getUserCouponId();

							discountTypeText.setText("优惠券");
							result.getData().getCanUsedCouponDelPriceList().get(p).setDiscountName(couponName);

							//运费重新计算
							calculateExpressFee(result.getData().getCanUsedCouponDelPriceList().get(p).getOneGoodsLevelCouponPrice());

							// A coupon-level price of "8800" with expressFee 1000 gives
							// payableTotal 9800; the wallet popup then gets that total and the
							// coupon's bonus limit.
							Integer youhuiTotal = Integer.valueOf(result.getData().getCanUsedCouponDelPriceList().get(p).getOneGoodsLevelCouponPrice());
							payableTotal = youhuiTotal + expressFee;
							payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal), "1"));
							discountNameText.setText(result.getData().getCanUsedCouponDelPriceList().get(p).getDiscountName());
							couponDeductPrice = Integer.valueOf(result.getData().getCanUsedCouponDelPriceList().get(p).getDelCouponPrice());
							discountPriceText.setText("- ¥ " + BigDecimalUtils.formatPrice(couponDeductPrice + "", "1"));

							//总额
							totalGoodsPrice = Integer.valueOf(result.getData().getTotalGoodsNowPrice());
							totalPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(totalGoodsPrice), "1"));

							walletDialog.updateDeductions(payableTotal + "", result.getData().getCanUsedCouponDelPriceList().get(p).getOneGoodsLevelCouponBonusDelPrice());
							break;
						}
					} else {// 优惠券不可用时的处理
						//运费重新计算
						calculateExpressFee(result.getData().getTotalGoodsLevelCouponPrice());

						Integer youhuiTotal = Integer.valueOf(result.getData().getTotalGoodsLevelCouponPrice());
						payableTotal = youhuiTotal + expressFee;
						payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal), "1"));

						userCouponId = "";
						discountNameText.setText("没有可用优惠");

						//总额
						totalGoodsPrice = Integer.valueOf(result.getData().getTotalGoodsNowPrice());
						totalPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(totalGoodsPrice), "1"));

						discountPriceLayout.setVisibility(View.GONE);
						discountLine.setVisibility(View.GONE);

						walletDialog.updateDeductions(payableTotal + "", result.getData().getOneGoodsLevelCouponBonusDelPrice());

					}
				}
			} else {
				//运费重新计算
				calculateExpressFee(result.getData().getTotalGoodsLevelCouponPrice());

				Integer youhuiTotal = Integer.valueOf(result.getData().getTotalGoodsLevelCouponPrice());
				payableTotal = youhuiTotal + expressFee;

				payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal), "1"));

				discountNameText.setText("没有可用优惠");

				totalGoodsPrice = Integer.valueOf(result.getData().getTotalGoodsNowPrice());
				totalPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(totalGoodsPrice), "1"));

				discountPriceLayout.setVisibility(View.GONE);
				discountLine.setVisibility(View.GONE);

				walletDialog.updateDeductions(payableTotal + "", result.getData().getOneGoodsLevelCouponBonusDelPrice());

			}

			shippingText.setText("+ ¥ " + BigDecimalUtils.formatPrice(String.valueOf(expressFee), "1"));

			//可用金额重新计算
			balanceDeduct = 0;
			if (walletInfo != null) {
				// The wallet row is disabled when wallet money plus deposit is 0 and bonus is 0.
				// Missing wallet money counts as 0; deposit and bonus must be numeric strings.
				if (walletMoney() + Long.valueOf(UserManager.getInstance(activity).getUser().getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity).getUser().getBonus()) == 0) {
					walletTypeText.setText("本单不可用");
					balanceLayout.setClickable(false);
					balanceCheck.setVisibility(View.GONE);
				} else {
					balanceLayout.setClickable(true);
					walletTypeText.setText("请选择抵扣方式");
					balanceCheck.setVisibility(View.VISIBLE);
				}
			}
			// The member discount row always shows totalGoodsLevelDelPrice, whichever coupon
			// branch ran.
			memberPriceText.setText("- ¥ " + BigDecimalUtils.formatPrice(result.getData().getTotalGoodsLevelDelPrice(), "1"));
			loadingDialog.hideLoading();
		}

		@Override
		public void onFailure(DiscountBeanNew errorMessage) {
			loadingDialog.hideLoading();
		}

		@Override
		public void onKickOut() {
			loadingDialog.hideLoading();
			LoginManager.getInstance(OrderConfirmActivityNew.this).goToLogin();
		}
	}

	class GiftListCallback implements ApiCallback<GiftListBean> {
		@Override
		public void onSuccess(GiftListBean result) {
			// An item starts selected when reading the config under its id plus productId, and
			// then again under the value found, gives back id plus productId. The count of such
			// items and the activity's fullCatNum set the adapter's limit before the popup opens.
			Integer selected = 0;
			for (int i = 0; i < result.getData().getList().size(); i++) {
				Logger.debug("=======gift=====", "" + SpHelper.getConfigString(activity, SpHelper.getConfigString(activity, result.getData().getList().get(i).getProductId())));
				if ((result.getData().getList().get(i).getId() + result.getData().getList().get(i).getProductId()).equals(SpHelper.getConfigString(activity, SpHelper.getConfigString(activity, result.getData().getList().get(i).getId() + result.getData().getList().get(i).getProductId())))) {
					result.getData().getList().get(i).setSelect(true);
					selected = selected + 1;
				}
			}

			giftAdapter.setMaxAndSelected(Integer.valueOf(result.getData().getActive().getFullCatNum()), selected);
			giftAdapter.updateData(result.getData().getList());
			giftPopup.updateCount("", Integer.valueOf(result.getData().getActive().getFullCatNum()));
			giftPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		@Override
		public void onKickOut() {
		}

		@Override
		public void onFailure(GiftListBean errorMessage) {
		}
	}

	class AddressListCallback implements ApiCallback<AddressListBean> {
		@Override
		public void onSuccess(AddressListBean addressResult) {
			// firstLoad is cleared in both outcomes. The first default address is shown; if there
			// is none, the first address is used; if the list is empty, the placeholders are set
			// that make submit ask for an address.
			firstLoad = false;
			if (addressResult.getData() != null && addressResult.getData().getList() != null && addressResult.getData().getList().size() > 0) {
				//有默认地址则显示默认地址，没有默认地址则显示第一个地址
				for (int c = 0; c < addressResult.getData().getList().size(); c++) {
					// defaultFlag is overwritten for each item, so after a full scan without a
					// default it holds the last item's flag.
					defaultFlag = addressResult.getData().getList().get(c).getIsDefault();
					if ("1".equals(defaultFlag)) {
						addressLabel = addressResult.getData().getList().get(c).getLable();
						if (!TextUtils.isEmpty(addressResult.getData().getList().get(c).getLable())) {
							labelText.setVisibility(View.VISIBLE);
							switch (addressResult.getData().getList().get(c).getLable()) {
								case "0":
									tagText.setVisibility(View.GONE);
									break;
								case "1":
									tagText.setText("家");
									tagText.setVisibility(View.VISIBLE);
									break;
								case "2":
									tagText.setText("公司");
									tagText.setVisibility(View.VISIBLE);
									break;
								case "3":
									tagText.setText("学校");
									tagText.setVisibility(View.VISIBLE);
									break;
							}
						}
						receiverName = addressResult.getData().getList().get(c).getName();
						receiverNameText.setText(receiverName);
						receiverPhone = addressResult.getData().getList().get(c).getPhone();
						receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
						contactPhone = addressResult.getData().getList().get(c).getPhone();
						province = addressResult.getData().getList().get(c).getProvince();
						city = addressResult.getData().getList().get(c).getCity();
						county = addressResult.getData().getList().get(c).getCounty();
						street = addressResult.getData().getList().get(c).getStreet();
						address = addressResult.getData().getList().get(c).getAddress();
						longitude = addressResult.getData().getList().get(c).getLongitude();
						latitude = addressResult.getData().getList().get(c).getLatitude();

						fullAddress = province + city + county + street + address;
						addressText.setText(fullAddress);
						addressLoaded = true;
						break;
					}
				}

				//没有默认地址，使用第一个地址
				if (!addressLoaded) {
					labelText.setVisibility(View.GONE);
					// 0:未选择;1:家;2:公司;3.学校
					if (!TextUtils.isEmpty(addressResult.getData().getList().get(0).getLable())) {
						addressLabel = addressResult.getData().getList().get(0).getLable();
						switch (addressLabel) {
							case "0":
								tagText.setVisibility(View.GONE);
								break;
							case "1":
								tagText.setText("家");
								tagText.setVisibility(View.VISIBLE);
								break;
							case "2":
								tagText.setText("公司");
								tagText.setVisibility(View.VISIBLE);
								break;
							case "3":
								tagText.setText("学校");
								tagText.setVisibility(View.VISIBLE);
								break;
						}
					}
					contactPhone = addressResult.getData().getList().get(0).getPhone();
					province = addressResult.getData().getList().get(0).getProvince();
					city = addressResult.getData().getList().get(0).getCity();
					county = addressResult.getData().getList().get(0).getCounty();
					street = addressResult.getData().getList().get(0).getStreet();
					address = addressResult.getData().getList().get(0).getAddress();
					longitude = addressResult.getData().getList().get(0).getLongitude();
					latitude = addressResult.getData().getList().get(0).getLatitude();
					receiverName = addressResult.getData().getList().get(0).getName();
					receiverNameText.setText(receiverName);
					receiverPhone = addressResult.getData().getList().get(0).getPhone();
					receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
					fullAddress = province + city + county + street + address;
					addressText.setText(fullAddress);
				}

			} else {
				labelText.setVisibility(View.GONE);
				tagText.setVisibility(View.GONE);

				receiverName = "暂无收货地址";
				receiverNameText.setText(receiverName);

				receiverPhone = "";
				receivePhoneText.setText(receiverPhone);

				fullAddress = "请填写一个收货地址";
				addressText.setText(fullAddress);
				defaultFlag = "";
				addressLabel = "";
			}
			// The delivery popup gets the store and the receiver, plus the user's phone or "" when
			// none is bound, before refreshDeliveryView starts the discount load.
			if (TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getPhone())) {
				deliveryPopup.bindShopInfo(storeName, storeAddress, receiverName, "", receiverPhone, fullAddress);
			} else {
				deliveryPopup.bindShopInfo(storeName, storeAddress, receiverName, UserManager.getInstance(activity).getUser().getPhone(), receiverPhone, fullAddress);
			}
			refreshDeliveryView();
		}

		@Override
		public void onFailure(AddressListBean errorMessage) {
			firstLoad = false;
			refreshDeliveryView();
		}

		@Override
		public void onKickOut() {
		}
	}

	class CityExpressCallback implements ApiCallback<GetCityExpressPriceBean> {
		@Override
		public void onSuccess(GetCityExpressPriceBean result) {

			// 包邮活动不计运费
			if (orderGroups != null && orderGroups.size() > 0 && !TextUtils.isEmpty(orderGroups.get(0).getActivityName()) && orderGroups.get(0).isBaoYou()) {
				baseExpressPrice = 0;
				freeExpressPrice = 0;
				baseSameCityPrice = 0;
				freeSameCityPrice = 0;
			} else {
				if (!TextUtils.isEmpty(result.getData().getBaseExpressPrice())) {
					baseExpressPrice = Integer.valueOf(result.getData().getBaseExpressPrice());
				}
				if (!TextUtils.isEmpty(result.getData().getFreeExpressPrice())) {
					freeExpressPrice = Integer.valueOf(result.getData().getFreeExpressPrice());
				}
				if (!TextUtils.isEmpty(result.getData().getBaseSameCityPrice())) {
					baseSameCityPrice = Integer.valueOf(result.getData().getBaseSameCityPrice());
				}
				if (!TextUtils.isEmpty(result.getData().getFreeSameCityPrice())) {
					freeSameCityPrice = Integer.valueOf(result.getData().getFreeSameCityPrice());
				}
			}

			// Discounts are requested only after the shipping rate request ends. On success the fee
			// worked out in DiscountCallback uses this store's current thresholds, not the values
			// taken from the start intent.
			ApiRequests2.getDiscountNew(activity, getIntent().getStringExtra("come"), productParams, new DiscountCallback());
		}

		@Override
		public void onKickOut() {
		}

		@Override
		public void onFailure(GetCityExpressPriceBean errorMessage) {
			ApiRequests2.getDiscountNew(activity, getIntent().getStringExtra("come"), productParams, new DiscountCallback());
		}
	}

	class ItemClickListener implements DiscountPopup.ItemClickListener {

		@Override
		public void onItemClick(int position) {
			if (discountAdapter.getItems().get(position).isCanUsed()) {
				discountPopup.setUnuseSelected(true);
				discountAdapter.setSelectable(true);
				discountAdapter.setSelectedIndex(position);
				discountTypeText.setText("优惠券");
				userCouponId = discountAdapter.getItems().get(position).getUserCouponId();

				discountNameText.setText(discountAdapter.getItems().get(position).getDiscountName());
				discountPriceLayout.setVisibility(View.VISIBLE);
				discountLine.setVisibility(View.VISIBLE);

				calculateExpressFee(discountAdapter.getItems().get(position).getOneGoodsLevelCouponPrice());

				Integer youhuiTotal = Integer.valueOf(discountAdapter.getItems().get(position).getOneGoodsLevelCouponPrice());
				payableTotal = youhuiTotal + expressFee;
				walletDialog.updateDeductions("" + String.valueOf(payableTotal), discountAdapter.getItems().get(position).getOneGoodsLevelCouponBonusDelPrice());
				balanceDeduct = 0;

				if (walletInfo != null) {
					if (walletMoney() + Long.valueOf(UserManager.getInstance(activity).getUser().getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity).getUser().getBonus()) == 0) {
						walletTypeText.setText("本单不可用");
						balanceLayout.setClickable(false);
						balanceCheck.setVisibility(View.GONE);
					} else {
						balanceLayout.setClickable(true);
						walletTypeText.setText("请选择抵扣方式");
						balanceCheck.setVisibility(View.VISIBLE);
					}
				}
				payPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(payableTotal), "1"));

				discountNameText.setText(discountAdapter.getItems().get(position).getDiscountName());
				couponDeductPrice = Integer.valueOf(discountAdapter.getItems().get(position).getDelCouponPrice());
				discountPriceText.setText("- ¥ " + BigDecimalUtils.formatPrice(couponDeductPrice + "", "1"));

				totalGoodsPrice = Integer.valueOf(discountInfo.getData().getTotalGoodsNowPrice());
				totalPriceText.setText("¥ " + BigDecimalUtils.formatPrice(String.valueOf(totalGoodsPrice), "1"));
				shippingText.setText("+ ¥ " + BigDecimalUtils.formatPrice(String.valueOf(expressFee), "1"));

				discountPopup.dismiss();
			}
		}
	}

	class IndexSelectListener implements GiftListPopup.IndexSelectListener {

		@Override
		public void onIndexSelect(int index) {

		}
	}

	class GiftConfirmListener implements GiftListPopup.GiftConfirmListener {
		@Override
		public void onConfirm(LinkedHashSet<Integer> selected, String giftHint) {
			// Replaces the whole selection with the popup's set and shows the hint on the row
			// remembered in onCouponClick.
			selectedGiftIds.clear();
			selectedGiftIds.addAll(selected);
			Logger.debug("=======gift====", JsonUtils.toJson(selectedGiftIds));
			Logger.debug("=======gift====", giftHint);
			goodsAdapter.setHintAt(giftHint, giftGroupIndex, giftItemIndex);
		}
	}
}
