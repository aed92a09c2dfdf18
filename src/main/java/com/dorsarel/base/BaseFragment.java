/*
 * Base fragment that builds its root view through the abstract createView and calls initData from
 * onActivityCreated. It shows or hides that view as menu visibility changes, and reports page
 * start and end to JAnalytics under the simple class name when the "is_device" config value is
 * "1".
 */
package com.dorsarel.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.dorsarel.manager.SpHelper;

public abstract class BaseFragment extends Fragment {
    /**
     * Set from getActivity() in onCreate, so it is null before onCreate runs; onPause and onResume
     * read the config through it.
     */
    public Context activity;
    public View view;
    protected String pageName = getClass().getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before super.onActivityCreated; by then the root view from createView
        // already exists.
        initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    /**
     * 每次都通过createView重新创建根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = createView(inflater);
        return this.view;
    }

    /**
     * 创建Fragment的根视图
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * 在onActivityCreated中初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 按菜单可见性显示或隐藏根视图
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            // GONE rather than INVISIBLE, so a hidden fragment takes up no layout space.
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            JAnalyticsInterface.onPageEnd(activity, pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            JAnalyticsInterface.onPageStart(activity, pageName);
        }
    }
}
