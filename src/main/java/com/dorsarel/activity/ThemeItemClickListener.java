/*
 * Opens product detail for the tapped row by reading the id at the click position from the
 * activity's themeAdapter, so the position must index its items list directly.
 */
package com.dorsarel.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 主题列表点击打开商品详情
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final ThemeActivity activity;

    ThemeItemClickListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetailPTActivity.start(activity, activity.themeAdapter.getItems().get(position).getId());
    }
}
