/*
 * Offers the same gallery, camera and crop launchers and camera size pickers as CameraHelper, but
 * the caller supplies the FileProvider authority and decides whether the crop gets URI grants. It
 * also resolves a picked image to a file path and inserts empty MediaStore rows to serve as
 * capture targets. Each launcher answers through the caller's onActivityResult under the given
 * request code. cropImage and cropImageLarge differ only in output size, and both build their
 * intent through performCrop. The size pickers sort the caller's list in place and need the lazily
 * created shared instance.
 */
package com.teldarex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoCaptureHelper {

    private final static String IMAGE_TYPE = "image/*";

    /**
     * Built on the first getInstance call and reused; only the size methods are instance methods.
     */
    private static PhotoCaptureHelper instance;

    private final PhotoSizeComparator sizeComparator = new PhotoSizeComparator();

    private PhotoCaptureHelper() {

    }

    public static PhotoCaptureHelper getInstance() {
        if (instance == null) {
            instance = new PhotoCaptureHelper();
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
                // Reached only when both the gallery launch and the chooser launch threw.
                showNoFileManagerToast(activity);
            }
        }
    }

    /*
     * 从相机直接取得图片
     */
    public static Uri captureImage(Activity activity, String filePathName, int requestCode, String fileProviderAuthority) {
        File file = new File(filePathName);
        return captureImageToFile(activity, file, requestCode, fileProviderAuthority);
    }


    /**
     * 打开相机取得图片
     *
     * @param activity
     * @param file
     * @param requestCode
     * @return
     */
    public static Uri captureImageToFile(Activity activity, File file, int requestCode, String fileProviderAuthority) {
        Uri fileUri = null;
        try {
            //7.0适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared by the app. An unmatched
                // authority, or a file outside that provider's paths, throws and is caught below.
                fileUri = FileProvider.getUriForFile(activity, fileProviderAuthority, file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera saves the full image to this URI, so the caller reads the photo from the
            // returned URI once the result arrives.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(captureIntent, requestCode);
        } catch (Exception e) {
            // Any exception from building the URI or from the launch ends here with a toast. The
            // result is null if the URI step failed, or a URI nothing will fill if only the launch
            // failed.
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
        // Returns false after launching the gallery and true only when no activity accepts the
        // pick, which makes pickImage fall back.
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
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType(IMAGE_TYPE);

        // The toast above shows before this attempt, so it appears even if the chooser launch then
        // fails.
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
        // Queries the picked URI for the MediaStore DATA column. A null cursor, an absent column
        // (index -1) or an empty cursor each give null, and the cursor is closed in finally on
        // every path that opened it.
        Uri selectedImageUri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImageUri, filePathColumn,
            null, null, null);
        if (cursor == null) {
            return null;
        }
        String filePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }

        return filePath;
    }


    /**
     * 裁剪图片
     *
     * @param activity
     * @param data
     * @param output
     * @param requestCode
     * @param grantUriPermissions
     */
    public static void cropImage(Activity activity, Uri data, Uri output, int requestCode, boolean grantUriPermissions) {

        // Devices whose model contains, or whose manufacturer equals, this literal get the aspect
        // pair 9998:9999 instead of 1:1; both branches ask for a 300 by 300 output.
        if (Build.MODEL.contains("HUAWEI") || Build.MANUFACTURER.equals("HUAWEI")) {
            // 华为手机裁剪图片
            performCrop(activity, data, output, requestCode, 9998, 9999, 300, 300, grantUriPermissions);

        } else {
            performCrop(activity, data, output, requestCode, 1, 1, 300, 300, grantUriPermissions);
        }
    }


    /**
     * 裁剪图片
     *
     * @param activity
     * @param data
     * @param output
     * @param requestCode
     */
    public static void cropImageLarge(Activity activity, Uri data, Uri output, int requestCode, boolean grantUriPermissions) {

        // Same device branch as cropImage, with a 500 by 500 output.
        if (Build.MODEL.contains("HUAWEI") || Build.MANUFACTURER.equals("HUAWEI")) {
            // 华为手机裁剪图片
            performCrop(activity, data, output, requestCode, 9998, 9999, 500, 500, grantUriPermissions);

        } else {
            performCrop(activity, data, output, requestCode, 1, 1, 500, 500, grantUriPermissions);
        }
    }

    /**
     * 裁剪图片
     *
     * @param activity
     * @param data
     * @param output
     * @param requestCode
     * @param grantUriPermissions
     */
    public static void performCrop(Activity activity, Uri data, Uri output, int requestCode,
                                   int aspectX, int aspectY, int outputX, int outputY,
                                   boolean grantUriPermissions) {

        // Concatenating with an empty string turns a null data URI into the text null before
        // logging.
        Logger.debug("=========camera===5==", data + "");

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, IMAGE_TYPE);
        // When grantUriPermissions is true, the crop activity gets read and write grants on data
        // and output, which FileProvider content URIs need.
        if (grantUriPermissions) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra("crop", "true");

        // aspectX and aspectY set the crop box shape and outputX and outputY set the saved pixel
        // size; cropImageLarge, for example, passes 1, 1, 500, 500.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        // With return-data false the result is written to the output URI instead of being returned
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
        // A null camera is ignored; otherwise the parameters are read, changed and written back,
        // since Camera applies changes only through setParameters.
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
     * 用于设置拍照时image的 uri地址
     *
     * @param activity 上下文
     * @return 图片的uri地址
     */
    public static Uri createImageUri(Activity activity) {
        // Inserts an empty row into the external image store when storage is mounted, and into the
        // internal store otherwise. It returns the new row's content URI, which can serve as the
        // camera's EXTRA_OUTPUT; insert may return null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }


    /**
     * 长宽比例是否在规定范围之内
     *
     * @param size
     * @param ratioStandard
     * @return
     */
    public boolean isAspectMatch(Camera.Size size, float ratioStandard) {
        // Width over height as a float, matching within 0.2 either way. For 4:3 (1.333), sizes
        // from 1.133 to 1.533 pass; a zero height yields infinity or NaN, which fails.
        float ratio = (float) (size.width) / size.height;
        return Math.abs(ratio - ratioStandard) <= 0.2;
    }

    /**
     * 选择合适的Size：有裁剪等可以不显示全
     *
     * 手机支持的当前屏幕可显示的最适合的预览或照片Size
     *
     * @param sizes         一般是预览或照片的SupportedSizes
     * @param width         需要裁剪的图片的宽
     * @param ratio         需要裁剪的图片的长宽比
     * @return 没有匹配时返回最宽的Size
     */
    public Camera.Size selectPictureSize(List<Camera.Size> sizes, int width, float ratio) {
        // After sorting by ascending width, the loop stops at the first size strictly wider than
        // width that matches the aspect. With no match it returns the widest size, and with an
        // empty list it returns null. Example: 800x600, 1280x720 and 1600x1200 with width 1000 and
        // ratio 1.333 skip 800 as too narrow and 1280x720 as 1.778, and return 1600x1200.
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
     * @param sizes         一般是预览或照片的SupportedSizes
     * @param width         需要裁剪的图片的宽
     * @param ratio         需要裁剪的图片的长宽比
     * @return 没有匹配时返回最宽的Size
     */
    public Camera.Size findPictureSize(List<Camera.Size> sizes, int width, float ratio) {
        Collections.sort(sizes, sizeComparator);
        for (int i = 0; i < sizes.size(); i++) {
            // Every supported size is logged under tag yy before the same selection as
            // selectPictureSize.
            Log.i("yy", "initCamera:摄像头支持的pictureSizes: " + "width = " + sizes.get(i).width + "height = " + sizes.get(i).height);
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

    /**
     * 照片大小比较器，按宽度升序比较camera的size
     */
    public class PhotoSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Compares width alone. Equal widths give 0, and because Collections.sort is stable,
            // such sizes keep their incoming order.
            return lhs.width == rhs.width ? 0 : (lhs.width > rhs.width ? 1 : -1);
        }
    }

}
