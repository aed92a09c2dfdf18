/*
 * NestedScrollView that reports its vertical scroll offset to one listener on every scroll change,
 * as a float, so a title bar can be animated from it.
 */
package com.dorsarel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 滚动时通知监听做标题栏动画的NestedScrollView
 */
public class AnimationNestedScrollView extends NestedScrollView {

    /**
     * Only one listener is kept; setting another replaces it, and null stops the reports.
     */
    private OnAnimationScrollChangeListener animationScrollListener;

    public AnimationNestedScrollView(Context context) {
        super(context);
    }

    public AnimationNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAnimationScrollListener(OnAnimationScrollChangeListener listener) {
        this.animationScrollListener = listener;
    }

    /**
     * Passes the vertical offset from the top, in pixels.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (animationScrollListener != null) {
            // Horizontal offsets are ignored, and the integer offset is widened to float for the
            // listener.
            animationScrollListener.onScrollChanged(getScrollY());
        }
    }

    public interface OnAnimationScrollChangeListener {
        void onScrollChanged(float dy);
    }
}
