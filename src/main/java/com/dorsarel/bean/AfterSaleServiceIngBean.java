/*
 * Maps the after-sale list answer into three plain levels: the envelope, DataBean and ListBean,
 * with getters and setters only. Only ListBean is Serializable, so a single application can go
 * into an intent while the wrapper objects cannot. Every value arrives as a String, including
 * amounts, counts and codes, so screens convert them where they compute or compare.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET refund/list: data.list holds the user's after-sale applications.
 */
public class AfterSaleServiceIngBean extends BaseResponse {

    /**
     * Null if the answer has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike ListBean, so only single entries can go into an intent this way.
     */
    public static class DataBean {

        /**
         * Null when the answer omits list; an empty array gives an empty list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    /**
     * Passed between the after-sale screens as an intent extra. orderDetailSnapshot is the product
     * JSON of the order line, money values are in fen.
     */
    public static class ListBean implements Serializable {

        /**
         * Fixed so that a passed instance is read back against the same class version. Java checks
         * this number on deserialization, and a mismatch throws InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Every field here is a String, which keeps the class serializable. A field whose type
         * does not implement Serializable would make writing it into an intent throw
         * NotSerializableException.
         */
        private String id;
        private String refundNo;
        private String orderDetailId;
        /**
         * The counts are strings, so orderDetailNum and applyNum need parsing before comparing: as
         * text, "10" sorts before "3".
         */
        private String orderDetailNum;
        private String orderDetailSnapshot;
        /**
         * status and applyType are codes kept as strings, so compare them as text with equals.
         */
        private String status;
        private String applyType;
        private String applyNum;
        private String refundReason;
        private String backReason;
        /**
         * The amounts are fen in text form: a refundPrice of "1250" is 12.50 yuan after dividing
         * by 100. refundPrice and realityRefundPrice are two separate figures.
         */
        private String refundPrice;
        private String realityRefundPrice;
        /**
         * createTime is kept as the server's text, not parsed into a date.
         */
        private String createTime;
        /**
         * The resend fields form one address (name, mobile, region parts and address) in the same
         * split as AddressListBean.UserAddress.
         */
        private String resendName;
        private String resendMobile;
        private String resendProvince;
        private String resendCity;
        private String resendCounty;
        private String resendStreet;
        private String resendAddress;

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

        public String getOrderDetailId() {
            return orderDetailId;
        }

        public void setOrderDetailId(String orderDetailId) {
            this.orderDetailId = orderDetailId;
        }

        public String getOrderDetailNum() {
            return orderDetailNum;
        }

        public void setOrderDetailNum(String orderDetailNum) {
            this.orderDetailNum = orderDetailNum;
        }

        public String getOrderDetailSnapshot() {
            return orderDetailSnapshot;
        }

        public void setOrderDetailSnapshot(String orderDetailSnapshot) {
            this.orderDetailSnapshot = orderDetailSnapshot;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getRefundReason() {
            return refundReason;
        }

        public void setRefundReason(String refundReason) {
            this.refundReason = refundReason;
        }

        public String getBackReason() {
            return backReason;
        }

        public void setBackReason(String backReason) {
            this.backReason = backReason;
        }

        public String getRefundPrice() {
            return refundPrice;
        }

        public void setRefundPrice(String refundPrice) {
            this.refundPrice = refundPrice;
        }

        public String getRealityRefundPrice() {
            return realityRefundPrice;
        }

        public void setRealityRefundPrice(String realityRefundPrice) {
            this.realityRefundPrice = realityRefundPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getResendName() {
            return resendName;
        }

        public void setResendName(String resendName) {
            this.resendName = resendName;
        }

        public String getResendMobile() {
            return resendMobile;
        }

        public void setResendMobile(String resendMobile) {
            this.resendMobile = resendMobile;
        }

        public String getResendProvince() {
            return resendProvince;
        }

        public void setResendProvince(String resendProvince) {
            this.resendProvince = resendProvince;
        }

        public String getResendCity() {
            return resendCity;
        }

        public void setResendCity(String resendCity) {
            this.resendCity = resendCity;
        }

        public String getResendCounty() {
            return resendCounty;
        }

        public void setResendCounty(String resendCounty) {
            this.resendCounty = resendCounty;
        }

        public String getResendStreet() {
            return resendStreet;
        }

        public void setResendStreet(String resendStreet) {
            this.resendStreet = resendStreet;
        }

        public String getResendAddress() {
            return resendAddress;
        }

        public void setResendAddress(String resendAddress) {
            this.resendAddress = resendAddress;
        }
    }
}
