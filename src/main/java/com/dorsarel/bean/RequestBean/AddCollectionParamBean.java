/*
 * Pairs a user id with a product id for the favourite requests; both are strings and stay null
 * until set.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of the favourite requests.
 */
public class AddCollectionParamBean {

    private String userId;
    private String productId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
