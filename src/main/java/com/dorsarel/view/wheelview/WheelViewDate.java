/*
 * Draws up to seven rows around currentItem and turns vertical drags into steps of currentItem.
 * scrollOffset carries the part of a drag smaller than one row: it shifts every row while the
 * finger moves and resets to zero on release, so the wheel snaps to the current item without
 * animation. The row height is twice the text size, and the measured height fits five rows.
 * setCurrentItem is the only place that changes currentItem and tells the listeners, whether the
 * change comes from code, a new adapter or a drag.
 */
package com.dorsarel.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择用的转轮：上下拖动切换条目，中间一行为当前条目
 */
public class WheelViewDate extends View {

    /**
     * The measured height fits five rows, and onDraw draws one more above and below, so rows
     * sliding in during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int CENTER_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFB3B3B3;
    private static final int LINE_COLOR = 0xFFE5E5E5;

    /**
     * Text size in pixels; 0 uses 16sp.
     */
    public int textSize;

    private WheelAdapter adapter;
    private int currentItem;
    private String label;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Y of the previous touch event, so each move adds only the change since then.
     */
    private float lastY;
    /**
     * Drag distance not yet turned into a whole item.
     */
    private float scrollOffset;

    public WheelViewDate(Context context) {
        this(context, null);
    }

    public WheelViewDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int textSizePx() {
        if (textSize > 0) {
            return textSize;
        }
        // 16sp becomes pixels through the display metrics, for example 32 px at a scale of 2,
        // which gives rows of 64 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        // The measure, draw and drag steps all use this height, so they agree on where a row
        // starts.
        return textSizePx() * 2;
    }

    /**
     * A new adapter keeps the current index when it still exists, otherwise moves to the last
     * item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        // For example, with item 30 current and a new adapter of 28 items, the wheel moves to 27
        // and listeners hear of it. An empty adapter leaves currentItem unchanged.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are wrapped on a cyclic wheel and ignored otherwise. Listeners hear of
     * every change.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        // There is nothing to select on an empty wheel, and listeners are not called.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The wrap also covers negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        // Setting the current index again calls no listener and skips the redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 64 px rows this asks for 320 px plus padding; resolveSize keeps the result within
        // the parent's limit.
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(LINE_COLOR);
        // The two lines sit half a row above and below the centre and frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (count == 0) {
            return;
        }
        paint.setTextSize(textSizePx());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this shift puts the middle of the text on the row's centre line.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // half is 3, so rows -3 to 3 are drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Past either end a plain wheel leaves the row empty, while a cyclic wheel wraps with
            // the same formula as setCurrentItem.
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Only the centre row carries the label.
            if (i == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(i == 0 ? CENTER_COLOR : OTHER_COLOR);
            // Each row sits i rows from the centre, shifted by the unfinished drag.
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset + baselineShift, paint);
        }
    }

    /**
     * Dragging by one item height moves to the next or previous item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true on the down event is what makes the view receive the move events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Every half row of drag moves one item, and dragging down selects the previous
                // one. With 64 px rows, +40 px passes 32, so the item steps back and the offset
                // becomes -24; the loop handles fast moves that span several rows.
                while (scrollOffset > itemHeight / 2f) {
                    if (!cyclic && currentItem == 0) {
                        // At the first item of a plain wheel the offset is held at half a row, so
                        // the wheel stops following the finger.
                        scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
                        break;
                    }
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2f) {
                    if (!cyclic && currentItem == itemsCount() - 1) {
                        scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
                        break;
                    }
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing drops the unfinished part of the drag, so the centre row snaps back
                // onto the selection band.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
