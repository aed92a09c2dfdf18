package com.teldarex.retrofit;

/**
 * onKickOut fires for HTTP 301 and 302; onFailure always receives null.
 */
public interface ApiCallback<T> {
    void onFailure(T response);
    void onSuccess(T response);

    //踢线
    void onKickOut();

}
