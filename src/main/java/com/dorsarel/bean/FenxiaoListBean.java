/*
 * Holds commission records as data with a list of ListBean entries. Each entry describes one
 * order: its product, several money amounts, a status, a refund marker, the ordering phone and two
 * times. Every field is a string stored unchanged, so sorting by time or summing amounts needs
 * parsing, with null handled for absent keys.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/distributionList: commission records. Money values are in fen.
 */
public class FenxiaoListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String orderNumber;
        private String productTitle;
        /**
         * amount, payment and brokerage are three separate fen strings; for example a brokerage of
         * "350" reads as 3.50 yuan.
         */
        private String amount;
        private String payment;
        private String brokerage;
        /**
         * status and hasRefund are strings, not enums or booleans, so compare with equals and
         * handle unknown text and null explicitly.
         */
        private String status;
        private String hasRefund;
        private String orderUserphone;
        /**
         * payTime and createTime are text, so parse them before ordering records by time.
         */
        private String payTime;
        private String createTime;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getHasRefund() {
            return hasRefund;
        }

        public void setHasRefund(String hasRefund) {
            this.hasRefund = hasRefund;
        }

        public String getOrderUserphone() {
            return orderUserphone;
        }

        public void setOrderUserphone(String orderUserphone) {
            this.orderUserphone = orderUserphone;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
