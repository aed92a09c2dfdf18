/*
 * Carries a discount response whose DataBean holds price and count totals as Strings, a Remind,
 * and a list of CanUsedCouponDelPriceListBean entries that each wrap a CouponEntryBean. A caller
 * reaches one coupon's details through
 * getData().getCanUsedCouponDelPriceList().get(i).getCouponEntry(). Several values appear at more
 * than one level, such as userBonusCount, userCouponId, couponId, couponMoney and canUsed, and
 * each copy is a separate field that no setter keeps in step with another. No method computes
 * anything; totals are stored as delivered, so any arithmetic relation among them is neither
 * checked nor maintained here.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

public class DiscountBeanNew extends BaseResponse {

    /**
     * Null until set; any access through getData() must check for it before reading nested values.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested so it can be instantiated on its own, without an outer DiscountBeanNew
     * instance.
     */
    public static class DataBean {

        /**
         * Kept as a String under this exact name; the accessor pair getBounsDis/setBounsDis
         * follows the field spelling, so renaming one without the others breaks bean-style access.
         */
        private String bounsDis;
        /**
         * Null when never set, which differs from an empty list. The getter hands out the stored
         * list itself, so sorting or filtering it in place reorders the bean's own data.
         */
        private List<CanUsedCouponDelPriceListBean> canUsedCouponDelPriceList;
        /**
         * A field of the same name exists on each CanUsedCouponDelPriceListBean; this one is
         * independent, and setting either leaves the other unchanged.
         */
        private String oneGoodsLevelCouponBonusDelPrice;
        /**
         * Null when absent, so getRemind().getInfo() throws NullPointerException unless the Remind
         * is checked first.
         */
        private Remind remind;
        /**
         * All totals here are Strings, so compareTo orders them as text: "9".compareTo("10") is
         * positive, putting 9 after 10. Convert to a number before ordering, summing or
         * subtracting.
         */
        private String totalActiveDelPrice;
        private String totalGoodsLevelCouponBonusPrice;
        private String totalGoodsLevelCouponCommissionPrice;
        private String totalGoodsLevelCouponDelPrice;
        private String totalGoodsLevelCouponPrice;
        private String totalGoodsLevelDelPrice;
        private String totalGoodsLevelPrice;
        /**
         * Stored beside totalGoodsPrePrice with no rule between them; nothing here ensures one is
         * at most the other.
         */
        private String totalGoodsNowPrice;
        private String totalGoodsPrePrice;
        /**
         * Also present per list entry; this top-level value is not derived from those entries.
         */
        private String userBonusCount;
        private String userCommissionCount;
        /**
         * Also carried on each CanUsedCouponDelPriceListBean; matching an entry against this value
         * means comparing Strings with equals, since == compares references.
         */
        private String userCouponId;

        public String getBounsDis() {
            return bounsDis;
        }

        public List<CanUsedCouponDelPriceListBean> getCanUsedCouponDelPriceList() {
            return canUsedCouponDelPriceList;
        }

        public String getOneGoodsLevelCouponBonusDelPrice() {
            return oneGoodsLevelCouponBonusDelPrice;
        }

        public Remind getRemind() {
            return remind;
        }

        public String getTotalActiveDelPrice() {
            return totalActiveDelPrice;
        }

        public String getTotalGoodsLevelCouponBonusPrice() {
            return totalGoodsLevelCouponBonusPrice;
        }

        public String getTotalGoodsLevelCouponCommissionPrice() {
            return totalGoodsLevelCouponCommissionPrice;
        }

        public String getTotalGoodsLevelCouponDelPrice() {
            return totalGoodsLevelCouponDelPrice;
        }

        public String getTotalGoodsLevelCouponPrice() {
            return totalGoodsLevelCouponPrice;
        }

        public String getTotalGoodsLevelDelPrice() {
            return totalGoodsLevelDelPrice;
        }

        public String getTotalGoodsLevelPrice() {
            return totalGoodsLevelPrice;
        }

        public String getTotalGoodsNowPrice() {
            return totalGoodsNowPrice;
        }

        public String getTotalGoodsPrePrice() {
            return totalGoodsPrePrice;
        }

        public String getUserBonusCount() {
            return userBonusCount;
        }

        public String getUserCommissionCount() {
            return userCommissionCount;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setBounsDis(String bounsDis) {
            this.bounsDis = bounsDis;
        }

        public void setCanUsedCouponDelPriceList(List<CanUsedCouponDelPriceListBean> canUsedCouponDelPriceList) {
            this.canUsedCouponDelPriceList = canUsedCouponDelPriceList;
        }

        public void setOneGoodsLevelCouponBonusDelPrice(String oneGoodsLevelCouponBonusDelPrice) {
            this.oneGoodsLevelCouponBonusDelPrice = oneGoodsLevelCouponBonusDelPrice;
        }

        public void setRemind(Remind remind) {
            this.remind = remind;
        }

        public void setTotalActiveDelPrice(String totalActiveDelPrice) {
            this.totalActiveDelPrice = totalActiveDelPrice;
        }

        public void setTotalGoodsLevelCouponBonusPrice(String totalGoodsLevelCouponBonusPrice) {
            this.totalGoodsLevelCouponBonusPrice = totalGoodsLevelCouponBonusPrice;
        }

        public void setTotalGoodsLevelCouponCommissionPrice(String totalGoodsLevelCouponCommissionPrice) {
            this.totalGoodsLevelCouponCommissionPrice = totalGoodsLevelCouponCommissionPrice;
        }

        public void setTotalGoodsLevelCouponDelPrice(String totalGoodsLevelCouponDelPrice) {
            this.totalGoodsLevelCouponDelPrice = totalGoodsLevelCouponDelPrice;
        }

        public void setTotalGoodsLevelCouponPrice(String totalGoodsLevelCouponPrice) {
            this.totalGoodsLevelCouponPrice = totalGoodsLevelCouponPrice;
        }

        public void setTotalGoodsLevelDelPrice(String totalGoodsLevelDelPrice) {
            this.totalGoodsLevelDelPrice = totalGoodsLevelDelPrice;
        }

        public void setTotalGoodsLevelPrice(String totalGoodsLevelPrice) {
            this.totalGoodsLevelPrice = totalGoodsLevelPrice;
        }

        public void setTotalGoodsNowPrice(String totalGoodsNowPrice) {
            this.totalGoodsNowPrice = totalGoodsNowPrice;
        }

        public void setTotalGoodsPrePrice(String totalGoodsPrePrice) {
            this.totalGoodsPrePrice = totalGoodsPrePrice;
        }

        public void setUserBonusCount(String userBonusCount) {
            this.userBonusCount = userBonusCount;
        }

        public void setUserCommissionCount(String userCommissionCount) {
            this.userCommissionCount = userCommissionCount;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }
    }

    /**
     * One element of canUsedCouponDelPriceList. Its canUsed flag and the one inside couponEntry
     * are two separate fields, so code that reads only one of them may see a different answer from
     * code reading the other.
     */
    public static class CanUsedCouponDelPriceListBean {

        /**
         * Primitive, so false by default when never set.
         */
        private boolean canUsed;
        /**
         * May be null; reading coupon details through it needs a check.
         */
        private CouponEntryBean couponEntry;
        /**
         * Separate from couponEntry.couponId; changing one with its setter leaves the other as it
         * was.
         */
        private String couponId;
        private String couponMoney;
        private String delCouponPrice;
        private String discountName;
        private String oneGoodsLevelCouponBonusDelPrice;
        private String oneGoodsLevelCouponBonusPrice;
        private String oneGoodsLevelCouponPrice;
        private String userBonusCount;
        private String userCouponId;

        /**
         * Returns the same CouponEntryBean instance held here, so setters called on the result
         * modify this entry's data.
         */
        public CouponEntryBean getCouponEntry() {
            return couponEntry;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public String getDelCouponPrice() {
            return delCouponPrice;
        }

        public String getDiscountName() {
            return discountName;
        }

        public String getOneGoodsLevelCouponBonusDelPrice() {
            return oneGoodsLevelCouponBonusDelPrice;
        }

        public String getOneGoodsLevelCouponBonusPrice() {
            return oneGoodsLevelCouponBonusPrice;
        }

        public String getOneGoodsLevelCouponPrice() {
            return oneGoodsLevelCouponPrice;
        }

        public String getUserBonusCount() {
            return userBonusCount;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        /**
         * Reports only this entry's own flag, not couponEntry's.
         */
        public boolean isCanUsed() {
            return canUsed;
        }

        public void setCanUsed(boolean canUsed) {
            this.canUsed = canUsed;
        }

        public void setCouponEntry(CouponEntryBean couponEntry) {
            this.couponEntry = couponEntry;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public void setDelCouponPrice(String delCouponPrice) {
            this.delCouponPrice = delCouponPrice;
        }

        public void setDiscountName(String discountName) {
            this.discountName = discountName;
        }

        public void setOneGoodsLevelCouponBonusDelPrice(String oneGoodsLevelCouponBonusDelPrice) {
            this.oneGoodsLevelCouponBonusDelPrice = oneGoodsLevelCouponBonusDelPrice;
        }

        public void setOneGoodsLevelCouponBonusPrice(String oneGoodsLevelCouponBonusPrice) {
            this.oneGoodsLevelCouponBonusPrice = oneGoodsLevelCouponBonusPrice;
        }

        public void setOneGoodsLevelCouponPrice(String oneGoodsLevelCouponPrice) {
            this.oneGoodsLevelCouponPrice = oneGoodsLevelCouponPrice;
        }

        public void setUserBonusCount(String userBonusCount) {
            this.userBonusCount = userBonusCount;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

    }

    /**
     * Reminder with a distance and an info text, both Strings. The fields are package-private
     * rather than private. Gson reflection fills them either way, and other classes in
     * com.dorsarel.bean can read them directly without the getters.
     */
    public static class Remind{
        String distance;
        String info;

        public String getDistance() {
            return distance;
        }

        public String getInfo() {
            return info;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }


    /**
     * A coupon record nested in each list entry. It has the same fields as CouponListBean except
     * storeId, but the two classes share no supertype, so neither can be passed where the other is
     * expected.
     */
    public static class CouponEntryBean {

        /**
         * Defaults to false; independent of the enclosing entry's canUsed.
         */
        private boolean canUsed;
        private String couponId;
        private String couponMoney;
        private String couponType;
        private String description;
        private String endTime;
        /**
         * id and couponId are distinct fields; code must pick the one it needs, as nothing links
         * them.
         */
        private String id;
        private String limitProduct;
        private String limitUserLevel;
        private String name;
        private String obtainTime;
        /**
         * A String; "100" and "99.5" compare as text, so parse before checking an order total
         * against it.
         */
        private String orderMinMoney;
        /**
         * startTime and endTime are plain Strings with no parsing or format check here; time
         * comparisons need conversion first.
         */
        private String startTime;
        private String status;
        private String userId;

        public String getCouponId() {
            return couponId;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public String getCouponType() {
            return couponType;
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

        public String getLimitProduct() {
            return limitProduct;
        }

        public String getLimitUserLevel() {
            return limitUserLevel;
        }

        public String getName() {
            return name;
        }

        public String getObtainTime() {
            return obtainTime;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Boolean accessor in is-prefix form, paired with setCanUsed.
         */
        public boolean isCanUsed() {
            return canUsed;
        }

        public void setCanUsed(boolean canUsed) {
            this.canUsed = canUsed;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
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

        public void setLimitProduct(String limitProduct) {
            this.limitProduct = limitProduct;
        }

        public void setLimitUserLevel(String limitUserLevel) {
            this.limitUserLevel = limitUserLevel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setObtainTime(String obtainTime) {
            this.obtainTime = obtainTime;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Mirrors CouponEntryBean field for field and adds storeId. Converting between the two has to
     * copy each field by hand.
     */
    public static class CouponListBean {

        private boolean canUsed;
        private String couponId;
        private String couponMoney;
        private String couponType;
        private String description;
        private String endTime;
        private String id;
        private String limitProduct;
        private String limitUserLevel;
        private String name;
        private String obtainTime;
        private String orderMinMoney;
        private String startTime;
        private String status;
        /**
         * The only field CouponEntryBean lacks; copying from a CouponEntryBean leaves it null.
         */
        private String storeId;
        private String userId;

        public String getCouponId() {
            return couponId;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public String getCouponType() {
            return couponType;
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

        public String getLimitProduct() {
            return limitProduct;
        }

        public String getLimitUserLevel() {
            return limitUserLevel;
        }

        public String getName() {
            return name;
        }

        public String getObtainTime() {
            return obtainTime;
        }

        public String getOrderMinMoney() {
            return orderMinMoney;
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

        public String getUserId() {
            return userId;
        }

        /**
         * Primitive boolean accessor; false when never set.
         */
        public boolean isCanUsed() {
            return canUsed;
        }

        public void setCanUsed(boolean canUsed) {
            this.canUsed = canUsed;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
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

        public void setLimitProduct(String limitProduct) {
            this.limitProduct = limitProduct;
        }

        public void setLimitUserLevel(String limitUserLevel) {
            this.limitUserLevel = limitUserLevel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setObtainTime(String obtainTime) {
            this.obtainTime = obtainTime;
        }

        public void setOrderMinMoney(String orderMinMoney) {
            this.orderMinMoney = orderMinMoney;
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

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
