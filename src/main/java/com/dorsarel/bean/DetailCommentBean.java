/*
 * Holds one page of product reviews. data pairs a list of ListBean reviews with a total kept as
 * text, which is a separate value from list.size() and need not match it. Each review carries the
 * reviewer, the text, a score, images and reply fields, all as strings that callers parse.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET product/comments: data.list holds the reviews, data.total their count.
 */
public class DetailCommentBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text, not a number, so parse it before comparing it with a page count, and expect null
         * if the answer leaves it out.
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

        private String userPhoto;
        private String userActualName;
        private String content;
        /**
         * Kept as a string, so parse it before using it as a number.
         */
        private String score;
        /**
         * Check for null before splitting; splitting an empty string on commas gives one empty
         * entry, not zero.
         */
        private String picUrl; // comma separated image urls
        private String evaluateTime;
        /**
         * replyContent and replyTime are independent fields, and each may be null when the answer
         * leaves it out.
         */
        private String replyContent;
        private String replyTime;

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getUserActualName() {
            return userActualName;
        }

        public void setUserActualName(String userActualName) {
            this.userActualName = userActualName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public void setEvaluateTime(String evaluateTime) {
            this.evaluateTime = evaluateTime;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }
    }
}
