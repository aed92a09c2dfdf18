/*
 * Retrofit endpoint declarations. Each call returns the raw ResponseBody as an RxJava Observable,
 * which RetrofitManager subscribes to and hands to a callback's parseResponse. Methods taking @Url
 * accept a full or relative address per call. The api/, apis/ and user/ methods take one path
 * segment that is resolved against the Retrofit base URL.
 */
package com.teldarex.retrofit;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Sends a fixed desktop browser User-Agent. RetrofitManager.getUrl uses this call, while
     * RetrofitManager.getPage uses the plain get below.
     */
    @GET
    @Headers("User-Agent:Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36") //设置User-Agent
    Observable<ResponseBody> getPage(@Url String path);

    @GET
    Observable<ResponseBody> get(@Url String path);

    @GET
    Observable<ResponseBody> getWithHeaders(@Url String path,@HeaderMap  Map<String, String> headerMap);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String path, @FieldMap Map<String, String> postBodyMap);

    @FormUrlEncoded
    @POST("api/{address}")
    Observable<ResponseBody> postFormApi(@Path("address")String address,@FieldMap Map<String, String> postBodyMap);

    @FormUrlEncoded
    @POST("apis/{address}")
    Observable<ResponseBody> postFormApis(@Path("address")String address,@FieldMap Map<String, String> postBodyMap);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFormWithHeaders(@Url String url, @HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> postBodyMap);

    @POST
    Observable<ResponseBody> postBodyWithHeaders(@Url String url, @HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST
    Observable<ResponseBody> postBody(@Url String url, @Body RequestBody body);

    @Multipart
    @POST("api/{address}")
    Observable<ResponseBody> uploadApiParts(@Path("address")String address,@PartMap Map<String, RequestBody> partMap);

    @Multipart
    @POST("apis/{address}")
    Observable<ResponseBody> uploadApisParts(@Path("address")String address,@PartMap Map<String, RequestBody> partMap);

    /**
     * Combines named parts from partMap with prebuilt MultipartBody.Part entries from partList,
     * plus per-call headers.
     */
    @Multipart
    @POST("user/{address}")
    Observable<ResponseBody> uploadUserParts(@Path("address")String address, @HeaderMap Map<String, String> headerMap, @PartMap Map<String, RequestBody> partMap, @Part List<MultipartBody.Part> partList);

    /**
     * The scalars converter is registered first, so a String body is sent as plain text and any
     * other object is serialized by Gson.
     */
    @POST
    Observable<ResponseBody> postJson(@Url String url,@Body Object body);

    @POST
    Observable<ResponseBody> postJsonWithHeaders(@Url String url,@HeaderMap Map<String, String> headerMap,@Body Object body);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
