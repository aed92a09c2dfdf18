/*
 * Overrides only smoothScrollToPosition; layout and instant scrolls stay those of
 * LinearLayoutManager.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动时把目标条目滚到列表中间的LinearLayoutManager（用于分类标签栏）
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            /**
             * Distance that puts the centre of the item on the centre of the list.
             */
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores snapPreference. With the list from 0 to 1000 and the item from 800 to
                // 900, this returns 500 - 850 = -350, which moves the item 350 pixels toward the
                // start so its centre sits at 500.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        // The target position lets the scroller find the item's view even when it starts off
        // screen.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
