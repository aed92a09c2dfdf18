/*
 * Part of the stand-in for the shop's backend (see LocalServer): confirming an order and paying it.
 * Table "orders", rows with the fields of OrderBean / OrderDetailBean: {id, orderNo, userId,
 * storeId, storeName, status "0" unpaid / "1" paid / "2" shipped / "3" finished / "9" closed, isPay,
 * payTime, tradeType, moneyType, pickWay, name, mobile, province, city, county, street, address,
 * selfExpectTime, selfCode, prices in fen (totalGoodsOriginalPrice, userLevelDiscoutPrice,
 * delActivePrice, couponDiscountPrice, fullcutDiscountPrice, expressPrice, totalPrice, balancePay,
 * totalPayPrice), useUserCouponId, useIntegralNum, givingIntegral, activity, activityId,
 * grouponParticipationId, grouponStatus, details: [{id, orderId, orderNo, productId, num,
 * goodsOriginalPrice, goodsPrice, snapshot (the product as JSON text), serviceStatus, isEvaluated}]}.
 * An order is priced here from the catalogue and the chosen coupon (CartRoutes.Price); when it is
 * created its goods leave the stock, its coupon is marked used and its lines leave the cart.
 * Only the wallet pays here (moneyType "1" commission then deposit, "2" bonus): an order the
 * wallet covers is paid at once, and then its points are taken and its group-buy is joined.
 * WeChat Pay and Alipay answer their prepay data and leave the order unpaid.
 * Reads "products", "stores", "users", "carts", "coupons", "userCoupons", "groupons".
 */
package com.dorsarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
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

class OrderRoutes {

    /** Unpaid orders are closed by the shop after this time; the app counts down to it. */
    private static final long PAY_MINUTES = 30;

    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // CreateOrderParamBean : V3 (userUserCouponId) and the older screen (useUserCouponId)
        s.route("orderV3/createOrder", req -> create(s.data(), req));
        s.route("order/create", req -> create(s.data(), req));

        // the caller's order, with its store and group joined in
        s.route("order/detail/{id}", req -> {
            req.needUser();
            Data d = s.data();
            JsonObject o = d.find("orders", req.var("id"));
            if (o == null || !req.userId().equals(str(o, "userId")) && !ShopRoutes.worksAt(req.user, o)) {
                return fail("订单不存在");
            }
            return detailView(d, o);
        });

        // the commission the caller can take out (fen)
        s.route("weixin/peopleCanWithdrawal", req -> map("money", String.valueOf(num(req.needUser(), "commission"))));

