/*
 * Stand-in for ucrop's com.yalantis.ucrop.UCrop (no ucrop build is served; the API the app uses is
 * that of the fork PictureSelector v3 works with): builds the request for the crop screen
 * (UCropActivity) from the source picture(s), the output and the options, and starts it for a
 * result from a fragment. The result carries the extras PictureSelector's Crop class reads.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Only gathers the source, output and options into one Bundle and starts UCropActivity with it.
 * Unlike ucrop, withOptions here returns nothing, so calls cannot chain after of(). UCrop itself
 * also has no withAspectRatio or withMaxResultSize here, though ucrop offers both.
 */
public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_DATA_SOURCE = "com.yalantis.ucrop.DataSource";

    /** the app's image loader, shown pictures go through it */
    static UCropImageEngine imageEngine;

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
        if (dataSource != null) {
            cropOptionsBundle.putStringArrayList(EXTRA_DATA_SOURCE, dataSource);
        }
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination, null);
    }

    /**
     * Crops every picture in dataSource (paths or content URIs) in one go.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public void withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
    }

    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /**
     * Crops the one picture being edited in PictureSelector's preview; the crop screen is the same.
     */
    public void startEdit(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    private Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        return cropIntent;
    }

    public static class Options {

        static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
        static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
        static final String EXTRA_CROP_OUTPUT_DIR = "com.yalantis.ucrop.CropOutputDir";
        static final String EXTRA_SKIP_CROP_MIME_TYPE = "com.yalantis.ucrop.SkipCropMimeType";
        static final String EXTRA_FORBID_CROP_GIF_WEBP = "com.yalantis.ucrop.ForbidCropGifWebp";
        static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String EXTRA_DARK_STATUS_BAR_BLACK = "com.yalantis.ucrop.DarkStatusBarBlack";
        static final String EXTRA_TOOL_BAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_TOOL_BAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";
        // settings of the kit's movable crop frame; the stand-in's screen crops without one
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.yalantis.ucrop.HideBottomControls";
        static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
        static final String EXTRA_SHOW_CROP_FRAME = "com.yalantis.ucrop.ShowCropFrame";
        static final String EXTRA_SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";
        static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
        static final String EXTRA_DRAG_SMOOTH_TO_CENTER = "com.yalantis.ucrop.DragSmoothToCenter";
        static final String EXTRA_FORBID_SKIP_MULTIPLE_CROP = "com.yalantis.ucrop.ForbidSkipMultipleCrop";
        static final String EXTRA_MAX_SCALE_MULTIPLIER = "com.yalantis.ucrop.MaxScaleMultiplier";

        private final Bundle optionBundle = new Bundle();

        Bundle getOptionBundle() {
            return optionBundle;
        }

        /**
         * A width or height of 0 or less keeps the picture's own proportions.
         */
        public void withAspectRatio(float x, float y) {
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            optionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        public void setCropOutputPathDir(String dir) {
            optionBundle.putString(EXTRA_CROP_OUTPUT_DIR, dir);
        }

        public void setSkipCropMimeType(String... mimeTypes) {
            if (mimeTypes != null) {
                optionBundle.putStringArray(EXTRA_SKIP_CROP_MIME_TYPE, mimeTypes);
            }
        }

        public void isForbidCropGifWebp(boolean forbid) {
            optionBundle.putBoolean(EXTRA_FORBID_CROP_GIF_WEBP, forbid);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void isDarkStatusBarBlack(boolean dark) {
            optionBundle.putBoolean(EXTRA_DARK_STATUS_BAR_BLACK, dark);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(EXTRA_TOOL_BAR_WIDGET_COLOR, color);
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }

        public void setCircleDimmedLayer(boolean circle) {
            optionBundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            optionBundle.putBoolean(EXTRA_DRAG_SMOOTH_TO_CENTER, smooth);
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
            optionBundle.putBoolean(EXTRA_FORBID_SKIP_MULTIPLE_CROP, forbid);
        }

        public void setMaxScaleMultiplier(float multiplier) {
            optionBundle.putFloat(EXTRA_MAX_SCALE_MULTIPLIER, multiplier);
        }
    }
}
