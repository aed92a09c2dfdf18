/*
 * Fills a PictureSelectorStyle with a light theme. It reads white, black and grey from the picture
 * library's colour resources, builds title bar, bottom bar and main list styles from them, and
 * sets all three on the style object it is given.
 */
package com.dorsarel.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dorsarel.R;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

/**
 * Picture selector look: a white title bar with dark text and back arrow, white bottom bar.
 */
public class PictureUtil {

    public static void applyPictureStyle(Context context, PictureSelectorStyle selectorStyle) {
        int white = ContextCompat.getColor(context, R.color.ps_color_white);
        int black = ContextCompat.getColor(context, R.color.ps_color_black);
        int grey = ContextCompat.getColor(context, R.color.ps_color_grey);

        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(white);
        titleBarStyle.setTitleTextColor(black);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelTextColor(black);
        titleBarStyle.setDisplayTitleBarLine(true);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(white);
        // Grey is the colour of the preview and select text before anything is picked, and black
        // once something is selected.
        bottomNavBarStyle.setBottomPreviewNormalTextColor(grey);
        bottomNavBarStyle.setBottomPreviewSelectTextColor(black);
        bottomNavBarStyle.setBottomEditorTextColor(black);

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(white);
        // Paired with the white status bar colour, so the status bar icons are drawn dark and stay
        // readable.
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(grey);
        selectMainStyle.setSelectTextColor(black);
        selectMainStyle.setMainListBackgroundColor(white);

        // Each call builds new sub-styles and replaces any the given selectorStyle already held.
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
    }
}
