/*
 * Lets the user rate and review one product from an order, with up to three uploaded pictures, and
 * then submit the review. start puts the order ID and the product JSON into the intent, and
 * onCreate parses the product for the header and for submit. The upload button opens
 * PicChoosePopup, whose camera and gallery items come back into onClick. There, runtime
 * permissions are checked, and asked for through ConfirmDialog and onRequestPermissionsResult,
 * before PictureSelector opens. Each picture is then uploaded with UploadCallback, which appends
 * the returned URL to uploadedUrls and fills the next preview slot. onActivityResult handles
 * camera, gallery and crop request codes, and it uploads a finished crop the same way.
 */
package com.dorsarel.activity;

import android.Manifest;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.PhotoCaptureHelper;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CropEditInterceptor;
import com.dorsarel.manager.GlideImageEngine;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PicChoosePopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity  implements View.OnClickListener, TextWatcher {

	private LinearLayout rootLayout;
	private ImageView titleLeftImg;
	private TextView titleText;

	private RatingBar ratingBar;
	private EditText suggestionEdit;
	private EditText secondEdit;
	private TextView inputCount;
	/**
	 * changedText and the two selection fields are scratch state that onTextChanged and
	 * afterTextChanged pass between them.
	 */
	private CharSequence changedText;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * The character limit that afterTextChanged enforces.
	 */
	int maxLength = 200;
	private Button submitButton;

	private ImageView bookImg;
	private TextView nameText;

	private LinearLayout picLayout;
	private RelativeLayout uploadLayout;  // 上传图片按钮；
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;

	/**
	 * Sent as the score to submitReview. It starts at "5" and the rating bar listener overwrites
	 * it.
	 */
	private String score = "5";


	private PicChoosePopup popupWindow; // 图片选择窗口；
	private ConfirmDialog permissionDialog;   // 权限；
	private LoadingDialog loadingDialog;
	private List<String> permissions;


	/**
	 * A folder under the external storage root. The upload button creates it, and the crop path
	 * saves into it.
	 */
	private final File picDir = new File(Environment.getExternalStorageDirectory() + "/dorsarel");
	private final String commentPhotoPath = picDir.getPath() + "/comment.jpg";
	/**
	 * The crop output target. cropUri is parsed from it once, when the field is set up.
	 */
	private final String cropTempPath =  "file:///sdcard/temp.jpg";

	private String uploadPrefix = "up_";


	private OrderListSnapshotBean product;

	private int pendingCount = 0;

	/**
	 * Request codes matched in onActivityResult.
	 */
	private final int requestCamera = 1001;
	private final int requestGallery = 1002;
	private final int requestCrop = 1003;

	private Uri cameraUri;  /// 相机拍摄的uri，
	private Uri cropUri = Uri.parse(cropTempPath);     // 裁剪的图片；

	private List<String> selectedPaths = new ArrayList<>(); // 选中上传的图片地址；
	/**
	 * Rebuilt on every submit tap from uploadedUrls.
	 */
	private String pathString = ""; // 图片接口上传后返回的图片地址连接成字符串；
	/**
	 * One entry is added for each successful upload. Its size picks the preview slot to fill and
	 * hides the upload button at three.
	 */
	private List<String> uploadedUrls = new ArrayList<>();  // 后台接口返回的图片URL；

	@Override
	protected void onResultOk() {

	}

	// 点击事件；
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_left_img:
				this.finish();
				break;

			case R.id.submit:
				// The reset keeps a second tap from appending to the previous join.
				pathString = "";
				// 提交评价
				if(product != null) {
					// 没有图片也可以；
					if (uploadedUrls.size() == 0) { // 没有上传图片；
						ApiRequests2.submitReview(activity, this.getIntent().getStringExtra("orderId"),
								product.getId(), this.score, suggestionEdit.getText().toString(),
								"", "", new SubmitCallback());
					}
					else { // 有上传图片

						// Joins with a trailing comma, which substring then drops. For example,
						// ["a","b"] gives "a,b," and is sent as "a,b". This branch runs only with
						// at least one URL, so the string is never empty before the cut.
						for(int i = 0; i < uploadedUrls.size(); i++) {
							pathString += uploadedUrls.get(i) + ",";
						}
						ApiRequests2.submitReview(activity, this.getIntent().getStringExtra("orderId"),
								product.getId(), this.score, suggestionEdit.getText().toString(),
								pathString.substring(0, pathString.length() - 1),
								"", new SubmitCallback());
					}
				}
				break;

			case R.id.rl_up: // 上传按钮
				// mkdir creates only the last folder level.
				if(!picDir.exists()) {
					picDir.mkdir();
				}
				// 弹出选择图片框；
				popupWindow = new PicChoosePopup(this, this, R.layout.pop_choosepic);
				popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;

			case R.id.item_popupwindows_camera: // 相机按钮；
				// 6.0以上需要权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Below Android M, permissions is not assigned here. The next check stops at
					// the version test before it reads permissions.size().
					permissions = PermissionUtil.filterDeniedPermissions(this,
							Manifest.permission.CAMERA,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
					// One dialog is reused. Its listeners are replaced on every tap, so confirm
					// always requests the list filtered just now.
					if (permissionDialog == null) {
						permissionDialog = new ConfirmDialog(this.activity);
					}
					if (permissionDialog != null) {
						permissionDialog.setContentText(getString(R.string.camera_storage));
						permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Request code 0 matches the camera case in
								// onRequestPermissionsResult.
								ActivityCompat.requestPermissions(CommentActivity.this,
										permissions.toArray(new String[permissions.size()]), 0);

							}
						});
						permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
							@Override
							public void onCancel() {
								ToastUtils.showMessage(activity, getString(R.string.deny_camera_storage));
							}
						});
						permissionDialog.show();
					}
				}
				else {
					this.openCamera();
					// Closes the popup only after the camera is opened directly. On the permission
					// path, the result callback closes it.
					popupWindow.dismiss();
				}
				break;

			case R.id.item_popupwindows_photo:  // 相册：
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					permissions = PermissionUtil.filterDeniedPermissions(this,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
					if (permissionDialog == null) {
						permissionDialog = new ConfirmDialog(this.activity);
					}
					if (permissionDialog != null) {
						permissionDialog.setContentText(getString(R.string.storage));
						permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Request code 2 matches the gallery case in
								// onRequestPermissionsResult.
								ActivityCompat.requestPermissions(CommentActivity.this,
										permissions.toArray(new String[permissions.size()]), 2);
							}
						});
						permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
							@Override
							public void onCancel() {
								ToastUtils.showMessage(activity, getString(R.string.deny_storage));
							}
						});
						permissionDialog.show();
					}
				}
				else {
					this.openGallery();
					popupWindow.dismiss();
				}
				break;
		}
	}

	// 权限申请结果回调；
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 0: // 相机；
				// An interrupted request returns an empty grantResults, which this branch treats
				// as denied.
				if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
					this.openCamera();
					popupWindow.dismiss();
				} else {
					ToastUtils.showMessage(activity, getString(R.string.deny_camera_storage));
				}
				break;
			case 2: // 相册；
				if (PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
					this.openGallery();
					popupWindow.dismiss();
				} else {
					ToastUtils.showMessage(activity, getString(R.string.deny_storage));
				}
				break;

		}
	}

	// 拍照、选图、裁剪后回调；
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case requestCamera:
				if (resultCode == RESULT_OK) {
					// From Q on, the crop source is the file provider URI for comment.jpg under
					// the dorsarel folder, not cameraUri.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						PhotoCaptureHelper.cropImage(this,
								Uri.parse("content://com.dorsarel.fileprovider/./dorsarel/comment.jpg"),
								cropUri, requestCrop, true);
					}
					else {
						PhotoCaptureHelper.cropImage(this, cameraUri, cropUri, requestCrop, true);
					}
				}
				break;

			case requestGallery:
				if (data != null && resultCode == RESULT_OK) {
					// A picked gallery image is cropped into the same cropUri as a camera photo.
					PhotoCaptureHelper.cropImage(this, data.getData(), cropUri, requestCrop, false);
				}
				break;

			case requestCrop:
				if (data != null && resultCode == RESULT_OK) {
					if (cropUri != null) {
						// 保存裁剪后的图片并上传；
						Bitmap bitmap = decodeBitmap(cropUri);
						ImageLoader.saveBitmap(picDir, "comment_cut.jpg", bitmap);
						List<String> cutList = new ArrayList<>();
						cutList.add(picDir.getPath() + "/comment_cut.jpg");
						ApiRequests2.uploadVideos(activity, cutList, "evaluate", new UploadCallback());
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}
				break;
		}
		// Called after handling, so the base class also sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 打开相机；
	 */
	private void openCamera() {
		PictureSelector.create(this)
				.openCamera(SelectMimeType.ofImage())
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(ArrayList<LocalMedia> result) {
						// Only the first captured item is uploaded.
						List<String> picList = new ArrayList<>();
						if(result.size() > 0) {
							picList.add(result.get(0).getRealPath());
						}
						loadingDialog.show();
						ApiRequests2.uploadVideos(activity, picList, "evaluate", new UploadCallback());
					}
					@Override
					public void onCancel() {
					}
				});
	}
	// 打开相册；
	private void openGallery() {
		// Single selection. When CropEditInterceptor produced a cut file, its path is uploaded
		// instead of the original.
		PictureSelector.create(this)
				.openGallery(SelectMimeType.ofImage())
				.setImageEngine(GlideImageEngine.getInstance())
				.setSelectorUIStyle(new PictureSelectorStyle())
				.isDisplayCamera(false)
				.setDefaultAlbumName("所有图片")
				.setSelectionMode(SelectModeConfig.SINGLE) // 单选；
				.setEditMediaInterceptListener(new CropEditInterceptor(activity))
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(ArrayList<LocalMedia> result) {
						List<String> picList = new ArrayList<>();
						for(int i = 0; i < result.size(); i++) {
							if (!TextUtils.isEmpty(result.get(i).getCutPath())) {
								picList.add(result.get(i).getCutPath());
							}
							else {
								picList.add(result.get(i).getRealPath());
							}
						}
						loadingDialog.show();
						ApiRequests2.uploadVideos(activity, picList, "evaluate", new UploadCallback());
					}

					@Override
					public void onCancel() {

					}




				});
	}

    // 图片上传回调；
	class UploadCallback implements ApiCallback<UploadImgBean> {
		@Override
		public void onSuccess(UploadImgBean rb) {

			// Only the first URL of each response is kept, so each upload adds at most one
			// picture.
			if (rb != null && rb.getData() != null && rb.getData().getImgUrl() != null
					&& !TextUtils.isEmpty(rb.getData().getImgUrl().get(0))) {
				uploadedUrls.add(rb.getData().getImgUrl().get(0));
			}

			// The picture row becomes visible after any successful reply, even if no URL was
			// added.
			picLayout.setVisibility(View.VISIBLE);
			// Hiding the button at three caps the review at three pictures.
			if (uploadedUrls.size() < 3) {
				uploadLayout.setVisibility(View.VISIBLE);
			}
			else {
				uploadLayout.setVisibility(View.GONE);
			}
			if (rb != null && rb.getData() != null
					&& rb.getData().getImgUrl() != null && rb.getData().getImgUrl().size() > 0) {
				// 第一张；
				if (uploadedUrls.size() == 1) {
					ImageLoader.loadTransformed(activity, rb.getData().getImgUrl().get(0), 0, 0, 4, pic1);
				}
				if (uploadedUrls.size() == 2) {  // 显示第二张；
					ImageLoader.loadTransformed(activity, rb.getData().getImgUrl().get(0), 0, 0, 4, pic2);
				}
				if (uploadedUrls.size() == 3) { // 显示第三张；
					ImageLoader.loadTransformed(activity, rb.getData().getImgUrl().get(0), 0, 0, 4, pic3);
				}
			}
			loadingDialog.cancel();
		}

		@Override
		public void onFailure(UploadImgBean rb) {
			loadingDialog.cancel();
		}

		@Override
		public void onKickOut() {
			loadingDialog.cancel();
		}
	}

	// 提交评价回调；
	class SubmitCallback implements ApiCallback<BaseResponse> {
		@Override
		public void onSuccess(BaseResponse rb) {
			// On success, the screen closes. Failure and kick-out leave it open with the input
			// intact for another tap.
			ToastUtils.showToast(activity, "评价成功");
			finish();
		}
		@Override
		public void onFailure(BaseResponse rb) {

		}
		@Override
		public void onKickOut() {

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment);
		if (!TextUtils.isEmpty(this.getIntent().getStringExtra("product"))) {
			// The extra is parsed as the JSON text it is. A missing or empty extra leaves product
			// null, which blanks the header and disables submit.
			product = JsonUtils.fromJson(this.getIntent().getStringExtra("product"),
					OrderListSnapshotBean.class);
		}
		// The dialog shown while a picture uploads.
		loadingDialog = new LoadingDialog(this, "上传中...");
		this.initTitle();
		this.initViews();
	}


	private void initTitle() {
		titleLeftImg = (ImageView) this.findViewById(R.id.title_left_img);
		titleLeftImg.setOnClickListener(this);

		titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText("发表评价");
	}

	private void initViews() {
		rootLayout = (LinearLayout) this.findViewById(R.id.root);
		bookImg = (ImageView) this.findViewById(R.id.iv_book);
		nameText = (TextView) this.findViewById(R.id.tv_name);
		if(product != null) {
			// The header is filled only when the product extra parsed.
			ImageLoader.loadResized300(activity, product.getThumbnail(), 0, 0, bookImg);
			nameText.setText(product.getName());
		}

		ratingBar = (RatingBar) this.findViewById(R.id.rb_score);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				// The cast truncates, so a rating of 3.5 is sent as "3".
				score = String.valueOf((int)arg1);
			}
		});


		suggestionEdit = (EditText) this.findViewById(R.id.input_suggestion);
		suggestionEdit.addTextChangedListener(this);
		inputCount = (TextView) this.findViewById(R.id.input_number);

		picLayout = (LinearLayout) this.findViewById(R.id.ll_up_pic);
		uploadLayout = (RelativeLayout) this.findViewById(R.id.rl_up);
		uploadLayout.setOnClickListener(this);
		pic1 = (ImageView) this.findViewById(R.id.image1);
		pic2 = (ImageView) this.findViewById(R.id.image2);
		pic3 = (ImageView) this.findViewById(R.id.image3);
		submitButton = (Button) this.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

	}


	/**
	 * productJson must be the JSON of an OrderListSnapshotBean, which onCreate parses.
	 */
	public static void start(Context context, String orderId, String productJson) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("product", productJson);
		context.startActivity(intent);
	}


	/**
	 * The stream is closed by try-with-resources. null is returned when opening throws an
	 * IOException, which includes FileNotFoundException, or when BitmapFactory cannot decode the
	 * data.
	 */
	private Bitmap decodeBitmap(Uri path) {
		Bitmap bitmap=null;
		try (InputStream in = this.getContentResolver().openInputStream(path)) {
			bitmap= BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	// 输入框输入时回调；
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the full new text for the length check in afterTextChanged.
		changedText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter shows the current length, such as "37/500", after each change.
		inputCount.setText(s.length() + "/500");
		// The selection is read before any trimming, because the delete below moves it.
		selectionStart = suggestionEdit.getSelectionStart();
		selectionEnd = suggestionEdit.getSelectionEnd();
		// Past maxLength (200), the excess just typed or pasted is removed. Typing the 201st at
		// cursor 201 deletes [200, 201) and leaves 200. The position is taken before the delete,
		// which fires the watcher again.
		if (changedText.length() > maxLength) {
			int tempSelection = selectionStart - (changedText.length() - maxLength);
			s.delete(tempSelection, selectionEnd);
			suggestionEdit.setText(s);
			suggestionEdit.setSelection(tempSelection);
		}
	}

}
