/*
 * Runs the screen for joining a topic. The user writes text of up to 1000 characters, must pick a
 * book through a search screen, and may add pictures from the gallery, the camera or a crop flow.
 * Each picture is uploaded as soon as it is chosen. Returned URLs collect in uploadedImageUrls,
 * and the grid shows the ones containing "http" plus a trailing "add" placeholder. Publishing
 * joins those URLs and sends them with the text, the chosen product id and the topic id from the
 * launching intent. A broadcast of type "upPic" opens the same picture popup as tapping the
 * picture area.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.dorsarel.R;
import com.dorsarel.adapter.TopicPicAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CropEditInterceptor;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.PictureUtil;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.PicChoosePopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the title bar, the book area, the picture area and the picture popup's items,
 * because the popup is built with this activity as its listener.
 */
public class AddTopicActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;
    private TextView publishButton;
    private LinearLayout rootLayout;
    private TextView topicTitleView;
    private LinearLayout addBookLayout;
    private LinearLayout productLayout;
    private ImageView bookCoverView;
    private TextView bookNameView;
    private ImageView deleteBookButton;
    private EditText inputEditText;
    private TextView inputCountView;
    private LinearLayout picLayout;
    private GridViewForScrollView gridView;
    /**
     * Written by the text watcher's onTextChanged with the full text after each edit, then read in
     * afterTextChanged to see whether the limit was passed.
     */
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;
    private TopicPicAdapter gridAdapter;
    private ConfirmDialog permissionDialog;
    private List<String> permissions;
    /**
     * Limit used by the text watcher; the counter label separately hard-codes "/1000", so a change
     * here needs both places.
     */
    int maxLength = 1000;
    private ActionReceiver receiver;
    /**
     * Folder under the external storage root; it is created on demand before the picture popup
     * opens and receives comment_cut.jpg from the crop flow.
     */
    private final File dorsarelDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    private final String commentPath = dorsarelDir.getPath() + "/comment.jpg";
    private final String tempPathString = "file:///sdcard/temp.jpg";
    private String filePrefix = "up_";
    private int pendingFlag = 0;
    /**
     * These are final fields initialised with constants, so they can serve as case labels; they
     * also differ from 0, which the book search uses in the second switch of onActivityResult.
     */
    private final int requestCamera = 1001;
    private final int requestAlbum = 1002;
    private final int requestCrop = 1003;
    //   保存裁剪图片的uri
    private Uri cropUri = Uri.parse(tempPathString);
    private PicChoosePopup picPopup;
    private List<String> photoPaths = new ArrayList<>();
    private String imagePath;
    private String productId;
    private LoadingDialog loadingDialog;
    private Uri cameraUri;
    /**
     * Rebuilt from uploadedImageUrls on every publish tap.
     */
    private String uploadedUrls = "";
    /**
     * Grows with the URLs from every successful upload and is replaced by the adapter's list after
     * a deletion; only entries containing "http" are sent on publish.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Sentinel kept as the last entry of displayImages by refreshImages.
     */
    private String addPlaceholder = "add";
    private List<String> displayImages = new ArrayList<>();
    private PictureSelectorStyle selectorStyle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestCamera:
                if (resultCode == RESULT_OK) {
                    // Camera result: the taken photo is passed to the crop screen, whose result
                    // comes back as requestCrop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android Q on, the crop input is a fixed content URI for
                        // dorsarel/comment.jpg served by the app's file provider, and cameraUri is
                        // not used.
                        PhotoCaptureHelper.cropImageLarge(this, Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/comment.jpg"), cropUri, requestCrop, true);
                    } else {
                        PhotoCaptureHelper.cropImageLarge(this, cameraUri, cropUri, requestCrop, true);
                    }
                }
                break;
            case requestAlbum:
                if (data != null && resultCode == RESULT_OK) {
                    // Album result: the picked image is cropped the same way, with the last flag
                    // false instead of true as for the camera.
                    PhotoCaptureHelper.cropImageLarge(this, data.getData(), cropUri, requestCrop, false);
                }
                break;
            case requestCrop:
                if (data != null && resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri returnUri = data.getData();
                        // 取出图片的基本信息
                        if (!TextUtils.isEmpty(returnUri.getAuthority())) {
                            // uriString 开头是content时，调用下列方法获取路径
                            Cursor cursor = getContentResolver().query(returnUri,
                                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            if (cursor == null) {
                                ToastUtils.showToast(activity, "图片没找到");
                                return;
                            }
                            cursor.moveToFirst();
                            imagePath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();

                        } else {
                            // 如果是file类型的Uri,直接获取图片的对应路径
                            imagePath = returnUri.getPath();
                        }
                    } else {
                        ToastUtils.showToast(activity, "图片没找到");
                        return;
                    }
                    Bitmap bm = decodeBitmap(Uri.parse(imagePath));

                    // The decoded bitmap is written to comment_cut.jpg in dorsarelDir, and that
                    // single path is uploaded under the "evaluate" tag.
                    ImageLoader.saveBitmap(dorsarelDir, "comment_cut.jpg", bm);
                    List<String> path = new ArrayList<>();
                    path.add(dorsarelDir.getPath() + "/comment_cut.jpg");
                    // Uploads run through UploadCallback, which appends the returned URLs and
                    // refreshes the grid.
                    ApiRequests2.uploadVideos(activity, path, "evaluate", new UploadCallback());
                    // The popup is closed only after a crop result was handled; an aborted crop
                    // leaves it open.
                    if (picPopup != null && picPopup.isShowing()) {
                        picPopup.dismiss();
                    }
                }
                break;
        }
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // Only a result carrying a non-empty productId swaps the add-book prompt for
                    // the book card, loads the cover with 5dp rounded corners and stores
                    // productId, which publishing requires.
                    if (!TextUtils.isEmpty(data.getStringExtra("productId"))) {
                        addBookLayout.setVisibility(View.GONE);
                        productLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadCustomTransformSized300(activity, data.getStringExtra("img"), R.mipmap.default_book,
                                DensityUtils.dp2px(activity, 5.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, bookCoverView);
                        bookNameView.setText(data.getStringExtra("name"));
                        productId = data.getStringExtra("productId");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_pic:
                // mkdir creates only the last level and does nothing if the folder is already
                // there.
                if (!dorsarelDir.exists()) {
                    //创建文件夹
                    dorsarelDir.mkdir();
                }
                // A new popup is built on each tap; picPopup keeps the latest one, which the
                // permission result later dismisses.
                picPopup = new PicChoosePopup(this, this, R.layout.pop_choosepic);
                picPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.item_popupwindows_photo:
                // From Android M on, the still-denied permissions are gathered first. Below M the
                // && stops before permissions is read, so the gallery opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions = PermissionUtil.filterDeniedPermissions(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
                    // The dialog is created once and reused; its listeners are reset on each tap.
                    // The confirm lambda reads the permissions field when pressed, so it asks for
                    // the latest denied set.
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.storage));
                        permissionDialog.setConfirmListener(() -> {
                            // Request code 2 routes the answer to the gallery case of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(AddTopicActivity.this, permissions.toArray(new String[permissions.size()]), 2);
                        });
                        permissionDialog.setCancelListener(() -> ToastUtils.showToast(activity, getString(R.string.deny_storage)));
                        permissionDialog.show();
                    }
                } else {
                    openGallery();
                    picPopup.dismiss();
                }
                break;
            case R.id.item_popupwindows_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions = PermissionUtil.filterDeniedPermissions(this,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera_storage));
                        permissionDialog.setConfirmListener(() -> {
                            // Request code 0 routes the answer to the camera case; it does not
                            // clash with the book search's 0, which returns through
                            // onActivityResult.
                            ActivityCompat.requestPermissions(AddTopicActivity.this, permissions.toArray(new String[permissions.size()]), 0);
                        });
                        permissionDialog.setCancelListener(() -> ToastUtils.showToast(activity, getString(R.string.deny_camera_storage)));
                        permissionDialog.show();
                    }
                } else {
                    openCamera();
                    picPopup.dismiss();
                }
                break;
            case R.id.ll_add_book:
                // The chosen book comes back through onActivityResult under request 0.
                Intent intent = new Intent(activity, TopicSearchActivity.class);
                intent.putExtra("key", "");
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_delete_book:
                productLayout.setVisibility(View.GONE);
                addBookLayout.setVisibility(View.VISIBLE);
                // Clearing productId blocks publishing until another book is picked.
                productId = null;
                break;
            case R.id.tv_right2:
                // Checks run in order: text first, then book, each stopping with a toast.
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入你想要分享的内容");
                    return;
                }
                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showToast(activity, "请选择你要分享的图书");
                    return;
                } else {
                    // With no uploaded images an empty string is sent as the image list.
                    if (uploadedImageUrls.size() == 0) {
                        ApiRequests.publishTopic(activity, inputEditText.getText().toString(), getIntent().getStringExtra("topicId"), productId, "", new PublishCallback());
                    } else {
                        uploadedUrls = "";
                        // Joins entries containing "http"; the placeholder and other entries are
                        // skipped. Example: two URLs a and b give "a,b," and a single URL a gives
                        // "a". The comma depends on the list size, not on how many entries pass.
                        for (int i = 0; i < uploadedImageUrls.size(); i++) {
                            if (uploadedImageUrls.get(i).contains("http")) {
                                if (uploadedImageUrls.size() > 1) {
                                    uploadedUrls += uploadedImageUrls.get(i) + ",";
                                } else {
                                    uploadedUrls += uploadedImageUrls.get(i);
                                }
                            }
                        }
                        Logger.debug("=========", uploadedUrls);
                        ApiRequests.publishTopic(activity, inputEditText.getText().toString(), getIntent().getStringExtra("topicId"), productId, uploadedUrls, new PublishCallback());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before onResultOk, since it writes the topic title into topicTitleView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorsarel.activity.AddTopicActivity");

        // Paired with unregisterReceiver in onDestroy, so it lives exactly as long as the
        // activity.
        registerReceiver(receiver, intentFilter);
        loadingDialog = new LoadingDialog(this, "上传中...");
        selectorStyle = new PictureSelectorStyle();
        // The configured style is reused by openGallery.
        PictureUtil.applyPictureStyle(this, selectorStyle);
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                List<String> filterPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (grantResults.length > 0 && filterPermissions.size() == 0) {
                    openCamera();
                    picPopup.dismiss();
                } else {
                    ToastUtils.showToast(activity, getString(R.string.deny_camera_storage));
                }
                break;
            case 2:
                filterPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (filterPermissions.size() == 0) {
                    openGallery();
                    picPopup.dismiss();
                } else {
                    ToastUtils.showToast(activity, getString(R.string.deny_storage));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single image selection with the crop editor interceptor. The loading dialog opens before the
     * upload, and UploadCallback closes it on success, failure or kick-out.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectorUIStyle(selectorStyle)
                .isDisplayCamera(false)
                .setDefaultAlbumName("所有图片")
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setEditMediaInterceptListener(new CropEditInterceptor(activity))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // This local list shadows the photoPaths field; each result is uploaded on
                        // its own.
                        List<String> photoPaths = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            // The cropped file is preferred; the original path is used when no
                            // crop was made.
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                photoPaths.add(result.get(i).getCutPath());
                            } else {
                                photoPaths.add(result.get(i).getRealPath());
                            }
                        }
                        loadingDialog.show();
                        ApiRequests2.uploadVideos(activity, photoPaths, "evaluate", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only the first captured item is uploaded, under the same "evaluate" tag as the gallery path.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> photoPaths = new ArrayList<>();
                        if (result.size() > 0) {
                            photoPaths.add(result.get(0).getRealPath());
                        }
                        loadingDialog.show();
                        ApiRequests2.uploadVideos(activity, photoPaths, "evaluate", new UploadCallback());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void initTitleBar() {
        backButton = findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText("参与话题");
        // tv_right2 is the publish button, handled by onClick.
        publishButton = findViewById(R.id.tv_right2);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root);
        topicTitleView = findViewById(R.id.tv_topic_title);
        addBookLayout = findViewById(R.id.ll_add_book);
        addBookLayout.setOnClickListener(this);
        productLayout = findViewById(R.id.ll_product);
        bookCoverView = findViewById(R.id.iv_book);
        bookNameView = findViewById(R.id.tv_book_name);
        deleteBookButton = findViewById(R.id.iv_delete_book);
        deleteBookButton.setOnClickListener(this);
        inputEditText = findViewById(R.id.et_input);
        inputCountView = findViewById(R.id.input_number);

        // Updates the counter and trims text past maxLength after each edit.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                lastText = charSequence;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (maxLength - editable.length() >= 0) {

                } else {

                }
                // When trimming runs, the nested pass started by setText rewrites this label with
                // the trimmed length.
                inputCountView.setText(editable.length() + "/1000");
                selectionStart = inputEditText.getSelectionStart();
                selectionEnd = inputEditText.getSelectionEnd();
                // 超出最大长度时删除刚输入的字符
                if (lastText.length() > maxLength) {
                    // Keep the caret in a local first. The delete and setText run this watcher
                    // again and overwrite selectionStart, and setText also resets the caret, so
                    // the saved value is what restores it. A paste may be over by more than one.
                    int tempSelection = selectionStart - (lastText.length() - maxLength);
                    editable.delete(tempSelection, selectionEnd);
                    inputEditText.setText(editable);
                    inputEditText.setSelection(tempSelection);
                }
            }
        });
        picLayout = findViewById(R.id.ll_pic);
        picLayout.setOnClickListener(this);
        gridView = findViewById(R.id.gv);
        gridAdapter = new TopicPicAdapter(activity);
        // The grid starts with only the placeholder, which the adapter shows as the add cell.
        displayImages.add(addPlaceholder);

        gridAdapter.updateData(displayImages);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setOnDeleteListener(new TopicPicAdapter.OnPicDeleteListener() {
            @Override
            public void onPicsChanged(List<String> photos) {
                // After a deletion the adapter's list becomes the new source for both the grid and
                // publishing, so a removed picture is no longer sent.
                refreshImages(photos);
                uploadedImageUrls.clear();

                uploadedImageUrls.addAll(photos);
            }
        });
    }

    @Override
    protected void onResultOk() {
        // The title comes from the extra set by start.
        topicTitleView.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Launches the screen with the extras it relies on: "title" for the header and "topicId" for
     * publishing.
     */
    public static void start(Context context, String title, String topicId) {
        Intent starter = new Intent(context, AddTopicActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("topicId", topicId);
        context.startActivity(starter);

    }


    /**
     * 将Uri转化为Bitmap
     *
     * @param uri the Uri to transform
     * @return the Bitmap which contains the image
     */
    private Bitmap decodeBitmap(Uri uri) {
        try {
            // Returns null when the stream cannot be opened; decodeStream also returns null for
            // data it cannot decode.
            return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Action "com.dorsarel.activity.AddTopicActivity" with type "upPic" opens the picture popup
     * just like tapping ll_pic; a missing or other type does nothing.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                String type = intent.getStringExtra("type");

                switch (type) {
                    case "upPic":
                        if (!dorsarelDir.exists()) {
                            //创建文件夹
                            dorsarelDir.mkdir();
                        }
                        picPopup = new PicChoosePopup(AddTopicActivity.this, AddTopicActivity.this, R.layout.pop_choosepic);
                        picPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                }
            }
        }
    }

    public void refreshImages(List<String> photos) {
        displayImages.clear();
        displayImages.addAll(photos);
        for (int i = 0; i < displayImages.size(); i++) {
            if (!displayImages.get(i).contains("http")) {
                displayImages.remove(i);
                // Stepping back after a removal checks the element that shifted into slot i.
                i--;
            }
        }
        displayImages.add(addPlaceholder); // 在末尾重新添加占位符
        gridAdapter.updateData(displayImages); // 使用更新后的图片列表刷新适配器
    }

    /**
     * URLs from each upload are appended, so pictures accumulate across uploads. The grid
     * refreshes even when the response has no data, and the loading dialog is cancelled in every
     * outcome.
     */
    class UploadCallback implements ApiCallback<UploadImgBean> {

        @Override
        public void onSuccess(UploadImgBean data) {
            // Checked level by level, because the response, its data and the URL list may each be
            // missing.
            if (data != null && data.getData() != null) {
                if (data.getData().getImgUrl() != null) {
                    uploadedImageUrls.addAll(data.getData().getImgUrl());
                }
            }
            refreshImages(uploadedImageUrls);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(UploadImgBean data) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    class PublishCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse data) {
            // Shows a notice that the post becomes visible after review, then closes the screen.
            ToastUtils.showToast(activity, "发布成功，审核通过后才能被大家看到哦~");
            finish();
        }

        @Override
        public void onFailure(BaseResponse data) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
