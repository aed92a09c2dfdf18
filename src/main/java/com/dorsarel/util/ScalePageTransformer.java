package com.dorsarel.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Card pager effect: the page in the middle is full size and its neighbours shrink to 85% as they
 * move one page away.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
