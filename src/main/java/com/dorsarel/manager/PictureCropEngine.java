/*
 * PictureSelector calls onStartCrop with the source and target Uris; it sets up uCrop and opens
 * its crop screen, whose result returns to the given fragment under requestCode.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

/**
 * 头像裁剪：PictureSelector选中或拍下的图片在uCrop中按1:1裁剪，结果写入destinationUri。
 */
public class PictureCropEngine implements CropFileEngine {

    /**
     * The crop screen is started from the fragment PictureSelector hands over, so the context is
     * not kept.
     */
    public PictureCropEngine(Context context) {
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        // false keeps uCrop's bottom control bar on screen.
        options.setHideBottomControls(false);
        options.withAspectRatio(1, 1);
        UCrop uCrop = UCrop.of(srcUri, destinationUri);
        uCrop.withOptions(options);
        // requireActivity throws when the fragment is detached, so this must run while it is
        // attached.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }
}
