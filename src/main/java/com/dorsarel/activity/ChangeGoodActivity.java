/*
 * Collects an after-sale request for one ordered item and sends it to the server. onCreate reads
 * the item's icon, name, count and order id from the launching intent, then fills the header and
 * form from them. A reason is picked in a popup, a note of up to 500 characters is typed, and the
 * quantity is set with minus and plus buttons. Up to three photos can be attached: each one, from
 * the camera or the gallery, is cropped, decoded, saved and uploaded, and its returned URL is kept
 * in uploadedUrls. Submit joins those URLs with the quantity, note and reasonCode into one
 * submitAfterSale call.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.CameraHelper;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.base.ApplyResult;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.PicChoosePopup;
import com.dorsarel.view.ReturnReasonPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 换货
 */
public class ChangeGoodActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView titleLeftImg;
    private TextView titleText;
    private ImageView bookIcon;
    private TextView nameText;
    private TextView numText;
    /**
     * Filled from intent extras by onResultOk before initViews reads them; an absent extra leaves
     * null.
     */
    private String iconUrl;
    private String goodName;
    private String goodNum;
    private String orderId;
    private String goodsId;
    /**
     * The default is replaced in onResultOk by the "type" extra, which is null if that extra is
     * absent.
     */
    private String serviceType = "1";
    /**
     * Sent unchanged with every submit.
     */
    private String applyType = "2";
    /**
     * The chosen reason, "1" to "5"; it seeds the popup's highlight and is sent on submit.
     */
    private String reasonCode = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_good);
        // Extras must be read before initViews, which loads iconUrl and shows goodName and
        // goodNum.
        onResultOk();
        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {
        // Called from onCreate here despite its name; getStringExtra returns null for any key not
        // supplied.
        Intent intent = getIntent();
        serviceType = intent.getStringExtra("type");
        iconUrl = intent.getStringExtra("icon");
        goodName = intent.getStringExtra("name");
        goodNum = intent.getStringExtra("num");
        orderId = intent.getStringExtra("orderId");
    }

    /**
     * The extra keys used here must match those read in onResultOk.
     */
    public static void start(Context context, String type, String iconUrl, String goodName, String goodNum, String goodsId, String orderId) {
        Intent intent = new Intent(context, ChangeGoodActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("icon", iconUrl);
        intent.putExtra("name", goodName);
        intent.putExtra("num", goodNum);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private void initTitle() {
        titleLeftImg = findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("选择服务类型");
    }

    private void initViews() {
        bookIcon = findViewById(R.id.iv_book);
        nameText = findViewById(R.id.tv_name);
        numText = findViewById(R.id.tv_num);
        ImageLoader.loadImage(mContext, iconUrl, 0, 0, bookIcon);
        nameText.setText(goodName);
        // The label wraps the raw extra, so "3" is shown as 共3件.
        numText.setText("共" + goodNum + "件");
        llRoot = findViewById(R.id.ll_root);
        // The popup takes this activity as its listener; onClick handles its reason rows (ll_one
        // to ll_five) and its reason_confirm id.
        reasonPopup = new ReturnReasonPopup(mContext, reasonCode, this);

        reasonLayout = findViewById(R.id.rl_reason);
        reasonLayout.setOnClickListener(this);
        reasonText = findViewById(R.id.tv_reason);

        suggestionInput = findViewById(R.id.input_suggestion);
        // This activity is the watcher, driving the character counter and the 500-character cap in
        // afterTextChanged.
        suggestionInput.addTextChangedListener(this);
        inputCountText = findViewById(R.id.input_number);

        applyNumLine = findViewById(R.id.line_apply_num);
        applyNumLayout = findViewById(R.id.ll_apply_num);

        tuihuoTypeLayout = findViewById(R.id.ll_tuihuo_type);

        tuihuoTypeLine = findViewById(R.id.line_tuihuo_type);
        upPicLayout = findViewById(R.id.ll_up_pic);

        numInput = findViewById(R.id.et_num);
        // The quantity starts at the full item count from the extras.
        numInput.setText(goodNum);
        decreaseText = findViewById(R.id.tv_jian);
        decreaseText.setOnClickListener(this);
        increaseText = findViewById(R.id.tv_add);
        increaseText.setOnClickListener(this);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        picLayout = findViewById(R.id.ll_pic);
        uploadButtonLayout = findViewById(R.id.rl_up);
        uploadButtonLayout.setOnClickListener(this);

        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        thirdImage = findViewById(R.id.image3);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar, both popups and the form controls, matched by view id.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            // Confirm maps reasonCode to its label; the rl_reason case maps labels back to codes,
            // so both switches must keep the same five pairs.
            case R.id.reason_confirm:
                switch (reasonCode) {
                    case "1":
                        reasonText.setText("不喜欢/不想要");
                        break;
                    case "2":
                        reasonText.setText("质量问题");
                        break;
                    case "3":
                        reasonText.setText("实物与商品描述不符");
                        break;
                    case "4":
                        reasonText.setText("卖家发错货");
                        break;
                    case "5":
                        reasonText.setText("收到商品少件或破损");
                        break;
                    default:
                        break;
                }
                reasonPopup.dismiss();
                break;
            // Row taps only change reasonCode and the popup's highlight; reasonText changes only
            // on confirm.
            case R.id.ll_one:
                reasonCode = "1";
                reasonPopup.setSelectedReason(reasonCode);
                break;
            case R.id.ll_two:
                reasonCode = "2";
                reasonPopup.setSelectedReason(reasonCode);
                break;
            case R.id.ll_three:
                reasonCode = "3";
                reasonPopup.setSelectedReason(reasonCode);
                break;
            case R.id.ll_four:
                reasonCode = "4";
                reasonPopup.setSelectedReason(reasonCode);
                break;
            case R.id.ll_five:
                reasonCode = "5";
                reasonPopup.setSelectedReason(reasonCode);
                break;
            case R.id.rl_reason:
                // The highlight is restored from the shown label, not from reasonCode; a label
                // matching no case leaves the popup's current highlight.
                reasonPopup.showAtLocation(llRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                switch (reasonText.getText().toString()) {
                    case "不喜欢/不想要":
                        reasonPopup.setSelectedReason("1");
                        break;
                    case "质量问题":
                        reasonPopup.setSelectedReason("2");
                        break;
                    case "实物与商品描述不符":
                        reasonPopup.setSelectedReason("3");
                        break;
                    case "卖家发错货":
                        reasonPopup.setSelectedReason("4");
                        break;
                    case "收到商品少件或破损":
                        reasonPopup.setSelectedReason("5");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_jian:
                // Empty text counts as 0, so any value of 1 or less shows the toast instead of
                // decrementing; the floor is 1.
                Integer num = numInput.getText().length() == 0 ? 0 : Integer.valueOf(numInput.getText().toString());
                if (num > 1) {
                    num = num - 1;
                    numInput.setText("" + num);
                } else {
                    ToastUtils.showShortToast(mContext, "商品不能再减少了");
                }
                break;
            case R.id.tv_add:
                // There is no upper bound: 5 becomes 6 even when goodNum is 5.
                Integer num1 = numInput.getText().length() == 0 ? 0 : Integer.valueOf(numInput.getText().toString());
                num1 = num1 + 1;
                numInput.setText(num1 + "");
                break;
            case R.id.rl_up:
                // This folder holds the camera output and the cropped file; mkdir creates only its
                // last level.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // A new popup is built on each tap; the permission and activity-result callbacks
                // dismiss whichever one is current.
                photoPopup = new PicChoosePopup(this, this, R.layout.pop_choosepic);
                photoPopup.showAtLocation(llRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.item_popupwindows_photo:
                // 相册选择图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, this collects the storage permissions not yet granted;
                    // request code 2 resumes in onRequestPermissionsResult.
                    missingPermissions = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The SDK test comes first, so missingPermissions, which stays unset below API 23,
                // is never read there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
                    ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 2);
                } else {
                    PhotoCaptureHelper.pickImage(this, REQUEST_ALBUM);
                    photoPopup.dismiss();
                }
                break;
            case R.id.item_popupwindows_camera:
                // 拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera also needs the CAMERA permission; request code 0 resumes in
                    // onRequestPermissionsResult.
                    missingPermissions = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
                    ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 0);
                } else {
                    // The camera writes to afterSaleImagePath through the FileProvider authority;
                    // the returned Uri is kept for cropping below API 29.
                    photoUri = PhotoCaptureHelper.captureImage(this, afterSaleImagePath, REQUEST_CAMERA, "com.dorsarel.fileprovider");
                    photoPopup.dismiss();
                }
                break;
            case R.id.submit:
                // URLs are joined with commas and the trailing comma dropped, so [a, b] gives
                // "a,b"; with no uploads an empty string is sent.
                imageUrls = "";
                if (uploadedUrls.size() == 0) {
                    // The quantity is sent as the raw field text.
                    ApiRequests2.submitAfterSale(mContext, orderId, "3", numInput.getText().toString(), "", suggestionInput.getText().toString(), applyType, reasonCode, goodsId, "", new SubmitCallback());
                } else {
                    for (int i = 0; i < uploadedUrls.size(); i++) {
                        imageUrls = imageUrls + uploadedUrls.get(i) + ",";
                    }
                    ApiRequests2.submitAfterSale(mContext, orderId, "3", numInput.getText().toString(), imageUrls.substring(0, imageUrls.length() - 1), suggestionInput.getText().toString(), applyType, reasonCode, goodsId, "", new SubmitCallback());
                }
                break;
            default:
                break;
        }
    }

    private ReturnReasonPopup reasonPopup;

    private TextView reasonText;

    /**
     * Set by onTextChanged and checked for length in afterTextChanged.
     */
    private CharSequence lastText;
    private EditText suggestionInput;
    /**
     * This is the cap enforced in afterTextChanged; the counter text hardcodes 500 separately, so
     * both must change together.
     */
    int maxLength = 500;
    private int selectionStart;
    private int selectionEnd;
    private TextView inputCountText;
    private LinearLayout tuihuoTypeLayout;
    private View tuihuoTypeLine;
    private LinearLayout applyNumLayout;
    private View applyNumLine;
    private LinearLayout upPicLayout;
    /*
     * 提交按钮
     * */
    private Button submitButton;
    private TextView decreaseText;
    private TextView increaseText;
    private EditText numInput;
    /**
     * 照片路径
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    /**
     * The camera writes here; the cropped copy, afterSale_cut.jpg, goes into the same folder.
     */
    private final String afterSaleImagePath = appDir.getPath() + "/afterSale.jpg";
    private final String tempImagePath = "file:///sdcard/temp.jpg";
    private Uri photoUri;
    private PicChoosePopup photoPopup;
    private String uploadPrefix = "up_";
    private LinearLayout picLayout;
    private RelativeLayout reasonLayout;
    private ImageView firstImage;
    private int counter = 0;
    private ImageView secondImage;
    private ImageView thirdImage;
    private RelativeLayout uploadButtonLayout;
    /**
     * Assigned only on API 23 and above.
     */
    private List<String> missingPermissions;
    private LinearLayout llRoot;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0：拍照权限请求，2：相册权限请求
        switch (requestCode) {
            case 0:
                // The camera branch also requires a non-empty result, so an interrupted request
                // with empty arrays shows the denied toast.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    // This repeats the camera launch from onClick once every requested permission
                    // is granted.
                    photoUri = PhotoCaptureHelper.captureImage(this, afterSaleImagePath, REQUEST_CAMERA, "com.dorsarel.fileprovider");
                    photoPopup.dismiss();
                } else {
                    ToastUtils.showToast(mContext, "权限被拒绝");
                }
                break;
            case 2:
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    PhotoCaptureHelper.pickImage(this, REQUEST_ALBUM);
                    photoPopup.dismiss();
                } else {
                    ToastUtils.showToast(mContext, "权限被拒绝");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the current length against 500, for example 120/500.
        inputCountText.setText(s.length() + "/500");
        selectionStart = suggestionInput.getSelectionStart();
        selectionEnd = suggestionInput.getSelectionEnd();
        // lastText is set in onTextChanged, which runs before this callback, so it holds the same
        // text as s. At 500 characters, typing one more gives 501, and the character just before
        // the cursor is removed (the whole excess for a paste). The position is taken before the
        // delete, which fires this watcher again.
        if (lastText.length() > maxLength) {
            // For example, pasting 20 characters at the end of 490 gives 510 with the cursor at
            // 510, so tempSelection is 500 and deleting 500..510 leaves exactly 500.
            int tempSelection = selectionStart - (lastText.length() - maxLength);
            s.delete(tempSelection, selectionEnd);
            suggestionInput.setText(s);
            // Re-setting the text moves the cursor, so it is put back where the removed excess
            // began.
            suggestionInput.setSelection(tempSelection);
        }

    }

    /**
     * The crop step writes here, and the REQUEST_CROP branch decodes from it.
     */
    private Uri cropUri = Uri.parse(tempImagePath);
    /**
     * 调用系统的照相机拍照
     */
    private final int REQUEST_CAMERA = 1001;
    /**
     * 调用系统的相册读取图片
     */
    private final int REQUEST_ALBUM = 1002;
    /**
     * 裁剪图片的回调
     */
    private final int REQUEST_CROP = 1003;
    private List<String> tempImages = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();
    private String imageUrls;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each photo passes camera or gallery, then crop, then decode, save and upload; every step
        // is chained through these request codes.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //Android Q 及以上使用 FileProvider 的 content:// Uri
                        CameraHelper.cropImage(this, Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/afterSale.jpg"), cropUri, REQUEST_CROP);
                    } else {
                        // Below API 29, the Uri returned by captureImage is handed to the cropper.
                        CameraHelper.cropImage(this, photoUri, cropUri, REQUEST_CROP);
                    }

                }
                break;
            case REQUEST_ALBUM:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The gallery's Uri is cropped into the same cropUri as camera shots.
                    CameraHelper.cropImage(this, data.getData(), cropUri, REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // A crop result without an Intent is ignored even when it reports RESULT_OK.
                if (data != null && resultCode == Activity.RESULT_OK && cropUri != null) {
                    //图片解码
                    Bitmap cropBitmap = decodeBitmap(cropUri);
                    // Every crop overwrites afterSale_cut.jpg, which is uploaded on its own; its
                    // URL is collected in UploadCallback.
                    ImageLoader.saveBitmap(appDir, "afterSale_cut.jpg", cropBitmap);
                    List<String> urls = new ArrayList<>();
                    String path = appDir.getPath() + "/afterSale_cut.jpg";
                    urls.add(path);
                    ApiRequests2.uploadImages(mContext, urls, "afterSale", new UploadCallback());
                    if (photoPopup != null && photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Try-with-resources closes the stream; an IOException, including FileNotFoundException, is
     * logged, and null is returned, as it is when BitmapFactory cannot decode the data.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Receives each single-image upload, records its URL and shows it in the next free thumbnail.
     */
    class UploadCallback implements RequestCallback<UploadImgBean> {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(UploadImgBean data) {
            // Only the first returned URL is kept, and only when it is non-empty.
            if (data != null && data.getData() != null && data.getData().getImgUrl() != null && !TextUtils.isEmpty(data.getData().getImgUrl().get(0))) {
                uploadedUrls.add(data.getData().getImgUrl().get(0));
            }
            // The picture row becomes visible even when the response held no URL.
            picLayout.setVisibility(View.VISIBLE);
            // The upload tile hides once three URLs are held, which caps attachments at three.
            if (uploadedUrls.size() < 3) {
                uploadButtonLayout.setVisibility(View.VISIBLE);
            } else {
                uploadButtonLayout.setVisibility(View.GONE);
            }
            if (data != null && data.getData() != null && data.getData().getImgUrl() != null && data.getData().getImgUrl().size() > 0) {
                // The slot is picked from the count after the append: 1 fills firstImage, 2 fills
                // secondImage, 3 fills thirdImage.
                if (uploadedUrls.size() == 1)
                    ImageLoader.loadTransformed(mContext, data.getData().getImgUrl().get(0), 0, 0, 4, firstImage);
                if (uploadedUrls.size() == 2)
                    ImageLoader.loadTransformed(mContext, data.getData().getImgUrl().get(0), 0, 0, 4, secondImage);
                if (uploadedUrls.size() == 3)
                    ImageLoader.loadTransformed(mContext, data.getData().getImgUrl().get(0), 0, 0, 4, thirdImage);
            }
        }

        @Override
        public void onFail(UploadImgBean errorBean) {
        }
    }

    /**
     * Handles the submit response: on success it closes this form and opens PaySuccessActivity
     * with type 2; on failure the form stays open as filled.
     */
    class SubmitCallback implements RequestCallback<ApplyResult> {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ApplyResult data) {
            finish();
            PaySuccessActivity.startWithType(mContext, 2);
        }

        @Override
        public void onFail(ApplyResult errorBean) {
        }
    }
}
