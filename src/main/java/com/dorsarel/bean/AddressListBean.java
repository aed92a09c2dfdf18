/*
 * Holds the address list answer as plain getter/setter pairs with no logic. The reader fills data,
 * data fills list, and each list entry is one UserAddress. Every field stays null when the answer
 * leaves it out.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET user/addressList: data.list holds the user's addresses.
 */
public class AddressListBean extends BaseResponse {

    /**
     * Null when the answer carries no data object, so callers check it before calling getList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null if the answer omits list and empty if it sends an empty array, so a caller
         * iterating it handles both.
         */
        private List<UserAddress> list;

        public List<UserAddress> getList() {
            return list;
        }

        public void setList(List<UserAddress> list) {
            this.list = list;
        }
    }

    /**
     * One saved address. The region parts are separate strings beside address, so showing a full
     * line means joining them.
     */
    public static class UserAddress {

        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String county;
        private String street;
        private String address;
        private String isDefault; // "1" for the default address
        private String lable;
        /**
         * The coordinates are held as text, not numbers. A caller computing with them parses them
         * first, and Double.parseDouble throws on null or on an empty string.
         */
        private String longitude;
        private String latitude;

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

        /**
         * Compared as text: the value is a String, so equals("1") is the check, not an int
         * comparison.
         */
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
}
