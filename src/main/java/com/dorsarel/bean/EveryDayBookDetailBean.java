/*
 * Models a response that carries one entry's details and its comment items. Shared response fields
 * come from BaseResponse, and this class adds a single data object that holds the comments as a
 * List of a second nested type. Gson's SerializedName marks one field whose JSON key differs from
 * its Java name. Every value is a String, and the list is stored and handed out by reference,
 * never copied.
 */
package com.dorsarel.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * des:每日一书
 */
public class EveryDayBookDetailBean extends BaseResponse {

    /**
     * Null until setData runs or parsing supplies it, so a chain like getData().getTitle() needs a
     * null check on getData() first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so instances need no enclosing EveryDayBookDetailBean and keep no reference
     * to one.
     */
    public static class DataBean {

        private String cnum;
        private String createTime;
        private String description;
        private String eobId;
        private String headImg;
        /**
         * Gson reads and writes this field under the JSON key "status", so the input
         * {"status":"1"} makes getStatusX() return "1". Renaming the Java field leaves the key
         * unchanged. Removing the annotation would make Gson expect "statusX" and leave this field
         * null for that same input.
         */
        @SerializedName("status")
        private String statusX;
        private String storeId;
        private String thumbnail;
        private String thumbnails;
        private String title;
        private String type;
        private String userName;
        private String znum;
        /**
         * Null when never set, for example when the JSON lacks this key, and empty when given an
         * empty array. Loops over it must handle both cases.
         */
        private List<EverydayOneBookComminListBean> everydayOneBookComminList;

        public String getCnum() {
            return cnum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getEobId() {
            return eobId;
        }

        /**
         * Returns the same List object the bean holds, so adding or removing items through it
         * changes this bean's content.
         */
        public List<EverydayOneBookComminListBean> getEverydayOneBookComminList() {
            return everydayOneBookComminList;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUserName() {
            return userName;
        }

        public String getZnum() {
            return znum;
        }

        public void setCnum(String cnum) {
            this.cnum = cnum;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEobId(String eobId) {
            this.eobId = eobId;
        }

        /**
         * Stores the caller's List without copying, so later changes the caller makes to that list
         * show up here.
         */
        public void setEverydayOneBookComminList(List<EverydayOneBookComminListBean> everydayOneBookComminList) {
            this.everydayOneBookComminList = everydayOneBookComminList;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setZnum(String znum) {
            this.znum = znum;
        }
    }

    /**
     * Each comment item carries its own eobId alongside the parent's. Nothing here checks that the
     * two match, and eobcId is a separate value.
     */
    public static class EverydayOneBookComminListBean {

        private String createTime;
        private String description;
        private String eobId;
        private String eobcId;
        /**
         * timeFixStr and createTime are both kept as given, and neither is derived from the other
         * in this class.
         */
        private String timeFixStr;
        private String userHeadImg;
        private String userId;
        private String userName;
        private String znum;

        public String getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public String getEobId() {
            return eobId;
        }

        public String getEobcId() {
            return eobcId;
        }

        public String getTimeFixStr() {
            return timeFixStr;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getZnum() {
            return znum;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEobId(String eobId) {
            this.eobId = eobId;
        }

        public void setEobcId(String eobcId) {
            this.eobcId = eobcId;
        }

        public void setTimeFixStr(String timeFixStr) {
            this.timeFixStr = timeFixStr;
        }

        public void setUserHeadImg(String userHeadImg) {
            this.userHeadImg = userHeadImg;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setZnum(String znum) {
            this.znum = znum;
        }
    }
}
