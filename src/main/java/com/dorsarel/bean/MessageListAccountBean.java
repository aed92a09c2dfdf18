/*
 * Wraps the account notices as a list of ListBean rows inside DataBean, under the BaseResponse
 * envelope. Every field is plain text, and no method converts or checks it.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET recommendProduct/accountMsg: account notices.
 */
public class MessageListAccountBean extends BaseResponse {

    /**
     * Null until set, so check it before reading the list.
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
     * One notice row, with title, body, type, icon and creation time all held as strings.
     */
    public static class ListBean {

        private String msgTitle;
        private String msgInfo;
        /**
         * Kept as a String, and no fixed set of values is enforced here, so an unexpected type
         * simply passes through.
         */
        private String msgType;
        private String icon;
        /**
         * Text with no format fixed here, so sorting or comparing times needs parsing unless the
         * format happens to sort correctly as text.
         */
        private String createTime;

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

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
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
    }
}
