/*
 * Runs the scan loop between the main thread and a background decode thread. The camera sends one
 * preview frame to the decode handler, and decoding it with ZXing posts either success or failure
 * back to this main-thread handler. A failure asks for the next frame, so frames are decoded one
 * at a time. Autofocus repeats the same way through MSG_AUTO_FOCUS. The running flag stops the
 * loop after the first result or after quitSynchronously, and only the public constructor calls
 * start.
 */
package com.dorsarel.view.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.dorsarel.activity.ScanActivity2;
import com.dorsarel.view.ViewfinderView2PointCallback;
import com.dorsarel.view.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程：预览帧交给后台线程用ZXing解码，失败就取下一帧，成功后把结果交给页面
 */
public class CaptureHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_AUTO_FOCUS = 4;
    private static final int MSG_QUIT = 5;

    private ScanActivity2 activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * False once a code was read or the handler was quit; later frames and focus passes are
     * ignored.
     */
    private boolean running;

    public CaptureHandler(ScanActivity2 activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Uses the shared CameraManager instance, so CameraManager.init must have run. The
        // activity is stored before start so that refreshViewfinder can reach it.
        this(CameraManager.getInstance(), decodeFormats, characterSet, new ViewfinderView2PointCallback(activity.getViewfinderView()));
        this.activity = activity;
        start();
    }

    /**
     * Null or empty formats read the common product barcodes and QR codes.
     */
    protected CaptureHandler(CameraManager cameraManager, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback pointCallback) {
        super(Looper.getMainLooper());
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Vector<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The callback receives the points ZXing finds while decoding, on the decode thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    // Quitting the decode looper ends the thread that quitSynchronously joins.
                    Looper.myLooper().quit();
                }
            }
        };
    }

    /**
     * Starts the preview, asks for the first frame and starts focusing.
     */
    protected void start() {
        running = true;
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        cameraManager.requestAutoFocus(this, MSG_AUTO_FOCUS);
        refreshViewfinder();
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(cameraManager.buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints set once in the constructor instead of passing them
            // with each frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Reset in every case so that state from one frame does not carry into the next.
            reader.reset();
        }
        if (result != null) {
            // Posted to this handler, whose looper is the main one, so onDecodeSucceeded and the
            // next frame request run on the main thread.
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                // Cleared before handing over, so frames or focus results still queued are
                // dropped.
                running = false;
                onDecodeSucceeded((Result) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                // A failed frame is followed only by this new request, which keeps one frame being
                // decoded at a time.
                cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                break;
            case MSG_AUTO_FOCUS:
                cameraManager.requestAutoFocus(this, MSG_AUTO_FOCUS);
                break;
            default:
                break;
        }
    }

    protected void onDecodeSucceeded(Result result) {
        activity.handleDecodeResult(result, null);
    }

    protected void refreshViewfinder() {
        activity.refreshViewfinder();
    }

    /**
     * Stops the preview and waits up to half a second for the decode thread to end.
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        // The quit message queues behind any frame already waiting, so that frame is decoded
        // before the thread stops, unless the join times out first.
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Give up waiting.
        }
        // Results the decode thread posted before ending are removed. Since running is already
        // false, any that slip through are ignored too.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }
}
