/*
 * Loads remote images into ImageViews through Glide 3 request builders. Every public loader first
 * checks canLoad, then starts from request, which adds the placeholder and error drawables only
 * for non-zero ids, and chains its own size, animation, cache signature or transformation before
 * into. loadBitmap builds a bitmap request of its own instead. saveBitmap writes a bitmap to disk,
 * and CircleTransformation supplies the circular crop for the avatar loaders.
 */
package com.dorsarel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.teldarex.utils.ActivityStack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

/**
 * Image loading with Glide. placeholder and error are drawable ids shown while loading and on
 * failure; 0 means none. Nothing is loaded for a context whose activity is finishing.
 */
public class ImageLoader {

    /**
     * Runs before every load: a null context or view, or a context that ActivityStack reports as
     * finishing, means no request is started at all.
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        return context != null && imageView != null && !ActivityStack.isActivityFinishing(context);
    }

    private static DrawableRequestBuilder<String> request(Context context, String url, int placeholder, int error) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        // Zero stands for no drawable, so the builder gets no placeholder rather than a resource
        // id of 0.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder = builder.error(error);
        }
        return builder;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, 0, 0, imageView);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        request(context, url, placeholder, error).into(imageView);
    }

    /**
     * Shown at once, without the cross-fade.
     */
    public static void loadImageNoAnimation(Context context, String url, ImageView imageView) {
        loadImageNoAnimation(context, url, 0, 0, imageView);
    }

    public static void loadImageNoAnimation(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        request(context, url, placeholder, error).dontAnimate().into(imageView);
    }

    /**
     * Decoded at most 300 × 300 pixels.
     */
    public static void loadImageSized300(Context context, String url, ImageView imageView) {
        loadResized300(context, url, 0, 0, imageView);
    }

    public static void loadResized300(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // override makes Glide decode for a 300 × 300 target instead of the view's measured size,
        // which bounds the memory a large source image can take.
        request(context, url, placeholder, error).override(300, 300).into(imageView);
    }

    /**
     * Decoded at most 500 × 500 pixels.
     */
    public static void loadResized500(Context context, String url, int placeholder, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The placeholder id is also passed as the error drawable, so a failed load keeps showing
        // the placeholder.
        request(context, url, placeholder, placeholder).override(500, 500).into(imageView);
    }

    /**
     * 500 × 500 pixels, cropped to fill the square.
     */
    public static void loadSquare500(Context context, String url, int placeholder, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // centerCrop scales the image to cover the 500 × 500 target and cuts off the overflow: a
        // 1000 × 500 source keeps its scale of 1 and loses 250 columns on each side.
        request(context, url, placeholder, placeholder).override(500, 500).centerCrop().into(imageView);
    }

    /**
     * For images the server makes anew under the same address (mini-program codes): a new cache
     * signature each time, so the previous copy is never shown.
     */
    public static void loadSignedResized300(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // A fresh signature changes the cache key, so the memory and disk caches both miss and the
        // image is fetched again on each call.
        request(context, url, placeholder, error).signature(newSignature()).override(300, 300).into(imageView);
    }

    /**
     * Round image (avatars), with a low-resolution pass shown first.
     */
    public static void loadThumbnailWithCircle(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // thumbnail(0.1f) also requests the image at a tenth of the target size and shows it until
        // the full-size result arrives.
        request(context, url, placeholder, error).thumbnail(0.1f).bitmapTransform(new CircleTransformation(context)).into(imageView);
    }

    /**
     * Round image loaded fresh, as loadSignedResized300.
     */
    public static void loadSignedThumbnailWithTransform(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // Combines the fresh signature of loadSignedResized300 with the thumbnail and circle of
        // loadThumbnailWithCircle; there is no override, so the view's size decides the decode.
        request(context, url, placeholder, error).signature(newSignature()).thumbnail(0.1f)
                .bitmapTransform(new CircleTransformation(context)).into(imageView);
    }

    /**
     * Decoded as a still bitmap: an animated gif shows its first frame.
     */
    public static void loadBitmap(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // asBitmap gives a builder of a different type than request returns, so the placeholder
        // and error steps are repeated here.
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(context).load(url).asBitmap();
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder = builder.error(error);
        }
        builder.into(imageView);
    }

    /**
     * Cropped to the view and given round corners of radius pixels on every side.
     */
    public static void loadTransformed(Context context, String url, int placeholder, int error, int radius, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The transformations run in order: CenterCrop first fits the bitmap to the view, then the
        // corners are rounded on that cropped result, so they fall on the visible edges.
        request(context, url, placeholder, error)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, CornerType.ALL)).into(imageView);
    }

    /**
     * Cropped to the view and given round corners of radius pixels on the corners cornerType
     * names.
     */
    public static void loadTransformed(Context context, String url, int placeholder, int radius, CornerType cornerType, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // Same chain with the corners chosen by the caller; the margin argument of 0 puts the
        // rounding at the bitmap's very edge.
        request(context, url, placeholder, placeholder)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, cornerType)).into(imageView);
    }

    /**
     * As loadTransformed, decoded at most 300 × 300 pixels.
     */
    public static void loadCustomTransformSized300(Context context, String url, int placeholder, int radius, CornerType cornerType, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        request(context, url, placeholder, placeholder).override(300, 300)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, cornerType)).into(imageView);
    }

    /**
     * Writes the bitmap as a JPEG file dir/fileName, replacing an older one.
     */
    public static void saveBitmap(File dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // If mkdirs fails, opening the stream throws FileNotFoundException, which the IOException
        // branch logs.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the stream is closed in finally even when
            // compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static StringSignature newSignature() {
        return new StringSignature(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Crops the middle square of the bitmap into a circle.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // For a 400 × 300 source, size is 300, x is 50 and y is 0, so the square from column
            // 50 to 350 becomes the circle.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            // A bitmap of the needed size is taken from Glide's pool when one is free and created
            // only otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The shader reads the source from its top-left corner; translating by −x, −y moves
            // the middle square onto the output. Both offsets are 0 only for a square source, and
            // then no matrix is needed.
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into the cache key of transformed results, so it must stay unique
            // and must change whenever the drawing changes, or circles cached earlier are served.
            return "com.dorsarel.util.ImageLoader.CircleTransformation";
        }
    }
}
