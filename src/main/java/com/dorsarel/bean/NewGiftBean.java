/*
 * Holds the new-user prize texts and a list of winner rows in one DataBean. Every value is a
 * String, including brokerage, and nothing is converted or checked here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/newUserLotteryDraw: the new-user prize and the recent winners in data.list.
 */
public class NewGiftBean extends BaseResponse {

    /**
     * Null until set, so check it before reading the prize or the list.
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
         * A String with no allowed values enforced here, so a reader choosing a case by it must
         * handle unknown values.
         */
        private String type;
        private String title;
        /**
         * A text field kept separate from title and info.
         */
        private String des;
        private String info;
        /**
         * Null, not empty, when never set.
         */
        private List<ListBean> list;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String productTitle;
        /**
         * An amount held as text; parse it before any arithmetic.
         */
        private String brokerage;

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }
    }
}
