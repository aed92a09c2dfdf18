/*
 * Adds a DataBean payload to BaseResponse; DataBean holds nine count values, each a String that is
 * null until set.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

public class OrderNumBean extends BaseResponse {

    /**
     * Null until setData is called, so readers must check it before calling getters on the
     * payload.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an OrderNumBean. It does not implement
     * Serializable, so Java serialization of any object holding one fails with
     * NotSerializableException.
     */
    public static class DataBean {

        /**
         * Counts are text. Integer.parseInt("12") gives 12, but a null or empty count throws
         * NumberFormatException, so comparing with zero or showing a number needs conversion or a
         * null check first.
         */
        private String browseCount;
        private String collectCount;
        private String orderCart;
        private String orderDelivered;
        private String orderPaid;
        private String orderUnpay;
        private String refunding;
        private String uncomment;
        private String unusedCoupon;

        /**
         * Getters and setters pass values through unchanged.
         */
        public String getBrowseCount() {
            return browseCount;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public String getOrderCart() {
            return orderCart;
        }

        public String getOrderDelivered() {
            return orderDelivered;
        }

        public String getOrderPaid() {
            return orderPaid;
        }

        public String getOrderUnpay() {
            return orderUnpay;
        }

        public String getRefunding() {
            return refunding;
        }

        public String getUncomment() {
            return uncomment;
        }

        public String getUnusedCoupon() {
            return unusedCoupon;
        }

        public void setBrowseCount(String browseCount) {
            this.browseCount = browseCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public void setOrderCart(String orderCart) {
            this.orderCart = orderCart;
        }

        public void setOrderDelivered(String orderDelivered) {
            this.orderDelivered = orderDelivered;
        }

        public void setOrderPaid(String orderPaid) {
            this.orderPaid = orderPaid;
        }

        public void setOrderUnpay(String orderUnpay) {
            this.orderUnpay = orderUnpay;
        }

        public void setRefunding(String refunding) {
            this.refunding = refunding;
        }

        public void setUncomment(String uncomment) {
            this.uncomment = uncomment;
        }

        public void setUnusedCoupon(String unusedCoupon) {
            this.unusedCoupon = unusedCoupon;
        }
    }
}
