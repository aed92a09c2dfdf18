/*
 * Carries a page of borrow records and their store in a nested DataBean. Each ListBean is one
 * record, and its orderDetails lists its books as ProductBean entries. Callers walk data, then
 * getList, then each entry's getOrderDetails, checking each for null since any level can be
 * missing.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST borrow/userLogList and borrow/backLogList: a page of borrow records.
 */
public class ReadCardOrderBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Holds only this page. Nothing here records a total or a page number, so a caller paging
         * through the records tracks that itself.
         */
        private List<ListBean> list;
        private StoreBean storeInfo;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public StoreBean getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(StoreBean storeInfo) {
            this.storeInfo = storeInfo;
        }
    }

    /**
     * Static and declared on the outer class, so it is written ReadCardOrderBean.ListBean. Every
     * value except isReturn is text.
     */
    public static class ListBean {

        private String logId;
        private String orderNo;
        private String borrowId;
        private String status;
        private String statusStr;
        private String startTime;
        private String dayDiff;
        /**
         * A string, not a boolean, so compare it with equals.
         */
        private String isRefill;
        /**
         * The accessors are isReturn() and setReturn(), so under JavaBeans rules the property is
         * named return while the field is named isReturn. A binder that works by field sees
         * isReturn; one that works by property sees return.
         */
        private boolean isReturn;
        /**
         * damagesPaid and overduePaid are fen as text. Parse each before adding, for example "300"
         * and "150" give 450 fen.
         */
        private String damagesPaid;
        private String overduePaid;
        private List<ProductBean> orderDetails;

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

        public String getBorrowId() {
            return borrowId;
        }

        public void setBorrowId(String borrowId) {
            this.borrowId = borrowId;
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

        public String getIsRefill() {
            return isRefill;
        }

        public void setIsRefill(String isRefill) {
            this.isRefill = isRefill;
        }

        public boolean isReturn() {
            return isReturn;
        }

        public void setReturn(boolean isReturn) {
            this.isReturn = isReturn;
        }

        public String getDamagesPaid() {
            return damagesPaid;
        }

        public void setDamagesPaid(String damagesPaid) {
            this.damagesPaid = damagesPaid;
        }

        public String getOverduePaid() {
            return overduePaid;
        }

        public void setOverduePaid(String overduePaid) {
            this.overduePaid = overduePaid;
        }

        public List<ProductBean> getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(List<ProductBean> orderDetails) {
            this.orderDetails = orderDetails;
        }
    }
}
