/*
 * Product search screen that reads a keyword from its launching intent, queries one store's
 * products in three sort orders (default, sales, ascending price) and, when a product is tapped,
 * sets it as the result and finishes. Each sort order has its own RecyclerView, adapter, page
 * counter and refreshing flag. Tapping a sort tab resets that tab to page 1, and scrolling to the
 * bottom advances only the current tab's page. Every search callback fills its adapter and then
 * calls switchTab, which highlights the tab and shows its list; through showResults and
 * updateRefreshState it also hides the loading dialog, ends the load animation and shows the empty
 * or error placeholder. A broadcast receiver and onResume keep the cart badge current, and the
 * scan button asks for camera permission before it opens the scanner.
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
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.SearchResultAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ApplyProductDialog;
import com.dorsarel.view.ConfirmDialog;

import java.util.List;

/**
 * Serves as the click listener for its own views; onClick dispatches on the view id, so each view
 * that is wired up in initViews needs a matching case there.
 */
public class TopicSearchActivity extends BaseActivity implements View.OnClickListener {
        /**
         * The clear button is shown or hidden by the search box's text watcher, and tapping it
         * empties the box.
         */
        private ImageView titleLeftImg,clearButton;
        /**
         * Holds the keyword being edited; the keyword field is only copied from it when a search
         * is started from the keyboard or the search button.
         */
        private EditText searchInput;

    /**
     * Placeholder shown in place of the list when the current adapter is empty; showResults
     * switches its contents between the no-results and the load-error forms.
     */
    private FrameLayout noDataLayout;
    private ImageView noDataIcon;
    /**
     * The retry button routes to the tv_next case of onClick, which clears the error flag and
     * reruns the full search.
     */
    private TextView noDataTitle, noDataSubtitle, retryButton;
    /**
     * Starts a fresh search for the current keyword. Every tab goes back to page 1 with its
     * refreshing flag set, and the comprehensive tab becomes current. Only the comprehensive list is
     * requested here; the sales and price lists load when their tabs are tapped. The flags must be
     * reset before the request, because the callback reads them to decide between replacing and
     * keeping the list.
     */
    @Override
    protected void onResultOk() {
        // showLoading is paired with hideLoading in updateRefreshState, which every search
        // callback reaches through switchTab and showResults.
        loadingDialog.showLoading();
        refreshingComprehensive = true;
        refreshingSales = true;
        refreshingPrice = true;
        refreshingSearch = true;

        comprehensivePage = 1;
        salesPage = 1;
        pricePage = 1;
        searchPage = 1;
        currentTab = 1;
        // 请求综合排序的搜索
        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        // Screen width in pixels, taken once here and later used to size the product-application
        // dialog.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The launcher must put a non-null "key" extra, because initViews calls keyword.length()
        // to place the cursor.
        keyword = getIntent().getStringExtra("key");
        // A missing or empty stored storeId falls back to "1", so every search request carries a
        // store id.
        if(!TextUtils.isEmpty(SpHelper.getConfigString(activity,"storeId"))){
            storeId=SpHelper.getConfigString(activity,"storeId");
        }else {
            storeId="1";
        }
        Logger.debug("=========mStoreId==",storeId);

        // Must exist before onResultOk runs below, because that method shows it at once.
        loadingDialog = new LoadingDialog(this);


        // Each "getCarNumSearch" broadcast triggers a fresh cart-count request; the receiver stays
        // registered until onDestroy.
        cartReceiver = new CartBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getCarNumSearch");
        registerReceiver(cartReceiver, intentFilter);

        // initViews has to run before onResultOk, because the search callbacks write into the
        // adapters and placeholder views that it looks up.
        initPlaceholder();
        initViews();
        onResultOk();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册
        unregisterReceiver(cartReceiver);
    }
    private void initPlaceholder() {
    }
    /**
     * Called when the running instance is launched again. setIntent replaces the stored intent so
     * that getIntent returns the new keyword, and storeId is read again in case it changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        keyword = getIntent().getStringExtra("key");
        if(!TextUtils.isEmpty(SpHelper.getConfigString(activity,"storeId"))){
            storeId=SpHelper.getConfigString(activity,"storeId");
        }else {
            storeId="1";
        }
        // An empty new keyword starts no search, and the results from the earlier keyword stay on
        // screen.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            onResultOk();
        }
    }
    /**
     * Handles the camera request made from the scan button. The request code is not checked. An
     * empty grantResults array, which the platform returns when the request is interrupted, leads
     * to the warning toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedPermissions.size() == 0) {
            ScanActivity.start(activity, "0");
        } else {
            ToastUtils.showWarning(activity, getString(R.string.deny_camera));
        }
    }
    /**
     * Runs on every return to the screen, so the badge also updates after coming back from the
     * cart or from login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 检查登录状态
        if (UserManager.getInstance(activity).isLogined()) {
            ApiRequests2.getOrderCount(this,new CartCountCallback());

        } else {
            carNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by onResume and the broadcast receiver. It turns the server's cart count string into
     * the badge text.
     */
    class CartCountCallback implements ApiCallback<OrderNumBean> {

