/*
 * Part of the stand-in for the shop's backend (see LocalServer): the read card and book borrowing
 * and the store's side of borrow returns. Tables: "borrowTerms" (seed, one row: annualFee,
 * deposit, days of a borrow, overdueFee a book a day, info), "borrowProducts" (seed: {id =
 * borrowProductId, productId, storeId, borrowInventory, borrowTimes, commentNum, commentScore}),
 * "borrowCards" {userId, borrowId (the card number), status "0" not open / "1" valid, deposit, annualFee,
 * startTime, endTime, payId, depositStatus}, "borrowCarts" {userId, borrowProductId, productId,
 * borrowNum}, "borrowLogs" (one borrow order, see createOrder), "borrowSubscribes", "dicts".
 * A borrow order is also a row of "orders" (source "9"): the store packs, ships and writes it off as
 * any order (ShopRoutes), and its fee is prepaid as any order's (OrderRoutes).
 * Log status: "0" fee to pay, "1" to pick up or deliver, "2" borrowed, "3" being returned,
 * "4" damages to pay, "5" done, "99" cancelled. Money in fen.
 * The card and the damages are paid with WeChat Pay / Alipay only: a payment is made for them
 * (VipRoutes.newPayment) and stays unpaid; damages taken from the deposit are settled at once.
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class BorrowRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // whether the caller's store lends books (the read card entry and the returns tile)
        s.route("borrow/checkShowBorrow", req -> map("hasStore", lendingStore(s.data(), req.needUser()) != null));

        // the caller's card, the price of a new one, the store that lends
        s.route("borrow/curBorrowInfo", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject terms = terms(d);
            JsonObject card = card(d, req.userId());
            return map("bindMp", "1".equals(str(user, "bindMp")),
                    "borrowInfo", map("info", str(terms, "info"), "annualFee", str(terms, "annualFee"), "deposit", str(terms, "deposit")),
                    "cardInfo", card == null ? null : cardView(d, card),
                    "storeInfo", store(d, user));
        });

        // a card is bought: its payment is made (the card opens once it is paid)
        s.route("borrow/createBorrowCard", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            if (isEmpty(str(user, "phone"))) {
                return fail(406, "请先绑定手机号");
            }
            JsonObject card = card(d, req.userId());
            if (card != null && "1".equals(str(cardView(d, card), "status"))) {
                return fail("您的借阅卡还在有效期内");
            }
            if (card == null || !"0".equals(str(card, "status"))) {
                card = new JsonObject();
                card.addProperty("userId", req.userId());
                card.addProperty("status", "0");
                d.insert("borrowCards", card);
                card.addProperty("borrowId", "JY" + String.format("%08d", Long.parseLong(str(card, "id"))));
            }
            JsonObject terms = terms(d);
            card.addProperty("annualFee", str(terms, "annualFee"));
            card.addProperty("deposit", str(terms, "deposit"));
            JsonObject pay = VipRoutes.newPayment(d, user, "borrowCard", str(card, "id"), "借阅卡",
                    num(terms, "annualFee") + num(terms, "deposit"));
            card.addProperty("payId", str(pay, "id"));
            return VipRoutes.payView(pay);
        });

        // ?pageIndex=&pageSize= {orderBy: sort / num / comment, search} : the books the store lends
        s.route("borrow/borrowProductList", req -> {
            Data d = s.data();
            JsonObject store = store(d, req.needUser());
            String search = req.param("search", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bp : d.where("borrowProducts", "storeId", str(store, "id"))) {
                JsonObject view = bookView(d, bp);
                if (view != null && (search.isEmpty() || String.valueOf(str(view, "pname")).contains(search)
                        || String.valueOf(str(view, "authorName")).contains(search))) {
                    rows.add(view);
                }
            }
            String orderBy = req.param("orderBy", "sort");
            if ("num".equals(orderBy)) {
                rows.sort((a, b) -> Long.compare(num(b, "borrowTimes"), num(a, "borrowTimes")));
            } else if ("comment".equals(orderBy)) {
                rows.sort((a, b) -> Double.compare(score(b), score(a)));
            }
            return req.page(rows);
        });

        // the borrow cart (a bare array); id is the cart line, inventory what is left to lend
        s.route("borrow/cartList", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject line : d.where("borrowCarts", "userId", req.userId())) {
                JsonObject view = bookView(d, d.find("borrowProducts", str(line, "borrowProductId")));
                if (view != null) {
                    view.addProperty("id", str(line, "id"));
                    view.addProperty("borrowNum", str(line, "borrowNum"));
                    rows.add(view);
                }
            }
            return rows;
        });

        // {cartInfo: [{productId, borrowProductId, borrowNum (+1 / -1)}]} : a line at 0 leaves the cart
        s.route("borrow/updateCart", req -> {
            req.needUser();
            Data d = s.data();
            JsonArray items = array(req, "cartInfo");
            List<Pick> changes = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject bp = d.find("borrowProducts", str(item, "borrowProductId"));
                if (bp == null || bookView(d, bp) == null) {
                    return fail("该书暂不支持借阅");
                }
                JsonObject line = cartLine(d, req.userId(), str(bp, "id"));
                long n = (line == null ? 0 : num(line, "borrowNum")) + num(item, "borrowNum");
                if (num(item, "borrowNum") > 0 && n > num(bp, "borrowInventory")) {
                    return fail(num(bp, "borrowInventory") <= 0 ? "该书已借完，可订阅到书通知"
                            : "该书剩余可借" + num(bp, "borrowInventory") + "本");
                }
                changes.add(new Pick(line, bp, null, n));
            }
            for (Pick c : changes) {
                long n = c.n;
                JsonObject line = c.line;
                if (n <= 0) {
                    d.table("borrowCarts").remove(line);
                    continue;
                }
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("userId", req.userId());
                    line.addProperty("borrowProductId", str(c.bp, "id"));
                    line.addProperty("productId", str(c.bp, "productId"));
                    d.insert("borrowCarts", line);
                }
                line.addProperty("borrowNum", String.valueOf(n));
            }
            return ok(null, "添加成功");
        });

        s.route("borrow/cleanCart", req -> {
            req.needUser();
            s.data().table("borrowCarts").removeIf(line -> req.userId().equals(str(line, "userId")));
            return ok(null, "借阅袋已清空");
        });

        // {borrowId, storeId, pickWay, selfExpectTime | addressId, userRemark, cartInfo: [{cartId, borrowNum}],
        // tradeType} : the books past the deposit left are paid as extra deposit, with the delivery fee
        s.route("borrow/createOrder", req -> createOrder(s.data(), req));

        // ?pageIndex=&pageSize= : the caller's borrow orders, newest first
        s.route("borrow/userLogList", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject log : ProductRoutes.newestFirst(d.where("borrowLogs", "userId", req.userId()))) {
                rows.add(logView(d, log));
            }
            return map("list", req.page(rows).get("list"), "storeInfo", store(d, user));
        });

        // {logId} : one borrow order with its delivery
        s.route("borrow/userLogInfo", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, false);
            JsonObject view = logView(d, log);
            JsonObject o = d.find("orders", str(log, "orderId"));
            JsonArray steps = new JsonArray();
            if (o != null && !isEmpty(str(o, "sendTime"))) {
                JsonObject step = new JsonObject();
                step.addProperty("acceptTime", str(o, "sendTime"));
                step.addProperty("acceptStation", str(o, "storeName") + " 已发货，" + str(o, "expressName") + "单号 " + str(o, "expressNo"));
                steps.add(step);
            }
            view.add("fullExpressInfo", steps);
            return view;
        });

        // {logId} : an order whose fee is not paid is given up
        s.route("borrow/doCancel", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, false);
            if (!"0".equals(str(log, "status"))) {
                return fail("订单状态已变更，不能取消");
            }
            cancel(d, log);
            return ok(null, "订单已取消");
        });

        // {logId} : a borrow not yet sent out or picked up is called off, its deposit freed
        s.route("borrow/doRefund", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, false);
            JsonObject o = d.find("orders", str(log, "orderId"));
            if (!"1".equals(str(log, "status")) || o != null && !"1".equals(str(o, "status"))) {
                return fail("图书已发出，不能取消借阅");
            }
            cancel(d, log);
            return ok(null, "已取消借阅");
        });

        // {borrowId, logId} : one more borrow period, once, while not overdue
        s.route("borrow/doRefill", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, true);
            if (!"1".equals(str(log, "status")) && !"2".equals(str(log, "status"))) {
                return fail("当前状态不能续借");
            }
            if (!"0".equals(str(log, "isRefill"))) {
                return fail("每次借阅只能续借一次");
            }
            if (dayDiff(log) < 0) {
                return fail("已超期，不能续借");
            }
            JsonObject card = d.where("borrowCards", "borrowId", str(log, "borrowId")).get(0);
            LocalDateTime end = LocalDateTime.parse(str(log, "endTime"), TIME).plusDays(num(terms(d), "days"));
            LocalDateTime cardEnd = LocalDateTime.parse(str(card, "endTime"), TIME);
            if (!end.isBefore(cardEnd)) {
                end = cardEnd;
            }
            if (!end.isAfter(LocalDateTime.parse(str(log, "endTime"), TIME))) {
                return fail("借阅卡即将到期，不能续借");
            }
            log.addProperty("endTime", end.format(TIME));
            log.addProperty("isRefill", "1");
            return ok(null, "续借成功");
        });

        // {logId, backWay self / express, backExpressName, backExpressNo, backRemark} : the books go back
        s.route("borrow/userRevert", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, false);
            if (!"2".equals(str(log, "status"))) {
                return fail("当前状态不能归还");
            }
            String way = req.need("backWay");
            if ("express".equals(way) && (isEmpty(req.param("backExpressName")) || isEmpty(req.param("backExpressNo")))) {
                return fail("请填写快递公司和快递单号");
            }
            for (String f : new String[]{"backExpressName", "backExpressNo", "backRemark"}) {
                log.addProperty(f, req.param(f, ""));
            }
            log.addProperty("backWay", way);
            log.addProperty("returnTime", Data.now());
            log.addProperty("status", "3");
            return ok(null, "已提交归还");
        });

        // {logId, comment, commentScore} : one rating of a returned borrow
        s.route("borrow/userComment", req -> {
            Data d = s.data();
            JsonObject log = log(d, req, false);
            String st = str(log, "status");
            if (!"3".equals(st) && !"4".equals(st) && !"5".equals(st)) {
                return fail("归还后才能评价");
            }
            if (!isEmpty(str(log, "commentScore"))) {
                return fail("您已评价过");
            }
            int score = req.intParam("commentScore", 0);
            if (score < 1 || score > 5) {
                return fail("请为本次借阅评分");
            }
            log.addProperty("comment", req.param("comment", ""));
            log.addProperty("commentScore", String.valueOf(score));
            for (JsonObject book : books(log)) {
                JsonObject bp = d.find("borrowProducts", str(book, "borrowProductId"));
                Data.add(bp, "commentNum", 1);
                Data.add(bp, "commentScore", score);
            }
            return ok(null, "评价成功");
        });

        // {borrowProductId ("-1": a search), searchTitle} : notice when the book can be borrowed, sent
        // through the official account (status 444 while the caller does not follow it)
        s.route("borrow/subscribe", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            if (!"1".equals(str(user, "bindMp"))) {
                return fail(444, "请先关注公众号");
            }
            String id = req.need("borrowProductId");
            String title = "-1".equals(id) ? req.need("searchTitle") : "";
            if (!"-1".equals(id) && d.find("borrowProducts", id) == null) {
                return fail("该书暂不支持借阅");
            }
            for (JsonObject sub : d.where("borrowSubscribes", "userId", req.userId())) {
                if (id.equals(str(sub, "borrowProductId")) && title.equals(str(sub, "searchTitle"))) {
                    return fail("您已订阅");
                }
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("userId", req.userId());
            sub.addProperty("borrowProductId", id);
            sub.addProperty("searchTitle", title);
            d.insert("borrowSubscribes", sub);
            return ok(null, "订阅成功");
        });

        // {logId} : the damages and overdue fee of a returned borrow
        s.route("borrow/damagesInfo", req -> {
            Data d = s.data();
            JsonObject view = logView(d, log(d, req, true));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"statusStr", "damagesPaid", "overduePaid", "dayDiff", "damagesClass",
                    "damagesDesc", "damagesPics"}) {
                info.add(f, view.get(f));
            }
            return info;
        });

        // {logId, type wx / ali / nul} : damages paid online (a payment, unpaid here) or from the deposit
        s.route("borrow/createDamagesPayInfo", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject log = log(d, req, false);
            if (!"4".equals(str(log, "status"))) {
                return fail("没有待支付的违约金");
            }
            long owed = num(log, "damagesPaid") + num(log, "overduePaid");
            String type = req.need("type");
            if ("nul".equals(type)) {
                JsonObject card = d.where("borrowCards", "borrowId", str(log, "borrowId")).get(0);
                if (num(cardView(d, card), "leftDeposit") < owed) {
                    return fail("押金余额不足，请在线支付");
                }
                Data.add(card, "deposit", -owed);
                log.addProperty("payWay", "nul");
                log.addProperty("damagesPayTime", Data.now());
                log.addProperty("status", "5");
                return ok(null, "已从押金扣除");
            }
            JsonObject pay = VipRoutes.newPayment(d, user, "borrowDamages", str(log, "id"), "借阅违约金", owed);
            log.addProperty("damagesPayId", str(pay, "id"));
            return VipRoutes.payView(pay);
        });

        // ?pageIndex=&pageSize= {borrowId, backWay, storeId} : the store's borrows being returned or
        // returned; with a card number (scanned) that card's borrows still out as well
        s.route("borrow/backLogList", req -> {
            JsonObject user = employee(req);
            Data d = s.data();
            String borrowId = req.param("borrowId", "");
            String way = req.param("backWay", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject log : ProductRoutes.newestFirst(d.where("borrowLogs", "storeId", str(user, "storeId")))) {
                String st = str(log, "status");
                boolean shown = borrowId.isEmpty() ? "3".equals(st) || "1".equals(str(log, "isReturn"))
                        : borrowId.equals(str(log, "borrowId")) && ("2".equals(st) || "3".equals(st) || "1".equals(str(log, "isReturn")));
                if (shown && (way.isEmpty() || way.equals(str(log, "backWay")))) {
                    rows.add(logView(d, log));
                }
            }
            return map("list", req.page(rows).get("list"), "storeInfo", d.find("stores", str(user, "storeId")));
        });

        // {logId} : the store takes the books back; what is owed turns into damages to pay
        s.route("borrow/doFinish", req -> {
            employee(req);
            Data d = s.data();
            JsonObject log = storeLog(d, req);
            if ("1".equals(str(log, "isReturn")) || !"2".equals(str(log, "status")) && !"3".equals(str(log, "status"))) {
                return fail("该借阅已归还");
            }
            if (isEmpty(str(log, "returnTime"))) {
                log.addProperty("returnTime", Data.now());
                log.addProperty("backWay", "self");
            }
            log.addProperty("isReturn", "1");
            log.addProperty("overduePaid", str(logView(d, log), "overduePaid"));
            for (JsonObject book : books(log)) {
                Data.add(d.find("borrowProducts", str(book, "borrowProductId")), "borrowInventory", num(book, "num"));
            }
            if (num(log, "damagesPaid") + num(log, "overduePaid") > 0) {
                log.addProperty("status", "4");
                log.addProperty("damagesTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis() + 7 * 86400000L)));
            } else {
                log.addProperty("status", "5");
            }
            return ok(null, "归还完成");
        });

        // {logId, damagesClass, damagesPics, damagesPaid (fen), damagesDesc} : the store's damage report
        s.route("borrow/damagesThisOrder", req -> {
            employee(req);
            Data d = s.data();
            JsonObject log = storeLog(d, req);
            if (!"2".equals(str(log, "status")) && !"3".equals(str(log, "status"))) {
                return fail("该借阅已归还");
            }
            long paid;
            try {
                paid = Long.parseLong(req.need("damagesPaid"));
            } catch (NumberFormatException e) {
                return fail("扣款金额有误");
            }
            if (paid <= 0) {
                return fail("请输入扣款金额");
            }
            log.addProperty("damagesPaid", String.valueOf(paid));
            for (String f : new String[]{"damagesClass", "damagesPics", "damagesDesc"}) {
                log.addProperty(f, req.param(f, ""));
            }
            return ok(null, "已录入");
        });

        // ?type= : a dictionary of texts (borrow_damages_tip: the damage reasons), a bare array
        s.route("dict/list", req -> s.data().where("dicts", "type", req.need("type")));
    }

    // ---------------------------------------------------------------- borrow order

    private static Object createOrder(Data d, Request req) {
        JsonObject user = req.needUser();
        JsonObject card = card(d, req.userId());
        if (card == null || !"1".equals(str(cardView(d, card), "status"))) {
            return fail("请先开通借阅卡");
        }
        if (!isEmpty(req.param("borrowId")) && !req.param("borrowId").equals(str(card, "borrowId"))) {
            return fail("借阅卡不存在");
        }
        String pickWay = req.param("pickWay", "");
        if (!"self".equals(pickWay) && !"express".equals(pickWay) && !"city".equals(pickWay)) {
            return fail("请选择配送方式");
        }
        JsonObject store = d.find("stores", req.param("storeId", ""));
        store = store == null ? store(d, user) : store;
        JsonArray items = array(req, "cartInfo");
        List<Pick> lines = new ArrayList<>();
        long total = 0;
        for (JsonElement e : items) {
            JsonObject line = d.find("borrowCarts", str(e.getAsJsonObject(), "cartId"));
            if (line == null || !req.userId().equals(str(line, "userId"))) {
                return fail("借阅袋已变更，请重新选择");
            }
            JsonObject bp = d.find("borrowProducts", str(line, "borrowProductId"));
            JsonObject p = d.find("products", str(bp, "productId"));
            long n = num(e.getAsJsonObject(), "borrowNum");
            if (n <= 0) {
                return fail("借阅数量有误");
            }
            if (n > num(bp, "borrowInventory")) {
                return fail("《" + str(p, "name") + "》剩余可借" + num(bp, "borrowInventory") + "本");
            }
            lines.add(new Pick(line, bp, p, n));
            total += num(p, "priceNow") * n;
        }
        JsonObject address = null;
        if (!"self".equals(pickWay)) {
            address = d.find("addresses", req.param("addressId", ""));
            if (address == null || !req.userId().equals(str(address, "userId"))) {
                return fail("请填写收货地址");
            }
        }
        long express = "express".equals(pickWay) ? num(store, "baseExpressPrice")
                : "city".equals(pickWay) ? num(store, "baseSameCityPrice") : 0;
        JsonObject view = cardView(d, card);
        long left = Math.max(0, num(view, "leftDeposit") - num(view, "damages"));
        long covered = Math.min(total, left);
        long pay = total - covered + express;
        String tradeType = req.param("tradeType", "");
        if (pay > 0 && tradeType.isEmpty()) {
            return fail("请选择支付方式");
        }

        String now = Data.now();
        LocalDateTime end = LocalDateTime.now().plusDays(num(terms(d), "days"));
        LocalDateTime cardEnd = LocalDateTime.parse(str(card, "endTime"), TIME);
        JsonObject o = new JsonObject();
        String orderId = d.nextId("orders");
        o.addProperty("id", orderId);
        o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Long.parseLong(orderId)));
        o.addProperty("userId", req.userId());
        o.addProperty("storeId", str(store, "id"));
        o.addProperty("storeName", str(store, "name"));
        o.addProperty("status", pay > 0 ? "0" : "1");
        o.addProperty("isPay", "0");
        o.addProperty("payTime", "");
        o.addProperty("tradeType", tradeType);
        o.addProperty("source", "9");
        o.addProperty("pickWay", pickWay);
        String[] from = {"name", "phone", "province", "city", "county", "street", "address"};
        String[] to = {"name", "mobile", "province", "city", "county", "street", "address"};
        for (int i = 0; i < to.length; i++) {
            o.addProperty(to[i], address != null ? str(address, from[i]) : "name".equals(to[i]) ? str(user, "actualName")
                    : "mobile".equals(to[i]) ? str(user, "phone") : "");
        }
        o.addProperty("selfExpectTime", req.param("selfExpectTime", ""));
        o.addProperty("userRemark", req.param("userRemark", ""));
        if ("self".equals(pickWay)) {
            o.addProperty("selfCode", String.format("%012d", Math.abs(RANDOM.nextLong()) % 1000000000000L));
            o.addProperty("selfStatus", "U");
        }
        for (String f : new String[]{"userLevelDiscoutPrice", "delActivePrice", "fullcutDiscountPrice", "couponDiscountPrice",
                "balancePay", "useIntegralNum", "givingIntegral"}) {
            o.addProperty(f, "0");
        }
        o.addProperty("totalGoodsOriginalPrice", String.valueOf(total));
        o.addProperty("totalGoodsPrice", String.valueOf(pay - express));
        o.addProperty("expressPrice", String.valueOf(express));
        o.addProperty("totalPrice", String.valueOf(pay));
        o.addProperty("totalPayPrice", String.valueOf(pay));
        o.addProperty("packageStatus", "0");
        o.addProperty("isAllEvaluated", "1");
        o.addProperty("isServiceOverdue", "0");
        o.addProperty("isDeleted", "0");
        o.addProperty("createTime", now);

        JsonObject log = new JsonObject();
        log.addProperty("userId", req.userId());
        log.addProperty("borrowId", str(card, "borrowId"));
        log.addProperty("storeId", str(store, "id"));
        log.addProperty("orderId", orderId);
        log.addProperty("orderNo", str(o, "orderNo"));
        log.addProperty("status", pay > 0 ? "0" : "1");
        log.addProperty("pickWay", pickWay);
        log.addProperty("payWay", tradeType);
        log.addProperty("totalGoodsOriginalPrice", String.valueOf(total));
        log.addProperty("deposit", String.valueOf(covered));
        log.addProperty("extraDeposit", String.valueOf(total - covered));
        log.addProperty("expressPrice", String.valueOf(express));
        log.addProperty("payAmount", String.valueOf(pay));
        log.addProperty("remark", req.param("userRemark", ""));
        log.addProperty("selfExpectTime", req.param("selfExpectTime", ""));
        log.addProperty("startTime", now);
        log.addProperty("endTime", (end.isBefore(cardEnd) ? end : cardEnd).format(TIME));
        log.addProperty("isRefill", "0");
        log.addProperty("isReturn", "0");
        log.addProperty("damagesPaid", "0");
        log.addProperty("overduePaid", "0");
        log.addProperty("createTime", now);

        JsonArray details = new JsonArray();
        JsonArray books = new JsonArray();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject bp = lines.get(i).bp;
            JsonObject p = lines.get(i).product;
            long n = lines.get(i).n;
            JsonObject snapshot = ProductRoutes.productView(d, p);
            snapshot.addProperty("amount", str(p, "priceNow"));
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(Long.parseLong(orderId) * 100 + i + 1));
            row.addProperty("orderId", orderId);
            row.addProperty("orderNo", str(o, "orderNo"));
            row.addProperty("productId", str(p, "id"));
            row.addProperty("num", String.valueOf(n));
            row.addProperty("goodsOriginalPrice", String.valueOf(num(p, "priceNow") * n));
            row.addProperty("goodsPrice", "0");
            row.addProperty("snapshot", snapshot.toString());
            row.addProperty("serviceStatus", "0");
            row.addProperty("isEvaluated", "1");
            row.addProperty("isServiceOverdue", "0");
            row.addProperty("createTime", now);
            details.add(row);
            JsonObject book = new JsonObject();
            book.addProperty("id", str(p, "id"));
            book.addProperty("productId", str(p, "id"));
            book.addProperty("borrowProductId", str(bp, "id"));
            book.addProperty("name", str(p, "name"));
            book.addProperty("title", str(p, "name"));
            book.addProperty("thumbnail", str(p, "thumbnail"));
            book.addProperty("priceNow", str(p, "priceNow"));
            book.addProperty("amount", str(p, "priceNow"));
            book.addProperty("num", String.valueOf(n));
            books.add(book);
            Data.add(bp, "borrowInventory", -n);
            Data.add(bp, "borrowTimes", n);
            d.table("borrowCarts").remove(lines.get(i).line);
        }
        o.add("details", details);
        log.add("orderDetails", books);
        d.insert("orders", o);
        d.insert("borrowLogs", log);
        o.addProperty("borrowLogId", str(log, "id"));
        return ok(map("logId", str(log, "id"), "orderNo", str(o, "orderNo"), "status", str(log, "status")),
                pay > 0 ? "下单成功" : "借阅成功");
    }

    /** The store sent the books of a borrow order off, or the reader picked them up: the borrow runs. */
    static void handedOver(Data d, JsonObject order) {
        JsonObject log = d.find("borrowLogs", str(order, "borrowLogId"));
        if (log != null && "1".equals(str(log, "status"))) {
            log.addProperty("status", "2");
            for (String f : new String[]{"expressCode", "expressNo", "selfPickTime"}) {
                if (!isEmpty(str(order, f))) {
                    log.addProperty(f, str(order, f));
                }
            }
        }
    }

    /** The order is given up: its books go back to lending, its store order is closed. */
    private static void cancel(Data d, JsonObject log) {
        log.addProperty("status", "99");
        log.addProperty("cancelTime", Data.now());
        for (JsonObject book : books(log)) {
            Data.add(d.find("borrowProducts", str(book, "borrowProductId")), "borrowInventory", num(book, "num"));
        }
        JsonObject o = d.find("orders", str(log, "orderId"));
        if (o != null) {
            o.addProperty("status", "9");
            o.addProperty("closeTime", Data.now());
        }
    }

    // ---------------------------------------------------------------- views

    /** The card as ReadCardInfoBean reads it: status, what deposit is left, what is owed, days left. */
    static JsonObject cardView(Data d, JsonObject card) {
        JsonObject view = card.deepCopy();
        long used = 0, owed = 0;
        boolean open = false;
        for (JsonObject log : d.where("borrowLogs", "borrowId", str(card, "borrowId"))) {
            String st = str(log, "status");
            if ("0".equals(st) || "1".equals(st) || "2".equals(st) || "3".equals(st)) {
                used += num(log, "deposit");
                open = true;
            } else if ("4".equals(st)) {
                owed += num(log, "damagesPaid") + num(log, "overduePaid");
                open = true;
            }
        }
        view.addProperty("leftDeposit", String.valueOf(num(card, "deposit") - used));
        view.addProperty("damages", String.valueOf(owed));
        if (!isEmpty(str(card, "endTime"))) {
            long days = ChronoUnit.DAYS.between(LocalDateTime.now().toLocalDate(),
                    LocalDateTime.parse(str(card, "endTime"), TIME).toLocalDate());
            view.addProperty("dayDiff", String.valueOf(days));
            if ("1".equals(str(card, "status")) && days < 0) {
                view.addProperty("status", "9");
                view.addProperty("depositStatus", open ? "1" : str(card, "depositStatus"));
            }
        }
        return view;
    }

    /** A borrow order as the lists and the detail read it. */
    private static JsonObject logView(Data d, JsonObject log) {
        JsonObject view = log.deepCopy();
        view.addProperty("logId", str(log, "id"));
        String st = str(log, "status");
        boolean running = "1".equals(st) || "2".equals(st) || "3".equals(st) || "4".equals(st) || "5".equals(st);
        if (running) {
            long diff = dayDiff(log);
            view.addProperty("dayDiff", String.valueOf(diff));
            if (!"1".equals(str(log, "isReturn"))) {
                long books = 0;
                for (JsonObject book : books(log)) {
                    books += num(book, "num");
                }
                view.addProperty("overduePaid", String.valueOf(diff < 0 ? -diff * books * num(terms(d), "overdueFee") : 0));
            }
        } else {
            view.addProperty("dayDiff", "");
        }
        view.addProperty("isReturn", "1".equals(str(log, "isReturn")));
        view.addProperty("statusStr", statusStr(log));
        JsonObject o = d.find("orders", str(log, "orderId"));
        if (o != null) {
            for (String f : new String[]{"selfCode", "name", "mobile", "province", "city", "county", "street", "address",
                    "expressCode", "expressNo"}) {
                view.addProperty(f, str(o, f));
            }
        }
        view.addProperty("selfPickTime", isEmpty(str(log, "selfPickTime")) ? str(log, "selfExpectTime") : str(log, "selfPickTime"));
        return view;
    }

    private static String statusStr(JsonObject log) {
        switch (String.valueOf(str(log, "status"))) {
            case "0":
                return "待支付";
            case "1":
                return "self".equals(str(log, "pickWay")) ? "待取件" : "待收货";
            case "2":
                return "借阅中";
            case "3":
                return "归还中";
            case "4":
                return "违约金待支付";
            case "5":
                return "已完成";
            default:
                return "已取消";
        }
    }

    /** Days left to the end of the borrow, negative when overdue; counted to the return once filed. */
    private static long dayDiff(JsonObject log) {
        LocalDateTime ref = isEmpty(str(log, "returnTime")) ? LocalDateTime.now() : LocalDateTime.parse(str(log, "returnTime"), TIME);
        return ChronoUnit.DAYS.between(ref.toLocalDate(), LocalDateTime.parse(str(log, "endTime"), TIME).toLocalDate());
    }

    /** A lent book as ReadCardProductBean reads it, or null when its product is gone. */
    private static JsonObject bookView(Data d, JsonObject bp) {
        JsonObject p = bp == null ? null : d.find("products", str(bp, "productId"));
        if (p == null || !"1".equals(str(p, "status"))) {
            return null;
        }
        JsonObject view = new JsonObject();
        view.addProperty("id", str(bp, "id"));
        view.addProperty("borrowProductId", str(bp, "id"));
        view.addProperty("productId", str(p, "id"));
        view.addProperty("pname", str(p, "name"));
        view.addProperty("authorName", str(p, "authorName"));
        view.addProperty("thumbnail", str(p, "thumbnail"));
        view.addProperty("price", str(p, "priceNow"));
        view.addProperty("inventory", str(bp, "borrowInventory"));
        view.addProperty("borrowInventory", str(bp, "borrowInventory"));
        view.addProperty("borrowTimes", str(bp, "borrowTimes"));
        view.addProperty("commentNum", str(bp, "commentNum"));
        view.addProperty("commentScore", str(bp, "commentScore"));
        return view;
    }

    private static double score(JsonObject book) {
        return num(book, "commentNum") == 0 ? 0 : (double) num(book, "commentScore") / num(book, "commentNum");
    }

    // ---------------------------------------------------------------- lookups

    private static JsonObject terms(Data d) {
        return d.table("borrowTerms").get(0);
    }

    /** The user's latest card, or null. */
    private static JsonObject card(Data d, String userId) {
        List<JsonObject> cards = d.where("borrowCards", "userId", userId);
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    /** The user's store when it lends books, else null. */
    private static JsonObject lendingStore(Data d, JsonObject user) {
        String storeId = str(user, "storeId");
        return d.where("borrowProducts", "storeId", storeId).isEmpty() ? null : d.find("stores", storeId);
    }

    /** The store the user borrows from: the own store when it lends, else the first store that does. */
    private static JsonObject store(Data d, JsonObject user) {
        JsonObject store = lendingStore(d, user);
        return store != null || d.table("borrowProducts").isEmpty() ? store
                : d.find("stores", str(d.table("borrowProducts").get(0), "storeId"));
    }

    private static JsonObject cartLine(Data d, String userId, String borrowProductId) {
        for (JsonObject line : d.where("borrowCarts", "userId", userId)) {
            if (borrowProductId.equals(str(line, "borrowProductId"))) {
                return line;
            }
        }
        return null;
    }

    /** The caller's borrow order of {logId} (or, when staffToo, one of the caller's store). */
    private static JsonObject log(Data d, Request req, boolean staffToo) {
        JsonObject user = req.needUser();
        JsonObject log = d.find("borrowLogs", req.need("logId"));
        boolean staff = staffToo && log != null && "1".equals(str(user, "isStoreEmployee"))
                && String.valueOf(str(log, "storeId")).equals(str(user, "storeId"));
        if (log == null || !req.userId().equals(str(log, "userId")) && !staff) {
            throw fail("借阅订单不存在");
        }
        return log;
    }

    /** The borrow order of {logId} at the caller's store. */
    private static JsonObject storeLog(Data d, Request req) {
        JsonObject log = d.find("borrowLogs", req.need("logId"));
        if (log == null || !String.valueOf(str(log, "storeId")).equals(str(req.user, "storeId"))) {
            throw fail("借阅订单不存在");
        }
        return log;
    }

    /** The caller, who must be a store employee. */
    static JsonObject employee(Request req) {
        JsonObject user = req.needUser();
        if (!"1".equals(str(user, "isStoreEmployee")) || isEmpty(str(user, "storeId"))) {
            throw fail("只有店员才有权限操作");
        }
        return user;
    }

    private static List<JsonObject> books(JsonObject log) {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : log.getAsJsonArray("orderDetails")) {
            books.add(e.getAsJsonObject());
        }
        return books;
    }

    private static JsonArray array(Request req, String field) {
        JsonElement e = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().get(field) : null;
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
            throw fail("请选择要借阅的书");
        }
        return e.getAsJsonArray();
    }

    /** A cart line with its lent book, product and the count asked for. */
    private static class Pick {
        final JsonObject line, bp, product;
        final long n;

        Pick(JsonObject line, JsonObject bp, JsonObject product, long n) {
            this.line = line;
            this.bp = bp;
            this.product = product;
            this.n = n;
        }
    }
}
