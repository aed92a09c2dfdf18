/*
 * Clears the activity's isFirstPage flag and increments pageIndex before requesting that page with
 * a size of "10". The activity's ThemeListCallback receives the result, and the flag is cleared
 * first so the request counts as an append.
 */
package com.dorsarel.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.api.ProductApi;

/**
 * 主题列表上拉加载下一页，结果追加到列表
 */
class ThemeRefreshListener implements OnLoadMoreListener {

    private final ThemeActivity activity;

    ThemeRefreshListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.isFirstPage = false;
        activity.pageIndex++;
        ProductApi.getProductList(activity, activity.pageIndex, "10", activity.new ThemeListCallback());
    }
}
