/*
 * Turns pages on a timer. startAutoScroll posts a self-repeating task on a main-thread handler,
 * and each run moves to the next page or jumps back to page 0 after the last. Animated turns can
 * be slowed or sped up because ViewPager's internal Scroller is swapped for one that multiplies
 * the requested duration. Detaching from the window drops the pending task but keeps the
 * autoScrolling flag, so reattaching resumes the timer.
 */
package com.dorsarel.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager：每隔interval毫秒翻到下一页，到最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 5000;
    /**
     * Auto scroll page turns last this many times as long as a page turn by touch.
     */
    private double autoScrollDurationFactor = 1.0;
    private boolean autoScrolling;
    private DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            scrollToNext();
            // The task reposts itself, so an interval change takes effect from the next run on.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        installScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * ViewPager keeps its page-turn Scroller private; it is swapped for one whose duration can be
     * stretched. If that fails, page turns keep the default speed.
     */
    private void installScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // The interpolator is a static field, hence get(null); reusing it keeps the curve of a
            // normal page turn.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps repeated starts from running two chains of the task.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollToNext() {
        // There is nothing to rotate with no adapter or only one page.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            // Back to the first page without animation.
            setCurrentItem(0, false);
            return;
        }
        if (scroller != null) {
            // The factor only has to hold during setCurrentItem, where the smooth scroll starts.
            // It goes back to 1.0 afterwards so touch-driven turns keep their usual speed.
            scroller.factor = autoScrollDurationFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a requested 600 ms with factor 2.0 becomes 1200 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
