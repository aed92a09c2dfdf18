/*
 * Carries one order and its line items as plain Serializable data. OrderBean keeps the order-level
 * values as Strings: amounts, statuses, times, address parts and identifiers. It also holds one
 * boolean flag and a list of nested DetailsBean items, whose per-item amounts, statuses and
 * identifiers are Strings too. Accessors only read or assign fields. Interpreting the text, and
 * keeping order totals consistent with item values, is left to the code that uses these objects.
 */
package com.dorsarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No call order is required; a freshly constructed instance is usable, with every reference field
 * null and isKuaiDi false.
 */
public class OrderBean implements Serializable {
    /**
     * Java serialization compares this identifier when reading. Changing it makes previously
     * serialized OrderBean data fail with InvalidClassException instead of loading.
     */
    private static final long serialVersionUID = 2155832391102133902L;

    /**
     * Every order-level String defaults to null, and no constructor or setter supplies a fallback,
     * so readers must handle null for any of them.
     */
    private String activity;
    private String activityId;
    private String address;
    /**
     * Time fields such as autoCancelTime, createTime and payTime have no format enforced here, so
     * ordering or comparing them needs parsing in a known format first.
     */
    private String autoCancelTime;
    /**
     * Amount fields hold decimal text, not numbers. For example "12.50" stays "12.50", and new
     * BigDecimal("12.50") keeps both decimals, while passing a null value to new BigDecimal throws
     * NullPointerException.
     */
    private String balancePay;
    private String city;
    private String closeReason;
    private String county;
    private String couponDiscountPrice;
    private String createTime;
    private String dealInfo;
    private String delActivePrice;
    private String expressCode;
    private String expressId;
    private String expressNo;
    private String expressPrice;
    private String fastExpectTime;
    private String fastId;
    private String fastIsAppoint;
    /**
     * Discount amounts (coupon, fullcut, user level, delActive) are held apart from the totals and
     * are never subtracted from them in this class.
     */
    private String fullcutDiscountPrice;
    private String givingIntegral;
    private String grouponParticipationId;
    private String grouponStatus;
    /**
     * id and orderNo are separate Strings; nothing here ties one to the other or to the orderId
     * and orderNo held by each DetailsBean.
     */
    private String id;
    private String integralPay;
    private String invoiceId;
    private String invoiceOverdue;
    private String invoiceStatus;
    /**
     * Flags such as isAllEvaluated, isDeleted and isPay are Strings, not booleans, so tests must
     * compare the text itself, and a null value matches no expected flag text.
     */
    private String isAllEvaluated;
    private String isDeleted;
    private String isPay;
    private String isServiceOverdue;
    private String mobile;
    private String name;
    private String orderNo;
    private String packageStatus;
    private String payTime;
    private String pickWay;
    /**
     * productNames4Search and productTitles4Search are stored apart from the details list;
     * changing that list does not update them.
     */
    private String productNames4Search;
    private String productTitles4Search;
    private String province;
    private String selfCode;
    private String selfExpectTime;
    private String selfPickTime;
    private String selfStatus;
    private String serviceStatus;
    private String source;
    /**
     * status and the other status fields are free text; the set of allowed values is not defined
     * in this class.
     */
    private String status;
    private String storeId;
    private String storeName;
    private String street;
    private String totalGoodsOriginalPrice;
    private String totalGoodsPrice;
    /**
     * totalPayPrice, totalPrice, totalGoodsPrice and totalGoodsOriginalPrice are independent, so
     * none is computed from the others or from the discount fields.
     */
    private String totalPayPrice;
    private String totalPrice;
    private String tradeType;
    private String useFullcutId;
    private String useFullcutNum;
    /**
     * useIntegralNum is a count kept as text, separate from integralPay; no conversion between
     * them happens here.
     */
    private String useIntegralNum;
    private String useUserCouponId;
    private String userId;
    /**
     * The field and its accessors share this exact spelling, and renaming only one side breaks the
     * getter/setter pairing that name-based property tools rely on.
     */
    private String userLevelDiscoutPrice;
    private String userRemark;

    /**
     * Null until setDetails is called, and the class never creates an empty list itself, so
     * callers must check for null before iterating.
     */
    private List<DetailsBean> details;


