/*
 * Holds the replacement recipient and address for an existing order. The same body serves the
 * change made before payment and the one made after it. Every field is a string, and nothing here
 * checks that the fields form a complete address.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of POST order/modifyaddress and order/modifyaddressafterpay.
 */
public class OrderAddressParamBean {

    /**
     * orderId is the only field not prefixed new: it picks the order, while the rest replace that
     * order's recipient details.
     */
    private String orderId;
    private String newName;
    private String newMobile;
    private String newProvince;
    private String newCity;
    private String newCounty;
    private String newStreet;
    private String newAddress;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getNewProvince() {
        return newProvince;
    }

    public void setNewProvince(String newProvince) {
        this.newProvince = newProvince;
    }

    public String getNewCity() {
        return newCity;
    }

    public void setNewCity(String newCity) {
        this.newCity = newCity;
    }

    public String getNewCounty() {
        return newCounty;
    }

    public void setNewCounty(String newCounty) {
        this.newCounty = newCounty;
    }

    public String getNewStreet() {
        return newStreet;
    }

    public void setNewStreet(String newStreet) {
        this.newStreet = newStreet;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }
}
