/*
 * Collects every parameter that a reading card request may send in one mutable bean: address,
 * return shipping, borrow and cart ids, cart entries, review, damage assessment, search, pickup,
 * store, trade type and remarks. Each request fills only the fields it needs and leaves the rest
 * null. All values except the cart list are Strings, so codes, scores, fees and times arrive as
 * text and are neither parsed nor checked here.
 */
package com.dorsarel.bean.RequestBean;

import java.util.ArrayList;

public class ReadCardParamBean {
    private String addressId;//地址id

    private String backExpressName;//退回物流名称

    private String backExpressNo;//退回物流单号

    private String backRemark;//退书备注

    private String backWay;//退书方式（0，自行寄回；1，上门取件）

    private String borrowId;//借阅记录id

    /**
     * Shares its name with the field in ReadCardAddBean; here it holds one id for the whole
     * request, while each cart entry may carry its own.
     */
    private String borrowProductId;//购物车id

    /**
     * List of cart entries, each a ReadCardAddBean; because it is typed as ArrayList rather than
     * List, a caller of the setter must pass that type.
     */
    private ArrayList<ReadCardAddBean> cartInfo;

    private String comment;//评论内容

    /**
     * The score is text, and this bean sets no range for it.
     */
    private String commentScore;//评论分数

    private String damagesClass;//损坏等级

    private String damagesDesc;//定损描述

    /**
     * The fee is held as a String, so no decimal rounding or negative check happens here.
     */
    private String damagesPaid;//定损费用

    private String damagesPics;

    private String logId;//赔偿详情id

    /**
     * The search mode code is text; nothing here maps it to a sort.
     */
    private String orderBy;//搜索方式（0，名称；1，距离；2，排序）

    private String pickWay;//取书方式

    private String search;

    /**
     * searchTitle and search are separate strings, and this class does not link them.
     */
    private String searchTitle;//商品编号

    /**
     * The time is a String, so no date format is enforced.
     */
    private String selfExpectTime;//自取时间

    private String storeId;//门店id

    /**
     * Only one trade type fits in this field, so one request carries one kind of trade.
     */
    private String tradeType;//交易类型（0；交押金；1，买书；2，续借；3，赔偿）

    private String type; //0；咨询更多详情1；报失2购买替代品

    private String userRemark;//用户备注


    public String getAddressId() {
        return addressId;
    }

    public String getBackExpressName() {
        return backExpressName;
    }

    public String getBackExpressNo() {
        return backExpressNo;
    }

    public String getBackRemark() {
        return backRemark;
    }

    public String getBackWay() {
        return backWay;
    }

    public String getBorrowId() {
        return borrowId;
    }

    public String getBorrowProductId() {
        return borrowProductId;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's cart entries.
     */
    public ArrayList<ReadCardAddBean> getCartInfo() {
        return cartInfo;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public String getDamagesClass() {
        return damagesClass;
    }

    public String getDamagesDesc() {
        return damagesDesc;
    }

    public String getDamagesPaid() {
        return damagesPaid;
    }

    public String getDamagesPics() {
        return damagesPics;
    }

    public String getLogId() {
        return logId;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getPickWay() {
        return pickWay;
    }

    public String getSearch() {
        return search;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public String getSelfExpectTime() {
        return selfExpectTime;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getType() {
        return type;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setBackExpressName(String backExpressName) {
        this.backExpressName = backExpressName;
    }

    public void setBackExpressNo(String backExpressNo) {
        this.backExpressNo = backExpressNo;
    }

    public void setBackRemark(String backRemark) {
        this.backRemark = backRemark;
    }

    public void setBackWay(String backWay) {
        this.backWay = backWay;
    }

    public void setBorrowId(String borrowId) {
        this.borrowId = borrowId;
    }

    public void setBorrowProductId(String borrowProductId) {
        this.borrowProductId = borrowProductId;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes by the caller
     * show here; null is allowed.
     */
    public void setCartInfo(ArrayList<ReadCardAddBean> cartInfo) {
        this.cartInfo = cartInfo;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public void setDamagesClass(String damagesClass) {
        this.damagesClass = damagesClass;
    }

    public void setDamagesDesc(String damagesDesc) {
        this.damagesDesc = damagesDesc;
    }

    public void setDamagesPaid(String damagesPaid) {
        this.damagesPaid = damagesPaid;
    }

    public void setDamagesPics(String damagesPics) {
        this.damagesPics = damagesPics;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPickWay(String pickWay) {
        this.pickWay = pickWay;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public void setSelfExpectTime(String selfExpectTime) {
        this.selfExpectTime = selfExpectTime;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }
}
