/*
 * Clears the activity's isRefresh flag and increments its page before requesting that page with a
 * size of "10". The activity's ProductListCallback gets the result, and the flag is cleared first
 * so the request counts as an append.
 */
package com.dorsarel.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.api.ProductApi;

/**
 * 新品列表上拉加载下一页，结果追加到列表
 */
class ProductRefreshListener implements OnLoadMoreListener {

    private final NewProductActivity activity;

    ProductRefreshListener(NewProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.isRefresh = false;
        activity.page++;
        ProductApi.getNewProducts(activity, activity.page, "10", activity.new ProductListCallback());
    }
}
