/*
 * Every public method here ends in one of the two private makeToast overloads. The resource-id
 * overload turns the id into text and passes it to the text overload. The text overload drops
 * calls with no context or no text, then runs display on the main thread. display alone reads and
 * replaces the single shared toast, so callers on different threads never touch it at the same
 * time.
 */
package com.teldarex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts on the application context. A new toast cancels the one still showing, and a call from
 * a background thread is posted to the main thread.
 */
public class ToastUtils {

    /**
     * Created when the class loads and bound to the main looper, so a Runnable posted from any
     * thread runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written and read only inside display, which runs only on the main thread.
     */
    private static Toast toast;

    private static void makeToast(Context context, final CharSequence text, final int duration) {
        // Null or empty text returns early, so show(context, "") shows nothing and leaves any
        // toast already on screen in place.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once; from any other thread it is queued, and
        // queued calls run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            display(appContext, text, duration);
        } else {
            // text, duration and appContext are final so the Runnable can hold them until it runs
            // later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    display(appContext, text, duration);
                }
            });
        }
    }

    private static void display(Context context, CharSequence text, int duration) {
        // The previous toast is cancelled before it is replaced, so at most one toast from this
        // class stays queued.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * The string is looked up on the caller's thread before any post; an id with no string
     * resource throws here.
     */
    private static void makeToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        makeToast(context, context.getString(resId), duration);
    }

    // 短时间提示

    public static void show(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        makeToast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, String msg, int duration) {
        makeToast(context, msg, duration);
    }

    public static void show(Context context, int resId, int duration) {
        makeToast(context, resId, duration);
    }

    /**
     * This and the aliases below forward unchanged to show, so their text and duration rules are
     * the same as show's.
     */
    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showInfo(Context context, String msg) {
        show(context, msg);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortRes(Context context, int resId) {
        show(context, resId);
    }

    // 长时间提示

    public static void showLong(Context context, String msg) {
        // LENGTH_LONG; the long aliases below forward here.
        makeToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        makeToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String msg) {
        showLong(context, msg);
    }

    public static void showLongToast(Context context, int resId) {
        showLong(context, resId);
    }
}
