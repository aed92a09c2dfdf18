/*
 * Decodes the whole response body into a Bitmap. An undecodable stream or a caught exception
 * yields null, which sends the request down the error path in subscribeRequest.
 */
package com.teldarex.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

public class BitmapCallback extends BaseCallback<Bitmap> {

    /**
     * This form never shows the error toast.
     */
    public BitmapCallback(Context context, ApiCallback callback) {
        super(context,null,false, callback);
    }
    public BitmapCallback(Context context, String key,boolean showErrorToast,ApiCallback callback){
        super(context,key,showErrorToast, callback);
    }

    @Override
    public Bitmap parseResponse(ResponseBody body) {
        Bitmap bitmap=null;
        try {
            bitmap= BitmapFactory.decodeStream(body.byteStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
