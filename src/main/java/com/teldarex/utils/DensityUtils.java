package com.teldarex.utils;

import android.content.Context;

/**
 * dp to pixel conversion and screen size. dp2px, dip2px and dpToPx are the same conversion.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 1.5 density and 3 dp give 5 px.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
