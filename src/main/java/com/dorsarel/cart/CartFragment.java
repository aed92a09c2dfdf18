/*
 * Shows the signed-in user's cart as an expandable list of store groups, keeps its selection,
 * totals and empty or error screens in step with the server, and hands the selected items on to
 * checkout. Each reload goes through getCarList into CarListCallback, which refreshes the adapter
 * and the select-all mark. updateCartItems then rebuilds productList and orderConfirmList from the
 * selected items and calls getDiscount, whose DiscountCallback writes the totals and hides the
 * loading dialog. Clicks, adapter listeners, the "addcar" broadcast, login results on loginHandler
 * and pull-to-refresh all end in that same reload. A paged recommendation grid loads separately,
 * with page counted up on load-more and rolled back on failure.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.activity.MyCollectionActivity;
import com.dorsarel.activity.OrderConfirmActivity;
import com.dorsarel.adapter.CartListAdapter;
import com.dorsarel.adapter.CouponAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.OtherCouponListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.CartPopup;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.CouponSelectPopup;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SwipeListLayout;
import com.dorsarel.view.popup.BottomPopup;
import com.dorsarel.view.popup.CartChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click handler for the title icon, bottom bar and empty-screen buttons, and as
 * the CartChangeListener that bottomPopup reports quantity input to.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, CartChangeListener {

    private ImageView titleLeftImage;
    private ImageView extraImage;
    private ImageView deleteImage;
    private TextView titleText;
    private TextView totalText;
    private TextView settleText;
    private TextView discountDetailText;
    private TextView discountText;
    private LinearLayout rootLayout;
    private LinearLayout allLayout;
    private LinearLayout discountLayout;
    private LinearLayout bottomLayout;
    private LinearLayout selectAllLayout;
    private ImageView selectAllImage;
    private ExpandableListView cartListView;
    private CartListAdapter cartAdapter;
    /**
     * Mirrors the select-all mark. The select-all click flips it before the server call, and
     * CarListCallback recomputes it from the server data after each load.
     */
    private boolean allSelected = false;
    /**
     * Sum of the num values of the selected cart items, rebuilt from zero by updateCartItems and
     * shown on the settle button.
     */
    private int selectedCount = 0;
    /**
     * Created in createView. DiscountCallback pushes the computed prices into it, and the ll_all
     * click shows it.
     */
    private CartPopup cartPopup;

    /**
     * Selected items of all stores in one flat list. updateCartItems clears and refills it, and
     * the settle click reads it.
     */
    private List<ProductBean> productList = new ArrayList<>();

    /**
     * Last cart response. The coupon click indexes its store list by group position, so it must
     * hold the same list the adapter was given.
     */
    private CarListBean carListBean;
    /**
     * Created in onActivityCreated and shown by loadCart and the select-all click. It is hidden
     * when the discount request ends, when nothing is selected, or when the cart request fails or
     * is kicked out.
     */
    private LoadingDialog loadingDialog;


    private FrameLayout noDataLayout;
    private LinearLayout recommendLayout;
    private LinearLayout noDataLayout1;
    private LinearLayout noDataLayout2;

    private ImageView noDataImage;
    private ImageView noDataImage2;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView nextButton;
    private TextView noDataText3;
    private TextView noDataText4;
    private TextView nextButton2;


    private boolean loadFailed = false;//标记数据加载是否失败
    private View emptyView;
    private RefreshLayout refreshLayout;//刷新

    /**
     * One entry per store group that holds at least one selected item, passed to
     * OrderConfirmActivity on settle.
     */
    private List<OrderConfirmListBean> orderConfirmList = new ArrayList<>();

    private DorsaRelApplication app;
    private SharePopupWindow sharePopupWindow;

    private DiscountBean discountBean;
    /**
     * Product id and quantity pairs of the selected items, sent to getDiscount.
     */
    private List<ProductParamBean> productParams = new ArrayList<>();


    private ShareHelper shareHelper;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImage;
    private long lastTime;

    /**
     * Registered for the "addcar" action in onActivityCreated and unregistered in onDestroy.
     */
    private CartReceiver cartReceiver;



    /**
     * Details of one store, set by the adapter's ShopInfoListener and overwritten by
     * CarListCallback from the groups that hold selected items.
     */
    private String storeId;
    private String storeName;
    private String storeAddress;
    private String baseExpressPrice;
    private String freeExpressPrice;
    private String businessTime;

    /**
     * Built on the first clear click and reused on later ones.
     */
    private ConfirmDialog2 clearDialog;

    /**
     * Recommendation page last requested. It starts at 1, and RecommendCallback rolls it back when
     * a request fails or is kicked out.
     */
    private int page = 1;

    private GridViewForScrollView recommendGrid;
    private RecommendProductAdapter recommendAdapter;

    private CouponSelectPopup couponSelectPopup;
    private CouponAdapter couponAdapter;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private boolean firstLoad = true;
    /**
     * Comma-joined delivery types of the selected items, rebuilt on each settle click.
     */
    private String deliveryTypes;

    private MyScrollView scrollView;
    private BottomPopup bottomPopup;
    /**
     * Quantity view the user is editing, kept by onNumClick so onNumberInput can write into it.
     */
    private TextView couponText;
    /**
     * Id of the item whose quantity popup was opened last.
     */
    private String couponId;
    private int contentWidth;
    private WindowManager windowManager;
    private String tempText = "";
    /**
     * Activity discount taken from the discount response. It keeps its last value when a response
     * carries none.
     */
    private Integer delActivePrice = 0;

    // 登录成功后重新加载购物车和推荐商品
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only a message with what 200 triggers the reload. This handler is passed to
            // LoginManager.login from the click and kick-out paths. page is reset so the grid
            // starts again from its first page.
            if (message.what == 200) {
                loadCart();
                page = 1;
                ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendCallback());
            }
        }
    };

    /**
     * Handles "addcar" broadcasts. A "login" type reloads the cart and the first recommendation
     * page. Any other type, or none, reloads only the cart, calling getCarList directly so no
     * loading dialog appears.
     */
    class CartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("==========", "MyBroadCastReceiver");
            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                String type = intent.getStringExtra("type");
                switch (type) {
                    case "login":
                        loadCart();
                        page = 1;
                        ApiRequests2.getRecommendProducts(context, page + "", 10, new RecommendCallback());
                        break;
                    default:
                        ApiRequests2.getCarList(context, "", new CarListCallback());
                        break;
                }
            } else {
                ApiRequests2.getCarList(context, "", new CarListCallback());
            }
        }
    }

    /**
     * On success it only shows couponSelectPopup and does not read the result; kick-out and
     * failure do nothing.
     */
    class OtherCouponCallback implements ApiCallback<OtherCouponListBean> {
        @Override
        public void onSuccess(OtherCouponListBean result) {
            couponSelectPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(OtherCouponListBean result) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and receiver are set up here, after onCreateView, so the loadCart in onResume
        // finds the dialog ready.
        loadingDialog = new LoadingDialog(getActivity(), "");
        cartReceiver = new CartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addcar");
        // Paired with the unregisterReceiver in onDestroy, so the receiver keeps getting
        // broadcasts while the fragment is stopped.
        getActivity().registerReceiver(cartReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title-bar delete icon, which needs network and a login. goToLogin gets no handler,
            // so this path does not reload the cart by itself after login.
            case R.id.iv_right:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if(clearDialog==null){
                            clearDialog=new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                                @Override
                                public void confirm() {
                                    // Clearing is sent through clearCart with an empty store
                                    // id. ClearCartCallback then reloads the cart and broadcasts
                                    // the new count.
                                    ApiRequests2.clearCart(activity, "",new ClearCartCallback());
                                }

                                @Override
                                public void cancel() {

                                }
                            }).setMessage("确定清空购物车吗？");
                        }
                        clearDialog.show();
                    } else {
                        LoginManager.getInstance(getActivity()).goToLogin();
                    }
                } else {
                    ToastUtils.showShortRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_all:
                // Shows the price breakdown popup with the values DiscountCallback set last.
                if (cartPopup != null) {
                    cartPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_select_all:
                // The flag is flipped before the request so updateSelectAll sends the new state.
                // SelectAllCallback reloads in every case and reverts the flag only on kick-out.
                allSelected = !allSelected;
                loadingDialog.showLoading();
                updateSelectAll();
                break;
            // Both empty-screen buttons land here. The text of nextButton2 picks the action:
            // showLoadError sets it to "重试" for a retry; otherwise the click sets init status 0
            // and starts MainActivity. When logged out, login runs with loginHandler so the cart
            // reloads on success.
            case R.id.tv_next:
            case R.id.tv_next2:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if ("重试".equals(nextButton2.getText().toString())) {
                            loadFailed = false;
                            // noDataLayout is hidden while the retry request runs. A failure sets
                            // loadFailed again and updateCartVisibility shows the layout once
                            // more.
                            noDataLayout.setVisibility(View.GONE);
                            loadCart();
                        } else {
                            app.setInitStatus(0);
                            MainActivity.start(activity);
                        }
                    } else {
                        LoginManager.getInstance(getActivity()).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShortRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_jiesuan:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if (productList != null && productList.size() > 0) {
                            // Items of store "-1" and items with an empty delivery type are left
                            // out. The others are joined with commas, e.g. one "self" item and one
                            // "express" item give "self,express,".
                            deliveryTypes = "";
                            boolean flag = false;
                            for (int i = 0; i < productList.size(); i++) {
                                if (!"-1".equals(productList.get(i).getStoreId())) {
                                    if (!TextUtils.isEmpty(productList.get(i).getDeliveryType())) {//不为空
                                        deliveryTypes += productList.get(i).getDeliveryType() + ",";
                                    }
                                }

                                if (i == productList.size() - 1) {
                                    flag = true;
                                }
                            }

                            Logger.debug("=======temp=====", "==" + deliveryTypes);

                            // A string that holds both "self" and "express", such as
                            // "self,express,", blocks checkout with a toast. "express,express," or
                            // an empty string goes on to OrderConfirmActivity.
                            if (!TextUtils.isEmpty(deliveryTypes) && flag) {
                                if (deliveryTypes.contains("self") && deliveryTypes.contains("express")) {
                                    ToastUtils.show(activity, "您选中的商品由于配送方式不同,暂不支持一起结算");
                                } else {
                                    // orderConfirmList is the list rebuilt by the last
                                    // updateCartItems, so it matches the selection in the latest
                                    // cart response.
                                    OrderConfirmActivity.start(activity, "1", (Serializable) orderConfirmList);
                                }
                            } else {
                                OrderConfirmActivity.start(activity, "1", (Serializable) orderConfirmList);
                            }
                        } else {
                            // productList is empty when no item has selectStatus "1".
                            ToastUtils.showShort(activity, "请先选择商品");
                        }

                    } else {
                        LoginManager.getInstance(getActivity()).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShortRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_coupon:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    MyCollectionActivity.start(activity);
                } else {
                    ToastUtils.showShortRes(activity, R.string.network_unavailable);
                }
                break;
        }
    }


    /**
     * Latest set of swipe layouts reported by the adapter's SelectionListener.
     */
    private Set<SwipeListLayout> openedSwipeLayouts;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with a null parent. The result is kept in view, which initTitleBar reads later,
        // so createView must run first.
        view = inflater.inflate(R.layout.fragment_car_new, null);
        noDataLayout1 = (LinearLayout) view.findViewById(R.id.no_data1);
        noDataLayout = (FrameLayout) view.findViewById(R.id.no_data);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) view.findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) view.findViewById(R.id.tv_no_data2);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        noDataLayout2 = (LinearLayout) view.findViewById(R.id.no_data2);
        noDataImage2 = (ImageView) view.findViewById(R.id.iv_no_data2);
        noDataText3 = (TextView) view.findViewById(R.id.tv_no_data3);
        noDataText4 = (TextView) view.findViewById(R.id.tv_no_data4);
        nextButton2 = (TextView) view.findViewById(R.id.tv_next2);

        recommendLayout = (LinearLayout) view.findViewById(R.id.ll_recommend);
        scrollView = (MyScrollView) view.findViewById(R.id.sv);

        cartPopup = new CartPopup(activity);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads the cart only for a logged-in user; otherwise the spinner stops
        // at once. CarListCallback finishes the refresh on success, failure and kick-out.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    loadCart();
                } else {
                    refreshlayout.finishRefresh();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    // page is raised before the request and rolled back by RecommendCallback on
                    // failure or kick-out. For example, a failed page 3 leaves page at 2, so the
                    // next load-more asks for 3 again.
                    page++;
                    ApiRequests2.getRecommendProducts(activity, page + "", 10, new RecommendCallback());
                } else {
                    refreshlayout.finishLoadMore();
                }
            }
        });

        rootLayout = (LinearLayout) view.findViewById(R.id.rl_root);
        allLayout = (LinearLayout) view.findViewById(R.id.ll_all);
        discountLayout = (LinearLayout) view.findViewById(R.id.ll_youhui);
        settleText = (TextView) view.findViewById(R.id.tv_jiesuan);
        discountText = (TextView) view.findViewById(R.id.tv_coupon_sub);
        discountDetailText = (TextView) view.findViewById(R.id.tv_youhui_detail);

        allLayout.setOnClickListener(this);
        settleText.setOnClickListener(this);


        totalText = (TextView) view.findViewById(R.id.tv_all);
        // Shown until updateCartItems or DiscountCallback writes a total.
        totalText.setText("合计: ¥0.00");

        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_select_all);
        selectAllImage = (ImageView) view.findViewById(R.id.iv_select_all);
        selectAllLayout.setOnClickListener(this);

        cartListView = (ExpandableListView) view.findViewById(R.id.lv_car);
        cartAdapter = new CartListAdapter(activity);
        cartListView.setAdapter(cartAdapter);

        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);

        recommendGrid = (GridViewForScrollView) view.findViewById(R.id.gv_recommend);
        recommendAdapter = new RecommendProductAdapter(activity);
        recommendGrid.setAdapter(recommendAdapter);

        // The group click is consumed here, so groups open only through the expandGroup calls in
        // CarListCallback after each load.
        cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true; // 消费点击事件，分组保持展开
            }
        });

        couponSelectPopup = new CouponSelectPopup(activity);
        couponAdapter = new CouponAdapter(activity);
        couponSelectPopup.setCouponAdapter(couponAdapter);
        cartAdapter.setCouponClickListener(new CartListAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(int position) {
                // position indexes carListBean's store list, so the adapter's group order must
                // match the list given to updateShops.
                couponAdapter.updateData(carListBean.getData().getList().get(position).getStoreCoupons());
                couponSelectPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        cartAdapter.setSelectionListener(new CartListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(Set<SwipeListLayout> set) {
                openedSwipeLayouts = set;
            }
        });

        // Copies the store details the adapter reports and then reloads. CarListCallback may
        // replace these fields again from whichever group holds selected items.
        cartAdapter.setShopInfoListener(new CartListAdapter.ShopInfoListener() {
            @Override
            public void onShopInfo(boolean isSelected, String id, String name, String address, String baseExpressPrice, String freeExpressPrice, String businessTime) {
                Logger.debug("=====storeId===", id);
                storeId = id;
                storeName = name;
                storeAddress = address;
                CartFragment.this.baseExpressPrice = baseExpressPrice;
                CartFragment.this.freeExpressPrice = freeExpressPrice;
                CartFragment.this.businessTime = businessTime;
                Logger.debug("==============", "=" + isSelected);
                Logger.debug("=======baseExpressPrice=======", "=" + baseExpressPrice);
                Logger.debug("=======freeExpressPrice=======", "=" + freeExpressPrice);
                loadCart();
            }
        });

        cartAdapter.setCartChangedListener(new CartListAdapter.CartChangedListener() {
            @Override
            public void onCartChanged() {
                loadCart();//刷新购物车列表
            }
        });


        cartAdapter.setNumClickListener(new CartListAdapter.NumClickListener() {

            @Override
            public void onNumClick(TextView num, String id, String totalPrice, String labels, String discountPrice) {
                // The view is kept so onNumberInput can write the chosen text back into it. It
                // is blanked and greyed while the popup is open, and the popup toggles on each
                // click.
                couponText = num;
                couponText.setText("");
                couponText.setBackgroundResource(R.drawable.gray_4dp);
                couponId = id;

                // The popup gets this item's id and prices before it opens, so its input applies
                // to this item.
                if (bottomPopup != null) {
                    bottomPopup.setCouponId(id);
                    bottomPopup.setPriceInfo(totalPrice, discountPrice);
                }
                if (bottomPopup.isShowing()) {
                    bottomPopup.dismiss();
                } else {
                    bottomPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }

        });

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Loads only the first recommendation page; the cart itself is loaded from onResume.
        page = 1;
        ApiRequests2.getRecommendProducts(activity, page + "", 10, new RecommendCallback());
    }

    /**
     * Used by initData, the login paths and load-more. It reads the page field when the reply
     * arrives to tell the first page from later ones.
     */
    class RecommendCallback implements ApiCallback<HomeRecommendBean> {
        @Override
        public void onSuccess(HomeRecommendBean result) {
            refreshLayout.finishLoadMore();
            recommendGrid.setVisibility(View.VISIBLE);
            // A non-empty page turns load-more back on and shows the section. The flag given to
            // updateData differs between page 1 and later pages.
            if (result.getData().getList().size() > 0) {
                refreshLayout.setEnableLoadMore(true);
                recommendLayout.setVisibility(View.VISIBLE);
                if (page == 1) {
                    recommendAdapter.updateData(result.getData().getList(), true);
                } else {
                    recommendAdapter.updateData(result.getData().getList(), false);
                }
            } else {
                // An empty page turns load-more off. On page 1 it hides the whole section; on a
                // later page it only shows a toast.
                refreshLayout.setEnableLoadMore(false);
                if (page != 1) {
                    ToastUtils.showShort(activity, "没有了哦");
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onKickOut() {
            refreshLayout.finishLoadMore();
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onFailure(HomeRecommendBean result) {
            refreshLayout.finishLoadMore();
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * Final step of each cart load with a selection: it writes the total and discount texts, feeds
     * cartPopup and hides the loading dialog.
     */
    class DiscountCallback implements ApiCallback<DiscountBean> {
        @Override
        public void onSuccess(DiscountBean result) {
            discountBean = result;

            // delActivePrice is read from the top-level field, or failing that from the first list
            // entry. Integer.valueOf needs a whole-number string here, and when neither field is
            // set the earlier value stays.
            if (!TextUtils.isEmpty(result.getData().getDelActivePrice())) {
                delActivePrice = Integer.valueOf(result.getData().getDelActivePrice());
            } else {
                if (result.getData().getList() != null && result.getData().getList().size() > 0 && !TextUtils.isEmpty(result.getData().getList().get(0).getDelActivePrice())) {
                    delActivePrice = Integer.valueOf(result.getData().getList().get(0).getDelActivePrice());
                }
            }


            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                // The first available entry wins. The total is getFenxiaototalGoodsOriginalPrice
                // as an int plus that entry's getTotalGoodsPrice, passed through multiplyPercent
                // with "1". Its getDiscountPrice fills the discount row and cartPopup, and the
                // loop stops. Unavailable entries before it write the fallback texts, which the
                // available one then replaces.
                for (int m = 0; m < result.getData().getList().size(); m++) {
                    if (result.getData().getList().get(m).isAvailable()) {
                        discountLayout.setVisibility(View.VISIBLE);
                        totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getList().get(m).getTotalGoodsPrice())), "1"));
                        discountText.setText("优惠减: ¥" + BigDecimalUtils.multiplyPercent(result.getData().getList().get(m).getDiscountPrice(), "1"));
                        cartPopup.setPrices(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getList().get(m).getTotalGoodsPrice())), result.getData().getList().get(m).getDiscountPrice(), result.getData().getList().get(m).getDiscountPrice());
                        break;
                    } else {
                        // Fallback for an unavailable entry. With a positive delActivePrice the
                        // total uses getTotalGoodsPrice and the discount row shows delActivePrice;
                        // otherwise it uses getTotalGoodsOriginalPrice with a zero discount and
                        // hides the row. Neither branch depends on m, so with no available entry
                        // every pass writes the same texts.
                        if (delActivePrice > 0) {
                            totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getTotalGoodsPrice())), "1"));
                            discountText.setText("优惠减: ¥" + BigDecimalUtils.multiplyPercent("" + String.valueOf(delActivePrice), "1"));
                            discountLayout.setVisibility(View.VISIBLE);
                        } else {
                            totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getTotalGoodsOriginalPrice())), "1"));
                            discountText.setText("优惠减: ¥" + "0.00");
                            discountLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {

                // Without a list the same two fallbacks apply, except that the discount row stays
                // hidden even when delActivePrice is positive.
                if (delActivePrice > 0) {
                    totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getTotalGoodsPrice())), "1"));
                    discountText.setText("优惠减: ¥" + BigDecimalUtils.multiplyPercent("" + String.valueOf(delActivePrice), "1"));
                    discountLayout.setVisibility(View.GONE);
                } else {
                    totalText.setText("合计: ¥" + BigDecimalUtils.multiplyPercent(String.valueOf(BigDecimalUtils.add(result.getData().getFenxiaototalGoodsOriginalPrice().intValue(), result.getData().getTotalGoodsOriginalPrice())), "1"));
                    discountText.setText("优惠减: ¥" + "0.00");
                    discountLayout.setVisibility(View.GONE);
                }
            }

            // This is where a successful load with a selection hides the dialog shown by loadCart
            // or by select-all.
            loadingDialog.hideLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.hideLoading();
        }

        @Override
        public void onFailure(DiscountBean result) {
            loadingDialog.hideLoading();
        }
    }


    /**
     * bottomPopup is built before createView because the adapter's quantity listener uses it. The
     * fragment is passed as its CartChangeListener so input reaches onNumberInput. initTitleBar
     * runs after createView since it reads view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (DorsaRelApplication) activity.getApplicationContext();
        windowManager = getActivity().getWindowManager();
        contentWidth = windowManager.getDefaultDisplay().getWidth() - DensityUtils.dip2px(activity, 20.0F);
        bottomPopup = new BottomPopup(activity, this);
        bottomPopup.setMode(1);
        createView(inflater);
        initTitleBar();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(cartReceiver);
    }

    /**
     * Called by bottomPopup with the current input. Each call writes the text into the stored
     * quantity view. Only when the popup is no longer showing is the background reset and the list
     * fetched, directly through getCarList, so no loading dialog appears.
     */
    @Override
    public void onNumberInput(String text) {
        couponText.setText(text);

        if (bottomPopup != null && !bottomPopup.isShowing()) {
            couponText.setBackgroundColor(getResources().getColor(R.color.white_trans));
            ApiRequests2.getCarList(activity, "", new CarListCallback());
        }
    }


    /**
     * Handles every cart fetch. On success it runs these steps in order: adapter refresh and group
     * expansion, store details from selected items, deselection of out-of-stock items, the
     * select-all mark, then updateCartItems and updateCartVisibility.
     */
    public class CarListCallback implements ApiCallback<CarListBean> {
        @Override
        public void onSuccess(CarListBean result) {
            Logger.debug("================", "===CarHandler");
            // Refresh is switched back on because onResume turns it off while logged out.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.finishRefresh();
            carListBean = result;
            if (result != null && result.getData() != null) {
                cartAdapter.updateShops(result.getData().getList(), true);
            }

            // Every group is expanded after each load, since group clicks are consumed and cannot
            // expand them.
            for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
                cartListView.expandGroup(i);
            }


            if (carListBean != null && carListBean.getData() != null && carListBean.getData().getList() != null) {
                // In each store group the first selected item ends that group's scan, and its
                // store, if it has a non-empty id, overwrites the store fields. The fields
                // therefore end with the last such group in list order: with selected items in
                // groups 0 and 2, group 2's store remains.
                for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                    for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                        if ("1".equals(carListBean.getData().getList().get(i).getOrderCarts().get(j).getSelectStatus())) {
                            if (result.getData().getList().get(i).getStore() != null && !TextUtils.isEmpty(result.getData().getList().get(i).getStore().getId())) {
                                storeId = result.getData().getList().get(i).getStore().getId();
                                storeName = result.getData().getList().get(i).getStore().getName();
                                storeAddress = result.getData().getList().get(i).getStore().getProvince() + result.getData().getList().get(i).getStore().getCity() + result.getData().getList().get(i).getStore().getCounty() + result.getData().getList().get(i).getStore().getStreet() + result.getData().getList().get(i).getStore().getAddress();
                                baseExpressPrice = result.getData().getList().get(i).getStore().getBaseExpressPrice();
                                freeExpressPrice = result.getData().getList().get(i).getStore().getFreeExpressPrice();
                                businessTime = result.getData().getList().get(i).getStore().getBusinessTime();
                            }
                            break;
                        }
                    }
                }


                //删除库存不足的产品
                for (int i = 0; i < carListBean.getData().getList().size(); i++) {
                    for (int j = 0; j < carListBean.getData().getList().get(i).getOrderCarts().size(); j++) {
                        if (!TextUtils.isEmpty(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory())
                                && Integer.valueOf(carListBean.getData().getList().get(i).getOrderCarts().get(j).getProduct().getInventory()) <= 0) {

                            // Items whose inventory parses to 0 or less are sent with "0" and a
                            // null callback, so nothing reloads when this request completes.
                            ApiRequests2.updateCartItemSelection(activity, "0", carListBean.getData().getList().get(i).getOrderCarts().get(j).getId(), null);
                        }
                    }
                }


                tempText = "";
                allSelected = false;
                // allSelected is recomputed over stores with a non-empty id other than the user's
                // getStockStoreId, counting only items with inventory above 0. Any such item
                // without selectStatus "1" sets false and ends both loops. E.g. store A with a
                // selected item of inventory 5 and an unselected one of inventory 0 gives true;
                // store B with an unselected item of inventory 3 then makes it false. If the first
                // store counted has no in-stock item, the value stays false and the scan stops
                // there.
                for (int j = 0; j < carListBean.getData().getList().size(); j++) {
                    if (carListBean.getData().getList().get(j).getStore() != null && !TextUtils.isEmpty(carListBean.getData().getList().get(j).getStore().getId()) && !carListBean.getData().getList().get(j).getStore().getId().equals(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId())) {
                        for (int i = 0; i < carListBean.getData().getList().get(j).getOrderCarts().size(); i++) {
                            if (!TextUtils.isEmpty(carListBean.getData().getList().get(j).getOrderCarts().get(i).getProduct().getInventory()) && Integer.valueOf(carListBean.getData().getList().get(j).getOrderCarts().get(i).getProduct().getInventory()) > 0) {
                                if ("1".equals(carListBean.getData().getList().get(j).getOrderCarts().get(i).getSelectStatus())) {
                                    allSelected = true;
                                } else {
                                    allSelected = false;
                                    break;
                                }
                            }
                        }
                        if (!allSelected) {
                            break;
                        }
                    }

                }

                if (allSelected) {
                    selectAllImage.setImageResource(R.mipmap.xuanzhong);
                } else {
                    selectAllImage.setImageResource(R.mipmap.xuanzhong3);
                }
            }
            // updateCartItems reads the carListBean field set above, so it must run after that
            // assignment.
            updateCartItems();
            loadFailed = false;
            updateCartVisibility();
        }

        @Override
        public void onFailure(CarListBean result) {
            // The adapter keeps its previous groups, so the old list may stay visible. loadFailed
            // makes updateCartVisibility put the retry texts into the second empty layout.
            refreshLayout.finishRefresh();
            loadingDialog.hideLoading();
            loadFailed = true;
            updateCartVisibility();
        }

        @Override
        public void onKickOut() {
            refreshLayout.finishRefresh();
            loadingDialog.hideLoading();
            // Login starts with loginHandler, which reloads the cart and recommendations when it
            // gets what 200.
            LoginManager.getInstance(getActivity()).login(loginHandler);
        }
    }

    class ClearCartCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse result) {
            loadCart();
            Intent intent = new Intent();
            intent.setAction("getCarNum");
            activity.sendBroadcast(intent);
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(getActivity()).login(loginHandler);
        }

        @Override
        public void onFailure(BaseResponse result) {
            // Even after a failure the list is reloaded so it shows what the server holds.
            ToastUtils.showShort(activity, "清空购物车失败");
            loadCart();
        }
    }

    /**
     * Logged-out screen: totals are reset, and the list, bottom bar, recommendations and the
     * delete icon's parent are hidden. The first empty layout is shown with a login button, whose
     * click goes to the tv_next case in onClick.
     */
    private void showNotLoggedIn() {
        totalText.setText("合计: ¥" + "0.00");
        discountText.setText("优惠减: ¥" + "0.00");
        settleText.setText("结算");
        cartListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        ((View) deleteImage.getParent()).setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataLayout1.setVisibility(View.VISIBLE);
        noDataLayout2.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        recommendGrid.setVisibility(View.GONE);

        noDataImage.setImageResource(R.mipmap.no_car);
        noDataText1.setText("还未登录哦");
        noDataText2.setText("“快去登录吧”");
        noDataText2.setVisibility(View.GONE);
        nextButton.setText("登录");
        nextButton.setOnClickListener(this);
    }

    /**
     * Picks between the list and the second empty layout by the adapter's group count, then always
     * rewrites that layout's texts: error texts when loadFailed, empty-cart texts otherwise. The
     * "重试" label therefore lasts only until the next successful load.
     */
    private void updateCartVisibility() {
        if (cartAdapter.getGroupCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            cartListView.setVisibility(View.VISIBLE);
            ((View) deleteImage.getParent()).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataLayout1.setVisibility(View.GONE);
            noDataLayout2.setVisibility(View.VISIBLE);
            cartListView.setVisibility(View.GONE);
            ((View) deleteImage.getParent()).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        if (loadFailed) {
            showLoadError();
        } else {
            noDataImage2.setImageResource(R.mipmap.no_car);
            noDataText3.setText("购物车是空的");
            noDataText4.setText("“读万卷书，行万里路”");
            noDataText4.setVisibility(View.VISIBLE);
            nextButton2.setText("去看看");
            nextButton2.setOnClickListener(this);
        }

    }

    private void showLoadError() {
        noDataImage2.setImageResource(R.mipmap.no_wifi);
        noDataText3.setText("数据加载失败");
        noDataText4.setVisibility(View.GONE);
        nextButton2.setText("重试");
        nextButton2.setOnClickListener(this);
    }

    private void onCartEmpty() {

    }

    /**
     * Rebuilds every value derived from the selection. It resets totals and lists, walks each
     * store group's items with selectStatus "1", and then either requests the discount or hides
     * the loading dialog.
     */
    private void updateCartItems() {
        selectedCount = 0;
        totalText.setText("合计: ¥" + "0.00");
        discountText.setText("优惠减: ¥" + "0.00");
        settleText.setText("结算");
        productList.clear();
        orderConfirmList.clear();
        discountLayout.setVisibility(View.GONE);

        if (carListBean != null && carListBean.getData() != null && carListBean.getData().getList() != null) {
            for (int groupIndex = 0; groupIndex < carListBean.getData().getList().size(); groupIndex++) {
                List<ProductBean> productBeanlist = new ArrayList<ProductBean>();

                for (int i = 0; i < carListBean.getData().getList().get(groupIndex).getOrderCarts().size(); i++) {
                    Logger.debug("=======getTotalPrice=====", "j=" + i + "==i=" + carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getSelectStatus());
                    if ("1".equals(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getSelectStatus())) {
                        String num = carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getNum();
                        // Quantities add up: selected items with num "2" and "3" give
                        // selectedCount 5 and the label " 结算(5)". A num that is not a whole-number
                        // string makes Integer.valueOf throw.
                        selectedCount = selectedCount + Integer.valueOf(num);
                        settleText.setText(" 结算(" + selectedCount + ")");
                        ProductBean productBean = new ProductBean();
                        productBean.setStoreId(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getStoreId());
                        productBean.setId(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProductId());
                        productBean.setName(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getName());
                        productBean.setThumbnail(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getThumbnail());
                        productBean.setPriceNow(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getPriceNow());
                        productBean.setNum(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getNum());
                        productBean.setLimitNum(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getLimitNum());
                        productBean.setLimitMinNum(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getLimitMinNum());
                        productBean.setDeliveryType(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getDeliveryType());
                        productBean.setIfDrainage(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getIfDrainage());
                        // The active name is copied only when getHasMn is "1".
                        if ("1".equals(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getHasMn())) {
                            productBean.setActiveName(carListBean.getData().getList().get(groupIndex).getOrderCarts().get(i).getProduct().getActiveName());
                        }
                        productList.add(productBean);
                        productBeanlist.add(productBean);
                    }
                }


                // Stores with no selected item get no entry. setJinHuo is true only for a user
                // whose getIsAgent is "1" and whose getStockStoreId equals this store's id.
                if (productBeanlist.size()>0) {
                    OrderConfirmListBean orderConfirmListBean=new OrderConfirmListBean();
                    orderConfirmListBean.setStore(carListBean.getData().getList().get(groupIndex).getStore());
                    if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && carListBean.getData().getList().get(groupIndex).getStore().getId().equals(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId())) {
                        orderConfirmListBean.setJinHuo(true);
                    } else {
                        orderConfirmListBean.setJinHuo(false);
                    }
                    orderConfirmListBean.setProductBeanList(productBeanlist);
                    orderConfirmList.add(orderConfirmListBean);
                }
            }


            productParams.clear();

            // reachedEnd becomes true at the last index, so it is true exactly when productList is
            // non-empty. A selection leads to getDiscount, whose callback hides the loading
            // dialog; with no selection the dialog is hidden here.
            boolean reachedEnd = false;
            Logger.debug("=====for=1==", "" + productList.size());
            for (int i = 0; i < productList.size(); i++) {
                ProductParamBean productParamBean = new ProductParamBean();
                productParamBean.setProductId(productList.get(i).getId());
                productParamBean.setNum(productList.get(i).getNum());
                Logger.debug("========", "" + productList.get(i).getNum());
                productParams.add(productParamBean);

                if (i == productList.size() - 1) {
                    reachedEnd = true;
                }
            }

            if (reachedEnd) {
                Logger.debug("=====for=2==", "" + productParams.size());
                ApiRequests2.getDiscount(activity, productParams, new DiscountCallback());
            } else {
                loadingDialog.hideLoading();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("=============", "onResume");
        // While logged in, the cart reloads on every resume. When logged out, refresh and
        // load-more are switched off and the login screen is shown.
        if (UserManager.getInstance(activity).isLogined()) {
            refreshLayout.setEnableRefresh(true);
            loadCart();
        } else {
            showNotLoggedIn();
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void loadCart() {
        // The loading dialog appears only when the application's init status is 2; the request
        // runs either way.
        if (app.getInitStatus() == 2) {
            loadingDialog.showLoading();
        }

        ApiRequests2.getCarList(activity, "", new CarListCallback());
    }

    /**
     * Needs the view inflated by createView. deleteImage is also read by showNotLoggedIn and
     * updateCartVisibility, which hide or show its parent.
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_img);
        titleLeftImage.setVisibility(View.GONE);
        deleteImage = (ImageView) view.findViewById(R.id.iv_right);
        deleteImage.setImageResource(R.mipmap.car_delete);
        ((View) deleteImage.getParent()).setVisibility(View.VISIBLE);
        deleteImage.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("购物车");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Success and failure both reload, so the select-all mark follows the server. On kick-out the
     * flip made in onClick is undone and login starts with loginHandler.
     */
    class SelectAllCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse result) {
            loadCart();
        }

        @Override
        public void onKickOut() {
            loadingDialog.hideLoading();
            allSelected = !allSelected;
            LoginManager.getInstance(getActivity()).login(loginHandler);
        }

        @Override
        public void onFailure(BaseResponse result) {
            loadCart();
        }
    }

    /**
     * Must run after allSelected is flipped, because it sends the new value rather than the old
     * one.
     */
    private void updateSelectAll() {
        if (allSelected) {
            ApiRequests2.updateCartSelection(activity, "1", new SelectAllCallback());
        } else {
            ApiRequests2.updateCartSelection(activity, "0", new SelectAllCallback());
        }
    }


}
