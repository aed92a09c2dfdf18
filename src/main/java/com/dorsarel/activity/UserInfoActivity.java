/*
 * Shows and edits the current user's profile: avatar, name, sex and birthday. The user record is
 * read from UserManager in onCreate. When none is available, onResultOk asks for a refresh, and
 * the handler fills the views once message 100 arrives. A new avatar comes either from
 * PictureSelector (camera or gallery, each behind a runtime permission check) or from the camera,
 * gallery and crop request codes handled in onActivityResult; either way it is uploaded and the
 * first returned URL is kept in avatarUrl. Saving sends avatarUrl, name, sex code and birthday
 * text to LoginManager2.updateUserInfo and closes the page on success.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.PictureCropEngine;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PicChoosePopup;
import com.dorsarel.view.SexPopup;
import com.dorsarel.view.wheelview.DatePicker;
import com.dorsarel.view.wheelview.ScreenInfo;
import com.dorsarel.view.wheelview.WheelDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息页面
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage, headImage, editImage;
    private TextView titleText, sexText, birthdayText;
    private RelativeLayout headLayout, sexLayout, birthLayout, rootLayout;
    private DatePicker wheelTimePicker;
    private WheelDialogBuilder birthdayDialog;
    /**
     * May be null after onCreate; the handler replaces it after a refresh, and the sex popup is
     * only built once it is non-null.
     */
    private UserBean userBean;
    private ConfirmDialog permissionDialog;
    private SexPopup sexPopup;
    private ScreenInfo timePickerConfig;
    /**
     * Filled only on API 23 and above, and kept as a field because the permission dialog's confirm
     * listener reads it later, after onClick has returned.
     */
    private List<String> permissionList;

    /**
     * Folder under the external storage root that holds the cropped head image; onClick creates it
     * when the avatar row is tapped.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    private final String headPath = appDir.getPath() + "/head.jpg";
    private final String tempPath = "file:///sdcard/temp.jpg";
    /**
     * The three request codes tell apart the cases in onActivityResult and must stay distinct from
     * each other.
     */
    private final int cameraRequestCode = 1001;
    private final int galleryRequestCode = 1002;
    private final int cropRequestCode = 1003;
    /**
     * Crop source for camera results below Android Q; on Q and above a fixed content URI is
     * cropped instead.
     */
    private Uri cameraUri;
    /**
     * Target for the crop output; the same URI is later read back by decodeUri.
     */
    private Uri cropUri = Uri.parse(tempPath);

    private PicChoosePopup photoPopup;
    private EditText nameEdit;
    private Button saveButton;

    /**
     * Set only by UploadImgCallback and sent on save, so it stays an empty string until an upload
     * succeeds.
     */
    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Loaded before initViews because initViews reads it; onResultOk runs last because its
        // refresh result is written into the views.
        userBean = UserManager.getInstance(this).getOrLoadUser();

        initTitle();
        initViews();
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 相机和存储权限
            case 0:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    takePhoto();
                    photoPopup.dismiss();
                } else {
                    ToastUtils.show(activity, "权限被拒绝，无法使用该功能");
                }
                break;
            case 2:
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    chooseFromGallery();
                    photoPopup.dismiss();
                } else {
                    ToastUtils.show(activity, "权限被拒绝，无法使用该功能");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case cameraRequestCode:
                Logger.debug("=========camera===4===", "" + requestCode + cameraUri);

                if (resultCode == Activity.RESULT_OK) {
                    // On Q and above the crop source is the head image addressed through the app's
                    // file provider instead of cameraUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PhotoCaptureHelper.cropImage(this, Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/head.jpg"), cropUri, cropRequestCode, true);
                    } else {
                        PhotoCaptureHelper.cropImage(this, cameraUri, cropUri, cropRequestCode, true);
                    }
                }
                break;
            case galleryRequestCode:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        PhotoCaptureHelper.cropImage(this, data.getData(), cropUri, cropRequestCode, false);
                    }
                }
                break;
            case cropRequestCode:
                // The crop branch needs non-null result data, even though the image itself is read
                // from cropUri rather than from the intent.
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (cropUri != null) {
                            Bitmap bitmap = decodeUri(cropUri);
                            // When decoding fails, the branch ends without uploading and leaves
                            // the picture popup open.
                            if (bitmap == null) {
                                break;
                            }
                            // The saved file name and the upload path on the next lines must name
                            // the same file.
                            ImageLoader.saveBitmap(appDir, "head_cut" + ".jpg", bitmap);
                            List<String> list = new ArrayList<>();
                            list.add(appDir.getPath() + "/head_cut.jpg");
                            // The form field is "headPortrait"; UploadImgCallback then records the
                            // returned URL in avatarUrl.
                            ApiRequests2.uploadVideos(activity, list, "headPortrait", new UploadImgCallback());
                            if (photoPopup != null && photoPopup.isShowing()) {
                                photoPopup.dismiss();
                            }
                        }
                    }
                }
                break;
        }
        // The base class is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the page with no extras; all data comes from UserManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_head:
                //创建存放裁剪后图片的文件夹
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // A new popup is built on every tap; the field keeps the latest one so the
                // permission result can dismiss it later.
                photoPopup = new PicChoosePopup(this, this, R.layout.pop_choosepic);
                photoPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_edit:
                nameEdit.setSelection(nameEdit.getText().length());
                break;
            case R.id.rl_sex:
                // sexPopup is still null while the user record has not loaded, and the tap is then
                // ignored.
                if (sexPopup != null) {
                    sexPopup.showAtLocation((View) findViewById(R.id.rl_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.save:
                // The sex code comes from the shown text: "男" gives "0", and any other text, "女"
                // included, gives "1".
                String sex = sexText.getText().toString().equals("男") ? "0" : "1";

                // Only the birthday is required; an empty name is still sent.
                if (TextUtils.isEmpty(birthdayText.getText().toString())) {
                    ToastUtils.showMessage(activity, "请选择出生日期");
                    return;
                }
                Logger.debug("=======tv_date====", birthdayText.getText().toString());
                LoginManager2.updateUserInfo(activity, avatarUrl, nameEdit.getText().toString(), sex, birthdayText.getText().toString(), new SaveInfoCallback());
                break;
            case R.id.rl_birth:
                View timePickerView = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);
                timePickerConfig = new ScreenInfo(this);

                wheelTimePicker = new DatePicker(timePickerView);
                wheelTimePicker.screenWidth = timePickerConfig.getScreenHeight();

                // The picker opens on today's date. Calendar.MONTH counts from 0, so March is
                // passed to init as 2.
                Calendar calendar = Calendar.getInstance();
                int syear = calendar.get(Calendar.YEAR);
                int smonth = calendar.get(Calendar.MONTH);
                int sday = calendar.get(Calendar.DATE);

                wheelTimePicker.init(syear, smonth, sday);

                // The dialog and its button listeners are built anew around the new picker view on
                // every click: a dialog once shown keeps the view it was first shown with.
                birthdayDialog = new WheelDialogBuilder(activity).create().setContentView(timePickerView);
                birthdayDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        birthdayDialog.dismiss();
                    }
                });
                birthdayDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen date string goes into birthdayText, which is the exact value
                        // that save sends.
                        birthdayText.setText(wheelTimePicker.getSelectedDate());
                    }
                });

                birthdayDialog.show();
                break;
            case R.id.ll_man:
                // The shown text and the popup's code are kept in step, matching the "0"/"1"
                // mapping used on save.
                sexText.setText("男");
                sexPopup.setSex("0");
                break;
            case R.id.ll_women:
                sexText.setText("女");
                sexPopup.setSex("1");
                break;
            case R.id.item_popupwindows_camera:

                // Below API 23 the list is never filled, but the && on the next check
                // short-circuits before permissionList.size() is read, so older devices go
                // straight to takePhoto.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                Logger.debug("===========camera=====1==", "" + cameraUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                    Logger.debug("===========camera=====2==", "" + cameraUri);
                    // A single dialog is created once and reused. Its message and listeners are
                    // overwritten on each tap, so the camera and gallery prompts share it.
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera_storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 0 routes the answer to the camera case of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(UserInfoActivity.this, permissionList.toArray(new String[permissionList.size()]), 0);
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
                    photoPopup.dismiss();
                }
                break;
            case R.id.item_popupwindows_photo:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 2 routes the answer to the gallery case of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(UserInfoActivity.this, permissionList.toArray(new String[permissionList.size()]), 2);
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
                    chooseFromGallery();
                    photoPopup.dismiss();
                }
                break;
            case R.id.finish:
                sexPopup.dismiss();
                break;
        }
    }

    /**
     * Opens a single-select image gallery with cropping. For each result the cropped path is
     * preferred and the real path is the fallback, and the collected paths are uploaded under
     * "headPortrait". Cancelling does nothing.
     */
    private void chooseFromGallery() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setCropEngine(new PictureCropEngine(activity))//裁剪
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(false)
                .setDefaultAlbumName("所有图片")
                .setSelectionMode(SelectModeConfig.SINGLE)//单选
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> urlList = new ArrayList<String>();
                        for (int i = 0; i < result.size(); i++) {
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                urlList.add(result.get(i).getCutPath());
                            } else {
                                urlList.add(result.get(i).getRealPath());
                            }
                        }
                        ApiRequests2.uploadVideos(activity, urlList, "headPortrait", new UploadImgCallback());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Opens the camera with cropping and uploads only the first result, preferring the cropped
     * path. An empty result still calls the upload, with an empty list.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(new PictureCropEngine(activity))//裁剪
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> urlList = new ArrayList<String>();
                        if (result.size() > 0) {
                            if (!TextUtils.isEmpty(result.get(0).getCutPath())) {
                                urlList.add(result.get(0).getCutPath());
                            } else {
                                urlList.add(result.get(0).getRealPath());
                            }
                        }
                        ApiRequests2.uploadVideos(activity, urlList, "headPortrait", new UploadImgCallback());
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    private void initTitle() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("个人信息");
    }

    /**
     * Binds the views and registers this activity as their click listener. Fields are filled only
     * when userBean is present; otherwise the handler fills them later.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headLayout.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameEdit = (EditText) findViewById(R.id.et_name);
        editImage = (ImageView) findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.tv_sex);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexLayout.setOnClickListener(this);
        birthLayout = (RelativeLayout) findViewById(R.id.rl_birth);
        birthLayout.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.tv_date);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.getPhoto())) {
                ImageLoader.loadThumbnailWithCircle(activity, userBean.getPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage);
            }

            // Without a real name, the phone number passed through maskElevenDigitPhone is shown
            // instead. The cursor is moved to the end in both branches.
            if (TextUtils.isEmpty(userBean.getActualName())) {
                nameEdit.setText(ValueFormatter.maskElevenDigitPhone(userBean.getPhone()));
                nameEdit.setSelection(nameEdit.getText().length());
            } else {
                nameEdit.setText(userBean.getActualName());
                nameEdit.setSelection(nameEdit.getText().length());
            }

            // Any sex value other than "0", null included, is shown as "女".
            if ("0".equals(userBean.getSex())) {
                sexText.setText("男");
            } else {
                sexText.setText("女");
            }
            // The popup gets the current sex code, and this activity so that ll_man, ll_women and
            // finish reach onClick.
            sexPopup = new SexPopup(this, userBean.getSex(), this);

            // Only birthdays longer than 10 characters are shown, cut to the first 10; "1990-05-01
            // 00:00:00" becomes "1990-05-01". A value of 10 characters or fewer shows empty.
            if (!TextUtils.isEmpty(userBean.getBrithday())) {
                if (userBean.getBrithday().length() > 10) {
                    birthdayText.setText(userBean.getBrithday().substring(0, 10));
                } else {
                    birthdayText.setText("");
                }
            } else {
                birthdayText.setText("");
            }
        }
    }

    @Override
    protected void onResultOk() {
        if (userBean == null)
            UserManager.getInstance(this).refreshUserInfo(this, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // On message 100 it re-reads the user and refills name, sex and birthday, then rebuilds
        // the sex popup. The birthday here is set as received, without the 10-character cut
        // initViews applies.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    userBean = UserManager.getInstance(activity).getOrLoadUser();
                    if (!TextUtils.isEmpty(userBean.getActualName())) {
                        nameEdit.setText(userBean.getActualName());
                    } else {
                        nameEdit.setText(ValueFormatter.maskElevenDigitPhone(userBean.getPhone()));
                    }

                    if ("0".equals(userBean.getSex())) {
                        sexText.setText("男");
                    } else {
                        sexText.setText("女");
                    }
                    birthdayText.setText(userBean.getBrithday());

                    sexPopup = new SexPopup(activity, userBean.getSex(), (View.OnClickListener) activity);
                    break;
            }
        }
    };

    /**
     * Opens the URI through the ContentResolver, with try-with-resources closing the stream. An
     * IOException, which includes a missing file, is printed and yields null, as does data
     * BitmapFactory cannot decode.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            ContentResolver cr = this.getContentResolver();
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传头像的回调
     */
    class UploadImgCallback implements ApiCallback<UploadImgBean> {

        /**
         * Only the first returned URL is used, both as avatarUrl and for the round thumbnail. A
         * null or empty list leaves the previous avatar and avatarUrl unchanged.
         */
        @Override
        public void onSuccess(UploadImgBean response) {
            if (response.getData().getImgUrl() != null && response.getData().getImgUrl().size() > 0) {
                avatarUrl = response.getData().getImgUrl().get(0);
                ImageLoader.loadThumbnailWithCircle(activity, response.getData().getImgUrl().get(0), 0, 0, headImage);
            }
        }

        @Override
        public void onKickOut() {

        }

        /**
         * A failed upload changes nothing, so a later save still sends the previous avatarUrl.
         */
        @Override
        public void onFailure(UploadImgBean response) {
        }
    }

    class SaveInfoCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showMessage(activity, "修改成功");
            finish();
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {
        }
    }
}
