/*
 * Launches the platform gallery, file chooser, camera and crop activities for images, and picks a
 * camera size from a supported list. pickImage tries an image-store ACTION_PICK first. Only when
 * that launch throws ActivityNotFoundException does it try a GET_CONTENT chooser, and after that a
 * toast. Every launcher answers through the caller's onActivityResult under the given request
 * code. The URI from captureImageToFile is where the camera writes, so the caller keeps it to read
 * the photo or to pass to cropImage. The size pickers are instance methods on a lazily built
 * shared helper and sort the caller's list in place.
 */
package com.teldarex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机工具类
 *
 */

public class CameraHelper {

    private final static String IMAGE_TYPE = "image/*";

    /**
     * Created on the first getInstance call and returned unchanged after that; only the size
     * methods need an instance, the rest are static.
     */
    private static CameraHelper instance;

    private final CameraSizeComparator sizeComparator = new CameraSizeComparator();

    private CameraHelper() {

    }

    public static CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /*
     * 从相册中选取图片
     */
    public static void pickImage(Activity activity, int requestCode) {
        // 选择图片库
        if (tryPickImage(activity, requestCode)) {
            // 系统相册不存在时尝试寻找文件浏览器
            if (tryGetContent(activity, requestCode)) {
                // Reached only when both the gallery launch and the chooser launch threw; the
                // toast's return value is ignored.
                showNoFileManagerToast(activity);
            }
        }
    }

    /*
     * 从相机直接取得图片
     */
    public static Uri captureImage(Activity activity, String filePathName, int requestCode) {
        File file = new File(filePathName);
        return captureImageToFile(activity, file, requestCode);
    }


    /**
     * 打开相机取得图片
     *
     * @param activity
     * @param file
     * @param requestCode
     * @return
     */
    public static Uri captureImageToFile(Activity activity, File file, int requestCode) {
        Uri fileUri = null;

        try {
            //7.0适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity, "com.dorsarel.fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera saves the full image to this URI instead of returning only a thumbnail in
            // the result intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(captureIntent, requestCode);
        } catch (Exception e) {
            // Any exception from building the URI or from the launch ends here with a toast. The
            // caller then gets null if the URI step failed, or a URI that nothing will fill if
            // only the launch failed.
            e.printStackTrace();
            ToastUtils.showToast(activity, "照相机权限异常");
        }
        return fileUri;
    }

    /**
     * 开启相册 选择图片
     *
     * 选择图片库
     *
     * @param activity
     * @param requestCode
     * @return true：没有可用的相册
     *         false：已开启相册界面
     */
    private static boolean tryPickImage(Activity activity, int requestCode) {
            // Returns false once the gallery is launched and true only when no activity handles
            // the pick, which is the signal pickImage uses to fall back.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);

            try {
                activity.startActivityForResult(pickIntent, requestCode);
                return false;
            } catch (ActivityNotFoundException ex) {
                return true;
            }
    }

    /**
     * 某些机器上系统相册不存在时尝试寻找文件浏览器
     *
     * @param requestCode
     * @return
     */
    private static boolean tryGetContent(Activity activity, int requestCode) {
        // 弹出文件管理器
        Toast.makeText(activity, "没有相册软件，运行文件浏览器", Toast.LENGTH_SHORT).show();
        // The toast appears before the attempt, so it shows even when the chooser launch then
        // fails.
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType(IMAGE_TYPE);

        Intent intent = Intent.createChooser(getContentIntent, null);

        try {
            activity.startActivityForResult(intent, requestCode);
            return false;
        } catch (ActivityNotFoundException ex) {
            return true;
        }
    }

    /**
     * Gets the file path from URI
     *
     * @param context
     * @param data
     * @return
     */
    public static String getPathFromUri(Context context, Intent data) {
        // The same lookup as PhotoCaptureHelper's.
        return PhotoCaptureHelper.getPathFromUri(context, data);
    }

