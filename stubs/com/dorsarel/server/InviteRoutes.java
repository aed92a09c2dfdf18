/*
 * Part of the stand-in for the shop's backend (see LocalServer): inviting friends and share-to-earn
 * - the share info the invite pages carry, binding the caller to an inviter or a store, the
 * commissions earned on what the invited users bought, the invited users, and the new-user gift.
 * Writes "users" (referrerId, storeId, bindTime) and "newUserGifts" {userId, phone, amount (fen),
 * createTime}; reads "orders" (see OrderRoutes; a line with an after-sale counts as refunded) and
 * "stores". The invite code image is weixin/getqrcode (ProductRoutes), the store page
 * store/detail/{id} (ShopRoutes).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class InviteRoutes {

    /** The share of an invited user's payment the inviter earns (percent). */
    static final long COMMISSION_RATE = 5;
    /** A user counts as new for the gift this long after registering. */
    static final long NEW_USER_DAYS = 30;
    /** The new-user gift: one of these amounts (fen), drawn once. */
    private static final long[] GIFTS = {188, 288, 588, 888};

    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // what the invite pages share; the app adds ?s=&u=&i= to shareUrl
        s.route("index/share", req -> {
            JsonObject store = req.user == null ? null : s.data().find("stores", str(req.user, "storeId"));
            return map("shareUrl", s.baseUrl() + "share/invite.html",
                    "share_title", (store == null ? "文友" : str(store, "name")) + "邀你一起读书",
                    "share_desc", "注册即领新人礼，好书天天有",
                    "share_img", store == null ? "" : str(store, "logo"));
        });

        // {referrerId} (from a scanned invite) or {storeId} : the caller joins the inviter (and the
        // inviter's store) or the store
        s.route("user/binding", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            String referrerId = req.param("referrerId", "");
            if (!referrerId.isEmpty()) {
                JsonObject referrer = d.find("users", referrerId);
                if (referrer == null) {
                    return fail("邀请人不存在");
                }
                if (referrerId.equals(str(user, "id"))) {
                    return fail("不能绑定自己");
                }
                if (!isEmpty(str(user, "referrerId"))) {
                    return fail("您已绑定过邀请人");
                }
                user.addProperty("referrerId", referrerId);
                user.addProperty("bindTime", Data.now());
                if (!isEmpty(str(referrer, "storeId"))) {
                    user.addProperty("storeId", str(referrer, "storeId"));
                }
                return ok(null, "绑定成功");
            }
            JsonObject store = d.find("stores", req.need("storeId"));
            if (store == null) {
                return fail("店铺不存在");
            }
            user.addProperty("storeId", str(store, "id"));
            return ok(null, "绑定成功");
        });

        // ?status= ("0" all, "3" pending, "2" settled, "9" refunded; "1" earned: pending or
        // settled, not refunded)&pageIndex=&pageSize= : the caller's commissions, newest first
        s.route("user/distributionList", req -> {
            req.needUser();
            String status = req.param("status", "0");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : commissions(s.data(), req.userId(), null)) {
                boolean refunded = "1".equals(str(c, "hasRefund"));
                if ("0".equals(status) || "9".equals(status) && refunded
                        || !refunded && ("1".equals(status) || status.equals(str(c, "status")))) {
                    rows.add(c);
                }
            }
            return req.page(rows);
        });

        // ?pageIndex=&pageSize= : the users the caller invited, each with the commission earned on
        // them: brokerages settled, brokerages3 pending, brokerages5 refunded (fen)
        s.route("user/getReferrer", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : ProductRoutes.newestFirst(d.where("users", "referrerId", req.userId()))) {
                long[] sum = new long[3];
                for (JsonObject c : commissions(d, req.userId(), str(u, "id"))) {
                    int i = "1".equals(str(c, "hasRefund")) ? 2 : "2".equals(str(c, "status")) ? 0 : 1;
                    sum[i] += num(c, "brokerage");
                }
                JsonObject row = new JsonObject();
                row.addProperty("actualName", str(u, "actualName"));
                row.addProperty("phone", str(u, "phone"));
                row.addProperty("photo", str(u, "photo"));
                row.addProperty("createTime", isEmpty(str(u, "bindTime")) ? str(u, "createTime") : str(u, "bindTime"));
                row.addProperty("brokerages", String.valueOf(sum[0]));
                row.addProperty("brokerages3", String.valueOf(sum[1]));
                row.addProperty("brokerages5", String.valueOf(sum[2]));
                rows.add(row);
            }
            return req.page(rows);
        });

        // the new-user gift: a new user draws it once (the money goes to the wallet balance) and then
        // sees it with the latest winners; anyone else is told it is for new users (type "0")
        s.route("user/newUserLotteryDraw", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            List<JsonObject> mine = d.where("newUserGifts", "userId", str(user, "id"));
            if (mine.isEmpty() && !isNew(user)) {
                return map("type", "0", "title", "新人礼仅限新用户领取", "des", "关注公众号，更多福利等你来拿",
                        "info", "长按保存二维码，微信扫码关注");
            }
            JsonObject gift = mine.isEmpty() ? draw(d, user) : mine.get(0);
            List<JsonObject> winners = new ArrayList<>();
            for (JsonObject g : ProductRoutes.newestFirst(d.table("newUserGifts"))) {
                if (winners.size() < 10) {
                    JsonObject row = new JsonObject();
                    row.addProperty("productTitle", masked(str(g, "phone")) + " 领取了新人礼");
                    row.addProperty("brokerage", str(g, "amount"));
                    winners.add(row);
                }
            }
            return map("type", "1", "title", "恭喜获得" + yuan(num(gift, "amount")) + "元新人礼",
                    "des", "已存入您的钱包余额", "info", "邀请好友注册，好友也能领新人礼", "list", winners);
        });
    }

    /** A new user who has not drawn the gift yet (the home page shows the gift icon). */
    static boolean canDraw(Data d, JsonObject user) {
        return user != null && isNew(user) && d.where("newUserGifts", "userId", str(user, "id")).isEmpty();
    }

    private static boolean isNew(JsonObject user) {
        try {
            long since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(user, "createTime")).getTime();
            return System.currentTimeMillis() - since < NEW_USER_DAYS * 86400000L;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    private static JsonObject draw(Data d, JsonObject user) {
        long amount = GIFTS[RANDOM.nextInt(GIFTS.length)];
        Data.add(user, "balance", amount);
        WalletRoutes.log(d, str(user, "id"), amount, "新人礼");
        JsonObject gift = new JsonObject();
        gift.addProperty("userId", str(user, "id"));
        gift.addProperty("phone", str(user, "phone"));
        gift.addProperty("amount", String.valueOf(amount));
        return d.insert("newUserGifts", gift);
    }

    /**
     * One commission per paid order line of the users the referrer invited (of one of them when
     * buyerId is given), newest first: status "2" settled once the order is finished, else "3";
     * hasRefund "1" when the line went to after-sale (not refused or cancelled).
     */
    static List<JsonObject> commissions(Data d, String referrerId, String buyerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject buyer : d.where("users", "referrerId", referrerId)) {
            if (buyerId != null && !buyerId.equals(str(buyer, "id"))) {
                continue;
            }
            for (JsonObject o : d.where("orders", "userId", str(buyer, "id"))) {
                if (!"1".equals(str(o, "isPay"))) {
                    continue;
                }
                for (JsonObject line : OrderListRoutes.lines(o)) {
                    String service = String.valueOf(str(line, "serviceStatus"));
                    long payment = num(line, "goodsPrice");
                    JsonObject c = new JsonObject();
                    c.addProperty("orderNumber", str(o, "orderNo"));
                    c.addProperty("productTitle", str(OrderListRoutes.snapshot(line), "name"));
                    c.addProperty("amount", str(line, "num"));
                    c.addProperty("payment", String.valueOf(payment));
                    c.addProperty("brokerage", String.valueOf(payment * COMMISSION_RATE / 100));
                    c.addProperty("status", "3".equals(str(o, "status")) ? "2" : "3");
                    c.addProperty("hasRefund", service.matches("[1-4]") ? "1" : "0");
                    c.addProperty("orderUserphone", str(buyer, "phone"));
                    c.addProperty("payTime", str(o, "payTime"));
                    c.addProperty("createTime", str(o, "createTime"));
                    rows.add(c);
                }
            }
        }
        rows.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
        return rows;
    }

    private static String masked(String phone) {
        return phone == null || phone.length() != 11 ? String.valueOf(phone) : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
