/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either at once or after
 * a 500 ms delay on a one-shot Timer.
 */
package com.teldarex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示隐藏键盘工具类
 *
 */
public class KeyboardUtils {


    /**
     * 立即隐藏键盘
     * @param view
     */
    public static void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){ // 注意，这里是isActive()，而不是isAcitveEnabled()
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 延时隐藏键盘
     * @param view
     */
    public static void hideKeyboardDelayed(final View view){
        // Each call makes its own Timer. The task runs on that Timer's background thread, not the
        // UI thread, and cancel ends the thread after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                hideKeyboard(view);
                timer.cancel();
            }
        }, 500);

    }

    /**
     * Same one-shot 500 ms Timer pattern as hideKeyboardDelayed, calling showKeyboard instead.
     */
    public static void showKeyboardDelayed(final View view){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                showKeyboard(view);
                timer.cancel();
            }
        }, 500);
    }

    public static boolean isKeyboardActive(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive with no argument reports whether any view is active in the input method, not
        // whether the keyboard is on screen.
        return imm.isActive();
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 隐藏当前焦点视图的键盘
     * @param activity
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        // Hides with HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED stays up. Without a
        // focused view there is no window token to hide from, so the method returns.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
