/*
 * Groups one StoreBean with a list of ProductBean items, plus an activity name, a user remark and
 * three boolean flags. Every value is stored and returned as given, with no checks or copying.
 */
package com.dorsarel.bean;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmListBean implements Serializable {
    private static final long serialVersionUID = 2155832391102133934L;

    private String activityName;
    /**
     * The primitive flags default to false. Each isX()/setX() pair exposes a JavaBeans property
     * without the is prefix; for example, isBaoYou maps to the property baoYou.
     */
    private boolean isScoreExchange;
    private boolean isJinHuo;
    /**
     * Serializing this bean also writes the list and the store, so their classes must be
     * Serializable or ObjectOutputStream throws NotSerializableException.
     */
    private List<ProductBean> productBeanList;
    private StoreBean store;
    private String userRemark;
    private boolean isBaoYou;

    public boolean isBaoYou() {
        return isBaoYou;
    }

    public void setBaoYou(boolean baoYou) {
        isBaoYou = baoYou;
    }

    public String getActivityName() {
        return activityName;
    }

    public List<ProductBean> getProductBeanList() {
        return productBeanList;
    }

    public StoreBean getStore() {
        return store;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setProductBeanList(List<ProductBean> productBeanList) {
        this.productBeanList = productBeanList;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public boolean isScoreExchange() {
        return isScoreExchange;
    }

    public void setScoreExchange(boolean scoreExchange) {
        isScoreExchange = scoreExchange;
    }

    public boolean isJinHuo() {
        return isJinHuo;
    }

    public void setJinHuo(boolean jinHuo) {
        isJinHuo = jinHuo;
    }
}
