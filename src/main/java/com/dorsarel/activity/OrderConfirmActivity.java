/*
 * Runs the order confirmation screen for the cart groups passed in the "carBeans" extra. The user
 * picks an address, a delivery type, a discount, a wallet deduction and a payment channel, and the
 * amounts are kept in integer fields. Prices load as a chain: the address list callback calls
 * showAddress, which calls refreshOrderPrice. That requests express prices (skipped for
 * score-exchange or isJinHuo orders) and then discounts, and DiscountCallback writes
 * totalPayPrice, expressPrice and the price labels. buildOrderParam reads those fields and labels
 * back when pay() or payOrder() submits, and payment outcomes arrive as messages to payHandler.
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
import com.dorsarel.adapter.DiscountAdapter;
import com.dorsarel.adapter.OrderConfirmAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.CreateOrderBean;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.bean.GetCityExpressPriceBean;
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
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SelectDeductionPopup;
import com.dorsarel.view.SelectExpressPopup;
import com.dorsarel.view.TimeSelectPopup;
import com.dorsarel.view.popup.BottomPopup;
import com.dorsarel.view.popup.CartChangeListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页面
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, CartChangeListener {

  // 选择地址请求码
  private static final int REQUEST_CODE_ADDRESS = 0;

  // 支付结果消息
  private static final int VALUE_MSG_PAY_SUCCESS = 1;
  /**
   * These are the what values that payHandler switches on. payHandler is handed to
   * ThirdPayManager's prepay requests. Codes 7 and 8 are also queued by the handler to itself, so
   * that closing the loading dialog and opening the success page happen as separate later steps.
   */
  private static final int VALUE_MSG_PAY_CANCEL = 2;
  private static final int VALUE_MSG_PAY_FAIL = 3;
  private static final int VALUE_MSG_UNINSTALLED_WECHAT = 4;
  private static final int VALUE_MSG_UNINSTALLED_ALIPAY = 5;
  private static final int VALUE_MSG_LOGIN = 6;
  private static final int VALUE_MSG_LOADING_CANCEL = 7;
  private static final int VALUE_MSG_OPEN_SUCCESS_PAGE = 8;

  private LinearLayout rootLayout;
  private LinearLayout addressLayout;
  private ImageView addressNextImg;
  private TextView receiverNameText;
  private TextView receiverPhoneText;
  private TextView labelText;
  private TextView tagText;
  private TextView addressText;
  private LinearLayout discountLayout;
  private DiscountAdapter discountAdapter;
  private DiscountPopup discountDialog;
  private ExpandableListViewForScrollView goodsListView;
  private OrderConfirmAdapter goodsAdapter;
  private LinearLayout manjianLayout;
  private View manjianLine;
  private TextView manjianText;
  private TextView discountNameText;
  private TextView discountTypeText;
  private LinearLayout discountPriceLayout;
  private View discountPriceLine;
  private TextView discountPriceText;
  private TextView totalPriceText;
  private TextView expressFeeText;
  private TextView walletTypeText;
  private TextView balanceText;
  private ImageView balanceSwitchImg;
  private LinearLayout balanceLayout;
  private View balanceLine;
  private ImageView balanceCheckImg;
  private LinearLayout useBalanceLayout;
  private TextView useBalanceText;
  private View useBalanceLine;
  private TextView payPriceText;
  private TextView submitButton;
  private TextView titleText;
  private PayTypePopup payTypeDialog;
  private ImageView titleLeftImg;
  private ConfirmDialog2 confirmDialog;

  /**
   * Payment channel choice. In payOrder, "0" becomes trade type "wxpay" and "1" becomes "alipay".
   * CreateOrderCallback uses the same value to pick the prepay request, and pay() preselects the
   * popup from it.
   */
  private String payType = "0";
  private LoadingDialog loadingDialog;
  private CreateOrderBean createOrderBean;
  private boolean addressSelected = false;
  private CreateOrderParamBean createOrderParam;
  /**
   * Request lines rebuilt from products by both refreshOrderPrice and buildOrderParam. Each one
   * clears the list before adding, so lines do not pile up across calls. The express price
   * callback passes this field to the discount request as it stands when the response arrives.
   */
  private List<ProductParamBean> productParams = new ArrayList<>();
  /**
   * Products of every cart group in one list, filled in onCreate. The product at index 0 decides
   * which success page opens after payment.
   */
  private List<ProductBean> products = new ArrayList<>();
  private List<OrderConfirmListBean> orderList = new ArrayList<>();
  private String receiverName;
  private String receiverPhone;
  private String addressDetail;
  private boolean unusedFlag = false;
  /**
   * Money amounts are held as integers and formatted through
   * BigDecimalUtils.multiplyPercent(value, "1") for display. totalPayPrice is rebuilt from server
   * goods prices, expressPrice and the fenxiao original price. balancePay is subtracted from it
   * when displaying or submitting, but never stored into it.
   */
  private Integer totalOriginalPrice = 0;
  private Integer totalPayPrice = 0;
  private Integer discountPrice = 0;
  /**
   * Activity reduction read in DiscountCallback. It is subtracted from a chosen discount's price
   * to give discountPrice, and from the total when the user turns discounts off.
   */
  private Integer delActivePrice = 0;
  private Integer expressPrice = 0;
  /**
   * Fee rules used by updateExpressFee. They are seeded from the store data in onCreate, then
   * replaced by non-empty fields of the express price response, or all set to 0 for a
   * free-shipping activity.
   */
  private Integer baseExpressPrice = 0;
  private Integer freeExpressPrice = 0;
  private Integer baseSameCityPrice = 0;
  private Integer freeSameCityPrice = 0;
  /**
   * "0" is self pickup, "1" express and "2" same city; buildOrderParam maps them to pick ways
   * "self", "express" and "city". initViews derives the first value from product delivery types,
   * and the delivery popup's confirm changes it later.
   */
  private String deliveryType = "1";
  /**
   * Options string given to the goods adapter and SelectExpressPopup: "self", "express" or "all".
   * It is settled once in initViews.
   */
  private String deliveryMode = "all";
  private String selfExpectTime = "";
  private String currentNum = "1";
  private BottomPopup numberPopup;
  /**
   * Position of the product whose quantity is being edited. The adapter's number click sets it,
   * and onNumberInput reads it to find the product in orderList.
   */
  private int groupIndex = 0;
  private int childIndex = 0;
  /**
   * Set in onCreate for a single group with a real store. onWindowFocusChanged clears it after
   * showing the delivery popup, so that popup opens by itself once.
   */
  private boolean openPopupOnFocus = false;
  /**
   * Last address returned by AddressListActivity. It is kept so that confirming express or
   * same-city delivery can apply an address that arrived while the delivery popup was open.
   */
  private Intent lastIntent;
  private ScrollView scrollView;
  /**
   * Order kinds taken from a single cart group. Score-exchange and isJinHuo orders skip the
   * express price request and use the fixed fee rules in updateExpressFee.
   */
  private boolean isScoreExchange = false;
  private boolean hasScoreEnough = false;
  private boolean isJinHuo = false;
  /**
   * Wallet deduction choice: "" for none, "1" for the first amount and "2" for the second amount
   * of SelectDeductionPopup's confirm. It is sent as the money type only when non-empty.
   */
  private String moneyType = "";
  private SelectDeductionPopup balanceDialog;
  private SelectExpressPopup deliveryDialog;
  private TimeSelectPopup timeSelectDialog;
  private TixianBean walletInfo;
  /**
   * Amount deducted from the wallet. It is reset to 0 whenever a discount result or discount
   * choice recomputes totalPayPrice, because the deduction cap changes with it.
   */
  private int balancePay = 0;
  /**
   * Cleared by the address callback on success or failure. Until then onResume skips the price
   * refresh, since the callback's own showAddress call already starts one.
   */
  private boolean firstLoad = true;
  private DiscountBean discountBean;
  private ConfirmDialog deviceInfoDialog;
  /**
   * Receives the outcome of UserManager.refreshUserInfo, which onResume and CreateOrderCallback
   * start, and keeps the deduction popup's balances current.
   */
  private Handler resultHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 100：用户信息已刷新；401：需要重新登录
      if (msg.what != 100) {
        if (msg.what == 401) {
          LoginManager.getInstance(OrderConfirmActivity.this)
              .goToLogin();
        }
      } else if (walletInfo != null && walletInfo.getData() != null && !TextUtils.isEmpty(walletInfo.getData().getMoney())) {
        balanceDialog.setBalances("" + (Long.valueOf(walletInfo.getData().getMoney()) + Long.valueOf(UserManager.getInstance(activity)
                .getUserInfo()
                .getDeposit())),
            UserManager.getInstance(activity)
                .getUserInfo()
                .getBonus());
      }
    }
  };
  /**
   * Each outcome queues VALUE_MSG_LOADING_CANCEL instead of closing the dialog inline. On success,
   * VALUE_MSG_OPEN_SUCCESS_PAGE is queued behind it and also cancels the dialog itself.
   */
  private Handler payHandler = new WeakActivityHandler(this) {
    @Override
    public void onMessage(Message msg) {
      switch (msg.what) {
        case VALUE_MSG_PAY_SUCCESS:
          // Both messages are queued behind the current one in order, so the dialog cancel runs
          // first and the delayed finish follows it.
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          sendEmptyMessage(VALUE_MSG_OPEN_SUCCESS_PAGE);
          break;
        case VALUE_MSG_PAY_CANCEL:
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          ToastUtils.show(activity, "取消支付");
          // Cancelling payment opens the created order's detail page and closes this screen. When
          // no order has been created, the user stays here with the toast.
          if (createOrderBean != null) {
            OrderDetailActivity.start(activity, "订单详情", createOrderBean.getData().getId(), "1");
            finish();
          }
          break;
        case VALUE_MSG_PAY_FAIL:
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          ToastUtils.show(activity, "支付失败");
          break;
        case VALUE_MSG_UNINSTALLED_WECHAT:
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          ToastUtils.show(activity, "您手机未安装微信，请选择其他方式支付。");
          break;
        case VALUE_MSG_UNINSTALLED_ALIPAY:
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          ToastUtils.show(activity, "您手机未安装支付宝，请选择其他方式支付。");
          break;
        case VALUE_MSG_LOGIN:
          sendEmptyMessage(VALUE_MSG_LOADING_CANCEL);
          LoginManager.getInstance(OrderConfirmActivity.this)
              .goToLogin();
          break;
        case VALUE_MSG_LOADING_CANCEL:
          loadingDialog.cancel();
          break;
        case VALUE_MSG_OPEN_SUCCESS_PAGE:
          loadingDialog.cancel();
          // After 100 ms this screen finishes and a success page opens. It is the PT page with the
          // order id when the first product has a non-empty activity, otherwise PaySuccessActivity
          // with type 1.
          postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
              if (!TextUtils.isEmpty(products.get(0).getActivity())) {
                PaySuccessPTActivity.start(activity, createOrderBean.getData().getId());
              } else {
                PaySuccessActivity.startWithType(activity, 1);
              }
            }
          }, 100);
          break;
        default:
          break;
      }
    }
  };
  private String phone;
  private String province;
  private String city;
  private String county;
  private String street;
  private String address;
  private String addressIsDefault;
  private String addressLabel;
  private String storeId;
  private String storeName;
  private String storeDistance;
  private String storeAddress;
  private TextView currentNumText;
  private String couponId;
  private String fullcutId;
  private String discountName;
  private String selfExpectTimeText;
  private ConfirmDialog2 remindDialog;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1 with a non-empty name counts as a picked address. While the delivery
    // popup is open, the screen fields are left alone and the intent waits in lastIntent until
    // express or same-city delivery is confirmed. The popup's receiver line is refreshed either
    // way, joining province, city, the "country" extra, street and address.
    if (requestCode == REQUEST_CODE_ADDRESS) {
      if (resultCode == 1 && data != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
        this.lastIntent = data;
        if (!deliveryDialog.isShowing()) {
          fillAddressFromIntent(data);
        }
        deliveryDialog.bindReceiverInfo(data.getStringExtra("name"),
            data.getStringExtra("phone"),
            data.getStringExtra("province") +
                data.getStringExtra("city") +
                data.getStringExtra("country") +
                data.getStringExtra("street") +
                data.getStringExtra("address"));
      }
    }
  }

  @Override
  public void onClick(View v) {
    // One handler serves this screen's views and the popups built with this activity as their
    // listener argument, so pay type, deduction and discount rows arrive here as well.
    switch (v.getId()) {
      case R.id.finish:
        // R.id.finish is the step that actually submits a third-party payment, using whichever
        // payType the rows below last recorded.
        payOrder();
        break;
      case R.id.title_left_img:
        finish();
        break;
      case R.id.ll_address:
        Intent addressIntent = new Intent(activity, AddressListActivity.class);
        startActivityForResult(addressIntent, REQUEST_CODE_ADDRESS);
        break;
      // Deduction rows only record moneyType and mark it in the popup. balancePay changes later,
      // when the popup's confirm listener runs.
      case R.id.ll_unuse_wallet:
        moneyType = "";
        balanceDialog.setPaymentType(moneyType);
        break;
      case R.id.ll_yongjin:
        moneyType = "1";
        balanceDialog.setPaymentType(moneyType);
        break;
      case R.id.ll_jiangli:
        moneyType = "2";
        balanceDialog.setPaymentType(moneyType);
        break;
      // Pay type rows only record the choice and mark it in the popup; nothing is sent until
      // R.id.finish.
      case R.id.ll_wx:
        payType = "0";
        payTypeDialog.setSelectedType(payType);
        break;
      case R.id.ll_ali:
        payType = "1";
        payTypeDialog.setSelectedType(payType);
        break;
      case R.id.tv_submit:
        // Checks run in this order: network, then a bound phone (otherwise the phone binding
        // screen opens), then the placeholder name that AddressListCallback shows when the user
        // has no address.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
          ToastUtils.show(activity, R.string.network_unavailable);
          return;
        }
        if (TextUtils.isEmpty(UserManager.getInstance(activity).getUserInfo().getPhone())) {
          BindPhoneActivity.launch(activity);
          return;
        }
        if (!TextUtils.isEmpty(receiverNameText.getText().toString()) && receiverNameText
            .getText()
            .toString()
            .equals("暂无收货地址")) {
          ToastUtils.show(activity, "请填写收货地址");
          return;
        }
        // For self pickup with a remind message from the discount result, payment waits for the
        // user to confirm the reminder, and cancelling it does nothing.
        if ("0".equals(deliveryType) && discountBean != null && discountBean.getData().getRemind() != null) {
          if (remindDialog == null) {
            remindDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
              @Override
              public void confirm() {
                pay();
              }

              @Override
              public void cancel() {

              }
            });
          }
          remindDialog.setTitle("温馨提示");
          remindDialog.setMessage(discountBean.getData().getRemind().getInfo());
          remindDialog.show();
        } else {
          pay();
        }
        break;
      case R.id.ll_balance:
        balanceDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        break;
      case R.id.ll_discount:
        // The discount popup opens only when the last discount result has at least one entry.
        if (discountBean != null && discountBean.getData() != null && discountBean.getData().getList() != null && discountBean
            .getData()
            .getList()
            .size() > 0) {
          discountDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        break;
      case R.id.ll_unuse:
        // Turns discounts off. Setting the type label to "不使用优惠" also keeps buildOrderParam from
        // sending any coupon, fullcut or level discount, because that method switches on the
        // label's text.
        discountDialog.setUnuseSelected(false);
        discountAdapter.setShowSelection(false);
        discountDialog.dismiss();
        discountNameText.setText("不使用优惠");
        discountTypeText.setText("不使用优惠");
        discountPriceLayout.setVisibility(View.GONE);
        discountPriceLine.setVisibility(View.GONE);
        updateExpressFee(discountBean.getData().getTotalGoodsOriginalPrice());
        // Without a discount, the activity reduction is taken from the total. For example, goods
        // 10000, express 1000, fenxiao 2000 and delActivePrice 500 give 12500.
        totalPayPrice =
            Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + expressPrice + discountBean
                .getData()
                .getFenxiaototalGoodsOriginalPrice()
                - delActivePrice;
        balancePay = 0;
        // The bonus cap is the total times bounsDis percent, rounded up. The integer product is
        // formed first: 12345 with bounsDis "3" gives 37035 × 0.01 = 370.35, which becomes 371.
        int balance = (int) Math.ceil(totalPayPrice * Integer.valueOf(discountBean
            .getData()
            .getBounsDis()) * 0.01);
        balanceDialog.updateDeductions("" + totalPayPrice, String.valueOf(balance));
        if (walletInfo != null) {
          // The wallet row is disabled only when money plus deposit is zero and bonus is zero as
          // well. Missing wallet money counts as 0.
          if (walletMoney() + Long.valueOf(UserManager.getInstance(activity)
              .getUserInfo()
              .getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity)
              .getUserInfo()
              .getBonus()) == 0) {
            walletTypeText.setText("本单不可用");
            balanceLayout.setClickable(false);
            balanceCheckImg.setVisibility(View.GONE);
          } else {
            balanceLayout.setClickable(true);
            walletTypeText.setText("请选择抵扣方式");
            balanceCheckImg.setVisibility(View.VISIBLE);
          }
        }
        // The pay label shows totalPayPrice without a deduction, since balancePay was just reset.
        // The total label adds the fenxiao original price but not express, which has its own
        // label.
        payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));
        totalOriginalPrice =
            Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                .getData()
                .getFenxiaototalGoodsOriginalPrice();
        totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));
        expressFeeText.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(expressPrice), "1"));
        break;
      default:
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_confirm);
    // The cart groups arrive as a serialized list. A single group supplies store fee settings and
    // the order kind. With several groups, every group adds its products, and the last group with
    // a real store supplies the store fields.
    orderList = (List<OrderConfirmListBean>) getIntent().getSerializableExtra("carBeans");
    if (orderList != null && orderList.size() > 0) {
      if (orderList.size() == 1) {
        products.addAll(orderList.get(0).getProductBeanList());
        if (orderList.get(0).getStore() != null) {
          // For the "-1" store id, no store name, distance or address is copied and
          // openPopupOnFocus stays false, but the fee fields below are still read from that store.
          if (!"-1".equals(orderList.get(0).getStore().getId())) {
            openPopupOnFocus = true;
            storeName = orderList.get(0).getStore().getName();
            storeDistance = orderList.get(0).getStore().getDistance();
            storeAddress = orderList.get(0).getStore().getProvince() + orderList
                .get(0)
                .getStore()
                .getCity() + orderList
                .get(0)
                .getStore()
                .getCounty() + orderList.get(0).getStore().getStreet() + orderList
                .get(0)
                .getStore()
                .getAddress();
            storeId = orderList.get(0).getStore().getId();
          } else {
            storeId = "-1";
          }
          Logger.debug("====store===", JsonUtils.toJson(orderList.get(0).getStore()));
          // The base and free express prices must be integer strings. The same-city values are
          // parsed only when present and otherwise stay 0.
          baseExpressPrice = Integer.valueOf(orderList.get(0).getStore().getBaseExpressPrice());
          freeExpressPrice = Integer.valueOf(orderList.get(0).getStore().getFreeExpressPrice());
          if (!TextUtils.isEmpty(orderList.get(0).getStore().getBaseSameCityPrice())) {
            baseSameCityPrice = Integer.valueOf(orderList.get(0).getStore().getBaseSameCityPrice());
          }
          if (!TextUtils.isEmpty(orderList.get(0).getStore().getFreeSameCityPrice())) {
            freeSameCityPrice = Integer.valueOf(orderList.get(0).getStore().getFreeSameCityPrice());
          }
        }
        if (orderList.get(0).isScoreExchange()) {
          // hasScoreEnough is set from the first product's amount being above 0.
          if (Integer.valueOf(orderList.get(0).getProductBeanList().get(0).getAmount()) > 0) {
            hasScoreEnough = true;
          }
          isScoreExchange = true;
        } else {
          isScoreExchange = false;
        }
        if (orderList.get(0).isJinHuo()) {
          isJinHuo = true;
        } else {
          isJinHuo = false;
        }
      } else {
        for (int i = 0; i < orderList.size(); i++) {
          products.addAll(orderList.get(i).getProductBeanList());
          if (orderList.get(i).getStore() != null && !"-1".equals(orderList.get(i).getStore().getId())) {
            storeId = orderList.get(i).getStore().getId();
            storeName = orderList.get(i).getStore().getName();
            storeDistance = orderList.get(i).getStore().getDistance();
            baseExpressPrice = Integer.valueOf(orderList.get(i).getStore().getBaseExpressPrice());
            freeExpressPrice = Integer.valueOf(orderList.get(i).getStore().getFreeExpressPrice());
            if (!TextUtils.isEmpty(orderList.get(i).getStore().getBaseSameCityPrice())) {
              baseSameCityPrice = Integer.valueOf(orderList.get(i).getStore().getBaseSameCityPrice());
            }
            if (!TextUtils.isEmpty(orderList.get(i).getStore().getFreeSameCityPrice())) {
              freeSameCityPrice = Integer.valueOf(orderList.get(i).getStore().getFreeSameCityPrice());
            }
            storeAddress = orderList.get(i).getStore().getProvince() + orderList
                .get(i)
                .getStore()
                .getCity() + orderList
                .get(i)
                .getStore()
                .getCounty() + orderList.get(i).getStore().getStreet() + orderList
                .get(i)
                .getStore()
                .getAddress();
          }
        }
      }
    }
    Logger.debug("====carList==", JsonUtils.toJson(products));
    Logger.debug("=======mBaseExpressPrice=====",
        baseExpressPrice +
            "==" +
            freeExpressPrice +
            "==" +
            baseSameCityPrice +
            "==" +
            freeSameCityPrice);
    // numberPopup must exist before initViews wires the quantity click, and loadingDialog before
    // any request. onResultOk runs last because its address callback uses deliveryDialog and the
    // views that initViews creates.
    numberPopup = new BottomPopup(activity, this);
    numberPopup.setMode(2);
    loadingDialog = new LoadingDialog(this, "");
    initTitle();
    initViews();
    onResultOk();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.debug("=========onResume===1===", "onResume");
    // Each resume of a logged-in user refreshes user info and wallet balances. Prices are
    // refreshed only after the first address load has finished, so returning from another screen
    // recomputes the totals.
    if (UserManager.getInstance(activity)
        .getUserInfo()
        .isLogined()) {
      UserManager.getInstance(activity)
          .refreshUserInfo(activity, resultHandler);
      // 加载钱包信息
      ApiRequests.getWithdrawableBalance(activity, new WalletCallback());
      if (!firstLoad) {
        Logger.debug("=========onResume===2===", "onResume");
        refreshOrderPrice();
      }
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The popup needs the window to have focus. The flag is cleared after the first show so later
    // focus changes do not reopen it.
    if (openPopupOnFocus) {
      if (!isFinishing()) {
        deliveryDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        openPopupOnFocus = false;
      }
    }
  }

  /**
   * 应付金额为0时确认直接付款，否则弹出支付方式选择
   */
  private void pay() {
    // When the deduction covers the whole amount, for example totalPayPrice 12500 and balancePay
    // 12500, the order is submitted after a confirmation with trade type "balance". Otherwise the
    // pay type popup opens with the current payType preselected.
    if (totalPayPrice - balancePay == 0) {
      if (confirmDialog == null) {
        confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
          @Override
          public void confirm() {
            loadingDialog.showLoading();
            buildOrderParam(true);
            ApiRequests2.submitOrder(activity, createOrderParam, new CreateOrderCallback());
          }

          @Override
          public void cancel() {

          }
        });
      }
      confirmDialog.setMessage("确定付款给商家吗？");
      confirmDialog.setTitle("温馨提示");
      confirmDialog.show();
    } else {
      if ("0".equals(payType)) {
        payTypeDialog.setSelectedType("0");
      } else {
        payTypeDialog.setSelectedType("1");
      }
      payTypeDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
  }

  /**
   * 刷新订单价格
   */
  private void refreshOrderPrice() {
    // The loading dialog shown here is closed by DiscountCallback on success, failure or kick-out.
    // Activity fields are copied only when non-empty. Normal orders fetch express prices first, so
    // that updateExpressFee sees fresh thresholds when discounts arrive.
    loadingDialog.showLoading();
    productParams.clear();
    for (int j = 0; j < products.size(); j++) {
      ProductParamBean productParamBean = new ProductParamBean();
      productParamBean.setProductId(products.get(j).getId());
      productParamBean.setNum(products.get(j).getNum());
      Logger.debug("=====getTotal===", products.get(j).getNum() + "");
      if (!TextUtils.isEmpty(products.get(j).getActivity())) {
        productParamBean.setActivity(products.get(j).getActivity());
      }
      if (!TextUtils.isEmpty(products.get(j).getActivityId())) {
        productParamBean.setActivityId(products.get(j).getActivityId());
      }
      productParams.add(productParamBean);
    }
    if (!isScoreExchange && !isJinHuo) {
      requestExpressPrice(storeId, province, city);
    } else {
      ApiRequests2.getDiscount(activity, productParams, new DiscountCallback());
    }
  }

  private void initTitle() {
    titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
    titleLeftImg.setOnClickListener(this);
    titleText = (TextView) findViewById(R.id.title);
    titleText.setText("确认订单");
  }

  private void initViews() {
    scrollView = (ScrollView) findViewById(R.id.sv);
    rootLayout = (LinearLayout) findViewById(R.id.rl_root);
    addressLayout = (LinearLayout) findViewById(R.id.ll_address);
    addressLayout.setOnClickListener(this);
    addressNextImg = (ImageView) findViewById(R.id.iv_next);
    receiverNameText = (TextView) findViewById(R.id.tv_receive_name);
    receiverPhoneText = (TextView) findViewById(R.id.tv_receive_phone);
    labelText = (TextView) findViewById(R.id.tv_label);
    tagText = (TextView) findViewById(R.id.tv_label2);
    addressText = (TextView) findViewById(R.id.tv_address);

    payTypeDialog = new PayTypePopup(activity, "0", this);

    discountLayout = (LinearLayout) findViewById(R.id.ll_discount);
    discountLayout.setOnClickListener(this);
    discountAdapter = new DiscountAdapter(this);
    // Taps on unavailable items are ignored. Choosing an item stores its id by type and recomputes
    // express from the item's goods price. When isAgent is "1" and storeId equals the user's
    // stockStoreId, the full original price is used instead. Totals, the bonus cap and
    // discountPrice follow.
    discountDialog = new DiscountPopup(this, this, new DiscountPopup.ItemClickListener() {
      @Override
      public void onItemClick(int position) {
        if (discountAdapter.getItems().get(position).isAvailable()) {
          discountDialog.setUnuseSelected(true);
          discountAdapter.setShowSelection(true);
          discountAdapter.setSelectedIndex(position);
          if (discountAdapter.getItems().get(position).getType() != null) {
            switch (discountAdapter.getItems().get(position).getType()) {
              case "coupon":
                discountTypeText.setText("优惠券");
                couponId = discountAdapter.getItems().get(position).getCoupon().getId();
                break;
              case "fullcut":
                discountTypeText.setText("满减券");
                fullcutId = discountAdapter.getItems().get(position).getFullcut().getId();
                break;
              case "userlevel":
                discountTypeText.setText("折扣");
                break;
              default:
                break;
            }
          }
          discountNameText.setText(discountAdapter.getItems().get(position).getDiscountName());
          discountPriceLayout.setVisibility(View.VISIBLE);
          discountPriceLine.setVisibility(View.VISIBLE);
          if ("1".equals(UserManager.getInstance(activity)
              .getUserInfo()
              .getIsAgent()) && !TextUtils.isEmpty(storeId) && storeId.equals(UserManager
              .getInstance(activity)
              .getUserInfo()
              .getStockStoreId())) {
            updateExpressFee(discountBean.getData().getTotalGoodsOriginalPrice());
          } else {
            updateExpressFee(discountAdapter.getItems().get(position).getTotalGoodsPrice());
          }
          totalPayPrice =
              Integer.valueOf(discountAdapter.getItems().get(position).getTotalGoodsPrice()) + expressPrice + discountBean
                  .getData()
                  .getFenxiaototalGoodsOriginalPrice();
          balanceDialog.updateDeductions("" + String.valueOf(totalPayPrice),
              discountAdapter.getItems().get(position).getDiscountBonusPay());
          // The deduction is cleared because the cap sent to the deduction popup has just changed.
          balancePay = 0;
          if (walletInfo != null) {
            if (walletMoney() + Long.valueOf(UserManager.getInstance(activity)
                .getUserInfo()
                .getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity)
                .getUserInfo()
                .getBonus()) == 0) {
              walletTypeText.setText("本单不可用");
              balanceLayout.setClickable(false);
              balanceCheckImg.setVisibility(View.GONE);
            } else {
              balanceLayout.setClickable(true);
              walletTypeText.setText("请选择抵扣方式");
              balanceCheckImg.setVisibility(View.VISIBLE);
            }
          }
          payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));

          discountNameText.setText(discountAdapter.getItems().get(position).getDiscountName());
          // The activity reduction is taken out of the shown discount: an item discount of 1500
          // with delActivePrice 500 shows 1000.
          discountPrice = Integer.valueOf(discountAdapter.getItems().get(position).getDiscountPrice()) - delActivePrice;
          discountPriceText.setText("- ¥ " + BigDecimalUtils.multiplyPercent(discountPrice + "", "1"));

          totalOriginalPrice =
              Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                  .getData()
                  .getFenxiaototalGoodsOriginalPrice();
          totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));

          expressFeeText.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(expressPrice), "1"));
          discountDialog.dismiss();
        }
      }
    });
    discountDialog.setAdapter(discountAdapter);

    goodsListView = (ExpandableListViewForScrollView) findViewById(R.id.elv_goods);
    goodsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      // Group clicks are consumed so the groups stay expanded.
      @Override
      public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true; // 返回值为true表示点击无效
      }
    });
    goodsAdapter = new OrderConfirmAdapter(activity);
    goodsAdapter.setFlag(isJinHuo);
    // The "come" extra must hold an integer string. It selects the adapter mode and is also sent
    // as the order source by buildOrderParam.
    goodsAdapter.setMode(Integer.valueOf(getIntent().getStringExtra("come")));
    goodsListView.setAdapter(goodsAdapter);
    goodsAdapter.setItemNumClickListener(new OrderConfirmAdapter.OnNumClickListener() {
      @Override
      public void onNumClick(int groupIndex, int childIndex, TextView editText, String num, String stock) {
        // The number popup writes back through onNumberInput, which finds the product by these
        // indices and the edited TextView.
        OrderConfirmActivity.this.groupIndex = groupIndex;
        OrderConfirmActivity.this.childIndex = childIndex;
        currentNumText = editText;
        currentNumText.setText("");
        currentNum = num;
        currentNumText.setBackgroundResource(R.drawable.gray_4dp);
        if (numberPopup != null) {
          // The adapter's group and child indices are used directly on orderList to read the
          // product's minimum quantity.
          numberPopup.setNumber(num,
              orderList.get(OrderConfirmActivity.this.groupIndex).getProductBeanList().get(OrderConfirmActivity.this.childIndex).getLimitMinNum());
          numberPopup.setStock(stock);
        }
        // A second number click while the popup is open closes it instead of reopening it.
        if (numberPopup.isShowing()) {
          numberPopup.dismiss();
        } else {
          numberPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
      }
    });
    if (orderList != null) {
      goodsAdapter.setGroups(orderList);
      for (int i = 0; i < goodsAdapter.getGroupCount(); i++) {
        goodsListView.expandGroup(i);
      }
      goodsAdapter.setNumChangedListener(new OrderConfirmAdapter.OnNumChangedListener() {
        @Override
        public void onNumChanged(int groupIndex, String value, String operate) {
          // Any quantity change made inside the adapter re-prices the whole order.
          refreshOrderPrice();
        }
      });
    }
    manjianLayout = (LinearLayout) findViewById(R.id.ll_manjian);
    manjianLine = findViewById(R.id.line_manjian);
    manjianText = (TextView) findViewById(R.id.tv_manjian);

    discountNameText = (TextView) findViewById(R.id.tv_discount_name);
    discountTypeText = (TextView) findViewById(R.id.tv_discount_type);
    discountPriceLayout = (LinearLayout) findViewById(R.id.ll_discount_price);
    discountPriceLine = findViewById(R.id.line_discount_price);

    discountPriceText = (TextView) findViewById(R.id.tv_discount_price);
    totalPriceText = (TextView) findViewById(R.id.tv_total_price);
    expressFeeText = (TextView) findViewById(R.id.tv_yunfei);
    balanceText = (TextView) findViewById(R.id.tv_balance);
    balanceSwitchImg = (ImageView) findViewById(R.id.iv_switch);
    balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
    walletTypeText = (TextView) findViewById(R.id.tv_wallet_type);
    balanceLayout.setOnClickListener(this);
    balanceLine = findViewById(R.id.line_balance);
    // The switch image gets a click listener only when the user's balance is a non-empty string
    // that parses to a positive integer.
    if (!TextUtils.isEmpty(UserManager.getInstance(activity)
        .getUserInfo()
        .getBalance()) && Integer.valueOf(UserManager.getInstance(activity)
        .getUserInfo()
        .getBalance()) > 0) {
      balanceSwitchImg.setOnClickListener(this);
    }

    useBalanceLayout = (LinearLayout) findViewById(R.id.ll_use_balance);
    balanceCheckImg = (ImageView) findViewById(R.id.iv_banlance);
    useBalanceLine = findViewById(R.id.line_use_balance);
    useBalanceText = (TextView) findViewById(R.id.tv_use_balance);
    useBalanceText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity)
        .getUserInfo()
        .getBalance(), "1"));
    payPriceText = (TextView) findViewById(R.id.tv_pay_price);
    submitButton = (TextView) findViewById(R.id.tv_submit);
    submitButton.setOnClickListener(this);
    String deliverMode = "";
    // For a single group, the "-1" store means express only. Otherwise the products' delivery
    // types are joined and searched as substrings. "express" and "self" give "express,self,",
    // which contains "self", so mode "self" and type "0". Only "express" gives type "1", other
    // types give "all" with "0", and no types give self pickup.
    if (orderList.size() == 1) {
      if ("-1".equals(orderList.get(0).getStore().getId())) {
        deliveryType = "1";
        deliveryMode = "express";
      } else {
        if (products != null && products.size() > 0) {
          boolean productEnd = false;
          for (int i = 0; i < products.size(); i++) {
            if (!TextUtils.isEmpty(products.get(i).getDeliveryType())) {
              deliverMode += products.get(i).getDeliveryType() + ",";
            }
            if (i == (products.size() - 1)) {
              productEnd = true;
            }
          }
          if (!TextUtils.isEmpty(deliverMode) && productEnd) {
            if (deliverMode.contains("self")) {
              deliveryMode = "self";
              deliveryType = "0";
            } else if (deliverMode.contains("express")) {
              deliveryMode = "express";
              deliveryType = "1";
            } else {
              deliveryMode = "all";
              deliveryType = "0";
            }
          } else {
            deliveryType = "0";
            deliveryMode = "self";
          }
        }
      }
    } else {
      // Several groups start as express. Each group with a real store and products is scanned the
      // same way, and the last such group decides the result, except that "all" keeps type "1"
      // here. A real-store group with no products sets mode "all" without changing the type.
      deliveryType = "1";
      for (int i = 0; i < orderList.size(); i++) {
        if (orderList.get(i).getStore() != null && !"-1".equals(orderList.get(i).getStore().getId())) {
          if (orderList.get(i).getProductBeanList().size() > 0) {
            String groupDeliverMode = "";
            boolean productEnd = false;
            for (int j = 0; j < orderList.get(i).getProductBeanList().size(); j++) {
              if (!TextUtils.isEmpty(orderList.get(i).getProductBeanList().get(j).getDeliveryType())) {
                groupDeliverMode += orderList.get(i).getProductBeanList().get(j).getDeliveryType() + ",";
              }
              if (j == (orderList.get(i).getProductBeanList().size() - 1)) {
                productEnd = true;
              }
            }
            if (!TextUtils.isEmpty(groupDeliverMode) && productEnd) {
              if (groupDeliverMode.contains("self")) {
                deliveryMode = "self";
                deliveryType = "0";
              } else if (groupDeliverMode.contains("express")) {
                deliveryMode = "express";
                deliveryType = "1";
              } else {
                deliveryMode = "all";
                deliveryType = "1";
              }
            }
          } else {
            deliveryMode = "all";
          }
        }
      }
    }
    goodsAdapter.setDeliveryMode(deliveryMode);
    // The popup is built only after deliveryMode is settled, because the mode is passed to its
    // constructor.
    deliveryDialog = new SelectExpressPopup(activity, deliveryMode);
    goodsAdapter.setDeliveryClickListener(new OrderConfirmAdapter.OnDeliveryClickListener() {
      @Override
      public void onDeliveryClick() {
        if (deliveryDialog != null) {
          deliveryDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
      }
    });
    deliveryDialog.setTimeListener(new SelectExpressPopup.TimeClickListener() {
      @Override
      public void onTimeClick() {
        timeSelectDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      }
    });
    deliveryDialog.setDistance(storeDistance);
    deliveryDialog.setAddressListener(new SelectExpressPopup.AddressClickListener() {
      @Override
      public void onAddressClick() {
        Intent addressIntent = new Intent(activity, AddressListActivity.class);
        startActivityForResult(addressIntent, REQUEST_CODE_ADDRESS);
      }
    });
    deliveryDialog.setConfirmListener(new SelectExpressPopup.ConfirmListener() {
      @Override
      public void onConfirm(boolean hasDelivery, String type) {
        // The chosen type is applied, together with the label the goods adapter shows. For express
        // or same city, the kept lastIntent is copied into the address fields. A single group then
        // goes through showAddress, which ends in refreshOrderPrice; several groups refresh prices
        // directly.
        deliveryType = type;
        switch (type) {
          case "0":
            if (TextUtils.isEmpty(selfExpectTimeText)) {
              goodsAdapter.setDeliveryTimeText("到店自提");
            } else {
              goodsAdapter.setDeliveryTimeText(selfExpectTimeText);
            }
            break;
          case "1":
            goodsAdapter.setDeliveryTimeText("普通快递");
            if (lastIntent != null) {
              fillAddressFromIntent(lastIntent);
            }
            break;
          case "2":
            goodsAdapter.setDeliveryTimeText("同城速递");
            if (lastIntent != null) {
              fillAddressFromIntent(lastIntent);
            }
            break;
          default:
            break;
        }
        if (orderList.size() == 1) {
          showAddress();
        } else {
          refreshOrderPrice();
        }
      }
    });
    balanceDialog = new SelectDeductionPopup(activity, this);
    balanceDialog.setOnConfirmListener(new SelectDeductionPopup.OnConfirmListener() {
      @Override
      public void onConfirm(String youxiaoye, String jianglie) {
        // When both amounts are zero, nothing can be deducted and the choice is reset. Otherwise
        // the chosen amount becomes balancePay. For example, totalPayPrice 12500 with moneyType
        // "2" and 300 shows 12200, and totalPayPrice itself stays unchanged.
        if (Long.valueOf(youxiaoye) == 0 && Long.valueOf(jianglie) == 0) {
          walletTypeText.setText("本单不可用");
          balancePay = 0;
          moneyType = "";
          balanceDialog.setPaymentType(moneyType);
        } else {
          if (TextUtils.isEmpty(moneyType)) {
            walletTypeText.setText("不使用");
            balancePay = 0;
          } else {
            switch (moneyType) {
              case "1":
                walletTypeText.setText("-" + BigDecimalUtils.multiplyPercent(youxiaoye, "1"));
                balancePay = Integer.valueOf(youxiaoye);
                break;
              case "2":
                walletTypeText.setText("-" + BigDecimalUtils.multiplyPercent(jianglie, "1"));
                balancePay = Integer.valueOf(jianglie);
                break;
              default:
                break;
            }
          }
        }
        payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice - balancePay), "1"));
        balanceDialog.dismiss();
      }
    });
  }

  /**
   * 根据快递方式选择页面的状态，刷新地址区域
   */
  private void updateAddressView() {
    // Shows the receiver's address from the stored fields and makes the row clickable again,
    // undoing the store-address view that showAddress uses for single-group self pickup. An
    // unknown label value leaves the tag as it was.
    addressLayout.setClickable(true);
    addressNextImg.setVisibility(View.VISIBLE);
    receiverNameText.setText(receiverName);
    receiverPhoneText.setText(receiverPhone);
    addressText.setText(addressDetail);
    if ("1".equals(addressIsDefault)) {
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
        default:
          break;
      }
    } else {
      tagText.setVisibility(View.GONE);
    }
  }

  /**
   * 显示地址
   */
  private void showAddress() {
    switch (deliveryType) {
      case "0":
        // 一单到店自提，显示店铺地址（不可编辑）；多单到店自提，显示默认地址
        if (orderList.size() == 1) {
          addressLayout.setClickable(false);
          addressNextImg.setVisibility(View.GONE);
          // Without a real name, the user's masked phone is shown in the name slot, and the store
          // address takes the address line.
          if (!TextUtils.isEmpty(UserManager.getInstance(activity)
              .getUserInfo()
              .getActualName())) {
            receiverNameText.setText(UserManager.getInstance(activity)
                .getUserInfo()
                .getActualName());
          } else {
            receiverNameText.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity)
                .getUserInfo()
                .getPhone()));
          }
          receiverPhoneText.setText("");
          addressText.setText(storeAddress);
          labelText.setVisibility(View.GONE);
          tagText.setVisibility(View.GONE);
        } else {
          updateAddressView();
        }
        break;
      case "1":
      case "2":
        updateAddressView();
        break;
      default:
        break;
    }
    // Every address area update ends with a price refresh, so a delivery change for a single group
    // re-prices the order here.
    refreshOrderPrice();
  }

  private void payOrder() {
    // "is_device" must be "1" before an order is submitted. Any other value, including the "2"
    // saved on a decline, brings the device information dialog back on the next attempt.
    if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
      payTypeDialog.dismiss();
      buildOrderParam(false);
      if (createOrderParam != null) {
        // The trade type follows payType. If the matching app check fails, the submission stops
        // with a toast before the loading dialog appears.
        if ("0".equals(payType)) {
          createOrderParam.setTradeType("wxpay");
          if (!ThirdPayManager.getInstance(this)
              .isWechatAvailable(activity)) {
            ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
            return;
          }
        } else if ("1".equals(payType)) {
          createOrderParam.setTradeType("alipay");
          if (!AppUtils.isAlipayInstalled(activity)) {
            ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
            return;
          }
        }
        loadingDialog.showLoading();
        ApiRequests2.submitOrder(activity, createOrderParam, new CreateOrderCallback());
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
            // Confirming saves the consent and then repeats the same steps as the
            // already-consented branch above.
            SpHelper.setConfigString(activity, "is_device", "1");
            payTypeDialog.dismiss();
            buildOrderParam(false);
            if (createOrderParam != null) {
              if ("0".equals(payType)) {
                createOrderParam.setTradeType("wxpay");
                if (!ThirdPayManager.getInstance(OrderConfirmActivity.this)
                    .isWechatAvailable(activity)) {
                  ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
                  return;
                }
              } else if ("1".equals(payType)) {
                createOrderParam.setTradeType("alipay");
                if (!AppUtils.isAlipayInstalled(activity)) {
                  ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
                  return;
                }
              }
              loadingDialog.showLoading();
              ApiRequests2.submitOrder(activity, createOrderParam, new CreateOrderCallback());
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
    // Starts the price chain through the address list request. It also builds the time popup,
    // which keeps the full date and time for the order request and a short form for display,
    // dropping the first five characters of the date and the first two of the time.
    ApiRequests.getAddressList(activity, 1, new AddressListCallback());
    timeSelectDialog = new TimeSelectPopup(this, new TimeSelectPopup.TimeChosenListener() {
      @Override
      public void onTimeChosen(String date, String time) {
        selfExpectTime = date + " " + time;
        selfExpectTimeText = date.substring(5) + time.substring(2);
        deliveryDialog.setTimeText(selfExpectTimeText);
      }
    });
  }

  /**
   * 设置商家运费和免运费文字
   */
  private void updateExpressFee(String totalPrice) {
    // Score-exchange orders pay the base express fee unless picked up, with no free threshold.
    // isJinHuo orders pay nothing. In these two cases the free-shipping hint is not touched.
    if (isScoreExchange) {
      if ("0".equals(deliveryType)) {
        expressPrice = 0;
      } else {
        expressPrice = baseExpressPrice;
      }
    } else if (isJinHuo) {
      expressPrice = 0;
    } else {
      switch (deliveryType) {
        case "0":
          expressPrice = 0;
          goodsAdapter.setFreeShippingText("");
          break;
        case "1":
          // totalPrice must be an integer string. For example, "5000" with a free threshold of
          // 8000 and a base fee of 1000 gives a fee of 1000 and a hint built from the missing
          // 3000. At 8000 or more the fee is 0 and the hint is cleared.
          if (Integer.valueOf(totalPrice) < freeExpressPrice) {
            expressPrice = baseExpressPrice;
            goodsAdapter.setFreeShippingText("差" + BigDecimalUtils.multiplyPercent(String.valueOf(freeExpressPrice - Integer.valueOf(totalPrice)), "1") + "免运费");
          } else {
            expressPrice = 0;
            goodsAdapter.setFreeShippingText("");
          }
          break;
        case "2":
          if (Integer.valueOf(totalPrice) < freeSameCityPrice) {
            expressPrice = baseSameCityPrice;
            goodsAdapter.setFreeShippingText("差" + BigDecimalUtils.multiplyPercent(String.valueOf(freeSameCityPrice - Integer.valueOf(totalPrice)), "1") + "免运费");
          } else {
            expressPrice = 0;
            goodsAdapter.setFreeShippingText("");
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * carBeans must deserialize as a List of OrderConfirmListBean, and come must be an integer
   * string, because onCreate and initViews read both without checks.
   */
  public static void start(Context context, String come, Serializable carBeans) {
    Intent intent = new Intent(context, OrderConfirmActivity.class);
    intent.putExtra("come", come);
    Bundle bundle = new Bundle();
    bundle.putSerializable("carBeans", carBeans);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * 创建订单
   */
  private void buildOrderParam(boolean payWithBalance) {
    // A fresh request is built on each call from the current fields and labels. The amount due is
    // totalPayPrice minus balancePay, for example 12500 − 300 = 12200, and balancePay is sent
    // separately.
    createOrderParam = null;
    createOrderParam = new CreateOrderParamBean();
    // For the "-1" store id, the store id saved in the "storeId" config is sent instead.
    if ("-1".equals(storeId)) {
      createOrderParam.setStoreId(SpHelper.getConfigString(activity, "storeId"));
    } else {
      createOrderParam.setStoreId(storeId);
    }
    createOrderParam.setTotalGoodsOriginalPrice("" + totalOriginalPrice);
    createOrderParam.setTotalPayPrice("" + (totalPayPrice - balancePay));
    createOrderParam.setExpressPrice("" + expressPrice);
    createOrderParam.setBalancePay("" + balancePay);
    // payWithBalance is true only from the zero-amount confirm in pay(), where it sets trade
    // type "balance". The other paths pass false and then set "wxpay" or "alipay" themselves.
    if (payWithBalance) {
      createOrderParam.setTradeType("balance");
    }
    // The discount sent depends on the type label's text, which a discount pick or
    // DiscountCallback sets, and "不使用优惠" sends none. discountPrice already has delActivePrice
    // subtracted.
    switch (discountTypeText.getText().toString()) {
      case "优惠券":
        createOrderParam.setUseUserCouponId(couponId);
        createOrderParam.setCouponDiscountPrice("" + discountPrice);
        break;
      case "满减券":
        createOrderParam.setUseFullcutId(fullcutId);
        createOrderParam.setFullcutDiscountPrice("" + discountPrice);
        break;
      case "折扣":
        createOrderParam.setUserLevelDiscoutPrice("" + discountPrice);
        break;
      default:
        break;
    }
    createOrderParam.setDelActivePrice("" + delActivePrice);

    switch (deliveryType) {
      case "0":
        createOrderParam.setPickWay("self");
        break;
      case "1":
        createOrderParam.setPickWay("express");
        break;
      case "2":
        createOrderParam.setPickWay("city");
        break;
      default:
        break;
    }
    // A single self-pickup group sends only the expected time. Every other case sends the receiver
    // fields, and several groups also add the time when the type is "0". The receiver name is read
    // from the name label, not from receiverName.
    if (orderList.size() == 1) {
      if (!"0".equals(deliveryType)) {
        createOrderParam.setName(receiverNameText.getText().toString());
        createOrderParam.setMobile(phone);
        createOrderParam.setProvince(province);
        createOrderParam.setCity(city);
        createOrderParam.setCounty(county);
        createOrderParam.setStreet(street);
        createOrderParam.setAddress(address);
      } else {
        createOrderParam.setSelfExpectTime(selfExpectTime);
      }
    } else {
      createOrderParam.setName(receiverNameText.getText().toString());
      createOrderParam.setMobile(phone);
      createOrderParam.setProvince(province);
      createOrderParam.setCity(city);
      createOrderParam.setCounty(county);
      createOrderParam.setStreet(street);
      createOrderParam.setAddress(address);
      if ("0".equals(deliveryType)) {
        createOrderParam.setSelfExpectTime(selfExpectTime);
      }
    }
    // A remark for the "-1" store goes to the fenxiao remark field and any other remark to the
    // user remark. With several groups, a later group's remark replaces an earlier one of the same
    // kind.
    if (orderList.size() == 1) {
      if (!TextUtils.isEmpty(orderList.get(0).getUserRemark())) {
        if ("-1".equals(orderList.get(0).getStore().getId())) {
          createOrderParam.setUserRemarkFenXiao(orderList.get(0).getUserRemark());
        } else {
          createOrderParam.setUserRemark(orderList.get(0).getUserRemark());
        }
      }
    } else {
      for (int i = 0; i < orderList.size(); i++) {
        if (!TextUtils.isEmpty(orderList.get(i).getUserRemark())) {
          if ("-1".equals(orderList.get(i).getStore().getId())) {
            createOrderParam.setUserRemarkFenXiao(orderList.get(i).getUserRemark());
          } else {
            createOrderParam.setUserRemark(orderList.get(i).getUserRemark());
          }
        }
      }
    }

    createOrderParam.setSource(getIntent().getStringExtra("come"));
    productParams.clear();
    for (int i = 0; i < products.size(); i++) {
      ProductParamBean productParamBean = new ProductParamBean();
      productParamBean.setProductId(products.get(i).getId());
      productParamBean.setNum(products.get(i).getNum());
      if (!TextUtils.isEmpty(products.get(i).getIfDrainage())) {
        productParamBean.setIfDrainage(products.get(i).getIfDrainage());
      }
      // The integral used is the product's itegral times its quantity, for example "200" × "3"
      // gives "600", and it is written to the order, not to the line.
      if (isScoreExchange) {
        createOrderParam.setUseIntegralNum("" +
            Long
                .valueOf(products.get(i).getItegral()) * Long.valueOf(products.get(i).getNum()));
      }
      // Each line repeats the order-level discount chosen by the same label, so lines and order
      // stay consistent.
      switch (discountTypeText.getText().toString()) {
        case "优惠券":
          productParamBean.setUseUserCouponId(couponId);
          break;
        case "满减券":
          productParamBean.setUseFullcutId(fullcutId);
          break;
        case "折扣":
          productParamBean.setUserLevelDiscoutPrice("" + discountPrice);
          break;
        default:
          break;
      }
      if (!TextUtils.isEmpty(products.get(i).getActivity())) {
        productParamBean.setActivity(products.get(i).getActivity());
      }
      if (!TextUtils.isEmpty(products.get(i).getActivityId())) {
        productParamBean.setActivityId(products.get(i).getActivityId());
      }
      if (!TextUtils.isEmpty(products.get(i).getJoinGroupId())) {
        productParamBean.setGrouponParticipationId(products.get(i).getJoinGroupId());
      }
      productParams.add(productParamBean);
    }
    if (!TextUtils.isEmpty(moneyType)) {
      createOrderParam.setMoneyType(moneyType);
    }
    createOrderParam.setDetails(productParams);
  }

  /**
   * 显示地址
   */
  private void fillAddressFromIntent(Intent data) {
    // Copies a picked address into the fields and labels, reading the "country" extra as county
    // and "lable" as the tag. Unlike updateAddressView, an empty label leaves the tag view
    // unchanged.
    receiverName = data.getStringExtra("name");
    receiverPhone = data.getStringExtra("phone");
    receiverNameText.setText(receiverName);
    receiverPhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
    phone = data.getStringExtra("phone");
    province = data.getStringExtra("province");
    city = data.getStringExtra("city");
    county = data.getStringExtra("country");
    street = data.getStringExtra("street");
    address = data.getStringExtra("address");
    addressDetail = province + city + county + street + address;
    addressText.setText(addressDetail);
    addressIsDefault = data.getStringExtra("isDefault");
    if ("1".equals(addressIsDefault)) {
      labelText.setVisibility(View.VISIBLE);
    } else {
      labelText.setVisibility(View.GONE);
    }
    addressLabel = data.getStringExtra("lable");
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
        default:
          break;
      }
    }
  }

  @Override
  public void onNumberInput(String number) {
    currentNumText.setText(number);

    // A positive limitNum caps the quantity. With limit "5", input "7" shows the limit toast and
    // keeps the old quantity, although the text view already shows 7. Without a limit, any number
    // is stored.
    if (!TextUtils.isEmpty(orderList.get(groupIndex).getProductBeanList().get(childIndex).getLimitNum()) && Integer.valueOf(orderList
        .get(groupIndex)
        .getProductBeanList()
        .get(childIndex)
        .getLimitNum()) > 0) {
      if (Integer.valueOf(number) <= Integer.valueOf(orderList
          .get(groupIndex)
          .getProductBeanList()
          .get(childIndex)
          .getLimitNum())) {
        orderList.get(groupIndex).getProductBeanList().get(childIndex).setNum(number);
      } else {
        ToastUtils.showLong(activity, "该商品每人限购" + orderList
            .get(groupIndex)
            .getProductBeanList()
            .get(childIndex)
            .getLimitNum() + "件");
      }
    } else {
      orderList.get(groupIndex).getProductBeanList().get(childIndex).setNum(number);
    }
    // Prices are refreshed and the highlight removed only once the number popup has closed, so
    // intermediate input does not start requests.
    if (numberPopup != null && !numberPopup.isShowing()) {
      currentNumText.setBackgroundColor(getResources().getColor(R.color.white_trans));
      refreshOrderPrice();
    }
  }

  /**
   * 请求运费
   */
  private void requestExpressPrice(String storeId, String province, String city) {
    // Without a city, for example before any address has loaded, the province and city saved in
    // config are used instead.
    if (!TextUtils.isEmpty(city)) {
      ApiRequests.getCityExpressPrice(activity, storeId, province, city, new CityExpressPriceCallback());
    } else {
      ApiRequests.getCityExpressPrice(activity,
          storeId,
          SpHelper.getConfigString(activity, "province"),
          SpHelper.getConfigString(activity, "city"),
          new CityExpressPriceCallback());
    }
  }

  /**
   * 获取优惠列表回调
   */
  class DiscountCallback implements ApiCallback<DiscountBean> {

    @Override
    public void onSuccess(final DiscountBean discountBean) {
      // The result is kept for the submit reminder, the discount popup check and the no-discount
      // path. The adapter is notified before the totals below change.
      OrderConfirmActivity.this.discountBean = discountBean;
      goodsAdapter.notifyDataSetChanged();
      // The activity reduction comes from the top-level field, or else from the first list item.
      // The reduction row is shown only when it is above 0.
      if (!TextUtils.isEmpty(discountBean.getData().getDelActivePrice())) {
        delActivePrice = Integer.valueOf(discountBean.getData().getDelActivePrice());
        if (delActivePrice > 0) {
          manjianLayout.setVisibility(View.VISIBLE);
          manjianLine.setVisibility(View.VISIBLE);
          manjianText.setText("- ¥ " + BigDecimalUtils.multiplyPercent(discountBean.getData().getDelActivePrice(), "1"));
        } else {
          manjianLayout.setVisibility(View.GONE);
          manjianLine.setVisibility(View.GONE);
        }
      } else {
        if (discountBean.getData().getList() != null && discountBean.getData().getList().size() > 0 && !TextUtils.isEmpty(discountBean
            .getData()
            .getList()
            .get(0)
            .getDelActivePrice())) {
          delActivePrice = Integer.valueOf(discountBean.getData().getList().get(0).getDelActivePrice());
          if (delActivePrice > 0) {
            manjianLayout.setVisibility(View.VISIBLE);
            manjianLine.setVisibility(View.VISIBLE);
            manjianText.setText("- ¥ " + BigDecimalUtils.multiplyPercent(discountBean.getData().getList().get(0).getDelActivePrice(), "1"));
          } else {
            manjianLayout.setVisibility(View.GONE);
            manjianLine.setVisibility(View.GONE);
          }
        } else {
          manjianLayout.setVisibility(View.GONE);
          manjianLine.setVisibility(View.GONE);
        }
      }
      if (discountBean.getData().getList() != null && discountBean.getData().getList().size() > 0) {
        // A list holding only one "m_n" entry is treated as having no usable discount. Its prices
        // are used without any discount, and discountPrice becomes 0.
        if (discountBean.getData().getList().size() == 1 && "m_n".equals(discountBean.getData().getList().get(0).getType())) {
          if ("1".equals(UserManager.getInstance(activity)
              .getUserInfo()
              .getIsAgent()) && !TextUtils.isEmpty(storeId) && storeId.equals(UserManager.getInstance(activity)
              .getUserInfo()
              .getStockStoreId())) {
            updateExpressFee(discountBean.getData().getTotalGoodsOriginalPrice());
          } else {
            updateExpressFee(discountBean.getData().getList().get(0).getTotalGoodsPrice());
          }
          discountNameText.setText("没有可用优惠");
          discountPriceLayout.setVisibility(View.GONE);
          discountPriceLine.setVisibility(View.GONE);
          // The discount row becomes unclickable here; the other branch attaches the listener
          // again.
          discountLayout.setOnClickListener(null);
          totalPayPrice =
              Integer.valueOf(discountBean.getData().getList().get(0).getTotalGoodsPrice()) + expressPrice + discountBean
                  .getData()
                  .getFenxiaototalGoodsOriginalPrice();
          payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));

          discountPrice = 0;

          totalOriginalPrice =
              Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                  .getData()
                  .getFenxiaototalGoodsOriginalPrice();
          totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));

          balanceDialog.updateDeductions("" + String.valueOf(totalPayPrice),
              discountBean.getData().getList().get(0).getDiscountBonusPay());
        } else {
          discountLayout.setOnClickListener(OrderConfirmActivity.this);
          discountAdapter.updateData(discountBean.getData().getList());
          // 默认选中第一个可用优惠
          discountDialog.setUnuseSelected(true);
          discountAdapter.setShowSelection(true);
          // Items are scanned until the first available one, which is selected and priced before
          // the loop breaks. Each unavailable item before it writes the no-discount totals, so
          // when none is available, the values from the last item remain.
          for (int i = 0; i < discountBean.getData().getList().size(); i++) {
            if (discountBean.getData().getList().get(i).isAvailable()) {
              discountAdapter.setSelectedIndex(i);
              discountPriceLayout.setVisibility(View.VISIBLE);
              discountPriceLine.setVisibility(View.VISIBLE);
              if (discountBean.getData().getList().get(i).getType() != null) {
                switch (discountBean.getData().getList().get(i).getType()) {
                  case "coupon":
                    discountName = discountBean.getData().getList().get(i).getCoupon().getName();
                    couponId = discountBean.getData().getList().get(i).getCoupon().getId();
                    discountTypeText.setText("优惠券");
                    break;
                  case "fullcut":
                    discountName = discountBean.getData().getList().get(i).getFullcut().getName();
                    fullcutId = discountBean.getData().getList().get(i).getFullcut().getId();
                    discountTypeText.setText("满减券");
                    break;
                  case "userlevel":
                    if (!TextUtils.isEmpty(UserManager.getInstance(activity)
                        .getUserInfo()
                        .getLevelForDis())) {
                      // The level is divided by 10 for the name: "85" gives 8.5, producing
                      // "会员专享8.5折".
                      discountName = "会员专享" + Double.valueOf(UserManager.getInstance(activity)
                          .getUserInfo()
                          .getLevelForDis()) / 10 + "折";
                    } else {
                      discountName = "会员专享折扣";
                    }
                    discountTypeText.setText("折扣");
                    break;
                  default:
                    break;
                }
                discountBean.getData().getList().get(i).setDiscountName(discountName);
              }
              if ("1".equals(UserManager.getInstance(activity)
                  .getUserInfo()
                  .getIsAgent()) && !TextUtils.isEmpty(storeId) && storeId.equals(UserManager
                  .getInstance(activity)
                  .getUserInfo()
                  .getStockStoreId())) {
                updateExpressFee(discountBean.getData().getTotalGoodsOriginalPrice());
              } else {
                updateExpressFee(discountBean.getData().getList().get(i).getTotalGoodsPrice());
              }
              totalPayPrice =
                  Integer.valueOf(discountBean.getData().getList().get(i).getTotalGoodsPrice()) + expressPrice + discountBean
                      .getData()
                      .getFenxiaototalGoodsOriginalPrice();
              payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));

              discountNameText.setText(discountBean.getData().getList().get(i).getDiscountName());
              discountPrice = Integer.valueOf(discountBean.getData().getList().get(i).getDiscountPrice()) - delActivePrice;
              discountPriceText.setText("- ¥ " + BigDecimalUtils.multiplyPercent(discountPrice + "", "1"));

              totalOriginalPrice =
                  Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                      .getData()
                      .getFenxiaototalGoodsOriginalPrice();
              totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));

              balanceDialog.updateDeductions("" + String.valueOf(totalPayPrice),
                  discountBean.getData().getList().get(i).getDiscountBonusPay());
              break;
            } else {
              // With an activity reduction, totals use the server's reduced goods price; without
              // one they use the original goods price.
              if (delActivePrice > 0) {
                updateExpressFee(discountBean.getData().getTotalGoodsPrice());
                totalPayPrice = Integer.valueOf(discountBean.getData().getTotalGoodsPrice()) + expressPrice + discountBean
                    .getData()
                    .getFenxiaototalGoodsOriginalPrice();
              } else {
                updateExpressFee(discountBean.getData().getTotalGoodsOriginalPrice());
                totalPayPrice =
                    Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + expressPrice + discountBean
                        .getData()
                        .getFenxiaototalGoodsOriginalPrice();
              }
              payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));

              discountNameText.setText("没有可用优惠");
              discountPriceLayout.setVisibility(View.GONE);
              discountPriceLine.setVisibility(View.GONE);

              totalOriginalPrice =
                  Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                      .getData()
                      .getFenxiaototalGoodsOriginalPrice();
              totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));

              balanceDialog.updateDeductions("" + String.valueOf(totalPayPrice),
                  discountBean.getData().getList().get(i).getDiscountBonusPay());
            }
          }
        }
      } else {
        if (delActivePrice > 0) {
          // In this branch the free-shipping check uses goods plus fenxiao price, for example 7000
          // + 2000 = 9000, while the other branches pass the goods price alone.
          updateExpressFee(String.valueOf(Integer.valueOf(discountBean.getData().getTotalGoodsPrice()) + discountBean
              .getData()
              .getFenxiaototalGoodsOriginalPrice()));
          totalPayPrice = Integer.valueOf(discountBean.getData().getTotalGoodsPrice()) + expressPrice + discountBean
              .getData()
              .getFenxiaototalGoodsOriginalPrice();
        } else {
          updateExpressFee(String.valueOf(Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
              .getData()
              .getFenxiaototalGoodsOriginalPrice()));
          totalPayPrice =
              Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + expressPrice + discountBean
                  .getData()
                  .getFenxiaototalGoodsOriginalPrice();
        }
        payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalPayPrice), "1"));

        discountNameText.setText("没有可用优惠");
        discountPriceLayout.setVisibility(View.GONE);
        discountPriceLine.setVisibility(View.GONE);

        totalOriginalPrice =
            Integer.valueOf(discountBean.getData().getTotalGoodsOriginalPrice()) + discountBean
                .getData()
                .getFenxiaototalGoodsOriginalPrice();
        totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalOriginalPrice), "1"));
        // With no discount entries, the bonus deduction cap is "0".
        balanceDialog.updateDeductions("" + String.valueOf(totalPayPrice), "0");
      }
      expressFeeText.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(expressPrice), "1"));
      // Every discount result clears the deduction and rechecks whether the wallet row can be
      // used.
      balancePay = 0;
      if (walletInfo != null) {
        if (walletMoney() + Long.valueOf(UserManager.getInstance(activity)
            .getUserInfo()
            .getDeposit()) == 0 && Long.valueOf(UserManager.getInstance(activity)
            .getUserInfo()
            .getBonus()) == 0) {
          walletTypeText.setText("本单不可用");
          balanceLayout.setClickable(false);
          balanceCheckImg.setVisibility(View.GONE);
        } else {
          balanceLayout.setClickable(true);
          walletTypeText.setText("请选择抵扣方式");
          balanceCheckImg.setVisibility(View.VISIBLE);
        }
      }
      loadingDialog.cancel();
    }

    @Override
    public void onFailure(DiscountBean discountBean) {
      loadingDialog.cancel();
    }

    @Override
    public void onKickOut() {
      loadingDialog.cancel();
      LoginManager.getInstance(OrderConfirmActivity.this)
          .goToLogin();
    }
  }

  /**
   * 地址列表回调
   */
  class AddressListCallback implements ApiCallback<AddressListBean> {

    @Override
    public void onSuccess(AddressListBean addressListBean) {
      // Clearing firstLoad lets later resumes refresh prices. The first entry marked default "1"
      // is used; in that case the default label is shown only when the entry's tag is non-empty.
      firstLoad = false;
      if (addressListBean.getData() != null && addressListBean.getData().getList() != null && addressListBean
          .getData()
          .getList()
          .size() > 0) {
        for (int i = 0; i < addressListBean.getData().getList().size(); i++) {
          addressIsDefault = addressListBean.getData().getList().get(i).getIsDefault();
          if ("1".equals(addressIsDefault)) {
            addressLabel = addressListBean.getData().getList().get(i).getLable();
            if (!TextUtils.isEmpty(addressListBean.getData().getList().get(i).getLable())) {
              labelText.setVisibility(View.VISIBLE);
              switch (addressListBean.getData().getList().get(i).getLable()) {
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
                default:
                  break;
              }
            }
            receiverName = addressListBean.getData().getList().get(i).getName();
            receiverNameText.setText(receiverName);
            receiverPhone = addressListBean.getData().getList().get(i).getPhone();
            receiverPhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
            phone = addressListBean.getData().getList().get(i).getPhone();
            province = addressListBean.getData().getList().get(i).getProvince();
            city = addressListBean.getData().getList().get(i).getCity();
            county = addressListBean.getData().getList().get(i).getCounty();
            street = addressListBean.getData().getList().get(i).getStreet();
            address = addressListBean.getData().getList().get(i).getAddress();
            addressDetail = province + city + county + street + address;
            addressText.setText(addressDetail);
            addressSelected = true;
            break;
          } else {
            continue;
          }
        }
        // With no default address, the first entry is used without the default label.
        if (!addressSelected) {
          labelText.setVisibility(View.GONE);
          if (!TextUtils.isEmpty(addressListBean.getData().getList().get(0).getLable())) {
            addressLabel = addressListBean.getData().getList().get(0).getLable();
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
              default:
                break;
            }
          }
          phone = addressListBean.getData().getList().get(0).getPhone();
          province = addressListBean.getData().getList().get(0).getProvince();
          city = addressListBean.getData().getList().get(0).getCity();
          county = addressListBean.getData().getList().get(0).getCounty();
          street = addressListBean.getData().getList().get(0).getStreet();
          address = addressListBean.getData().getList().get(0).getAddress();
          receiverName = addressListBean.getData().getList().get(0).getName();
          receiverNameText.setText(receiverName);
          receiverPhone = addressListBean.getData().getList().get(0).getPhone();
          receiverPhoneText.setText(ValueFormatter.maskElevenDigitPhone(receiverPhone));
          addressDetail = province + city + county + street + address;
          addressText.setText(addressDetail);
        }
      } else {
        // With no addresses, placeholder texts are shown, and the submit check looks for that
        // name.
        labelText.setVisibility(View.GONE);
        tagText.setVisibility(View.GONE);
        receiverName = "暂无收货地址";
        receiverNameText.setText(receiverName);
        receiverPhone = "";
        receiverPhoneText.setText(receiverPhone);
        addressDetail = "请填写一个收货地址";
        addressText.setText(addressDetail);
        addressIsDefault = "";
        addressLabel = "";
      }
      if (TextUtils.isEmpty(UserManager.getInstance(activity)
          .getUserInfo()
          .getPhone())) {
        // Without a bound phone, an empty string stands in the popup's own-phone slot.
        deliveryDialog.bindShopInfo(storeName, storeAddress, receiverName, "", receiverPhone, addressDetail);
      } else {
        deliveryDialog.bindShopInfo(storeName,
            storeAddress,
            receiverName,
            UserManager.getInstance(activity)
                .getUserInfo()
                .getPhone(),
            receiverPhone,
            addressDetail);
      }
      // showAddress ends in refreshOrderPrice, which continues the price chain.
      showAddress();
    }

    @Override
    public void onFailure(AddressListBean addressListBean) {
      firstLoad = false;
      // A failed load still shows the address area and starts pricing, with empty receiver fields,
      // so requestExpressPrice falls back to the config city.
      showAddress();
    }

    @Override
    public void onKickOut() {

    }
  }

  /** The wallet's money; missing money counts as 0, as in WalletCallback. */
  private long walletMoney() {
    // Callers check walletInfo for null first. Money "300" gives 300, and missing money gives 0.
    return walletInfo.getData() != null && !TextUtils.isEmpty(walletInfo.getData().getMoney()) ? Long.valueOf(walletInfo.getData().getMoney()) : 0;
  }

  /**
   * 获取钱包回调
   */
  class WalletCallback implements ApiCallback<TixianBean> {

    @Override
    public void onSuccess(TixianBean tixianBean) {
      // Kept for the wallet-row checks. The popup's first balance is wallet money plus deposit,
      // for example 300 + 200 = "500"; without wallet money, the deposit string is passed alone.
      walletInfo = tixianBean;
      Logger.debug("========getBonus===", "" + UserManager.getInstance(activity)
          .getUserInfo()
          .getBonus());
      if (tixianBean.getData() != null && !TextUtils.isEmpty(tixianBean.getData().getMoney())) {
        balanceDialog.setBalances("" + (Long.valueOf(tixianBean.getData().getMoney()) + Long
                .valueOf(UserManager.getInstance(activity)
                    .getUserInfo()
                    .getDeposit())),
            UserManager.getInstance(activity)
                .getUserInfo()
                .getBonus());
      } else {
        balanceDialog.setBalances(UserManager.getInstance(activity)
            .getUserInfo()
            .getDeposit(), UserManager.getInstance(activity).getUserInfo().getBonus());
      }
    }

    @Override
    public void onFailure(TixianBean tixianBean) {

    }

    @Override
    public void onKickOut() {

    }
  }

  /**
   * 获取运费回调
   */
  class CityExpressPriceCallback implements ApiCallback<GetCityExpressPriceBean> {
    @Override
    public void onSuccess(GetCityExpressPriceBean expressPriceBean) {
      // When the first group has an activity name and is marked free shipping, every fee rule
      // becomes 0, so updateExpressFee returns 0 for any delivery type.
      if (orderList != null && orderList.size() > 0 && !TextUtils.isEmpty(orderList.get(0).getActivityName()) && orderList
          .get(0)
          .isBaoYou()) {
        baseExpressPrice = 0;
        freeExpressPrice = 0;
        baseSameCityPrice = 0;
        freeSameCityPrice = 0;
      } else {
        // Only non-empty response fields replace the store values set in onCreate.
        if (!TextUtils.isEmpty(expressPriceBean.getData().getBaseExpressPrice())) {
          baseExpressPrice = Integer.valueOf(expressPriceBean.getData().getBaseExpressPrice());
        }
        if (!TextUtils.isEmpty(expressPriceBean.getData().getFreeExpressPrice())) {
          freeExpressPrice = Integer.valueOf(expressPriceBean.getData().getFreeExpressPrice());
        }
        if (!TextUtils.isEmpty(expressPriceBean.getData().getBaseSameCityPrice())) {
          baseSameCityPrice = Integer.valueOf(expressPriceBean.getData().getBaseSameCityPrice());
        }
        if (!TextUtils.isEmpty(expressPriceBean.getData().getFreeSameCityPrice())) {
          freeSameCityPrice = Integer.valueOf(expressPriceBean.getData().getFreeSameCityPrice());
        }
      }
      // Success and failure both continue to the discount request, so prices still appear when the
      // express lookup fails.
      ApiRequests2.getDiscount(activity, productParams, new DiscountCallback());
    }

    @Override
    public void onFailure(GetCityExpressPriceBean expressPriceBean) {
      ApiRequests2.getDiscount(activity, productParams, new DiscountCallback());
    }

    @Override
    public void onKickOut() {

    }
  }

  /**
   * Holds the activity weakly and drops messages once it has been collected. Subclasses put their
   * handling in onMessage.
   */
  private static class WeakActivityHandler extends Handler {
    private final WeakReference<Activity> activityRef;

    public WeakActivityHandler(Activity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      final Activity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      onMessage(msg);
    }

    public void onMessage(Message msg) {

    }
  }

  class CreateOrderCallback implements ApiCallback<CreateOrderBean> {

    @Override
    public void onSuccess(CreateOrderBean orderBean) {
      // The order is stored for payHandler's cancel and success paths, and user info is refreshed
      // so balances update. Status "1" finishes straight to a success page, the PT page when the
      // first product's activity is "groupon". Otherwise the order number goes to the prepay
      // request that matches payType.
      createOrderBean = orderBean;
      loadingDialog.cancel();
      UserManager.getInstance(activity)
          .refreshUserInfo(activity, resultHandler);
      if ("1".equals(orderBean.getData().getStatus())) {
        finish();
        if ("groupon".equals(products.get(0).getActivity())) {
          PaySuccessPTActivity.start(activity, orderBean.getData().getId());
        } else {
          PaySuccessActivity.startWithType(activity, 1);
        }
      } else {
        if ("0".equals(payType)) {
          ThirdPayManager.getInstance(OrderConfirmActivity.this)
              .requestWechatPrepay(activity, orderBean.getData().getOrderNo(), payHandler);
        } else if ("1".equals(payType)) {
          ThirdPayManager.getInstance(OrderConfirmActivity.this)
              .requestAlipayByOrderNo(activity, orderBean.getData().getOrderNo(), payHandler);
        } else {
          ToastUtils.show(activity, "请选择支付方式");
        }
      }
    }

    @Override
    public void onFailure(CreateOrderBean orderBean) {
      loadingDialog.cancel();
    }

    @Override
    public void onKickOut() {
      loadingDialog.cancel();
    }
  }
}
