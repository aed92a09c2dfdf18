package com.teldarex.retrofit.client;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that RetrofitManager's default service sends through. ClientPool
 * derives its clients from it, so all of them share one connection pool and dispatcher.
 */
public class HttpClientProvider {
    private static final int CONNECT_TIMEOUT=15;//秒
    private static final int READ_TIMEOUT=30;
    private static final int WRITE_TIMEOUT=30;

    private static HttpClientProvider instance;
    private OkHttpClient client;

    private HttpClientProvider(Context context){
        client=new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT,TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT,TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientProvider getInstance(Context context){
        if(instance==null){
            synchronized(HttpClientProvider.class){
                if(instance==null){
                    instance=new HttpClientProvider(context);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient(){
        return client;
    }
}
