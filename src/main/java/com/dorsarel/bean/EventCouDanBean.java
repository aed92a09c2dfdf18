/*
 * Holds a paged product list nested two levels deep: the response's data is a DataBeanX, whose own
 * data is a DataBean holding a List of ListBean items. Reading an item takes
 * getData().getData().getList(), and either data level may be null. Both DataBeanX and DataBean
 * carry an int total, and no code keeps the two in agreement. Gson's SerializedName maps the JSON
 * key "status" onto the field statusX.
 */
package com.dorsarel.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsarel.base.BaseResponse;

import java.util.List;

public class EventCouDanBean extends BaseResponse {

    /**
     * Null until filled, so the first getData() result needs a null check before descending.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Outer wrapper whose data field is a second, inner DataBean; the naming DataBeanX keeps it
     * apart from that inner class.
     */
    public static class DataBeanX {

        private DataBean data;
        /**
         * A primitive int, so a missing value reads as 0, indistinguishable from a real count of
         * zero.
         */
        private int total;

        public DataBean getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class DataBean {

        /**
         * Null when never set, unlike an empty list; the getter returns the live reference, not a
         * copy.
         */
        private List<ListBean> list;
        /**
         * A separate total from the one on DataBeanX; both are stored as given, and either can
         * differ from list.size().
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public static class ListBean {

        private String activeType;
        private String activityId;
        private String authorName;
        private String id;
        private String isbn;
        private String priceNow;
        private String pricePre;
        private String productCategoryId1;
        private String productCategoryId2;
        private String productCategoryName1;
        private String productCategoryName2;
        private String productId;
        private String productName;
        private String productThumbnail;
        /**
         * The annotation binds the JSON key "status" to statusX, so the Java field can be renamed
         * freely but the annotation value must stay as is.
         */
        @SerializedName("status")
        private String statusX;

        public String getActiveType() {
            return activeType;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getId() {
            return id;
        }

        public String getIsbn() {
            return isbn;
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

        /**
         * Named after the field, not the JSON key, so callers use getStatusX for the "status"
         * value.
         */
        public String getStatusX() {
            return statusX;
        }

        public void setActiveType(String activeType) {
            this.activeType = activeType;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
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

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }
    }
}
