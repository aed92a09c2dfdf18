/*
 * Shows keyword search results for one store, with three sort tabs (comprehensive, sales,
 * ascending price) and a fourth list of results from other stores, each with its own RecyclerView
 * and adapter. onCreate reads the keyword and the stored store id, looks up the views, then
 * onResultOk requests page 1 of the comprehensive sort. Each result callback fills its adapter and
 * calls updateTabs, which shows one list and goes through updateList and updateRefreshState to
 * close the loading dialog, finish the footer and choose between the list, an apply-for-item form
 * and a retry panel. Per-tab page counters and refreshing flags are shared state, and currentTab
 * decides which request load-more sends and which list is shown. The page also keeps a cart badge
 * current through a broadcast receiver and onResume, asks for camera permission before scanning,
 * and formats store details into a header.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ApplyProductBean;
import com.dorsarel.bean.NearShopListBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.SearchResultBean;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.SearchResultAdapter2;
import com.dorsarel.view.ApplyProductDialog;
import com.dorsarel.view.ConfirmDialog;

import java.util.List;

/**
 * 商品搜索结果
 */

public class SearchResultStoreActivity extends BaseActivity implements View.OnClickListener {
    private int screenWidth;
    private LinearLayout shopLayout;
    private ImageView cartButton;
    private ImageView backButton;
    /**
     * Shows the first character of the store name when the store has no logo. It is hidden when a
     * logo is loaded.
     */
    private TextView flagView;
    private ImageView shopImageView;
    private TextView nameView;
    private TextView scoreView;
    private TextView deliveryView;
    private TextView shippingView;
    private TextView distanceView;
    private TextView coupon1View;
    private TextView coupon2View;
    private TextView coupon3View;
    private TextView fullReduceTextView;
    private TextView fullReduceView;
    private LinearLayout couponLayout;
    private LinearLayout infoLayout;
    private RatingBar scoreBar;
    /**
     * 角标
     */
    private TextView cartNumView;
    /**
     * Holds the three sort tabs. updateTabs hides it for tab 4 and shows it again for tabs 1 to 3.
     */
    private LinearLayout sortBarLayout;
    private View dividerView;
    private LinearLayout comprehensiveLayout;
    private TextView comprehensiveTab;
    private LinearLayout salesLayout;
    private TextView salesTab;
    private LinearLayout priceLayout;
    private TextView priceTab;
    private TextView timeTab;
    private RecyclerView comprehensiveList;
    private RecyclerView salesList;
    private RecyclerView priceList;
    /**
     * Shown for tab 4, the other-store results, and filled by NearbyResultCallback through
     * timeAdapter.
     */
    private RecyclerView timeList;
    private ImageView scanButton;
    /**
     * A single refresh container wraps all four lists, so its load-more footer state follows
     * whichever tab is current.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Each adapter keeps its own items, so switching tabs does not discard another tab's loaded
     * pages until that tab fetches page 1 again.
     */
    private SearchResultAdapter2 comprehensiveAdapter;
    private SearchResultAdapter2 salesAdapter;
    private SearchResultAdapter2 priceAdapter;
    private SearchResultAdapter2 timeAdapter;
    /**
     * Empty-state panel. updateList shows it only when the current adapter has no items, and
     * loadFailed decides whether it holds the retry view or the apply form.
     */
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView retryButton;
    private ImageView clearButton;
    private EditText searchInput;
    private TextView searchButton;
    /**
     * Current search text. It is set from the "key" intent extra and replaced by the search button
     * or the keyboard search action before a new search.
     */
    private String keyword;
    /**
     * Store scope for every sort-tab request. It is read from the "storeId" config value, or set
     * to "1" when that value is empty.
     */
    private String storeId;
    /**
     * 综合搜索页码
     */
    private int comprehensivePage = 1;
    /**
     * 销量搜索页码
     */
    private int salesPage = 1;
    /**
     * 价格搜索页码
     */
    private int pricePage = 1;
    /**
     * 其他店铺搜索页码
     */
    private int nearbyPage = 1;
    /**
     * 综合搜索是否从第一页重新加载
     */
    private boolean refreshingComprehensive = true;
    /**
     * 销量搜索是否从第一页重新加载
     */
    private boolean refreshingSales = true;
    /**
     * 价格搜索是否从第一页重新加载
     */
    private boolean refreshingPrice = true;
    /**
     * 其他店铺搜索是否从第一页重新加载
     */
    private boolean refreshingNearby = true;
    /**
     * 当前标签 1=综合搜索 2=销量搜索 3=价格搜索 4=其他店铺搜索
     */
    private int currentTab = 1;
    /**
     * 请求状态
     */
    private boolean loadFailed = false;
    /**
     * Shown before each user-started request and cancelled in updateRefreshState or on kick-out.
     * Load-more requests do not show it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Registered in onCreate for the action "getCarNumSearch" and unregistered in onDestroy. Each
     * broadcast fetches the cart count again.
     */
    private CartNumReceiver cartReceiver;
    /**
     * Form for asking for an item that was not found. updateList shows it when the last request
     * did not fail, and showLoadError hides it.
     */
    private RelativeLayout applyLayout;
    private EditText noStockInput;
    private ImageView clearNoStockButton;
    private Button applyButton;
    private Button otherStoresButton;
    /**
     * Created on the first successful apply response, then reused with its content and image
     * replaced each time.
     */
    private ApplyProductDialog applyDialog;
    private NearShopListBean nearShopBean;
    /**
     * Set by bindStore and passed to ShopDetailActivity when the store header is tapped.
     */
    private String shopId;
    // 权限处理
    private List<String> permissionList;
    /**
     * Built on the first scan tap that lacks camera permission, then reused. Its confirm and
     * cancel listeners are set again on every such tap.
     */
    private ConfirmDialog permissionDialog;

