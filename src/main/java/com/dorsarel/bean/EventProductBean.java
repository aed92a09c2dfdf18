/*
 * Holds the data of one event product as mutable String properties, with one plain getter and one
 * plain setter per field. There is no validation, conversion or derived value. Nothing is set at
 * construction, so every property reads null until its setter is called. Prices, counts, times and
 * flags are all text here, so calling code does any arithmetic, sorting, date comparison or truth
 * test itself, after parsing each value and coping with null or malformed text.
 */
package com.dorsarel.bean;

/**
 * Only the implicit no-argument constructor exists, and equals, hashCode and toString come from
 * Object. Two instances holding identical values therefore compare unequal and cannot act as
 * matching keys in a HashMap or HashSet.
 */
public class EventProductBean {

    private String auditStatus;
    private String auditTime;
    private String continueTime;
    private String cornerMark;
    private String createTime;
    private String deliveryType;
    private String description;
    /**
     * Times are kept as the text given, with no format enforced. String.compareTo orders startTime
     * and endTime chronologically only when both use one fixed-width, most-significant-first
     * layout; otherwise they must be parsed before comparing.
     */
    private String endTime;
    private String groupUserNum;
    /**
     * id and productId are independent fields, so setting one never changes the other. Being
     * Strings, they are compared with equals, since == tests object identity and can report equal
     * text as different.
     */
    private String id;
    /**
     * Flags are Strings rather than booleans, so a check compares text. Calling equals on the
     * expected literal, rather than on the field, returns false for an unset field instead of
     * throwing NullPointerException.
     */
    private String isAutoGroup;
    private String isBaoyou;
    private String isMoreUser;
    private String isPostage;
    private String isShowGroup;
    /**
     * Counts such as limitNum, maxNum, soldNum and stock are text. Integer.parseInt throws
     * NumberFormatException for both null and an empty string, so converting code has to guard
     * those cases.
     */
    private String limitNum;
    private String maxNum;
    private String orderCancelHours;
    /**
     * No relation among priceDiscount, priceNow and pricePre is computed or enforced; each holds
     * exactly what its setter received. new BigDecimal("19.90") keeps both decimal digits exactly,
     * while Double.parseDouble gives a binary approximation, which shows when prices are added or
     * compared.
     */
    private String priceDiscount;
    private String priceNow;
    private String pricePre;
    private String productId;
    private String productName;
    private String saleStatus;
    /**
     * sales and soldNum are separate fields with no link between them, so updating one leaves the
     * other unchanged.
     */
    private String sales;
    private String shareDescription;
    private String sharePic;
    private String shareTitle;
    private String soldNum;
    /**
     * Because sortNum is text, a String comparison puts "10" before "9", since '1' precedes '9'.
     * Numeric order needs Integer.parseInt on each value first.
     */
    private String sortNum;
    private String startTime;
    private String stock;
    private String storeId;
    private String time;

    /**
     * Each getter returns the stored reference with no default substituted, so a property that was
     * never set yields null.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getContinueTime() {
        return continueTime;
    }

    public String getCornerMark() {
        return cornerMark;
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

    public String getEndTime() {
        return endTime;
    }

    public String getGroupUserNum() {
        return groupUserNum;
    }

    public String getId() {
        return id;
    }

    public String getIsAutoGroup() {
        return isAutoGroup;
    }

    public String getIsBaoyou() {
        return isBaoyou;
    }

    public String getIsMoreUser() {
        return isMoreUser;
    }

    public String getIsPostage() {
        return isPostage;
    }

    public String getIsShowGroup() {
        return isShowGroup;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getOrderCancelHours() {
        return orderCancelHours;
    }

    public String getPriceDiscount() {
        return priceDiscount;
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

    public String getProductName() {
        return productName;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getSales() {
        return sales;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStock() {
        return stock;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTime() {
        return time;
    }

    /**
     * Each setter overwrites the earlier value unconditionally. It accepts null or empty text and
     * keeps no record of the previous value.
     */
    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setContinueTime(String continueTime) {
        this.continueTime = continueTime;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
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

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupUserNum(String groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAutoGroup(String isAutoGroup) {
        this.isAutoGroup = isAutoGroup;
    }

    public void setIsBaoyou(String isBaoyou) {
        this.isBaoyou = isBaoyou;
    }

    public void setIsMoreUser(String isMoreUser) {
        this.isMoreUser = isMoreUser;
    }

    public void setIsPostage(String isPostage) {
        this.isPostage = isPostage;
    }

    public void setIsShowGroup(String isShowGroup) {
        this.isShowGroup = isShowGroup;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public void setOrderCancelHours(String orderCancelHours) {
        this.orderCancelHours = orderCancelHours;
    }

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSoldNum(String soldNum) {
        this.soldNum = soldNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
