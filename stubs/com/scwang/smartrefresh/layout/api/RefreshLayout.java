/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (1.x is not
 * served). The served 2.x kernel (io.github.scwang90:refresh-layout-kernel) does the work: this
 * interface extends its RefreshLayout, so finishRefresh(), finishLoadMore() and the rest come from
 * there. It adds the 1.x listener setters, each handing the 1.x listener on to the kernel.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    default RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        final RefreshLayout layout = this;
        setOnRefreshListener(listener == null ? null : new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(layout);
            }
        });
        return this;
    }

    default RefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        final RefreshLayout layout = this;
        setOnLoadMoreListener(listener == null ? null : new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore(layout);
            }
        });
        return this;
    }
}
