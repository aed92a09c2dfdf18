/*
 * Holds the favourite products as a list of CollectListBean rows inside DataBean. Every row field,
 * including prices and counts, is a String, so numeric use needs parsing. No method converts,
 * defaults or validates anything.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/collectList: the user's favourite products.
 */
public class MyCollectionBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null, not empty, when never set; check it before iterating.
         */
        private List<CollectListBean> collectList;

        public List<CollectListBean> getCollectList() {
            return collectList;
        }

        public void setCollectList(List<CollectListBean> collectList) {
            this.collectList = collectList;
        }
    }

    public static class CollectListBean {

        private String id; // product id
        /**
         * Separate from the product id, so a row carries both the product and its store.
         */
        private String storeId;
        private String name;
        /**
         * Text with no length or format rule enforced here.
         */
        private String description;
        private String thumbnail;
        /**
         * The price is text, for example "12.50", and must be parsed before any arithmetic or
         * sorting by value.
         */
        private String priceNow;
        /**
         * A number held as text; parse it before use, and null means it was never set.
         */
        private String limitMinNum;
        /**
         * A String flag with no allowed values enforced here, so compare it by string value and
         * allow for null.
         */
        private String ifDrainage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getPriceNow() {
            return priceNow;
        }

        public void setPriceNow(String priceNow) {
            this.priceNow = priceNow;
        }

        public String getLimitMinNum() {
            return limitMinNum;
        }

        public void setLimitMinNum(String limitMinNum) {
            this.limitMinNum = limitMinNum;
        }

        public String getIfDrainage() {
            return ifDrainage;
        }

        public void setIfDrainage(String ifDrainage) {
            this.ifDrainage = ifDrainage;
        }
    }
}
