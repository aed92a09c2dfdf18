/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (1.x is not
 * served). The served 2.x kernel (io.github.scwang90:refresh-layout-kernel) does the work: this
 * interface extends its RefreshLayout, so finishRefresh(), finishLoadMore() and the rest come from
 * there. It adds the 1.x listener setters and the short method names the app's code calls, each
 * handing on to the kernel call named beside it.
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

    /** setOnRefreshListener */
    default void a(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    /** setOnLoadMoreListener */
    default void a(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    /** setOnLoadMoreListener (the name MyBrowserActivity uses) */
    default void b(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    /** finishRefresh */
    default void h() {
        finishRefresh();
    }

    /** finishLoadMore */
    default void b() {
        finishLoadMore();
    }

    /** finishLoadMore (the name MyBrowserActivity uses) */
    default void G() {
        finishLoadMore();
    }

    /** finishLoadMoreWithNoMoreData */
    default void d() {
        finishLoadMoreWithNoMoreData();
    }

    /** setEnableRefresh */
    default void h(boolean enabled) {
        setEnableRefresh(enabled);
    }

    /** setEnableRefresh (the name MyBrowserActivity uses) */
    default void P(boolean enabled) {
        setEnableRefresh(enabled);
    }

    /** setEnableLoadMore */
    default void s(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    /** setEnableAutoLoadMore: loads the next page when the list is scrolled to its end */
    default void c(boolean enabled) {
        setEnableAutoLoadMore(enabled);
    }

    /** setDragRate: how far the content follows the finger */
    default void h(float rate) {
        setDragRate(rate);
    }
}
