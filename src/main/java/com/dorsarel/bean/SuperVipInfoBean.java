/*
 * Holds a nested tree of plain mutable beans with no behaviour beyond reading and writing fields.
 * The outer class extends BaseResponse and adds one DataBean. DataBean points at one
 * StoreDistributionProportionBean and a list of ShareListBean entries, and each entry may carry
 * one OrderAddressBean. Every nested type is a non-static inner class, so each instance is bound
 * to an enclosing instance of its declaring class. No method validates, converts or copies
 * anything, so each value stays as last set; unset references read back as null and unset booleans
 * as false.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Adds a single data slot on top of whatever BaseResponse carries; nothing here reads or overrides
 * inherited members.
 */
public class SuperVipInfoBean extends BaseResponse {

    /**
     * Root of the nested tree; it stays null until setData is called, so code walking the tree
     * must check it before reading any nested field.
     */
    private DataBean data;

    /**
     * Returns the stored reference itself, so changes made through the result show up in this
     * object too.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Accepts null, which detaches the whole tree; no copy is taken, so the caller and this bean
     * share one DataBean.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: building one outside this class needs an enclosing instance, as in
     * outer.new DataBean(), and each instance keeps a hidden reference to that outer object.
     */
    public class DataBean {

        /**
         * Primitive, so it reads false until set rather than null; an absent value and an explicit
         * false cannot be told apart.
         */
        private boolean popup;
        /**
         * Nothing ties this to popup, so the description may be set while popup is false; callers
         * decide whether to show it.
         */
        private String popupDesc;
        /**
         * Refers to a sibling inner class declared on SuperVipInfoBean, not inside DataBean;
         * DataBean can name it directly because both are members of the same outer class.
         */
        private StoreDistributionProportionBean storeDistributionProportion;
        /**
         * Null until set, which is a different state from an empty list, so code iterating it
         * should handle null separately.
         */
        private List<ShareListBean> shareList;

        public boolean isPopup() {
            return popup;
        }

        public void setPopup(boolean popup) {
            this.popup = popup;
        }

        public String getPopupDesc() {
            return popupDesc;
        }

        public void setPopupDesc(String popupDesc) {
            this.popupDesc = popupDesc;
        }

        public StoreDistributionProportionBean getStoreDistributionProportion() {
            return storeDistributionProportion;
        }

        public void setStoreDistributionProportion(StoreDistributionProportionBean storeDistributionProportion) {
            this.storeDistributionProportion = storeDistributionProportion;
        }

        /**
         * Hands out the stored list, not a copy, so adding or removing entries through the result
         * changes this bean.
         */
        public List<ShareListBean> getShareList() {
            return shareList;
        }

        /**
         * Stores the given reference as is; later changes the caller makes to that list appear
         * here as well.
         */
        public void setShareList(List<ShareListBean> shareList) {
            this.shareList = shareList;
        }


    }

    /**
     * Declared at the outer level, so creating an entry needs a SuperVipInfoBean instance rather
     * than a DataBean, e.g. outer.new ShareListBean().
     */
    public class ShareListBean {

        /**
         * Every scalar in this class is a String, including prices, counts, times and flag-like
         * fields, so arithmetic and ordering are left to callers; for example
         * "10.0".compareTo("9.5") is negative because '1' sorts before '9', so numeric order needs
         * parsing first.
         */
        private String couponDiscountPrice;
        private String expressPrice;
        private String tradeType;
        private String source;
        /**
         * Held as text rather than a boolean, so callers compare it with String.equals instead of
         * using it as a condition; the class defines no allowed values for it.
         */
        private String isServiceOverdue;
        private String useIntegralNum;
        private String isAllEvaluated;
        private String fullcutDiscountPrice;
        private String userRemark;
        private String serviceStatus;
        private String autoCancelTime;
        private String status;
        private String packageStatus;
        private String invoiceId;
        private String totalPrice;
        private String dealInfo;
        private String invoiceStatus;
        private String mayang;
        private String totalGoodsOriginalPrice;
        private String userId;
        /**
         * uid and userId are separate fields; setting one does not touch the other, so the two can
         * disagree.
         */
        private String uid;
        private String mobile;
        private String id;
        private String pickWay;
        /**
         * Independent of OrderAddressBean's own name field; neither is derived from the other.
         */
        private String name;
        private String orderNo;
        private String isDeleted;
        /**
         * A single String rather than a list, like productNames4Search and productTitles4Search,
         * so any splitting into separate values is up to the caller.
         */
        private String productIsbns4Search;
        private String createTime;
        private String storeId;
        private String delActivePrice;
        /**
         * The one nested object in an entry; it is null until set, so reading the phone or name
         * through it needs a null check on this reference first.
         */
        private OrderAddressBean orderAddress;
        private String invoiceOverdue;
        private String serviceOverdueTime;
        private String selfStatus;
        private String closeReason;
        /**
         * Nothing here computes this from totalPrice, expressPrice, integralPay, balancePay or the
         * discount fields; each amount is stored as given, so the class does not guarantee they
         * add up.
         */
        private String totalPayPrice;

