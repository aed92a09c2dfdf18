/*
 * Holds an order line's product fields as Strings, so numeric values must be parsed before use. It
 * does not extend BaseResponse and has no nested types, so it carries no envelope fields.
 */
package com.dorsarel.bean;

/**
 * The product as it was when ordered, parsed from the snapshot JSON string of an order line.
 */
public class OrderListSnapshotBean {

    /**
     * The id as it was stored in the snapshot, kept as text.
     */
    private String id;
    private String name;
    private String thumbnail;
    /**
     * Price and amount are text, so a line total needs both parsed first; for example, "9.90" and
     * "3" give 29.70 only after conversion.
     */
    private String priceNow;
    private String amount;
    /**
     * The odd name is used as it stands in both accessors; renaming it renames the getter and
     * setter too.
     */
    private String itegral;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(String priceNow) {
        this.priceNow = priceNow;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItegral() {
        return itegral;
    }

    public void setItegral(String itegral) {
        this.itegral = itegral;
    }
}
