/*
 * Each entry pairs display text and two image urls with a price, a text colour, a gift flag and a
 * product id.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET manage/storeDistributionProportion/list: data is a bare array of the stored-value
 * card levels on sale. levelMoney is in fen.
 */
public class StoreCardListBean extends BaseResponse {

    /**
     * data is itself the list, so index it directly; it is null when the key is absent, which is
     * not the same as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String levelTitle;
        private String levelDesc;
        /**
         * Text in fen: "10000" is 100.00 yuan. Parse it to an integer or BigDecimal before
         * dividing by 100, so binary floating point does not round the cents.
         */
        private String levelMoney;
        private String newCardImg;
        private String giftImg;
        /**
         * wordColor is raw text, so parsing it as a colour must allow for null.
         */
        private String wordColor;
        private String cardGivecouponProductId;
        /**
         * A primitive, so a missing key reads as false; the flag and cardGivecouponProductId are
         * independent fields, and nothing here keeps them consistent.
         */
        private boolean ifGiveProduct;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLevelTitle() {
            return levelTitle;
        }

        public void setLevelTitle(String levelTitle) {
            this.levelTitle = levelTitle;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public void setLevelDesc(String levelDesc) {
            this.levelDesc = levelDesc;
        }

        public String getLevelMoney() {
            return levelMoney;
        }

        public void setLevelMoney(String levelMoney) {
            this.levelMoney = levelMoney;
        }

        public String getNewCardImg() {
            return newCardImg;
        }

        public void setNewCardImg(String newCardImg) {
            this.newCardImg = newCardImg;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public String getWordColor() {
            return wordColor;
        }

        public void setWordColor(String wordColor) {
            this.wordColor = wordColor;
        }

        public String getCardGivecouponProductId() {
            return cardGivecouponProductId;
        }

        public void setCardGivecouponProductId(String cardGivecouponProductId) {
            this.cardGivecouponProductId = cardGivecouponProductId;
        }

        public boolean isIfGiveProduct() {
            return ifGiveProduct;
        }

        public void setIfGiveProduct(boolean ifGiveProduct) {
            this.ifGiveProduct = ifGiveProduct;
        }
    }
}
