package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET store/detail/{storeId}: data is the store.
 */
public class ShopDetailBean extends BaseResponse {

    private StoreBean data;

    public StoreBean getData() {
        return data;
    }

    public void setData(StoreBean data) {
        this.data = data;
    }
}
