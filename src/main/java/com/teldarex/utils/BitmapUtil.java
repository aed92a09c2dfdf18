/*
 * Converts images between bitmaps, JPEG bytes and Base64 text. encodeImageToBase64 loads a bitmap
 * from a file path (through decodeBitmapFile) or takes one passed in, compresses it to JPEG at
 * quality 100 and returns the Base64 string. saveBase64Image reverses this: it decodes Base64 text
 * to a bitmap and writes it to a file as JPEG. The class holds no state between calls.
 */
package com.teldarex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static String encodeImageToBase64(String bitmapFile, Bitmap imgBitmap) {

        Bitmap bitmap;

        // A null or empty path selects imgBitmap; any other path is decoded from disk and
        // imgBitmap is then ignored, even when it is non-null.
        if (TextUtils.isEmpty(bitmapFile) || (bitmapFile.length() <= 0)) {
            bitmap = imgBitmap;
        } else {
            bitmap = decodeBitmapFile(bitmapFile);
        }

        // Null comes back when neither source gives a bitmap, for example a missing or non-image
        // file.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        String strBase64 = null;
        // Any exception during compression or encoding leaves strBase64 null, so the caller
        // receives null.
        try {
            baos = new ByteArrayOutputStream();
            /* 将Bitmap压缩成JPEG编码，质量为100%存储 */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks.
            strBase64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e) {

        } finally {
            // Closing a ByteArrayOutputStream has no effect, so repeating the close after the try
            // body changes nothing.
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return strBase64;
    }

    /**
     * decodeFile returns null for unreadable or non-image files, and the catch also turns any
     * thrown exception into null.
     */
    private static Bitmap decodeBitmapFile(String bitmapFile) {
        try {
            return BitmapFactory.decodeFile(bitmapFile);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Re-encodes as JPEG at quality 100 whatever the source format. An existing file of the same
     * name is overwritten. Nothing is written when the data is no image or the file cannot be opened.
     */
    public static void saveBase64Image(String strBase64, String fileName, String strPath) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] decode = Base64.decode(strBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        if (bitmap == null) {
            return;
        }


        /* 指定了保存文件的文件路径、文件名称 */
        String dirPath = strPath;
        // The directory must already exist, because FileOutputStream creates no folders. If it is
        // missing, the open fails and the method returns early.
        File f = new File(dirPath, fileName);
        /* 以参数指定的文件路径、文件名称构建文件输出流 */
        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        /* 将Bitmap压缩成JPEG编码，质量为100%存储 */
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {

            // The stream is flushed only after a successful compress. On failure it is just
            // closed, and the opened, truncated file stays as it is.
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