    /**
     * Each getter returns its field unchanged, including null when the value was never set.
     */
    public String getActivity() {
        return activity;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getAddress() {
        return address;
    }

    public String getAutoCancelTime() {
        return autoCancelTime;
    }

    public String getBalancePay() {
        return balancePay;
    }

    public String getCity() {
        return city;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public String getCounty() {
        return county;
    }

    public String getCouponDiscountPrice() {
        return couponDiscountPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDealInfo() {
        return dealInfo;
    }

    public String getDelActivePrice() {
        return delActivePrice;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the returned
     * list changes this bean's details.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressId() {
        return expressId;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public String getFastExpectTime() {
        return fastExpectTime;
    }

    public String getFastId() {
        return fastId;
    }

    public String getFastIsAppoint() {
        return fastIsAppoint;
    }

    public String getFullcutDiscountPrice() {
        return fullcutDiscountPrice;
    }

    public String getGivingIntegral() {
        return givingIntegral;
    }

    public String getGrouponParticipationId() {
        return grouponParticipationId;
    }

    public String getGrouponStatus() {
        return grouponStatus;
    }

    public String getId() {
        return id;
    }

    public String getIntegralPay() {
        return integralPay;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceOverdue() {
        return invoiceOverdue;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getIsAllEvaluated() {
        return isAllEvaluated;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getIsServiceOverdue() {
        return isServiceOverdue;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPackageStatus() {
        return packageStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPickWay() {
        return pickWay;
    }

    public String getProductNames4Search() {
        return productNames4Search;
    }

    public String getProductTitles4Search() {
        return productTitles4Search;
    }

    public String getProvince() {
        return province;
    }

    public String getSelfCode() {
        return selfCode;
    }

    public String getSelfExpectTime() {
        return selfExpectTime;
    }

    public String getSelfPickTime() {
        return selfPickTime;
    }

    public String getSelfStatus() {
        return selfStatus;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStreet() {
        return street;
    }

    public String getTotalGoodsOriginalPrice() {
        return totalGoodsOriginalPrice;
    }

    public String getTotalGoodsPrice() {
        return totalGoodsPrice;
    }

    public String getTotalPayPrice() {
        return totalPayPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUseFullcutId() {
        return useFullcutId;
    }

    public String getUseFullcutNum() {
        return useFullcutNum;
    }

    public String getUseIntegralNum() {
        return useIntegralNum;
    }

    public String getUseUserCouponId() {
        return useUserCouponId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLevelDiscoutPrice() {
        return userLevelDiscoutPrice;
    }

    public String getUserRemark() {
        return userRemark;
    }

    /**
     * Each setter assigns its argument directly with no trimming or validation, so an empty
     * string, null or non-numeric text is kept as given.
     */
    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutoCancelTime(String autoCancelTime) {
        this.autoCancelTime = autoCancelTime;
    }

    public void setBalancePay(String balancePay) {
        this.balancePay = balancePay;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCouponDiscountPrice(String couponDiscountPrice) {
        this.couponDiscountPrice = couponDiscountPrice;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDealInfo(String dealInfo) {
        this.dealInfo = dealInfo;
    }

    public void setDelActivePrice(String delActivePrice) {
        this.delActivePrice = delActivePrice;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this bean. Java serialization also needs the List implementation passed here to be
     * Serializable, or writing the bean throws NotSerializableException.
     */
    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public void setFastExpectTime(String fastExpectTime) {
        this.fastExpectTime = fastExpectTime;
    }

    public void setFastId(String fastId) {
        this.fastId = fastId;
    }

    public void setFastIsAppoint(String fastIsAppoint) {
        this.fastIsAppoint = fastIsAppoint;
    }

    public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
        this.fullcutDiscountPrice = fullcutDiscountPrice;
    }

    public void setGivingIntegral(String givingIntegral) {
        this.givingIntegral = givingIntegral;
    }

    public void setGrouponParticipationId(String grouponParticipationId) {
        this.grouponParticipationId = grouponParticipationId;
    }

    public void setGrouponStatus(String grouponStatus) {
        this.grouponStatus = grouponStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegralPay(String integralPay) {
        this.integralPay = integralPay;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceOverdue(String invoiceOverdue) {
        this.invoiceOverdue = invoiceOverdue;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setIsAllEvaluated(String isAllEvaluated) {
        this.isAllEvaluated = isAllEvaluated;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public void setIsServiceOverdue(String isServiceOverdue) {
        this.isServiceOverdue = isServiceOverdue;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPickWay(String pickWay) {
        this.pickWay = pickWay;
    }

    public void setProductNames4Search(String productNames4Search) {
        this.productNames4Search = productNames4Search;
    }

    public void setProductTitles4Search(String productTitles4Search) {
        this.productTitles4Search = productTitles4Search;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSelfCode(String selfCode) {
        this.selfCode = selfCode;
    }

    public void setSelfExpectTime(String selfExpectTime) {
        this.selfExpectTime = selfExpectTime;
    }

    public void setSelfPickTime(String selfPickTime) {
        this.selfPickTime = selfPickTime;
    }

    public void setSelfStatus(String selfStatus) {
        this.selfStatus = selfStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
        this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
    }

    public void setTotalGoodsPrice(String totalGoodsPrice) {
        this.totalGoodsPrice = totalGoodsPrice;
    }

    public void setTotalPayPrice(String totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setUseFullcutId(String useFullcutId) {
        this.useFullcutId = useFullcutId;
    }

    public void setUseFullcutNum(String useFullcutNum) {
        this.useFullcutNum = useFullcutNum;
    }

    public void setUseIntegralNum(String useIntegralNum) {
        this.useIntegralNum = useIntegralNum;
    }

    public void setUseUserCouponId(String useUserCouponId) {
        this.useUserCouponId = useUserCouponId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
        this.userLevelDiscoutPrice = userLevelDiscoutPrice;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    /**
     * A primitive boolean, so unlike the String fields it defaults to false rather than null and
     * can't represent an unset value.
     */
    private boolean isKuaiDi;


    /**
     * Under JavaBeans naming this getter and setKuaiDi expose a property named kuaiDi, not
     * isKuaiDi, so a tool matching by property name looks for kuaiDi.
     */
    public boolean isKuaiDi() {
        return isKuaiDi;
    }

    /**
     * The parameter name differs from the field, which is why the assignment needs no this
     * qualifier.
     */
    public void setKuaiDi(boolean kuaiDi) {
        isKuaiDi = kuaiDi;
    }

    /**
     * One order line item. It is declared static, so instances hold no reference to an enclosing
     * OrderBean and can be created and serialized on their own.
     */
    public static class DetailsBean implements Serializable {
        /**
         * DetailsBean's identifier is checked independently of OrderBean's, so changing either one
         * breaks reading data stored with the old value.
         */
        private static final long serialVersionUID = 2155832391102133903L;

        /**
         * Every item field is a String defaulting to null. Per-item prices and discounts are not
         * summed into the order totals anywhere in this class.
         */
        private String balancePay;
        private String couponDiscountPrice;
        private String createTime;
        private String fullcutDiscountPrice;
        private String goodsOriginalPrice;
        /**
         * goodsPrice, totalGoodsPrice and num are independent Strings. Nothing here checks that a
         * total matches price times num, e.g. "2.00" with num "3" against a total of "6.00".
         */
        private String goodsPrice;
        private String id;
        private String isDeleted;
        private String isEvaluated;
        private String isServiceOverdue;
        /**
         * num is a quantity kept as text. "3" must go through Integer.parseInt before arithmetic,
         * and Integer.parseInt on null or an empty string throws NumberFormatException.
         */
        private String num;
        private String orderFrom;
        /**
         * orderId and orderNo link the item to its order only by value; nothing here requires them
         * to match the enclosing OrderBean's id or orderNo.
         */
        private String orderId;
        private String orderNo;
        private String productId;
        private String serviceStatus;
        /**
         * serviceStatusShow is stored alongside serviceStatus and is not derived from it here;
         * setting one leaves the other unchanged.
         */
        private String serviceStatusShow;
        /**
         * snapshot is an opaque String that this class neither parses nor checks.
         */
        private String snapshot;
        /**
         * sortNum is text, so sorting items by it as strings puts "10" before "9"; convert to a
         * number first for numeric order.
         */
        private String sortNum;
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        private String totalPayPrice;
        private String useFullcutId;
        private String useUserCouponId;
        private String userLevelDiscoutPrice;


        /**
         * Getters return fields as stored, with null for anything not yet set.
         */
        public String getBalancePay() {
            return balancePay;
        }

        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public String getGoodsOriginalPrice() {
            return goodsOriginalPrice;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getId() {
            return id;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public String getIsEvaluated() {
            return isEvaluated;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        public String getNum() {
            return num;
        }

        public String getOrderFrom() {
            return orderFrom;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getProductId() {
            return productId;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getServiceStatusShow() {
            return serviceStatusShow;
        }

        public String getSnapshot() {
            return snapshot;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getTotalGoodsOriginalPrice() {
            return totalGoodsOriginalPrice;
        }

        public String getTotalGoodsPrice() {
            return totalGoodsPrice;
        }

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        /**
         * Setters assign directly with no validation, as in the outer class.
         */
        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public void setGoodsOriginalPrice(String goodsOriginalPrice) {
            this.goodsOriginalPrice = goodsOriginalPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setIsEvaluated(String isEvaluated) {
            this.isEvaluated = isEvaluated;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrderFrom(String orderFrom) {
            this.orderFrom = orderFrom;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setServiceStatusShow(String serviceStatusShow) {
            this.serviceStatusShow = serviceStatusShow;
        }

        public void setSnapshot(String snapshot) {
            this.snapshot = snapshot;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public void setTotalGoodsOriginalPrice(String totalGoodsOriginalPrice) {
            this.totalGoodsOriginalPrice = totalGoodsOriginalPrice;
        }

        public void setTotalGoodsPrice(String totalGoodsPrice) {
            this.totalGoodsPrice = totalGoodsPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
        }
    }
}
