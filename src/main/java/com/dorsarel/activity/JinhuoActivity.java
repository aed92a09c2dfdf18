/*
 * Drives a store purchasing screen with three tabs: products browsed by a two-level category tree,
 * store details with promotions, and five filtered comment lists. The cart opens in a popup, and
 * checkout happens from there. onCreate binds every view in initViews, then onResultOk sends the
 * category, store-detail and comment requests. TypeLeftCallback then requests the first category's
 * products through ProductListCallback. Cart requests end in CartRefreshCallback, which calls
 * refreshCart to rebuild selectedProducts, orderList and productParams and then asks
 * DiscountCallback for the price shown. Checkout in onClick reads that rebuilt state, so it
 * depends on a cart refresh having run first.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.ShopCarAdapter;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.bean.KeyValueBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.bean.ShopDetailProductListBean;
import com.dorsarel.bean.TypeLeftBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.BannerAdapter;
import com.dorsarel.reccyclerview.CenterLayoutManager;
import com.dorsarel.reccyclerview.KeyValueFoldAdapter;
import com.dorsarel.reccyclerview.ShopCommentAdapter;
import com.dorsarel.reccyclerview.ShopDetailProductAdapter;
import com.dorsarel.reccyclerview.StoreCouponAdapter;
import com.dorsarel.reccyclerview.TypeDetailAdapter;
import com.dorsarel.reccyclerview.TypeLeftAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.PhoneUtils;
import com.dorsarel.view.CartPopupWindow;
import com.dorsarel.view.IosStylePopup;
import com.dorsarel.view.RightSidePopup;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for its own views and for the phone popup, which receives this
 * activity as its listener. Every click therefore goes through the id switch in onClick.
 */
public class JinhuoActivity extends BaseActivity implements View.OnClickListener {

    private View productLine, infoLine, commentLine;
    private ImageView closeIcon, foldIcon;
    private LinearLayout closeLayout, productLayout, infoLayout, commentLayout, carLayout, certificateLayout, bottomLayout, searchLayout, topLayout;
    private TextView tvNoProduct, tvProductTab, tvInfoTab, tvCommentTab,  tvNoData, tvCartCount, tvTotalPrice, tvSubmit;
    /**
     * listId and childId record the category and child ids of the latest product request.
     * deliveryTypes is rebuilt as a comma-joined string on each checkout attempt.
     */
    private String storeId, listId, childId, deliveryTypes;
    private LoadingDialog loadingDialog;
    private RecyclerView leftList, rightList, typeList, couponList ,allCommentList, goodCommentList, middleCommentList, badCommentList, picCommentList;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, commentRefreshLayout;
    private TypeLeftAdapter leftAdapter;
    private ShopDetailProductAdapter rightAdapter;
    private CenterLayoutManager typeLayoutManager;
    private TypeDetailAdapter typeAdapter;
    private StoreCouponAdapter couponAdapter;
    private WindowManager windowManager;
    /**
     * lastTypePosition is the last tapped child index. It starts at 0 and lets a repeated tap skip
     * the scroll animation.
     */
    private int screenWidth, lastTypePosition;
    /**
     * All three flags are recomputed on checkout whenever at least one selected product has a
     * delivery type. Each loop assigns its flag on the first element, so these starting values are
     * not what the check reads.
     */
    private boolean isAllSelf = false, isAllExpress = false, isAllDelivery = true;

    /**
     * These are static, so they are visible outside this instance and outlive it; onCreate resets
     * both to 0. They index leftAdapter's items and typeAdapter's children, and load-more reads
     * them to rebuild its request.
     */
    public static int selectedLeft, selectedChild;

    /**
     * Stays null until ShopDetailCallback succeeds. The phone, certificate and checkout paths test
     * it before use.
     */
    private ShopDetailBean shopDetail;
    private CarListBean carData;
    private CartPopupWindow cartDialog;
    private RightSidePopup simpleDialog;
    /**
     * Product page number shared by category taps, child taps and load-more. Selection handlers
     * reset it to 1. ProductListCallback reads it to choose between replacing and appending, and
     * rolls it back by one after a failed later page.
     */
    private int pageNo = 1;

    private ImageView shopImage , phoneIcon;

    private TextView tvLogoPlaceholder, tvShopName, tvDescribe, tvFullReduce, tvDiscount, tvCoupon, tvAllCoupon, tvPhone, tvGoodRate, tvAddress, tvDelivery,
            tvBusinessTime, tvScore, tvCommentTabLabel, tvShipping;

    private RecyclerView shopPicList;
    private BannerAdapter shopPicAdapter;
    /**
     * Raw comma-separated banner string from the store detail, handed unchanged to
     * ImageListActivity when any banner image is tapped.
     */
    private String shopBanner;

    private TagFlowLayout commentTypeLayout;
    private RatingBar scoreBar;
    private TypeDetailTagAdapter commentTagAdapter;
    private ShopCommentAdapter allCommentAdapter, goodCommentAdapter, middleCommentAdapter, badCommentAdapter, picCommentAdapter;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Rebuilt by refreshCart from the cart entries whose selectStatus is "1". Checkout reads it
     * for delivery types.
     */
    private List<ProductBean> selectedProducts = new ArrayList<>();
    /**
     * Cart badge count. The product adapter's delta changes it locally first, and the server total
     * from CartRefreshCallback or CartLoadCallback then overwrites it.
     */
    private int cartTotal = 0;
    private RecyclerView foldList;
    private RelativeLayout foldLayout;
    private LinearLayout  fullReduceLayout, discountLayout, couponLayout, couponListLayout;
    private KeyValueFoldAdapter foldAdapter;
    /**
     * shortItems holds at most one promotion, the first non-empty one, and is shown while folded.
     * fullItems holds every non-empty promotion in the order discount then coupon.
     */
    private List<KeyValueBean> shortItems, fullItems;
    /**
     * Starts folded to match shortItems being loaded into foldAdapter after the store detail
     * arrives.
     */
    private boolean isFolded = true;
    private List<String> pendingTabs = new ArrayList<>();
    private ViewGroup.MarginLayoutParams marginParams;
    private IosStylePopup phonePopup;
    private RelativeLayout carRelativeLayout;
    private ShopCarAdapter cartAdapter;
    private LinearLayout rootLayout;
    /**
     * Labels for the five comment tags, in the fixed index order all, good, middle, bad, with
     * pictures. Each comment callback overwrites only its own index with that list's total.
     */
    private List<String> commentTabLabels = new ArrayList<>();
    /**
     * Page numbers for each comment list. Each callback replaces its list when its page is 1 and
     * appends when it is higher.
     */
    private Integer defaultPage = 1;
    private Integer allCommentPage = defaultPage;
    private Integer goodCommentPage = defaultPage;
    private Integer middleCommentPage = defaultPage;
    private Integer badCommentPage = defaultPage;
    private Integer picCommentPage = defaultPage;
    private int selectedCommentTab = 0;
    /**
     * Product id and quantity pairs for the discount request. refreshCart rebuilds them from
     * selectedProducts.
     */
    private List<ProductParamBean>  productParams = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.ll_close:
                finish();
                break;

