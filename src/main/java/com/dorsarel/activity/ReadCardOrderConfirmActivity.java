/*
 * Shows an order confirmation screen for borrowing products with a card. It totals the chosen
 * products, offsets the remaining deposit, adds a shipping fee, and creates and pays for the
 * order. onCreate reads the launch extras, builds the views and, through onResultOk, loads the
 * user's address list. AddressListCallback fills the receiver fields and calls refreshAddressView,
 * which calls refreshTotal, which requests shipping prices; their callback runs refreshShippingFee
 * to settle payAmount. The delivery popup, the address list screen and the time popup all write
 * shared fields that buildOrderParam later copies into the request, and paymentHandler turns
 * payment results into closing the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.adapter.ReadCardConfirmAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.GetCityExpressPriceBean;
import com.dorsarel.bean.ReadCardCreateOrderBean;
import com.dorsarel.bean.ReadCardProductBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.bean.RequestBean.ReadCardParamBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.ListViewForScrollView;
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SelectExpressPopup;
import com.dorsarel.view.TimeSelectPopup;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title bar, the address row, the delivery row, the submit
 * button and the payment popup, so every tap is routed through onClick by view id.
 */
public class ReadCardOrderConfirmActivity
        extends BaseActivity
        implements View.OnClickListener
{
    private ScrollView scrollView;
    private ImageView backImage;
    private TextView titleText;
    private ImageView iconImage;
    private TextView hintText;

    private LinearLayout rootLayout;
    private LinearLayout addressLayout;
    private ImageView nextArrow;
    private TextView addressTypeText;
    private TextView receiveNameText;
    private TextView receivePhoneText;
    private TextView labelText;
    private TextView labelText2;
    private TextView addressText;

    /**
     * List view that lays out all rows inside the scroll view; its adapter reports borrow count
     * changes, which trigger a full re-pricing through refreshTotal.
     */
    private ListViewForScrollView goodsListView;
    private ReadCardConfirmAdapter goodsAdapter;

    private LinearLayout deliveryLayout;
    private EditText remarkInput;

    private LinearLayout depositLayout;

    private TextView tipsView;

    private TextView timeText;
    private TextView freeText;
    private TextView getFreeText;
    private TextView freeText2;
    private TextView depositText;

    private TextView totalPriceText;
    private TextView shippingText;
    private TextView payPriceText;
    private TextView submitButton;

    /**
     * Delivery mode popup; its confirm listener is the only place deliveryType changes after
     * launch.
     */
    private SelectExpressPopup addressPopup;
    private TimeSelectPopup timePopup;

    private ConfirmDialog2 hintDialog;

    private ConfirmDialog2 confirmDialog;
    private ConfirmDialog deviceDialog;

    /**
     * Selected payment method, "0" for the WeChat path and "1" for the Alipay path; it starts at
     * "0" and the payment popup's rows switch it.
     */
    private String payType = "0";
    private PayTypePopup paymentPopup;

    /**
     * Set once a default address is found in the address list reply and never cleared afterwards
     * within this screen.
     */
    private boolean addressFound = false;
    /**
     * Scratch list rebuilt from products by both refreshTotal and buildOrderParam; its contents
     * only matter at the moment it is attached to orderParam.
     */
    private ArrayList<ReadCardAddBean> cartItems = new ArrayList<>();
    private List<ReadCardProductBean> products = new ArrayList<>();

    /**
     * Last result from the address list screen, kept so a later confirm in express or same-city
     * mode can apply it if it arrived while the delivery popup was open.
     */
    private Intent addressIntent;

    private StoreBean store;

    /**
     * All money fields are whole numbers parsed from strings and are only turned into display text
     * through BigDecimalUtils.multiplyPercent.
     */
    private Integer totalAmount = 0;
    private Integer payAmount = 0;
    /**
     * Deposit still available for this order after damages are subtracted, never below zero.
     */
    private Integer remainingDepositAmount = 0;
    private Integer damagesAmountValue = 0;
    private Integer shippingFee = 0;

    /**
     * Shipping prices start from the store bean and are overwritten by any non-empty values in the
     * shipping price reply.
     */
    private Integer baseExpressPrice = 0;
    private Integer freeExpressPrice = 0;
    private Integer baseSameCityPrice = 0;
    private Integer freeSameCityPrice = 0;

    /**
     * Delivery mode: "0" self pickup at the store, "1" express, "2" same-city delivery; it selects
     * the address display, the fee and the pickWay sent with the order.
     */
    private String deliveryType = "0";
    private String deliveryFilter = "all";

    private String storeName;
    private String storeAddress;
    private String storeId;
    private String storeDistance;

    private String receiveName;
    private String receivePhoneNumber;
    private String fullAddress;
    /**
     * Full pickup time sent with the order, "" until the user picks a time; pickupTimeText is the
     * shorter form shown on screen.
     */
    private String selfPickupTime = "";
    private String pickupTimeText;
    private String addressId;
    private String isDefault;
    private String addressLabel;

    private String cardId = "";

    /**
     * Parts of the receiver address; city and province also choose which region shipping prices
     * are requested for.
     */
    private String province;
    private String city;
    private String county;
    private String street;
    private String detailAddress;
    private String receivePhone;

    /**
     * Makes onWindowFocusChanged open the delivery popup once on first focus.
     */
    private boolean needShowPopup = false;
    /**
     * Stays true until the first address list reply or failure, so onResume does not re-price
     * before the receiver address is known.
     */
    private boolean needRefreshAddress = true;

    /**
     * Last created order, kept so the cancel branch of paymentHandler can send its log id to
     * cancelOrder.
     */
    private ReadCardCreateOrderBean orderBean;
    private ReadCardParamBean orderParam;
    private LoadingDialog loadingDialog;

    /**
     * Handles the create-order reply for both the zero-amount confirm and the paid paths, closing
     * the loading dialog that each path opened.
     */
    class CreateOrderCallback
            implements ApiCallback<ReadCardCreateOrderBean>
    {
        public CreateOrderCallback() { }

        /**
         * A status of "1" means the order needs no payment, so the screen closes and the success
         * screen opens; otherwise the order number is handed to the selected payment SDK with
         * paymentHandler, which receives the outcome.
         */
        @Override
        public void onSuccess(ReadCardCreateOrderBean data)
        {
            orderBean = data;
            loadingDialog.cancel();
            if ("1".equals(data.getData().getStatus())) {
                finish();
                PaySuccessActivity.startWithType(activity, 3);
                return;
            }

            if ("0".equals(payType)) {
                ThirdPayManager.getInstance(ReadCardOrderConfirmActivity.this).requestWechatPrepay(activity,
                                                                                                   data.getData().getOrderNo(),
                                                                                                   paymentHandler);
            } else if ("1".equals(payType)) {
                ThirdPayManager.getInstance(ReadCardOrderConfirmActivity.this).requestAlipayByOrderNo(activity,
                                                                                                data.getData().getOrderNo(),
                                                                                                paymentHandler);
            } else {
                // Reached only if payType is neither "0" nor "1"; the order has already been
                // created at this point.
                ToastUtils.showToast(activity, "请选择支付方式");
            }
        }

        @Override
        public void onFailure(ReadCardCreateOrderBean data)
        {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut()
        {
            loadingDialog.cancel();
        }
    }

    /**
     * Receives the address chosen on AddressListActivity, which both click paths start with
     * request code 0. Only result code 1 with a non-empty name is used. While the delivery popup
     * is open the screen fields are left alone and the intent is stored, because the popup's
     * confirm applies it when express or same-city mode is chosen; the popup itself always gets
     * the new receiver text.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    if (data != null
                        && !TextUtils.isEmpty(data.getStringExtra("name"))) {
                        addressIntent = data;
                        if (!addressPopup.isShowing()) {
                            fillAddressFromIntent(data);
                        }
                        // addressId is updated even when the visible fields are deferred, so a
                        // submitted order uses the newly picked address.
                        addressId = data.getStringExtra("id");
                        addressPopup.bindReceiverInfo(data.getStringExtra("name"),
                                                      data.getStringExtra("phone"),
                                                      data.getStringExtra("province") + data.getStringExtra("city")
                                                      + data.getStringExtra("country") + data.getStringExtra("street")
                                                      + data.getStringExtra("address"));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_address:
                startActivityForResult(new Intent(activity, AddressListActivity.class), 0);
                break;
            case R.id.ll_peisong:
                if (addressPopup != null) {
                    addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // The payment rows only change payType and the popup's highlight; no request is made
            // until the popup's finish button calls startPay.
            case R.id.ll_wx:
                payType = "0";
                paymentPopup.setSelectedType(payType);
                break;
            case R.id.ll_ali:
                payType = "1";
                paymentPopup.setSelectedType(payType);
                break;

            case R.id.finish:
                startPay();
                break;

            // Submission is gated in order: network, a bound phone number, then a real receiver
            // address. The placeholder name checked here is the exact text AddressListCallback
            // sets when the user has no saved address.
            case R.id.tv_submit:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                    return;
                }
                if (TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                    BindPhoneActivity.launch(activity);
                    return;
                }

                if (!TextUtils.isEmpty(receiveNameText.getText().toString())) {
                    if (receiveNameText.getText().toString().equals("暂无收货地址")) {
                        ToastUtils.showToast(activity, "请填写收货地址");
                        return;
                    }
                }
                handleSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the launch extras written by start. leftDeposit and damages must be whole-number
     * strings, since Integer.valueOf throws otherwise. Damages are taken from the deposit and the
     * result is clamped, so leftDeposit "1000" with damages "300" leaves 700, while damages "1200"
     * leaves 0. The store bean's four shipping prices must also parse as integers. onResultOk runs
     * last because it needs the popups and text views that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card_order_confirm);
        // The raw cast accepts whatever serializable list start was given; the adapter and the
        // price loop later treat each element as a ReadCardProductBean.
        products = (List) getIntent().getSerializableExtra("productBeans");
        store = (StoreBean) getIntent().getSerializableExtra("storeBean");
        remainingDepositAmount = Integer.valueOf(getIntent().getStringExtra("leftDeposit"));
        damagesAmountValue = Integer.valueOf(getIntent().getStringExtra("damages"));
        remainingDepositAmount -= damagesAmountValue;
        if (remainingDepositAmount < 0) {
            remainingDepositAmount = 0;
        }
        cardId = getIntent().getStringExtra("cardId");
        needShowPopup = true;
        storeName = "书香自营";
        storeDistance = store.getDistance();
        storeAddress = store.getProvince() + store.getCity()
                       + store.getCounty() + store.getStreet() + store.getAddress();
        storeId = store.getId();
        baseExpressPrice = Integer.valueOf(store.getBaseExpressPrice());
        freeExpressPrice = Integer.valueOf(store.getFreeExpressPrice());
        baseSameCityPrice = Integer.valueOf(store.getBaseSameCityPrice());
        freeSameCityPrice = Integer.valueOf(store.getFreeSameCityPrice());
        Logger.debug("=======mBaseExpressPrice=====", baseExpressPrice + "==" + freeExpressPrice + "=="
                                                       + baseSameCityPrice + "==" + freeSameCityPrice);

        loadingDialog = new LoadingDialog(this, "");
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * After the first address reply, every return to this screen re-prices the order, which also
     * reloads shipping prices for the current city.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.debug("=========onResume===1===", "onResume");
        if (UserManager.getInstance(activity).getOrLoadUser().isLogined()
            && !needRefreshAddress) {
            Logger.debug("=========onResume===2===", "onResume");
            refreshTotal();
        }
    }

    /**
     * Opening the delivery popup here rather than in onCreate waits until the window is attached
     * and focused; the flag makes it happen only once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (needShowPopup && !isFinishing()) {
            addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            needShowPopup = false;
        }
    }

    private void initTitleBar()
    {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("确认订单");
    }

    private void initViews()
    {
        scrollView = findViewById(R.id.sv);
        rootLayout = findViewById(R.id.rl_root);
        addressLayout = findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        nextArrow = findViewById(R.id.iv_next);
        addressTypeText = findViewById(R.id.tv_address_type);
        receiveNameText = findViewById(R.id.tv_receive_name);
        receivePhoneText = findViewById(R.id.tv_receive_phone);
        labelText = findViewById(R.id.tv_label);
        labelText2 = findViewById(R.id.tv_label2);
        addressText = findViewById(R.id.tv_address);

        // This activity is passed to the payment popup as its click listener, so its wx, ali and
        // finish rows arrive in onClick.
        paymentPopup = new PayTypePopup(activity, "0", this);

        goodsListView = findViewById(R.id.elv_goods);
        goodsAdapter = new ReadCardConfirmAdapter(activity);
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.updateData(products);
        // Any change to a borrow count recomputes the total, the deposit top-up and, through the
        // shipping price request, the pay amount.
        goodsAdapter.setOnBorrowNumChangeListener(new ReadCardConfirmAdapter.OnBorrowNumChangeListener()
        {
            @Override
            public void onBorrowNumChanged(int position, String borrowNum)
            {
                refreshTotal();
            }
        });

        deliveryLayout = findViewById(R.id.ll_peisong);
        remarkInput = findViewById(R.id.et_input);

        depositLayout = findViewById(R.id.ll_yajin);
        depositText = findViewById(R.id.tv_yajin);

        tipsView = findViewById(R.id.tv_tips);

        timeText = findViewById(R.id.tv_time);
        freeText = findViewById(R.id.tv_free);
        getFreeText = findViewById(R.id.tv_get_free);
        freeText2 = findViewById(R.id.tv_free2);
        deliveryLayout.setOnClickListener(this);

        totalPriceText = findViewById(R.id.tv_total_price);
        shippingText = findViewById(R.id.tv_yunfei);
        payPriceText = findViewById(R.id.tv_pay_price);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        // The delivery popup drives three flows: its time row opens the pickup time popup, its
        // address row opens the address list screen, and its confirm sets deliveryType.
        addressPopup = new SelectExpressPopup(activity, deliveryFilter);
        addressPopup.setTimeListener(new SelectExpressPopup.TimeClickListener()
        {
            @Override
            public void onTimeClick()
            {
                timePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        addressPopup.setDistance(storeDistance);
        addressPopup.setAddressListener(new SelectExpressPopup.AddressClickListener()
        {
            @Override
            public void onAddressClick()
            {
                Intent intent = new Intent(activity, AddressListActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        addressPopup.setConfirmListener(new SelectExpressPopup.ConfirmListener()
        {
            // Only the mode is used from the confirm callback; needInvoice is ignored. For express
            // and same-city modes a stored address result is applied now, because onActivityResult
            // skipped it while the popup was showing. Any other mode value leaves the screen
            // fields unchanged before refreshAddressView.
            @Override
            public void onConfirm(boolean needInvoice,
                                  String mode)
            {
                deliveryType = mode;

                switch (deliveryType) {
                    case "0":
                        // If no pickup time has been chosen yet, a fixed label is shown instead of
                        // an empty time.
                        if (TextUtils.isEmpty(pickupTimeText)) {
                            timeText.setText("到店自提");
                        } else {
                            timeText.setText(pickupTimeText);
                        }
                        freeText2.setVisibility(View.VISIBLE);
                        break;

                    case "1":
                        timeText.setText("普通快递");
                        freeText2.setVisibility(View.GONE);
                        if (addressIntent != null) {
                            fillAddressFromIntent(addressIntent);
                        }
                        break;

                    case "2":
                        timeText.setText("同城速递");
                        freeText2.setVisibility(View.GONE);
                        if (addressIntent != null) {
                            fillAddressFromIntent(addressIntent);
                        }
                        break;

                    default:

                        break;
                }
                refreshAddressView();
            }
        });
    }

    /**
     * Switches the address block between the store's pickup address and the receiver's address to
     * match deliveryType. It always ends with refreshTotal, so each delivery confirm also
     * re-prices the order with the fee for the new mode.
     */
    private void refreshAddressView()
    {
        switch (deliveryType) {
            case "0":
                addressTypeText.setText("自提地址");
                addressLayout.setClickable(false);
                nextArrow.setVisibility(View.GONE);
                // In self pickup the name row shows the user's real name, or the masked account
                // phone when no real name is set, and the phone row is cleared.
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                    receiveNameText.setText(UserManager.getInstance(activity).getOrLoadUser().getActualName());
                } else {
                    receiveNameText.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
                }
                receivePhoneText.setText("");
                addressText.setText(storeAddress);
                labelText.setVisibility(View.GONE);
                labelText2.setVisibility(View.GONE);
                break;
            case "1":
            case "2":
                addressTypeText.setText("收货地址");
                addressLayout.setClickable(true);
                nextArrow.setVisibility(View.VISIBLE);
                receiveNameText.setText(receiveName);
                receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receivePhoneNumber));
                addressText.setText(fullAddress);
                // Label text shows only for isDefault "1"; labelText2 maps "1" to home, "2" to
                // office and "3" to school. Any other non-empty value leaves it as it was.
                if ("1".equals(isDefault)) {
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(addressLabel)) {
                    switch (addressLabel) {
                        case "0":
                            labelText2.setVisibility(View.GONE);
                            break;
                        case "1":
                            labelText2.setText("家");
                            labelText2.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            labelText2.setText("公司");
                            labelText2.setVisibility(View.VISIBLE);
                            break;
                        case "3":
                            labelText2.setText("学校");
                            labelText2.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    labelText2.setVisibility(View.GONE);
                }
            // Cases "1" and "2" run on into default, which only breaks, so nothing more happens
            // for them here.
            default:
                break;
        }

        refreshTotal();
    }

    /**
     * Builds a new request on each call from the current screen state. The card id and store id
     * are always sent. Self pickup sends the chosen time, which may still be "", while express and
     * same-city send the receiver's addressId. The remark is set only when the input is non-empty.
     * Every product contributes its id and current borrow count, so edits made in the list are
     * picked up at submit time.
     */
    private void buildOrderParam()
    {
        orderParam = null;
        orderParam = new ReadCardParamBean();

        orderParam.setBorrowId(cardId);
        orderParam.setStoreId(storeId);

        switch (deliveryType) {
            case "0":
                orderParam.setSelfExpectTime(selfPickupTime);
                orderParam.setPickWay("self");
                break;
            case "1":
                orderParam.setPickWay("express");
                orderParam.setAddressId(addressId);
                break;
            case "2":
                orderParam.setPickWay("city");
                orderParam.setAddressId(addressId);
                break;
        }

        if (!TextUtils.isEmpty(remarkInput.getText().toString())) {
            orderParam.setUserRemark(remarkInput.getText().toString());
        }

        cartItems.clear();
        for (int i = 0; i < products.size(); i++) {
            ReadCardAddBean data = new ReadCardAddBean();
            data.setCartId(products.get(i).getId());
            data.setBorrowNum(products.get(i).getBorrowNum());
            cartItems.add(data);
        }
        orderParam.setCartInfo(cartItems);
    }

    /**
     * Chooses the base fee for the current mode, 0 for self pickup, and recomputes payAmount from
     * totalAmount and the remaining deposit instead of adding to the previous payAmount. An
     * unknown mode keeps the previous shippingFee. It runs only from the shipping price reply, so
     * payAmount includes shipping only once that reply has arrived.
     */
    private void refreshShippingFee()
    {
        // Both free-shipping hints are hidden each time and are not shown again anywhere in this
        // class.
        getFreeText.setVisibility(View.GONE);
        freeText.setVisibility(View.GONE);

        switch (deliveryType) {
            case "0":
                shippingFee = 0;
                break;
            case "1":
                shippingFee = baseExpressPrice;
                break;
            case "2":
                shippingFee = baseSameCityPrice;
                break;
            default:

                break;
        }

        // The shipping fee is added on top of the deposit top-up computed from the current totals,
        // so repeated replies do not stack. For example, an 800 deposit top-up plus an express base
        // price of 1000 gives a pay amount of 1800.
        payAmount = Math.max(0, totalAmount.intValue() - remainingDepositAmount.intValue()) + shippingFee;
        payPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(payAmount), "1"));
        shippingText.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(shippingFee) , "1"));
    }

    /**
     * The branch depends on the last payAmount computed by refreshTotal or refreshShippingFee.
     * When nothing is owed, a confirm dialog is created once, reused, and creates the order
     * without a trade type. Otherwise the payment popup opens with the current payType
     * preselected, and any value other than "0" is shown as "1".
     */
    private void handleSubmit()
    {
        if (payAmount.intValue() == 0) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void confirm()
                    {
                        loadingDialog.show();
                        buildOrderParam();
                        CardRequestManager.createOrder(activity, orderParam, new CreateOrderCallback());
                    }

                    @Override
                    public void cancel() { }
                });
            }
            confirmDialog.setMessage("确定付款给商家吗？");
            confirmDialog.setTitle("温馨提示");
            confirmDialog.show();
        } else {
            if ("0".equals(payType)) {
                paymentPopup.setSelectedType("0");
            } else {
                paymentPopup.setSelectedType("1");
            }
            paymentPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Runs from the payment popup's finish button. Once the stored "is_device" config is "1", the
     * order is built and, after checking that the chosen payment app is installed, created.
     * Otherwise a consent dialog is shown. Accepting stores "1" and runs the same steps; declining
     * stores "2", which is not "1", so the dialog appears again on the next attempt.
     */
    private void startPay()
    {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            paymentPopup.dismiss();
            buildOrderParam();
            if (orderParam != null) {
                if ("0".equals(payType)) {
                    orderParam.setTradeType("wxpay");
                    // The install check runs after the trade type is set but before the loading
                    // dialog, so a missing app just shows a toast and no order is created.
                    if (!ThirdPayManager.getInstance(ReadCardOrderConfirmActivity.this).isWechatAvailable(activity)) {
                        ToastUtils.showToast(ReadCardOrderConfirmActivity.this.activity, "您的手机未安装微信，请选择其他方式支付。");
                        return;
                    }
                } else if ("1".equals(payType)) {
                    orderParam.setTradeType("aliPay");
                    if (!AppUtils.isAlipayInstalled(activity)) {
                        ToastUtils.showToast(ReadCardOrderConfirmActivity.this.activity, "您的手机未安装支付宝，请选择其他方式支付。");
                        return;
                    }
                }

                loadingDialog.show();
                CardRequestManager.createOrder(activity, orderParam, new CreateOrderCallback());
            }
        } else {
            if (deviceDialog == null) {
                deviceDialog = new ConfirmDialog(activity);
            }

            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        paymentPopup.dismiss();
                        buildOrderParam();
                        if (orderParam != null) {
                            if ("0".equals(payType)) {
                                orderParam.setTradeType("wxpay");
                                if (!ThirdPayManager.getInstance(ReadCardOrderConfirmActivity.this).isWechatAvailable(activity)) {
                                    ToastUtils.showToast(ReadCardOrderConfirmActivity.this.activity, "您的手机未安装微信，请选择其他方式支付。");
                                    return;
                                }
                            } else if ("1".equals(payType)) {
                                orderParam.setTradeType("aliPay");
                                if (!AppUtils.isAlipayInstalled(activity)) {
                                    ToastUtils.showToast(ReadCardOrderConfirmActivity.this.activity, "您的手机未安装支付宝，请选择其他方式支付。");
                                    return;
                                }
                            }

                            loadingDialog.show();
                            CardRequestManager.createOrder(activity, orderParam, new CreateOrderCallback());
                        }
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showLongToast(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    /**
     * Recomputes the goods total as the sum of price times borrow count: for example, items at 500
     * × 2 and 300 × 1 give 1300. With 700 deposit left, 600 is owed as a deposit top-up and the
     * deposit row and note are shown; if the total fits in the deposit, both are hidden and
     * payAmount stays 0. The loading dialog opened here is closed by the shipping price callback.
     */
    private void refreshTotal()
    {
        loadingDialog.show();

        cartItems.clear();
        totalAmount = 0;
        payAmount = 0;
        for (int i = 0; i < products.size(); i++) {
            ReadCardAddBean data = new ReadCardAddBean();
            data.setCartId(products.get(i).getId());
            data.setBorrowNum(products.get(i).getBorrowNum());
            cartItems.add(data);
            // Price and borrow count are parsed with Integer.valueOf, so both must be whole-number
            // strings for every product.
            totalAmount += Integer.valueOf(products.get(i).getPrice()) * Integer.valueOf(products.get(i).getBorrowNum());
        }

        if (totalAmount.intValue() <= remainingDepositAmount.intValue()) {
            depositLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else {
            payAmount = totalAmount.intValue() - remainingDepositAmount.intValue();
            depositLayout.setVisibility(View.VISIBLE);
            depositText.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalAmount.intValue()
                                                                                        - remainingDepositAmount.intValue()) , "1"));
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("说明：您的押金剩余"
                             + BigDecimalUtils.multiplyPercent(String.valueOf(remainingDepositAmount), "1")
                             + "元（未完成借阅的订单将占用限额），" +
                             "超出部分需另付押金，押金将在归还借阅完成后自动归还");
        }

        totalPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(totalAmount) , "1"));
        // Shipping prices are always fetched again so that refreshShippingFee can add the fee for
        // the current mode and address.
        requestExpressPrice(storeId, province, city);
    }

    /**
     * Receives payment outcomes that ThirdPayManager posts as message codes. Every outcome first
     * posts 7, which closes the loading dialog. Code 1 also posts 8, which closes the screen and
     * opens the success screen after 100 ms. Code 2 cancels the created order and closes the
     * screen, code 6 goes to login, and codes 3, 4 and 5 only show a toast.
     */
    private Handler paymentHandler = new ActivityHandler(this)
    {
        @Override
        public void onMessageAction(Message msg)
        {
            switch (msg.what) {
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(ReadCardOrderConfirmActivity.this).goToLogin();
                    break;
                case 1:
                    sendEmptyMessage(7);
                    sendEmptyMessage(8);
                    break;
                case 2:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "取消支付");
                    if (orderBean != null) {
                        // On cancel, the order's log id is sent to cancelOrder before the screen
                        // closes, and only if an order was already created.
                        CardRequestManager.cancelOrder(activity, orderBean.getData().getLogId(), null);
                    }
                    finish();
                    break;

                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "您手机未安装微信，请选择其他方式支付。");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "您手机未安装支付宝，请选择其他方式支付。");
                    break;
                case 3:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "支付失败");
                    break;
                case 7:
                    loadingDialog.cancel();
                    break;
                case 8:
                    loadingDialog.cancel();
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();

                            PaySuccessActivity.startWithType(activity, 3);
                        }
                    }, 100L);
                    break;
            }
        }
    };

    /**
     * Called at the end of onCreate. It requests the first page of the address list and creates
     * the pickup time popup.
     */
    @Override
    protected void onResultOk()
    {
        ApiRequests.getAddressList(activity, 1, new AddressListCallback());
        timePopup = new TimeSelectPopup(this, new TimeSelectPopup.TimeChosenListener()
        {
            @Override
            public void onTimeChosen(String date,
                                     String time)
            {
                // The full date and time go into the order request. The display text drops the
                // first five characters of the date and the first two of the time, so both strings
                // must be at least that long.
                selfPickupTime = date + " " + time;

                pickupTimeText = date.substring(5) + time.substring(2);
                addressPopup.setTimeText(pickupTimeText);
            }
        });
    }

    /**
     * Chooses the receiver address the order starts with and then brings the whole screen up to
     * date through refreshAddressView.
     */
    class AddressListCallback
            implements ApiCallback<AddressListBean>
    {
        public AddressListCallback() { }

        @Override
        public void onSuccess(AddressListBean data)
        {
            needRefreshAddress = false;
            // The first entry with isDefault "1" wins. If none has it, the first entry is used and
            // the default label is hidden. An empty or missing list sets placeholder texts that
            // the submit check recognises.
            if (data.getData() != null
                && data.getData().getList() != null
                && data.getData().getList().size() > 0) {
                for (int i = 0; i < data.getData().getList().size(); i++) {
                    // isDefault is overwritten on every iteration, so after a loop with no default
                    // entry it holds the last entry's value, which refreshAddressView then uses
                    // for the default label.
                    isDefault = data.getData().getList().get(i).getIsDefault();
                    if ("1".equals(isDefault)) {
                        addressLabel = data.getData().getList().get(i).getLable();
                        if (!TextUtils.isEmpty(data.getData().getList().get(i).getLable())) {
                            labelText.setVisibility(View.VISIBLE);
                            switch (data.getData().getList().get(i).getLable()) {
                                case "0":
                                    labelText2.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    labelText2.setText("家");
                                    labelText2.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    labelText2.setText("公司");
                                    labelText2.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    labelText2.setText("学校");
                                    labelText2.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        addressId = data.getData().getList().get(i).getId();
                        receiveName = data.getData().getList().get(i).getName();
                        receiveNameText.setText(receiveName);
                        receivePhoneNumber = data.getData().getList().get(i).getPhone();
                        receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receivePhoneNumber));
                        receivePhone = data.getData().getList().get(i).getPhone();
                        province = data.getData().getList().get(i).getProvince();
                        city = data.getData().getList().get(i).getCity();
                        county = data.getData().getList().get(i).getCounty();
                        street = data.getData().getList().get(i).getStreet();
                        detailAddress = data.getData().getList().get(i).getAddress();
                        fullAddress = province + city + county + street + detailAddress;
                        addressText.setText(fullAddress);
                        addressFound = true;
                        break;
                    }
                }
                if (!addressFound) {
                    labelText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data.getData().getList().get(0).getLable())) {
                        addressLabel = data.getData().getList().get(0).getLable();
                        switch (addressLabel) {
                            case "0":
                                labelText2.setVisibility(View.GONE);
                                break;
                            case "1":
                                labelText2.setText("家");
                                labelText2.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                labelText2.setText("公司");
                                labelText2.setVisibility(View.VISIBLE);
                                break;
                            case "3":
                                labelText2.setText("学校");
                                labelText2.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    addressId = data.getData().getList().get(0).getId();
                    receivePhone = data.getData().getList().get(0).getPhone();
                    province = data.getData().getList().get(0).getProvince();
                    city = data.getData().getList().get(0).getCity();
                    county = data.getData().getList().get(0).getCounty();
                    street = data.getData().getList().get(0).getStreet();
                    detailAddress = data.getData().getList().get(0).getAddress();
                    receiveName = data.getData().getList().get(0).getName();
                    receiveNameText.setText(receiveName);
                    receivePhoneNumber = data.getData().getList().get(0).getPhone();
                    receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receivePhoneNumber));
                    fullAddress = province + city + county + street + detailAddress;
                    addressText.setText(fullAddress);
                }
            } else {
                labelText.setVisibility(View.GONE);
                labelText2.setVisibility(View.GONE);
                receiveName = "暂无收货地址";
                receiveNameText.setText(receiveName);
                receivePhoneNumber = "";
                receivePhoneText.setText(receivePhoneNumber);
                fullAddress = "请填写一个收货地址";
                addressText.setText(fullAddress);
                isDefault = "";
                addressLabel = "";
            }

            // The popup receives the store details together with the account phone, or "" when
            // none is bound, plus the receiver's details.
            if (TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                addressPopup.bindShopInfo(storeName, storeAddress, receiveName, "", receivePhoneNumber, fullAddress);
            } else {
                addressPopup.bindShopInfo(storeName,
                                          storeAddress,
                                          receiveName,
                                          UserManager.getInstance(activity).getOrLoadUser().getPhone(),
                                          receivePhoneNumber,
                                          fullAddress);
            }
            refreshAddressView();
            loadingDialog.cancel();
        }

        /**
         * Failure still clears needRefreshAddress and refreshes the view, so re-pricing continues
         * with whatever address fields are already set.
         */
        @Override
        public void onFailure(AddressListBean data)
        {
            needRefreshAddress = false;
            refreshAddressView();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() { }
    }

    /**
     * Launches this screen. deposit and fee must be whole-number strings because onCreate parses
     * them. store must be a StoreBean and products a list of ReadCardProductBean, matching the
     * casts in onCreate.
     */
    public static void start(Context context,
                             String cardId,
                             String deposit,
                             String fee,
                             Serializable store,
                             Serializable products)
    {
        Intent intent = new Intent(context, ReadCardOrderConfirmActivity.class);
        intent.putExtra("cardId", cardId);
        intent.putExtra("leftDeposit", deposit);
        intent.putExtra("damages", fee);

        Bundle bundle = new Bundle();
        bundle.putSerializable("storeBean", store);
        bundle.putSerializable("productBeans", products);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies an address list result into the receiver fields and views. The county comes from the
     * "country" extra and the label from "lable". Label handling matches refreshAddressView,
     * including leaving labelText2 unchanged for unknown values.
     */
    private void fillAddressFromIntent(Intent data)
    {
        receiveName = data.getStringExtra("name");
        receivePhoneNumber = data.getStringExtra("phone");
        receiveNameText.setText(receiveName);
        receivePhoneText.setText(ValueFormatter.maskElevenDigitPhone(receivePhoneNumber));
        receivePhone = data.getStringExtra("phone");
        province = data.getStringExtra("province");
        city = data.getStringExtra("city");
        county = data.getStringExtra("country");
        street = data.getStringExtra("street");
        detailAddress = data.getStringExtra("address");
        fullAddress = province + city + county + street + detailAddress;
        addressText.setText(fullAddress);
        isDefault = data.getStringExtra("isDefault");
        if ("1".equals(isDefault)) {
            labelText.setVisibility(View.VISIBLE);
        } else {
            labelText.setVisibility(View.GONE);
        }
        addressLabel = data.getStringExtra("lable");
        if (!TextUtils.isEmpty(addressLabel)) {
            switch (addressLabel) {
                case "0":
                    labelText2.setVisibility(View.GONE);
                    break;
                case "1":
                    labelText2.setText("家");
                    labelText2.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    labelText2.setText("公司");
                    labelText2.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    labelText2.setText("学校");
                    labelText2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Uses the receiver's province and city when a city is known, and otherwise the province and
     * city saved in config, so prices can be fetched before any address exists.
     */
    private void requestExpressPrice(String storeId,
                                     String province,
                                     String city)
    {
        if (!TextUtils.isEmpty(city)) {
            ApiRequests.getCityExpressPrice(activity,
                                             storeId,
                                             province,
                                             city,
                                             new ExpressPriceCallback());
        } else {
            ApiRequests.getCityExpressPrice(activity,
                                             storeId,
                                             SpHelper.getConfigString(activity, "province"),
                                             SpHelper.getConfigString(activity, "city"),
                                             new ExpressPriceCallback());
        }
    }

    class ExpressPriceCallback
            implements ApiCallback<GetCityExpressPriceBean>
    {
        public ExpressPriceCallback() { }

        /**
         * Only non-empty price strings replace the current values, so missing fields keep the
         * store's prices; non-empty ones must parse as integers. The loading dialog from
         * refreshTotal is closed here or in onFailure.
         */
        @Override
        public void onSuccess(GetCityExpressPriceBean data)
        {
            if (!TextUtils.isEmpty(data.getData().getBaseExpressPrice())) {
                baseExpressPrice = Integer.valueOf(data.getData().getBaseExpressPrice());
            }
            if (!TextUtils.isEmpty(data.getData().getFreeExpressPrice())) {
                freeExpressPrice = Integer.valueOf(data.getData().getFreeExpressPrice());
            }
            if (!TextUtils.isEmpty(data.getData().getBaseSameCityPrice())) {
                baseSameCityPrice = Integer.valueOf(data.getData().getBaseSameCityPrice());
            }
            if (!TextUtils.isEmpty(data.getData().getFreeSameCityPrice())) {
                freeSameCityPrice = Integer.valueOf(data.getData().getFreeSameCityPrice());
            }

            refreshShippingFee();
            loadingDialog.cancel();
        }

        /**
         * On failure the shipping fee is not recomputed, so payAmount keeps the value refreshTotal
         * set, without shipping.
         */
        @Override
        public void onFailure(GetCityExpressPriceBean data)
        {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut()
        {
        }
    }

    /**
     * Holds the activity weakly and drops every message once it has been collected; subclasses put
     * their handling in onMessageAction.
     */
    private static class ActivityHandler
            extends Handler
    {
        private final WeakReference<Activity> activityRef;

        /**
         * The no-argument Handler constructor binds to the calling thread's looper; the field
         * initializer runs while the activity is constructed on the main thread.
         */
        public ActivityHandler(Activity activity)
        {
            super();
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            onMessageAction(msg);
        }

        public void onMessageAction(Message msg) { }
    }
}
