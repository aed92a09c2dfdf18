/*
 * Stand-in for citypicker's City (com.zaaach:citypicker 2.x is not served): a name, province,
 * pinyin (its first character is the index key of the city list) and code.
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

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProvince() {
        return province;
    }

    public String getCode() {
        return code;
    }
}
