/*
 * Part of the stand-in for the shop's backend (see LocalServer): the user's delivery addresses.
 * Table "addresses": {userId, name, phone, province, city, county, street, address,
 * isDefault "1"/"0", lable "0" none / "1" home / "2" company / "3" school, longitude, latitude};
 * a user has at most one default address.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.ok;

class AddressRoutes {

    private static final String[] FIELDS = {"name", "phone", "province", "city", "county", "street", "address",
            "isDefault", "lable", "longitude", "latitude"};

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

        // AddAddressParamBean : a new address
        s.route("user/address", req -> {
            req.needUser();
            JsonObject a = new JsonObject();
            a.addProperty("userId", req.userId());
            save(s.data(), req, a);
            s.data().insert("addresses", a);
            return ok(a, "添加成功");
        });

        // AddAddressParamBean with id : the address changed
        s.route("user/updateAddress", req -> {
            req.needUser();
            JsonObject a = own(s.data(), req, req.need("id"));
            save(s.data(), req, a);
            return ok(a, "修改成功");
        });

        // ?id=
        s.route("user/deleteAddress", req -> {
            req.needUser();
            s.data().table("addresses").remove(own(s.data(), req, req.need("id")));
            return ok(null, "删除成功");
        });
    }

    private static JsonObject own(Data d, Request req, String id) {
        JsonObject a = d.find("addresses", id);
        if (a == null || !req.userId().equals(str(a, "userId"))) {
            throw fail("地址不存在");
        }
        return a;
    }

    /** Checks the form and copies it into the row; a new default takes the flag from the others. */
    private static void save(Data d, Request req, JsonObject a) {
        if (req.param("name", "").trim().isEmpty()) {
            throw fail("收货人不能为空");
        }
        if (!req.param("phone", "").trim().matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        if (req.param("address", "").trim().isEmpty()) {
            throw fail("详细地址不能为空");
        }
        for (String f : FIELDS) {
            a.addProperty(f, req.param(f, ""));
        }
        a.addProperty("isDefault", "1".equals(req.param("isDefault")) ? "1" : "0");
        a.addProperty("lable", req.param("lable", "0"));
        if ("1".equals(str(a, "isDefault"))) {
            for (JsonObject other : d.where("addresses", "userId", req.userId())) {
                if (other != a) {
                    other.addProperty("isDefault", "0");
                }
            }
        }
    }
}
