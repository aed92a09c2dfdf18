/*
 * Countdown that keeps its parent's display and only adds two listener types. Each setter wraps
 * the given listener in a FinishListener, which forwards onFinish to it. The wrapper is then
 * passed to the parent's setter for that type.
 */
package com.dorsarel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页秒杀倒计时，显示同CountTimerView3，结束时回调
 */
public class CountTimerView2 extends CountTimerView3 {

    public CountTimerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(final CountDownListener listener) {
        setOnFinishListener(new FinishListener() {
            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    public void setOnFinishListener(final OnFinishListener listener) {
        setOnFinishListener(new FinishListener() {
            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    public interface CountDownListener {
        void onFinish();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
