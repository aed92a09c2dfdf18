/*
 * Builds the home screen of a store app and fills its sections from several network requests. On
 * first data load, initData runs checkLocationPermission, which gathers location and device-info
 * consent and may take a location fix to resync push info. Both paths then reach loadData, which
 * fires the popup, advert, navigation and shop requests. ShopInfoCallback chains the events and
 * recommendation requests once a store is known, and each callback fills or hides its own section.
 * Click handlers read the cached homeShop, seckillProducts and activityProducts fields that the
 * callbacks fill. Day stamps kept through SpHelper limit the share poster, update check and coupon
 * popup to once a day.
 */
package com.dorsarel.cart;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ClickUtils;
import com.teldarex.utils.DateTimeUtil;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CouponListActivity;
import com.dorsarel.activity.EventMainActivity;
import com.dorsarel.activity.HaiBaoActivity;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.activity.MemberCenterActivity;
import com.dorsarel.activity.NearShopListActivity;
import com.dorsarel.activity.NewGiftActivity;
import com.dorsarel.activity.NewProductRecommendActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.ScoreMarketActivity;
import com.dorsarel.activity.SearchActivity;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.activity.SignActivity;
import com.dorsarel.activity.StoreValueCardActivity;
import com.dorsarel.activity.TypeDetailActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.adapter.HomeCouponAdapter;
import com.dorsarel.adapter.ProductEventAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.adapter.ViewPagerAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.HomeAdvertBean;
import com.dorsarel.bean.HomeCouponBean;
import com.dorsarel.bean.HomeEventBean;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.HomeShopBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ShareHaiBaoBean;
import com.dorsarel.bean.ShareHaiBaoDataBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UpdateManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.HomeTopAdapter;
import com.dorsarel.reccyclerview.NewProductAdapter;
import com.dorsarel.reccyclerview.PtProductAdapter;
import com.dorsarel.util.ListUtils;
import com.dorsarel.util.AppUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.CountTimerView2;
import com.dorsarel.view.CouponDialog;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.HaiBaoShareDialog;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.NewGiftDialog;
import com.dorsarel.view.PermissionTipsDialog;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SignDialog;
import com.dorsarel.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity, view and pageName fields used throughout are not declared here, so they come from
 * BaseFragment. The callbacks below are inner classes that write straight into this fragment's
 * views and cached fields.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private MyScrollView homeScrollView;

    /*顶部探索*/
    private RecyclerView rvTop;
    private HomeTopAdapter navAdapter;

    /*3大活动模块*/
    private LinearLayout llEvent, llEventTop, llEventMiddle, llRecommend, llEventBottom;
    /**
     * Each of these three click targets is routed by onClick to EventMainActivity with the store
     * id of the cached homeShop.
     */
    private LinearLayout llLimitSeckill, llRecommendEvent, llRecommendEvent2;//限时秒杀和推荐活动
    /**
     * All three timers get the same remaining time from the first seckill product in
     * EventCallback. Only countTimer has a finish listener, and that listener refetches the
     * events.
     */
    private CountTimerView2 countTimer, countTimer2, countTimer3;//倒计时
    /**
     * The text of these two titles also acts as state. onClick compares it with the seckill label
     * that EventCallback writes, to decide whether a tap opens seckill or activity content.
     */
    private TextView tvMiddleName, tvBottomName;//秒杀和活动的名称宣传语

    /**
     * Its pages are rebuilt by createEventPages on every events response, and the adapter is
     * replaced at the same time.
     */
    private AutoScrollViewPager viewPagerEvent;
    private ViewPagerAdapter eventPagerAdapter;
    /**
     * createEventPages creates these three adapters anew on each call. EventCallback then fills
     * them with successive slices of up to four products each.
     */
    private ProductEventAdapter gridAdapterA, gridAdapterB, gridAdapterThird;

    /*精选活动*/
    private GridViewForScrollView gvLimitKill;//精选秒杀GridView
    /**
     * The seckill grid and the activity grid are filled only when both lists have products, with
     * at most two items each and two columns.
     */
    private ProductEventAdapter seckillGridAdapter;//精选秒杀Adapter
    private GridViewForScrollView gvEvent;//精选活动GridView
    private ProductEventAdapter activityGridAdapter;//精选活动Adapter

    /**
     * rlLeft opens the first product and rlRight the second product of whichever list the middle
     * title names.
     */
    private RelativeLayout rlLeft, rlRight;//精选秒杀和精选活动点击区域
    private ImageView ivBook, ivBook2;
    private LinearLayout llMiddle, llPintuan, llPintuanTop;
    private ImageView ivPin1, ivPin2;
    private RecyclerView rvPin;//拼团
    /**
     * pinAdapter receives at most the first three group-buy products, and its item width follows
     * the width of the group-buy container.
     */
    private PtProductAdapter pinAdapter;

    /**
     * These views make up the two product cards in the middle layout, used when the chosen list
     * holds one or two products.
     */
    private TextView tvName, tvDescribe, tvPrice, tvPriceOld, tvBuy;
    private TextView tvName2, tvDescribe2, tvPrice2, tvPriceOld2, tvBuy2;

    /*新品推荐*/
    private RelativeLayout rlNewTitle;
    private TextView tvNew;
    private RecyclerView rvNew;
    /**
     * newProductAdapter gets the new-product list from the shop response; its title row hides when
     * that list is empty.
     */
    private NewProductAdapter newProductAdapter;

    /*商品推荐*/
    private GridViewForScrollView gvRecommend;
    /**
     * RecommendCallback replaces this adapter's data on page 1 and appends to it on later pages.
     */
    private RecommendProductAdapter recommendAdapter;

    /*店铺信息*/
    private LinearLayout llShop;
    private ImageView ivShopIcon;
    private TextView tvShopName, tvShopAddress;
    private LinearLayout llSearch;
    private ImageView ivScan;
    /**
     * llShareShare starts as the layout's share view. It is replaced by the image view that the
     * poster dialog passes to onShare, and that view is captured as the share or save bitmap.
     */
    private LinearLayout llShareShare;

    /*礼品和会员卡*/
    private ImageView ivGift, ivCard;
    /**
     * flGift is shown when the coupon response flags a new-user draw, and hidden by the newGift
     * broadcast.
     */
    private FrameLayout flGift, flCard;

    /*公用*/
    private DorsaRelApplication appInstance;
    /**
     * versionCode is compared with the stored version_info value. A difference makes the location
     * callback resend push info.
     */
    private String versionCode;
    private WindowManager windowManager;
    /**
     * The screen size is read once in onCreateView and later passed to dialogs and to the update
     * check. Both values stay 0 until then.
     */
    private int screenWidth = 0, screenHeight = 0;

    private LoadingDialog loadingDialog;
    /**
     * permissionsNeeded is shared by the camera and storage flows. The confirm listeners read it
     * when tapped, so they request whatever the most recent filter returned.
     */
    private List<String> permissionsNeeded;
    /**
     * A single ConfirmDialog is reused for the camera, storage and device-info prompts. Each
     * caller resets its message and both listeners before showing it, so an old prompt's listeners
     * do not linger.
     */
    private ConfirmDialog permissionDialog;//权限申请

    private SharePopupWindow sharePopup;
    /**
     * prepareShare creates shareHelper lazily. It stays null until the first share step, which is
     * why onActivityResult and the popup listener check it.
     */
    private ShareHelper shareHelper;
    /**
     * getShareUrl hands these four strings to shareHelper.fetchShareInfo.
     */
    private String shareUrl, shareTitle, shareDescription, shareImage;

    private RelativeLayout viewPagerLayout, rlViewpager, rootLayout;
    /**
     * bannerManager owns the banner pager view that createView adds to viewPagerLayout.
     * AdvertCallback feeds it its items.
     */
    private BannerManager bannerManager;

    /*分享*/
    private String shareChannel;
    /**
     * This dialog is shown after the share reward is claimed. Its button opens HaiBaoActivity.
     */
    private SignDialog haibaoShareDialog;
    /**
     * isFirstStart is true when the stored isFirstStart day stamp is empty or differs from today.
     * loadData then fetches share-poster data instead of running the popup checks.
     */
    private boolean isFirstStart = false;
    /**
     * shareHaiBao holds the latest ShareCallback result. Both reward dialogs read their share id
     * and amount from it when confirmed or shown.
     */
    private ShareHaiBaoBean shareHaiBao;

    private List<String> locationPermissions;
    private PermissionTipsDialog locationPermissionDialog;
    /**
     * requestLocation creates locationHelper. It is stopped in onStop and destroyed once shop info
     * arrives and again in onDestroy.
     */
    private LocationHelper locationHelper;//高德定位

    /**
     * The coupon popup is created once in createView. CouponCallback sets its item or its coupon
     * list, and shows it at most once per day.
     */
    private CouponDialog toastDialog;//领券
    private SignDialog haibaoDialog;//分享奖励弹窗
    private HaiBaoShareDialog shareAlertDialog;
    /**
     * EventCallback replaces these lists on each events response, and they are null before the
     * first one. The rl_left and rl_right clicks index into them, after checking their size.
     */
    private List<ProductBean> seckillProducts, activityProducts;//限时秒杀和精选活动商品
    private HomeCouponAdapter couponAdapter;//优惠券
    private NewGiftDialog giftDialog;

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;//刷新布局
    /**
     * page is the recommendation page, from 1 to 3. loadData resets it to 1, load-more increments
     * it, and a failed load-more rolls it back.
     */
    private int page = 1;//推荐列表当前页
    /**
     * When isRefresh is true, RecommendCallback finishes the refresh and replaces the list. When
     * it is false, it finishes load-more and appends.
     */
    private boolean isRefresh = true;
    private boolean needReload = true;
    /*接口数据缓存*/
    private HomeShopBean homeShop;

    /**
     * 处理优惠券弹窗；
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 triggers the coupon request; other message codes are ignored.
            if (msg.what == 0) {//有首页弹窗
                ApiRequests2.getHomeCoupons(activity, new CouponCallback());
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionReceiver = new HomeActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("home");
        // 注册登录状态监听
        this.getActivity().registerReceiver(actionReceiver, filter);

        // When the application reports that its SDK init has not finished, the login manager is
        // told the login failed.
        if (!DorsaRelApplication.umSdkInitDone) {
            Logger.debug("=======FastLoginManager==", "getPreLoginNum");
            LoginManager.getInstance(getActivity()).onLoginFailed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gift://新人礼品
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {

                        // The gift dialog is built once and reused. Its width is reset to the
                        // screen width before each show, and its confirm button opens
                        // NewGiftActivity.
                        if (giftDialog == null) {
                            giftDialog = new NewGiftDialog(activity, new NewGiftDialog.NewGiftConfirmListener() {
                                @Override
                                public void confirm() {
                                    NewGiftActivity.launch(activity);
                                }
                            });
                        }
                        if (giftDialog != null) {
                            giftDialog.setDialogWidth(screenWidth);
                            giftDialog.show();
                        }
                    } else {
                        LoginManager.getInstance(getActivity()).goToLogin();
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.iv_card://会员卡
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        StoreValueCardActivity.start(activity);
                    } else {
                        LoginManager.getInstance(getActivity()).goToLogin();
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.rl_left:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // The middle title holds the seckill label only when EventCallback chose the
                    // seckill middle layout. Otherwise the tap opens the first activity product.
                    if ("限时秒杀".equals(tvMiddleName.getText().toString())) {//秒杀
                        if (seckillProducts != null && seckillProducts.size() > 0) {
                            ProductDetailPTActivity.start(activity, seckillProducts.get(0).getId());
                        }
                    } else {//活动
                        if (activityProducts != null && activityProducts.size() > 0) {
                            ProductDetailPTActivity.start(activity, activityProducts.get(0).getId());
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.rl_right:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if ("限时秒杀".equals(tvMiddleName.getText().toString())) {//秒杀
                        // Index 1 is used, so the list needs at least two items. With one product
                        // rlRight is hidden anyway.
                        if (seckillProducts != null && seckillProducts.size() > 1) {
                            ProductDetailPTActivity.start(activity, seckillProducts.get(1).getId());
                        }
                    } else {//活动
                        if (activityProducts != null && activityProducts.size() > 1) {
                            ProductDetailPTActivity.start(activity, activityProducts.get(1).getId());
                        }
                    }

                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.iv_pin1://拼团
            case R.id.iv_pin2:
            case R.id.ll_pintuan_top:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // The type "0" list is opened with the store id of the first group-buy
                    // product. Nothing happens when homeShop or its group-buy list is missing or
                    // empty.
                    if (homeShop != null && (homeShop.getData().getGrouponProducts() != null) && homeShop.getData().getGrouponProducts().size() > 0) {
                        EventMainActivity.start(activity, "0", homeShop.getData().getGrouponProducts().get(0).getStoreId());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_limit_seckill://限时秒杀
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Seckill content opens as type "1" and activity content as type "2", both
                    // with the store id of the cached homeShop.
                    EventMainActivity.start(activity, "1", homeShop.getData().getBelongStore().getId());
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_recomment_event://第一个推荐活动
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    EventMainActivity.start(activity, "2", homeShop.getData().getBelongStore().getId());
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_recommend_event2:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if ("限时秒杀".equals(tvBottomName.getText().toString())) {//秒杀
                        EventMainActivity.start(activity, "1", homeShop.getData().getBelongStore().getId());
                    } else {//活动
                        EventMainActivity.start(activity, "2", homeShop.getData().getBelongStore().getId());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            // Search opens without a network check, unlike the other entries.
            case R.id.ll_search_new://搜索
                SearchActivity.start(activity);
                break;
            case R.id.ll_shop://店铺
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (homeShop != null && homeShop.getData().getBelongStore() != null) {
                        ShopDetailActivity.start(activity, homeShop.getData().getBelongStore().getId());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_middle:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if ("限时秒杀".equals(tvMiddleName.getText().toString())) {//秒杀
                        EventMainActivity.start(activity, "1", homeShop.getData().getBelongStore().getId());
                    } else {//活动
                        EventMainActivity.start(activity, "2", homeShop.getData().getBelongStore().getId());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.rl_new_title://新品推荐
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (homeShop != null && homeShop.getData().getBelongStore() != null) {
                        NewProductRecommendActivity.start(activity, "新品推荐", homeShop.getData().getBelongStore().getId());
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.iv_scan:
                // On Android 6 and above, only the camera permission still denied is collected.
                // Below that version permissionsNeeded is left as it was, and the && in the next
                // test short-circuits so its size is not checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionsNeeded = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsNeeded.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }

                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 12 comes back to onRequestPermissionsResult, which
                                // opens the scanner when the permission was granted.
                                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 12);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showTip(activity, getString(R.string.deny_camera));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    ScanActivity.start(activity, "0");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appInstance = (DorsaRelApplication) this.getActivity().getApplicationContext();
        versionCode = AppUtils.getVersionCode(activity);
        windowManager = this.getActivity().getWindowManager();
        Logger.debug("======width====", windowManager.getDefaultDisplay().getWidth() + "==" + windowManager.getDefaultDisplay().getHeight());
        // The width and height are the default display's pixel size. The same width later sizes
        // the gift, reward and poster dialogs.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        loadingDialog = new LoadingDialog(this.getActivity());
        // Indices 1 and 2 capture llShareShare as the share bitmap. Index 3 goes through
        // requestStoragePermission, which saves the image when storage access is available.
        // share(index) runs for every index after that.
        sharePopup = new SharePopupWindow(this.getActivity(), SharePopupWindow.ShareType.WeiChatSave, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                if (shareHelper != null) {
                    shareHelper.setShareType(4);
                    switch (index) {
                        case 1:
                        case 2:
                            shareHelper.setShareBitmap(ImageUtils.captureView(activity, llShareShare));
                            break;
                        case 3://保存相册
                            requestStoragePermission();
                            break;
                    }
                    shareHelper.share(index);
                    // On a finished share, the poster dialog closes and the share is reported only
                    // while haibao_share is false. ShareCallback sets that flag, so the reward is
                    // offered once.
                    shareHelper.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showToast(activity, "分享成功");
                            shareAlertDialog.dismiss();
                            if (!SpHelper.getInfoBoolean(activity, "haibao_share")) {
                                ApiRequests2.updateShareCount(activity, shareChannel, new ShareCallback());
                            }
                        }
                    });
                }
            }
        });

        createView(inflater);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(actionReceiver);
        if (locationHelper != null) {
            locationHelper.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0://定位权限

                // An empty grantResults array counts as a denial. Storing "1" in is_deny_location
                // makes checkLocationPermission go straight to loadData on later runs, while "0"
                // lets it prompt again.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    SpHelper.setConfigString(activity, "is_deny_location", "0");
                    requestLocation();
                } else {
                    SpHelper.setConfigString(activity, "is_deny_location", "1");
                    loadData();
                }
                break;
            case 12://相机权限
                // On a grant the scanner opens with the same "0" argument that onClick uses when
                // no prompt is needed.
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    ScanActivity.start(activity, "0");
                } else {
                    ToastUtils.showTip(activity, "权限被拒绝,无法使用该功能");
                }
                break;
            case 3://存储权限
                // On a grant the current llShareShare is captured and saved under the "haibao"
                // name, as in the direct path of requestStoragePermission.
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    shareHelper.setShareBitmap(ImageUtils.captureView(activity, llShareShare));
                    shareHelper.saveImage("haibao");
                } else {
                    ToastUtils.showTip(activity, getString(R.string.deny_storage));
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onStop() {
        // Location updates stop when the screen is no longer visible. The helper itself is
        // destroyed later.
        super.onStop();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    /**
     * 调用各接口,刷新数据
     */
    private void loadData() {

        // On the first run, before NavCallback has written IS_FIRST, the loading dialog is
        // shown here.
        if (appInstance.getInitStatus() == 0) {
            if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "IS_FIRST"))) {
                loadingDialog.show();
            }

        }

        // Resetting page and isRefresh makes the RecommendCallback that ShopInfoCallback triggers
        // replace the list with page 1.
        page = 1;

        isRefresh = true;
        needReload = true;
        // For a logged-in user, the first load of the day fetches share-poster data and skips the
        // coupon and update path for this call. ShareDataCallback then stamps the day, so the next
        // loadData that day takes the else branch.
        if (UserManager.getInstance(activity).isLogined()) {//登录
            // The stored value is compared with millisToDate of the current time. A missing key or
            // an earlier day both count as the first start.
            if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "isFirstStart")) || !SpHelper.getConfigString(activity, "isFirstStart").equals(DateTimeUtil.millisToDate(System.currentTimeMillis()))) {//首次打开
                isFirstStart = true;
            } else {
                isFirstStart = false;
            }

            if (isFirstStart) {//首次打开APP
                ApiRequests2.getSharePosterData(activity, new ShareDataCallback());
            } else {//刷新弹窗
                // If home_update already holds today's date, coupons are fetched directly.
                // Otherwise today is stored first and the update check runs with messageHandler,
                // whose message 0 fetches the coupons.
                if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "home_update")) && !DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "home_update"), DateTimeUtil.getCurrentDateString())) {
                    ApiRequests2.getHomeCoupons(activity, new CouponCallback());
                } else {
                    SpHelper.setConfigString(activity, "home_update", DateTimeUtil.getCurrentDateString());
                    UpdateManager.getInstance(activity).checkUpdate(getActivity(), screenWidth, messageHandler);
                }
            }

        } else {//未登录
            // Logged-out users skip the share-poster step and get only the once-a-day update
            // check, or the direct coupon fetch.
            if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "home_update")) && !DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "home_update"), DateTimeUtil.getCurrentDateString())) {
                ApiRequests2.getHomeCoupons(activity, new CouponCallback());
            } else {
                SpHelper.setConfigString(activity, "home_update", DateTimeUtil.getCurrentDateString());
                UpdateManager.getInstance(activity).checkUpdate(getActivity(), screenWidth, messageHandler);
            }
        }

        // These three requests run on every load regardless of login. Their callbacks each cancel
        // loadingDialog, so whichever one answers first hides it.
        ApiRequests2.getHomeAdverts(activity, new AdvertCallback());
        ApiRequests2.getAdvertList(activity, new NavCallback());//顶部导航
        // ShopInfoCallback then starts the events request and the first recommendation page for
        // the returned store.
        ApiRequests2.getHomeShops(activity, new ShopInfoCallback());//店铺信息和新品推荐
    }

    /**
     * 请求定位
     */
    private void requestLocation() {
        // Location is used only when is_device is "1". Any other value skips the fix and loads
        // data right away.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {


            locationHelper = LocationHelper.getInstance(activity);
            locationHelper.startLocation(true);

            locationHelper.setCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationResult(AMapLocation amapLocation, boolean isSuccess) {
                    // This is the app version stored under version_info. A value that is empty or
                    // differs from versionCode forces a push-info resend.
                    String version = SpHelper.readString(activity, "version_info", "versionCode");
                    if (isSuccess) {
                        SpHelper.setConfigString(activity, "address_AoiName", amapLocation.getAoiName() + "");
                        SpHelper.setConfigString(activity, "longitude", amapLocation.getLongitude() + "");
                        SpHelper.setConfigString(activity, "latitude", amapLocation.getLatitude() + "");
                        SpHelper.setConfigString(activity, "province", amapLocation.getProvince() + "");
                        SpHelper.setConfigString(activity, "city", amapLocation.getCity() + "");
                        SpHelper.setConfigString(activity, "area", amapLocation.getDistrict() + "");
                        Logger.debug("=======m=location====1=" + pageName, SpHelper.getConfigString(activity, "province"));
                        // Push info is resent when any stored value is empty or differs from the
                        // current one: the province, city and district, app version, device id,
                        // push registration id and notification state. For example, if
                        // notifications were turned off, the stored "true" no longer equals
                        // "false", so all values are restored and updatePushInfo is sent.
                        if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_address")) || !(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict()).equals(SpHelper.getConfigString(activity, "push_address")) || TextUtils.isEmpty(version) || !version.equals(versionCode) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_device_id")) || !ClickUtils.getDeviceId().equals(SpHelper.getConfigString(activity, "push_device_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_registration_id")) || !JPushInterface.getRegistrationID(activity).equals(SpHelper.getConfigString(activity, "push_registration_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_status")) || !(ClickUtils.isNotificationEnabled(activity) + "").equals(SpHelper.getConfigString(activity, "push_status"))) {
                            SpHelper.setConfigString(activity, "push_address", amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());
                            SpHelper.setConfigString(activity, "push_device_id", ClickUtils.getDeviceId());
                            SpHelper.setConfigString(activity, "push_registration_id", JPushInterface.getRegistrationID(activity));
                            SpHelper.setConfigString(activity, "push_status", ClickUtils.isNotificationEnabled(activity) + "");
                            ApiRequests2.updatePushInfo(activity, null);
                        }
                        // The data load waits for the location result, and both the success and
                        // failure branches end in loadData.
                        loadData();

                    } else {
                        //定位失败
                        Logger.debug("=======m=location====2=" + pageName, "定位失败");
                        // On failure there is no address, so this is the same test without the
                        // address part. The version comparison applies only while is_device reads
                        // "1".
                        if (("1".equals(SpHelper.getConfigString(activity, "is_device")) && (TextUtils.isEmpty(version) || !version.equals(versionCode))) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_device_id")) || !ClickUtils.getDeviceId().equals(SpHelper.getConfigString(activity, "push_device_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_registration_id")) || !JPushInterface.getRegistrationID(activity).equals(SpHelper.getConfigString(activity, "push_registration_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_status")) || !(ClickUtils.isNotificationEnabled(activity) + "").equals(SpHelper.getConfigString(activity, "push_status"))) {
                            SpHelper.setConfigString(activity, "push_device_id", ClickUtils.getDeviceId());
                            SpHelper.setConfigString(activity, "push_registration_id", JPushInterface.getRegistrationID(activity));
                            SpHelper.setConfigString(activity, "push_status", ClickUtils.isNotificationEnabled(activity) + "");
                            ApiRequests2.updatePushInfo(activity, null);
                        }
                        loadData();
                    }


                }
            });
        } else {
            loadData();
        }
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationPermissions = PermissionUtil.filterDeniedPermissions(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            if ("1".equals(SpHelper.getConfigString(activity, "is_deny_location"))) {
                loadData();
            } else {
                if (locationPermissions.size() > 0) {
                    showLocationPermissionDialog();
                } else if (locationPermissions.size() == 0) {//已经给过权限
                    Logger.debug("=======getLocationPermission===", "=====");
                    requestLocation();
                } else {
                    loadData();
                }
            }
        } else {
            if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
                requestLocation();
            } else {
                if (permissionDialog == null) {
                    permissionDialog = new ConfirmDialog(activity);
                }
                if (permissionDialog != null) {
                    permissionDialog.setMessage(getString(R.string.device_info));
                    permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            SpHelper.setConfigString(activity, "is_device", "1");
                            requestLocation();
                        }
                    });
                    permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            SpHelper.setConfigString(activity, "is_device", "2");
                            ToastUtils.showTip(activity, getString(R.string.deny_device_info));
                            loadData();
                        }
                    });
                    permissionDialog.show();
                }
            }
        }

    }

    /**
     * The tips dialog is created once. Confirm marks is_device as "1" and requests the denied
     * permissions with code 0, while cancel marks "2" and loads data without location.
     */
    private void showLocationPermissionDialog() {
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new PermissionTipsDialog(activity, "允许", new PermissionTipsDialog.ConfirmCallback() {
                @Override
                public void confirm() {
                    SpHelper.setConfigString(activity, "is_device", "1");
                    // The confirm callback uses the list from the latest checkLocationPermission
                    // call.
                    requestPermissions(locationPermissions.toArray(new String[locationPermissions.size()]), 0);
                }
            });
        }
        if (locationPermissionDialog != null) {
            locationPermissionDialog.setCancelListener(new PermissionTipsDialog.CancelCallback() {
                @Override
                public void onCancel() {
                    SpHelper.setConfigString(activity, "is_device", "2");
                    loadData();
                }
            });
            locationPermissionDialog.show();
        }
    }

    /**
     * Passes the four share strings to shareHelper and returns shareUrl unchanged. prepareShare
     * uses it only for that side effect.
     */
    private String getShareUrl() {
        if (shareHelper != null) {
            shareHelper.fetchShareInfo(shareUrl, shareTitle, shareDescription, shareImage);
        }
        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;
    }

    /**
     * 初始化分享
     */
    private void prepareShare() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this.getActivity(), null);
        }
        shareHelper.setShareType(4);

        getShareUrl();
    }

    /**
     * Mirrors the camera flow with request code 3. When no storage permission is missing, it
     * captures llShareShare and saves it at once, so shareHelper must already exist.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsNeeded = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsNeeded.size() > 0) {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.storage));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 3);
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.showTip(activity, getString(R.string.deny_storage));
                    }
                });
                permissionDialog.show();
            }
        } else {//有权限，直接进行下一步
            shareHelper.setShareBitmap(ImageUtils.captureView(activity, llShareShare));
            shareHelper.saveImage("haibao");
        }
    }

    /**
     * Builds up to three grid pages for the event pager. Each page is added only when one list
     * reaches that page's threshold of 3, 5 or 9 products; for example, 6 seckill products give
     * pages 1 and 2. The adapters start empty, and EventCallback fills them after the pager is
     * set.
     */
    private ArrayList<View> createEventPages() {
        ArrayList<View> views = new ArrayList<View>();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridView gridView = (GridView) layoutInflater.inflate(R.layout.layout_home_event, null);
        gridAdapterA = new ProductEventAdapter(activity);
        gridView.setAdapter(gridAdapterA);
        // The seckill list is checked first, and the activity list counts only when the seckill
        // list is null or too short.
        if (seckillProducts != null && seckillProducts.size() >= 3) {
            views.add(gridView);
        } else if (activityProducts != null && activityProducts.size() >= 3) {
            views.add(gridView);
        }

        GridView gridView2 = (GridView) layoutInflater.inflate(R.layout.layout_home_event, null);
        gridAdapterB = new ProductEventAdapter(activity);
        gridView2.setAdapter(gridAdapterB);
        if (seckillProducts != null && seckillProducts.size() >= 5) {
            views.add(gridView2);
        } else if (activityProducts != null && activityProducts.size() >= 5) {
            views.add(gridView2);
        }

        GridView gridView3 = (GridView) layoutInflater.inflate(R.layout.layout_home_event, null);
        gridAdapterThird = new ProductEventAdapter(activity);
        gridView3.setAdapter(gridAdapterThird);
        if (seckillProducts != null && seckillProducts.size() >= 9) {
            views.add(gridView3);
        } else if (activityProducts != null && activityProducts.size() >= 9) {
            views.add(gridView3);
        }

        return views;
    }

    /**
     * ShareDataCallback clears shareAlertDialog before calling this, so a new dialog is built for
     * each poster response. onShare records the image view and channel and opens the popup at
     * groupView. A page change calls showSharePopup with null, which takes the storage save
     * branch.
     */
    private void showShareAlert() {
        if (shareAlertDialog == null) {
            shareAlertDialog = new HaiBaoShareDialog(activity, new HaiBaoShareDialog.ShareListener() {
                @Override
                public void onShare(View groupView, View imageView, boolean isGroup, String shareChannel) {
                    llShareShare = (LinearLayout) imageView;
                    HomeFragment.this.shareChannel = shareChannel;
                    showSharePopup(groupView);
                }
            });
        }
        if (shareAlertDialog != null) {
            shareAlertDialog.setSize(screenWidth, screenHeight);
            shareAlertDialog.setPageListener(new HaiBaoShareDialog.PageSelectListener() {
                @Override
                public void onPageSelect(int position) {
                    showSharePopup(null);
                }
            });
            shareAlertDialog.show();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        checkLocationPermission();
    }

    /**
     * Needs device-info consent (is_device "1"). Without it, the shared confirm dialog asks first
     * and, on confirm, does the same step: it shows the popup for a group view or saves the image
     * otherwise.
     */
    private void showSharePopup(View groupView) {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            prepareShare();

            if (groupView != null) {
                sharePopup.showAtLocation(groupView, Gravity.BOTTOM, 0, 0);
            } else {
                requestStoragePermission();
            }

        } else {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.device_info));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        prepareShare();
                        if (groupView != null) {
                            sharePopup.showAtLocation(groupView, Gravity.BOTTOM, 0, 0);
                        } else {
                            requestStoragePermission();
                        }

                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showTip(activity, getString(R.string.deny_device_info));
                    }
                });
                permissionDialog.show();
            }
        }

    }

    @Override
    public View createView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_home, null);

        homeScrollView = view.findViewById(R.id.home_scrollView);

        llShop = view.findViewById(R.id.ll_shop);
        ivShopIcon = view.findViewById(R.id.iv_shop_icon);

        llShop.setOnClickListener(this);
        llSearch = view.findViewById(R.id.ll_search_new);
        llSearch.setOnClickListener(this);
        ivScan = view.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);

        flGift = view.findViewById(R.id.fl_gift);
        flCard = view.findViewById(R.id.fl_card);
        ivGift = view.findViewById(R.id.iv_gift);
        ivCard = view.findViewById(R.id.iv_card);

        // The gift and card entry icons are loaded from remote images.
        ImageLoader.loadBitmap(activity, "https://assets.example/resource/icon/xiaochengxu/homeAcIcon.gif", 0, 0, ivGift);
        ImageLoader.loadBitmap(activity, "https://assets.example/resource/icon/app/store_value_card.gif", 0, 0, ivCard);

        ivGift.setOnClickListener(this);
        ivCard.setOnClickListener(this);

        rootLayout = view.findViewById(R.id.root);

        llShareShare = view.findViewById(R.id.ll_share_share);
        rvTop = view.findViewById(R.id.rv_top);


        rvTop.setHasFixedSize(true);
        rvTop.setNestedScrollingEnabled(false);
        // The navigation grid has five columns, and nested scrolling is off so the outer scroll
        // view handles scrolling.
        rvTop.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        navAdapter = new HomeTopAdapter(activity);
        rvTop.setAdapter(navAdapter);
        // A route is matched twice: first as a whole keyword in the switch below, then by its
        // first two characters, with the rest split on commas as parameters. Keyword routes such
        // as STORE do not match any prefix case, so only the first switch acts on them.
        navAdapter.setOnItemClickListener(new HomeTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Items with an empty route do nothing.
                    if (!TextUtils.isEmpty(navAdapter.getItems().get(position).getRoute())) {
                        switch (navAdapter.getItems().get(position).getRoute()) {
                            case "STORE":
                                NearShopListActivity.launch(activity);
                                break;
                            case "COUPON":
                                if (UserManager.getInstance(activity).isLogined()) {
                                    CouponListActivity.start(activity);
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }

                                break;
                            case "UCENTER":
                                if (UserManager.getInstance(activity).isLogined()) {
                                    MemberCenterActivity.start(activity);
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            case "SIGN":
                                if (UserManager.getInstance(activity).isLogined()) {
                                    SignActivity.start(getContext());
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            case "SCORE":
                                if (UserManager.getInstance(activity).isLogined()) {
                                    ScoreMarketActivity.start(activity);
                                } else {//登录
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                        }
                        Logger.debug("==========top=======", navAdapter.getItems().get(position).getRoute());

                        // The appended comma keeps split from failing on a bare prefix. For
                        // example, "C-12,34,5" becomes "C-12,34,5,", substring(2) gives "12,34,5,"
                        // and split returns ["12","34","5"] because trailing empty strings are
                        // dropped. The inner test then requires a route longer than the
                        // two-character prefix.
                        if ((navAdapter.getItems().get(position).getRoute() + ",").length() > 2) {
                            String[] ss = (navAdapter.getItems().get(position).getRoute() + ",").substring(2).split(",");

                            if (navAdapter.getItems().get(position).getRoute().length() > 2 && ss != null && ss.length > 0) {
                                switch (navAdapter.getItems().get(position).getRoute().substring(0, 2)) {//根据类型和参数，跳转界面
                                    case "B-":
                                        HotSaleActivity.start(activity, ss[0]);
                                        break;
                                    case "C-":
                                        // Four parameters pass ss[3] as the last argument, three
                                        // pass ss[2] first and two pass empty strings; fewer than
                                        // two open nothing. For example, "C-a,b,c" calls start
                                        // with "c", "a", "b", "", "".
                                        if (ss.length == 4) {
                                            TypeDetailActivity.start(activity, ss[2], ss[0], ss[1], "", ss[3]);
                                        } else if (ss.length == 3) {
                                            TypeDetailActivity.start(activity, ss[2], ss[0], ss[1], "", "");
                                        } else if (ss.length >= 2) {
                                            TypeDetailActivity.start(activity, "", ss[0], ss[1], "", "");
                                        }
                                        break;
                                    case "L-":
                                        if (UserManager.getInstance(activity).isLogined()) {
                                            // L- routes open a web page whose address is the first
                                            // parameter, titled with the item's template name, and
                                            // only for logged-in users. An address containing a
                                            // comma would be cut at that comma by the split above.
                                            WebViewActivity.launchShare(activity, navAdapter.getItems().get(position).getRouteTemplateName(), ss[0], navAdapter.getItems().get(position).getDescription(), "", true);
                                        } else {
                                            LoginManager.getInstance(getActivity()).goToLogin();
                                        }
                                        break;
                                    case "P-":
                                        ProductDetailPTActivity.start(activity, ss[0]);
                                        break;
                                    case "TS":
                                        // For a route such as "TS-99", substring(2) leaves "-99",
                                        // and removing the dash gives the shop id "99".
                                        if (ss[0].length() > 0) {
                                            ShopDetailActivity.start(activity, ss[0].replace("-", ""));
                                        }
                                        break;
                                    case "J-":
                                        if (UserManager.getInstance(activity).isLogined()) {
                                            JinhuoActivity.start(activity, ss[0]);
                                        } else {
                                            LoginManager.getInstance(getActivity()).goToLogin();
                                        }

                                        break;
                                }
                            }
                        }

                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
            }
        });

        llEvent = view.findViewById(R.id.ll_event);
        llEventTop = view.findViewById(R.id.ll_event_top);
        llEventMiddle = view.findViewById(R.id.ll_event_middle);//两个大图布局

        llMiddle = view.findViewById(R.id.ll_middle);//大图区域

        llMiddle.setOnClickListener(this);
        tvMiddleName = view.findViewById(R.id.tv_middle_name);

        countTimer2 = view.findViewById(R.id.count_timer2);

        rlLeft = view.findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(this);
        rlRight = view.findViewById(R.id.rl_right);
        rlRight.setOnClickListener(this);

        ivBook = view.findViewById(R.id.iv_book);
        tvName = view.findViewById(R.id.tv_name);
        tvDescribe = view.findViewById(R.id.tv_describe);
        tvPrice = view.findViewById(R.id.tv_price);
        tvPriceOld = view.findViewById(R.id.tv_price_old);
        tvBuy = view.findViewById(R.id.tv_buy);

        ivBook2 = view.findViewById(R.id.iv_book2);
        tvName2 = view.findViewById(R.id.tv_name2);
        tvDescribe2 = view.findViewById(R.id.tv_describe2);
        tvPrice2 = view.findViewById(R.id.tv_price2);
        tvPriceOld2 = view.findViewById(R.id.tv_price_old2);
        tvBuy2 = view.findViewById(R.id.tv_buy2);

        llEventBottom = view.findViewById(R.id.ll_event_bottom);
        tvBottomName = view.findViewById(R.id.tv_bottom_name);//秒杀或活动

        countTimer3 = view.findViewById(R.id.count_timer3);

        llPintuan = view.findViewById(R.id.ll_pintuan);
        llPintuanTop = view.findViewById(R.id.ll_pintuan_top);
        llPintuanTop.setOnClickListener(this);
        ivPin1 = view.findViewById(R.id.iv_pin1);
        ivPin1.setOnClickListener(this);
        ivPin2 = view.findViewById(R.id.iv_pin2);
        ivPin2.setOnClickListener(this);

        rvPin = view.findViewById(R.id.recyclerView_pin);//横向滚动的拼团商品
        rvPin.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pinAdapter = new PtProductAdapter(activity);
        rvPin.setAdapter(pinAdapter);

        gvLimitKill = view.findViewById(R.id.gv_limit_kill);
        seckillGridAdapter = new ProductEventAdapter(activity);
        gvLimitKill.setAdapter(seckillGridAdapter);

        gvEvent = view.findViewById(R.id.gv_event);
        activityGridAdapter = new ProductEventAdapter(activity);
        gvEvent.setAdapter(activityGridAdapter);

        llLimitSeckill = view.findViewById(R.id.ll_limit_seckill);
        llRecommendEvent = view.findViewById(R.id.ll_recomment_event);
        llRecommendEvent2 = view.findViewById(R.id.ll_recommend_event2);
        llLimitSeckill.setOnClickListener(this);
        llRecommendEvent.setOnClickListener(this);
        llRecommendEvent2.setOnClickListener(this);

        countTimer = view.findViewById(R.id.count_timer);
        // The timer starts only from EventCallback, whose request was sent by ShopInfoCallback
        // after homeShop was set. When it reaches zero, the events are refetched for the same
        // store to refresh the section.
        countTimer.setCountDownListener(new CountTimerView2.CountDownListener() {
            @Override
            public void onFinish() {
                ApiRequests2.getHomeEvents(activity, homeShop.getData().getBelongStore().getId(), new EventCallback());
            }
        });

        viewPagerEvent = view.findViewById(R.id.view_pager_event);
        rvNew = view.findViewById(R.id.recyclerView_new);
        rvNew.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        newProductAdapter = new NewProductAdapter(activity);
        rvNew.setAdapter(newProductAdapter);

        tvShopName = view.findViewById(R.id.tv_shop_name);
        tvShopName.getPaint().setFakeBoldText(true);
        tvShopAddress = view.findViewById(R.id.tv_shop_address);

        llRecommend = view.findViewById(R.id.ll_recommend);
        llRecommend.setOnClickListener(this);
        gvRecommend = view.findViewById(R.id.gv_recommend);
        recommendAdapter = new RecommendProductAdapter(activity);
        gvRecommend.setAdapter(recommendAdapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        rlViewpager = view.findViewById(R.id.rl_viewpager);
        viewPagerLayout = view.findViewById(R.id.view_pager_layout);
        bannerManager = new BannerManager(getActivity(), 2);
        viewPagerLayout.addView(bannerManager.getRootView());
        // The dots' top margin is the banner height minus 20dp, which places them 20dp above the
        // banner's bottom edge.
        bannerManager.setDotMargins(0, (int) bannerManager.getBannerHeight() - DensityUtils.dp2px(activity, 20), 0, 0);

        // A route address containing "http" opens a web view for logged-in users. Any other
        // address is treated as an activity class name, with the route parameters copied into the
        // intent, and a failed lookup is only logged. The click is recorded whenever the network
        // is up, even if the item has no route.
        bannerManager.setItemClickListener(new BannerManager.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicTemplatesItem item) {

                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (item.getRouteVo() != null && !TextUtils.isEmpty(item.getRouteVo().getUrl())) {
                        if (item.getRouteVo().getUrl().contains("http")) {
                            if (UserManager.getInstance(activity).isLogined()) {
                                WebViewActivity.launchShare(activity, item.getName(), item.getRouteVo().getUrl(), item.getDescription(), "", true);
                            } else {
                                LoginManager.getInstance(getActivity()).goToLogin();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(activity, Class.forName(item.getRouteVo().getUrl()));
                                if (item.getRouteVo().getParams() != null && item.getRouteVo().getParams().size() != 0) {
                                    AppUtils.putParams(intent, item.getRouteVo().getParams());
                                }
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Logger.debug("=======banner====", "" + e.getMessage());
                            }
                        }
                    }
                    ApiRequests2.recordAdvertClick(activity, item.getId());
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
            }
        });

        rlNewTitle = view.findViewById(R.id.rl_new_title);
        rlNewTitle.setOnClickListener(this);
        tvNew = view.findViewById(R.id.tv_new);

        llFoot = view.findViewById(R.id.ll_foot);

        // A pull to refresh ends any pending load-more and re-enables it, then loadData resets the
        // page to 1.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(true);
                loadData();//刷新数据
            }
        });

        // Each pull increments page, and a request goes out only while page is at most 3. After
        // page 3 arrives, RecommendCallback disables load-more and shows the footer.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                isRefresh = false;
                page++;
                if (page <= 3) {
                    ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendCallback());
                }
            }
        });

        // The coupon dialog's confirm callback is empty. The coupon adapter is attached once here,
        // and CouponCallback only updates its data.
        toastDialog = new CouponDialog(activity, new CouponDialog.ConfirmListener() {
            @Override
            public void confirm() {
            }
        });
        couponAdapter = new HomeCouponAdapter(activity);
        toastDialog.setAdapter(couponAdapter);

        return view;
    }

    /**
     * llFoot is the end-of-list footer, shown once page 3 has been reached.
     */
    private LinearLayout llFoot;

    /**
     * 登录及新人礼品状态监听
     */
    private HomeActionReceiver actionReceiver;

    /**
     * A "login" broadcast reloads all home data, and "newGift" hides the gift entry. A missing
     * type or any other type is ignored.
     */
    class HomeActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                String type = intent.getStringExtra("type");
                switch (type) {
                    case "login":
                        loadData();
                        break;
                    case "newGift":
                        flGift.setVisibility(View.GONE);
                        break;
                }

            }

        }
    }

    /**
     * Stores the store id, requests the events and the first recommendation page, and fills the
     * shop, new-product and group-buy sections. homeShop is cached even without a store, but the
     * chained requests need one. Location work ends here on both success and failure.
     */
    class ShopInfoCallback implements ApiCallback<HomeShopBean> {

        @Override
        public void onSuccess(HomeShopBean result) {

            if (result != null && result.getData() != null) {
                if (result.getData().getBelongStore() != null) {
                    // The store id is saved in preferences under "storeId" before the follow-up
                    // requests are sent.
                    SpHelper.setConfigString(activity, "storeId", result.getData().getBelongStore().getId());
                    ApiRequests2.getHomeEvents(activity, result.getData().getBelongStore().getId(), new EventCallback());
                    ApiRequests2.getRecommendProducts(activity, "" + page, 10, new RecommendCallback());

                }
                homeShop = result;
                llShop.setVisibility(View.VISIBLE);
                if (result.getData().getBelongStore() != null) {
                    if (!TextUtils.isEmpty(result.getData().getBelongStore().getLogo())) {
                        ivShopIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadThumbnailWithCircle(activity, result.getData().getBelongStore().getLogo(), R.mipmap.default_book, R.mipmap.default_book, ivShopIcon);
                    } else {
                        ivShopIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(result.getData().getBelongStore().getName())) {
                        tvShopName.setVisibility(View.VISIBLE);
                        tvShopName.setText(result.getData().getBelongStore().getName());
                    } else {
                        tvShopName.setVisibility(View.GONE);
                    }

                    // String concatenation turns missing parts into the text "null", and
                    // replaceAll removes it. For example, a null county in "P"+"C"+null+"S"+"A"
                    // gives "PCnullSA", displayed as "PCSA".
                    String address = result.getData().getBelongStore().getProvince() + result.getData().getBelongStore().getCity() + result.getData().getBelongStore().getCounty() + result.getData().getBelongStore().getStreet() + result.getData().getBelongStore().getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        tvShopAddress.setText(address.replaceAll("null", ""));
                        tvShopAddress.setVisibility(View.VISIBLE);
                    } else {
                        tvShopAddress.setVisibility(View.GONE);
                    }
                }

                if (result.getData().getNewProducts() != null && result.getData().getNewProducts().size() > 0) {
                    rlNewTitle.setVisibility(View.VISIBLE);
                    newProductAdapter.setProducts(result.getData().getNewProducts());
                } else {
                    rlNewTitle.setVisibility(View.GONE);
                }

                if (result.getData().getGrouponProducts() != null && result.getData().getGrouponProducts().size() > 0) {
                    // With one group-buy product, ivPin1 takes two thirds of the container width
                    // minus 30dp. With two, ivPin2 takes one third. With more, both images hide.
                    // For example, a 1080px container at density 3 gives 1080−90=990, so
                    // 990/3*2=660px or 990/3=330px, using integer division.
                    if (result.getData().getGrouponProducts().size() == 1) {
                        ImageLoader.loadResized500(activity, result.getData().getGrouponPic2(), 0, ivPin1);
                        ViewGroup.LayoutParams layoutParams = ivPin1.getLayoutParams();
                        layoutParams.width = (llPintuan.getWidth() - DensityUtils.dp2px(activity, 30)) / 3 * 2;
                        ivPin1.setLayoutParams(layoutParams);
                        ivPin1.setVisibility(View.VISIBLE);
                        ivPin2.setVisibility(View.GONE);
                    } else if (result.getData().getGrouponProducts().size() == 2) {
                        ImageLoader.loadResized500(activity, result.getData().getGrouponPic1(), 0, ivPin2);
                        ViewGroup.LayoutParams layoutParams = ivPin2.getLayoutParams();
                        layoutParams.width = (llPintuan.getWidth() - DensityUtils.dp2px(activity, 30)) / 3;
                        ivPin2.setLayoutParams(layoutParams);
                        ivPin1.setVisibility(View.GONE);
                        ivPin2.setVisibility(View.VISIBLE);
                    } else {
                        ivPin1.setVisibility(View.GONE);
                        ivPin2.setVisibility(View.GONE);
                    }

                    // Items are the container width minus 20dp. subList(0, 3) limits the carousel
                    // to the first three products.
                    pinAdapter.setItemWidth(llPintuan.getWidth() - DensityUtils.dp2px(activity, 20));
                    if (result.getData().getGrouponProducts().size() > 3) {
                        pinAdapter.setProducts(result.getData().getGrouponProducts().subList(0, 3));
                    } else {
                        pinAdapter.setProducts(result.getData().getGrouponProducts());
                    }
                    llPintuan.setVisibility(View.VISIBLE);
                } else {
                    llPintuan.setVisibility(View.GONE);
                }
            }

            // Once shop info arrives, the location helper is stopped and destroyed, since
            // requestLocation has already used its result.
            if (locationHelper != null) {
                locationHelper.stopLocation();
                locationHelper.destroy();
            }

            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeShopBean result) {
            loadingDialog.cancel();

            if (locationHelper != null) {
                locationHelper.stopLocation();
                locationHelper.destroy();
            }
        }

        @Override
        public void onKickOut() {

        }
    }

    class EventCallback implements ApiCallback<HomeEventBean> {

        @Override
        public void onSuccess(HomeEventBean result) {

            seckillProducts = result.getData().getSeckillProduct();
            activityProducts = result.getData().getActivityProducts();

            eventPagerAdapter = new ViewPagerAdapter(activity);
            eventPagerAdapter.updateViews(createEventPages());
            viewPagerEvent.setAdapter(eventPagerAdapter);

            if (seckillProducts != null && activityProducts != null) {
                if (seckillProducts.size() > 0) {
                    if (!TextUtils.isEmpty(seckillProducts.get(0).getTime())) {
                        String time;
                        String time2;
                        // getTime is an hour, padded to two digits below 10. For example, time "8"
                        // with continueTime "1.5" gives a start of today 08:00:00 and an end 90
                        // minutes later at 09:30:00. At 09:00 restTime is 1,800,000 ms and the
                        // timers show, while before 08:00 or after 09:30 they are invisible.
                        if (Integer.valueOf(seckillProducts.get(0).getTime()) < 10) {
                            time = DateTimeUtil.getCurrentDateString() + " 0" + seckillProducts.get(0).getTime() + ":00:00";
                        } else {
                            time = DateTimeUtil.getCurrentDateString() + " " + seckillProducts.get(0).getTime() + ":00:00";
                        }
                        // continueTime is read as hours, multiplied by 60 and truncated to whole
                        // minutes by the int cast, so "1.5" becomes 90 and "0.01" becomes 0.
                        time2 = DateTimeUtil.addMinutes(time, (int) (Double.valueOf(seckillProducts.get(0).getContinueTime()) * 60) + "");
                        Logger.debug("=======time===", "==" + time2);
                        Long restTime = DateTimeUtil.parseDateTimeToMillis(time2) - System.currentTimeMillis();
                        if (DateTimeUtil.parseDateTimeToMillis(time) < System.currentTimeMillis() && restTime > 0) {

                            countTimer.setVisibility(View.VISIBLE);
                            countTimer2.setVisibility(View.VISIBLE);
                            countTimer3.setVisibility(View.VISIBLE);

                            countTimer.setTime(restTime);
                            countTimer2.setTime(restTime);
                            countTimer3.setTime(restTime);

                        } else {
                            countTimer.setVisibility(View.INVISIBLE);
                            countTimer2.setVisibility(View.INVISIBLE);
                            countTimer3.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        countTimer.setVisibility(View.INVISIBLE);
                        countTimer2.setVisibility(View.INVISIBLE);
                        countTimer3.setVisibility(View.INVISIBLE);
                    }
                }


                // When both lists have products, only the top block shows, with at most two items
                // per grid. subList gives a view of the response list rather than a copy.
                if (seckillProducts.size() > 0 && activityProducts.size() > 0) {

                    llEvent.setVisibility(View.VISIBLE);
                    llEventTop.setVisibility(View.VISIBLE);
                    llEventMiddle.setVisibility(View.GONE);
                    llEventBottom.setVisibility(View.GONE);

                    gvLimitKill.setNumColumns(2);
                    gvEvent.setNumColumns(2);

                    if (seckillProducts.size() >= 2) {
                        seckillGridAdapter.updateData(seckillProducts.subList(0, 2));
                    } else {
                        seckillGridAdapter.updateData(seckillProducts);
                    }

                    if (activityProducts.size() >= 2) {
                        activityGridAdapter.updateData(activityProducts.subList(0, 2));
                    } else {
                        activityGridAdapter.updateData(activityProducts);
                    }
                }
                // With only seckill products, three or more use the bottom pager titled with the
                // seckill label. One or two use the middle cards, whose title onClick reads.
                if (seckillProducts.size() > 0 && activityProducts.size() == 0) {
                    if (seckillProducts.size() >= 3) {
                        llEventTop.setVisibility(View.GONE);
                        llEventMiddle.setVisibility(View.GONE);
                        llEventBottom.setVisibility(View.VISIBLE);
                        llEvent.setVisibility(View.VISIBLE);
                        tvBottomName.setText("限时秒杀");

                        // The pager shows up to four products per page: items 0 to 3, then 4 to 7
                        // when there are at least 5, then 8 to 11 when there are at least 9.
                        // Products past the twelfth are not shown.
                        if (seckillProducts.size() >= 4) {
                            gridAdapterA.updateData(seckillProducts.subList(0, 4));
                        } else {
                            gridAdapterA.updateData(seckillProducts);
                        }

                        if (seckillProducts.size() >= 5) {
                            gridAdapterB.updateData(seckillProducts.subList(4, Math.min(8, seckillProducts.size())));
                        }

                        if (seckillProducts.size() >= 9) {
                            gridAdapterThird.updateData(seckillProducts.subList(8, Math.min(12, seckillProducts.size())));
                        }

                    } else {
                        llEventTop.setVisibility(View.GONE);
                        llEventMiddle.setVisibility(View.VISIBLE);
                        llEventBottom.setVisibility(View.GONE);
                        llEvent.setVisibility(View.VISIBLE);
                        tvMiddleName.setText("限时秒杀");

                        // With two products both cards show, without the old price and the buy
                        // button. The single-product case below turns those two views back on, so
                        // each response sets their visibility again.
                        if (seckillProducts.size() == 2) {
                            rlLeft.setVisibility(View.VISIBLE);
                            rlRight.setVisibility(View.VISIBLE);

                            tvPriceOld.setVisibility(View.GONE);
                            tvBuy.setVisibility(View.GONE);

                            tvPriceOld2.setVisibility(View.GONE);
                            tvBuy2.setVisibility(View.GONE);

                            ImageLoader.loadCustomTransformSized300(activity, seckillProducts.get(0).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook);
                            ImageLoader.loadCustomTransformSized300(activity, seckillProducts.get(1).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook2);

                            tvName.setText(seckillProducts.get(0).getName());
                            tvName2.setText(seckillProducts.get(1).getName());

                            if (!TextUtils.isEmpty(seckillProducts.get(0).getAuthorName())) {
                                tvDescribe.setText("作者 | " + seckillProducts.get(0).getAuthorName());
                            } else {
                                tvDescribe.setText("作者 | 无");
                            }
                            if (!TextUtils.isEmpty(seckillProducts.get(1).getAuthorName())) {
                                tvDescribe2.setText("作者 | " + seckillProducts.get(1).getAuthorName());
                            } else {
                                tvDescribe2.setText("作者 | 无");
                            }

                            // The price text is first built with multiplyPercent and the factor
                            // "1", then restyled in place by setPriceText.
                            tvPrice.setText(BigDecimalUtils.multiplyPercent(seckillProducts.get(0).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice, tvPrice.getText().toString(), "1");
                            tvPrice2.setText(BigDecimalUtils.multiplyPercent(seckillProducts.get(1).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice2, tvPrice2.getText().toString(), "1");
                            tvPriceOld.setText(BigDecimalUtils.multiplyPercent(seckillProducts.get(0).getPricePre(), "1") + "");
                            tvPriceOld2.setText(BigDecimalUtils.multiplyPercent(seckillProducts.get(1).getPricePre(), "1") + "");
                        }

                        if (seckillProducts.size() == 1) {
                            rlLeft.setVisibility(View.VISIBLE);
                            rlRight.setVisibility(View.GONE);

                            ImageLoader.loadCustomTransformSized300(activity, seckillProducts.get(0).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook);

                            tvName.setText(seckillProducts.get(0).getName());
                            if (!TextUtils.isEmpty(seckillProducts.get(0).getAuthorName())) {
                                tvDescribe.setText("作者 | " + seckillProducts.get(0).getAuthorName());
                            } else {
                                tvDescribe.setText("作者 | 无");
                            }

                            tvPrice.setText(BigDecimalUtils.multiplyPercent(seckillProducts.get(0).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice, tvPrice.getText().toString(), "1");
                            tvPriceOld.setText("原价¥ " + BigDecimalUtils.multiplyPercent(seckillProducts.get(0).getPricePre(), "1"));
                            // The strike-through flag is ORed into the existing paint flags, so
                            // the other paint settings stay.
                            tvPriceOld.getPaint().setFlags(tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                            tvPriceOld.setVisibility(View.VISIBLE);
                            tvBuy.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // With only activity products, the layouts mirror the seckill case but use the
                // activity label. The timer in the chosen layout is hidden, since the countdown
                // comes only from seckill products.
                if (seckillProducts.size() == 0 && activityProducts.size() > 0) {

                    if (activityProducts.size() >= 3) {
                        llEventTop.setVisibility(View.GONE);
                        llEventMiddle.setVisibility(View.GONE);
                        llEventBottom.setVisibility(View.VISIBLE);
                        llEvent.setVisibility(View.VISIBLE);
                        tvBottomName.setText("精选活动");
                        countTimer3.setVisibility(View.INVISIBLE);

                        if (activityProducts.size() >= 4) {
                            gridAdapterA.updateData(activityProducts.subList(0, 4));
                        } else {
                            gridAdapterA.updateData(activityProducts);
                        }

                        if (activityProducts.size() >= 5) {
                            gridAdapterB.updateData(activityProducts.subList(4, Math.min(8, activityProducts.size())));
                        }

                        if (activityProducts.size() >= 9) {
                            gridAdapterThird.updateData(activityProducts.subList(8, Math.min(12, activityProducts.size())));
                        }
                    } else {
                        llEventTop.setVisibility(View.GONE);
                        llEventMiddle.setVisibility(View.VISIBLE);
                        llEventBottom.setVisibility(View.GONE);
                        llEvent.setVisibility(View.VISIBLE);
                        tvMiddleName.setText("精选活动");
                        countTimer2.setVisibility(View.INVISIBLE);

                        if (activityProducts.size() == 2) {
                            rlLeft.setVisibility(View.VISIBLE);
                            rlRight.setVisibility(View.VISIBLE);

                            tvPriceOld.setVisibility(View.GONE);
                            tvBuy.setVisibility(View.GONE);
                            tvPriceOld2.setVisibility(View.GONE);
                            tvBuy2.setVisibility(View.GONE);

                            ImageLoader.loadCustomTransformSized300(activity, activityProducts.get(0).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook);
                            ImageLoader.loadCustomTransformSized300(activity, activityProducts.get(1).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook2);

                            tvName.setText(activityProducts.get(0).getName());
                            tvName2.setText(activityProducts.get(1).getName());

                            if (!TextUtils.isEmpty(activityProducts.get(0).getAuthorName())) {
                                tvDescribe.setText("作者 | " + activityProducts.get(0).getAuthorName());
                            } else {
                                tvDescribe.setText("作者 | 无");
                            }

                            if (!TextUtils.isEmpty(activityProducts.get(1).getAuthorName())) {
                                tvDescribe2.setText("作者 | " + activityProducts.get(1).getAuthorName());
                            } else {
                                tvDescribe2.setText("作者 | 无");
                            }

                            tvPrice.setText(BigDecimalUtils.multiplyPercent(activityProducts.get(0).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice, tvPrice.getText().toString(), "1");
                            tvPrice2.setText(BigDecimalUtils.multiplyPercent(activityProducts.get(1).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice2, tvPrice2.getText().toString(), "1");
                            tvPriceOld.setText(BigDecimalUtils.multiplyPercent(activityProducts.get(0).getPricePre(), "1") + "");
                            tvPriceOld2.setText(BigDecimalUtils.multiplyPercent(activityProducts.get(1).getPricePre(), "1") + "");
                        }

                        if (activityProducts.size() == 1) {
                            rlLeft.setVisibility(View.VISIBLE);
                            rlRight.setVisibility(View.GONE);

                            ImageLoader.loadCustomTransformSized300(activity, activityProducts.get(0).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(activity, 1), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, ivBook);

                            tvName.setText(activityProducts.get(0).getName());
                            if (!TextUtils.isEmpty(activityProducts.get(0).getAuthorName())) {
                                tvDescribe.setText("作者 | " + activityProducts.get(0).getAuthorName());
                            } else {
                                tvDescribe.setText("作者 | 无");
                            }

                            tvPrice.setText(BigDecimalUtils.multiplyPercent(activityProducts.get(0).getPriceNow(), "1") + "");
                            StringUtils.setPriceText(activity, tvPrice, tvPrice.getText().toString(), "1");
                            tvPriceOld.setText("原价¥ " + BigDecimalUtils.multiplyPercent(activityProducts.get(0).getPricePre(), "1"));
                            tvPriceOld.getPaint().setFlags(tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                            tvPriceOld.setVisibility(View.VISIBLE);
                            tvBuy.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Both lists are empty: the outer block stays visible with all three inner layouts
                // hidden.
                if (seckillProducts.size() == 0 && activityProducts.size() == 0) {
                    llEventTop.setVisibility(View.GONE);
                    llEventMiddle.setVisibility(View.GONE);
                    llEventBottom.setVisibility(View.GONE);
                    llEvent.setVisibility(View.VISIBLE);
                }
            } else {
                // A null list from the response hides the whole event block.
                llEventTop.setVisibility(View.GONE);
                llEventMiddle.setVisibility(View.GONE);
                llEventBottom.setVisibility(View.GONE);
                llEvent.setVisibility(View.GONE);
            }
            // Events close the pull-to-refresh whether the request succeeds or fails.
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeEventBean message) {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    class RecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean result) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            llRecommend.setVisibility(View.VISIBLE);
            recommendAdapter.updateData(result.getData().getList(), isRefresh);
            if (page >= 3) {
                refreshLayout.setEnableLoadMore(false);
                llFoot.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnableLoadMore(true);
                llFoot.setVisibility(View.GONE);
            }
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeRecommendBean message) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();

            if (page >= 3) {
                refreshLayout.setEnableLoadMore(false);
                llFoot.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnableLoadMore(true);
                llFoot.setVisibility(View.GONE);
            }
            // A failed load-more rolls page back so the next pull asks for the same page again.
            // For example, if page 2 fails, page returns to 1 and the next pull requests 2.
            if (!isRefresh && page > 1) {
                page--;
            }
        }

        @Override
        public void onKickOut() {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }
    }

    class ShareDataCallback implements ApiCallback<ShareHaiBaoDataBean> {

        @Override
        public void onSuccess(ShareHaiBaoDataBean result) {
            SpHelper.setConfigString(activity, "haibao", JsonUtils.toJson(result));
            SpHelper.setConfigString(activity, "haibao_code", "");
            if (result != null && result.getData() != null && result.getData().getUserInfo() != null) {
                SpHelper.setConfigBoolean(activity, "haibao_share", result.getData().getUserInfo().isSign());
            }
            SpHelper.setConfigString(activity, "isFirstStart", DateTimeUtil.millisToDate(System.currentTimeMillis()));

            // The old poster dialog is dropped so showShareAlert builds a new one for this
            // response. It opens only when the poster list has items.
            shareAlertDialog = null;
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                showShareAlert();
            }
        }

        @Override
        public void onFailure(ShareHaiBaoDataBean result) {

        }

        @Override
        public void onKickOut() {

        }

    }

    class ShareCallback implements ApiCallback<ShareHaiBaoBean> {
        @Override
        public void onSuccess(final ShareHaiBaoBean result) {
            shareHaiBao = result;
            // Setting haibao_share marks the reward as claimed, so later shares skip
            // updateShareCount.
            SpHelper.setConfigBoolean(activity, "haibao_share", true);
            // The dialog is built once, so its confirm listener reads the latest result from
            // shareHaiBao. Later calls change only the texts.
            if (haibaoDialog == null) {
                haibaoDialog = new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        haibaoDialog.dismiss();
                        if (shareHaiBao != null && shareHaiBao.getData() != null) {
                            // The claim sends the shareId from the cached result, and
                            // DrawResultCallback shows the confirmation.
                            ApiRequests2.addShareIntegral(activity, shareHaiBao.getData().getShareId(), new DrawResultCallback());
                        }
                    }
                });
            }
            // The dialog shows only when the result carries data. The amount appears in both the
            // title and the body text.
            if (haibaoDialog != null && result != null && result.getData() != null) {
                haibaoDialog.setButtonText("领");
                haibaoDialog.setData(screenWidth, "恭喜你获得" + result.getData().getAmount() + "积分", "奖励" + result.getData().getAmount() + "积分", "1");
                haibaoDialog.show();
            }
        }

        @Override
        public void onFailure(ShareHaiBaoBean result) {

        }

        @Override
        public void onKickOut() {

        }

    }

    class DrawResultCallback implements ApiCallback<BaseResponse> {
        /**
         * This dialog is built once. It reuses the amount from shareHaiBao and offers to keep
         * sharing through HaiBaoActivity.
         */
        @Override
        public void onSuccess(BaseResponse result) {
            if (haibaoShareDialog == null) {
                haibaoShareDialog = new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        haibaoShareDialog.dismiss();
                        HaiBaoActivity.start(activity);
                    }
                });
            }
            if (haibaoShareDialog != null && shareHaiBao != null && shareHaiBao.getData() != null) {
                haibaoShareDialog.setData(screenWidth, "恭喜你获得" + shareHaiBao.getData().getAmount() + "积分", "成功领取，积分已发放到您的账户中", "1");
                haibaoShareDialog.setButtonText("继续分享");
                haibaoShareDialog.show();
            }
        }

        @Override
        public void onFailure(BaseResponse result) {

        }

        @Override
        public void onKickOut() {

        }

    }

    class CouponCallback implements ApiCallback<HomeCouponBean> {

        @Override
        public void onSuccess(HomeCouponBean result) {
            if (result.getData() != null) {
                if (result.getData().getINDEX_TOAST() != null) {
                    toastDialog.setItem(result.getData().getINDEX_TOAST());
                    // The coupon dialog shows only when key_2Event is empty or holds an earlier
                    // day, so once a day. The key is rewritten only when the dialog shows.
                    if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "key_2Event")) || DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "key_2Event"), DateTimeUtil.getCurrentDateString())) {
                        SpHelper.setConfigString(activity, "key_2Event", DateTimeUtil.getCurrentDateString());
                        toastDialog.show();
                    }
                } else {
                    toastDialog.setItem((DynamicTemplatesItem) null);
                    if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                        couponAdapter.updateData(result.getData().getList());
                        if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "key_2Event")) || DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "key_2Event"), DateTimeUtil.getCurrentDateString())) {
                            SpHelper.setConfigString(activity, "key_2Event", DateTimeUtil.getCurrentDateString());
                            toastDialog.show();
                        }
                    }
                }

                // The gift entry shows when either the new-user lottery flag or the share-draw
                // flag is "Y", and hides for any other value, including null.
                if ("Y".equals(result.getData().getNEW_USER_LOTTERY_DRAW()) || "Y".equals(result.getData().getNEW_USER_SHARE_DRAW())) {
                    flGift.setVisibility(View.VISIBLE);
                } else {
                    flGift.setVisibility(View.GONE);
                }
            }

            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeCouponBean result) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    private class AdvertCallback implements ApiCallback<HomeAdvertBean> {


        @Override
        public void onSuccess(HomeAdvertBean result) {

            if (result.getData() != null && result.getData().getList() != null) {
                if (result.getData().getList().getINDEX_BANNER() != null && result.getData().getList().getINDEX_BANNER().size() > 0) {
                    bannerManager.setItems(ListUtils.toItemList(result.getData().getList().getINDEX_BANNER()));
                    rlViewpager.setVisibility(View.VISIBLE);
                } else {
                    rlViewpager.setVisibility(View.GONE);
                }

            } else {
                rlViewpager.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeAdvertBean result) {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    private class NavCallback implements ApiCallback<HomeAdvertBean> {

        @Override
        public void onSuccess(HomeAdvertBean result) {

            if (result.getData() != null && result.getData().getList() != null) {
                if (result.getData().getList().getINDEX_BASE_NAV() != null && result.getData().getList().getINDEX_BASE_NAV().size() > 0) {
                    Logger.debug("=========getINDEX_BASE_NAV===", result.getData().getList().getINDEX_BASE_NAV().size() + "==" + JsonUtils.toJson(result.getData().getList().getINDEX_BASE_NAV()));
                    navAdapter.clear();
                    navAdapter.setItems(ListUtils.toItemList(result.getData().getList().getINDEX_BASE_NAV()));
                    rvTop.setVisibility(View.VISIBLE);
                } else {
                    navAdapter.clear();
                    rvTop.setVisibility(View.GONE);
                }
            }
            // This marks that a nav response has arrived, which stops loadData from showing the
            // loading dialog on later runs.
            SpHelper.setConfigString(activity, "IS_FIRST", "ture");
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeAdvertBean result) {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Unlike the other callbacks, this kick-out handler also cancels the loading dialog,
            // but it does not finish the refresh.
            loadingDialog.cancel();
        }
    }
}
