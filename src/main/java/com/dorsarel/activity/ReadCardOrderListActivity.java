/*
 * Lists the book-return orders for the borrowId passed to start, with pull-to-refresh and
 * page-by-page loading, and shows an error or empty layout when there is nothing to show.
 * onResultOk reloads from page 1, and OrderListCallback writes each page into
 * ReadCardOrderAdapter, then calls updateEmptyView. A broadcast of type "upPic" opens the picture
 * popup, and its camera and gallery items are handled in onClick behind runtime permission checks.
 * Each chosen or cropped image is uploaded, and UploadCallback merges the returned URLs into
 * uploadedImages and pushes them to the damages popup, whose own edits are copied back into the
 * same list.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ReadCardOrderBean;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.CropEditInterceptor;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.reccyclerview.ReadCardOrderAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PicChoosePopup;
import com.dorsarel.view.ReadCardDamagesPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadCardOrderListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RefreshLayout refreshLayout;
    private RecyclerView orderRecyclerView;
    private ReadCardOrderAdapter orderAdapter;
    private FrameLayout noDataLayout;
    private LinearLayout rootLayout;
    private LoadingDialog loadingDialog;
    private ImageView secondaryImage;
    private TextView nextText;
    /**
     * Not read anywhere in this class.
     */
    private String sourceType = "self";
    /**
     * 1-based page number sent to getOrderList; onResultOk resets it to 1 and each load-more
     * raises it by one.
     */
    private int pageIndex = 1;

    /**
     * True while the current request is a reload from page 1, false for a load-more;
     * OrderListCallback passes it to the adapter and uses it to decide whether to roll pageIndex
     * back on failure.
     */
    private boolean isRefresh = true;

    private ImageView noDataImage;
    private TextView noDataText1;
    private TextView noDataText2;

    /**
     * Read by updateEmptyView to choose between the load-error layout and the no-orders layout.
     * The retry button and a successful load clear it.
     */
    private boolean loadFailed = false;
    /**
     * One dialog is reused by the camera, gallery and scan permission flows; each flow overwrites
     * its text and both listeners before showing it, so only the last flow's listeners stay
     * attached.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Assigned only on API 23 and above; every check of its size is guarded by the same version
     * test, so older devices never read it while it is still null.
     */
    private List<String> permissionList;
    private PicChoosePopup choosePicPopup;
    private Uri cameraUri;
    /**
     * Created on demand by PopupReceiver before the picture popup opens; mkdir creates only this
     * last folder, not missing parents.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    private final String commentImagePath = appDir.getPath() + "/comment.jpg";

    private final String tempUriString = "file:///sdcard/temp.jpg";
    private final int requestCodeCamera = 1001;
    private final int requestCodeStorage = 1002;
    private final int requestCodeCrop = 1003;
    /**
     * Crop output target for every crop request; the crop result branch decodes the image back
     * from this URI.
     */
    private Uri tempUri = Uri.parse(tempUriString);
    private String tempPath = "";
    private String borrowId;
    private PopupReceiver receiver;
    private ReadCardDamagesPopup commentPopup;

    /**
     * URLs of images attached to the damages popup, kept in step in both directions: uploads
     * append to it, and the popup's list-change callback replaces its whole content.
     */
    private List<String> uploadedImages = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Three steps chain through here: a camera shot or gallery pick each start a crop into
        // tempUri, and the crop result is saved, uploaded and closes the picture popup.
        switch (requestCode) {
            case requestCodeCamera:
                if (resultCode == RESULT_OK) {
                    // On Q and above the crop source is the fixed FileProvider path for
                    // dorsarel/comment.jpg. Older versions pass cameraUri instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/comment.jpg");
                        PhotoCaptureHelper.cropImage(this, uri, tempUri, requestCodeCrop, true);
                    } else {
                        PhotoCaptureHelper.cropImage(this, cameraUri, tempUri, requestCodeCrop, true);
                    }
                }
                break;

            case requestCodeStorage:
                // A cancelled gallery pick returns no intent or a non-OK code, so no crop is
                // started.
                if ((null == intent) || (resultCode != RESULT_OK)) {
                    break;
                }
                Uri uri = intent.getData();
                PhotoCaptureHelper.cropImage(this, uri, tempUri, requestCodeCrop, false);

                break;
            case requestCodeCrop:
                if ((null == intent) || (resultCode != RESULT_OK)) {
                    break;
                }
                if (tempUri != null) {
                    // loadBitmap returns null when tempUri cannot be opened or read, and that null
                    // is passed on to saveBitmap.
                    Bitmap bitmap = loadBitmap(tempUri);
                    ImageLoader.saveBitmap(appDir, "comment_cut.jpg", bitmap);

                    // The cropped copy is uploaded from its fixed path under appDir, so each crop
                    // overwrites the previous comment_cut.jpg before uploading it.
                    List<String> list = new ArrayList<>();
                    list.add(appDir.getPath() + "/comment_cut.jpg");
                    // Cropped images go up with the "evaluate" category, while pickFromGallery and
                    // takePhoto use "afterSale".
                    ApiRequests2.uploadVideos(activity, list, "evaluate", new UploadCallback());
                    if (choosePicPopup != null && choosePicPopup.isShowing()) {
                        choosePicPopup.dismiss();
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;

            case R.id.tv_next:
                // Retry button in the error layout: the error flag is cleared and the empty layout
                // hidden before reloading, so a success shows the list and a new failure sets the
                // flag again.
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onResultOk();
                break;

            case R.id.iv_right:
                // The title's right icon opens the scanner, after the camera permission if it is
                // missing.
                checkCameraPermission();
                break;

            // The popup item ids come here because this activity is passed as a listener when
            // PicChoosePopup is built in PopupReceiver.
            case R.id.item_popupwindows_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The permission dialog appears only when some permission is still denied;
                // otherwise the camera opens at once and the picture popup closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                    if (null == permissionDialog) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (null != permissionDialog) {
                        permissionDialog.setContent(getString(R.string.camera_storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 0 is matched in onRequestPermissionsResult, which
                                // runs takePhoto once all requested permissions are granted.
                                ActivityCompat.requestPermissions(ReadCardOrderListActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]), 0);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.show(activity, getString(R.string.deny_camera_storage));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    takePhoto();
                    choosePicPopup.dismiss();
                }
                break;
            case R.id.item_popupwindows_photo:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                    if (null == permissionDialog) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (null != permissionDialog) {
                        permissionDialog.setContent(getString(R.string.storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 2 routes the result to pickFromGallery in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(ReadCardOrderListActivity.this,
                                        permissionList.toArray(new String[permissionList.size()]), 2);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.show(activity, getString(R.string.deny_storage));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    pickFromGallery();
                    choosePicPopup.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card_order_list);
        loadingDialog = new LoadingDialog(this);
        // The receiver is registered here and unregistered in onDestroy, so popups can only open
        // while the activity exists.
        receiver = new PopupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorsarel.activity.ReadCardReturnListActivity");
        registerReceiver(receiver, filter);
        initTitle();
        initViews();
        // The first load starts at once; the loading dialog is closed in onResultOk and cancelled
        // again in updateEmptyView.
        onResultOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because onResultOk and load-more read borrowId from
        // getIntent(), not from the field.
        setIntent(intent);
        borrowId = getIntent().getStringExtra("borrowId");
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes match those passed to requestPermissions: 0 camera plus storage, 2
        // storage for the gallery, and 10 camera for the scanner.
        switch (requestCode) {
            case 0:
                // Only case 0 also checks that grantResults is non-empty before reading the denied
                // list.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    takePhoto();
                    choosePicPopup.dismiss();
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_camera_storage));
                }
                break;
            case 2:
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    pickFromGallery();
                    choosePicPopup.dismiss();
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_storage));
                }
                break;
            case 10:
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    ScanActivity.start(activity, "4");
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_camera));
                }
                break;
        }
    }

    /**
     * Opens a single-image gallery with the crop interceptor and uploads the result under
     * "afterSale"; the crop path wins over the real path when it is set.
     */
    private void pickFromGallery() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(false)
                .setDefaultAlbumName("所有图片")
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setEditMediaInterceptListener(new CropEditInterceptor(activity))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                list.add(result.get(i).getCutPath());
                            } else {
                                list.add(result.get(i).getRealPath());
                            }
                        }
                        ApiRequests2.uploadVideos(activity, list, "afterSale", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Opens the camera through PictureSelector and uploads the first result's real path; an empty
     * result still triggers an upload call, with an empty list.
     */
    private void takePhoto() {
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> list = new ArrayList<>();
                        if (result.size() > 0) {
                            list.add(result.get(0).getRealPath());
                        }
                        ApiRequests2.uploadVideos(activity, list, "afterSale", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Starts the scanner with "4", asking for the camera permission first through the shared
     * dialog with request code 10 when it is denied.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
            if (null == permissionDialog) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (null != permissionDialog) {
                permissionDialog.setContent(getString(R.string.camera));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(ReadCardOrderListActivity.this,
                                permissionList.toArray(new String[permissionList.size()]), 10);
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.show(activity, getString(R.string.deny_camera));
                    }
                });
                permissionDialog.show();
            }
        } else {
            ScanActivity.start(ReadCardOrderListActivity.this, "4");
        }
    }

    /**
     * Reacts only to broadcasts that carry a non-empty "type" extra; any type other than "upPic"
     * is ignored.
     */
    class PopupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                String type = intent.getStringExtra("type");
                switch (type) {
                    case "upPic":
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        // A new popup is built on every "upPic" broadcast and replaces the field,
                        // so later dismiss calls act on the most recent popup.
                        choosePicPopup = new PicChoosePopup(ReadCardOrderListActivity.this, ReadCardOrderListActivity.this, R.layout.pop_choosepic);
                        choosePicPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        break;
                }
            }
        }
    }

    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("借阅归还");
        secondaryImage = findViewById(R.id.iv_right);
        secondaryImage.setOnClickListener(this);
    }


    /**
     * Builds the list, refresh listeners and the damages popup; commentPopup must exist before any
     * order item's continue button or upload callback uses it.
     */
    private void initViews() {
        noDataLayout = findViewById(R.id.no_data);
        noDataImage = findViewById(R.id.iv_no_data);
        noDataText1 = findViewById(R.id.tv_no_data1);
        noDataText2 = findViewById(R.id.tv_no_data2);
        nextText = findViewById(R.id.tv_next);
        rootLayout = findViewById(R.id.ll_root);

        orderRecyclerView = findViewById(R.id.rv_order);
        orderRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        orderAdapter = new ReadCardOrderAdapter(activity);
        orderAdapter.setMode("1");
        orderAdapter.setSource(getWindowManager().getDefaultDisplay().getWidth());
        orderRecyclerView.setAdapter(orderAdapter);

        orderAdapter.setOnContinueListener(new ReadCardOrderAdapter.OnContinueListener() {
            @Override
            public void onContinue(String logId) {
                // The tapped order's logId is handed to the popup before showing it, so its
                // confirm acts on that order.
                commentPopup.setOrderId(logId);
                commentPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout_all);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onResultOk();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more fetches the next page without resetting earlier rows; if the call
                // fails, OrderListCallback rolls pageIndex back.
                isRefresh = false;
                pageIndex++;
                CardRequestManager.getOrderList(activity, getIntent().getStringExtra("borrowId"),
                        "", pageIndex + "", new OrderListCallback());
            }
        });

        commentPopup = new ReadCardDamagesPopup(activity);
        commentPopup.setOnConfirmListener(new ReadCardDamagesPopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming in the damages popup reloads the list from page 1.
                onResultOk();
            }
        });
        commentPopup.setOnListChangeListener(new ReadCardDamagesPopup.OnListChangeListener() {
            @Override
            public void onListChanged(List<String> imgList) {
                // The popup's current list replaces ours rather than being appended, so images
                // removed in the popup are not sent back by a later upload.
                uploadedImages.clear();
                uploadedImages.addAll(imgList);
            }
        });
    }


    /**
     * Switches the shared empty layout to the error state and shows the retry button, whose click
     * runs the tv_next branch of onClick.
     */
    private void showLoadError() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText2.setVisibility(View.GONE);
        nextText.setText("重试");
        nextText.setVisibility(View.VISIBLE);
        nextText.setOnClickListener(this);
    }

    @Override
    protected void onResultOk() {
        loadingDialog.dismiss();
        pageIndex = 1;
        isRefresh = true;
        CardRequestManager.getOrderList(this, getIntent().getStringExtra("borrowId"),
                "", pageIndex + "", new OrderListCallback());
    }


    class OrderListCallback implements ApiCallback<ReadCardOrderBean> {

        @Override
        public void onSuccess(ReadCardOrderBean data) {
            // Both finish calls run whichever gesture started the request, so neither the refresh
            // nor the load-more spinner stays open.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (data != null && data.getData() != null &&
                    data.getData().getList() != null) {
                orderAdapter.updateOrders(data.getData().getList(), isRefresh);
                // An empty page after a load-more means no more data; a refresh that returns
                // nothing instead falls through to the empty layout.
                if (!isRefresh && data.getData().getList().size() == 0) {
                    ToastUtils.showTip(activity, "没有了哦");
                }
            }
            loadFailed = false;
            updateEmptyView(orderAdapter);
        }

        @Override
        public void onFailure(ReadCardOrderBean data) {
            loadFailed = true;
            if (!isRefresh) {
                // Undoes the load-more increment so the next attempt asks for the same page again,
                // for example a failed page 3 sets pageIndex back to 2 and the next load-more
                // requests 3.
                pageIndex--;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            updateEmptyView(orderAdapter);
        }

        @Override
        public void onKickOut() {
        }
    }


    /**
     * Callers pass the borrowId that every list request in this activity reads back from the
     * intent.
     */
    public static void start(Context context, String borrowId) {
        Intent intent = new Intent(context, ReadCardOrderListActivity.class);
        intent.putExtra("borrowId", borrowId);
        context.startActivity(intent);
    }

    private Bitmap loadBitmap(Uri uri) {
        // try-with-resources closes the stream whether decoding works or fails.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The empty layout is visible only when the adapter has no items; loadFailed then picks
     * between the error content and the no-orders content.
     */
    private void updateEmptyView(ReadCardOrderAdapter adapter) {
        loadingDialog.cancel();
        // With items present the layout is hidden, but its contents are still rewritten below, so
        // they are ready if a later load leaves the list empty.
        if (adapter.getItemCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) {
            showLoadError();
        } else {
            noDataImage.setImageResource(R.mipmap.no_order);
            noDataText1.setText("无相关订单");
            noDataText2.setText("“去看看其他产品吧”");
            noDataText2.setVisibility(View.GONE);
            nextText.setText("返回");
            nextText.setVisibility(View.GONE);
        }
    }

    class UploadCallback implements ApiCallback<UploadImgBean> {
        @Override
        public void onSuccess(UploadImgBean data) {
            // Returned URLs are appended to uploadedImages and the whole list is sent to the
            // popup, so earlier images stay shown alongside the new ones.
            if (data != null && data.getData() != null) {
                if (data.getData().getImgUrl() != null) {
                    uploadedImages.addAll(data.getData().getImgUrl());
                    commentPopup.updatePics(uploadedImages);
                }
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(UploadImgBean data) {

        }
    }
}
