/*
 * Stand-in for the JAnalytics client's cn.jiguang.analytics.android.api.JAnalyticsInterface (the
 * JAnalytics Android client is not served). Page statistics stay on the device: onPageStart notes
 * when a page was shown and onPageEnd writes the page and how long it was shown to android.util.Log.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JAnalyticsInterface {

    private static final String TAG = "JAnalytics";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static synchronized void onPageStart(Context context, String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.i(TAG, "page " + pageName + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
