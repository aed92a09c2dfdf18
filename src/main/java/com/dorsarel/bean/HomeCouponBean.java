/*
 * Holds the parsed home coupon answer as plain fields. The outer class adds one data object to the
 * BaseResponse envelope. DataBean groups the coupon rows with the popup tile and two flag strings,
 * and ListBean is one coupon row. No method computes or checks anything, so a field that is never
 * set stays null, or false for the boolean.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET index/coupon: the home coupons, the popup tile and the new-user gift flags ("Y"/"N").
 */
public class HomeCouponBean extends BaseResponse {

    /**
     * Null until set, so code reading getData() must check it before reaching the list, the popup
     * tile or the flags.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null, not empty, when never set; check it before iterating.
         */
        private List<ListBean> list;
        /**
         * The upper-case field names carry into the getter and setter names as written, so
         * renaming a field renames its accessors too.
         */
        private DynamicTemplatesItem INDEX_TOAST;
        /**
         * A String rather than a boolean, so test it by string comparison against the expected
         * flag text; null means the flag was never set.
         */
        private String NEW_USER_LOTTERY_DRAW;
        private String NEW_USER_SHARE_DRAW;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public DynamicTemplatesItem getINDEX_TOAST() {
            return INDEX_TOAST;
        }

        public void setINDEX_TOAST(DynamicTemplatesItem INDEX_TOAST) {
            this.INDEX_TOAST = INDEX_TOAST;
        }

        public String getNEW_USER_LOTTERY_DRAW() {
            return NEW_USER_LOTTERY_DRAW;
        }

        public void setNEW_USER_LOTTERY_DRAW(String NEW_USER_LOTTERY_DRAW) {
            this.NEW_USER_LOTTERY_DRAW = NEW_USER_LOTTERY_DRAW;
        }

        public String getNEW_USER_SHARE_DRAW() {
            return NEW_USER_SHARE_DRAW;
        }

        public void setNEW_USER_SHARE_DRAW(String NEW_USER_SHARE_DRAW) {
            this.NEW_USER_SHARE_DRAW = NEW_USER_SHARE_DRAW;
        }
    }

    public static class ListBean {

        private String id;
        private String description;
        /**
         * Both money values are kept as text with no unit or format enforced here, so they must be
         * parsed before any comparison or arithmetic.
         */
        private String couponMoney;
        private String orderMinMoney;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public boolean isObtain() {
            return obtain;
        }

        public void setObtain(boolean obtain) {
            this.obtain = obtain;
        }
    }
}
