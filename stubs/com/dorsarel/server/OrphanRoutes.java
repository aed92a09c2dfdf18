/*
 * Part of the stand-in for the shop's backend (see LocalServer): the endpoints of the screens that
 * only their class starts - register, find and change the password, the stores a search
 * finds, the experience history and the super VIP page. Tables: "passwords" {userId, hash (SHA-256
 * of the password)} (this file, kept apart from "users" so no profile answer carries it),
 * "experienceLogs" {userId, description, creatTime, empiricalValue, experienceTotal} (seed);
 * reads "users", "stores", "products", "orders", "storeCards", "userStoreCards".
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class OrphanRoutes {

    static void register(final LocalServer s) {
        // {phone, code (getCode type "1"), newPwd} : a new account with a password
        s.route("user/register", req -> {
            String phone = req.need("phone");
            if (!s.checkCode(phone, req.param("code"))) {
                return fail("验证码错误");
            }
            if (s.data().userByPhone(phone) != null) {
                return fail("该手机号已注册");
            }
            JsonObject user = s.data().newUser(phone);
            setPassword(s.data(), str(user, "id"), req.need("newPwd"));
            return ok(null, "注册成功");
        });

        // {phone, code (getCode type "2"), newPwd} : a forgotten password is set anew
        s.route("user/recoverPwd", req -> {
            String phone = req.need("phone");
            if (!s.checkCode(phone, req.param("code"))) {
                return fail("验证码错误");
            }
            JsonObject user = s.data().userByPhone(phone);
            if (user == null) {
                return fail("该手机号未注册");
            }
            setPassword(s.data(), str(user, "id"), req.need("newPwd"));
            return ok(null, "密码设置成功");
        });

        // {userId, oldPwd, newPwd} : the caller's own password, when the old one is right
        s.route("user/changePwd", req -> {
            JsonObject user = req.needUser();
            if (!req.userId().equals(req.param("userId"))) {
                return fail("只能修改自己的密码");
            }
            JsonObject row = password(s.data(), req.userId());
            if (row == null || !str(row, "hash").equals(hash(req.need("oldPwd")))) {
                return fail("原密码错误");
            }
            setPassword(s.data(), str(user, "id"), req.need("newPwd"));
            return ok(null, "密码修改成功");
        });

        // ?kw= : the stores with goods on sale matching the keyword (NearShopListBean)
        s.route("store/search", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : d.table("stores")) {
                if (!CatalogRoutes.find(d, Collections.singletonList(str(st, "id")), "", "", req.param("kw", ""), "", null).isEmpty()) {
                    rows.add(st);
                }
            }
            return map("list", rows);
        });

        // the caller's experience history, newest first
        s.route("user/queryCount", req -> {
            req.needUser();
            return map("list", ProductRoutes.newestFirst(s.data().where("experienceLogs", "userId", req.userId())));
        });

        // the caller's store card level (benefits text and gift product), the paid orders of the
        // users the caller brought in, and whether there is commission to withdraw
        s.route("vipcard/superVipInfo", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject level = null;
            for (JsonObject card : d.where("userStoreCards", "userId", req.userId())) {
                level = d.find("storeCards", str(card, "storeCardId"));
            }
            List<JsonObject> shares = new ArrayList<>();
            for (JsonObject buyer : d.where("users", "referrerId", req.userId())) {
                for (JsonObject o : d.where("orders", "userId", str(buyer, "id"))) {
                    if ("1".equals(str(o, "isPay"))) {
                        shares.add(shareView(o, buyer));
                    }
                }
            }
            shares.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
            boolean popup = num(user, "commission") > 0;
            return map("popup", popup, "popupDesc", popup ? "佣金可提现到微信零钱" : "暂无可提现佣金",
                    "storeDistributionProportion", level, "shareList", shares);
        });
    }

    /** A paid order as SuperVipInfoBean.ShareListBean reads it: the buyer's phone, the goods' names. */
    private static JsonObject shareView(JsonObject o, JsonObject buyer) {
        JsonObject row = o.deepCopy();
        row.addProperty("mobile", str(buyer, "phone"));
        if (isEmpty(str(o, "productNames4Search"))) {
            StringBuilder names = new StringBuilder();
            for (JsonObject line : OrderListRoutes.lines(o)) {
                names.append(names.length() == 0 ? "" : ",").append(str(OrderListRoutes.snapshot(line), "name"));
            }
            row.addProperty("productNames4Search", names.toString());
        }
        return row;
    }

    private static JsonObject password(Data d, String userId) {
        List<JsonObject> rows = d.where("passwords", "userId", userId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void setPassword(Data d, String userId, String pwd) {
        JsonObject row = password(d, userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            d.insert("passwords", row);
        }
        row.addProperty("hash", hash(pwd));
    }

    private static String hash(String pwd) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
