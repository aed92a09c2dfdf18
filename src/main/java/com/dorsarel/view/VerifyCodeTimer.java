/*
 * Counts down after a verification code is requested, showing the remaining seconds on a TextView
 * and restoring a finish label when done. Without a container, ticking blocks taps on the text
 * view. With a container layout, ticking leaves clickability unchanged and the end re-enables the
 * container. finished tracks whether a countdown is running, and an optional listener is told when
 * it ends.
 */
package com.dorsarel.view;

import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;

/**
 * 获取验证码后倒计时工具
 *
 */

public class VerifyCodeTimer extends CountDownTimer{

    public static final int COUNTDOWN_MILLIS = 60000;
    private TextView textView;
    private int finishText;
    /**
     * Starts true, turns false on the first tick and becomes true again in onFinish; between
     * start() and the first tick it still reads true.
     */
    private boolean finished = true;
    private RelativeLayout container;
    private int textColor;
    private int bgColor;
    private VerifyFinishListener finishListener;
    private int disabledColor=0xFF999999;

    private static VerifyCodeTimer instance;


    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView textView, int finishText){
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishText = finishText;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Stops the timer and runs onFinish at once, so the label, clickability and listener behave as
     * on a natural finish.
     */
    public void finishNow(){
        cancel();
        onFinish();
    }
    @Override
    public void onFinish() {
        finished = true;
        textView.setText(finishText);
        if (container != null) {
            container.setClickable(true);
        } else {
            textView.setClickable(true);
        }
        if (finishListener!=null){
            finishListener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (container == null) {
            textView.setClickable(false);
        }
        finished = false;
        // Integer division truncates: 59400 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000+"s");
    }

    public VerifyCodeTimer(TextView textView, int finishText) {
        // Counts 60 seconds in 1000 ms steps.
        this(COUNTDOWN_MILLIS, 1000, textView, finishText);
    }
    public VerifyCodeTimer(TextView textView) {
        this(COUNTDOWN_MILLIS, 1000, textView, R.string.get_verify_code);
    }

    public VerifyCodeTimer(TextView textView, RelativeLayout container) {
        this(COUNTDOWN_MILLIS, 1000, textView, R.string.get_verify_code);
        this.container = container;
    }

    public VerifyCodeTimer(TextView textView, RelativeLayout container,VerifyFinishListener listener) {
        this(COUNTDOWN_MILLIS, 1000, textView, R.string.get_verify_code);
        this.container = container;
        this.finishListener=listener;
    }

    public VerifyCodeTimer(TextView textView, int textColor, int bgColor){
        this(textView);
        this.textColor = textColor;
        this.bgColor = bgColor;
    }
    public interface VerifyFinishListener{
        void onFinish();
    }
}
