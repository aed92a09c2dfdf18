/*
 * Shows a swipeable set of images taken from a comma-separated "img" extra, with a "current/total"
 * counter, and shares the image on screen. onCreate parses the extra into items, starts one Glide
 * bitmap load per item into a matching slot of loadedBitmaps, and hands the items to the banner.
 * The page listener keeps currentIndex in step with the banner. A tap on the right icon collects
 * share bitmaps for the current image, then passes the device-info consent check. After that,
 * showSharePopup creates the ShareHelper and opens the popup, whose choices capture, save or
 * share. Saving on Android M and later may first go through a storage-permission prompt that
 * resumes in onRequestPermissionsResult. onDestroy recycles the collected share bitmaps.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图页面
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener {
    private BannerManager imagePager;
    private WindowManager windowManager;
    private RelativeLayout viewPagerLayout;
    private ViewGroup.LayoutParams layoutParams;
    private String imagesParam = "";
    private List<DynamicTemplatesItem> items = new ArrayList<>();
    private String[] imageArray;
    /**
     * Zero-based index of the page on screen, kept in 0..items.size()-1 by the page listener; it
     * picks which loaded bitmap is shared and is the suffix of the saved file name.
     */
    private int currentIndex = 0;
    private TextView numText;
    private int screenWidth;
    private int spare;
    private ImageView rightImage;
    private Bitmap currentBitmap = null;
    /**
     * Holds one slot per item, filled by the image callbacks set up in onCreate. A slot stays
     * null until its image loads, which is why onClick checks it before reading at currentIndex.
     */
    private List<Bitmap> loadedBitmaps = new ArrayList<>();
    private RelativeLayout rootLayout;
    private LinearLayout shareLayout;
    private ImageView shareImage;
    /**
     * Receives the output of ImageUtils.getShareBitmaps on each share tap and grows with every
     * tap; onDestroy recycles its entries.
     */
    private List<Bitmap> shareBitmaps = new ArrayList<>();
    /**
     * One dialog instance serves both the device-info prompt and the storage prompt, so each use
     * sets the message and both listeners again before show().
     */
    private ConfirmDialog tipDialog;
    private SharePopupWindow sharePopup;
    private ShareHelper shareHelper;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImg;
    /**
     * Storage permissions still denied at the last save attempt on Android M and later; on older
     * versions it stays null, and the save branch's SDK check short-circuits before it is read.
     */
    private List<String> permissions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_right) {
            // When the bitmap at currentIndex has not been delivered, nothing is added, but the share
            // flow below still runs.
            if (loadedBitmaps.size() > 0) {
                if (loadedBitmaps.size() > currentIndex && loadedBitmaps.get(currentIndex) != null) {
                    shareBitmaps.addAll(ImageUtils.getShareBitmaps(loadedBitmaps.get(currentIndex), shareImage));
                }
            }
            checkDeviceInfo();
        }
    }


    @Override
    protected void onResultOk() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        // The extra is null when the activity is started without it; the isEmpty check below then
        // leaves items empty.
        imagesParam = getIntent().getStringExtra("img");
        // Does nothing until showSharePopup has created shareHelper. Position 4 saves, 3 captures,
        // and 1 shares to WeChat. Every position, whether handled or not, ends in
        // share(position).
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopyHaibao, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (shareHelper != null) {
                    shareHelper.setShareType(3);
                    switch (position) {
                        case 4: {//保存图片
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissions = PermissionUtil.filterDeniedPermissions(activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }

                            // Below M, or when both storage permissions are already granted, the
                            // else branch saves at once; otherwise the dialog asks first and the
                            // save continues in onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && permissions.size() > 0) {
                                if (tipDialog == null) {
                                    tipDialog = new ConfirmDialog(activity);
                                }

                                if (tipDialog != null) {
                                    tipDialog.setMessage(getString(R.string.storage));
                                    tipDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Uses request code 1; onRequestPermissionsResult does
                                            // not compare request codes, so any fully granted
                                            // result leads to a save.
                                            ActivityCompat.requestPermissions(ImageListActivity.this,
                                                    permissions.toArray(new String[permissions.size()]),
                                                    1);
                                        }
                                    });
                                    tipDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            ToastUtils.showWarning(activity, getString(R.string.deny_storage));
                                        }
                                    });
                                    tipDialog.show();
                                }
                            } else {
                                // Saves a capture of shareLayout, not the raw loaded bitmap; the
                                // third image, for example, is saved as "pImg2".
                                shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                                shareHelper.saveImage("pImg"+currentIndex);

                            }
                        }
                        break;
                        case 3: {
                            // Only sets the captured bitmap; the action itself happens in share(3)
                            // below.
                            shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareLayout));

                        }
                        break;
                        case 1: {//微信
                            shareHelper.weixinDisabled = true;
                            String storeIdstr="";
                            // A missing or empty store id is passed on as an empty string.
                            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())){
                                storeIdstr=UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                            }
                            // A page whose image has not loaded shares with no bitmap, which
                            // shareMiniProgramJingxuan replaces with the launcher icon.
                            shareHelper.shareMiniProgramJingxuan(shareTitle, "", "",loadedBitmaps.size() > currentIndex ? loadedBitmaps.get(currentIndex) : null, UserManager.getInstance(activity).getOrLoadUser().getId(), storeIdstr,"");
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

        windowManager = this.getWindowManager();
        // Display width in pixels, used below to place the banner's dots.
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        numText = (TextView) findViewById(R.id.tv_num);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        rightImage.setOnClickListener(this);
        viewPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);
        imagePager = new BannerManager(this, 3);
        // Places the dots 8% of the screen width above the banner's bottom edge: on a 1080 px
        // screen the top margin is bannerHeight minus 86.4, truncated to int.
        imagePager.setDotMargins(0, (int) (imagePager.getBannerHeight() - screenWidth * 0.08), 0, 0);
        viewPagerLayout.addView(imagePager.getRootView());

        if (!TextUtils.isEmpty(imagesParam)) {
            // Removes every literal "null" substring; for example "a.jpg,null" becomes "a.jpg,",
            // and String.split drops the trailing empty piece, leaving one item.
            if (imagesParam.contains("null")) {
                imagesParam = imagesParam.replace("null", "");
            }
            Logger.debug("=========mImg====", imagesParam);
            items.clear();
            imageArray = imagesParam.split(",");


            for (int i = 0; i < imageArray.length; i++) {
                // An entry containing a double quote loses its first and last character, so a
                // quoted entry such as "b.jpg" with its quotes yields b.jpg.
                if (imageArray[i].contains("\"")) {
                    DynamicTemplatesItem item = new DynamicTemplatesItem();
                    item.setThumbnail(imageArray[i].substring(1, imageArray[i].length() - 1));
                    items.add(item);
                } else {
                    DynamicTemplatesItem item = new DynamicTemplatesItem();
                    item.setThumbnail(imageArray[i]);
                    items.add(item);
                }
            }
        }

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                // A null placeholder goes in before the load starts, so set(index, ...) in the
                // callback always finds its slot whatever order the images arrive in.
                loadedBitmaps.add(null);
                Glide.with(activity).load(items.get(i).getThumbnail()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                loadedBitmaps.set(index, resource);
                            }
                        });
            }

            imagePager.setItems(items);
            // With no items, the banner gets no items and the counter keeps its layout text.
            numText.setText("1/" + items.size());
            Logger.debug("=============url=====", items.get(0).getThumbnail());
        }

        imagePager.stopAutoScroll();
        imagePager.setItemClickListener(new BannerManager.OnItemClickListener() {
            @Override
            public void onItemClick(DynamicTemplatesItem item) {

                // Tapping any image closes the page.
                finish();
            }
        });
        imagePager.setPageListener(new BannerManager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position, int displaySize) {

                if (items.size() > 0) {
                    // The modulo maps the banner position to an item index; with 3 items, position
                    // 4 gives index 1 and the counter shows "2/3".
                    currentIndex = position % items.size();
                    numText.setText((currentIndex + 1) + "/" + items.size());

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the share bitmaps are recycled here; the loaded bitmaps come from Glide and are
        // left alone.
        super.onDestroy();
        Logger.debug("=========recycle===1=", "recycle" + shareBitmaps.size());

        for (int i = 0; i < shareBitmaps.size(); i++) {
            shareBitmaps.get(i).recycle();
            Logger.debug("=========recycle===2=", "recycle");
        }
    }

    /**
     * 存储权限申请结果
     *
     * @param requestCode  请求码
     * @param permissions  请求权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Saves only when every requested permission was granted; an empty grantResults, as
        // delivered when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
            if (shareHelper != null) {
                shareHelper.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                shareHelper.saveImage("pImg"+currentIndex);
            }
        } else {
            ToastUtils.showWarning(activity, getString(R.string.deny_storage));
        }
    }

    private void checkDeviceInfo() {
        // The stored consent flag: "1" opens the popup at once; any other value, including the "2"
        // written on refusal or no value at all, asks again.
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
                        // Storing "1" lets later taps skip this prompt.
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


    private void updateShareData() {
        if (shareHelper != null) {
            shareHelper.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareImg);
        }
        Logger.debug("=======shareUrl=====", shareUrl);

    }

    private void showSharePopup() {

        // Created lazily on the first share and reused afterwards; the popup callbacks do nothing
        // while it is still null.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, null);
        }

        shareHelper.setShareType(3);
        updateShareData();

        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * images is a comma-separated list of image sources; onCreate strips "null" entries and
     * surrounding quotes from it.
     */
    public static void start(Context context, String images) {
        Intent i = new Intent(context, ImageListActivity.class);
        i.putExtra("img", images);
        context.startActivity(i);
    }
}
