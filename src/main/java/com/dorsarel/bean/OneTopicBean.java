/*
 * Wraps one topic header in DataBean: two text fields and a background string, with no list and no
 * paging.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST wysyq/getOneTopic: the header of one topic.
 */
public class OneTopicBean extends BaseResponse {

    /**
     * Null until set; a reader must check it before showing the header.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String content;
        private String subContent;
        /**
         * Held as a plain string, and nothing here checks its form.
         */
        private String topicBg;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubContent() {
            return subContent;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public String getTopicBg() {
            return topicBg;
        }

        public void setTopicBg(String topicBg) {
            this.topicBg = topicBg;
        }
    }
}
