/*
 * Stand-in for citypicker's hot-city model (com.zaaach:citypicker 2.x is not served), under the
 * obfuscated name com.zaaach.citypicker.f.b_2: a city shown in the hot-city grid, keyed "热门城市".
 */
package com.zaaach.citypicker.f;

public class b_2 extends a {

    public b_2(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
