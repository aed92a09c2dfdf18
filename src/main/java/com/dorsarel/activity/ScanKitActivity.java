/*
 * Scans barcodes with the scan kit's RemoteView inside a centred square box, and also decodes a
 * barcode from an image picked in the gallery. onCreate builds the view, wires its light and
 * result callbacks, adds it to the rim layout and sets up the back, album and flash buttons and
 * the result popup. Each activity lifecycle event is forwarded to the RemoteView. Whenever a code
 * is found, live scanning is paused and the code goes to ScanResultPopup. The continue button and
 * an outside tap on the popup resume scanning with a pause/resume pair.
 */
package com.dorsarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.teldarex.utils.Logger;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ScanResultPopup;

import java.io.IOException;

public class ScanKitActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DefinedActivity";

    // Define the key value for obtaining results from Activity.
    public static final String SCAN_RESULT_KEY = "scanResult";

    // Define the request code for obtaining the Bitmap image.
    public static final int REQUEST_PICK_IMAGE = 4371;

    // Declare the RemoteView object.
    private RemoteView remoteView;

    /**
     * Container that receives the RemoteView, which fills it.
     */
    private FrameLayout rimLayout;

    private FrameLayout rootLayout;
    private ScanResultPopup resultPopup;

    private ImageView albumImage;
    /**
     * Display size in pixels, used to centre the scan box.
     */
    int screenWidth;
    int screenHeight;

    // Decode a barcode from the image picked in the gallery.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only gallery picks that returned OK are handled. A cancelled pick or another request
        // code is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                // Photo mode is set because the bitmap is a still picture, not a camera frame.
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap,
                        new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());

                // Only the first result is used, and only if it has non-empty text. An image with
                // no readable code changes nothing.
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {

                    // Pausing here keeps the live camera from reporting another code while the
                    // popup shows this one.
                    remoteView.pauseContinuouslyScan();

                    if (resultPopup != null) {
                        resultPopup.searchBarcode(hmsScans[0].getOriginalValue());
                        resultPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car:
                if (UserManager.getInstance(activity).isLogined()) {
                    finish();
                    ((DorsaRelApplication) getApplication()).setInitStatus(2);
                    MainActivity.start(activity);
                } else {
                    LoginManager.getInstance(this).goToLogin();
                }
                break;
            case R.id.tv_continue:
                // Pausing and then resuming restarts continuous scanning after the popup is
                // closed.
                remoteView.pauseContinuouslyScan();
                if (resultPopup != null && resultPopup.isShowing()) {
                    resultPopup.dismiss();
                }
                remoteView.resumeContinuouslyScan();
                break;
        }
    }

    /**
     * Side of the scan box in dp. onCreate converts it to pixels with the screen density.
     */
    final int frameSize = 240;
    private ImageView flashButton;
    /**
     * Index 0 is the "on" icon and index 1 is the "off" icon. The flash handler picks one by the
     * state after switching.
     */
    private int[] flashImages = { R.drawable.flashlight_on, R.drawable.flashlight_off };

    // Override the onCreate.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar of the Activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set root layout of the Activity.
        setContentView(R.layout.activity_scan_kit);

        rimLayout = findViewById(R.id.rim);
        rootLayout = findViewById(R.id.fl_root);

        // The scanning box is a frameSize dp square centred on the screen.
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        Rect rect = new Rect();

        // The side is cast to int before halving. For example, on a 1080x2340 screen at density 3
        // the side is 720 px, so left=180, right=900, top=810, bottom=1530.
        rect.left = screenWidth / 2 - (int) (frameSize * density) / 2;
        rect.right = screenWidth / 2 + (int) (frameSize * density) / 2;
        rect.top = screenHeight / 2 - (int) (frameSize * density) / 2;
        rect.bottom = screenHeight / 2 + (int) (frameSize * density) / 2;

        // Initialize RemoteView with rect as the bounding box.
        remoteView =
                new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();

        flashButton = findViewById(R.id.flush_btn);

        // The flash button's parent is only ever made visible here; nothing in this class hides it
        // again.
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (visible) {
                    ((View) flashButton.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });

        // Subscribe to the call result and process the scanning result when the scanning is successful.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first non-empty result counts. Continuous scanning is paused so no more
                // results arrive while the popup is up.
                if (result != null && result.length > 0 && result[0] != null
                        && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Logger.debug("===========", "======" + result[0].getOriginalValue());
                    remoteView.pauseContinuouslyScan();

                    if (resultPopup != null) {
                        resultPopup.searchBarcode(result[0].getOriginalValue());
                        resultPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });

        // Bind the RemoteView to the activity lifecycle.
        remoteView.onCreate(savedInstanceState);

        // Set the parameters for adding the View to the layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Added after remoteView.onCreate has been given the saved state, with MATCH_PARENT on
        // both axes.
        rimLayout.addView(remoteView, params);

        initBackButton();

        initAlbumButton();

        initFlashButton();

        // Built after the view setup, so the popup can anchor to rootLayout. It is given the full
        // display height.
        resultPopup = new ScanResultPopup(activity, this);
        resultPopup.setContentHeight(getWindowManager().getDefaultDisplay().getHeight());
        resultPopup.setSearchListener(new ScanResultPopup.OnSearchFinishedListener() {
            @Override
            public void onSearchFinished() {
                // Once the search finishes, scanning stays paused while the result is shown.
                remoteView.pauseContinuouslyScan();
            }
        });
        resultPopup.setOutsideClickListener(new ScanResultPopup.OnOutsideClickListener() {
            @Override
            public void onOutsideClick() {
                // An outside tap restarts scanning in the same way as the continue button, without
                // explicitly dismissing the popup.
                remoteView.pauseContinuouslyScan();
                remoteView.resumeContinuouslyScan();
            }
        });
    }

    // Manage remoteView lifecycle.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The RemoteView receives every lifecycle step from this activity (create, start, resume,
        // pause, stop, destroy), each right after the activity's own super call.
        remoteView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    private ImageView backImage;

    private void initBackButton() {
        backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFlashButton() {
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches toggle the light. They differ only in the icon: if the light was
                // on, the "off" image is shown, otherwise the "on" image.
                if (remoteView.getLightStatus()) {
                    // 1. 如果当前闪光灯是打开的，则切换成关闭状态
                    remoteView.switchLight();
                    flashButton.setImageResource(flashImages[1]);
                } else {
                    // 2. 当前闪光灯是关闭的，则切换成打开的状态
                    remoteView.switchLight();
                    flashButton.setImageResource(flashImages[0]);
                }
            }
        });
    }

    private void initAlbumButton() {

        albumImage = findViewById(R.id.img_btn);

        // Set the method for responding to image selection via the album.
        albumImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onResultOk() {

    }
}
