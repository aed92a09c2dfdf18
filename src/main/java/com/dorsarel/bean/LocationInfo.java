/*
 * Holds one chosen place as text fields plus two coordinates. Unlike the answer classes, it does
 * not extend BaseResponse and has no nested types.
 */
package com.dorsarel.bean;

/**
 * A place picked from a map search.
 */
public class LocationInfo {

    private String name;
    private String address;
    /**
     * Plain text kept apart from address; nothing here derives one from the other.
     */
    private String snippet;
    /**
     * Province, city and area are separate strings, and nothing here checks that they agree with
     * address.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Both coordinates are primitive doubles that read 0.0 until set, and 0.0 is a valid
     * coordinate, so an unset place cannot be told apart from one at zero.
     */
    private double latitude;
    private double lonTitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLonTitude() {
        return lonTitude;
    }

    public void setLonTitude(double lonTitude) {
        this.lonTitude = lonTitude;
    }
}