            case R.id.iv_fold:
                // Unfolding shows every promotion and the coupon list; folding goes back to the
                // single-entry list and hides the coupons. The icon swaps with the state.
                if (isFolded) {
                    isFolded = false;
                    foldAdapter.setItems(fullItems);
                    couponListLayout.setVisibility(View.VISIBLE);
                    foldIcon.setImageResource(R.mipmap.more);
                } else {
                    isFolded = true;
                    foldAdapter.setItems(shortItems);
                    couponListLayout.setVisibility(View.GONE);
                    foldIcon.setImageResource(R.mipmap.more_fold);
                }
                break;

            case R.id.iv_phone:
                // The popup is created once and reused. Its confirm button reports back here as
                // popup_confirm.
                if (phonePopup == null) {
                    phonePopup = new IosStylePopup(this,this);
                }
                // The phone text is set on every open, so a detail that arrives after the popup
                // was created still shows.
                if (shopDetail != null) {
                    phonePopup.setConfirmText(shopDetail.getData().getPhone());
                }
                phonePopup.showAtLocation((View) findViewById(R.id.root),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.ll_car:
            case R.id.rl_car:
                // When logged in, CartLoadCallback opens the popup once the cart arrives.
                // Otherwise the login goes through cartHandler, which only refreshes the badge and
                // total and does not open the popup.
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    ApiRequests2.getCarList(activity, storeId, new CartLoadCallback());
                } else {
                    LoginManager.getInstance(JinhuoActivity.this).login(cartHandler);
                }
                break;

            case R.id.ll_search:
                // Search opens only after a product page has loaded. Otherwise the toast shows the
                // last server message kept by ProductListCallback, which stays at its initial
                // value until a failure supplies one.
                if (isProductLoaded) {
                    SearchActivity.start(activity);
                } else {
                    ToastUtils.showToast(activity, errorMessage);
                }
                break;

            case R.id.popup_confirm:
                if (shopDetail != null) {
                    PhoneUtils.call(this, shopDetail.getData().getPhone());
                } else {
                    PhoneUtils.call(this, "100 0000 0000");
                }
                break;

            case R.id.shop_certificate:
                // Opens the certificate screen only when the detail is loaded and carries
                // certification data; otherwise a toast is shown.
                if (shopDetail != null && !TextUtils.isEmpty(shopDetail.getData().getCertifications())) {
                    ShopCertificateActivity.start(activity, shopDetail.getData().getCertifications());
                } else {
                    ToastUtils.showMessage(activity, "商家暂未上传资质证明");
                }
                break;

            case R.id.tv_all_coupon:
                if (UserManager.getInstance(activity).isLogined()) {
                    CouponListActivity.start(activity);
                } else {
                    LoginManager.getInstance(JinhuoActivity.this).login(cartHandler);
                }
                break;

            case R.id.tv_product:
                // With no categories loaded, the product tab shows the empty-state text instead of
                // the product area.
                if (leftAdapter.getItemCount() > 0) {
                    productLayout.setVisibility(View.VISIBLE);
                    tvNoProduct.setVisibility(View.GONE);
                } else {
                    productLayout.setVisibility(View.GONE);
                    tvNoProduct.setVisibility(View.VISIBLE);
                }
                infoLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                // The selected tab gets the darker text color and its underline; the other two get
                // the grey color, and their underlines are hidden.
                tvProductTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvInfoTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                tvCommentTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                productLine.setVisibility(View.VISIBLE);
                infoLine.setVisibility(View.GONE);
                commentLine.setVisibility(View.GONE);
                break;

            case R.id.tv_info:
                productLayout.setVisibility(View.GONE);
                tvNoProduct.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                tvProductTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                tvInfoTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvCommentTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                productLine.setVisibility(View.GONE);
                infoLine.setVisibility(View.VISIBLE);
                commentLine.setVisibility(View.GONE);
                break;

