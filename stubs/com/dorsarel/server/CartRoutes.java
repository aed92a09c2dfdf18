/*
 * Part of the stand-in for the shop's backend (see LocalServer): the shopping cart, the
 * price of the picked goods with member price, full-cut offers and the user's coupons, and the
 * per-user counters (user/data). Table "carts": {userId, productId, storeId, num, selectStatus}.
 * Reads "products", "stores", "fullcuts", "coupons", "userCoupons", "orders" (status "0" unpaid,
 * "1" paid, "2" shipped, "3" received), "refunds" ("1"-"3" in progress), "collects", "browses".
 */
package com.dorsarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class CartRoutes {

    static void register(final LocalServer s) {
        // {productId, num (absolute) | addNum (delta)} : a line that drops to 0 is removed
        s.route("order/cart/add", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject p = d.find("products", req.need("productId"));
            if (p == null || !"1".equals(str(p, "status"))) {
                return fail("商品已下架");
            }
            JsonObject line = line(d, req.userId(), str(p, "id"));
            long old = line == null ? 0 : num(line, "num");
            long n;
            try {
                n = req.param("num", null) != null ? Long.parseLong(req.param("num")) : old + Long.parseLong(req.param("addNum", "1"));
            } catch (NumberFormatException e) {
                return fail("商品数量有误");
            }
            if (n <= 0) {
                if (line != null) {
                    d.table("carts").remove(line);
                }
                return ok(null, "已移出购物车");
            }
            if (n > old) {
                if (num(p, "inventory") <= 0) {
                    return fail("商品已售罄");
                }
                if (n > num(p, "inventory")) {
                    return fail("库存不足，最多可购买" + num(p, "inventory") + "件");
                }
                if (num(p, "limitNum") > 0 && n > num(p, "limitNum")) {
                    return fail("该商品每人限购" + num(p, "limitNum") + "件");
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("userId", str(user, "id"));
                line.addProperty("productId", str(p, "id"));
                line.addProperty("storeId", str(p, "storeId"));
                line.addProperty("selectStatus", "1");
                d.insert("carts", line);
            }
            line.addProperty("num", String.valueOf(n));
            return ok(line, "添加成功");
        });

        // ?storeId= ("" whole cart) : the lines grouped by store, each with its coupons
        s.route("order/cart/list", req -> {
            req.needUser();
            Data d = s.data();
            String storeId = req.param("storeId", "");
            Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
            int total = 0;
            for (JsonObject line : ProductRoutes.newestFirst(d.where("carts", "userId", req.userId()))) {
                JsonObject p = d.find("products", str(line, "productId"));
                if (p == null || !storeId.isEmpty() && !storeId.equals(str(line, "storeId"))) {
                    continue;
                }
                JsonObject row = line.deepCopy();
                row.add("product", ProductRoutes.productView(d, p));
                if (!byStore.containsKey(str(line, "storeId"))) {
                    byStore.put(str(line, "storeId"), new ArrayList<>());
                }
                byStore.get(str(line, "storeId")).add(row);
                total += num(line, "num");
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
                JsonObject store = d.find("stores", e.getKey());
                if (store == null) {
                    store = new JsonObject();
                    store.addProperty("id", e.getKey());
                    store.addProperty("name", "平台自营");
                }
                boolean all = true;
                for (JsonObject row : e.getValue()) {
                    all &= "1".equals(str(row, "selectStatus"));
                }
                groups.add(map("store", store, "orderCarts", e.getValue(),
                        "storeCoupons", ProductRoutes.storeCoupons(d, e.getKey(), req.userId()), "selectShop", all));
            }
            return map("list", groups, "total", total);
        });

        // {selectStatus, ids: "3,5,"} : tick or untick the caller's lines
        s.route("order/cart/status", req -> {
            req.needUser();
            String status = "1".equals(req.need("selectStatus")) ? "1" : "0";
            for (String id : req.need("ids").split(",")) {
                JsonObject line = s.data().find("carts", id.trim());
                if (line != null && req.userId().equals(str(line, "userId"))) {
                    line.addProperty("selectStatus", status);
                }
            }
            return ok(null);
        });

        // {userId, selectStatus} : tick or untick every line
        s.route("order/cart/allChecked", req -> {
            req.needUser();
            String status = "1".equals(req.need("selectStatus")) ? "1" : "0";
            for (JsonObject line : s.data().where("carts", "userId", req.userId())) {
                line.addProperty("selectStatus", status);
            }
            return ok(null);
        });

        // {storeId?} : empty the cart, or only that store's lines
        s.route("order/cart/clear", req -> {
            req.needUser();
            String storeId = req.param("storeId", "");
            s.data().table("carts").removeIf(line -> req.userId().equals(str(line, "userId"))
                    && (storeId.isEmpty() || storeId.equals(str(line, "storeId"))));
            return ok(null, "购物车已清空");
        });

        // {source, details: [{productId, num, activity?, activityId?}]} : the V3 price of the goods
        s.route("orderV3/discountsCouponsBonusCommissions", req -> new Price(s.data(), req).v3());

        // {details: [{productId, num}]} : the same price in the older shape (CartFragment)
        s.route("order/discounts", req -> new Price(s.data(), req).v2());

        // the caller's counters: cart items, orders by state, coupons, collections, views
        s.route("user/data", req -> {
            req.needUser();
            Data d = s.data();
            String uid = req.userId();
            long cart = 0;
            for (JsonObject line : d.where("carts", "userId", uid)) {
                cart += num(line, "num");
            }
            int unpay = 0, paid = 0, delivered = 0, uncomment = 0, refunding = 0, coupons = 0;
            for (JsonObject o : d.where("orders", "userId", uid)) {
                String st = "1".equals(str(o, "isDeleted")) ? "" : String.valueOf(str(o, "status"));
                unpay += "0".equals(st) ? 1 : 0;
                paid += "1".equals(st) ? 1 : 0;
                delivered += "2".equals(st) ? 1 : 0;
                uncomment += "3".equals(st) && !"1".equals(str(o, "isAllEvaluated")) ? 1 : 0;
            }
            for (JsonObject r : d.where("refunds", "userId", uid)) {
                refunding += String.valueOf(str(r, "status")).matches("[123]") ? 1 : 0;
            }
            for (JsonObject uc : d.where("userCoupons", "userId", uid)) {
                coupons += "unused".equals(str(uc, "status")) ? 1 : 0;
            }
            return map("orderCart", String.valueOf(cart), "orderUnpay", String.valueOf(unpay),
                    "orderPaid", String.valueOf(paid), "orderDelivered", String.valueOf(delivered),
                    "uncomment", String.valueOf(uncomment), "refunding", String.valueOf(refunding),
                    "unusedCoupon", String.valueOf(coupons),
                    "collectCount", String.valueOf(d.where("collects", "userId", uid).size()),
                    "browseCount", String.valueOf(d.where("browses", "userId", uid).size()));
        });
    }

    private static JsonObject line(Data d, String userId, String productId) {
        for (JsonObject line : d.where("carts", "userId", userId)) {
            if (productId.equals(str(line, "productId"))) {
                return line;
            }
        }
        return null;
    }

    /**
     * The price of the goods in "details" for the caller (fen): goods at the current price, the
     * member price on goods marked shifounengdazhe "yes" (levelForDis %), each store's full-cut
     * offer ("每满 X 减 Y"), then the user's unused coupons. Goods of the caller's own stock store
     * (agents) are counted apart and get no discount.
     */
    static class Price {
        final JsonObject user;
        long now, pre, own, levelDel, activeDel;
        /** store id -> goods after member price */
        final Map<String, Long> stores = new LinkedHashMap<>();
        final List<JsonObject> coupons = new ArrayList<>();
        JsonObject best;
        final Data d;

        Price(Data d, Request req) {
            this.d = d;
            this.user = req.needUser();
            JsonElement details = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get("details") : null;
            if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
                throw fail("请先选择商品");
            }
            long level = num(user, "levelForDis");
            for (JsonElement e : details.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = d.find("products", str(item, "productId"));
                if (p == null) {
                    throw fail("商品不存在");
                }
                long n = num(item, "num");
                if (n <= 0) {
                    throw fail("商品数量有误");
                }
                // a points product (type "6") costs the money it asks besides its points
                long unit = "6".equals(str(item, "productType")) ? PointsRoutes.amount(d, p) : num(p, "priceNow");
                String activity = str(item, "activity");
                JsonObject act = "groupon".equals(activity) ? obj(p, "grouponProduct")
                        : "seckill".equals(activity) ? obj(p, "managerWyStoreSeckill") : null;
                if (act != null) {
                    unit = num(act, "priceNow");
                }
                now += unit * n;
                pre += num(p, "pricePre") * n;
                if (str(p, "storeId").equals(str(user, "stockStoreId"))) {
                    own += unit * n;
                    continue;
                }
                long del = 0;
                if ("yes".equals(str(p, "shifounengdazhe")) && act == null && level > 0 && level < 100) {
                    del = (unit - unit * level / 100) * n;
                }
                levelDel += del;
                stores.merge(str(p, "storeId"), unit * n - del, Long::sum);
            }
            for (Map.Entry<String, Long> e : stores.entrySet()) {
                activeDel += cut(e.getKey(), e.getValue());
            }
            for (JsonObject uc : d.where("userCoupons", "userId", str(user, "id"))) {
                JsonObject c = d.find("coupons", str(uc, "couponId"));
                if (c == null || !"unused".equals(str(uc, "status"))
                        || !isEmpty(str(uc, "endTime")) && str(uc, "endTime").compareTo(Data.now()) <= 0) {
                    continue;
                }
                String sid = str(c, "storeId");
                long base = isEmpty(sid) || "0".equals(sid) ? discounted() : stores.containsKey(sid)
                        ? stores.get(sid) - cut(sid, stores.get(sid)) : -1;
                if (base < 0) {
                    continue;
                }
                JsonObject row = new JsonObject();
                boolean can = base > 0 && base >= num(c, "orderMinMoney");
                row.addProperty("canUsed", can);
                row.addProperty("userCouponId", str(uc, "id"));
                row.addProperty("couponId", str(c, "id"));
                row.addProperty("couponMoney", str(c, "couponMoney"));
                row.addProperty("discountName", str(c, "name"));
                row.addProperty("delCouponPrice", String.valueOf(can ? Math.min(num(c, "couponMoney"), base) : 0));
                JsonObject entry = c.deepCopy();
                entry.addProperty("couponId", str(c, "id"));
                entry.addProperty("obtainTime", str(uc, "obtainTime"));
                entry.addProperty("endTime", str(uc, "endTime"));
                entry.addProperty("canUsed", can);
                row.add("couponEntry", entry);
                coupons.add(row);
                if (can && (best == null || num(row, "delCouponPrice") > num(best, "delCouponPrice"))) {
                    best = row;
                }
            }
            coupons.sort((a, b) -> Long.compare(num(b, "delCouponPrice"), num(a, "delCouponPrice")));
        }

        /** Goods after member price and full-cut offers, own stock goods included. */
        long discounted() {
            return now - levelDel - activeDel;
        }

        /** The store's best full-cut: couponMoney for each whole orderMinMoney of goods. */
        long cut(String storeId, long goods) {
            long best = 0;
            for (JsonObject f : ProductRoutes.fullcuts(d, storeId)) {
                if (num(f, "orderMinMoney") > 0) {
                    best = Math.max(best, Math.min(goods, goods / num(f, "orderMinMoney") * num(f, "couponMoney")));
                }
            }
            return best;
        }

        long bonusCap(long price) {
            JsonObject store = stores.isEmpty() ? null : d.find("stores", stores.keySet().iterator().next());
            long cap = (price * num(store, "bounsDis") + 99) / 100;
            return Math.max(0, Math.min(num(user, "bonus"), cap));
        }

        Map<String, Object> v3() {
            long couponDel = best == null ? 0 : num(best, "delCouponPrice");
            long pay = discounted() - couponDel;
            for (JsonObject row : coupons) {
                long price = discounted() - num(row, "delCouponPrice");
                row.addProperty("oneGoodsLevelCouponPrice", String.valueOf(price));
                row.addProperty("oneGoodsLevelCouponBonusDelPrice", String.valueOf(bonusCap(price)));
                row.addProperty("oneGoodsLevelCouponBonusPrice", String.valueOf(price - bonusCap(price)));
                row.addProperty("userBonusCount", str(user, "bonus"));
            }
            JsonObject store = stores.isEmpty() ? null : d.find("stores", stores.keySet().iterator().next());
            return map("totalGoodsNowPrice", String.valueOf(now), "totalGoodsPrePrice", String.valueOf(pre),
                    "totalGoodsLevelDelPrice", String.valueOf(levelDel), "totalGoodsLevelPrice", String.valueOf(now - levelDel),
                    "totalActiveDelPrice", String.valueOf(activeDel),
                    "totalGoodsLevelCouponDelPrice", String.valueOf(levelDel + activeDel + couponDel),
                    "totalGoodsLevelCouponPrice", String.valueOf(pay),
                    "totalGoodsLevelCouponBonusPrice", String.valueOf(pay - bonusCap(pay)),
                    "totalGoodsLevelCouponCommissionPrice", String.valueOf(pay - Math.min(num(user, "commission"), pay)),
                    "oneGoodsLevelCouponBonusDelPrice", String.valueOf(bonusCap(pay)),
                    "userBonusCount", str(user, "bonus"), "userCommissionCount", str(user, "commission"),
                    "bounsDis", String.valueOf(num(store, "bounsDis")),
                    "userCouponId", best == null ? "" : str(best, "userCouponId"),
                    "canUsedCouponDelPriceList", coupons);
        }

        Map<String, Object> v2() {
            long original = now - own;
            long actDel = levelDel + activeDel;
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject row : coupons) {
                JsonObject entry = row.getAsJsonObject("couponEntry");
                JsonObject coupon = new JsonObject();
                for (String k : new String[]{"name", "description", "couponType", "couponMoney", "orderMinMoney", "obtainTime", "endTime"}) {
                    coupon.addProperty(k, str(entry, k));
                }
                coupon.addProperty("id", str(row, "userCouponId"));
                long del = actDel + num(row, "delCouponPrice");
                list.add(map("type", "coupon", "available", row.get("canUsed").getAsBoolean(),
                        "discountName", str(row, "discountName"), "discountPrice", String.valueOf(del),
                        "discountBonusPay", String.valueOf(bonusCap(original - del)),
                        "totalGoodsPrice", String.valueOf(original - del), "delActivePrice", String.valueOf(actDel),
                        "coupon", coupon));
            }
            JsonObject store = stores.isEmpty() ? null : d.find("stores", stores.keySet().iterator().next());
            return map("totalGoodsOriginalPrice", String.valueOf(original), "totalGoodsPrice", String.valueOf(original - actDel),
                    "delActivePrice", String.valueOf(actDel), "fenxiaototalGoodsOriginalPrice", own,
                    "bounsDis", String.valueOf(num(store, "bounsDis")), "list", list);
        }

        private static JsonObject obj(JsonObject row, String field) {
            JsonElement e = row.get(field);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }
}
