/*
 * Holds one order item's pricing and after-sale data in a single data object added to the
 * BaseResponse fields. It covers unit and total prices, quantity, several discount amounts,
 * balance payment and status values, all as Strings. The class only stores values: it computes no
 * amount, sums no discounts and checks no agreement between totals and their parts. Every figure
 * shown or submitted is parsed and derived by calling code, which must also cope with null or
 * non-numeric text.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

//进入申请退款页面申请退款bean

public class GetRefundPriceBean extends BaseResponse {

    /**
     * Null until setData runs or parsing supplies it, so callers need a null check before reading
     * any price.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be created with no enclosing GetRefundPriceBean instance.
     */
    public static class DataBean {

        private String balancePay;
        /**
         * couponDiscountPrice, fullcutDiscountPrice and userLevelDiscoutPrice are separate amounts
         * that this class never adds up. A caller wanting their sum parses each one, for example
         * 5.00 + 10.00 + 2.50 = 17.50, and must decide how to treat a null one.
         */
        private String couponDiscountPrice;
        private String createTime;
        private String fullcutDiscountPrice;
        /**
         * Unit and total prices are not linked here. goodsPrice "30.00" with num "2" does not set
         * totalGoodsPrice to "60.00", because each value comes only from its own setter.
         */
        private String goodsOriginalPrice;
        private String goodsPrice;
        private String id;
        /**
         * Flags are text, so checks compare strings. Calling equals on the expected literal
         * returns false for a null field instead of throwing.
         */
        private String isDeleted;
        private String isEvaluated;
        private String isServiceOverdue;
        /**
         * num is text, and Integer.parseInt throws NumberFormatException for null or empty input.
         */
        private String num;
        private String orderId;
        private String orderNo;
        /**
         * overApplyService and overApplyservice differ only in the case of one letter and are two
         * independent fields, each with its own getter and setter. Writing one leaves the other
         * unchanged, so code must read the one it expects to be filled.
         */
        private String overApplyService;
        private String overApplyservice;
        private String productId;
        /**
         * serviceStatus and serviceStatusShow are stored separately, with no mapping between them
         * in this class.
         */
        private String serviceStatus;
        private String serviceStatusShow;
        /**
         * snapshot is a single String whose contents this class never parses.
         */
        private String snapshot;
        private String sortNum;
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        /**
         * totalPayPrice is held as received, not computed from the prices, discounts or balancePay
         * above.
         */
        private String totalPayPrice;
        /**
         * Ids are text, so they are compared with equals; == tests object identity and can report
         * equal text as different.
         */
        private String useFullcutId;
        private String useUserCouponId;
        private String userLevelDiscoutPrice;

        public String getBalancePay() {
            return balancePay;
        }

        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public String getGoodsOriginalPrice() {
            return goodsOriginalPrice;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getId() {
            return id;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public String getIsEvaluated() {
            return isEvaluated;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        public String getNum() {
            return num;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOverApplyService() {
            return overApplyService;
        }

        public String getOverApplyservice() {
            return overApplyservice;
        }

        public String getProductId() {
            return productId;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getServiceStatusShow() {
            return serviceStatusShow;
        }

        public String getSnapshot() {
            return snapshot;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public void setGoodsOriginalPrice(String goodsOriginalPrice) {
            this.goodsOriginalPrice = goodsOriginalPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setIsEvaluated(String isEvaluated) {
            this.isEvaluated = isEvaluated;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOverApplyService(String overApplyService) {
            this.overApplyService = overApplyService;
        }

        public void setOverApplyservice(String overApplyservice) {
            this.overApplyservice = overApplyservice;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setServiceStatusShow(String serviceStatusShow) {
            this.serviceStatusShow = serviceStatusShow;
        }

        public void setSnapshot(String snapshot) {
            this.snapshot = snapshot;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
        }
    }
}
