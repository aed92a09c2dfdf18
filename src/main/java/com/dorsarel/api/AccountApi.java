/*
 * Builds the two account requests and sends each as a JSON POST through RequestUtil.postJava. Each
 * passes the answer to a JsonCallback that is given the result class to read it into before
 * apiCallback sees it. Neither method checks its arguments, so null strings go into the body as
 * given.
 */
package com.dorsarel.api;

import android.content.Context;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.dorsarel.base.BaseResult;
import com.dorsarel.bean.RegisterBean;
import com.dorsarel.bean.RequestBean.RegisterParamBean;

import java.util.HashMap;

/**
 * 账号相关请求：注册、修改密码。验证码和找回密码由LoginManager2发送。
 */
public class AccountApi {

    /**
     * 注册
     * @param context
     * @param phone
     * @param code 短信验证码
     * @param password
     * @param apiCallback
     */
    public static void register(Context context, String phone, String code, String password, ApiCallback apiCallback) {
        String url = ApiUrls.registerUrl();
        Logger.debug("=====url==", url);
        // The password travels in the bean's newPwd field, the same key name changePassword uses
        // for the new password.
        RegisterParamBean bean = new RegisterParamBean();
        bean.setPhone(phone);
        bean.setCode(code);
        bean.setNewPwd(password);
        new RequestUtil(context, url, null, bean, new JsonCallback(context, RegisterBean.class, apiCallback)).postJava();
    }

    /**
     * 修改密码，token随请求发送
     * @param context
     * @param userId
     * @param oldPwd
     * @param newPwd
     * @param apiCallback
     */
    public static void changePassword(Context context, String userId, String oldPwd, String newPwd, ApiCallback apiCallback) {
        String url = ApiUrls.changePwdUrl();
        Logger.debug("=====url==", url);
        // A plain map serializes to a JSON object with these three keys. With null headers passed,
        // RequestUtil adds only the stored token and location, and only for URLs under
        // ApiUrls.API_BASE.
        HashMap<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("oldPwd", oldPwd);
        body.put("newPwd", newPwd);
        new RequestUtil(context, url, null, body, new JsonCallback(context, BaseResult.class, apiCallback)).postJava();
    }
}
