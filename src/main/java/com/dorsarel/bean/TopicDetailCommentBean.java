/*
 * Carries the comment list of one post: data.list holds ListBean entries, each giving an id, the
 * writer's name and photo url, the text, a ready-made time string and a zanCount.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET wysyq/booksCommitList: the comments of a post.
 */
public class TopicDetailCommentBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the reply lacks the key, so check before reading its size or iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String commitId;
        private String actualName;
        private String photo;
        private String commitInfo;
        /**
         * timeFixStr is shown as sent; no date parsing happens here.
         */
        private String timeFixStr;
        /**
         * A number in text form, so changing it locally means parsing it, adjusting it and writing
         * it back with setZanCount; for example, adding one turns "4" into "5".
         */
        private String zanCount;

        public String getCommitId() {
            return commitId;
        }

        public void setCommitId(String commitId) {
            this.commitId = commitId;
        }

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getCommitInfo() {
            return commitInfo;
        }

        public void setCommitInfo(String commitInfo) {
            this.commitInfo = commitInfo;
        }

        public String getTimeFixStr() {
            return timeFixStr;
        }

        public void setTimeFixStr(String timeFixStr) {
            this.timeFixStr = timeFixStr;
        }

        public String getZanCount() {
            return zanCount;
        }

        public void setZanCount(String zanCount) {
            this.zanCount = zanCount;
        }
    }
}
