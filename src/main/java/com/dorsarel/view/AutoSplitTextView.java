/*
 * TextView that, before each measure, inserts its own line breaks so plain text fills every line
 * to the available width one character at a time. onMeasure keeps the text last set from outside
 * in rawText and the split version in splitText. It re-splits rawText for the current width and
 * sets the result only when it differs from what is shown.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按字符断行的TextView：每行排满再换行，避免中英文混排时按单词换行留下的空白
 */
public class AutoSplitTextView extends TextView {

    private boolean autoSplitEnabled = true;
    /**
     * The text last produced by splitting, to tell it apart from text set from outside.
     */
    private String splitText;
    /**
     * Text last set from outside; every width is split from this, so breaks inserted earlier do
     * not pile up when the width changes.
     */
    private String rawText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
        requestLayout();
    }

    /**
     * Styled text (Spanned) is left as it is, since splitting would drop its spans.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        if (autoSplitEnabled && mode != MeasureSpec.UNSPECIFIED && width > 0 && text != null && !(text instanceof Spanned)) {
            String current = text.toString();
            // Shown text that differs from the last split result means new text came from outside.
            if (!current.equals(splitText)) {
                rawText = current;
            }
            String result = split(rawText, getPaint(), width);
            // Setting text causes another measure; there the shown text equals splitText, the
            // split gives the same result, and no further setText happens.
            if (!result.equals(current)) {
                splitText = result;
                setText(result);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String split(String text, Paint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps trailing empty paragraphs, so text ending in a line break keeps it.
        String[] paragraphs = text.replaceAll("\r", "").split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            if (paint.measureText(paragraph) <= width) {
                sb.append(paragraph);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < paragraph.length(); i++) {
                    // Takes one code point, so a surrogate pair is measured and kept as a unit;
                    // the increment below then skips its second char.
                    String c = paragraph.substring(i, i + Character.charCount(paragraph.codePointAt(i)));
                    float charWidth = paint.measureText(c);
                    // Breaks before a character that would overflow, but not while the line is
                    // still empty, so a character wider than the whole width still gets a line of
                    // its own. With width 100 and characters 30 wide, abcd becomes abc, a break,
                    // then d.
                    if (lineWidth + charWidth > width && lineWidth > 0) {
                        sb.append("\n");
                        lineWidth = 0;
                    }
                    sb.append(c);
                    lineWidth += charWidth;
                    i += c.length() - 1;
                }
            }
            if (p != paragraphs.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
