/*
 * Wraps the stores as one StoreBean list in data, with no distance or count field at this level.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET store/list: stores near the user.
 */
public class NearShopListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; check it before iterating.
         */
        private List<StoreBean> list;

        public List<StoreBean> getList() {
            return list;
        }

        public void setList(List<StoreBean> list) {
            this.list = list;
        }
    }
}
