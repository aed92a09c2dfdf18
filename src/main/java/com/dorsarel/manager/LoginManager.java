/*
 * Keeps one login helper for the current Activity: getInstance replaces the instance whenever a
 * different Activity is passed. Starting a login opens LoginActivity, and logoutAndLogin clears
 * the stored user first. A message with what 200 sent to refreshHandler asks UserManager to
 * refresh the user, passing loginHandler, which shows a toast for messages 101 and 102.
 */
package com.dorsarel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.LoginActivity;
import com.dorsarel.view.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 登录管理器
 */
public class LoginManager {
    private static LoginManager instance;
    private LoadingDialog loadingView;
    private Activity activity;
    private AlertDialog loadingDialog;

    /**
     * Field initializers run before this body, so loginHandler already exists when the refresh
     * handler is built.
     */
    private LoginManager(Activity activity) {
        this.activity = activity;
        loadingView = new LoadingDialog(this.activity, "");
        refreshHandler = createRefreshHandler();
    }

    private void logoutAndClear() {
        clearSession();
        UserManager.getInstance(activity).clearUser();
    }

    public void goToLogin() {
        LoginActivity.start(activity);
    }

    public void relogin() {
        onLogout();
    }

    /**
     * Created lazily, and created again whenever a different Activity is passed, so only the
     * latest Activity is kept.
     */
    public static LoginManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new LoginManager(activity);
        }
        return instance;
    }

    private void clearSession() {

    }

    private void logoutAndLogin(Handler loginHandler) {
        clearSession();
        UserManager.getInstance(activity).clearUser();
        LoginActivity.start(activity);
    }

    /**
     * Replaces the message with a fixed text for a few known result codes; any other code shows
     * the message passed in.
     */
    private void showLoginError(int rstCode, String msg) {
        if (rstCode == 2003) {
            msg = "网络连接不通";
        } else if (rstCode == 2005) {
            msg = "请求超时";
        } else if (rstCode == 2016) {
            msg = "当前网络环境不支持认证";
        } else if (rstCode == 2010) {
            msg = "未开启读取手机状态权限";
        } else if (rstCode == 6001 || rstCode == 6006) {
            msg = "登录失败，请重试";
        }
        ToastUtils.showToast(activity, msg);
    }

    public void onLogout() {

    }

    public void onLoginFailed() {

    }
    /**
     * 登录
     */
    public void login(Handler loginHandler) {
        LoginActivity.start(activity);
    }

    private int dpToPx(Context context, final float dpValues) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 before truncating to round to the nearest pixel: 6dp at density 2.75 is
            // 16.5, which becomes 17. If the resources can't be read, the dp value is returned
            // unchanged.
            return (int) (dpValues * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValues;
        }
    }

    public Handler refreshHandler;

    private Handler createRefreshHandler() {
        // Wrapped so messages are dropped once the handler's weakly held Activity has been
        // collected; the body itself calls UserManager with this manager's activity field.
        return new WeakActivityHandler(activity) {
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    UserManager.getInstance(activity).refreshUserInfo(activity, loginHandler);
                    break;
            }
        }
    };
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds this manager, and that thread must have one.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    ToastUtils.showToast(activity, "刷新用户数据失败");
                    break;
                case 102:
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                    break;
            }
        }
    };

    /**
     * Activity已被回收时忽略消息
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) return;
            onMessage(msg);
        }

        /**
         * Subclasses override this; it runs only while the Activity is still reachable.
         */
        public void onMessage(Message msg) {
        }
    }
}