        @Override
        public void onSuccess(OrderNumBean bean) {
            Logger.debug("========main===OrderNumHandler=","==");
            // "0" and empty hide the badge, values above 99 show "99+", and any other value is
            // shown as is; for example "120" becomes "99+" and "7" stays "7". A non-numeric value
            // makes Integer.valueOf throw.
            if ("0".equals(bean.getData().getOrderCart())) {
                carNumView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(bean.getData().getOrderCart())) {
                carNumView.setVisibility(View.VISIBLE);
                if (Integer.valueOf(bean.getData().getOrderCart())>99){
                    carNumView.setText("99+");
                }else {
                    carNumView.setText(bean.getData().getOrderCart());
                }
            } else {
                carNumView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onKickOut() {
        }

        /**
         * A failed count request leaves the badge in its previous state.
         */
        @Override
        public void onFailure(OrderNumBean bean) {
        }
    }

    /**
     * Turns the placeholder into its load-error form: a no-network icon, a visible title, no
     * subtitle and a visible retry button wired to onClick.
     */
    private void showLoadError() {
        applyLayout.setVisibility(View.GONE);
        noDataIcon.setImageResource(R.mipmap.no_wifi);
        noDataTitle.setText("数据加载失败");
        noDataTitle.setVisibility(View.VISIBLE);
        noDataSubtitle.setVisibility(View.GONE);
        retryButton.setText("重试");
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);
    }

    /**
     * Looks up every view, attaches this activity as the click listener, builds the three sort
     * lists with their adapters and installs the load-more handler.
     */
    private void initViews() {
        titleLeftImg= (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        applyLayout = (RelativeLayout) findViewById(R.id.rl_apply);
        applyInput = findViewById(R.id.et_input_no_stock);
        clearApplyButton = (ImageView) findViewById(R.id.clear_no_stock);
        clearApplyButton.setOnClickListener(this);
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        noDataLayout = findViewById(R.id.no_data);
        noDataIcon = findViewById(R.id.iv_no_data);
        noDataTitle = findViewById(R.id.tv_no_data1);
        noDataSubtitle= findViewById(R.id.tv_no_data2);
        retryButton = findViewById(R.id.tv_next);

        carButton = findViewById(R.id.iv_car);
        carButton.setOnClickListener(this);
        carNumView = findViewById(R.id.tv_car_num);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.et_input);
        // Shows the launch keyword in the box with the cursor at the end; this needs keyword to be
        // non-null.
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown only when there is text and the box has focus; the
                // check runs only when the text changes.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    // 清除按钮隐藏
                    clearButton.setVisibility(View.GONE);
                } else {
                    if (searchInput.hasFocus()) {
                        // 清除按钮显示
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        // 清除按钮隐藏
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Runs for the keyboard's search action, or for an Enter key event from hardware
                // keyboards, where the action id may not be IME_ACTION_SEARCH.
                if (action == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 搜索框
                    if (textView.getText().toString().trim().equals("")) {
                        ToastUtils.showToast(activity, "请输入搜索内容");
                        return true;
                    }
                    // The keyword keeps its surrounding spaces. Unlike the search button, this
                    // path neither checks the network nor hides the placeholder first; showResults
                    // settles the placeholder when the result arrives.
                    keyword = textView.getText().toString();
                    searchFailed = false;
                    onResultOk();
                    return true;
                } else {
                    // Returning false lets other editor actions keep their default behaviour.
                    return false;
                }
            }
        });

