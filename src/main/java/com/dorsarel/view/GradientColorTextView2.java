/*
 * Draws its own text, centered in the measured size, through a linear gradient whose two equal
 * stops give one flat color across the width.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView2 extends TextView {
    private Paint paint;
    private LinearGradient gradientMain, gradientAlt;
    private int measuredWidth = 0;
    private String text;
    private Rect textBounds = new Rect();

    public GradientColorTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onDraw is not called, so only the drawText below paints. The shader is set on the
     * TextView's own paint and rebuilt on every draw from the current measured width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        paint = getPaint();
        text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradientMain = new LinearGradient(
                0, 0,
                measuredWidth, 0,
                new int[] {0xff808080, 0xff808080},
                null, Shader.TileMode.REPEAT);
        paint.setShader(gradientMain);
        // The text bounds center the text. A width of 200 and bounds 80 wide give x = 60; a height
        // of 40 and bounds 20 high put the baseline at y = 30.
        canvas.drawText(text,
                getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2,
                paint);
    }
}
