/*
 * Shows the shopping cart, keeps its selection totals in step with the server, and pages in
 * recommended products under the list. Every change the user makes (select, select all, quantity,
 * shop change, clear) goes to the server first and then runs loadCart again. The CarListHandler
 * reply is the single point that rebuilds state: it stores carListBean, marks lines, works out the
 * select-all icon and calls fillCartData. fillCartData then builds products, orderConfirmList and
 * productParams, and asks DiscountHandler for the priced totals. Checkout reads the lists that the
 * last reload left behind, so reload order matters. Recommended pages are tracked in page and
 * advanced by load-more.
 */
package com.dorsarel.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.activity.MyCollectionActivity;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.adapter.CartListAdapter;
import com.dorsarel.adapter.CouponAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.bean.DiscountBeanNew;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.OtherCouponListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.CartPopup;
import com.dorsarel.view.CouponSelectPopup;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SwipeListLayout;
import com.dorsarel.view.popup.BottomPopup;
import com.dorsarel.view.popup.CartChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Cart screen. It loads the cart from the server and marks promotion items and sold-out lines. It
 * collects the selected in-stock lines per store into orderConfirmList for checkout and prices
 * them through a discount request. Recommended products are paged in below the cart. As a
 * CartChangeListener it gets onNumberInput calls back from the quantity popup.
 */
public class CartFragment2 extends BaseFragment implements View.OnClickListener, CartChangeListener {

    private GridViewForScrollView recommendGrid;
    private DorsaRelApplication app;
    private FrameLayout noDataLayout;
    private LinearLayout noDataLayout1;
    private LinearLayout noDataLayout2;
    private LinearLayout recommendLayout;
    private TextView totalText;
    private CartPopup couponPopup;
    private BottomPopup cartPopup;
    private ExpandableListView carList;
    private MyScrollView scrollView;
    private LinearLayout allLayout;
    private LinearLayout rootLayout;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private LinearLayout youhuiLayout;
    private TextView checkoutText;
    private TextView couponSubText;
    private TextView discountDetailText;
    private CartListAdapter carAdapter;
    private LinearLayout selectAllLayout;
    private ImageView selectAllImg;
    /**
     * Mirrors the select-all icon. onClick flips it before the request, and CarListHandler
     * recomputes it from the server reply. The reply value wins over the local toggle.
     */
    private boolean allSelected = false;
    private ImageView noDataImg;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView loginButton;
    private ImageView noDataImg2;
    private TextView noDataText3;
    private TextView noDataText4;
    private TextView retryButton;
    private TextView titleText;
    private RecommendProductAdapter recommendAdapter;
    private ImageView rightImg;
    private int screenWidth;
    private LinearLayout bottomLayout;
    /**
     * Sum of the quantities of the selected in-stock lines. fillCartData resets it to 0 before
     * addProduct adds to it.
     */
    private int totalNum = 0;
    /**
     * Flat list of every line fillCartData picked, across all stores. Checkout is allowed only
     * when this list is non-empty.
     */
    private List<ProductBean> products = new ArrayList<>();
    /**
     * One entry per store that has at least one picked line. This list is passed as-is to the
     * order confirm screen.
     */
    private List<OrderConfirmListBean> orderConfirmList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Set by a failed cart load so that updateEmptyView shows the retry state in place of the
     * empty-cart text. A successful load or a retry click clears it.
     */
    private boolean showFailure = false;
    private ImageView titleLeftImg;
    /**
     * Request body for the discount call, rebuilt from products on every fillCartData run.
     */
    private List<ProductParamBean> productParams = new ArrayList<>();
    /**
     * Recommended-product page currently shown. It is reset to 1 on refresh paths, raised by
     * load-more and rolled back on a failed load.
     */
    private int page = 1;
    private View footerView;
    /**
     * Latest set of swipe rows reported by the adapter's selection listener.
     */
    private Set<SwipeListLayout> swipeLayouts;
    private boolean loadFailed = false;
    private SharePopupWindow sharePopupWindow;
    private TextView selectedText;
    /**
     * Set both from the last store with a selected line in a cart reply and from the adapter's
     * shop-info callback, so whichever ran last decides the value.
     */
    private String selectedStoreId;
    private String selectedStoreName;
    private String selectedStoreAddress;
    private String baseExpressPrice;
    private String freeExpressPrice;
    private String selectedCoupon;
    private WindowManager windowManager;
    private boolean hasSelectedItem = false;
    /**
     * Last cart reply. Other methods index into its store list by group position, which matches
     * the adapter because updateShops is given this same list.
     */
    private CarListBean carListBean;
    private String businessTime;
    private ImageView leftImgBack;
    private ConfirmDialog2 clearCartPopup;
    private String storeId, storeName, storeAddress, storeCoupon;
    private DiscountBeanNew discountBean;
    private CouponSelectPopup couponListPopup;
    private CouponAdapter couponListAdapter;
    private String storeTime;
    private  boolean isFirstLoad=true;
    private  String deliveryTypes="";
    private Integer count = 0;
    private ShareHelper shareHelper;

