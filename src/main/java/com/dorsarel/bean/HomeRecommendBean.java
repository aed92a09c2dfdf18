/*
 * Wraps a page of ProductBean rows together with the overall count, so a reader can page through
 * results.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET product/related and coupon/products: a page of products and the total count.
 */
public class HomeRecommendBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ProductBean> list;
        /**
         * Primitive int, so it reads 0 both when never set and when the count really is zero; for
         * example, a total of 45 after 40 rows are loaded leaves one more page of 5.
         */
        private int total;

        public List<ProductBean> getList() {
            return list;
        }

        public void setList(List<ProductBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
