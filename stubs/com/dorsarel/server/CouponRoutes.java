/*
 * Part of the stand-in for the shop's backend (see LocalServer): the coupon centre, claiming a
 * coupon, my coupons and the goods a coupon is good for. Tables "coupons" (seeded; storeId
 * "0" is a coupon for the whole platform) and "userCoupons" {userId, couponId, storeId, status
 * "unused"/"used"/"overdue", obtainTime, endTime, useTime, orderId}; an unused coupon past its
 * endTime counts as overdue. Orders mark a coupon used (OrderRoutes).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class CouponRoutes {

    static void register(final LocalServer s) {
        // ?couponId=&storeId= : one claim, while coupons are left and the user's limit allows
        s.route("user/coupon/obtain", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject c = d.find("coupons", req.need("couponId"));
            String now = Data.now();
            if (c == null || !"1".equals(str(c, "status"))
                    || !ProductRoutes.isEmpty(str(c, "endTime")) && str(c, "endTime").compareTo(now) <= 0) {
                return fail("优惠券不存在或已过期");
            }
            if (c.has("leftNums") && num(c, "leftNums") <= 0) {
                return fail("优惠券已领完");
            }
            int held = 0;
            for (JsonObject uc : d.where("userCoupons", "couponId", str(c, "id"))) {
                held += str(user, "id").equals(str(uc, "userId")) ? 1 : 0;
            }
            if (held >= Math.max(1, num(c, "limitObtainNum"))) {
                return fail("您已领取过该优惠券");
            }
            JsonObject uc = new JsonObject();
            uc.addProperty("userId", str(user, "id"));
            uc.addProperty("couponId", str(c, "id"));
            uc.addProperty("storeId", str(c, "storeId"));
            uc.addProperty("status", "unused");
            uc.addProperty("obtainTime", now);
            long days = num(c, "validDaysAfterReceive");
            uc.addProperty("endTime", days > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + days * 86400000L)) : str(c, "endTime"));
            d.insert("userCoupons", uc);
            if (c.has("leftNums")) {
                Data.add(c, "leftNums", -1);
            }
            Data.add(c, "sendNums", 1);
            return ok(null, "领取成功");
        });

        // the caller's coupons counted by state (CouponBean)
        s.route("user/getCouponNums", req -> {
            req.needUser();
            Map<String, Integer> counts = new HashMap<>();
            List<JsonObject> mine = s.data().where("userCoupons", "userId", req.userId());
            for (JsonObject uc : mine) {
                counts.merge(state(uc), 1, Integer::sum);
            }
            return map("allCoupon", String.valueOf(mine.size()), "unused", String.valueOf(counts.getOrDefault("unused", 0)),
                    "used", String.valueOf(counts.getOrDefault("used", 0)), "overdue", String.valueOf(counts.getOrDefault("overdue", 0)));
        });

        // ?couponType= ("ALL" the platform's coupons, "OTHER" the stores')&pageIndex=&pageSize= :
        // coupons that can be claimed now, meGet = the caller holds one (CouponBean, lower-case keys)
        s.route("user/canGetCouponList", req -> {
            req.needUser();
            Data d = s.data();
            boolean platform = "ALL".equals(req.param("couponType"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject c : claimable(d)) {
                if (platform == isPlatform(c)) {
                    JsonObject store = d.find("stores", str(c, "storeId"));
                    rows.add(map("id", str(c, "id"), "name", str(c, "name"), "description", str(c, "description"),
                            "couponmoney", str(c, "couponMoney"), "orderminmoney", str(c, "orderMinMoney"),
                            "storeid", str(c, "storeId"), "thumbnail", str(store, "logo"), "leftnums", str(c, "leftNums"),
                            "limitobtainnum", str(c, "limitObtainNum"), "starttime", str(c, "startTime"),
                            "endtime", str(c, "endTime"), "meGet", holds(d, req.userId(), str(c, "id"))));
                }
            }
            return req.page(rows);
        });

        // ?status=unused|used|overdue&pageIndex=&pageSize= : the caller's coupons, newest first
        s.route("user/couponList", req -> {
            req.needUser();
            Data d = s.data();
            String status = req.param("status", "unused");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject uc : ProductRoutes.newestFirst(d.where("userCoupons", "userId", req.userId()))) {
                JsonObject c = d.find("coupons", str(uc, "couponId"));
                if (c != null && status.equals(state(uc))) {
                    rows.add(map("id", str(uc, "id"), "couponId", str(c, "id"), "name", str(c, "name"),
                            "description", str(c, "description"), "couponType", str(c, "couponType"),
                            "couponMoney", str(c, "couponMoney"), "couponMoneyLeft", str(c, "couponMoney"),
                            "orderMinMoney", str(c, "orderMinMoney"), "obtainTime", str(uc, "obtainTime"),
                            "realEndTime", str(uc, "endTime"), "status", state(uc), "onlineOrOffline", "online",
                            "usercouponCode", "011" + String.format("%09d", Long.parseLong(str(uc, "id")))));
                }
            }
            return req.page(rows);
        });

        // ?couponId=&pageIndex=&pageSize= : the goods on sale the coupon is good for
        s.route("coupon/products", req -> {
            Data d = s.data();
            JsonObject c = d.find("coupons", req.need("couponId"));
            if (c == null) {
                return fail("优惠券不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : d.table("products")) {
                if ("1".equals(str(p, "status")) && (isPlatform(c) || str(c, "storeId").equals(str(p, "storeId")))) {
                    rows.add(ProductRoutes.productView(d, p));
                }
            }
            return req.page(rows);
        });

        // the home page coupon popup: coupons the caller can still claim (all of them when logged out);
        // NEW_USER_LOTTERY_DRAW "Y" shows the new-user gift icon (InviteRoutes)
        s.route("index/coupon", req -> {
            Data d = s.data();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject c : claimable(d)) {
                if (!holds(d, req.userId(), str(c, "id"))) {
                    rows.add(map("id", str(c, "id"), "name", str(c, "name"), "description", str(c, "description"),
                            "couponMoney", str(c, "couponMoney"), "orderMinMoney", str(c, "orderMinMoney"),
                            "storeId", str(c, "storeId"), "obtain", false));
                }
            }
            return map("list", rows, "NEW_USER_LOTTERY_DRAW", InviteRoutes.canDraw(d, req.user) ? "Y" : "N");
        });
    }

    /** Coupons in force with some left. */
    private static List<JsonObject> claimable(Data d) {
        List<JsonObject> rows = new ArrayList<>();
        String now = Data.now();
        for (JsonObject c : d.table("coupons")) {
            if ("1".equals(str(c, "status")) && (ProductRoutes.isEmpty(str(c, "endTime")) || str(c, "endTime").compareTo(now) > 0)
                    && (ProductRoutes.isEmpty(str(c, "startTime")) || str(c, "startTime").compareTo(now) <= 0)
                    && (!c.has("leftNums") || num(c, "leftNums") > 0)) {
                rows.add(c);
            }
        }
        return rows;
    }

    private static boolean isPlatform(JsonObject coupon) {
        return ProductRoutes.isEmpty(str(coupon, "storeId")) || "0".equals(str(coupon, "storeId"));
    }

    private static boolean holds(Data d, String userId, String couponId) {
        for (JsonObject uc : d.where("userCoupons", "couponId", couponId)) {
            if (userId != null && userId.equals(str(uc, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** "unused", "used" or "overdue" (an unused coupon past its end). */
    private static String state(JsonObject uc) {
        String end = str(uc, "endTime");
        if ("unused".equals(str(uc, "status")) && !ProductRoutes.isEmpty(end) && end.compareTo(Data.now()) <= 0) {
            return "overdue";
        }
        return str(uc, "status");
    }
}
