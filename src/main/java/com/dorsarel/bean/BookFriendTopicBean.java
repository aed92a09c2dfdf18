/*
 * Nests the post list in three levels (the envelope, DataBean and ListBean), each a field with a
 * getter and setter and no logic. ListBean mixes fields read from the answer with two display ints
 * that the adapter writes after parsing. One object therefore carries both server data and view
 * state.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET wysyq/getInfoList and wysyq/getMeInfoList: data.list holds posts.
 */
public class BookFriendTopicBean extends BaseResponse {

    /**
     * Null when the answer has no data object.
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
         * Null when the answer omits list; an empty array gives an empty list.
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
     * bg and color are set by the list adapter for display and are not part of the answer.
     */
    public static class ListBean {

        private String bookId;
        private String topicName;
        private String bookInfo;
        /**
         * timeFixStr is kept as the server's text; nothing here parses it as a time.
         */
        private String timeFixStr;
        /**
         * Splitting on "," gives one URL per image, so "a.jpg,b.jpg" gives two entries. A null
         * value needs checking before the split.
         */
        private String bookPic; // comma separated image urls
        /**
         * The counts arrive as text; a caller showing or changing them parses the string, which
         * throws on null or on non-digits.
         */
        private String bookZantNums;
        private String bookCollectNums;
        private String thumbnail;
        private String photo;
        private String actualName;
        /**
         * As ints they start at 0 in every parsed item, so a reader that runs before the adapter
         * has set them gets 0.
         */
        private int bg;
        private int color;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public String getBookInfo() {
            return bookInfo;
        }

        public void setBookInfo(String bookInfo) {
            this.bookInfo = bookInfo;
        }

        public String getTimeFixStr() {
            return timeFixStr;
        }

        public void setTimeFixStr(String timeFixStr) {
            this.timeFixStr = timeFixStr;
        }

        public String getBookPic() {
            return bookPic;
        }

        public void setBookPic(String bookPic) {
            this.bookPic = bookPic;
        }

        public String getBookZantNums() {
            return bookZantNums;
        }

        public void setBookZantNums(String bookZantNums) {
            this.bookZantNums = bookZantNums;
        }

        public String getBookCollectNums() {
            return bookCollectNums;
        }

        public void setBookCollectNums(String bookCollectNums) {
            this.bookCollectNums = bookCollectNums;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public int getBg() {
            return bg;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
