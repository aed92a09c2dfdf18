/*
 * Returns a single payId in a nested DataBean reached through getData.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST borrow/createBorrowCard and borrow/createDamagesPayInfo: the id to pay.
 */
public class ReadCardPayInfoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when data lacks it, so check it before starting a payment with it.
         */
        private String payId;

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }
    }
}
