package com.teldarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmaps drawn from views, saved to the album and packed for sharing.
 */
public class ImageUtils {

    /**
     * Draws the view on a white bitmap. A view that has not been laid out yet (a hidden share
     * layout) is measured at screen width and its own height first.
     */
    public static Bitmap captureView(Context context, View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as dirPath/fileName.jpg and tells the media scanner, so it shows in the
     * album.
     */
    public static void saveBitmap(Context context, String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    /**
     * PNG bytes of the bitmap; needRecycle recycles it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Puts a copy of the bitmap, scaled to the view's width, into the share image view and returns
     * the bitmaps made here, which the caller recycles. The source bitmap is left untouched.
     */
    public static List<Bitmap> getShareBitmaps(Bitmap source, ImageView shareImage) {
        List<Bitmap> bitmaps = new ArrayList<>();
        int width = shareImage.getWidth() > 0 ? shareImage.getWidth() : source.getWidth();
        int height = Math.max(1, (int) ((long) source.getHeight() * width / Math.max(1, source.getWidth())));
        Bitmap shareBitmap;
        if (width == source.getWidth() && height == source.getHeight()) {
            shareBitmap = source.copy(Bitmap.Config.ARGB_8888, false);
        } else {
            shareBitmap = Bitmap.createScaledBitmap(source, width, height, true);
        }
        shareImage.setImageBitmap(shareBitmap);
        bitmaps.add(shareBitmap);
        return bitmaps;
    }
}
