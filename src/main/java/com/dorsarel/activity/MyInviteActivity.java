/*
 * Runs a screen with two tabs: a paged list of invited customers, and a paged income list split
 * into four status sub-lists. A banner opens a share popup. onCreate builds the views and calls
 * onResultOk, which resets every page counter and refreshing flag and fetches customer page 1;
 * that callback then fetches the first page of the pending sub-list. Each list has its own page
 * field, refreshing flag, adapter and callback class. A callback ends the layout's refresh or
 * load-more, hands rows to its adapter, then calls switchTab(tabIndex) to redraw tab colours, list
 * visibility and the shared empty view. Sharing is gated by a stored "is_device" choice and goes
 * through a lazily created ShareHelper.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.FenxiaoListAdapter;
import com.dorsarel.adapter.InviteAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.FenxiaoListBean;
import com.dorsarel.bean.MyKehuListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import java.util.List;

/**
 * 我的客户
 */
public class MyInviteActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView titleLeftImage;
    private ImageView rightImage;
    private ImageView topImage;
    /**
     * Filled by the Glide preload in initViews when the image arrives. It is null until then, and
     * a type-1 share passes whatever it holds at the moment of the tap.
     */
    private Bitmap shareBitmap;
    private TextView inviteNumText;
    private TextView commissionText;
    private RelativeLayout commissionLayout;
    private RelativeLayout incomeTabLayout;
    private RelativeLayout allTabLayout;
    private RelativeLayout rootLayout;
    private SharePopupWindow sharePopup;
    private TextView inviteTab;
    private TextView incomeTab;
    private View allBlueView;
    private View incomeBlueView;
    private ListView allList;
    /**
     * Read by onLoadMore to pick the list to page, and by every callback through
     * switchTab(tabIndex). A response therefore redraws the tab that is showing, not necessarily
     * the tab it belongs to.
     */
    private int tabIndex = 0; // 0: 我的邀请, 1: 交易收益

    private LinearLayout commissionBar;

    private TextView allTab;
    private TextView pendingTab;
    private TextView settledTab;
    private TextView refundTab;
    private ListView allIncomeList;
    private ListView pendingList;
    private ListView settledList;
    private ListView refundList;
    /**
     * Starts at 1, so the income tab first shows the pending sub-list, which is the one the
     * customer page-1 callback preloads. onClick sets it before the request goes out, but the
     * sub-tab colours and list visibility only change when a callback later runs switchTab.
     */
    private int incomeSubTab = 1; // 0: 全部, 1: 待结算, 2: 已结算, 3: 退款

    private InviteAdapter customerAdapter;
    private FenxiaoListAdapter allIncomeAdapter;
    private FenxiaoListAdapter pendingAdapter;
    private FenxiaoListAdapter settledAdapter;
    private FenxiaoListAdapter refundAdapter;
    /**
     * Next page each list will request, starting at 1. Load-more increments it before sending, and
     * a failed load-more decrements it. With pendingPage at 2, a load-more asks for 3; a failure
     * puts it back to 2, and the next gesture asks for 3 again.
     */
    private int customerPage = 1;
    private int allIncomePage = 1;
    private int pendingPage = 1;
    private int settledPage = 1;
    private int refundPage = 1;
    /**
     * Each flag is true while its list reloads from page 1 and false once a load-more has been
     * sent. The callbacks pass it to updateData in the slot where the customer list passes true
     * for page 1, and refreshFinished uses it to choose between the layout's finishRefresh() and finishLoadMore(). Only
     * onResultOk sets customerRefreshing back to true.
     */
    private boolean customerRefreshing = true;
    private boolean allIncomeRefreshing = true;
    private boolean pendingRefreshing = true;
    private boolean settledRefreshing = true;
    private boolean refundRefreshing = true;

    /**
     * Pull-to-refresh is turned off in initViews, so only the load-more gesture starts from this
     * layout; page-1 reloads come from sub-tab taps and onResultOk.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Shown at the end of initViews and dismissed only by CustomerListCallback, on success or on
     * failure.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until showSharePopup first runs; onActivityResult and the popup listener both check for
     * null before using it.
     */
    private ShareHelper shareHelper;
    private String shareUrl, shareTitle, shareContent, shareIcon;
    private List<String> shareImages;

    private ConfirmDialog deviceDialog;

    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView nextButton;
    private ImageView shareImage1;
    /**
     * Holds the banner's layout params; only initViews uses it, to size topImage.
     */
    private ViewGroup.MarginLayoutParams lp;

    /**
     * Opens this screen with no extras; everything it shows is fetched through ApiRequests after
     * creation.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInviteActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach shareHelper only after the share popup has been shown once, because that
        // is where the helper is created; before that they stop at the base class.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow, the banner, the two main tabs and the four income sub-tabs. A
        // sub-tab tap resets that list to page 1 and refetches it. The view switches to the new
        // sub-tab only when its callback succeeds and calls switchTab, so a failed request leaves
        // the previous sub-tab on screen.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_top:
                showDeviceInfoDialog();
                break;
            case R.id.all:
                switchTab(0);
                break;
            case R.id.income:
                switchTab(1);
                break;
            case R.id.tv_all:
                // 全部
                incomeSubTab = 0;
                allIncomePage = 1;
                allIncomeRefreshing = true;
                ApiRequests.getDistributionList(activity, "0", allIncomePage, new AllIncomeCallback());
                break;
            case R.id.tv_daijiesuan:
                // 待结算
                incomeSubTab = 1;
                pendingPage = 1;
                pendingRefreshing = true;
                ApiRequests.getDistributionList(activity, "3", pendingPage, new PendingCallback());
                break;
            case R.id.tv_yijiesuan:
                // 已结算
                incomeSubTab = 2;
                settledPage = 1;
                settledRefreshing = true;
                ApiRequests.getDistributionList(activity, "2", settledPage, new SettledCallback());
                break;
            case R.id.tv_tui:
                // 退款
                incomeSubTab = 3;
                refundPage = 1;
                refundRefreshing = true;
                ApiRequests.getDistributionList(activity, "9", refundPage, new RefundCallback());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_kehu_new);
        // Every item type goes through share(). Type 1 first also sets weixinDisabled and prepares
        // a mini-program share with the preloaded bitmap.
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int type) {
                if (shareHelper != null) {
                    shareHelper.setShareType(2);
                    if (type == 1) {
                        shareHelper.weixinDisabled = true;

                        // storeIds stays the empty string when the user's store id is null or
                        // empty.
                        String storeIds = "";
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
                            storeIds = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                        }
                        shareHelper.shareMiniProgramJingxuan(shareTitle, "", "", shareBitmap,
                                UserManager.getInstance(activity).getOrLoadUser().getId(), storeIds, "");
                    }
                    // share(type) runs for each item, after the type-1 setup above; the result
                    // listener is attached after the call, on each selection.
                    shareHelper.share(type);
                    shareHelper.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showShort(activity, "分享成功");
                        }
                    });
                }
            }
        });
        // The popup is built first and onResultOk runs last, because its callbacks write to views
        // and adapters that initViews creates.
        initTitleBar();
        initViews();
        onResultOk();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("分享赚钱");
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightImage.setImageResource(R.mipmap.wenhao_black);
        rightImage.setOnClickListener(this);
    }

    /**
     * Finds the views, attaches adapters and click listeners, starts the share-image preload,
     * sizes the banner and shows the loading dialog. It must run before onResultOk, since every
     * callback touches what is set up here.
     */
    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        shareImage1 = (ImageView) findViewById(R.id.iv_share);
        // 预先加载分享用的图片
        Glide.with(activity)
                .load("https://assets.shop.example/resource/icon/app/suibian.png")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide calls this on the main thread once the image is decoded; if the
                        // load fails, nothing here runs and shareBitmap stays null.
                        shareBitmap = resource;
                    }
                });

        topImage = (ImageView) findViewById(R.id.iv_top);
        topImage.setOnClickListener(this);
        lp = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
        // Banner width is the screen width minus 20dp, and its height is the screen width divided
        // by 7.93. On a 1080px-wide screen where dp2px(20) returns 60, that gives a width of 1020
        // and a height of (int)(1080 / 7.93) = 136.
        lp.width = getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 20.0F);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getWidth() / 7.93);
        topImage.setLayoutParams(lp);

        inviteNumText = (TextView) findViewById(R.id.tv_invite_num);
        commissionText = (TextView) findViewById(R.id.tv_yongjin);
        commissionLayout = (RelativeLayout) findViewById(R.id.rl_yongjin);
        // TextUtils.isEmpty is true for both null and "", and either case shows the fixed "¥ 0.00"
        // without calling BigDecimalUtils.multiplyPercent.
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getCommission())) {
            commissionText.setText("¥ " + BigDecimalUtils.multiplyPercent(UserManager.getInstance(activity).getOrLoadUser().getCommission(), "1"));
        } else {
            commissionText.setText("¥ 0.00");
        }

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);

        allTabLayout = (RelativeLayout) findViewById(R.id.all);
        incomeTabLayout = (RelativeLayout) findViewById(R.id.income);
        allTabLayout.setOnClickListener(this);
        incomeTabLayout.setOnClickListener(this);
        inviteTab = (TextView) findViewById(R.id.tv_invite);
        incomeTab = (TextView) findViewById(R.id.tv_income);
        allBlueView = findViewById(R.id.allBlue);
        incomeBlueView = findViewById(R.id.IncomeBlue);
        allList = (ListView) findViewById(R.id.lv_all);
        allIncomeList = (ListView) findViewById(R.id.lv_income0);
        pendingList = (ListView) findViewById(R.id.lv_income1);
        settledList = (ListView) findViewById(R.id.lv_income2);
        refundList = (ListView) findViewById(R.id.lv_income3);

        // One adapter per list, so returning to the income tab or to a main tab shows each list as
        // it was last loaded, without a new request.
        customerAdapter = new InviteAdapter(this);
        allIncomeAdapter = new FenxiaoListAdapter(this);
        pendingAdapter = new FenxiaoListAdapter(this);
        settledAdapter = new FenxiaoListAdapter(this);
        refundAdapter = new FenxiaoListAdapter(this);

        allList.setAdapter(customerAdapter);
        allIncomeList.setAdapter(allIncomeAdapter);
        pendingList.setAdapter(pendingAdapter);
        settledList.setAdapter(settledAdapter);
        refundList.setAdapter(refundAdapter);

        commissionBar = (LinearLayout) findViewById(R.id.ll_yongjin_bar);
        allTab = (TextView) findViewById(R.id.tv_all);
        pendingTab = (TextView) findViewById(R.id.tv_daijiesuan);
        settledTab = (TextView) findViewById(R.id.tv_yijiesuan);
        refundTab = (TextView) findViewById(R.id.tv_tui);
        allTab.setOnClickListener(this);
        pendingTab.setOnClickListener(this);
        settledTab.setOnClickListener(this);
        refundTab.setOnClickListener(this);


        refreshLayout.setEnableRefresh(false);
        // Pages the list that tabIndex and incomeSubTab point to when the gesture happens. Each
        // branch clears that list's refreshing flag before bumping its page, so the callback
        // passes false to updateData and ends with finishLoadMore.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout1) {
                switch (tabIndex) {
                    case 0:
                        customerRefreshing = false;
                        customerPage++;
                        ApiRequests.getMyCustomers(activity, customerPage, new CustomerListCallback());
                        break;
                    case 1:
                        switch (incomeSubTab) {
                            case 0:
                                allIncomeRefreshing = false;
                                allIncomePage++;
                                ApiRequests.getDistributionList(activity, "0", allIncomePage, new AllIncomeCallback());
                                break;
                            case 1:
                                pendingRefreshing = false;
                                pendingPage++;

                                ApiRequests.getDistributionList(activity, "3", pendingPage, new PendingCallback());
                                break;
                            case 2:
                                settledRefreshing = false;
                                settledPage++;
                                ApiRequests.getDistributionList(activity, "2", settledPage, new SettledCallback());
                                break;
                            case 3:
                                refundRefreshing = false;
                                refundPage++;
                                ApiRequests.getDistributionList(activity, "9", refundPage, new RefundCallback());
                                break;
                        }
                        break;
                }
            }
        });
        loadingDialog = new LoadingDialog(this);
        // Shown once here; since only CustomerListCallback dismisses it, it stays up until the
        // first customer request answers.
        loadingDialog.showLoading();
    }

    private void showDeviceInfoDialog() {
        // A stored "1" means the confirm button was pressed on an earlier visit, so the popup
        // opens at once. Any other value, including the "2" stored on cancel, brings the dialog
        // back on the next banner tap.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            showSharePopup();
        } else {
            // The dialog is created once and reused; its content and both listeners are set again
            // before each show.
            if (deviceDialog == null) {
                deviceDialog = new ConfirmDialog(activity);
            }
            if (deviceDialog != null) {
                deviceDialog.setContent(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showSharePopup();
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.show(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    /**
     * Passes the four share fields to shareHelper.fetchShareInfo when the helper exists, then logs
     * and returns shareUrl; showSharePopup calls it right after creating the helper and ignores
     * the returned value.
     */
    private String prepareShareUrl() {
        if (shareHelper != null) {
            shareHelper.fetchShareInfo(shareUrl, shareTitle, shareContent, shareIcon);
        }
        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;
    }

    // 展示分享弹窗
    private void showSharePopup() {
        // Created on the first popup only and kept afterwards, which is what lets onActivityResult
        // forward results from then on.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, null);
        }
        shareHelper.setShareType(2);
        prepareShareUrl();
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 切换tab： 我的客户或者交易收益
     *
     * @param index
     */
    private void switchTab(int index) {
        // The customer branch shows its list and checks the empty view itself. The income branch
        // leaves list visibility and the empty view to updateIncomeTabs, using the saved
        // incomeSubTab. Any index other than 0 or 1 changes nothing.
        switch (index) {
            case 0:
                tabIndex = 0;
                commissionBar.setVisibility(View.GONE);
                inviteTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                incomeTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                allBlueView.setVisibility(View.VISIBLE);
                incomeBlueView.setVisibility(View.INVISIBLE);
                allList.setVisibility(View.VISIBLE);
                commissionLayout.setVisibility(View.GONE);
                updateEmptyState(customerAdapter);
                break;
            case 1:
                tabIndex = 1;
                commissionBar.setVisibility(View.VISIBLE);
                inviteTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                allBlueView.setVisibility(View.INVISIBLE);
                incomeBlueView.setVisibility(View.VISIBLE);
                allList.setVisibility(View.GONE);
                commissionLayout.setVisibility(View.VISIBLE);
                updateIncomeTabs(incomeSubTab);
                break;
        }
    }

    @Override
    protected void onResultOk() {
        // 先加載我的邀請
        customerPage = 1;
        allIncomePage = 1;
        pendingPage = 1;
        settledPage = 1;
        refundPage = 1;
        // Resetting all five flags makes the next answer for each list count as a fresh page 1, so
        // its callback calls finishRefresh and passes true to updateData.
        customerRefreshing = true;
        allIncomeRefreshing = true;
        pendingRefreshing = true;
        settledRefreshing = true;
        refundRefreshing = true;
        // Only the customer list is requested here; its page-1 callback then requests the pending
        // list, so the two loads run one after the other.
        ApiRequests.getMyCustomers(MyInviteActivity.this, customerPage, new CustomerListCallback());
    }

    /**
     * Each callback calls this first in onSuccess and last in onFailure, with the pair for its own
     * list: (0, 0) for customers and (1, 0) to (1, 3) for the four income sub-lists.
     */
    private void refreshFinished(int index, int subTab) {
        // Uses the flag of the list the answer is for, which may no longer be the one shown.
        // Indices outside 0–1, or sub-tabs outside 0–3, finish nothing.
        switch (index) {
            case 0:
                if (customerRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                switch (subTab) {
                    case 0:
                        if (allIncomeRefreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        break;
                    case 1:
                        if (pendingRefreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        break;
                    case 2:
                        if (settledRefreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        break;
                    case 3:
                        if (refundRefreshing) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Highlights the chosen sub-tab, shows only its ListView and checks the empty view against its
     * adapter. It also writes incomeSubTab, which, when called from switchTab, is the value it
     * already held. Indices outside 0 to 3 change nothing.
     */
    private void updateIncomeTabs(int index) {
        switch (index) {
            case 0:
                incomeSubTab = 0;
                allTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                pendingTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                settledTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                refundTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                allTab.setBackgroundResource(R.drawable.pink_red_30dp);
                pendingTab.setBackgroundResource(R.drawable.white_30dp2);
                settledTab.setBackgroundResource(R.drawable.white_30dp2);
                refundTab.setBackgroundResource(R.drawable.white_30dp2);

                allIncomeList.setVisibility(View.VISIBLE);
                pendingList.setVisibility(View.GONE);
                settledList.setVisibility(View.GONE);
                refundList.setVisibility(View.GONE);
                updateEmptyState(allIncomeAdapter);
                break;
            case 1:
                incomeSubTab = 1;
                allTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                pendingTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                settledTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                refundTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                allTab.setBackgroundResource(R.drawable.white_30dp2);
                pendingTab.setBackgroundResource(R.drawable.pink_red_30dp);
                settledTab.setBackgroundResource(R.drawable.white_30dp2);
                refundTab.setBackgroundResource(R.drawable.white_30dp2);

                allIncomeList.setVisibility(View.GONE);
                pendingList.setVisibility(View.VISIBLE);
                settledList.setVisibility(View.GONE);
                refundList.setVisibility(View.GONE);
                updateEmptyState(pendingAdapter);
                break;
            case 2:
                incomeSubTab = 2;
                allTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                pendingTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                settledTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                refundTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                allTab.setBackgroundResource(R.drawable.white_30dp2);
                pendingTab.setBackgroundResource(R.drawable.white_30dp2);
                settledTab.setBackgroundResource(R.drawable.pink_red_30dp);
                refundTab.setBackgroundResource(R.drawable.white_30dp2);

                allIncomeList.setVisibility(View.GONE);
                pendingList.setVisibility(View.GONE);
                settledList.setVisibility(View.VISIBLE);
                refundList.setVisibility(View.GONE);
                updateEmptyState(settledAdapter);
                break;
            case 3:
                incomeSubTab = 3;
                allTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                pendingTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                settledTab.setTextColor(getResources().getColor(R.color.rgb_808080));
                refundTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                allTab.setBackgroundResource(R.drawable.white_30dp2);
                pendingTab.setBackgroundResource(R.drawable.white_30dp2);
                settledTab.setBackgroundResource(R.drawable.white_30dp2);
                refundTab.setBackgroundResource(R.drawable.pink_red_30dp);

                allIncomeList.setVisibility(View.GONE);
                pendingList.setVisibility(View.GONE);
                settledList.setVisibility(View.GONE);
                refundList.setVisibility(View.VISIBLE);
                updateEmptyState(refundAdapter);
                break;
        }
    }

    /**
     * One empty view serves all five lists, so callers pass the adapter of the list just made
     * visible. The count decides visibility, tabIndex decides the text, and the next button is
     * hidden on every call.
     */
    private void updateEmptyState(BaseListAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        //设置默认图片和文字
        noDataImage.setImageResource(R.mipmap.no_order);
        if (tabIndex == 1) {
            noDataTitle.setText("还没有产生佣金");
            noDataSubtitle.setText("“快去邀请吧”");
        } else {
            noDataTitle.setText("没有客户");
            noDataSubtitle.setText("“快去邀请吧”");
        }
        nextButton.setText("点击邀请");
        nextButton.setVisibility(View.GONE);
    }

    /**
     * 我的邀请
     */
    class CustomerListCallback implements ApiCallback<MyKehuListBean> {
        @Override
        public void onSuccess(MyKehuListBean response) {
            // Ends the refresh before the list changes, using this list's own flag.
            refreshFinished(0, 0);
            // The invite total is shown whenever data is present, even if its list is missing.
            if (response.getData() != null) {
                inviteNumText.setText(response.getData().getTotal());
            }
            if (response.getData() != null && response.getData().getList() != null) {
                // Page 1 passes true to updateData. A later page passes false only when it brought
                // rows; an empty later page shows the no-more toast instead. customerPage is not
                // moved back after an empty page, so the next gesture asks for the page after it.
                if (customerPage == 1) {
                    customerAdapter.updateData(response.getData().getList(), true);
                } else {
                    if (response.getData().getList().size() > 0) {
                        customerAdapter.updateData(response.getData().getList(), false);
                    } else {
                        ToastUtils.showShort(activity, "没有了哦");
                    }
                }
            }
            // Redraws whichever tab is showing, so new customer rows change the empty view only
            // while tab 0 is visible.
            switchTab(tabIndex);
            // Only a page-1 answer preloads the pending sub-list, with the current pendingPage and
            // a PendingCallback, so customer load-mores never trigger income requests.
            if (customerPage == 1) {
                ApiRequests.getDistributionList(activity, "3", pendingPage, new PendingCallback());
            }
            // The loading dialog from initViews closes here on each success, after the list and
            // the tab have been updated.
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(MyKehuListBean response) {
            loadingDialog.dismissLoading();
            // A failed load-more gives back its page number; a failed page-1 load leaves the page
            // at 1, so the next gesture asks for 2.
            if (!customerRefreshing) {
                customerPage--;
            }
            refreshFinished(0, 0);
        }
    }

    /**
     * 分销收益全部
     */
    class AllIncomeCallback implements ApiCallback<FenxiaoListBean> {
        @Override
        public void onSuccess(FenxiaoListBean response) {
            refreshFinished(1, 0);
            // The refreshing flag goes straight to updateData, so a fresh page 1 and a load-more
            // take different paths there. An answer with no rows leaves the adapter as it is and
            // shows the no-more toast only for a load-more.
            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                allIncomeAdapter.updateData(response.getData().getList(), allIncomeRefreshing);
            } else {
                if (!allIncomeRefreshing) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            // If this sub-list is the selected one and the income tab is showing, its rows or the
            // empty view appear now.
            switchTab(tabIndex);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(FenxiaoListBean response) {
            // Moves the page back only for a load-more, and calls no switchTab, so the screen
            // keeps showing what it showed before the request.
            if (!allIncomeRefreshing) {
                allIncomePage--;
            }
            refreshFinished(1, 0);
        }
    }

    /**
     * 分销收益待结算
     */
    class PendingCallback implements ApiCallback<FenxiaoListBean> {
        @Override
        public void onSuccess(FenxiaoListBean response) {
            // Also answers the preload sent after customer page 1, which is why the income tab
            // opens on this sub-list with data already in place.
            refreshFinished(1, 1);
            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                pendingAdapter.updateData(response.getData().getList(), pendingRefreshing);
            } else {
                if (!pendingRefreshing) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            switchTab(tabIndex);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(FenxiaoListBean response) {
            // pendingRefreshing is true both for the preload and for a tap on this sub-tab, so a
            // failure of either keeps pendingPage at 1.
            if (!pendingRefreshing) {
                pendingPage--;
            }
            refreshFinished(1, 1);
        }
    }

    /**
     * 分销收益已结算
     */
    class SettledCallback implements ApiCallback<FenxiaoListBean> {
        @Override
        public void onSuccess(FenxiaoListBean response) {
            // Only a tap on this sub-tab, or a load-more while it is selected, sends the request
            // behind this callback; onResultOk resets its page and flag but does not fetch it.
            refreshFinished(1, 2);
            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                settledAdapter.updateData(response.getData().getList(), settledRefreshing);
            } else {
                if (!settledRefreshing) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            switchTab(tabIndex);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(FenxiaoListBean response) {
            // For a failed load-more the page steps back by one, for example from 4 to 3, so the
            // same page is asked for again on the next gesture.
            if (!settledRefreshing) {
                settledPage--;
            }
            refreshFinished(1, 2);
        }
    }

    /**
     * 分销收益退款的
     */
    class RefundCallback implements ApiCallback<FenxiaoListBean> {
        @Override
        public void onSuccess(FenxiaoListBean response) {
            // Both the updateData mode and the toast depend on refundRefreshing, which the tap
            // sets to true and onLoadMore clears.
            refreshFinished(1, 3);
            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                refundAdapter.updateData(response.getData().getList(), refundRefreshing);
            } else {
                if (!refundRefreshing) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            // Runs after each success, even when no rows arrived, so the empty view is checked
            // again for the list that is visible.
            switchTab(tabIndex);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(FenxiaoListBean response) {
            // Besides the page step-back, only the layout's refresh or load-more is finished; rows
            // already in refundAdapter stay shown.
            if (!refundRefreshing) {
                refundPage--;
            }
            refreshFinished(1, 3);
        }
    }
}
