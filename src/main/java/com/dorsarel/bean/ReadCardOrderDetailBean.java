/*
 * Describes one borrow record in full inside a nested DataBean: status, times, pickup and payment
 * choice, express numbers, charges, the delivery address, its books and its tracking steps. Every
 * scalar is text, so callers parse numbers and times themselves and check for null. The books use
 * the shared ProductBean type. Each tracking step is a FullExpressInfoBean holding a time and a
 * station.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST borrow/userLogInfo: one borrow record. Money values are in fen.
 */
public class ReadCardOrderDetailBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field defaults to null, so any value the response omits stays null rather than empty.
     */
    public static class DataBean {

        private String logId;
        private String orderNo;
        /**
         * status and statusStr are set independently; nothing here derives one from the other.
         */
        private String status;
        private String statusStr;
        /**
         * createTime and startTime are separate timestamps kept as text. Parse both before
         * comparing or ordering them.
         */
        private String createTime;
        private String startTime;
        /**
         * Text, so parse it to an int before comparing, for example "3" becomes 3.
         */
        private String dayDiff;
        /**
         * pickWay and payWay are strings, so branch on them with equals, not ==. Two equal strings
         * need not be the same object.
         */
        private String pickWay;
        private String payWay;
        /**
         * selfCode and selfPickTime may be null, so check them before showing.
         */
        private String selfCode;
        private String selfPickTime;
        /**
         * The four express strings are filled independently, so a record can carry one pair
         * without the other.
         */
        private String expressCode;
        private String expressNo;
        private String backExpressName;
        private String backExpressNo;
        /**
         * damagesPaid, overduePaid and the price fields below are fen as text. Parse them before
         * any sum, for example "1200" plus "500" gives 1700 fen, shown as 17.00.
         */
        private String damagesPaid;
        /**
         * Text like the other times, and may be null.
         */
        private String damagesTime;
        private String overduePaid;
        private String totalGoodsOriginalPrice;
        private String expressPrice;
        private String deposit;
        /**
         * Held apart from the other amounts, and nothing here sums them. Read the value sent
         * rather than recomputing it.
         */
        private String payAmount;
        private String remark;
        /**
         * name, mobile and the five address parts are separate strings. To build one address line,
         * join the non-null parts in order: province, city, county, street, address.
         */
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String county;
        private String street;
        private String address;
        /**
         * Uses ProductBean, the same element type as ReadCardOrderBean.ListBean's orderDetails, so
         * code that shows books can serve both.
         */
        private List<ProductBean> orderDetails;
        /**
         * May be null or empty when there is no tracking. Nothing here sorts the steps, so the
         * list keeps the order it was filled in.
         */
        private List<FullExpressInfoBean> fullExpressInfo;

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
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

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getDayDiff() {
            return dayDiff;
        }

        public void setDayDiff(String dayDiff) {
            this.dayDiff = dayDiff;
        }

        public String getPickWay() {
            return pickWay;
        }

        public void setPickWay(String pickWay) {
            this.pickWay = pickWay;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public String getSelfCode() {
            return selfCode;
        }

        public void setSelfCode(String selfCode) {
            this.selfCode = selfCode;
        }

        public String getSelfPickTime() {
            return selfPickTime;
        }

        public void setSelfPickTime(String selfPickTime) {
            this.selfPickTime = selfPickTime;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public String getBackExpressName() {
            return backExpressName;
        }

        public void setBackExpressName(String backExpressName) {
            this.backExpressName = backExpressName;
        }

        public String getBackExpressNo() {
            return backExpressNo;
        }

        public void setBackExpressNo(String backExpressNo) {
            this.backExpressNo = backExpressNo;
        }

        public String getDamagesPaid() {
            return damagesPaid;
        }

        public void setDamagesPaid(String damagesPaid) {
            this.damagesPaid = damagesPaid;
        }

        public String getDamagesTime() {
            return damagesTime;
        }

        public void setDamagesTime(String damagesTime) {
            this.damagesTime = damagesTime;
        }

        public String getOverduePaid() {
            return overduePaid;
        }

        public void setOverduePaid(String overduePaid) {
            this.overduePaid = overduePaid;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<ProductBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<ProductBean> orderDetails) {
            this.orderDetails = orderDetails;
        }

        public List<FullExpressInfoBean> getFullExpressInfo() {
            return fullExpressInfo;
        }

        public void setFullExpressInfo(List<FullExpressInfoBean> fullExpressInfo) {
            this.fullExpressInfo = fullExpressInfo;
        }
    }

    /**
     * Static, so it is written ReadCardOrderDetailBean.FullExpressInfoBean. One instance is one
     * tracking step.
     */
    public static class FullExpressInfoBean {

        /**
         * acceptTime is text, so parse it before sorting steps by time.
         */
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }
    }
}
