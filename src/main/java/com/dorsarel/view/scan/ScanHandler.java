/*
 * Connects ScanActivity to CaptureHandler. The superclass gets the CameraManager2 instance, the
 * decode formats, the character set and a point callback onto the activity's viewfinder, and the
 * two overrides pass a decoded Result and viewfinder refreshes back to the activity.
 */
package com.dorsarel.view.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.view.ViewfinderPointCallback;
import com.dorsarel.view.camera.CameraManager2;
import com.dorsarel.view.decoding.CaptureHandler;

import java.util.Vector;

/**
 * 扫一扫页面的解码流程，结果交给ScanActivity
 */
public class ScanHandler extends CaptureHandler {

    private ScanActivity activity;

    public ScanHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(CameraManager2.get(), decodeFormats, characterSet, new ViewfinderPointCallback(activity.getViewfinderView()));
        this.activity = activity;
        // start is called only after activity is assigned, since both overrides use it.
        start();
    }

    public void quit() {
        quitSynchronously();
    }

    @Override
    protected void onDecodeSucceeded(Result result) {
        activity.handleDecode(result, null);
    }

    @Override
    protected void refreshViewfinder() {
        activity.refreshViewfinder();
    }
}
