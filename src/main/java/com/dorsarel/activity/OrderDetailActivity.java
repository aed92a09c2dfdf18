/*
 * Shows the detail screen for one order. It fetches the order named in the launching intent, then
 * fills every field and shows or hides sections by order status, pickup way, group-buy state and
 * payment type. onResume calls onResultOk each time the screen comes to the front, and every fetch
 * lands in OrderDetailCallback, which stores the result in orderDetail; click handlers and the
 * other callbacks read that shared field, so most actions first check that it is loaded. Order
 * actions (close, delete, confirm receipt, set or change the address) show loadingDialog, call the
 * server, and on success either refetch or close the screen. Payment runs through pay() and
 * ThirdPayManager, whose outcomes come back to payHandler as message codes.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.OrderDetailAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.PinTuanUserListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.PinTuanUserAdapter;
import com.dorsarel.util.AppUtils;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.PhoneUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.CountTimerView;
import com.dorsarel.view.IosStylePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: initTitleBar, initViews and the call popup register this activity as the
 * listener, and onClick dispatches on the view id.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;
    private ScrollView scrollView;
    /**
     * Null until the first fetch succeeds; each later fetch replaces it. The click branches,
     * share(), pay() and payHandler all read the order from here.
     */
    private OrderDetailBean orderDetail;
    private ListView goodsListView;
    private OrderDetailAdapter goodsAdapter;
    private TextView receiveNameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView statusView;
    private TextView remarkView;
    private TextView totalPriceView;
    private TextView freightView;
    private TextView discountView;
    private TextView balanceView;
    private TextView useScoreView;
    private TextView payPriceView;
    private TextView orderNumView;
    private TextView createTimeView;
    private TextView expressView;
    private TextView buyAgainView;

    private TextView refundAllView;
    private TextView shopNameView;
    private TextView scoreView;
    private TextView tradeNumView;
    private TextView payTypeView;
    private TextView payTimeView;
    private TextView sendTimeView;
    private TextView codeView;
    private TextView code2View;
    private TextView wuliuInfoView;
    private TextView wuliuTimeView;
    private TextView timeView;


    private ImageView nextArrow;
    private LinearLayout addressLayout;
    private LinearLayout codeLayout;
    private LinearLayout code2Layout;
    private LinearLayout wuliuLayout;

    private LinearLayout scoreLayout;
    private LinearLayout tradeNumLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout sendTimeLayout;
    private LinearLayout closeLayout;
    private LinearLayout finishLayout;
    private LinearLayout countTimerLayout;
    private CountTimerView countTimer;
    private LinearLayout payTypeLayout;

    /**
     * Divider views paired with the rows declared above; the status branches in
     * OrderDetailCallback show or hide each row together with its line.
     */
    private View scoreLine;
    private View tradeNumLine;
    private View payTimeLine;
    private View sendTimeLine;
    private View payTypeLine;

    /**
     * Set just before AddressListActivity is started: 1 from the address row, 2 from the change
     * button. It is read again when the picked address returns and when the server replies. At the
     * first point it chooses which API is called; at the second it decides whether a toast is
     * shown. Both readings use whatever value is current at that moment.
     */
    private int addressAction = 1; // 1 - 初始化填写地址， 2- 修改地址

    private TextView cancelOrderView;
    /**
     * Created on the first tap of the cancel button and reused for the life of the screen; the
     * delete dialog below follows the same pattern.
     */
    private ConfirmDialog2 cancelOrderDialog;

    private TextView changeView;

    private TextView deleteCloseView;
    private TextView deleteFinishView;
    private ConfirmDialog2 deleteOrderDialog;

    private TextView confirmOrderView;

    private TextView payView;

    /**
     * One shared loading dialog. onCreate shows it, and so does each server action. The matching
     * callback or payHandler hides it, so every show needs a path that ends in a dismiss.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout payLayout;
    private LinearLayout sendLayout;
    private LinearLayout receiveLayout;
    private LinearLayout zitiInfoLayout;

    private TextView wuliuView;

    /**
     * Filled from the order lines' snapshots on each tap of the refund-all button; it is cleared
     * first, so repeated taps don't stack copies.
     */
    private List<ProductBean> refundProductList = new ArrayList<>();

    /**
     * Starts as "1", but onCreate overwrites it with the intent's "type" extra, which is null when
     * the caller leaves it out. Only "1" lets the paid-state branch consider the pickup code and
     * group-buy sections. The value is also handed to the goods adapter.
     */
    private String orderType = "1";

    /**
     * Built lazily on the first tap of the call row. Its confirm button comes back to onClick as
     * R.id.popup_confirm.
     */
    private IosStylePopup callPopup;
    private LinearLayout merchantChatLayout;
    private LinearLayout callLayout;

    /**
     * Handles an address picked in AddressListActivity (request code 2, result code 1); a result
     * with no name is ignored. For a first fill (addressAction 1) the address is shown at once and
     * sent with changeOrderAddress. For a change (2) it is sent with updateOrderAddress, and the
     * screen keeps the old address until a later fetch. Both replies go to ChangeAddressCallback,
     * which hides the loading dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
                loadingDialog.showLoading();
                if (addressAction == 1) {
                    receiveNameView.setText(data.getStringExtra("name"));
                    phoneView.setText(data.getStringExtra("phone"));
                    // The displayed address is the five extras joined with no separator, in the
                    // same province-to-address order the fetch uses when it fills this view.
                    addressView.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("country") + data.getStringExtra("street") + data.getStringExtra("address"));
                    ApiRequests2.changeOrderAddress(activity, orderDetail.getData().getId(), data.getStringExtra("name"), data.getStringExtra("phone"), data.getStringExtra("province"),
                            data.getStringExtra("city"), data.getStringExtra("country"), data.getStringExtra("street"),
                            data.getStringExtra("address"), new ChangeAddressCallback());
                } else {
                    ApiRequests2.updateOrderAddress(activity, orderDetail.getData().getId(), data.getStringExtra("name"), data.getStringExtra("phone"), data.getStringExtra("province"),
                            data.getStringExtra("city"), data.getStringExtra("country"), data.getStringExtra("street"),
                            data.getStringExtra("address"), new ChangeAddressCallback());
                }
            }
        }
    }

    /**
     * Single dispatcher for the back button, the call popup's confirm button and every tappable
     * row or button registered in initViews. Branches that need the loaded order show an error
     * toast and return when orderDetail or its data is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                this.finish();
                break;
            // Confirm button of the call popup: dials the store's phone from the loaded order, or
            // a fixed number when the order has not loaded.
            case R.id.popup_confirm:
                if (orderDetail == null || orderDetail.getData() == null) {
                    PhoneUtils.call(this, "100 0000 0000");
                } else {
                    PhoneUtils.call(this, orderDetail.getData().getStorePhone());
                }
                break;
            // The address row acts only for non-pickup orders, and only while the status text
            // equals the unpaid wording. OrderDetailCallback sets that text for every other status
            // but leaves it alone for status "0". The order timer's timeout replaces it, which
            // stops this row from opening the address list.
            case R.id.ll_address:
                if (!"self".equals(orderDetail.getData().getPickWay())) {
                    addressAction = 1;
                    if (statusView.getText().toString().equals("等待买家付款")) {
                        Intent addressIntent = new Intent(activity, AddressListActivity.class);
                        startActivityForResult(addressIntent, 2);
                    }
                }
                break;
            // The popup is created once and reused. It is anchored on the root view, so it opens
            // at the bottom centre of the whole screen, showing the store phone as its confirm
            // label.
            case R.id.ll_call:
                if (callPopup == null) {
                    callPopup = new IosStylePopup(this, this);
                }
                if (orderDetail == null || orderDetail.getData() == null) {
                    ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                    return;
                }
                callPopup.setConfirmText(orderDetail.getData().getStorePhone());
                callPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Both pickup code rows, the plain one and the one inside the group-buy section, open
            // the same pickup detail screen. They pass the code, expected time, order number,
            // creation time and the pay-type label currently on screen.
            case R.id.ll_code:
            case R.id.ll_code2:
                if (orderDetail == null || orderDetail.getData() == null) {
                    ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                    return;
                }
                ZitiDetailActivity.start(activity, orderDetail.getData().getSelfCode(),
                        orderDetail.getData().getSelfExpectTime(),
                        orderDetail.getData().getOrderNo(),
                        orderDetail.getData().getCreateTime(), payTypeView.getText().toString());
                break;
            // Opens the support chat in a WebView, tagged with the current user's id. The name and
            // phone parts are added only when the user has them, each with a label in front and
            // URL-encoded by Uri.encode so spaces and non-ASCII text survive in the query;
            // otherwise an empty string is sent for that part.
            case R.id.ll_maijia:
                String name = "";
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                    name = "用户昵称：" + UserManager.getInstance(activity).getOrLoadUser().getActualName();
                }
                String phone = "";
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                    phone = "用户手机号：" + UserManager.getInstance(activity).getOrLoadUser().getPhone();
                }
                WebViewActivity.launch(activity, "我的客服", "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_CHAT_SIGN&uid=" + UserManager.getInstance(activity).getOrLoadUser().getId() + "&c1=" + Uri.encode(name) + "&c2=" + Uri.encode(phone));
                break;
            // Tracking requires a network connection. It passes the express company code, the
            // tracking number and the snapshot of the first order line.
            case R.id.ll_wuliu:
            case R.id.tv_wuliu:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (orderDetail == null || orderDetail.getData() == null) {
                        ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                        return;
                    }
                    WuliuDetailActivity.start(activity, orderDetail.getData().getExpressCode(), orderDetail.getData().getExpressNo(), orderDetail.getData().getDetails().get(0).getSnapshot());
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
                break;
            // The confirm callback checks the network and the loaded order again when the user
            // confirms, because either can change while the dialog is open. On success,
            // CancelOrderCallback refetches the order so the closed layout appears.
            case R.id.tv_cancel_order:
                if (cancelOrderDialog == null) {
                    cancelOrderDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void confirm() {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                if (orderDetail == null || orderDetail.getData() == null) {
                                    ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                                    return;
                                }
                                loadingDialog.showLoading();
                                ApiRequests2.closeOrder(activity, orderDetail.getData().getId(), new CancelOrderCallback());
                            } else {
                                ToastUtils.show(activity, R.string.network_unavailable);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                cancelOrderDialog.show();
                break;
            // Change-address button: marks the flow as a modification, so onActivityResult sends
            // the picked address with updateOrderAddress.
            case R.id.tv_change:
                addressAction = 2;
                Intent addressIntent = new Intent(activity, AddressListActivity.class);
                startActivityForResult(addressIntent, 2);
                break;
            // Both delete buttons, the one in the closed layout and the one in the finished
            // layout, share one dialog. On success, DeleteOrderCallback closes this screen instead
            // of refetching.
            case R.id.tv_delete_order_close:
            case R.id.tv_delete_order_finish:
                if (deleteOrderDialog == null) {
                    deleteOrderDialog = new ConfirmDialog2(activity, "确定删除吗？", new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void confirm() {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                if (orderDetail == null || orderDetail.getData() == null) {
                                    ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                                    return;
                                }
                                loadingDialog.showLoading();
                                ApiRequests2.deleteOrder(activity, orderDetail.getData().getId(), new DeleteOrderCallback());
                            } else {
                                ToastUtils.show(activity, R.string.network_unavailable);
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                deleteOrderDialog.show();
                break;
            // Confirm receipt. On success, ConfirmOrderCallback refetches, and the new status from
            // the server decides the layout.
            case R.id.tv_confirm_order:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (orderDetail == null || orderDetail.getData() == null) {
                        ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                        return;
                    }
                    loadingDialog.showLoading();
                    ApiRequests2.confirmOrder(activity, orderDetail.getData().getId(), new ConfirmOrderCallback());
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
                break;
            // pay() picks the payment channel from the pay-type label set during the last fetch.
            case R.id.tv_pay:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (orderDetail == null || orderDetail.getData() == null) {
                        ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                        return;
                    }
                    pay();
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_tuikuan_all:
                if (orderDetail == null || orderDetail.getData() == null) {
                    ToastUtils.show(activity, "页面不小心出错了，请重新打开该页面");
                    return;
                }
                // Each snapshot string is parsed as the JSON it is, the same way the share snapshot
                // is parsed.
                refundProductList.clear();
                for (int i = 0; i < orderDetail.getData().getDetails().size(); i++) {
                    ProductBean productBean = JsonUtils.fromJson(orderDetail.getData().getDetails().get(i).getSnapshot(), ProductBean.class);
                    refundProductList.add(productBean);
                }
                break;
            // Sharing does nothing until a fetch has set shareTitle. If device-info consent has
            // not been stored ("is_device" is not "1"), the consent dialog appears first.
            // Accepting stores "1" and shares; declining stores "2" and shows a notice, so the
            // dialog comes back on the next tap. Once "1" is stored, later taps share directly.
            case R.id.tv_invite:
                if (!TextUtils.isEmpty(shareTitle)) {
                    Logger.debug("=======path========", "" + orderDetail.getData().getGrouponParticipations().get(0).getGroupNo());
                    if (!"1".equals(SpHelper.getConfigString(activity, "is_device"))) {
                        // The dialog is shared with pay(), which installs its own listeners.
                        // Setting both listeners here on every tap makes confirm share rather than
                        // pay.
                        if (deviceInfoDialog == null) {
                            deviceInfoDialog = new ConfirmDialog(activity);
                        }
                        if (deviceInfoDialog != null) {
                            deviceInfoDialog.setContent(getString(R.string.device_info));
                            deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    SpHelper.setConfigString(activity, "is_device", "1");
                                    share();
                                }
                            });
                            deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    SpHelper.setConfigString(activity, "is_device", "2");
                                    ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                                }
                            });
                            deviceInfoDialog.show();
                        }
                    } else {
                        share();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status header. It is hidden while an open group buy shows its member grid, and shown again
     * for the other group-buy states.
     */
    private LinearLayout orderStatusLayout;

    /**
     * Shows the loading dialog before any view is bound. It stays up until the first fetch, which
     * onResume starts, succeeds or fails. The order id is read later, in onResultOk, from the same
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        // A missing "type" extra leaves orderType null, so every "1" comparison on it fails.
        orderType = getIntent().getStringExtra("type");
        initTitleBar();
        initViews();
    }

    /**
     * Refetches on every return to the front, so changes made in screens opened from here (address
     * list, tracking, pickup detail, payment apps) appear. The loading dialog is not shown again
     * for these refetches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResultOk();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("订单详情");
    }

    private LinearLayout rootLayout;
    private View line1;
    private RecyclerView pinUserRecycler;
    private PinTuanUserAdapter pinUserAdapter;
    private TextView remainNumView;
    private TextView inviteView;
    private LinearLayout pinLayout;

    private CountTimerView groupCountTimer;
    /**
     * Payment outcomes arrive here as message codes: 1 success, 2 cancelled, 3 failed, 4 and 5 the
     * wallet app missing, 6 session expired (go to login). Each outcome posts 7, which only hides
     * the loading dialog. Success also posts 8, which hides it and then switches to a success
     * screen.
     */
    private Handler payHandler = new WeakActivityHandler(this) {

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendEmptyMessage(7);
                    sendEmptyMessage(8);
                    break;
                case 2:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "取消支付");
                    break;
                case 3:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "支付失败");
                    break;
                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "您手机未安装微信，请选择其他方式支付。");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "您手机未安装支付宝，请选择其他方式支付。");
                    break;
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(OrderDetailActivity.this).goToLogin();
                    break;
                case 7:
                    loadingDialog.dismissLoading();
                    break;
                case 8:
                    loadingDialog.dismissLoading();
                    // The runnable runs 100 ms after message 8, and it reads orderDetail at that
                    // moment, so it uses whatever the latest fetch stored. finish() only marks
                    // this screen to close, so starting the next activity from it afterwards still
                    // works. Orders with a group-buy status go to the group-buy success screen;
                    // others go to the plain one.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            if (!TextUtils.isEmpty(orderDetail.getData().getGrouponStatus())) {
                                PaySuccessPTActivity.start(activity, orderDetail.getData().getId());
                            } else {
                                PaySuccessActivity.startWithOrder(activity, 1, orderDetail.getData().getId());
                            }
                        }
                    }, 100L);
                    break;
            }
        }
    };
    /**
     * Created on the first share and reused afterwards.
     */
    private ShareHelper shareManager;
    /**
     * One consent dialog shared by the invite button and pay(); each caller sets its own confirm
     * and cancel listeners before showing it.
     */
    private ConfirmDialog deviceInfoDialog;
    /**
     * The share fields are filled by each successful fetch, from shareInfo when present or else
     * from the first order line's snapshot. shareBitmap changes only when Glide delivers the
     * image, so until then it keeps its previous value (null before the first delivery).
     * shareGoodsId is set only on the snapshot path.
     */
    private String shareTitle;
    private String shareDescription;
    private Bitmap shareBitmap;
    private String shareGoodsId;
    private LinearLayout pinTimeLayout;
    /**
     * One grid layout manager for each column count from 1 to 5, built once in initViews. The
     * group-buy member grid takes the one that matches the group size, with 5 columns for any
     * other size.
     */
    private StaggeredGridLayoutManager oneColumnLayoutManager, twoColumnLayoutManager, threeColumnLayoutManager, fourColumnLayoutManager, fiveColumnLayoutManager;
    /**
     * Copied from each fetched order and handed to the goods adapter.
     */
    private String storeId;

    /**
     * Binds every view once and registers this activity as click listener. It runs in onCreate,
     * before onResume starts the first fetch whose callback writes to these fields. The two
     * count-down timers react differently: the order timer switches the screen to the timed-out
     * look locally, while the group-buy timer triggers a refetch.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        wuliuLayout = (LinearLayout) findViewById(R.id.ll_wuliu);
        wuliuLayout.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        pinUserRecycler = findViewById(R.id.rv_pin_user);
        oneColumnLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        twoColumnLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        threeColumnLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        fourColumnLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        fiveColumnLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        pinUserAdapter = new PinTuanUserAdapter(activity);
        pinUserRecycler.setAdapter(pinUserAdapter);
        remainNumView = (TextView) findViewById(R.id.tv_remain_num);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        inviteView.setOnClickListener(this);
        pinTimeLayout = (LinearLayout) findViewById(R.id.ll_time);
        groupCountTimer = (CountTimerView) findViewById(R.id.count_timer2);
        groupCountTimer.setStyle(getResources().getColor(R.color.rgb_51A7FF), 14);
        // When the group-buy count-down ends, the order is fetched again, so the server's new
        // group-buy state decides the layout.
        groupCountTimer.setOnTimeoutListener(new CountTimerView.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                onResultOk();
            }
        });
        pinLayout = (LinearLayout) findViewById(R.id.ll_pin);
        orderStatusLayout = (LinearLayout) findViewById(R.id.ll_order_status);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        nextArrow = (ImageView) findViewById(R.id.iv_next);
        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        code2Layout = (LinearLayout) findViewById(R.id.ll_code2);
        codeView = (TextView) findViewById(R.id.tv_code);
        code2View = (TextView) findViewById(R.id.tv_code2);
        codeLayout.setOnClickListener(this);
        code2Layout.setOnClickListener(this);
        scoreLine = findViewById(R.id.line_score);
        tradeNumLine = findViewById(R.id.line_trade_num);
        payTimeLine = findViewById(R.id.line_pay_time);
        sendTimeLine = findViewById(R.id.line_send_time);
        wuliuInfoView = findViewById(R.id.tv_wuliu_info);
        wuliuTimeView = findViewById(R.id.tv_wuliu_time);
        wuliuView = findViewById(R.id.tv_wuliu);
        wuliuView.setOnClickListener(this);
        receiveNameView = (TextView) findViewById(R.id.tv_receive_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        scoreLayout = (LinearLayout) findViewById(R.id.ll_score);
        tradeNumLayout = (LinearLayout) findViewById(R.id.ll_trade_num);
        payTimeLayout = (LinearLayout) findViewById(R.id.ll_pay_time);
        sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        receiveLayout = (LinearLayout) findViewById(R.id.ll_receive);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        finishLayout = (LinearLayout) findViewById(R.id.ll_finish);
        remarkView = (TextView) findViewById(R.id.tv_liuyan);
        expressView = (TextView) findViewById(R.id.tv_express);
        selfTimeLayout = (LinearLayout) findViewById(R.id.ll_self_time);
        timeView = (TextView) findViewById(R.id.tv_time);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        freightView = (TextView) findViewById(R.id.tv_yunfei);
        discountView = (TextView) findViewById(R.id.tv_youhui);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        useScoreView = (TextView) findViewById(R.id.tv_use_score);
        payPriceView = (TextView) findViewById(R.id.tv_pay_price);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        tradeNumView = (TextView) findViewById(R.id.tv_trade_num);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_pay_type);
        payTypeLine = findViewById(R.id.line_pay_type);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        statusView = (TextView) findViewById(R.id.tv_status);
        countTimerLayout = (LinearLayout) findViewById(R.id.ll_count_timer);
        countTimer = (CountTimerView) findViewById(R.id.count_timer);
        countTimer.setStyle(getResources().getColor(R.color.rgb_333333), 14);
        // When an unpaid order's auto-cancel time passes, the screen switches to the timed-out
        // look without asking the server. The next fetch, for example on resume, then shows
        // whatever status the server reports.
        countTimer.setOnTimeoutListener(new CountTimerView.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                statusView.setText("订单超时取消");
                countTimerLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
            }
        });
        goodsListView = (ListView) findViewById(R.id.lv_good);
        // The goods list adapter. OrderDetailCallback configures it and passes it the order lines
        // on each successful fetch.
        goodsAdapter = new OrderDetailAdapter(this);
        goodsListView.setAdapter(goodsAdapter);
        refundAllView = (TextView) findViewById(R.id.tv_tuikuan_all);
        refundAllView.setOnClickListener(this);
        buyAgainView = (TextView) findViewById(R.id.tv_buy_again);
        buyAgainView.setOnClickListener(this);
        cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
        changeView = (TextView) findViewById(R.id.tv_change);
        deleteCloseView = (TextView) findViewById(R.id.tv_delete_order_close);
        deleteFinishView = (TextView) findViewById(R.id.tv_delete_order_finish);
        confirmOrderView = (TextView) findViewById(R.id.tv_confirm_order);
        payView = (TextView) findViewById(R.id.tv_pay);
        merchantChatLayout = (LinearLayout) findViewById(R.id.ll_maijia);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        cancelOrderView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        deleteCloseView.setOnClickListener(this);
        deleteFinishView.setOnClickListener(this);
        confirmOrderView.setOnClickListener(this);
        payView.setOnClickListener(this);
        merchantChatLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        zitiInfoLayout = (LinearLayout) findViewById(R.id.ll_ziti_info);
    }

    private LinearLayout selfTimeLayout;

    /**
     * Requests the order named by the intent's "order_id" extra. Every refresh in this screen
     * (resume, group timer end, successful cancel or confirm) goes through here, and the result
     * always arrives in a new OrderDetailCallback.
     */
    @Override
    protected void onResultOk() {
        ApiRequests.getOrderDetail(activity, getIntent().getStringExtra("order_id"), new OrderDetailCallback());
    }

    /**
     * Starts payment for the channel that matches the pay-type label. The WeChat path first checks
     * the app is available, the Alipay path checks it is installed, and a missing app hides the
     * loading dialog and shows a toast before any request is made. Any other label only hides the
     * dialog. Results come back through payHandler. Without stored device-info consent, the shared
     * consent dialog appears first, and the same steps run only after the user accepts.
     */
    private void pay() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            loadingDialog.showLoading();
            // Comparing against the displayed label ties payment to the trade-type mapping in
            // onSuccess: "wxpay" yields the WeChat label and "alipay" the Alipay label, while
            // balance and every other type fall through to the last branch.
            if (payTypeView.getText().toString().equals("微信")) {
                if (!ThirdPayManager.getInstance(this).isWechatAvailable(activity)) {
                    loadingDialog.dismissLoading();
                    ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
                    return;
                }
                ThirdPayManager.getInstance(this).requestWechatPrepay(activity, orderDetail.getData().getOrderNo(), payHandler);
            } else if (payTypeView.getText().toString().equals("支付宝")) {
                if (!AppUtils.isAlipayInstalled(activity)) {
                    loadingDialog.dismissLoading();
                    ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
                    return;
                }
                ThirdPayManager.getInstance(this).requestAlipayByOrderNo(activity, orderDetail.getData().getOrderNo(), payHandler);
            } else {
                loadingDialog.dismissLoading();
            }
        } else {
            // Same consent flow as the invite button, except that the confirm listener repeats the
            // channel steps above instead of sharing.
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setContent(getString(R.string.device_info));
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        loadingDialog.showLoading();
                        if (payTypeView.getText().toString().equals("微信")) {
                            if (!ThirdPayManager.getInstance(OrderDetailActivity.this).isWechatAvailable(activity)) {
                                loadingDialog.dismissLoading();
                                ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
                                return;
                            }
                            ThirdPayManager.getInstance(OrderDetailActivity.this).requestWechatPrepay(activity, orderDetail.getData().getOrderNo(), payHandler);
                        } else if (payTypeView.getText().toString().equals("支付宝")) {
                            if (!AppUtils.isAlipayInstalled(activity)) {
                                loadingDialog.dismissLoading();
                                ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
                                return;
                            }
                            ThirdPayManager.getInstance(OrderDetailActivity.this).requestAlipayByOrderNo(activity, orderDetail.getData().getOrderNo(), payHandler);
                        } else {
                            loadingDialog.dismissLoading();
                        }
                    }
                });
                deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceInfoDialog.show();
            }
        }
    }

    /**
     * Shares the order as a mini-program card. It uses the share fields from the last fetch, the
     * current user's id, the user's store id (an empty string when the user has none) and the
     * group number of the first group-buy participation.
     */
    private void share() {
        String storeIdStr = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
            storeIdStr = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
        }

        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.shareMiniProgramJingxuan(shareTitle, shareDescription, shareGoodsId, shareBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), storeIdStr, orderDetail.getData().getGrouponParticipations().get(0).getGroupNo());
    }

    /**
     * Receives each order fetch. onSuccess stores the order, prepares the share data, sets section
     * visibility by status, then fills the adapter and every text field, and last reveals the root
     * layout and hides loading. Failure only hides the loading dialog; kick-out also sends the
     * user to login.
     */
    class OrderDetailCallback implements ApiCallback<OrderDetailBean> {

        @Override
        public void onSuccess(OrderDetailBean orderDetailBean) {
            orderDetail = orderDetailBean;
            storeId = orderDetailBean.getData().getStoreId();
            Logger.debug("=======ShareInfo===", JsonUtils.toJson(orderDetailBean.getData().getShareInfo()));
            // Share data comes from the server's shareInfo when present. Otherwise it comes from
            // the first order line's snapshot, and only when the order has at least one line. In
            // both cases the image loads asynchronously.
            if (orderDetailBean.getData().getShareInfo() == null) {
                if (orderDetailBean.getData().getDetails() != null && orderDetailBean.getData().getDetails().size() > 0) {
                    // The snapshot string is parsed as the JSON it is.
                    OrderListSnapshotBean orderVO = JsonUtils.fromJson(orderDetailBean.getData().getDetails().get(0).getSnapshot(), OrderListSnapshotBean.class);
                    shareTitle = orderVO.getName();
                    // Glide loads the thumbnail as a Bitmap and stores it in shareBitmap when
                    // ready, which happens after onSuccess has returned.
                    com.bumptech.glide.Glide.with(activity).load(orderVO.getThumbnail()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            shareBitmap = resource;
                        }
                    });
                    shareDescription = orderVO.getName();
                    shareGoodsId = orderVO.getId();
                }
            } else {
                shareTitle = orderDetailBean.getData().getShareInfo().getTitle();
                com.bumptech.glide.Glide.with(activity).load(orderDetailBean.getData().getShareInfo().getPic()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = resource;
                    }
                });
                shareDescription = orderDetailBean.getData().getShareInfo().getDescription();
            }
            // Sets visibility by order status code, using the inline labels: "9" closed, "3"
            // finished, "1" paid, "2" shipped, "0" created. Any other code matches no case, so its
            // sections stay as the previous fetch or the layout file left them. The text fields
            // below are filled for every status.
            switch (orderDetailBean.getData().getStatus()) {
                case "9": // close
                    wuliuLayout.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    scoreLayout.setVisibility(View.GONE);
                    scoreLine.setVisibility(View.GONE);
                    tradeNumLayout.setVisibility(View.GONE);
                    tradeNumLine.setVisibility(View.GONE);
                    payTimeLayout.setVisibility(View.GONE);
                    payTimeLine.setVisibility(View.GONE);
                    sendTimeLayout.setVisibility(View.GONE);
                    sendTimeLine.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    code2Layout.setVisibility(View.GONE);
                    // The close reason picks the wording and whether the pay-type row shows. "4"
                    // gets the success wording, with delivery rows chosen by pickup way; "1" gets
                    // the timed-out wording; anything else gets the closed wording. Only "4" keeps
                    // the pay-type row visible.
                    if ("4".equals(orderDetail.getData().getCloseReason())) {
                        if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay())) {
                            switch (orderDetailBean.getData().getPickWay()) {
                                case "self":
                                    wuliuLayout.setVisibility(View.GONE);
                                    line1.setVisibility(View.GONE);
                                    timeView.setText(orderDetailBean.getData().getSelfPickTime());
                                    sendTimeLayout.setVisibility(View.GONE);
                                    break;
                                case "city":
                                case "express":
                                    wuliuLayout.setVisibility(View.VISIBLE);
                                    line1.setVisibility(View.VISIBLE);
                                    sendTimeLayout.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            wuliuLayout.setVisibility(View.GONE);
                            line1.setVisibility(View.GONE);
                            sendTimeLayout.setVisibility(View.GONE);
                        }
                        statusView.setText("交易成功");
                        payTypeLine.setVisibility(View.VISIBLE);
                        payTypeLayout.setVisibility(View.VISIBLE);
                        // For close reason "4" the time row always shows the actual pickup time,
                        // whatever the pickup way. The other close reasons show the expected time.
                        timeView.setText(orderDetailBean.getData().getSelfPickTime());
                    } else if ("1".equals(orderDetail.getData().getCloseReason())) {
                        statusView.setText("订单超时取消");
                        payTypeLine.setVisibility(View.GONE);
                        payTypeLayout.setVisibility(View.GONE);
                        timeView.setText(orderDetailBean.getData().getSelfExpectTime());
                    } else {
                        statusView.setText("订单关闭");
                        payTypeLine.setVisibility(View.GONE);
                        payTypeLayout.setVisibility(View.GONE);
                        timeView.setText(orderDetailBean.getData().getSelfExpectTime());
                    }
                    countTimerLayout.setVisibility(View.GONE);
                    break;
                case "3": // ORDER_FINISHED
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreLine.setVisibility(View.VISIBLE);
                    tradeNumLayout.setVisibility(View.VISIBLE);
                    tradeNumLine.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    payTimeLine.setVisibility(View.VISIBLE);
                    sendTimeLine.setVisibility(View.VISIBLE);
                    payTypeLine.setVisibility(View.VISIBLE);
                    payTypeLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    // The finished layout is hidden only when isAllEvaluated is exactly "0"; null
                    // or any other value shows it.
                    if ("0".equals(orderDetail.getData().getIsAllEvaluated())) {
                        finishLayout.setVisibility(View.GONE);
                    } else {
                        finishLayout.setVisibility(View.VISIBLE);
                    }
                    statusView.setText("交易完成");
                    countTimerLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    code2Layout.setVisibility(View.GONE);
                    // Pickup orders hide tracking and send time, and city and express orders show
                    // both. A non-empty pickup way that matches none of these leaves those rows as
                    // they were.
                    if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay())) {
                        switch (orderDetailBean.getData().getPickWay()) {
                            case "self":
                                wuliuLayout.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                timeView.setText(orderDetailBean.getData().getSelfPickTime());
                                sendTimeLayout.setVisibility(View.GONE);
                                break;
                            case "city":
                            case "express":
                                wuliuLayout.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                sendTimeLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        wuliuLayout.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        sendTimeLayout.setVisibility(View.GONE);
                    }
                    break;
                case "1": // ORDER_PAID
                    wuliuLayout.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreLine.setVisibility(View.VISIBLE);
                    tradeNumLayout.setVisibility(View.VISIBLE);
                    tradeNumLine.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    payTimeLine.setVisibility(View.VISIBLE);
                    sendTimeLayout.setVisibility(View.GONE);
                    sendTimeLine.setVisibility(View.GONE);
                    payTypeLine.setVisibility(View.VISIBLE);
                    payTypeLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.GONE);
                    statusView.setText("买家已付款");
                    countTimerLayout.setVisibility(View.GONE);
                    // The pickup code and group-buy sections are considered only when the order
                    // has a pickup way and orderType is "1"; otherwise both code rows are hidden.
                    if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay()) && "1".equals(orderType)) {
                        switch (orderDetailBean.getData().getPickWay()) {
                            case "self":
                                codeLayout.setVisibility(View.VISIBLE);
                                timeView.setText(orderDetailBean.getData().getSelfExpectTime());
                                break;
                            case "city":
                            case "express":
                                codeLayout.setVisibility(View.GONE);
                                code2Layout.setVisibility(View.GONE);
                                break;
                        }
                        Logger.debug("=======groupon===1==", orderDetailBean.getData().getGrouponStatus() + "");
                        Logger.debug("=======groupon===2==", "" + JsonUtils.toJson(orderDetailBean.getData().getGrouponParticipations()));
                        // A non-empty grouponStatus overrides the code rows chosen just above.
                        // Open ("0") shows the member grid, success ("1") shows the plain pickup
                        // code with the success wording, and failure ("2") changes only the status
                        // wording.
                        if (!TextUtils.isEmpty(orderDetail.getData().getGrouponStatus())) {
                            List<PinTuanUserListBean> list = new ArrayList<>();
                            switch (orderDetail.getData().getGrouponStatus()) {
                                case "0": // 拼团中
                                    codeLayout.setVisibility(View.GONE);
                                    code2Layout.setVisibility(View.VISIBLE);
                                    pinLayout.setVisibility(View.VISIBLE);
                                    orderStatusLayout.setVisibility(View.GONE);
                                    if (orderDetail.getData().getGrouponParticipations() != null && orderDetail.getData().getGrouponParticipations().size() > 0) {
                                        // Columns follow the group size from the first
                                        // participation: sizes 1 to 4 get that many columns, and
                                        // any other number gets 5. Integer.valueOf throws
                                        // NumberFormatException for a non-numeric size.
                                        switch (Integer.valueOf(orderDetailBean.getData().getGrouponParticipations().get(0).getGroupUserNum())) {
                                            case 1:
                                                pinUserRecycler.setLayoutManager(oneColumnLayoutManager);
                                                break;
                                            case 2:
                                                pinUserRecycler.setLayoutManager(twoColumnLayoutManager);
                                                break;
                                            case 3:
                                                pinUserRecycler.setLayoutManager(threeColumnLayoutManager);
                                                break;
                                            case 4:
                                                pinUserRecycler.setLayoutManager(fourColumnLayoutManager);
                                                break;
                                            default:
                                                pinUserRecycler.setLayoutManager(fiveColumnLayoutManager);
                                                break;
                                        }
                                        // The grid lists the real participants first, then one
                                        // placeholder per missing member. For example, 3
                                        // participants with leftNum "2" give the adapter 5 items,
                                        // the last two with id "0" and sponsor flag "0".
                                        list.clear();
                                        list.addAll(orderDetailBean.getData().getGrouponParticipations());
                                        if (!TextUtils.isEmpty(orderDetail.getData().getGrouponParticipations().get(0).getLeftNum())) {
                                            for (int j = 0; j < Integer.valueOf(orderDetailBean.getData().getGrouponParticipations().get(0).getLeftNum()); j++) {
                                                PinTuanUserListBean userListBean = new PinTuanUserListBean();
                                                userListBean.setId("0");
                                                userListBean.setIsSponsor("0");
                                                list.add(userListBean);
                                            }
                                            remainNumView.setText("已参与拼团，还差" + orderDetail.getData().getGrouponParticipations().get(0).getLeftNum() + "人拼团成功");
                                            inviteView.setText("再邀请" + orderDetail.getData().getGrouponParticipations().get(0).getLeftNum() + "位好友拼团");
                                        } else {
                                            remainNumView.setText("已参与拼团");
                                            inviteView.setText("邀请好友拼团");
                                        }
                                        pinUserAdapter.setItems(list);
                                        // The remaining time is the participation end time minus
                                        // now, in milliseconds; an end 90 000 ms away starts the
                                        // group timer at 90 s. When the difference is zero or
                                        // negative, the time row is hidden and the timer is not
                                        // set.
                                        long difference = DateTimeUtil.parseDateTimeToMillis(orderDetail.getData().getGrouponParticipations().get(0).getEndTime()) - System.currentTimeMillis();
                                        if (difference > 0) {
                                            pinTimeLayout.setVisibility(View.VISIBLE);
                                            groupCountTimer.setTime(difference);
                                        } else {
                                            pinTimeLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // With no participation data, an open group falls back to
                                        // the plain pickup code row and shows the open-group
                                        // wording in the status header.
                                        codeLayout.setVisibility(View.VISIBLE);
                                        code2Layout.setVisibility(View.GONE);
                                        pinLayout.setVisibility(View.GONE);
                                        orderStatusLayout.setVisibility(View.VISIBLE);
                                        statusView.setText("拼团中");
                                    }
                                    break;
                                case "1": // 拼团成功
                                    codeLayout.setVisibility(View.VISIBLE);
                                    code2Layout.setVisibility(View.GONE);
                                    pinLayout.setVisibility(View.GONE);
                                    orderStatusLayout.setVisibility(View.VISIBLE);
                                    statusView.setText("拼团成功");
                                    break;
                                case "2": // 拼团失败
                                    // Failure leaves the code rows as the pickup-way switch above
                                    // set them.
                                    pinLayout.setVisibility(View.GONE);
                                    orderStatusLayout.setVisibility(View.VISIBLE);
                                    statusView.setText("拼团失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        codeLayout.setVisibility(View.GONE);
                        code2Layout.setVisibility(View.GONE);
                    }
                    break;
                // The tracking rows start visible and are then narrowed by pickup way. Pickup
                // hides tracking and send time; city and express show both. An empty pickup way
                // hides tracking but leaves send time as it was. This branch is the only place
                // receiveLayout is made visible.
                case "2": // ORDER_SHIPPED
                    wuliuLayout.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreLine.setVisibility(View.VISIBLE);
                    tradeNumLayout.setVisibility(View.VISIBLE);
                    tradeNumLine.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    payTimeLine.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay())) {
                        switch (orderDetailBean.getData().getPickWay()) {
                            case "self":
                                wuliuLayout.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                sendTimeLayout.setVisibility(View.GONE);
                                break;
                            case "city":
                            case "express":
                                wuliuLayout.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                sendTimeLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        wuliuLayout.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                    }

                    payTypeLine.setVisibility(View.VISIBLE);
                    payTypeLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.GONE);
                    statusView.setText("卖家已发货");
                    countTimerLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    code2Layout.setVisibility(View.GONE);
                    break;
                case "0": // ORDER_CREATED
                    wuliuLayout.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    scoreLayout.setVisibility(View.GONE);
                    scoreLine.setVisibility(View.GONE);
                    tradeNumLayout.setVisibility(View.GONE);
                    tradeNumLine.setVisibility(View.GONE);
                    payTimeLayout.setVisibility(View.GONE);
                    payTimeLine.setVisibility(View.GONE);
                    sendTimeLayout.setVisibility(View.GONE);
                    sendTimeLine.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.GONE);
                    receiveLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.GONE);
                    // The auto-cancel count-down starts at autoCancelTime minus now; a deadline 15
                    // minutes ahead gives 900 000 ms. When it reaches zero, the timeout listener
                    // set in initViews switches to the timed-out look.
                    final long between_time = DateTimeUtil.parseDateTimeToMillis(orderDetailBean.getData().getAutoCancelTime()) - System.currentTimeMillis();
                    countTimer.setTime(between_time);
                    codeLayout.setVisibility(View.GONE);
                    code2Layout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay())) {
                        switch (orderDetailBean.getData().getPickWay()) {
                            case "self":
                                timeView.setText(orderDetailBean.getData().getSelfExpectTime());
                                break;
                            case "city":
                            case "express":
                                selfTimeLayout.setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;
            }
            // The tracking station and time are filled for every status, even when the tracking
            // row is hidden.
            wuliuInfoView.setText(orderDetailBean.getData().getCurrExpressStation());
            wuliuTimeView.setText(orderDetailBean.getData().getCurrAcceptTime());

            // The adapter gets order mode, status, freight, type, refund state and store id before
            // updateData, so rows are built with the current order's settings.
            goodsAdapter.setOrderMode(orderDetailBean.getData().getSource());
            goodsAdapter.setRefundParams(orderDetailBean.getData().getStatus(), orderDetailBean.getData().getExpressPrice(), orderType);
            goodsAdapter.setStatusParams(orderDetailBean.getData().getIsServiceOverdue(), orderDetailBean.getData().getCloseReason());
            goodsAdapter.setStoreId(storeId);

            goodsAdapter.updateData(orderDetailBean.getData().getDetails());
            // The store id "-1" gets a fixed platform label instead of a store name.
            if ("-1".equals(orderDetailBean.getData().getStoreId())) {
                shopNameView.setText("平台自营");
            } else {
                shopNameView.setText(orderDetailBean.getData().getStoreName());
            }

            remarkView.setText(orderDetailBean.getData().getUserRemark());
            // Every money field is passed through BigDecimalUtils.multiplyPercent with "1" before
            // display, and the discount sum below is formatted the same way.
            totalPriceView.setText("¥ " + BigDecimalUtils.multiplyPercent(orderDetailBean.getData().getTotalGoodsOriginalPrice(), "1"));
            freightView.setText("+ ¥ " + BigDecimalUtils.multiplyPercent(orderDetailBean.getData().getExpressPrice(), "1"));
            // The discount line is the sum of the coupon, Fullcut, UserLevel and DelActive
            // amounts, parsed as ints; for example "500", "200", "0" and "100" give "800", which
            // is then formatted like the other amounts. If any of the four is empty, the line
            // shows zero rather than a partial sum. A non-integer string makes Integer.valueOf
            // throw.
            if (!TextUtils.isEmpty(orderDetailBean.getData().getCouponDiscountPrice()) &&
                    !TextUtils.isEmpty(orderDetailBean.getData().getFullcutDiscountPrice()) &&
                    !TextUtils.isEmpty(orderDetailBean.getData().getUserLevelDiscoutPrice()) &&
                    !TextUtils.isEmpty(orderDetailBean.getData().getDelActivePrice())) {
                String discount = String.valueOf(Integer.valueOf(orderDetailBean.getData().getCouponDiscountPrice())
                        + Integer.valueOf(orderDetailBean.getData().getFullcutDiscountPrice())
                        + Integer.valueOf(orderDetailBean.getData().getUserLevelDiscoutPrice())
                        + Integer.valueOf(orderDetailBean.getData().getDelActivePrice()));
                discountView.setText("- ¥ " + BigDecimalUtils.multiplyPercent(discount, "1"));
            } else {
                discountView.setText("- ¥ 0.00");
            }

            useScoreView.setText(orderDetailBean.getData().getUseIntegralNum() + "积分");
            balanceView.setText("- ¥ " + BigDecimalUtils.multiplyPercent(orderDetailBean.getData().getBalancePay(), "1"));
            payPriceView.setText("¥ " + BigDecimalUtils.multiplyPercent(orderDetailBean.getData().getTotalPayPrice(), "1"));
            orderNumView.setText(orderDetailBean.getData().getOrderNo());
            createTimeView.setText(orderDetailBean.getData().getCreateTime());
            scoreView.setText("获取" + orderDetailBean.getData().getGivingIntegral() + "积分");
            // A missing trade number hides its row and divider, even in states whose branch above
            // showed them.
            if (!TextUtils.isEmpty(orderDetailBean.getData().getTradeNo())) {
                tradeNumView.setText(orderDetailBean.getData().getTradeNo());
            } else {
                tradeNumLayout.setVisibility(View.GONE);
                tradeNumLine.setVisibility(View.GONE);
            }

            // Maps the server's trade type to the label that pay() later compares against. An
            // unknown or empty type gets the generic online label, for which pay() starts no
            // channel.
            if (!TextUtils.isEmpty(orderDetailBean.getData().getTradeType())) {
                switch (orderDetailBean.getData().getTradeType()) {
                    case "wxpay":
                        payTypeView.setText("微信");
                        break;
                    case "alipay":
                        payTypeView.setText("支付宝");
                        break;
                    case "balance":
                        payTypeView.setText("余额支付");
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

            // The pay time falls back to the creation time when the server gives none.
            if (TextUtils.isEmpty(orderDetailBean.getData().getPayTime())) {
                payTimeView.setText(orderDetailBean.getData().getCreateTime());
            } else {
                payTimeView.setText(orderDetailBean.getData().getPayTime());
            }

            sendTimeView.setText(orderDetailBean.getData().getSendTime());
            // For pickup, the address rows show a fixed pickup label with no phone and the store's
            // full address, and both code views get the pickup code. Every other way shows the
            // recipient's name, phone and joined address, with the delivery label chosen by the
            // way. An empty pickup way uses the express label but leaves expressView's visibility
            // and zitiInfoLayout as they were.
            if (!TextUtils.isEmpty(orderDetailBean.getData().getPickWay())) {
                expressView.setVisibility(View.VISIBLE);
                switch (orderDetailBean.getData().getPickWay()) {
                    case "self":
                        expressView.setText("到店自提");
                        codeView.setText(orderDetailBean.getData().getSelfCode());
                        code2View.setText(orderDetailBean.getData().getSelfCode());
                        zitiInfoLayout.setVisibility(View.VISIBLE);
                        receiveNameView.setText("取件地址");
                        phoneView.setText("");
                        addressView.setText(orderDetailBean.getData().getStoreFullAddress());
                        break;
                    case "city":
                        zitiInfoLayout.setVisibility(View.GONE);
                        expressView.setText("同城速递");
                        receiveNameView.setText(orderDetailBean.getData().getName());
                        phoneView.setText(orderDetailBean.getData().getMobile());
                        addressView.setText(orderDetailBean.getData().getProvince() + orderDetailBean.getData().getCity()
                                + orderDetailBean.getData().getCounty() + orderDetailBean.getData().getStreet()
                                + orderDetailBean.getData().getAddress());
                        break;
                    case "express":
                        zitiInfoLayout.setVisibility(View.GONE);
                        expressView.setText("普通快递");
                        receiveNameView.setText(orderDetailBean.getData().getName());
                        phoneView.setText(orderDetailBean.getData().getMobile());
                        addressView.setText(orderDetailBean.getData().getProvince() + orderDetailBean.getData().getCity()
                                + orderDetailBean.getData().getCounty() + orderDetailBean.getData().getStreet()
                                + orderDetailBean.getData().getAddress());
                        break;
                    default:
                        zitiInfoLayout.setVisibility(View.GONE);
                        expressView.setText("快递");
                        receiveNameView.setText(orderDetailBean.getData().getName());
                        phoneView.setText(orderDetailBean.getData().getMobile());
                        addressView.setText(orderDetailBean.getData().getProvince() + orderDetailBean.getData().getCity()
                                + orderDetailBean.getData().getCounty() + orderDetailBean.getData().getStreet()
                                + orderDetailBean.getData().getAddress());
                        break;
                }
            } else {
                expressView.setText("普通快递");
                receiveNameView.setText(orderDetailBean.getData().getName());
                phoneView.setText(orderDetailBean.getData().getMobile());
                addressView.setText(orderDetailBean.getData().getProvince() + orderDetailBean.getData().getCity()
                        + orderDetailBean.getData().getCounty() + orderDetailBean.getData().getStreet()
                        + orderDetailBean.getData().getAddress());
            }

            // Runs after the status switch and overrides any selfTimeLayout choice made there: the
            // row shows whenever either the expected or the actual pickup time is non-empty.
            if (TextUtils.isEmpty(orderDetailBean.getData().getSelfExpectTime()) &&
                    TextUtils.isEmpty(orderDetailBean.getData().getSelfPickTime())) {
                selfTimeLayout.setVisibility(View.GONE);
            } else {
                selfTimeLayout.setVisibility(View.VISIBLE);
            }

            // The refund-all button is hidden after every successful fetch, whatever the status.
            refundAllView.setVisibility(View.GONE);
            // The root layout is made visible only here, after a successful fetch has filled it,
            // and the loading dialog is hidden last.
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.dismissLoading();
        }

        /**
         * Only hides the loading dialog; whatever the screen showed before stays as it was.
         */
        @Override
        public void onFailure(OrderDetailBean orderDetailBean) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
            LoginManager.getInstance(OrderDetailActivity.this).goToLogin();
        }
    }

    /**
     * On success the loading dialog stays up, because the refetch started by onResultOk hides it
     * in OrderDetailCallback. Failure and kick-out only hide it; unlike the detail fetch, kick-out
     * here does not open login.
     */
    class ConfirmOrderCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            onResultOk();
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Same pattern as ConfirmOrderCallback: success refetches so the closed state appears, and the
     * other outcomes only hide the loading dialog.
     */
    class CancelOrderCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            onResultOk();
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * A successful delete hides the loading dialog and closes this screen instead of refetching.
     */
    class DeleteOrderCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.dismissLoading();
            finish();
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * For a first fill no toast is shown, since the new address is already on screen. For a change
     * (addressAction 2) the user is told the request was submitted for review, and the displayed
     * address stays the old one until a later fetch. addressAction is read when the reply arrives,
     * so it reflects the most recent address tap.
     */
    class ChangeAddressCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.dismissLoading();
            if (addressAction != 1) {
                ToastUtils.show(activity, "修改申请提交成功，请等待审核");
            }
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Handler that passes each message to onHandleMessage only while the activity given to its
     * constructor can still be reached through the weak reference; once that activity has been
     * collected, messages are dropped. Subclasses override onHandleMessage, which does nothing by
     * default.
     */
    private static class WeakActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity context) {
            activityRef = new WeakReference<Activity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the referenced activity has been garbage-collected.
            Activity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            onHandleMessage(msg);
        }

        public void onHandleMessage(Message msg) {

        }
    }

    /**
     * Launch helper that packs the extras this screen reads: "order_id" for every fetch and "type"
     * for orderType, along with a title.
     */
    public static void start(Context context, String title, String orderId, String type) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("order_id", orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
