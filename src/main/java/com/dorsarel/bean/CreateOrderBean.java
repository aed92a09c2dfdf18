/*
 * Carries the order-creation answer as data with four string fields: an id, two other order
 * identifiers and a status, none of them checked or derived here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST order/create and orderV3/createOrder. data.status "1" means already paid.
 */
public class CreateOrderBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String orderId;
        private String orderNo;
        /**
         * A string, so compare it with equals against "1"; a reference test with == can fail on
         * equal text, and a missing key leaves null.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
