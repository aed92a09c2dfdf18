/*
 * Part of the stand-in for the shop's backend (see LocalServer): the catalogue -
 * category trees, product lists by category or keyword, rankings, new products, a store's
 * categories and goods, keyword search in stores, and the "request a missing book" form.
 * Tables: "noBookRequests" {userId, name, storeId, status} (this file); "products", "stores",
 * "categories", "carts" (seed / CartRoutes).
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.ProductRoutes.isEmpty;
import static com.dorsarel.server.ProductRoutes.productView;

class CatalogRoutes {

    static void register(final LocalServer s) {
        // ?pid=&productNum=&activity= : the sub categories of pid (with activity: only those holding
        // its goods); no pid: the whole tree {id, name, children}
        s.route("category/list", req -> {
            Data d = s.data();
            String pid = req.param("pid", "");
            if (pid.isEmpty()) {
                return map("list", tree(d, null));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : d.where("categories", "pid", pid)) {
                String activity = req.param("activity", "");
                if (activity.isEmpty() || !find(d, null, pid, str(c, "id"), "", activity, null).isEmpty()) {
                    rows.add(map2(c));
                }
            }
            return map("list", rows);
        });

        // ?kw=&orderBy=&categoryId1=&categoryId2=&activity=&otherStore=Y&pageIndex=&pageSize= :
        // goods on sale in every store, or (otherStore=Y) in the stores other than the caller's
        s.route("product/list", req -> {
            Data d = s.data();
            List<String> stores = null;
            if ("Y".equals(req.param("otherStore"))) {
                stores = new ArrayList<>();
                for (JsonObject st : d.table("stores")) {
                    if (!str(st, "id").equals(storeOf(d, req))) {
                        stores.add(str(st, "id"));
                    }
                }
            }
            List<JsonObject> rows = find(d, stores, req.param("categoryId1", ""), req.param("categoryId2", ""),
                    req.param("kw", ""), req.param("activity", ""), req.userId());
            sort(rows, req.param("orderBy", ""));
            return req.page(rows);
        });

        // ?type=xinshu|changxiao|tongshuxinshu|tongshuchangxiao&pageIndex=&pageSize= : new or best
        // selling goods of the caller's store, "tongshu" = children's books only
        s.route("product/ranking", req -> {
            Data d = s.data();
            String type = req.need("type");
            if (!Arrays.asList("xinshu", "changxiao", "tongshuxinshu", "tongshuchangxiao").contains(type)) {
                return fail("榜单不存在");
            }
            String cat1 = "";
            if (type.startsWith("tongshu")) {
                for (JsonObject c : d.where("categories", "pid", "0")) {
                    cat1 = "童书".equals(str(c, "name")) ? str(c, "id") : cat1;
                }
            }
            List<JsonObject> rows = find(d, Arrays.asList(storeOf(d, req)), cat1, "", "", "", req.userId());
            sort(rows, type.endsWith("xinshu") ? "new" : "sales");
            return req.page(rows);
        });

        // ?pageIndex=&storeId= : the store's goods, newest first
        s.route("product/listnew", req -> {
            Data d = s.data();
            List<JsonObject> rows = find(d, Arrays.asList(req.param("storeId", storeOf(d, req))), "", "", "", "", req.userId());
            sort(rows, "new");
            return req.page(rows);
        });

        // ?storeId= : the categories the store has goods in, two levels
        s.route("store/categories", req -> {
            Data d = s.data();
            return map("list", tree(d, req.param("storeId", storeOf(d, req))));
        });

        // ?storeId=&categoryId1=&categoryId2=&pageIndex=&pageSize= : with cartNum, the caller's count
        s.route("store/products", req -> {
            Data d = s.data();
            List<JsonObject> rows = find(d, Arrays.asList(req.param("storeId", storeOf(d, req))),
                    req.param("categoryId1", ""), req.param("categoryId2", ""), "", "", req.userId());
            sort(rows, "");
            return req.page(rows);
        });

        // ?kw=&storeId= (-1: the stores in storeIds)&storeIds=&orderBy=&pageIndex= : search in stores
        s.route("store/search/products", req -> {
            Data d = s.data();
            String storeId = req.param("storeId", storeOf(d, req));
            List<String> stores = "-1".equals(storeId)
                    ? Arrays.asList(req.param("storeIds", "").split(",")) : Arrays.asList(storeId);
            List<JsonObject> rows = find(d, stores, "", "", req.param("kw", ""), "", req.userId());
            sort(rows, req.param("orderBy", ""));
            return req.page(rows);
        });

        // {name} : a book the caller could not find; the store is asked to stock it
        s.route("userSumbitNoBook/user-sumbit-no-book/add", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            String name = req.param("name", "").trim();
            if (name.isEmpty()) {
                return fail("请输入您想要申请的书名");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", str(user, "id"));
            row.addProperty("name", name);
            row.addProperty("storeId", storeOf(d, req));
            row.addProperty("status", "0");
            d.insert("noBookRequests", row);
            JsonObject store = d.find("stores", storeOf(d, req));
            return map("desc", "已收到您对《" + name + "》的申请，书店进货后将通知您",
                    "imgSrc", store == null ? "" : str(store, "logo"));
        });
    }

    /** The caller's store, or the first store for a caller without one. */
    static String storeOf(Data d, Request req) {
        String id = req.user == null ? null : str(req.user, "storeId");
        if (isEmpty(id) && !d.table("stores").isEmpty()) {
            id = str(d.table("stores").get(0), "id");
        }
        return id == null ? "" : id;
    }

    /**
     * The goods on sale in the given stores (null: all) matching the filters that are not empty:
     * categories, a keyword in name, author, publisher or ISBN, an activity name. Each with the
     * caller's cart count.
     */
    static List<JsonObject> find(Data d, List<String> stores, String cat1, String cat2, String kw,
                                 String activity, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.table("products")) {
            if (!"1".equals(str(p, "status")) || stores != null && !stores.contains(str(p, "storeId"))
                    || !isEmpty(cat1) && !cat1.equals(str(p, "categoryId1"))
                    || !isEmpty(cat2) && !cat2.equals(str(p, "categoryId2"))
                    || !isEmpty(activity) && !activity.equals(str(p, "activeName"))
                    || !isEmpty(kw) && !matches(p, kw.trim())) {
                continue;
            }
            JsonObject view = productView(d, p);
            long inCart = 0;
            for (JsonObject line : d.where("carts", "productId", str(p, "id"))) {
                inCart += userId != null && userId.equals(str(line, "userId")) ? num(line, "num") : 0;
            }
            view.addProperty("cartNum", String.valueOf(inCart));
            rows.add(view);
        }
        return rows;
    }

    /** "sales" most sold first, "priceAsc" cheapest first, "new" newest first, else catalogue order. */
    static void sort(List<JsonObject> rows, String orderBy) {
        Comparator<JsonObject> c = null;
        if ("sales".equals(orderBy)) {
            c = (a, b) -> Long.compare(num(b, "soldNum"), num(a, "soldNum"));
        } else if ("priceAsc".equals(orderBy)) {
            c = (a, b) -> Long.compare(num(a, "priceNow"), num(b, "priceNow"));
        } else if ("new".equals(orderBy)) {
            c = (a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime")));
        }
        if (c != null) {
            rows.sort(c);
        }
    }

    private static boolean matches(JsonObject p, String kw) {
        for (String field : new String[]{"name", "title", "authorName", "publisherName", "isbn"}) {
            String v = str(p, field);
            if (v != null && v.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    /** Level-one categories with their children; with a store, only those it has goods in. */
    private static List<JsonObject> tree(Data d, String storeId) {
        List<String> stores = storeId == null ? null : Arrays.asList(storeId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject top : d.where("categories", "pid", "0")) {
            JsonArray children = new JsonArray();
            for (JsonObject c : d.where("categories", "pid", str(top, "id"))) {
                if (stores == null || !find(d, stores, str(top, "id"), str(c, "id"), "", "", null).isEmpty()) {
                    children.add(map2(c));
                }
            }
            if (children.size() > 0) {
                JsonObject row = map2(top);
                row.add("children", children);
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject map2(JsonObject category) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(category, "id"));
        row.addProperty("name", str(category, "name"));
        return row;
    }
}
