/*
 * Turns an HTTP response body into an object of the given class and routes it to an ApiCallback
 * according to the status it carries. parseResponse reads the body text, stores it under key
 * through SpHelper when a key is given, and deserializes it with JsonUtils. A read failure returns
 * null and, if showErrorToast is set, shows a toast on the main thread. onSuccess ignores null
 * results. For a BaseResponse, status 200 goes to onSuccess, 401 to onKickOut, and any other
 * status to onFailure after an optional ErrorDialog. Any other type goes straight to onSuccess.
 */
package com.dorsarel.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.retrofit.BaseCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.view.ErrorDialog;

import java.io.IOException;

import okhttp3.ResponseBody;

public class JsonCallback<T> extends BaseCallback<T> {
    /**
     * The target class handed to JsonUtils.fromJson; it fixes the runtime type that parseResponse
     * returns.
     */
    private Class<T> responseClass;

    public JsonCallback(Context context, Class<T> responseClass, ApiCallback callback) {
        super(context, null, true, callback);
        this.responseClass = responseClass;
    }

    public JsonCallback(Context context, Class<T> responseClass, boolean showErrorToast, ApiCallback callback) {
        super(context, null, showErrorToast, callback);
        this.responseClass = responseClass;
    }

    public JsonCallback(Context context, String key, Class<T> responseClass, ApiCallback callback) {
        super(context, key, true, callback);
        this.responseClass = responseClass;
    }

    public JsonCallback(Context context, String key, Class<T> responseClass, boolean showErrorToast, ApiCallback callback) {
        super(context, key, showErrorToast, callback);
        this.responseClass = responseClass;
    }

    @Override
    public T parseResponse(ResponseBody body) {
        try {
            String str = body.string();
            // Caches the raw text before parsing, so the stored copy does not depend on how the
            // parse turns out.
            if(!TextUtils.isEmpty(key)) {
                SpHelper.setConfigString(context, key, str);
            }
            return JsonUtils.fromJson(str, responseClass);
        } catch (IOException e) {
            e.printStackTrace();
            // Parsing runs off the main thread; the toast is shown on it.
            if(showErrorToast) new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, R.string.parse_exception, Toast.LENGTH_LONG);
                }
            });
        }
        return null;
    }

    @Override
    public void onSuccess(T data) {
        // A null result, such as parseResponse returns after an IOException, reaches no callback
        // method.
        if(data == null){
            return;
        }
        if(data instanceof BaseResponse){
            BaseResponse baseRes = (BaseResponse) data;
            if(baseRes.getStatus() == 200){
                if(callback != null) callback.onSuccess(data);
            }else if(baseRes.getStatus() == 401){
                if(callback != null) callback.onKickOut();
            }else{
                // The message is trimmed before the empty check, so a whitespace-only message
                // shows no dialog; onFailure is called in either case.
                if(!TextUtils.isEmpty(baseRes.getMsg().trim()) && showErrorToast) {
                    new ErrorDialog(context, "", baseRes.getMsg().trim(), "", null).show();
                }
                if(callback != null) callback.onFailure(data);
            }
        }else{
            if(callback != null) callback.onSuccess(data);
        }
    }
}
