/*
 * Shows a set of share posters in a scaled pager kept in step with a horizontal thumbnail strip,
 * and lets the user share or save a captured share card. Poster data comes from JSON cached in
 * config storage under "haibao", or from a network request whose result is then cached there.
 * Selecting a page, by swiping or by tapping a thumbnail, updates currentIndex and the thumbnail
 * highlight, and loads that poster's image into the share card at full window width. Sharing and
 * saving both pass the stored "is_device" consent gate, and saving also passes a storage
 * permission check; each then captures llShare as a bitmap for ShareHelper. When a share finishes
 * while "haibao_share" is false, a share-count request may open a reward dialog, whose confirm
 * claims points and shows a second dialog.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.HaiBaoPagerAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.ShareHaiBaoBean;
import com.dorsarel.bean.ShareHaiBaoDataBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.HaiBaoAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.ScalePageTransformer;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.SignDialog;
import com.dorsarel.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the two title bar icons registered in initTitleBar.
 */
public class HaiBaoActivity extends BaseActivity implements View.OnClickListener {

    private WrapContentHeightViewPager viewPager;
    private RecyclerView rv;

    private LinearLayoutManager layoutManager;
    private RelativeLayout rootLayout;
    private ScrollView sv_haibao;

    /**
     * Pages shown in the pager, indexed by currentIndex. showPosters appends with addAll rather
     * than replacing, so the list grows on each call that carries items.
     */
    private List<ShareHaiBaoDataBean.ListBean> posterList = new ArrayList<>();
    private ShareHelper shareManager;
    /**
     * Window width and height in pixels, read once in onCreate; they size the pager, the share
     * card image and the reward dialogs.
     */
    private int winWidth;
    private int winHeight;
    private HaiBaoPagerAdapter posterPagerAdapter;
    private HaiBaoAdapter smallPosterAdapter;
    private ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Height-to-width value of the last poster bitmap, produced by BigDecimalUtils.divide3 from
     * the two sizes passed as strings.
     */
    private double ratio;
    private ShareHaiBaoDataBean.UserInfoBean userInfo;
    /**
     * Position in posterList of the selected poster. It is written by page selection, thumbnail
     * click and long press, and read when reporting a finished share.
     */
    private int currentIndex = 0;
    private SignDialog rewardDialog;
    private LoadingDialog loadingDialog;
    private SignDialog shareRewardDialog;

    /**
     * Last share record result, kept so the reward dialog's confirm and ShareRewardCallback can
     * read shareId and amount after the asynchronous round trip.
     */
    private ShareHaiBaoBean shareBean;
    /**
     * One ConfirmDialog reused for both the device-info prompt and the storage prompt; each use
     * resets the message and both listeners before show, so the latest caller's listeners are the
     * ones that run.
     */
    private ConfirmDialog deviceDialog;
    private SharePopupWindow sharePopupWindow;
    /**
     * Stays true until the user selects any page; MiniCodeCallback rebinds the pager only while it
     * is still true.
     */
    private boolean isFirstLoadData = true;
    private ViewGroup.LayoutParams viewPagerParams;
    private ImageView iv_title_left;
    private ImageView iv_title_right;
    private TextView tv_title;
    private LinearLayout llShare;
    private TextView tv_day_share;
    private TextView tv_week_share;
    private TextView tv_remark2_share;
    private TextView tv_remark1_share;
    private ImageView iv_share;
    private TextView tv_date_share;
    private ImageView iv_book_share;
    private TextView tv_desc_share;
    private TextView tv_author_share;
    private ImageView iv_head_share;
    private TextView tv_time_share;
    private TextView tv_read_share;
    private TextView tv_percent_share;
    private ImageView iv_code_share;
    /**
     * Storage permissions still denied, filled only on Android M and above; the storage dialog's
     * confirm passes them to requestPermissions.
     */
    private List<String> permissions;
    private String storeId;//门店id
    private String userId;//用户id
    private String isStoreEmployee;//是否为门店员工

