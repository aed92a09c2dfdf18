/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (1.x is not
 * served): the served 2.x kernel's SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel) is
 * the view; this class gives it the 1.x type and the short names the app's code calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setEnableRefresh */
    public void b(boolean enabled) {
        setEnableRefresh(enabled);
    }

    /** finishLoadMore */
    public void l() {
        finishLoadMore();
    }
}