            case R.id.tv_comment:
                productLayout.setVisibility(View.GONE);
                tvNoProduct.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                tvProductTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                tvInfoTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                tvCommentTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                productLine.setVisibility(View.GONE);
                infoLine.setVisibility(View.GONE);
                commentLine.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                // Checkout needs a logged-in user, a loaded store detail and at least one selected
                // product. If the detail is missing, nothing happens and no message appears.
                if (UserManager.getInstance(activity).isLogined()) {
                    if (shopDetail != null) {
                        if (selectedProducts.size() > 0) {
                            // Products with an empty delivery type are left out. For example,
                            // types self, empty and self give "self,self,".
                            deliveryTypes = "";
                            boolean isAll = false;
                            for (int i = 0; i < selectedProducts.size(); i++) {
                                if (!TextUtils.isEmpty(selectedProducts.get(i).getDeliveryType())) {
                                    deliveryTypes += selectedProducts.get(i).getDeliveryType() + ",";
                                }
                                // isAll becomes true on the last pass, so with a non-empty
                                // selection it is true after the loop.
                                if (i == (selectedProducts.size() - 1)) {
                                    isAll = true;
                                }
                            }
                            //配送方式相同才能一起结算
                            if (!TextUtils.isEmpty(deliveryTypes) && isAll) {
                                // String.split drops trailing empty strings, so "self,self," gives
                                // ["self","self"] with no empty last element.
                                String[] temp = deliveryTypes.split(",");
                                // In each of these three loops the flag ends true only when every
                                // entry equals that one type; the first mismatch sets it false and
                                // stops the loop. For example, ["self","express"] makes isAllSelf
                                // true at index 0 and false at index 1, while the other two flags
                                // fail at index 0, so the toast is shown.
                                for (int i = 0; i < temp.length; i++) {
                                    if (!"self".equals(temp[i])) {
                                        isAllSelf = false;
                                        break;
                                    } else {
                                        isAllSelf = true;
                                    }
                                }
                                for (int i = 0; i < temp.length; i++) {
                                    if (!"express".equals(temp[i])) {
                                        isAllExpress = false;
                                        break;
                                    } else {
                                        isAllExpress = true;
                                    }
                                }
                                for (int i = 0; i < temp.length; i++) {
                                    if (!"all".equals(temp[i])) {
                                        isAllDelivery = false;
                                        break;
                                    } else {
                                        isAllDelivery = true;
                                    }
                                }
                                Logger.debug("=======temp=====", deliveryTypes + "==isAllSelf==" + isAllSelf + "==isAllExpress==" + isAllExpress + "==isAll==" + isAllDelivery);
                                // Only a selection with a single delivery type proceeds. A mix of
                                // any two types, such as "all" with "self", is rejected.
                                if (isAllSelf || isAllExpress || isAllDelivery) {
                                    cartDialog.dismiss();
                                    // The popup is dismissed before the order screen opens.
                                    // orderList was filled by the latest refreshCart and goes
                                    // across as a Serializable extra.
                                    OrderConfirmActivity.start(activity, "1", (Serializable) orderList);
                                } else {
                                    ToastUtils.showToast(activity, "您选中的商品由于配送方式不同,暂不支持一起结算");
                                }
                            } else {
                                // When no selected product declares a delivery type, the same-type
                                // check is skipped and checkout proceeds directly.
                                cartDialog.dismiss();
                                OrderConfirmActivity.start(activity, "1", (Serializable) orderList);
                            }
                        } else {
                            ToastUtils.showMessage(activity, "请先选择要购买的商品");
                        }
                    }
                } else {
                    LoginManager.getInstance(JinhuoActivity.this).login(cartHandler);
                }

