/*
 * Part of the stand-in for the shop's backend (see LocalServer): promotions - the seckill
 * sessions by hour and their goods, reminders set and cancelled, group-buy goods and their
 * categories, the goods of a running promotion and the activity pages. A product's seckill offer
 * is its "managerWyStoreSeckill" {id, time (start hour, every day), continueTime (hours), priceNow,
 * pricePre, allStock, stock, sales, isHot, limitNum, isPostage, deliveryType}, its group-buy offer
 * its "grouponProduct" {id, priceNow, pricePre, groupUserNum, endTime, ...} (seed). Tables:
 * "seckillReminders" {userId, seckillId, productId, pushTime} (this file); "activityPages" {id,
 * storeId, title, categoryName2, bigPic, smallPic, color, categoryId1, categoryId2} (seed);
 * "products", "actives" (seed).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dorsarel.server.CatalogRoutes.find;
import static com.dorsarel.server.CatalogRoutes.sort;
import static com.dorsarel.server.CatalogRoutes.storeOf;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class PromoRoutes {

    private static final long HOUR = 3600000L;

    static void register(final LocalServer s) {
        // the seckill sessions (data is the array), earliest first: {time, status ing | pre | end}
        s.route("wyStoreSeckill/getTimeList", req -> {
            Map<String, Long> ends = new LinkedHashMap<>();
            for (JsonObject sk : seckills(s.data())) {
                long end = sessionStart(str(sk, "time")) + hours(sk);
                Long other = ends.get(str(sk, "time"));
                ends.put(str(sk, "time"), other == null ? end : Math.max(end, other));
            }
            List<String> hours = new ArrayList<>(ends.keySet());
            hours.sort((a, b) -> Long.compare(sessionStart(a), sessionStart(b)));
            List<Object> rows = new ArrayList<>();
            for (String h : hours) {
                rows.add(map("time", h, "status", status(sessionStart(h), ends.get(h))));
            }
            return rows;
        });

        // ?time=&pageIndex=&pageSize= : the goods of the session starting at that hour, as data.data.list
        // (LimitSeckillFragment), and as data.list the products at their seckill price (LimitSeckillActivity)
        s.route("wyStoreSeckill/getList", req -> {
            Data d = s.data();
            String time = req.need("time");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sk : seckills(d)) {
                if (time.equals(str(sk, "time"))) {
                    rows.add(seckillView(d, sk, req.userId()));
                }
            }
            Map<String, Object> page = req.page(rows);
            List<JsonObject> products = new ArrayList<>();
            for (Object o : (List<?>) page.get("list")) {
                JsonObject sk = (JsonObject) o;
                JsonObject p = ProductRoutes.productView(d, d.find("products", str(sk, "productId")));
                p.addProperty("priceNow", str(sk, "priceNow"));
                p.addProperty("pricePre", str(sk, "pricePre"));
                p.addProperty("soldNum", str(sk, "sales"));
                products.add(p);
            }
            return map("data", page, "total", page.get("total"), "list", products);
        });

        // ?id=&productId=&pushTime= : remind the caller when the session starts
        s.route("wyStoreSeckill/clickMe", req -> {
            req.needUser();
            JsonObject sk = seckill(s.data(), req.need("productId"));
            if (sk == null || !req.need("id").equals(str(sk, "id"))) {
                return fail("秒杀商品不存在");
            }
            if (!"pre".equals(status(sessionStart(str(sk, "time")), sessionStart(str(sk, "time")) + hours(sk)))) {
                return fail("秒杀已开始，无需提醒");
            }
            if (!reminders(s.data(), req.userId(), str(sk, "productId")).isEmpty()) {
                return fail("您已设置过提醒");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("seckillId", str(sk, "id"));
            row.addProperty("productId", str(sk, "productId"));
            row.addProperty("pushTime", req.param("pushTime", ""));
            s.data().insert("seckillReminders", row);
            return ok(null, "设置成功");
        });

        // ?productId= : the caller's reminder for the product is dropped
        s.route("wyStoreSeckill/clickNotMe", req -> {
            req.needUser();
            List<JsonObject> rows = reminders(s.data(), req.userId(), req.need("productId"));
            if (rows.isEmpty()) {
                return fail("您还没有设置提醒");
            }
            s.data().table("seckillReminders").removeAll(rows);
            return ok(null, "取消成功");
        });

        // ?storeId=&pageIndex=&orderBy= ("" | sales | priceAsc | priceDesc) : the store's group-buy
        // goods, each at its group price with the single price struck through
        s.route("groupon/products", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : find(d, Arrays.asList(req.param("storeId", storeOf(d, req))), "", "", "", "", req.userId())) {
                if (p.has("grouponProduct") && p.get("grouponProduct").isJsonObject()) {
                    JsonObject g = p.getAsJsonObject("grouponProduct");
                    p.addProperty("pricePre", str(p, "priceNow"));
                    p.addProperty("priceNow", str(g, "priceNow"));
                    p.addProperty("groupUserNum", str(g, "groupUserNum"));
                    rows.add(p);
                }
            }
            order(rows, req.param("orderBy", ""));
            return req.page(rows);
        });

        // ?storeId= : "全部" and the second-level categories of the store's group-buy goods (data is the array)
        s.route("groupon/categoryName", req -> {
            List<String> names = new ArrayList<>();
            names.add("全部");
            for (JsonObject p : groupon(s.data(), req.param("storeId", storeOf(s.data(), req)), "", "")) {
                if (!isEmpty(str(p, "categoryName2")) && !names.contains(str(p, "categoryName2"))) {
                    names.add(str(p, "categoryName2"));
                }
            }
            return names;
        });

        // ?storeId=&type= (self: can be picked up | express: can be sent)&categoryName=&pageIndex=&pageSize=
        s.route("groupon/newGroupProducts", req -> {
            List<Object> rows = new ArrayList<>();
            for (JsonObject p : groupon(s.data(), req.param("storeId", storeOf(s.data(), req)),
                    req.param("type", "self"), req.param("categoryName", ""))) {
                JsonObject g = p.getAsJsonObject("grouponProduct");
                rows.add(map("id", str(p, "id"), "name", str(p, "name"), "thumbnail", str(p, "thumbnail"),
                        "priceNow", str(g, "priceNow"), "pricePre", str(p, "priceNow"), "soldNum", str(p, "soldNum"),
                        "virtualSoldNum", str(p, "soldNum"), "groupUserNum", str(g, "groupUserNum")));
            }
            return req.page(rows);
        });

        // ?pageIndex=&storeId=&orderBy= : the store's goods in a promotion that is on now
        s.route("product/recommend", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : find(d, Arrays.asList(req.param("storeId", storeOf(d, req))), "", "", "", "", req.userId())) {
                JsonObject active = d.find("actives", str(p, "apActiveId"));
                if (active != null && "1".equals(str(active, "status")) && running(active)) {
                    rows.add(p);
                }
            }
            order(rows, req.param("orderBy", ""));
            return req.page(rows);
        });

        // ?aciId=&pageIndex=&pageSize=&kw= : an activity page and the goods of its categories, those matching kw when given
        s.route("activityCategordIndex/activity-categord-index/getPageInfo", req -> {
            Data d = s.data();
            JsonObject page = d.find("activityPages", req.need("aciId"));
            if (page == null || !"1".equals(str(page, "status"))) {
                return fail("活动不存在");
            }
            JsonObject head = page.deepCopy();
            head.addProperty("aciId", str(page, "id"));
            List<JsonObject> rows = find(d, isEmpty(str(page, "storeId")) ? null : Arrays.asList(str(page, "storeId")),
                    str(page, "categoryId1"), str(page, "categoryId2"), req.param("kw", ""), "", req.userId());
            sort(rows, "sales");
            return map("activityCategordIndex", head, "productList", req.page(rows));
        });
    }

    /** The seckill offers of the goods on sale, each with its productId and storeId. */
    private static List<JsonObject> seckills(Data d) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.table("products")) {
            if ("1".equals(str(p, "status")) && p.has("managerWyStoreSeckill") && p.get("managerWyStoreSeckill").isJsonObject()) {
                JsonObject sk = p.getAsJsonObject("managerWyStoreSeckill").deepCopy();
                sk.addProperty("productId", str(p, "id"));
                sk.addProperty("storeId", str(p, "storeId"));
                rows.add(sk);
            }
        }
        return rows;
    }

    private static JsonObject seckill(Data d, String productId) {
        for (JsonObject sk : seckills(d)) {
            if (productId.equals(str(sk, "productId"))) {
                return sk;
            }
        }
        return null;
    }

    /** A seckill row as the list reads it: the product's title and picture, the session's status,
     * how many set a reminder and whether the caller did. */
    private static JsonObject seckillView(Data d, JsonObject sk, String userId) {
        JsonObject p = d.find("products", str(sk, "productId"));
        JsonObject row = sk.deepCopy();
        row.addProperty("title", str(p, "name"));
        row.addProperty("image", str(p, "thumbnail"));
        row.addProperty("description", str(p, "description"));
        long start = sessionStart(str(sk, "time"));
        row.addProperty("status", status(start, start + hours(sk)));
        row.addProperty("clickNum", String.valueOf(d.where("seckillReminders", "seckillId", str(sk, "id")).size()));
        row.addProperty("ifClick", userId != null && !reminders(d, userId, str(sk, "productId")).isEmpty());
        return row;
    }

    private static List<JsonObject> reminders(Data d, String userId, String productId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : d.where("seckillReminders", "userId", userId)) {
            if (productId.equals(str(r, "productId"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /**
     * Sessions come back every day at their hour: the one meant is the start nearest to now, today
     * or, within 12 hours, yesterday or tomorrow.
     */
    static long sessionStart(String hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        long start = c.getTimeInMillis();
        if (start - now > 12 * HOUR) {
            start -= 24 * HOUR;
        } else if (now - start >= 12 * HOUR) {
            start += 24 * HOUR;
        }
        return start;
    }

    private static long hours(JsonObject sk) {
        return (long) (Double.parseDouble(str(sk, "continueTime")) * HOUR);
    }

    private static String status(long start, long end) {
        long now = System.currentTimeMillis();
        return now < start ? "pre" : now < end ? "ing" : "end";
    }

    /** The store's group-buy goods for the pick-up or the express tab, of one category ("" all). */
    private static List<JsonObject> groupon(Data d, String storeId, String type, String categoryName) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : find(d, Arrays.asList(storeId), "", "", "", "", null)) {
            String delivery = String.valueOf(str(p, "deliveryType"));
            if (p.has("grouponProduct") && p.get("grouponProduct").isJsonObject()
                    && !("self".equals(type) && "express".equals(delivery)) && !("express".equals(type) && "self".equals(delivery))
                    && (isEmpty(categoryName) || categoryName.equals(str(p, "categoryName2")) || categoryName.equals(str(p, "categoryName1")))) {
                rows.add(p);
            }
        }
        return rows;
    }

    private static void order(List<JsonObject> rows, String orderBy) {
        sort(rows, "priceDesc".equals(orderBy) ? "priceAsc" : orderBy);
        if ("priceDesc".equals(orderBy)) {
            Collections.reverse(rows);
        }
    }

    private static boolean running(JsonObject row) {
        String now = Data.now();
        return (isEmpty(str(row, "startTime")) || str(row, "startTime").compareTo(now) <= 0)
                && (isEmpty(str(row, "endTime")) || str(row, "endTime").compareTo(now) > 0);
    }
}
