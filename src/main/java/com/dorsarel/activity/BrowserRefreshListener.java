/*
 * Handles a load-more pull on the browsing-history screen by incrementing the activity's pageNo
 * field, which it shares with the activity, and then calling the activity's onResultOk.
 */
package com.dorsarel.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 最近浏览上拉加载下一页
 */
class BrowserRefreshListener implements OnLoadMoreListener {

    private final MyBrowserActivity activity;

    BrowserRefreshListener(MyBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.pageNo++;
        activity.onResultOk();
    }
}
