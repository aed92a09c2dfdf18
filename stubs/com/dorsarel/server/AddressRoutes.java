/*
 * Part of the stand-in for the shop's backend (see LocalServer): the user's delivery addresses.
 * Table "addresses": {userId, name, phone, province, city, county, street, address, isDefault
 * "1"/"0", lable, longitude, latitude}.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.Data.str;

class AddressRoutes {

    static void register(final LocalServer s) {
        // ?pageIndex=&pageSize= : the caller's addresses, the default one first
        s.route("user/addressList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : ProductRoutes.newestFirst(s.data().where("addresses", "userId", req.userId()))) {
                rows.add("1".equals(str(a, "isDefault")) ? 0 : rows.size(), a);
            }
            return req.page(rows);
        });
    }
}
