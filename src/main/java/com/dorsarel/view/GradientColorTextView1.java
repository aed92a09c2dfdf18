/*
 * Draws its own text, centered in the measured size, with a horizontal two-color gradient shader
 * spanning the full view width.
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

public class GradientColorTextView1 extends TextView {
    private Paint paint;
    private LinearGradient gradientMain, gradientAlt;
    private int measuredWidth = 0;
    private String text;
    private Rect textBounds = new Rect();

    public GradientColorTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onDraw is not called, so only the drawText below paints. The shader goes onto the
     * TextView's own paint and is rebuilt on every draw to match the current width.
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
                new int[] {0xFFFD6223, 0xFFFE053F},
                null, Shader.TileMode.REPEAT);
        paint.setShader(gradientMain);
        // Centering uses the text bounds. A width of 200 and bounds 80 wide give x = 60; a height
        // of 40 and bounds 20 high put the baseline at y = 30.
        canvas.drawText(text,
                getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2,
                paint);
    }
}
