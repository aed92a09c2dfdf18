/*
 * Carries the two product rows of the home page inside a single DataBean. Both lists hold the same
 * ProductBean type and are told apart only by the field that holds them. Either list stays null
 * until set.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET index/activity: seckill and activity products of the home page.
 */
public class HomeEventBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when never set, which is different from an empty list; check before iterating.
         */
        private List<ProductBean> seckillProduct;
        private List<ProductBean> activityProducts;

        public List<ProductBean> getSeckillProduct() {
            return seckillProduct;
        }

        public void setSeckillProduct(List<ProductBean> seckillProduct) {
            this.seckillProduct = seckillProduct;
        }

        public List<ProductBean> getActivityProducts() {
            return activityProducts;
        }

        public void setActivityProducts(List<ProductBean> activityProducts) {
            this.activityProducts = activityProducts;
        }
    }
}
