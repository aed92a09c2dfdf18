package com.teldarex.retrofit;

/**
 * onKickOut fires for HTTP 301 and 302, and for a JsonCallback reply with status 401. onFailure
 * receives null after a failed request, and JsonCallback's parsed reply when its status is
 * neither 200 nor 401.
 */
public interface ApiCallback<T> {
    void onFailure(T response);
    void onSuccess(T response);

    //踢线
    void onKickOut();

}
