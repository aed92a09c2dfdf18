/*
 * Builds a shareable card with the user's name and avatar, a header image loaded from a fixed URL,
 * and a code image returned by the server. The title-bar share icon leads to a SharePopupWindow
 * whose items drive a ShareHelper: a mini program share, a screenshot of the card, or saving the
 * card to storage after a permission prompt. onCreate reads the user, builds the popup and binds
 * the views, then onResultOk sends two independent requests. The share-info reply fills the share
 * fields and starts a user refresh, whose outcome comes back through handler. The mini code reply
 * fills qrCodeImage. The Glide bitmap, the share fields and the lazily created shareManager are
 * shared between these callbacks and the share actions.
 */
package com.dorsarel.activity;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.ShareBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import java.util.List;

public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImg;
    private TextView titleText;

    private ScrollView shareScrollView;
    private LinearLayout bodyLayout;
    private LinearLayout rootLayout;
    private LinearLayout spareLayout;
    private ImageView topImage;
    private TextView nameText;
    private ImageView avatarImage;
    private ImageView codeAvatarImage;
    private ImageView qrCodeImage;
    private ImageView spareImage;

    /**
     * Created in onCreate before any view exists; it is only shown from showSharePopup.
     */
    private SharePopupWindow sharePopup;
    /**
     * Null until showSharePopup or a granted storage permission creates it; the popup's item
     * handler does nothing while it is null.
     */
    private ShareHelper shareManager;
    //分享
    private String shareUrl;//分享网址
    private String shareTitle;
    private String shareDesc;
    private String shareImageUrl;

    /**
     * Set when the header image arrives and passed to the mini program share; before that it is
     * null.
     */
    private Bitmap backgroundBitmap;
    private Bitmap qrBitmap;

    /**
     * Header image height divided by width, used to size topImage to the screen width.
     */
    private double ratio;
    private ViewGroup.MarginLayoutParams layoutParams;

    private UserBean user;
    /**
     * Storage permissions still denied, computed when item 4 is chosen and read again when the
     * confirm button sends the request.
     */
    private List<String> permissions;
    /**
     * Shared by the storage prompt and the device-info prompt; each use resets content and
     * listeners before show.
     */
    private ConfirmDialog dialog;

    private ImageView rightImg;
    private TextView retryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // Read once here. onResultOk calls user.getId(), so getOrLoadUser must not return null at this
        // point.
        user = UserManager.getInstance(activity).getOrLoadUser();

        // Item 1 shares a mini program, 3 sets a page screenshot and 4 saves the page.
        // share(position) runs after the switch for every position, and the result listener is
        // attached after that call.
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopyHaibao, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (shareManager != null) {
                    shareManager.setShareType(1);
                    switch (position) {
                        case 1://小程序分享
                            shareManager.weixinDisabled = true;
                            // TextUtils.isEmpty also covers null, so the store id sent is either
                            // the user's value or "".
                            String storeId = !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId()) ? UserManager.getInstance(activity).getOrLoadUser().getStoreId() : "";
                            shareManager.shareMiniProgramJingxuan(shareTitle, "", "", backgroundBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), storeId, "");
                            break;
                        case 3://分享页面截图
                            shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                            break;
                        case 4://保存到手机
                            // permissions is assigned only from API 23 on. On older devices the
                            // next condition short-circuits, so permissions is not read there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            // With permissions missing, saving is deferred: the confirm button
                            // requests them with code 1, and onRequestPermissionsResult does the
                            // capture and save.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
                                if (dialog == null) {
                                    dialog = new ConfirmDialog(activity);
                                }
                                if (dialog != null) {
                                    dialog.setContent(getString(R.string.storage));
                                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityCompat.requestPermissions(MyQRCodeActivity.this, permissions.toArray(new String[permissions.size()]), 1);
                                        }
                                    });
                                    dialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            ToastUtils.showMessage(activity, getString(R.string.deny_storage));
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                // Captures bodyLayout as a bitmap and saves it under the name
                                // "code".
                                shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                                shareManager.saveImage("code");
                            }
                            break;
                    }

                    shareManager.share(position);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.show(activity, "分享成功");
                        }
                    });
                }
            }
        });

        initTitleBar();

        initViews();

        onResultOk();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so ShareHelper can finish a share it started; ignored while
        // shareManager is null.
        if (shareManager != null) shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result on this screen leads to the save
        // path. Example: both storage permissions granted gives an empty unGranted, so the card is
        // captured and saved.
        List<String> unGranted = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        // An empty grantResults, which Android gives when the request is interrupted, is treated
        // as a denial.
        if (grantResults.length > 0 && unGranted.size() == 0) {
            if (shareManager == null) {
                shareManager = new ShareHelper(this, null);
            }
            shareManager.setShareType(1);
            if (shareManager != null) {
                shareManager.setShareBitmap(ImageUtils.captureView(activity, bodyLayout));
                shareManager.saveImage("code");
            }
        } else {
            ToastUtils.showMessage(activity, getString(R.string.deny_storage));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                showShareDialog();
                break;
            case R.id.tv_retry://重试
                // Replaces the mini code with a QR code built locally from shareUrl, once it has
                // arrived.
                if (!TextUtils.isEmpty(shareUrl)) {
                    qrCodeImage.setImageBitmap(createQrBitmap());
                }
                break;
        }
    }


    private void initTitleBar() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleLeftImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的二维码");

        rightImg = (ImageView) findViewById(R.id.iv_right);
        rightImg.setImageResource(R.mipmap.share_icon);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
    }

    //初始化分享组件
    private void initViews() {
        //分享内容
        shareScrollView = (ScrollView) findViewById(R.id.sv_share);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        nameText = (TextView) findViewById(R.id.tv_name);
        avatarImage = (ImageView) findViewById(R.id.iv_photo);
        codeAvatarImage = (ImageView) findViewById(R.id.iv_code_photo);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code);

        retryText = (TextView) findViewById(R.id.tv_retry);
        retryText.setOnClickListener(this);

        // With no actual name, the name line shows the phone number passed through
        // maskElevenDigitPhone; handler repeats this logic after a user refresh.
        if (user != null) {
            if (TextUtils.isEmpty(user.getActualName())) {
                nameText.setText(ValueFormatter.maskElevenDigitPhone(user.getPhone()));
            } else {
                nameText.setText(user.getActualName());
            }
            ImageLoader.loadThumbnailWithCircle(activity, user.getPhoto(), R.mipmap.ic_launcher, R.mipmap.ic_launcher, avatarImage);
        }

        topImage = (ImageView) findViewById(R.id.iv_top);
        // A new time-based signature on each open keeps Glide from serving a cached copy, so the
        // image is fetched again every time.
        com.bumptech.glide.Glide.with(activity).load("https://cdn.example/resource/icon/app/suibian.png").asBitmap()
                .signature(new StringSignature("" + System.currentTimeMillis())).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                //按背景图宽高比设置顶部图片高度
                backgroundBitmap = bitmap;
                // Example: a 750x300 bitmap gives 0.4, so on a 1080-pixel-wide screen topImage
                // becomes 1080 wide and 432 high.
                ratio = BigDecimalUtils.divide3(String.valueOf(bitmap.getHeight()), String.valueOf(bitmap.getWidth()));
                layoutParams = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
                layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
                Logger.debug("=========ratio=====", "" + ratio);
                // When ratio is 0 or less, the height from the layout is kept and only the width
                // is changed.
                if (ratio > 0)
                    layoutParams.height = (int) (ratio * getWindowManager().getDefaultDisplay().getWidth());
                topImage.setLayoutParams(layoutParams);
                topImage.setImageBitmap(bitmap);
                // The whole card stays hidden until this image loads, so captures and shares only
                // have content after this point.
                shareScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        context.startActivity(intent);
    }

    private String prepareShareUrl() {
        // Passes the share fields as they are now; before ShareInfoCallback succeeds they are all
        // null.
        shareManager.fetchShareInfo(shareUrl, shareTitle, shareImageUrl, shareDesc);
        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;
    }

    private void showSharePopup() {

        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.setShareType(1);
        prepareShareUrl();
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private Bitmap createQrBitmap() {
        // A square of 300dp each way, built from shareUrl, which the tv_retry case checks is not
        // empty first.
        qrBitmap = BarcodeBitmapUtils.createQRCode(shareUrl, DensityUtils.dp2px(activity, 300.0f), DensityUtils.dp2px(activity, 300.0f), null, false);
        return qrBitmap;
    }

    /**
     * Given to refreshUserInfo in ShareInfoCallback. what 100 reloads the user and redraws name
     * and avatar, 101 and 102 only show toasts, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Replaces the user read in onCreate, so later calls to onResultOk use the
                    // refreshed copy.
                    user = UserManager.getInstance(activity).getOrLoadUser();
                    if (user != null) {
                        if (TextUtils.isEmpty(user.getActualName())) {
                            nameText.setText(ValueFormatter.maskElevenDigitPhone(user.getPhone()));
                        } else {
                            nameText.setText(user.getActualName());
                        }

                        ImageLoader.loadThumbnailWithCircle(activity, user.getPhoto(), R.mipmap.ic_launcher, R.mipmap.ic_launcher, avatarImage);
                    }
                    break;
                case 101://刷新用户数据失败
                    ToastUtils.show(activity, "刷新用户数据失败");
                    break;
                case 102://没有网络
                    ToastUtils.show(activity, R.string.network_unavailable);
                    break;
            }

        }
    };

    //显示分享弹框
    private void showShareDialog() {
        // Only "1" skips the prompt. Confirming stores "1" so the prompt does not come back.
        // Cancelling stores "2", so the prompt is shown again on the next tap.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            showSharePopup();
        } else {
            if (dialog == null) {
                dialog = new ConfirmDialog(activity);
            }
            if (dialog != null) {
                dialog.setContent(getString(R.string.device_info));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //我知道了点了以后再也不提示
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showSharePopup();
                    }
                });
                dialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onResultOk() {
        //接口请求分享内容
        ApiRequests2.getShareInfo(activity, new ShareInfoCallback());
        // Sent at once, without waiting for the share info; the other arguments are empty strings.
        ApiRequests.getGroupMiniCode(activity, "", user.getId(), "", user.getIsStoreEmployee(), "", new MiniCodeCallback());
    }

    class ShareInfoCallback implements ApiCallback<ShareBean> {
        @Override
        public void onSuccess(ShareBean data) {
            // Only the URL goes through buildUrl; title, description and image are stored as
            // received.
            shareUrl = UserManager.getInstance(activity).buildUrl(data.getData().getShareUrl());
            shareTitle = data.getData().getShare_title();
            shareDesc = data.getData().getShare_desc();
            shareImageUrl = data.getData().getShare_img();
            // The user refresh starts only after the share info arrives; on failure nothing is
            // refreshed and the share fields stay null.
            UserManager.getInstance(activity).refreshUserInfo(activity, handler);
        }

        @Override
        public void onFailure(ShareBean data) {
        }

        @Override
        public void onKickOut() {

        }
    }

    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {
        @Override
        public void onSuccess(MiniCodeBean data) {
            // The response data is used as the image source. On failure qrCodeImage keeps its old
            // content, and tv_retry can then draw a local QR code from shareUrl.
            ImageLoader.loadImage(activity, data.getData(), qrCodeImage);
        }

        @Override
        public void onFailure(MiniCodeBean data) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
