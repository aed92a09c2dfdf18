/*
 * Image loader for the picture selector library that hands each request to Glide. One instance is
 * shared through getInstance, and each load method first drops the request when assertValidRequest
 * rejects the context.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.dorsarel.R;

public class GlideImageEngine implements ImageEngine {
    private GlideImageEngine() {
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it; class
     * initialization runs only once.
     */
    private static final class SingletonHolder {
        static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return GlideImageEngine.SingletonHolder.INSTANCE;
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Album covers load as bitmaps sized 180x180 and then scaled by 0.5, with the placeholder
        // shown until loading finishes.
        com.bumptech.glide.Glide.with(context).load(url).asBitmap().override(180, 180).sizeMultiplier(0.5f).placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid thumbnails are fixed at 200x200 and center-cropped to fill the cell.
        com.bumptech.glide.Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Requests decoding at the caller's given width and height.
        com.bumptech.glide.Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pause and resume act on the request manager Glide ties to this context, and they skip
        // the context check.
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }
}
