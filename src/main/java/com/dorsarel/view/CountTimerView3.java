/*
 * Shows a countdown as three two-digit pairs with unit labels, driven by a CountDownTimer that
 * ticks once a second. setTime truncates the input to whole seconds, cancels any running
 * countdown, makes the hour and minute pairs visible again and starts a new TickCountdown. Each
 * onTick splits the remaining seconds into digits and picks one of four layouts:
 * days/hours/minutes, hours/minutes/seconds, minutes/seconds or seconds alone, hiding the pairs it
 * does not use. The timer field is shared by setTime, the inner timer's onFinish and
 * onDetachedFromWindow, and an optional FinishListener is called when the count ends.
 */
package com.dorsarel.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 *  倒计时 剩余时间
 */
public class CountTimerView3 extends LinearLayout {
    private Context context;

    //倒计时控件
    private TextView hourTensView, hourOnesView, minTensView, minOnesView, secTensView, secOnesView,
            firstUnitLabel, secondUnitLabel, thirdUnitLabel;

    /**
     * Whole seconds from the last setTime, with the millisecond remainder already dropped.
     */
    private long totalSeconds;
    /**
     * Digit values written on each tick and read only within that same tick.
     */
    private int daysTens, daysOnes, hoursTens, hoursOnes, minutesTens, minutesOnes, secondsTens, secondsOnes;
    /**
     * The countdown now running. Each setTime replaces it, and detaching nulls it.
     */
    private TickCountdown timer;
    private FinishListener finishListener;

    //倒计时0时回调
    public interface FinishListener {
        /**
         * Called from the timer's onFinish once the count reaches its end.
         */
        void onFinish();
    }

    public CountTimerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below need these ids in count_down_timer.
        View view = mInflater.inflate(R.layout.count_down_timer, this);
        hourTensView = view.findViewById(R.id.tvHourDecade);
        hourOnesView = view.findViewById(R.id.tvHourUnit);
        minTensView = view.findViewById(R.id.tvMinDecade);
        minOnesView = view.findViewById(R.id.tvMinUnit);
        secTensView = view.findViewById(R.id.tvSecDecade);
        secOnesView = view.findViewById(R.id.tvSecUnit);
        firstUnitLabel = view.findViewById(R.id.tvOne);
        secondUnitLabel = view.findViewById(R.id.tvTwo);
        thirdUnitLabel = view.findViewById(R.id.tvThree);
    }

    public void setTime(long timeMillis) {
        // Integer division drops partial seconds: 5,999 ms becomes 5 s, and the timer below runs
        // for 5,000 ms.
        totalSeconds = timeMillis/1000;
        // Cancelling first keeps two timers from writing into the same digit views.
        if (timer != null) {
            timer.cancel();
        }
        // The last countdown may have hidden the hour and minute pairs; onTick hides again what
        // the new time does not need.
        hourTensView.setVisibility(VISIBLE);
        hourOnesView.setVisibility(VISIBLE);
        firstUnitLabel.setVisibility(VISIBLE);
        minTensView.setVisibility(VISIBLE);
        minOnesView.setVisibility(VISIBLE);
        secondUnitLabel.setVisibility(VISIBLE);
        // The one-second interval lets every tick refresh the seconds digits.
        timer = new TickCountdown(totalSeconds * 1000, 1000);
        timer.start();
    }

    private class TickCountdown extends CountDownTimer {
        public TickCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            timer.cancel();
            if (null != finishListener) {
                finishListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Worked example: 3,725,400 ms left gives 3725 s, that is 1 hour and 125 s left over,
            // so 2 minutes and 5 seconds. The digits are 0 1 / 0 2 / 0 5, and the hour branch
            // shows them.
            long timeLeft = millisUntilFinished / 1000;
            int hours = (int) (timeLeft / 3600);
            long remaining = timeLeft - (hours * 60 * 60);
            int minutes = (int) (remaining / 60);
            int seconds = (int) (remaining - (minutes * 60));

            hoursTens = hours / 10;
            hoursOnes = (hours) % 10;
            minutesTens = minutes / 10;
            minutesOnes = (minutes) % 10;
            secondsTens = seconds / 10;
            secondsOnes = (seconds) % 10;

            // Strictly over one day, the three pairs shift to days, hours and minutes, and seconds
            // are not shown. Example: 90,061 s is 25 hours, giving days 01, hours 01 (25 % 24) and
            // minutes 01. At exactly 86,400 s the next branch shows 24 hours instead.
            if (timeLeft > 24 * 3600) {//1天之上
                firstUnitLabel.setText("天");
                secondUnitLabel.setText("时");
                thirdUnitLabel.setText("分");

                daysTens = hours / 24 / 10;
                daysOnes = (hours / 24) % 10;
                hoursTens = (hours%24) / 10;
                hoursOnes = (hours%24) % 10;

                hourTensView.setText(daysTens + "");
                hourOnesView.setText(daysOnes + "");
                minTensView.setText(hoursTens + "");
                minOnesView.setText(hoursOnes + "");
                secTensView.setText(minutesTens + "");
                secOnesView.setText(minutesOnes + "");
            } else if (timeLeft >= 3600) {//1天以下 1时之上
                firstUnitLabel.setText("时");
                secondUnitLabel.setText("分");
                thirdUnitLabel.setText("秒");

                hourTensView.setText(hoursTens + "");
                hourOnesView.setText(hoursOnes + "");
                minTensView.setText(minutesTens + "");
                minOnesView.setText(minutesOnes + "");
                secTensView.setText(secondsTens + "");
                secOnesView.setText(secondsOnes + "");
            } else if (timeLeft >= 60) {//1时以下 1分上
                firstUnitLabel.setVisibility(GONE);
                secondUnitLabel.setText("分");
                thirdUnitLabel.setText("秒");

                hourTensView.setVisibility(GONE);
                hourOnesView.setVisibility(GONE);
                minTensView.setText(minutesTens + "");
                minOnesView.setText(minutesOnes + "");
                secTensView.setText(secondsTens + "");
                secOnesView.setText(secondsOnes + "");
            } else {//1分以下
                firstUnitLabel.setVisibility(GONE);
                secondUnitLabel.setVisibility(GONE);
                thirdUnitLabel.setText("秒");

                hourTensView.setVisibility(GONE);
                hourOnesView.setVisibility(GONE);
                minTensView.setVisibility(GONE);
                minOnesView.setVisibility(GONE);
                secTensView.setText(secondsTens + "");
                secOnesView.setText(secondsOnes + "");
            }
        }
    }

    /**
     * Passing null clears the listener, and onFinish checks for null before calling it.
     */
    public void setOnFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page is gone, so the countdown stops with it.
        if (timer != null) {
            // Cancelling stops further ticks from writing to detached views. Nulling lets a later
            // setTime start cleanly.
            timer.cancel();
            timer = null;
        }
    }
}
