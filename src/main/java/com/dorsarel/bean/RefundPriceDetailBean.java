/*
 * Carries one after-sale application in a nested DataBean as flat strings: identifiers and status,
 * what was applied for, audit and deal text, times, an order-line snapshot and a return address.
 * Nothing is parsed here. Numbers, times, the picture list and the snapshot reach callers as the
 * raw text sent, or null when omitted.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET refund/detail: the latest after-sale application of an order line. back* is the
 * store's return address; money values are in fen.
 */
public class RefundPriceDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static and declared in the outer class, so it is written RefundPriceDetailBean.DataBean.
     * Every field defaults to null.
     */
    public static class DataBean {

        /**
         * id and refundNo are separate identifiers; nothing here links one to the other.
         */
        private String id;
        private String refundNo;
        /**
         * status and statusShow are filled independently, as are refundReason and
         * refundReasonShow, and nothing here derives one from the other. Compare these strings
         * with equals, not ==.
         */
        private String status;
        private String statusShow;
        /**
         * Text, so branch on it with equals.
         */
        private String applyType;
        /**
         * A count as text. Parse it to an int before any arithmetic, for example "2" gives 2, and
         * guard against null.
         */
        private String applyNum;
        /**
         * A single String, not a List, so the caller splits it into pictures.
         */
        private String applyPicList;
        private String applyRemark;
        private String productStatus;
        private String refundReason;
        private String refundReasonShow;
        /**
         * Fen as text: "1999" parses to 1999 fen, shown as 19.99 after dividing by 100.
         */
        private String realityRefundPrice;
        /**
         * dealDetail and auditInfo are free text kept as received.
         */
        private String dealDetail;
        private String auditInfo;
        /**
         * createTime and cancelTime are text, so parse both before comparing them.
         */
        private String createTime;
        private String cancelTime;
        /**
         * A String, not an object, so the caller parses any structure inside it.
         */
        private String orderDetailSnapshot;
        /**
         * backName through backAddress are separate parts. Join the non-null ones in field order
         * for display.
         */
        private String backName;
        private String backMobile;
        private String backProvince;
        private String backCity;
        private String backCounty;
        private String backStreet;
        private String backAddress;
        /**
         * Independent of the address fields, so it may be null on its own.
         */
        private String backExpressNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRefundNo() {
            return refundNo;
        }

        public void setRefundNo(String refundNo) {
            this.refundNo = refundNo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusShow() {
            return statusShow;
        }

        public void setStatusShow(String statusShow) {
            this.statusShow = statusShow;
        }

        public String getApplyType() {
            return applyType;
        }

        public void setApplyType(String applyType) {
            this.applyType = applyType;
        }

        public String getApplyNum() {
            return applyNum;
        }

        public void setApplyNum(String applyNum) {
            this.applyNum = applyNum;
        }

        public String getApplyPicList() {
            return applyPicList;
        }

        public void setApplyPicList(String applyPicList) {
            this.applyPicList = applyPicList;
        }

        public String getApplyRemark() {
            return applyRemark;
        }

        public void setApplyRemark(String applyRemark) {
            this.applyRemark = applyRemark;
        }

        public String getProductStatus() {
            return productStatus;
        }

        public void setProductStatus(String productStatus) {
            this.productStatus = productStatus;
        }

        public String getRefundReason() {
            return refundReason;
        }

        public void setRefundReason(String refundReason) {
            this.refundReason = refundReason;
        }

        public String getRefundReasonShow() {
            return refundReasonShow;
        }

        public void setRefundReasonShow(String refundReasonShow) {
            this.refundReasonShow = refundReasonShow;
        }

        public String getRealityRefundPrice() {
            return realityRefundPrice;
        }

        public void setRealityRefundPrice(String realityRefundPrice) {
            this.realityRefundPrice = realityRefundPrice;
        }

        public String getDealDetail() {
            return dealDetail;
        }

        public void setDealDetail(String dealDetail) {
            this.dealDetail = dealDetail;
        }

        public String getAuditInfo() {
            return auditInfo;
        }

        public void setAuditInfo(String auditInfo) {
            this.auditInfo = auditInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(String cancelTime) {
            this.cancelTime = cancelTime;
        }

        public String getOrderDetailSnapshot() {
            return orderDetailSnapshot;
        }

        public void setOrderDetailSnapshot(String orderDetailSnapshot) {
            this.orderDetailSnapshot = orderDetailSnapshot;
        }

        public String getBackName() {
            return backName;
        }

        public void setBackName(String backName) {
            this.backName = backName;
        }

        public String getBackMobile() {
            return backMobile;
        }

        public void setBackMobile(String backMobile) {
            this.backMobile = backMobile;
        }

        public String getBackProvince() {
            return backProvince;
        }

        public void setBackProvince(String backProvince) {
            this.backProvince = backProvince;
        }

        public String getBackCity() {
            return backCity;
        }

        public void setBackCity(String backCity) {
            this.backCity = backCity;
        }

        public String getBackCounty() {
            return backCounty;
        }

        public void setBackCounty(String backCounty) {
            this.backCounty = backCounty;
        }

        public String getBackStreet() {
            return backStreet;
        }

        public void setBackStreet(String backStreet) {
            this.backStreet = backStreet;
        }

        public String getBackAddress() {
            return backAddress;
        }

        public void setBackAddress(String backAddress) {
            this.backAddress = backAddress;
        }

        public String getBackExpressNo() {
            return backExpressNo;
        }

        public void setBackExpressNo(String backExpressNo) {
            this.backExpressNo = backExpressNo;
        }
    }
}
