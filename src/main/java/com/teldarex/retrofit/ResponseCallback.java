package com.teldarex.retrofit;

/**
 * 网络回调接口
 */
public interface ResponseCallback<T> {
    void onError(Throwable e);
    /**
     * fraction is a percent from FileCallback, not a 0 to 1 value; total is the body's byte
     * length.
     */
    void  onProgress(int fraction, long total);
    void onSuccess(T response);
}
