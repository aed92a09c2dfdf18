/*
 * Holds the reply of two poster requests: status fields come from BaseResponse, and the payload
 * sits in data, a nested holder of two text values.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST poster/openNewShareSign and poster/updateShareCount: the share id and the reward
 * amount.
 */
public class ShareHaiBaoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String shareId;
        /**
         * The amount arrives as text, so a caller that does arithmetic must parse it first, and a
         * reply without the key leaves it null.
         */
        private String amount;

        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
