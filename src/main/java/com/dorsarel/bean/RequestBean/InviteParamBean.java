/*
 * Carries the two ids needed to bind an inviter, as Strings that stay null until set.
 */
package com.dorsarel.bean.RequestBean;

/**
 * 绑定邀请人
 */
public class InviteParamBean {
   private String referrerId;//绑定上级id
    private String storeId;//门店id

    public String getReferrerId() {
        return referrerId;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Stores the id as given, with no check for an empty or repeated value.
     */
    public void setReferrerId(String referrerId) {
        this.referrerId = referrerId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

}
