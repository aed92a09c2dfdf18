/*
 * A two-field DataBean list under the shared envelope, with getters and setters only.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST wysyq/getTopics: data is a bare array of topic tags.
 */
public class BookFriendTopTopic extends BaseResponse {

    /**
     * Declared as a List rather than a wrapper object, so the reader expects a JSON array directly
     * under data. It is null when data is missing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
