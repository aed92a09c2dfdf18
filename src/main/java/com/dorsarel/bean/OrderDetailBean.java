/*
 * Holds an order's detail record as plain mutable state. OrderDetailBean adds one DataBean to
 * whatever it inherits from BaseResponse. DataBean holds the order-level values, a list of
 * DetailsBean line entries, an OrderAddressBean and a ShareInfoBean. None of these classes
 * compute, check or convert anything: each getter returns its field and each setter overwrites it,
 * so data moves in only through setters and out only through getters. Every scalar value is kept
 * as a String, including those named like prices, counts, times or flags, so any parsing is left
 * to callers. Fields never set stay null, and no call order is required.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Carries a single DataBean next to the inherited members. data is null until setData is called,
 * so anything reading getData has to handle null.
 */
public class OrderDetailBean extends BaseResponse {

    private DataBean data;

    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * DataBean are changes to this response.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole DataBean in one step. A null argument is accepted and simply clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Order-level record. Its fields do not depend on one another. Nothing here keeps the totals
     * in line with the details list, or the flat address fields in line with orderAddress, so each
     * value is whatever its setter last received.
     */
    public static class DataBean {

        /**
         * activity and activityId are separate strings. Setting one leaves the other as it was.
         */
        private String activity;
        private String activityId;
        /**
         * address, city, county, province and street are stored here as flat strings, and fields
         * with the same names also live inside orderAddress. They are separate copies, so a setter
         * on one side does not change the other, and a reader must choose which source to use.
         */
        private String address;
        private String autoCancelTime;
        /**
         * Amounts such as balancePay, couponDiscountPrice, expressPrice and the total price fields
         * are plain Strings. Before doing arithmetic a caller must parse them, for example "12.50"
         * into a BigDecimal, and must handle null when the setter was never called.
         */
        private String balancePay;
        private String city;
        private String closeReason;
        /**
         * closeTime, createTime, payTime, sendTime, updateTime and the other time fields are
         * Strings with no format enforced. Comparing two of them as text is only meaningful if
         * both were written in the same layout.
         */
        private String closeTime;
        private String county;
        private String couponDiscountPrice;
        private String createTime;
        private String currAcceptTime;
        private String currExpressStation;
        private String dealInfo;
        private String delActivePrice;
        /**
         * Line entries of the order. setDetails keeps the caller's list object and getDetails
         * hands that same object back. Adding or removing elements through either reference
         * therefore changes what this bean holds. The field is null, not an empty list, until it
         * is set.
         */
        private List<DetailsBean> details;
        private String expressCode;
        private String expressId;
        private String expressNo;
        private String expressPrice;
        private String fastExpectTime;
        private String fastId;
        private String fastIsAppoint;
        private String fullcutDiscountPrice;
        private String getBySelfCodeType;
        private String givingIntegral;
        private String grouponParticipationId;
        /**
         * List of PinTuanUserListBean elements, stored and returned by reference just like
         * details. It is independent of the single grouponParticipationId string above it, and
         * nothing checks that the id appears in the list.
         */
        private List<PinTuanUserListBean> grouponParticipations;
        private String grouponStatus;
        private String id;
        private String integralPay;
        private String invoiceId;
        private String invoiceOverdue;
        private String invoiceStatus;
        /**
         * isAllEvaluated, isDeleted, isPay and isServiceOverdue are Strings, not booleans. A check
         * on them must compare contents with equals, because == on Strings compares object
         * identity in Java.
         */
        private String isAllEvaluated;
        private String isDeleted;
        private String isPay;
        private String isServiceOverdue;
        private String mobile;
        private String name;
        /**
         * Nested address object, null until setOrderAddress is called. Its fields are kept apart
         * from the flat address strings of this class.
         */
        private OrderAddressBean orderAddress;
        private String orderNo;
        private String packageStatus;
        private String payTime;
        private String pickWay;
        private String productNames4Search;
        private String productTitles4Search;
        private String province;
        private String selfCode;
        private String selfExpectTime;
        private String selfPickTime;
        private String selfStatus;
        private String sendTime;
        private String serviceStatus;
        /**
         * Nested share object, null until setShareInfo is called.
         */
        private ShareInfoBean shareInfo;
        private String source;
        private String status;
        private String storeFullAddress;
        private String storeId;
        private String storeName;
        private String storePhone;
        private String street;
        /**
         * The four totals are stored values, not derived ones. For example, totalPayPrice is not
         * recomputed from totalGoodsPrice minus couponDiscountPrice, fullcutDiscountPrice and
         * userLevelDiscoutPrice. getTotalPayPrice returns exactly what was last set, even if it
         * disagrees with those parts.
         */
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        private String totalPayPrice;
        private String totalPrice;
        private String tradeNo;
        private String tradeType;
        private String updateTime;
        private String useFullcutId;
        /**
         * useFullcutNum and useIntegralNum are counts kept as text, so "3" must be parsed before
         * it can be added to or compared numerically.
         */
        private String useFullcutNum;
        private String useIntegralNum;
        /**
         * useUserCouponId and the usercoupon* fields below are separate strings. Setting the id
         * does not fill in the code, description, image, status or title.
         */
        private String useUserCouponId;
        private String userId;
        private String userLevelDiscoutPrice;
        private String userRemark;
        private String userRemarkFenXiao;
        private String usercouponCode;
        private String usercouponDesc;
        private String usercouponImg;
        private String usercouponStatus;
        private String usercouponTitle;

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAutoCancelTime() {
            return autoCancelTime;
        }

