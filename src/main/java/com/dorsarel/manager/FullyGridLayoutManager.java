/*
 * Grid layout manager that measures every adapter item during onMeasure and reports a size that
 * fits all rows or columns, so the list can size itself to its content. onMeasure calls
 * measureItem for each position into the shared childSizes buffer and adds up one item per row
 * along the scroll direction. Exact measure specs still win over the computed size.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Reused buffer of measured width and height plus margins; when an item's measuring throws,
     * the previous item's values stay and are counted again.
     */
    private final int[] childSizes = new int[2];
    final RecyclerView.State tempState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Positions past the item count are skipped. The view is fetched from the recycler, measured
     * against the parent spec less this manager's padding and its own layout params, and given
     * back to the recycler afterwards so the real layout pass can reuse it.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, final int[] sizes) {
        if (position < getItemCount()) {
            try {
                View childView = recycler.getViewForPosition(position);
                if (childView != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    int widthUsed = getPaddingLeft() + getPaddingRight();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, widthUsed, params.width);
                    int heightUsed = getPaddingTop() + getPaddingBottom();
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, heightUsed, params.height);
                    childView.measure(childWidthSpec, childHeightSpec);
                    sizes[0] = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                    sizes[1] = childView.getMeasuredHeight() + params.bottomMargin + params.topMargin;
                    recycler.recycleView(childView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onMeasure()用于计算RecyclerView的大小，这里我们指定大小为所有子项的大小。
     */
    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // MeasureSpec为包含尺寸大小和模式的int值
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            // Each item is measured with UNSPECIFIED specs, so a child is not capped by the size
            // the parent offers.
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED), childSizes);
            // Only the first item of each row adds to the total, and the cross size comes from
            // item 0 alone: vertical, span 3, 7 items of 100px height counts items 0, 3 and 6 for
            // 300px.
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                if (i % span == 0) {
                    width += childSizes[0];
                }
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                if (i % span == 0) {
                    height += childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }

        }
        // An EXACTLY spec keeps its given size; AT_MOST and UNSPECIFIED both take the computed
        // total, even one larger than an AT_MOST limit.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
