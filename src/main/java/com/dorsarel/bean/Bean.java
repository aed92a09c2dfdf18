/*
 * A plain holder that the history screen fills through its setters and reads through its getters.
 * The constructor sets no field, so each one starts null.
 */
package com.dorsarel.bean;

import android.content.Context;

/**
 * One row of the browse history list, grouped by the day it was viewed (groupName).
 */
public class Bean {

    /**
     * groupName is text, so two rows group together only if their strings are exactly equal.
     */
    private String groupName;
    private String id;
    private String text;
    private String describe;
    private String price; // fen
    private String icon;
    private String storeName;
    private String storeId;
    /**
     * limitMinNum and ifDrainage are kept as text; a caller needing a number or a flag parses or
     * compares the string.
     */
    private String limitMinNum;
    private String ifDrainage;

    /**
     * The Context argument is neither stored nor read, so passing null also works.
     */
    public Bean(Context context) {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The price is text in fen: "990" shows as 9.90 after dividing by 100.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLimitMinNum() {
        return limitMinNum;
    }

    public void setLimitMinNum(String limitMinNum) {
        this.limitMinNum = limitMinNum;
    }

    public String getIfDrainage() {
        return ifDrainage;
    }

    public void setIfDrainage(String ifDrainage) {
        this.ifDrainage = ifDrainage;
    }
}
