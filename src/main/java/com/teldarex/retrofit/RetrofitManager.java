/*
 * Process-wide singleton that builds Retrofit services and runs every request for BaseRequest. A
 * default ApiService held in static fields is rebuilt by setBaseUrl and serves the unkeyed
 * methods. The H5 methods use services cached per key, each built on a client from ClientPool.
 * Each public request method picks an ApiService call and passes it to subscribeRequest, which
 * does the network call on the io scheduler, checks the JSON status and parses on the computation
 * scheduler, then delivers on the main thread. setBaseUrl must run before any unkeyed method,
 * because apiService stays null until then; BaseRequest's constructor calls it.
 */
package com.teldarex.retrofit;

import android.content.Context;

import com.teldarex.retrofit.client.ClientPool;
import com.teldarex.retrofit.client.HttpClientProvider;
import com.teldarex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager{
    private static final String TAG="RetrofitUtils";

    private static RetrofitManager instance;
    /**
     * baseUrl, retrofit and apiService are static and shared by all callers. Each setBaseUrl call
     * replaces them for every later unkeyed request.
     */
    private static String baseUrl;
    private static Retrofit retrofit;
    private static ApiService apiService;
    private static Context appContext;
    /**
     * Active subscriptions keyed by request URL; hasPendingRequest, cancelRequest and cancelAll
     * all read this map.
     */
    private HashMap<String,Disposable>disposables;
    /**
     * ApiServices per ClientPool key. Each keeps the base URL that was current when it was first
     * built.
     */
    private HashMap<String,ApiService>apiServices;

    private RetrofitManager(Context context){
        appContext=context.getApplicationContext();
        apiServices=new HashMap<>();
        disposables=new HashMap<>();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever their argument.
     */
    public static RetrofitManager getInstance(Context context){
        if(instance==null){
            synchronized(RetrofitManager.class){
                if(instance==null){
                    instance=new RetrofitManager(context);
                }
            }
        }
        return instance;
    }

    private void initRetrofit(String baseUrl){
        retrofit=new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(HttpClientProvider.getInstance(appContext)
                        .getClient())
                .addConverterFactory(ScalarsConverterFactory.create())//支持返回String
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService=retrofit.create(ApiService.class);
    }

    /**
     * A cached service is reused even if setBaseUrl has changed baseUrl since; only the first call
     * for a key reads it.
     */
    private ApiService getApiService(String key){
        if(apiServices.get(key)!=null){
            return apiServices.get(key);
        }
        ApiService service=new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(ClientPool
                        .getInstance(appContext)
                        .getClient(key))
                .addConverterFactory(ScalarsConverterFactory.create())//支持返回String
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        apiServices.put(key,service);
        return service;
    }

    /**
     * 表单请求
     * @param url  请求Api
     * @param formParams  表单请求参数
     * @param callback  回调
     */
    public  void postForm(String url, Map<String, String> formParams,BaseCallback callback){
        // Keeps only the text after the last '/', and "apis" anywhere in url picks the prefix.
        // Example: ".../apis/user/login" posts to "apis/login" under the base URL, and
        // ".../api/login" posts to "api/login". A url without '/' is used whole.
        String finalUrl=url.substring(url.lastIndexOf("/")+1);
        Logger.debug("=========finalUrl====","=="+finalUrl+"=="+formParams);
        Observable<ResponseBody> observable=url.contains("apis")?apiService.postFormApis(finalUrl,formParams):
                apiService.postFormApi(finalUrl,formParams);
        subscribeRequest(url,observable,callback);
    }

    public void setBaseUrl(String serviceUrl){
        baseUrl=serviceUrl;
        initRetrofit(baseUrl);
    }

    /**
     * 多部分上传
     * @param url  请求Api
     * @param partMap  参数
     * @param callback  回调
     */
    public  void uploadMultipart(String url, Map<String, RequestBody>partMap,BaseCallback callback){
        // Same last-segment and "apis" routing as postForm, applied to multipart parts.
        String finalUrl=url.substring(url.lastIndexOf("/")+1);
        if(url.contains("apis")){
            subscribeRequest(url,apiService.uploadApisParts(finalUrl,partMap),callback);
        }else{
            subscribeRequest(url,apiService.uploadApiParts(finalUrl,partMap),callback);
        }
    }

    /**
     * postJson上传
     * @param url  请求Api
     * @param jsonObj  传一个实体类
     * @param callback  回调
     */
    public  void postJson(String url, Object jsonObj,BaseCallback callback){
        Observable<ResponseBody> observable=apiService.postJson(url,jsonObj);
        subscribeRequest(url,observable,callback);
    }

    /**
     * 下载文件
     * @param url  请求Api
     * @param callback  回调
     */
    public  void downloadFile(String url,BaseCallback callback){
        Observable<ResponseBody> observable=apiService.downloadFile(url);
        subscribeRequest(url,observable,callback);
    }

    /**
     * Uses ApiService.getPage, which adds the fixed browser User-Agent; this class's getPage below
     * uses the plain get.
     */
    public  void getUrl(String url,BaseCallback callback){
        Observable<ResponseBody> observable=apiService.getPage(url);
        subscribeRequest(url,observable,callback);
    }

    /**
     * Lookup is by the exact URL string that subscribeRequest stores.
     */
    public boolean hasPendingRequest(String key){
        if(disposables!=null){
            return disposables.containsKey(key);
        }
        return false;
    }

    public  void postJsonWithHeaders(String url, HashMap<String, String>headerMap, Object jsonObj,BaseCallback callback){
        Observable<ResponseBody> observable=apiService.postJsonWithHeaders(url,headerMap,jsonObj);
        subscribeRequest(url,observable,callback);
    }

    public  void uploadUserParts(String url, HashMap<String, String> headerMap, Map<String, RequestBody> partMap, List<MultipartBody.Part> partList,BaseCallback callback){
        // Only the last path segment is kept, and it is sent under "user/".
        String finalUrl=url.substring(url.lastIndexOf("/")+1);
        Observable<ResponseBody> observable=apiService.uploadUserParts(finalUrl,headerMap,partMap,partList);
        subscribeRequest(url,observable,callback);
    }

    /**
     * H5表单提交
     */
    public  void postFormWithHeaders(String url,String key,HashMap<String,String>headerMap,HashMap<String,String>postBodyMap,BaseCallback callback){
        // A null or empty headerMap selects the header-less call, since Retrofit rejects a null
        // @HeaderMap.
        Observable<ResponseBody> observable=headerMap!=null&&headerMap.size()>0?getApiService(key)
                .postFormWithHeaders(url,headerMap,postBodyMap):getApiService(key).postForm(url,postBodyMap);
        subscribeRequest(url,observable,callback);
    }

    /**
     * H5请求jsonBody
     */
    public  void postJsonBody(String url,String key,HashMap<String,String>headerMap,String jsonBody,BaseCallback callback){
        // jsonBody is sent unchanged as UTF-8 JSON; it is not parsed or validated here.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonBody);
        Observable<ResponseBody> observable=headerMap!=null&&headerMap.size()>0?getApiService(key)
                .postBodyWithHeaders(url,headerMap,requestBody):getApiService(key).postBody(url,requestBody);
        subscribeRequest(url,observable,callback);
    }

    /**
     * GET请求
     * @param path  请求Api
     * @param callback  回调
     */
    public  void getPage(String path,BaseCallback callback){
        Observable<ResponseBody> observable=apiService.get(path);
        subscribeRequest(path,observable,callback);
    }

    /**
     * 带请求头的GET请求
     * @param path  请求Api
     * @param headerMap  请求头
     * @param callback  回调
     */
    public  void getWithHeaders(String path, Map<String,String>headerMap,BaseCallback callback){
        // headerMap goes straight to Retrofit, so unlike the keyed variants this one has no
        // fallback for a null map.
        Observable<ResponseBody> observable=apiService.getWithHeaders(path,headerMap);
        subscribeRequest(path,observable,callback);
    }

    /**
     * H5请求
     * @param url  请求Api
     * @param callback  回调
     */
    public  void getWithHeadersService(String url,String key,HashMap<String,String>headerMap,BaseCallback callback){
        Observable<ResponseBody> observable=headerMap!=null&&headerMap.size()>0?getApiService(key)
                .getWithHeaders(url,headerMap):getApiService(key).get(url);
        subscribeRequest(url,observable,callback);
    }

    /**
     * Sends the call, filters JSON replies by their status field, parses with the callback and
     * reports back. The Disposable is tracked under url until the request finishes.
     */
    private <T> void subscribeRequest(final String url,Observable<ResponseBody>observable, final BaseCallback<T> callback){
        // Holds this subscription's own Disposable. The consumers are created before subscribe
        // returns it, so they read it from here to remove exactly their own entry later.
        final Disposable[] own=new Disposable[1];
        Disposable disposable=observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, T>(){
                    @Override
                    public T apply(ResponseBody body)throws Exception{
                        MediaType type=body.contentType();
                        // Only JSON or XML content types are checked, and both are read with
                        // JSONObject. Other types, such as images or file downloads, reach
                        // parseResponse untouched.
                        if(type!=null&&(type.subtype().equals("xml")||type.subtype().equals("json"))){
                            // string() consumes the body, which is why both branches build a new
                            // ResponseBody from res before parseResponse reads it again.
                            String res=body.string();
                            JSONObject jsonObject=new JSONObject(res);
                            JSONObject falseJson=new JSONObject();
                            // A missing status or msg field makes getInt or getString throw
                            // JSONException, which reaches onError as code 1001.
                            Integer status=jsonObject.getInt("status");
                            String msg=jsonObject.getString("msg");
                            if(status==200){
                                body=ResponseBody.create(type,res);
                                Logger.debug(TAG+"====ture=="+url,res);
                            }else{
                                falseJson.put("status",status);
                                falseJson.put("msg",msg);
                                body=ResponseBody.create(type,falseJson.toString());
                                Logger.debug(TAG+"====false=="+url,falseJson.toString());
                            }
                        }
                        // If parseResponse returns null, RxJava 2's map signals a
                        // NullPointerException instead, so the error consumer runs.
                        return callback.parseResponse(body);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>(){
                    @Override
                    public void accept(T data)throws Exception{
                        if(callback!=null){
                            callback.onSuccess(data);
                        }
                        // Removing its own entry lets a singleRequest for this URL be sent again;
                        // a later request to the URL stays tracked and gets its answer.
                        disposables.remove(url,own[0]);
                    }
                },new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable)throws Exception{
                        Logger.debug(TAG,"====onError=="+throwable.getMessage()+"=="+url);
                        if(callback!=null){
                            callback.onError(throwable);
                        }
                        throwable.printStackTrace();
                        disposables.remove(url,own[0]);
                    }
                });
        own[0]=disposable;
        disposables.put(url,disposable);
    }

    /**
     * 取消某个请求
     * @param path
     */
    public void cancelRequest(String path){
        // Disposing stops delivery to the callbacks, and removing the entry lets a single request
        // for this path be sent again.
        if(disposables!=null&&disposables.get(path)!=null){
            disposables.get(path).dispose();
            disposables.remove(path);
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAll(){
        // Disposes every tracked subscription, then empties the map so hasPendingRequest reports
        // none.
        if(disposables!=null){
            for(Disposable value:disposables.values()){
                value.dispose();
            }
            disposables.clear();
        }
    }
}
