/*
 * Runs a camera barcode scanner for adding items by code, and accepts a code typed into a dialog
 * as an alternative. onResume calls startScan, which opens the camera (now, or once surfaceCreated
 * fires) and starts a timer that toasts a retry hint every minute. onPause calls cancelScan, which
 * stops decoding, closes the camera and stops the timer. A decoded or typed code goes through
 * showResult to the result popup. The popup's callbacks and the continue button either release the
 * scanner or restart it with a cancelScan/startScan pair, so the camera, the CaptureHandler and
 * the timer are always torn down before being rebuilt.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ViewfinderView2;
import com.dorsarel.view.camera.CameraManager;
import com.dorsarel.view.ScanResultPopup;
import com.dorsarel.view.decoding.CaptureHandler;
import com.dorsarel.view.decoding.InactivityTimer;
import com.dorsarel.view.PayCodeDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ScanActivity2 extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Used as both the delay and the period: the first hint appears 60000 ms after startScan, then
     * another every 60000 ms until stopTimer runs.
     */
    private static final int SCAN_TIMEOUT_MS = 60000;
    private ViewfinderView2 viewfinderView;
    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it; startScan reads it to choose between opening the camera at once or waiting for the
     * callback.
     */
    private boolean hasSurface;
    private SurfaceView surfaceView;
    private InactivityTimer inactivityTimer;
    private CaptureHandler captureHandler;
    private String characterSet;
    private Vector<BarcodeFormat> decodeFormats;
    private boolean scanning = false;

    private String scanCode;
    private Timer timer;
    private TimerTask timerTask;

    private ImageView overlayImage = null;
    /**
     * Created with the activity on the main thread, so messages posted from the Timer thread in
     * startScan are handled there, where a toast may be shown. Only what == 1 is acted on.
     */
    Handler scanFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showToast(ScanActivity2.this, "识别不成功，请尝试重新扫描或输入串码");
            }
        };
    };

    /**
     * Decoding is stopped before the camera driver is closed, and the timer is stopped last. A
     * second call finds captureHandler null and skips the quit step.
     */
    private void cancelScan() {
        Logger.debug("======cancelScan====", "====");
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
        stopTimer();
    }

    private void startScan() {
        Logger.debug("======startScan=====", "=====");
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Nothing in this class assigns other values to these two, so CaptureHandler always
        // receives null for both.
        decodeFormats = null;
        characterSet = null;
        // A cancelled Timer cannot schedule again, so every start builds a new Timer and task.
        // stopTimer cancels the ones from the previous start.
        timer = new Timer();
        timerTask = new TimerTask() { // 新建计时器线程
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                scanFailHandler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, SCAN_TIMEOUT_MS, SCAN_TIMEOUT_MS); // 1分钟
    }

    /**
     * This only cancels. The fields keep the cancelled objects until the next startScan replaces
     * them.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Returns null while the camera is closed or failed to open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public ViewfinderView2 getViewfinderView() {
        return viewfinderView;
    }

    private ImageView titleLeftImage;
    private TextView rightTextView;
    private TextView titleView;

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("输入串码");
        rightTextView.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
        rightTextView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("扫码加购");
    }

    private LinearLayout rootLayout;
    private PayCodeDialog inputCodeDialog;
    private ScanResultPopup resultPopup;

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
        resultPopup = new ScanResultPopup(activity, this);
        resultPopup.setContentHeight(getWindowManager().getDefaultDisplay().getHeight());
        // Once the popup has finished searching, the camera and the hint timer are released, so no
        // more frames are decoded while the result is on screen.
        resultPopup.setSearchListener(new ScanResultPopup.OnSearchFinishedListener() {
            @Override
            public void onSearchFinished() {
                cancelScan();
            }
        });
        // Tapping outside the popup restarts scanning. cancelScan first releases the current
        // camera and timer, so startScan opens them again from scratch.
        resultPopup.setOutsideClickListener(new ScanResultPopup.OnOutsideClickListener() {
            @Override
            public void onOutsideClick() {
                cancelScan();
                startScan();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                stopTimer();
                finish();
                break;
            // Both ids open the same dialog, created on first use and reused after that. A typed
            // code is stored in scanCode and shown exactly like a scanned one.
            case R.id.input_order_btn:
            case R.id.tv_right:
                if (inputCodeDialog == null) {
                    inputCodeDialog = new PayCodeDialog(this, new PayCodeDialog.OnCodeInputListener() {
                        @Override
                        public void onCodeEntered(String code) {
                            scanCode = code;
                            showResult(scanCode);
                        }
                    });
                }
                if (inputCodeDialog != null) {
                    inputCodeDialog.show();
                }
                break;
            case R.id.tv_car:
                // When logged in, this screen finishes, the application's init status is set to 2
                // and the main screen starts. Otherwise the login flow opens instead.
                if (UserManager.getInstance(activity).isLogined()) {
                    finish();
                    ((DorsaRelApplication) getApplication()).setInitStatus(2);
                    MainActivity.start(activity);
                } else {
                    LoginManager.getInstance(this).goToLogin();
                }
                break;
            // Same restart as an outside tap, with the popup also dismissed if it is showing.
            case R.id.tv_continue:
                cancelScan();
                if (resultPopup != null && resultPopup.isShowing()) {
                    resultPopup.dismiss();
                }
                startScan();
                break;

        }
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The match on the manufacturer name is case-sensitive.
        if (android.os.Build.MANUFACTURER.contains("Meizu")) {
            // Hides the navigation bar before the layout is set, only when the manufacturer string
            // matches.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_scan2);

        // This must run before onResume reaches startScan, because the scan path calls
        // CameraManager.getInstance().
        CameraManager.init(getApplication());
        initTitleBar();
        initViews();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each foreground period gets its own camera session and hint timer: they are released
        // here and rebuilt in onResume.
        super.onPause();
        cancelScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera a second time for the same
        // surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With hasSurface cleared, the next startScan registers the callback and waits, instead of
        // opening the camera on a surface that no longer exists.
        hasSurface = false;
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A barcode has been decoded; shows the result, or a failure message if it is empty.
     *
     * @param rawResult The contents of the barcode.
     * @param bitmap    The decoded camera frame.
     */
    public void handleDecodeResult(Result rawResult, Bitmap bitmap) {
        inactivityTimer.onActivity();

        scanCode = rawResult.getText();
        // An empty decode only shows a failure toast. scanCode still holds the empty text and the
        // popup stays closed.
        if (TextUtils.isEmpty(scanCode)) {
            ToastUtils.showToast(this, "扫描失败");
        } else {
            showResult(scanCode);
        }
    }

    private void showResult(String scanCode) {
        Logger.debug("=======code===", scanCode);
        // An empty code, or a popup not yet built, does nothing. Otherwise the popup searches the
        // code and is anchored to the bottom centre of the root layout.
        if (!TextUtils.isEmpty(scanCode) && resultPopup != null) {
            resultPopup.searchBarcode(scanCode);
            resultPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any open failure shows a toast and returns. captureHandler then stays null and nothing is
        // decoded, but the hint timer still runs.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Logger.debug("======initCamera====", String.valueOf(ioe));
            ToastUtils.showToast(this, "无法打开相机，请检查相机权限或稍后重试");
            return;
        } catch (RuntimeException e) {
            Logger.debug("======initCamera====", String.valueOf(e));
            ToastUtils.showToast(this, "无法打开相机，请检查相机权限或稍后重试");
            return;
        }
        // A handler left over from an earlier call is kept rather than replaced.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    public static void start(Context context) {
        // No extras are added, so the screen always starts in live-scan mode.
        Intent starter = new Intent(context, ScanActivity2.class);
        context.startActivity(starter);
    }
}
