/*
 * Adds nothing to ViewfinderView; both constructors pass straight through, so it draws the same
 * scanning overlay.
 */
package com.dorsarel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扫码加购页面的扫码框，同ViewfinderView
 */
public class ViewfinderView2 extends ViewfinderView {

    public ViewfinderView2(Context context) {
        super(context);
    }

    public ViewfinderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
