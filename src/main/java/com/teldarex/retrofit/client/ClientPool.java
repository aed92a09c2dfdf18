package com.teldarex.retrofit.client;

import android.content.Context;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * okhttpClient缓存池: one client per key, made on first use from HttpClientProvider's client and
 * kept for the life of the process.
 */
public class ClientPool {
    private static ClientPool instance;
    private Context context;
    private HashMap<String,OkHttpClient> clients=new HashMap<>();

    private ClientPool(Context context){
        this.context=context.getApplicationContext();
    }

    public static ClientPool getInstance(Context context){
        if(instance==null){
            synchronized(ClientPool.class){
                if(instance==null){
                    instance=new ClientPool(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null key is a key like any other.
     */
    public synchronized OkHttpClient getClient(String key){
        OkHttpClient client=clients.get(key);
        if(client==null){
            client=HttpClientProvider.getInstance(context).getClient().newBuilder().build();
            clients.put(key,client);
        }
        return client;
    }
}
