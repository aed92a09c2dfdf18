/*
 * Carries one topic's details in a response. The outer class adds a data field to BaseResponse,
 * and the nested DataBean holds twenty-one String fields of topic, user, book, product and store
 * identifiers and display values. No method derives or checks anything: each getter returns its
 * field and each setter overwrites it. Callers read through getData() first, which is null until
 * setData has run.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

public class TopicDetailBean extends BaseResponse {


    /**
     * Holds the DataBean reference as given, with no copy, so later changes to that object show
     * through getData().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it needs no enclosing TopicDetailBean instance to be created.
     */
    public static class DataBean {

        /**
         * Every field starts null, since nothing here assigns a default.
         */
        private String actualName;
        private String bookCollectNums;
        private String bookId;
        private String bookInfo;
        private String bookPic;
        private String bookZantNums;
        private String bsort;
        private String createTime;
        /**
         * isGood and isVideo are Strings, not booleans, so their getters are getIsGood and
         * getIsVideo. A caller must compare the text itself, and null means the value was never
         * set.
         */
        private String isGood;
        private String isVideo;
        private String photo;
        /**
         * priceNow, like the counts bookCollectNums and bookZantNums, is text. Parsing it to a
         * number is left to the caller, which must also allow for null.
         */
        private String priceNow;
        private String productId;
        private String productName;
        private String status;
        private String storeId;
        private String thumbnail;
        /**
         * timeFixStr is held alongside createTime as a separate field, and setting one never
         * updates the other.
         */
        private String timeFixStr;
        private String topicId;
        private String topicName;
        private String userId;

        public String getActualName() {
            return actualName;
        }

        public String getBookCollectNums() {
            return bookCollectNums;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookInfo() {
            return bookInfo;
        }

        public String getBookPic() {
            return bookPic;
        }

        public String getBookZantNums() {
            return bookZantNums;
        }

        public String getBsort() {
            return bsort;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIsGood() {
            return isGood;
        }

        public String getIsVideo() {
            return isVideo;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPriceNow() {
            return priceNow;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTimeFixStr() {
            return timeFixStr;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Setters replace the stored value as given, with no trimming or validation.
         */
        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public void setBookCollectNums(String bookCollectNums) {
            this.bookCollectNums = bookCollectNums;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookInfo(String bookInfo) {
            this.bookInfo = bookInfo;
        }

        public void setBookPic(String bookPic) {
            this.bookPic = bookPic;
        }

        public void setBookZantNums(String bookZantNums) {
            this.bookZantNums = bookZantNums;
        }

        public void setBsort(String bsort) {
            this.bsort = bsort;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIsGood(String isGood) {
            this.isGood = isGood;
        }

        public void setIsVideo(String isVideo) {
            this.isVideo = isVideo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPriceNow(String priceNow) {
            this.priceNow = priceNow;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTimeFixStr(String timeFixStr) {
            this.timeFixStr = timeFixStr;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
