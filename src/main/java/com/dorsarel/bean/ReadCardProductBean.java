/*
 * Holds one borrowable book as plain strings. It is Serializable, so a whole instance can be
 * written with Java serialization and read back. It is the element type of both the borrow list
 * page and the borrow cart answers.
 */
package com.dorsarel.bean;

import java.io.Serializable;

/**
 * A book that can be borrowed, as listed and as kept in the borrow cart.
 */
public class ReadCardProductBean implements Serializable {

    /**
     * Fixed at 1, so streams written before a compatible field change still read back. Changing
     * the number makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id, borrowProductId and productId are three separate identifiers, and nothing here maps one
     * to another. Send the one the target request expects.
     */
    private String id;
    private String borrowProductId;
    private String productId;
    private String pname;
    private String authorName;
    private String thumbnail;
    private String price;
    /**
     * inventory, borrowInventory and borrowNum are counts as text. Parse them before comparing,
     * for example borrowNum "2" against borrowInventory "3".
     */
    private String inventory;
    private String borrowInventory;
    private String borrowNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBorrowProductId() {
        return borrowProductId;
    }

    public void setBorrowProductId(String borrowProductId) {
        this.borrowProductId = borrowProductId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getBorrowInventory() {
        return borrowInventory;
    }

    public void setBorrowInventory(String borrowInventory) {
        this.borrowInventory = borrowInventory;
    }

    public String getBorrowNum() {
        return borrowNum;
    }

    public void setBorrowNum(String borrowNum) {
        this.borrowNum = borrowNum;
    }
}
