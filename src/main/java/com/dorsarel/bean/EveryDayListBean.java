/*
 * Models a list-page response whose data object holds three independent sections: a banner list, a
 * map of exactly two book lists, and a word list. Each list section pairs a List of items with a
 * total held as text. Reading an item means walking getData(), then the section getter, then
 * getList(), and any of these returns null when that part was never set. The three item types
 * share cnum, createTime, eobId, status, storeId, type and znum, yet they are separate classes
 * with no common parent and no conversion between them.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * des:每日一书bean
 */
public class EveryDayListBean extends BaseResponse {

    /**
     * Null until setData runs or parsing supplies it, so every read through getData() needs a null
     * check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Sections are set independently, so one may be null while the others hold data, and each
     * needs its own null check.
     */
    public static class DataBean {

        private BannerListBean bannerList;
        private BookMapBean bookMap;
        private WordListBean wordList;

        public BannerListBean getBannerList() {
            return bannerList;
        }

        public BookMapBean getBookMap() {
            return bookMap;
        }

        public WordListBean getWordList() {
            return wordList;
        }

        public void setBannerList(BannerListBean bannerList) {
            this.bannerList = bannerList;
        }

        public void setBookMap(BookMapBean bookMap) {
            this.bookMap = bookMap;
        }

        public void setWordList(WordListBean wordList) {
            this.wordList = wordList;
        }
    }

    /**
     * total is stored apart from list and never computed from it. total may read "12" while
     * getList().size() is 5, so code that displays a count has to choose which of the two it uses.
     */
    public static class BannerListBean {

        private List<BannerBean> list;
        private String total;

        /**
         * Hands back the stored List itself, so changes made through it show up in the bean. It
         * returns null if no list was set.
         */
        public List<BannerBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public void setList(List<BannerBean> list) {
            this.list = list;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Unlike BookBean, a banner item has a thumbnail but no title, description or thumbnails
     * field.
     */
    public static class BannerBean {

        private String cnum;
        private String createTime;
        private String eobId;
        private String status;
        private String storeId;
        private String thumbnail;
        private String type;
        private String znum;

        public String getCnum() {
            return cnum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEobId() {
            return eobId;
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

        public String getType() {
            return type;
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

        public void setEobId(String eobId) {
            this.eobId = eobId;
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

        public void setType(String type) {
            this.type = type;
        }

        public void setZnum(String znum) {
            this.znum = znum;
        }
    }

    /**
     * Two fixed slots of the same type rather than a Map or a List. Code handling every group must
     * call both getters, and a third group would need a new field and its own getter and setter.
     */
    public static class BookMapBean {

        private BookListBean bookList1;
        private BookListBean bookList2;

        public BookListBean getBookList1() {
            return bookList1;
        }

        public BookListBean getBookList2() {
            return bookList2;
        }

        public void setBookList1(BookListBean bookList1) {
            this.bookList1 = bookList1;
        }

        public void setBookList2(BookListBean bookList2) {
            this.bookList2 = bookList2;
        }
    }

    /**
     * Same shape as BannerListBean but holding BookBean items, and this one class serves both
     * bookList1 and bookList2.
     */
    public static class BookListBean {

        private List<BookBean> list;
        private String total;

        public List<BookBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public void setList(List<BookBean> list) {
            this.list = list;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Has the same fields as EveryDayBookDetailBean.DataBean, except that class's comment list,
     * and keeps status under its plain name. The two types are unrelated, so turning a list item
     * into a detail object means copying field by field.
     */
    public static class BookBean {

        private String cnum;
        private String createTime;
        private String description;
        private String eobId;
        private String headImg;
        private String status;
        private String storeId;
        private String thumbnail;
        /**
         * thumbnails is a single String, not a List, and is kept apart from thumbnail. Splitting
         * any several values inside it is left to the caller.
         */
        private String thumbnails;
        private String title;
        private String type;
        private String userName;
        private String znum;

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

        public String getHeadImg() {
            return headImg;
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

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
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
     * Declares total before list, the reverse of the other wrappers, but otherwise works the same
     * way, with total independent of list.size().
     */
    public static class WordListBean {

        private String total;
        private List<WordBean> list;

        public String getTotal() {
            return total;
        }

        public List<WordBean> getList() {
            return list;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setList(List<WordBean> list) {
            this.list = list;
        }
    }

    /**
     * A word item has a description but no thumbnail, title or headImg.
     */
    public static class WordBean {

        private String cnum;
        private String createTime;
        private String description;
        private String eobId;
        private String status;
        private String storeId;
        private String type;
        private String znum;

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

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getType() {
            return type;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setZnum(String znum) {
            this.znum = znum;
        }
    }
}
