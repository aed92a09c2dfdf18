/*
 * Holds the fields of an after-sales return request: what is returned and how many, refund
 * amounts, the reasons, audit text, shipping details for the item sent back, a second name, phone
 * and address set for resending, plus ids and a status. Every field is a String that stays null
 * until set, and no setter checks a value, so the rules noted on the fields are not enforced by
 * this class. The getters and setters only read and overwrite single fields.
 */
package com.dorsarel.bean.RequestBean;

public class ShouHouParamBean {
    private String applyNum;//申请数量

    /**
     * One String holds the picture list, so no count is checked; null passes here even for a
     * partial return.
     */
    private String applyPicList;//部分退货时，图片是必须的

    private String applyRemark;

    /**
     * The type is text, so a value other than the two listed codes is still stored.
     */
    private String applyType;//0(全部退货）1(部分退货)

    private String auditInfo;//审核信息

    /**
     * The back* fields from here through backStreet form the address and contact for the shipment
     * sent back: name, mobile, province, city, county, street and address.
     */
    private String backAddress;

    private String backCity;

    private String backCounty;

    /**
     * Three separate shipment fields are kept, a code, a company id and a tracking number, and
     * this class does not tie one to another.
     */
    private String backExpressCode;//退货物流code

    private String backExpressId;//快递公司id

    private String backExpressNo;//物流单号

    private String backMobile;

    private String backName;

    private String backProvince;

    private String backReason;//退货理由

    private String backStreet;

    /**
     * This id sits beside orderDetailId, so both ids can be sent in one request.
     */
    private String id;//id

    /**
     * The comment lists only one value; any other string, or null, is stored unchanged.
     */
    private String isSend;//1、 寄出

    private String orderDetailId;//订单明细id

    private String productStatus;//商品状态（0未开封、1已开封）

    /**
     * Amounts are Strings, so a value such as 0 or -5 is kept as given; the greater-than-zero rule
     * is not checked in this bean.
     */
    private String realityRefundPrice;//真实退货金额（注：退货未收到货时，必须大于0）

    /**
     * Nothing here makes this field required for a partial return; null is accepted.
     */
    private String refundPrice;//退款金额（部分退货时，必填）

    /**
     * refundReason and backReason are two separate strings; setting one leaves the other as it
     * was.
     */
    private String refundReason;

    /**
     * The resend* fields mirror the back* address fields for a second shipment, from name and
     * mobile to province, city, county, street and address.
     */
    private String resendAddress;

    private String resendCity;

    private String resendCounty;

    private String resendMobile;

    private String resendName;

    private String resendProvince;

    private String resendStreet;

    /**
     * Status is free text next to applyType and productStatus, and no code list for it appears
     * here.
     */
    private String status;

    public String getApplyNum() {
        return applyNum;
    }

    public String getApplyPicList() {
        return applyPicList;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getBackAddress() {
        return backAddress;
    }

    public String getBackCity() {
        return backCity;
    }

    public String getBackCounty() {
        return backCounty;
    }

    public String getBackExpressCode() {
        return backExpressCode;
    }

    public String getBackExpressId() {
        return backExpressId;
    }

    public String getBackExpressNo() {
        return backExpressNo;
    }

    public String getBackMobile() {
        return backMobile;
    }

    public String getBackName() {
        return backName;
    }

    public String getBackProvince() {
        return backProvince;
    }

    public String getBackReason() {
        return backReason;
    }

    public String getBackStreet() {
        return backStreet;
    }

    public String getId() {
        return id;
    }

    public String getIsSend() {
        return isSend;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getRealityRefundPrice() {
        return realityRefundPrice;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getResendAddress() {
        return resendAddress;
    }

    public String getResendCity() {
        return resendCity;
    }

    public String getResendCounty() {
        return resendCounty;
    }

    public String getResendMobile() {
        return resendMobile;
    }

    public String getResendName() {
        return resendName;
    }

    public String getResendProvince() {
        return resendProvince;
    }

    public String getResendStreet() {
        return resendStreet;
    }

    public String getStatus() {
        return status;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public void setApplyPicList(String applyPicList) {
        this.applyPicList = applyPicList;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setBackAddress(String backAddress) {
        this.backAddress = backAddress;
    }

    public void setBackCity(String backCity) {
        this.backCity = backCity;
    }

    public void setBackCounty(String backCounty) {
        this.backCounty = backCounty;
    }

    public void setBackExpressCode(String backExpressCode) {
        this.backExpressCode = backExpressCode;
    }

    public void setBackExpressId(String backExpressId) {
        this.backExpressId = backExpressId;
    }

    public void setBackExpressNo(String backExpressNo) {
        this.backExpressNo = backExpressNo;
    }

    public void setBackMobile(String backMobile) {
        this.backMobile = backMobile;
    }

    public void setBackName(String backName) {
        this.backName = backName;
    }

    public void setBackProvince(String backProvince) {
        this.backProvince = backProvince;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public void setBackStreet(String backStreet) {
        this.backStreet = backStreet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setRealityRefundPrice(String realityRefundPrice) {
        this.realityRefundPrice = realityRefundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setResendAddress(String resendAddress) {
        this.resendAddress = resendAddress;
    }

    public void setResendCity(String resendCity) {
        this.resendCity = resendCity;
    }

    public void setResendCounty(String resendCounty) {
        this.resendCounty = resendCounty;
    }

    public void setResendMobile(String resendMobile) {
        this.resendMobile = resendMobile;
    }

    public void setResendName(String resendName) {
        this.resendName = resendName;
    }

    public void setResendProvince(String resendProvince) {
        this.resendProvince = resendProvince;
    }

    public void setResendStreet(String resendStreet) {
        this.resendStreet = resendStreet;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
