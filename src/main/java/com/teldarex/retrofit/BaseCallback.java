/*
 * Common base for response parsers. subscribeRequest runs the subclass's parseResponse off the
 * main thread, then calls onSuccess or onError here on the main thread, and these forward to the
 * caller's ApiCallback. Errors are classified through ApiExceptionHandler. Progress from parsing
 * is forwarded only when the ApiCallback also implements ProgressCallback.
 */
package com.teldarex.retrofit;

import android.content.Context;

import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;

import okhttp3.ResponseBody;

public abstract class BaseCallback<T> implements ResponseCallback<T> {
    protected final String TAG="ResponseCallBack";

    /**
     * Defaults to showing the network-unavailable toast.
     */
    public BaseCallback(Context context, String key,ApiCallback<T> callback){
        this(context,key,true, callback);
    }

    public BaseCallback(Context context, String key,boolean showErrorToast,ApiCallback<T> callback){
        this.context=context;
        this.key=key;
        this.callback=callback;
        this.showErrorToast=showErrorToast;
    }
    protected ApiCallback<T> callback;
    protected Context context;
    protected String key;

    protected boolean showErrorToast=true;//是否需要显示请求错误的提示

    @Override
    public void onError(Throwable e) {
        // Example: an HttpException with status 302 maps to code 302 and triggers onKickOut. A
        // SocketTimeoutException maps to 1002 and ends in onFailure(null).
        final ApiException apiException=ApiExceptionHandler.fromThrowable(e);
        Logger.debug("ResponseCallBack","====ApiException=="+apiException.getCode()+"=="+apiException.getMessage());
        switch (apiException.getCode()){
            case 301:
            case 302:
                if(callback!=null){
                    callback.onKickOut();
                }
                break;
            default:
                // The toast appears only when the device reports no network, not on every failure;
                // onFailure still fires either way.
                if(showErrorToast&&!NetworkUtils.isNetworkAvailable(context)){
                    ToastUtils.showToast(context,R.string.network_unavailable);
                }
                if(callback!=null){
                    callback.onFailure(null);
                }
        }
    }

    @Override
    public void onProgress(int percent,long total) {
        // Called from FileCallback.parseResponse, so it runs on the computation thread rather than
        // the main thread.
        if(callback!=null&&callback instanceof ProgressCallback){
            ProgressCallback progressCallback=(ProgressCallback)callback;
            progressCallback.onProgress(percent,total);
        }
    }

    @Override
    public void onSuccess(T data) {
        // A null result is dropped without notifying the ApiCallback.
        if(data==null){
            return;
        }
        if(callback!=null){
            callback.onSuccess(data);
        }
    }

    /**
     * 需要子类实现解析响应
     * @param body
     * @return
     */
    public abstract T parseResponse(ResponseBody body);
}
