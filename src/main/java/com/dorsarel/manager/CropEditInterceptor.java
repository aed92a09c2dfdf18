/*
 * Opens a selected picture in uCrop with free-style cropping and writes the result as a new .jpeg
 * file in a "Sandbox" folder. The constructor resolves that folder and builds one UCrop.Options
 * object, and both are reused for every edit. Each onStartMediaEdit call turns the media path into
 * a Uri, picks a fresh destination file, attaches a Glide-backed image engine and launches the
 * crop screen for the given fragment and request code.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.dorsarel.R;
import com.teldarex.utils.ActivityStack;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;

/**
 * Custom cropper callback that opens the selected media in uCrop.
 */
public class CropEditInterceptor implements OnMediaEditInterceptListener {
    /**
     * Must be set before getSandboxPath or buildOptions runs, since both read it.
     */
    private Context context;
    private final String outputCropDir;
    /**
     * Built once and shared by every edit, so a change made to it during one edit carries over to
     * later ones.
     */
    private final UCrop.Options options;

    public CropEditInterceptor(Context context) {
        // Assigned first because the next two lines use context; reversing the order would throw a
        // NullPointerException.
        this.context = context;
        this.outputCropDir = getSandboxPath();
        this.options = buildOptions();
    }

    private UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setCircleDimmedLayer(false);
        options.withAspectRatio(-1, -1);
        options.setCropOutputPathDir(getSandboxPath());
        options.isCropDragSmoothToCenter(false);
        // getSkipMimeTypes(false) returns null, so no MIME type is excluded from cropping.
        options.setSkipCropMimeType(getSkipMimeTypes(false));
        options.isForbidCropGifWebp(false);
        options.isForbidSkipMultipleCrop(false);
        options.setMaxScaleMultiplier(100);
        // Setting Parameter Custom Style
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // With a status bar color of 0, the else branch uses grey bars and a white toolbar widget
        // color instead of the style's values.
        if (selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            // When the library rejects the color, grey is used for both the status bar and the
            // toolbar, so the two bars always match.
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            }
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            // The title text color becomes the toolbar widget color; white is used when the check
            // fails.
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }
        } else {
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        }

        return options;
    }


    /**
     * Returns the "Sandbox" folder under the app's external files directory, with a trailing
     * separator, and creates it if missing. getExternalFilesDir returns null when external storage
     * is unavailable, in which case the app's internal files directory is used instead.
     */
    private String getSandboxPath() {
        File externalFilesDir = context.getExternalFilesDir("");
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    @Override
    public void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode) {
        String currentEditPath = currentLocalMedia.getAvailablePath();
        Uri inputUri;
        // Paths the library recognises as content URIs are parsed as they are; any other path is
        // treated as a file on disk and wrapped with Uri.fromFile.
        if (PictureMimeType.isContent(currentEditPath)) {
            inputUri = Uri.parse(currentEditPath);
        } else {
            inputUri = Uri.fromFile(new File(currentEditPath));
        }
        // The name is "CROP_" plus the DateUtils part plus ".jpeg", so the output is always named
        // .jpeg whatever the input type.
        String fileName = DateUtils.getCreateFileName("CROP_") + ".jpeg";
        Uri destinationUri = Uri.fromFile(new File(outputCropDir, fileName));



        UCrop uCrop = UCrop.of(inputUri, destinationUri);
        // Set again on the shared options object before each launch, so the bottom controls stay
        // shown for this edit.
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Glide.with throws for a destroyed activity, so loading stops early when the
                // activity is finishing.
                if (ActivityStack.isActivityFinishing(context)) {
                    return;
                }
                com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .override(180, 180)
                        .into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                // The bitmap is decoded within uCrop's maxWidth and maxHeight and passed back
                // through the callback.
                com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .override(maxWidth, maxHeight)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                if (call != null) {
                                    call.onCall(null);
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }
                        });
            }
        });

        // requireActivity throws if the fragment is not attached; the crop result comes back to
        // this fragment under requestCode.
        uCrop.startEdit(fragment.requireActivity(), fragment, requestCode);
    }

    /**
     * Only true returns the GIF and WEBP types; false returns null.
     */
    private String[] getSkipMimeTypes(boolean isForbidCropGifWebp) {
        if (isForbidCropGifWebp) {
            return new String[]{PictureMimeType.ofGIF(), PictureMimeType.ofWEBP()};
        }
        return null;
    }
}
