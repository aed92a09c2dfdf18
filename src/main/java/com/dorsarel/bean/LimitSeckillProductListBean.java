/*
 * Holds a parsed response with two levels of wrapping. getData() returns DataBean1, whose own data
 * is a DataBean holding a total and the ListBean entries, so entries are read as
 * getData().getData().getList(). DataBean1 also carries msg and status under renamed fields, plus
 * a second total. ListBean stores each entry's stock, timing, price, flag and image values as
 * strings, plus one boolean. No method here checks or links values across the levels.
 */
package com.dorsarel.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Adds only the data field to what BaseResponse defines. Note that data is typed DataBean1, not
 * DataBean.
 */
public class LimitSeckillProductListBean extends BaseResponse{

    /**
     * Null if the outer data object is absent. Both levels must be null-checked before the list
     * can be reached.
     */
    private DataBean1 data;

    public DataBean1 getData() {
        return data;
    }

    public void setData(DataBean1 data) {
        this.data = data;
    }

    /**
     * Inner level of the payload, held by DataBean1.data.
     */
    public static class DataBean {

        /**
         * This total and DataBean1.total are separate fields filled from separate JSON objects.
         * Nothing keeps them equal, so pick one and use it consistently.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

    }

    /**
     * One list entry. Every value except ifClick is a String, so numeric use needs parsing first:
     * compared as strings, "100" ranks below "20".
     */
    public static class ListBean {

        private String id;
        private String storeId;
        private String productId;
        private String stock;
        private String allStock;
        private String num;
        private String stopTime;
        private String continueTime;
        private String title;
        private String description;
        private String timeId;
        /**
         * timeId, time, startTime, stopTime and continueTime are all raw strings. No unit or
         * format is parsed here.
         */
        private String time;
        private String startTime;
        private String status;
        private String clickNum;
        /**
         * Primitive boolean, so a missing key reads as false. It is the only non-String field in
         * this class.
         */
        private boolean ifClick;
        private String info;
        private String createTime;
        private String deliveryType;
        private String image;
        /**
         * isDel, isHot and isPostage are flags stored as text, not booleans. Test them by string
         * equality against the values the response uses. Boolean.parseBoolean returns true only
         * for "true", ignoring case, and false for anything else, including "1".
         */
        private String isDel;
        private String isHot;
        private String isPostage;
        private String priceNow;
        private String pricePre;
        private String sales;
        /**
         * images sits beside image as a separate single String. Nothing here splits it into parts.
         */
        private String images;

        public String getId() {
            return id;
        }

        public String getAllStock() {
            return allStock;
        }

        public String getClickNum() {
            return clickNum;
        }

        public String getContinueTime() {
            return continueTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getInfo() {
            return info;
        }

        public String getIsDel() {
            return isDel;
        }

        public String getIsHot() {
            return isHot;
        }

        public String getIsPostage() {
            return isPostage;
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

        public String getProductId() {
            return productId;
        }

        public String getSales() {
            return sales;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getStock() {
            return stock;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getTime() {
            return time;
        }

        public String getTimeId() {
            return timeId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIfClick() {
            return ifClick;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAllStock(String allStock) {
            this.allStock = allStock;
        }

        public void setClickNum(String clickNum) {
            this.clickNum = clickNum;
        }

        public void setContinueTime(String continueTime) {
            this.continueTime = continueTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public void setIsPostage(String isPostage) {
            this.isPostage = isPostage;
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

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeId(String timeId) {
            this.timeId = timeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIfClick(boolean ifClick) {
            this.ifClick = ifClick;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }


    /**
     * Outer level of data. Its own data field holds the DataBean that contains the list.
     */
    public static class DataBean1 {

        private DataBean data;
        /**
         * Gson reads the JSON "msg" key into msgX and "status" into statusX. The Java names differ
         * from the keys, so these annotations must stay if the fields are renamed.
         */
        @SerializedName("msg")
        private String msgX;
        @SerializedName("status")
        private String statusX;

        private String total;

        public DataBean getData() {
            return data;
        }

        public String getMsgX() {
            return msgX;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getTotal() {
            return total;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setMsgX(String msgX) {
            this.msgX = msgX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
