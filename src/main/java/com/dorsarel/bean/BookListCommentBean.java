/*
 * Response model whose data is a list of DataBean comment entries. Each entry holds String fields
 * plus one boolean, with plain accessors and no validation. Unset Strings read as null and unset
 * zanStatus reads as false.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class BookListCommentBean extends BaseResponse {


    /**
     * A bare list rather than a wrapper object; it is null when unset, so check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String actualName;
        private String commitId;
        private String commitInfo;
        private String createTime;
        private String photo;
        private String selId;
        private String status;
        /**
         * timeFixStr and createTime are stored side by side; neither is derived from the other
         * here.
         */
        private String timeFixStr;
        private String userId;
        /**
         * zanCount is text and must be parsed before any arithmetic. zanStatus is a primitive, so
         * a missing value reads as false, never null.
         */
        private String zanCount;
        private boolean zanStatus;

        public String getActualName() {
            return actualName;
        }

        public String getCommitId() {
            return commitId;
        }

        public String getCommitInfo() {
            return commitInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSelId() {
            return selId;
        }

        public String getStatus() {
            return status;
        }

        public String getTimeFixStr() {
            return timeFixStr;
        }

        public String getUserId() {
            return userId;
        }

        public String getZanCount() {
            return zanCount;
        }

        /**
         * The boolean getter uses the is prefix while its setter uses set; code that matches
         * accessors by name must handle both forms.
         */
        public boolean isZanStatus() {
            return zanStatus;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public void setCommitId(String commitId) {
            this.commitId = commitId;
        }

        public void setCommitInfo(String commitInfo) {
            this.commitInfo = commitInfo;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSelId(String selId) {
            this.selId = selId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimeFixStr(String timeFixStr) {
            this.timeFixStr = timeFixStr;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setZanCount(String zanCount) {
            this.zanCount = zanCount;
        }

        public void setZanStatus(boolean zanStatus) {
            this.zanStatus = zanStatus;
        }
    }
}
