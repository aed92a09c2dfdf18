/*
 * Models a payment-information response: the outer class adds data to BaseResponse, and DataBean
 * holds the identifiers, fee, deposit, status and remark of one record as plain text. Values are
 * stored and returned exactly as set, with no parsing or defaults.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

public class VipPayInfoBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested holder, so it can be built without a VipPayInfoBean instance; data stays null
     * until setData runs.
     */
    public static class DataBean {
        private String bindId;
        /**
         * Amount kept as text, so callers must parse it and handle null themselves.
         */
        private String payFee;
        /**
         * Unlike UserBean.getDeposit, this getter has no "0" fallback: an unset deposit returns
         * null.
         */
        private String deposit;
        private String payId;
        private String id;
        private String userId;
        private String createTime;
        private String status;
        private String remark;
        /**
         * Stored and returned as a String with no format check; the accessor names repeat the
         * field name exactly.
         */
        private String storeDistributionProportionSelfCode;

        public String getBindId() {
            return bindId;
        }

        public void setBindId(String bindId) {
            this.bindId = bindId;
        }

        public String getPayFee() {
            return payFee;
        }

        public void setPayFee(String payFee) {
            this.payFee = payFee;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStoreDistributionProportionSelfCode() {
            return storeDistributionProportionSelfCode;
        }

        public void setStoreDistributionProportionSelfCode(String storeDistributionProportionSelfCode) {
            this.storeDistributionProportionSelfCode = storeDistributionProportionSelfCode;
        }
    }
}
