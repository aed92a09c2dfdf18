/*
 * Shows the user's orders in five tabs and lets the user pay an order. Four tabs are
 * ExpandableListViews filled by getOrderList with status filters "", "0", "1" and "2", and the
 * fifth is a ListView filled by getUnCommentOrders. Each load, whether from onResume,
 * pull-to-refresh, search, a tab click or an adapter action, first sets the page and refreshing
 * state and then sends a request. On success or failure its callback updates the adapter or
 * loadFailed and calls switchTab, which redraws the tab and the empty state and closes the
 * spinners through finishRefresh. Payment goes through pay, which shows a confirmation dialog
 * until is_device is stored as "1" and then hands payHandler to ThirdPayManager.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.OrderDetailAdapter2;
import com.dorsarel.adapter.OrderListAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MyOrderListBean;
import com.dorsarel.bean.UnCommentOrderBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PayTypePopup;

import java.lang.ref.WeakReference;

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order number used by every payment request. It is set by an adapter's payClick or by
     * showPayPopup and read only when the request is sent, so a later payClick replaces it.
     */
    private String orderId;
    /**
     * Written only by the payClick listeners in initViews and read by message 8 of payHandler.
     */
    private String groupId;
    /**
     * Id passed to PaySuccessPTActivity. It is set alongside orderId in payClick.
     */
    private String groupOrderId;
    /**
     * Application instance, used only for setInitStatus(0) before the empty-state button opens
     * MainActivity.
     */
    private DorsaRelApplication app;

    /**
     * Index of the visible tab: 0 for all orders, 1 for status "0", 2 for status "1", 3 for status
     * "2" and 4 for uncommented orders. It starts from the "type" extra and decides which request
     * refresh and load-more send and which list switchTab shows.
     */
    private int currentTab = 0;

    /**
     * Payment-method popup created in initViews with this activity as its click listener, so its
     * ll_ali, ll_wx and finish clicks arrive in onClick.
     */
    private PayTypePopup payTypePopup;

    /**
     * Anchor view for showing payTypePopup at the bottom of the screen.
     */
    private LinearLayout rootLayout;

    // 全部
    private RelativeLayout allLayout;
    // 待支付
    private RelativeLayout payLayout;
    private RelativeLayout sendLayout;
    private RelativeLayout receiveLayout;
    // 待评价
    private RelativeLayout commentLayout;

    private TextView allTab;
    private TextView payTab;
    private TextView sendTab;
    private TextView receiveTab;
    private TextView commentTab;

    private ImageView allBlue;
    private ImageView payBlue;
    private ImageView sendBlue;
    private ImageView receiveBlue;
    private ImageView commentBlue;

    // 全部
    private ExpandableListView allListView;
    // 待支付
    private ExpandableListView payListView;
    private ExpandableListView sendListView;
    private ExpandableListView receiveListView;
    // 待评价
    private ListView uncommentListView;

    private OrderListAdapter allAdapter;
    private OrderListAdapter payAdapter;
    private OrderListAdapter sendAdapter;
    private OrderListAdapter receiveAdapter;
    private OrderDetailAdapter2 uncommentAdapter;

    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView nextButton;

    /**
     * Next page to request for each tab, counted from 1. Load-more increments it before sending, a
     * failed load-more steps it back with Math.max(1, page - 1), and onResultOk or a tab click
     * resets it to 1. Example: loading page 3 fails, allPage returns to 2, and the next load-more
     * asks for page 3 again.
     */
    private int allPage = 1;
    private int payPage = 1;
    private int sendPage = 1;
    private int receivePage = 1;
    private int commentPage = 1;

    /**
     * True while a tab's last request was a first-page load and false after load-more.
     * finishRefresh uses it to end either the refresh spinner or the load-more spinner, and
     * handleOrderResult passes it on to the adapter.
     */
    private boolean allRefreshing = true;
    private boolean payRefreshing = true;
    private boolean sendRefreshing = true;
    private boolean receiveRefreshing = true;
    private boolean commentRefreshing = true;

    /**
     * One pull-to-refresh container shared by all tabs; the empty-state methods turn load-more off
     * whenever the shown tab has no rows.
     */
    private RefreshLayout refreshLayout;

    /**
     * Search text sent with order-list requests and never passed to getUnCommentOrders. onResultOk
     * and load-more re-read it from searchInput, while tab clicks send whatever was stored last.
     */
    private String keyword = "";
    /**
     * Payment method chosen in the popup. When finish is clicked, "0" sends a WeChat prepay
     * request and any other value an Alipay request.
     */
    private String payType = "0";

    private ImageView titleLeftImage;
    private TextView titleText;
    private EditText searchInput;

    /**
     * Set to true by any onFailure. Only the retry branch of the tv_next click sets it back to
     * false.
     */
    private boolean loadFailed = false;

    /**
     * Created in onCreate before any request. Load paths show it, and finishRefresh or
     * payHandler's message 7 hides it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Receives the results of the payment requests it is handed to. Messages 1 to 6 each post 7 to
     * close the loading dialog, and 1 also posts 8, which waits 100 ms and opens a success screen.
     */
    private Handler payHandler = new ActivityHandler(this) {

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
                    // Message 6 closes the dialog and sends the user to the login flow.
                    LoginManager.getInstance(MyOrderListActivity.this).goToLogin();
                    break;

                case 7:
                    loadingDialog.hideLoading();
                    break;

                case 8:
                    // Message 7 was queued ahead of 8, so the loading dialog is already hidden
                    // before this delayed runnable opens the success screen.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // groupId holds the "type" argument of the last payClick call. A
                            // non-empty value opens PaySuccessPTActivity with groupOrderId, and an
                            // empty value opens PaySuccessActivity with type 1.
                            if (!TextUtils.isEmpty(groupId)){
                                PaySuccessPTActivity.start(activity, groupOrderId);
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
    /**
     * Confirmation dialog created on the first payment attempted while is_device is not "1", then
     * reused. Its listeners are replaced on every pay call, so they act on that call's channel.
     */
    private ConfirmDialog deviceDialog;

    @Override
    public void onClick(View v) {
        // Handles the title back button, the payment popup, the empty-state button and the five
        // tab headers.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;

            case R.id.ll_ali:
                // 支付宝
                payType = "1";
                payTypePopup.setSelectedType(payType);
                break;

            // Closes the popup and requests payment for the stored orderId. The result comes back
            // through payHandler, whose messages hide the loading dialog shown here.
            case R.id.finish:
                // 完成支付
                payTypePopup.dismiss();
                loadingDialog.showLoading();
                if (payType.equals("0")) {
                    ThirdPayManager.getInstance(this).requestWechatPrepay(activity, orderId, payHandler);
                } else {
                    ThirdPayManager.getInstance(this).requestAlipayByOrderNo(activity, orderId, payHandler);
                }
                break;

            case R.id.ll_wx:
                // 微信
                payType = "0";
                payTypePopup.setSelectedType(payType);
                break;

            case R.id.tv_next:
                // The button text tells the two empty states apart: showLoadFailed sets this
                // label, and the no-orders state sets another one that leads to MainActivity. The
                // retry branch clears loadFailed and hides the layout before reloading the current
                // tab from page 1.
                if ("重试".equals(nextButton.getText().toString())) {
                    loadFailed = false;
                    noDataLayout.setVisibility(View.GONE);
                    loadingDialog.showLoading();
                    onResultOk();
                } else {
                    app.setInitStatus(0);
                    MainActivity.start(activity);
                }
                break;

            // Tab clicks reset only this tab's page to 1 and its refreshing flag to true.
            case R.id.rl_all:
                // Sends the stored keyword rather than the search box text and uses the tab's own
                // callback; the visible tab changes only when that callback's switchTab runs.
                currentTab = 0;
                loadingDialog.showLoading();
                allPage = 1;
                allRefreshing = true;
                ApiRequests.getOrderList(activity, "", "", allPage, keyword, new AllOrdersCallback());
                break;

            case R.id.rl_pay:
                currentTab = 1;
                loadingDialog.showLoading();
                payPage = 1;
                payRefreshing = true;
                ApiRequests.getOrderList(activity, "0", "", payPage, keyword, new PayOrdersCallback());
                break;

            case R.id.rl_send:
                currentTab = 2;
                loadingDialog.showLoading();
                sendPage = 1;
                sendRefreshing = true;
                ApiRequests.getOrderList(activity, "1", "", sendPage, keyword, new SendOrdersCallback());
                break;

            case R.id.rl_receive:
                currentTab = 3;
                loadingDialog.showLoading();
                receivePage = 1;
                receiveRefreshing = true;
                ApiRequests.getOrderList(activity, "2", "", receivePage, keyword, new ReceiveOrdersCallback());
                break;

            case R.id.rl_comment:
                currentTab = 4;
                loadingDialog.showLoading();
                commentPage = 1;
                commentRefreshing = true;
                // The uncommented tab uses a separate endpoint that takes only a page number.
                ApiRequests.getUnCommentOrders(activity, commentPage, new UncommentListCallback());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);

        app = (DorsaRelApplication) getApplication();

        // Initial tab comes from the "type" extra written by start, and is 0 when the extra is
        // absent.
        currentTab = getIntent().getIntExtra("type", 0);

        loadingDialog = new LoadingDialog(this);
        // The first load happens in onResume, which Android calls after onCreate. Both init
        // methods must therefore run here first, because onResultOk reads searchInput and the
        // callbacks touch every view.
        loadingDialog.showLoading();
        initTitleAndSearch();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab from page 1 every time the activity comes back to the
        // foreground, for example after returning from a screen started here.
        onResultOk();
    }

    private void initTitleAndSearch() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的订单");

        searchInput = (EditText) findViewById(R.id.et_input);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the IME search action and a hardware Enter key. The event can be
                // null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank or whitespace-only input only shows a toast: no request is sent and
                    // keyword keeps its old value. Returning true consumes the action in either
                    // case.
                    if (v.getText().toString().trim().equals("")) {
                        ToastUtils.show(activity, "请输入搜索内容");
                    } else {

                        // Stores the untrimmed text. onResultOk then reads the box again and
                        // resets every tab to page 1 before reloading the current one.
                        keyword = v.getText().toString();

                        loadingDialog.showLoading();
                        onResultOk();
                    }

                    return true;
                }
                return false;
            }
        });

    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);

        rootLayout = (LinearLayout) findViewById(R.id.root);

        // "0" preselects the same option as payType's initial value.
        payTypePopup = new PayTypePopup(activity, "0", this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        sendLayout = (RelativeLayout) findViewById(R.id.rl_send);
        receiveLayout = (RelativeLayout) findViewById(R.id.rl_receive);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);

        allLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        allTab = (TextView) findViewById(R.id.tv_all);
        payTab = (TextView) findViewById(R.id.tv_pay);
        sendTab = (TextView) findViewById(R.id.tv_send);
        receiveTab = (TextView) findViewById(R.id.tv_receive);
        commentTab = (TextView) findViewById(R.id.tv_comment);

        allBlue = (ImageView) findViewById(R.id.allBlue);
        payBlue = (ImageView) findViewById(R.id.payBlue);
        sendBlue = (ImageView) findViewById(R.id.sendBlue);
        receiveBlue = (ImageView) findViewById(R.id.receiveBlue);
        commentBlue = (ImageView) findViewById(R.id.commentBlue);

        allListView = (ExpandableListView) findViewById(R.id.elv_all);
        payListView = (ExpandableListView) findViewById(R.id.elv_pay);
        sendListView = (ExpandableListView) findViewById(R.id.elv_send);
        receiveListView = (ExpandableListView) findViewById(R.id.elv_receive);

        allAdapter = new OrderListAdapter(activity);
        payAdapter = new OrderListAdapter(activity);
        sendAdapter = new OrderListAdapter(activity);
        receiveAdapter = new OrderListAdapter(activity);

        allListView.setAdapter(allAdapter);
        payListView.setAdapter(payAdapter);
        sendListView.setAdapter(sendAdapter);
        receiveListView.setAdapter(receiveAdapter);

        // Returning true consumes group clicks, so tapping a header cannot collapse the groups
        // that handleOrderResult expands.
        allListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        payListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        sendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        receiveListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Pull-to-refresh restarts from page 1 through onResultOk. Because that leaves the
        // refreshing flags true, finishRefresh ends the refresh spinner afterwards.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onResultOk();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Re-reads the search box, so a keyword that was typed but never submitted is also
                // used for the next page.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    keyword = "";
                } else {
                    keyword = searchInput.getText().toString();
                }

                switch (currentTab) {
                    case 0: // 全部
                        // The flag is cleared before the request. The callback then passes false
                        // to the adapter, shows a toast instead of clearing on an empty page, and
                        // finishRefresh ends the load-more spinner.
                        allRefreshing = false;
                        allPage++;
                        ApiRequests.getOrderList(activity, "", "", allPage, keyword, new AllOrdersCallback());
                        break;

                    case 1:// 待支付
                        payRefreshing = false;
                        payPage++;
                        ApiRequests.getOrderList(activity, "0", "", payPage, keyword, new PayOrdersCallback());
                        break;

                    case 2:
                        sendRefreshing = false;
                        sendPage++;
                        ApiRequests.getOrderList(activity, "1", "", sendPage, keyword, new SendOrdersCallback());
                        break;

                    case 3:
                        receiveRefreshing = false;
                        receivePage++;
                        ApiRequests.getOrderList(activity, "2", "", receivePage, keyword, new ReceiveOrdersCallback());
                        break;

                    case 4: // 待评价
                        commentRefreshing = false;
                        commentPage++;
                        // Load-more on this tab uses UncommentMoreCallback, the only uncommented
                        // callback that rolls commentPage back on failure.
                        ApiRequests.getUnCommentOrders(activity, commentPage, new UncommentMoreCallback());
                        break;

                    default:
                        break;
                }
            }
        });

        // Only the all and pay tabs get pay listeners. Both store the three ids before calling
        // payWith, because pay and message 8 read these fields later.
        allAdapter.setOnPayListener(new OrderListAdapter.OnPayListener() {

            @Override
            public void payClick(String orderId, String channel, String type, String id) {
                MyOrderListActivity.this.orderId = orderId;
                MyOrderListActivity.this.groupId = type;
                MyOrderListActivity.this.groupOrderId = id;
                payWith(channel);
            }
        });

        payAdapter.setOnPayListener(new OrderListAdapter.OnPayListener() {

            @Override
            public void payClick(String orderId, String channel, String type, String id) {
                MyOrderListActivity.this.orderId = orderId;
                MyOrderListActivity.this.groupId = type;
                MyOrderListActivity.this.groupOrderId = id;
                payWith(channel);
            }
        });

        // The delete, cancel and receipt listeners set currentTab to the tab that owns the adapter
        // and reload it from page 1. The tab's display updates when the response's switchTab runs.
        allAdapter.setOnDeleteListener(new OrderListAdapter.OnDeleteListener() {

            @Override
            public void deleteClick(int position) {
                currentTab = 0;
                loadingDialog.showLoading();
                onResultOk();
            }
        });

        allAdapter.setOnCancelListener(new OrderListAdapter.OnCancelListener() {

            @Override
            public void cancelClick(int position) {
                currentTab = 0;
                loadingDialog.showLoading();
                onResultOk();
            }
        });

        allAdapter.setOnReceiptListener(new OrderListAdapter.OnReceiptListener() {

            @Override
            public void receiptClick(int position) {
                currentTab = 0;
                loadingDialog.showLoading();
                onResultOk();
            }
        });

        payAdapter.setOnCancelListener(new OrderListAdapter.OnCancelListener() {

            @Override
            public void cancelClick(int position) {
                currentTab = 1;
                loadingDialog.showLoading();
                onResultOk();
            }
        });

        receiveAdapter.setOnReceiptListener(new OrderListAdapter.OnReceiptListener() {

            @Override
            public void receiptClick(int position) {
                currentTab = 3;
                loadingDialog.showLoading();
                onResultOk();
            }
        });

        // The uncommented list is a plain ListView, so showUncommentEmptyState checks getCount
        // instead of getGroupCount.
        uncommentListView = (ListView) findViewById(R.id.lv_uncomment);

        uncommentAdapter = new OrderDetailAdapter2(activity);

        uncommentListView.setAdapter(uncommentAdapter);
    }

    /**
     * Only fills in the no-data layout; its visibility is decided by the caller. This button label
     * is what later routes a tv_next click to the retry branch.
     */
    private void showLoadFailed() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText2.setVisibility(View.GONE);
        nextButton.setText("重试");
        nextButton.setOnClickListener(this);
    }

    /**
     * Restarts all five tabs, not only the current one. Every page goes back to 1 and every
     * refreshing flag back to true, then only the current tab is requested. A currentTab outside 0–4
     * sends no request, so the loading dialog is never hidden.
     */
    @Override
    protected void onResultOk() {
        allPage = 1;
        payPage = 1;
        sendPage = 1;
        receivePage = 1;
        commentPage = 1;
        allRefreshing = true;
        payRefreshing = true;
        sendRefreshing = true;
        receiveRefreshing = true;
        commentRefreshing = true;

        // An empty box means no filter, so clearing the search and refreshing drops the previous
        // keyword.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            keyword = "";
        } else {
            keyword = searchInput.getText().toString();
        }

        // 刷新数据
        switch (currentTab) {
            case 0: // 全部
                ApiRequests.getOrderList(activity, "", "", allPage, keyword, new RefreshOrdersCallback());
                break;

            case 1:// 待支付
                ApiRequests.getOrderList(activity, "0", "", payPage, keyword, new RefreshOrdersCallback());
                break;

            case 2:
                ApiRequests.getOrderList(activity, "1", "", sendPage, keyword, new RefreshOrdersCallback());
                break;

            case 3:
                ApiRequests.getOrderList(activity, "2", "", receivePage, keyword, new RefreshOrdersCallback());
                break;

            case 4: // 待评价
                ApiRequests.getUnCommentOrders(activity, commentPage, new UncommentListCallback());
                break;

            default:
                break;
        }
    }

    /**
     * Opens the order list on the given tab; type becomes currentTab, using the 0–4 mapping listed
     * there.
     */
    public static void start(Context activity, int type) {
        Intent intent = new Intent(activity, MyOrderListActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Sets currentTab, highlights the chosen header and its indicator, shows only its list, and
     * then updates the empty state, which also closes the spinners. Callbacks pass the currentTab
     * at response time, so this redraws whichever tab is visible then, which is not always the tab
     * whose data arrived. An index outside 0–4 changes nothing.
     */
    private void switchTab(int type) {
        switch (type) {
            case 0: // 全部
                currentTab = 0;

                allTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                payTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                sendTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                receiveTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                commentTab.setTextColor(getResources().getColor(R.color.rgb_333333));

                allBlue.setVisibility(View.VISIBLE);
                payBlue.setVisibility(View.GONE);
                sendBlue.setVisibility(View.GONE);
                receiveBlue.setVisibility(View.GONE);
                commentBlue.setVisibility(View.GONE);

                allListView.setVisibility(View.VISIBLE);
                payListView.setVisibility(View.GONE);
                sendListView.setVisibility(View.GONE);
                receiveListView.setVisibility(View.GONE);
                uncommentListView.setVisibility(View.GONE);

                showEmptyState(allAdapter);
                break;

            case 1:// 待支付
                currentTab = 1;
                allTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                payTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                sendTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                receiveTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                commentTab.setTextColor(getResources().getColor(R.color.rgb_333333));

                allBlue.setVisibility(View.GONE);
                payBlue.setVisibility(View.VISIBLE);
                sendBlue.setVisibility(View.GONE);
                receiveBlue.setVisibility(View.GONE);
                commentBlue.setVisibility(View.GONE);

                allListView.setVisibility(View.GONE);
                payListView.setVisibility(View.VISIBLE);
                sendListView.setVisibility(View.GONE);
                receiveListView.setVisibility(View.GONE);
                uncommentListView.setVisibility(View.GONE);

                showEmptyState(payAdapter);
                break;

            case 2:
                currentTab = 2;
                allTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                payTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                sendTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                receiveTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                commentTab.setTextColor(getResources().getColor(R.color.rgb_333333));

                allBlue.setVisibility(View.GONE);
                payBlue.setVisibility(View.GONE);
                sendBlue.setVisibility(View.VISIBLE);
                receiveBlue.setVisibility(View.GONE);
                commentBlue.setVisibility(View.GONE);

                allListView.setVisibility(View.GONE);
                payListView.setVisibility(View.GONE);
                sendListView.setVisibility(View.VISIBLE);
                receiveListView.setVisibility(View.GONE);
                uncommentListView.setVisibility(View.GONE);

                showEmptyState(sendAdapter);
                break;

            case 3:
                currentTab = 3;
                allTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                payTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                sendTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                receiveTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                commentTab.setTextColor(getResources().getColor(R.color.rgb_333333));

                allBlue.setVisibility(View.GONE);
                payBlue.setVisibility(View.GONE);
                sendBlue.setVisibility(View.GONE);
                receiveBlue.setVisibility(View.VISIBLE);
                commentBlue.setVisibility(View.GONE);

                allListView.setVisibility(View.GONE);
                payListView.setVisibility(View.GONE);
                sendListView.setVisibility(View.GONE);
                receiveListView.setVisibility(View.VISIBLE);
                uncommentListView.setVisibility(View.GONE);

                showEmptyState(receiveAdapter);
                break;

            case 4: // 待评价
                currentTab = 4;
                allTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                payTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                sendTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                receiveTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                commentTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));

                allBlue.setVisibility(View.GONE);
                payBlue.setVisibility(View.GONE);
                sendBlue.setVisibility(View.GONE);
                receiveBlue.setVisibility(View.GONE);
                commentBlue.setVisibility(View.VISIBLE);

                allListView.setVisibility(View.GONE);
                payListView.setVisibility(View.GONE);
                sendListView.setVisibility(View.GONE);
                receiveListView.setVisibility(View.GONE);
                uncommentListView.setVisibility(View.VISIBLE);

                showUncommentEmptyState(uncommentAdapter);
                break;

            default:
                break;
        }
    }

    /**
     * The payment runs at once only when the stored is_device value is "1"; otherwise the
     * confirmation dialog is shown and the request waits for its confirm button. Any other value,
     * including the "2" written on cancel, shows the dialog again next time. Channel "wxpay"
     * selects WeChat and any other channel selects Alipay.
     */
    private void pay(final String channel) {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            if ("wxpay".equals(channel)) {
                // 微信
                if (!ThirdPayManager.getInstance(this).isWechatAvailable(activity)) {
                    ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
                    return;
                }

                ThirdPayManager.getInstance(this).requestWechatPrepay(activity, orderId, payHandler);
            } else {
                // 支付宝
                if (!AppUtils.isAlipayInstalled(activity)) {
                    ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
                    return;
                }

                ThirdPayManager.getInstance(this).requestAlipayByOrderNo(activity, orderId, payHandler);
            }
        } else {
            if (deviceDialog == null) {
                deviceDialog = new ConfirmDialog(activity);
            }

            // deviceDialog is never null at this point. The listeners are set again on each call
            // so they capture this call's channel.
            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Stores "1" before the install check, so later payments skip the dialog
                        // even when the check below stops this one.
                        SpHelper.setConfigString(activity, "is_device", "1");

                        if ("wxpay".equals(channel)) {
                            // 微信
                            if (!ThirdPayManager.getInstance(MyOrderListActivity.this).isWechatAvailable(activity)) {
                                ToastUtils.show(activity, "您的手机未安装微信，请选择其他方式支付。");
                                return;
                            }
                            ThirdPayManager.getInstance(MyOrderListActivity.this).requestWechatPrepay(activity, orderId, payHandler);
                        } else {
                            // 支付宝
                            if (!AppUtils.isAlipayInstalled(activity)) {
                                ToastUtils.show(activity, "您的手机未安装支付宝，请选择其他方式支付。");
                                return;
                            }
                            ThirdPayManager.getInstance(MyOrderListActivity.this).requestAlipayByOrderNo(activity, orderId, payHandler);
                        }
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {

                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showLong(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    /**
     * Handler that only delivers messages while the activity is still alive.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            onHandleMessage(msg);
        }

        /**
         * Hook for subclasses; the default does nothing, and payHandler overrides it.
         */
        public void onHandleMessage(Message msg) {

        }
    }

    /**
     * Every load path ends here through switchTab, so this is where the loading dialog is closed.
     * The current tab's flag selects finishRefresh() while it is true and finishLoadMore() once it is false.
     */
    private void finishRefresh(int currentTab) {
        // Runs before the switch, so the dialog also closes for an index outside 0–4.
        loadingDialog.hideLoading();
        switch (currentTab) {
            case 0: // 全部
                if (allRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;

            case 1:// 待支付
                if (payRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;

            case 2:
                if (sendRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;

            case 3:
                if (receiveRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;

            case 4: // 待评价
                if (commentRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Stores the order and shows the payment popup. Its finish button then pays through onClick
     * using payType instead of going through pay, so this path shows no confirmation dialog and
     * runs no install check.
     */
    public void showPayPopup(String orderId) {
        this.orderId = orderId;
        payTypePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The payClick listeners route through here to pay.
     */
    private void payWith(String channel) {
        pay(channel);
    }

    /**
     * Shows the no-data layout only when the adapter has no groups, and passes false to setEnableLoadMore() in
     * that case. The layout text depends on whether any load has failed since the last retry.
     */
    private void showEmptyState(OrderListAdapter adapter) {
        // Counts groups after the callback has updated the adapter, since switchTab runs after
        // handleOrderResult.
        if (adapter.getGroupCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }

        finishRefresh(currentTab);

        if (loadFailed) {
            showLoadFailed();
        } else {
            noDataImage.setImageResource(R.mipmap.no_order);
            noDataText1.setText("无订单");
            noDataText2.setText("“快去购买商品吧”");
            nextButton.setText("去看看");
            nextButton.setOnClickListener(this);
            noDataText2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same steps as showEmptyState, but counts the rows of the plain ListView adapter.
     */
    private void showUncommentEmptyState(OrderDetailAdapter2 adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }

        finishRefresh(currentTab);

        if (loadFailed) {
            showLoadFailed();
        } else {
            noDataImage.setImageResource(R.mipmap.no_order);
            noDataText1.setText("无订单");
            noDataText2.setText("“快去购买商品吧”");
            nextButton.setText("去看看");
            nextButton.setOnClickListener(this);
            noDataText2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for tab 0 when loaded by a tab click or load-more. On success it fills allAdapter;
     * on failure it sets loadFailed and rolls back allPage. Both paths then redraw through
     * switchTab.
     */
    class AllOrdersCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean data) {
            // Reads allRefreshing when the response arrives: it is true after a tab click or
            // onResultOk and false after load-more.
            handleOrderResult(data, allAdapter, allRefreshing, allListView);
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean data) {
            loadFailed = true;
            // Undoes the page increment from load-more; after a page-1 failure, Math.max keeps the
            // page at 1, as max(1, 0) = 1.
            allPage = Math.max(1, allPage - 1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Merges one page of orders into a tab's adapter and expands every group. The refreshing argument
     * is a copy of the tab's flag taken when the response arrives. It is true after onResultOk,
     * which resets every flag, and false after a load-more request, which clears it before
     * sending. An empty or null list therefore empties the adapter on a refreshed first page but
     * only shows the "没有了哦" toast on a later page. data.getData() is dereferenced without a null
     * check.
     */
    private void handleOrderResult(MyOrderListBean data, OrderListAdapter adapter, boolean refreshing, ExpandableListView listView) {

        // Logs the received list size, counting a null list as 0.
        Logger.debug("========ssss=====", "" + (data.getData().getList() == null ? 0 : data.getData().getList().size()));
        // A null list and an empty list are handled the same way.
        if (data.getData().getList() == null || data.getData().getList().size() <= 0) {

            if (refreshing) {
                adapter.clearOrders();
            } else {
                ToastUtils.show(activity, "没有了哦");
            }

        } else {

            adapter.updateOrders(data.getData().getList(), refreshing);

        } // End of handle normal data

        // Expands every group after each update. Together with the consuming group-click
        // listeners, this keeps all groups open.
        if (listView != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }

    }

    /**
     * Callback for the status "0" tab, with the same success and failure steps as
     * AllOrdersCallback but using payAdapter and payPage.
     */
    class PayOrdersCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean data) {
            handleOrderResult(data, payAdapter, payRefreshing, payListView);
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean data) {
            loadFailed = true;
            payPage = Math.max(1, payPage - 1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Callback for the status "1" tab, with the same steps using sendAdapter and sendPage.
     */
    class SendOrdersCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean data) {
            handleOrderResult(data, sendAdapter, sendRefreshing, sendListView);
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean data) {
            loadFailed = true;
            sendPage = Math.max(1, sendPage - 1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Callback for the status "2" tab, with the same steps using receiveAdapter and receivePage.
     */
    class ReceiveOrdersCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean data) {
            handleOrderResult(data, receiveAdapter, receiveRefreshing, receiveListView);
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean data) {
            loadFailed = true;
            receivePage = Math.max(1, receivePage - 1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Chooses the adapter from currentTab at the time of the request, not at the time the response
     * arrives. Tab 4 has no branch here because onResultOk loads it through UncommentListCallback.
     */
    class RefreshOrdersCallback implements ApiCallback<MyOrderListBean> {
        private final int tab = currentTab;

        @Override
        public void onSuccess(MyOrderListBean data) {
            switch (tab) {
                case 0:
                    handleOrderResult(data, allAdapter, allRefreshing, allListView);
                    break;

                case 1:
                    handleOrderResult(data, payAdapter, payRefreshing, payListView);
                    break;

                case 2:
                    handleOrderResult(data, sendAdapter, sendRefreshing, sendListView);
                    break;

                case 3:
                    handleOrderResult(data, receiveAdapter, receiveRefreshing, receiveListView);
                    break;

                default:
                    break;
            }

            // Redraws the tab visible now, which can differ from the tab that was requested.
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean data) {
            // No page is rolled back, because onResultOk already set every page to 1 before this
            // request.
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles page 1 of the uncommented tab. commentRefreshing is true after onResultOk, so an empty
     * result clears the list.
     */
    class UncommentListCallback implements ApiCallback<UnCommentOrderBean> {
        @Override
        public void onSuccess(UnCommentOrderBean data) {
            // Same empty check as handleOrderResult, but this list has no groups, so nothing is
            // expanded.
            if (data.getData().getList() == null || data.getData().getList().size() <= 0) {

                if (commentRefreshing) {
                    uncommentAdapter.clearItems();
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }

            } else {

                uncommentAdapter.updateData(data.getData().getList(), commentRefreshing);

            } // End of handle normal data
            switchTab(currentTab);
        }

        @Override
        public void onFailure(UnCommentOrderBean data) {
            // commentPage is not rolled back here, because this callback only serves page-1 loads.
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
            // Unlike the order callbacks, whose onKickOut bodies are empty, this one closes the
            // loading dialog and sends the user to login.
            loadingDialog.hideLoading();
            LoginManager.getInstance(MyOrderListActivity.this).goToLogin();
        }
    }

    /**
     * Handles later pages of the uncommented tab. commentRefreshing was cleared before the request,
     * so an empty result only shows the toast.
     */
    class UncommentMoreCallback implements ApiCallback<UnCommentOrderBean> {
        @Override
        public void onSuccess(UnCommentOrderBean data) {
            if (data.getData().getList() == null || data.getData().getList().size() <= 0) {

                if (commentRefreshing) {
                    uncommentAdapter.clearItems();
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }

            } else {

                uncommentAdapter.updateData(data.getData().getList(), commentRefreshing);

            } // End of handle normal data
            switchTab(currentTab);
        }

        @Override
        public void onFailure(UnCommentOrderBean data) {
            loadFailed = true;
            // Undoes the increment made in onLoadMore, with Math.max keeping the page at 1 or
            // more.
            commentPage = Math.max(1, commentPage - 1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.hideLoading();
            LoginManager.getInstance(MyOrderListActivity.this).goToLogin();
        }
    }
}