    /**
     * Created and registered in onActivityCreated and unregistered in onDestroy, so the two calls
     * must stay paired across the fragment's life.
     */
    private CartReceiver cartReceiver;

    /**
     * Sets up the loading dialog that loadCart and the handlers show and cancel, then listens for
     * the "addcar" broadcast action. The dialog has to exist before the first loadCart, which
     * onResume triggers later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity(), "");
        cartReceiver = new CartReceiver();
        //实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        //添加动作，监听加入购物车
        intentFilter.addAction("addcar");
        //注册广播接收
        getActivity().registerReceiver(cartReceiver, intentFilter);
    }

    /**
     * Reacts to "addcar" broadcasts by reading the "type" extra. The value "login" reloads the
     * cart through loadCart and restarts recommendations at page 1. Any other value, or no value,
     * only re-requests the cart list, so no loading dialog is shown.
     */
    class CartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Logger.debug("==========", "MyBroadCastReceiver");
            // getStringExtra returns null for a missing extra. The isEmpty check sends that case
            // to the plain cart request below instead of into the switch.
            if (!TextUtils.isEmpty(arg1.getStringExtra("type"))){
                switch (arg1.getStringExtra("type")) {
                    case "login":
                        loadCart();
                        // page is reset before the request so that RecommendHandler treats the
                        // reply as page 1 and replaces the grid instead of appending.
                        page = 1;
                        ApiRequests2.getRecommendProducts(arg0, "" + page, 10, new RecommendHandler());
                        break;
                    default:
                        ApiRequests2.getCarList(arg0, "", new CarListHandler());
                        break;
                }
            }else {
                ApiRequests2.getCarList(arg0, "", new CarListHandler());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the application object and the window width, prepares the quantity popup, inflates the
     * layout and then sets up the title. initTitle reads from view, so createView must run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (DorsaRelApplication) activity.getApplicationContext();
        windowManager = getActivity().getWindowManager();
        // Usable width is the display width minus 20dp of margin. For example, 1080px at 3x
        // density gives 1080 - 60 = 1020.
        screenWidth = windowManager.getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 20.0F);
        cartPopup = new BottomPopup(activity, this);
        // The popup is built with this fragment as its CartChangeListener, so typed quantities
        // come back through onNumberInput.
        cartPopup.setMode(1);
        createView(inflater);
        initTitle();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the receiver registered in onActivityCreated. The receiver calls into views and
        // handlers, so it must not outlive the fragment.
        getActivity().unregisterReceiver(cartReceiver);
    }

    /**
     * Runs on every return to the screen. A logged-in user gets pull-to-refresh and a fresh cart
     * load. Anyone else sees the login prompt, with refresh and load-more turned off so that
     * neither list can be pulled.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("=============", "onResume");
        if (UserManager.getInstance(activity).isLogined()) {
            refreshLayout.setEnableRefresh(true);
            loadCart();
        } else {
            showLoginPrompt();
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * This handler is passed to LoginManager.login from several places. A message with what 200
     * reloads the cart and restarts recommendations at page 1; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    //刷新购物车商品、刷新页面
                    loadCart();
                    page = 1;
                    ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendHandler());
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    // 显示未登录提示
    private void showLoginPrompt() {
        // Resets the totals and checkout text to zero, hides the cart list, bottom bar and clear
        // button, and shows the first empty layout. Its button is wired to onClick, where tv_next
        // goes through the login check.
        totalText.setText("合计: ¥0.00");
        couponSubText.setText("优惠减: ¥0.00");
        checkoutText.setText("结算");
        carList.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        ((View) rightImg.getParent()).setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataLayout1.setVisibility(View.VISIBLE);
        noDataLayout2.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        recommendGrid.setVisibility(View.GONE);
        noDataImg.setImageResource(R.mipmap.no_car);
        noDataText1.setText("还未登录哦");
        noDataText2.setText("“快去登录吧”");
        noDataText2.setVisibility(View.GONE);
        loginButton.setText("登录");
        loginButton.setOnClickListener(this);
    }

    /**
     * Fills the recommended grid for the current page. Page 1 replaces the adapter data and later
     * pages append to it. An empty page turns load-more off. It shows a toast past page 1 and
     * hides the whole section on page 1.
     */
    class RecommendHandler implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean content) {
            // finishLoadMore is called in every branch, so the footer spinner stops whatever the
            // outcome.
            refreshLayout.finishLoadMore();
            recommendGrid.setVisibility(View.VISIBLE);
            // Assumes getData() and getList() are non-null on success. A null there throws inside
            // this callback.
            if (content.getData().getList().size() > 0) {
                refreshLayout.setEnableLoadMore(true);
                recommendLayout.setVisibility(View.VISIBLE);
                if (page == 1) {
                    recommendAdapter.updateData(content.getData().getList(), true);
                } else {
                    recommendAdapter.updateData(content.getData().getList(), false);
                }
            } else {
                refreshLayout.setEnableLoadMore(false);
                if (page != 1) {
                    ToastUtils.show(activity, "没有了哦");
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(HomeRecommendBean content) {
            refreshLayout.finishLoadMore();
            // Rolls page back so the next load-more asks for the same page again. For example, a
            // failed page 3 leaves page at 2, and the next pull raises it to 3 again. Page 1 is
            // never lowered.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onKickOut() {
            // Kick-out gets the same rollback as failure; no login is started from here.
            refreshLayout.finishLoadMore();
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * After clearing, the cart is reloaded and a "getCarNum" broadcast is sent. A failure is told
     * and the cart reloaded; a kick-out asks for a login.
     */
    class ClearCartHandler implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse content) {
            loadCart();
            Intent mIntent = new Intent();
            mIntent.setAction("getCarNum");
            activity.sendBroadcast(mIntent);
        }

        @Override
        public void onFailure(BaseResponse content) {
            ToastUtils.show(activity, "清空购物车失败");
            loadCart();
        }

        @Override
        public void onKickOut() {
            // A kick-out during clearing sends the user to log in. The shared handler reloads the
            // cart once it gets what 200.
            LoginManager.getInstance(getActivity()).login(handler);
        }
    }

    // 更新空状态
    private void updateEmptyView() {
        // Group count is the number of stores the adapter holds from the latest updateShops call.
        // With zero stores, the second empty layout replaces the list, bottom bar and clear
        // button.
        if (carAdapter.getGroupCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            carList.setVisibility(View.VISIBLE);
            ((View) rightImg.getParent()).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataLayout1.setVisibility(View.GONE);
            noDataLayout2.setVisibility(View.VISIBLE);
            carList.setVisibility(View.GONE);
            ((View) rightImg.getParent()).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // 显示失败状态
        if (showFailure) {
            // The failure state overwrites the empty-cart texts on the same layout and returns
            // early. The retry button label then becomes the marker that onClick reads.
            showLoadFailed();
            return;
        } else {
            // The label set here is the value onClick compares against the retry label, so the
            // label text also decides whether the button retries or leaves the screen.
            noDataImg2.setImageResource(R.mipmap.no_car);
            noDataText3.setText("购物车是空的");
            noDataText4.setText("“读万卷书，行万里路”");
            noDataText4.setVisibility(View.VISIBLE);
            retryButton.setText("去看看");
            retryButton.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the selection from carListBean. It picks lines that are selected and either have no
     * inventory string or a positive inventory. It groups them per store into orderConfirmList,
     * copies them into productParams and requests the discount totals. When nothing is picked, it
     * cancels the loading dialog directly, because no DiscountHandler reply will come to cancel
     * it.
     */
    private void fillCartData() {
        // Everything derived from the last run is cleared first, so the lists reflect only the
        // current reply and never pile up across reloads.
        totalNum = 0;
        totalText.setText("合计: ¥0.00");
        couponSubText.setText("优惠减: ¥0.00");
        checkoutText.setText("结算");
        products.clear();
        orderConfirmList.clear();
        youhuiLayout.setVisibility(View.GONE);
        boolean showPrice = false;
        //遍历购物车，找出选中的商品
        if (carListBean != null && carListBean.getData() != null && carListBean.getData().getList() != null) {
            // 遍历购物车里的商品
            for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                List<ProductBean> pList = new ArrayList<>();
                for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                    Logger.debug("=======getTotalPrice=====", "j=" + j + "==i=" + carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus());
                    // A line with an empty inventory string is treated as available and is picked
                    // when selected. A numeric inventory must be above zero. Integer.valueOf
                    // throws NumberFormatException on a non-numeric, non-empty value.
                    if (!TextUtils.isEmpty(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory())) {
                        // Sold-out lines can still be marked selected here, because CarListHandler
                        // only asks the server to deselect them and does not change the local
                        // status. This inventory check is what keeps them out of the order.
                        if (Integer.valueOf(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory()) > 0) {
                            // 如果商品是选中的
                            if ("1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus())) {
                                addProduct(pList, i, j);
                            }
                        }
                    } else if ("1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus())) {
                        addProduct(pList, i, j);
                    }
                }
                // Stores with no picked lines get no entry, so orderConfirmList holds only stores
                // that have something to order.
                if (pList.size() > 0) {
                    OrderConfirmListBean bean = new OrderConfirmListBean();
                    bean.setStore(carListBean.getData().getList().get(i).getStore());
                    // jinHuo is true only when the user's isAgent is "1" and this store's id
                    // equals the user's stock store id. Every other case is false.
                    if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent())) {
                        if (carListBean.getData().getList().get(i).getStore().getId().equals(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId())) {
                            bean.setJinHuo(true);
                        } else {
                            bean.setJinHuo(false);
                        }
                    } else {
                        bean.setJinHuo(false);
                    }
                    bean.setProductBeanList(pList);
                    orderConfirmList.add(bean);
                }
            }
            // productParams is rebuilt from scratch, and each entry carries id, quantity and the
            // productType that CarListHandler set to "5" or "1" before this method ran.
            productParams.clear();
            Logger.debug("=====for=1==", "" + products.size());
            for (int i = 0; i < products.size(); i++) {
                ProductParamBean bean = new ProductParamBean();
                bean.setProductId(products.get(i).getId());
                bean.setNum(products.get(i).getNum());
                bean.setProductType(products.get(i).getProductType());
                Logger.debug("========", "" + products.get(i).getNum());
                productParams.add(bean);
                // showPrice turns true only on the last pass of the loop, so it ends up true
                // exactly when products is non-empty.
                if (i == products.size() - 1) {
                    showPrice = true;
                }
            }
            if (showPrice) {
                Logger.debug("=====for=2==", "" + productParams.size());
                ApiRequests2.getDiscountNew(activity, "1", productParams, new DiscountHandler());
            } else {
                // No picked lines means no discount call, so the loading dialog shown by loadCart
                // or select-all is closed here.
                loadingDialog.cancel();
            }
        }
    }

    /**
     * Takes the priced totals for the picked lines. It writes the total and the discount amount
     * into the bottom bar and hands them to the coupon popup opened by ll_all. On every outcome it
     * closes the loading dialog that fillCartData left open.
     */
    class DiscountHandler implements ApiCallback<DiscountBeanNew> {

        @Override
        public void onSuccess(DiscountBeanNew content) {
            // Stored so the returned discount data stays available after the text has been set.
            discountBean = content;
            youhuiLayout.setVisibility(View.VISIBLE);
            totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(content.getData().getTotalGoodsLevelCouponPrice(), "1"));
            couponSubText.setText("优惠减: ¥" + BigDecimalUtils.multiplyPercent(content.getData().getTotalGoodsLevelCouponDelPrice(), "1"));
            couponPopup.setPrices(content.getData().getTotalGoodsLevelCouponPrice(), content.getData().getTotalGoodsLevelCouponDelPrice(), content.getData().getTotalGoodsLevelCouponDelPrice());
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(DiscountBeanNew content) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }


    /**
     * Result of a coupon-list request. Success opens the coupon selection popup at the bottom of
     * the root layout. Failure and kick-out do nothing.
     */
    class CouponHandler implements ApiCallback<OtherCouponListBean> {

        @Override
        public void onSuccess(OtherCouponListBean content) {
            couponListPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        @Override
        public void onFailure(OtherCouponListBean content) {
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Copies one cart line (store i, line j) into a new ProductBean and adds it to both the flat
     * products list and the store's pList. It also adds the line quantity to totalNum and
     * refreshes the checkout label. For example, picked lines with quantities "2" and "3" leave
     * totalNum at 5 and the label showing 5.
     */
    private void addProduct(List<ProductBean> pList, int position, int j) {
        String num = carListBean.getData().getList().get(position).getOrderCarts().get(j).getNum();
        // The quantity arrives as a string. Integer.valueOf throws on a non-numeric value, and the
        // running total is not capped.
        totalNum += Integer.valueOf(num);
        checkoutText.setText(" 结算(" + totalNum + ")");
        ProductBean bean = new ProductBean();
        bean.setStoreId(carListBean.getData().getList().get(position).getOrderCarts().get(j).getStoreId());
        bean.setId(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProductId());
        bean.setName(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getName());
        bean.setCategoryName1(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getCategoryName1());
        bean.setThumbnail(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getThumbnail());
        bean.setPriceNow(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getPriceNow());
        bean.setPricePre(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getPricePre());
        bean.setShifounengdazhe(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getShifounengdazhe());
        bean.setNum(carListBean.getData().getList().get(position).getOrderCarts().get(j).getNum());
        bean.setLimitNum(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getLimitNum());
        bean.setLimitMinNum(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getLimitMinNum());
        bean.setDeliveryType(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getDeliveryType());
        bean.setIfDrainage(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getIfDrainage());
        // The active name is copied only when non-empty, so an empty one leaves the new bean's
        // default in place.
        if (!TextUtils.isEmpty(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getActiveName())) {
            bean.setActiveName(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getActiveName());
        }
        bean.setPackType(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getPackType());
        bean.setProductType(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getProductType());
        bean.setApActiveId(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getApActiveId());
        bean.setActiveType(carListBean.getData().getList().get(position).getOrderCarts().get(j).getProduct().getActiveType());
        products.add(bean);
        pList.add(bean);
    }

    /**
     * Single entry point for reloading the cart. The dialog is shown only when the application
     * init status is 2. Otherwise the request runs without it, and the later cancel calls have
     * nothing to close.
     */
    private void loadCart() {
        if (app.getInitStatus()==2){
            loadingDialog.show();
        }
        ApiRequests2.getCarList(activity, "", new CarListHandler());
    }

    // 显示加载失败
    private void showLoadFailed() {
        // Switches the second empty layout to the failed state with a retry label. onClick reads
        // that label to choose a reload over leaving the screen.
        noDataImg2.setImageResource(R.mipmap.no_wifi);
        noDataText3.setText("数据加载失败");
        noDataText4.setVisibility(View.GONE);
        retryButton.setText("重试");
        retryButton.setOnClickListener(this);
    }

    /**
     * Hides the back icon and turns the right icon into the clear-cart button, which is handled in
     * onClick under iv_right.
     */
    private void initTitle() {
        titleLeftImg = (ImageView) view.findViewById(R.id.title_left_img);
        titleLeftImg.setVisibility(View.GONE);
        rightImg = (ImageView) view.findViewById(R.id.iv_right);
        rightImg.setImageResource(R.mipmap.car_delete);
        ((View) rightImg.getParent()).setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("购物车");
    }

    private long lastClickTime;

    /**
     * Routes the clicks of the checkout button, coupon bar, empty-state buttons, select-all,
     * clear-cart icon and coupon link. Every action that calls the server first checks the network
     * and login state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checkout uses products and orderConfirmList exactly as the last fillCartData left
            // them. It does not reload before starting the order confirm screen.
            case R.id.tv_jiesuan://结算
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                if (!UserManager.getInstance(activity).isLogined()) {
                    LoginManager.getInstance(getActivity()).login(handler);
                    return;
                } else {
                    // With nothing picked, a toast asks the user to choose goods, and no screen is
                    // opened.
                    if (products != null && products.size() > 0) {
                        // 判断选中商品的配送方式是否冲突
                        boolean showPrice = false;
                        // storeTime collects the delivery types of picked lines whose store id is
                        // not "-1", each followed by a comma. For example, two lines typed self
                        // and express give "self,express,".
                        storeTime = "";
                        for (int i = 0; i < products.size(); i++) {
                            if (!"-1".equals(products.get(i).getStoreId())) {
                                if (!TextUtils.isEmpty(products.get(i).getDeliveryType())) {
                                    storeTime += products.get(i).getDeliveryType() + ",";
                                }
                            }
                            if (i == products.size() - 1) {
                                showPrice = true;
                            }
                        }
                         Logger.debug("=======temp=====", "==" + storeTime);
                        // showPrice is true whenever products is non-empty, which holds here. An
                        // empty storeTime (no typed lines) goes straight to checkout.
                        if (!TextUtils.isEmpty(storeTime) && showPrice) {
                            // A mix of self pickup and express delivery is refused with a toast.
                            // "self,self," passes, and "self,express," is blocked.
                            if (storeTime.contains("self") && storeTime.contains("express")) {
                                ToastUtils.showMessage(activity, "您选中的商品由于配送方式不同,暂不支持一起结算");
                            } else {
                                OrderConfirmActivityNew.start(activity, "1", (Serializable) orderConfirmList);
                            }
                        } else {
                            OrderConfirmActivityNew.start(activity, "1", (Serializable) orderConfirmList);
                        }
                    } else {
                        ToastUtils.show(activity, "请先选择商品");
                    }
                }
                break;
            // Opens the price popup that DiscountHandler filled with the current totals. Before
            // any discount reply it shows whatever values the popup was created with.
            case R.id.ll_all:
                if (couponPopup != null) {
                    couponPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // Both empty-state buttons come here. The choice between retry and leaving depends on
            // the retry button's label, not on which button was pressed.
            case R.id.tv_next:
            case R.id.tv_next2:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                if (!UserManager.getInstance(activity).isLogined()) {
                    LoginManager.getInstance(getActivity()).login(handler);
                    return;
                } else {
                    // 重新加载
                    if ("重试".equals(retryButton.getText().toString())) {
                        // Clears the failure flag before reloading, so a successful reply shows
                        // the normal empty or filled state.
                        showFailure = false;
                        noDataLayout.setVisibility(View.GONE);
                        loadCart();
                    } else {
                        // 去看看
                        app.setInitStatus(0);
                        // Sets the application init status to 0 before opening the main screen.
                        MainActivity.start(activity);
                    }
                }
                break;
            // The flag is flipped and the dialog shown before the request. RefreshCartHandler
            // sends the user to the reload, or reverts the flag on kick-out.
            case R.id.ll_select_all:
                allSelected = !allSelected;
                loadingDialog.show();
                toggleSelectAll();
                break;
            // Clearing is confirmed through a dialog. A logged-out user is sent to login through
            // goToLogin, not through login(handler).
            case R.id.iv_right:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                if (!UserManager.getInstance(activity).isLogined()) {
                    LoginManager.getInstance(getActivity()).goToLogin();
                    return;
                } else {
                    //弹窗确定清空购物车
                    if (clearCartPopup == null) {
                        // The dialog is built once and kept in clearCartPopup. Later clicks reuse
                        // it, and its confirm sends a clear request handled by ClearCartHandler.
                        clearCartPopup = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void confirm() {
                                //清空当前所有店铺的购物车
                                ApiRequests2.clearCart(activity, "", new ClearCartHandler());
                            }

                            @Override
                            public void cancel() {
                            }
                        }).setMessage("确定清空购物车吗？");
                    }
                    // Shown on each click whether the dialog was just built or reused.
                    clearCartPopup.show();
                }
                break;
            // Network check only, then the collection screen opens; login is not checked on this
            // path.
            case R.id.tv_coupon:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                MyCollectionActivity.start(activity);
                break;

        }
    }

    /**
     * Sends "1" to select every line or "0" to clear every selection, following the already
     * flipped allSelected.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            ApiRequests2.updateCartSelection(activity, "1", new RefreshCartHandler());
        } else {
            ApiRequests2.updateCartSelection(activity, "0", new RefreshCartHandler());
        }
    }

    /**
     * Result of a selection change. Success and failure both reload the cart, so the list always
     * returns to what the server holds. Failure also closes the dialog first.
     */
    class RefreshCartHandler implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse content) {
            // The dialog stays open here. The reload's CarListHandler and fillCartData close it.
            loadCart();
        }

        @Override
        public void onFailure(BaseResponse content) {
            loadingDialog.cancel();
            loadCart();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
            // Undoes the flip done in onClick, since the change never reached the server, then
            // starts the login flow.
            allSelected = !allSelected;
            LoginManager.getInstance(getActivity()).login(handler);
        }
    }

    private void initLazy() {

    }

    /**
     * First fetch of recommended products at page 1, separate from the cart load that onResume
     * starts.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //获取推荐商品
        page = 1;
        ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendHandler());
    }

    /**
     * Handles every cart reply, whatever requested it. It stores the reply and fills and expands
     * the list. It records the selected store, marks one line per promotion per store, asks the
     * server to deselect sold-out lines, and sets productType and the select-all icon. Only then
     * does it call fillCartData and updateEmptyView, which both need all of that in place.
     */
    public class CarListHandler implements ApiCallback<CarListBean> {
        @Override
        public void onSuccess(CarListBean content) {
            Logger.debug("================", "===CarHandler");
            // Refresh is turned back on here, because onResume turns it off for logged-out users.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.finishRefresh();
            carListBean = content;
            if (content != null && content.getData() != null) {
                // This first update gives the adapter its groups so the expansion loop below has a
                // count to walk.
                carAdapter.updateShops(content.getData().getList(), true);
            }
            // Each group is expanded, and the group click listener in createView returns true, so
            // groups cannot be collapsed.
            for (int i=0;i<carAdapter.getGroupCount();i++){
                carList.expandGroup(i);
            }
            if (carListBean != null && carListBean.getData() != null && carListBean.getData().getList() != null) {
                for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                    // The break below leaves only this inner loop. Each store with a selected line
                    // overwrites the fields, and the values kept come from the last such store in
                    // the list.
                    for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                        // 记录含选中商品的门店信息
                        if ("1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus())) {
                            // The store fields are written only when the store exists and has an
                            // id. Otherwise the previous values stay.
                            if (carListBean.getData().getList().get(i).getStore() != null && !TextUtils.isEmpty(carListBean.getData().getList().get(i).getStore().getId())) {
                                //获取选中的门店
                                selectedStoreId = carListBean.getData().getList().get(i).getStore().getId();
                                selectedStoreName = carListBean.getData().getList().get(i).getStore().getName();
                                selectedStoreAddress = (carListBean.getData().getList().get(i).getStore().getProvince()) + (carListBean.getData().getList().get(i).getStore().getCity())
                                        + (carListBean.getData().getList().get(i).getStore().getCounty()) + (carListBean.getData().getList().get(i).getStore().getStreet())
                                        + (carListBean.getData().getList().get(i).getStore().getAddress());
                                baseExpressPrice = carListBean.getData().getList().get(i).getStore().getBaseExpressPrice();
                                freeExpressPrice = carListBean.getData().getList().get(i).getStore().getFreeExpressPrice();
                                businessTime = carListBean.getData().getList().get(i).getStore().getBusinessTime();
                            } else {
                            }
                            break;
                        }
                    }
                }
                // One key per promotion, made of the active name followed by the active id. The
                // LinkedHashSet drops repeats and keeps first-seen order. For example, two lines
                // with name "A" and id "7" give the key "A7" once.
                Set<String> set = new LinkedHashSet<String>();
                for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                    for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                        if (!TextUtils.isEmpty(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getActiveName())) {
                            set.add(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getActiveName()
                                    + carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getApActiveId());
                        }
                    }
                }
                Iterator<String> it = set.iterator();
                List<String> name = new ArrayList<>();
                while (it.hasNext()) {
                    name.add(it.next());
                }
                // 判断同一活动且同一活动商品
                for (int m = 0; m < name.size(); m++) {
                    // For each promotion key, every store is scanned, and within a store only the
                    // first matching line gets showCoudan. A store holding two lines of the same
                    // promotion marks just the first.
                    for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                        for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                            if (name.get(m).equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getActiveName()
                                    + carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getApActiveId())) {
                                carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().setShowCoudan(true);
                                break;
                            }
                        }
                    }
                }
                // Second update, so the adapter gets the showCoudan marks set above.
                carAdapter.updateShops(carListBean.getData().getList(), true);
                for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                    for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                        if (!TextUtils.isEmpty(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory())) {
                            // 如果售罄，清除
                            if (Integer.valueOf(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory()) <= 0) {
                                // Sold-out lines (inventory 0 or below) are deselected on the
                                // server with no callback. The local status is not changed, which
                                // is why fillCartData also checks inventory.
                                ApiRequests2.updateCartItemSelection(activity, "0", carListBean.getData().getList().get(i).getOrderCarts().get(j).getId(), null);
                            }
                        }
                        // Store id "-1" gives productType "5" and any other store gives "1".
                        // fillCartData copies this value into productParams, so it must be set
                        // before that call.
                        if ("-1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getStoreId())) {
                            carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().setProductType("5");
                        } else {
                            carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().setProductType("1");
                        }
                    }
                }
                // deliveryTypes and allSelected are reset so the select-all check starts from
                // false for each reply.
                deliveryTypes="";
                allSelected=false;
                // 判断是否全选
                for (int i=0;i<carListBean.getData().getList().size();i++){
                    // 非本人自营店铺
                    if (carListBean.getData().getList().get(i).getStore()!=null && !TextUtils.isEmpty(carListBean.getData().getList().get(i).getStore().getId())
                            && !carListBean.getData().getList().get(i).getStore().getId().equals(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId())){
                        // Only stores with an id that differs from the user's stock store are
                        // checked. Within such a store, an in-stock unselected line sets false and
                        // stops the scan. A selected one sets true. Lines with empty or
                        // non-positive inventory do not count.
                        for (int j=0;j<carListBean.getData().getList().get(i).getOrderCarts().size();j++){
                            if (!TextUtils.isEmpty(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory())
                                    && Integer.valueOf(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory())>0){
                                if (!"1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus())){
                                    allSelected=false;
                                    break;
                                }else {
                                    allSelected=true;
                                }
                            }else {

                            }
                        }
                        // After a checked store, a false result ends the outer loop. For example,
                        // store A fully selected sets true, then store B with one unselected line
                        // sets false and stops. With no checked store the value stays false.
                        if (allSelected){

                        }else {
                            break;
                        }
                    }
                }
                if (allSelected){
                    selectAllImg.setImageResource(R.mipmap.xuanzhong);
                }else {
                    selectAllImg.setImageResource(R.mipmap.xuanzhong3);
                }
            }
            // Runs after all the marking above, because it reads selectStatus, inventory and
            // productType from carListBean.
            fillCartData();
            // A successful load clears any earlier failure, so updateEmptyView shows the normal
            // state.
            showFailure = false;
            updateEmptyView();

        }

        @Override
        public void onFailure(CarListBean content) {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
            // The failure flag makes updateEmptyView switch the empty layout to the retry state.
            // The adapter keeps whatever it last showed.
            showFailure = true;
            updateEmptyView();
        }

        /**
         * The loading dialog is closed before the login starts. After login, the shared handler
         * reloads the cart once it gets what 200.
         */
        @Override
        public void onKickOut() {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
            //kickout
            LoginManager.getInstance(getActivity()).login(handler);
        }

    }

    /**
     * Receives the text typed in the quantity popup and puts it into the view saved by onNumClick.
     * The background is restored and the cart reloaded only once the popup is no longer showing.
     */
    @Override
    public void onNumberInput(String s) {
        selectedText.setText(s);
        // While the popup is still open, inputs just update the text and send no request.
        if (cartPopup != null && !cartPopup.isShowing()) {
            selectedText.setBackgroundColor(getResources().getColor(R.color.white_trans));
            ApiRequests2.getCarList(activity, "", new CarListHandler());
        }
    }

    /**
     * Inflates the layout, binds every view this class writes to, creates the popups and adapters
     * and wires their listeners. Adapter callbacks for shop info and cart changes end in loadCart,
     * so every edit is followed by a full reload.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_car_new, null);
        noDataLayout1 = (LinearLayout) view.findViewById(R.id.no_data1);
        noDataLayout = (FrameLayout) view.findViewById(R.id.no_data);
        noDataImg = (ImageView) view.findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) view.findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) view.findViewById(R.id.tv_no_data2);
        loginButton = (TextView) view.findViewById(R.id.tv_next);
        noDataLayout2 = (LinearLayout) view.findViewById(R.id.no_data2);
        noDataImg2 = (ImageView) view.findViewById(R.id.iv_no_data2);
        noDataText3 = (TextView) view.findViewById(R.id.tv_no_data3);
        noDataText4 = (TextView) view.findViewById(R.id.tv_no_data4);
        retryButton = (TextView) view.findViewById(R.id.tv_next2);
        recommendLayout = (LinearLayout) view.findViewById(R.id.ll_recommend);
        scrollView = (MyScrollView) view.findViewById(R.id.sv);
        // The price popup is created here, before DiscountHandler can call setPrices on it.
        couponPopup = new CartPopup(activity);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads the cart for a logged-in user and otherwise just stops the
        // spinner.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    loadCart();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    // page is raised before the request. RecommendHandler lowers it again if the
                    // load fails.
                    page++;
                    ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendHandler());
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        rootLayout = (LinearLayout) view.findViewById(R.id.rl_root);
        allLayout = (LinearLayout) view.findViewById(R.id.ll_all);
        youhuiLayout = (LinearLayout) view.findViewById(R.id.ll_youhui);
        checkoutText = (TextView) view.findViewById(R.id.tv_jiesuan);
        couponSubText = (TextView) view.findViewById(R.id.tv_coupon_sub);
        discountDetailText = (TextView) view.findViewById(R.id.tv_youhui_detail);
        allLayout.setOnClickListener(this);
        checkoutText.setOnClickListener(this);
        totalText = (TextView) view.findViewById(R.id.tv_all);
        totalText.setText("合计: ¥0.00");
        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_select_all);
        selectAllImg = (ImageView) view.findViewById(R.id.iv_select_all);
        selectAllLayout.setOnClickListener(this);
        carList = (ExpandableListView) view.findViewById(R.id.lv_car);
        carAdapter = new CartListAdapter(activity);
        carList.setAdapter(carAdapter);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        recommendGrid = (GridViewForScrollView) view.findViewById(R.id.gv_recommend);
        recommendAdapter = new RecommendProductAdapter(activity);
        recommendGrid.setAdapter(recommendAdapter);
        carList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//取消展开收起功能
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // One coupon popup and adapter are shared by all stores. Each coupon click refills the
        // adapter before showing the popup.
        couponListPopup = new CouponSelectPopup(activity);
        couponListAdapter = new CouponAdapter(activity);
        couponListPopup.setCouponAdapter(couponListAdapter);
        carAdapter.setCouponClickListener(new CartListAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(int groupPosition) {
                // groupPosition indexes carListBean directly, which works because the adapter
                // groups come from the same list.
                couponListAdapter.updateData(carListBean.getData().getList().get(groupPosition).getStoreCoupons());
                couponListPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        carAdapter.setSelectionListener(new CartListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(Set<SwipeListLayout> layouts) {
                swipeLayouts = layouts;
            }
        });
        // The shop-info callback overwrites the store fields that CarListHandler also writes, then
        // reloads. The reload's own pass may write them again from the new reply.
        carAdapter.setShopInfoListener(new CartListAdapter.ShopInfoListener() {
            @Override
            public void onShopInfo(boolean isJinHuo, String storeId, String name, String address, String baseExpressPrice, String freeExpressPrice, String businessTime) {
                Logger.debug("=====storeId===", storeId);
                selectedStoreId = storeId;
                selectedStoreName = name;
                selectedStoreAddress = address;
                CartFragment2.this.baseExpressPrice = baseExpressPrice;
                CartFragment2.this.freeExpressPrice = freeExpressPrice;
                CartFragment2.this.businessTime = businessTime;
                Logger.debug("==============", "=" + isJinHuo);
                Logger.debug("=======baseExpressPrice=======", "=" + baseExpressPrice);
                Logger.debug("=======freeExpressPrice=======", "=" + freeExpressPrice);
                loadCart();
            }
        });
        // Any cart change reported by the adapter triggers a full reload, not a local update.
        carAdapter.setCartChangedListener(new CartListAdapter.CartChangedListener() {
            @Override
            public void onCartChanged() {
                loadCart();
            }
        });
        // A tap on a line's quantity stores that view for onNumberInput. It passes the store id,
        // price and pack type into the popup and toggles the popup open or shut.
        carAdapter.setNumClickListener(new CartListAdapter.NumClickListener() {
            @Override
            public void onNumClick(TextView v, String storeId, String price, String activeName, String packType) {
                selectedText = v;
                // The view is blanked and marked grey while the popup is open. onNumberInput fills
                // it and restores the background.
                selectedText.setText("");
                selectedText.setBackgroundResource(R.drawable.gray_4dp);
                // The store id is kept in selectedCoupon as it stands.
                selectedCoupon = storeId;
                if (cartPopup != null) {
                    cartPopup.setValue(storeId);
                    cartPopup.setData(price, packType);
                }
                // A second tap while the popup is open closes it. onNumberInput then sees the
                // popup closed on its next call and reloads.
                if (cartPopup.isShowing()) {
                    cartPopup.dismiss();
                } else {
                    cartPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        return view;
    }
}
