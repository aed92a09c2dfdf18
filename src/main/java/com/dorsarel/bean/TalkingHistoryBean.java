/*
 * Each entry of data is one message: who wrote it, their portrait url, a time string and the text.
 * The class does not extend BaseResponse, so it has no status fields and only data is read.
 */
package com.dorsarel.bean;

import java.util.List;

/**
 * The negotiation history of an after-sale application, parsed from the JSON array handed to the
 * screen (wrapped as {data:[...]}).
 */
public class TalkingHistoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String portrait;
        /**
         * time is kept as sent, as text, with no parsing or time zone handling here.
         */
        private String time;
        private String message;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
