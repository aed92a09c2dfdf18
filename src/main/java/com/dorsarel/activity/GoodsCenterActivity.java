/*
 * Shows a store's orders in three tabs ("self", "express" and "city"), each with its own ListView
 * and OrderAdapter, all driven by one shared pull-to-refresh layout. onCreate registers a
 * broadcast receiver, binds the views and calls onResultOk. onResultOk loads the first "self"
 * page, and when that succeeds its callback requests the "express" and "city" pages.
 * Pull-to-refresh resets the visible tab's page to 1 and load-more advances it. Each callback
 * merges results into its adapter, ends the refresh animation and redraws the visible tab through
 * switchTab and updateList, which choose between the list, an empty placeholder and a retry
 * placeholder. Tapping a row opens a detail screen and records selectedPosition, so a returned
 * status or a broadcast can patch that row in place.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.adapter.OrderAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MyOrderListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;

import java.util.List;

/**
 * Acts as its own click listener for the three tab headers, the back arrow and the retry button of
 * the placeholder.
 */
public class GoodsCenterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImg;
    private ImageView allBlueIcon;
    private ImageView incomeBlueIcon;
    private ImageView outBlueIcon;
    private ImageView noDataImage;
    private TextView noDataText;
    private TextView noDataSubText;
    private FrameLayout noDataLayout;
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    private TextView titleText;
    private TextView allTabText;
    private TextView incomeTabText;
    private TextView outTabText;
    /**
     * Camera permissions still denied, filled by requestCameraPermission and read again later when
     * the confirm dialog asks for them.
     */
    private List<String> cameraPermissions;
    private StatusReceiver statusReceiver;
    /**
     * Set by switchTab to the order type string that matches the visible tab.
     */
    private String orderType = "self";
    private ListView allListView;
    private ListView incomeListView;
    private ListView outListView;
    private RelativeLayout allTabLayout;
    private RelativeLayout incomeTabLayout;
    private RelativeLayout outTabLayout;
    /**
     * Page numbers, one per tab, used in the list requests. Each starts at 1, is reset to 1 on
     * refresh and in onResultOk, and is incremented on load-more.
     */
    private int selfPage = 1;
    private int expressPage = 1;
    private int cityPage = 1;
    private TextView noDataButton;
    /**
     * True when the tab's last request was a refresh and false when it was a load-more. This
     * decides whether updateData replaces or appends rows, and which animation finishRefresh ends.
     */
    private boolean selfIsRefresh = true;
    private boolean expressIsRefresh = true;
    private boolean cityIsRefresh = true;
    private OrderAdapter allAdapter;
    private OrderAdapter incomeAdapter;
    private OrderAdapter outAdapter;
    /**
     * One refresh layout serves all three lists, so its listeners pick the request to send by
     * currentTab.
     */
    private RefreshLayout refreshLayout;
    /**
     * Values 0, 1 and 2 map to the all/income/out views, to the self/express/city order types and
     * to the adapters allAdapter, incomeAdapter and outAdapter.
     */
    private int currentTab = 0;
    /**
     * Set by any onFailure callback and cleared only by the retry button in onClick.
     */
    private boolean loadFailed = false;//加载失败与正常无数据区别对待
    /**
     * Index of the row last opened in the detail screen, in the adapter of the tab that was
     * visible at the time. The status patches in onActivityResult and StatusReceiver look it up
     * again under the current tab.
     */
    private int selectedPosition = 0;

    /**
     * Request 11 is the detail screen started by the pack listeners. On result 12 with a non-empty
     * "status" extra, the package status of row selectedPosition in the current tab's adapter is
     * overwritten and the list redrawn, with no reload from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                switch (resultCode) {
                    case 12:
                        if (data != null && !TextUtils.isEmpty(data.getStringExtra("status"))) {
                            switch (currentTab) {
                                case 0:
                                    allAdapter.getItems().get(selectedPosition).setPackageStatus(data.getStringExtra("status"));
                                    allAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    incomeAdapter.getItems().get(selectedPosition).setPackageStatus(data.getStringExtra("status"));
                                    incomeAdapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    outAdapter.getItems().get(selectedPosition).setPackageStatus(data.getStringExtra("status"));
                                    outAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click sets currentTab before switchTab, because the refresh and load-more
        // listeners and updateList read that field. tv_next is the retry button wired in
        // showLoadFailed: it clears loadFailed and hides the placeholder before a full reload, or
        // the failure variant would be shown again.
        switch (v.getId()) {
            case R.id.all:
                currentTab = 0;
                switchTab(currentTab);
                break;
            case R.id.income:
                currentTab = 1;
                switchTab(currentTab);
                break;
            case R.id.out:
                currentTab = 2;
                switchTab(currentTab);
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_next:
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onResultOk();
                break;
        }
    }

    /**
     * Order matters here. loadingDialog must exist before onResultOk shows it, and initViews must
     * create the adapters before any callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_center);
        loadingDialog = new LoadingDialog(this);
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        // A broadcast must carry exactly this action to reach StatusReceiver.
        filter.addAction("com.dorsarel.activity.GoodsCenterActivity");
        registerReceiver(statusReceiver, filter);
        initTitle();
        initViews();
        onResultOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(statusReceiver);
    }

    /**
     * Handles broadcasts carrying a non-empty "order_status" extra by setting the order status
     * (not the package status) of row selectedPosition. Only tabs 1 and 2 are handled; on tab 0
     * the broadcast changes nothing.
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("order_status"))) {
                switch (currentTab) {
                    case 1:
                        incomeAdapter.getItems().get(selectedPosition).setStatus(intent.getStringExtra("order_status"));
                        incomeAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        outAdapter.getItems().get(selectedPosition).setStatus(intent.getStringExtra("order_status"));
                        outAdapter.notifyDataSetChanged();
                        break;
                }
            }

        }
    }

    /**
     * Plain launcher that takes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GoodsCenterActivity.class));
    }

    /**
     * On API 23 and above it collects the camera permissions that are still denied. If any remain,
     * it shows a confirm dialog: confirming requests them with code 10, and cancelling shows a
     * denial toast. Otherwise, on older devices or once the permission is granted, it opens
     * ScanActivity with "2" straight away. The SDK check is repeated in the second condition so
     * that cameraPermissions is read only when it was assigned.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraPermissions.size() > 0) {
            // The dialog is created once and reused, and its content and listeners are replaced on
            // every call.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setContent(getString(R.string.camera));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(GoodsCenterActivity.this,
                                cameraPermissions.toArray(new String[cameraPermissions.size()]),
                                10);
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.showToast(activity, getString(R.string.deny_camera));
                    }
                });
                confirmDialog.show();
            }
        } else {
            ScanActivity.start(this, "2");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    ScanActivity.start(activity, "2");
                } else {
                    ToastUtils.showToast(activity, getString(R.string.deny_camera));
                }
                break;
        }
    }

    /**
     * Wires the back arrow to onClick and sets a fixed title.
     */
    private void initTitle() {
        titleLeftImg = findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("配货中心");
    }

    /**
     * Binds every view, creates one adapter per tab with status "0", "1" or "2", and installs the
     * refresh, load-more, verify and pack listeners. It must run before any request, because all
     * callbacks use these fields.
     */
    private void initViews() {
        noDataLayout = findViewById(R.id.no_data);
        noDataImage = findViewById(R.id.iv_no_data);
        noDataText = findViewById(R.id.tv_no_data1);
        noDataSubText = findViewById(R.id.tv_no_data2);
        noDataButton = findViewById(R.id.tv_next);
        allTabLayout = findViewById(R.id.all);
        incomeTabLayout = findViewById(R.id.income);
        outTabLayout = findViewById(R.id.out);
        allTabLayout.setOnClickListener(this);
        incomeTabLayout.setOnClickListener(this);
        outTabLayout.setOnClickListener(this);
        outTabLayout.setVisibility(View.VISIBLE);
        allTabText = findViewById(R.id.tv_all);
        incomeTabText = findViewById(R.id.tv_income);
        outTabText = findViewById(R.id.tv_out);
        allBlueIcon = findViewById(R.id.allBlue);
        incomeBlueIcon = findViewById(R.id.IncomeBlue);
        outBlueIcon = findViewById(R.id.OutBlue);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_all);
        allListView = findViewById(R.id.lv_score_all);
        incomeListView = findViewById(R.id.lv_score_income);
        outListView = findViewById(R.id.lv_score_out);
        allAdapter = new OrderAdapter(this);
        allAdapter.setStatus("0");
        incomeAdapter = new OrderAdapter(this);
        incomeAdapter.setStatus("1");
        outAdapter = new OrderAdapter(this);
        outAdapter.setStatus("2");
        allListView.setAdapter(allAdapter);
        incomeListView.setAdapter(incomeAdapter);
        outListView.setAdapter(outAdapter);
        // Refresh acts on the visible tab only. It marks the request as a refresh and resets that
        // tab's page to 1, so the callback replaces the adapter's rows instead of appending.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                switch (currentTab) {
                    case 0:
                        selfIsRefresh = true;
                        selfPage = 1;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "self",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                selfPage,
                                new SelfOrderCallback());
                        break;
                    case 1:
                        expressIsRefresh = true;
                        expressPage = 1;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "express",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                expressPage, new ExpressOrderCallback());
                        break;
                    case 2:
                        cityIsRefresh = true;
                        cityPage = 1;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "city",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                cityPage, new CityOrderCallback());
                        break;
                }
            }
        });
        // Load-more increments the page before sending. For example, after a refresh has left
        // selfPage at 1, the first load-more asks for page 2 and the next for page 3. The page
        // stays advanced even when the request fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                switch (currentTab) {
                    case 0:
                        selfIsRefresh = false;
                        selfPage++;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "self",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                selfPage,
                                new SelfOrderCallback());
                        break;
                    case 1:
                        expressIsRefresh = false;
                        expressPage++;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "express",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                expressPage, new ExpressOrderCallback());
                        break;
                    case 2:
                        cityIsRefresh = false;
                        cityPage++;
                        ApiRequests.getBorrowOrderList(activity,
                                "1",
                                "city",
                                UserManager.getInstance(activity).getOrLoadUser().getStoreId(),
                                cityPage, new CityOrderCallback());
                        break;
                }
            }
        });
        // On the first tab the position is ignored, and verifying goes through the camera
        // permission flow to the scanner.
        allAdapter.setVerifyListener(new OrderAdapter.OnVerifyClickListener() {
            @Override
            public void onVerifyClick(int position) {
                requestCameraPermission();
            }
        });
        // On the express tab, verifying opens FaHuoActivity with an address built by joining
        // province, city, county, street and address with no separator, plus the order's id and
        // order number.
        incomeAdapter.setVerifyListener(new OrderAdapter.OnVerifyClickListener() {
            @Override
            public void onVerifyClick(int position) {
                FaHuoActivity.start(activity,
                        incomeAdapter.getItems().get(position).getProvince() + incomeAdapter.getItems().get(position).getCity() +
                                incomeAdapter.getItems().get(position).getCounty() + incomeAdapter.getItems().get(position).getStreet() + incomeAdapter.getItems().get(position).getAddress(),
                        incomeAdapter.getItems().get(position).getId(),
                        incomeAdapter.getItems().get(position).getOrderNo());
            }
        });
        // Same as the express tab, but reading rows from outAdapter.
        outAdapter.setVerifyListener(new OrderAdapter.OnVerifyClickListener() {
            @Override
            public void onVerifyClick(int position) {
                FaHuoActivity.start(activity,
                        outAdapter.getItems().get(position).getProvince() + outAdapter.getItems().get(position).getCity() +
                                outAdapter.getItems().get(position).getCounty() + outAdapter.getItems().get(position).getStreet() + outAdapter.getItems().get(position).getAddress(),
                        outAdapter.getItems().get(position).getId(),
                        outAdapter.getItems().get(position).getOrderNo());
            }
        });
        // selectedPosition is recorded before the detail screen starts, so onActivityResult can
        // find the row. The bean is flagged with setKuaiDi(false) before being serialized under
        // "listBean", so the flag travels to the detail screen.
        allAdapter.setPackListener(new OrderAdapter.OnPackClickListener() {
            @Override
            public void onPackClick(int position) {
                selectedPosition = position;
                Intent intent = new Intent(activity, GoodsCenterDetailActivity.class);
                Bundle bundle = new Bundle();
                allAdapter.getItems().get(position).setKuaiDi(false);//自提包裹
                bundle.putSerializable("listBean", allAdapter.getItems().get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);

            }
        });
        // Same flow as the first tab, but the bean is flagged true.
        incomeAdapter.setPackListener(new OrderAdapter.OnPackClickListener() {
            @Override
            public void onPackClick(int position) {
                selectedPosition = position;
                Intent intent = new Intent(activity, GoodsCenterDetailActivity.class);
                Bundle bundle = new Bundle();
                incomeAdapter.getItems().get(position).setKuaiDi(true);//快递包裹
                bundle.putSerializable("listBean", incomeAdapter.getItems().get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);

            }
        });
        // Same as the express tab; city rows are also flagged as courier parcels.
        outAdapter.setPackListener(new OrderAdapter.OnPackClickListener() {
            @Override
            public void onPackClick(int position) {
                selectedPosition = position;
                Intent intent = new Intent(activity, GoodsCenterDetailActivity.class);
                Bundle bundle = new Bundle();
                outAdapter.getItems().get(position).setKuaiDi(true);
                bundle.putSerializable("listBean", outAdapter.getItems().get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);

            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        selfPage = 1;
        expressPage = 1;
        cityPage = 1;
        selfIsRefresh = true;
        expressIsRefresh = true;
        cityIsRefresh = true;
        ApiRequests.getBorrowOrderList(this,
                "1",
                "self",
                UserManager.getInstance(this).getOrLoadUser().getStoreId(),
                selfPage,
                new InitialLoadCallback());
    }

    /**
     * Ends whichever animation the given tab's last request started. Callbacks pass their own tab,
     * which may differ from the visible one, so an animation the user started on another tab is
     * still ended.
     */
    private void finishRefresh(int tab) {
        switch (tab) {
            case 0:
                if (selfIsRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                if (expressIsRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (cityIsRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * Runs for the visible tab's adapter after every switch and every response. It ends that tab's
     * animation and cancels the loading dialog. The placeholder is visible only when the adapter
     * is empty, and its content is the failure variant whenever loadFailed is set, even if the
     * adapter has rows.
     */
    private void updateList(OrderAdapter adapter) {
        finishRefresh(currentTab);
        loadingDialog.cancel();
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) {
            showLoadFailed();
        } else {
            noDataImage.setImageResource(R.mipmap.no_order);
            noDataText.setText("无相关订单");
            noDataSubText.setText("“去看看其他产品吧”");
            // In the no-order variant the subtitle and button stay hidden, so only the image and
            // main message show.
            noDataSubText.setVisibility(View.GONE);
            noDataButton.setText("返回");
            noDataButton.setVisibility(View.GONE);
        }
    }

    /**
     * Used only on load-more. It hides the placeholder, so rows already loaded stay visible, and
     * shows a tip. On refresh it does nothing and leaves the placeholder to updateList.
     */
    private void showEmptyHint(boolean isRefresh) {
        if (!isRefresh) {
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.showTip(this, "没有了哦");
        }
    }

    /**
     * Switches the placeholder to the failure image and message, and shows the retry button wired
     * to onClick.
     */
    private void showLoadFailed() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText.setText("数据加载失败");
        noDataSubText.setVisibility(View.GONE);
        noDataButton.setText("重试");
        noDataButton.setVisibility(View.VISIBLE);
        noDataButton.setOnClickListener(this);
    }

    /**
     * Handles the first "self" page from onResultOk. On success it fills allAdapter, redraws the
     * visible tab, and then fires the "express" and "city" requests together, each at page 1,
     * without waiting for one another. On failure it sets loadFailed and redraws, and the other
     * two lists are never requested.
     */
    class InitialLoadCallback implements ApiCallback<MyOrderListBean> {

        @Override
        public void onSuccess(MyOrderListBean response) {
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                // selfIsRefresh is true after onResultOk, so this call replaces the rows.
                allAdapter.updateData(response.getData().getList(), selfIsRefresh);
                if (!selfIsRefresh && response.getData().getList().size() == 0) {
                    ToastUtils.showTip(activity, "没有了哦");
                }
            }
            switchTab(currentTab);
            //加载完自提数据后加载快递和同城数据
            ApiRequests.getBorrowOrderList(activity,
                    "1",
                    "express",
                    UserManager.getInstance(GoodsCenterActivity.this).getOrLoadUser().getStoreId(),
                    expressPage, new ExpressOrderCallback());
            ApiRequests.getBorrowOrderList(activity,
                    "1",
                    "city",
                    UserManager.getInstance(GoodsCenterActivity.this).getOrLoadUser().getStoreId(),
                    cityPage, new CityOrderCallback());
        }

        @Override
        public void onFailure(MyOrderListBean errorResponse) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles the visible-tab refresh and load-more requests for "self" orders.
     */
    class SelfOrderCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean response) {
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                // An empty page is passed to allAdapter only on pull-to-refresh, which clears the
                // list. On load-more this only shows a tip.
                if (response.getData().getList().size() > 0 || selfIsRefresh) {
                    allAdapter.updateData(response.getData().getList(), selfIsRefresh);

                } else {
                    showEmptyHint(selfIsRefresh);
                }
            } else {
                showEmptyHint(selfIsRefresh);
            }
            // Ends the tab-0 animation whether or not tab 0 is still visible. switchTab then
            // redraws whatever tab is current.
            finishRefresh(0);
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyOrderListBean errorResponse) {
            loadFailed = true;
            finishRefresh(0);
            switchTab(currentTab);

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Feeds incomeAdapter from both the initial chain and the express tab's refresh and load-more.
     * Unlike SelfOrderCallback, it passes even an empty page to updateData, and it shows the tip
     * only for an empty load-more page.
     */
    class ExpressOrderCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean response) {
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                incomeAdapter.updateData(response.getData().getList(), expressIsRefresh);
                if (!expressIsRefresh && response.getData().getList().size() == 0) {
                    ToastUtils.showTip(activity, "没有了哦");
                }
            }
            finishRefresh(1);
            switchTab(currentTab);

        }

        @Override
        public void onFailure(MyOrderListBean errorResponse) {
            // Any failure here also sets the shared loadFailed flag, which affects the placeholder
            // on every tab.
            loadFailed = true;
            finishRefresh(1);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Feeds outAdapter from the initial chain and from the city tab's refresh and load-more,
     * following the same rules as ExpressOrderCallback.
     */
    class CityOrderCallback implements ApiCallback<MyOrderListBean> {
        @Override
        public void onSuccess(MyOrderListBean response) {
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                outAdapter.updateData(response.getData().getList(), cityIsRefresh);
                if (!cityIsRefresh && response.getData().getList().size() == 0) {
                    ToastUtils.showTip(activity, "没有了哦");
                }
            }
            finishRefresh(2);
            switchTab(currentTab);

        }

        @Override
        public void onFailure(MyOrderListBean errorResponse) {
            loadFailed = true;
            finishRefresh(2);
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Highlights one tab (its marker icon visible, its label in the accent color, the others in
     * the default color), shows only its ListView, sets orderType, and hands that adapter to
     * updateList. Because every callback calls this method, a response for a hidden tab still
     * redraws the visible one. Values other than 0, 1 and 2 change nothing.
     */
    private void switchTab(int next) {
        switch (next) {
            case 0:
                orderType = "self";
                allBlueIcon.setVisibility(View.VISIBLE);
                incomeBlueIcon.setVisibility(View.GONE);
                outBlueIcon.setVisibility(View.GONE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_FE103C));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                outTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.VISIBLE);
                incomeListView.setVisibility(View.GONE);
                outListView.setVisibility(View.GONE);
                updateList(allAdapter);
                break;
            case 1:
                orderType = "express";
                allBlueIcon.setVisibility(View.GONE);
                incomeBlueIcon.setVisibility(View.VISIBLE);
                outBlueIcon.setVisibility(View.GONE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_FE103C));
                outTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.VISIBLE);
                outListView.setVisibility(View.GONE);
                updateList(incomeAdapter);
                break;
            case 2:
                orderType = "city";
                allBlueIcon.setVisibility(View.GONE);
                incomeBlueIcon.setVisibility(View.GONE);
                outBlueIcon.setVisibility(View.VISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                outTabText.setTextColor(getResources().getColor(R.color.rgb_FE103C));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.GONE);
                outListView.setVisibility(View.VISIBLE);
                updateList(outAdapter);
                break;
        }
    }
}
