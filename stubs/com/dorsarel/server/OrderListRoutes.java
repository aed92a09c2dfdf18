/*
 * Part of the stand-in for the shop's backend (see LocalServer): the buyer's orders after they
 * are made: the list by status, cancel, delete, confirm receipt, the delivery address, the
 * courier trace (asked of the base path itself), the logistics messages, the lines still to
 * review and the review itself. The order detail and the prepay calls are OrderRoutes'.
 * Reads "orders" (see OrderRoutes; lines in "details"), "stores", "products", "expresses" (seed),
 * "userCoupons", "coupons"; writes "comments" (shown by ProductRoutes).
 * Order status: "0" unpaid, "1" paid, "2" shipped, "3" received, "9" closed.
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class OrderListRoutes {

    static void register(final LocalServer s) {
        // ?status= ("" all, "0", "1", "2")&isAllEvaluated=&kw=&pageIndex=&pageSize= : the caller's
        // orders, newest first; with storeId (and pickWay, source) a store employee's store orders
        // (source=borrow: the borrow orders among them too)
        s.route("order/list", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            String status = req.param("status", "");
            String evaluated = req.param("isAllEvaluated", "");
            String kw = req.param("kw", "");
            String storeId = req.param("storeId", "");
            String pickWay = req.param("pickWay", "");
            String source = req.param("source", "");
            boolean store = !storeId.isEmpty() && "1".equals(str(user, "isStoreEmployee"))
                    && storeId.equals(str(user, "storeId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : ProductRoutes.newestFirst(d.table("orders"))) {
                if (store ? !storeId.equals(str(o, "storeId")) : !req.userId().equals(str(o, "userId"))) {
                    continue;
                }
                if ("1".equals(str(o, "isDeleted")) || !status.isEmpty() && !status.equals(str(o, "status"))
                        || !evaluated.isEmpty() && !evaluated.equals(str(o, "isAllEvaluated"))
                        || !pickWay.isEmpty() && !pickWay.equals(str(o, "pickWay"))
                        || !source.isEmpty() && !source.equals(str(o, "source")) && !(store && "borrow".equals(source))
                        || !kw.isEmpty() && !matches(o, kw)) {
                    continue;
                }
                rows.add(orderView(o));
            }
            return req.page(rows);
        });

        // {orderId, closeReason} : cancel an unpaid order; its goods go back to stock, its coupon to the user
        s.route("order/close", req -> {
            Data d = s.data();
            JsonObject o = own(req, d, req.need("orderId"));
            if (!"0".equals(str(o, "status"))) {
                return fail("订单状态已变更，不能取消");
            }
            o.addProperty("status", "9");
            o.addProperty("closeReason", req.param("closeReason", "2"));
            o.addProperty("closeTime", Data.now());
            for (JsonObject line : lines(o)) {
                JsonObject p = d.find("products", str(line, "productId"));
                if (p != null) {
                    Data.add(p, "inventory", num(line, "num"));
                }
            }
            JsonObject coupon = d.find("userCoupons", str(o, "useUserCouponId"));
            if (coupon != null && "used".equals(str(coupon, "status"))) {
                coupon.addProperty("status", "unused");
                Data.add(d.find("coupons", str(coupon, "couponId")), "usedNums", -1);
            }
            return ok(null, "订单已取消");
        });

        // {id} : the delete buttons of the list and the detail post here ("确定删除吗？", the row
        // goes, the detail closes): a closed or finished order leaves the caller's orders
        s.route("order/delete", req -> {
            JsonObject o = own(req, s.data(), req.need("id"));
            if (!"9".equals(str(o, "status")) && !"3".equals(str(o, "status"))) {
                return fail("订单进行中，不能删除");
            }
            o.addProperty("isDeleted", "1");
            return ok(null, "删除成功");
        });

        // {id} : the buyer confirms receipt of a shipped order (to review next)
        s.route("order/confirm", req -> {
            JsonObject o = own(req, s.data(), req.need("id"));
            if (!"2".equals(str(o, "status"))) {
                return fail("订单未发货，不能确认收货");
            }
            o.addProperty("status", "3");
            o.addProperty("isAllEvaluated", "0");
            o.addProperty("receiveTime", Data.now());
            return ok(null, "已确认收货");
        });

        // {id, userId} : an employee of the order's store marks it packed
        s.route("order/package", req -> {
            JsonObject user = req.needUser();
            JsonObject o = s.data().find("orders", req.need("id"));
            if (o == null || !"1".equals(str(user, "isStoreEmployee"))
                    || str(o, "storeId") == null || !str(o, "storeId").equals(str(user, "storeId"))) {
                return fail("订单不存在");
            }
            o.addProperty("packageStatus", "Y");
            return ok(null, "已打包");
        });

        // {orderId, newName, newMobile, newProvince, newCity, newCounty, newStreet, newAddress} :
        // the address of an unpaid order is set at once
        s.route("order/modifyaddress", req -> {
            JsonObject o = own(req, s.data(), req.need("orderId"));
            if (!"0".equals(str(o, "status")) || "self".equals(str(o, "pickWay"))) {
                return fail("该订单不能修改地址");
            }
            String[] a = address(req);
            String[] fields = {"name", "mobile", "province", "city", "county", "street", "address"};
            for (int i = 0; i < fields.length; i++) {
                o.addProperty(fields[i], a[i]);
            }
            return ok(null, "地址已修改");
        });

        // the same fields for a paid order not yet shipped: kept as a change request for the store
        s.route("order/modifyaddressafterpay", req -> {
            JsonObject o = own(req, s.data(), req.need("orderId"));
            if (!"1".equals(str(o, "status")) || "self".equals(str(o, "pickWay"))) {
                return fail("订单已发货，不能修改地址");
            }
            String[] a = address(req);
            JsonObject apply = new JsonObject();
            String[] fields = {"name", "phone", "province", "city", "county", "street", "address"};
            for (int i = 0; i < fields.length; i++) {
                apply.addProperty(fields[i], a[i]);
            }
            apply.addProperty("userId", req.userId());
            o.add("orderAddress", apply);
            return ok(null, "修改申请已提交");
        });

        // ?expCode=&expNo= on the base path itself (ApiRequests.getLogistics): data.express is the
        // courier trace, newest first, as a JSON array in a string
        s.route("", req -> {
            if ("POST".equals(req.method)) {
                return TopicRoutes.likePost(s, req); // POST {bookId}: a like of a book-friend post
            }
            req.needUser();
            JsonObject o = shipped(s.data(), req.need("expNo"), req.param("expCode"));
            if (o == null) {
                return fail("暂无物流信息");
            }
            JsonArray steps = trace(s.data(), o);
            return map("express", steps.toString());
        });

        // ?pageIndex=&pageSize= : a message for each shipped order of the caller (data.data.list)
        s.route("recommendProduct/logisticMsg", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : d.where("orders", "userId", req.userId())) {
                if (isEmpty(str(o, "expressNo")) || isEmpty(str(o, "sendTime"))) {
                    continue;
                }
                List<JsonObject> lines = lines(o);
                JsonObject first = lines.isEmpty() ? new JsonObject() : snapshot(lines.get(0));
                boolean received = !isEmpty(str(o, "receiveTime"));
                JsonObject msg = new JsonObject();
                msg.addProperty("msgTitle", received ? "订单已签收" : "订单已发货");
                msg.addProperty("msgInfo", (received ? "您的订单" + str(o, "orderNo") + "已签收"
                        : "您的订单" + str(o, "orderNo") + "已发货，快递单号" + str(o, "expressNo")));
                msg.addProperty("icon", str(first, "thumbnail"));
                msg.addProperty("description", str(first, "name"));
                msg.addProperty("expressCode", str(o, "expressCode"));
                msg.addProperty("expressNo", str(o, "expressNo"));
                msg.addProperty("createTime", received ? str(o, "receiveTime") : str(o, "sendTime"));
                rows.add(msg);
            }
            rows.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
            return map("data", req.page(rows));
        });

        // ?pageIndex=&pageSize= : the lines of received orders not yet reviewed (gifts aside)
        s.route("product/uncomments", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : ProductRoutes.newestFirst(s.data().where("orders", "userId", req.userId()))) {
                if (!"3".equals(str(o, "status")) || "1".equals(str(o, "isDeleted"))) {
                    continue;
                }
                for (JsonObject line : lines(o)) {
                    if (!"1".equals(str(line, "isEvaluated")) && !"2".equals(str(line, "orderFrom"))) {
                        JsonObject row = line.deepCopy();
                        row.addProperty("orderId", str(o, "id"));
                        row.addProperty("orderNo", str(o, "orderNo"));
                        rows.add(row);
                    }
                }
            }
            return req.page(rows);
        });

        // {orderId, productId, score, content?, picUrl?} : reviews one line of a received order
        s.route("comment/add", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject o = own(req, d, req.need("orderId"));
            if (!"3".equals(str(o, "status"))) {
                return fail("确认收货后才能评价");
            }
            JsonObject line = null;
            for (JsonObject l : lines(o)) {
                if (req.need("productId").equals(str(l, "productId")) && !"1".equals(str(l, "isEvaluated"))) {
                    line = l;
                }
            }
            if (line == null) {
                return fail("该商品已评价");
            }
            int score = req.intParam("score", 0);
            if (score < 1 || score > 5) {
                return fail("请给商品评分");
            }
            JsonObject c = new JsonObject();
            c.addProperty("productId", str(line, "productId"));
            c.addProperty("orderId", str(o, "id"));
            c.addProperty("storeId", str(o, "storeId"));
            c.addProperty("userId", req.userId());
            c.addProperty("userActualName", str(user, "actualName"));
            c.addProperty("userPhoto", str(user, "photo"));
            c.addProperty("score", String.valueOf(score));
            c.addProperty("content", req.param("content", ""));
            c.addProperty("picUrl", req.param("picUrl", ""));
            c.addProperty("evaluateTime", Data.now());
            d.insert("comments", c);
            line.addProperty("isEvaluated", "1");
            boolean all = true;
            for (JsonObject l : lines(o)) {
                all &= "1".equals(str(l, "isEvaluated")) || "2".equals(str(l, "orderFrom"));
            }
            o.addProperty("isAllEvaluated", all ? "1" : "0");
            return ok(null, "评价成功");
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The caller's order (not deleted), else the call fails. */
    static JsonObject own(Request req, Data d, String id) {
        req.needUser();
        JsonObject o = d.find("orders", id);
        if (o == null || "1".equals(str(o, "isDeleted")) || !req.userId().equals(str(o, "userId"))) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** The lines of an order ("details"). */
    static List<JsonObject> lines(JsonObject order) {
        List<JsonObject> lines = new ArrayList<>();
        if (order.has("details") && order.get("details").isJsonArray()) {
            for (JsonElement e : order.getAsJsonArray("details")) {
                lines.add(e.getAsJsonObject());
            }
        }
        return lines;
    }

    /** The order and the line with this line id, or null. */
    static JsonObject[] line(Data d, String lineId) {
        for (JsonObject o : d.table("orders")) {
            for (JsonObject l : lines(o)) {
                if (lineId != null && lineId.equals(str(l, "id"))) {
                    return new JsonObject[]{o, l};
                }
            }
        }
        return null;
    }

    /** The product as it was ordered (the line's snapshot). */
    static JsonObject snapshot(JsonObject line) {
        try {
            return JsonParser.parseString(String.valueOf(str(line, "snapshot"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Order number or a product name of the order contains the keyword. */
    private static boolean matches(JsonObject o, String kw) {
        if (String.valueOf(str(o, "orderNo")).contains(kw)) {
            return true;
        }
        for (JsonObject l : lines(o)) {
            if (String.valueOf(str(snapshot(l), "name")).contains(kw)) {
                return true;
            }
        }
        return false;
    }

    private static String[] address(Request req) {
        return new String[]{req.need("newName"), req.need("newMobile"), req.param("newProvince", ""),
                req.param("newCity", ""), req.param("newCounty", ""), req.param("newStreet", ""), req.param("newAddress", "")};
    }

    /** An order as the list reads it. */
    private static JsonObject orderView(JsonObject o) {
        JsonObject view = o.deepCopy();
        view.addProperty("isKuaiDi", "express".equals(str(o, "pickWay")));
        return view;
    }

    /** The courier's latest step of a shipped order, for the order detail. */
    static void lastStep(Data d, JsonObject o, JsonObject view) {
        if (!isEmpty(str(o, "expressNo")) && !isEmpty(str(o, "sendTime"))) {
            JsonObject last = trace(d, o).get(0).getAsJsonObject();
            view.addProperty("currExpressStation", str(last, "acceptStation"));
            view.addProperty("currAcceptTime", str(last, "acceptTime"));
        }
    }

    /** The shipped order with this tracking number (and courier code, when given). */
    private static JsonObject shipped(Data d, String expNo, String expCode) {
        for (JsonObject o : d.where("orders", "expressNo", expNo)) {
            if (!isEmpty(str(o, "sendTime")) && (isEmpty(expCode) || expCode.equals(str(o, "expressCode")))) {
                return o;
            }
        }
        return null;
    }

    /** The courier's steps for a shipped order, newest first: sent by the store, signed for. */
    private static JsonArray trace(Data d, JsonObject o) {
        JsonObject store = d.find("stores", str(o, "storeId"));
        String courier = str(o, "expressCode");
        for (JsonObject e : d.table("expresses")) {
            if (courier != null && courier.equals(str(e, "code"))) {
                courier = str(e, "name");
            }
        }
        JsonArray steps = new JsonArray();
        if (!isEmpty(str(o, "receiveTime"))) {
            steps.add(step(str(o, "receiveTime"), "【" + text(str(o, "city")) + "】已签收，签收人：" + text(str(o, "name"))));
        }
        steps.add(step(str(o, "sendTime"), "【" + (store == null ? "" : text(str(store, "city"))) + "】"
                + (store == null ? str(o, "storeName") : str(store, "name")) + " 已发货，" + courier + "单号 " + str(o, "expressNo")));
        return steps;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static JsonObject step(String time, String station) {
        JsonObject step = new JsonObject();
        step.addProperty("acceptTime", time);
        step.addProperty("acceptStation", station);
        return step;
    }
}
