package com.teldarex.retrofit;

/**
 * An ApiCallback whose other steps are optional: a screen overrides only the ones it needs.
 * Unless onFailure itself is overridden, a failure with a parsed reply goes to onFail and one
 * without (network or parse error, where onFailure gets null) goes to onError.
 */
public interface RequestCallback<T> extends ApiCallback<T> {

    /**
     * 请求发出之前
     */
    default void onStart(){
    }

    default void onFail(T response){
    }

    default void onError(){
    }

    default void onFinish(){
    }

    @Override
    default void onFailure(T response){
        if(response==null){
            onError();
        }else{
            onFail(response);
        }
    }

    @Override
    default void onKickOut(){
    }
}
