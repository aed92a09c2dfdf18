/*
 * Keeps its own single instance, separate from the one CameraManager.init creates, and exposes
 * openDriver and closeDriver as open and close. init must run before get returns a non-null
 * instance.
 */
package com.dorsarel.view.camera;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫一扫页面使用的相机，功能同CameraManager
 */
public class CameraManager2 extends CameraManager {

    private static CameraManager2 cameraManager;

    private CameraManager2(Context context) {
        super(context);
    }

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager2(application);
        }
    }

    public static CameraManager2 get() {
        return cameraManager;
    }

    public void open(SurfaceHolder holder) throws IOException {
        openDriver(holder);
    }

    public void close() {
        closeDriver();
    }
}
