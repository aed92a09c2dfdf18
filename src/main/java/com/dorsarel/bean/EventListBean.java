/*
 * Represents an event page response: its DataBean pairs one ActivityCategordIndexBean, holding the
 * event's category, pictures, colour and title Strings, with a ProductListBean holding a List of
 * ProductBean and a total. The two parts are independent fields; neither is checked against the
 * other. Readers reach them through getData().getActivityCategordIndex() and
 * getData().getProductList(), each of which may be null.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class EventListBean extends BaseResponse {

    /**
     * Null until set, so calls chained through getData() need a check.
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
         * May be null independently of productList, so one part can be present without the other.
         */
        private ActivityCategordIndexBean activityCategordIndex;
        private ProductListBean productList;

        public ActivityCategordIndexBean getActivityCategordIndex() {
            return activityCategordIndex;
        }

        public ProductListBean getProductList() {
            return productList;
        }

        public void setActivityCategordIndex(ActivityCategordIndexBean activityCategordIndex) {
            this.activityCategordIndex = activityCategordIndex;
        }

        public void setProductList(ProductListBean productList) {
            this.productList = productList;
        }
    }


    /**
     * Every field is a String, including ids and createTime; nothing parses or validates them
     * here.
     */
    public static class ActivityCategordIndexBean {

        private String aciId;
        private String bigPic;
        private String categoryId1;
        private String categoryId2;
        private String categoryName1;
        private String categoryName2;
        /**
         * Held as raw text; converting it to a displayable colour is left to the caller.
         */
        private String color;
        private String createTime;
        private String smallPic;
        private String status;
        private String storeId;
        private String title;

        public String getAciId() {
            return aciId;
        }

        public String getBigPic() {
            return bigPic;
        }

        public String getCategoryId1() {
            return categoryId1;
        }

        public String getCategoryId2() {
            return categoryId2;
        }

        public String getCategoryName1() {
            return categoryName1;
        }

        public String getCategoryName2() {
            return categoryName2;
        }

        public String getColor() {
            return color;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSmallPic() {
            return smallPic;
        }

        public String getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getTitle() {
            return title;
        }

        public void setAciId(String aciId) {
            this.aciId = aciId;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }

        public void setCategoryId1(String categoryId1) {
            this.categoryId1 = categoryId1;
        }

        public void setCategoryId2(String categoryId2) {
            this.categoryId2 = categoryId2;
        }

        public void setCategoryName1(String categoryName1) {
            this.categoryName1 = categoryName1;
        }

        public void setCategoryName2(String categoryName2) {
            this.categoryName2 = categoryName2;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setSmallPic(String smallPic) {
            this.smallPic = smallPic;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Static nested wrapper pairing the product list with its total.
     */
    public static class ProductListBean {

        private List<ProductBean> list;
        /**
         * A String here, while the totals in EventCouDanBean are ints; parse before comparing with
         * list size, and handle null or non-numeric text.
         */
        private String total;

        /**
         * Returns the stored list itself, so callers' changes to it alter this bean.
         */
        public List<ProductBean> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public void setList(List<ProductBean> list) {
            this.list = list;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
