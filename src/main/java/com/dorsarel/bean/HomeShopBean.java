/*
 * Groups the user's store with two product lists and two picture strings inside one DataBean. Each
 * part is set independently, so any part may be null while the others are present. The getters and
 * setters only store and return values.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET index/mystore: the user's store with its group-buy and new products.
 */
public class HomeShopBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * StoreBean is a shared type; null until set, and nothing here ties the product lists to
         * its presence.
         */
        private StoreBean belongStore;
        /**
         * Both lists use ProductBean and are told apart only by their field; each is null, not
         * empty, until set.
         */
        private List<ProductBean> grouponProducts;
        private List<ProductBean> newProducts;
        /**
         * Two separate string fields rather than a list, so there are exactly two picture slots,
         * and each is null until set.
         */
        private String grouponPic1;
        private String grouponPic2;

        public StoreBean getBelongStore() {
            return belongStore;
        }

        public void setBelongStore(StoreBean belongStore) {
            this.belongStore = belongStore;
        }

        public List<ProductBean> getGrouponProducts() {
            return grouponProducts;
        }

        public void setGrouponProducts(List<ProductBean> grouponProducts) {
            this.grouponProducts = grouponProducts;
        }

        public List<ProductBean> getNewProducts() {
            return newProducts;
        }

        public void setNewProducts(List<ProductBean> newProducts) {
            this.newProducts = newProducts;
        }

        public String getGrouponPic1() {
            return grouponPic1;
        }

        public void setGrouponPic1(String grouponPic1) {
            this.grouponPic1 = grouponPic1;
        }

        public String getGrouponPic2() {
            return grouponPic2;
        }

        public void setGrouponPic2(String grouponPic2) {
            this.grouponPic2 = grouponPic2;
        }
    }

    public static class BelongStoreCategorysBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
