/*
 * Returns the whole response body as a string, or null if reading fails.
 */
package com.teldarex.retrofit;

import android.content.Context;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringCallback extends BaseCallback<String> {
    /**
     * This form never shows the error toast.
     */
    public StringCallback(Context context, ApiCallback callback) {
        super(context,null,false, callback);
    }

    public StringCallback(Context context, String key,boolean showErrorToast, ApiCallback callback) {
        super(context,key,showErrorToast, callback);
    }

    @Override
    public String parseResponse(ResponseBody body) {
        try {
            // After RetrofitManager's status check, a non-200 JSON reply arrives here reduced to
            // its status and msg fields.
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
