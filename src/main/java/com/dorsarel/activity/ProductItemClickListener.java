/*
 * Opens product detail for the tapped row by reading the id at the click position from the
 * activity's adapter, so the position must index that adapter's items list directly.
 */
package com.dorsarel.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 新品列表点击打开商品详情
 */
class ProductItemClickListener implements AdapterView.OnItemClickListener {

    private final NewProductActivity activity;

    ProductItemClickListener(NewProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetailPTActivity.start(activity, activity.adapter.getItems().get(position).getId());
    }
}
