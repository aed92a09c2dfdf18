/*
 * Stand-in for citypicker's HotCity (com.zaaach:citypicker 2.x is not served): a city shown in
 * the hot-city grid, keyed "热门城市".
 */
package com.zaaach.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
