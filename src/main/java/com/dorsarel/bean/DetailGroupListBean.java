/*
 * Wraps a product's open groups as data, which holds a text total and a list of
 * PinTuanUserListBean entries; nothing is done beyond storing them.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET groupon/grouplist: the open groups of a product.
 */
public class DetailGroupListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text kept apart from the list, so the two can differ; parse it before any numeric use.
         */
        private String total;
        private List<PinTuanUserListBean> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<PinTuanUserListBean> getList() {
            return list;
        }

        public void setList(List<PinTuanUserListBean> list) {
            this.list = list;
        }
    }
}
