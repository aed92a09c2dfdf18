/*
 * Base for the app's activities. onCreate pins the text scale to the display density, records the
 * screen width, registers the activity with the application object, and creates a push plugin when
 * the "is_device" config value is "1". The same config check decides whether onStart and onStop
 * are forwarded to that plugin and whether onResume and onPause report page start and end to
 * JAnalytics under tag. onDestroy removes the activity from the application again.
 */
package com.dorsarel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPluginPlatformInterface;

import com.teldarex.utils.Logger;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.SpHelper;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Null unless the config check passed in onCreate, which is why onStart and onStop test it
     * before use.
     */
    private JPluginPlatformInterface pushPlugin;
    protected int screenWidth;
    /**
     * For a class named MainActivity this is "====MainActivity===="; it is both the log tag and
     * the analytics page name.
     */
    protected String tag = "====" + this.getClass().getSimpleName() + "====";
    protected Context activity, mContext, context;
    protected String className = this.getClass().getName();
    private DorsaRelApplication app;

    /* 标记当前Activity是否存活 */
    protected boolean alive = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(tag, "====requestCode==" + requestCode + "==resultCode==" + resultCode + "==data==" + data);
        // Only request 10000 with result 10001 reaches onResultOk; every other pair is just
        // logged.
        switch (requestCode) {
            case 10000:
                if (resultCode == 10001) {
                    onResultOk();
                }
                break;
        }
    }

    /**
     * Every subclass must implement this, even one that never starts an activity for a result.
     */
    protected abstract void onResultOk();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Setting scaledDensity to density makes sp sizes ignore the user's font scale; onRestart
        // applies it again when the activity comes back.
        metrics.scaledDensity = metrics.density;
        this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        this.activity = this.mContext = this.context = this;
        this.alive = true;
        this.app = (DorsaRelApplication) this.getApplication();
        this.app.addActivity(this);
        // The config is read again in each callback, but the plugin is created only here, so
        // turning the flag on later never creates one.
        if ("1".equals(SpHelper.getConfigString(this, "is_device"))) {
            this.pushPlugin = new JPluginPlatformInterface(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.alive = false;
        // Undoes the addActivity call made in onCreate.
        this.app.removeActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this newer intent instead of the launch intent.
        setIntent(intent);
    }

    /**
     * 快速启动一个Activity
     */
    public static <T> void launch(Context context, Class<T> cls) {
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not added
        // here.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ("1".equals(SpHelper.getConfigString(this, "is_device"))) {
            JAnalyticsInterface.onPageEnd(this, tag);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("1".equals(SpHelper.getConfigString(this, "is_device"))) {
            JAnalyticsInterface.onPageStart(this, tag);
        }
        Logger.debug(tag, "====TAG==" + tag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ("1".equals(SpHelper.getConfigString(this, "is_device"))) {
            if (this.pushPlugin != null)
                this.pushPlugin.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ("1".equals(SpHelper.getConfigString(this, "is_device"))) {
            if (this.pushPlugin != null)
                this.pushPlugin.onStop(this);
        }
    }
}
