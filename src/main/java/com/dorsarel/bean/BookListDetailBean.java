/*
 * Response model whose data holds a list of BooksInfoListBean entries and one SelInfo summary,
 * each a plain holder with getters and setters. Both nested types have fields named selId,
 * createTime and storeId, but nothing here links or checks them. Every value is a String except
 * SelInfo.collectStatus, a boolean that defaults to false.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class BookListDetailBean extends BaseResponse {


    /**
     * Null when unset; check it before reading booksInfoList or selInfo.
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
         * Null and empty are different states; check for null before iterating.
         */
        private List<BooksInfoListBean> booksInfoList;
        /**
         * A single object next to the list; nothing here checks that countBooks equals the list
         * size.
         */
        private SelInfo selInfo;

        public List<BooksInfoListBean> getBooksInfoList() {
            return booksInfoList;
        }

        public SelInfo getSelInfo() {
            return selInfo;
        }

        public void setBooksInfoList(List<BooksInfoListBean> booksInfoList) {
            this.booksInfoList = booksInfoList;
        }

        public void setSelInfo(SelInfo selInfo) {
            this.selInfo = selInfo;
        }
    }

    /**
     * One list entry with every field a String, including priceNow and inventory, so any
     * comparison or arithmetic needs parsing first.
     */
    public static class BooksInfoListBean {
        private String authorName;
        private String bookId;
        private String bookInfo;
        private String bookPic;
        /**
         * Kept as text, so sorting by it as a string puts "10" before "9"; parse it to get numeric
         * order.
         */
        private String bsort;
        private String createTime;
        private String inventory;
        private String name;
        private String packType;
        /**
         * Returned exactly as set, with no formatting or rounding applied here.
         */
        private String priceNow;
        private String productId;
        private String publisherName;
        /**
         * Has the same name as SelInfo.selId, but no code here makes the two agree.
         */
        private String selId;
        private String storeId;

        /**
         * Getters return the stored value, and fields that were never set read as null.
         */
        public String getAuthorName() {
            return authorName;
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

        public String getBsort() {
            return bsort;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getInventory() {
            return inventory;
        }

        public String getName() {
            return name;
        }

        public String getPackType() {
            return packType;
        }

        public String getPriceNow() {
            return priceNow;
        }

        public String getProductId() {
            return productId;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public String getSelId() {
            return selId;
        }

        public String getStoreId() {
            return storeId;
        }

        /**
         * Setters assign the value directly, without validation.
         */
        public void setAuthorName(String authorName) {
            this.authorName = authorName;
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

        public void setBsort(String bsort) {
            this.bsort = bsort;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackType(String packType) {
            this.packType = packType;
        }

        public void setPriceNow(String priceNow) {
            this.priceNow = priceNow;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setPublisherName(String publisherName) {
            this.publisherName = publisherName;
        }

        public void setSelId(String selId) {
            this.selId = selId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * Summary for the whole list; counters such as countBooks and selCollectNums are text and must
     * be parsed before use as numbers.
     */
    public static class SelInfo {
        private String countBooks;
        private String createTime;
        private String selCollectNums;
        private String selId;
        private String selPic;
        private String selSort;
        private String selSubTitle;
        private String selTitle;
        private String status;
        private String storeId;
        /**
         * A primitive, so an absent value reads as false rather than null.
         */
        private boolean collectStatus;

        public String getCountBooks() {
            return countBooks;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSelCollectNums() {
            return selCollectNums;
        }

        public String getSelId() {
            return selId;
        }

        public String getSelPic() {
            return selPic;
        }

        public String getSelSort() {
            return selSort;
        }

        public String getSelSubTitle() {
            return selSubTitle;
        }

        public String getSelTitle() {
            return selTitle;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        /**
         * Boolean getter with the is prefix; setCollectStatus below is its pair.
         */
        public boolean isCollectStatus() {
            return collectStatus;
        }

        /**
         * Setters store values as given; nothing keeps countBooks in step with booksInfoList.
         */
        public void setCountBooks(String countBooks) {
            this.countBooks = countBooks;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setSelCollectNums(String selCollectNums) {
            this.selCollectNums = selCollectNums;
        }

        public void setSelId(String selId) {
            this.selId = selId;
        }

        public void setSelPic(String selPic) {
            this.selPic = selPic;
        }

        public void setSelSort(String selSort) {
            this.selSort = selSort;
        }

        public void setSelSubTitle(String selSubTitle) {
            this.selSubTitle = selSubTitle;
        }

        public void setSelTitle(String selTitle) {
            this.selTitle = selTitle;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setCollectStatus(boolean collectStatus) {
            this.collectStatus = collectStatus;
        }
    }
}
