/*
 * Holds one user's profile, balances, counts and store links as a Serializable value object, with
 * every figure kept as text and no parsing done here. Callers fill it through setters and read it
 * through getters, and most accessors pass the field straight through. The exceptions are getBonus
 * and getDeposit, which substitute "0" for a null or empty value, and isLogined, which derives
 * login state only from whether token is non-empty. No method validates or couples fields, so
 * related values such as store, storeId and storeName stay whatever each setter last received.
 */
package com.dorsarel.bean;

import android.text.TextUtils;

import com.teldarex.utils.Logger;

import java.io.Serializable;

public class UserBean implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes instances written under the
	 * old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2155832391102133911L;
	private String bonus;
	private String deposit;
	private String id;
	private String photo;
	private String sex;
	private String wxNickname;
	private String actualName;
	private String phone;
	private String password;
	private String brithday;
	private String createTime;
	private String balance;
	private String experience;
	private String integral;
	private String level;
	private String collectcount;
	private String cardcount;
	private String couponCount;
	private String msgcount;
	private String commission;
	private String commission_settled;
	private String commissionPay;
	private String commissionTotal;
	private String storeId;
	private String isStoreEmployee;
	private String payPwd;
	private String wxid;
	private String storeName;
	/**
	 * Non-transient object field, so serializing a UserBean succeeds only when store is null or
	 * StoreBean is itself Serializable; otherwise writeObject throws NotSerializableException.
	 */
	private StoreBean store;
	/**
	 * Defaults to false until setShowReadCard runs; the setter drops the is prefix while the
	 * getter keeps it.
	 */
	private boolean isShowReadCard;

	private String openId;
	private String unionId;

	private String wxHeadimg;
	private String distributionType;
	private String referrerId;
	private String stockStoreId;

	private String isAgent;
	private String levelForDis;

	private boolean isSignIn;

	private String storeServiceType;

	public String getActualName() {
		return actualName;
	}

	public String getBalance() {
		return balance;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both yield "0": bonus null gives "0", ""
	 * gives "0", and "12.50" gives "12.50". Only bonus and deposit get this fallback; the other
	 * numeric getters can return null.
	 */
	public String getBonus() {
		if (!TextUtils.isEmpty(bonus))
			return bonus;
		return "0";
	}

	public String getBrithday() {
		return brithday;
	}

	public String getCardcount() {
		return cardcount;
	}

	public String getCollectcount() {
		return collectcount;
	}

	public String getCommission() {
		return commission;
	}

	public String getCommissionPay() {
		return commissionPay;
	}

	public String getCommissionTotal() {
		return commissionTotal;
	}

	public String getCommission_settled() {
		return commission_settled;
	}

	public String getCouponcount() {
		return couponCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Same fallback as getBonus: a null or empty deposit reads as "0", while any other text, even
	 * a single space, is returned unchanged.
	 */
	public String getDeposit() {
		if (!TextUtils.isEmpty(deposit))
			return deposit;
		return "0";
	}

	public String getDistributionType() {
		return distributionType;
	}

	public String getExperience() {
		return experience;
	}

	public String getId() {
		return id;
	}

	public String getIntegral() {
		return integral;
	}

	public String getIsAgent() {
		return isAgent;
	}

	public String getIsStoreEmployee() {
		return isStoreEmployee;
	}

	public String getLevel() {
		return level;
	}

	public String getLevelForDis() {
		return levelForDis;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPassword() {
		return password;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getReferrerId() {
		return referrerId;
	}

	public String getSex() {
		return sex;
	}

	public String getStockStoreId() {
		return stockStoreId;
	}

	/**
	 * Returns the stored reference; setStore does not touch storeId or storeName, so those strings
	 * can disagree with this object.
	 */
	public StoreBean getStore() {
		return store;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreServiceType() {
		return storeServiceType;
	}

	public String getToken() {
		return token;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getWxHeadimg() {
		return wxHeadimg;
	}

	public String getWxNickname() {
		return wxNickname;
	}

	public String getWxid() {
		return wxid;
	}

	/**
	 * Login state depends on token alone: null or "" gives false, and any non-empty text gives
	 * true. The boxed Boolean returned is never null, and a debug line is logged on every call.
	 */
	public Boolean isLogined() {
		// only log whether a token is present, never its value
		Logger.debug("=======",
				"=isLogined=token" + !TextUtils.isEmpty(token));
		return !TextUtils.isEmpty(token);
	}

	public boolean isShowReadCard() {
		return isShowReadCard;
	}

	public boolean isSignIn() {
		return isSignIn;
	}

	/**
	 * Setters declared with a String return give back the assigned value, the result of the
	 * assignment expression, so setActualName("x") returns "x"; the void setters return nothing,
	 * and both styles are mixed in this class.
	 */
	public String setActualName(String actualName) {
		return this.actualName = actualName;
	}

	public String setBalance(String balance) {
		return this.balance = balance;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String setBrithday(String brithday) {
		return this.brithday = brithday;
	}

	public String setCardcount(String cardcount) {
		return this.cardcount = cardcount;
	}

	public String setCollectcount(String collectcount) {
		return this.collectcount = collectcount;
	}

	public String setCommission(String commission) {
		return this.commission = commission;
	}

	public void setCommissionPay(String commissionPay) {
		this.commissionPay = commissionPay;
	}

	public void setCommissionTotal(String commissionTotal) {
		this.commissionTotal = commissionTotal;
	}

	public void setCommission_settled(String commission_settled) {
		this.commission_settled = commission_settled;
	}

	/**
	 * Writes the field couponCount even though the accessors are spelled Couponcount; the
	 * parameter differs from the field in case, so no this. is needed.
	 */
	public String setCouponcount(String couponcount) {
		return couponCount = couponcount;
	}

	public String setCreateTime(String createTime) {
		return this.createTime = createTime;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public void setDistributionType(String distributionType) {
		this.distributionType = distributionType;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String setId(String id) {
		return this.id = id;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public void setIsStoreEmployee(String isStoreEmployee) {
		this.isStoreEmployee = isStoreEmployee;
	}

	public String setLevel(String level) {
		return this.level = level;
	}

	public void setLevelForDis(String levelForDis) {
		this.levelForDis = levelForDis;
	}

	public String setMsgcount(String msgcount) {
		return this.msgcount = msgcount;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String setPassword(String password) {
		return this.password = password;
	}

	public String setPayPwd(String payPwd) {
		return this.payPwd = payPwd;
	}

	public String setPhone(String phone) {
		return this.phone = phone;
	}

	public String setPhoto(String photo) {
		return this.photo = photo;
	}

	public void setReferrerId(String referrerId) {
		this.referrerId = referrerId;
	}

	public String setSex(String sex) {
		return this.sex = sex;
	}

	public void setShowReadCard(boolean isShowReadCard) {
		this.isShowReadCard = isShowReadCard;
	}

	public void setSignIn(boolean isSignIn) {
		this.isSignIn = isSignIn;
	}

	public void setStockStoreId(String stockStoreId) {
		this.stockStoreId = stockStoreId;
	}

	public void setStore(StoreBean store) {
		this.store = store;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoreServiceType(String storeServiceType) {
		this.storeServiceType = storeServiceType;
	}

	/**
	 * A non-empty token here is what makes isLogined return true; passing null or "" makes it
	 * false again.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setWxHeadimg(String wxHeadimg) {
		this.wxHeadimg = wxHeadimg;
	}

	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}

	public String setWxid(String wxid) {
		return this.wxid = wxid;
	}

	/**
	 * Declared after the methods, which Java allows because field order does not limit method
	 * access; it is the sole input to isLogined.
	 */
	private String token;
}