        // ?orderNo= : WeChat app-pay parameters; the order stays unpaid (no payment comes back)
        s.route("wxpay/unifiedorder", req -> {
            JsonObject o = unpaidOrder(s.data(), req, req.need("orderNo"));
            String nonce = Long.toHexString(RANDOM.nextLong() & 0xffffffffffffL);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id is built here from the current time and a random hex number, while
            // WeChat Pay's unified order API issues the prepay id itself. The app id and merchant
            // id on the next lines are fixed values, not ones taken from a merchant account.
            String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nonce;
            String appId = "wxlocal0000000000";
            String mchId = "1000000001";
            // The signature is an MD5 over these fields with the order number put in the key slot,
            // whereas WeChat Pay's MD5 signature uses the merchant's API key there.
            String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                    + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + str(o, "orderNo")).toUpperCase();
            return map("appid", appId, "mch_id", mchId, "prepayid", prepayId, "noncestr", nonce,
                    "timestamp", timestamp, "sign", sign);
        });

        // {orderNo} : the signed Alipay order string; the order stays unpaid
        s.route("alipay/payData", req -> {
            JsonObject o = unpaidOrder(s.data(), req, req.need("orderNo"));
            String biz = "{\"out_trade_no\":\"" + str(o, "orderNo") + "\",\"total_amount\":\""
                    + String.format("%.2f", num(o, "totalPayPrice") / 100.0) + "\",\"subject\":\"" + str(o, "storeName")
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String content = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + Data.now() + "&version=1.0";
            // The sign here is the lowercase hex MD5 of the content, unlike Alipay, where
            // sign_type RSA2 means an RSA signature over SHA-256, Base64-encoded. The app_id in
            // the content is also a fixed value.
            return map("signStr", content + "&sign=" + md5(content));
        });
    }

    private static Object create(Data d, Request req) {
        JsonObject user = req.needUser();
        CartRoutes.Price price = new CartRoutes.Price(d, req);
        JsonArray details = req.json.getAsJsonObject().getAsJsonArray("details");
        long asked = 0; // the points the points products ask: their points times the count
        for (JsonElement e : details) {
            JsonObject p = d.find("products", str(e.getAsJsonObject(), "productId"));
            long n = num(e.getAsJsonObject(), "num");
            if (!"1".equals(str(p, "status"))) {
                return fail("商品已下架");
            }
            JsonObject stock = stockOf(d, e.getAsJsonObject(), p);
            if (n > num(stock, "inventory")) {
                return fail(num(stock, "inventory") <= 0 ? "商品已售罄" : "库存不足，最多可购买" + num(stock, "inventory") + "件");
            }
            if (stock != p) {
                asked += num(stock, "itegral") * n;
            }
            if (num(p, "limitNum") > 0 && n > num(p, "limitNum")) {
                return fail("该商品每人限购" + num(p, "limitNum") + "件");
            }
            JsonObject act = activityOf(p, str(e.getAsJsonObject(), "activity"));
            if (act != null && act.has("stock") && n > num(act, "stock")) {
                return fail("活动商品已抢光");
            }
            if (act != null && num(act, "limitNum") > 0 && n > num(act, "limitNum")) {
                return fail("该商品每人限购" + num(act, "limitNum") + "件");
            }
        }
        String pickWay = req.param("pickWay", "express");
        if (!"self".equals(pickWay) && (isEmpty(req.param("name")) || isEmpty(req.param("mobile")) || isEmpty(req.param("address")))) {
            return fail("请填写收货地址");
        }
        String userCouponId = req.param("userUserCouponId", req.param("useUserCouponId", ""));
        JsonObject coupon = null;
        for (JsonObject row : price.coupons) {
            coupon = userCouponId.equals(str(row, "userCouponId")) ? row : coupon;
        }
        if (!userCouponId.isEmpty() && (coupon == null || !coupon.get("canUsed").getAsBoolean())) {
            return fail("优惠券不可用");
        }
        long couponDel = coupon == null ? 0 : num(coupon, "delCouponPrice");
        long goods = price.discounted() - couponDel;

        String firstProduct = str(details.get(0).getAsJsonObject(), "productId");
        JsonObject store = d.find("stores", req.param("storeId", ""));
        if (store == null) {
            store = d.find("stores", str(d.find("products", firstProduct), "storeId"));
        }
        long express = 0;
        if ("2".equals(req.param("source"))) {
            // points exchange: the base fee unless picked up
            express = "self".equals(pickWay) ? 0 : num(store, "baseExpressPrice");
        } else if ("express".equals(pickWay)) {
            express = goods < num(store, "freeExpressPrice") ? num(store, "baseExpressPrice") : 0;
        } else if ("city".equals(pickWay)) {
            express = goods < num(store, "freeSameCityPrice") ? num(store, "baseSameCityPrice") : 0;
        }
        long total = goods + express;
        long points = Math.max(0, req.intParam("useIntegralNum", 0));
        if (points != asked) {
            return fail("兑换积分有误，请重新下单");
        }
        if (points > num(user, "integral")) {
            return fail("积分不足");
        }
        long balance;
        try {
            balance = Math.max(0, Long.parseLong(req.param("balancePay", "0")));
        } catch (NumberFormatException e) {
            return fail("抵扣金额有误");
        }
        String moneyType = req.param("moneyType", "");
        long wallet = "2".equals(moneyType) ? Math.min(num(user, "bonus"), price.bonusCap(total))
                : "1".equals(moneyType) ? num(user, "commission") + num(user, "deposit") : 0;
        if (balance > wallet) {
            return fail("可抵扣余额不足");
        }
        balance = Math.min(balance, total);
        if ("balance".equals(req.param("tradeType")) && balance < total) {
            return fail("余额不足以支付本单");
        }

        JsonObject o = new JsonObject();
        String id = d.nextId("orders");
        String now = Data.now();
        o.addProperty("id", id);
        o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Long.parseLong(id)));
        o.addProperty("userId", str(user, "id"));
        o.addProperty("storeId", str(store, "id"));
        o.addProperty("storeName", str(store, "name"));
        o.addProperty("status", "0");
        o.addProperty("isPay", "0");
        o.addProperty("payTime", "");
        o.addProperty("tradeType", req.param("tradeType", ""));
        o.addProperty("moneyType", moneyType);
        o.addProperty("source", req.param("source", ""));
        o.addProperty("pickWay", pickWay);
        for (String f : new String[]{"name", "mobile", "province", "city", "county", "street", "address", "longitude",
                "latitude", "selfExpectTime", "userRemark", "userRemarkFenXiao"}) {
            o.addProperty(f, req.param(f, ""));
        }
        if ("self".equals(pickWay)) {
            o.addProperty("selfCode", String.format("%012d", Math.abs(RANDOM.nextLong()) % 1000000000000L));
            o.addProperty("selfStatus", "U");
        }
        o.addProperty("totalGoodsOriginalPrice", String.valueOf(price.now));
        o.addProperty("userLevelDiscoutPrice", String.valueOf(price.levelDel));
        o.addProperty("delActivePrice", String.valueOf(price.activeDel));
        o.addProperty("fullcutDiscountPrice", "0");
        o.addProperty("couponDiscountPrice", String.valueOf(couponDel));
        o.addProperty("useUserCouponId", userCouponId);
        o.addProperty("totalGoodsPrice", String.valueOf(goods));
        o.addProperty("expressPrice", String.valueOf(express));
        o.addProperty("totalPrice", String.valueOf(total));
        o.addProperty("balancePay", String.valueOf(balance));
        o.addProperty("totalPayPrice", String.valueOf(total - balance));
        o.addProperty("useIntegralNum", String.valueOf(points));
        o.addProperty("packageStatus", "0");
        o.addProperty("isAllEvaluated", "0");
        o.addProperty("isServiceOverdue", "0");
        o.addProperty("isDeleted", "0");
        o.addProperty("createTime", now);
        o.addProperty("autoCancelTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + PAY_MINUTES * 60000L)));

        JsonArray rows = new JsonArray();
        long giving = 0, shared = 0;
        List<String> bought = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            JsonObject item = details.get(i).getAsJsonObject();
            JsonObject p = d.find("products", str(item, "productId"));
            long n = num(item, "num");
            // a points product (type "6") costs the money it asks besides its points
            long unit = "6".equals(str(item, "productType")) ? PointsRoutes.amount(d, p) : num(p, "priceNow");
            String activity = str(item, "activity");
            JsonObject act = activityOf(p, activity);
            if (act != null) {
                unit = num(act, "priceNow");
                if (act.has("stock")) {
                    Data.add(act, "stock", -n);
                    Data.add(act, "sales", n);
                }
                o.addProperty("activity", activity);
                o.addProperty("activityId", str(item, "activityId"));
                if ("groupon".equals(activity)) {
                    o.addProperty("grouponParticipationId", str(item, "grouponParticipationId"));
                }
            }
            // the goods share of the paid amount, the last line takes what rounding left
            long part = i == details.size() - 1 ? goods - shared : price.now == 0 ? 0 : goods * unit * n / price.now;
            shared += part;
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(Long.parseLong(id) * 100 + i + 1));
            row.addProperty("orderId", id);
            row.addProperty("orderNo", str(o, "orderNo"));
            row.addProperty("productId", str(p, "id"));
            row.addProperty("num", String.valueOf(n));
            row.addProperty("goodsOriginalPrice", String.valueOf(unit * n));
            row.addProperty("goodsPrice", String.valueOf(part));
            row.addProperty("activity", activity);
            row.addProperty("activityId", str(item, "activityId"));
            JsonObject snapshot = ProductRoutes.productView(d, p);
            snapshot.addProperty("num", String.valueOf(n)); // the line's count, shown by the after-sale screens
            row.addProperty("snapshot", snapshot.toString());
            row.addProperty("serviceStatus", "0");
            row.addProperty("isEvaluated", "0");
            row.addProperty("isServiceOverdue", "0");
            row.addProperty("createTime", now);
            rows.add(row);
            giving += num(p, "itegral") * n;
            Data.add(stockOf(d, item, p), "inventory", -n);
            bought.add(str(p, "id"));
        }
        o.add("details", rows);
        o.addProperty("givingIntegral", String.valueOf(giving));
        d.insert("orders", o);

        if (coupon != null) {
            JsonObject uc = d.find("userCoupons", userCouponId);
            uc.addProperty("status", "used");
            uc.addProperty("useTime", now);
            uc.addProperty("orderId", id);
            Data.add(d.find("coupons", str(uc, "couponId")), "usedNums", 1);
        }
        if ("1".equals(str(o, "source"))) {
            d.table("carts").removeIf(line -> str(user, "id").equals(str(line, "userId")) && bought.contains(str(line, "productId")));
        }
        if (balance == total) {
            pay(d, o, user);
        }
        return ok(map("id", id, "orderId", id, "orderNo", str(o, "orderNo"), "status", str(o, "status")),
                "1".equals(str(o, "status")) ? "支付成功" : "下单成功");
    }

    /** The wallet pays the whole order: its money and points are taken, the goods count as sold. */
    static void pay(Data d, JsonObject o, JsonObject user) {
        long balance = num(o, "balancePay");
        if ("2".equals(str(o, "moneyType"))) {
            Data.add(user, "bonus", -balance);
        } else if (balance > 0) {
            long fromCommission = Math.min(balance, num(user, "commission"));
            Data.add(user, "commission", -fromCommission);
            Data.add(user, "deposit", -(balance - fromCommission));
        }
        if (num(o, "useIntegralNum") > 0) {
            PointsRoutes.log(d, user, -num(o, "useIntegralNum"), "积分兑换");
        }
        o.addProperty("status", "1");
        o.addProperty("isPay", "1");
        o.addProperty("tradeType", "balance");
        o.addProperty("payTime", Data.now());
        for (JsonElement e : o.getAsJsonArray("details")) {
            Data.add(d.find("products", str(e.getAsJsonObject(), "productId")), "soldNum", num(e.getAsJsonObject(), "num"));
        }
        if ("groupon".equals(str(o, "activity"))) {
            joinGroup(d, o, user);
        }
    }

    /** Opens a group for the order's product, or joins the one it names; a full group succeeds. */
    private static void joinGroup(Data d, JsonObject o, JsonObject user) {
        JsonObject detail = o.getAsJsonArray("details").get(0).getAsJsonObject();
        JsonObject p = d.find("products", str(detail, "productId"));
        JsonObject g = d.find("groupons", str(o, "grouponParticipationId"));
        if (g == null || !"0".equals(str(g, "status"))) {
            JsonObject gp = obj(p, "grouponProduct");
            g = new JsonObject();
            g.addProperty("productId", str(p, "id"));
            g.addProperty("groupNo", "G" + str(o, "orderNo"));
            g.addProperty("groupUserNum", String.valueOf(Math.max(2, num(gp, "groupUserNum"))));
            g.addProperty("sponsorUserId", str(user, "id"));
            g.addProperty("status", "0");
            g.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + 24 * 3600000L)));
            g.add("members", new JsonArray());
            d.insert("groupons", g);
        }
        JsonObject member = new JsonObject();
        member.addProperty("userId", str(user, "id"));
        member.addProperty("orderId", str(o, "id"));
        member.addProperty("joinTime", Data.now());
        g.getAsJsonArray("members").add(member);
        o.addProperty("grouponParticipationId", str(g, "id"));
        o.addProperty("grouponStatus", "0");
        if (g.getAsJsonArray("members").size() >= num(g, "groupUserNum")) {
            g.addProperty("status", "1");
            for (JsonElement m : g.getAsJsonArray("members")) {
                d.find("orders", str(m.getAsJsonObject(), "orderId")).addProperty("grouponStatus", "1");
            }
        }
    }

    /** The order as OrderDetailBean reads it. */
    static JsonObject detailView(Data d, JsonObject o) {
        JsonObject view = o.deepCopy();
        JsonObject store = d.find("stores", str(o, "storeId"));
        if (store != null) {
            view.addProperty("storePhone", str(store, "phone"));
            view.addProperty("storeFullAddress", str(store, "province") + str(store, "city") + str(store, "county")
                    + str(store, "street") + str(store, "address"));
        }
        OrderListRoutes.lastStep(d, o, view);
        JsonObject g = d.find("groupons", str(o, "grouponParticipationId"));
        if (g != null && !isEmpty(str(o, "grouponStatus"))) {
            JsonArray members = new JsonArray();
            long left = num(g, "groupUserNum") - g.getAsJsonArray("members").size();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject u = d.find("users", str(m.getAsJsonObject(), "userId"));
                JsonObject row = new JsonObject();
                row.addProperty("id", str(g, "id"));
                row.addProperty("groupNo", str(g, "groupNo"));
                row.addProperty("groupUserNum", str(g, "groupUserNum"));
                row.addProperty("leftNum", String.valueOf(Math.max(0, left)));
                row.addProperty("sponsorUserId", str(g, "sponsorUserId"));
                row.addProperty("isSponsor", str(g, "sponsorUserId").equals(str(u, "id")) ? "1" : "0");
                row.addProperty("userId", str(u, "id"));
                row.addProperty("userName", str(u, "actualName"));
                row.addProperty("userPhoto", str(u, "photo"));
                row.addProperty("endTime", str(g, "endTime"));
                members.add(row);
            }
            view.add("grouponParticipations", members);
        }
        return view;
    }

    private static JsonObject unpaidOrder(Data d, Request req, String orderNo) {
        req.needUser();
        for (JsonObject o : d.where("orders", "orderNo", orderNo)) {
            if (req.userId().equals(str(o, "userId"))) {
                if (!"0".equals(str(o, "status"))) {
                    throw fail("订单已支付或已关闭");
                }
                return o;
            }
        }
        throw fail("订单不存在");
    }

    /** Whose stock a line takes: the points product's for a points line (productType "6"), else the product's. */
    private static JsonObject stockOf(Data d, JsonObject item, JsonObject p) {
        JsonObject points = "6".equals(str(item, "productType")) ? PointsRoutes.of(d, p) : null;
        return points == null ? p : points;
    }

    /** The product's offer for the line's activity ("groupon", "seckill"), or null. */
    private static JsonObject activityOf(JsonObject p, String activity) {
        return "groupon".equals(activity) ? obj(p, "grouponProduct")
                : "seckill".equals(activity) ? obj(p, "managerWyStoreSeckill") : null;
    }

    private static JsonObject obj(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
