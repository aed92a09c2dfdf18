/*
 * Holds one coupon's values as a plain mutable record, with one getter and one setter per field
 * and no logic between them. It declares no superclass and no data wrapper, so an instance is the
 * coupon itself rather than an envelope around it.
 */
package com.dorsarel.bean;

public class StoreCouponBean {

    /**
     * Every field except obtain is a String, so amounts, counts and times are kept as unparsed
     * text. A caller doing arithmetic on them must parse them and also handle null, since no field
     * has a default or any validation here.
     */
    private String couponMoney;
    private String description;
    private String endTime;
    private String id;
    private String leftNums;
    private String limitObtainNum;
    private String limitProduct;
    private String maxNums;
    private String name;
    /**
     * This is the only primitive field. It starts false on a new instance, so an unset value reads
     * the same as an explicit false.
     */
    private boolean obtain;
    private String orderMinMoney;
    private String sendNums;
    private String startTime;
    private String status;
    private String storeId;
    private String usedNums;
    private String validDaysAfterReceive;
    public String getCouponMoney() {
        return couponMoney;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getLeftNums() {
        return leftNums;
    }

    public String getLimitObtainNum() {
        return limitObtainNum;
    }

    public String getLimitProduct() {
        return limitProduct;
    }

    public String getMaxNums() {
        return maxNums;
    }

    public String getName() {
        return name;
    }

    public String getOrderMinMoney() {
        return orderMinMoney;
    }

    public String getSendNums() {
        return sendNums;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getUsedNums() {
        return usedNums;
    }

    public String getValidDaysAfterReceive() {
        return validDaysAfterReceive;
    }

    /**
     * Uses the JavaBeans is prefix for a boolean, so the property exposed is obtain, which
     * setObtain matches.
     */
    public boolean isObtain() {
        return obtain;
    }

    /**
     * Setters store the argument as given, with no trimming, checks or null guard, and none of
     * them touches any field other than its own.
     */
    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeftNums(String leftNums) {
        this.leftNums = leftNums;
    }

    public void setLimitObtainNum(String limitObtainNum) {
        this.limitObtainNum = limitObtainNum;
    }

    public void setLimitProduct(String limitProduct) {
        this.limitProduct = limitProduct;
    }

    public void setMaxNums(String maxNums) {
        this.maxNums = maxNums;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObtain(boolean obtain) {
        this.obtain = obtain;
    }

    public void setOrderMinMoney(String orderMinMoney) {
        this.orderMinMoney = orderMinMoney;
    }

    public void setSendNums(String sendNums) {
        this.sendNums = sendNums;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUsedNums(String usedNums) {
        this.usedNums = usedNums;
    }

    public void setValidDaysAfterReceive(String validDaysAfterReceive) {
        this.validDaysAfterReceive = validDaysAfterReceive;
    }
}