        // Views of the shop card; bindShopInfo fills them from a StoreBean.
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        divider = (View) findViewById(R.id.line);
        shopImageView = (ImageView) findViewById(R.id.iv_shop);
        logoTextView = (TextView) findViewById(R.id.iv_flag);
        nameView = (TextView) findViewById(R.id.tv_name);
        scoreView = (TextView) findViewById(R.id.tv_score);
        deliveryView = (TextView) findViewById(R.id.tv_peisong);
        shippingView = (TextView) findViewById(R.id.tv_yunfei);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        coupon1View = (TextView) findViewById(R.id.tv_coupon1);
        coupon2View = (TextView) findViewById(R.id.tv_coupon2);
        coupon3View = (TextView) findViewById(R.id.tv_coupon3);
        fullReductionTextView = (TextView) findViewById(R.id.tv_manjian_text);
        fullReductionView = (TextView) findViewById(R.id.tv_manjian);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        scoreBar = (RatingBar) findViewById(R.id.rb_score);

        comprehensiveLayout = (LinearLayout) findViewById(R.id.ll_zonghe);
        comprehensiveLayout.setOnClickListener(this);
        salesLayout = (LinearLayout) findViewById(R.id.ll_xiaoliang);
        salesLayout.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        priceLayout.setOnClickListener(this);

        comprehensiveTab = (TextView) findViewById(R.id.tv_zonghe);
        salesTab = (TextView) findViewById(R.id.tv_xiaoliang);
        priceTab = (TextView) findViewById(R.id.tv_price);

