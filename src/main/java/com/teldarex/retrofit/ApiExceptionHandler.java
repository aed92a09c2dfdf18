/*
 * Turns any throwable from a request into an ApiException with a code and a display message, and
 * BaseCallback.onError switches on that code. Retrofit HTTP errors keep their HTTP status as the
 * code. Parse failures get the local code 1001, connection and timeout failures 1002, and anything
 * else 1000.
 */
package com.teldarex.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiExceptionHandler {

    private static final int HTTP_MOVED_PERMANENTLY=301;
    private static final int HTTP_FOUND=302;
    private static final int HTTP_UNAUTHORIZED=401;
    private static final int HTTP_FORBIDDEN=403;
    private static final int HTTP_NOT_FOUND=404;
    private static final int HTTP_TIMEOUT=408;
    private static final int HTTP_SERVER_ERROR=500;
    private static final int HTTP_BAD_GATEWAY=502;
    private static final int HTTP_UNAVAILABLE=503;
    private static final int HTTP_GATEWAY_TIMEOUT=504;
    //未定义异常
    private static final int ERROR_UNKNOWN=1000;
    //解析错误
    private static final int ERROR_PARSE=1001;
    //网络错误
    private static final int ERROR_NETWORK=1002;

    public static ApiException fromThrowable(Throwable e){
        // Checked in order and the first match wins. Example: an HttpException for a 302 reply
        // becomes code 302, and BaseCallback then calls onKickOut; a 404 becomes code 404 with the
        // generic network message.
        if(e instanceof HttpException){
            HttpException httpException=(HttpException)e;
            ApiException apiException=new ApiException(e,httpException.code());
            switch (httpException.code()){
                // These three statuses share one message, but the code stays the actual status,
                // and that code is what BaseCallback switches on.
                case HTTP_UNAUTHORIZED:
                case HTTP_MOVED_PERMANENTLY:
                case HTTP_FOUND:
                    apiException.setMessage("踢出");
                    break;
                default:
                    apiException.setMessage("网络错误");
            }
            return apiException;
        }else if(e instanceof JsonParseException||e instanceof JSONException||e instanceof ParseException){
            ApiException apiException=new ApiException(e,ERROR_PARSE);
            apiException.setMessage("解析错误");
            return apiException;
        }else if(e instanceof ConnectException){
            ApiException apiException=new ApiException(e,ERROR_NETWORK);
            apiException.setMessage("连接失败");
            return apiException;
        }else if(e instanceof SocketTimeoutException){
            ApiException apiException=new ApiException(e,ERROR_NETWORK);
            apiException.setMessage("网络超时，请重试");
            return apiException;
        }else{
            ApiException apiException=new ApiException(e,ERROR_UNKNOWN);
            apiException.setMessage("数据获取异常");
            return apiException;
        }
    }
}
