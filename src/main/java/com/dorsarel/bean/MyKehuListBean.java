/*
 * Holds the referred users as ListBean rows plus a total inside DataBean. Every value, including
 * the commissions in fen, is a String, so arithmetic needs parsing first.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/getReferrer: the users this user referred and their commissions (fen).
 */
public class MyKehuListBean extends BaseResponse {

    /**
     * Null until set, so check it before reading the total or the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A String, so parse it before doing arithmetic; nothing here ties it to the size of list.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String actualName;
        /**
         * Stored exactly as set, with no format check or masking here.
         */
        private String phone;
        private String photo;
        private String createTime;
        /**
         * Amounts in fen held as text; for example, "1250" becomes 12.50 once divided by 100. The
         * three brokerage fields are independent, and each may be null.
         */
        private String brokerages;
        private String brokerages3;
        private String brokerages5;

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBrokerages() {
            return brokerages;
        }

        public void setBrokerages(String brokerages) {
            this.brokerages = brokerages;
        }

        public String getBrokerages3() {
            return brokerages3;
        }

        public void setBrokerages3(String brokerages3) {
            this.brokerages3 = brokerages3;
        }

        public String getBrokerages5() {
            return brokerages5;
        }

        public void setBrokerages5(String brokerages5) {
            this.brokerages5 = brokerages5;
        }
    }
}
