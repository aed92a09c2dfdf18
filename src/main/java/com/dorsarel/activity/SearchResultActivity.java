/*
 * Runs a keyword product search: it first fetches the shops that match the keyword, shows them as
 * a selectable strip, and then loads products for the selected shop into three lists. Responses
 * arrive through inner ApiCallback classes that fill the adapters. Each callback then calls
 * switchTab(currentTab), which redraws the visible tab, its no-data or error panel and its refresh
 * state. The fields that every path shares are keyword, selectedShopIndex, currentTab, the
 * per-list page counters, the refreshing flags and loadFailed. onResultOk resets these fields and
 * starts the chain again. A cart badge is kept current through onResume and through a broadcast
 * receiver registered for the lifetime of the activity.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.NearShopListBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.SearchResultBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.SearchResultAdapter2;
import com.dorsarel.reccyclerview.StoreTabAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;

import java.util.List;

/**
 * Search results page. It shows a horizontal strip of shops that match the keyword, a header for
 * the selected shop, and three product lists: comprehensive, by sales and by ascending price. Each
 * list keeps its own page number and refreshing flag, and both are reset whenever the keyword or the
 * shop changes.
 */
public class SearchResultActivity extends BaseActivity
        implements View.OnClickListener{
    private ImageView backImage;
    private CarNumReceiver receiver;
    private RelativeLayout carLayout;
    private LinearLayout shopLayout,couponLayout,infoLayout;
    private LinearLayout comprehensiveLayout,priceLayout,salesLayout;
    private LinearLayout spareLayout;
    private RecyclerView shopList,spareList;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1,noDataText2,retryButton,searchButton;
    private RecyclerView comprehensiveList,salesList,priceList;
    private EditText keywordInput;
    private View dividerLine;
    private ImageView shopImage;
    private TextView flagText,nameText,scoreText,deliveryText,shippingFeeText,distanceText,coupon1Text,coupon2Text,coupon3Text;
    private TextView spareText,fullReduceTag,fullReduceText;
    private RatingBar scoreBar;

    private ImageView clearImage,scanImage;
    private TextView carNumText;
    private RefreshLayout refreshLayout;

    private TextView comprehensiveTab,priceTab,salesTab;

    private LoadingDialog loadingDialog;
    /**
     * Set to true by any failed shop or product request, and cleared only by the retry button.
     * While it is true, updateList shows the load-error content instead of the no-results content.
     */
    private boolean loadFailed = false;

    private String keyword;
    private String shopId;
    private SearchResultAdapter2 comprehensiveAdapter,priceAdapter,salesAdapter,searchAdapter;
    private StoreTabAdapter shopAdapter;
    /**
     * Holds the latest shop response. StoreDefaultCallback reads its first entry to preload the
     * sales and price lists.
     */
    private NearShopListBean nearShopList;
    /**
     * Page counters are 1-based. onLoadMore increments the counter of the visible tab before it
     * sends the request, so the first load-more asks for page 2.
     */
    private int comprehensivePage = 1;
    private int salesPage = 1;
    private int pricePage = 1;
    private int storePage = 1;
    /**
     * True while the next response for that list is a page-1 load, false after onLoadMore. The
     * callback passes the flag to updateData and uses it to pick finishRefresh or finishLoadMore.
     */
    private boolean refreshingComprehensive = true;
    private boolean refreshingSales = true;
    private boolean refreshingPrice = true;
    private boolean refreshingSearch = true;
    /**
     * Visible tab: 1 is comprehensive, 2 is sales and 3 is price. switchTab also accepts 4, but
     * only the code that calls switchTab sets currentTab, and that code uses 1 to 3.
     */
    private int currentTab = 1;
    /**
     * Index into shopAdapter.getStores() for the shop whose products are shown. onLoadMore reads
     * it, so it must stay within the current store list.
     */
    private Integer selectedShopIndex = 0;

    @Override
    public void onClick(View v) {
        // Each case is matched by view id. initViews registers this activity as the click listener
        // for each of those views.
        switch (v.getId()){
            case R.id.title_left_img://返回
                this.finish();
                break;
            case R.id.tv_search:
                // The button checks for an empty string without trimming, so input of only spaces
                // is searched. The keyboard search action trims the text and rejects such input. A
                // search here also requires the network, and the network check happens before
                // keyword is overwritten.
                if (!TextUtils.isEmpty(keywordInput.getText().toString())){
                    // 把输入的内容交给搜索结果页或者是把搜索结果页的搜索组件的关键字赋值成该内容
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        keyword = keywordInput.getText().toString();
                        onResultOk();
                    }else{
                        ToastUtils.showMessage(activity, R.string.network_unavailable);
                    }                } else {
                    ToastUtils.showMessage(activity,"请输入搜索内容");
                }
                break;
            // Sets the application's init status to 2 before starting MainActivity, so
            // MainActivity can read it after it opens.
            case R.id.rl_car://去购物车
                ((DorsaRelApplication) getApplication()).setInitStatus(2);
                MainActivity.start(SearchResultActivity.this.activity);
                break;
            case R.id.iv_scan:
                // permissionList is assigned only on API 23 and above. The next condition tests
                // the SDK first, so on older versions the && stops before permissionList.size() is
                // called on a null list.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    permissionList = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && permissionList.size()>0){
                    // The dialog is created on the first denial and reused afterwards. Its
                    // listeners are set again on every tap.
                    if (permissionDialog==null){
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 12 is answered in onRequestPermissionsResult, which
                                // opens the scanner only if every requested permission was
                                // granted.
                                ActivityCompat.requestPermissions(SearchResultActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]), 12);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showToast(activity, getString(R.string.deny_camera));

                            }
                        });
                        permissionDialog.show();
                    }
                }else{
                    // Reached when the camera permission is already held or the device is below
                    // API 23.
                    ScanActivity.start(activity,"0");
                }
                break;
            case R.id.tv_next:
                // Retry clears the failure flag and hides the panel before the search chain
                // restarts, so the next updateList draws the no-results content rather than the
                // error content.
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onResultOk();
                break;
            case R.id.clear:
                this.keywordInput.getText().clear();
                break;
            case R.id.ll_shop:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        // shopId is the id that bindShop last set from the selected shop. The
                        // header is hidden for the "-1" aggregate entry, so this path runs only
                        // for a real shop.
                        ShopDetailActivity.start(activity,shopId);
                    }else {
                        LoginManager.getInstance(this).goToLogin();
                    }
                } else {
                    ToastUtils.showMessage(activity, R.string.network_unavailable);
                }

                break;
            case R.id.ll_zonghe:
                // Switching tabs only redraws the list that is already loaded. No request is sent,
                // because all three lists are fetched together when the search starts or the shop
                // changes.
                currentTab = 1;
                switchTab(currentTab);
                break;
            case R.id.ll_xiaoliang:
                currentTab = 2;
                switchTab(currentTab);
                break;
            case R.id.ll_price:
                currentTab = 3;
                switchTab(currentTab);
                break;
        }

    }

    /**
     * Setup order matters here. The keyword must be read before initViews, which puts it into the
     * input and calls keyword.length(). loadingDialog and the views must exist before onResultOk,
     * which uses loadingDialog and shopAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        keyword = getIntent().getStringExtra("key");
        //init receiver
        receiver = new CarNumReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getCarNumSearch"); //只有持有相同的action的接受者才能接收此广播
        // The receiver is unregistered in onDestroy. Each broadcast with this action refetches the
        // cart count.
        registerReceiver(receiver, intentFilter);
        loadingDialog = new LoadingDialog(this);
        initExtras();
        initViews();

        onResultOk();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        keyword = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(keyword)){
            keywordInput.setText(keyword);
            keywordInput.setSelection(keyword.length());
            onResultOk();
        }
    }


    private void initExtras(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);//注销广播
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scanner opens only if the result array is non-empty and no permission in it was
        // denied. An empty array, which a cancelled request produces, shows the denial toast.
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedPermissions.size()==0){
            ScanActivity.start(activity,"0");
        }else {
            ToastUtils.showToast(activity, getString(R.string.deny_camera));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out, the badge is hidden and no request is sent. When logged in,
        // OrderNumCallback decides whether the badge is visible.
        if (UserManager.getInstance(activity).isLogined()) {
            ApiRequests2.getOrderCount(this, new OrderNumCallback());
        }else{
            carNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the cart badge from the order count. The count arrives as a string, and the badge
     * shows that string as it is. A failure or a kick-out leaves the badge unchanged.
     */
    class OrderNumCallback implements ApiCallback<OrderNumBean> {

        @Override
        public void onSuccess(OrderNumBean bean) {
            Logger.debug("========main===OrderNumHandler=", "==");
            // Only the exact string "0" hides the badge. For example, "3" shows the badge with the
            // text 3, and "00" would also be shown.
            if("0".equals(bean.getData().getOrderCart())) {
                carNumText.setVisibility(View.GONE);
            }else{
                carNumText.setVisibility(View.VISIBLE);
                carNumText.setText(bean.getData().getOrderCart());
            }
        }

        @Override
        public void onFailure(OrderNumBean bean) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Denied camera permissions from the last scan tap. The confirm listener turns this list into
     * the array passed to requestPermissions.
     */
    private List<String> permissionList;
    private ConfirmDialog permissionDialog;

    /**
     * Finds every view and attaches its listeners. It must run before any request is sent, because
     * every callback writes to these adapters and views.
     */
    private void initViews(){
        backImage = (ImageView)findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView)findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        retryButton = (TextView) findViewById(R.id.tv_next);
        scanImage = (ImageView)findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        clearImage = (ImageView)findViewById(R.id.clear);
        clearImage.setOnClickListener(this);
        carLayout = (RelativeLayout)findViewById(R.id.rl_car);
        carLayout.setOnClickListener(this);
        carNumText = (TextView)findViewById(R.id.tv_car_num);
        searchButton = (TextView)findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        keywordInput = (EditText) findViewById(R.id.et_input);
        keywordInput.setText(keyword);
        keywordInput.setSelection(keyword.length());
        //添加TextWatcher监听
        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only when there is text and the input has focus. If the
                // text changes while the input is unfocused, for example through setText in
                // onNewIntent, the icon stays hidden.
                if (TextUtils.isEmpty(s.toString())){
                    clearImage.setVisibility(View.GONE);
                }else{
                    if (keywordInput.hasFocus()) {
                        clearImage.setVisibility(View.VISIBLE);
                    } else {
                        clearImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) { }
        });

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key; event is null
                // for the keyboard action. Returning true consumes the event even when the input
                // is blank and only the toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    if (v.getText().toString().trim().equals("")){
                        // 输入的内容为空
                        ToastUtils.showMessage(activity,"请输入搜索内容");
                    } else {
                        // 把输入的内容交给搜索结果页或者是把搜索结果页的搜索组件的关键字赋值成该内容
                        keyword = v.getText().toString();
                        onResultOk();
                    }
                    return true;
                }
                return false;
            }
        });

        shopList = (RecyclerView)findViewById(R.id.rv_shop);
        shopList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        shopAdapter = new StoreTabAdapter(activity);
        shopList.setAdapter(shopAdapter);
        // Changing the shop resets every page counter and refreshing flag, switches to tab 1 and
        // then requests page 1 of all three lists. The reset must come before the requests,
        // because the callbacks read the flags to decide whether a response replaces or extends a
        // list.
        shopAdapter.setOnItemClickListener(new StoreTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 切换店铺
                comprehensivePage = 1;
                salesPage = 1;
                pricePage = 1;
                storePage = 1;
                refreshingComprehensive = true;
                refreshingSales = true;
                refreshingPrice = true;
                refreshingSearch = true;
                selectedShopIndex = position;
                shopAdapter.setSelectedPosition(position);
                currentTab = 1;
                switchTab(currentTab);
                loadingDialog.dismiss();
                // The entry with id "-1" is an aggregate of several shops. It has no header to
                // show, and its comprehensive query sends "-1" together with that entry's store
                // ids.
                if ("-1".equals(shopAdapter.getStores().get(position).getId())) {
                    shopLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    ApiRequests2.searchProductsByKeyword(activity, keyword, "-1", shopAdapter.getStores().get(position).getStoreIds(), "", 1, new ComprehensiveCallback());
                }else{
                    shopLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    bindShop(shopAdapter.getStores().get(position));
                    ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(position).getId(), "", "", 1, new ComprehensiveCallback());
                }
                // The sales and price queries always use the entry's own id with an empty store-id
                // list, including for the "-1" entry.
                ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(position).getId(), "", "sales", 1, new SalesCallback());
                ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(position).getId(), "", "priceAsc", 1, new PriceCallback());
            }
        });

        // These header views are found after the shop-strip listener is registered. That order
        // works because the listener runs only on a later click.
        shopLayout = (LinearLayout)findViewById(R.id.ll_shop);
        shopLayout.setOnClickListener(this);
        dividerLine = (View)findViewById(R.id.line);
        shopImage = (ImageView)findViewById(R.id.iv_shop);
        flagText = (TextView) findViewById(R.id.iv_flag);
        nameText = (TextView) findViewById(R.id.tv_name);
        scoreText = (TextView) findViewById(R.id.tv_score);
        deliveryText = (TextView) findViewById(R.id.tv_peisong);
        shippingFeeText = (TextView) findViewById(R.id.tv_yunfei);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        coupon1Text = (TextView) findViewById(R.id.tv_coupon1);
        coupon2Text = (TextView) findViewById(R.id.tv_coupon2);
        coupon3Text = (TextView) findViewById(R.id.tv_coupon3);
        fullReduceText = (TextView) findViewById(R.id.tv_manjian_text);
        fullReduceTag = (TextView) findViewById(R.id.tv_manjian);
        couponLayout = (LinearLayout)findViewById(R.id.ll_coupon);
        infoLayout = (LinearLayout)findViewById(R.id.ll_info);
        scoreBar = (RatingBar)findViewById(R.id.rb_score);

        comprehensiveLayout = (LinearLayout)findViewById(R.id.ll_zonghe);
        comprehensiveLayout.setOnClickListener(this);
        salesLayout = (LinearLayout)findViewById(R.id.ll_xiaoliang);
        salesLayout.setOnClickListener(this);
        priceLayout = (LinearLayout)findViewById(R.id.ll_price);
        priceLayout.setOnClickListener(this);
        comprehensiveTab = (TextView)findViewById(R.id.tv_zonghe);
        salesTab = (TextView)findViewById(R.id.tv_xiaoliang);
        priceTab = (TextView)findViewById(R.id.tv_price);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout_zonghe);
        // Pull-to-refresh is turned off, so this layout only reports load-more. NearShopCallback
        // turns load-more on or off depending on whether any shop was found.
        refreshLayout.setEnableRefresh(false);
        comprehensiveList = (RecyclerView)findViewById(R.id.rv_zonghe);
        salesList = (RecyclerView)findViewById(R.id.rv_xiaoliang);
        priceList = (RecyclerView)findViewById(R.id.rv_price);
        // A staggered grid with one span gives a single vertical column.
        comprehensiveList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        salesList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        priceList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        comprehensiveAdapter = new SearchResultAdapter2(activity);
        salesAdapter = new SearchResultAdapter2(activity);
        priceAdapter = new SearchResultAdapter2(activity);
        comprehensiveList.setAdapter(comprehensiveAdapter);
        salesList.setAdapter(salesAdapter);
        priceList.setAdapter(priceAdapter);
        // Each product list opens the detail page of the product that was tapped. It looks the
        // product up through its own adapter, so positions are never mixed between lists.
        comprehensiveAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {

            @Override
            public void onItemAction(int position) {
                // 跳到商品详情
                ProductDetailPTActivity.start(activity,comprehensiveAdapter.getItems().get(position).getId());
            }
        });

        salesAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {

            @Override
            public void onItemAction(int position) {
                // 跳到商品详情
                ProductDetailPTActivity.start(activity,salesAdapter.getItems().get(position).getId());
            }
        });

        priceAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {

            @Override
            public void onItemAction(int position) {
                // 跳到商品详情
                ProductDetailPTActivity.start(activity,priceAdapter.getItems().get(position).getId());
            }
        });

        // Load-more for the visible tab. The refreshing flag is set to false before the request, so
        // the callback passes false to updateData, and an empty page shows the "没有了哦" toast.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only the visible tab loads its next page, and each tab has its own counter. Only
                // the comprehensive query branches on the "-1" aggregate entry, like the
                // shop-click handler.
                switch (currentTab){
                    case 1:
                        refreshingComprehensive = false;
                        comprehensivePage++;
                        if ("-1".equals(shopAdapter.getStores().get(selectedShopIndex).getId())) {
                            ApiRequests2.searchProductsByKeyword(activity, keyword, "-1", shopAdapter.getStores().get(selectedShopIndex).getStoreIds(), "", comprehensivePage, new ComprehensiveCallback());                            }else {
                            ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(selectedShopIndex).getId(), "", "", comprehensivePage, new ComprehensiveCallback());
                        }
                        break;
                    case 2:
                        refreshingSales = false;
                        salesPage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(selectedShopIndex).getId(), "", "sales", salesPage, new SalesCallback());
                        break;
                    case 3:
                        refreshingPrice = false;
                        pricePage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, shopAdapter.getStores().get(selectedShopIndex).getId(), "", "priceAsc", pricePage, new PriceCallback());
                        break;
                }
            }
        });
    }

    /**
     * Replaces the no-data panel content with the load-error image, text and retry label, and
     * hides the second line. updateList calls it while loadFailed is true.
     */
    private void showLoadError() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText2.setVisibility(View.GONE);
        retryButton.setText("重试");
        retryButton.setOnClickListener(this);
    }

    /**
     * Starts a new search for the current keyword. The reset must happen before the request
     * because the product callbacks read the flags and counters. The request itself only fetches
     * shops; NearShopCallback then sends the first product request. loadFailed is not reset here.
     */
    @Override
    protected void onResultOk() {
        loadingDialog.dismiss();

        selectedShopIndex = 0;
        shopAdapter.setSelectedPosition(0);
        refreshingComprehensive = true;
        refreshingSales = true;
        refreshingPrice = true;
        refreshingSearch = true;
        comprehensivePage = 1;
        salesPage = 1;
        pricePage = 1;
        storePage = 1;

        // Selection is reset to index 0 because NearShopCallback loads the first shop of the new
        // list.
        ApiRequests2.searchNearShops(this,keyword,new NearShopCallback());
    }


    /**
     * On each broadcast, refetches the cart count with the receiving context and updates the badge
     * through OrderNumCallback.
     */
    class CarNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("========main==MyBroadCastReceiver=====","onReceive");
            ApiRequests2.getOrderCount(context,new OrderNumCallback());
        }
    }

    /**
     * Receives the shop list. If the list is non-empty, it fills the strip and requests page 1 of
     * the comprehensive list for the first entry through StoreDefaultCallback. If the list is
     * empty, it clears all three product lists.
     */
    class NearShopCallback implements ApiCallback<NearShopListBean> {
        @Override
        public void onSuccess(NearShopListBean bean) {
            nearShopList = bean;
            // A null bean, null data, a null list and an empty list are all treated as no shops.
            // nearShopList is assigned before this check, so a null or empty response also stops
            // the preload in StoreDefaultCallback.
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0 ) {
                noDataLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
                shopAdapter.replaceStores(bean.getData().getList());
                // Same aggregate-entry rule as the shop click: the first entry decides whether the
                // header is shown and which ids the query sends.
                if ("-1".equals(bean.getData().getList().get(0).getId())) {
                    shopLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    ApiRequests2.searchProductsByKeyword(activity, keyword, "-1", bean.getData().getList().get(0).getStoreIds(), "", 1, new StoreDefaultCallback());
                }else{
                    shopLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    bindShop(bean.getData().getList().get(0));
                    ApiRequests2.searchProductsByKeyword(activity, keyword, bean.getData().getList().get(0).getId(), "", "", 1, new StoreDefaultCallback());
                }
            } else { // 没有店铺的情况，则没有商品
                // With no shops, the lists are emptied and load-more is turned off. switchTab then
                // finds an empty adapter and shows the no-results panel.
                shopLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                shopAdapter.clearStores();
                refreshLayout.setEnableLoadMore(false);
                comprehensiveAdapter.clearItems();
                salesAdapter.clearItems();
                priceAdapter.clearItems();
                switchTab(currentTab);
            }
        }

        /**
         * Marks the failure and redraws the visible tab. The error panel becomes visible only if
         * that tab's adapter is empty.
         */
        @Override
        public void onFailure(NearShopListBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles the first comprehensive page after a shop-list load, the same way
     * ComprehensiveCallback does. Only after that page succeeds does it preload page 1 of sales
     * and price for the first shop. If the comprehensive request fails, those two lists are not
     * fetched.
     */
    class StoreDefaultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                comprehensiveAdapter.updateData(bean.getData().getList(), refreshingComprehensive);
            } else if (!refreshingComprehensive) {
                ToastUtils.showMessage(activity, "没有了哦");
            }
            // This redraw runs before the preload responses arrive. Each preload callback then
            // calls switchTab(currentTab) again.
            switchTab(currentTab);
            // 所有数据预热
            if (nearShopList != null && nearShopList.getData() != null && nearShopList.getData().getList() != null && nearShopList.getData().getList().size() > 0) {
                ApiRequests2.searchProductsByKeyword(activity, keyword, nearShopList.getData().getList().get(0).getId(), "", "sales", 1, new SalesCallback());
                ApiRequests2.searchProductsByKeyword(activity, keyword, nearShopList.getData().getList().get(0).getId(), "", "priceAsc", 1, new PriceCallback());
            }
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Receives a comprehensive-list page for a shop click or a load-more. A non-empty page goes to
     * updateData with the current refreshing flag. An empty page shows the end-of-list toast only
     * during load-more, so an empty first page falls through to the no-results panel.
     */
    class ComprehensiveCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                comprehensiveAdapter.updateData(bean.getData().getList(), refreshingComprehensive);
            } else if (!refreshingComprehensive) {
                ToastUtils.showMessage(activity, "没有了哦");
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Same handling as ComprehensiveCallback, but for the sales list and its refreshing flag.
     * Because it ends with switchTab(currentTab), a sales response also redraws the comprehensive
     * or price tab when one of those is visible.
     */
    class SalesCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                salesAdapter.updateData(bean.getData().getList(), refreshingSales);
            } else if (!refreshingSales) {
                ToastUtils.showMessage(activity, "没有了哦");
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Same handling as SalesCallback, but for the ascending-price list and refreshingPrice.
     */
    class PriceCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                priceAdapter.updateData(bean.getData().getList(), refreshingPrice);
            } else if (!refreshingPrice) {
                ToastUtils.showMessage(activity, "没有了哦");
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Same handling as the other product callbacks, but for searchAdapter and refreshingSearch,
     * which switchTab uses for type 4.
     */
    class SearchCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                searchAdapter.updateData(bean.getData().getList(), refreshingSearch);
            } else if (!refreshingSearch) {
                ToastUtils.showMessage(activity, "没有了哦");
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * The keyword travels under the "key" extra, which onCreate and onNewIntent read.
     */
    public static void start(Context context, String keyword) {
        Intent starter = new Intent(context, SearchResultActivity.class);
        starter.putExtra("key", keyword);
        context.startActivity(starter);
    }

    /**
     * Highlights the chosen tab label and shows only its list, then hands that tab's adapter to
     * updateList. A type outside 1 to 4 changes nothing.
     */
    private void switchTab(int type) {
        switch (type) {
            case 1:// 综合
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.VISIBLE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.GONE);
                updateList(comprehensiveAdapter);
                break;
            case 2:// 销量
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.VISIBLE);
                priceList.setVisibility(View.GONE);
                updateList(salesAdapter);
                break;
            case 3:// 价格
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.VISIBLE);
                updateList(priceAdapter);
                break;
            case 4:// 搜素结果
                // Type 4 hides all three lists and passes searchAdapter to updateList.
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                comprehensiveList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceList.setVisibility(View.GONE);
                updateList(searchAdapter);
                break;
        }
    }

    /**
     * The loading dialog is cancelled for every type. The refresh state is set only for tabs 1 to
     * 3, based on that tab's refreshing flag.
     */
    private void finishRefresh(int type) {
        loadingDialog.cancel();
        switch (type) {
            case 1:
                // While the flag is true the response was a page-1 load, so the refresh state is
                // ended. After onLoadMore set it to false, the load-more spinner is ended.
                if (refreshingComprehensive) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (refreshingSales) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 3:
                if (refreshingPrice) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * Shows the no-data panel only when the given adapter is empty, then fills the panel with
     * either error content or no-results content. The panel text is set every time, even when the
     * panel is hidden.
     */
    private void updateList(SearchResultAdapter2 adapter) {
        // This uses currentTab rather than the adapter, because switchTab is always called with
        // currentTab and the spinner to stop belongs to the visible tab.
        finishRefresh(currentTab);
        if (adapter.getItemCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) {
            showLoadError();
        } else {
            noDataImage.setImageResource(R.mipmap.no_search);
            noDataText1.setText("没有搜索到相关商品");
            noDataText2.setText("“换个关键词试试”");
            retryButton.setText("重试");
            retryButton.setOnClickListener(this);
        }
    }

    /**
     * Fills the shop header from one store and records its id in shopId for the header click.
     * Numeric fields arrive as strings. A non-numeric free-shipping price, score or distance makes
     * Double.valueOf or Float.valueOf throw NumberFormatException.
     */
    private void bindShop(StoreBean store) {
        shopId = store.getId();
        // Without a logo, the first character of the name is shown over a gradient background, and
        // the image is cleared with resource 0. With an empty name, flagText keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(store.getLogo())) {
            if (!TextUtils.isEmpty(store.getName())){
                flagText.setText(store.getName().substring(0,1));
                flagText.setVisibility(View.VISIBLE);
            }
            shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
            shopImage.setImageResource(0);
        } else {
            flagText.setVisibility(View.GONE);
            ImageLoader.loadCustomTransformSized300(activity, // 上下文
                    store.getLogo(), //url

                    0, // placeholder的资源id
                    DensityUtils.dpToPx(activity, 4.0F), // 圆角大小 pixels
                    jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, // 四个角都需要圆角
                    shopImage); // 目标ImageView控件
        }
        nameText.setText(store.getName());
        // An empty value hides the label. A value above 0 shows "满…包邮" with trailing zeros
        // stripped, and a value of 0 or less shows only "包邮". For example, "0" gives "包邮".
        if (!TextUtils.isEmpty(store.getFreeExpressPrice())) {
            shippingFeeText.setVisibility(View.VISIBLE);
            if (Double.valueOf(store.getFreeExpressPrice())>0) {
                shippingFeeText.setText("满"+ BigDecimalUtils.multiplyPercent(store.getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString()+ "包邮");
            } else {
                shippingFeeText.setText("包邮");
            }

        } else {
            shippingFeeText.setVisibility(View.GONE);
        }

        // With no score, the header shows a full 5-star rating and the text "5.0".
        if (!TextUtils.isEmpty(store.getCommentScore())) {
            scoreBar.setRating(Float.valueOf(store.getCommentScore()));
            scoreText.setText(store.getCommentScore());
        } else {
            scoreBar.setRating(5);
            scoreText.setText("5.0");
        }

        // Distances under 100 show "距离 < 100m". Values from 100 up to but not including 1000 are
        // shown as given with "m", so "250" gives "距离 250m". Values of 1000 or more go through
        // BigDecimalUtils.multiplyPercent with "0.1" and get "km". With no distance, the delivery
        // info is shown instead.
        if (!TextUtils.isEmpty(store.getDistance())) {
            if (Double.valueOf(store.getDistance()) >= 100) {
                if (Double.valueOf(store.getDistance()) >= 1000) {
                    distanceText.setText("距离 "+ BigDecimalUtils.multiplyPercent(store.getDistance(), "0.1").stripTrailingZeros().toPlainString()+"km");
                } else {
                    distanceText.setText("距离 "+ store.getDistance()+"m");
                }
            } else {
                distanceText.setText("距离 < 100m");
            }
        } else {
            distanceText.setText(store.getDeliveryInfo());
        }

        // At most three coupon labels are shown. For example, one coupon shows label 1 only, two
        // coupons show labels 1 and 2, and five coupons show the first three. With no coupons or a
        // null list, the whole coupon row is hidden.
        if (store.getStoreCoupons() != null && store.getStoreCoupons().size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            if (store.getStoreCoupons().size() <= 1) {
                coupon1Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon1Text.setVisibility(View.VISIBLE);
                coupon2Text.setVisibility(View.GONE);
                coupon3Text.setVisibility(View.GONE);
            } else if (store.getStoreCoupons().size() <= 2) {
                coupon1Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon2Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon1Text.setVisibility(View.VISIBLE);
                coupon2Text.setVisibility(View.VISIBLE);
                coupon3Text.setVisibility(View.GONE);
            } else {
                coupon1Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon2Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon3Text.setText("领"+ BigDecimalUtils.multiplyPercent(store.getStoreCoupons().get(2).getCouponMoney(), "1").stripTrailingZeros().toPlainString()+"元券");
                coupon1Text.setVisibility(View.VISIBLE);
                coupon2Text.setVisibility(View.VISIBLE);
                coupon3Text.setVisibility(View.VISIBLE);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }
}
