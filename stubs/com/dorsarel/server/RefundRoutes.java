/*
 * Part of the stand-in for the shop's backend (see LocalServer): after-sale. The refundable
 * amount of an order line, the refund reasons, the lines that may still apply, applications for a
 * refund, a return with refund or an exchange, their list, detail, cancel, the return tracking
 * number and changes, each step written to the application's history (dealDetail, read by
 * TalkingHistoryActivity). Table "refunds" (this file, rows as AfterSaleServiceIngBean.ListBean /
 * RefundPriceDetailBean); reads "orders" (see OrderListRoutes), "stores", "refundReasons" (seed).
 * The store's side (agree, refuse, refund) has no screen in the app.
 * Refund status: "1" waiting for the store, "2" return agreed, "3" goods sent back, "4" refunded,
 * "5" refused, "9" cancelled.
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class RefundRoutes {

    static void register(final LocalServer s) {
        // ?id= (order line) : the line with what was paid for it (totalPayPrice) and what can be
        // refunded now (balancePay), in fen
        s.route("order/getRefundPriceByDetailId", req -> {
            JsonObject[] ol = ownLine(req, s.data(), req.need("id"));
            JsonObject view = ol[1].deepCopy();
            view.addProperty("orderId", str(ol[0], "id"));
            view.addProperty("orderNo", str(ol[0], "orderNo"));
            view.addProperty("totalPayPrice", String.valueOf(share(ol[0], ol[1])));
            view.addProperty("balancePay", String.valueOf(refundable(s.data(), ol[0], ol[1], num(ol[1], "num"))));
            return view;
        });

        // the reasons of each kind: data.tuikuan (refund only), data.tuihuotuikuan (return and refund)
        s.route("refund/reasons", req -> map("tuikuan", reasons(s.data(), "1"), "tuihuotuikuan", reasons(s.data(), "2")));

        // {orderDetailId, applyType, applyNum?, applyPicList?, applyRemark?, productStatus,
        // refundReason, refundPrice, realityRefundPrice} : a new application; the amount is worked out here
        s.route("refund/add", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject[] ol = ownLine(req, d, req.need("orderDetailId"));
            JsonObject o = ol[0];
            JsonObject line = ol[1];
            String type = req.param("applyType", "1");
            String st = String.valueOf(str(o, "status"));
            if (!"1".equals(st) && !"2".equals(st) && !"3".equals(st)) {
                return fail("该订单不能申请售后");
            }
            if ("1".equals(str(line, "isServiceOverdue")) || "2".equals(str(line, "orderFrom"))) {
                return fail("该商品不能申请售后");
            }
            if (open(d, str(line, "id")) != null) {
                return fail("该商品已在售后中，请勿重复申请");
            }
            if (!"1".equals(type) && "1".equals(st)) {
                return fail("商品还未发货，请申请仅退款");
            }
            String reason = reasonTitle(d, type, req.param("refundReason"));
            if (reason == null) {
                return fail("请选择退款原因");
            }
            long n = req.intParam("applyNum", (int) num(line, "num"));
            if (n < 1 || n > num(line, "num")) {
                return fail("申请数量有误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", d.nextId("refunds"));
            r.addProperty("refundNo", "TK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + str(r, "id"));
            r.addProperty("userId", req.userId());
            r.addProperty("orderId", str(o, "id"));
            r.addProperty("orderNo", str(o, "orderNo"));
            r.addProperty("storeId", str(o, "storeId"));
            r.addProperty("orderDetailId", str(line, "id"));
            r.addProperty("orderDetailNum", str(line, "num"));
            r.addProperty("orderDetailSnapshot", str(line, "snapshot"));
            r.addProperty("applyType", type);
            r.addProperty("applyNum", String.valueOf(n));
            r.addProperty("applyPicList", req.param("applyPicList", ""));
            r.addProperty("applyRemark", req.param("applyRemark", ""));
            r.addProperty("productStatus", req.param("productStatus", ""));
            r.addProperty("refundReason", req.param("refundReason"));
            r.addProperty("refundReasonShow", reason);
            // a return's reason by its code (the finished page names it), an exchange's as its text
            r.addProperty("backReason", "1".equals(type) ? "" : "2".equals(type) ? req.param("refundReason") : reason);
            r.addProperty("refundPrice", req.param("refundPrice", String.valueOf(share(o, line))));
            r.addProperty("realityRefundPrice", String.valueOf(refundable(d, o, line, n)));
            // the goods go back out to the order's own address unless the request names another
            for (String f : new String[]{"name", "mobile", "province", "city", "county", "street", "address"}) {
                String resend = "resend" + Character.toUpperCase(f.charAt(0)) + f.substring(1);
                r.addProperty(resend, req.param(resend, str(o, f) == null ? "" : str(o, f)));
            }
            JsonObject store = d.find("stores", str(o, "storeId"));
            if (store != null) {
                r.addProperty("backName", str(store, "name"));
                r.addProperty("backMobile", str(store, "phone"));
                r.addProperty("backProvince", str(store, "province"));
                r.addProperty("backCity", str(store, "city"));
                r.addProperty("backCounty", str(store, "county"));
                r.addProperty("backStreet", str(store, "street"));
                r.addProperty("backAddress", str(store, "address"));
            }
            r.addProperty("dealDetail", "[]");
            setStatus(d, r, "1");
            history(r, str(user, "actualName"), str(user, "photo"), ("1".equals(type) ? "买家申请仅退款" : "3".equals(type) ? "买家申请换货" : "买家申请退货退款")
                    + "，原因：" + reason + "，数量：" + n + "，金额：¥" + yuan(num(r, "realityRefundPrice")));
            d.insert("refunds", r);
            return ok(map("id", str(r, "id"), "refundNo", str(r, "refundNo")), "提交成功");
        });

        // ?pageIndex= : the caller's order lines that may still get an application (the 可申请 tab),
        // newest order first; each line's snapshot carries its count
        s.route("refund/products", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : ProductRoutes.newestFirst(d.where("orders", "userId", req.userId()))) {
                String st = String.valueOf(str(o, "status"));
                if ("1".equals(str(o, "isDeleted")) || !"1".equals(st) && !"2".equals(st) && !"3".equals(st)) {
                    continue;
                }
                for (JsonObject line : OrderListRoutes.lines(o)) {
                    if (!"1".equals(str(line, "isServiceOverdue")) && !"2".equals(str(line, "orderFrom"))
                            && open(d, str(line, "id")) == null) {
                        rows.add(line);
                    }
                }
            }
            return req.page(rows);
        });

        // ?cdt=ing|done&pageIndex=&pageSize= : the caller's applications in progress or finished
        s.route("refund/list", req -> {
            req.needUser();
            boolean ing = !"done".equals(req.param("cdt", "ing"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : ProductRoutes.newestFirst(s.data().where("refunds", "userId", req.userId()))) {
                if (ing == inProgress(r)) {
                    rows.add(r);
                }
            }
            return req.page(rows);
        });

        // ?orderDetailId= : the caller's latest application for the order line
        s.route("refund/detail", req -> {
            req.needUser();
            for (JsonObject r : ProductRoutes.newestFirst(s.data().where("refunds", "orderDetailId", req.need("orderDetailId")))) {
                if (req.userId().equals(str(r, "userId"))) {
                    return r;
                }
            }
            return fail("暂无售后申请");
        });

        // {id, status?: "9" cancel | "3" sent back with backExpressNo; none: change the application
        // while the store has not answered (applyNum, applyPicList, applyRemark, productStatus, refundReason)}
        s.route("refund/update", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject r = d.find("refunds", req.need("id"));
            if (r == null || !req.userId().equals(str(r, "userId"))) {
                return fail("售后单不存在");
            }
            String st = String.valueOf(str(r, "status"));
            String to = req.param("status", "");
            String name = str(user, "actualName");
            String photo = str(user, "photo");
            if ("9".equals(to)) {
                if (!"1".equals(st) && !"2".equals(st)) {
                    return fail("当前状态不能撤销申请");
                }
                r.addProperty("cancelTime", Data.now());
                setStatus(d, r, "9");
                history(r, name, photo, "买家撤销了售后申请");
                return ok(null, "已撤销");
            }
            if ("3".equals(to)) {
                if (!"2".equals(st)) {
                    return fail("商家同意退货后才能填写寄回单号");
                }
                r.addProperty("backExpressNo", req.need("backExpressNo"));
                r.addProperty("isSend", "1");
                setStatus(d, r, "3");
                history(r, name, photo, "买家已寄回商品，快递单号：" + str(r, "backExpressNo"));
                return ok(null, "提交成功");
            }
            if (!to.isEmpty() || !"1".equals(st)) {
                return fail("商家处理中，不能修改申请");
            }
            JsonObject[] ol = OrderListRoutes.line(d, str(r, "orderDetailId"));
            if (req.param("refundReason") != null) {
                String reason = reasonTitle(d, str(r, "applyType"), req.param("refundReason"));
                if (reason == null) {
                    return fail("请选择退款原因");
                }
                r.addProperty("refundReason", req.param("refundReason"));
                r.addProperty("refundReasonShow", reason);
            }
            if (req.param("applyNum") != null) {
                long n = req.intParam("applyNum", 0);
                if (n < 1 || n > num(r, "orderDetailNum")) {
                    return fail("申请数量有误");
                }
                r.addProperty("applyNum", String.valueOf(n));
                r.addProperty("realityRefundPrice", String.valueOf(refundable(d, ol[0], ol[1], n)));
            }
            for (String f : new String[]{"applyPicList", "applyRemark", "productStatus"}) {
                if (req.param(f) != null) {
                    r.addProperty(f, req.param(f));
                }
            }
            history(r, name, photo, "买家修改了申请，原因：" + str(r, "refundReasonShow") + "，数量：" + str(r, "applyNum")
                    + "，金额：¥" + yuan(num(r, "realityRefundPrice")));
            return ok(null, "修改成功");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject[] ownLine(Request req, Data d, String lineId) {
        req.needUser();
        JsonObject[] ol = OrderListRoutes.line(d, lineId);
        if (ol == null || !req.userId().equals(str(ol[0], "userId"))) {
            throw fail("订单不存在");
        }
        return ol;
    }

    private static List<JsonObject> reasons(Data d, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : d.where("refundReasons", "applyType", type)) {
            JsonObject row = new JsonObject();
            row.addProperty("code", str(r, "code"));
            row.addProperty("title", str(r, "title"));
            rows.add(row);
        }
        return rows;
    }

    /** The title of a reason of the kind ("3" exchange has reasons of its own), or null. */
    private static String reasonTitle(Data d, String type, String code) {
        for (JsonObject r : d.where("refundReasons", "applyType", "1".equals(type) || "3".equals(type) ? type : "2")) {
            if (str(r, "code").equals(code)) {
                return str(r, "title");
            }
        }
        return null;
    }

    private static boolean inProgress(JsonObject r) {
        String st = str(r, "status");
        return "1".equals(st) || "2".equals(st) || "3".equals(st);
    }

    /** The line's application that is open or has been refunded, or null. */
    private static JsonObject open(Data d, String lineId) {
        for (JsonObject r : d.where("refunds", "orderDetailId", lineId)) {
            if (inProgress(r) || "4".equals(str(r, "status"))) {
                return r;
            }
        }
        return null;
    }

    /** What the buyer paid for the line (fen): its part of the order's goods payment. */
    static long share(JsonObject o, JsonObject line) {
        return num(line, isEmpty(str(line, "totalPayPrice")) ? "goodsPrice" : "totalPayPrice");
    }

    /**
     * The refund for n pieces of the line: their part of what was paid, and the freight too when
     * the order has not been shipped and this application takes back the last of its goods.
     */
    static long refundable(Data d, JsonObject o, JsonObject line, long n) {
        long amount = num(line, "num") == 0 ? 0 : share(o, line) * n / num(line, "num");
        if ("1".equals(str(o, "status")) && n == num(line, "num")) {
            boolean last = true;
            for (JsonObject l : OrderListRoutes.lines(o)) {
                last &= l == line || "2".equals(str(l, "orderFrom")) || open(d, str(l, "id")) != null;
            }
            amount += last ? num(o, "expressPrice") : 0;
        }
        return amount;
    }

    private static final String[] SHOW = {"1", "等待商家处理", "2", "请退货并填写物流信息", "3", "等待商家收货并退款",
            "4", "退款成功", "5", "商家拒绝申请", "9", "已撤销"};

    /** Sets the application's status and the line's after-sale state the order detail shows. */
    static void setStatus(Data d, JsonObject r, String status) {
        String show = status;
        for (int i = 0; i < SHOW.length; i += 2) {
            show = SHOW[i].equals(status) ? SHOW[i + 1] : show;
        }
        r.addProperty("status", status);
        r.addProperty("statusShow", show);
        JsonObject[] ol = OrderListRoutes.line(d, str(r, "orderDetailId"));
        if (ol != null) {
            ol[1].addProperty("serviceStatus", status);
            ol[1].addProperty("serviceStatusShow", "1".equals(status) || "2".equals(status) || "3".equals(status) ? "售后中" : show);
        }
    }

    /** Adds a step to the application's history (a JSON array kept as text). */
    static void history(JsonObject r, String name, String portrait, String message) {
        JsonArray list = JsonParser.parseString(str(r, "dealDetail")).getAsJsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("name", name);
        step.addProperty("portrait", portrait == null ? "" : portrait);
        step.addProperty("time", Data.now());
        step.addProperty("message", message);
        list.add(step);
        r.addProperty("dealDetail", list.toString());
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
