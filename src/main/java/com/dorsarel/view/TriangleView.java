/*
 * Draws a solid triangle that fills the view's whole width and height, pointing in the direction
 * chosen by setMode. setMode and setColor store the value and invalidate, and onDraw rebuilds the
 * reused path from the current size on every draw.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 三角形指示，填满View的大小
 */
public class TriangleView extends View {

    /**
     * 0: points down, 1: points up, 2: points left, 3: points right.
     */
    private int mode = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The path is a field reused across draws, so it must be cleared first.
        path.reset();
        // Any mode other than 1, 2 or 3 falls to the default downward triangle; for a 20 by 10
        // view its points are (0,0) and (20,0), with the apex at (10,10), bottom centre.
        switch (mode) {
            case 1:
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2f, 0);
                break;
            case 2:
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h / 2f);
                break;
            case 3:
                path.moveTo(0, 0);
                path.lineTo(0, h);
                path.lineTo(w, h / 2f);
                break;
            default:
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
