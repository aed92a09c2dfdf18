/*
 * Shared body for the cart requests, so each request fills only the fields it uses and leaves the
 * rest null. All values are strings, counts and flags included, and this class does no arithmetic
 * or checks on them.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of the cart requests (add, select, select all, clear).
 */
public class AddCarParamBean {

    private String userId;
    private String storeId;
    private String productId;
    /**
     * num and addNum are separate text fields, and neither is set from the other here.
     */
    private String num;
    private String addNum;
    /**
     * ids is a single string, so several cart entries must be joined by the caller into the form
     * the server expects.
     */
    private String ids;
    private String selectStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddNum() {
        return addNum;
    }

    public void setAddNum(String addNum) {
        this.addNum = addNum;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(String selectStatus) {
        this.selectStatus = selectStatus;
    }
}
