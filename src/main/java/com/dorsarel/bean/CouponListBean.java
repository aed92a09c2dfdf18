/*
 * Holds the parsed coupon list answer. The outer bean carries data, data carries list, and each
 * ListBean is one coupon whose values, money and times included, are all kept as text. Nothing
 * here checks or converts a value, so callers parse numbers and dates themselves. They must also
 * allow for null when a key is absent, since unset object fields stay null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/couponList: data.list holds the user's coupons. Money values are in fen.
 */
public class CouponListBean extends BaseResponse {

    /**
     * Null until set, so a caller reading getData().getList() must check both levels before using
     * the result.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        /**
         * Returns the held list itself, not a copy, so a caller that sorts or filters it changes
         * what every other holder of this bean sees.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        /**
         * The key here is couponId, while the coupon nested in DiscountBean uses id, and endTime
         * instead of realEndTime, so the two coupon shapes cannot be swapped for each other.
         */
        private String couponId;
        private String name;
        private String description;
        private String couponType;
        /**
         * couponMoney and couponMoneyLeft are separate strings to parse one by one; for example
         * "500" and "200" read as 5.00 and 2.00 yuan after dividing the fen by 100.
         */
        private String couponMoney;
        private String couponMoneyLeft;
        private String orderMinMoney;
        private String obtainTime;
        private String realEndTime;
        private String status;
        private String onlineOrOffline;
        private String usercouponCode;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getCouponMoneyLeft() {
            return couponMoneyLeft;
        }

        public void setCouponMoneyLeft(String couponMoneyLeft) {
            this.couponMoneyLeft = couponMoneyLeft;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getObtainTime() {
            return obtainTime;
        }

        public void setObtainTime(String obtainTime) {
            this.obtainTime = obtainTime;
        }

        public String getRealEndTime() {
            return realEndTime;
        }

        public void setRealEndTime(String realEndTime) {
            this.realEndTime = realEndTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOnlineOrOffline() {
            return onlineOrOffline;
        }

        public void setOnlineOrOffline(String onlineOrOffline) {
            this.onlineOrOffline = onlineOrOffline;
        }

        public String getUsercouponCode() {
            return usercouponCode;
        }

        public void setUsercouponCode(String usercouponCode) {
            this.usercouponCode = usercouponCode;
        }
    }
}
