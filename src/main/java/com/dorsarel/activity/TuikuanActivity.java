/*
 * Collects a refund or return-and-refund request for one order and submits it to the server.
 * onCreate first reads the launch extras through onResultOk, then builds the views from them, then
 * asks the server for the refund reasons. RefundReasonCallback fills the reason picker and
 * preselects its first entry. On the form the user sets the item count and the goods-received
 * status, writes a description capped at 500 characters, and adds up to three photos from the
 * camera or gallery. Each photo is uploaded at once, and UploadImageCallback collects the returned
 * URLs that submit later sends as one comma-joined string.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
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
import com.dorsarel.adapter.RefundReasonAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RefundReasonBean;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CropEditInterceptor;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.reccyclerview.GoodsAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PaymentPopup;
import com.dorsarel.view.PicChoosePopup;
import com.dorsarel.view.ReasonPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles clicks from this screen's views and also from the popups that are given
 * this activity as their listener (PaymentPopup and PicChoosePopup). As a TextWatcher, it enforces
 * the description length limit.
 */
public class TuikuanActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private ImageView titleLeftImage,image1,image2,image3;
    private TextView titleText,inputNumberText,addButton,jianButton;
    private RelativeLayout statusLayout,reasonLayout,upPicButtonLayout;
    private TextView statusText,reasonText,priceText,describeText;
    private EditText numInput,suggestionInput;
    private RecyclerView goodsRecyclerView;
    private ConfirmDialog permissionDialog;
    private List<String> permissionList;
    private GoodsAdapter goodsAdapter;
    private List<ProductBean> productBeans;
    private ImageView bookImage;
    private TextView goodsNameText,goodsNumText;
    private LinearLayout oneGoodLayout,applyNumLayout,tuihuoTypeLayout,upPicLayout,rootLayout,picLayout;
    private View applyNumLine,tuihuoTypeLine;
    private Button submitButton;
    private PicChoosePopup photoPopup;

    /**
     * Replaced in onResultOk by the "type" extra. It decides which sections initContentViews shows
     * and which reason list RefundReasonCallback loads.
     */
    private String refundType = "1";//1退款2退货退款
    private String goodsIcon,goodsName,goodsNum,goodsPrice;
    /**
     * Both prices come from long extras and default to 0 when the screen is opened through
     * startRefund. Submit sends them as decimal strings, for example 1250 becomes "1250".
     */
    private long payPrice;
    private long realityRefundPrice;
    private String expressPrice;
    /**
     * String form of realityRefundPrice, built in onResultOk and passed to
     * BigDecimalUtils.multiplyPercent to produce the displayed refund amount.
     */
    private String realityRefundText;
    private String orderId;

    private PaymentPopup statusPopup;

    /**
     * Holds the goods-received choice made in the status popup: "1" is labelled not received and
     * "2" received. It is sent to the server as the payType argument of submitAfterSale.
     */
    private String payType = "1";

    private ReasonPopupWindow reasonPopup;

    private RefundReasonAdapter reasonAdapter;

    /**
     * Default reason code. It is replaced by the first loaded reason, or by the user's pick, and
     * kept only if the server returns an empty list.
     */
    private String reasonCode = "7days";

    /**
     * Snapshot of the description text, taken in onTextChanged and compared against maxLength in
     * afterTextChanged.
     */
    private CharSequence changedText;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Must stay in step with the literal "/500" that afterTextChanged writes into the counter.
     */
    int maxLength = 500; // 设置最大长度

    /**
     * Folder at the root of external storage that holds the cropped image. mkdir creates it only
     * when the photo button is tapped.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
    private final String afterSaleImagePath = appDir.getPath()+"/afterSale.jpg";
    private final String tempImageUri = "file:///sdcard/temp.jpg";

    private String uploadPrefix = "up_";
    private int unusedCounter = 0;
    /**
     * Request codes that onActivityResult switches on. Permission requests use their own codes, 0
     * and 2.
     */
    private final int REQUEST_CODE_CAMERA = 1001; // 请求码，跳转相机
    private final int REQUEST_CODE_PHOTO = 1002; // 请求码，跳转相册
    private final int REQUEST_CODE_CROP = 1003; // 请求码，裁切
    /**
     * Crop output target. After REQUEST_CODE_CROP returns, decodeBitmap reads the cropped image
     * back from this Uri.
     */
    private Uri cropUri = Uri.parse(tempImageUri); // 裁剪完的图片Uri
    private Uri cameraUri;//相机输出的图片
    /**
     * Rebuilt from scratch on every submit tap, so pressing submit twice never doubles the URL
     * list.
     */
    private String imagePathsJoined;
    private List<String> pickedPaths = new ArrayList<>();
    /**
     * Server URLs of the uploaded photos, kept in upload order. Its size picks which preview slot
     * (image1, image2 or image3) the newest photo fills, and at 3 it hides the add button.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tuikuan);
        // Must run before initContentViews, which reads productBeans, goodsNum, refundType and the
        // price fields that this call fills.
        onResultOk();
        initTitleViews();
        initContentViews();
        // Asynchronous. Until RefundReasonCallback runs, the reason picker has no entries and
        // reasonCode keeps its default.
        ApiRequests.getRefundReasons(activity, new RefundReasonCallback());   // 加载退款原因列表
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the full new text so afterTextChanged can measure how far it exceeds maxLength.
        changedText = s;

    }

    @Override
    public void afterTextChanged(Editable s) {
        int number = s.length();
        // Written before trimming. When text goes over the limit, the delete and setText below
        // fire the watcher again, which then shows at most 500.
        inputNumberText.setText(s.length()+"/500");
        selectionStart = suggestionInput.getSelectionStart();
        selectionEnd = suggestionInput.getSelectionEnd();
        // Past 500 chars, this removes the excess just before the cursor (one char when typing, more
        // for a paste). The position is taken before the delete, which fires the watcher again.
        if (changedText.length() > maxLength) {
            // Example: with 500 characters and the cursor at 120, typing one letter gives a length
            // of 501 and a cursor at 121. So tempSelection is 121 - 1 = 120, and the range
            // 120..121 (the new letter) is removed.
            int tempSelection = selectionStart - (changedText.length() - maxLength); // 获取光标的位置
            // 删除多余输入的字（不会显示出来）
            s.delete(tempSelection, selectionEnd);
            // setText moves the cursor, so setSelection on the next line puts it back at the
            // trimmed position.
            suggestionInput.setText(s); // 设置删除后的文本
            suggestionInput.setSelection(tempSelection); // 设置光标
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // From Q onward, the crop source is a fixed content Uri for afterSale.jpg
                    // inside the app's dorsarel folder. On older releases, cameraUri is used
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PhotoCaptureHelper.cropImage(this, Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/afterSale.jpg"), cropUri, REQUEST_CODE_CROP, true);
                        //裁剪
                    } else {
                        PhotoCaptureHelper.cropImage(this, cameraUri, cropUri, REQUEST_CODE_CROP, true);
                        //裁剪
                    }
                }
                break;
            case REQUEST_CODE_PHOTO:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Gallery results hand their picked Uri straight to the cropper. The same crop
                    // request code then brings control back to the branch below.
                    PhotoCaptureHelper.cropImage(this, data.getData(), cropUri, REQUEST_CODE_CROP, false);
                    //裁剪
                }
                break;
            case REQUEST_CODE_CROP:
                if (data != null && resultCode == Activity.RESULT_OK && cropUri != null) {
                    // 获取裁切后的bitmap
                    Bitmap bitmap = decodeBitmap(cropUri);
                    // 将裁切后的bitmap保存到文件
                    String name = "afterSale_cut.jpg";
                    // The decoded crop is saved under a fixed file name in appDir. That file's
                    // path is the only entry of the upload list built below.
                    ImageLoader.saveBitmap(appDir, name, bitmap);

                    List<String> picList = new ArrayList<>();
                    picList.add(appDir.getPath()+"/"+name);
                    // Upload is asynchronous. The URL is recorded and the preview is filled only
                    // when UploadImageCallback.onSuccess runs.
                    ApiRequests2.uploadVideos(activity,picList,"afterSale", new UploadImageCallback());//上传图片
                    if (photoPopup != null && photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                }
                break;
        }
        // Called after the switch, so the base class receives every result, including request
        // codes this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                this.finish();
                break;
            case R.id.rl_reason:
                reasonPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_status:
                // The radio mark shown in the popup is taken from the visible status label, not
                // from payType.
                statusPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                if (statusText.getText().toString().equals("未收到货")) {
                    statusPopup.selectPayment("1");
                } else {
                    statusPopup.selectPayment("2");
                }
                break;
            case R.id.tv_jian:
                // Minimum count is 1. Empty text is ignored; non-numeric text makes Integer.valueOf throw.
                if (TextUtils.isEmpty(numInput.getText())) {
                    break;
                }
                // Example: "3" becomes "2"; at "1", a warning toast is shown and the value is left
                // alone.
                Integer jian = Integer.valueOf(numInput.getText().toString());
                if (jian>1) {
                    jian--;
                    numInput.setText(""+jian);
                } else {
                    ToastUtils.showWarning(activity,"商品不能再减少了");
                }
                break;
            case R.id.tv_add:
                if (TextUtils.isEmpty(numInput.getText())) {
                    break;
                }
                // Example: "9" becomes "10".
                Integer add = Integer.valueOf(numInput.getText().toString());
                // No upper bound is checked here; submit sends this count.
                add++;
                numInput.setText(""+add);
                break;
            // These rows live inside PaymentPopup. They only change payType and the highlight; the
            // status label changes when the popup's finish button is pressed.
            case R.id.ll_wx:
                payType = "1";
                statusPopup.selectPayment("1");
                break;
            case R.id.ll_ali:
                payType = "2";
                statusPopup.selectPayment("2");
                break;
            case R.id.rl_up:
                // 点击选择图片
                if(!appDir.exists()){
                    appDir.mkdir();
                }
                // 底部弹窗对象， 括号里是其引用对象
                photoPopup = new PicChoosePopup(this, this, R.layout.pop_choosepic);
                photoPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
                break;
            // 底部弹窗点击监听
            case R.id.item_popupwindows_camera:
                // 动态权限判断
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Before M, the && stops at the version test, so permissionList (filled only on M
                // and later) is never read, and the camera opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                    // One dialog is shared by the camera and gallery paths. Its message and both
                    // listeners are replaced on each use, so confirm requests the current
                    // permissionList with code 0 here.
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera_storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(TuikuanActivity.this, permissionList.toArray(new String[permissionList.size()]), 0);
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
                    // PictureSelector returns the shot through openCameraPicker's callback, not
                    // through onActivityResult.
                    openCameraPicker();//拍照
                    photoPopup.dismiss();
                }
                break;
            case R.id.item_popupwindows_photo:
                //相册只申请其他两个权限，因为不需要启动相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList = PermissionUtil.filterDeniedPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Same flow as the camera branch, but it requests only the two storage permissions
                // and uses request code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {//判断权限是否未申请
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.storage));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(TuikuanActivity.this, permissionList.toArray(new String[permissionList.size()]), 2);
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
                }

                else {
                    openGalleryPicker();//选择相册
                    photoPopup.dismiss();
                }
                break;
            case R.id.submit:
                imagePathsJoined = "";
                // With no uploaded photos, an empty string is sent in place of the image list.
                if (uploadedImageUrls.size() == 0) {
                    ApiRequests2.submitAfterSale(activity, orderId, refundType, numInput.getText().toString(), "",
                            suggestionInput.getText().toString(), payType, reasonCode, payPrice + "", realityRefundPrice + "", new RefundSubmitCallback());   // 提交退款/退货
                } else {
                    int i;
                    for (i = 0; i < uploadedImageUrls.size(); i++) {
                        // Example: the URLs a and b build "a,b,", and the substring below drops
                        // the trailing comma to give "a,b".
                        imagePathsJoined += uploadedImageUrls.get(i)+",";
                    }
                    // The count is sent exactly as typed in numInput. The prices are the long
                    // extras turned into strings.
                    ApiRequests2.submitAfterSale(activity, orderId, refundType, numInput.getText().toString(), imagePathsJoined.substring(0, imagePathsJoined.length()-1),
                            suggestionInput.getText().toString(), payType, reasonCode, payPrice + "", realityRefundPrice + "", new RefundSubmitCallback());   // 提交退款/退货
                }
                break;
            // Finish button of the status popup. It copies the current payType into the visible
            // label, then closes the popup.
            case R.id.finish:
                if (payType.equals("1")) {
                    statusText.setText("未收到货");
                } else {
                    statusText.setText("已收到货");
                }

                statusPopup.dismiss();
                break;
        }
    }

    private void openGalleryPicker() {
        // Single-selection image gallery. CropEditInterceptor handles the edit step, so a picked
        // image may come back with a crop path.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(false)  // 是否显示拍照入口
                .setDefaultAlbumName("所有图片")  // 默认相册名称
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setEditMediaInterceptListener(new CropEditInterceptor(activity))  // 编辑拦截器
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> picPathList = new ArrayList<String>();
                        for (int i = 0; i < result.size(); i++) {
                            // When a crop exists, its path is preferred over the original path.
                            // All collected paths go to the server in one upload call.
                            if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
                                picPathList.add(result.get(i).getCutPath());
                            } else {
                                picPathList.add(result.get(i).getRealPath());
                            }
                        }
                        ApiRequests2.uploadVideos(activity,picPathList,"afterSale", new UploadImageCallback());//上传
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    private void openCameraPicker() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())  // 打开相机（仅启动相机）
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> picPathList = new ArrayList<String>();
                        // Only the first returned item is used. The camera yields one photo per
                        // launch.
                        if(result.size() > 0) {
                            // 拍摄照片返回结果
                            LocalMedia mCameraMedia = result.get(0);
                            picPathList.add(mCameraMedia.getRealPath());
                        }
                        ApiRequests2.uploadVideos(activity,picPathList,"afterSale", new UploadImageCallback());//上传
                    }
                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    // 初始化标题栏
    private void initTitleViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("申请退款");
    }

    // 初始化页面信息
    private void initContentViews() {
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        // Horizontal list, used only when the order holds more than one product.
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false));
        goodsAdapter = new GoodsAdapter(activity);
        // productBeans is never null here, because onResultOk replaces a missing extra with an
        // empty list.
        goodsAdapter.setGoods(productBeans);
        goodsRecyclerView.setAdapter(goodsAdapter);

        oneGoodLayout = (LinearLayout) findViewById(R.id.ll_one_good);
        bookImage = (ImageView) findViewById(R.id.iv_book);
        goodsNameText = (TextView) findViewById(R.id.tv_name);
        goodsNumText = (TextView) findViewById(R.id.tv_num);
        // Only startRefundWithGoods puts the product list extra; startRefund uses the single-item
        // extras instead.
        if (!productBeans.isEmpty()) {
            ImageLoader.loadResized300(activity, productBeans.get(0).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, bookImage);
            goodsNameText.setText(productBeans.get(0).getName());
            goodsNumText.setText("共"+productBeans.get(0).getNum()+"件");
        } else {
            ImageLoader.loadResized300(activity, goodsIcon, R.mipmap.default_book, R.mipmap.default_book, bookImage);
            goodsNameText.setText(goodsName);
            goodsNumText.setText("共"+goodsNum+"件");
        }

        priceText = (TextView) findViewById(R.id.tv_price);
        priceText.setText(""+BigDecimalUtils.multiplyPercent(realityRefundText, "1"));

        // With one product, the single-item header is shown instead of the list. The header fields
        // above are filled from item 0, or from the single-item extras when there is no list.
        if (goodsAdapter.getItemCount() > 1) {
            goodsRecyclerView.setVisibility(View.VISIBLE);
            oneGoodLayout.setVisibility(View.GONE);
        } else {
            goodsRecyclerView.setVisibility(View.GONE);
            oneGoodLayout.setVisibility(View.VISIBLE);
        }

        describeText = (TextView) findViewById(R.id.tv_describe);
        // Postage line: a yuan sign and a non-breaking space, followed by expressPrice passed
        // through multiplyPercent.
        describeText.setText("含发货邮费\u00a5 "+BigDecimalUtils.multiplyPercent(expressPrice, "1"));

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // The popup gets this activity as its click listener, so its wx, ali and finish rows
        // arrive in onClick. It starts with "1" selected.
        statusPopup = new PaymentPopup(activity, "1", this);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        statusLayout.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_status);

        reasonPopup = new ReasonPopupWindow(activity, new ReasonPopupWindow.ReasonSelectListener() {
            @Override
            public void onReasonSelected(int position) {
                // position indexes into the reason list currently in reasonAdapter. The listener
                // fires only on a user pick, which comes after the adapter below is attached.
                reasonCode = reasonAdapter.getItems().get(position).getCode();
                reasonText.setText(reasonAdapter.getItems().get(position).getTitle());
            }
        });
        reasonAdapter = new RefundReasonAdapter(activity);
        reasonPopup.setAdapter(reasonAdapter);
        reasonLayout = (RelativeLayout) findViewById(R.id.rl_reason);
        reasonLayout.setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.tv_reason);

        suggestionInput = (EditText) findViewById(R.id.input_suggestion);
        suggestionInput.addTextChangedListener(this);
        inputNumberText = (TextView) findViewById(R.id.input_number);

        applyNumLine = findViewById(R.id.line_apply_num);
        applyNumLayout = (LinearLayout) findViewById(R.id.ll_apply_num);
        tuihuoTypeLayout = (LinearLayout) findViewById(R.id.ll_tuihuo_type);
        tuihuoTypeLine = findViewById(R.id.line_tuihuo_type);
        upPicLayout = (LinearLayout) findViewById(R.id.ll_up_pic);
        // "1" hides the count divider, the return-type section and the photo section; "2" shows
        // them. Any other value leaves the layout's defaults.
        switch (refundType) {
            case "1"://退款
                applyNumLine.setVisibility(View.GONE);
                tuihuoTypeLayout.setVisibility(View.GONE);
                tuihuoTypeLine.setVisibility(View.GONE);
                upPicLayout.setVisibility(View.GONE);
                break;
            case "2"://退货退款
                applyNumLine.setVisibility(View.VISIBLE);
                tuihuoTypeLayout.setVisibility(View.VISIBLE);
                tuihuoTypeLine.setVisibility(View.VISIBLE);
                upPicLayout.setVisibility(View.VISIBLE);
                break;
        }
        numInput = (EditText) findViewById(R.id.et_num);
        // The starting count comes from the first product when a list was passed, otherwise from
        // the "num" extra.
        numInput.setText(productBeans.isEmpty() ? goodsNum : productBeans.get(0).getNum());
        jianButton = (TextView) findViewById(R.id.tv_jian);
        jianButton.setOnClickListener(this);
        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        upPicButtonLayout = (RelativeLayout) findViewById(R.id.rl_up);
        upPicButtonLayout.setOnClickListener(this);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
    }

    @Override
    protected void onResultOk() {
        refundType = getIntent().getStringExtra("type");
        goodsIcon = getIntent().getStringExtra("icon");
        goodsName = getIntent().getStringExtra("name");
        goodsNum = getIntent().getStringExtra("num");
        goodsPrice = getIntent().getStringExtra("price");
        orderId = getIntent().getStringExtra("orderId");
        // getLongExtra falls back to 0 when startRefund was used, because that method puts no
        // price extras.
        payPrice = getIntent().getLongExtra("payPrice", 0);
        realityRefundPrice =  getIntent().getLongExtra("realityRefundPrice", 0);
        expressPrice = getIntent().getStringExtra("expressPrice");

        // Only startRefundWithGoods puts this extra. Otherwise the list becomes empty so later
        // code can test it without a null check.
        productBeans = (List<ProductBean>) getIntent().getSerializableExtra("productBeans");
        if (productBeans == null) {
            productBeans = new ArrayList<>();
        }
        realityRefundText = String.valueOf(realityRefundPrice);

    }

    /**
     * 退款
     * @param activity 用于跳转的context
     * @param icon 图片
     * @param name 书籍名字
     * @param num 数量
     * @param price 价格
     * @param orderId 订单id
     */
    public static void startRefund(Context activity, String refundType, String icon, String name, String num, String price, String orderId) {
        Intent intent = new Intent(activity, TuikuanActivity.class);
        intent.putExtra("type", refundType);
        intent.putExtra("icon", icon);
        intent.putExtra("name", name);
        intent.putExtra("num", num);
        intent.putExtra("price", price);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    /**
     * Multi-product entry point. The product list travels as a Serializable in a Bundle and is
     * cast back to List of ProductBean in onResultOk.
     */
    public static void startRefundWithGoods(Context activity, String refundType, String orderId, Long payPrice, Long realityRefundPrice, String expressPrice, Serializable productBeans) {
        Intent intent = new Intent(activity, TuikuanActivity.class);
        intent.putExtra("type", refundType);    //退款类型  2 退货
        intent.putExtra("orderId", orderId);    //用户订单号
        intent.putExtra("payPrice", payPrice);//总金额 订单支付价格
        intent.putExtra("realityRefundPrice", realityRefundPrice);//退款或退货总金额
        intent.putExtra("expressPrice", expressPrice);//邮费
        Bundle bundle = new Bundle();
        bundle.putSerializable("productBeans", productBeans);
        intent.putExtras(bundle);//将商品list给到页面
        activity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 0 comes from the camera branch of onClick, and code 2 from the gallery branch.
            // Each reopens the matching picker once the permissions are granted.
            case 0: // 请求权限结果
                // A non-empty result with an empty denied list means every requested permission was granted.
                if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    openCameraPicker();//拍照
                    photoPopup.dismiss();
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_camera_storage));
                }
                break;
            case 2:
                // Unlike the camera case, this test does not check grantResults.length before
                // reading the denied list.
                if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
                    openGalleryPicker();//选择相册
                    photoPopup.dismiss();
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_storage));
                }
                break;
        }
    }

    // 解析ContentResolver中的uri为bitmap对象
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. The method returns null when opening throws an
        // IOException, and also when BitmapFactory cannot decode the data.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 退款原因列表回调
     */
    class RefundReasonCallback implements ApiCallback<RefundReasonBean> {

        @Override
        public void onSuccess(RefundReasonBean refundReasonBean) {
            // Refund-only orders use the tuikuan list, and every other type uses tuihuotuikuan.
            if ("1".equals(refundType)) {
                reasonAdapter.updateData(refundReasonBean.getData().getTuikuan());
            } else {
                reasonAdapter.updateData(refundReasonBean.getData().getTuihuotuikuan());
            }
            // The first reason is preselected, so a user who never opens the picker still submits
            // a code from the loaded list.
            if (reasonAdapter.getCount() > 0) {

                reasonCode = reasonAdapter.getItems().get(0).getCode();
                reasonText.setText(reasonAdapter.getItems().get(0).getTitle());
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(RefundReasonBean baseResponse) {

        }
    }

    /**
     * 退款申请提交回调
     */
    class RefundSubmitCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // The form is closed first, then the success screen opens with type 2. Failures and
            // kick-outs leave the form open and show nothing here.
            TuikuanActivity.this.finish();
            PaySuccessActivity.startWithType(activity,2);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }

    /**
     * 图片上传回调
     */
    class UploadImageCallback implements ApiCallback<UploadImgBean> {
        @Override
        public void onSuccess(UploadImgBean uploadImgBean) {
            // Only the first URL of the response is stored. A missing or empty URL adds nothing to
            // uploadedImageUrls.
            if (uploadImgBean != null && uploadImgBean.getData() != null
                    && uploadImgBean.getData().getImgUrl() != null
                    && !TextUtils.isEmpty(uploadImgBean.getData().getImgUrl().get(0))){
                uploadedImageUrls.add(uploadImgBean.getData().getImgUrl().get(0));//保存到列表
            }
            picLayout.setVisibility(View.VISIBLE);
            // The add button stays visible until three URLs are stored.
            if (uploadedImageUrls.size() < 3){
                upPicButtonLayout.setVisibility(View.VISIBLE);
            } else {
                upPicButtonLayout.setVisibility(View.GONE);
            }
            if (uploadImgBean != null && uploadImgBean.getData() != null
                    && uploadImgBean.getData().getImgUrl() != null && uploadImgBean.getData().getImgUrl().size() > 0) {
                // The list size after adding picks the slot. Example: the first success fills
                // image1, the second image2, the third image3.
                if (uploadedImageUrls.size() == 1) {
                    ImageLoader.loadTransformed(activity, uploadImgBean.getData().getImgUrl().get(0), 0, 0, 4, image1);
                }
                if (uploadedImageUrls.size() == 2) {
                    ImageLoader.loadTransformed(activity, uploadImgBean.getData().getImgUrl().get(0), 0, 0, 4, image2);
                }
                if (uploadedImageUrls.size() == 3) {
                    ImageLoader.loadTransformed(activity, uploadImgBean.getData().getImgUrl().get(0), 0, 0, 4, image3);
                }
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(UploadImgBean uploadImgBean) {

        }
    }
}
