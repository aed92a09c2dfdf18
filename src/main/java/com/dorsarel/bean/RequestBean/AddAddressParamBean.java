/*
 * Carries the fields of one delivery address from a form to the add or edit address request. Every
 * value is a String, so numbers such as coordinates travel as text, and no field is checked or
 * defaulted here. The same object serves both requests, and only id tells them apart.
 */
package com.dorsarel.bean.RequestBean;

/**
 * Body of POST user/address (add) and user/updateAddress (edit, with id).
 */
public class AddAddressParamBean {

    /**
     * Null for an add, since a new address has no id yet; set it only for the edit request.
     */
    private String id;
    private String userId;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String street;
    private String address;
    private String isDefault; // "1" default
    /**
     * The name is kept as spelled, because a name-based serializer writes the field name as the
     * key, and renaming the field would change the body.
     */
    private String lable;
    /**
     * Longitude and latitude are strings, so the caller chooses their format and precision before
     * setting them.
     */
    private String longitude;
    private String latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