    @Override
    public void onClick(View v) {
        // The left icon closes the screen; the right icon starts the share flow through the
        // consent gate in showSharePopup.
        switch (v.getId()) {
            case R.id.title_left_img:
                this.finish();
                break;
            case R.id.iv_right:
                showSharePopup();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibao);
        winWidth = getWindowManager().getDefaultDisplay().getWidth();
        winHeight = getWindowManager().getDefaultDisplay().getHeight();
        Logger.debug("=======size========", winWidth + "==" + winHeight);
        loadingDialog = new LoadingDialog(this);
        // Popup item 1 or 2 sends the captured share card as an image, and item 3 saves it. Every
        // item still reaches share(), whatever path it took first.
        sharePopupWindow = new SharePopupWindow(HaiBaoActivity.this, SharePopupWindow.ShareType.WeiChatSave, new SharePopupWindow.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                // showSharePopup calls ensureShareManager before showing this popup, so the helper
                // exists by the time an item is picked.
                if (shareManager != null) {
                    shareManager.setShareType(4);
                    if (index == 1 || index == 2) {// 发送图片
                        // The card is captured at selection time, so the bitmap holds whatever
                        // poster image and code are in llShare at that moment.
                        shareManager.setShareBitmap(ImageUtils.captureView(mContext, llShare));
                    }
                    switch (index) {
                        case 3:
                            checkStoragePermissionAndShare();
                            break;

                        default:
                            break;
                    }
                    shareManager.share(index);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showSuccess(mContext, "分享成功");
                            Logger.debug("======haibao========", "" + SpHelper.getInfoBoolean(mContext, "haibao_share"));
                            // The count request goes out only while the flag is false.
                            // ShareRecordCallback sets it to true on success, and a fresh poster
                            // download seeds it from the user's isSign value; for example, first
                            // share false leads to a request and true, and later shares send
                            // nothing.
                            if (!SpHelper.getInfoBoolean(mContext, "haibao_share")) {
                                ApiRequests2.updateShareCount(mContext, posterList.get(currentIndex).getId(), new ShareRecordCallback());
                            }
                        }

                    });
                }
            }
        });
        // Order matters: initPosterViews ends by binding the share card views through findViews,
        // and onResultOk can then reach loadPosterBackground, which writes into iv_share.
        initTitleBar();
        initPosterViews();
        onResultOk();
    }

    /**
     * Starts the screen with no extras; everything it shows comes from config storage and the
     * current user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HaiBaoActivity.class);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        iv_title_left = (ImageView) findViewById(R.id.title_left_img);
        iv_title_right = (ImageView) findViewById(R.id.iv_right);
        iv_title_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("每日推荐");
        iv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setImageResource(R.mipmap.share_black);
        iv_title_right.setOnClickListener(this);
    }

    private void initPosterViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        sv_haibao = (ScrollView) findViewById(R.id.sv);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager);
        viewPagerParams = viewPager.getLayoutParams();
        // The pager takes 55% of the window width, for example 1080 px becomes 594 px; the same
        // width, winHeight and 1.3 are passed to the adapter unchanged.
        viewPagerParams.width = (int) (winWidth * 0.55);
        viewPager.setLayoutParams(viewPagerParams);
        posterPagerAdapter = new HaiBaoPagerAdapter(mContext);
        posterPagerAdapter.setStyle(1);
        posterPagerAdapter.setSize((int) (winWidth * 0.55), winHeight, 1.3);
        posterPagerAdapter.setViewPager(viewPager);
        // Keeps three pages on each side of the current one attached, so nearby scaled pages are
        // already built when swiped in.
        viewPager.setOffscreenPageLimit(3);// 预加载3个条目
        viewPager.setPageMargin(30);
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Any page selection marks the first load as done, so a later mini-code result no
                // longer rebinds the pager.
                isFirstLoadData = false;
                // A thumbnail tap sets currentIndex before calling setCurrentItem, so this check
                // is false for that path and the strip only scrolls when the change came from a
                // swipe.
                if (arg0 != currentIndex)// 设置滚动到第几条
                    layoutManager.smoothScrollToPosition(rv, new RecyclerView.State(), arg0);
                currentIndex = arg0;
                smallPosterAdapter.setSelectedIndex(arg0);
                // Reloads the share card image for the newly selected poster.
                loadPosterBackground(posterList.get(arg0));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        posterPagerAdapter.setOnLongClickListener(new HaiBaoPagerAdapter.LongClickListener() {

            @Override
            public void onPosterLongClick(int pos) {
                // A long press selects that poster and goes to the save path, not the share popup.
                currentIndex = pos;
                checkDeviceThenSave();
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv_small);
        // 创建布局管理
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        smallPosterAdapter = new HaiBaoAdapter(mContext);
        // Thumbnails are filled from the cached JSON before any network result; with an empty
        // cache, HaiBaoDataCallback fills them later.
        if (!TextUtils.isEmpty(SpHelper.getConfigString(mContext, "haibao"))) {
            ShareHaiBaoDataBean dataBean = JsonUtils.fromJson(SpHelper.getConfigString(mContext, "haibao"), ShareHaiBaoDataBean.class);
            smallPosterAdapter.setItems(dataBean.getData().getList());
        }
        rv.setAdapter(smallPosterAdapter);
        smallPosterAdapter.setOnItemClickListener(new HaiBaoAdapter.HaiBaoClickListener() {

            @Override
            public void onItemClick(int pos) {
                currentIndex = pos;
                smallPosterAdapter.setSelectedIndex(pos);
                viewPager.setCurrentItem(pos);
            }
        });

        // Each user field is copied only when non-empty; otherwise it stays null. getOrLoadUser is
        // called again for every check and read.
        if (!TextUtils.isEmpty(UserManager.getInstance(mContext).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(mContext).getOrLoadUser().getStoreId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(mContext).getOrLoadUser().getId())) {
            userId = UserManager.getInstance(mContext).getOrLoadUser().getId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(mContext).getOrLoadUser().getIsStoreEmployee())) {
            isStoreEmployee = UserManager.getInstance(mContext).getOrLoadUser().getIsStoreEmployee();
        }

        // Binds the share card views here so they exist before onResultOk loads data into them.
        findViews();
    }

    private void showSharePopup() {
        // Only the stored value "1" skips the prompt. Cancelling stores "2", which is not "1", so
        // the prompt appears again on the next attempt.
        if ("1".equals(SpHelper.getConfigString(mContext, "is_device"))) {
            ensureShareManager();
            sharePopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else {
            if (deviceDialog == null)
                deviceDialog = new ConfirmDialog(mContext);
            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(mContext, "is_device", "1");
                        ensureShareManager();
                        sharePopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {

                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(mContext, "is_device", "2");
                        ToastUtils.showMessage(mContext, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    /**
     * Uses the same consent gate as showSharePopup, but a confirmed or stored consent leads to the
     * storage check and save instead of the popup.
     */
    private void checkDeviceThenSave() {
        if ("1".equals(SpHelper.getConfigString(mContext, "is_device"))) {
            checkStoragePermissionAndShare();
        } else {
            if (deviceDialog == null)
                deviceDialog = new ConfirmDialog(mContext);
            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(mContext, "is_device", "1");
                        checkStoragePermissionAndShare();
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {

                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(mContext, "is_device", "2");
                        ToastUtils.showMessage(mContext, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    /**
     * Creates the helper lazily and sets share type 4 on every call, so the type is reset each
     * time before use.
     */
    private void ensureShareManager() {
        if (shareManager == null) {
            shareManager = new ShareHelper(HaiBaoActivity.this, null);
        }
        shareManager.setShareType(4);
    }

    private void checkStoragePermissionAndShare() {
        // Runtime permissions exist only from M onward; on older versions the list is never filled
        // and the && below skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = PermissionUtil.filterDeniedPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // If any storage permission is still denied, an explanation dialog appears first; its
        // confirm uses request code 3, which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
            if (deviceDialog == null)
                deviceDialog = new ConfirmDialog(mContext);
            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.storage));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(HaiBaoActivity.this, permissions.toArray(new String[permissions.size()]),
                                3);
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {

                    @Override
                    public void onCancel() {
                        ToastUtils.showMessage(mContext, getString(R.string.deny_storage));
                    }
                });
                deviceDialog.show();
            }
        } else {
            // Reached on older versions or when both permissions are granted: capture the card and
            // save it under the name "haibao".
            ensureShareManager();
            shareManager.setShareBitmap(ImageUtils.captureView(mContext, llShare));
            shareManager.saveImage("haibao");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3, issued by the storage dialog, is handled here.
        if (requestCode == 3) {
            List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            // Android passes empty result arrays when the request is interrupted, so an empty
            // grantResults is treated like a denial.
            if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                ensureShareManager();
                if (shareManager != null) {
                    shareManager.setShareBitmap(ImageUtils.captureView(mContext, llShare));
                    shareManager.saveImage("haibao");
                }
            } else {
                ToastUtils.showMessage(mContext, getString(R.string.deny_storage));
            }
        }
    }

    /**
     * Looks up every view of the off-screen share card that is captured as the share or save
     * bitmap.
     */
    public void findViews() {
        llShare = (LinearLayout) findViewById(R.id.ll_share_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_day_share = (TextView) findViewById(R.id.tv_day_share);
        tv_date_share = (TextView) findViewById(R.id.tv_date_share);
        tv_week_share = (TextView) findViewById(R.id.tv_week_share);
        tv_remark1_share = (TextView) findViewById(R.id.tv_remark1_share);
        tv_remark2_share = (TextView) findViewById(R.id.tv_remark2_share);
        iv_book_share = (ImageView) findViewById(R.id.iv_book_share_share);
        tv_desc_share = (TextView) findViewById(R.id.tv_desc_share);
        tv_author_share = (TextView) findViewById(R.id.tv_author_share);
        iv_head_share = (ImageView) findViewById(R.id.iv_head_share);
        tv_time_share = (TextView) findViewById(R.id.tv_time_share);
        tv_read_share = (TextView) findViewById(R.id.tv_read_share);
        tv_percent_share = (TextView) findViewById(R.id.tv_percent_share);
        iv_code_share = (ImageView) findViewById(R.id.iv_code_share);
    }

    @Override
    protected void onResultOk() {
        loadingDialog.showLoading();
        if (TextUtils.isEmpty(SpHelper.getConfigString(mContext, "haibao"))) {
            ApiRequests2.getSharePosterData(mContext, new HaiBaoDataCallback());
        } else {
            Logger.debug("========haibao=====", SpHelper.getConfigString(mContext, "haibao"));
            ShareHaiBaoDataBean dataBean = JsonUtils.fromJson(SpHelper.getConfigString(mContext, "haibao"), ShareHaiBaoDataBean.class);
            showPosters(dataBean);
        }

    }

    class HaiBaoDataCallback implements ApiCallback<ShareHaiBaoDataBean> {

        @Override
        public void onSuccess(ShareHaiBaoDataBean result) {
            // The whole response is cached as JSON for later launches, and "haibao_code" is
            // cleared to an empty string.
            SpHelper.setConfigString(mContext, "haibao", JsonUtils.toJson(result));
            SpHelper.setConfigString(mContext, "haibao_code", "");
            if (result.getData() != null) {
                // Seeds the share flag from the user's isSign value, which decides whether the
                // next finished share is reported.
                SpHelper.setConfigBoolean(mContext, "haibao_share", result.getData().getUserInfo().isSign());
            }
            if (result.getData() != null && result.getData().getList() != null) {
                // Pager and thumbnails are only refreshed when the list is present; a result with
                // data but no list leaves them unchanged.
                showPosters(result);
                smallPosterAdapter.setItems(result.getData().getList());
            }
            loadingDialog.cancel();

        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(ShareHaiBaoDataBean result) {
            // On failure only the loading dialog is dismissed, and the screen keeps whatever state
            // it had.
            loadingDialog.cancel();
        }

    }

    /**
     * Appends the posters, attaches the adapter, selects index 0 and loads that poster's image.
     * The root layout is shown and loading is cancelled even when the result is null or has no
     * items.
     */
    public void showPosters(final ShareHaiBaoDataBean result) {
        if (result != null && result.getData() != null) {
            userInfo = result.getData().getUserInfo();
            posterPagerAdapter.setUserInfo(userInfo);

            int pos = 0;
            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                posterList.addAll(result.getData().getList());
                posterPagerAdapter.setItems(posterList);
                viewPager.setAdapter(posterPagerAdapter);

                // Always starts from the first poster, whatever page was selected before.
                currentIndex = pos;
                loadPosterBackground(posterList.get(pos));
            }
        }
        rootLayout.setVisibility(View.VISIBLE);
        loadingDialog.cancel();
    }

    /**
     * 动态设置imageView的大小
     *
     * @param bean 海报条目，取其 picStyle 图片
     */
    private void loadPosterBackground(ShareHaiBaoDataBean.ListBean bean) {
        // The asynchronous Glide load sets iv_share's size and bitmap in onResourceReady. Its
        // width is winWidth and its height is winWidth times ratio; for example, ratio 1.5 and
        // width 1080 give height 1620. When ratio is not positive, the layout's existing height is
        // kept.
        Glide.with(mContext).load(bean.getPicStyle()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        String height = String.valueOf(bitmap.getHeight());
                        String width = String.valueOf(bitmap.getWidth());
                        ratio = BigDecimalUtils.divide3(height, width);
                        layoutParams = (ViewGroup.MarginLayoutParams) iv_share
                                .getLayoutParams();
                        layoutParams.width = winWidth;
                        if (ratio > 0) {
                            layoutParams.height = (int) (winWidth * ratio);
                        }
                        iv_share.setLayoutParams(layoutParams);
                        iv_share.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Stores the returned code string, loads it into the card's code image, and while no page has
     * been selected rebinds the pager and restores currentIndex. It then shows the root layout and
     * cancels loading; failure does the same without touching the code.
     */
    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {

        @Override
        public void onSuccess(MiniCodeBean result) {
            SpHelper.setConfigString(mContext, "haibao_code", result.getData());
            ImageLoader.loadSignedResized300(mContext, result.getData(), 0, 0, iv_code_share);
            if (isFirstLoadData) {
                posterPagerAdapter.setItems(posterList);
                viewPager.setAdapter(posterPagerAdapter);
                viewPager.setCurrentItem(currentIndex);
            }
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(MiniCodeBean result) {
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.cancel();
        }

    }

    /**
     * A successful share record sets the share flag to true and shows a reward dialog with the
     * returned amount. Its confirm dismisses the dialog and asks for points using the shareId in
     * shareBean.
     */
    class ShareRecordCallback implements ApiCallback<ShareHaiBaoBean> {

        @Override
        public void onSuccess(final ShareHaiBaoBean result) {
            shareBean = result;
            SpHelper.setConfigBoolean(mContext, "haibao_share", true);
            if (result.getData() != null) {
                // The dialog is built once, and its listener reads the shareBean field rather than
                // this result, so a later share uses the newer shareId.
                if (shareRewardDialog == null)
                    shareRewardDialog = new SignDialog(mContext,
                            new SignDialog.SignConfirmListener() {

                                @Override
                                public void confirm() {
                                    shareRewardDialog.dismiss();
                                    ApiRequests2.addShareIntegral(mContext,
                                            shareBean.getData().getShareId(),
                                            new ShareRewardCallback());
                                }
                            });
                if (shareRewardDialog != null) {
                    shareRewardDialog.setButtonText("领");
                    shareRewardDialog.setData(
                            winWidth,
                            "恭喜你获得" + result.getData().getAmount() + "积分",
                            "奖励" + result.getData().getAmount() + "积分", "1");
                    shareRewardDialog.show();
                }
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ShareHaiBaoBean result) {

        }

    }

    /**
     * After points are granted, shows a second dialog built from shareBean's amount with a
     * different message and button text; nothing is shown when shareBean or its data is null.
     */
    class ShareRewardCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse result) {
            if (rewardDialog == null)
                rewardDialog = new SignDialog(mContext,
                        new SignDialog.SignConfirmListener() {

                            @Override
                            public void confirm() {
                                rewardDialog.dismiss();
                            }
                        });
            if (rewardDialog != null && shareBean != null && shareBean.getData() != null) {
                rewardDialog.setData(
                        winWidth,
                        "恭喜你获得" + shareBean.getData().getAmount()
                                + "积分", "成功领取，积分已发放到您的账户中", "1");
                rewardDialog.setButtonText("继续分享");
                rewardDialog.show();
            }
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(BaseResponse result) {
        }

    }

}
