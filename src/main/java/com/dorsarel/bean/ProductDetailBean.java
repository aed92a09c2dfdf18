package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET product/detail/{productId}: data is the full product.
 */
public class ProductDetailBean extends BaseResponse {

    private ProductBean data;

    public ProductBean getData() {
        return data;
    }

    public void setData(ProductBean data) {
        this.data = data;
    }
}
