/*
 * An ApiCallback that BaseCallback also feeds with download progress, as a percent and the body
 * length.
 */
package com.teldarex.retrofit;

public interface ProgressCallback<T> extends ApiCallback<T>{
    void onProgress(int percent,long total);

}
