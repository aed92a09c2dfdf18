/*
 * Collects in one object everything the order creation requests need: the store, the product lines
 * as ProductParamBean items, money totals, payment and pickup choices, the delivery address,
 * remarks and the discounts applied. All money values are strings in fen, so 12.50 yuan is sent as
 * "1250". The class does no arithmetic and does not check that the totals agree. Because two
 * endpoints share it, each caller fills the coupon field its endpoint reads; the other stays null
 * unless set.
 */
package com.dorsarel.bean.RequestBean;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Body of POST order/create and orderV3/createOrder. Money values are in fen. userUserCouponId is
 * the coupon field of orderV3/createOrder, useUserCouponId the one of order/create.
 */
public class CreateOrderParamBean {

    private String storeId;
    /**
     * Product lines of the order; each line has its own coupon, full-cut and level discount fields
     * in ProductParamBean, apart from the order-wide ones below.
     */
    private List<ProductParamBean> details;
    /**
     * A LinkedHashSet, so a number added twice is kept once and iteration follows insertion order;
     * for example, adding 3, 1, 3 yields 3, 1.
     */
    private LinkedHashSet<Integer> detailsSends;
    private String totalGoodsOriginalPrice;
    /**
     * Nothing here derives the amount to pay from the other amounts, so a caller that changes any
     * discount or fee must recompute this value too.
     */
    private String totalPayPrice;
    private String expressPrice;
    /**
     * balancePay, moneyType and tradeType are plain strings whose allowed values this class
     * neither lists nor checks.
     */
    private String balancePay;
    private String moneyType;
    private String tradeType;
    /**
     * The address fields and selfExpectTime are held whatever pickWay says, and nothing here
     * clears them when pickWay changes.
     */
    private String pickWay;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String street;
    private String address;
    /**
     * Coordinates are strings, so the caller sets their format.
     */
    private String longitude;
    private String latitude;
    private String selfExpectTime;
    private String userRemark;
    /**
     * A second remark field next to userRemark; both are sent as given.
     */
    private String userRemarkFenXiao;
    private String source;
    /**
     * A count held as text; the class does not check it against any balance.
     */
    private String useIntegralNum;
    /**
     * userUserCouponId and useUserCouponId differ by one letter, so calling the wrong setter fills
     * a field the target endpoint does not read.
     */
    private String userUserCouponId;
    private String useUserCouponId;
    /**
     * Discount amounts in fen; they are independent strings, so setting an id above does not fill
     * any amount here.
     */
    private String couponDiscountPrice;
    private String useFullcutId;
    private String fullcutDiscountPrice;
    private String userLevelDiscoutPrice;
    /**
     * Like the other amounts, this is text in fen and is not cross-checked.
     */
    private String delActivePrice;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<ProductParamBean> getDetails() {
        return details;
    }

    public void setDetails(List<ProductParamBean> details) {
        this.details = details;
    }

    public LinkedHashSet<Integer> getDetailsSends() {
        return detailsSends;
    }

    public void setDetailsSends(LinkedHashSet<Integer> detailsSends) {
        this.detailsSends = detailsSends;
    }

    public String getTotalGoodsOriginalPrice() {
        return totalGoodsOriginalPrice;
    }

    public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
        this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
    }

    public String getTotalPayPrice() {
        return totalPayPrice;
    }

    public void setTotalPayPrice(String totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getBalancePay() {
        return balancePay;
    }

    public void setBalancePay(String balancePay) {
        this.balancePay = balancePay;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getPickWay() {
        return pickWay;
    }

    public void setPickWay(String pickWay) {
        this.pickWay = pickWay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSelfExpectTime() {
        return selfExpectTime;
    }

    public void setSelfExpectTime(String selfExpectTime) {
        this.selfExpectTime = selfExpectTime;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getUserRemarkFenXiao() {
        return userRemarkFenXiao;
    }

    public void setUserRemarkFenXiao(String userRemarkFenXiao) {
        this.userRemarkFenXiao = userRemarkFenXiao;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUseIntegralNum() {
        return useIntegralNum;
    }

    public void setUseIntegralNum(String useIntegralNum) {
        this.useIntegralNum = useIntegralNum;
    }

    public String getUserUserCouponId() {
        return userUserCouponId;
    }

    public void setUserUserCouponId(String userUserCouponId) {
        this.userUserCouponId = userUserCouponId;
    }

    public String getUseUserCouponId() {
        return useUserCouponId;
    }

    public void setUseUserCouponId(String useUserCouponId) {
        this.useUserCouponId = useUserCouponId;
    }

    public String getCouponDiscountPrice() {
        return couponDiscountPrice;
    }

    public void setCouponDiscountPrice(String couponDiscountPrice) {
        this.couponDiscountPrice = couponDiscountPrice;
    }

    public String getUseFullcutId() {
        return useFullcutId;
    }

    public void setUseFullcutId(String useFullcutId) {
        this.useFullcutId = useFullcutId;
    }

    public String getFullcutDiscountPrice() {
        return fullcutDiscountPrice;
    }

    public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
        this.fullcutDiscountPrice = fullcutDiscountPrice;
    }

    public String getUserLevelDiscoutPrice() {
        return userLevelDiscoutPrice;
    }

    public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
        this.userLevelDiscoutPrice = userLevelDiscoutPrice;
    }

    public String getDelActivePrice() {
        return delActivePrice;
    }

    public void setDelActivePrice(String delActivePrice) {
        this.delActivePrice = delActivePrice;
    }
}
