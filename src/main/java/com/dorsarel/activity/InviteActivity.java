/*
 * Shows the invite page: it requests share info from the server, renders the returned share link
 * as a QR code and lays out two remote images. The logo bitmap feeds the mini-program share, and
 * the top image is stretched to the screen width. onCreate binds views and then calls onResultOk,
 * whose ShareCallback fills the share fields and the QR image. Tapping the top image passes the
 * device-info consent check, then showSharePopup, which needs shareUrl from that callback and
 * otherwise warns and requests again. A popup choice sets share type 2 on the ShareHelper and
 * shares. A storage-permission grant saves a capture of shareLayout.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ShareBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import java.util.List;

/**
 * 邀请好友主页面
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private ImageView shareIcon;
    private TextView titleText;
    private RelativeLayout rootLayout;
    private ImageView shareImage;
    private ImageView codeImage;
    private LinearLayout shareLayout;
    private ViewGroup.MarginLayoutParams bottomParams;
    private ViewGroup.MarginLayoutParams topParams;
    private ImageView topShareImage;
    private LinearLayout bottomShareLayout;

    /**
     * Created in ShareCallback.onSuccess from the share link and shown in codeImage.
     */
    private Bitmap qrBitmap;
    /**
     * Height-to-width ratio of the top share image, used to scale its height to the screen width.
     */
    private double ratio;

    private ConfirmDialog tipDialog;
    private ViewGroup.MarginLayoutParams middleParams;
    private ViewGroup.MarginLayoutParams spareParams;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the ShareHelper only after the first share has created it.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            // Only the top share image is registered for clicks here, and it goes through the
            // device-info consent first.
            case R.id.iv_top_share: {
                checkDeviceInfo();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Only position 1 gets extra setup. Every position ends in share(position) with share
        // type 2.
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Does nothing until showSharePopup has created shareHelper, which happens only
                // once shareUrl is known.
                if (shareHelper != null) {
                    shareHelper.setShareType(2);
                    switch (position) {

                        case 1: {//微信小程序
                            shareHelper.weixinDisabled = true;
                            String storeIdstr="";
                            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())){
                                storeIdstr=UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                            }
                            // logoBitmap is null until the logo load in initShareViews completes,
                            // and is passed as null before that.
                            shareHelper.shareMiniProgramJingxuan(shareTitle, "", "", logoBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), storeIdstr,"");
                        }
                        break;
                    }
                    shareHelper.share(position);
                    shareHelper.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showMessage(activity, "分享成功");
                        }
                    });
                }
            }
        });

        // Views are bound before onResultOk because ShareCallback writes into codeImage.
        bindTitleViews();
        initShareViews();

        //初始化分享操作
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; the saved file is a capture of shareLayout named
        // "invite".
        if (requestCode == 1) {
            if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                if (shareHelper != null) {
                    shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                    shareHelper.saveImage("invite");
                }
            } else {
                ToastUtils.showWarning(activity, "权限被拒绝,图片无法保存");
            }
        }
    }


    @Override
    protected void onResultOk() {

        // Each call starts a new request; showSharePopup calls it again while no share link has
        // arrived.
        ApiRequests2.getShareInfo(activity, new ShareCallback());
    }


    private void bindTitleViews() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("邀请好友");

        shareIcon = (ImageView) findViewById(R.id.iv_right);
        shareIcon.setImageResource(R.mipmap.share_icon);
    }

    private String updateShareData() {
        if (shareHelper != null) {
            shareHelper.fetchShareInfo(shareUrl, shareTitle, shareImg, shareDesc);
        }
        Logger.debug("=======shareUrl=====", shareUrl);

        return shareUrl;
    }

    private void showSharePopup() {

        // shareUrl stays null until ShareCallback succeeds, so taps before then, or after a failed
        // request, trigger a new fetch instead of the popup.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showWarning(activity, "分享信息获取失败，请稍后重试");
            onResultOk();
            return;
        }

        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, null);
        }

        shareHelper.setShareType(2);
        updateShareData();

        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void initShareViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.root);

        shareImage = (ImageView) findViewById(R.id.iv_share);

        // The signature changes on every call, so Glide's cached copy is never reused and the logo
        // is downloaded again each time the page opens; logoBitmap stays null until it arrives.
        Glide.with(activity).load("https://cdn.example/resource/icon/app/suibian.png")
                .asBitmap()
                .signature(new StringSignature("" + System.currentTimeMillis()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        logoBitmap = resource;
                    }
                });

        topShareImage = (ImageView) findViewById(R.id.iv_top_share);
        topShareImage.setOnClickListener(this);

        Glide.with(activity).load("https://cdn.example/resource/icon/app/share.png")
                .asBitmap()
                .signature(new StringSignature("" + System.currentTimeMillis()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // For a 750×1334 image the ratio is about 1.78, so on a 1080 px wide
                        // screen the height becomes about 1921 px.
                        ratio = BigDecimalUtils.divide3(String.valueOf(resource.getHeight()), String.valueOf(resource.getWidth()));
                        topParams = (ViewGroup.MarginLayoutParams) topShareImage.getLayoutParams();
                        topParams.width = getWindowManager().getDefaultDisplay().getWidth();
                        Logger.debug("=========ratio=====", "" + ratio);
                        // A ratio of zero or less keeps the layout's own height while the width is
                        // still set to the screen width.
                        if (ratio > 0) {
                            topParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * ratio);
                        }
                        topShareImage.setLayoutParams(topParams);
                        topShareImage.setImageBitmap(resource);
                    }
                });


        bottomShareLayout = (LinearLayout) findViewById(R.id.ll_bottom_share);
        bottomParams = (ViewGroup.MarginLayoutParams) bottomShareLayout.getLayoutParams();
        bottomParams.width = getWindowManager().getDefaultDisplay().getWidth();
        // Fixed 1.88:1 width-to-height ratio; on a 1080 px screen the height is 574 px.
        bottomParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.88);
        bottomShareLayout.setLayoutParams(bottomParams);
        codeImage = (ImageView) findViewById(R.id.iv_code);

        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
    }

    private void checkDeviceInfo() {
        // The stored consent flag: "1" goes straight to the popup; any other value, including the
        // "2" written on refusal, prompts again.
        String isDevice = SpHelper.getConfigString(activity, "is_device");
        if ("1".equals(isDevice)) {
            showSharePopup();
        } else {
            if (tipDialog == null) {
                tipDialog = new ConfirmDialog(activity);
            }

            if (tipDialog != null) {
                tipDialog.setMessage(getString(R.string.device_info));
                tipDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showSharePopup();
                    }
                });
                tipDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showWarning(activity, getString(R.string.deny_device_info));
                    }
                });
                tipDialog.show();
            }
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, InviteActivity.class);
        context.startActivity(i);
    }

    /**
     * The share fields are null until ShareCallback.onSuccess fills them; showSharePopup checks
     * shareUrl before sharing.
     */
    private String shareImg;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private Bitmap logoBitmap;
    private SharePopupWindow sharePopup;
    private ShareHelper shareHelper;
    private List<String> shareList;

    /**
     * Receives the share-info response; the link is completed through UserManager.buildUrl before
     * it is stored and encoded.
     */
    class ShareCallback implements ApiCallback<ShareBean> {

        @Override
        public void onSuccess(ShareBean data) {
            shareUrl = UserManager.getInstance(activity).buildUrl(data.getData().getShareUrl());
            shareTitle = data.getData().getShare_title();
            shareDesc = data.getData().getShare_desc();
            shareImg = data.getData().getShare_img();

            // Encodes the share link as a square QR code 300 dp on each side, converted to pixels,
            // with the launcher icon passed in alongside.
            qrBitmap = BarcodeBitmapUtils.createQRCode(shareUrl, DensityUtils.dpToPx(activity, 300.0F), DensityUtils.dpToPx(activity, 300.0F), BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher), true);
            codeImage.setImageBitmap(qrBitmap);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ShareBean errInfo) {
            // shareUrl stays unset, so the next share tap repeats the request.
            ToastUtils.showWarning(activity, "分享信息获取失败，请稍后重试");
        }
    }
}
