/*
 * Part of the stand-in for the shop's backend (see LocalServer): product detail and its comments,
 * related products, promotion add-ons and gifts, open groups, delivery fees, the share code;
 * collections, collected book lists and the browsing history the detail records.
 * Tables: "comments", "collects", "browses", "bookListCollects" (this file); "products",
 * "stores", "fullcuts", "actives", "bookLists", "groupons" (seed / other routes).
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class ProductRoutes {

    static void register(final LocalServer s) {
        // the product, its store, offers and comment counts; a logged-in caller's view is recorded
        s.route("product/detail/{id}", req -> {
            Data d = s.data();
            JsonObject product = d.find("products", req.var("id"));
            if (product == null) {
                return fail("商品不存在");
            }
            JsonObject view = productView(d, product);
            view.addProperty("collected", req.user != null && collect(d, req.userId(), str(product, "id")) != null);
            view.add("fullcuts", toArray(fullcuts(d, str(product, "storeId"))));
            view.add("coupons", toArray(storeCoupons(d, str(product, "storeId"), req.userId())));
            commentCounts(d, view, str(product, "id"));
            if (req.user != null) {
                for (JsonObject b : d.where("browses", "userId", req.userId())) {
                    if (str(product, "id").equals(str(b, "productId"))) {
                        d.table("browses").remove(b);
                        break;
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("userId", req.userId());
                b.addProperty("productId", str(product, "id"));
                d.insert("browses", b);
            }
            return view;
        });

        // ?productId=&scoreLevel= ("" all, "1" good, "2" middle, "3" bad)&containsPic=&pageIndex=&pageSize=
        s.route("product/comments", req -> {
            String level = req.param("scoreLevel", "");
            boolean pic = "1".equals(req.param("containsPic"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(s.data().where("comments", "productId", req.need("productId")))) {
                if ((level.isEmpty() || level.equals(scoreLevel(c))) && (!pic || !isEmpty(str(c, "picUrl")))) {
                    rows.add(c);
                }
            }
            return req.page(rows);
        });

        // ?storeId=&pageIndex=&pageSize= : the store's products on sale (all stores for ""), best sellers first
        s.route("product/related", req -> {
            String storeId = req.param("storeId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.data().table("products")) {
                if ("1".equals(str(p, "status")) && (storeId.isEmpty() || storeId.equals(str(p, "storeId")))) {
                    rows.add(productView(s.data(), p));
                }
            }
            rows.sort((a, b) -> Long.compare(num(b, "soldNum"), num(a, "soldNum")));
            return req.page(rows);
        });

        // ?productId= : the product's groups still open
        s.route("groupon/grouplist", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : d.where("groupons", "productId", req.need("productId"))) {
                long left = num(g, "groupUserNum") - (g.has("members") ? g.getAsJsonArray("members").size() : 0);
                if ("0".equals(str(g, "status")) && left > 0 && Data.now().compareTo(str(g, "endTime")) < 0) {
                    JsonObject row = g.deepCopy();
                    row.remove("members");
                    row.addProperty("leftNum", String.valueOf(left));
                    JsonObject sponsor = d.find("users", str(g, "sponsorUserId"));
                    row.addProperty("userId", str(g, "sponsorUserId"));
                    row.addProperty("userName", str(sponsor, "actualName"));
                    row.addProperty("userPhoto", str(sponsor, "photo"));
                    row.addProperty("isSponsor", "1");
                    rows.add(row);
                }
            }
            return map("list", rows, "total", String.valueOf(rows.size()));
        });

        // ?apActiveId=&pageIndex=&pageSize= : the products of a promotion, as data.data.list
        s.route("orderV3/activeProducts", req -> {
            String activeId = req.need("apActiveId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.data().where("products", "apActiveId", activeId)) {
                if ("1".equals(str(p, "status"))) {
                    rows.add(activeProduct(p, activeId));
                }
            }
            Map<String, Object> page = req.page(rows);
            return map("data", page, "total", page.get("total"));
        });

        // {apActiveId} : a gift promotion and the gifts to pick from
        s.route("orderV3/selSendProducts", req -> {
            Data d = s.data();
            JsonObject active = d.find("actives", req.need("apActiveId"));
            if (active == null) {
                return fail("活动不存在");
            }
            JsonObject head = active.deepCopy();
            head.remove("gifts");
            List<JsonObject> rows = new ArrayList<>();
            if (active.has("gifts")) {
                for (int i = 0; i < active.getAsJsonArray("gifts").size(); i++) {
                    JsonObject gift = active.getAsJsonArray("gifts").get(i).getAsJsonObject();
                    JsonObject p = d.find("products", str(gift, "productId"));
                    if (p != null) {
                        JsonObject row = activeProduct(p, str(active, "id"));
                        row.addProperty("id", str(gift, "productId"));
                        row.addProperty("num", str(gift, "num"));
                        row.addProperty("isSelect", false);
                        rows.add(row);
                    }
                }
            }
            return map("active", head, "list", rows);
        });

        // ?storeId=&province=&city= : the store's delivery fees (fen)
        s.route("order/getCityExpressPrice", req -> {
            JsonObject store = s.data().find("stores", req.need("storeId"));
            if (store == null) {
                return fail("门店不存在");
            }
            return map("baseExpressPrice", str(store, "baseExpressPrice"), "freeExpressPrice", str(store, "freeExpressPrice"),
                    "baseSameCityPrice", str(store, "baseSameCityPrice"), "freeSameCityPrice", str(store, "freeSameCityPrice"));
        });

        // ?page=&scene= : stands in for the mini-program code: a QR code of page?scene, served as PNG
        s.route("weixin/getqrcode", req -> {
            req.needUser();
            String text = req.param("page", "") + "?" + req.need("scene");
            return s.saveFile(qrPng(text), "image/png", "qrcode.png");
        });

        // {productId, userId} : collect a product; collecting it again takes it out (the detail
        // flips its label on each answer)
        s.route("user/collect", req -> {
            req.needUser();
            Data d = s.data();
            String productId = req.need("productId");
            if (d.find("products", productId) == null) {
                return fail("商品不存在");
            }
            JsonObject old = collect(d, req.userId(), productId);
            if (old != null) {
                d.table("collects").remove(old);
                return ok(null, "已取消收藏");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", req.userId());
            c.addProperty("productId", productId);
            d.insert("collects", c);
            return ok(null, "收藏成功");
        });

        // ?productId=&userId=
        s.route("user/delCollect", req -> {
            req.needUser();
            JsonObject c = collect(s.data(), req.userId(), req.need("productId"));
            if (c == null) {
                return fail("未收藏该商品");
            }
            s.data().table("collects").remove(c);
            return ok(null, "已取消收藏");
        });

        // ?userId=&pageIndex=&pageSize= : collected products, newest first, as data.collectList
        s.route("user/collectList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(s.data().where("collects", "userId", req.userId()))) {
                JsonObject p = s.data().find("products", str(c, "productId"));
                if (p != null) {
                    rows.add(productView(s.data(), p));
                }
            }
            return map("collectList", req.page(rows).get("list"));
        });

        // ?userId=&pageIndex=&pageSize= : viewed products, newest first, each page grouped by day
        s.route("user/browseList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : newestFirst(s.data().where("browses", "userId", req.userId()))) {
                JsonObject p = s.data().find("products", str(b, "productId"));
                if (p != null) {
                    JsonObject view = productView(s.data(), p);
                    view.addProperty("createTime", str(b, "createTime"));
                    rows.add(view);
                }
            }
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            for (Object o : (List<?>) req.page(rows).get("list")) {
                JsonObject view = (JsonObject) o;
                String day = str(view, "createTime").substring(0, 10);
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<>());
                }
                days.get(day).add(view);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
                list.add(map(e.getKey(), e.getValue()));
            }
            return map("list", list);
        });

        // ?pageIndex=&pageSize= : the book lists the caller collected (data is the array)
        s.route("wybooks/userBooksList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(s.data().where("bookListCollects", "userId", req.userId()))) {
                JsonObject list = s.data().find("bookLists", str(c, "selId"));
                if (list != null) {
                    JsonObject row = list.deepCopy();
                    row.addProperty("selId", str(list, "id"));
                    row.addProperty("countBooks", String.valueOf(s.data().where("bookListBooks", "selId", str(list, "id")).size()));
                    row.addProperty("selCollectNums", String.valueOf(s.data().where("bookListCollects", "selId", str(list, "id")).size()));
                    rows.add(row);
                }
            }
            return req.page(rows).get("list");
        });
    }

    // ---------------------------------------------------------------- shared with CartRoutes

    /** A product row as the app reads it: with productId and its store joined in. */
    static JsonObject productView(Data d, JsonObject product) {
        JsonObject view = product.deepCopy();
        view.addProperty("productId", str(product, "id"));
        if (!product.has("limitMinNum")) {
            view.addProperty("limitMinNum", "1"); // the least one can buy, one unless set
        }
        JsonObject store = d.find("stores", str(product, "storeId"));
        if (store != null) {
            view.add("store", store.deepCopy());
            view.addProperty("storeName", str(store, "name"));
        }
        return view;
    }

    /** The store's full-cut offers ("每满 orderMinMoney 减 couponMoney") in force now. */
    static List<JsonObject> fullcuts(Data d, String storeId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : d.where("fullcuts", "storeId", storeId)) {
            if ("1".equals(str(f, "status")) && running(f)) {
                rows.add(f);
            }
        }
        return rows;
    }

    /** The store's coupons that can be claimed now, each with obtain = the user holds one. */
    static List<JsonObject> storeCoupons(Data d, String storeId, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : d.where("coupons", "storeId", storeId)) {
            if ("1".equals(str(c, "status")) && running(c)) {
                JsonObject row = c.deepCopy();
                boolean obtained = false;
                for (JsonObject uc : d.where("userCoupons", "couponId", str(c, "id"))) {
                    obtained |= userId != null && userId.equals(str(uc, "userId"));
                }
                row.addProperty("obtain", obtained);
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonArray toArray(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** Rows by their time (creatTime where a table has that, else createTime), latest first; of one time, latest added first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        copy.sort((a, b) -> time(b).compareTo(time(a)));
        return copy;
    }

    private static String time(JsonObject row) {
        String t = isEmpty(str(row, "creatTime")) ? str(row, "createTime") : str(row, "creatTime");
        return t == null ? "" : t;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean running(JsonObject row) {
        String now = Data.now();
        return (isEmpty(str(row, "startTime")) || str(row, "startTime").compareTo(now) <= 0)
                && (isEmpty(str(row, "endTime")) || str(row, "endTime").compareTo(now) > 0);
    }

    private static JsonObject collect(Data d, String userId, String productId) {
        for (JsonObject c : d.where("collects", "userId", userId)) {
            if (productId.equals(str(c, "productId"))) {
                return c;
            }
        }
        return null;
    }

    /** "1" good (4-5), "2" middle (3), "3" bad (1-2). */
    static String scoreLevel(JsonObject comment) {
        long score = num(comment, "score");
        return score >= 4 ? "1" : score == 3 ? "2" : "3";
    }

    private static void commentCounts(Data d, JsonObject view, String productId) {
        Map<String, Integer> counts = new HashMap<>();
        int pics = 0;
        List<JsonObject> comments = d.where("comments", "productId", productId);
        for (JsonObject c : comments) {
            counts.merge(scoreLevel(c), 1, Integer::sum);
            pics += isEmpty(str(c, "picUrl")) ? 0 : 1;
        }
        int good = counts.getOrDefault("1", 0);
        view.addProperty("commentNum", String.valueOf(comments.size()));
        view.addProperty("commentGoodNum", String.valueOf(good));
        view.addProperty("commentMiddleNum", String.valueOf(counts.getOrDefault("2", 0)));
        view.addProperty("commentBadNum", String.valueOf(counts.getOrDefault("3", 0)));
        view.addProperty("commentPicNum", String.valueOf(pics));
        if (!comments.isEmpty()) {
            view.addProperty("commentGoodRate", String.valueOf(good * 100 / comments.size()));
        }
    }

    /** A product as a promotion's list shows it (EventCouDanBean / GiftListBean rows). */
    private static JsonObject activeProduct(JsonObject p, String activeId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(p, "id"));
        row.addProperty("activityId", activeId);
        row.addProperty("activeType", str(p, "activeType"));
        row.addProperty("productId", str(p, "id"));
        row.addProperty("productName", str(p, "name"));
        row.addProperty("productThumbnail", str(p, "thumbnail"));
        row.addProperty("authorName", str(p, "authorName"));
        row.addProperty("isbn", str(p, "isbn"));
        row.addProperty("priceNow", str(p, "priceNow"));
        row.addProperty("pricePre", str(p, "pricePre"));
        row.addProperty("productCategoryId1", str(p, "categoryId1"));
        row.addProperty("productCategoryName1", str(p, "categoryName1"));
        row.addProperty("productCategoryId2", str(p, "categoryId2"));
        row.addProperty("productCategoryName2", str(p, "categoryName2"));
        return row;
    }

    private static byte[] qrPng(String text) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