        public void setAutoCancelTime(String autoCancelTime) {
            this.autoCancelTime = autoCancelTime;
        }

        public String getBalancePay() {
            return balancePay;
        }

        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCloseReason() {
            return closeReason;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCurrAcceptTime() {
            return currAcceptTime;
        }

        public void setCurrAcceptTime(String currAcceptTime) {
            this.currAcceptTime = currAcceptTime;
        }

        public String getCurrExpressStation() {
            return currExpressStation;
        }

        public void setCurrExpressStation(String currExpressStation) {
            this.currExpressStation = currExpressStation;
        }

        public String getDealInfo() {
            return dealInfo;
        }

        public void setDealInfo(String dealInfo) {
            this.dealInfo = dealInfo;
        }

        public String getDelActivePrice() {
            return delActivePrice;
        }

        public void setDelActivePrice(String delActivePrice) {
            this.delActivePrice = delActivePrice;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(String expressCode) {
            this.expressCode = expressCode;
        }

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public String getFastExpectTime() {
            return fastExpectTime;
        }

        public void setFastExpectTime(String fastExpectTime) {
            this.fastExpectTime = fastExpectTime;
        }

        public String getFastId() {
            return fastId;
        }

        public void setFastId(String fastId) {
            this.fastId = fastId;
        }

        public String getFastIsAppoint() {
            return fastIsAppoint;
        }

        public void setFastIsAppoint(String fastIsAppoint) {
            this.fastIsAppoint = fastIsAppoint;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public String getGetBySelfCodeType() {
            return getBySelfCodeType;
        }

        public void setGetBySelfCodeType(String getBySelfCodeType) {
            this.getBySelfCodeType = getBySelfCodeType;
        }

        public String getGivingIntegral() {
            return givingIntegral;
        }

        public void setGivingIntegral(String givingIntegral) {
            this.givingIntegral = givingIntegral;
        }

        public String getGrouponParticipationId() {
            return grouponParticipationId;
        }

        public void setGrouponParticipationId(String grouponParticipationId) {
            this.grouponParticipationId = grouponParticipationId;
        }

        /**
         * Returns the list object itself. A caller that iterates it while another caller modifies
         * it through the same reference shares one list.
         */
        public List<PinTuanUserListBean> getGrouponParticipations() {
            return grouponParticipations;
        }

        /**
         * Stores the given list as is, including null. Later changes the caller makes to that list
         * remain visible through this bean.
         */
        public void setGrouponParticipations(List<PinTuanUserListBean> grouponParticipations) {
            this.grouponParticipations = grouponParticipations;
        }

        public String getGrouponStatus() {
            return grouponStatus;
        }

        public void setGrouponStatus(String grouponStatus) {
            this.grouponStatus = grouponStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIntegralPay() {
            return integralPay;
        }

        public void setIntegralPay(String integralPay) {
            this.integralPay = integralPay;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            this.invoiceId = invoiceId;
        }

        public String getInvoiceOverdue() {
            return invoiceOverdue;
        }

        public void setInvoiceOverdue(String invoiceOverdue) {
            this.invoiceOverdue = invoiceOverdue;
        }

        public String getInvoiceStatus() {
            return invoiceStatus;
        }

        public void setInvoiceStatus(String invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
        }

        public String getIsAllEvaluated() {
            return isAllEvaluated;
        }

        public void setIsAllEvaluated(String isAllEvaluated) {
            this.isAllEvaluated = isAllEvaluated;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the nested OrderAddressBean reference, or null if none was set.
         */
        public OrderAddressBean getOrderAddress() {
            return orderAddress;
        }

        /**
         * Replaces the nested address. The flat address strings of DataBean keep their old values.
         */
        public void setOrderAddress(OrderAddressBean orderAddress) {
            this.orderAddress = orderAddress;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPackageStatus() {
            return packageStatus;
        }

        public void setPackageStatus(String packageStatus) {
            this.packageStatus = packageStatus;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPickWay() {
            return pickWay;
        }

        public void setPickWay(String pickWay) {
            this.pickWay = pickWay;
        }

        public String getProductNames4Search() {
            return productNames4Search;
        }

        public void setProductNames4Search(String productNames4Search) {
            this.productNames4Search = productNames4Search;
        }

        public String getProductTitles4Search() {
            return productTitles4Search;
        }

        public void setProductTitles4Search(String productTitles4Search) {
            this.productTitles4Search = productTitles4Search;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getSelfCode() {
            return selfCode;
        }

        public void setSelfCode(String selfCode) {
            this.selfCode = selfCode;
        }

        public String getSelfExpectTime() {
            return selfExpectTime;
        }

        public void setSelfExpectTime(String selfExpectTime) {
            this.selfExpectTime = selfExpectTime;
        }

        public String getSelfPickTime() {
            return selfPickTime;
        }

        public void setSelfPickTime(String selfPickTime) {
            this.selfPickTime = selfPickTime;
        }

        public String getSelfStatus() {
            return selfStatus;
        }

        public void setSelfStatus(String selfStatus) {
            this.selfStatus = selfStatus;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        /**
         * Returns the nested ShareInfoBean reference, or null if none was set.
         */
        public ShareInfoBean getShareInfo() {
            return shareInfo;
        }

        public void setShareInfo(ShareInfoBean shareInfo) {
            this.shareInfo = shareInfo;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStoreFullAddress() {
            return storeFullAddress;
        }

        public void setStoreFullAddress(String storeFullAddress) {
            this.storeFullAddress = storeFullAddress;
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

        public String getStorePhone() {
            return storePhone;
        }

        public void setStorePhone(String storePhone) {
            this.storePhone = storePhone;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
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

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public String getUseFullcutNum() {
            return useFullcutNum;
        }

        public void setUseFullcutNum(String useFullcutNum) {
            this.useFullcutNum = useFullcutNum;
        }

        public String getUseIntegralNum() {
            return useIntegralNum;
        }

        public void setUseIntegralNum(String useIntegralNum) {
            this.useIntegralNum = useIntegralNum;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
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

        public String getUsercouponCode() {
            return usercouponCode;
        }

        public void setUsercouponCode(String usercouponCode) {
            this.usercouponCode = usercouponCode;
        }

        public String getUsercouponDesc() {
            return usercouponDesc;
        }

        public void setUsercouponDesc(String usercouponDesc) {
            this.usercouponDesc = usercouponDesc;
        }

        public String getUsercouponImg() {
            return usercouponImg;
        }

        public void setUsercouponImg(String usercouponImg) {
            this.usercouponImg = usercouponImg;
        }

        public String getUsercouponStatus() {
            return usercouponStatus;
        }

        public void setUsercouponStatus(String usercouponStatus) {
            this.usercouponStatus = usercouponStatus;
        }

        public String getUsercouponTitle() {
            return usercouponTitle;
        }

        public void setUsercouponTitle(String usercouponTitle) {
            this.usercouponTitle = usercouponTitle;
        }

        /**
         * Comes after the other accessors but behaves like them: it returns the stored list
         * reference, or null if setDetails was never called.
         */
        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * Keeps the caller's list object. Passing null clears the line entries, while passing an
         * empty list keeps an empty list.
         */
        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

    }

    /**
     * One line entry of the order. Several names repeat those of DataBean, such as activity,
     * balancePay, closeReason, the discount fields, the total price fields, useFullcutId and
     * useUserCouponId. They are separate fields on each entry: nothing sums them into DataBean or
     * copies them down from it.
     */
    public static class DetailsBean {

        private String activity;
        private String activityId;
        private String balancePay;
        private String closeReason;
        private String couponDiscountPrice;
        private String createTime;
        private String fullcutDiscountPrice;
        /**
         * Unit prices and line totals are all stored, none computed. With num "3" and goodsPrice
         * "2.00", totalGoodsPrice is not set to "6.00" here; it holds whatever its setter
         * received.
         */
        private String goodsOriginalPrice;
        private String goodsPrice;
        private String grouponParticipationId;
        private String grouponStatus;
        private String id;
        private String isDeleted;
        private String isEvaluated;
        private String isServiceOverdue;
        /**
         * Quantity as a String. A caller must parse it, and handle null, before multiplying it by
         * a price.
         */
        private String num;
        private String orderFrom;
        /**
         * orderId and orderNo are plain strings. Nothing checks that they match the id and orderNo
         * of the DataBean whose details list holds this entry.
         */
        private String orderId;
        private String orderNo;
        private String overApplyservice;
        private String productId;
        private String serviceStatus;
        /**
         * serviceStatusShow is stored beside serviceStatus and is not derived from it. Updating
         * one leaves the other unchanged.
         */
        private String serviceStatusShow;
        /**
         * Kept as one opaque String. This class neither parses nor checks its content.
         */
        private String snapshot;
        /**
         * Sort key kept as text. Sorting entries on the raw String compares characters, so "10"
         * sorts before "9" unless callers parse the value to a number first.
         */
        private String sortNum;
        private String totalGoodsOriginalPrice;
        private String totalGoodsPrice;
        private String totalPayPrice;
        private String useFullcutId;
        private String useUserCouponId;
        private String userLevelDiscoutPrice;

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getBalancePay() {
            return balancePay;
        }

        public void setBalancePay(String balancePay) {
            this.balancePay = balancePay;
        }

        public String getCloseReason() {
            return closeReason;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public String getCouponDiscountPrice() {
            return couponDiscountPrice;
        }

        public void setCouponDiscountPrice(String couponDiscountPrice) {
            this.couponDiscountPrice = couponDiscountPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFullcutDiscountPrice() {
            return fullcutDiscountPrice;
        }

        public void setFullcutDiscountPrice(String fullcutDiscountPrice) {
            this.fullcutDiscountPrice = fullcutDiscountPrice;
        }

        public String getGoodsOriginalPrice() {
            return goodsOriginalPrice;
        }

        public void setGoodsOriginalPrice(String goodsOriginalPrice) {
            this.goodsOriginalPrice = goodsOriginalPrice;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getGrouponParticipationId() {
            return grouponParticipationId;
        }

        public void setGrouponParticipationId(String grouponParticipationId) {
            this.grouponParticipationId = grouponParticipationId;
        }

        public String getGrouponStatus() {
            return grouponStatus;
        }

        public void setGrouponStatus(String grouponStatus) {
            this.grouponStatus = grouponStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(String isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getIsEvaluated() {
            return isEvaluated;
        }

        public void setIsEvaluated(String isEvaluated) {
            this.isEvaluated = isEvaluated;
        }

        public String getIsServiceOverdue() {
            return isServiceOverdue;
        }

        public void setIsServiceOverdue(String isServiceOverdue) {
            this.isServiceOverdue = isServiceOverdue;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrderFrom() {
            return orderFrom;
        }

        public void setOrderFrom(String orderFrom) {
            this.orderFrom = orderFrom;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOverApplyservice() {
            return overApplyservice;
        }

        public void setOverApplyservice(String overApplyservice) {
            this.overApplyservice = overApplyservice;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getServiceStatusShow() {
            return serviceStatusShow;
        }

        public void setServiceStatusShow(String serviceStatusShow) {
            this.serviceStatusShow = serviceStatusShow;
        }

        public String getSnapshot() {
            return snapshot;
        }

        public void setSnapshot(String snapshot) {
            this.snapshot = snapshot;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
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

        public String getTotalPayPrice() {
            return totalPayPrice;
        }

        public void setTotalPayPrice(String totalPayPrice) {
            this.totalPayPrice = totalPayPrice;
        }

        public String getUseFullcutId() {
            return useFullcutId;
        }

        public void setUseFullcutId(String useFullcutId) {
            this.useFullcutId = useFullcutId;
        }

        public String getUseUserCouponId() {
            return useUserCouponId;
        }

        public void setUseUserCouponId(String useUserCouponId) {
            this.useUserCouponId = useUserCouponId;
        }

        public String getUserLevelDiscoutPrice() {
            return userLevelDiscoutPrice;
        }

        public void setUserLevelDiscoutPrice(String userLevelDiscoutPrice) {
            this.userLevelDiscoutPrice = userLevelDiscoutPrice;
        }


    }

    /**
     * Address block nested in DataBean. It holds the same place fields as DataBean's flat ones,
     * plus name, phone and userId. DataBean has a mobile field where this class has phone. No code
     * copies values between the two.
     */
    public static class OrderAddressBean {

        private String address;
        private String city;
        private String county;
        private String name;
        private String phone;
        private String province;
        private String street;
        /**
         * Separate from DataBean.userId. Nothing checks that the two agree.
         */
        private String userId;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Phone number kept as a String, so leading zeros or a plus sign survive unchanged.
         */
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

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Three text values for sharing the order. The class only stores them and does not check them.
     */
    public static class ShareInfoBean {

        private String description;
        /**
         * pic is stored as a String only. This class does not load it, fetch it or check it.
         */
        private String pic;
        private String title;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Overwrites the title. Null is accepted like every other setter in this file.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
