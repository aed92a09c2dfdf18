/*
 * Row layout that slides its content left to uncover an action area under it. Touches go through
 * onInterceptTouchEvent, which takes over once a mainly horizontal move passes the touch slop.
 * They then reach onTouchEvent, which moves the content with the finger and on release settles it
 * open or closed through setStatus. setStatus reports the start of the move at once, and
 * changeStatus reports the new state only when it differs, after the animation when smooth.
 */
package com.dorsarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出隐藏操作（如删除）的列表行。
 * 第一个子View是被盖住的操作区，第二个子View是行内容。
 */
public class SwipeListLayout extends FrameLayout {

    private static final int ANIM_DURATION = 200;

    /**
     * Both stay null when fewer than two children are inflated, which turns off touch handling and
     * setStatus.
     */
    private View hiddenView;
    private View itemView;
    private SwipeStatus status = SwipeStatus.Close;
    private SwipeListener listener;

    /**
     * Minimum finger travel in pixels before a move counts as a swipe, taken from the system
     * configuration.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Content translation at touch down; a drag adds the finger travel to it, so a drag can also
     * start from the open state.
     */
    private float startTranslation;
    private boolean dragging;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children there is nothing to reveal and the row never swipes.
        if (getChildCount() >= 2) {
            hiddenView = getChildAt(0);
            itemView = getChildAt(1);
        }
    }

    /**
     * The hidden part always sits at the right edge, under the row content.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView != null) {
            int width = right - left;
            // Keeps the vertical bounds from FrameLayout's layout and only moves the view so its
            // right edge meets the row's; a row 1080 wide with an action area of 240 gives left
            // 840.
            hiddenView.layout(width - hiddenView.getMeasuredWidth(), hiddenView.getTop(), width, hiddenView.getBottom());
        }
    }

    public void setOnSwipeStatusListener(SwipeListener listener) {
        this.listener = listener;
    }

    private int hiddenWidth() {
        // The open translation is minus this width; it is zero before layout, so opening then
        // moves nothing.
        return hiddenView == null ? 0 : hiddenView.getWidth();
    }

    /**
     * Opens or closes the row, animated when smooth is true.
     */
    public void setStatus(SwipeStatus newStatus, boolean smooth) {
        if (itemView == null) {
            return;
        }
        float target = newStatus == SwipeStatus.Open ? -hiddenWidth() : 0;
        if (listener != null) {
            if (newStatus == SwipeStatus.Open) {
                // The start callback fires even when the row is already in the requested state.
                listener.onStartOpen();
            } else {
                listener.onStartClose();
            }
        }
        final SwipeStatus finalStatus = newStatus;
        if (smooth) {
            itemView.animate().translationX(target).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // With animation, the state changes only when the slide ends.
                    changeStatus(finalStatus);
                }
            }).start();
        } else {
            // Cancels any running slide so it cannot later overwrite the jump.
            itemView.animate().cancel();
            itemView.setTranslationX(target);
            changeStatus(finalStatus);
        }
    }

    private void changeStatus(SwipeStatus newStatus) {
        // Repeated requests for the same state do not call onStatusChanged again.
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (itemView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = itemView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A mainly horizontal move beyond the slop is a swipe; the row takes the touch.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Keeps the parent, such as the enclosing list, from taking the gesture over
                    // for vertical scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent, with dragging
                    // already set.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (itemView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = itemView.getTranslationX();
                // Claims the gesture when no child took the down event, so later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here only horizontal travel is tested, since no child is taking the gesture.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float translation = startTranslation + ev.getX() - downX;
                    // Clamped between fully open and closed; with a 240 px area and a start of 0,
                    // a 300 px left drag stops at -240, and a right drag stays at 0.
                    translation = Math.max(-hiddenWidth(), Math.min(0, translation));
                    itemView.setTranslationX(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half of the hidden part the row opens, otherwise it closes.
                    if (-itemView.getTranslationX() > hiddenWidth() / 2f) {
                        setStatus(SwipeStatus.Open, true);
                    } else {
                        setStatus(SwipeStatus.Close, true);
                    }
                    return true;
                }
                // A tap without dragging falls through to FrameLayout's handling.
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public enum SwipeStatus {
        Open, Close
    }

    public interface SwipeListener {
        void onStatusChanged(SwipeStatus status);

        void onStartClose();

        void onStartOpen();
    }
}
