/*
 * Nests the cart answer in getter/setter classes. DataBean holds the store groups and a total,
 * each ListBean pairs one store with its cart lines and coupons, and each OrderCartsBean is one
 * product line. selectShop on a group and selectStatus on a line are separate plain fields, so
 * changing one does not update the other here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET order/cart/list: data.list holds one entry per store with its cart lines.
 */
public class CarListBean extends BaseResponse {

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

        private List<ListBean> list;
        /**
         * An int, so it reads 0 when the answer leaves total out, the same as an empty cart.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class ListBean {

        private StoreBean store;
        private List<OrderCartsBean> orderCarts;
        private List<StoreCouponBean> storeCoupons;
        /**
         * A boolean that reads false unless set; nothing in this class derives it from the lines'
         * selectStatus.
         */
        private boolean selectShop;

        public StoreBean getStore() {
            return store;
        }

        public void setStore(StoreBean store) {
            this.store = store;
        }

        public List<OrderCartsBean> getOrderCarts() {
            return orderCarts;
        }

        public void setOrderCarts(List<OrderCartsBean> orderCarts) {
            this.orderCarts = orderCarts;
        }

        public List<StoreCouponBean> getStoreCoupons() {
            return storeCoupons;
        }

        public void setStoreCoupons(List<StoreCouponBean> storeCoupons) {
            this.storeCoupons = storeCoupons;
        }

        public boolean isSelectShop() {
            return selectShop;
        }

        public void setSelectShop(boolean selectShop) {
            this.selectShop = selectShop;
        }
    }

    public static class OrderCartsBean {

        private String id;
        private String productId;
        private String storeId;
        /**
         * The quantity is text, so "2" must be parsed before any arithmetic; "2" + 1 in Java gives
         * "21".
         */
        private String num;
        private String selectStatus; // "1" selected
        /**
         * The nested product is read from the same entry separately from productId; the class does
         * not check that the two match.
         */
        private ProductBean product;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getSelectStatus() {
            return selectStatus;
        }

        public void setSelectStatus(String selectStatus) {
            this.selectStatus = selectStatus;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }
    }
}
