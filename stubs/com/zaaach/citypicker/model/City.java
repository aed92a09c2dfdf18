/*
 * Stand-in for citypicker's City (com.zaaach:citypicker 2.x is not served):
 * b() is the name, e() the pinyin (its first character is the index key of the city list).
 */
package com.zaaach.citypicker.model;

public class City {

    private final String name;
    private final String province;
    private final String pinyin;
    private final String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String b() {
        return name;
    }

    public String e() {
        return pinyin;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
