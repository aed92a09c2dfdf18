/*
 * Maps the user reply: data holds the login token and a UserDataBean with profile, wallet,
 * commission, store and sign-in fields. The wallet values and counters are text, so callers parse
 * them, and the embedded store reuses StoreBean. signIn is the only boolean, and as a primitive it
 * reads false when missing. DataBean and UserDataBean are static nested types, so each can be
 * built on its own.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of the login requests and of GET user/getUser: the user and, on login, the token.
 */
public class UserInfoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Only login answers carry a token, so reading it from a getUser answer gives null, and
         * storing that value would replace a saved token with null.
         */
        private String token;
        /**
         * user is null when the reply lacks it, so getData().getUser() needs a null check at both
         * levels.
         */
        private UserDataBean user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserDataBean getUser() {
            return user;
        }

        public void setUser(UserDataBean user) {
            this.user = user;
        }
    }

    public static class UserDataBean {

        private String id;
        private String phone;
        private String actualName;
        /**
         * sex is text, not an enum, so any mapping to a label is done by callers; it is null when
         * absent.
         */
        private String sex;
        /**
         * The field, getter and setter all use the spelling brithday, so callers must use
         * getBrithday.
         */
        private String brithday;
        private String photo;
        /**
         * wxid, openId and unionId are three separate ids kept side by side; nothing here derives
         * one from another.
         */
        private String wxid;
        private String openId;
        private String unionId;
        private String wxHeadimg;
        private String wxNickname;
        /**
         * level and levelForDis are two distinct text fields, and setting one does not change the
         * other.
         */
        private String level;
        private String levelForDis;
        /**
         * integral, couponcount and experience are counts as text; parse them before comparing,
         * since "9" is greater than "10" as a string.
         */
        private String integral;
        private String couponcount;
        private String experience;
        /**
         * balance, bonus and deposit are money values as text; parse them before summing, since
         * "5" + "3" as strings gives "53", not 8.
         */
        private String balance;
        private String bonus;
        private String deposit;
        private String cardcount;
        /**
         * The three commission fields are held independently, and no relation among them is
         * enforced here.
         */
        private String commission;
        private String commissionPay;
        private String commissionTotal;
        /**
         * storeId and storeName sit beside the full store object; each setter changes only its own
         * field, so updating one leaves the others as they were.
         */
        private String storeId;
        private String storeName;
        /**
         * StoreBean implements Serializable, so this store can be serialized on its own.
         */
        private StoreBean store;
        /**
         * stockStoreId is a third store id, kept apart from storeId and store.
         */
        private String stockStoreId;
        /**
         * isStoreEmployee and isAgent are flags kept as text, so a check compares strings, and a
         * missing key gives null rather than false.
         */
        private String isStoreEmployee;
        /**
         * referrerId is null for a user whose reply has none.
         */
        private String referrerId;
        private String isAgent;
        private String distributionType;
        /**
         * A primitive boolean, so a key absent from the reply reads as false; its getter is
         * isSignIn.
         */
        private boolean signIn;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getActualName() {
            return actualName;
        }

        public void setActualName(String actualName) {
            this.actualName = actualName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBrithday() {
            return brithday;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getWxid() {
            return wxid;
        }

        public void setWxid(String wxid) {
            this.wxid = wxid;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getWxHeadimg() {
            return wxHeadimg;
        }

        public void setWxHeadimg(String wxHeadimg) {
            this.wxHeadimg = wxHeadimg;
        }

        public String getWxNickname() {
            return wxNickname;
        }

        public void setWxNickname(String wxNickname) {
            this.wxNickname = wxNickname;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelForDis() {
            return levelForDis;
        }

        public void setLevelForDis(String levelForDis) {
            this.levelForDis = levelForDis;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getCouponcount() {
            return couponcount;
        }

        public void setCouponcount(String couponcount) {
            this.couponcount = couponcount;
        }

        public String getExperience() {
            return experience;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getCardcount() {
            return cardcount;
        }

        public void setCardcount(String cardcount) {
            this.cardcount = cardcount;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getCommissionPay() {
            return commissionPay;
        }

        public void setCommissionPay(String commissionPay) {
            this.commissionPay = commissionPay;
        }

        public String getCommissionTotal() {
            return commissionTotal;
        }

        public void setCommissionTotal(String commissionTotal) {
            this.commissionTotal = commissionTotal;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public StoreBean getStore() {
            return store;
        }

        public void setStore(StoreBean store) {
            this.store = store;
        }

        public String getStockStoreId() {
            return stockStoreId;
        }

        public void setStockStoreId(String stockStoreId) {
            this.stockStoreId = stockStoreId;
        }

        public String getIsStoreEmployee() {
            return isStoreEmployee;
        }

        public void setIsStoreEmployee(String isStoreEmployee) {
            this.isStoreEmployee = isStoreEmployee;
        }

        public String getReferrerId() {
            return referrerId;
        }

        public void setReferrerId(String referrerId) {
            this.referrerId = referrerId;
        }

        public String getIsAgent() {
            return isAgent;
        }

        public void setIsAgent(String isAgent) {
            this.isAgent = isAgent;
        }

        public String getDistributionType() {
            return distributionType;
        }

        public void setDistributionType(String distributionType) {
            this.distributionType = distributionType;
        }

        public boolean isSignIn() {
            return signIn;
        }

        public void setSignIn(boolean signIn) {
            this.signIn = signIn;
        }
    }
}
