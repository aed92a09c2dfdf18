/*
 * Wraps one card record in a response object. The outer class adds a single data field to what
 * BaseResponse provides, and the nested DataBean holds the card's values. Reading a value takes
 * two steps: getData(), then a getter on the result. data is null until setData runs, so the first
 * step must be checked. Nothing here computes or checks a value, and each accessor reads or writes
 * exactly one field.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

public class StoreValueCardInfoBean extends BaseResponse{


    /**
     * Starts null. setData keeps the reference it is given, so a DataBean changed after setData is
     * also changed inside this response.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance and holds no link back
     * to the response that carries it.
     */
    public static class DataBean {
        private String cardGivecouponProductId;
        private String cardNum;
        private String couponUseStatus;
        private String distributionProportion;
        private String giftImg;
        private String id;
        /**
         * The two give flags are primitive booleans, so an unset flag reads false. The other
         * fields are Strings that stay null until set, including leftMoney, levelMoney and
         * distributionProportion, which a caller must parse before doing any arithmetic.
         */
        private boolean ifGiveCoupon;
        private boolean ifGiveProduct;
        private String leftMoney;
        private String levelDesc;
        private String levelGrade;
        private String levelMoney;
        private String levelTitle;
        private String newCardImg;
        private String storeId;
        private String thumbnail;
        private String wordColor;

        public String getCardGivecouponProductId() {
            return cardGivecouponProductId;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getCouponUseStatus() {
            return couponUseStatus;
        }

        public String getDistributionProportion() {
            return distributionProportion;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public String getId() {
            return id;
        }

        /**
         * The JavaBeans is prefix is joined to the field name, giving isIfGiveCoupon. The property
         * name is still ifGiveCoupon, which setIfGiveCoupon matches; isIfGiveProduct follows the
         * same pattern.
         */
        public boolean isIfGiveCoupon() {
            return ifGiveCoupon;
        }

        public boolean isIfGiveProduct() {
            return ifGiveProduct;
        }

        public String getLeftMoney() {
            return leftMoney;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public String getLevelGrade() {
            return levelGrade;
        }

        public String getLevelMoney() {
            return levelMoney;
        }

        public String getLevelTitle() {
            return levelTitle;
        }

        public String getNewCardImg() {
            return newCardImg;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getWordColor() {
            return wordColor;
        }

        /**
         * Setters store the argument unchanged, with no null guard or format check.
         */
        public void setCardGivecouponProductId(String cardGivecouponProductId) {
            this.cardGivecouponProductId = cardGivecouponProductId;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public void setCouponUseStatus(String couponUseStatus) {
            this.couponUseStatus = couponUseStatus;
        }

        public void setDistributionProportion(String distributionProportion) {
            this.distributionProportion = distributionProportion;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfGiveCoupon(boolean ifGiveCoupon) {
            this.ifGiveCoupon = ifGiveCoupon;
        }

        public void setIfGiveProduct(boolean ifGiveProduct) {
            this.ifGiveProduct = ifGiveProduct;
        }

        public void setLeftMoney(String leftMoney) {
            this.leftMoney = leftMoney;
        }

        public void setLevelDesc(String levelDesc) {
            this.levelDesc = levelDesc;
        }

        public void setLevelGrade(String levelGrade) {
            this.levelGrade = levelGrade;
        }

        public void setLevelMoney(String levelMoney) {
            this.levelMoney = levelMoney;
        }

        public void setLevelTitle(String levelTitle) {
            this.levelTitle = levelTitle;
        }

        public void setNewCardImg(String newCardImg) {
            this.newCardImg = newCardImg;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setWordColor(String wordColor) {
            this.wordColor = wordColor;
        }
    }
}