    /**
     * 裁剪图片
     *
     * @param activity
     * @param data
     * @param output
     * @param requestCode
     */
    public static void cropImage(Activity activity, Uri data, Uri output, int requestCode) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, IMAGE_TYPE);

        // Both grants are always added; they apply to the input data URI and, when it is set
        // below, to the output URI in ClipData.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A content output URI also goes into ClipData because grant flags reach the data and
        // ClipData URIs but not extras; null and other schemes skip this step.
        if (output != null && ContentResolver.SCHEME_CONTENT.equals(output.getScheme())) {
            intent.setClipData(ClipData.newRawUri(null, output));
        }

        intent.putExtra("crop", "true");


        // Fixed 1:1 aspect and a 300 by 300 output; here these are not parameters, unlike in
        // PhotoCaptureHelper.performCrop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);


        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // With return-data false the crop result is written to the output URI rather than returned
        // as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 显示提示文本
     *
     * @param context
     * @return
     */
    private static boolean showNoFileManagerToast(Context context) {
        Toast.makeText(context, "您的系统没有文件浏览器或者相册支持,请安装！", Toast.LENGTH_SHORT).show();
        return false;
    }

    public static void turnOnFlash(Camera camera) {
        // A null camera is ignored; otherwise the parameters are read, the flash mode is changed
        // and the whole set is written back, since Camera applies changes only through
        // setParameters.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters
                    .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        }
    }

    public static void turnOffFlash(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters
                    .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * 长宽比例是否在规定范围之内
     * @param size
     * @param ratioStandard
     * @return
     */
    public boolean isAspectMatch(Camera.Size size, float ratioStandard) {
        // Width over height as a float, matching within 0.2 either way. For 16:9 (1.778), sizes
        // from 1.578 to 1.978 pass. A zero height gives an infinite or NaN ratio, and either one
        // fails the test.
        float ratio = (float) (size.width) / size.height;
        return Math.abs(ratio - ratioStandard) <= 0.2;
    }

    /**
     * 选择合适的Size：有裁剪等可以不显示全
     *
     * 手机支持的当前屏幕可显示的最适合的预览或照片Size
     *
     * @param sizes 一般是预览或照片的SupportedSizes
     * @param width 需要裁剪的图片的宽
     * @param ratio 需要裁剪的图片的长宽比
     * @return 没有匹配时返回最宽的Size
     */
    public Camera.Size selectPictureSize(List<Camera.Size> sizes, int width, float ratio) {
        // After sorting by ascending width, the loop keeps the last size seen and stops at the
        // first one strictly wider than width that matches the aspect. With no match it returns
        // the widest size, and with an empty list it returns null. Example: 640x480, 1280x720 and
        // 1920x1080 with width 1000 and ratio 1.778 skip 640 as too narrow and stop at 1280x720.
        Collections.sort(sizes, sizeComparator);

        Camera.Size bestSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size curSize = sizes.get(i);
            bestSize = curSize;

            if (curSize.width > width && isAspectMatch(curSize, ratio)) {
                break;
            }
        }
        return bestSize;
    }

    /**
     * 选择合适的Size：全部显示完全
     *
     * 手机支持的当前屏幕可显示的最适合的预览或照片Size
     *
     * @param sizes 一般是预览或照片的SupportedSizes
     * @param width 需要裁剪的图片的宽
     * @param ratio 需要裁剪的图片的长宽比
     * @return 没有匹配时返回最宽的Size
     */
    public Camera.Size findPictureSize(List<Camera.Size> sizes, int width, float ratio) {
        Collections.sort(sizes, sizeComparator);
        for (int i = 0; i < sizes.size(); i++) {
            // Logs each supported size under tag yy before making the same choice as
            // selectPictureSize.
            Log.i("yy", "initCamera:摄像头支持的pictureSizes: " + "width = " + sizes.get(i).width
                + "height = " + sizes.get(i).height);
        }

        Camera.Size bestSize = null;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size curSize = sizes.get(i);
            bestSize = curSize;

            if (curSize.width > width && isAspectMatch(curSize, ratio)) {
                break;
            }
        }
        return bestSize;
    }


    public class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Orders by width only. Sizes of equal width compare as equal, and since
            // Collections.sort is stable they keep their incoming order.
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
