/*
 * Holds the group-buy products as data with a list of ListBean entries. Each entry is a product
 * id, name and image plus several counts and prices, kept as strings with nothing converted.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET groupon/newGroupProducts: the group-buy products.
 */
public class GroupProductListBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String id;
        private String name;
        private String thumbnail;
        /**
         * priceNow and pricePre are separate strings, so parse both before comparing; for example
         * "1990" against "2990" in fen is 19.90 versus 29.90 yuan.
         */
        private String priceNow;
        private String pricePre;
        /**
         * soldNum and virtualSoldNum are kept apart and nothing here adds them; a combined count
         * needs both parsed and summed, so "12" and "100" give 112.
         */
        private String soldNum;
        private String virtualSoldNum;
        /**
         * Text like the other counts, so parse it before using it as a number, and expect null
         * when absent.
         */
        private String groupUserNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getPricePre() {
            return pricePre;
        }

        public void setPricePre(String pricePre) {
            this.pricePre = pricePre;
        }

        public String getSoldNum() {
            return soldNum;
        }

        public void setSoldNum(String soldNum) {
            this.soldNum = soldNum;
        }

        public String getVirtualSoldNum() {
            return virtualSoldNum;
        }

        public void setVirtualSoldNum(String virtualSoldNum) {
            this.virtualSoldNum = virtualSoldNum;
        }

        public String getGroupUserNum() {
            return groupUserNum;
        }

        public void setGroupUserNum(String groupUserNum) {
            this.groupUserNum = groupUserNum;
        }
    }
}
