/*
 * Behaves exactly as the decoding InactivityTimer and adds nothing to it.
 */
package com.dorsarel.view.scan;

import android.app.Activity;

/**
 * 扫一扫页面无操作计时，同decoding.InactivityTimer
 */
public class InactivityTimer extends com.dorsarel.view.decoding.InactivityTimer {

    public InactivityTimer(Activity activity) {
        super(activity);
    }
}
