/*
 * TextView showing a countdown that ticks once a second and calls a listener when it reaches zero.
 * setTime cancels any running CountDownTimer, stores and shows the remaining time, then starts a
 * new timer whose ticks update remainMillis and the text. setType redraws the current remainder in
 * the other format. Detaching from the window cancels the timer without calling the listener.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 倒计时，时间到时回调
 */
public class CountTimerView extends TextView {

    private CountDownTimer timer;
    private OnTimeoutListener timeoutListener;
    /**
     * Last known remainder, so setType can redraw without waiting for a tick.
     */
    private long remainMillis;
    /**
     * 1 shows hours:minutes:seconds, 2 shows days, hours, minutes and seconds with units.
     */
    private int type = 1;

    public CountTimerView(Context context) {
        super(context);
    }

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text colour and size in sp.
     */
    public void setStyle(int color, int textSize) {
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setType(int type) {
        this.type = type;
        showTime(remainMillis);
    }

    public void setOnTimeoutListener(OnTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    /**
     * Starts counting down from millis, replacing a countdown already running. A time already
     * past shows zero and does not call the listener.
     */
    public void setTime(long millis) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Negative input is clamped to zero.
        remainMillis = millis > 0 ? millis : 0;
        showTime(remainMillis);
        if (remainMillis <= 0) {
            return;
        }
        // Ticks every 1000 ms; onTick gets the exact remainder, and the display rounds down to
        // whole seconds.
        timer = new CountDownTimer(remainMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainMillis = millisUntilFinished;
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remainMillis = 0;
                showTime(0);
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
            }
        };
        timer.start();
    }

    private void showTime(long millis) {
        long seconds = millis / 1000;
        // Type 1 shows total hours, which can pass 24, e.g. 100 hours as 100:00:00; type 2 splits
        // off days. For example, 90061000 ms is 90061 s. That gives days 1, hours 25 shown as 25 %
        // 24 = 1, minutes 61 / 60 = 1 and seconds 1, so the text is 1天01时01分01秒.
        long days = seconds / (24 * 3600);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (type == 2) {
            setText((days > 0 ? days + "天" : "") + twoDigits(hours % 24) + "时" + twoDigits(minutes) + "分" + twoDigits(secs) + "秒");
        } else {
            setText(twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(secs));
        }
    }

    private String twoDigits(long value) {
        // Pads a single digit with a zero; values of 100 or more are shown in full.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page is gone, so the countdown stops with it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }
}
