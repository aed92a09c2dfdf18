/*
 * Shows the new-user gift result screen. onCreate builds the share popup and wires the views, then
 * onResultOk requests the gift data; GiftCallback shows either the QR-code panel or the note-list
 * panel and fills in the texts. The save button works in two stages, chosen by its current label.
 * The first tap checks storage permission and captures the QR-code image into the shopapp folder;
 * later taps go to onSaveClick, which opens WeChat or its market page. Invite and save both depend
 * on the "is_device" config flag, asked through the one shared confirmDialog. The popup's item
 * listener acts only once showSharePopup has created shareManager.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.target.SimpleTarget;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsarel.R;
import com.dorsarel.adapter.NoteAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.NewGiftBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ListViewForScrollView;
import com.dorsarel.view.SharePopupWindow;

import java.io.File;
import java.util.List;

//新人礼
public class NewGiftActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleText;
    private LinearLayout topLayout;
    private ImageView qrCodeImage;
    private TextView saveButton;
    private LinearLayout twoLayout;
    private ListViewForScrollView noteListView;
    private NoteAdapter noteAdapter;
    private TextView inviteButton;
    private TextView giftText;
    private TextView descText;
    private TextView infoText;
    private LinearLayout rootLayout;
    private TextView seeText;
    private LinearLayout oneLayout;
    /**
     * Filled only on API 23 and above by checkStoragePermission, and read later by the permission
     * dialog's confirm listener to build the request array.
     */
    private List<String> deniedPermissions;
    /**
     * One dialog shared by the invite, save and storage-permission flows. Each flow overwrites the
     * message and both listeners before calling show, so the flow that last set them decides what
     * the buttons do.
     */
    private ConfirmDialog confirmDialog;
    private String savePath;
    /**
     * External storage root joined with shopapp; the folder is created on demand by
     * saveQrCodeToAlbum.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/shopapp");
    private SharePopupWindow sharePopup;
    /**
     * Created lazily by showSharePopup and then reused; it stays null until the invite flow
     * reaches the popup, and the popup listener does nothing while it is null.
     */
    private ShareHelper shareManager;
    private String shareTitle;
    /**
     * Set asynchronously by the Glide target in prepareShareUrl, and passed to the mini-program
     * share when popup item 1 is chosen.
     */
    private Bitmap shareBitmap;
    private String shareDesc;
    private String shareThumb;
    private String shareUrl;

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any id other than these four is ignored.
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_save:
                // The label marks the stage. While it reads "保存到相册", the image is not saved yet,
                // so the permission check runs first. Once saveQrCodeToAlbum changes the label to
                // "打开微信", taps go to onSaveClick instead.
                if ("保存到相册".equals(saveButton.getText().toString())) {
                    checkStoragePermission();
                } else {
                    onSaveClick();
                }
                break;
            case R.id.tv_invite:
                onInviteClick();
                break;
            case R.id.tv_see:
                MyWalletActivity.launch(activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gift);

        // The share type is set to 2 on every selection. Position 1 also sets weixinDisabled and
        // prepares a mini-program share with the user id and store id. It then calls
        // share(position), and only after that attaches the result listener.
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (null != shareManager) {
                    shareManager.setShareType(2);

                    if (position == 1) {
                        shareManager.weixinDisabled = true;

                        // Stays an empty string when the user's store id is empty or null, so the
                        // share call never receives null here.
                        String storesId = "";
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
                            storesId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                        }
                        shareManager.shareMiniProgramJingxuan(shareTitle, "", "", shareBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), storesId, "");
                    }

                    shareManager.share(position);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            Logger.debug("=========分享成功===", "====");
                        }
                    });
                }
            }
        });
        // Views must be looked up before onResultOk, because GiftCallback writes straight into
        // them.
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the code passed to requestPermissions from the dialog in
        // checkStoragePermission.
        if (requestCode == 1) {
            // 首先找到被拒绝的权限：
            List<String> deniedPermissionList = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            // A non-empty result with an empty denied list means every requested permission was granted.
            if (grantResults.length > 0 && deniedPermissionList.size() == 0) {// 为0，也就是权限都被授予了
                //权限授予了就干活
                saveQrCodeToAlbum();
            } else {//否则显示权限已经被拒绝
                ToastUtils.showToast(activity, "权限被拒绝，无法使用该功能");
            }
        }
    }

    /**
     * Starts the screen with no extras; all content comes from the gift request.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NewGiftActivity.class);
        context.startActivity(intent);
    }

    private void onInviteClick() {
        // "1" means the user earlier accepted the device-info dialog. Any other value, including
        // unset or "2", shows the dialog again. Confirming stores "1" and opens the share popup at
        // once; cancelling stores "2" and shows a toast.
        if ("1".equals(SpHelper.getConfigString(activity,"is_device"))) {
            showSharePopup();
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showSharePopup();
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showToast(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }

        }

    }

    private void onSaveClick() {
        // Uses the same flag as invite. When it is accepted, the method launches WeChat if
        // installed and otherwise opens the market page for it. Unlike invite, confirming here
        // only stores "1", so the user must tap again to open WeChat.
        if ("1".equals(SpHelper.getConfigString(activity,"is_device"))) {
            if (WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
                Intent lanuchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(lanuchIntent);
            } else {
                AppUtils.openAppMarket(activity, "com.tencent.mm");
            }
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showToast(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Starts an asynchronous Glide load that stores the image in shareBitmap whenever it arrives,
     * so the method returns before the bitmap is set. It also passes the share fields to
     * shareManager.fetchShareInfo when a manager exists, and returns shareUrl.
     */
    private String prepareShareUrl() {
        com.bumptech.glide.Glide.with(activity)
                .load("https://cdn.shopapp.example/resource/icon/app/suibian.png")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = bitmap;
                    }
                });
        if (shareManager != null) {
            shareManager.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareThumb);
        }

        Logger.debug("=======shareUrl=====", shareUrl);
        return shareUrl;

    }

    /**
     * Creates shareManager once, sets share type 2 and prepares the share data. It then shows the
     * popup at the bottom of rootLayout, so initViews must already have looked up that layout.
     */
    private void showSharePopup() {

        if (null == shareManager) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.setShareType(2);

        prepareShareUrl();

        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("抽奖结果");
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        giftText = (TextView) findViewById(R.id.tv_gift);
        descText = (TextView) findViewById(R.id.tv_desc);
        infoText = (TextView) findViewById(R.id.tv_info);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        WindowManager wm = this.getWindowManager();
        //获取屏幕的宽
        int width = wm.getDefaultDisplay().getWidth();
        // The top panel height is 0.53 of the screen width, truncated; for example, 1080 px wide
        // gives (int) 572.4 = 572 px.
        layoutParams.height = (int) (width * 0.53);
        topLayout.setLayoutParams(layoutParams);
        oneLayout = (LinearLayout) findViewById(R.id.ll_one);
        qrCodeImage = (ImageView) findViewById(R.id.iv_code);
        // This ImageView's rendered content is what saveQrCodeToAlbum later captures, so the saved
        // file holds whatever the view shows at that moment.
        ImageLoader.loadImage(activity,"https://cdn.shopapp.example/resource/icon/xiaochengxu/user/gzh.jpeg",qrCodeImage);

        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        twoLayout = (LinearLayout) findViewById(R.id.ll_two);
        seeText = (TextView) findViewById(R.id.tv_see);
        seeText.setOnClickListener(this);
        noteListView = (ListViewForScrollView) findViewById(R.id.lv_note);
        noteAdapter = new NoteAdapter(this);
        // The adapter starts empty and is filled by GiftCallback when the response type is not
        // "0".
        noteListView.setAdapter(noteAdapter);
        inviteButton = (TextView) findViewById(R.id.tv_invite);
        inviteButton.setOnClickListener(this);
    }

    private void checkStoragePermission() {
        // Below API 23 there are no runtime permissions. deniedPermissions is then not filled, and
        // the short-circuit in the next condition goes straight to saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The dialog appears only when read or write storage is denied. Confirming asks the system
        // for just the denied permissions, and the answer arrives in onRequestPermissionsResult;
        // cancelling only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.size() > 0) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.storage));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(NewGiftActivity.this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.showToast(activity, getString(R.string.deny_storage));
                    }
                });
                confirmDialog.show();
            }
        } else {
            saveQrCodeToAlbum();
        }
    }

    /**
     * Creates the folder if it is missing; mkdir creates only this last level. It captures
     * qrCodeImage into a bitmap and saves it as code_wx in that folder. It then shows a toast and
     * relabels the button, moving the save flow to its WeChat stage.
     */
    private void saveQrCodeToAlbum() {
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        savePath = appDir.getPath();
        ImageUtils.saveBitmap(this, savePath, "code_wx", ImageUtils.captureView(activity,qrCodeImage));
        ToastUtils.showLongToast(this, "图片保存成功");
        saveButton.setText("打开微信");
    }

    @Override
    protected void onResultOk() {
        // Called at the end of onCreate; issues the single gift request that GiftCallback handles.
        ApiRequests2.getNewGift(activity, new GiftCallback());
    }

    /**
     * Declared as an inner class so it can reach the activity's views and adapter.
     */
    class GiftCallback implements ApiCallback<NewGiftBean> {

        @Override
        public void onSuccess(NewGiftBean data) {
            // Type "0" shows the QR-code panel and hides the list panel. Any other type shows the
            // list panel only when the list is non-empty; a null or empty list leaves both panels
            // as laid out. In either case it broadcasts action "home" with type "newGift".
            if ("0".equals(data.getData().getType())) {
                oneLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.GONE);
            } else {
                if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                    noteAdapter.updateData(data.getData().getList());
                    oneLayout.setVisibility(View.GONE);
                    twoLayout.setVisibility(View.VISIBLE);
                }
                //通知首页
                Intent intent = new Intent();
                intent.setAction("home");
                intent.putExtra("type", "newGift");
                activity.sendBroadcast(intent);
            }
            // Title, description and info are written on every success, whatever the type.
            giftText.setText(data.getData().getTitle());
            descText.setText(data.getData().getDes());
            infoText.setText(data.getData().getInfo());
        }

        /**
         * Failure and kick-out change nothing, so the screen keeps its layout defaults.
         */
        @Override
        public void onFailure(NewGiftBean data) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
