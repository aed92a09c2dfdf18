/*
 * Holds the payment parameters the server returns, inside a nested Extra object reached through
 * getData. Callers read each string and pass it to the WeChat pay request.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET wxpay/unifiedorder and POST wxpay/wxPayment: WeChat app-pay parameters.
 */
public class PayBean extends BaseResponse {

    /**
     * Null until the response carries a data object, so check it before reading any Extra value.
     */
    private Extra data;

    public Extra getData() {
        return data;
    }

    public void setData(Extra data) {
        this.data = data;
    }

    public static class Extra {

        private String appid;
        /**
         * Named mch_id as it stands. A binder that matches by name looks for exactly that key.
         */
        private String mch_id;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * A WeChat pay sign covers the other parameters, so they must reach the pay request
         * unchanged.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
