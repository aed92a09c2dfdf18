/*
 * The outer class declares no data field of its own, only the nested ListBean row type. Each row
 * keeps money and times as Strings and obtain as a primitive boolean.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Coupons of GET yx/coupon/list, shown by CouponListAdapter.
 */
public class OtherCouponListBean extends BaseResponse {

    /**
     * Similar to the coupon row in HomeCouponBean, but with a name and a time window instead of a
     * description.
     */
    public static class ListBean {

        private String id;
        private String name;
        /**
         * Both amounts are text with no unit enforced here, so parse them before comparing an
         * order total against orderMinMoney.
         */
        private String couponMoney;
        private String orderMinMoney;
        /**
         * Start and end times are text with no format enforced here, and nothing checks that start
         * comes before end.
         */
        private String startTime;
        private String endTime;
        /**
         * Primitive boolean, so a row where this was never set reads as false.
         */
        private boolean obtain;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public boolean isObtain() {
            return obtain;
        }

        public void setObtain(boolean obtain) {
            this.obtain = obtain;
        }
    }
}
