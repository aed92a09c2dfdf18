/*
 * Response model for a list of after-sale service records. data holds a DataBean with a total and
 * a list of ListBean rows, and every class offers plain getters and setters with no logic. All
 * scalars are Strings, so numbers and flags arrive as text for callers to parse, and a field that
 * was never set stays null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Adds only data to whatever BaseResponse declares.
 */
public class AfterSaleServiceBean extends BaseResponse {

    /**
     * Null until set; check it before reading total or list.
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
         * Held as text, so parse it before comparing: as strings, "10" sorts before "9".
         */
        private String total;
        /**
         * A null list and an empty list are different states; iterate only after a null check.
         */
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    /**
     * One record of pricing, order and status values, all text. The class stores them and computes
     * nothing from them.
     */
    public static class ListBean {

        private String id;
        private String num;
        /**
         * Unit and total prices are separate fields; nothing here ties totalGoodsPrice to num
         * times goodsPrice, so each value is read as given.
         */
        private String goodsPrice;
        private String goodsOriginalPrice;
        private String totalGoodsPrice;
        private String totalGoodsOriginalPrice;
        private String useFullcutId;
        /**
         * Each discount amount sits next to its id, but the pairs
         * useFullcutId/fullcutDiscountPrice and useUserCouponId/couponDiscountPrice are set
         * independently and never checked against each other.
         */
        private String fullcutDiscountPrice;
        private String useUserCouponId;
        private String couponDiscountPrice;
        /**
         * The name is spelled "Discout" in the field, getter and setter alike; a rename has to
         * change all three together.
         */
        private String userLevelDiscoutPrice;
        /**
         * Not derived from the other prices here; it holds whatever value was set.
         */
        private String totalPayPrice;
        private String orderId;
        private String orderNo;
        private String productId;
        /**
         * Kept as an opaque string that nothing here parses.
         */
        private String snapshot;
        private String balancePay;
        private String createTime;
        private String serviceStatus;
        /**
         * The is-prefixed flags are Strings, not booleans, so test them with equals against the
         * expected text.
         */
        private String isDeleted;
        private String isEvaluated;
        private String sortNum;
        private String overApplyservice;
        private String isServiceOverdue;

        /**
         * Getters return the stored reference directly, and a field that was never set reads as
         * null.
         */
        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsOriginalPrice() {
            return goodsOriginalPrice;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getProductId() {
            return productId;
        }

        public String getSnapshot() {
            return snapshot;
        }

        public String getBalancePay() {
            return balancePay;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public String getIsEvaluated() {
            return isEvaluated;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getOverApplyservice() {
            return overApplyservice;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        /**
         * Setters store the argument as is, with no trimming or validation, so an empty string and
         * null stay distinct.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setGoodsOriginalPrice(String goodsOriginalPrice) {
            this.goodsOriginalPrice = goodsOriginalPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setSnapshot(String snapshot) {
            this.snapshot = snapshot;
        }

        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setIsEvaluated(String isEvaluated) {
            this.isEvaluated = isEvaluated;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public void setOverApplyservice(String overApplyservice) {
            this.overApplyservice = overApplyservice;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }
    }
}
