/*
 * Holds one store's identity, address, delivery prices, comment statistics and coupons, with every
 * number kept as text, so nothing is parsed until a caller needs it. Implementing Serializable
 * lets the whole object, coupons included, go through Java serialization. Each field is reached
 * only through its getter and setter pair.
 */
package com.dorsarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A store. Kept inside UserBean and passed between screens, so it stays serializable. Money values
 * are in fen; banner and certifications are comma separated image urls.
 */
public class StoreBean implements Serializable {

    /**
     * Fixing the id at 1 keeps already serialized stores readable after compatible changes such as
     * adding a field; changing a field's type can still break reading older data.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String storeIds;
    private String name;
    private String logo;
    private String level;
    private String phone;
    private String province;
    /**
     * The address is split into province, city, county and street plus a free address line; each
     * is kept as sent, and nothing here joins them.
     */
    private String city;
    private String county;
    private String street;
    private String address;
    private String distance;
    /**
     * businessTime and deliveryInfo are display text, passed through unchanged.
     */
    private String businessTime;
    private String deliveryInfo;
    private String serviceType;
    /**
     * Splitting on commas gives the urls: "a.jpg,b.jpg" yields two images. An empty string splits
     * into one empty element, and null cannot be split, so check for both before use.
     */
    private String banner;
    /**
     * Uses the same comma format as banner, so the same null and empty checks apply.
     */
    private String certifications;
    /**
     * A flag kept as text rather than a boolean, so callers compare strings, and a missing key
     * gives null, not false.
     */
    private String isUserDiscount;
    /**
     * A count as text; parse it before comparing, since "10" sorts before "9" as a string.
     */
    private String sellingProductNum;
    /**
     * The delivery prices are in fen as text: "500" is 5.00 yuan, so parse it and divide by 100
     * for display.
     */
    private String baseExpressPrice;
    private String freeExpressPrice;
    /**
     * The same-city pair uses the same fen text format as the express pair.
     */
    private String baseSameCityPrice;
    private String freeSameCityPrice;
    /**
     * Comment statistics arrive as text; commentNum and the good, middle and bad counts are
     * separate fields, and nothing here checks that they agree.
     */
    private String commentScore;
    private String commentGoodRate;
    private String commentNum;
    private String commentGoodNum;
    private String commentMiddleNum;
    private String commentBadNum;
    private String commentPicNum;
    /**
     * For the store to serialize, the list object and every coupon in it must be serializable, or
     * writing throws NotSerializableException; a null list is written as null.
     */
    private List<StoreCouponBean> storeCoupons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(String storeIds) {
        this.storeIds = storeIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCertifications() {
        return certifications;
    }

    public void setCertifications(String certifications) {
        this.certifications = certifications;
    }

    public String getIsUserDiscount() {
        return isUserDiscount;
    }

    public void setIsUserDiscount(String isUserDiscount) {
        this.isUserDiscount = isUserDiscount;
    }

    public String getSellingProductNum() {
        return sellingProductNum;
    }

    public void setSellingProductNum(String sellingProductNum) {
        this.sellingProductNum = sellingProductNum;
    }

    public String getBaseExpressPrice() {
        return baseExpressPrice;
    }

    public void setBaseExpressPrice(String baseExpressPrice) {
        this.baseExpressPrice = baseExpressPrice;
    }

    public String getFreeExpressPrice() {
        return freeExpressPrice;
    }

    public void setFreeExpressPrice(String freeExpressPrice) {
        this.freeExpressPrice = freeExpressPrice;
    }

    public String getBaseSameCityPrice() {
        return baseSameCityPrice;
    }

    public void setBaseSameCityPrice(String baseSameCityPrice) {
        this.baseSameCityPrice = baseSameCityPrice;
    }

    public String getFreeSameCityPrice() {
        return freeSameCityPrice;
    }

    public void setFreeSameCityPrice(String freeSameCityPrice) {
        this.freeSameCityPrice = freeSameCityPrice;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getCommentGoodRate() {
        return commentGoodRate;
    }

    public void setCommentGoodRate(String commentGoodRate) {
        this.commentGoodRate = commentGoodRate;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentGoodNum() {
        return commentGoodNum;
    }

    public void setCommentGoodNum(String commentGoodNum) {
        this.commentGoodNum = commentGoodNum;
    }

    public String getCommentMiddleNum() {
        return commentMiddleNum;
    }

    public void setCommentMiddleNum(String commentMiddleNum) {
        this.commentMiddleNum = commentMiddleNum;
    }

    public String getCommentBadNum() {
        return commentBadNum;
    }

    public void setCommentBadNum(String commentBadNum) {
        this.commentBadNum = commentBadNum;
    }

    public String getCommentPicNum() {
        return commentPicNum;
    }

    public void setCommentPicNum(String commentPicNum) {
        this.commentPicNum = commentPicNum;
    }

    public List<StoreCouponBean> getStoreCoupons() {
        return storeCoupons;
    }

    public void setStoreCoupons(List<StoreCouponBean> storeCoupons) {
        this.storeCoupons = storeCoupons;
    }
}