        private String expressId;
        private String givingIntegral;
        private String useUserCouponId;
        private String client;
        private String updateTime;
        private String selfCode;
        /**
         * Stored separately from autoCancelTime; setting either leaves the other unchanged, so
         * they drift apart if only one is updated.
         */
        private String autoCancelTimestamp;
        private String userLevelDiscoutPrice;
        private String payTime;
        private String productNames4Search;
        private String invoiceOverdueTime;
        private String integralPay;
        private String totalGoodsPrice;
        private String serviceRefundPrice;
        private String useFullcutId;

        private String autoEvaluateTime;
        private String useFullcutNum;
        private String balancePay;
        private String confirmTime;
        private String productTitles4Search;

        /**
         * Each getter below returns its field unchanged and each setter overwrites it without
         * checks, so empty strings and null are kept exactly as passed.
         */
        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }

        public String getUseIntegralNum() {
            return useIntegralNum;
        }

        public void setUseIntegralNum(String useIntegralNum) {
            this.useIntegralNum = useIntegralNum;
        }

        public String getIsAllEvaluated() {
            return isAllEvaluated;
        }

        public void setIsAllEvaluated(String isAllEvaluated) {
            this.isAllEvaluated = isAllEvaluated;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public String getUserRemark() {
            return userRemark;
        }

        public void setUserRemark(String userRemark) {
            this.userRemark = userRemark;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getAutoCancelTime() {
            return autoCancelTime;
        }

        public void setAutoCancelTime(String autoCancelTime) {
            this.autoCancelTime = autoCancelTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPackageStatus() {
            return packageStatus;
        }

        public void setPackageStatus(String packageStatus) {
            this.packageStatus = packageStatus;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            this.invoiceId = invoiceId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getDealInfo() {
            return dealInfo;
        }

        public void setDealInfo(String dealInfo) {
            this.dealInfo = dealInfo;
        }

        public String getInvoiceStatus() {
            return invoiceStatus;
        }

        public void setInvoiceStatus(String invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
        }

        public String getMayang() {
            return mayang;
        }

        public void setMayang(String mayang) {
            this.mayang = mayang;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getProductIsbns4Search() {
            return productIsbns4Search;
        }

        public void setProductIsbns4Search(String productIsbns4Search) {
            this.productIsbns4Search = productIsbns4Search;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getDelActivePrice() {
            return delActivePrice;
        }

        public void setDelActivePrice(String delActivePrice) {
            this.delActivePrice = delActivePrice;
        }

        /**
         * Returns the stored OrderAddressBean reference, or null when none was set.
         */
        public OrderAddressBean getOrderAddress() {
            return orderAddress;
        }

        /**
         * Accepts null to remove the address; the given object is kept, not copied, so later edits
         * to it are visible here.
         */
        public void setOrderAddress(OrderAddressBean orderAddress) {
            this.orderAddress = orderAddress;
        }

        public String getInvoiceOverdue() {
            return invoiceOverdue;
        }

        public void setInvoiceOverdue(String invoiceOverdue) {
            this.invoiceOverdue = invoiceOverdue;
        }

        public String getServiceOverdueTime() {
            return serviceOverdueTime;
        }

        public void setServiceOverdueTime(String serviceOverdueTime) {
            this.serviceOverdueTime = serviceOverdueTime;
        }

        public String getSelfStatus() {
            return selfStatus;
        }

        public void setSelfStatus(String selfStatus) {
            this.selfStatus = selfStatus;
        }

        public String getCloseReason() {
            return closeReason;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getGivingIntegral() {
            return givingIntegral;
        }

        public void setGivingIntegral(String givingIntegral) {
            this.givingIntegral = givingIntegral;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getSelfCode() {
            return selfCode;
        }

        public void setSelfCode(String selfCode) {
            this.selfCode = selfCode;
        }

        public String getAutoCancelTimestamp() {
            return autoCancelTimestamp;
        }

        public void setAutoCancelTimestamp(String autoCancelTimestamp) {
            this.autoCancelTimestamp = autoCancelTimestamp;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getProductNames4Search() {
            return productNames4Search;
        }

        public void setProductNames4Search(String productNames4Search) {
            this.productNames4Search = productNames4Search;
        }

        public String getInvoiceOverdueTime() {
            return invoiceOverdueTime;
        }

        public void setInvoiceOverdueTime(String invoiceOverdueTime) {
            this.invoiceOverdueTime = invoiceOverdueTime;
        }

        public String getIntegralPay() {
            return integralPay;
        }

        public void setIntegralPay(String integralPay) {
            this.integralPay = integralPay;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public String getServiceRefundPrice() {
            return serviceRefundPrice;
        }

        public void setServiceRefundPrice(String serviceRefundPrice) {
            this.serviceRefundPrice = serviceRefundPrice;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public String getAutoEvaluateTime() {
            return autoEvaluateTime;
        }

        public void setAutoEvaluateTime(String autoEvaluateTime) {
            this.autoEvaluateTime = autoEvaluateTime;
        }

        public String getUseFullcutNum() {
            return useFullcutNum;
        }

        public void setUseFullcutNum(String useFullcutNum) {
            this.useFullcutNum = useFullcutNum;
        }

        public String getBalancePay() {
            return balancePay;
        }

        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public void setConfirmTime(String confirmTime) {
            this.confirmTime = confirmTime;
        }

        public String getProductTitles4Search() {
            return productTitles4Search;
        }

        public void setProductTitles4Search(String productTitles4Search) {
            this.productTitles4Search = productTitles4Search;
        }

        /**
         * Inner class of ShareListBean, so building one needs an entry instance, e.g. entry.new
         * OrderAddressBean(), and it keeps a hidden link to that entry.
         */
        public class OrderAddressBean {

            /**
             * Both fields start null, and the phone text is neither formatted nor checked.
             */
            private String phone;

            private String name;


            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }


    }

    /**
     * Bound to a SuperVipInfoBean instance like the other inner classes; it mixes String amounts
     * and ids with two primitive booleans.
     */
    public class StoreDistributionProportionBean {

        /**
         * Money here is a String like the prices in ShareListBean, so parsing such as new
         * BigDecimal(getCardDistributionMoney()) throws on null or non-numeric text, and that case
         * is the caller's to handle.
         */
        private String cardDistributionMoney;
        private String cardGivecouponMoney;
        private String cardGivecouponProductId;
        private String cardUserLevelId;
        private String id;
        /**
         * Primitive, so it defaults to false; cardGivecouponMoney is stored independently and may
         * hold text even when this flag is false.
         */
        private boolean ifGiveCoupon;
        private String levelDesc;
        private String levelTitle;
        /**
         * Kept as raw text; nothing here parses or validates it as a colour value.
         */
        private String wordColor;
        /**
         * Same default-false behaviour as ifGiveCoupon; cardGivecouponProductId is neither cleared
         * nor checked against this flag.
         */
        private boolean ifGiveProduct;

        public String getCardDistributionMoney() {
            return cardDistributionMoney;
        }

        public void setCardDistributionMoney(String cardDistributionMoney) {
            this.cardDistributionMoney = cardDistributionMoney;
        }

        public String getCardGivecouponMoney() {
            return cardGivecouponMoney;
        }

        public void setCardGivecouponMoney(String cardGivecouponMoney) {
            this.cardGivecouponMoney = cardGivecouponMoney;
        }

        public String getCardGivecouponProductId() {
            return cardGivecouponProductId;
        }

        public void setCardGivecouponProductId(String cardGivecouponProductId) {
            this.cardGivecouponProductId = cardGivecouponProductId;
        }

        public String getCardUserLevelId() {
            return cardUserLevelId;
        }

        public void setCardUserLevelId(String cardUserLevelId) {
            this.cardUserLevelId = cardUserLevelId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Boolean getters put the is prefix before the full field name, giving isIfGiveCoupon
         * rather than isGiveCoupon, so callers must use this exact name.
         */
        public boolean isIfGiveCoupon() {
            return ifGiveCoupon;
        }

        public void setIfGiveCoupon(boolean ifGiveCoupon) {
            this.ifGiveCoupon = ifGiveCoupon;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public void setLevelDesc(String levelDesc) {
            this.levelDesc = levelDesc;
        }

        public String getLevelTitle() {
            return levelTitle;
        }

        public void setLevelTitle(String levelTitle) {
            this.levelTitle = levelTitle;
        }

        public String getWordColor() {
            return wordColor;
        }

        public void setWordColor(String wordColor) {
            this.wordColor = wordColor;
        }

        public boolean isIfGiveProduct() {
            return ifGiveProduct;
        }

        public void setIfGiveProduct(boolean ifGiveProduct) {
            this.ifGiveProduct = ifGiveProduct;
        }
    }
}
