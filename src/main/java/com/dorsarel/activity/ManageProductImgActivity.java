/*
 * Lets a user edit the picture list of one product: the grid starts from the comma-separated "img"
 * extra, new pictures come from the camera or the gallery and are uploaded, and the returned URLs
 * are added to the list. The add cell of ProductImageAdapter opens a popup whose camera and album
 * buttons report back to onClick. onClick checks runtime permissions and then starts
 * PictureSelector, with UCrop as the crop engine for the camera and single-pick flows. Each
 * finished pick goes through ApiRequests2.uploadImages into UploadCallback, which appends the
 * server URLs to imageList, the list the adapter displays. Submit joins every http entry of
 * imageList and sends it to the thumbnail or details endpoint, chosen by the "type" extra.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.ProductImageAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.view.LoadingDialog;
import com.teldarex.utils.ActivityStack;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.PictureUtil;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PicChoosePopup;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Also acts as the click listener for the title back arrow, the submit button and the popup's
 * camera and album items, all of which are routed through one switch in onClick.
 */
public class ManageProductImgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw value of the "img" extra, cleaned and split by onResultOk.
     */
    private String imgUrls = "";
    private String productId = "";
    private String mode = "add";

    private ImageView leftImageView;
    private TextView titleView;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private GridView imageGrid;
    private ProductImageAdapter imageAdapter;
    private Button submitButton;
    /**
     * The images shown in the grid, holding URLs from the server and from uploads; only entries
     * containing "http" are sent on submit.
     */
    private List<String> imageList = new ArrayList<>();

    private String[] imgArray;

    /**
     * Folder at the root of external storage; the add click creates it on demand, and the crop
     * result is saved in it as product_cut.jpg.
     */
    private final File dorsarelDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    private final String productImgPath = dorsarelDir.getPath() + "/product" + ".jpg";
    private final String tempUriString = "file:///sdcard/temp.jpg";

    private String uploadPrefix = "up_";

    private PicChoosePopup popupWindow;
    private int state = 0;
    //请求状态码
    private final int cameraRequestCode = 1001;
    /**
     * Used as case labels in onActivityResult, so these must stay final with constant initializers
     * to remain compile-time constants.
     */
    private final int albumRequestCode = 1002;
    private Uri cameraUri;
    private final int cropRequestCode = 1003;
    /**
     * Fixed crop target parsed from tempUriString; onActivityResult only checks it for null and
     * reads the actual crop result from the returned Intent.
     */
    private Uri cropOutputUri = Uri.parse(tempUriString);
    private String selectedPath;

    private List<String> selectedList = new ArrayList<>();
    /**
     * Rebuilt from empty on every submit click, so no URLs carry over between clicks.
     */
    private String joinedImgs = "";

    private List<String> cutPathList = new ArrayList<>();

    private ActivityResultLauncher<Intent> activityLauncher;
    private LoadingDialog loadingDialog;

    // 配置主题
    private PictureSelectorStyle selectorStyle;
    /**
     * The flows decide from the "type" extra of the Intent, not from this field.
     */
    private String type = "0";//0为修改商品主图，1为修改商品详情图
    private OrderListSnapshotBean orderSnapshot;

    /**
     * Order matters here: the loading dialog and selector style must exist before any picker or
     * upload starts, and initViews must create the adapter before onResultOk fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_product_img);

        loadingDialog = new LoadingDialog(ManageProductImgActivity.this, "上传中...");

        selectorStyle = new PictureSelectorStyle();
        // Fills selectorStyle in place; buildCropOptions and both album pickers later read the
        // same instance.
        PictureUtil.applyPictureStyle(this, selectorStyle);

        initTitleBar();
        initViews();

        // Called directly so the grid is seeded from the Intent extras once the views exist.
        onResultOk();
    }

    private void initTitleBar() {
        leftImageView = findViewById(R.id.title_left_img);
        leftImageView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText("编辑图片");
    }

    /**
     * Builds the grid and connects the adapter's two callbacks: one opens the picture-source
     * popup, the other mirrors list edits back into imageList.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root);
        imageGrid = findViewById(R.id.gv);
        imageAdapter = new ProductImageAdapter(activity);
        imageGrid.setAdapter(imageAdapter);
        // The popup is built with this activity as its click listener, so its camera and album
        // buttons arrive in onClick.
        imageAdapter.setAddClickListener(new ProductImageAdapter.AddClickListener() {
            @Override
            public void onAddClick(List<String> imgList) {
                // mkdir creates only the last path element, which is enough here because the
                // parent is the storage root.
                if (!dorsarelDir.exists()) {
                    dorsarelDir.mkdir();
                }
                popupWindow = new PicChoosePopup(ManageProductImgActivity.this, ManageProductImgActivity.this, R.layout.pop_choosepic);
                popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        // Called by the adapter when the user changes its list; imageList is rebuilt from the
        // adapter's copy rather than edited piece by piece.
        imageAdapter.setListChangedListener(new ProductImageAdapter.ListChangedListener() {
            @Override
            public void onListChanged(List<String> imgList) {

                imageList.clear();
                // Removes the trailing entry of the adapter's list before copying, so only the
                // remaining images end up in imageList.
                imgList.remove(imgList.get(imgList.size() - 1));
                imageList.addAll(imgList);
                imageAdapter.updateData(imageList);

            }
        });

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Reads "id" and "img" from the Intent and turns the img string into grid entries. An empty or
     * missing img leaves the list empty, but the adapter is still updated so the grid is drawn.
     */
    @Override
    protected void onResultOk() {
        productId = getIntent().getStringExtra("id");
        imgUrls = getIntent().getStringExtra("img");
        Logger.debug("=========mImg====", "=id=" + productId + "=mImg==" + imgUrls);
        if (!TextUtils.isEmpty(imgUrls)) {
            // Removes every literal "null" text, so for "a,null" the string becomes "a," and
            // String.split then drops the trailing empty piece, giving just ["a"].
            if (imgUrls.contains("null")) {
                imgUrls = imgUrls.replace("null", "");
            }
            imgArray = imgUrls.split(",");

            for (int i = 0; i < imgArray.length; i++) {
                // Quoted items such as "\"x.jpg\"" lose their first and last characters and become
                // x.jpg; any item containing a quote is cut this way.
                if (imgArray[i].contains("\"")) {
                    imageList.add(imgArray[i].substring(1, imgArray[i].length() - 1));
                } else {
                    imageList.add(imgArray[i]);
                }
            }
        }
        imageAdapter.updateData(imageList);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles the popup items, the back arrow and submit; the ids in the popup layout must
        // match the first two case labels.
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:
                // permissionList is only assigned on API 23 and above; on older versions the next
                // condition is already true by its first test, so the list is never read there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Keeps only the permissions still denied, so an empty result means everything
                    // needed is granted.
                    permissionList = PermissionUtil.filterDeniedPermissions(ManageProductImgActivity.this,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //允许权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionList.size() == 0) {
                    // With all permissions granted, the camera opens at once and the popup closes.
                    openCamera();
                    popupWindow.dismiss();
                } else if (permissionList.size() > 0) {
                    //提示去开启权限
                    if (permissionDialog == null) {
                        // One dialog is created lazily and reused; its content and listeners are
                        // set again on every click so they match the branch that showed it.
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setContent(getString(R.string.camera_storage));
                        permissionDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 0 must match the camera case in
                                // onRequestPermissionsResult, which resumes the camera flow after
                                // the system prompt.
                                ActivityCompat.requestPermissions(ManageProductImgActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]), 0);
                            }
                        });
                        permissionDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showShort(activity, getString(R.string.deny_camera_storage));
                            }
                        });
                        permissionDialog.show();
                    }
                }
                break;
            // Same permission flow as the camera case, but only for storage and with request code
            // 2.
            case R.id.item_popupwindows_photo:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(ManageProductImgActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //允许权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionList.size() == 0) {
                    // Type "0" allows one cropped image; any other type opens the multi-select
                    // gallery.
                    if ("0".equals(getIntent().getStringExtra("type"))) {
                        openSingleAlbum();
                    } else {
                        openMultiAlbum();
                    }

                    popupWindow.dismiss();
                } else if (permissionList.size() > 0) {
                    //提示去开启权限
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setContent(getString(R.string.storage));
                        permissionDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(ManageProductImgActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]), 2);
                            }
                        });

                        permissionDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showShort(activity, getString(R.string.deny_storage));
                            }
                        });
                        permissionDialog.show();
                    }
                }
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.submit:
                joinedImgs = "";
                for (int i = 0; i < imageList.size(); i++) {
                    // Entries without "http" are skipped, so a list holding only local paths
                    // leaves joinedImgs empty and shows the hint toast instead of a request.
                    if (imageList.get(i).contains("http")) {
                        joinedImgs = joinedImgs + imageList.get(i) + ",";
                    }
                }
                // The same "type" extra that chose the picker also chooses the endpoint: "0"
                // updates thumbnails, anything else updates details.
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    if (!TextUtils.isEmpty(joinedImgs)) {
                        ApiRequests2.updateProductThumbnails(activity, productId, joinedImgs.substring(0, joinedImgs.length() - 1), new EditSuccessCallback());
                    } else {
                        ToastUtils.showLong(activity, "请先上传商品图片");
                    }
                } else {
                    if (!TextUtils.isEmpty(joinedImgs)) {
                        ApiRequests2.updateProductDetails(activity, productId, joinedImgs.substring(0, joinedImgs.length() - 1), new EditSuccessCallback());
                    } else {
                        ToastUtils.showLong(activity, "请先上传详情图片");
                    }
                }

                break;
        }
    }

    /**
     * Only success has a visible effect: a toast, then the screen closes so the caller sees the
     * change; failure and kick-out do nothing here.
     */
    class EditSuccessCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse bean) {
            ToastUtils.showLong(activity, "修改成功");
            finish();
        }

        @Override
        public void onFailure(BaseResponse error) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * 处理拍照、相册选择和裁剪的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results delivered through startActivityForResult: camera and album results are
        // passed to a crop step, and the crop result is saved and uploaded.
        switch (requestCode) {
            case cameraRequestCode:
                if (resultCode == RESULT_OK) {
                    // Below API 29 the crop source is cameraUri; from API 29 on it is a fixed
                    // content URI for product.jpg served through a FileProvider.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        PhotoCaptureHelper.cropImage(ManageProductImgActivity.this, cameraUri, cropOutputUri, cropRequestCode, true);
                    } else {
                        PhotoCaptureHelper.cropImage(ManageProductImgActivity.this, Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/product.jpg"), cropOutputUri, cropRequestCode, true);
                    }
                }
                break;
            // Album picks are cropped too; the final flag passed to cropImage is false here, but
            // true after the camera.
            case albumRequestCode:
                //获取当前照片的地址
                if (null != data) {
                    if (resultCode == RESULT_OK) {
                        PhotoCaptureHelper.cropImage(ManageProductImgActivity.this, data.getData(), cropOutputUri, cropRequestCode, false);
                    }
                }
                break;
            // The crop result Intent carries the output URI; its path is resolved to a file path,
            // decoded, saved again and uploaded as a one-item list.
            case cropRequestCode:
                if (null != data && resultCode == RESULT_OK) {
                    if (cropOutputUri != null) {
                        Uri resultUri = data.getData();

                        // A URI with no authority is taken as a plain file URI whose path can be
                        // used directly; otherwise the file path is looked up in MediaStore.
                        if (TextUtils.isEmpty(resultUri.getAuthority())) {
                            selectedPath = resultUri.getPath();
                        } else {
                            Cursor cursor = getContentResolver().query(resultUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            // A null cursor means the lookup failed, so a toast is shown and the
                            // method returns early.
                            if (cursor == null) {
                                ToastUtils.showShort(activity, "图片没找到");
                                return;
                            }
                            cursor.moveToFirst();
                            // Reads the DATA column of the first row for the file path of the
                            // cropped image.
                            selectedPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }

                        Logger.debug("======", "=======ssss======");
                        // The path is parsed as a Uri and opened through the ContentResolver;
                        // decodeUri gives null if the file cannot be opened.
                        Bitmap bitmap = decodeUri(Uri.parse(selectedPath));
                        // The image is always written as product_cut.jpg, overwriting the previous
                        // crop, and that file is what gets uploaded.
                        ImageLoader.saveBitmap(dorsarelDir, "product_cut.jpg", bitmap);
                        List<String> imgList = new ArrayList<>();
                        imgList.add(dorsarelDir.getPath() + "/product_cut.jpg");
                        ApiRequests2.uploadImages(activity, imgList, "mainImg", new UploadCallback());
                        // Closes the popup if it is still open, since this path does not close it
                        // earlier.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
                break;

            default:
                break;
        }

        // The superclass is still called so it also receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the UCrop settings used by ImageCropEngine: a fixed 1:1 frame with grid, output into
     * the app sandbox folder, and colors taken from selectorStyle when it sets a status bar color.
     */
    private UCrop.Options buildCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // 是否隐藏底部容器
        options.setHideBottomControls(false);
        // 裁剪框是否可拖拽
        options.setFreeStyleCropEnabled(false);
        // 是否显示裁剪框
        options.setShowCropFrame(true);
        // 是否显示裁剪框网格
        options.setShowCropGrid(true);
        // 是否开启圆形裁剪
        options.setCircleDimmedLayer(false);
        // 设置裁剪框宽高比
        options.withAspectRatio(1, 1);
        // getSandboxDir creates the folder if needed and returns it with a trailing separator.
        options.setCropOutputPathDir(getSandboxDir());  // 设置裁剪输出目录
        options.isCropDragSmoothToCenter(false);  // 裁剪框或图片拖动时是否平滑移动到中心
        // getSkipMimeTypes(false) returns null, so no image type is excluded from cropping.
        options.setSkipCropMimeType(getSkipMimeTypes(false));  // 跳过裁剪的图片类型
        options.isForbidCropGifWebp(false);  // 是否禁止裁剪GIF和WEBP格式
        options.isForbidSkipMultipleCrop(false);  // 是否禁止裁剪结果跳过多图裁剪
        options.setMaxScaleMultiplier(100);  // 图片最大缩放倍数
        // 设置样式
        if (selectorStyle != null && selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            // Used only when the style sets a nonzero status bar color; otherwise the else branch
            // applies grey bars and white toolbar widgets.
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBar = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBar);
            // A color that fails the validity check falls back to grey for both the status bar and
            // the toolbar.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
            }
            // The title text color is reused for toolbar widgets, with white as the fallback.
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.ps_color_white));
            }
        } else {
            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.ps_color_white));
        }
        return options;
    }

    /**
     * Shared by every upload path. On success the returned URLs are appended to imageList and the
     * grid is refreshed; in both outcomes the loading dialog is hidden.
     */
    class UploadCallback implements ApiCallback<UploadImgBean> {

        @Override
        public void onSuccess(UploadImgBean uploadImgBean) {
            // Requires the response, its data, the URL list and a non-empty first URL; if any
            // check fails the list stays unchanged, but loading is still hidden.
            if (uploadImgBean != null && uploadImgBean.getData() != null && uploadImgBean.getData().getImgUrl() != null && !TextUtils.isEmpty(uploadImgBean.getData().getImgUrl().get(0))) {
                // All returned URLs are appended at the end, after the images already in the grid.
                imageList.addAll(uploadImgBean.getData().getImgUrl());
                imageAdapter.updateData(imageList);
            }

            loadingDialog.hideLoading();
        }

        @Override
        public void onFailure(UploadImgBean error) {
            // Shows the server message from the failure body before hiding the loading dialog.
            ToastUtils.showLong(activity, error.getMsg());
            loadingDialog.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Created lazily in onClick and shared by the camera and album permission prompts.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Denied permissions from the last button click; the confirm listener passes it to
     * requestPermissions.
     */
    private List<String> permissionList;

    /**
     * Continues the flow left in onClick after the system permission prompt; request codes 0 and 2
     * are the values passed there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // An empty grantResults array is treated as a denial, as well as any permission
                // still denied.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    openCamera();
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showShort(activity, getString(R.string.deny_camera_storage));
                }
                break;
            case 2:
                // When every storage permission is granted, the same type rule as in onClick picks
                // single or multi selection.
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {

                    //相册访问权限 已经打开
                    if ("0".equals(getIntent().getStringExtra("type"))) {
                        openSingleAlbum();
                    } else {
                        openMultiAlbum();
                    }

                    popupWindow.dismiss();
                } else {
                    ToastUtils.showShort(activity, getString(R.string.deny_storage));
                }
                break;
        }
    }

    /**
     * 自定义图片裁剪
     */
    private class ImageCropEngine implements CropFileEngine {

        /**
         * Called by PictureSelector when it needs a crop; it builds the UCrop request with this
         * activity's options and starts it from the given fragment, so the result returns to the
         * selector.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            // buildCropOptions is an instance method, which is why this engine is a non-static
            // inner class.
            UCrop.Options options = buildCropOptions();
            // dataSource is passed on so UCrop can handle the list of images being cropped.
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            // UCrop loads its previews through Glide via this adapter.
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips loading when the context's activity is finishing, so Glide is not
                    // started for a closing screen.
                    if (ActivityStack.isActivityFinishing(context)) {
                        return;
                    }
                    // Thumbnails are requested at a fixed 180x180 size.
                    com.bumptech.glide.Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    com.bumptech.glide.Glide.with(context).load(url).asBitmap().override(maxWidth, maxHeight)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }
                            });
                }
            });
            // Starting from the fragment makes UCrop's result go back to the selector fragment
            // with the given request code.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Compresses with Luban and reports each result as a source-to-output pair through the
     * key-value callback.
     */
    private static class ImageCompressEngine implements CompressFileEngine {

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // ignoreBy(100) sets Luban's size threshold, below which files are passed through
            // without compression.
            Luban.with(context).load(source).ignoreBy(100).setRenameListener(new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    // Keeps the source extension: "/x/photo.png" is renamed to a "CMP_" timestamp
                    // name ending in ".png", while a path with no dot gets ".jpg".
                    int indexOf = filePath.lastIndexOf(".");
                    String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                    return DateUtils.getCreateFileName("CMP_") + postfix;
                }
            }).setCompressListener(new OnNewCompressListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String source, File compressFile) {
                    if (call != null) {
                        call.onCallback(source, compressFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String source, Throwable e) {
                    // On error the source is reported with a null output, so the caller still gets
                    // one callback per file.
                    if (call != null) {
                        call.onCallback(source, null);
                    }
                }
            }).launch();
        }
    }

    /**
     * Registers a StartActivityForResult launcher; the Activity Result API only allows this before
     * the activity is started, such as during onCreate.
     */
    private ActivityResultLauncher<Intent> registerSelectorLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        if (resultCode == RESULT_OK) {
                            // Reads the selected media from the returned Intent and uploads each
                            // item's cut path.
                            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(result.getData());
                            List<String> imgs = new ArrayList<>();
                            for (int i = 0; i < selectList.size(); i++) {
                                // Only the cut path is read here, with no fallback to the real
                                // path as in the pickers below.
                                imgs.add(selectList.get(i).getCutPath());
                            }
                            ApiRequests2.uploadImages(activity, imgs, "mainImg", new UploadCallback());
                        } else if (resultCode == RESULT_CANCELED) {
                            // A cancelled selection is only logged.
                            Log.i(tag, "onActivityResult PictureSelector Cancel");
                        }
                    }
                });
    }

    /**
     * 开启单选相册（带裁剪）
     */
    private void openSingleAlbum() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setCropEngine(new ImageCropEngine())
                .setSelectorUIStyle(selectorStyle)
                .isDisplayCamera(false)
                .setDefaultAlbumName("所有图片")
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // With a crop engine set, the cropped path is preferred; an item without a
                        // cut path is uploaded from its real path.
                        List<String> imgs = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                imgs.add(result.get(i).getCutPath());
                            } else {
                                imgs.add(result.get(i).getRealPath());
                            }
                        }
                        // The loading dialog is shown before uploading; UploadCallback hides it in
                        // both outcomes.
                        loadingDialog.showLoading();
                        ApiRequests2.uploadImages(activity, imgs, "mainImg", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 开启多选相册
     */
    private void openMultiAlbum() {
        Logger.debug("======getAlbum2====", "==========");
        // Multi-select gallery limited to two images and with no crop engine, so items are usually
        // uploaded from their real paths.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectorUIStyle(selectorStyle)
                .isDisplayCamera(false)
                .setDefaultAlbumName("所有图片")
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(2)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> imgs = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                imgs.add(result.get(i).getCutPath());
                            } else {
                                imgs.add(result.get(i).getRealPath());
                            }
                        }
                        loadingDialog.showLoading();
                        ApiRequests2.uploadImages(activity, imgs, "mainImg", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 开启相机
     */
    private void openCamera() {
        // Opens PictureSelector's camera with UCrop cropping; only the first result is used.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(new ImageCropEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> imgs = new ArrayList<>();
                        // An empty result leaves imgs empty, and uploadImages is still called with
                        // the empty list.
                        if (result.size() > 0) {
                            if (!TextUtils.isEmpty(result.get(0).getCutPath())) {
                                imgs.add(result.get(0).getCutPath());
                            } else {
                                imgs.add(result.get(0).getRealPath());
                            }
                        }
                        loadingDialog.showLoading();
                        ApiRequests2.uploadImages(activity, imgs, "mainImg", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Returns the "Sandbox" folder under the app's external files dir, or under the internal files
     * dir when external storage is unavailable (getExternalFilesDir returned null), creating it if
     * needed.
     */
    private String getSandboxDir() {
        File externalFilesDir = activity.getExternalFilesDir("");
        if (externalFilesDir == null) {
            externalFilesDir = activity.getFilesDir();
        }
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * Same layout as getSandboxDir but for a "Mark" folder, with no fallback to internal storage.
     */
    private String getMarkDir() {
        File externalFilesDir = activity.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Mark");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 跳过裁剪的图片类型
     *
     * @param isGif 是否跳过 gif 和 webp
     * @return 跳过裁剪的类型，不跳过时为 null
     */
    private String[] getSkipMimeTypes(boolean isGif) {
        // Passing true returns the GIF and WEBP MIME types; passing false returns null.
        return isGif ? new String[]{PictureMimeType.ofGIF(), PictureMimeType.ofWEBP()} : null;
    }

    /**
     * Edit interceptor that opens UCrop on one media item, writing into a given folder with a
     * given set of options.
     */
    private static class CropEditInterceptor implements OnMediaEditInterceptListener {
        private final String outputCropPath;
        private final UCrop.Options options;

        public CropEditInterceptor(String outputCropPath, UCrop.Options options) {
            this.outputCropPath = outputCropPath;
            this.options = options;
        }

        @Override
        public void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode) {
            // The available path can be a content URI or a file path; each form is turned into a
            // Uri differently.
            String currentEditPath = currentLocalMedia.getAvailablePath();
            Uri inputUri;
            if (PictureMimeType.isContent(currentEditPath)) {
                inputUri = Uri.parse(currentEditPath);
            } else {
                inputUri = Uri.fromFile(new File(currentEditPath));
            }
            // Each edit gets a new "CROP_" timestamp file ending in ".jpeg" inside outputCropPath.
            Uri destinationUri = Uri.fromFile(new File(outputCropPath, DateUtils.getCreateFileName("CROP_") + ".jpeg"));
            UCrop uCrop = UCrop.of(inputUri, destinationUri);
            // Changes the shared options object in place, so every later edit using the same
            // instance sees this setting.
            options.setHideBottomControls(false);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    if (ActivityStack.isActivityFinishing(context)) {
                        return;
                    }
                    com.bumptech.glide.Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    com.bumptech.glide.Glide.with(context).load(url).asBitmap().override(maxWidth, maxHeight)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }
                            });
                }
            });
            // startEdit runs UCrop in edit mode, and the result goes back to the calling fragment
            // with requestCode.
            uCrop.startEdit(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * 解析图片uri 生成Bitmap
     */
    private Bitmap decodeUri(Uri ImgUri) {
        Bitmap bitmap = null;
        try {
            // Opens the URI through the ContentResolver and decodes it; decodeStream itself gives
            // null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(ImgUri));

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is logged and gives null, and that null reaches
            // ImageLoader.saveBitmap unchanged.
            return null;
        }

    }

    /**
     * Entry point for other screens: type "0" edits thumbnails, any other value edits details; id
     * names the product, and img is the comma-separated list that seeds the grid.
     */
    public static void start(Context context, String type, String id, String img) {
        Intent intent = new Intent(context, ManageProductImgActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("img", img);
        context.startActivity(intent);
    }

    //打印裁剪信息
    private void logMediaInfo(ArrayList<LocalMedia> result) {
        // Fills in a missing width or height by measuring the file as an image or video, then logs
        // the paths, flags and sizes of each item.
        for (LocalMedia media : result) {
            // Only items reporting a zero dimension are measured; types that are neither image nor
            // video keep their zero values.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            // Each item writes one log line per field under the activity's tag, for checking
            // compression and crop output.
            Log.i(tag, "文件名: " + media.getFileName());
            Log.i(tag, "是否压缩:" + media.isCompressed());
            Log.i(tag, "压缩:" + media.getCompressPath());
            Log.i(tag, "初始路径:" + media.getPath());
            Log.i(tag, "绝对路径:" + media.getRealPath());
            Log.i(tag, "是否裁剪:" + media.isCut());
            Log.i(tag, "裁剪路径:" + media.getCutPath());
            Log.i(tag, "是否开启原图:" + media.isOriginal());
            Log.i(tag, "原图路径:" + media.getOriginalPath());
            Log.i(tag, "沙盒路径:" + media.getSandboxPath());
            Log.i(tag, "水印路径:" + media.getWatermarkPath());
            Log.i(tag, "视频缩略图:" + media.getVideoThumbnailPath());
            Log.i(tag, "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            Log.i(tag, "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            Log.i(tag, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
            Log.i(tag, "文件时长: " + media.getDuration());
        }
    }
}
