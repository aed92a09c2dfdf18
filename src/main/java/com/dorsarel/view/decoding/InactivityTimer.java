/*
 * Finishes the given Activity on the main thread once five minutes pass without a call to
 * onActivity. The constructor starts the first wait, and shutdown cancels the pending finish
 * without finishing.
 */
package com.dorsarel.view.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间无操作时关闭页面，省电
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * Restarts the five-minute wait.
     */
    public void onActivity() {
        // Removing before posting keeps at most one finish pending, so each call moves the
        // deadline instead of adding a second one.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
