/*
 * Stand-in for citypicker's located-city model (com.zaaach:citypicker 2.x is not served), under
 * the obfuscated name com.zaaach.citypicker.f.d_2: the city of the current location, keyed
 * "定位城市".
 */
package com.zaaach.citypicker.f;

public class d_2 extends a {

    public d_2(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
