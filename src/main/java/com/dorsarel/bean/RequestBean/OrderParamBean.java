/*
 * One body for many order actions, so each action sets the few fields it needs and the rest stay
 * null. Ids, numbers, scores and flags are all strings, and nothing here checks which fields an
 * action requires or whether a value such as a score is in range. id, orderId and orderNo coexist,
 * so a caller must set the one its endpoint reads.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of the order requests (close, confirm, receipt, self pickup, review, payment).
 */
public class OrderParamBean {

    private String id;
    private String orderId;
    private String orderNo;
    private String userId;
    /**
     * payId is held apart from orderNo, and nothing here derives one from the other.
     */
    private String payId;
    private String expressId;
    private String expressNo;
    private String closeReason;
    private String selfDoneType;
    /**
     * selfDoneType and selfDoneUsercouponCode are plain strings; the allowed values of the type
     * are not listed here.
     */
    private String selfDoneUsercouponCode;
    private String productId;
    private String score;
    private String content;
    /**
     * picUrl is one string, so several picture addresses must be joined into it by the caller.
     */
    private String picUrl;
    /**
     * isAnonymous is a string rather than a boolean, so the caller picks its literal values.
     */
    private String isAnonymous;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getSelfDoneType() {
        return selfDoneType;
    }

    public void setSelfDoneType(String selfDoneType) {
        this.selfDoneType = selfDoneType;
    }

    public String getSelfDoneUsercouponCode() {
        return selfDoneUsercouponCode;
    }

    public void setSelfDoneUsercouponCode(String selfDoneUsercouponCode) {
        this.selfDoneUsercouponCode = selfDoneUsercouponCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
}
