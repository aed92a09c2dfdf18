/*
 * Holds the discount answer for an order being built. DataBean gives the order-wide totals, the
 * bonus share and an optional reminder. Each ListBean in its list is one discount option with its
 * own availability flag, its own totals and nested Coupon and Fullcut holders for the rule. All
 * amounts are strings apart from one Integer, so callers parse them and must handle null. No
 * choosing of an option and no summing of prices happens here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of POST order/discounts: totals of the selected goods and the discounts that apply.
 * Money values are in fen.
 */
public class DiscountBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Options in answer order; each entry's own totalGoodsPrice and delActivePrice are
         * separate fields from the order-wide ones below, so read the option's fields when showing
         * a chosen discount.
         */
        private List<ListBean> list;
        /**
         * Order-wide original and current goods totals as fen strings; for example "12900" reads
         * as 129.00 yuan.
         */
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        private String delActivePrice;
        /**
         * The only boxed number here; unboxing it into an int when the key is absent throws
         * NullPointerException, so test for null first.
         */
        private Integer fenxiaototalGoodsOriginalPrice;
        /**
         * Worked example: bounsDis "30" on a totalGoodsPrice of "10000" allows at most 3000 fen,
         * which is 30.00 yuan, from the bonus.
         */
        private String bounsDis; // percent of the total that may be paid from the bonus
        /**
         * Null when the answer carries no reminder; Remind holds only one text field, info.
         */
        private Remind remind;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public String getDelActivePrice() {
            return delActivePrice;
        }

        public void setDelActivePrice(String delActivePrice) {
            this.delActivePrice = delActivePrice;
        }

        public Integer getFenxiaototalGoodsOriginalPrice() {
            return fenxiaototalGoodsOriginalPrice;
        }

        public void setFenxiaototalGoodsOriginalPrice(Integer fenxiaototalGoodsOriginalPrice) {
            this.fenxiaototalGoodsOriginalPrice = fenxiaototalGoodsOriginalPrice;
        }

        public String getBounsDis() {
            return bounsDis;
        }

        public void setBounsDis(String bounsDis) {
            this.bounsDis = bounsDis;
        }

        public Remind getRemind() {
            return remind;
        }

        public void setRemind(Remind remind) {
            this.remind = remind;
        }
    }

    public static class ListBean {

        /**
         * Free text from the answer; nothing here limits it to known values, so compare with
         * equals and expect unknown ones.
         */
        private String type;
        /**
         * A primitive, so it reads false when the key is absent, and that cannot be told apart
         * from an explicit false.
         */
        private boolean available;
        private String discountName;
        private String discountPrice;
        /**
         * discountPrice and discountBonusPay are separate fen strings for this option, so parse
         * each one on its own.
         */
        private String discountBonusPay;
        private String totalGoodsPrice;
        private String delActivePrice;
        /**
         * Every option has both a Coupon and a Fullcut field, and either may be null, so check the
         * one you read before using it.
         */
        private Coupon coupon;
        private Fullcut fullcut;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getDiscountName() {
            return discountName;
        }

        public void setDiscountName(String discountName) {
            this.discountName = discountName;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getDiscountBonusPay() {
            return discountBonusPay;
        }

        public void setDiscountBonusPay(String discountBonusPay) {
            this.discountBonusPay = discountBonusPay;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public String getDelActivePrice() {
            return delActivePrice;
        }

        public void setDelActivePrice(String delActivePrice) {
            this.delActivePrice = delActivePrice;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public Fullcut getFullcut() {
            return fullcut;
        }

        public void setFullcut(Fullcut fullcut) {
            this.fullcut = fullcut;
        }
    }

    /**
     * A coupon as nested in the discount answer; it uses id and endTime where
     * CouponListBean.ListBean uses couponId and realEndTime.
     */
    public static class Coupon {

        private String id;
        private String name;
        private String description;
        private String couponType;
        private String couponMoney;
        private String couponMoneyLeft;
        /**
         * A fen string like the other amounts; for example "5000" is 50.00 yuan.
         */
        private String orderMinMoney;
        private String obtainTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getCouponMoneyLeft() {
            return couponMoneyLeft;
        }

        public void setCouponMoneyLeft(String couponMoneyLeft) {
            this.couponMoneyLeft = couponMoneyLeft;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getObtainTime() {
            return obtainTime;
        }

        public void setObtainTime(String obtainTime) {
            this.obtainTime = obtainTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Shares the money fields of Coupon, but it has a startTime and lacks couponType,
     * couponMoneyLeft and obtainTime.
     */
    public static class Fullcut {

        private String id;
        private String name;
        private String description;
        private String couponMoney;
        private String orderMinMoney;
        private String startTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Wraps one text field, and nothing here checks whether it is null or empty.
     */
    public static class Remind {

        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
