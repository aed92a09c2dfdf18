/*
 * Holds a parsed response whose data is a plain list of DataBean entries rather than a wrapper
 * object, so getData() yields the entries directly. Each entry stores counts, sort key, picture,
 * titles, status and store id as strings, and nothing here converts or validates them.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * A null data means the key was missing or null. An empty list means the array was present but had
 * no entries.
 */
public class JingXuanBookListBean extends BaseResponse{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * countBooks and selCollectNums are strings too. Integer.parseInt throws
         * NumberFormatException on null or non-numeric text, so guard before parsing.
         */
        private String countBooks;
        private String createTime;
        private String selCollectNums;
        private String selId;
        private String selPic;
        /**
         * selSort is text, so ordering entries by it needs parsing first. Compared as strings,
         * "10" sorts before "9".
         */
        private String selSort;
        private String selSubTitle;
        private String selTitle;
        private String status;
        private String storeId;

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
    }
}
