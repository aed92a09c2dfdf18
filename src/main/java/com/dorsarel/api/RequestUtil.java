package com.dorsarel.api;

import android.content.Context;
import android.text.TextUtils;

import com.teldarex.retrofit.BaseCallback;
import com.teldarex.retrofit.BaseRequest;
import com.teldarex.retrofit.RetrofitManager;
import com.teldarex.utils.Logger;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request to the server, built by the managers with an absolute URL and sent by one of:
 * get() and head() (GET), postJava() and postJavaHead() (POST, the bean as JSON), post()
 * (multipart upload to user/{last segment of the URL}) and getFile() (download).
 * Every call to API_BASE also carries the stored user's token in the "token" header and the stored
 * location in "longitude"/"latitude"; other hosts
 * get only the headers the caller gave. The callback runs on the main thread.
 */
public class RequestUtil extends BaseRequest {
    private static final String TAG = "RequestUtil";

    private Context context;
    private String url;
    private boolean singleRequest = false;
    private HashMap<String, String> headers;
    private Object bean;
    private HashMap<String, RequestBody> partMap;
    private List<MultipartBody.Part> partList;
    private BaseCallback callback;

    public RequestUtil(Context context, String url, BaseCallback callback) {
        super(context, url, callback);
        init(context, url, null, null, callback);
    }

    public RequestUtil(Context context, String url, HashMap<String, String> headers, BaseCallback callback) {
        super(context, url, callback);
        init(context, url, headers, null, callback);
    }

    /**
     * With singleRequest set, the request is dropped while one for the same URL is still pending.
     */
    public RequestUtil(Context context, String url, boolean singleRequest, HashMap<String, String> params, BaseCallback callback) {
        super(context, url, singleRequest, params, callback);
        init(context, url, null, null, callback);
        this.singleRequest = singleRequest;
    }

    /**
     * bean is sent as the JSON body by postJava/postJavaHead; null sends an empty object.
     */
    public RequestUtil(Context context, String url, HashMap<String, String> headers, Object bean, BaseCallback callback) {
        super(context, url, callback);
        init(context, url, headers, bean, callback);
    }

    /**
     * key names the pooled client in BaseRequest; the headers are sent as given.
     */
    public RequestUtil(Context context, String url, String key, HashMap<String, String> headers, String body, BaseCallback callback) {
        super(context, url, key, headers, body, callback);
        init(context, url, headers, null, callback);
    }

    /**
     * 上传文件: partMap holds the plain fields, partList the files.
     */
    public RequestUtil(Context context, String url, HashMap<String, String> headers, HashMap<String, RequestBody> partMap, BaseCallback callback, List<MultipartBody.Part> partList) {
        super(context, url, callback);
        init(context, url, headers, null, callback);
        this.partMap = partMap;
        this.partList = partList;
    }

    private void init(Context context, String url, HashMap<String, String> headers, Object bean, BaseCallback callback) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.bean = bean;
        this.callback = callback;
        // Null values are left out: OkHttp refuses a header without a value.
        this.headers = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (url != null && url.startsWith(ApiUrls.API_BASE) && !this.headers.containsKey("token")) {
            String token = UserManager.getInstance(context).getOrLoadUser().getToken();
            if (!TextUtils.isEmpty(token)) {
                this.headers.put("token", token);
            }
            // the place last located or picked (LocationHelper, LocationPoiSearchActivity): the
            // server measures the stores' distances from it
            for (String key : new String[]{"longitude", "latitude"}) {
                String value = SpHelper.getConfigString(context, key);
                if (!TextUtils.isEmpty(value) && !this.headers.containsKey(key)) {
                    this.headers.put(key, value);
                }
            }
        }
    }

    /**
     * The multipart upload is sent relative to this base, so it follows ApiUrls.selectBaseUrl.
     */
    @Override
    public String getPath() {
        return ApiUrls.API_BASE;
    }

    private RetrofitManager manager() {
        return RetrofitManager.getInstance(context);
    }

    private boolean isRequesting() {
        return singleRequest && manager().hasPendingRequest(url);
    }

    public void get() {
        if (isRequesting()) {
            return;
        }
        Logger.debug(TAG, "==get==" + url);
        if (headers.isEmpty()) {
            manager().getPage(url, callback);
        } else {
            manager().getWithHeaders(url, headers, callback);
        }
    }

    public void head() {
        if (isRequesting()) {
            return;
        }
        Logger.debug(TAG, "==head==" + url);
        manager().getWithHeaders(url, headers, callback);
    }

    public void postJava() {
        if (isRequesting()) {
            return;
        }
        Logger.debug(TAG, "==postJava==" + url);
        if (headers.isEmpty()) {
            manager().postJson(url, body(), callback);
        } else {
            manager().postJsonWithHeaders(url, headers, body(), callback);
        }
    }

    public void postJavaHead() {
        if (isRequesting()) {
            return;
        }
        Logger.debug(TAG, "==postJavaHead==" + url);
        manager().postJsonWithHeaders(url, headers, body(), callback);
    }

    public void post() {
        if (isRequesting()) {
            return;
        }
        Logger.debug(TAG, "==post==" + url);
        manager().uploadUserParts(url, headers,
                partMap != null ? partMap : new HashMap<String, RequestBody>(), partList, callback);
    }

    public void getFile() {
        requestFile();
    }

    private Object body() {
        return bean != null ? bean : new HashMap<String, String>();
    }
}
