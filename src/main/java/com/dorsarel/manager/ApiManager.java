/*
 * Builds the super-member info URL, logs it, signals start and sends it through RequestUtil, with
 * JsonCallback parsing the answer into SuperVipInfoBean for the caller.
 */
package com.dorsarel.manager;

import android.content.Context;

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.Logger;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.bean.SuperVipInfoBean;

/**
 * 超级会员信息请求
 */
public class ApiManager {

    /**
     * 超级会员权益、邀请列表和提现入口，token随请求发送
     * @param context
     * @param callback
     */
    public static void getSuperVipInfo(Context context, RequestCallback callback) {
        String url = ApiUrls.superVipInfoUrl();
        Logger.debug("=====url==", url);
        // Called before the request goes out, so the caller's loading state starts first.
        callback.onStart();
        new RequestUtil(context, url, new JsonCallback(context, SuperVipInfoBean.class, callback)).head();
    }
}
