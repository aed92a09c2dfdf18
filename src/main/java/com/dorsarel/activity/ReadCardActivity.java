/*
 * Runs the borrowing-card screen: the user's card status, fees and QR code, a searchable book
 * catalogue in three sort orders with a borrowing cart, and a paged list of borrowing orders. Each
 * server request goes through CardRequestManager with its own ApiCallback inner class, and that
 * callback writes the result into the adapters and views when it returns. The page counters,
 * sortType, orderMode and keyword are shared state: click handlers and onResultOk reset them
 * before a first-page request, the load-more listener advances them, and the callbacks read them
 * to tell a first page from a follow-on page. Paying the card fee runs showPaymentDialog, then
 * checkDeviceInfo, then PayInfoCallback, and the pay outcome comes back as message codes to
 * payHandler, which can trigger a fresh card-info request. onResume reloads everything half a
 * second later, and a receiver registered in onCreate and removed in onDestroy reloads the order
 * list on broadcast.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsarel.R;
import com.dorsarel.adapter.ReadCardCarAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardCarListBean;
import com.dorsarel.bean.ReadCardInfoBean;
import com.dorsarel.bean.ReadCardOrderBean;
import com.dorsarel.bean.ReadCardPayInfoBean;
import com.dorsarel.bean.ReadCardProductListBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.ReadCardOrderAdapter;
import com.dorsarel.reccyclerview.ReadCardProductAdapter;
import com.dorsarel.util.AppUtils;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.BorrowCartPopup;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.OfficialAccountDialog;
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SignInfoDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the single click listener for the title bar, tabs, search bar, cart row, follow
 * banner and the payment popup, so onClick dispatches on view id for all of them.
 */
