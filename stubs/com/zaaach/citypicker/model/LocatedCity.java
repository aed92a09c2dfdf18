/*
 * Stand-in for citypicker's LocatedCity (com.zaaach:citypicker 2.x is not served): the city of
 * the current location, keyed "定位城市".
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
