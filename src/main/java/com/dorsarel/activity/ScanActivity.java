/*
 * Runs a camera barcode scanner and routes the scanned or typed text according to the "type"
 * extra. onResume opens the camera through CameraManager2 once the preview surface exists, creates
 * a ScanHandler bound to this activity, and starts a timer that shows a hint toast every minute;
 * onPause and surfaceDestroyed tear these down. Decoded text arrives in handleDecode and typed
 * text arrives in the PayCodeDialog listener. Each result is returned to the caller, checked by
 * handleHeXiaoCode, sent to a card screen, or passed to handleCode, which opens store search or a
 * web page or parses an invite link.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ViewfinderView;
import com.dorsarel.view.camera.CameraManager2;
import com.dorsarel.view.scan.ScanHandler;
import com.dorsarel.view.scan.InactivityTimer;
import com.dorsarel.view.PayCodeDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Used as both the first delay and the repeat interval of the hint timer, so the first toast
     * appears 60 s after scanning starts and then every 60 s until cancelled.
     */
    private static final int TIMER_PERIOD_MS = 60000;


    private ViewfinderView viewfinderView;
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private ScanHandler captureHandler;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private SurfaceView surfaceView;
    private ImageView indicatorView = null;
    /**
     * True while the preview surface exists. It lets onResume open the camera at once instead of
     * waiting for surfaceCreated, and it keeps surfaceCreated from opening the camera twice.
     */
    private boolean surfaceReady;
    /**
     * Last text given to handleCode; bindResultHandler opens it in the web view when the invite
     * type is not "1".
     */
    private String lastCode = "";
    private String type = "0";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_order_btn:

                new PayCodeDialog(this, new PayCodeDialog.OnCodeInputListener() {

                    @Override
                    public void onCodeEntered(String code) {
                        // Typed text follows the same routes as scanned text, with two
                        // differences. For type "2", text not starting with "011" gets a "self-"
                        // prefix, which handleHeXiaoCode strips again. The default route skips the
                        // marker check that opens the VIP screen.
                        resultText = code;
                        switch (type) {
                            case "1":
                                Intent intent = new Intent();
                                intent.putExtra("resultString", resultText);
                                // A caller that started this screen for a result receives result
                                // code 8 and the text under "resultString".
                                setResult(8, intent);
                                Logger.debug("=========resultString===", resultText);
                                finish();
                                break;
                            case "2":
                                if (resultText.startsWith("011")) {
                                    handleHeXiaoCode(resultText);
                                } else {
                                    handleHeXiaoCode("self-" + resultText);
                                }

                                break;
                            case "3":
                                // finish runs before the next screen starts; both calls take
                                // effect, because finish only marks the activity to close.
                                finish();
                                ReadCardActivity.startActivityWithKey(activity, resultText);
                                break;
                            case "4":
                                finish();
                                ReadCardOrderListActivity.start(activity, resultText);
                                break;
                            default:
                                handleCode(resultText);
                                break;
                        }

                    }
                }).show();

                break;
            case R.id.title_left_img:
                // Cancels the hint timer at once; onPause would also cancel it as the activity
                // leaves the screen.
                cancelTimer();
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Meizu devices the navigation bar is hidden before the layout is set.
        if (Build.MANUFACTURER.contains("Meizu")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
        }
        setContentView(R.layout.activity_scan);
        // Read here, before any input can arrive, because both input paths switch on it.
        type = getIntent().getStringExtra("type");
        // Must run before onResume, which follows onCreate and opens the camera through
        // CameraManager2.
        CameraManager2.init(getApplication());
        initTitle();
        initViews();
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending message for bindResultHandler, so a late user-refresh result cannot
        // launch a screen after this activity is gone.
        bindResultHandler.removeCallbacksAndMessages(null);
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停扫描
        releaseCamera();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //启动扫瞄
        startScanning();
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prevents a second open when startScanning has already opened the camera on a surviving
        // surface.
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Quits and drops the decode handler so openCamera builds a fresh one on the next surface.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager2.get().close();
    }

    private void releaseCamera() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager2.get().close();
        cancelTimer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void initTitle() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("扫一扫");
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        Button inputButton = (Button) findViewById(R.id.input_order_btn);
        inputButton.setOnClickListener(this);

        Button scanButton = (Button) findViewById(R.id.scan_order_btn);
        scanButton.setOnClickListener(this);
        ((Button) findViewById(R.id.confirm)).setOnClickListener(this);
    }

    private void startScanning() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Deprecated and ignored from API 11 on; only older devices need the push-buffer type
            // for camera preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Both stay null, and openCamera passes them to ScanHandler as they are.
        decodeFormats = null;
        characterSet = null;
        // A new Timer is made on each resume because a cancelled Timer cannot schedule again, and
        // releaseCamera cancels it on every pause.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's background thread, so it only posts a message;
                // timeoutHandler shows the toast on the thread that owns it.
                Message message = new Message();
                message.what = 1;
                timeoutHandler.sendMessage(message);
            }
        };
        // 时间防止在指定时间内无法识别
        timer.schedule(timerTask, TIMER_PERIOD_MS, TIMER_PERIOD_MS);
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Returns the decode handler, which is null while the camera is closed or after it failed to
     * open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    private String resultText;

    /**
     * 启动本页面
     *
     * @param context
     * @param type
     */
    public static void start(Context context, String type) {
        Intent i = new Intent(context, ScanActivity.class);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    /**
     * Only users whose isStoreEmployee is "1" may pass a code on; others get a permission toast. A
     * code starting with "self" loses its first five characters, so "self-12345" becomes "12345".
     * A code starting with "011" is passed whole, and any other code is rejected with a toast.
     */
    private void handleHeXiaoCode(String code) {
        Logger.debug("==========hexiao=code====", code);
        if (code.startsWith("self")) {
            if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {

                HeXiaoActivity.launch(activity, code.substring(5));

            } else {
                ToastUtils.showLong(activity, "只有店员才有权限进行核销，您没有该权限");
            }
        } else if (code.startsWith("011")) {
            if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
                HeXiaoActivity.launch(activity, code);
            } else {
                ToastUtils.showLong(activity, "只有店员才有权限进行核销，您没有该权限");
            }
        } else {
            ToastUtils.showLong(activity, "无效的取件码");
        }
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created with no looper argument, so it binds to the thread that constructs the activity; it
     * acts only on what 1 from the timer task.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showShort(ScanActivity.this, "识别不成功，请尝试重新扫描或输入串码");
            }
        }
    };

    public void cancelTimer() {
        // The null checks cover a cancel before startScanning has created the timer; cancelling an
        // already cancelled Timer or TimerTask has no further effect.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void handleDecode(final Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer on each decode.
        inactivityTimer.onActivity();
        resultText = rawResult.getText();
        if (TextUtils.isEmpty(resultText)) {
            ToastUtils.showShort(this, "Scan failed!");
        } else {
            switch (type) {
                case "1":
                    Intent intent = new Intent();
                    intent.putExtra("resultString", resultText);
                    setResult(8, intent);
                    Logger.debug("=========resultString===", resultText);
                    finish();
                    break;
                case "2":
                    // Scanned text goes in unchanged, so it must itself begin with "self" or "011"
                    // to be accepted.
                    handleHeXiaoCode(resultText);
                    break;
                case "3":
                    finish();
                    ReadCardActivity.startActivityWithKey(activity, resultText);
                    break;
                case "4":
                    finish();
                    ReadCardOrderListActivity.start(activity, resultText);
                    break;
                default:
                    // Any text containing this marker opens the VIP info screen with the whole
                    // text as the id; all other text goes to handleCode.
                    if (resultText.contains("299vip_")) {
                        finish();
                        VipInfoActivity.startWithId(activity, resultText);
                    } else {
                        handleCode(resultText);
                    }
                    break;
            }

        }
    }

    private void handleCode(String code) {
        Logger.debug("=======code===", code);
        // Stored even when the code is empty, because the empty check comes after.
        lastCode = code;
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Text without "http" is treated as a code. A "self" prefix follows the same employee rule
        // as handleHeXiaoCode; any other code closes this screen and searches stores for the text.
        if (!code.contains("http")) {
            if (code.startsWith("self")) {
                if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {

                    HeXiaoActivity.launch(activity, code.substring(5));

                } else {
                    ToastUtils.showLong(activity, "只有店员才有权限进行核销，您没有该权限");
                }
            } else {
                finish();
                SearchResultStoreActivity.start(activity, code);
            }
        } else {
            // The query after the first "?" is split on "&". Each pair's first character becomes
            // the key and everything from its third character becomes the value, so keys must be
            // one letter followed by "=". Example: "invite.html?u=42&s=7&i=1" gives u→42, s→7,
            // i→1. A query that lacks either "=" or "&" is only logged.
            if (code.contains("share/invite.html?")) {
                String query = code.substring(code.indexOf("?"));
                query = query.substring(1);
                HashMap<String, String> param = new HashMap<>();
                if (query.contains("=") && query.contains("&")) {
                    String[] pairs = query.split("&");
                    // Only the first pair is read here, so the map holds one entry and
                    // BindShopActivity opens once with its value; for example, "s=9&from=store"
                    // opens it with "9".
                    if (query.contains("from=store")) {
                        if (pairs.length > 0) {
                            param.put(pairs[0].substring(0, 1), pairs[0].substring(2));
                            for (Map.Entry<String, String> entry : param.entrySet()) {
                                String mapKey = entry.getKey();
                                String mapValue = entry.getValue();
                                BindShopActivity.launchWithStoreId(activity, mapValue);
                            }
                        }

                    } else {
                        for (int i = 0; i < pairs.length; i++) {
                            param.put(pairs[i].substring(0, 1), pairs[i].substring(2));
                        }
                        // Cleared first so that values from an earlier scan do not carry into this
                        // one.
                        inviteUserId = "";
                        inviteStoreId = "";
                        inviteType = "";
                        for (Map.Entry<String, String> entry : param.entrySet()) {
                            String mapKey = entry.getKey();
                            String mapValue = entry.getValue();
                            if ("u".equals(mapKey)) {
                                inviteUserId = mapValue;
                                // Requests a fresh user record and passes bindResultHandler.
                                // HashMap iteration order is unspecified, so "s" and "i" may be
                                // stored after this call; the handler reads them only when it
                                // handles what 100.
                                UserManager.getInstance(activity).refreshUserInfo(activity, bindResultHandler);
                            }
                            if ("s".equals(mapKey)) {
                                inviteStoreId = mapValue;
                            }
                            if ("i".equals(mapKey)) {
                                inviteType = mapValue;
                            }
                        }
                    }
                    Logger.debug("=======param====", "" + param);


                }
            } else {
                // Any other link opens in the in-app web view.
                WebViewActivity.launch(activity, "", code);
            }
        }
    }

    private String inviteUserId;
    private String inviteStoreId;
    private String inviteType;

    /**
     * On what 100, invite type "1" binds the shop with the stored user and store ids, and any
     * other type opens lastCode in the web view; other what values are ignored.
     */
    public Handler bindResultHandler = new WeakActivityHandler(this) {
        @Override
        public void handleActivityMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if ("1".equals(inviteType)) {
                        BindShopActivity.launchWithUser(activity, inviteUserId, inviteStoreId);
                    } else {
                        WebViewActivity.launch(activity, "", lastCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity through a weak reference and drops each message once the activity is gone
     * or finishing; subclasses put their work in handleActivityMessage.
     */
    private static class WeakActivityHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            handleActivityMessage(msg);
        }

        /**
         * Does nothing by default; it is called only after the activity check passes.
         */
        public void handleActivityMessage(Message msg) {
        }
    }


    private void openCamera(SurfaceHolder holder) {
        try {
            // An IOException or RuntimeException from opening the camera shows a toast and returns
            // before any decode handler is created.
            CameraManager2.get().open(holder);
        } catch (IOException ioe) {
            ToastUtils.showLong(this, "相机打开失败，请检查相机权限或稍后重试");
            return;
        } catch (RuntimeException e) {
            ToastUtils.showLong(this, "相机打开失败，请检查相机权限或稍后重试");
            return;
        }
        // Built once per open; releaseCamera and surfaceDestroyed reset it to null so the next
        // open creates a new one.
        if (captureHandler == null) {
            captureHandler = new ScanHandler(this, decodeFormats, characterSet);
        }
    }
}
