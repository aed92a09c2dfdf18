/*
 * Holds a parsed gift response. getData() returns a DataBean that pairs one ActiveBean with a list
 * of ListBean entries. The types only store values: nothing here checks, converts or links them. A
 * null data, active or list means that key was absent or null in the JSON. Prices, counts and
 * times are all kept as text, so callers must parse them.
 */
package com.dorsarel.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Adds only the data field to what BaseResponse defines.
 */
public class GiftListBean extends BaseResponse{

    /**
     * Stays null when the payload has no data object. Callers reach the entries through
     * getData().getList() and should null-check each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing GiftListBean instance.
     */
    public static class DataBean {

        private ActiveBean active;
        /**
         * setList stores the caller's list reference itself, so later changes to that list show
         * through getList.
         */
        private List<ListBean> list;

        public ActiveBean getActive() {
            return active;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setActive(ActiveBean active) {
            this.active = active;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    /**
     * Every value here is a String, including priceNow, minNum and fullCatNum, so numeric checks
     * need parsing first. Compared as strings, "10" orders before "9".
     */
    public static class ActiveBean {

        private String id;
        private String name;
        /**
         * Gson fills statusX from the JSON key "status" and writes it back under that key. The
         * field can be renamed freely only while this annotation keeps the key.
         */
        @SerializedName("status")
        private String statusX;
        private String activeType;
        private String priceNow;
        /**
         * startTime and endTime are stored exactly as received. No format is parsed or checked
         * here, so any date handling belongs to the caller.
         */
        private String startTime;
        private String endTime;
        private String mainCategoryId1;
        private String mainCategoryName1;
        private String fullCatNum;
        private String minNum;
        private String storeId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getActiveType() {
            return activeType;
        }

        public String getPriceNow() {
            return priceNow;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getMainCategoryId1() {
            return mainCategoryId1;
        }

        public String getMainCategoryName1() {
            return mainCategoryName1;
        }

        public String getFullCatNum() {
            return fullCatNum;
        }

        public String getMinNum() {
            return minNum;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setActiveType(String activeType) {
            this.activeType = activeType;
        }

        public void setPriceNow(String priceNow) {
            this.priceNow = priceNow;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMainCategoryId1(String mainCategoryId1) {
            this.mainCategoryId1 = mainCategoryId1;
        }

        public void setMainCategoryName1(String mainCategoryName1) {
            this.mainCategoryName1 = mainCategoryName1;
        }

        public void setFullCatNum(String fullCatNum) {
            this.fullCatNum = fullCatNum;
        }

        public void setMinNum(String minNum) {
            this.minNum = minNum;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }

    /**
     * One list entry. Apart from isSelect, every field is a String taken from the response.
     */
    public static class ListBean {

        private String id;
        private String productId;
        private String num;
        private String activityId;
        private String activeType;
        private String status;
        private String isbn;
        /**
         * Both prices are text, so arithmetic needs a numeric type. For example, new
         * BigDecimal("29.90").subtract(new BigDecimal("19.90")) gives 10.00, whereas doubles would
         * give 9.999999999999998.
         */
        private String pricePre;//原价
        private String priceNow;//现价
        private String productName;//商品名称
        private String productThumbnail;//商品封面
        private String productCategoryId1;//分类Id
        private String productCategoryName1;//分类名称
        private String productCategoryId2;//小分类Id
        private String productCategoryName2;//小分类名称

        /**
         * Starts false on each new object. Gson only changes it if the JSON has an "isSelect" key,
         * so entries from a fresh parse lose any selection set through setSelect.
         */
        private boolean isSelect;//自定义选中样式

        public String getActiveType() {
            return activeType;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getId() {
            return id;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getNum() {
            return num;
        }

        public String getPriceNow() {
            return priceNow;
        }

        public String getPricePre() {
            return pricePre;
        }

        public String getProductCategoryId1() {
            return productCategoryId1;
        }

        public String getProductCategoryId2() {
            return productCategoryId2;
        }

        public String getProductCategoryName1() {
            return productCategoryName1;
        }

        public String getProductCategoryName2() {
            return productCategoryName2;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductThumbnail() {
            return productThumbnail;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The getter uses the boolean is-prefix form. For Gson, the field name, not this method,
         * decides the JSON key.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setActiveType(String activeType) {
            this.activeType = activeType;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPriceNow(String priceNow) {
            this.priceNow = priceNow;
        }

        public void setPricePre(String pricePre) {
            this.pricePre = pricePre;
        }

        public void setProductCategoryId1(String productCategoryId1) {
            this.productCategoryId1 = productCategoryId1;
        }

        public void setProductCategoryId2(String productCategoryId2) {
            this.productCategoryId2 = productCategoryId2;
        }

        public void setProductCategoryName1(String productCategoryName1) {
            this.productCategoryName1 = productCategoryName1;
        }

        public void setProductCategoryName2(String productCategoryName2) {
            this.productCategoryName2 = productCategoryName2;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductThumbnail(String productThumbnail) {
            this.productThumbnail = productThumbnail;
        }

        /**
         * Changes only this entry. A caller that wants a single selection must clear the flag on
         * the other entries itself.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
