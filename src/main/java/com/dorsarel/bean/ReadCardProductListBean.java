/*
 * Wraps the list of books in a nested DataBean, so callers read getData().getList() and check both
 * for null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST borrow/borrowProductList: a page of books that can be borrowed.
 */
public class ReadCardProductListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Holds only this page; nothing here carries a total or a page number.
         */
        private List<ReadCardProductBean> list;

        public List<ReadCardProductBean> getList() {
            return list;
        }

        public void setList(List<ReadCardProductBean> list) {
            this.list = list;
        }
    }
}