public class ReadCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private LinearLayout rightLayout;
    private LoadingDialog loadingHelper;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView nextButton;
    private RecyclerView orderList;
    private LinearLayout followLayout;
    private ImageView closeImage;
    private ImageView codeImage;
    private TextView nameText;
    private TextView moneyText;
    private TextView statusText;
    private LinearLayout borrowLayout;
    private TextView totalMoneyText;
    private TextView depositText;
    private TextView cardNoText;
    private ReadCardOrderAdapter orderAdapter;
    private PayTypePopup payPopup;
    /**
     * "0" makes PayInfoCallback use the WeChat pay request; any other value, in practice "1" set
     * by ll_ali, makes it use the Alipay request. It starts as "0" to match the "0" the payment
     * popup is built with.
     */
    private String payType = "0";
    private RelativeLayout bookRow;
    private TextView bookTab;
    private TextView orderTab;
    private LinearLayout searchLayout;
    private TextView searchButton;
    private LinearLayout noSearchLayout;
    private TextView searchDescText;
    private LinearLayout subscribeLayout;
    private LinearLayout typeLayout;
    private TextView recommendTab;
    private TextView mostTab;
    private TextView goodTab;
    private RefreshLayout refreshLayout;
    private RecyclerView recommendList;
    private RecyclerView mostList;
    private RecyclerView goodList;
    private ReadCardProductAdapter recommendAdapter;
    private ReadCardProductAdapter mostAdapter;
    private ReadCardProductAdapter goodAdapter;
    /**
     * Each sort order keeps its own page counter. A counter is reset to 1 before every first-page
     * request and raised by one on load-more, and its callback compares it with 1 to choose
     * between a first-page update and a follow-on one.
     */
    private int recommendPage = 1;
    private int mostPage = 1;
    private int goodPage = 1;
    /**
     * The initial 0 is never sent: tv_order, the receiver, the renew listener and onResultOk set
     * it to 1 before fetching, and load-more only increments it while orderMode is 1, which only
     * tv_order sets.
     */
    private int orderPage;
    private int sortType = 0;  // 0,默认，1,热度排序2，好评
    private int orderMode = 0;  // 0,借阅清单，1,订单进度
    /**
     * Filled with saveDir's path just before each image save and read later inside the Glide
     * target's onResourceReady.
     */
    private String savedPath;
    // 二维码图片的保存目录
    private final File saveDir = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "/sample_app");
    /**
     * Holds the permissions still denied at the latest camera or storage check; the confirm
     * listeners read it when they request, so it must be filled before that dialog is shown. It is
     * only assigned on Android 6.0 and later and stays null below that.
     */
    private List<String> pendingPermissions;
    /**
     * One dialog serves the camera, storage and device-info prompts. Each flow sets the message
     * and both listeners again before show, so whichever flow showed it last owns its callbacks.
     */
    private com.dorsarel.view.ConfirmDialog permissionDialog;
    private OfficialAccountDialog officialAccountDialog;
    /**
     * Read once in onCreate before initBookViews, which hands it to the order adapter;
     * showOfficialAccountDialog also passes it when setting the QR code.
     */
    private int screenWidth;
    private SignInfoDialog borrowDialog;
    private ImageView clearImage;
    private ImageView scanImage;
    private ReadCardCarAdapter carAdapter;
    private TextView carCountText;
    private BorrowCartPopup carPopup;
    private EditText searchInput;
    private RelativeLayout carRow;
    private RelativeLayout rootLayout;
    /**
     * Last card-info response, stored by CardInfoCallback. The ll_right tap reads it for the
     * borrowing notes and shows nothing while it is null or lacks borrow info.
     */
    private ReadCardInfoBean cardInfo;
    private RefreshOrderReceiver orderRefreshReceiver;
    /**
     * Search term sent with every product-list and subscribe request. It comes from the "key"
     * extra, from the search box on submit, and is set to empty as soon as the box is emptied;
     * updateListEmptyState also uses it to pick the empty-result text.
     */
    private String keyword;

    /**
     * Holds the activity only through a weak reference and drops any message that arrives after
     * the activity is collected; otherwise it forwards to onHandleMessage, which does nothing here
     * and is meant to be overridden.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;
        public WeakActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            onHandleMessage(msg);
        }
        public void onHandleMessage(Message msg) { }
    }

    /**
     * Handles the codes posted by the ThirdPayManager pay requests. Codes 2 to 6 post 7, which
     * falls to the default branch and cancels the loading dialog, and codes 3 to 6 also show a
     * toast or open login. Code 1 is the only one that also posts 8, which cancels loading and,
     * 100 ms later, requests card info again so the card section is redrawn from a fresh response.
     * Any unlisted code, 7 included, just cancels loading.
     */
    private Handler payHandler = new WeakActivityHandler(this) {
        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendEmptyMessage(7);
                    sendEmptyMessage(8);
                    break;
                case 2:
                    sendEmptyMessage(7);
                    break;
                case 3:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "支付失败");
                    break;
                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "您手机未安装微信，请选择其他方式支付。");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "您手机未安装支付宝，请选择其他方式支付。");
                    break;
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(ReadCardActivity.this).goToLogin();
                    break;
                case 8:
                    loadingHelper.cancel();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CardRequestManager.getReadCardInfo(ReadCardActivity.this.activity, new CardInfoCallback());
                        }
                    }, 100);
                    break;
                default:
                    loadingHelper.cancel();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_right:
                // The notes dialog is created once with an empty confirm action; its content and
                // heading are set anew on each tap, and only when card info with borrow info has
                // already loaded.
                if (borrowDialog == null) {
                    borrowDialog = new SignInfoDialog(activity, new SignInfoDialog.SignInfoConfirmListener() {
                        @Override
                        public void confirm() {

                        }
                    });
                }
                if (borrowDialog != null && cardInfo != null && cardInfo.getData() != null && cardInfo.getData().getBorrowInfo() != null) {
                    borrowDialog.setContent(cardInfo.getData().getBorrowInfo().getInfo());
                    borrowDialog.setHeading("借阅说明");
                    borrowDialog.show();
                }
                break;
            case R.id.clear:
                // Clearing the text fires the TextWatcher, which hides the clear icon and empties
                // keyword, but no list is reloaded until the next search.
                searchInput.getText().clear();
                break;
            case R.id.ll_banli:
                showPaymentDialog();
                break;
            case R.id.ll_wx:
                // Only stores the choice and refreshes the popup's highlight; the choice takes
                // effect when PayInfoCallback runs.
                payType = "0";
                payPopup.setSelectedType(payType);
                break;
            case R.id.ll_ali:
                payType = "1";
                payPopup.setSelectedType(payType);
                break;
            case R.id.finish:
                // Confirming payment first passes the device-info consent check; the pay info
                // request is only made once consent is stored as "1".
                checkDeviceInfo();
                break;
            // Back to the book tab: all three pages and the sort go back to their starting values
            // and page 1 of the recommended list is fetched. The list itself becomes visible only
            // when the callback runs updateSortTabs, which also cancels the loading dialog. The
            // no-data layout belongs to the order list, so it is hidden here.
            case R.id.tv_book:
                orderMode = 0;
                loadingHelper.show();
                noDataLayout.setVisibility(View.GONE);
                recommendPage = 1;
                mostPage = 1;
                goodPage = 1;
                sortType = 0;
                CardRequestManager.getProductList(activity, recommendPage, "sort", keyword, new RecommendProductCallback());
                bookTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                orderTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                searchLayout.setVisibility(View.VISIBLE);
                typeLayout.setVisibility(View.VISIBLE);
                bookRow.setVisibility(View.VISIBLE);
                orderList.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
                break;
            // Switching to orders leaves the product counters untouched and shows only the order
            // list; the empty view and load-more state are set by updateEmptyView once
            // OrderListCallback returns.
            case R.id.tv_order:
                orderMode = 1;
                loadingHelper.show();
                orderPage = 1;
                CardRequestManager.getReadCardOrderList(this, orderPage, new OrderListCallback());
                bookTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                orderTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                searchLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
                bookRow.setVisibility(View.GONE);
                orderList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_search:
                // The box text is taken even when empty, and onResultOk then reloads card info and
                // the cart as well as page 1 of the recommended list.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    keyword = searchInput.getText().toString();
                    onResultOk();
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_guanzhu:
                showOfficialAccountDialog("");
                break;
            case R.id.iv_scan:
                // 6.0以上要动态获取，相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }
                // The SDK test comes first, so pendingPermissions, never assigned below Android
                // 6.0, is not read there; below 6.0, or with the camera already granted, the
                // scanner opens straight away with "3".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pendingPermissions.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new com.dorsarel.view.ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(ReadCardActivity.this,
                                        pendingPermissions.toArray(new String[pendingPermissions.size()]), 12);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showLong(activity, getString(R.string.deny_camera));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    ScanActivity.start(activity, "3");
                }
                break;
            // Each sort tab resets only its own page to 1 and sets sortType before requesting, so
            // the callback's updateSortTabs(sortType) shows that tab's list. The sort keys sent
            // are "sort", "num" and "comment" for tabs 0, 1 and 2.
            case R.id.tv_recommend:
                loadingHelper.show();
                sortType = 0;
                recommendPage = 1;
                CardRequestManager.getProductList(activity, recommendPage, "sort", keyword, new RecommendProductCallback());
                break;
            case R.id.tv_most:
                loadingHelper.show();
                sortType = 1;
                mostPage = 1;
                CardRequestManager.getProductList(activity, mostPage, "num", keyword, new MostProductCallback());
                break;
            case R.id.tv_good:
                loadingHelper.show();
                sortType = 2;
                goodPage = 1;
                CardRequestManager.getProductList(activity, goodPage, "comment", keyword, new GoodProductCallback());
                break;
            case R.id.rl_car:
                // The badge text is the count that decides here: "0" gives a toast, anything else
                // opens the cart popup. The badge is written by CarListCallback and by the popup's
                // count listener.
                if ("0".equals(carCountText.getText().toString())) {
                    ToastUtils.showShort(activity, "请先添加您想借阅的书目");
                } else {
                    carPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // The stored value is the current user id, and CardInfoCallback compares it with the
            // id of whoever is signed in, so a different user sees the banner again.
            case R.id.iv_close:
                followLayout.setVisibility(View.GONE);
                // 关闭后保存当前标识，之后不再显示关注提示
                SpHelper.setConfigString(activity, "is_guanzhu_wx", AppUtils.getUserId(activity));
                break;
            case R.id.ll_subscribe:
                // Subscribes with a fixed "-1" argument and the current keyword; SubscribeCallback
                // turns a 444 status into the follow dialog.
                CardRequestManager.subscribeBorrowProduct(this.activity, "-1", keyword, new SubscribeCallback());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card);
        // The receiver listens for an action equal to this class's full name and is unregistered
        // in onDestroy, so registration and removal must stay paired.
        orderRefreshReceiver = new RefreshOrderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorsarel.activity.ReadCardActivity");
        registerReceiver(orderRefreshReceiver, intentFilter);
        // 获取屏幕宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        loadingHelper = new LoadingDialog(this);
        // Read before initBookViews so the search box can be prefilled from it; it is null when
        // the activity was started through startActivity without a key.
        keyword = getIntent().getStringExtra("key");
        initTitleBar();
        initBookViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; leaving it registered would leak it past
        // the activity's lifetime.
        unregisterReceiver(orderRefreshReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the new extras, which the next line reads.
        setIntent(intent);
        keyword = getIntent().getStringExtra("key");
        // keyword is overwritten even when the new key is empty, but the recommended list is
        // reloaded only for a non-empty key.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            recommendPage = 1;
            mostPage = 1;
            goodPage = 1;
            sortType = 0;
            CardRequestManager.getProductList(activity, recommendPage, "sort", keyword, new RecommendProductCallback());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限申请结果回调：12 为相机权限，1 为存储权限
        switch (requestCode) {
            case 12:
                List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                // An interrupted request delivers an empty grantResults, which this test treats as
                // a denial, so the scanner opens only when results exist and none were denied.
                if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                    ScanActivity.start(activity, "3");
                } else {
                    ToastUtils.showLong(activity, getString(R.string.deny_camera));
                }
                break;
            // Request code 1 comes from the storage request in showOfficialAccountDialog. This save path
            // mirrors the one there, so the two should change together.
            case 1:
                List<String> deniedStoragePermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (deniedStoragePermissions.size() == 0) {
                    if (!saveDir.exists()) {
                        saveDir.mkdir();
                    }
                    savedPath = saveDir.getPath();
                    // Request code 1 is only issued from the save listener of
                    // officialAccountDialog, so the dialog already exists when the image arrives
                    // and its button is switched.
                    Glide.with(activity)
                            .load("https://static.example/resource/icon/xiaochengxu/user/gzh.jpeg")
                            .asBitmap().signature(new StringSignature(System.currentTimeMillis() + ""))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ImageUtils.saveBitmap(ReadCardActivity.this, savedPath, "code_wx", resource);
                                    ToastUtils.showShort(ReadCardActivity.this, "图片保存成功");
                                    officialAccountDialog.showOpenButtonOnly("打开微信");
                                }
                            });
                } else {
                    ToastUtils.showLong(activity, "权限被拒绝，无法使用该功能");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog left open from before the pause; the reload below runs after a
        // delay rather than at once.
        loadingHelper.dismiss();
        // One-shot timer: after 500 ms it calls onResultOk once and then cancels itself so its
        // background thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onResultOk();
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Reloads page 1 of the orders on broadcast, whatever tab is showing and without the loading
     * dialog; OrderListCallback then refreshes the empty view.
     */
    class RefreshOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderPage = 1;
            CardRequestManager.getReadCardOrderList(ReadCardActivity.this.activity, orderPage, new OrderListCallback());
        }
    }

    /**
     * 打开微信
     **/
    private void openWeChat() {
        // The app is opened only once device-info consent is stored as "1"; the launch intent is
        // used when the WeChat app is installed, otherwise the app market page for it opens.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            if (iwxapi.isWXAppInstalled()) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(intent);
            } else {
                AppUtils.openAppMarket(activity, "com.tencent.mm");
            }
        } else {
            // Without consent, the shared dialog asks for it. Confirming only stores "1" and does
            // not open anything, so the user has to tap open again; cancelling stores "2", and
            // since only "1" passes, the dialog comes back next time.
            if (permissionDialog == null) {
                permissionDialog = new com.dorsarel.view.ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.device_info));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showLong(activity, getString(R.string.deny_device_info));
                    }
                });
                permissionDialog.show();
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("借阅卡");
        rightLayout = findViewById(R.id.ll_right);
        // The right-hand title button is hidden by default in the layout only if this line were
        // removed; here it is always shown and opens the borrowing notes on click.
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);
    }

    /**
     * 初始化书
     */
    private void initBookViews() {

        // Must run after onCreate has set screenWidth and keyword, since both are read further
        // down.
        noDataLayout = findViewById(R.id.no_data);
        noDataImage = findViewById(R.id.iv_no_data);
        noDataText1 = findViewById(R.id.tv_no_data1);
        noDataText2 = findViewById(R.id.tv_no_data2);
        nextButton = findViewById(R.id.tv_next);

        rootLayout = findViewById(R.id.root);
        followLayout = findViewById(R.id.ll_guanzhu);
        followLayout.setOnClickListener(this);
        closeImage = findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        // Falls back to the user's phone passed through maskElevenDigitPhone when the real name is
        // empty.
        if (TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
            nameText.setText("姓名：" + ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
        } else {
            nameText.setText("姓名：" + UserManager.getInstance(activity).getOrLoadUser().getActualName());
        }
        statusText = findViewById(R.id.tv_status);
        moneyText = findViewById(R.id.tv_money);
        borrowLayout = findViewById(R.id.ll_banli);
        borrowLayout.setOnClickListener(this);
        totalMoneyText = findViewById(R.id.tv_all_money);
        depositText = findViewById(R.id.tv_yajin);
        cardNoText = findViewById(R.id.tv_card_no);
        codeImage = findViewById(R.id.iv_code);
        // The activity is handed to the popup as its click listener, and the popup starts with
        // type "0", the same as payType.
        payPopup = new PayTypePopup(activity, "0", this);

        bookRow = findViewById(R.id.rl_book);
        bookTab = findViewById(R.id.tv_book);
        orderTab = findViewById(R.id.tv_order);
        bookTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
        searchLayout = findViewById(R.id.ll_search);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchDescText = findViewById(R.id.tv_search_desc);
        noSearchLayout = findViewById(R.id.ll_no_data);
        subscribeLayout = findViewById(R.id.ll_subscribe);
        subscribeLayout.setOnClickListener(this);
        typeLayout = findViewById(R.id.ll_type);
        recommendTab = findViewById(R.id.tv_recommend);
        mostTab = findViewById(R.id.tv_most);
        goodTab = findViewById(R.id.tv_good);
        recommendTab.setOnClickListener(this);
        mostTab.setOnClickListener(this);
        goodTab.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only pull-up load-more is used, and it is switched on and off by
        // the empty-state helpers.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // 上拉加载下一页
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // In book mode the active sort's counter is raised and the next page of that sort
                // is fetched, e.g. sortType 1 with mostPage 2 requests page 3 with "num". In order
                // mode orderPage is raised instead. The load-more spinner stops in updateSortTabs
                // or OrderListCallback.
                if (orderMode == 0) {
                    switch (sortType) {
                        case 0:
                            recommendPage++;
                            CardRequestManager.getProductList(activity, recommendPage, "sort", keyword, new RecommendProductCallback());
                            break;
                        case 1:
                            mostPage++;
                            CardRequestManager.getProductList(activity, mostPage, "num", keyword, new MostProductCallback());
                            break;
                        case 2:
                            goodPage++;
                            CardRequestManager.getProductList(activity, goodPage, "comment", keyword, new GoodProductCallback());
                            break;
                        default:
                            break;
                    }
                } else {
                    orderPage++;
                    CardRequestManager.getReadCardOrderList(activity, orderPage, new OrderListCallback());
                }
            }
        });

        recommendList = findViewById(R.id.rv_book_recommend);
        mostList = findViewById(R.id.rv_book_most);
        goodList = findViewById(R.id.rv_book_good);
        orderList = findViewById(R.id.rv_order);
        // Each list is a single vertical column, and each has its own adapter so switching sort
        // tabs keeps the other lists' loaded rows.
        recommendList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mostList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        goodList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        orderList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recommendAdapter = new ReadCardProductAdapter(activity);
        mostAdapter = new ReadCardProductAdapter(activity);
        goodAdapter = new ReadCardProductAdapter(activity);
        orderAdapter = new ReadCardOrderAdapter(activity);
        recommendList.setAdapter(recommendAdapter);
        mostList.setAdapter(mostAdapter);
        goodList.setAdapter(goodAdapter);
        orderList.setAdapter(orderAdapter);
        // After a book is added from any of the three lists the cart is fetched again so the badge
        // and the popup get the new count.
        recommendAdapter.setOnAddListener(new ReadCardProductAdapter.OnAddListener() {
            @Override
            public void onClick() {
                CardRequestManager.getCarList(activity, new CarListCallback());
            }
        });
        mostAdapter.setOnAddListener(new ReadCardProductAdapter.OnAddListener() {
            @Override
            public void onClick() {
                CardRequestManager.getCarList(activity, new CarListCallback());
            }
        });
        goodAdapter.setOnAddListener(new ReadCardProductAdapter.OnAddListener() {
            @Override
            public void onClick() {
                CardRequestManager.getCarList(activity, new CarListCallback());
            }
        });
        // The plcode value becomes the dialog title prompt; an empty one leaves the dialog's
        // current title as it is.
        recommendAdapter.setOnNoticeListener(new ReadCardProductAdapter.OnNoticeListener() {
            @Override
            public void onNotice(String plcode) {
                showOfficialAccountDialog(plcode);
            }
        });
        mostAdapter.setOnNoticeListener(new ReadCardProductAdapter.OnNoticeListener() {
            @Override
            public void onNotice(String plcode) {
                showOfficialAccountDialog(plcode);
            }
        });
        goodAdapter.setOnNoticeListener(new ReadCardProductAdapter.OnNoticeListener() {
            @Override
            public void onNotice(String plcode) {
                showOfficialAccountDialog(plcode);
            }
        });
        // After a renewal the orders restart from page 1 with the loading dialog, so the list
        // shows the updated rows.
        orderAdapter.setOnRenewListener(new ReadCardOrderAdapter.OnRenewListener() {
            @Override
            public void onRenewed() {
                loadingHelper.show();
                orderPage = 1;
                CardRequestManager.getReadCardOrderList(activity, orderPage, new OrderListCallback());
            }
        });
        orderAdapter.setSource(screenWidth);
        clearImage = findViewById(R.id.clear);
        clearImage.setOnClickListener(this);
        scanImage = findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        searchInput = findViewById(R.id.et_input);
        // Prefills the search box with the launch key and puts the cursor after it.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key (event is non-null) or the keyboard's search action
                // submits; returning false for anything else leaves the default editor handling in
                // place.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    keyword = v.getText().toString();
                    onResultOk();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box sets keyword to "" at once, so later load-more and tab requests go
                // out with an empty keyword even before a new search. The clear icon shows only
                // for non-empty text while the box has focus.
                if (TextUtils.isEmpty(s.toString())) {
                    clearImage.setVisibility(View.INVISIBLE);
                    keyword = "";
                } else {
                    if (searchInput.hasFocus()) {
                        clearImage.setVisibility(View.VISIBLE);
                    } else {
                        clearImage.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Keeps the cursor at the end after every change; setSelection does not change
                    // the text, so it does not fire this watcher again.
                    searchInput.setSelection(s.toString().length());
                }
            }
        });

        carRow = findViewById(R.id.rl_car);
        carRow.setOnClickListener(this);
        carPopup = new BorrowCartPopup(activity, new BorrowCartPopup.ItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        // The badge is also written from the popup, so count changes made inside the cart show up
        // without another cart request.
        carPopup.setCountChangedListener(new BorrowCartPopup.CountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                carCountText.setText(count + "");
            }
        });
        // Borrowing from the cart uses the same payment dialog as the card signup button.
        carPopup.setBorrowClickListener(new BorrowCartPopup.BorrowClickListener() {
            @Override
            public void onBorrow() {
                showPaymentDialog();
            }
        });
        // Assigned after the listeners above, which is fine because they only run later, once the
        // popup is in use.
        carCountText = findViewById(R.id.tv_car_num);
        carAdapter = new ReadCardCarAdapter(activity);
        carPopup.setAdapter(carAdapter);
    }

    /**
     * Signed-in users get the payment popup, and setSelectedType after show makes its highlight
     * match the last choice kept in payType; otherwise login opens instead.
     */
    private void showPaymentDialog() {
        // 已登录时弹出支付方式选择，否则去登录
        if (UserManager.getInstance(activity).isLogined()) {
            payPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            payPopup.setSelectedType(payType);
        } else {
            LoginManager.getInstance(this).goToLogin();
        }
    }

    /**
     * Serves only the order list: with zero items the no-data layout shows and load-more is turned
     * off, e.g. an empty first page, otherwise the layout hides and load-more is on. The image and
     * texts are reset on each call, and the secondary text and button stay hidden.
     */
    private void updateEmptyView() {
        if (orderAdapter.getItemCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
        nextButton.setOnClickListener(this);
        noDataImage.setImageResource(R.mipmap.no_order);
        noDataText1.setText("暂无相关记录");
        noDataText2.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(this);
        noDataText2.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Only a stored "1" lets payment go ahead: the popup and loading dialog close and pay info is
     * requested. Any other value, including "2" from an earlier refusal, shows the consent dialog
     * again; confirming stores "1" and continues the same way, cancelling stores "2" and stops
     * with a toast.
     */
    private void checkDeviceInfo() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            payPopup.dismiss();
            loadingHelper.dismiss();
            CardRequestManager.getPayInfo(activity, new PayInfoCallback());
        } else {
            if (permissionDialog == null) {
                permissionDialog = new com.dorsarel.view.ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.device_info));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        payPopup.dismiss();
                        loadingHelper.dismiss();
                        CardRequestManager.getPayInfo(activity, new PayInfoCallback());
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showLong(activity, getString(R.string.deny_device_info));
                    }
                });
                permissionDialog.show();
            }
        }
    }

    /**
     * Uses the payId from the pay info response to start the pay request matching payType, and
     * hands payHandler over so the outcome comes back as message codes.
     */
    class PayInfoCallback implements ApiCallback<ReadCardPayInfoBean> {

        @Override
        public void onSuccess(ReadCardPayInfoBean response) {
            if ("0".equals(payType)) {
                ThirdPayManager.getInstance(ReadCardActivity.this).requestWechatPayById(activity, response.getData().getPayId(), payHandler);
            } else {
                ThirdPayManager.getInstance(ReadCardActivity.this).requestAlipayPayById(activity, response.getData().getPayId(), payHandler);
            }
        }

        /**
         * A failure only cancels loading, and status 406 additionally opens the phone-binding
         * screen.
         */
        @Override
        public void onFailure(ReadCardPayInfoBean response) {
            loadingHelper.cancel();
            if (response.getStatus() == 406) {
                BindPhoneActivity.launch(activity);
            }
        }

        @Override
        public void onKickOut() {
        }
    }

    class CardInfoCallback implements ApiCallback<ReadCardInfoBean> {

        @Override
        public void onSuccess(ReadCardInfoBean response) {
            // Stored first so the borrowing-notes button works from this response on.
            cardInfo = response;
            // An answer without data counts as not following the account.
            if (response.getData() != null && response.getData().isBindMp()) {
                followLayout.setVisibility(View.GONE);
            } else {
                // The follow banner shows unless the id stored when it was closed equals the
                // signed-in user's id; an unset value shows it.
                String connectWx = SpHelper.getConfigString(activity, "is_guanzhu_wx");
                if (TextUtils.isEmpty(connectWx) || !connectWx.equals(AppUtils.getUserId(activity))) {
                    followLayout.setVisibility(View.VISIBLE);
                } else {
                    followLayout.setVisibility(View.GONE);
                }
            }
            if (response.getData() != null) {
                // The cart popup receives the card info whenever data is present, whatever the
                // card status is.
                carPopup.bindCardInfo(response);
                if (response.getData().getCardInfo() != null && response.getData().getCardInfo().getStatus() != null) {
                    statusText.setVisibility(View.VISIBLE);
                    // 0：未开通，1：已开通，9：已过期
                    switch (response.getData().getCardInfo().getStatus()) {
                        case "0":
                            statusText.setText("状态：未开通");
                            moneyText.setVisibility(View.GONE);
                            cardNoText.setVisibility(View.GONE);
                            borrowLayout.setVisibility(View.VISIBLE);
                            // Annual fee and deposit are parsed as integers and summed before
                            // multiplyPercent with "1", e.g. "100" and "50" give "150"; a
                            // non-numeric string throws NumberFormatException here. setPriceText
                            // then restyles the written text with "8".
                            totalMoneyText.setText("" + BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf
                                    (response.getData().getBorrowInfo().getAnnualFee()) + Integer.valueOf(response.getData().getBorrowInfo().getDeposit())), "1"));
                            StringUtils.setPriceText(activity, totalMoneyText, totalMoneyText.getText().toString(), "8");
                            // In this branch the deposit note reads the deposit from card info;
                            // stripTrailingZeros with toPlainString drops trailing zeros without
                            // an exponent, e.g. 50.00 becomes "50".
                            depositText.setText("（含" + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getDeposit(), "1").stripTrailingZeros().
                                    toPlainString() + "元押金）/ 一年内免费借阅");
                            break;
                        case "1":
                            borrowLayout.setVisibility(View.GONE);
                            cardNoText.setVisibility(View.VISIBLE);
                            cardNoText.setText("NO:" + response.getData().getCardInfo().getBorrowId());
                            // The validity line uses the first ten characters of start and end
                            // time and is written only when dayDiff is non-empty. Below 30 days it
                            // adds the days-left suffix, e.g. "12" gets the suffix and "45" shows
                            // just the range.
                            if (!TextUtils.isEmpty(response.getData().getCardInfo().getDayDiff())) {
                                if ((Integer.valueOf(response.getData().getCardInfo().getDayDiff())) < 30) {
                                    statusText.setText("有效期：" + response.getData().getCardInfo().getStartTime().substring(0, 10) + "一" + response.getData().getCardInfo().getEndTime().substring(0, 10) + "（" + response.getData().getCardInfo().getDayDiff() + "天后过期）");
                                } else {
                                    statusText.setText("有效期：" + response.getData().getCardInfo().getStartTime().substring(0, 10) + "一" + response.getData().getCardInfo().getEndTime().substring(0, 10));
                                }
                            }
                            moneyText.setVisibility(View.VISIBLE);
                            // Damages must be an integer string; above zero the remaining deposit
                            // line adds the damages amount, otherwise it shows the remaining
                            // deposit alone.
                            if (Integer.valueOf(response.getData().getCardInfo().getDamages()) > 0) {
                                moneyText.setText("押金剩余：" + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getLeftDeposit(), "1") + "元（含违约金"
                                        + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getDamages(), "1").stripTrailingZeros().toPlainString() + "元）");
                            } else {
                                moneyText.setText("押金剩余：" + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getLeftDeposit(), "1") + "元");
                            }
                            break;
                        case "9":
                            // An expired card shows its old validity range and offers signup
                            // again, priced from borrow info like the not-opened case.
                            statusText.setText("有效期：" + response.getData().getCardInfo().getStartTime().substring(0, 10) + "-" + response.getData().getCardInfo().getEndTime().substring(0, 10) + "（已过期）");
                            // 9：已返还，1：存在未完成的借阅订单
                            if ("9".equals(response.getData().getCardInfo().getDepositStatus())) {
                                moneyText.setVisibility(View.VISIBLE);
                                moneyText.setText("押金剩余：" + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getLeftDeposit(), "1") + "元（已返还）");
                            } else if ("1".equals(response.getData().getCardInfo().getDepositStatus())) {
                                moneyText.setVisibility(View.VISIBLE);
                                moneyText.setText("押金剩余：" + BigDecimalUtils.multiplyPercent(response.getData().getCardInfo().getLeftDeposit(), "1") + "元（存在未完成的借阅订单，暂不支持退还）");
                            } else {
                                moneyText.setVisibility(View.GONE);
                            }
                            borrowLayout.setVisibility(View.VISIBLE);
                            totalMoneyText.setText("" + BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf
                                    (response.getData().getBorrowInfo().getAnnualFee()) + Integer.valueOf(response.getData().getBorrowInfo().getDeposit())), "1"));
                            StringUtils.setPriceText(activity, totalMoneyText, totalMoneyText.getText().toString(), "8");
                            depositText.setText("（含" + BigDecimalUtils.multiplyPercent(response.getData().getBorrowInfo().getDeposit(), "1").stripTrailingZeros().
                                    toPlainString() + "元押金）/ 一年内免费借阅");
                            cardNoText.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                    // The QR code is drawn from the borrow id for any status, the default case
                    // included, as a 300 dp square converted to pixels.
                    if (!TextUtils.isEmpty(response.getData().getCardInfo().getBorrowId())) {
                        codeImage.setImageBitmap(BarcodeBitmapUtils.createQRCode(response.getData().getCardInfo().getBorrowId(),
                                DensityUtils.dp2px(activity, 300.0F), DensityUtils.dp2px(activity, 300.0F), null, false));
                    }
                } else {
                    // Reached when card info or its status is missing; with borrow info present
                    // the card is shown as not opened with the signup price, and without it the
                    // status text is left as it was.
                    if (response.getData().getBorrowInfo() != null) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("状态：未开通");
                        moneyText.setVisibility(View.GONE);
                        cardNoText.setVisibility(View.GONE);
                        borrowLayout.setVisibility(View.VISIBLE);
                        totalMoneyText.setText("" + BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf
                                (response.getData().getBorrowInfo().getAnnualFee()) + Integer.valueOf(response.getData().getBorrowInfo().getDeposit())), "1"));
                        StringUtils.setPriceText(activity, totalMoneyText, totalMoneyText.getText().toString(), "8");
                        depositText.setText("（含" + BigDecimalUtils.multiplyPercent(response.getData().getBorrowInfo().getDeposit(), "1").stripTrailingZeros().
                                toPlainString() + "元押金）/ 一年内免费借阅");
                    }
                }
            } else {
                // A response without data hides the status line; the loading dialog is still
                // cancelled below.
                statusText.setVisibility(View.GONE);
            }
            loadingHelper.cancel();
        }

        @Override
        public void onFailure(ReadCardInfoBean response) {
            loadingHelper.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    class OrderListCallback implements ApiCallback<ReadCardOrderBean> {

        @Override
        public void onSuccess(ReadCardOrderBean response) {
            // Loading and the load-more spinner stop first, so they end even when the list is
            // missing. Page 1 goes to the adapter with true, later pages with false and only when
            // non-empty; an empty later page shows a toast instead.
            loadingHelper.cancel();
            refreshLayout.finishLoadMore();
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                Logger.debug("==============", JsonUtils.toJson(response.getData().getList()));
                if (orderPage == 1) {
                    orderAdapter.updateOrders(response.getData().getList(), true);
                } else {
                    if (response.getData().getList().size() > 0) {
                        orderAdapter.updateOrders(response.getData().getList(), false);
                    } else {
                        ToastUtils.showShort(activity, "没有了哦");
                    }
                }
            }
            // Store info is passed on separately from the list, so it is set even on pages that
            // add no rows.
            if (response != null && response.getData() != null && response.getData().getStoreInfo() != null) {
                orderAdapter.setStore(response.getData().getStoreInfo());
            }
            // Runs on every success, including responses with no list, so the empty view always
            // follows the adapter's current item count.
            updateEmptyView();
        }

        @Override
        public void onFailure(ReadCardOrderBean response) {
            loadingHelper.cancel();
            refreshLayout.finishLoadMore();
        }

        @Override
        public void onKickOut() {
            loadingHelper.cancel();
        }
    }

    /**
     * Same shape as the two product callbacks below, each checking its own page counter.
     * updateSortTabs gets the current sortType rather than this callback's sort, so the visible
     * list follows the latest tab even when an older request returns. Failure still calls it so
     * loading and load-more end; kick-out only cancels loading.
     */
    class RecommendProductCallback implements ApiCallback<ReadCardProductListBean> {

        @Override
        public void onSuccess(ReadCardProductListBean response) {
            if (recommendPage == 1) {
                recommendAdapter.updateProducts(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    recommendAdapter.updateProducts(response.getData().getList(), false);
                } else {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateSortTabs(sortType);
        }

        @Override
        public void onFailure(ReadCardProductListBean response) {
            updateSortTabs(sortType);
        }

        @Override
        public void onKickOut() {
            loadingHelper.cancel();
        }
    }

    class GoodProductCallback implements ApiCallback<ReadCardProductListBean> {

        @Override
        public void onSuccess(ReadCardProductListBean response) {
            if (goodPage == 1) {
                goodAdapter.updateProducts(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    goodAdapter.updateProducts(response.getData().getList(), false);
                } else {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateSortTabs(sortType);
        }

        @Override
        public void onFailure(ReadCardProductListBean response) {
            updateSortTabs(sortType);
        }

        @Override
        public void onKickOut() {
            loadingHelper.cancel();
        }
    }

    class MostProductCallback implements ApiCallback<ReadCardProductListBean> {

        @Override
        public void onSuccess(ReadCardProductListBean response) {
            if (mostPage == 1) {
                mostAdapter.updateProducts(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    mostAdapter.updateProducts(response.getData().getList(), false);
                } else {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateSortTabs(sortType);
        }

        @Override
        public void onFailure(ReadCardProductListBean response) {
            updateSortTabs(sortType);
        }

        @Override
        public void onKickOut() {
            loadingHelper.cancel();
        }
    }

    class CarListCallback implements ApiCallback<ReadCardCarListBean> {

        @Override
        public void onSuccess(ReadCardCarListBean response) {
            if (response != null && response.getData() != null) {
                carAdapter.updateData(response.getData(), true);
                int count = 0;
                // The badge count is the sum of borrowNum over all cart rows, not the row count,
                // e.g. rows with 2 and 1 give 3; an empty list gives 0.
                for (int i = 0; i < response.getData().size(); i++) {
                    count += Integer.valueOf(response.getData().get(i).getBorrowNum());
                }
                carCountText.setText(count + "");
                carPopup.setCount(count);
            }
        }

        @Override
        public void onFailure(ReadCardCarListBean response) {
        }

        @Override
        public void onKickOut() {
        }
    }

    class SubscribeCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showShort(activity, "订阅成功");
        }

        @Override
        public void onFailure(BaseResponse response) {
            // Status 444 opens the follow dialog with a prompt title; other failures show nothing.
            if (response.getStatus() == 444) {
                showOfficialAccountDialog("关注“示例书屋”\n可借阅时系统将通过公众号通知您");
            }
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Starts the screen without a search key, so keyword stays null.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ReadCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the search term under "key", which onCreate and onNewIntent read into keyword.
     */
    public static void startActivityWithKey(Context context, String key) {
        Intent intent = new Intent(context, ReadCardActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    /**
     * Full reload: the three pages and the sort go back to their starting values, then page 1 of
     * the recommended list, the card info and the cart are fetched, and page 1 of the orders as
     * well when the order tab is active. Search, onResume's timer and this override of the base
     * hook all land here.
     */
    @Override
    protected void onResultOk() {
        recommendPage = 1;
        mostPage = 1;
        goodPage = 1;
        sortType = 0;
        CardRequestManager.getProductList(activity, recommendPage, "sort", keyword, new RecommendProductCallback());
        CardRequestManager.getReadCardInfo(activity, new CardInfoCallback());
        CardRequestManager.getCarList(activity, new CarListCallback());
        if (orderMode == 1) {
            orderPage = 1;
            CardRequestManager.getReadCardOrderList(this, orderPage, new OrderListCallback());
        }
    }

    /**
     * Called by every product callback: it cancels loading, stops the load-more spinner,
     * highlights the tab for the given sort in red and bold, shows only that sort's list and
     * updates the search empty state from that list's adapter. A value outside 0 to 2 changes no
     * tab.
     */
    private void updateSortTabs(int sort) {
        loadingHelper.cancel();
        refreshLayout.finishLoadMore();
        switch (sort) {
            case 0:
                recommendTab.setTextColor(getResources().getColor(R.color.rgb_FE2635));
                mostTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                goodTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                recommendList.setVisibility(View.VISIBLE);
                mostList.setVisibility(View.GONE);
                goodList.setVisibility(View.GONE);
                recommendTab.setTypeface(Typeface.DEFAULT_BOLD);
                mostTab.setTypeface(Typeface.DEFAULT);
                goodTab.setTypeface(Typeface.DEFAULT);
                updateListEmptyState(recommendAdapter);
                break;

            case 1:
                recommendTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                mostTab.setTextColor(getResources().getColor(R.color.rgb_FE2635));
                goodTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                recommendList.setVisibility(View.GONE);
                mostList.setVisibility(View.VISIBLE);
                goodList.setVisibility(View.GONE);
                recommendTab.setTypeface(Typeface.DEFAULT);
                mostTab.setTypeface(Typeface.DEFAULT_BOLD);
                goodTab.setTypeface(Typeface.DEFAULT);
                updateListEmptyState(mostAdapter);
                break;

            case 2:
                recommendTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                mostTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                goodTab.setTextColor(getResources().getColor(R.color.rgb_FE2635));
                recommendList.setVisibility(View.GONE);
                mostList.setVisibility(View.GONE);
                goodList.setVisibility(View.VISIBLE);
                recommendTab.setTypeface(Typeface.DEFAULT);
                mostTab.setTypeface(Typeface.DEFAULT);
                goodTab.setTypeface(Typeface.DEFAULT_BOLD);
                updateListEmptyState(goodAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused; the QR image and screenWidth are set on each call,
     * and the title only when the prompt is non-empty, as ll_guanzhu passes "". The save and open
     * listeners are set again after every show.
     */
    private void showOfficialAccountDialog(String prompt) {
        if (officialAccountDialog == null) {
            officialAccountDialog = new OfficialAccountDialog(activity);
        }
        if (officialAccountDialog != null) {
            officialAccountDialog.setQrCode(screenWidth, "https://static.example/resource/icon/xiaochengxu/user/gzh.jpeg");
            if (!TextUtils.isEmpty(prompt)) {
                officialAccountDialog.setDialogTitle(prompt);
            }
            officialAccountDialog.show();
            officialAccountDialog.setSaveListener(new OfficialAccountDialog.SaveListener() {
                @Override
                public void onSave() {
                    // 动态权限申请
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both read and write storage are checked, and only those still denied are
                        // requested, with code 1.
                        pendingPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pendingPermissions.size() > 0) {
                        if (permissionDialog == null) {
                            permissionDialog = new com.dorsarel.view.ConfirmDialog(activity);
                        }
                        if (permissionDialog != null) {
                            permissionDialog.setMessage(getString(R.string.storage));
                            permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ActivityCompat.requestPermissions(ReadCardActivity.this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
                                }
                            });
                            permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    ToastUtils.showLong(activity, getString(R.string.deny_storage));
                                }
                            });
                            permissionDialog.show();
                        }
                    } else {
                        if (!saveDir.exists()) {
                            saveDir.mkdir();
                        }
                        savedPath = saveDir.getPath();
                        // The time-based signature gives each load a new cache key, so Glide
                        // fetches the image again rather than reusing a cached copy; it is then
                        // saved as "code_wx" under savedPath and the dialog switches to its open
                        // button.
                        Glide.with(activity)
                                .load("https://static.example/resource/icon/xiaochengxu/user/gzh.jpeg")
                                .asBitmap().signature(new StringSignature(System.currentTimeMillis() + ""))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        ImageUtils.saveBitmap(ReadCardActivity.this, savedPath, "code_wx", resource);
                                        ToastUtils.showShort(ReadCardActivity.this, "图片保存成功");
                                        officialAccountDialog.showOpenButtonOnly("打开微信");
                                    }
                                });
                    }
                }
            });
            officialAccountDialog.setOpenListener(new OfficialAccountDialog.OpenListener() {
                @Override
                public void onOpen() {
                    openWeChat();
                }
            });
        }
    }

    /**
     * With a keyword and no rows the no-result layout shows the keyword, e.g. "abc" gives the
     * "未搜索到“abc”" text, and load-more is turned off. With rows, or with no keyword at all, the
     * layout hides and load-more is on.
     */
    private void updateListEmptyState(ReadCardProductAdapter adapter) {
        if (!TextUtils.isEmpty(keyword)) {
            if (adapter.getItemCount() > 0) {
                noSearchLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
            } else {
                noSearchLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
                searchDescText.setText("未搜索到“" + keyword + "”更换关键词再次搜索");
            }
        } else {
            noSearchLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        }
    }

}
