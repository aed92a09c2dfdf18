/*
 * Builds and drives the store home screen. createView inflates one scrolling layout and wires each
 * section's adapter and click handler, and the sections are later filled from a server list of
 * components. Loading starts in initData, passes through location and device-info consent
 * (checkLocationPermission, showLocationPermissionDialog, requestLocation) and ends in
 * loadHomeData. That method resets recommend paging, chooses between the daily poster-share fetch,
 * the coupon fetch and the update check, and then requests the home index. HomeIndexCallback
 * shows, hides and sizes sections per component, and for the header component it stores storeId
 * and starts the paged recommend list that RecommendCallback and the load-more listener extend
 * through pageIndex, isRefresh and totalRecommend. Permission prompts share one ConfirmDialog and
 * one permissionsToRequest list, and they come back through onRequestPermissionsResult by request
 * code.
 */
package com.dorsarel.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.dorsarel.activity.CouponCenterActivity;
import com.dorsarel.activity.EventListActivity;
import com.dorsarel.activity.EventMainActivity;
import com.dorsarel.activity.EveryDayBookListActivity;
import com.dorsarel.activity.HaiBaoActivity;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.activity.JingXuanBookListActivity;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.activity.MemberCenterActivity;
import com.dorsarel.activity.NearShopListActivity;
import com.dorsarel.activity.NewGiftActivity;
import com.dorsarel.activity.NewProductRecommendActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ScanActivity2;
import com.dorsarel.activity.ScoreMarketActivity;
import com.dorsarel.activity.SearchActivity;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.activity.SignActivity;
import com.dorsarel.activity.StoreValueCardActivity;
import com.dorsarel.activity.TypeDetailActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.adapter.HomeCouponAdapter;
import com.dorsarel.adapter.HomeSkillAdapter;
import com.dorsarel.adapter.HotSaleAdapter;
import com.dorsarel.adapter.PinProductAdapter;
import com.dorsarel.adapter.ProductEventAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.HomeCouponBean;
import com.dorsarel.bean.HomeIndexBean;
import com.dorsarel.bean.HomeRecommendBean;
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
import com.dorsarel.util.AppUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.ListUtils;
import com.dorsarel.view.CountTimerView2;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.CouponDialog;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.HaiBaoShareDialog;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.NewGiftDialog;
import com.dorsarel.view.PermissionTipsDialog;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SignDialog;

import java.util.List;

