/*
 * Holds the answer of the task list request: the envelope, plus a data object whose list has one
 * ListBean per task, with its icon, text, points and completion state.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/taskList: tasks that earn points.
 */
public class ScoreTaskBean extends BaseResponse {

    /**
     * Null until setData is called; check it and its list before reading tasks.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String icon;
        private String description;
        private String integral;
        /**
         * complete is a string rather than a boolean, so the caller compares it with the literal
         * values the server sends.
         */
        private String complete;
        /**
         * interfaces and qrCodeSrc are kept as given, with no check on their form.
         */
        private String interfaces;
        private String qrCodeSrc;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getInterfaces() {
            return interfaces;
        }

        public void setInterfaces(String interfaces) {
            this.interfaces = interfaces;
        }

        public String getQrCodeSrc() {
            return qrCodeSrc;
        }

        public void setQrCodeSrc(String qrCodeSrc) {
            this.qrCodeSrc = qrCodeSrc;
        }
    }
}
