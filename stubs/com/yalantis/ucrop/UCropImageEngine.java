/*
 * Stand-in for ucrop's com.yalantis.ucrop.UCropImageEngine (no ucrop build is served; the API the
 * app uses is that of the fork PictureSelector v3 works with): the app's image loader that the crop
 * screen shows pictures with.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
