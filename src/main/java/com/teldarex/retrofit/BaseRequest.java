/*
 * Describes one request and sends it through the RetrofitManager singleton using a method string.
 * A request holds a URL, an optional service key, headers, form fields, a JSON body and a
 * multipart marker. Subclasses supply the base URL through getPath and may override getFormParams
 * and getMultipartParts for plain POSTs. The shorter constructors delegate to the full one,
 * passing null or false for whatever they omit.
 */
package com.teldarex.retrofit;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

public abstract class BaseRequest {

    public BaseRequest(Context context,String url,BaseCallback callback){
        this(context,url,null,false,null,null,null,callback,null,null);
    }

    public BaseRequest(Context context,String url,boolean singleRequest, HashMap<String, String> params,BaseCallback callback){
        this(context,url,null,singleRequest,null,params,null,callback,null,null);
    }

    public BaseRequest(Context context,String url,HashMap<String, String> params,BaseCallback callback){
        this(context,url,null,false,null,params,null,callback,null,null);
    }

    public BaseRequest(Context context,String url,String key,boolean singleRequest,HashMap<String,String> headers,HashMap<String,String> params,String body,BaseCallback callback,String multipartKey,String extraData){
        this.context=context.getApplicationContext();
        this.url=url;
        this.serviceKey=key;
        this.singleRequest=singleRequest;
        // Entries are copied into this object's own maps, so later changes to the caller's maps do
        // not reach this request. A null argument leaves the map empty.
        if(headers!=null){
            this.headers.putAll(headers);
        }
        if(params!=null){
            this.params.putAll(params);
        }
        this.jsonBody=body;
        this.callback=callback;
        this.multipartKey=multipartKey;
        this.extraData=extraData;
        // getPath is called here, before any subclass constructor body runs, so it must not depend
        // on subclass instance fields. Each construction also resets the manager's shared base URL
        // and rebuilds its default ApiService.
        manager=RetrofitManager.getInstance(context.getApplicationContext());
        manager.setBaseUrl(getPath());
    }

    public BaseRequest(Context context,String url, String key, HashMap<String,String> headers, HashMap<String,String> params,BaseCallback callback){
        this(context,url,key,false,headers,params,null,callback,null,null);
    }

    public BaseRequest(Context context,String url, String key, HashMap<String,String> headers, String body,BaseCallback callback){
        this(context,url,key,false,headers,null,body,callback,null,null);
    }

    public BaseRequest(Context context,String url,BaseCallback callback,String multipartKey,String extraData){
        this(context,url,null,false,null,null,null,callback,multipartKey,extraData);
    }

    public BaseRequest(Context context,String url, HashMap<String,String> params,BaseCallback callback,String multipartKey,String extraData){
        this(context,url,null,false,null,params,null,callback,multipartKey,extraData);
    }

    private static final String TAG="RequestUtil";

    public static final String METHOD_GET="GET";
    public static final String METHOD_GET_FILE="GET_FILE";
    public static final String METHOD_GET_IP="GET_IP";
    public static final String METHOD_POST="POST";
    public static final String METHOD_POST_H5="POST_H5";
    public static final String METHOD_GET_H5="GET_H5";
    public abstract String getPath();

    private Context context;
    private String serviceKey;//okhttpClient缓存池里的key
    private String url;
    private HashMap<String, String> params=new HashMap<>();
    private HashMap<String,String> headers=new HashMap<>();
    private BaseCallback callback=null;
    private String jsonBody=null;
    private String multipartKey=null;
    private String extraData=null;
    private RetrofitManager manager;
    private boolean singleRequest=false;

    /**
     * Blocks only when singleRequest is set and the manager still tracks a subscription under this
     * exact URL string. That entry is cleared when the request finishes or is cancelled.
     */
    private boolean isRequesting(){
        return singleRequest&&manager.hasPendingRequest(url);
    }

    public void requestGet(){
        request(METHOD_GET);
    }

    public void requestIp(){
        request(METHOD_GET_IP);
    }

    public void requestFile(){
        request(METHOD_GET_FILE);
    }

    public void requestPost(){
        request(METHOD_POST);
    }

    /**
     * A duplicate single request returns silently without calling the callback. A method string
     * outside the listed constants sends nothing, and a null method throws NullPointerException
     * from the string switch.
     */
    public void request(String method){
        if(isRequesting()){
            return;
        }
        switch(method){
            case METHOD_GET:
                // METHOD_GET uses the header-less get, while METHOD_GET_IP below goes through
                // getPage with the fixed User-Agent.
                manager.getPage(url,callback);
                break;
            case METHOD_GET_H5:
                manager.getWithHeadersService(url,serviceKey,headers,callback);
                break;
            case METHOD_GET_FILE:
                manager.downloadFile(url,callback);
                break;
            case METHOD_GET_IP:
                manager.getUrl(url,callback);
                break;
            case METHOD_POST:
                // multipartKey is only tested for being non-empty; the parts themselves come from
                // getMultipartParts. The plain form takes getFormParams, not the params field.
                if(!TextUtils.isEmpty(multipartKey)){
                    manager.uploadMultipart(url,getMultipartParts(),callback);
                }else{
                    manager.postForm(url,getFormParams(),callback);
                }
                break;
            case METHOD_POST_H5:
                // The H5 methods use the service cached under serviceKey and send the headers. The
                // params field is used only on this form branch.
                if(!TextUtils.isEmpty(jsonBody)){
                    manager.postJsonBody(url,serviceKey,headers,jsonBody,callback);
                }else{
                    manager.postFormWithHeaders(url,serviceKey,headers,params,callback);
                }
                break;
        }
    }

    /**
     * post表单的参数
     * RetrofitManager.postForm使用这个map
     */
    public HashMap<String, String> getFormParams(){
        // Hook for subclasses; it is read only when METHOD_POST is sent with an empty
        // multipartKey.
        return null;
    }

    /**
     * 上传文件时，在这里加上文件
     * RetrofitManager.uploadMultipart使用这个map
     */
    public HashMap<String, RequestBody> getMultipartParts(){
        // Read only when METHOD_POST is sent with a non-empty multipartKey.
        return null;
    }

}