    /**
     * Dispatches on view id for the clickable views registered in initViews, plus the retry button
     * that showLoadError registers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_car:
                DorsaRelApplication application = (DorsaRelApplication) getApplication();
                application.setInitStatus(2);
                MainActivity.launch(activity);
                break;
            case R.id.iv_scan:

                //跳转到扫码页面之前先判断权限
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Below API 23 permissions are granted at install, so permissionList is left
                    // as it is and the check below stops at the SDK test before reading it.
                    permissionList = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && permissionList.size() > 0) {
                    if (permissionDialog == null)
                        permissionDialog = new ConfirmDialog(activity);

                    if (permissionDialog != null) {

                        permissionDialog.setMessage(getString(R.string.camera));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                // The result arrives in onRequestPermissionsResult, which starts
                                // the scanner when every requested permission was granted.
                                ActivityCompat.requestPermissions(SearchResultStoreActivity.this, permissionList.toArray(new String[permissionList.size()]), 12);
                            }
                        });

                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling the rationale dialog only shows a toast. No
                                // permission request is made.
                                ToastUtils.showToast(activity, getString(R.string.deny_camera));
                            }
                        });

                        permissionDialog.show();
                    }

                } else {
                    // Reached on pre-23 devices, or when the camera permission is already granted.
                    ScanActivity.start(activity, "0");
                }

                break;
            case R.id.clear:
                searchInput.getText().clear();
                break;
            case R.id.clear_no_stock:

                noStockInput.getText().clear();
                break;
            case R.id.btn_apply:
                // An empty book name is rejected before the network check. TextUtils.isEmpty does
                // not trim, so text made only of spaces passes this check.
                if (TextUtils.isEmpty(noStockInput.getText().toString())) {
                    ToastUtils.showShortToast(activity, "请输入您想要申请的书名");
                    return;
                }


                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // The response opens the apply dialog in ApplyProductCallback. A failure
                    // response shows nothing.
                    ApiRequests.applyProduct(activity, noStockInput.getText().toString(), new ApplyProductCallback());
                } else {
                    ToastUtils.showShortToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.btn_apply2:
                // Switches to the other-store results in tab 4, with the sort bar hidden.
                // nearbyPage and refreshingNearby are set back to 1 and true, so page 1 is fetched
                // fresh.
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                sortBarLayout.setVisibility(View.GONE);
                loadingDialog.show();
                currentTab = 4;//其他店铺搜索
                nearbyPage = 1;
                refreshingNearby = true;
                ApiRequests2.searchOtherStore(activity, keyword, "Y", nearbyPage, new NearbyResultCallback());
                break;
            case R.id.tv_search:
                if (TextUtils.isEmpty(this.searchInput.getText().toString())) {

                    ToastUtils.showShortToast(activity, "请输入搜索内容");
                    return;
                }

                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // keyword is replaced only after the network check, so an offline tap leaves
                    // the previous keyword in place for load-more.
                    keyword = this.searchInput.getText().toString();
                    // Clearing loadFailed before searching makes updateList show the apply form,
                    // not the retry panel, if the new search returns nothing.
                    loadFailed = false;
                    noDataLayout.setVisibility(View.GONE);
                    onResultOk();
                } else {
                    ToastUtils.showShortToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_next:
                // Retry runs a fresh comprehensive search with the current keyword, whichever tab
                // failed.
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onResultOk();
                break;
            case R.id.ll_zonghe:
                // Tapping a sort tab restarts that tab at page 1 and sets the tab's refreshing flag
                // back to true.
                currentTab = 1;
                comprehensivePage = 1;
                refreshingComprehensive = true;
                loadingDialog.show();
                // Unlike onResultOk, this resets only the comprehensive counter and flag. The
                // sales and price pages keep their values until their own tabs are tapped.
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveResultCallback());
                break;
            case R.id.ll_shop:
                //店铺详情
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Offline taps only show a toast. Logged-out users are sent to login instead
                    // of the store details.
                    if (UserManager.getInstance(activity).isLogined()) {
                        ShopDetailActivity.start(activity, shopId);
                    } else {
                        //未登录 先去登录
                        LoginManager.getInstance(SearchResultStoreActivity.this).goToLogin();
                    }

                } else {
                    ToastUtils.showShortToast(activity, R.string.network_unavailable);
                }

                break;
            case R.id.ll_xiaoliang:
                currentTab = 2;
                salesPage = 1;
                refreshingSales = true;
                loadingDialog.show();
                // The sort key "sales" picks this tab's order. The comprehensive tab sends an
                // empty sort key and the price tab sends "priceAsc".
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", salesPage, new SalesResultCallback());
                break;
            case R.id.ll_price:
                currentTab = 3;
                pricePage = 1;
                refreshingPrice = true;
                loadingDialog.show();
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", pricePage, new PriceResultCallback());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_store);
        // Display.getWidth gives the default display's width in pixels.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // initViews calls keyword.length(), so the launching intent must carry a non-null "key"
        // extra. start puts whatever key it is given.
        keyword = getIntent().getStringExtra("key");
        // onNewIntent repeats this lookup, so a store id changed since launch is picked up on the
        // next intent.
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "storeId"))) {
            storeId = SpHelper.getConfigString(activity, "storeId");
        } else {
            storeId = "1";
        }

        Logger.debug("=========mStoreId==", storeId);
        loadingDialog = new LoadingDialog(this);
        cartReceiver = new CartNumReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getCarNumSearch");
        // Registered before the first search, so cart-count broadcasts are handled from here until
        // onDestroy.
        registerReceiver(cartReceiver, intentFilter);
        initData();
        // initViews must run before onResultOk, because the search callbacks and updateList use
        // views that are only looked up there.
        initViews();
        onResultOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(cartReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of those from the
        // original launch.
        setIntent(intent);
        keyword = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "storeId"))) {
            storeId = SpHelper.getConfigString(activity, "storeId");
        } else {
            storeId = "1";
        }

        // Only a non-empty keyword is copied into the search box and searched again. Otherwise the
        // displayed results stay as they were.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            onResultOk();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Android delivers an empty grantResults when the request is interrupted. That fails the
        // length check and shows the denial toast.
        List<String> deniedList = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedList.size() == 0) {
            ScanActivity.start(activity, "0");
        } else {
            //用户拒绝了权限申请
            ToastUtils.showToast(activity, getString(R.string.deny_camera));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the page returns to the foreground. For logged-out users
        // the badge stays hidden and nothing is requested.
        if (UserManager.getInstance(activity).isLogined()) {
            ApiRequests2.getOrderCount(this, new OrderNumCallback());
        } else {
            cartNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        flagView = (TextView) findViewById(R.id.iv_flag);
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        applyLayout = (RelativeLayout) findViewById(R.id.rl_apply);
        noStockInput = (EditText) findViewById(R.id.et_input_no_stock);
        clearNoStockButton = (ImageView) findViewById(R.id.clear_no_stock);
        clearNoStockButton.setOnClickListener(this);
        applyButton = (Button) findViewById(R.id.btn_apply);
        otherStoresButton = (Button) findViewById(R.id.btn_apply2);
        applyButton.setOnClickListener(this);
        otherStoresButton.setOnClickListener(this);
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        retryButton = (TextView) findViewById(R.id.tv_next);
        cartButton = (ImageView) findViewById(R.id.iv_car);
        cartButton.setOnClickListener(this);
        cartNumView = (TextView) findViewById(R.id.tv_car_num);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_input);
        // Fills the box with the launch keyword and places the cursor after it.
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        // The clear button shows only while the box has text and focus. Only text edits
        // re-evaluate this, not focus changes alone.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    //有输入，如果是焦点在自身那么久显示否则不显示
                    if (searchInput.hasFocus()) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key. event is null
                // for plain keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Unlike the search button, this path trims before the empty check, so input
                    // made only of spaces is rejected here.
                    if (v.getText().toString().trim().equals("")) {

                        ToastUtils.showShortToast(activity, "请输入搜索内容");
                    } else {
                        keyword = v.getText().toString();
                        onResultOk();
                    }

                    // Returning true consumes the action, so the keyboard's default handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        dividerView = findViewById(R.id.line);
        shopImageView = (ImageView) findViewById(R.id.iv_shop);
        nameView = (TextView) findViewById(R.id.tv_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        deliveryView = (TextView) findViewById(R.id.tv_peisong);
        shippingView = (TextView) findViewById(R.id.tv_yunfei);//配送费(包邮)
        distanceView = (TextView) findViewById(R.id.tv_distance);//距离
        coupon1View = (TextView) findViewById(R.id.tv_coupon1);
        coupon2View = (TextView) findViewById(R.id.tv_coupon2);
        coupon3View = (TextView) findViewById(R.id.tv_coupon3);
        fullReduceTextView = (TextView) findViewById(R.id.tv_manjian_text);
        fullReduceView = (TextView) findViewById(R.id.tv_manjian);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        sortBarLayout = (LinearLayout) findViewById(R.id.ll_bar);
        comprehensiveLayout = (LinearLayout) findViewById(R.id.ll_zonghe);
        comprehensiveLayout.setOnClickListener(this);
        salesLayout = (LinearLayout) findViewById(R.id.ll_xiaoliang);
        salesLayout.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        priceLayout.setOnClickListener(this);
        comprehensiveTab = (TextView) findViewById(R.id.tv_zonghe);
        salesTab = (TextView) findViewById(R.id.tv_xiaoliang);
        priceTab = (TextView) findViewById(R.id.tv_price);
        timeTab = (TextView) findViewById(R.id.tv_time);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout_zonghe);
        // Pull-down refresh is off. Only load-more at the bottom is used, and updateList turns it
        // on only when the shown list has items.
        refreshLayout.setEnableRefresh(false);
        comprehensiveList = (RecyclerView) findViewById(R.id.rv_zonghe);
        salesList = (RecyclerView) findViewById(R.id.rv_xiaoliang);
        priceList = (RecyclerView) findViewById(R.id.rv_price);
        timeList = (RecyclerView) findViewById(R.id.rv_time);
        // StaggeredGridLayoutManager with one span lays the items out as a single vertical column.
        comprehensiveList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        salesList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        priceList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        timeList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        comprehensiveAdapter = new SearchResultAdapter2(activity);
        salesAdapter = new SearchResultAdapter2(activity);
        priceAdapter = new SearchResultAdapter2(activity);
        timeAdapter = new SearchResultAdapter2(activity);
        comprehensiveList.setAdapter(comprehensiveAdapter);
        salesList.setAdapter(salesAdapter);
        priceList.setAdapter(priceAdapter);
        timeList.setAdapter(timeAdapter);

        // The same agent and stock-store rule is repeated in all four listeners, so a change to it
        // must be made in each. position indexes the adapter's current items.
        comprehensiveAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                //代理用户且商品属于其库存店铺时进入普通详情，否则进入PT详情
                if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId()) && UserManager.getInstance(activity).getOrLoadUser().getStockStoreId().equals(comprehensiveAdapter.getItems().get(position).getStoreId())) {
                    ProductDetailActivity.start(activity, comprehensiveAdapter.getItems().get(position).getId());
                } else {
                    ProductDetailPTActivity.start(activity, comprehensiveAdapter.getItems().get(position).getId());
                }
            }
        });
        salesAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                //代理用户且商品属于其库存店铺时进入普通详情，否则进入PT详情
                if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId()) && UserManager.getInstance(activity).getOrLoadUser().getStockStoreId().equals(salesAdapter.getItems().get(position).getStoreId())) {
                    ProductDetailActivity.start(activity, salesAdapter.getItems().get(position).getId());
                } else {
                    ProductDetailPTActivity.start(activity, salesAdapter.getItems().get(position).getId());
                }
            }
        });
        priceAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                //代理用户且商品属于其库存店铺时进入普通详情，否则进入PT详情
                if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId()) && UserManager.getInstance(activity).getOrLoadUser().getStockStoreId().equals(priceAdapter.getItems().get(position).getStoreId())) {
                    ProductDetailActivity.start(activity, priceAdapter.getItems().get(position).getId());
                } else {
                    ProductDetailPTActivity.start(activity, priceAdapter.getItems().get(position).getId());
                }
            }
        });
        timeAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                //代理用户且商品属于其库存店铺时进入普通详情，否则进入PT详情
                if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId()) && UserManager.getInstance(activity).getOrLoadUser().getStockStoreId().equals(timeAdapter.getItems().get(position).getStoreId())) {
                    ProductDetailActivity.start(activity, timeAdapter.getItems().get(position).getId());
                } else {
                    ProductDetailPTActivity.start(activity, timeAdapter.getItems().get(position).getId());
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Load more for the current tab. Each branch sets its refreshing flag to false before
                // bumping the page, so the response is treated as a later page: items go to
                // updateData with false, and an empty result shows "没有了哦" instead of clearing the
                // list. onResultOk sets the flags back to true for the next fresh search.
                switch (currentTab) {
                    case 1:
                        refreshingComprehensive = false;
                        comprehensivePage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveResultCallback());
                        break;
                    case 2:
                        refreshingSales = false;
                        salesPage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", salesPage, new SalesResultCallback());
                        break;
                    case 3:
                        refreshingPrice = false;
                        pricePage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", pricePage, new PriceResultCallback());
                        break;
                    case 4:
                        refreshingNearby = false;
                        nearbyPage++;
                        ApiRequests2.searchOtherStore(activity, keyword, "Y", nearbyPage, new NearbyResultCallback());
                        break;
                }
            }
        });
    }

    /**
     * 显示搜索失败
     */
    private void showLoadError() {
        // Switches the empty panel to its error form with a retry button. The retry click lands in
        // onClick under tv_next.
        applyLayout.setVisibility(View.GONE);
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText1.setVisibility(View.VISIBLE);
        noDataText2.setVisibility(View.GONE);
        retryButton.setText("重试");
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);
    }

    /**
     * 刷新数据
     */
    @Override
    protected void onResultOk() {
        // Starts a fresh search. All four pages go back to 1, all refreshing flags to true, and the
        // tab to comprehensive. Only comprehensive page 1 is fetched here. The other tabs keep
        // their previous adapter contents until their tab is tapped, which fetches page 1 again.
        loadingDialog.show();

        refreshingComprehensive = true;
        refreshingSales = true;
        refreshingPrice = true;
        refreshingNearby = true;
        comprehensivePage = 1;
        salesPage = 1;
        pricePage = 1;
        nearbyPage = 1;
        currentTab = 1;
        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveResultCallback());
    }

    /**
     * 跳转到SearchResultStoreActivity
     *
     * @param context
     * @param key     关键字
     */
    public static void start(Context context, String key) {
        // Callers must pass a non-null key. onCreate reads it back and initViews takes its length.
        Intent intent = new Intent(context, SearchResultStoreActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    /**
     * 更新标签页
     */
    private void updateTabs(int currentTab) {
        // Colours the chosen sort label rgb_51A7FF and the others rgb_333333, shows exactly one of
        // the four lists, then runs updateList on that tab's adapter. Callbacks pass currentTab as
        // it is when the response arrives. A late response for one tab therefore re-renders
        // whichever tab is current, for example a sales page landing after a tap on price.
        switch (currentTab) {
            case 1:
                sortBarLayout.setVisibility(View.VISIBLE);
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.VISIBLE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.GONE);
                timeList.setVisibility(View.GONE);
                updateList(comprehensiveAdapter);
                break;
            case 2:
                sortBarLayout.setVisibility(View.VISIBLE);
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.VISIBLE);
                priceList.setVisibility(View.GONE);
                timeList.setVisibility(View.GONE);
                updateList(salesAdapter);
                break;
            case 3:
                sortBarLayout.setVisibility(View.VISIBLE);
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.VISIBLE);
                timeList.setVisibility(View.GONE);
                updateList(priceAdapter);
                break;
            case 4:
                // Tab 4 hides the sort bar and leaves none of the three sort labels highlighted.
                sortBarLayout.setVisibility(View.GONE);
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.GONE);
                timeList.setVisibility(View.VISIBLE);
                updateList(timeAdapter);
                break;
        }
    }

    /**
     * 更新上下拉刷新
     */
    private void updateRefreshState(int currentTab) {
        // Each search callback's success and failure reach this through updateTabs and updateList,
        // so the loading dialog closes after every search result or failure.
        loadingDialog.cancel();
        switch (currentTab) {
            // Which of finishRefresh() or finishLoadMore() is called depends only on the tab's refreshing flag. That flag is
            // true only on a fresh first-page search and false after any load more.
            case 1://1=综合搜索
                if (refreshingComprehensive) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2://销量搜索
                if (refreshingSales) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 3://价格搜索
                if (refreshingPrice) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 4://4=其他店铺搜索
                if (refreshingNearby) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * 更新列表
     *
     * @param adapter
     */
    private void updateList(SearchResultAdapter2 adapter) {
        // Refresh-state cleanup runs first, so the footer and loading dialog are reset even when
        // the list ends up empty.
        updateRefreshState(currentTab);
        // Load more is on only when the shown adapter has items. An empty result turns it off, so
        // the footer cannot page past nothing.
        if (adapter.getItemCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
        // loadFailed picks what the panel holds: the retry view after a failure, or else the apply
        // form filled with the current search text so the user can ask for the missing item.
        if (loadFailed) {
            showLoadError();
        } else {
            noDataImage.setImageResource(R.mipmap.no_stock);
            noDataText1.setVisibility(View.GONE);
            noDataText2.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
            noStockInput.setText(searchInput.getText().toString());
        }
    }

    /**
     * 综合搜索响应处理器
     */
    class ComprehensiveResultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean result) {
            // The refreshing flag here means "first page of a fresh search": it is true after
            // onResultOk and false after any load more. An empty or missing list on a first page
            // clears the adapter. On a later page it only shows a toast and keeps the items
            // already loaded.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                comprehensiveAdapter.updateData(result.getData().getList(), refreshingComprehensive);
            } else {
                if (refreshingComprehensive) {
                    comprehensiveAdapter.clearItems();
                } else {
                    ToastUtils.showShortToast(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {
            // On kick-out only the loading dialog is dismissed. The list, the empty panel and the
            // footer are left as they were.
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(SearchResultBean result) {

            // A failure keeps the adapter's items, so the error panel appears only if the adapter
            // is empty. loadFailed stays true until a search path clears it.
            loadFailed = true;
            updateTabs(currentTab);
        }
    }

    /**
     * 销量搜索响应处理器
     */
    class SalesResultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean result) {
            // Same first-page and later-page handling as the comprehensive callback, using
            // refreshingSales and salesAdapter.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                salesAdapter.updateData(result.getData().getList(), refreshingSales);
            } else {
                if (refreshingSales) {
                    salesAdapter.clearItems();
                } else {
                    ToastUtils.showShortToast(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(SearchResultBean result) {

            loadFailed = true;
            updateTabs(currentTab);
        }
    }

    /**
     * 价格搜索响应处理器
     */
    class PriceResultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean result) {
            // Same handling again for the price tab, driven by refreshingPrice and priceAdapter.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                priceAdapter.updateData(result.getData().getList(), refreshingPrice);
            } else {
                if (refreshingPrice) {
                    priceAdapter.clearItems();
                } else {
                    ToastUtils.showShortToast(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(SearchResultBean result) {

            loadFailed = true;
            updateTabs(currentTab);
        }
    }

    /**
     * 其他店铺搜索响应处理器
     */
    class NearbyResultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean result) {
            // Unlike the sort tabs, an empty first page here also shows a toast saying other
            // stores found nothing either.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                timeAdapter.updateData(result.getData().getList(), refreshingNearby);
            } else {
                if (refreshingNearby) {
                    timeAdapter.clearItems();
                    ToastUtils.showToast(activity, "其他店也没有搜到~");
                } else {
                    ToastUtils.showShortToast(activity, "没有了哦");
                }

            }
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(SearchResultBean result) {
            // Sets the same shared loadFailed flag as the sort tabs, so a failure here also shows
            // the retry panel later if the current adapter is empty.
            loadFailed = true;
            updateTabs(currentTab);
        }
    }

    /**
     * 商品申请响应处理器
     */
    class ApplyProductCallback implements ApiCallback<ApplyProductBean> {
        @Override
        public void onSuccess(final ApplyProductBean result) {
            if (applyDialog == null) {
                // Created once with an empty title and "我知道了" as the button text. Later responses
                // reuse it and replace only the content and button text.
                applyDialog = new ApplyProductDialog(activity, "", result.getData().getDesc()
                        , "我知道了", null);
            } else {
                applyDialog.setContent(result.getData().getDesc());
                applyDialog.setConfirmText("我知道了");
            }
            // The image URL is set on both paths, after creation and after reuse.
            applyDialog.setImageUrl(result.getData().getImgSrc());
            // screenWidth is the display width in pixels, read once in onCreate.
            applyDialog.setWidth(screenWidth);
            applyDialog.show();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ApplyProductBean result) {
        }
    }

    /**
     * Fills the comprehensive list the same way as ComprehensiveResultCallback, but never clears
     * it on an empty first page. It then requests page 1 of the sales and price sorts together.
     * Those two requests use a fixed page 1 and leave salesPage and pricePage unchanged, so
     * load-more on those tabs continues from whatever the counters hold.
     */
    class InitialSearchCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean result) {
            // Items are passed with refreshingComprehensive, so this only counts as a first page
            // while that flag is still true.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                comprehensiveAdapter.updateData(result.getData().getList(), refreshingComprehensive);
            } else {
                if (!refreshingComprehensive) {
                    ToastUtils.showShortToast(activity, "没有了哦");
                }
            }
            updateTabs(currentTab);
            // Both follow-up requests are sent only after this first page succeeds. The failure
            // path does not send them.
            ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", 1, new SalesResultCallback());
            ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", 1, new PriceResultCallback());
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(SearchResultBean result) {

            loadFailed = true;
            updateTabs(currentTab);
        }
    }

    /**
     * 收到getCarNumSearch广播后刷新购物车数量
     */
    class CartNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("========main==MyBroadCastReceiver=====", "onReceive");
            // Uses the receiver's context for the request. The response still updates this
            // activity's badge through OrderNumCallback.
            ApiRequests2.getOrderCount(context, new OrderNumCallback());
        }
    }

    /**
     * 购物车响应处理器
     */
    class OrderNumCallback implements ApiCallback<OrderNumBean> {
        @Override
        public void onSuccess(OrderNumBean result) {
            Logger.debug("========main===OrderNumHandler=", "==");
            // Badge rules: "0", null or empty hides it, counts above 99 show "99+", and any other
            // count is shown as sent. For example "7" shows 7 and "120" shows 99+.
            if ("0".equals(result.getData().getOrderCart())) {
                cartNumView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(result.getData().getOrderCart())) {
                cartNumView.setVisibility(View.VISIBLE);
                if (Integer.valueOf(result.getData().getOrderCart()) > 99) {
                    cartNumView.setText("99+");
                } else {
                    cartNumView.setText(result.getData().getOrderCart());
                }
            } else {
                cartNumView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(OrderNumBean result) {

        }
    }

    /**
     * 店铺详情响应处理器
     */
    class ShopDetailCallback implements ApiCallback<ShopDetailBean> {
        @Override
        public void onSuccess(ShopDetailBean result) {
            // The store header becomes visible only when details arrive, and bindStore then fills
            // it.
            shopLayout.setVisibility(View.VISIBLE);
            bindStore(result.getData());
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ShopDetailBean result) {

        }
    }

    /**
     * 绑定店铺数据
     *
     * @param bean
     */
    private void bindStore(final StoreBean bean) {
        // shopId is what the ll_shop branch of onClick passes to ShopDetailActivity.
        shopId = bean.getId();
        // Without a logo, the name's first character is shown on a gradient background and any
        // earlier image is cleared with resource 0. With a logo, the text flag is hidden and the
        // logo loads with 4dp rounded corners, converted to pixels.
        if (TextUtils.isEmpty(bean.getLogo())) {
            if (!TextUtils.isEmpty(bean.getName()))

            {

                // substring(0, 1) takes the first UTF-16 unit, which is the whole first character
                // for names in the Basic Multilingual Plane.
                flagView.setText(bean.getName().substring(0, 1));
                flagView.setVisibility(View.VISIBLE);
            }

            shopImageView.setBackgroundResource(R.drawable.jianbian_5dp);
            shopImageView.setImageResource(0);
        } else {
            flagView.setVisibility(View.GONE);
            ImageLoader.loadCustomTransformSized300(activity, bean.getLogo(), 0, DensityUtils.dpToPx(activity, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, shopImageView);
        }
        nameView.setText(bean.getName());
        // A positive threshold prints "满X包邮", zero or less prints "包邮", and an empty value hides
        // the view. stripTrailingZeros with toPlainString prints a BigDecimal of 39.00 as 39,
        // never as 39.00 or 3.9E+1.
        if (!TextUtils.isEmpty(bean.getFreeExpressPrice())) {
            if (Double.valueOf(bean.getFreeExpressPrice()) > 0) {
                //满包邮;
                shippingView.setText("满" + BigDecimalUtils.multiplyPercent(bean.getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString() + "包邮");
            } else {
                //彻底包邮
                shippingView.setText("包邮");
            }
        } else {
            shippingView.setVisibility(View.GONE);
        }
        // A missing score shows a full 5-star rating and the text "5.0". Otherwise the same string
        // drives both the stars and the label.
        if (!TextUtils.isEmpty(bean.getCommentScore())) {
            scoreBar.setRating(Float.valueOf(bean.getCommentScore()));
            scoreView.setText(bean.getCommentScore());
        } else {
            scoreBar.setRating(5);
            scoreView.setText("5.0");
        }
        // Under 100 shows "距离 < 100m". From 100 up to below 1000 the raw string gets "m", so "250"
        // gives "距离 250m". From 1000 up a km figure comes from BigDecimalUtils.multiplyPercent
        // with factor "0.1". An empty distance shows the delivery info text instead.
        if (!TextUtils.isEmpty(bean.getDistance())) {
            if (Double.valueOf(bean.getDistance()) >= 100) {
                if (Double.valueOf(bean.getDistance()) >= 1000) {
                    distanceView.setText("距离 " + BigDecimalUtils.multiplyPercent(bean.getDistance(), "0.1").stripTrailingZeros().toPlainString() + "km");
                } else {
                    distanceView.setText("距离 " + bean.getDistance() + "m");
                }
            } else {
                distanceView.setText("距离 < 100m");
            }

        } else {
            distanceView.setText(bean.getDeliveryInfo());
        }
        // At most three coupons are shown: one, two, or the first three of a longer list. Five
        // coupons therefore show only the first three amounts. A null or empty list hides the
        // coupon row.
        if (bean.getStoreCoupons() != null && bean.getStoreCoupons().size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            if (bean.getStoreCoupons().size() <= 1) {
                coupon1View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon1View.setVisibility(View.VISIBLE);
                coupon2View.setVisibility(View.GONE);
                coupon3View.setVisibility(View.GONE);
            } else if (bean.getStoreCoupons().size() <= 2) {
                coupon1View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon2View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon1View.setVisibility(View.VISIBLE);
                coupon2View.setVisibility(View.VISIBLE);
                coupon3View.setVisibility(View.GONE);
            } else {
                coupon1View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon2View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon3View.setText("领" + BigDecimalUtils.multiplyPercent(bean.getStoreCoupons().get(2).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "元券");
                coupon1View.setVisibility(View.VISIBLE);
                coupon2View.setVisibility(View.VISIBLE);
                coupon3View.setVisibility(View.VISIBLE);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }
}
