/*
 * Draws a barcode scanning overlay: a square frame sized from the view, a translucent mask over
 * everything outside it, corner brackets and a scan line that steps downward. onDraw computes the
 * frame, advances the line and then schedules its own redraw of the frame area, so the animation
 * keeps itself going while the view is drawn. drawViewfinder only restarts the line at the top.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码框：框外半透明遮罩，框角和一条上下移动的扫描线
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF51A7FF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int lineTop;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the finder again, with the scan line starting from the top of the frame.
     */
    public void drawViewfinder() {
        lineTop = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // A centred square of 70% of the shorter side, lifted a little above the middle.
        int side = Math.min(width, height) * 7 / 10;
        int left = (width - side) / 2;
        // Dividing the spare height by 3 leaves twice as much space below as above; on 1080 by
        // 1920 this gives side 756, left 162 and top 388.
        int top = (height - side) / 3;
        frame.set(left, top, left + side, top + side);

        paint.setColor(MASK_COLOR);
        // Four rectangles cover the strips above, left of, right of and below the frame, leaving
        // its inside clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        int cornerLength = side / 10;
        // Brackets scale with the frame but stay at least 4 px thick; side 756 gives length 75 and
        // width 9.
        int cornerWidth = Math.max(4, side / 80);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The scan line moves down a few pixels per frame and starts over at the top.
        lineTop += 5;
        // The line restarts before it reaches the bottom brackets; with side 756 and width 9 that
        // is at 747, after about 150 steps.
        if (lineTop >= side - cornerWidth) {
            lineTop = 0;
        }
        canvas.drawRect(frame.left + cornerWidth, frame.top + lineTop, frame.right - cornerWidth, frame.top + lineTop + 2, paint);

        // Only the frame area is invalidated, since only the line inside it moves.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
