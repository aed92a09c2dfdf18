/*
 * Carries a list of order lines in a response. data holds a list of ListBean entries plus a total,
 * and each ListBean holds one line's prices, ids, flags and service state as Strings. The list and
 * the total are separate fields set independently, so nothing here keeps total equal to the list
 * size. Reading goes getData(), then getList(), then the entries, and each step may return null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class UnCommentOrderBean extends BaseResponse {

    /**
     * Starts null until setData is called. The reference is kept as given, with no copy.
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
         * Starts null, not empty, so a caller iterating it must check for null first.
         */
        private List<ListBean> list;
        /**
         * Primitive int, so an unset total reads 0, which looks the same as a real count of zero.
         */
        private int total;

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through it
         * changes this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Stores the given list reference without copying, so later changes to that list show
         * through getList().
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Declared beside DataBean rather than inside it. DataBean refers to it through
     * List<ListBean>, and because it is static it needs no outer instance.
     */
    public static class ListBean {
        /**
         * All twenty-six fields are Strings and start null. Price fields such as goodsPrice,
         * totalPayPrice and couponDiscountPrice must be parsed by the caller. No field is derived
         * from another here, so totalPayPrice is stored as given rather than summed.
         */
        private String balancePay;
        private String couponDiscountPrice;
        private String createTime;
        private String fullcutDiscountPrice;
        private String goodsOriginalPrice;
        private String goodsPrice;
        private String id;
        /**
         * isDeleted, isEvaluated and isServiceOverdue are text flags, not booleans, so callers
         * compare the string and treat null as unset.
         */
        private String isDeleted;
        private String isEvaluated;
        private String isServiceOverdue;
        private String num;
        private String orderId;
        private String orderNo;
        /**
         * overApplyService and the next field differ only in letter case, yet they are two
         * distinct fields with their own accessors. A value written to one is never visible
         * through the other.
         */
        private String overApplyService;
        private String overApplyservice;
        private String productId;
        private String serviceStatus;
        /**
         * serviceStatusShow is stored apart from serviceStatus. Nothing here derives one from the
         * other, so setting one leaves the other unchanged.
         */
        private String serviceStatusShow;
        private String snapshot;
        private String sortNum;
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        private String totalPayPrice;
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

        /**
         * Reads only overApplyservice, the field with the lower-case s. getOverApplyService above
         * reads the other field.
         */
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

        /**
         * Each setter overwrites exactly its own field with the argument as given, with no null
         * guard or format check.
         */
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
