/*
 * Carries paging, referrer and vip parameters for a request: a source id, page index and size, a
 * referrer id, a store distribution proportion id, a type and a vip flag.
 */
package com.dorsarel.bean.RequestBean;

public class VipParamBean {
   private String fromId;

    /**
     * Page index and size are Strings, so zero, negative or non-numeric values pass through
     * unchanged, and no default page is set here.
     */
    private String pageIndex;

    private String pageSize;

    private String referrerId;//绑定上级id

    private String storeDistributionProportionId;

    private String type;

    /**
     * Only two values are listed, but any string or null is stored.
     */
    private String vip;//0返利1升级

    public String getFromId() {
        return fromId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getReferrerId() {
        return referrerId;
    }

    public String getStoreDistributionProportionId() {
        return storeDistributionProportionId;
    }

    public String getType() {
        return type;
    }

    public String getVip() {
        return vip;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setReferrerId(String referrerId) {
        this.referrerId = referrerId;
    }

    public void setStoreDistributionProportionId(String storeDistributionProportionId) {
        this.storeDistributionProportionId = storeDistributionProportionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