                break;
        }
    }

    /**
     * Passed to LoginManager as the callback after login. Message codes 100 and 200 both reload
     * the cart into the badge and total through CartRefreshCallback.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://登录后刷新购物车
                case 200:
                    ApiRequests2.getCarList(activity, storeId, new CartRefreshCallback());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jin_huo);
        windowManager = this.getWindowManager();
        // Screen width is read from the default display when the activity is created.
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        storeId = getIntent().getStringExtra("storeId");
        // Both indices are static, so they are reset here to drop any values a previous instance
        // left behind.
        selectedLeft = 0;
        selectedChild = 0;

        // Placeholder labels with zero counts. The index order must match the positions the five
        // comment callbacks overwrite.
        commentTabLabels.add("全部（0）");
        commentTabLabels.add("好评（0）");
        commentTabLabels.add("中评（0）");
        commentTabLabels.add("差评（0）");
        commentTabLabels.add("有图（0）");

        initExtras();
        // Views and adapters must exist before onResultOk, because its callbacks write into them.
        initViews();

        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart on every return to the screen. Logged-out users see a zero badge and a
        // zero total instead.
        if (UserManager.getInstance(activity).isLogined()) {
            ApiRequests2.getCarList(activity, storeId, new CartRefreshCallback());
        } else {
            tvCartCount.setText("0");
            tvTotalPrice.setText("¥ 0.00");
        }
    }

    private void initExtras() {
    }

    /**
     * Binds every view, adapter and listener, then shows the loading dialog as the last step.
     * TypeLeftCallback or ProductListCallback closes the dialog later.
     */
    private void initViews() {
        closeIcon = findViewById(R.id.iv_close);
        closeLayout = findViewById(R.id.ll_close);
        closeIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        foldLayout = findViewById(R.id.rl_fold);
        fullReduceLayout = findViewById(R.id.ll_manjian);
        tvFullReduce = findViewById(R.id.tv_manjian);
        discountLayout = findViewById(R.id.ll_discount);
        tvDiscount = findViewById(R.id.tv_discount);
        couponLayout = findViewById(R.id.ll_coupon);
        tvCoupon = findViewById(R.id.tv_coupon);
        foldIcon = findViewById(R.id.iv_fold);
        foldIcon.setOnClickListener(this);

        foldList = findViewById(R.id.rv_fold);
        // A single-span vertical staggered grid lays items out as a plain vertical list; the same
        // setup is used for the other lists here.
        foldList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        foldAdapter = new KeyValueFoldAdapter(activity);
        foldList.setAdapter(foldAdapter);

        couponListLayout = findViewById(R.id.ll_coupon_list);
        tvAllCoupon = findViewById(R.id.tv_all_coupon);
        tvAllCoupon.setOnClickListener(this);

        couponList = findViewById(R.id.rv_coupon);
        couponList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        couponAdapter = new StoreCouponAdapter(activity);
        couponList.setAdapter(couponAdapter);

        topLayout = findViewById(R.id.ll_top);
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom);

        tvNoProduct = findViewById(R.id.tv_no_data2);

        leftList = findViewById(R.id.lv_left);
        leftList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        leftAdapter = new TypeLeftAdapter(activity);
        leftList.setAdapter(leftAdapter);

        rightList = findViewById(R.id.lv_right);
        rightList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rightAdapter = new ShopDetailProductAdapter(activity);
        rightAdapter.setDrainageVisible(true);
        rightList.setAdapter(rightAdapter);

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);
        // Product paging works only by pulling up to load more; pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Requests the next page of the current category and child using the static
                // indices. pageNo is raised before the request and is lowered again if that page
                // fails.
                pageNo++;
                listId = leftAdapter.getItems().get(selectedLeft).getId();
                childId = typeAdapter.getChildren().get(selectedChild).getId();
                ApiRequests2.getShopProducts(activity, storeId, leftAdapter.getItems().get(selectedLeft).getId(), typeAdapter.getChildren().get(selectedChild).getId(), pageNo, new ProductListCallback());
            }
        });

        typeList = findViewById(R.id.rv_type);
        typeLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        typeList.setLayoutManager(typeLayoutManager);
        typeAdapter = new TypeDetailAdapter(activity);
        typeList.setAdapter(typeAdapter);

        typeAdapter.setOnItemClickListener(new TypeDetailAdapter.TypeDetailItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a child always starts again from page 1, so ProductListCallback replaces
                // the list instead of appending to it.
                pageNo = 1;
                selectedChild = position;
                typeAdapter.setSelectedPosition(position);
                // Scrolls the tapped child toward the center only when the selection actually
                // changed.
                if (position != lastTypePosition) {
                    typeLayoutManager.smoothScrollToPosition(typeList, new RecyclerView.State(), position);
                }
                lastTypePosition = position;
                listId = leftAdapter.getItems().get(selectedLeft).getId();
                childId = typeAdapter.getChildren().get(position).getId();
                ApiRequests2.getShopProducts(activity, storeId, leftAdapter.getItems().get(selectedLeft).getId(), typeAdapter.getChildren().get(position).getId(), pageNo, new ProductListCallback());
            }
        });

        leftAdapter.setOnItemClickListener(new TypeLeftAdapter.TypeLeftItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A new category resets paging and selects its first child. A category whose
                // children are null or empty sends no request.
                pageNo = 1;
                selectedLeft = position;
                leftAdapter.setSelectedPosition(position);

                // The child selection goes back to index 0 before the check below. A category
                // without children therefore still moves the highlight, but leaves the products as
                // they were.
                typeAdapter.setSelectedPosition(0);
                selectedChild = 0;
                if (leftAdapter.getItems().get(position).getChildren() != null && leftAdapter.getItems().get(position).getChildren().size() > 0) {
                    typeAdapter.setChildren(leftAdapter.getItems().get(position).getChildren());
                    // Gives the product adapter the category id and name that go with the products
                    // about to load.
                    rightAdapter.setParams(leftAdapter.getItems().get(position).getId(), leftAdapter.getItems().get(position).getName());
                    listId = leftAdapter.getItems().get(position).getId();
                    childId = typeAdapter.getChildren().get(0).getId();
                    ApiRequests2.getShopProducts(activity, storeId, leftAdapter.getItems().get(position).getId(), typeAdapter.getChildren().get(0).getId(), pageNo, new ProductListCallback());
                }
            }
        });


        tvProductTab = findViewById(R.id.tv_product);
        tvInfoTab = findViewById(R.id.tv_info);
        tvCommentTab = findViewById(R.id.tv_comment);
        tvProductTab.setOnClickListener(this);
        tvInfoTab.setOnClickListener(this);
        tvCommentTab.setOnClickListener(this);

        productLayout = findViewById(R.id.ll_product);
        infoLayout = findViewById(R.id.ll_info);
        commentLayout = findViewById(R.id.ll_comment);
        tvNoData = findViewById(R.id.tv_no_data);
        productLine = findViewById(R.id.line_product);
        infoLine = findViewById(R.id.line_info);
        commentLine = findViewById(R.id.line_comment);

        // The screen opens on the product tab with only its underline shown.
        productLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        productLine.setVisibility(View.VISIBLE);
        infoLine.setVisibility(View.GONE);
        commentLine.setVisibility(View.GONE);

        tvTotalPrice = findViewById(R.id.tv_total_price);
        // The cart popup's item-selected callback is left empty; cart changes reach this screen
        // through updateTotal and the cart requests.
        cartDialog = new CartPopupWindow(activity, new CartPopupWindow.OnCartItemClickListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        cartAdapter = new ShopCarAdapter(activity);
        cartDialog.setAdapter(cartAdapter);

        rootLayout = findViewById(R.id.root);
        tvCartCount = findViewById(R.id.tv_car_num);
        carRelativeLayout = findViewById(R.id.rl_car);
        carLayout = findViewById(R.id.ll_car);
        carRelativeLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);

        rightAdapter.setOnCartNumChangeListener(new ShopDetailProductAdapter.CartNumChangeListener() {
            @Override
            public void onCartNumChange(int numChange) {
                //更新购物车数量角标
                cartTotal += numChange;
                tvCartCount.setText("" + cartTotal);
                cartDialog.setCarNum(cartTotal);
                ApiRequests2.getCarList(activity, storeId, new CartRefreshCallback());
            }
        });

        shopImage = findViewById(R.id.iv_shop);
        phoneIcon = findViewById(R.id.iv_phone);
        phoneIcon.setOnClickListener(this);
        certificateLayout = findViewById(R.id.shop_certificate);
        certificateLayout.setOnClickListener(this);
        tvLogoPlaceholder = findViewById(R.id.iv_flag);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvDescribe = findViewById(R.id.tv_describe);
        tvPhone = findViewById(R.id.tv_phone);
        tvGoodRate = findViewById(R.id.tv_comment_rate);
        tvAddress = findViewById(R.id.tv_address);
        tvDelivery = findViewById(R.id.tv_peisong);
        tvBusinessTime = findViewById(R.id.tv_time);

        shopPicList = findViewById(R.id.rv_shop_pic);
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        shopPicList.setLayoutManager(headerLayoutManager);
        shopPicAdapter = new BannerAdapter(activity);
        shopPicList.setAdapter(shopPicAdapter);
        shopPicAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any banner position opens the full image list, as long as a banner string was
                // loaded.
                if (!TextUtils.isEmpty(shopBanner)) {
                    ImageListActivity.start(activity, shopBanner);
                }
            }
        });

        tvScore = findViewById(R.id.tv_score);
        scoreBar = findViewById(R.id.rb_score);
        commentTypeLayout = findViewById(R.id.comment_type);
        commentTagAdapter = new TypeDetailTagAdapter(activity, commentTabLabels);
        commentTypeLayout.setAdapter(commentTagAdapter);
        // The first tag, the full list, starts selected to match the list that is initially
        // visible.
        commentTagAdapter.setSelectedValue(commentTabLabels.get(0));

        commentTypeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Exactly one of the five comment lists is visible at a time, chosen by the tapped
                // tag index. The selected tag is re-marked from its current label text.
                selectedCommentTab = position;
                commentTagAdapter.setSelectedValue(commentTabLabels.get(selectedCommentTab));
                switch (selectedCommentTab) {
                    case 0:
                        allCommentList.setVisibility(View.VISIBLE);
                        goodCommentList.setVisibility(View.GONE);
                        middleCommentList.setVisibility(View.GONE);
                        badCommentList.setVisibility(View.GONE);
                        picCommentList.setVisibility(View.GONE);
                        break;

                    case 1:

                        allCommentList.setVisibility(View.GONE);
                        goodCommentList.setVisibility(View.VISIBLE);
                        middleCommentList.setVisibility(View.GONE);
                        badCommentList.setVisibility(View.GONE);
                        picCommentList.setVisibility(View.GONE);
                        break;

                    case 2:

                        allCommentList.setVisibility(View.GONE);
                        goodCommentList.setVisibility(View.GONE);
                        middleCommentList.setVisibility(View.VISIBLE);
                        badCommentList.setVisibility(View.GONE);
                        picCommentList.setVisibility(View.GONE);
                        break;

                    case 3:

                        allCommentList.setVisibility(View.GONE);
                        goodCommentList.setVisibility(View.GONE);
                        middleCommentList.setVisibility(View.GONE);
                        badCommentList.setVisibility(View.VISIBLE);
                        picCommentList.setVisibility(View.GONE);
                        break;

                    case 4:

                        allCommentList.setVisibility(View.GONE);
                        goodCommentList.setVisibility(View.GONE);
                        middleCommentList.setVisibility(View.GONE);
                        badCommentList.setVisibility(View.GONE);
                        picCommentList.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        // The lists are looked up after the tag listener is attached. That works because the
        // listener only reads these fields when a tag is tapped.
        allCommentList = findViewById(R.id.rv_comment_all);
        goodCommentList = findViewById(R.id.rv_comment_good);
        middleCommentList = findViewById(R.id.rv_comment_middle);
        badCommentList = findViewById(R.id.rv_comment_bad);
        picCommentList = findViewById(R.id.rv_comment_pic);

        allCommentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        picCommentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        goodCommentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        middleCommentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        badCommentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        allCommentAdapter = new ShopCommentAdapter(activity);
        goodCommentAdapter = new ShopCommentAdapter(activity);
        middleCommentAdapter = new ShopCommentAdapter(activity);
        badCommentAdapter = new ShopCommentAdapter(activity);
        picCommentAdapter = new ShopCommentAdapter(activity);

        allCommentList.setAdapter(allCommentAdapter);
        goodCommentList.setAdapter(goodCommentAdapter);
        middleCommentList.setAdapter(middleCommentAdapter);
        badCommentList.setAdapter(badCommentAdapter);
        picCommentList.setAdapter(picCommentAdapter);
        commentRefreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout_comment);
        commentRefreshLayout.setEnableRefresh(false);
        // Load-more is off for comments, so each list shows only the page requested in onResultOk.
        commentRefreshLayout.setEnableLoadMore(false);

        tvShipping = findViewById(R.id.tv_yunfei);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // Shown at the end of setup. Every path of TypeLeftCallback and ProductListCallback
        // cancels it.
        loadingDialog.show();
    }

    @Override
    protected void onResultOk() {
        // Sends all initial requests for the screen and is called once from onCreate. The
        // responses arrive independently, in any order.
        ApiRequests2.getTypeLeftByStore(this, storeId, new TypeLeftCallback());
        ApiRequests2.getShopDetail(activity, storeId, new ShopDetailCallback());
        // All five comment lists load up front, as the comment tags only switch between them.
        ApiRequests2.getComments(activity, storeId, "", "", allCommentPage, new AllCommentCallback());
        // The filter arguments are paired so that each response goes to the callback whose tag
        // index matches its list.
        ApiRequests2.getComments(activity, storeId, "1", "", goodCommentPage, new GoodCommentCallback());
        ApiRequests2.getComments(activity, storeId, "2", "", middleCommentPage, new MiddleCommentCallback());
        ApiRequests2.getComments(activity, storeId, "3", "", badCommentPage, new BadCommentCallback());
        ApiRequests2.getComments(activity, storeId, "", "1", picCommentPage, new PicCommentCallback());
    }

    /**
     * Opens this screen for one store; onCreate reads the storeId extra.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, JinhuoActivity.class);
        starter.putExtra("storeId", id);
        context.startActivity(starter);
    }

    /**
     * Opens ShopDetailActivity instead of this screen, passing the store id and the isJinHuo flag.
     */
    public static void startShopDetail(Context context, String id, boolean jinhuo) {
        Intent starter = new Intent(context, ShopDetailActivity.class);
        starter.putExtra("storeId", id);
        starter.putExtra("isJinHuo", jinhuo);
        context.startActivity(starter);
    }

    /**
     * Shows the given count and price immediately, then fetches the cart so the server values and
     * the selection replace them.
     */
    public void updateTotal(int total, String productMoney) {
        tvTotalPrice.setText(productMoney);
        tvCartCount.setText("" + total);
        ApiRequests2.getCarList(activity, storeId, new CartRefreshCallback());
    }


    /**
     * Fills the category list and automatically loads only the first child of the first category.
     */
    class TypeLeftCallback implements ApiCallback<TypeLeftBean> {

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onSuccess(TypeLeftBean t) {
            // A null or empty category list shows the empty-state text and closes the loading
            // dialog.
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                tvNoProduct.setVisibility(View.GONE);
                productLayout.setVisibility(View.VISIBLE);
                leftAdapter.setItems(t.getData().getList());
                // When the first category has children, the dialog stays open because
                // ProductListCallback will close it. Without children it is closed here, and no
                // products load.
                if (t.getData().getList().get(0).getChildren() != null && t.getData().getList().get(0).getChildren().size() > 0) {
                    typeAdapter.setChildren(t.getData().getList().get(0).getChildren());
                    listId = leftAdapter.getItems().get(0).getId();
                    childId = leftAdapter.getItems().get(0).getChildren().get(0).getId();
                    ApiRequests2.getShopProducts(activity, storeId, leftAdapter.getItems().get(0).getId(),
                            leftAdapter.getItems().get(0).getChildren().get(0).getId(), pageNo, new ProductListCallback());
                } else {
                    loadingDialog.cancel();
                }
            } else {
                tvNoProduct.setVisibility(View.VISIBLE);
                productLayout.setVisibility(View.GONE);
                loadingDialog.cancel();
            }

        }

        @Override
        public void onFailure(TypeLeftBean bean) {
            loadingDialog.cancel();
        }
    }

    /**
     * Puts a page of products into the right-hand list, using pageNo to decide between replacing
     * and appending.
     */
    class ProductListCallback implements ApiCallback<ShopDetailProductListBean> {
        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onSuccess(ShopDetailProductListBean t) {
            // Load-more is ended on every success, including an empty page, so the footer does not
            // stay in its loading state.
            refreshLayout.finishLoadMore();
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                // Page 1 replaces the list for a new category or child; later pages append to it.
                if (pageNo == 1) {
                    rightAdapter.setProducts(t.getData().getList(), true);
                } else {
                    rightAdapter.setProducts(t.getData().getList(), false);
                }
            } else {
                // An empty later page only shows the no-more toast. An empty first page clears the
                // list, so the previous category's products do not stay on screen.
                if (pageNo != 1) {
                    ToastUtils.showMessage(activity, "没有了哦");
                } else {
                    if (rightAdapter.getItemCount() > 0) {
                        rightAdapter.clearProducts();
                    }
                }
            }
            loadingDialog.cancel();
            // Marks products as loaded, which is what lets the search button open SearchActivity.
            isProductLoaded = true;
        }

        @Override
        public void onFailure(ShopDetailProductListBean bean) {
            refreshLayout.finishLoadMore();
            // Rolls back the failed page so the next load-more asks for it again. For example, if
            // page 3 fails, pageNo goes back to 2 and the next pull requests 3.
            if (pageNo > 1) {
                pageNo--;
            }
            loadingDialog.cancel();
            isProductLoaded = false;
            if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                // The server message is kept only when it is non-empty; otherwise the earlier
                // errorMessage stays and the search toast shows it.
                errorMessage = bean.getMsg();
            }
        }
    }

    /**
     * Both fields are written only by ProductListCallback and read by the search click.
     */
    private String errorMessage = "";
    private boolean isProductLoaded = false;

    class ShopDetailCallback implements ApiCallback<ShopDetailBean> {

        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(ShopDetailBean t) {
            // Kept for the phone, certificate and checkout paths, which all check it for null.
            shopDetail = t;
            // Without a logo, the first character of the store name is shown over a gradient
            // background. A logo is loaded with rounded corners of 4dp instead.
            if (TextUtils.isEmpty(t.getData().getLogo())) {
                tvLogoPlaceholder.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(t.getData().getName())) {
                    tvLogoPlaceholder.setText(t.getData().getName().substring(0, 1));
                } else {
                    tvLogoPlaceholder.setText("");
                }
                shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                tvLogoPlaceholder.setVisibility(View.GONE);
                ImageLoader.loadCustomTransformSized300(activity, t.getData().getLogo(), 0,
                        DensityUtils.dp2px(activity, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, shopImage);
            }

            // The store id is saved through SpHelper under the key "storeId".
            SpHelper.setConfigString(activity, "storeId", t.getData().getId());
            tvShopName.setText(t.getData().getName());
            tvPhone.setText(t.getData().getPhone());
            if (!TextUtils.isEmpty(t.getData().getCommentGoodRate())) {
                tvGoodRate.setText(t.getData().getCommentGoodRate() + "%好评");
            } else {
                tvGoodRate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(t.getData().getCommentScore())) {
                tvScore.setText(t.getData().getCommentScore());
                // The score text must parse as a float, because Float.valueOf throws
                // NumberFormatException on anything else.
                scoreBar.setRating(Float.valueOf(t.getData().getCommentScore()));
            }
            // The store is handed to the cart popup only when a free-shipping price is set;
            // otherwise the shipping label is hidden.
            if (!TextUtils.isEmpty(t.getData().getFreeExpressPrice())) {
                cartDialog.setStore(t.getData());
            } else {
                tvShipping.setVisibility(View.GONE);
            }

            //商家优惠
            if (!TextUtils.isEmpty(t.getData().getIsUserDiscount()) && "Y".equals(t.getData().getIsUserDiscount())) {
                // Levels "0", "1" and "2" each set a member discount text. An empty level shows a
                // generic text, and any other level leaves tvDiscount unchanged.
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getLevel())) {
                    switch (UserManager.getInstance(activity).getOrLoadUser().getLevel()) {
                        case "1":
                            tvDiscount.setText("银卡会员享受8.0折优惠");
                            break;
                        case "0":
                            tvDiscount.setText("普通会员享受商品8.5折优惠");
                            break;
                        case "2":
                            tvDiscount.setText("金卡会员享受最优惠折扣，商品7.5折");
                            break;
                    }
                } else {
                    tvDiscount.setText("会员享折扣");
                }

            }

            // Builds the coupon summary from each coupon's minimum order and discount amount.
            // stripTrailingZeros().toPlainString() drops trailing zeros without scientific
            // notation, so a value of 100.00 prints as 100 and not as 1E+2.
            StringBuilder sb = null;
            if (t.getData().getStoreCoupons() != null && t.getData().getStoreCoupons().size() > 0) {
                sb = new StringBuilder();
                for (int i = 0; i < t.getData().getStoreCoupons().size(); i++) {
                    if (!TextUtils.isEmpty(t.getData().getStoreCoupons().get(i).getOrderMinMoney()) &&
                            !TextUtils.isEmpty(t.getData().getStoreCoupons().get(i).getCouponMoney())) {
                        sb.append("满").append(BigDecimalUtils.multiplyPercent(t.getData().getStoreCoupons().get(i).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString());
                        sb.append("减").append(BigDecimalUtils.multiplyPercent(t.getData().getStoreCoupons().get(i).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
                        sb.append("券,");
                    } else {
                        sb = new StringBuilder("满减券,");
                    }
                }
            }
            if (sb != null && !TextUtils.isEmpty(sb.toString())) {
                // Removes the trailing comma left by the last appended coupon. For example,
                // "满10减2券,满50减8券," loses only its final comma.
                tvCoupon.setText(sb.substring(0, sb.toString().length() - 1));
            }

            if (t.getData().getStoreCoupons() != null && t.getData().getStoreCoupons().size() > 0) {
                // The full coupon list goes to its adapter regardless of fold state; folding only
                // hides its container.
                couponAdapter.setCoupons(t.getData().getStoreCoupons());
            } else {
                couponAdapter.clearCoupons();
            }

            // Both lists are rebuilt on every detail load. shortItems takes the first non-empty
            // promotion, and fullItems takes every non-empty one in order.
            shortItems = new ArrayList<>();
            fullItems = new ArrayList<>();
            KeyValueBean bean1 = new KeyValueBean();
            bean1.setKey("满减");
            bean1.setValue("");
            bean1.setType("1");
            if (!TextUtils.isEmpty(bean1.getValue())) {
                shortItems.add(bean1);
                if (shortItems.size() == 0) {
                    shortItems.add(bean1);
                }
                fullItems.add(bean1);
            }

            KeyValueBean bean2 = new KeyValueBean();
            bean2.setKey("折扣");
            // Uses whatever tvDiscount shows, so the membership discount text above has to be set
            // first.
            bean2.setValue(tvDiscount.getText().toString());
            bean2.setType("2");
            if (!TextUtils.isEmpty(bean2.getValue())) {
                if (shortItems.size() == 0) {
                    shortItems.add(bean2);
                }
                fullItems.add(bean2);
            }

            KeyValueBean bean3 = new KeyValueBean();
            bean3.setKey("优惠");
            // Uses tvCoupon's text, so the coupon summary above has to be written before this.
            bean3.setValue(tvCoupon.getText().toString());
            bean3.setType("3");
            if (!TextUtils.isEmpty(bean3.getValue())) {
                if (shortItems.size() == 0) {
                    shortItems.add(bean3);
                }
                fullItems.add(bean3);
            }

            // When no promotion has text, foldAdapter keeps whatever items it had.
            if (shortItems.size() > 0) {
                foldAdapter.setItems(shortItems);
            }

            String address = t.getData().getProvince() + t.getData().getCity() + t.getData().getCounty() + t.getData().getStreet() + t.getData().getAddress();
            // Concatenating null fields produces the text "null", which replace removes. For
            // example, a null province followed by a city of "X" gives "nullX" and then "X".
            tvAddress.setText(address.replace("null", ""));
            tvDescribe.setText(address.replace("null", ""));
            if (!TextUtils.isEmpty(t.getData().getDeliveryInfo())) {
                tvDelivery.setText("配送服务：" + t.getData().getDeliveryInfo());
            } else {
                tvDelivery.setText("配送服务：暂未设置");
            }
            if (!TextUtils.isEmpty(t.getData().getBusinessTime())) {
                tvBusinessTime.setText("配送时间：" + t.getData().getBusinessTime());
            } else {
                tvBusinessTime.setText("配送时间：暂未设置");
            }

            shopBanner = t.getData().getBanner();
            // The banner string is split on commas, and each part becomes one image in the
            // horizontal header list.
            if (!TextUtils.isEmpty(t.getData().getBanner())) {
                List<String> banners = new ArrayList<>();
                String[] tempList;
                tempList = t.getData().getBanner().split(",");
                for (int i = 0; i < tempList.length; i++) {
                    banners.add(tempList[i]);
                }
                shopPicAdapter.replaceImages(banners);
            }
        }

        @Override
        public void onFailure(ShopDetailBean bean) {

        }
    }

    /**
     * Besides filling the full comment list, this also sets the comment tab title, the first tag
     * label and the empty-state text.
     */
    class AllCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(DetailCommentBean t) {
            tvCommentTab.setText("评论（" + t.getData().getTotal() + "）");
            commentTabLabels.set(0, "全部（" + t.getData().getTotal() + "）");
            // The first tag is re-marked with its new label text after the count changes.
            commentTagAdapter.setSelectedValue(commentTabLabels.get(0));
            commentTagAdapter.notifyDataChanged();

            // Page 1 replaces the comments; a later page appends them, or shows the no-more toast
            // when it is empty.
            if (allCommentPage == 1) {
                allCommentAdapter.replaceComments(t.getData().getList(), true);
            } else {
                if (t.getData().getList().size() > 0) {
                    allCommentAdapter.replaceComments(t.getData().getList(), false);
                } else {
                    ToastUtils.showMessage(activity, "没有了哦");
                }
            }
            commentRefreshLayout.finishLoadMore();

            // The total is compared as text, so only the exact string "0" shows the empty-state
            // view.
            if ("0".equals(t.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
            commentRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Works like the full-list callback but only updates tag index 1 and the good-comment list.
     * The middle, bad and picture callbacks below do the same for indices 2, 3 and 4.
     */
    class GoodCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(DetailCommentBean t) {
            commentTabLabels.set(1, "好评（" + t.getData().getTotal() + "）");
            commentTagAdapter.notifyDataChanged();
            if (goodCommentPage == 1) {
                goodCommentAdapter.replaceComments(t.getData().getList(), true);
            } else {
                if (t.getData().getList().size() > 0) {
                    goodCommentAdapter.replaceComments(t.getData().getList(), false);
                } else {
                    ToastUtils.showMessage(activity, "没有了哦");
                }
            }
            commentRefreshLayout.finishLoadMore();
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
            commentRefreshLayout.finishLoadMore();
        }
    }

    class MiddleCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(DetailCommentBean t) {
            commentTabLabels.set(2, "中评（" + t.getData().getTotal() + "）");
            commentTagAdapter.notifyDataChanged();
            if (middleCommentPage == 1) {
                middleCommentAdapter.replaceComments(t.getData().getList(), true);
            } else {
                if (t.getData().getList().size() > 0) {
                    middleCommentAdapter.replaceComments(t.getData().getList(), false);
                } else {
                    ToastUtils.showMessage(activity, "没有了哦");
                }
            }
            commentRefreshLayout.finishLoadMore();
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
            commentRefreshLayout.finishLoadMore();
        }
    }

    class BadCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(DetailCommentBean t) {
            commentTabLabels.set(3, "差评（" + t.getData().getTotal() + "）");
            commentTagAdapter.notifyDataChanged();
            if (badCommentPage == 1) {
                badCommentAdapter.replaceComments(t.getData().getList(), true);
            } else {
                if (t.getData().getList().size() > 0) {
                    badCommentAdapter.replaceComments(t.getData().getList(), false);
                } else {
                    ToastUtils.showMessage(activity, "没有了哦");
                }
            }
            commentRefreshLayout.finishLoadMore();
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
            commentRefreshLayout.finishLoadMore();
        }
    }

    class PicCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(DetailCommentBean t) {
            commentTabLabels.set(4, "有图（" + t.getData().getTotal() + "）");
            commentTagAdapter.notifyDataChanged();
            if (picCommentPage == 1) {
                picCommentAdapter.replaceComments(t.getData().getList(), true);
            } else {
                if (t.getData().getList().size() > 0) {
                    picCommentAdapter.replaceComments(t.getData().getList(), false);
                } else {
                    ToastUtils.showMessage(activity, "没有了哦");
                }
            }
            commentRefreshLayout.finishLoadMore();
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
            commentRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Opens the cart popup after an explicit cart tap. Only the first store group is used, and the
     * popup stays closed when the cart list is empty.
     */
    class CartLoadCallback implements ApiCallback<CarListBean> {
        @Override
        public void onKickOut() {
            // An expired session sends the user to login; cartHandler then refreshes the cart
            // without opening the popup.
            LoginManager.getInstance(JinhuoActivity.this).login(cartHandler);
        }

        @Override
        public void onSuccess(CarListBean t) {
            carData = t;
            if (t.getData().getList().size() > 0) {
                cartAdapter.updateData(t.getData().getList().get(0).getOrderCarts(), true);
                cartTotal = t.getData().getTotal();
                cartDialog.setCarNum(cartTotal);
                cartDialog.showAtLocation(rootLayout,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

        @Override
        public void onFailure(CarListBean bean) {
        }
    }

    /**
     * Refreshes the badge from the server total, then rebuilds the selection, the order list and
     * the discounted price through refreshCart.
     */
    class CartRefreshCallback implements ApiCallback<CarListBean> {
        @Override
        public void onKickOut() {
            LoginManager.getInstance(JinhuoActivity.this).login(cartHandler);
        }

        @Override
        public void onSuccess(CarListBean t) {
            carData = t;
            cartTotal = t.getData().getTotal();
            tvCartCount.setText("" + cartTotal);
            refreshCart(t);
        }

        @Override
        public void onFailure(CarListBean bean) {
        }
    }

    private DiscountBean discountInfo;
    /**
     * Writes the total price and the popup's discount title from the discount response.
     */
    class DiscountCallback implements ApiCallback<DiscountBean> {

        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(DiscountBean t) {
            discountInfo = t;
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                // The first available entry wins and stops the loop. Unavailable entries before it
                // show the original price with zero discount. For example, [unavailable,
                // available] first shows the original price, then overwrites it with the available
                // entry's values.
                for (int i = 0; i < t.getData().getList().size(); i++) {
                    if (t.getData().getList().get(i).isAvailable()) {
                        tvTotalPrice.setText("¥ " + BigDecimalUtils.multiplyPercent("" + t.getData().getList().get(i).getTotalGoodsPrice(), "1"));
                        cartDialog.setTitle("优惠" + BigDecimalUtils.multiplyPercent(t.getData().getList().get(i).getDiscountPrice(), "1") + "元");
                        break;
                    } else {
                        tvTotalPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(t.getData().getTotalGoodsOriginalPrice(), "1"));
                        cartDialog.setTitle("优惠0.00元");
                    }
                }
            } else {
                tvTotalPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(t.getData().getTotalGoodsOriginalPrice(), "1"));
                cartDialog.setTitle("优惠0.00元");
            }
        }

        @Override
        public void onFailure(DiscountBean bean) {

        }
    }

    /**
     * Rebuilds the checkout state from a cart response. It clears the selection and orders, copies
     * each entry with selectStatus "1" from the first store group into a ProductBean, and wraps
     * them into one order. It then requests the discounted price when anything is selected.
     */
    private void refreshCart(CarListBean t) {
        // The total is reset first, so an empty or unselected cart ends up showing zero.
        tvTotalPrice.setText("¥ 0.00");

        selectedProducts.clear();
        orderList.clear();
        if (t.getData().getList() != null && t.getData().getList().size() > 0) {
            if (t.getData().getList().get(0).getOrderCarts().size() > 0) {
                List<ProductBean> productBeans = new ArrayList<>();
                for (int j = 0; j < t.getData().getList().get(0).getOrderCarts().size(); j++) {
                    Logger.debug("=======getTotalPrice=====", "j=" + j + "==i=" + t.getData().getList().get(0).getOrderCarts().get(j).getSelectStatus());
                    if ("1".equals(t.getData().getList().get(0).getOrderCarts().get(j).getSelectStatus())) {
                        ProductBean productBean = new ProductBean();
                        productBean.setId(t.getData().getList().get(0).getOrderCarts().get(j).getProductId());
                        productBean.setName(t.getData().getList().get(0).getOrderCarts().get(j).getProduct().getName());
                        productBean.setThumbnail(t.getData().getList().get(0).getOrderCarts().get(j).getProduct().getThumbnail());
                        productBean.setPriceNow(t.getData().getList().get(0).getOrderCarts().get(j).getProduct().getPriceNow());
                        productBean.setNum(t.getData().getList().get(0).getOrderCarts().get(j).getNum());
                        productBean.setDeliveryType(t.getData().getList().get(0).getOrderCarts().get(j).getProduct().getDeliveryType());
                        productBean.setLimitMinNum(t.getData().getList().get(0).getOrderCarts().get(j).getProduct().getLimitMinNum());
                        selectedProducts.add(productBean);

                        productBeans.add(productBean);
                    }
                }
                // An order is created only when something is selected, so orderList holds either
                // zero entries or one.
                if (productBeans.size() > 0) {
                    OrderConfirmListBean orderBean = new OrderConfirmListBean();
                    orderBean.setStore(t.getData().getList().get(0).getStore());
                    orderBean.setJinHuo(true);
                    orderBean.setProductBeanList(productBeans);
                    orderList.add(orderBean);
                }
                productParams.clear();
                // isAll ends true exactly when at least one product is selected. Only then is a
                // discount requested; otherwise the total and the popup title are reset to zero.
                boolean isAll = false;
                Logger.debug("=====for=1==", ""+selectedProducts.size());
                for (int i = 0; i < selectedProducts.size(); i++) {
                    ProductParamBean productParamBean = new ProductParamBean();
                    productParamBean.setProductId(selectedProducts.get(i).getId());
                    productParamBean.setNum(selectedProducts.get(i).getNum());
                    Logger.debug("========",""+selectedProducts.get(i).getNum());
                    productParams.add(productParamBean);
                    if (i == (selectedProducts.size() - 1)) {
                        isAll = true;
                    }
                }
                //有选中商品时计算优惠后的价格
                if (isAll) {
                    ApiRequests2.getDiscount(activity, productParams, new DiscountCallback());
                } else {
                    tvTotalPrice.setText("¥ 0.00");
                    cartDialog.setTitle("优惠0.00元");
                }
            }
        }
    }

    /**
     * Holds the orders passed to OrderConfirmActivity at checkout. refreshCart clears it and
     * refills it on every cart refresh.
     */
    private List<OrderConfirmListBean> orderList = new ArrayList<>();
}
