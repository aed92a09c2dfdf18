/*
 * Part of the stand-in for the shop's backend (see LocalServer): the message centre - its
 * categories with their latest message, the new goods / activity messages of the caller's store,
 * the account notices and the message the "my" tab pops up. Activity messages are the table
 * "eventMessages" {id, storeId ("" every store), activityName, productName, productInfo, thumbnail,
 * createTime, routeVo {url (a screen's class name or a web address), params}} (seed). Account
 * notices come from what happened to the account: coupons claimed ("userCoupons"), points
 * ("integralLogs") and wallet money ("balanceLogs"). Logistics messages are
 * recommendProduct/logisticMsg (OrderListRoutes); the push device report is launch/userinfo
 * (HomeRoutes).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class MessageRoutes {

    static void register(final LocalServer s) {
        // the categories (data is an array): name picks the list a row opens
        s.route("recommendProduct/messageIndex", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            List<JsonObject> events = events(d, user);
            List<JsonObject> account = account(d, user);
            JsonObject sent = null;
            for (JsonObject o : d.where("orders", "userId", str(user, "id"))) {
                if (!isEmpty(str(o, "expressNo")) && !isEmpty(str(o, "sendTime"))
                        && (sent == null || str(o, "sendTime").compareTo(str(sent, "sendTime")) > 0)) {
                    sent = o;
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            rows.add(category(s, "newProduct", "新品活动", events.isEmpty() ? null
                    : str(events.get(0), "activityName") + "：" + str(events.get(0), "productInfo"),
                    events.isEmpty() ? "" : str(events.get(0), "createTime")));
            rows.add(category(s, "wuliuxinxi", "物流信息", sent == null ? null : "您的订单" + str(sent, "orderNo") + "已发货",
                    sent == null ? "" : str(sent, "sendTime")));
            rows.add(category(s, "zhanghutongzhi", "账户通知", account.isEmpty() ? null : str(account.get(0), "msgInfo"),
                    account.isEmpty() ? "" : str(account.get(0), "createTime")));
            rows.add(category(s, "wenyoukefu", "文友客服", "在线客服为您解答问题", ""));
            return rows;
        });

        // ?pageIndex=&pageSize= : the activity messages, newest first (data.data.list)
        s.route("recommendProduct/messageList", req -> {
            List<JsonObject> rows = events(s.data(), req.needUser());
            return map("data", req.page(rows), "total", rows.size());
        });

        // the account notices, newest first (not paged)
        s.route("recommendProduct/accountMsg", req -> map("list", account(s.data(), req.needUser())));

        // the newest activity message, which the "my" tab shows once a day
        s.route("recommendProduct/messageBulletFrame", req -> {
            List<JsonObject> rows = events(s.data(), req.needUser());
            return rows.isEmpty() ? new JsonObject() : rows.get(0);
        });
    }

    /** The activity messages for every store and for the user's, newest first. */
    private static List<JsonObject> events(Data d, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : d.table("eventMessages")) {
            if (isEmpty(str(e, "storeId")) || str(e, "storeId").equals(str(user, "storeId"))) {
                rows.add(e);
            }
        }
        rows.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
        return rows;
    }

    /** A notice for each coupon claimed, each points change and each wallet change, newest first. */
    private static List<JsonObject> account(Data d, JsonObject user) {
        String uid = str(user, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject uc : d.where("userCoupons", "userId", uid)) {
            JsonObject c = d.find("coupons", str(uc, "couponId"));
            rows.add(notice("coupon", "优惠券到账", "您领取的" + (c == null ? "优惠券" : str(c, "name")) + "已放入卡包",
                    str(uc, "obtainTime")));
        }
        for (JsonObject l : d.where("integralLogs", "userId", uid)) {
            boolean in = "1".equals(str(l, "type"));
            rows.add(notice("integral", in ? "积分到账" : "积分支出",
                    str(l, "description") + (in ? "，获得" : "，使用") + num(l, "integral") + "积分", str(l, "creatTime")));
        }
        for (JsonObject l : d.where("balanceLogs", "userId", uid)) {
            boolean in = "1".equals(str(l, "type"));
            long fen = num(l, "money");
            rows.add(notice("balance", "余额变动", str(l, "description") + (in ? "，收入" : "，支出")
                    + String.format("%d.%02d", fen / 100, fen % 100) + "元", str(l, "createTime")));
        }
        rows.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
        return rows;
    }

    private static JsonObject notice(String type, String title, String info, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("msgType", type);
        row.addProperty("msgTitle", title);
        row.addProperty("msgInfo", info);
        row.addProperty("icon", "");
        row.addProperty("createTime", time);
        return row;
    }

    private static JsonObject category(LocalServer s, String name, String title, String info, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("title", title);
        row.addProperty("info", info == null ? "暂无消息" : info);
        row.addProperty("icon", s.baseUrl() + "files/msg_" + name + ".png");
        row.addProperty("date", date);
        return row;
    }
}
