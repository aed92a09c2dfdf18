package com.teldarex.retrofit;

/**
 * 网络回调接口
 */
public interface ResponseCallback<T> {
    void onError(Throwable e);
    /**
     * percent comes from FileCallback; total is the body's byte length.
     */
    void  onProgress(int percent, long total);
    void onSuccess(T response);
}
