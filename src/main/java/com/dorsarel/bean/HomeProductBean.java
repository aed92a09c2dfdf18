/*
 * Wraps one ProductBean list in data and carries no total or page number, so nothing here tells
 * whether more pages remain.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET integralProduct/manage/listForCli (points products): a page of products.
 */
public class HomeProductBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; the page size is whatever the answer returns.
         */
        private List<ProductBean> list;

        public List<ProductBean> getList() {
            return list;
        }

        public void setList(List<ProductBean> list) {
            this.list = list;
        }
    }
}
