/*
 * Maps a doubly nested answer. The outer class holds a DataBean, which holds another object under
 * the same key name data, which in turn holds the ListBean rows. A reader must step through
 * getData().getData().getList(), and any of these levels may be null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET recommendProduct/logisticMsg: logistics messages in data.data.list.
 */
public class MessageListWuLiuBean extends BaseResponse {

    /**
     * The first data level; null until set.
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
         * The same key name as the outer level but a different type, DataListBean, so the two
         * getData() calls return different objects.
         */
        private DataListBean data;

        public DataListBean getData() {
            return data;
        }

        public void setData(DataListBean data) {
            this.data = data;
        }
    }

    public static class DataListBean {

        /**
         * Null, not empty, when never set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    /**
     * description is the product JSON handed to the logistics page.
     */
    public static class ListBean {

        private String msgTitle;
        private String msgInfo;
        private String icon;
        private String createTime;
        /**
         * Kept as a raw string, so whoever opens the logistics page must parse it; a malformed
         * value fails there, not when this bean is filled.
         */
        private String description;
        /**
         * The express code and number are stored independently, and nothing here ensures that both
         * are set together.
         */
        private String expressCode;
        private String expressNo;

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }
    }
}
