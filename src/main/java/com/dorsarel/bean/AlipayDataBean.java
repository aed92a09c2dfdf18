package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST alipay/aliPayment and alipay/payData: data.signStr is the signed order string.
 */
public class AlipayDataBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String signStr;

        public String getSignStr() {
            return signStr;
        }

        public void setSignStr(String signStr) {
            this.signStr = signStr;
        }
    }
}
