/*
 * Describes one cart entry to add or change: a borrow count, two ids and a product id.
 */
package com.dorsarel.bean.RequestBean;

/**
 * 新增、修改购物车内容
 */
public class ReadCardAddBean {
    /**
     * The count is a String, so it is not parsed or range-checked here; a non-number or negative
     * value is stored as given.
     */
    private String borrowNum;

    private String borrowProductId;//续借购物车id

    private String cartId;

    private String productId;

    public String getBorrowNum() {
        return borrowNum;
    }

    public String getBorrowProductId() {
        return borrowProductId;
    }

    public String getCartId() {
        return cartId;
    }

    public String getProductId() {
        return productId;
    }

    public void setBorrowNum(String borrowNum) {
        this.borrowNum = borrowNum;
    }

    public void setBorrowProductId(String borrowProductId) {
        this.borrowProductId = borrowProductId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
