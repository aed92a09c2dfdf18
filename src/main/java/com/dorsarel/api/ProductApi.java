/*
 * Both methods page through a product list with a GET whose query string is built by hand. Both
 * read the answer into HomeProductBean, so the two lists share one result shape.
 */
package com.dorsarel.api;

import android.content.Context;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.dorsarel.bean.HomeProductBean;

/**
 * 商品列表请求，结果都解析为HomeProductBean
 */
public class ProductApi {

    /**
     * 主题商品列表
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getProductList(Context context, int pageIndex, String pageSize, ApiCallback apiCallback) {
        // The values are appended without URL encoding: pageIndex 2 and pageSize "20" give
        // "...?pageIndex=2&pageSize=20".
        String url = ApiUrls.productListUrl() + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Logger.debug("=====url==", url);
        new RequestUtil(context, url, new JsonCallback(context, HomeProductBean.class, apiCallback)).get();
    }

    /**
     * 新品列表
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getNewProducts(Context context, int pageIndex, String pageSize, ApiCallback apiCallback) {
        // Same query layout as getProductList; only the base URL differs.
        String url = ApiUrls.newProductListUrl() + "?pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        Logger.debug("=====url==", url);
        new RequestUtil(context, url, new JsonCallback(context, HomeProductBean.class, apiCallback)).get();
    }
}