/**
 * Fragment for the home page. It handles its own buttons through onClick, and its data state lives
 * in the fields below, which the inner callback classes read and write directly.
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener {
    private RecyclerView topRecyclerView;
    private GridViewForScrollView limitKillGrid;
    private GridViewForScrollView eventGrid;
    private GridViewForScrollView recommendGrid;
    private RecyclerView newRecyclerView;
    private CountTimerView2 countTimer;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;

    /**
     * Total number of recommended products reported by the last successful RecommendCallback. The
     * load-more listener compares the adapter's item count with it to decide whether another page
     * exists, and onSuccess uses it to switch load-more off and show the footer.
     */
    private int totalRecommend;
    private RecommendProductAdapter recommendAdapter;
    /**
     * Two adapters take turns on limitKillGrid. HomeIndexCallback sets seckillAdapter when seckill
     * items share the row with groupon items or fill a four-column strip, and swaps in
     * seckillGridAdapter when seckill items are shown on their own in a two-column grid.
     */
    private ProductEventAdapter seckillAdapter;
    private HomeSkillAdapter seckillGridAdapter;
    private PinProductAdapter grouponAdapter;
    private NewProductAdapter newProductAdapter;
    /**
     * A second NewProductAdapter instance that backs the horizontal list under rl_jingxuan_title.
     * It is fed by the productsRecommended component, not by the newProduct one.
     */
    private NewProductAdapter jingxuanAdapter;
    private HomeCouponAdapter couponAdapter;
    private HomeTopAdapter topAdapter;
    private LinearLayout recommendLayout;
    private LinearLayout seckillLayout;
    private LinearLayout pinEventLayout;
    private LinearLayout footLayout;
    private LinearLayout searchLayout;
    private LinearLayout eventTopLayout;
    private ShareHelper shareHelper;
    private WindowManager windowManager;
    private LocationHelper locationHelper;
    private HomeReceiver homeReceiver;
    private String versionName;
    //新品推荐
    private RelativeLayout newTitleLayout;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout shopInfoLayout;

    private TextView shopNameText;
    private TextView shopAddressText;
    private RelativeLayout topBannerLayout;
    private RelativeLayout bannerLayout;
    private BannerManager topBannerPager;

    /**
     * Container and holder pairs for the banner pagers. Each holder receives a BannerManager root
     * view in createView, and each container is what HomeIndexCallback shows or hides.
     */
    private RelativeLayout pagerLayout2, pager2, pagerLayout3, pager3;
    //秒拼
    private BannerManager miaoBannerPager;
    private BannerManager changXiaoPager;

    private LinearLayout miaoBannerLayout;

    private RelativeLayout pager4Layout;
    private RelativeLayout jingxuanTitleLayout;
    private LinearLayout bannerRightLayout;
    private LinearLayout bannerImgLayout;
    private BannerManager banner3Pager;
    private CouponDialog couponDialog;
    /**
     * Page number of the recommend list, starting at 1. loadHomeData and the countdown finish
     * reset it, the load-more listener increments it before requesting, and
     * RecommendCallback.onFailure steps it back after a failed further page so that a retry asks
     * for the same page.
     */
    private int pageIndex = 1;

    private ShareHaiBaoBean shareBean;

    /**
     * True when the next recommend response starts the list again, false when it extends the list.
     * It decides which refresh indicator RecommendCallback finishes and is passed to the adapter's
     * updateData.
     */
    private boolean isRefresh = true;
    private ImageView shopIcon;

    private MyScrollView homeScrollView;
    private FrameLayout searchFrame;
    private View bottomSpaceView;
    private View lineSpaceView;
    private LinearLayout searchGoneLayout;
    private RecyclerView jingxuanRecyclerView;
    private ImageView scanIcon;
    /**
     * Content of the component currently handled in the HomeIndexCallback loop. It is overwritten
     * for each component, so it is only meaningful inside that loop.
     */
    private HomeIndexBean.ComponentContentBean componentContent;

    private HaiBaoShareDialog haibaoShareDialog;
    private HotSaleAdapter changXiaoAdapter;
    private GridViewForScrollView changXiaoGrid;
    private LinearLayout changXiaoLayout;
    private LinearLayout changXiaoMoreLayout;
    private LinearLayout haoPingLayout;
    private TextView haoPingText;
    private ImageView topImage;
    private ImageView bottomImage;
    private ImageView giftIcon;
    private ImageView cardIcon;
    private FrameLayout giftFrame;
    private FrameLayout cardFrame;

    /**
     * Set by loadHomeData when the stored isFirstStart date is missing or differs from today. When
     * set, the poster share data is fetched instead of coupons or the update check.
     */
    private boolean needsHomeUpdate = false;
    /**
     * Targets of the two images beside the third banner. They are assigned by the active1v2
     * component and read when iv_top or iv_bottom is clicked, and they stay null until that
     * component arrives.
     */
    private DynamicTemplatesItem topItem;
    private DynamicTemplatesItem bottomItem;

    private ConfirmDialog permissionDialog;
    /**
     * Denied permissions of the latest prompt. The camera flow and the storage flow both overwrite
     * it, and the confirm callback reads it when pressed, so the list sent is whichever flow
     * filled it last.
     */
    private List<String> permissionsToRequest;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    private String shareChannel;
    /**
     * Id of the store from the header component, passed to shop, event, new-product and daily-book
     * screens. It stays null until a home index with a shown header has been processed.
     */
    private String storeId;
    private SignDialog shareSuccessDialog;
    private SignDialog rewardDialog;
    /**
     * View captured to a bitmap for poster saving and sharing. It starts as ll_share_share from
     * the layout and is replaced by the page view that HaiBaoShareDialog hands to onShare.
     */
    private LinearLayout shareView;
    /**
     * Display size in pixels, captured once in onCreateView. It sizes the gift, reward and poster
     * dialogs and feeds the update check.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Layout params reused to set eventTopLayout's height in the pinMiaoBanner, miaoBanner and
     * pinBanner cases. eventMarginParams does the same for bannerRightLayout in active1v2.
     */
    private ViewGroup.MarginLayoutParams topMarginParams;
    private ViewGroup.MarginLayoutParams eventMarginParams;
    private NewGiftDialog giftDialog;
    private SharePopupWindow haibaoPopup;

    private DorsaRelApplication app;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers for broadcasts with action "home". The receiver is unregistered in onDestroy,
        // so the two calls must stay paired across the fragment's lifetime.
        super.onActivityCreated(savedInstanceState);
        homeReceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("home");
        getActivity().registerReceiver(homeReceiver, intentFilter);
        // When the flag on DorsaRelApplication reports that its SDK init is not done, the login
        // manager is told the login failed. This runs once per activity creation.
        if (!DorsaRelApplication.umSdkInitDone) {
            Logger.debug("=======FastLoginManager==", "getPreLoginNum");
            LoginManager.getInstance(getActivity()).onLoginFailed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper is created lazily by prepareShare, so results arriving before any share was
        // prepared are not forwarded anywhere.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button handled here first needs a network connection and then a logged-in user.
        // Without a network a toast is shown, and without a login the user is sent to login, even
        // for the shop and search buttons. Only after both checks does the switch on the view id
        // run.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (UserManager.getInstance(activity).isLogined()) {
                switch (view.getId()) {
                    case R.id.ll_shop:
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            ShopDetailActivity.start(activity, storeId);
                        } else {
                            ToastUtils.showToast(activity, R.string.network_unavailable);
                        }
                        break;
                    case R.id.ll_search_new:
                        SearchActivity.start(activity);
                        break;
                    case R.id.rl_new_title: {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            // The title string and storeId are passed through; with storeId still
                            // null the screen is opened without a store.
                            NewProductRecommendActivity.start(activity, "新品上架", storeId);
                        } else {
                            ToastUtils.showToast(activity, R.string.network_unavailable);
                        }
                        break;
                    }
                    case R.id.rl_jingxuan_title: {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            // The rl_jingxuan_title, ll_limit_seckill and ll_pin_event headers all
                            // open EventMainActivity. They differ only in the first argument ("2",
                            // "1" and "0") and share the current storeId.
                            EventMainActivity.start(activity, "2", storeId);
                        } else {
                            ToastUtils.showToast(activity, R.string.network_unavailable);
                        }
                        break;
                    }

                    case R.id.ll_changxiao: {
                        HotSaleActivity.start(activity, "2");
                        break;
                    }
                    case R.id.ll_limit_seckill: {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            EventMainActivity.start(activity, "1", storeId);
                        } else {
                            ToastUtils.showToast(activity, R.string.network_unavailable);
                        }

                        break;
                    }
                    case R.id.ll_pin_event: {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            EventMainActivity.start(activity, "0", storeId);
                        } else {
                            ToastUtils.showToast(activity, R.string.network_unavailable);
                        }

                        break;
                    }
                    case R.id.iv_gift: {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            if (UserManager.getInstance(activity).isLogined()) {
                                // The gift dialog is built on first use and reused afterwards. Its
                                // confirm callback opens NewGiftActivity, and the width is set
                                // before each show so a dialog built earlier still takes
                                // screenWidth.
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
                    }

                    case R.id.iv_card: {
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
                    }
                    case R.id.iv_scan: {
                        // On Android 6.0 and later the camera permission is checked at runtime. On
                        // older versions permissionsToRequest is not refilled, and the size check
                        // below is never reached because of the short-circuit on the same version
                        // test.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            permissionsToRequest = PermissionUtil.filterDeniedPermissions(activity,
                                    "android.permission.CAMERA");
                        }
                        // If any camera permission is still denied, the shared confirm dialog
                        // explains why. Confirming requests the permissions with request code 12,
                        // and onRequestPermissionsResult then opens the scanner on a grant. With
                        // all permissions granted, the scanner starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
                            if (permissionDialog == null) {
                                permissionDialog = new ConfirmDialog(activity);
                            }
                            if (permissionDialog != null) {
                                permissionDialog.setMessage(getString(R.string.camera));
                                // The listeners are set again on each show because
                                // permissionDialog is shared with the storage and device-info
                                // prompts, and whichever flow showed it last owns the callbacks.
                                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 12);

                                    }
                                });
                                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {

                                        ToastUtils.showMessage(activity, getString(R.string.deny_camera));

                                    }
                                });
                                permissionDialog.show();
                            }
                        } else {
                            ScanActivity2.start(activity);
                        }

                        break;
                    }

                    case R.id.iv_top: {
                        // Routes the image above the third banner by topItem's jumpTo keyword.
                        // Nothing happens until the active1v2 component has set topItem, or when
                        // jumpTo is empty or unknown.
                        if (topItem != null && !TextUtils.isEmpty(topItem.getJumpTo())) {
                            switch (topItem.getJumpTo()) {
                                case "books": {

                                    JingXuanBookListActivity.start(activity);

                                    break;
                                }
                                case "daybook": {

                                    EveryDayBookListActivity.start(activity, storeId);
                                    break;
                                }

                                case "product":
                                    ProductDetailPTActivity.start(activity, topItem.getJumpId());

                                    break;
                                case "activity":
                                    EventListActivity.start(activity, topItem.getJumpId());
                                    break;
                                case "category":
                                    // A category jumpId must split on "/" into exactly two parts.
                                    // For example "10/205" opens TypeDetailActivity with "10" and
                                    // "205", while "10" or "10/205/3" opens nothing.
                                    if (!TextUtils.isEmpty(topItem.getJumpId()) && topItem.getJumpId().split("/").length == 2) {
                                        TypeDetailActivity.start(activity, "", topItem.getJumpId().split("/")[0], topItem.getJumpId().split("/")[1], "", "");

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                    }


                    case R.id.iv_bottom: {


                        // Same routing as iv_top, driven by bottomItem, the lower image of the
                        // active1v2 component.
                        if (bottomItem != null && !TextUtils.isEmpty(bottomItem.getJumpTo())) {
                            switch (bottomItem.getJumpTo()) {
                                case "books": {

                                    JingXuanBookListActivity.start(activity);

                                    break;
                                }
                                case "daybook": {

                                    EveryDayBookListActivity.start(activity, storeId);
                                    break;
                                }
                                case "product":
                                    ProductDetailPTActivity.start(activity, bottomItem.getJumpId());
                                    break;
                                case "activity":
                                    EventListActivity.start(activity, bottomItem.getJumpId());
                                    break;
                                case "category":
                                    if (!TextUtils.isEmpty(bottomItem.getJumpId()) && bottomItem.getJumpId().split("/").length == 2) {
                                        TypeDetailActivity.start(activity, "", bottomItem.getJumpId().split("/")[0], bottomItem.getJumpId().split("/")[1], "", "");

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                    }
                    default:
                        break;
                }
            } else {
                LoginManager.getInstance(getActivity()).goToLogin();
            }

        } else {
            ToastUtils.showToast(activity, R.string.network_unavailable);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is cast to DorsaRelApplication. loadHomeData later reads its
        // init status through this field.
        app = (DorsaRelApplication) getActivity().getApplicationContext();
        versionName = AppUtils.getVersionName(activity);
        windowManager = getActivity().getWindowManager();
        Logger.debug("======width====", windowManager.getDefaultDisplay().getWidth() + "==" + windowManager.getDefaultDisplay().getHeight());
        // The screen size is read from the default display once here. Later layout math in
        // HomeIndexCallback reads the display width again instead of using these fields.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        loadingDialog = new LoadingDialog(getActivity());
        // Popup with share targets for the poster. Each selection sets share type 4 and then
        // branches on the id. Ids 1 and 2 capture shareView into a bitmap before sharing, and id 3
        // goes through the storage-permission path, which saves the captured poster.
        // shareHelper.share(id) is called after the branch in every case.
        haibaoPopup = new SharePopupWindow(getActivity(), SharePopupWindow.ShareType.WeiChatSave, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int id) {
                if (shareHelper != null) {//分享到弹窗
                    shareHelper.setShareType(4);
                    if (id == 1 || id == 2) {
                        shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareView));
                    } else if (id == 3) {
                        checkStoragePermissionAndShare();
                    }
                    shareHelper.share(id);
                    // When a share finishes, a toast is shown and the poster dialog is closed. The
                    // share is reported to the server only while the "haibao_share" preference is
                    // false, and ShareHaibaoCallback sets that preference to true, so the reward
                    // chain starts once until ShareDataCallback resets the flag.
                    shareHelper.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showToast(activity, "分享成功");
                            haibaoShareDialog.dismiss();
                            if (!SpHelper.getInfoBoolean(activity, "haibao_share")) {
                                ApiRequests2.updateShareCount(activity, shareChannel, new ShareHaibaoCallback());
                            }
                        }
                    });
                }


            }
        });
        // The view hierarchy and all listeners are built in createView; data arrives later through
        // initData and the callbacks.
        return createView(inflater);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerReceiver in onActivityCreated. The location helper
        // is also destroyed so it stops calling back into this fragment.
        getActivity().unregisterReceiver(homeReceiver);
        if (locationHelper != null) {
            locationHelper.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes come from three places: 0 from showLocationPermissionDialog, 3 from
        // checkStoragePermissionAndShare and 12 from the scan button. Any other code is ignored.
        switch (requestCode) {
            case 0: {
                List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                // A cancelled request returns empty arrays, which would give an empty denied list.
                // Requiring at least one grant result keeps a cancelled request from counting as a
                // grant.
                if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                    // The result is stored in "is_deny_location". With "1",
                    // checkLocationPermission later skips the prompt and loads data without
                    // location, and in both branches the home data is loaded in the end.
                    SpHelper.setConfigString(activity, "is_deny_location", "0");
                    requestLocation();
                } else {
                    SpHelper.setConfigString(activity, "is_deny_location", "1");
                    loadHomeData();

                }
                break;
            }
            case 3:
                // A storage grant captures shareView and saves it under "haibao", finishing the
                // save that checkStoragePermissionAndShare started. shareHelper was created by
                // prepareShare before that prompt appeared.
                List<String> deniedPermissions2 = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (deniedPermissions2.size() == 0) {
                    shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareView));
                    shareHelper.saveImage("haibao");
                } else {
                    ToastUtils.showMessage(activity, getString(R.string.deny_storage));
                }
                break;
            case 12:
                List<String> deniedPermissions5 = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (deniedPermissions5.size() == 0) {
                    ScanActivity2.start(activity);
                } else {
                    ToastUtils.showMessage(activity, "权限被拒绝,无法使用该功能");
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
        super.onStop();
        // Location updates stop whenever the fragment stops. A new fix is only requested again
        // through requestLocation.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    /**
     * Reacts to "home" broadcasts by their "type" extra. "login" reloads the whole page, "newGift"
     * hides the gift icon, and a missing, empty or other type does nothing.
     */
    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                switch (intent.getStringExtra("type")) {
                    case "login":
                        loadHomeData();
                        break;
                    case "newGift": {
                        giftFrame.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * UpdateManager.checkUpdate receives this Handler. When it sends a message with what 0, the
     * home coupons are fetched, so on the update-check path the coupon popup comes after the check
     * rather than directly from loadHomeData. The no-argument Handler is bound to the looper of
     * the thread that builds the fragment.
     */
    private Handler couponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    ApiRequests2.getHomeCoupons(activity, new CouponCallback());
                }
                default:
                    break;
            }
        }
    };

    /**
     * Entry point for a full reload, called after the location step, on pull-to-refresh, on a
     * login broadcast and from the permission paths.
     */
    private void loadHomeData() {

        // The loading dialog is dismissed only when the app reports init status 0 and no home
        // index has loaded yet. "IS_FIRST" becomes non-empty in HomeIndexCallback.onSuccess.
        if (app.getInitStatus() == 0) {
            if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "IS_FIRST"))) {
                loadingDialog.dismiss();
            }

        }

        // Paging is reset so that the recommend request started by the header component asks for
        // page 1 and replaces the list.
        pageIndex = 1;
        isRefresh = true;

        if (UserManager.getInstance(activity).isLogined()) {
            // "isFirstStart" holds the date of the last successful ShareDataCallback in
            // millisToDate form. A missing value or one that differs from today means the poster
            // data has not been fetched today, so for logged-in users it is fetched at most once
            // per day while that call succeeds.
            if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "isFirstStart")) ||
                    !SpHelper.getConfigString(activity, "isFirstStart").equals(DateTimeUtil.millisToDate(System.currentTimeMillis()))) {
                needsHomeUpdate = true;
            } else {
                needsHomeUpdate = false;
            }
            if (needsHomeUpdate) {

                // On the poster path neither coupons nor the update check run in this call; they
                // run on a later load the same day.
                ApiRequests2.getSharePosterData(activity, new ShareDataCallback());
            } else {
                // "home_update" stores the date of the last update check. If it is set and is the
                // same day as now, coupons are fetched directly. Otherwise today's date is stored
                // first and the update check runs, and it may fetch coupons through couponHandler.
                if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "home_update")) &&
                        !DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "home_update"), DateTimeUtil.getCurrentDateString())) {
                    Logger.debug("===========", "=====getHomeDialogCoupon======");
                    ApiRequests2.getHomeCoupons(activity, new CouponCallback());


                } else {
                    SpHelper.setConfigString(activity, "home_update", DateTimeUtil.getCurrentDateString());
                    UpdateManager.getInstance(activity).checkUpdate(getActivity(), screenWidth, couponHandler);
                }

            }

        } else {

            // Logged-out users skip the poster step but follow the same once-a-day rule for the
            // update check versus a direct coupon fetch.
            if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "home_update")) &&
                    !DateTimeUtil.isDifferentDay(SpHelper.getConfigString(activity, "home_update"), DateTimeUtil.getCurrentDateString())) {
                ApiRequests2.getHomeCoupons(activity, new CouponCallback());


            } else {
                SpHelper.setConfigString(activity, "home_update", DateTimeUtil.getCurrentDateString());
                UpdateManager.getInstance(activity).checkUpdate(getActivity(), screenWidth, couponHandler);
            }
        }

        // The home index is requested on every path, after the branch above. Its callback drives
        // what the page shows.
        ApiRequests2.getHomeIndex(activity, new HomeIndexCallback());
    }

    private void requestLocation() {
        // Location is only requested after the user agreed to device-info use ("is_device" equal
        // to "1"). Otherwise the page loads without it.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            locationHelper = LocationHelper.getInstance(activity);
            locationHelper.startLocation(true);
            locationHelper.setCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationResult(AMapLocation aMapLocation, boolean success) {
                    // The version stored under "version_info" is compared with the running
                    // versionName to decide whether push info must be re-sent after an app update.
                    String lastVersion = SpHelper.readString(activity, "version_info", "versionCode");
                    if (success) {
                        // Location parts are stored as strings. Concatenating with "" turns a null
                        // part into the text "null".
                        SpHelper.setConfigString(activity, "address_AoiName", "" + aMapLocation.getAoiName());
                        SpHelper.setConfigString(activity, "longitude", "" + aMapLocation.getLongitude());
                        SpHelper.setConfigString(activity, "latitude", "" + aMapLocation.getLatitude());
                        SpHelper.setConfigString(activity, "province", "" + aMapLocation.getProvince());
                        SpHelper.setConfigString(activity, "city", "" + aMapLocation.getCity());
                        SpHelper.setConfigString(activity, "area", "" + aMapLocation.getDistrict());
                        Logger.debug("=======m=location====1=" + pageName, SpHelper.getConfigString(activity, "province"));
                        // Push info is re-sent when any cached value is missing or differs from
                        // the current one: the province+city+district address, the app version,
                        // the device id, the push registration id and the notification-enabled
                        // flag. For example, moving to another district changes the concatenated
                        // address and triggers an update.
                        if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_address")) ||
                                !(aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict()).equals(SpHelper.getConfigString(activity, "push_address")) || TextUtils.isEmpty(lastVersion) || !lastVersion.equals(versionName) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_device_id")) || !ClickUtils.getDeviceId().equals(SpHelper.getConfigString(activity, "push_device_id")) ||
                                TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_registration_id")) || !JPushInterface.getRegistrationID(activity).equals(SpHelper.getConfigString(activity, "push_registration_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_status")) || !("" + ClickUtils.isNotificationEnabled(activity)).equals(SpHelper.getConfigString(activity, "push_status"))) {
                            // The cache is written before the request, so the same values are not
                            // sent again even if updatePushInfo fails.
                            SpHelper.setConfigString(activity, "push_address", aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
                            SpHelper.setConfigString(activity, "push_device_id", ClickUtils.getDeviceId());
                            SpHelper.setConfigString(activity, "push_registration_id", JPushInterface.getRegistrationID(activity));
                            SpHelper.setConfigString(activity, "push_status", "" + ClickUtils.isNotificationEnabled(activity));
                            ApiRequests2.updatePushInfo(activity, null);
                        }

                        // The page loads once a fix arrives. The helper is then stopped and
                        // destroyed, so each requestLocation call delivers at most one successful
                        // fix here.
                        loadHomeData();


                        if (locationHelper != null) {
                            locationHelper.stopLocation();
                            locationHelper.destroy();
                        }


                    } else {
                        Logger.debug("=======m=location====2=" + pageName, "定位失败");
                        // Without a fix, the address is left out of the comparison. Device id,
                        // registration id, notification state and, when consent is "1", the app
                        // version still decide whether push info is re-sent, and the page loads
                        // either way.
                        if (("1".equals(SpHelper.getConfigString(activity, "is_device")) && (TextUtils.isEmpty(lastVersion) || !lastVersion.equals(versionName))) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_device_id")) || !ClickUtils.getDeviceId().equals(SpHelper.getConfigString(activity, "push_device_id")) ||
                                TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_registration_id")) || !JPushInterface.getRegistrationID(activity).equals(SpHelper.getConfigString(activity, "push_registration_id")) || TextUtils.isEmpty(SpHelper.getConfigString(activity, "push_status")) || !("" + ClickUtils.isNotificationEnabled(activity)).equals(SpHelper.getConfigString(activity, "push_status"))) {
                            SpHelper.setConfigString(activity, "push_device_id", ClickUtils.getDeviceId());
                            SpHelper.setConfigString(activity, "push_registration_id", JPushInterface.getRegistrationID(activity));
                            SpHelper.setConfigString(activity, "push_status", "" + ClickUtils.isNotificationEnabled(activity));
                            ApiRequests2.updatePushInfo(activity, null);
                        }
                        loadHomeData();
                    }
                }
            });
        } else {
            loadHomeData();
        }
    }


    /**
     * Location permissions found denied at the last check. The confirm callback of
     * showLocationPermissionDialog reads this field when pressed.
     */
    private List<String> permissionsForLocation;
    private PermissionTipsDialog locationPermissionDialog;

    /**
     * Decides how loading starts. On Android 6.0 and later it uses runtime location permissions
     * together with the remembered refusal. On older versions, where install-time permissions
     * apply, it asks instead for device-info consent stored in "is_device".
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsForLocation = PermissionUtil.filterDeniedPermissions(getActivity(),
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
            );
            // A refusal recorded in onRequestPermissionsResult makes later launches load straight
            // away without asking again.
            if ("1".equals(SpHelper.getConfigString(activity, "is_deny_location"))) {
                loadHomeData();
            } else {
                // Missing permissions lead to the explanation dialog. When both are already
                // granted, location is requested directly.
                if (permissionsForLocation.size() > 0) {
                    showLocationPermissionDialog();
                } else if (permissionsForLocation.size() == 0) {
                    Logger.debug("=======getLocationPermission===", "=====");
                    requestLocation();
                } else {
                    loadHomeData();
                }

            }
        } else {

            // Below Android 6.0, consent "1" leads straight to location. Any other value,
            // including "2" from an earlier refusal, shows the consent dialog again.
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
                            // Confirming records consent "1" and requests location, and cancelling
                            // records "2", shows a notice and loads without location, so both
                            // answers reach loadHomeData.
                            SpHelper.setConfigString(activity, "is_device", "1");
                            requestLocation();
                        }
                    });
                    permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            SpHelper.setConfigString(activity, "is_device", "2");
                            ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                            loadHomeData();

                        }
                    });
                    permissionDialog.show();
                }


            }
        }
    }

    /**
     * The dialog is built once and keeps its confirm callback. Confirming records device consent
     * "1" and requests the current permissionsForLocation with request code 0.
     */
    private void showLocationPermissionDialog() {
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new PermissionTipsDialog(activity, "允许", new PermissionTipsDialog.ConfirmCallback() {
                @Override
                public void confirm() {
                    SpHelper.setConfigString(activity, "is_device", "1");
                    requestPermissions(permissionsForLocation.toArray(new String[permissionsForLocation.size()]), 0);
                }
            });
        }
        if (locationPermissionDialog != null) {
            // The cancel listener is set on every show. Declining records "2", which also blocks
            // requestLocation until consent is given again, and loads the page without location.
            locationPermissionDialog.setCancelListener(new PermissionTipsDialog.CancelCallback() {
                @Override
                public void onCancel() {
                    SpHelper.setConfigString(activity, "is_device", "2");
                    loadHomeData();
                }
            });
            locationPermissionDialog.show();
        }

    }


    /**
     * Passes the stored share fields to the helper and returns shareUrl as it is. prepareShare
     * ignores the return value.
     */
    private String getShareUrl() {
        if (shareHelper != null) {

            shareHelper.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareLink);
        }
        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;
    }


    /**
     * Creates the share helper on first use with share type 4, the same type the share popup sets.
     * It must run before checkStoragePermissionAndShare or a popup selection uses shareHelper.
     */
    private void prepareShare() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity(), null);
        }
        shareHelper.setShareType(4);
        getShareUrl();
    }


    /**
     * Saves the captured poster after making sure storage access is granted. It expects
     * shareHelper to exist already, which showShareDialog ensures by calling prepareShare first.
     */
    private void checkStoragePermissionAndShare() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsToRequest = PermissionUtil.filterDeniedPermissions(activity,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");

        }
        // Any denied storage permission leads to the shared confirm dialog. Confirming requests
        // the permissions with request code 3, and the save then happens in
        // onRequestPermissionsResult. With everything granted, or below Android 6.0, the poster is
        // saved at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.storage));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 3);

                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {

                        ToastUtils.showMessage(activity, getString(R.string.deny_storage));

                    }
                });
                permissionDialog.show();
            }
        } else {
            shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareView));
            shareHelper.saveImage("haibao");

        }
    }


    /**
     * Shows the poster dialog, reusing the instance unless ShareDataCallback cleared it
     * beforehand.
     */
    private void showHaibaoDialog() {
        if (haibaoShareDialog == null) {
            haibaoShareDialog = new HaiBaoShareDialog(activity, new HaiBaoShareDialog.ShareListener() {
                @Override
                public void onShare(View shareVew, final View view, boolean isWeChat, String channel) {
                    shareView = (LinearLayout) view;
                    shareChannel = channel;
                    showShareDialog(shareVew);
                }
            });
        }
        if (haibaoShareDialog != null) {
            haibaoShareDialog.setSize(screenWidth, screenHeight);
            // Selecting a page calls showShareDialog with no anchor. That path does not open the
            // popup and goes straight to the storage-checked save of shareView.
            haibaoShareDialog.setPageListener(new HaiBaoShareDialog.PageSelectListener() {
                @Override
                public void onPageSelect(int id) {
                    showShareDialog(null);
                }
            });
            haibaoShareDialog.show();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        checkLocationPermission();  //加载定位信息
    }

    /**
     * Handles the result of claiming share points. On success it shows the reward dialog using the
     * amount from shareBean, the earlier share-count response, and its button leads to
     * HaiBaoActivity. Failure and kick-out do nothing.
     */
    class ShareRewardCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(BaseResponse response) {
            if (rewardDialog == null) {
                rewardDialog = new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {
                        rewardDialog.dismiss();
                        HaiBaoActivity.start(activity);

                    }


                });
            }
            // The reward message needs shareBean and its data. Without them the dialog is built
            // but not shown.
            if (rewardDialog != null && shareBean != null && shareBean.getData() != null) {
                rewardDialog.setData(screenWidth, "恭喜你获得" + shareBean.getData().getAmount() + "积分", "成功领取，积分已发放到您的账户中", "1");
                rewardDialog.setButtonText("继续分享");
                rewardDialog.show();
            }

        }

        @Override
        public void onFailure(BaseResponse response) {

        }

    }

    /**
     * Handles the share-count report sent after a poster share. It keeps the response and marks
     * "haibao_share" as true so the popup's onFinished does not report again, then offers the
     * points in shareSuccessDialog.
     */
    class ShareHaibaoCallback implements ApiCallback<ShareHaiBaoBean> {

        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(final ShareHaiBaoBean response) {
            shareBean = response;

            SpHelper.setConfigBoolean(activity, "haibao_share", true);
            if (shareSuccessDialog == null) {
                shareSuccessDialog = new SignDialog(activity, new SignDialog.SignConfirmListener() {
                    @Override
                    public void confirm() {

                        shareSuccessDialog.dismiss();
                        // The confirm callback reads the shareBean field, not the response
                        // captured at creation, because the dialog is built once and must claim
                        // the latest shareId. ShareRewardCallback handles that claim.
                        if (shareBean != null && shareBean.getData() != null) {
                            ApiRequests2.addShareIntegral(activity, shareBean.getData().getShareId(), new ShareRewardCallback());
                        }


                    }
                });
            }
            if (shareSuccessDialog != null && response != null && response.getData() != null) {
                shareSuccessDialog.setButtonText("领");
                shareSuccessDialog.setData(screenWidth, "恭喜你获得" + response.getData().getAmount() + "积分", "奖励" + response.getData().getAmount() + "积分", "1");
                shareSuccessDialog.show();
            }
        }

        @Override
        public void onFailure(ShareHaiBaoBean response) {

        }

    }

    /**
     * Handles the daily poster data. It caches the data as JSON under "haibao", clears
     * "haibao_code" and copies the user's sign flag into "haibao_share", which gates the
     * share-count report in onFinished.
     */
    class ShareDataCallback implements ApiCallback<ShareHaiBaoDataBean> {

        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(final ShareHaiBaoDataBean response) {

            SpHelper.setConfigString(activity, "haibao", JsonUtils.toJson(response));
            SpHelper.setConfigString(activity, "haibao_code", "");
            if (response != null && response.getData() != null && response.getData().getUserInfo() != null) {
                SpHelper.setConfigBoolean(activity, "haibao_share", response.getData().getUserInfo().isSign());
            }
            // Stamping today into "isFirstStart" stops loadHomeData from fetching the poster data
            // again the same day. The stamp is written on success only, so a failed fetch is
            // retried on the next load.
            SpHelper.setConfigString(activity, "isFirstStart", DateTimeUtil.millisToDate(System.currentTimeMillis()));

            // The old dialog is dropped so showHaibaoDialog builds one for the new data. It is
            // shown only when the poster list has at least one entry.
            haibaoShareDialog = null;
            if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                showHaibaoDialog();

            }


        }

        @Override
        public void onFailure(ShareHaiBaoDataBean response) {

        }

    }

    /**
     * Gates sharing on device-info consent. With "is_device" equal to "1", the helper is prepared
     * and either the share popup opens against the given view or, with a null view, the poster is
     * saved. Otherwise the consent dialog asks first, and confirming records "1" and continues the
     * same way.
     */
    private void showShareDialog(final View view) {

        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {   //读取到是否权限控制，如果允许则可以使用设备信息
            prepareShare();
            if (view != null) {
                haibaoPopup.showAtLocation(view, 80, 0, 0);
            } else {
                checkStoragePermissionAndShare();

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
                        SpHelper.setConfigString(activity, "is_device", "1");   //1允许
                        prepareShare();
                        if (view != null) {
                            haibaoPopup.showAtLocation(view, 80, 0, 0);
                        } else {
                            checkStoragePermissionAndShare();

                        }
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Declining records "2" and ends the share. The next share attempt asks
                        // again because the value is not "1".
                        SpHelper.setConfigString(activity, "is_device", "2");        //2拒绝
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));

                    }
                });
                permissionDialog.show();
            }
        }

    }


    @Override
    public View createView(LayoutInflater inflater) {

        // Inflated without a parent. The fragment base class takes the returned view as the
        // fragment's content.
        view = inflater.inflate(R.layout.fragment_home_new, null);
        homeScrollView = view.findViewById(R.id.home_scrollView);
        searchFrame = view.findViewById(R.id.fl_search);
        searchGoneLayout = view.findViewById(R.id.ll_gone);
        bottomSpaceView = view.findViewById(R.id.view_bottem);
        contentLayout = view.findViewById(R.id.ll_content);
        shopInfoLayout = view.findViewById(R.id.ll_shop);
        shopIcon = view.findViewById(R.id.iv_shop_icon);
        shopInfoLayout.setOnClickListener(this);
        searchLayout = view.findViewById(R.id.ll_search_new);
        searchLayout.setOnClickListener(this);
        scanIcon = view.findViewById(R.id.iv_scan);
        scanIcon.setOnClickListener(this);
        giftFrame = view.findViewById(R.id.fl_gift);
        cardFrame = view.findViewById(R.id.fl_card);
        giftIcon = view.findViewById(R.id.iv_gift);
        cardIcon = view.findViewById(R.id.iv_card);
        ImageLoader.loadBitmap(activity, "https://assets.example/resource/icon/xiaochengxu/homeAcIcon.gif", 0, 0, giftIcon);
        ImageLoader.loadBitmap(activity, "https://assets.example/resource/icon/app/store_value_card.gif", 0, 0, cardIcon);
        giftIcon.setOnClickListener(this);
        cardIcon.setOnClickListener(this);

        rootLayout = view.findViewById(R.id.root);
        shareView = view.findViewById(R.id.ll_share_share);
        topRecyclerView = view.findViewById(R.id.rv_top);
        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setNestedScrollingEnabled(false);
        // The top menu is a vertical staggered grid with five columns. Nested scrolling is off so
        // it scrolls with the outer page.
        topRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, LinearLayoutManager.VERTICAL));
        topAdapter = new HomeTopAdapter(activity);
        topRecyclerView.setAdapter(topAdapter);
        // Menu items are routed by their route string in two passes. First, whole keywords (STORE,
        // COUPON, UCENTER, SIGN, SCORE) map to a target index and are opened, with a login check
        // for all of them except STORE. Then the first two characters act as a prefix selecting a
        // target, and the rest carries parameters.
        topAdapter.setOnItemClickListener(new HomeTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (!TextUtils.isEmpty(topAdapter.getItems().get(position).getRoute())) {
                        int targetIndex = -1;
                        switch (topAdapter.getItems().get(position).getRoute()) {      //信息按钮的点击跳转
                            case "STORE":      //门店
                                targetIndex = 0;
                                break;
                            case "SIGN":
                                targetIndex = 3;  //签到
                                break;
                            case "UCENTER":
                                targetIndex = 2;  //我的
                                break;
                            case "COUPON":
                                targetIndex = 1;  //优惠券
                                break;
                            case "SCORE":
                                targetIndex = 4; //积分商城
                                break;
                            default:
                                break;
                        }

                        switch (targetIndex) {
                            case 0:
                                NearShopListActivity.launch(activity);
                                break;
                            case 1:
                                if (UserManager.getInstance(activity).isLogined()) {
                                    CouponCenterActivity.start(activity);
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            case 2:
                                if (UserManager.getInstance(activity).isLogined()) {
                                    MemberCenterActivity.start(activity);
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            case 3:
                                if (UserManager.getInstance(activity).isLogined()) {
                                    SignActivity.start(getContext());
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            case 4:
                                if (UserManager.getInstance(activity).isLogined()) {
                                    ScoreMarketActivity.start(activity);
                                } else {
                                    LoginManager.getInstance(getActivity()).goToLogin();
                                }
                                break;
                            default:
                                break;
                        }

                        Logger.debug("==========top=======", topAdapter.getItems().get(position).getRoute());
                        // Adding "," before substring(2) keeps short routes from throwing.
                        // Trailing empty parts are dropped by split. For example "C-10,205,Books"
                        // becomes "C-10,205,Books," and then "10,205,Books,", which splits into
                        // ["10", "205", "Books"] and reaches the three-part category case.
                        if ((topAdapter.getItems().get(position).getRoute() + ",").length() > 2) {
                            String[] param = (topAdapter.getItems().get(position).getRoute() + ",").substring(2).split(",");
                            // Only routes longer than two characters are dispatched. Keyword
                            // routes pass this check too, but their first two letters (ST, CO, UC,
                            // SI, SC) match no prefix, so nothing extra opens.
                            if (topAdapter.getItems().get(position).getRoute().length() > 2) {
                                if (param != null && param.length > 0) {
                                    // the first two characters of the route select the target page
                                    String title = topAdapter.getItems().get(position).getRoute().substring(0, 2);
                                    switch (title) {
                                        case "J-":      //进货
                                            if (UserManager.getInstance(activity).isLogined()) {
                                                JinhuoActivity.start(activity, param[0]);
                                            } else {
                                                LoginManager.getInstance(getActivity()).goToLogin();
                                            }
                                            break;
                                        case "TS":      //门店
                                            // For "TS" the remainder still starts with "-", which
                                            // is removed. For example "TS-88" gives param[0]
                                            // "-88", and the shop id "88".
                                            if (param[0].length() > 0) {
                                                ShopDetailActivity.start(activity, param[0].replace("-", ""));
                                            }
                                            break;
                                        case "B-":
                                            HotSaleActivity.start(activity, param[0]);
                                            break;
                                        case "P-":      //商品
                                            ProductDetailPTActivity.start(activity, param[0]);
                                            break;
                                        case "L-":
                                            if (UserManager.getInstance(activity).isLogined()) {
                                                WebViewActivity.launchShare(activity, topAdapter.getItems().get(position).getRouteTemplateName(), param[0], topAdapter.getItems().get(position).getDescription(), "", true);
                                            } else {
                                                LoginManager.getInstance(getActivity()).goToLogin();
                                            }
                                            break;
                                        case "C-":      //分类
                                            // Category routes accept four, three or two
                                            // parameters. The first two are always the ids, the
                                            // third becomes the first argument and the fourth the
                                            // last one. With one parameter nothing opens.
                                            if (param.length == 4) {
                                                TypeDetailActivity.start(activity, param[2], param[0], param[1], "", param[3]);

                                            } else if (param.length == 3) {
                                                TypeDetailActivity.start(activity, param[2], param[0], param[1], "", "");

                                            } else if (param.length >= 2) {
                                                TypeDetailActivity.start(activity, "", param[0], param[1], "", "");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
            }
        });

        // The seckill grid starts with seckillAdapter. HomeIndexCallback may later switch it to
        // seckillGridAdapter or back, depending on the component layout.
        limitKillGrid = view.findViewById(R.id.gv_limit_kill);
        seckillAdapter = new ProductEventAdapter(activity);
        seckillGridAdapter = new HomeSkillAdapter(activity);
        limitKillGrid.setAdapter(seckillAdapter);
        eventGrid = view.findViewById(R.id.gv_event);
        grouponAdapter = new PinProductAdapter(activity);
        eventGrid.setAdapter(grouponAdapter);
        seckillLayout = view.findViewById(R.id.ll_limit_seckill);
        pinEventLayout = view.findViewById(R.id.ll_pin_event);
        seckillLayout.setOnClickListener(this);
        pinEventLayout.setOnClickListener(this);
        countTimer = view.findViewById(R.id.count_timer);
        // When the seckill countdown ends, only the home index is reloaded, with paging reset. The
        // components, countdown and, through the header component, the first recommend page are
        // rebuilt, but coupons and the update check are not.
        countTimer.setOnFinishListener(new CountTimerView2.OnFinishListener() {
            @Override
            public void onFinish() {
                pageIndex = 1;
                isRefresh = true;
                ApiRequests2.getHomeIndex(activity, new HomeIndexCallback());
            }
        });
        newRecyclerView = view.findViewById(R.id.recyclerView_new);
        newRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        newProductAdapter = new NewProductAdapter(activity);
        newRecyclerView.setAdapter(newProductAdapter);
        shopNameText = view.findViewById(R.id.tv_shop_name);
        shopNameText.getPaint().setFakeBoldText(true);
        shopAddressText = view.findViewById(R.id.tv_shop_address);
        recommendLayout = view.findViewById(R.id.ll_recommend);
        recommendLayout.setOnClickListener(this);
        recommendGrid = view.findViewById(R.id.gv_recommend);
        recommendAdapter = new RecommendProductAdapter(activity);
        recommendGrid.setAdapter(recommendAdapter);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        topBannerLayout = view.findViewById(R.id.rl_viewpager);
        bannerLayout = view.findViewById(R.id.view_pager_layout);
        // The dots are placed 20 dp above the banner's bottom edge. For a 400 px banner at density
        // 3 the top margin is 400 - 60 = 340 px.
        topBannerPager = new BannerManager(getActivity(), 2);
        bannerLayout.addView(topBannerPager.getRootView());
        topBannerPager.setDotMargins(0, (int) topBannerPager.getBannerHeight() - DensityUtils.dpToPx(activity, 20.0F), 0, 0);
        // A banner URL containing "http" opens in the web view and needs a login. Any other URL is
        // taken as an activity class name, started with the banner's params as extras. The click
        // is recorded whenever the network is up, whatever the route did.
        topBannerPager.setItemClickListener(new BannerManager.OnItemClickListener() {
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
                            // a non-http url is the class name of the activity to open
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

        newTitleLayout = view.findViewById(R.id.rl_new_title);
        newTitleLayout.setOnClickListener(this);
        footLayout = view.findViewById(R.id.ll_foot);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh closes any pending load-more and re-enables it before the full
                // reload. RecommendCallback then decides again whether more pages exist.
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(true);
                loadHomeData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more asks for the next page of 10 only while fewer items are shown than the
                // total. For example, with a total of 25 and 20 shown, page 3 is requested.
                isRefresh = false;
                int last = recommendAdapter.getItems().size();
                if (last < totalRecommend) {
                    pageIndex++;
                    ApiRequests2.getRecommendProducts(activity, "" + pageIndex, 10, new RecommendCallback());
                }
            }
        });
        // The coupon dialog's confirm does nothing extra. Its content comes from CouponCallback
        // through setItem or couponAdapter.
        couponDialog = new CouponDialog(activity, new CouponDialog.ConfirmListener() {
            @Override
            public void confirm() {
            }
        });
        couponAdapter = new HomeCouponAdapter(activity);
        couponDialog.setAdapter(couponAdapter);
        miaoBannerLayout = view.findViewById(R.id.ll_miao_pin_banner);
        eventTopLayout = view.findViewById(R.id.ll_event_top);
        lineSpaceView = view.findViewById(R.id.line_space);

        pagerLayout2 = view.findViewById(R.id.rl_view_pager2);
        pager2 = view.findViewById(R.id.view_pager2);
        // The second pager is shared by the pinMiaoBanner, miaoBanner and pinBanner components.
        // Its interval is 4000 ms, and each of those components may replace its items.
        miaoBannerPager = new BannerManager(getActivity(), 5);
        miaoBannerPager.setInterval(4000);
        miaoBannerPager.setScrollDurationFactor(3);

        pager2.addView(miaoBannerPager.getRootView());
        miaoBannerPager.setDotMargins(0, (int) miaoBannerPager.getBannerHeight() - DensityUtils.dpToPx(activity, 20.0F), 0, 0);
        // Routes by jumpTo in two steps, keyword to index and index to screen. A category jumpId
        // must split on "/" into exactly two parts, and an empty or unknown keyword does nothing.
        miaoBannerPager.setItemClickListener(new BannerManager.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicTemplatesItem item) {
                if (!TextUtils.isEmpty(item.getJumpTo())) {
                    int targetIndex = -1;
                    switch (item.getJumpTo()) {      //跳转图标链接
                        case "product":      //商品
                            targetIndex = 0;
                            break;
                        case "category":    //分类
                            targetIndex = 1;
                            break;
                        case "activity":    //活动
                            targetIndex = 2;
                            break;
                        case "books":   //精选
                            targetIndex = 3;
                            break;
                        case "daybook":  //每日一书
                            targetIndex = 4;
                            break;
                        default:
                            break;
                    }
                    switch (targetIndex) {
                        case 0:

                            ProductDetailPTActivity.start(activity, item.getJumpId());
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(item.getJumpId()) && item.getJumpId().split("/").length == 2) {
                                TypeDetailActivity.start(activity, "", item.getJumpId().split("/")[0], item.getJumpId().split("/")[1], "", "");
                            }
                            break;
                        case 2:

                            EventListActivity.start(activity, item.getJumpId());

                            break;
                        case 3:

                            JingXuanBookListActivity.start(activity);
                            break;
                        case 4:

                            EveryDayBookListActivity.start(activity, storeId);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        jingxuanTitleLayout = view.findViewById(R.id.rl_jingxuan_title);
        jingxuanTitleLayout.setOnClickListener(this);
        jingxuanRecyclerView = view.findViewById(R.id.recyclerView_jingxuan);
        jingxuanRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        jingxuanAdapter = new NewProductAdapter(activity);

        jingxuanRecyclerView.setAdapter(jingxuanAdapter);
        bannerImgLayout = view.findViewById(R.id.ll_banner_img);
        pagerLayout3 = view.findViewById(R.id.rl_view_pager3);
        pager3 = view.findViewById(R.id.view_pager3);
        banner3Pager = new BannerManager(getActivity(), 6);
        pager3.addView(banner3Pager.getRootView());
        // Same keyword routing as the second pager, used for the banner next to the iv_top and
        // iv_bottom images.
        banner3Pager.setItemClickListener(new BannerManager.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicTemplatesItem item) {

                Logger.debug("==========", item.getJumpId());
                if (!TextUtils.isEmpty(item.getJumpTo())) {
                    int targetIndex = -1;
                    switch (item.getJumpTo()) {      //跳转图标链接
                        case "product":      //商品
                            targetIndex = 0;
                            break;
                        case "category":    //分类
                            targetIndex = 1;
                            break;
                        case "activity":
                            targetIndex = 2;  //活动
                            break;
                        case "books":
                            targetIndex = 3;  //精选
                            break;
                        case "daybook":              //每日一书
                            targetIndex = 4;
                            break;
                        default:
                            break;
                    }
                    switch (targetIndex) {
                        case 0:

                            ProductDetailPTActivity.start(activity, item.getJumpId());

                            break;
                        case 1:
                            if (!TextUtils.isEmpty(item.getJumpId()) && item.getJumpId().split("/").length == 2) {
                                TypeDetailActivity.start(activity, "", item.getJumpId().split("/")[0], item.getJumpId().split("/")[1], "", "");
                            }
                            break;
                        case 2:

                            EventListActivity.start(activity, item.getJumpId());
                            break;
                        case 3:

                            JingXuanBookListActivity.start(activity);
                            break;
                        case 4:

                            EveryDayBookListActivity.start(activity, storeId);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        bannerRightLayout = view.findViewById(R.id.ll_banner_right);
        topImage = view.findViewById(R.id.iv_top);
        bottomImage = view.findViewById(R.id.iv_bottom);
        topImage.setOnClickListener(this);
        bottomImage.setOnClickListener(this);
        pager4Layout = view.findViewById(R.id.view_pager4);
        // Pager for the changXiaoJingXuan banner, rotating every 3000 ms.
        changXiaoPager = new BannerManager(getActivity(), 7);
        changXiaoPager.setInterval(3000);
        changXiaoPager.setScrollDurationFactor(3);
        pager4Layout.addView(changXiaoPager.getRootView());
        // The indices differ from the other banners (books is 2, activity is 3), but each keyword
        // still reaches the same screen as it does there.
        changXiaoPager.setItemClickListener(new BannerManager.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicTemplatesItem item) {
                if (!TextUtils.isEmpty(item.getJumpTo())) {
                    int targetIndex = -1;
                    switch (item.getJumpTo()) {      //跳转图标链接
                        case "product":      //商品
                            targetIndex = 0;
                            break;
                        case "category":    //分类
                            targetIndex = 1;
                            break;
                        case "activity":
                            targetIndex = 3;  //活动
                            break;
                        case "books":
                            targetIndex = 2;  //精选
                            break;
                        case "daybook":              //每日一书
                            targetIndex = 4;
                            break;
                        default:
                            break;
                    }
                    switch (targetIndex) {
                        case 0:

                            ProductDetailPTActivity.start(activity, item.getJumpId());

                            break;
                        case 1:
                            if (!TextUtils.isEmpty(item.getJumpId()) && item.getJumpId().split("/").length == 2) {
                                TypeDetailActivity.start(activity, "", item.getJumpId().split("/")[0], item.getJumpId().split("/")[1], "", "");
                            }
                            break;
                        case 3:

                            EventListActivity.start(activity, item.getJumpId());
                            break;
                        case 2:

                            JingXuanBookListActivity.start(activity);
                            break;
                        case 4:

                            EveryDayBookListActivity.start(activity, storeId);
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // The changXiao header opens HotSaleActivity through onClick. The grid and the haoPing
        // block below it are filled by the changXiaoJingXuan component.
        changXiaoLayout = view.findViewById(R.id.ll_changxiao);
        changXiaoMoreLayout = view.findViewById(R.id.ll_changxiao_gengduo);
        changXiaoLayout.setOnClickListener(this);
        haoPingLayout = view.findViewById(R.id.ll_haoping);
        haoPingText = view.findViewById(R.id.tv_haoping_describe);
        changXiaoGrid = view.findViewById(R.id.gv_changxiao);
        changXiaoAdapter = new HotSaleAdapter(activity);
        changXiaoGrid.setAdapter(changXiaoAdapter);
        return view;
    }

    /**
     * Shows the seckill section and a countdown for the given product. The countdown runs only
     * while the current time lies inside that product's window today.
     */
    private void showSeckillCountdown(ProductBean product) {
        seckillLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(product.getTime())) {

            String startTime;
            String endTime;
            // The product time is an hour of the day, padded to two digits. For example time "9"
            // with continueTime "1.5" gives a start of "<today> 09:00:00" and an end 90 minutes
            // later, at 10:30:00.
            if (Integer.valueOf(product.getTime()) < 10) {
                startTime = DateTimeUtil.getCurrentDateOnly() + " 0" + product.getTime() + ":00:00";
            } else {
                startTime = DateTimeUtil.getCurrentDateOnly() + " " + product.getTime() + ":00:00";
            }

            // The duration is in hours and is truncated to whole minutes, so "0.51" becomes 30.6
            // and then 30 minutes.
            endTime = DateTimeUtil.addMinutes(startTime, String.valueOf(((int) (Double.valueOf(product.getContinueTime()) * 60))));
            Logger.debug("=======time===", "==" + endTime);
            Long nowTime = System.currentTimeMillis();

            Long endLong = DateTimeUtil.parseDateTimeToMillis(endTime);

            Long time = endLong - nowTime;
            // The timer shows only after the start and before the end. At 10:00 in the example,
            // 1,800,000 ms remain. Before 09:00 or after 10:30 it is hidden but keeps its space,
            // because INVISIBLE is used.
            if (DateTimeUtil.parseDateTimeToMillis(startTime) < nowTime && time > 0) {
                countTimer.setVisibility(View.VISIBLE);
                countTimer.setTime(time);
            } else {
                countTimer.setVisibility(View.INVISIBLE);
            }

        } else {
            countTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a page of recommended products for both the first page and load-more. It relies on
     * isRefresh and pageIndex as set by whoever sent the request.
     */
    class RecommendCallback implements ApiCallback<HomeRecommendBean> {
        @Override
        public void onKickOut() {
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
        }

        @Override
        public void onSuccess(HomeRecommendBean response) {
            // The response data must be present. Its total replaces totalRecommend on every page.
            totalRecommend = response.getData().getTotal();
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            recommendLayout.setVisibility(View.VISIBLE);
            // isRefresh tells the adapter whether this page starts the list again or extends it.
            // The adapter's size is then compared with the total, so with a total of 25 the third
            // page of 5 brings the count to 25, which turns load-more off and shows the footer.
            recommendAdapter.updateData(response.getData().getList(), isRefresh);
            if (recommendAdapter.getItems().size() >= totalRecommend) {
                refreshLayout.setEnableLoadMore(false);
                footLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnableLoadMore(true);
                footLayout.setVisibility(View.GONE);
            }


            loadingDialog.cancel();


        }

        @Override
        public void onFailure(HomeRecommendBean response) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            // After a failure, load-more is turned off once the page that failed is page 3 or
            // later. A failed further page then steps pageIndex back, so a failed page 2 returns
            // it to 1 and the next pull asks for page 2 again.
            if (pageIndex >= 3) {
                refreshLayout.setEnableLoadMore(false);
                footLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnableLoadMore(true);
                footLayout.setVisibility(View.GONE);
            }
            if (!isRefresh && pageIndex > 1) {
                pageIndex--;
            }

        }


    }

    /**
     * Applies the home layout. Components are handled in server order, and several cases touch the
     * same views (pagerLayout2, seckillLayout, pinEventLayout, lineSpaceView and limitKillGrid's
     * adapter), so a later component can undo what an earlier one set. Components with an empty
     * type or no content are skipped.
     */
    class HomeIndexCallback implements ApiCallback<HomeIndexBean> {
        @Override
        public void onKickOut() {
        }

        @Override
        public void onSuccess(HomeIndexBean response) {
            if (response.getData() != null && response.getData().getStoreJsonObj() != null) {
                for (int i = 0; i < response.getData().getStoreJsonObj().size(); i++) {
                    if (!TextUtils.isEmpty(response.getData().getStoreJsonObj().get(i).getType()) && response.getData().getStoreJsonObj().get(i).getComponentContent() != null) {
                        componentContent = response.getData().getStoreJsonObj().get(i).getComponentContent();
                        Logger.debug("=======homeBean====", JsonUtils.toJson(response.getData().getStoreJsonObj().get(i)));
                        switch (response.getData().getStoreJsonObj().get(i).getType()) {
                            case "search":      //搜索框
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent()) {
                                    if (!TextUtils.isEmpty(componentContent.getStartColor())) {
                                        // The start colour must be a string Color.parseColor
                                        // accepts, such as "#RRGGBB". It paints the search bar and
                                        // the space below it.
                                        searchFrame.setBackgroundColor(Color.parseColor(componentContent.getStartColor()));
                                        bottomSpaceView.setBackgroundColor(Color.parseColor(componentContent.getStartColor()));
                                    }
                                    searchFrame.setVisibility(View.VISIBLE);
                                    searchGoneLayout.setVisibility(View.VISIBLE);
                                } else {
                                    searchFrame.setVisibility(View.GONE);
                                    searchGoneLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "header":  //门店信息
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getBelongStore() != null) {

                                    // The header is the only place that sets storeId and starts
                                    // the first recommend page, so without a shown header the
                                    // recommend list is not loaded.
                                    storeId = componentContent.getBelongStore().getId();
                                    SpHelper.setConfigString(activity, "storeId", componentContent.getBelongStore().getId());
                                    ApiRequests2.getRecommendProducts(activity, "" + pageIndex, 10, new RecommendCallback());
                                    if (!TextUtils.isEmpty(componentContent.getBelongStore().getLogo())) {
                                        shopIcon.setVisibility(View.VISIBLE);
                                        ImageLoader.loadThumbnailWithCircle(activity, componentContent.getBelongStore().getLogo(),
                                                R.mipmap.default_book, R.mipmap.default_book, shopIcon);
                                    } else {
                                        shopIcon.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(componentContent.getBelongStore().getName())) {
                                        shopNameText.setVisibility(View.VISIBLE);
                                        shopNameText.setText(componentContent.getBelongStore().getName());
                                    } else {
                                        shopNameText.setVisibility(View.GONE);
                                    }
                                    // String concatenation turns missing address parts into the
                                    // text "null", which is stripped before display. For example a
                                    // null county gives "...Citynull Street..." and then "...City
                                    // Street...".
                                    final String address = componentContent.getBelongStore().getProvince()
                                            + componentContent.getBelongStore().getCity()
                                            + componentContent.getBelongStore().getCounty()
                                            + componentContent.getBelongStore().getStreet()
                                            + componentContent.getBelongStore().getAddress();
                                    if (!TextUtils.isEmpty(address)) {

                                        shopAddressText.setText(address.replaceAll("null", ""));
                                        shopAddressText.setVisibility(View.VISIBLE);
                                    } else {

                                        shopAddressText.setVisibility(View.GONE);
                                    }


                                    shopInfoLayout.setVisibility(View.VISIBLE);
                                } else {
                                    shopInfoLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "banner":
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getBannerList() != null
                                        && componentContent.getBannerList().getINDEX_BANNER() != null
                                        && componentContent.getBannerList().getINDEX_BANNER().size() > 0) {
                                    topBannerPager.setItems(componentContent.getBannerList().getINDEX_BANNER());
                                    topBannerLayout.setVisibility(View.VISIBLE);
                                } else {
                                    topBannerLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "menu":
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getMenuList() != null
                                        && componentContent.getMenuList().getINDEX_BASE_NAV() != null
                                        && componentContent.getMenuList().getINDEX_BASE_NAV().size() > 0) {
                                    // The menu adapter is cleared before new items are set, so
                                    // items from an earlier load do not remain.
                                    topAdapter.clear();
                                    topAdapter.setItems(ListUtils.toItemList(componentContent.getMenuList().getINDEX_BASE_NAV()));
                                    topRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    topAdapter.clear();
                                    topRecyclerView.setVisibility(View.GONE);
                                }
                                break;
                            // The combined layout shows up to two groupon and two seckill items
                            // side by side, with the first seckill item driving the countdown. A
                            // banner switches both grids to two columns.
                            case "pinMiaoBanner": {
                                lineSpaceView.setVisibility(View.VISIBLE);
                                if (componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0) {
                                    if (componentContent.getGrouponProducts().size() >= 2) {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts().subList(0, 2));
                                    } else {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts());
                                    }
                                    grouponAdapter.setStyle("1");
                                    eventTopLayout.setVisibility(View.VISIBLE);
                                    pinEventLayout.setVisibility(View.VISIBLE);
                                } else {
                                    pinEventLayout.setVisibility(View.GONE);
                                }
                                if (componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0) {
                                    showSeckillCountdown(componentContent.getSeckillProducts().get(0));
                                    if (componentContent.getSeckillProducts().size() >= 2) {
                                        seckillAdapter.updateData(componentContent.getSeckillProducts().subList(0, 2));
                                    } else {
                                        seckillAdapter.updateData(componentContent.getSeckillProducts());
                                    }
                                    limitKillGrid.setAdapter(seckillAdapter);
                                    eventTopLayout.setVisibility(View.VISIBLE);
                                    seckillLayout.setVisibility(View.VISIBLE);
                                } else {
                                    seckillLayout.setVisibility(View.GONE);
                                }
                                if (componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) {
                                    miaoBannerPager.setItems(componentContent.getBannerData());
                                    pagerLayout2.setVisibility(View.VISIBLE);
                                    limitKillGrid.setNumColumns(2);
                                    eventGrid.setNumColumns(2);
                                } else {
                                    pagerLayout2.setVisibility(View.GONE);
                                }
                                // When the component is shown and has products, or has no banner,
                                // the row above gets a height of (screen width / 2 - 20 dp) * 1.5.
                                // On a 1080 px screen at density 3 that is (540 - 60) * 1.5 = 720
                                // px.
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && ((componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0) || (componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0) || componentContent.getBannerData() == null || componentContent.getBannerData().size() <= 0)) {
                                    int count = (int) ((windowManager.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(activity, 20.0F)) * 1.5);
                                    topMarginParams = ((ViewGroup.MarginLayoutParams) eventTopLayout.getLayoutParams());
                                    topMarginParams.height = count;
                                    eventTopLayout.setLayoutParams(topMarginParams);
                                    miaoBannerLayout.setVisibility(View.VISIBLE);

                                    // When only one product list has items and the other is
                                    // present but empty, that list takes up to four items on its
                                    // own and the other section hides. A null list does not enter
                                    // either branch, which keeps the two-plus-two layout.
                                    if ((componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() == 0) && (componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0)) {
                                        limitKillGrid.setNumColumns(2);
                                        if (componentContent.getSeckillProducts().size() >= 4) {
                                            seckillGridAdapter.updateData(componentContent.getSeckillProducts().subList(0, 4));
                                        } else {
                                            seckillGridAdapter.updateData(componentContent.getSeckillProducts());
                                        }
                                        limitKillGrid.setAdapter(seckillGridAdapter);
                                        seckillLayout.setVisibility(View.VISIBLE);
                                        pinEventLayout.setVisibility(View.GONE);
                                        lineSpaceView.setVisibility(View.GONE);
                                    } else if ((componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0) && (componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() == 0)) {
                                        seckillLayout.setVisibility(View.GONE);
                                        pinEventLayout.setVisibility(View.VISIBLE);
                                        if (componentContent.getGrouponProducts().size() >= 4) {
                                            grouponAdapter.updateData(componentContent.getGrouponProducts().subList(0, 4));
                                        } else {
                                            grouponAdapter.updateData(componentContent.getGrouponProducts());
                                        }

                                        lineSpaceView.setVisibility(View.GONE);
                                    }
                                } else {
                                    miaoBannerLayout.setVisibility(View.GONE);
                                }
                                break;
                            }
                            // Seckill-only layout: up to four items in two columns through
                            // seckillGridAdapter, with the groupon section hidden. The row height
                            // follows the same formula as pinMiaoBanner.
                            case "miaoBanner": {
                                lineSpaceView.setVisibility(View.GONE);
                                if (componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) {
                                    miaoBannerPager.setItems(componentContent.getBannerData());
                                    pagerLayout2.setVisibility(View.VISIBLE);
                                    limitKillGrid.setNumColumns(2);
                                    eventGrid.setNumColumns(2);
                                } else {
                                    pagerLayout2.setVisibility(View.GONE);
                                }
                                if (componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0) {
                                    limitKillGrid.setNumColumns(2);
                                    if (componentContent.getSeckillProducts().size() >= 4) {
                                        seckillGridAdapter.updateData(componentContent.getSeckillProducts().subList(0, 4));
                                    } else {
                                        seckillGridAdapter.updateData(componentContent.getSeckillProducts());
                                    }
                                    limitKillGrid.setAdapter(seckillGridAdapter);
                                    seckillLayout.setVisibility(View.VISIBLE);
                                    pinEventLayout.setVisibility(View.GONE);
                                } else {
                                    seckillLayout.setVisibility(View.GONE);
                                }
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0) {
                                    int count = (int) ((windowManager.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(activity, 20.0F)) * 1.5);
                                    topMarginParams = ((ViewGroup.MarginLayoutParams) eventTopLayout.getLayoutParams());
                                    topMarginParams.height = count;
                                    eventTopLayout.setLayoutParams(topMarginParams);
                                }
                                break;
                            }
                            // Groupon-only layout: up to four items with style "2", with the
                            // seckill section hidden. The row is resized only when the component
                            // is shown and has products.
                            case "pinBanner": {
                                lineSpaceView.setVisibility(View.GONE);
                                if (componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) {
                                    miaoBannerPager.setItems(componentContent.getBannerData());
                                    pagerLayout2.setVisibility(View.VISIBLE);
                                    limitKillGrid.setNumColumns(2);
                                    eventGrid.setNumColumns(2);
                                } else {
                                    pagerLayout2.setVisibility(View.GONE);
                                }
                                if (componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0) {
                                    seckillLayout.setVisibility(View.GONE);
                                    pinEventLayout.setVisibility(View.VISIBLE);
                                    if (componentContent.getGrouponProducts().size() >= 4) {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts().subList(0, 4));
                                    } else {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts());
                                    }

                                    grouponAdapter.setStyle("2");
                                } else {
                                    pinEventLayout.setVisibility(View.GONE);
                                }


                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && (componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0)) {
                                    int count = (int) ((windowManager.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(activity, 20.0F)) * 1.5);
                                    topMarginParams = ((ViewGroup.MarginLayoutParams) eventTopLayout.getLayoutParams());
                                    topMarginParams.height = count;
                                    eventTopLayout.setLayoutParams(topMarginParams);
                                }
                                break;
                            }
                            // A strip of up to four seckill items in four columns. The section is
                            // made visible by showSeckillCountdown, and the pager from the banner
                            // components is hidden.
                            case "seckillProducts":     //限时秒杀

                                pagerLayout2.setVisibility(View.GONE);
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getSeckillProducts() != null && componentContent.getSeckillProducts().size() > 0) {
                                    limitKillGrid.setNumColumns(4);
                                    showSeckillCountdown(componentContent.getSeckillProducts().get(0));
                                    if (componentContent.getSeckillProducts().size() >= 4) {
                                        seckillAdapter.updateData(componentContent.getSeckillProducts().subList(0, 4));
                                    } else {
                                        seckillAdapter.updateData(componentContent.getSeckillProducts());
                                    }
                                    limitKillGrid.setAdapter(seckillAdapter);
                                } else {
                                    seckillLayout.setVisibility(View.GONE);
                                }
                                break;
                            // A strip of up to four groupon items in four columns with style "1".
                            // It also hides the pager and shows the spacer line.
                            case "groupon":         //秒拼

                                lineSpaceView.setVisibility(View.VISIBLE);
                                pagerLayout2.setVisibility(View.GONE);
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getGrouponProducts() != null && componentContent.getGrouponProducts().size() > 0) {
                                    eventGrid.setNumColumns(4);
                                    pinEventLayout.setVisibility(View.VISIBLE);
                                    if (componentContent.getGrouponProducts().size() >= 4) {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts().subList(0, 4));
                                    } else {
                                        grouponAdapter.updateData(componentContent.getGrouponProducts());
                                    }
                                    grouponAdapter.setStyle("1");
                                } else {
                                    pinEventLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "changXiaoJingXuan": {    //常销精选
                                // Two items are shown first in two columns. If the component has
                                // no banner, the grid switches to four columns with up to four
                                // items and the "more" link, replacing those two.
                                if (componentContent.getChangXiaoList() != null && componentContent.getChangXiaoList().size() > 0) {
                                    changXiaoLayout.setVisibility(View.VISIBLE);
                                    changXiaoMoreLayout.setVisibility(View.GONE);

                                    changXiaoGrid.setNumColumns(2);
                                    if (componentContent.getChangXiaoList().size() >= 2) {
                                        changXiaoAdapter.updateData(componentContent.getChangXiaoList().subList(0, 2));
                                    } else {
                                        changXiaoAdapter.updateData(componentContent.getChangXiaoList());
                                    }
                                } else {
                                    changXiaoLayout.setVisibility(View.GONE);

                                }


                                // With a banner, the changXiao pager and the subtitle text take
                                // the space beside the two-item grid.
                                if (componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) {
                                    changXiaoPager.setItems(componentContent.getBannerData());
                                    haoPingText.setText(componentContent.getSubTitle());
                                    haoPingLayout.setVisibility(View.VISIBLE);

                                } else {
                                    haoPingLayout.setVisibility(View.GONE);
                                    changXiaoGrid.setNumColumns(4);
                                    changXiaoMoreLayout.setVisibility(View.VISIBLE);
                                    if (componentContent.getChangXiaoList() != null) {
                                        if (componentContent.getChangXiaoList().size() >= 4) {
                                            changXiaoAdapter.updateData(componentContent.getChangXiaoList().subList(0, 4));
                                        } else {
                                            changXiaoAdapter.updateData(componentContent.getChangXiaoList());
                                        }
                                    }

                                }


                                break;
                            }
                            case "newProduct": {     //新品上架
                                if (componentContent.getNewProducts() != null && componentContent.getNewProducts().size() > 0) {
                                    newTitleLayout.setVisibility(View.VISIBLE);
                                    newProductAdapter.setProducts(componentContent.getNewProducts());
                                } else {
                                    newTitleLayout.setVisibility(View.GONE);

                                }
                                break;
                            }
                            case "productsRecommended": {      //精选
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && componentContent.getActivityProducts() != null && componentContent.getActivityProducts().size() > 0) {
                                    jingxuanTitleLayout.setVisibility(View.VISIBLE);

                                    jingxuanAdapter.setProducts(componentContent.getActivityProducts());
                                } else {

                                    jingxuanTitleLayout.setVisibility(View.GONE);

                                }
                                break;
                            }
                            // Fills the block made of the third banner and the two images beside
                            // it. The images' targets go to topItem and bottomItem for onClick.
                            case "active1v2": {
                                boolean isMore = "4".equals(response.getData().getStoreJsonObj().get(i).getIndex());
                                if (componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) {

                                    banner3Pager.setItems(componentContent.getBannerData());
                                    pagerLayout3.setVisibility(View.VISIBLE);
                                } else {
                                    pagerLayout3.setVisibility(View.GONE);

                                }
                                topItem = componentContent.getTopData();
                                bottomItem = componentContent.getBottomData();

                                if (componentContent.getTopData() != null && !TextUtils.isEmpty(componentContent.getTopData().getThumbnail())) {
                                    // The image column height is (screen width / 2 - 20 dp) *
                                    // 1.07. On a 1080 px screen at density 3 that is 480 * 1.07 =
                                    // 513.6, stored as 513 px.
                                    int count = (int) ((windowManager.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(activity, 20.0F)) * 1.07);

                                    eventMarginParams = ((ViewGroup.MarginLayoutParams) bannerRightLayout.getLayoutParams());
                                    eventMarginParams.height = count;
                                    bannerRightLayout.setLayoutParams(eventMarginParams);
                                    bannerRightLayout.setVisibility(View.VISIBLE);

                                } else {
                                    bannerRightLayout.setVisibility(View.GONE);
                                }
                                if (componentContent.getTopData() != null) {
                                    ImageLoader.loadResized500(activity, componentContent.getTopData().getThumbnail(), R.mipmap.default_book,
                                            topImage);
                                }
                                if (componentContent.getBottomData() != null) {
                                    ImageLoader.loadResized500(activity, componentContent.getBottomData().getThumbnail(), R.mipmap.default_book,
                                            bottomImage);
                                }
                                // The block as a whole shows only when the component is shown and
                                // has either banner items or a top image.
                                if (response.getData().getStoreJsonObj().get(i).isShowComponent() && ((componentContent.getBannerData() != null && componentContent.getBannerData().size() > 0) || componentContent.getTopData() != null && !TextUtils.isEmpty(componentContent.getTopData().getThumbnail()))) {

                                    bannerImgLayout.setVisibility(View.VISIBLE);
                                } else {
                                    bannerImgLayout.setVisibility(View.GONE);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }

            // Any non-empty value here tells loadHomeData that a home index has loaded, so it
            // stops dismissing the loading dialog early.
            SpHelper.setConfigString(activity, "IS_FIRST", "ture");
            refreshLayout.finishRefresh();
            loadingDialog.cancel();
            contentLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onFailure(HomeIndexBean response) {
            // On failure only the refresh indicator and the loading dialog are closed. The
            // sections keep what they showed before.
            refreshLayout.finishRefresh();
            loadingDialog.cancel();


        }


    }

    /**
     * Handles the home coupon data that loadHomeData or couponHandler requests.
     */
    class CouponCallback implements ApiCallback<HomeCouponBean> {
        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(HomeCouponBean response) {


            if (response.getData() != null) {

                // A single INDEX_TOAST item takes precedence over the coupon list. Otherwise the
                // item is cleared so an older one is not shown again, and the dialog appears only
                // when the list has entries.
                if (response.getData().getINDEX_TOAST() != null) {
                    couponDialog.setItem(response.getData().getINDEX_TOAST());
                    couponDialog.show();
                } else {
                    couponDialog.setItem(null);
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        couponAdapter.updateData(response.getData().getList());
                        couponDialog.show();

                    }
                }

                // The gift icon shows when either new-user flag equals "Y". A later "newGift"
                // broadcast hides it again.
                if ("Y".equals(response.getData().getNEW_USER_LOTTERY_DRAW()) || "Y".equals(response.getData().getNEW_USER_SHARE_DRAW())) {
                    giftFrame.setVisibility(View.VISIBLE);

                } else {
                    giftFrame.setVisibility(View.GONE);
                }

            }
            // The loading dialog closes on success and on failure, so a coupon request never
            // leaves it open.
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeCouponBean response) {
            loadingDialog.cancel();
        }

    }


}
