/*
 * Converts the response body text into an instance of the given class through JsonUtils.fromJson.
 */
package com.teldarex.retrofit;

import android.content.Context;

import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.ToastUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

public class GsonCallback<T> extends BaseCallback<T> {
    private Class<T> type;
    public GsonCallback(Context context, Class<T> type, ApiCallback callback) {
        super(context,null,true, callback);
        this.type=type;
    }

    public GsonCallback(Context context, Class<T> type, boolean showErrorToast, ApiCallback callback) {
        super(context,null,showErrorToast, callback);
        this.type=type;
    }

    public GsonCallback(Context context, String key,Class<T> type,ApiCallback callback){
        super(context,key,true, callback);
        this.type=type;
    }

    public GsonCallback(Context context, String key,Class<T> type,boolean showErrorToast,ApiCallback callback){
        super(context,key,showErrorToast, callback);
        this.type=type;
    }

    @Override
    public T parseResponse(ResponseBody body) {
        // Only an IOException from reading the body is caught here. Anything fromJson throws
        // leaves parseResponse and reaches BaseCallback.onError through subscribeRequest.
        try {
            return JsonUtils.fromJson(body.string(),type);
        } catch (IOException e) {
            e.printStackTrace();
            // The parse toast depends on showErrorToast. The null returned afterwards still ends
            // in onError.
            if(showErrorToast){
                ToastUtils.showToast(context,R.string.parse_exception);
            }
        }
        return null;
    }
}
