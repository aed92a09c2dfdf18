/*
 * Single static call: builds the paged URL, logs it, signals start, then sends a GET whose answer
 * JsonCallback hands to the caller.
 */
package com.dorsarel.manager;

import android.content.Context;

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.Logger;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.bean.LimitSeckillProductBean;

/**
 * 限时秒杀商品请求，结果解析为LimitSeckillProductBean；秒杀时间段见ApiRequests2.getSeckillTimes
 */
public class ServiceApi {

    /**
     * 某个秒杀时间段的商品，每页10条
     * @param context
     * @param timeId
     * @param pageIndex
     * @param callback
     */
    public static void getLimitSeckillProducts(Context context, String timeId, Integer pageIndex, RequestCallback callback) {
        // Page size is fixed at 10: pageIndex 2 and timeId "5" give
        // seckillListUrl()?pageIndex=2&pageSize=10&time=5.
        String url = ApiUrls.seckillListUrl() + "?pageIndex=" + pageIndex + "&pageSize=10&time=" + timeId;
        Logger.debug("=====url==", url);
        // Runs before sending so the caller can show loading first.
        callback.onStart();
        new RequestUtil(context, url, new JsonCallback(context, LimitSeckillProductBean.class, callback)).get();
    }
}
