/*
 * Runs the membership-card screen: it loads the user's card info, shows one of several layouts for
 * its status, takes payment for the card and shares or saves an invite image. onCreate builds the
 * dialogs and views and then onResultOk requests card info; VipCardCallback fills every view from
 * that reply and stores it in vipCardInfo and sharePicUrl for later clicks. Paying goes onClick →
 * checkDevice → payVipCard → VipPayCallback → ThirdPayManager, whose result codes come back to
 * payHandler; result code 1 fetches the card info again. Sharing goes checkDeviceThenShare →
 * shareInvite → MiniCodeCallback → qrPopup, and a save that needs storage access resumes in
 * onRequestPermissionsResult. The fields payType, confirmDialog and shareManager are shared by
 * these paths.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.adapter.VipCardAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.VipCardInfoBean;
import com.dorsarel.bean.VipPayInfoBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.VipRightsAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.VipCodeDialog;
import com.dorsarel.view.VipDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class VipInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView rightImage;
    private ImageView backImage;
    private TextView titleText;
    private ScrollView scrollView;
    private LinearLayout bodyLayout;
    private RelativeLayout rootLayout;
    private LinearLayout unopenLayout;
    private LinearLayout openLayout;
    private RecyclerView recyclerView;
    private VipRightsAdapter serverAdapter;

    private ImageView headImage;
    private ImageView sexImage;

    private ImageView headImage1;
    private ImageView sexImage1;
    private ImageView shareHeadImage;

    private TextView nameText;
    private TextView nameText1;
    private TextView shareNameText;
    private TextView dateText;
    private TextView descText;
    private TextView descText1;
    private LinearLayout moneyLayout;
    private LinearLayout moneyLayout1;
    private TextView moneyText;
    private TextView moneyText1;
    private TextView statusText;
    private TextView statusText1;

    private ImageView inviteImage;
    private GridViewForScrollView benefitGrid;
    /**
     * Filled only on API 23 and above, in the share popup's save branch, with the storage
     * permissions not yet granted; the confirm listener turns it into the array for the request.
     */
    private List<String> permissionList;
    private GridViewForScrollView shareBenefitGrid;
    private ImageView shareImage;
    private ImageView qrCodeImage;
    private LinearLayout shareLayout;
    private LinearLayout benefitTitleLayout;
    private LinearLayout payLayout;
    private LinearLayout agreementLayout;
    private Button submitButton;

    private VipCardAdapter unopenBenefitAdapter;
    private VipCardAdapter openBenefitAdapter;
    private VipCardAdapter shareBenefitAdapter;
    /**
     * Chosen pay channel: "0" sends the pay id to WeChat Pay and any other value to Alipay (see
     * VipPayCallback); the ll_wx and ll_ali clicks switch it between "0" and "1".
     */
    private String payType = "0";
    private VipPayInfoBean vipPayInfo;
    private LoadingDialog loadingDialog;
    private PayTypePopup payPopup;
    /**
     * Stays null until the first successful card-info reply; the invite-code click reads the name
     * and photo from it.
     */
    private VipCardInfoBean vipCardInfo;
    private SharePopupWindow qrPopup;
    /**
     * One dialog is shared by the device-info consent and the storage-permission prompt, so each
     * use sets its message and both listeners again before showing it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Created on first use in shareInvite or onRequestPermissionsResult, so null until then.
     */
    private ShareHelper shareManager;
    private String shareUrl;
    private String shareDesc;
    private String shareTitle;
    private String shareImageUrl;
    private View inviteCodeImage1;
    private View inviteCodeImage;
    /**
     * Empty until card info arrives; the benefit-title click and the "查看权益" rights item open it in
     * ImageActivity.
     */
    private String sharePicUrl = "";
    private ImageView crownImage;
    /**
     * Built once, on the first invite-code click, with the name and photo held at that moment;
     * later card-info replies do not rebuild it.
     */
    private VipCodeDialog inviteDialog;
    private VipDialog benefitDetailDialog;
    /**
     * Height divided by width of the share picture, set when Glide delivers the bitmap.
     */
    private double imageRatio;
    private ViewGroup.MarginLayoutParams shareImageParams;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                // Payment only starts after the device-info consent check.
                checkDevice();
                break;
            case R.id.iv_invite_code:
            // Both invite icons share one dialog; only one of them is visible in any given status
            // layout.
            case R.id.iv_invite_code1:
                if (inviteDialog == null) {
                    inviteDialog = new VipCodeDialog(activity, "· 推广有礼 ·",
                            vipCardInfo.getData().getCardInfo().getActualName(),
                            vipCardInfo.getData().getCardInfo().getPhoto(),
                            "开通299会员，尊享七大特权",
                            null);
                }
                // The size is set before each show from the current display, so it follows a
                // rotation after the dialog was built.
                inviteDialog.setSize(VipInfoActivity.this.getWindowManager().
                        getDefaultDisplay().getWidth(), VipInfoActivity.this.getWindowManager().
                        getDefaultDisplay().getHeight());
                inviteDialog.show();
                break;
            case R.id.ll_ali:
                // Alipay; the popup is told so that its highlighted option matches payType.
                payType = "1";
                payPopup.setSelectedType(payType);
                break;
            case R.id.ll_quanyi_title:
                ImageActivity.start(activity, sharePicUrl);
                break;
            case R.id.ll_wx:
                payType = "0";
                payPopup.setSelectedType(payType);
                break;
            case R.id.ll_xieyi:
                // Opens the fixed agreement page in the in-app web view with the given title.
                WebViewActivity.launch(activity, "299会员", "https://app.example/app/agreement/299agreement.html");
                break;
            case R.id.iv_right:
                // Sharing goes through the same device-info consent as payment.
                checkDeviceThenShare();
                break;
            case R.id.tv_status:
            case R.id.tv_status1:
            // The two status texts and the submit button all open the pay popup. The last chosen
            // type is set again after showing so the popup highlights it.
            case R.id.submit:
                if (payPopup != null) {
                    payPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    payPopup.setSelectedType(payType);
                }
                break;
            case R.id.iv_invite:
                VipInviteListActivity.start(activity);
                break;
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        loadingDialog = new LoadingDialog(this);
        // The share popup's choice decides the path: 1 and 2 capture bodyLayout into a bitmap for
        // sharing, and 3 saves the capture to storage, asking for storage access first when it is
        // missing.
        qrPopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatSave,
                new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (shareManager != null) {
                            // Share type 4 is used for every choice here and again in shareInvite
                            // and onRequestPermissionsResult.
                            shareManager.setShareType(4);
                            switch (index) {
                                case 1:
                                case 2:
                                    shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                                    break;
                                case 3:
                                    // permissionList is only assigned on API 23 and above. The
                                    // next condition checks the version again, so the list is
                                    // never read before it is assigned.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        permissionList = PermissionUtil.filterDeniedPermissions(activity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                                        if (confirmDialog == null) {
                                            confirmDialog = new ConfirmDialog(activity);
                                        }
                                        if (confirmDialog != null) {
                                            confirmDialog.setMessage(getString(R.string.storage));
                                            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Request code 1; the result handler does not look
                                                    // at the code, so a grant resumes the capture and
                                                    // save there.
                                                    ActivityCompat.requestPermissions(VipInfoActivity.this, permissionList.
                                                            toArray(new String[permissionList.size()]), 1);
                                                }
                                            });
                                            confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    // Declining only shows a message; nothing is saved.
                                                    ToastUtils.showMessage(activity, getString(R.string.deny_storage));
                                                }
                                            });
                                            confirmDialog.show();
                                        }
                                    } else {
                                        // Before API 23, or when both storage permissions are
                                        // already granted, the capture is saved at once.
                                        shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                                        shareManager.saveImage("vip");
                                    }
                                    break;
                            }
                            // share() is called for every choice, including 3, after the bitmap has
                            // been set or the permission prompt has been shown.
                            shareManager.share(index);
                            // The listener is set after share() and replaces any earlier one; each
                            // success shows a toast.
                            shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                                @Override
                                public void onFinished() {
                                    ToastUtils.showToast(activity, "分享成功");
                                }
                            });
                        }
                    }
                });
        // Views must be bound before onResultOk starts the request whose callback fills them.
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-empty result with an empty deny list means every requested permission was
        // granted. The result is not filtered by requestCode, so any permission request from this
        // Activity ends in the same capture and save.
        List<String> denyPermissionList = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && denyPermissionList.size() == 0) {
            // The helper is normally created by shareInvite, but it is created here too so a
            // permission result is not dropped when none exists yet.
            if (shareManager == null) {
                shareManager = new ShareHelper(this, null);
            }
            shareManager.setShareType(4);
            if (shareManager != null) {
                shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                shareManager.saveImage("vip");
            }
        } else {
            ToastUtils.showMessage(activity, getString(R.string.deny_storage));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the screen with no id extra, so payVipCard sends an empty id.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VipInfoActivity.class);
        context.startActivity(starter);
    }

    /**
     * The "is_device" config value "1" means consent was given and payment starts at once. Any
     * other value, including "2" stored on a refusal or no value at all, shows the consent dialog
     * again on each tap.
     */
    private void checkDevice() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            payVipCard();
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //同意授权信息
                        SpHelper.setConfigString(activity, "is_device", "1");
                        payVipCard();
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // A refusal stores "2", which still leads to the dialog next time because
                        // only "1" skips it.
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Same consent rule as checkDevice, but success leads to shareInvite instead of payment.
     */
    private void checkDeviceThenShare() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            shareInvite();
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //同意授权信息
                        SpHelper.setConfigString(activity, "is_device", "1");
                        shareInvite();
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Hands the four share fields to the helper and logs the url; it needs shareManager to exist,
     * which shareInvite makes sure of first.
     */
    private String buildShareUrl() {
        shareManager.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareImageUrl);
        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;
    }

    /**
     * Prepares the share helper and share info and then asks for the user's mini-program code; the
     * share popup opens only when MiniCodeCallback receives it.
     */
    private void shareInvite() {
        loadingDialog.dismiss();
        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.setShareType(4);
        buildShareUrl();
        // With no stored user id the code is requested with an empty id.
        String userId = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId())) {
            userId = UserManager.getInstance(activity).getOrLoadUser().getId();
        }
        ApiRequests.getUserMiniCode(activity, userId, new MiniCodeCallback());
    }

    private void initTitleBar() {
        rightImage = findViewById(R.id.iv_right);
        // The right title icon is the share entry and is shown only on this screen.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("会员中心");
    }

    /**
     * Binds every view and builds the adapters and popups. Clicks here only open dialogs and
     * pages; all content is filled later by VipCardCallback.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root);
        scrollView = findViewById(R.id.sv);
        bodyLayout = findViewById(R.id.ll_body);
        unopenLayout = findViewById(R.id.ll_weikaitong);
        openLayout = findViewById(R.id.ll_kaitong);
        crownImage = findViewById(R.id.iv_huangguan);

        nameText1 = findViewById(R.id.tv_name1);
        headImage1 = findViewById(R.id.iv_head1);
        sexImage1 = findViewById(R.id.iv_sex1);

        nameText = findViewById(R.id.tv_name);
        headImage = findViewById(R.id.iv_head);
        sexImage = findViewById(R.id.iv_sex);

        inviteCodeImage1 = findViewById(R.id.iv_invite_code1);
        inviteCodeImage = findViewById(R.id.iv_invite_code);
        inviteCodeImage1.setOnClickListener(this);
        inviteCodeImage.setOnClickListener(this);

        dateText = findViewById(R.id.tv_date);
        descText1 = findViewById(R.id.tv_dec1);
        moneyLayout1 = findViewById(R.id.ll_money1);
        moneyText1 = findViewById(R.id.tv_money1);
        statusText1 = findViewById(R.id.tv_status1);
        descText = findViewById(R.id.tv_dec);
        moneyLayout = findViewById(R.id.ll_money);
        moneyText = findViewById(R.id.tv_money);
        statusText = findViewById(R.id.tv_status);
        inviteImage = findViewById(R.id.iv_invite);
        statusText1.setOnClickListener(this);
        statusText.setOnClickListener(this);
        inviteImage.setOnClickListener(this);

        benefitGrid = findViewById(R.id.gv_quanyi);
        benefitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from openBenefitAdapter even when the grid shows the unopened
                // adapter. Both adapters receive the same list in VipCardCallback, so a position
                // points to the same benefit in either.
                benefitDetailDialog = new VipDialog(activity, "· "
                        + openBenefitAdapter.getItems().get(i).getTitle() + " ·",
                        openBenefitAdapter.getItems().get(i).getInfo(),
                        null);
                benefitDetailDialog.setSize(getWindowManager().
                        getDefaultDisplay().getWidth(), getWindowManager().
                        getDefaultDisplay().getHeight());
                benefitDetailDialog.show();
            }
        });
        // One adapter class serves three grids, told apart by category: "2" for the unopened
        // layout, "1" for the opened layout and "3" for the share grid.
        unopenBenefitAdapter = new VipCardAdapter(activity);
        unopenBenefitAdapter.setCategory("2");
        openBenefitAdapter = new VipCardAdapter(activity);
        shareBenefitAdapter = new VipCardAdapter(activity);
        openBenefitAdapter.setCategory("1");
        shareBenefitAdapter.setCategory("3");
        shareBenefitGrid = findViewById(R.id.gv_quanyi_share);

        shareImage = findViewById(R.id.iv_share);
        qrCodeImage = findViewById(R.id.iv_code);
        shareHeadImage = findViewById(R.id.iv_head_share);
        shareNameText = findViewById(R.id.tv_name_share);
        shareLayout = findViewById(R.id.ll_quanyi);
        benefitTitleLayout = findViewById(R.id.ll_quanyi_title);
        benefitTitleLayout.setOnClickListener(this);
        payLayout = findViewById(R.id.ll_pay);
        agreementLayout = findViewById(R.id.ll_xieyi);
        agreementLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal list of rights cards.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        serverAdapter = new VipRightsAdapter(activity);
        // Each card is the screen width less the pixel size of 80 dp, so part of the next card
        // still shows at the edge.
        serverAdapter.setItemWidth(getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dpToPx(activity, 80));
        recyclerView.setAdapter(serverAdapter);
        serverAdapter.setOnItemClickListener(new VipRightsAdapter.RightsClickListener() {
            @Override
            public void onItemClick(int index) {
                // An item whose extra title is "查看权益" opens the full rights picture; any other
                // item opens the product page for its extra id.
                if ("查看权益".equals(serverAdapter.getRights().get(index).getExtraTitle())) {
                    //全部权益图片展示
                    ImageActivity.start(activity, sharePicUrl);
                } else {
                    //商品详情
                    ProductDetailPTActivity.start(activity, serverAdapter.getRights().get(index).getExtraId());
                }
            }
        });
        // The popup starts on type "0", matching the default payType, and gets this Activity as
        // its click listener so its clicks arrive in onClick.
        payPopup = new PayTypePopup(activity, "0", this);
        payPopup.setButtonBackgroundRes(R.drawable.blue_btn2);
    }


    private void payVipCard() {
        // The pay popup is closed before the request so the loading state is not hidden behind it.
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
        }
        // Without an id extra, or with an empty one, the request is sent with an empty id.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            CardRequestManager.getVipPayInfo(activity, "", new VipPayCallback());
        } else {
            //传入的id去掉前7位后提交
            CardRequestManager.getVipPayInfo(activity, getIntent().getStringExtra("id").substring(7), new VipPayCallback());
        }
        // Runs right after the request is queued and does not wait for the reply; VipPayCallback
        // and payHandler close the loading dialog later.
        loadingDialog.dismiss();
    }

    @Override
    protected void onResultOk() {
        CardRequestManager.getVipCardInfo(activity, new VipCardCallback());
    }

    /**
     * The id is kept as given; payVipCard drops its first seven characters, so an id passed here
     * must be at least seven characters long.
     */
    public static void startWithId(Context context, String id) {
        Intent intent = new Intent(context, VipInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Handles the pay-info reply from payVipCard.
     */
    class VipPayCallback implements ApiCallback<VipPayInfoBean> {
        @Override
        public void onSuccess(VipPayInfoBean vipPayInfoBean) {
            vipPayInfo = vipPayInfoBean;
            // payType is read when the reply arrives, so a switch of channel made while the
            // request is pending takes effect.
            if ("0".equals(payType)) {
                ThirdPayManager.getInstance(VipInfoActivity.this).
                        requestWechatPayById(activity, vipPayInfo.getData().getPayId(), payHandler);
            } else {
                ThirdPayManager.getInstance(VipInfoActivity.this).
                        requestAlipayPayById(activity, vipPayInfo.getData().getPayId(), payHandler);
            }
        }

        @Override
        public void onFailure(VipPayInfoBean vipPayInfoBean) {
            loadingDialog.cancel();
            // Status 406 sends the user to bind a phone; other failures only close the loading
            // dialog.
            if (vipPayInfoBean.getStatus() == 406) {
                BindPhoneActivity.launch(activity);
            }
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles the mini-program code reply from shareInvite.
     */
    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {
        @Override
        public void onSuccess(MiniCodeBean miniCodeBean) {
            loadingDialog.cancel();
            // The code image is loaded into qrCodeImage before the share popup opens, so a capture
            // of bodyLayout can include it.
            ImageLoader.loadSignedResized300(activity, miniCodeBean.getData(), 0, 0, qrCodeImage);
            // The popup opens once the request succeeds; a failure only closes the loading dialog.
            qrPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onFailure(MiniCodeBean miniCodeBean) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Turns the card-info reply into the screen. It runs for the first load and for every refresh
     * after a successful payment.
     */
    class VipCardCallback implements ApiCallback<VipCardInfoBean> {
        @Override
        public void onSuccess(VipCardInfoBean vipCardInfo) {
            loadingDialog.cancel();
            VipInfoActivity.this.vipCardInfo = vipCardInfo;
            if (vipCardInfo.getData().getShopCardInfo() != null) {
                // The annual fee goes through multiplyPercent with "1" and then stripTrailingZeros
                // and toPlainString, so a result of 300.00 shows as "300" and not "3E+2" or
                // "300.00".
                submitButton.setText("立即开通  " + BigDecimalUtils.multiplyPercent(vipCardInfo.getData().getShopCardInfo()
                        .getAnnualFee(), "1").stripTrailingZeros().toPlainString() + "元/年");
            }
            // Stored for the benefit-title click and for the "查看权益" rights item.
            sharePicUrl = vipCardInfo.getData().getHyServerPic();
            shareLayout.setVisibility(View.VISIBLE);
            serverAdapter.setRights(vipCardInfo.getData().getHyServer());
            // Both benefit adapters get the same list; the status switch below decides which one
            // the grid shows.
            unopenBenefitAdapter.updateData(vipCardInfo.getData().getHyqyList());
            openBenefitAdapter.updateData(vipCardInfo.getData().getHyqyList());
            // The signature is the current time, so each load uses a new cache key and fetches the
            // share picture again.
            Glide.with(activity).load(vipCardInfo.getData().getSharePic()).asBitmap()
                    .signature(new StringSignature(System.currentTimeMillis() + ""))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            // The ratio is height over width, used below to keep the picture's
                            // proportions at the new width.
                            imageRatio = BigDecimalUtils.divide3(String.valueOf(bitmap.getHeight()),
                                    String.valueOf(bitmap.getWidth()));
                            shareImageParams = (ViewGroup.MarginLayoutParams) shareImage.getLayoutParams();
                            // Width is the screen width less the pixel size of 120 dp.
                            shareImageParams.width = getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dpToPx(activity, 120);
                            Logger.debug("=========ratio=====", "" + imageRatio);
                            // The height is the width above times the ratio. For example,
                            // 720 px times 1.5 gives 1080 px. A ratio of zero or less leaves the
                            // height from the layout unchanged.
                            if (imageRatio > 0) {
                                shareImageParams.height = (int) (shareImageParams.width * imageRatio);
                            }
                            shareImage.setLayoutParams(shareImageParams);
                            shareImage.setImageBitmap(bitmap);
                        }
                    });
            if (vipCardInfo.getData().getCardInfo() != null) {
                // The same photo fills both header avatars and the share avatar, each with the
                // same default image for loading and for errors.
                ImageLoader.loadSignedThumbnailWithTransform(activity, vipCardInfo.getData().getCardInfo()
                        .getPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage1);
                ImageLoader.loadSignedThumbnailWithTransform(activity, vipCardInfo.getData().getCardInfo()
                        .getPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage);
                ImageLoader.loadThumbnailWithCircle(activity, vipCardInfo.getData().getCardInfo()
                        .getPhoto(), R.mipmap.head_default, R.mipmap.head_default, shareHeadImage);
                // Sex "0" shows the male icon; any other value, null included, shows the female
                // one.
                if ("0".equals(vipCardInfo.getData().getCardInfo().getSex())) {
                    sexImage1.setImageResource(R.mipmap.sex_man);
                    sexImage.setImageResource(R.mipmap.sex_man);
                } else {
                    sexImage.setImageResource(R.mipmap.sex_woman);
                    sexImage1.setImageResource(R.mipmap.sex_woman);
                }
                // The name falls back in order: card name, then the stored user's name, then the
                // stored user's phone through maskElevenDigitPhone; all three name texts get the
                // same value.
                if (!TextUtils.isEmpty(vipCardInfo.getData().getCardInfo().getActualName())) {
                    nameText1.setText(vipCardInfo.getData().getCardInfo().getActualName());
                    nameText.setText(vipCardInfo.getData().getCardInfo().getActualName());
                    shareNameText.setText(vipCardInfo.getData().getCardInfo().getActualName());
                } else if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                    nameText1.setText(UserManager.getInstance(activity).getOrLoadUser().getActualName());
                    nameText.setText(UserManager.getInstance(activity).getOrLoadUser().getActualName());
                    shareNameText.setText(UserManager.getInstance(activity).getOrLoadUser().getActualName());
                } else {
                    nameText1.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
                    nameText.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
                    shareNameText.setText(ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
                }
                if (!TextUtils.isEmpty(vipCardInfo.getData().getCardInfo().getStatusStr())) {
                    // Each known status shows one of the two layouts. A non-empty status that
                    // matches no case changes no layout and leaves the views as the XML sets them.
                    switch (vipCardInfo.getData().getCardInfo().getStatusStr()) {
                        // Opened member: renew button, end date, the renewal amount from the
                        // card's del money, a four-column benefit grid and the invite icon of the
                        // opened layout.
                        case "已开通":
                            unopenLayout.setVisibility(View.GONE);
                            openLayout.setVisibility(View.VISIBLE);
                            crownImage.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("立即续费");
                            descText.setVisibility(View.GONE);
                            dateText.setVisibility(View.VISIBLE);
                            dateText.setText(vipCardInfo.getData().getCardInfo().getEndTime() + " 到期");
                            moneyLayout.setVisibility(View.VISIBLE);
                            moneyText.setText("" + BigDecimalUtils.multiplyPercent(vipCardInfo.getData()
                                    .getCardInfo().getDelMoney(), "1"));
                            benefitGrid.setNumColumns(4);
                            benefitGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 5));
                            benefitGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 20));
                            benefitGrid.setAdapter(openBenefitAdapter);
                            inviteCodeImage1.setVisibility(View.GONE);
                            inviteCodeImage.setVisibility(View.VISIBLE);
                            break;
                        // Expired member: unopened layout with the pay area, an expired note and
                        // the amount.
                        case "已过期":
                            unopenLayout.setVisibility(View.VISIBLE);
                            openLayout.setVisibility(View.GONE);
                            inviteCodeImage1.setVisibility(View.VISIBLE);
                            inviteCodeImage.setVisibility(View.GONE);
                            crownImage.setVisibility(View.GONE);
                            payLayout.setVisibility(View.VISIBLE);
                            statusText1.setVisibility(View.VISIBLE);
                            statusText1.setText("立即开通");
                            descText1.setText("会员已过期");
                            descText1.setVisibility(View.VISIBLE);
                            moneyLayout1.setVisibility(View.VISIBLE);
                            moneyText1.setText("" + BigDecimalUtils.multiplyPercent(vipCardInfo.getData()
                                    .getCardInfo().getDelMoney(), "1"));
                            benefitGrid.setNumColumns(2);
                            benefitGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 18));
                            benefitGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 16));
                            benefitGrid.setAdapter(unopenBenefitAdapter);
                            // This check overrides the VISIBLE set a few lines above, so only
                            // store employees keep the invite icon.
                            if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
                                inviteCodeImage1.setVisibility(View.VISIBLE);
                            } else {
                                inviteCodeImage1.setVisibility(View.GONE);
                            }
                            inviteCodeImage.setVisibility(View.GONE);
                            break;
                        // Not yet opened: like the expired case, but with no amount row.
                        case "未开通":
                            unopenLayout.setVisibility(View.VISIBLE);
                            openLayout.setVisibility(View.GONE);
                            crownImage.setVisibility(View.GONE);
                            payLayout.setVisibility(View.VISIBLE);
                            statusText1.setVisibility(View.VISIBLE);
                            statusText1.setText("立即开通");
                            descText1.setVisibility(View.VISIBLE);
                            descText1.setText("您还不是299会员");
                            moneyLayout1.setVisibility(View.GONE);
                            benefitGrid.setNumColumns(2);
                            benefitGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 18));
                            benefitGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 16));
                            benefitGrid.setAdapter(unopenBenefitAdapter);
                            if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
                                inviteCodeImage1.setVisibility(View.VISIBLE);
                            } else {
                                inviteCodeImage1.setVisibility(View.GONE);
                            }
                            inviteCodeImage.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // An empty status is shown as not yet opened, with the status button hidden.
                    unopenLayout.setVisibility(View.VISIBLE);
                    openLayout.setVisibility(View.GONE);
                    crownImage.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    statusText1.setVisibility(View.GONE);
                    descText1.setVisibility(View.VISIBLE);
                    descText1.setText("您还不是299会员");
                    moneyLayout1.setVisibility(View.GONE);
                    benefitGrid.setNumColumns(2);
                    benefitGrid.setHorizontalSpacing(DensityUtils.dpToPx(activity, 18));
                    benefitGrid.setVerticalSpacing(DensityUtils.dpToPx(activity, 16));
                    benefitGrid.setAdapter(unopenBenefitAdapter);
                    if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
                        inviteCodeImage1.setVisibility(View.VISIBLE);
                    } else {
                        inviteCodeImage1.setVisibility(View.GONE);
                    }
                    inviteCodeImage.setVisibility(View.GONE);
                }
            } else {
                // Without card info only the pay area is shown; the layouts keep their XML
                // visibility.
                payLayout.setVisibility(View.VISIBLE);
            }
            // The scroll view is made visible last, so the page appears only after its content is
            // set.
            scrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(VipCardInfoBean vipCardInfo) {
            // A failure closes the loading dialog and leaves the scroll view as it was.
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Holds the Activity weakly. handleMessage drops a message once that Activity has been
     * collected and passes it to onMessage otherwise, which subclasses override.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            onMessage(msg);
        }

        public void onMessage(Message msg) {
        }
    }

    //7：关闭加载框；8：关闭加载框并重新获取会员信息
    private Handler payHandler = new ActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            // Codes 1 to 6 come from the pay calls made through ThirdPayManager. Each of them
            // posts 7 to close the loading dialog. Only code 1 also posts 8, which fetches the
            // card info again. Codes 3 to 5 show a message and 6 opens login.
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
                    ToastUtils.showToast(activity, "支付失败");
                    break;
                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "您手机未安装微信，请选择其他方式支付。");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.showToast(activity, "您手机未安装支付宝，请选择其他方式支付。");
                    break;
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(VipInfoActivity.this).goToLogin();
                    break;
                case 7:
                    loadingDialog.cancel();
                    break;
                case 8:
                    loadingDialog.cancel();
                    // The card info is fetched again after 100 ms with a new callback, which
                    // redraws the screen for the new status.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CardRequestManager.getVipCardInfo(VipInfoActivity.this.activity, new VipCardCallback());
                        }
                    }, 100);
                    break;
                default:
                    // Any other code only closes the loading dialog.
                    loadingDialog.cancel();
                    break;
            }
        }
    };
}