        // A single refresh layout wraps all three lists, so its load-more state is shared and is
        // re-enabled or disabled by showResults for whichever tab is current. Pull-to-refresh is
        // off; only load-more is used.
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout_zonghe);
        refreshLayout.setEnableRefresh(false);

        rvComprehensive = (RecyclerView) findViewById(R.id.rv_zonghe);
        rvSales = (RecyclerView) findViewById(R.id.rv_xiaoliang);
        rvPrice = (RecyclerView) findViewById(R.id.rv_price);

        // Each list is a single vertical column with its own adapter, so switching tabs only
        // changes visibility and keeps each list's loaded pages.
        rvComprehensive.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvSales.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvPrice.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        comprehensiveAdapter = new SearchResultAdapter(activity);
        salesAdapter = new SearchResultAdapter(activity);
        priceAdapter = new SearchResultAdapter(activity);
        rvComprehensive.setAdapter(comprehensiveAdapter);
        rvSales.setAdapter(salesAdapter);
        rvPrice.setAdapter(priceAdapter);

        // Sets result code 1 with the product's id, thumbnail and name, then closes; position
        // indexes the adapter's current product list. The sales and price lists below do the same.
        comprehensiveAdapter.setOnItemClickListener(new SearchResultAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent data = new Intent();
                data.putExtra("productId", comprehensiveAdapter.getProducts().get(position).getId());
                data.putExtra("img", comprehensiveAdapter.getProducts().get(position).getThumbnail());
                data.putExtra("name", comprehensiveAdapter.getProducts().get(position).getName());
                setResult(1, data); //代表想要设定带回的数据
                finish();

            }
        });
        salesAdapter.setOnItemClickListener(new SearchResultAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent data = new Intent();
                data.putExtra("productId", salesAdapter.getProducts().get(position).getId());
                data.putExtra("img", salesAdapter.getProducts().get(position).getThumbnail());
                data.putExtra("name", salesAdapter.getProducts().get(position).getName());
                setResult(1, data); //代表想要设定带回的数据
                finish();
            }
        });
        priceAdapter.setOnItemClickListener(new SearchResultAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent data = new Intent();
                data.putExtra("productId", priceAdapter.getProducts().get(position).getId());
                data.putExtra("img", priceAdapter.getProducts().get(position).getThumbnail());
                data.putExtra("name", priceAdapter.getProducts().get(position).getName());
                setResult(1, data); //代表想要设定带回的数据
                finish();
            }
        });



        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Each tab keeps its own page counter and refreshing flag. Only the tab named by
                // currentTab is advanced and requested. The sort keys are "" for comprehensive,
                // "sales" and "priceAsc".
                switch (currentTab) {
                    // Clearing the flag before the request makes ComprehensiveCallback append page
                    // 2, 3 and so on instead of replacing the list.
                    case 1:
                        // 请求综合排序的搜索
                        refreshingComprehensive = false;
                        comprehensivePage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveCallback());
                        break;
                    case 2:
                        // 请求销量排序的搜索
                        refreshingSales = false;
                        salesPage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", salesPage, new SalesSortCallback());
                        break;
                    case 3:
                        // 请求价格排序的搜索
                        refreshingPrice = false;
                        pricePage++;
                        ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", pricePage, new PriceSortCallback());

                        break;
                }
            }
        });
    }

    /**
     * Fills the shop card and saves the store id in shopId for the ll_shop click.
     */
    private void bindShopInfo(StoreBean bean) {
        shopId = bean.getId();
        // Without a logo, the first character of the name is drawn over a gradient background, and
        // setImageResource(0) clears any image left from an earlier bind. An empty name leaves the
        // text label as it was.
        if (TextUtils.isEmpty(bean.getLogo())) {
            if (!TextUtils.isEmpty(bean.getName())) {
                logoTextView.setText(bean.getName().substring(0, 1));
                logoTextView.setVisibility(View.VISIBLE);
            }
            shopImageView.setBackgroundResource(R.drawable.jianbian_5dp);
            shopImageView.setImageResource(0);

        } else {
            logoTextView.setVisibility(View.GONE);
            ImageLoader.loadCustomTransformSized300(activity, bean.getLogo(), 0, DensityUtils.dpToPx(activity, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, shopImageView);
        }
        nameView.setText(bean.getName());
        // A positive threshold shows the free-shipping amount, zero or less shows plain free
        // shipping, and an empty value hides the label. stripTrailingZeros().toPlainString()
        // prints 100.00 as "100" rather than "1E+2".
        if (!TextUtils.isEmpty(bean.getFreeExpressPrice())) {
            if (Double.valueOf(bean.getFreeExpressPrice()) > 0) {
                shippingView.setText("满" + BigDecimalUtils.multiplyPercent(bean.getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString() + "包邮");

            } else {
                shippingView.setText("包邮");
            }
        } else {
            shippingView.setVisibility(View.GONE);
        }

        // With no score, five stars and "5.0" are shown.
        if (!TextUtils.isEmpty(bean.getCommentScore())) {
            scoreBar.setRating(Float.valueOf(bean.getCommentScore()));
            scoreView.setText(bean.getCommentScore());
        } else {
            scoreBar.setRating(5);
            scoreView.setText("5.0");
        }
        // Under 100 shows a fixed "< 100m", 100 to 999 shows the raw metres, and 1000 or more goes
        // through BigDecimalUtils with factor "0.1" before the km suffix. An empty distance shows
        // the delivery info instead.
        if (!TextUtils.isEmpty(bean.getDistance())) {
            if (Double.valueOf(bean.getDistance()) >= (double) 100) {
                if (Double.valueOf(bean.getDistance()) >= (double) 1000) {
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
        // At most the first three coupons are shown, one label each, and unused labels are hidden;
        // for example two coupons fill coupon1 and coupon2 and hide coupon3.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_car:
                // 进入购物车页面
                ((DorsaRelApplication) getApplication()).setInitStatus(2);
                MainActivity.start(activity);
                break;
            case R.id.iv_scan:
                // 扫描搜索
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingPermissions = PermissionUtil.filterDeniedPermissions(activity,
                            Manifest.permission.CAMERA);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pendingPermissions.size() > 0) {
                    // The dialog is created once and reused, and its message and listeners are set
                    // again on each tap.
                    if (cameraPermissionDialog == null) {
                        cameraPermissionDialog = new ConfirmDialog(activity);
                    }
                    if (cameraPermissionDialog != null) {
                        cameraPermissionDialog.setMessage(getString(R.string.camera));
                        cameraPermissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 12; the answer arrives in
                                // onRequestPermissionsResult, which opens the scanner only if
                                // every permission was granted.
                                ActivityCompat.requestPermissions(TopicSearchActivity.this,
                                        pendingPermissions.toArray(new String[pendingPermissions.size()]), 12);
                            }
                        });
                        cameraPermissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showWarning(activity, getString(R.string.deny_camera));
                            }
                        });
                        cameraPermissionDialog.show();
                    }

                } else {
                    ScanActivity.start(activity, "0");
                }
                break;
            case R.id.clear:
                // 清除搜索框
                searchInput.getText().clear();
                break;
            case R.id.tv_search:
                // 搜索框
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入搜索内容");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    keyword = searchInput.getText().toString();

                    // searchFailed is set by any failing search callback and is cleared only by
                    // the search actions and by retry. While it is set, showResults draws the error layout.
                    searchFailed = false;
                    noDataLayout.setVisibility(View.GONE);
                    onResultOk();

                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_next:
                // 搜索重试
                searchFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onResultOk();
                break;
            case R.id.btn_apply:
                // 申请上架
                if (TextUtils.isEmpty(applyInput.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入您想要申请的书名");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    ApiRequests.applyProduct(activity, applyInput.getText().toString(), new ApplyCallback());
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.clear_no_stock:
                // 清除申请书名。。
                applyInput.getText().clear();
                break;
            case R.id.ll_price:
                // Resets only the price tab's page and flag, so the result replaces that list. The
                // screen switches to the tab when the callback calls switchTab. The error flag is
                // not cleared here.
                currentTab = 3;
                pricePage = 1;
                refreshingPrice = true;
                loadingDialog.showLoading();
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", pricePage, new PriceSortCallback());
                break;
            case R.id.ll_shop:
                // 进入门店详情页面
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        ShopDetailActivity.start(activity, shopId);
                    } else {
                        LoginManager.getInstance(this).goToLogin();
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_xiaoliang:
                // Same as the price tab but for sales. Since every callback redraws currentTab, a
                // late response for another sort order still shows the tab chosen last.
                currentTab = 2;
                salesPage = 1;
                refreshingSales = true;
                loadingDialog.showLoading();
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", salesPage, new SalesSortCallback());
                break;
            case R.id.ll_zonghe:
                currentTab = 1;
                comprehensivePage = 1;
                refreshingComprehensive = true;
                loadingDialog.showLoading();
                ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "", comprehensivePage, new ComprehensiveCallback());
                break;
        }
    }

    /**
     * The parameter has the same name as the field and is always passed the field's value. It
     * highlights the chosen tab, shows only its list and hands that tab's adapter to showResults.
     * Case 4 greys all tabs, hides all three lists and reports on searchAdapter. Any other value
     * changes nothing.
     */
    private void switchTab(int currentTab) {
        switch (currentTab) {
            case 1:
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                rvComprehensive.setVisibility(View.VISIBLE);
                rvSales.setVisibility(View.GONE);
                rvPrice.setVisibility(View.GONE);

                showResults(comprehensiveAdapter);

                break;
            case 2:
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                rvComprehensive.setVisibility(View.GONE);
                rvSales.setVisibility(View.VISIBLE);
                rvPrice.setVisibility(View.GONE);

                showResults(salesAdapter);

                break;
            case 3:
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
                rvComprehensive.setVisibility(View.GONE);
                rvSales.setVisibility(View.GONE);
                rvPrice.setVisibility(View.VISIBLE);

                showResults(priceAdapter);
                break;
            case 4:
                comprehensiveTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                salesTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                priceTab.setTextColor(activity.getResources().getColor(R.color.rgb_333333));
                rvComprehensive.setVisibility(View.GONE);
                rvSales.setVisibility(View.GONE);
                rvPrice.setVisibility(View.GONE);

                showResults(searchAdapter);
                break;
        }
    }

    /**
     * Hides the loading dialog, then ends either the refresh or the load-more animation depending
     * on that tab's flag. For a value outside 1 to 3 only the dialog is hidden.
     */
    private void updateRefreshState(int currentTab) {
        loadingDialog.hideLoading();
        switch (currentTab) {
            case 1:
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
     * Visibility of the placeholder and of load-more depends only on the item count. After a
     * failure over a non-empty list, showLoadError therefore only rewrites hidden placeholder
     * views, and the old items stay visible.
     */
    private void showResults(SearchResultAdapter adapter) {
        updateRefreshState(currentTab);
        if (adapter.getItemCount() > 0) {
            // 有数据
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);

            refreshLayout.setEnableLoadMore(false);
        }
        if (searchFailed) {
            // 显示错误提示
            showLoadError();
        } else {
                // Resets the placeholder to the no-results form, which overwrites any earlier
                // error content whenever searchFailed is false.
                noDataIcon.setImageResource(R.mipmap.no_search);
                noDataTitle.setText("没有搜索到相关商品");
                noDataSubtitle.setText("“换个关键词试试”");
                retryButton.setText("重试");
                retryButton.setOnClickListener(this);

        }

    }

    /**
     * Fills searchAdapter using refreshingSearch and then redraws the current tab. An empty page
     * during paging only shows a toast.
     */
    class SearchCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                searchAdapter.setProducts(bean.getData().getList(), refreshingSearch);
            } else {
                if (!refreshingSearch) {
                    ToastUtils.showToast(activity, "没有了哦");
                }
            }
            switchTab(currentTab);

        }

        @Override
        public void onFailure(SearchResultBean bean) {
            searchFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Fills the comprehensive adapter, redraws the current tab, and then asks for page 1 of the
     * sales and price sorts.
     */
    class SearchLoadCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                comprehensiveAdapter.setProducts(bean.getData().getList(), refreshingComprehensive);
            } else {
                if (!refreshingComprehensive) {
                    ToastUtils.showToast(activity, "没有了哦");
                }

            }
            switchTab(currentTab);

            // These requests pass a literal 1 and do not touch salesPage or pricePage. Their
            // callbacks replace or append according to whatever refreshingSales and
            // refreshingPrice hold when the results arrive.
            ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "sales", 1, new SalesSortCallback());
            ApiRequests2.searchProductsByKeyword(activity, keyword, storeId, "", "priceAsc", 1, new PriceSortCallback());
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            searchFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Handles every default-sort response, whether from a fresh search, a tab tap or load-more.
     */
    class ComprehensiveCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                // When refreshingComprehensive is true the page replaces the list, otherwise it is
                // appended.
                comprehensiveAdapter.setProducts(bean.getData().getList(), refreshingComprehensive);
            } else {
                // An empty first page clears the list, so that results for an earlier keyword are
                // not left showing. An empty later page keeps the list and shows a toast. The page
                // counter is not moved back, so if page 3 came back empty the next scroll asks for
                // page 4.
                if (refreshingComprehensive) {
                    comprehensiveAdapter.clearProducts();
                } else {
                    ToastUtils.showToast(activity, "没有了哦");
                }

            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            // Sets the error flag that showResults reads. The flag stays set until a search or
            // retry clears it, even across later tab taps.
            searchFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Same logic as ComprehensiveCallback, but for the sales adapter, refreshingSales and
     * salesPage.
     */
    class SalesSortCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                salesAdapter.setProducts(bean.getData().getList(), refreshingSales);
            } else {
                if (refreshingSales) {
                    salesAdapter.clearProducts();
                } else {
                    ToastUtils.showToast(activity, "没有了哦");
                }

            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            searchFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Same logic as ComprehensiveCallback, but for the price adapter, refreshingPrice and
     * pricePage.
     */
    class PriceSortCallback implements ApiCallback<SearchResultBean> {

        @Override
        public void onSuccess(SearchResultBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                priceAdapter.setProducts(bean.getData().getList(), refreshingPrice);
            } else {
                if (refreshingPrice) {
                    priceAdapter.clearProducts();
                } else {
                    ToastUtils.showToast(activity, "没有了哦");
                }

            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(SearchResultBean bean) {
            searchFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Launches the screen with the keyword under the "key" extra, which onCreate and onNewIntent
     * read.
     */
    public static void start(Context context, String key) {
        Intent starter = new Intent(context, TopicSearchActivity.class);
        starter.putExtra("key", key);
        context.startActivity(starter);
    }
    /**
     * Makes the shop card visible and fills it from the response's StoreBean.
     */
    class ShopDetailCallback implements ApiCallback<ShopDetailBean> {

        @Override
        public void onSuccess(ShopDetailBean bean) {

            shopLayout.setVisibility(View.VISIBLE);
            bindShopInfo(bean.getData());

        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(ShopDetailBean bean) {
        }
    }

    /**
     * Shows the server's reply to a product application.
     */
    class ApplyCallback implements ApiCallback<ApplyProductBean> {

        @Override
        public void onSuccess(ApplyProductBean bean) {
            // The dialog is built once with the reply text. Later replies only update its text and
            // confirm label, while the image URL and the width from onCreate are set on every
            // reply.
            if (applyResultDialog == null) {
                applyResultDialog = new ApplyProductDialog(activity, "", bean.getData().getDesc(), "我知道了", null);
            } else {
                applyResultDialog.setContent(bean.getData().getDesc());
                applyResultDialog.setConfirmText("我知道了");
            }
            applyResultDialog.setImageUrl(bean.getData().getImgSrc());
            applyResultDialog.setWidth(screenWidth);
            applyResultDialog.show();
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(ApplyProductBean bean) {
        }


    }

    private EditText applyInput;
    private Button applyButton;
    private RelativeLayout applyLayout;
    private TextView deliveryView, shippingView,distanceView, coupon1View, coupon2View, coupon3View, fullReductionTextView, fullReductionView,scoreView;
    private LinearLayout couponLayout, infoLayout, shopLayout;
    private RatingBar scoreBar;
    private View divider;
    /**
     * Pixel width read once in onCreate and applied to the application dialog.
     */
    private int screenWidth;

    private ApplyProductDialog applyResultDialog;
    private ImageView scanButton, carButton;
    private TextView searchButton, carNumView;
    private TextView nameView;
    private LoadingDialog loadingDialog;
    private ImageView shopImageView, clearApplyButton;
    private TextView logoTextView;
    /**
     * Camera permissions still missing, computed on each scan tap on Android M and above, and
     * passed to requestPermissions from the dialog.
     */
    private List<String> pendingPermissions;
    private ConfirmDialog cameraPermissionDialog;
    private CartBroadcastReceiver cartReceiver;
    private NearShopListBean nearShopList;

    /**
     * Each list shows one sort order, and only one of them is visible at a time.
     */
    private RecyclerView rvComprehensive, rvSales, rvPrice, rvSearch;
    private LinearLayout comprehensiveLayout, salesLayout, priceLayout;
    private TextView comprehensiveTab, salesTab, priceTab;

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    private SearchResultAdapter searchAdapter;
    private SearchResultAdapter comprehensiveAdapter;
    private SearchResultAdapter salesAdapter;
    private SearchResultAdapter priceAdapter;

    /**
     * Page numbers start at 1. Tab taps and onResultOk reset them to 1, and load-more increments
     * the current tab's counter before it sends the request.
     */
    private int comprehensivePage = 1;
    private int salesPage = 1;
    private int pricePage = 1;
    private int searchPage = 1;

    /**
     * True means the next response for that sort replaces the list and ends a refresh. False means
     * it is appended and ends a load-more.
     */
    private boolean refreshingComprehensive = true;
    private boolean refreshingSales = true;
    private boolean refreshingPrice = true;
    private boolean refreshingSearch = true;

    /**
     * 1 is the default sort, 2 is sales and 3 is price. Every callback redraws this tab, whichever
     * request it answers.
     */
    private int currentTab = 1;

    /**
     * keyword is sent with every search request; storeId comes from stored config, with "1" as the
     * fallback.
     */
    private String keyword,storeId;

    /**
     * Set by bindShopInfo and used to open the shop's detail screen.
     */
    private String shopId;
    private boolean searchFailed = false;

    private TextView extraTextView;
    private LinearLayout llExtra;


    /**
     * Registered in onCreate for the "getCarNumSearch" action and unregistered in onDestroy. Each
     * broadcast re-fetches the cart count into the badge.
     */
    class CartBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("========main==MyBroadCastReceiver=====", "onReceive");

            ApiRequests2.getOrderCount(context,new CartCountCallback());
        }
    }
}
