/*
 * Part of the stand-in for the shop's backend (see LocalServer): points - the points tasks,
 * the seven-day sign-in with its reward and the lottery that follows a shared reward, the points
 * ledger and the points mall. Tables: "scoreTasks" {id, type, interfaces, description, integral,
 * icon, qrCodeSrc} (seed), "signIns" {userId, date, day, type, name, amount, received, drawn,
 * prize}, "integralLogs" {userId, integral, type "1" in / "2" out, description, creatTime} (also
 * written by PosterRoutes), "integralProducts" {id, productId, name, thumbnail, thumbnails,
 * details, itegral (points asked), amount (fen asked besides), exchangeType "1" points / "2" points
 * and money, category, inventory, soldNum, status, expressPrice, freeShipping, deliveryType}
 * (seed). A redeemed points product is ordered through OrderRoutes (source "2", productType "6").
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class PointsRoutes {

    /** The prize of each day of the round: {type, name, amount}; type 1 points, 2 points draw, 3 cash draw. */
    private static final String[][] PRIZES = {
            {"1", "积分", "5"}, {"1", "积分", "10"}, {"2", "积分抽奖", ""}, {"1", "积分", "15"},
            {"1", "积分", "20"}, {"3", "现金红包", ""}, {"1", "积分", "50"}};
    /** What a points draw, a cash draw (fen) and the lottery after a shared reward can give. */
    private static final long[] POINTS_DRAW = {10, 20, 30, 50};
    private static final long[] CASH_DRAW = {50, 100, 200};
    private static final long[] LOTTERY = {5, 10, 20, 50};

    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // ?type= : the points tasks, each marked done from the caller's state
        s.route("user/taskList", req -> {
            JsonObject user = req.needUser();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject task : s.data().where("scoreTasks", "type", req.param("type", "2"))) {
                JsonObject row = task.deepCopy();
                row.addProperty("complete", done(s.data(), user, str(task, "interfaces")) ? "1" : "0");
                list.add(row);
            }
            return map("list", list);
        });

        // the round of seven days: which day today is and which days are signed
        s.route("user/sevenSignIn", req -> {
            JsonObject user = req.needUser();
            JsonObject last = lastSign(s.data(), req.userId());
            boolean signed = last != null && day(0).equals(str(last, "date"));
            user.addProperty("signIn", signed);
            long today = today(last);
            List<Object> prizes = new ArrayList<>();
            for (int d = 1; d <= PRIZES.length; d++) {
                prizes.add(map("day", String.valueOf(d), "type", PRIZES[d - 1][0], "name", PRIZES[d - 1][1],
                        "amount", PRIZES[d - 1][2], "signIned", d < today || signed && d == today));
            }
            return map("today", String.valueOf(today), "todayIsSignIn", signed, "sevenSignInPrizeList", prizes,
                    "pointOut", "每日签到可领取当天奖励，连续签到7天为一轮；第3天、第6天可抽奖。领取奖励后分享给好友，再得一次抽奖机会。断签后从第1天重新开始。");
        });

        // {id} (the day the board showed) : signs today in; the day's prize waits to be received
        s.route("user/signInSeven", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject last = lastSign(d, req.userId());
            if (last != null && day(0).equals(str(last, "date"))) {
                return fail("今天已签到");
            }
            long today = today(last);
            String[] prize = PRIZES[(int) today - 1];
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", req.userId());
            sign.addProperty("date", day(0));
            sign.addProperty("day", String.valueOf(today));
            sign.addProperty("type", prize[0]);
            sign.addProperty("name", prize[1]);
            sign.addProperty("amount", prize[2]);
            sign.addProperty("received", "0");
            sign.addProperty("drawn", "0");
            d.insert("signIns", sign);
            user.addProperty("signIn", true);
            String des = "1".equals(prize[0]) ? "第" + today + "天奖励" + prize[2] + prize[1] + "，快来领取吧"
                    : "第" + today + "天奖励一次" + prize[1] + "机会";
            return ok(map("id", str(sign, "id"), "type", prize[0], "title", "签到成功", "des", des), "签到成功");
        });

        // ?id= : the day's prize goes to the caller, once
        s.route("user/signInReceive", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject sign = ownSign(d, req);
            if ("1".equals(str(sign, "received"))) {
                return fail("奖励已领取");
            }
            String info;
            if ("3".equals(str(sign, "type"))) {
                long cash = CASH_DRAW[RANDOM.nextInt(CASH_DRAW.length)];
                Data.add(user, "bonus", cash);
                Data.add(user, "balance", cash);
                WalletRoutes.log(d, req.userId(), cash, "签到现金红包");
                sign.addProperty("prize", String.valueOf(cash));
                info = String.format("%.2f元现金红包已发放到您的钱包", cash / 100.0);
            } else {
                long points = "2".equals(str(sign, "type")) ? POINTS_DRAW[RANDOM.nextInt(POINTS_DRAW.length)] : num(sign, "amount");
                log(d, user, points, "2".equals(str(sign, "type")) ? "签到抽奖" : "签到奖励");
                sign.addProperty("prize", String.valueOf(points));
                info = points + "积分已发放到您的账户";
            }
            sign.addProperty("received", "1");
            return map("id", str(sign, "id"), "type", str(sign, "type"), "title", "领取成功",
                    "info", info + "，分享给好友再得一次抽奖机会");
        });

        // ?id= : the lottery a received and shared reward gives, once
        s.route("user/lotteryDraw", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject sign = ownSign(d, req);
            if (!"1".equals(str(sign, "received"))) {
                return fail("请先领取签到奖励");
            }
            if ("1".equals(str(sign, "drawn"))) {
                return fail("抽奖机会已用完");
            }
            long points = LOTTERY[RANDOM.nextInt(LOTTERY.length)];
            log(d, user, points, "分享抽奖");
            sign.addProperty("drawn", "1");
            return map("id", str(sign, "id"), "type", "1", "title", "恭喜你抽中" + points + "积分",
                    "info", "积分已发放到您的账户");
        });

        // ?type= "0" all / "1" in / "2" out, page, pageSize : the caller's points ledger, newest first
        s.route("user/integralList", req -> {
            req.needUser();
            String type = req.param("type", "0");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : s.data().where("integralLogs", "userId", req.userId())) {
                if ("0".equals(type) || type.equals(str(row, "type"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return req.page(rows);
        });

        // ?type= "" / "ifReallySelected" / "coupon" / "dorsarel", pageIndex, pageSize : the points mall
        s.route("integralProduct/manage/listForCli", req -> {
            String type = req.param("type", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.data().table("integralProducts")) {
                if ("1".equals(str(p, "status")) && (type.isEmpty() || type.equals(str(p, "category")))) {
                    rows.add(p);
                }
            }
            return req.page(rows);
        });

        // ?id= : a points product with the store that sends it
        s.route("integralProduct/manage/getIntegralProductByIdForCli", req -> {
            Data d = s.data();
            JsonObject p = d.find("integralProducts", req.param("id"));
            if (p == null) {
                return fail("商品不存在");
            }
            JsonObject view = p.deepCopy();
            JsonObject store = d.find("stores", str(d.find("products", str(p, "productId")), "storeId"));
            if (store != null) {
                view.addProperty("storeId", str(store, "id"));
                view.add("store", store.deepCopy());
            }
            return view;
        });
    }

    /** Points in or out of the user's balance, with a ledger line. */
    static void log(Data d, JsonObject user, long points, String description) {
        Data.add(user, "integral", points);
        JsonObject row = new JsonObject();
        row.addProperty("userId", str(user, "id"));
        row.addProperty("integral", String.valueOf(Math.abs(points)));
        row.addProperty("type", points < 0 ? "2" : "1");
        row.addProperty("description", description);
        row.addProperty("creatTime", Data.now());
        d.insert("integralLogs", row);
    }

    /** The money (fen) a points product asks besides its points, by the catalogue product it gives. */
    static long amount(Data d, JsonObject product) {
        JsonObject found = of(d, product);
        return found == null ? num(product, "priceNow") : num(found, "amount");
    }

    /** The points product that gives this catalogue product, or null. */
    static JsonObject of(Data d, JsonObject product) {
        List<JsonObject> found = d.where("integralProducts", "productId", str(product, "id"));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean done(Data d, JsonObject user, String task) {
        switch (task == null ? "" : task) {
            case "updateUser":
                return !ProductRoutes.isEmpty(str(user, "photo")) && !ProductRoutes.isEmpty(str(user, "brithday"));
            case "bindPhone":
                return !ProductRoutes.isEmpty(str(user, "phone"));
            case "bindWX":
                return !ProductRoutes.isEmpty(str(user, "unionId")) || !ProductRoutes.isEmpty(str(user, "wxid"));
            case "shareSignPoster":
                for (JsonObject share : d.where("posterShares", "userId", str(user, "id"))) {
                    if (day(0).equals(str(share, "date"))) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private static JsonObject lastSign(Data d, String userId) {
        List<JsonObject> signs = d.where("signIns", "userId", userId);
        return signs.isEmpty() ? null : signs.get(signs.size() - 1);
    }

    /** Today's day of the round: the last sign's day when signed today, the next after yesterday's, else 1. */
    private static long today(JsonObject last) {
        if (last != null && day(0).equals(str(last, "date"))) {
            return num(last, "day");
        }
        return last != null && day(-1).equals(str(last, "date")) ? num(last, "day") % PRIZES.length + 1 : 1;
    }

    private static JsonObject ownSign(Data d, Request req) {
        JsonObject sign = d.find("signIns", req.param("id"));
        if (sign == null || !req.userId().equals(str(sign, "userId"))) {
            throw fail("签到记录不存在");
        }
        return sign;
    }

    /** yyyy-MM-dd of today plus the given days. */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }
}
