/*
 * RecyclerView that scrolls itself forward one row every three seconds while rolling is on.
 * startAutoRoll posts rollTask. rollTask smoothly scrolls to the row after the first visible one
 * and then reposts itself. stopAutoRoll and detaching from the window clear the flag and remove
 * the pending task.
 */
package com.dorsarel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动向上滚动的列表，每隔一段时间滚动一行
 */
public class AutoRollRecyclerView extends RecyclerView {

    private static final long ROLL_INTERVAL_MS = 3000;
    /**
     * 1: a single row is shown and nothing rolls; 2: rows roll one by one.
     */
    private int type = 2;
    /**
     * Guards rollTask: a run already queued when rolling turns off returns without reposting.
     */
    private boolean rolling;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            // With type 1, a non-linear layout manager, no adapter or a single item, nothing
            // scrolls but the task still reposts, so rolling begins once enough items arrive.
            if (type != 1 && getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null && getAdapter().getItemCount() > 1) {
                int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                // At the last item nothing moves, e.g. with 5 items and first at 4, 5 is not below
                // 5.
                if (first != NO_POSITION && first + 1 < getAdapter().getItemCount()) {
                    smoothScrollToPosition(first + 1);
                }
            }
            postDelayed(this, ROLL_INTERVAL_MS);
        }
    };

    public AutoRollRecyclerView(Context context) {
        super(context);
    }

    public AutoRollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void startAutoRoll() {
        if (rolling) {
            // Removes the queued task first, so a second start does not run two chains of
            // rollTask.
            stopAutoRoll();
        }
        rolling = true;
        postDelayed(rollTask, ROLL_INTERVAL_MS);
    }

    public void stopAutoRoll() {
        rolling = false;
        removeCallbacks(rollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoRoll();
    }
}
