/*
 * Returns the created order's logId, orderNo and status in a nested DataBean. Callers check status
 * to decide whether a payment step follows.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST borrow/createOrder. data.status "1" means there is nothing to pay.
 */
public class ReadCardCreateOrderBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String logId;
        private String orderNo;
        /**
         * Compare as text, for example "1".equals(status). This stays false instead of throwing
         * when status is null.
         */
        private String status;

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
    }
}
