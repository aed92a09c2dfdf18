/*
 * Carries the pay-code text in a nested DataBean, read as getData().getQrCodrStr() once data is
 * known to be non-null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET user/dorsaRelPay/getDorsaRelPayQrCode: the text encoded in the pay code.
 */
public class PayCodeBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Keep the spelling qrCodrStr. A binder that matches by name fills it only from that exact
         * key.
         */
        private String qrCodrStr;

        public String getQrCodrStr() {
            return qrCodrStr;
        }

        public void setQrCodrStr(String qrCodrStr) {
            this.qrCodrStr = qrCodrStr;
        }
    }
}
