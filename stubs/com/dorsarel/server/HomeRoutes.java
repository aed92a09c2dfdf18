/*
 * Part of the stand-in for the shop's backend (see LocalServer): the home page - adverts
 * (banners, navigation) and their clicks, the home modules built from the catalogue of the
 * caller's store, the store's promotions, the legacy "my store" block and the device report (the
 * home coupon popup, index/coupon, is CouponRoutes'). Tables: "adverts" {position INDEX_BANNER |
 * INDEX_BASE_NAV | STORE_BANNER, storeId ("" every store), sort, clickCount, ...the template item}, "homeModules"
 * {index, type, showComponent, title, subTitle, startColor, endColor} (seed), "devices" (this
 * file); "products", "stores", "actives" (seed).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dorsarel.server.CatalogRoutes.find;
import static com.dorsarel.server.CatalogRoutes.sort;
import static com.dorsarel.server.CatalogRoutes.storeOf;
import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class HomeRoutes {

    static void register(final LocalServer s) {
        // the adverts of the caller's store, grouped by position
        s.route("advertising/all", req -> map("list", adverts(s.data(), storeOf(s.data(), req))));

        // ?storeId= ("" the caller's store)
        s.route("advertising/store/all", req ->
                map("list", adverts(s.data(), req.param("storeId", storeOf(s.data(), req)))));

        // ?id= : one click on a banner or navigation item
        s.route("advertising/click", req -> {
            JsonObject ad = s.data().find("adverts", req.need("id"));
            if (ad == null) {
                return fail("广告不存在");
            }
            Data.add(ad, "clickCount", 1);
            return ok(null);
        });

        // the home page of the caller's store: each configured module filled from its catalogue
        s.route("homePage/homeIndex", req -> {
            Data d = s.data();
            String storeId = storeOf(d, req);
            List<JsonObject> modules = new ArrayList<>(d.table("homeModules"));
            modules.sort((a, b) -> Long.compare(num(a, "index"), num(b, "index")));
            List<Object> components = new ArrayList<>();
            for (JsonObject m : modules) {
                components.add(map("index", str(m, "index"), "type", str(m, "type"),
                        "showComponent", m.has("showComponent") && m.get("showComponent").getAsBoolean(),
                        "title", str(m, "title"), "componentContent", content(d, m, storeId, req.userId())));
            }
            return map("id", storeId, "storeId", storeId, "storeJsonObj", components);
        });

        // ?storeId= : the store's seckill goods (time = start hour, continueTime = hours) and
        // goods in a promotion
        s.route("index/activity", req -> {
            Data d = s.data();
            String storeId = req.param("storeId", storeOf(d, req));
            return map("seckillProduct", seckill(d, storeId, req.userId()),
                    "activityProducts", promoted(d, storeId, req.userId()));
        });

        // the caller's store with its new and group-buy goods (legacy home page)
        s.route("index/mystore", req -> {
            Data d = s.data();
            String storeId = storeOf(d, req);
            List<JsonObject> groupon = groupon(d, storeId, req.userId());
            return map("belongStore", d.find("stores", storeId), "newProducts", newest(d, storeId, req.userId()),
                    "grouponProducts", groupon,
                    "grouponPic1", groupon.size() > 0 ? str(groupon.get(0), "thumbnail") : "",
                    "grouponPic2", groupon.size() > 1 ? str(groupon.get(1), "thumbnail") : "");
        });

        // {deviceName, pushStatus, registrationId} : the caller's device for push messages
        s.route("launch/userinfo", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> rows = d.where("devices", "userId", req.userId());
            JsonObject row = rows.isEmpty() ? new JsonObject() : rows.get(0);
            row.addProperty("userId", req.userId());
            for (String f : new String[]{"deviceName", "pushStatus", "registrationId"}) {
                row.addProperty(f, req.param(f, ""));
            }
            if (rows.isEmpty()) {
                d.insert("devices", row);
            }
            return ok(null);
        });
    }

    /** The adverts for every store and for this one, by position, in their sort order. */
    static Map<String, List<JsonObject>> adverts(Data d, String storeId) {
        List<JsonObject> all = new ArrayList<>(d.table("adverts"));
        all.sort((a, b) -> Long.compare(num(a, "sort"), num(b, "sort")));
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject ad : all) {
            String st = str(ad, "storeId");
            if (st == null || st.isEmpty() || st.equals(storeId)) {
                JsonObject item = ad.deepCopy();
                for (String f : new String[]{"position", "storeId", "sort", "clickCount"}) {
                    item.remove(f);
                }
                groups.computeIfAbsent(str(ad, "position"), k -> new ArrayList<>()).add(item);
            }
        }
        return groups;
    }

    private static Map<String, Object> content(Data d, JsonObject module, String storeId, String userId) {
        Map<String, Object> c = map("title", str(module, "title"), "subTitle", str(module, "subTitle"));
        Map<String, List<JsonObject>> ads = adverts(d, storeId);
        switch (String.valueOf(str(module, "type"))) {
            case "search":
                c.put("startColor", str(module, "startColor"));
                c.put("endColor", str(module, "endColor"));
                break;
            case "header":
                c.put("belongStore", d.find("stores", storeId));
                break;
            case "banner":
                c.put("bannerList", map("INDEX_BANNER", ads.get("INDEX_BANNER")));
                break;
            case "menu":
                c.put("menuList", map("INDEX_BASE_NAV", ads.get("INDEX_BASE_NAV")));
                break;
            case "seckillProducts":
            case "miaoBanner":
                c.put("seckillProducts", seckill(d, storeId, userId));
                break;
            case "groupon":
            case "pinBanner":
                c.put("grouponProducts", groupon(d, storeId, userId));
                break;
            case "pinMiaoBanner":
                c.put("seckillProducts", seckill(d, storeId, userId));
                c.put("grouponProducts", groupon(d, storeId, userId));
                break;
            case "newProduct":
                c.put("newProducts", newest(d, storeId, userId));
                break;
            case "changXiaoJingXuan": {
                List<JsonObject> rows = find(d, Arrays.asList(storeId), "", "", "", "", userId);
                sort(rows, "sales");
                c.put("changXiaoList", rows.subList(0, Math.min(4, rows.size())));
                break;
            }
            case "productsRecommended":
                c.put("activityProducts", promoted(d, storeId, userId));
                break;
            case "active1v2": // a banner and two pictures leading to book lists, the daily book, activity pages
                for (String f : new String[]{"bannerData", "topData", "bottomData"}) {
                    c.put(f, module.get(f));
                }
                break;
            default:
                break;
        }
        return c;
    }

    private static List<JsonObject> newest(Data d, String storeId, String userId) {
        List<JsonObject> rows = find(d, Arrays.asList(storeId), "", "", "", "", userId);
        sort(rows, "new");
        return new ArrayList<>(rows.subList(0, Math.min(6, rows.size())));
    }

    /** Goods in a promotion that is on now. */
    private static List<JsonObject> promoted(Data d, String storeId, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        String now = Data.now();
        for (JsonObject p : find(d, Arrays.asList(storeId), "", "", "", "", userId)) {
            JsonObject active = d.find("actives", str(p, "apActiveId"));
            if (active != null && "1".equals(str(active, "status")) && String.valueOf(str(active, "startTime")).compareTo(now) <= 0
                    && now.compareTo(String.valueOf(str(active, "endTime"))) < 0) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** Goods with a group-buy offer (grouponProduct). */
    private static List<JsonObject> groupon(Data d, String storeId, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : find(d, Arrays.asList(storeId), "", "", "", "", userId)) {
            if (p.has("grouponProduct") && p.get("grouponProduct").isJsonObject()) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** Goods with a seckill offer (managerWyStoreSeckill), its session hour and length on the product. */
    private static List<JsonObject> seckill(Data d, String storeId, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : find(d, Arrays.asList(storeId), "", "", "", "", userId)) {
            if (p.has("managerWyStoreSeckill") && p.get("managerWyStoreSeckill").isJsonObject()) {
                JsonObject sk = p.getAsJsonObject("managerWyStoreSeckill");
                for (String f : new String[]{"time", "continueTime"}) {
                    if (sk.has(f)) {
                        p.add(f, sk.get(f));
                    }
                }
                rows.add(p);
            }
        }
        return rows;
    }
}
