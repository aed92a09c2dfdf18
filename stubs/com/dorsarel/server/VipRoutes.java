/*
 * Part of the stand-in for the shop's backend (see LocalServer): the "299" VIP membership -
 * the member card, buying one, the team of members one brought in - and paying by pay id, which
 * the VIP card and the stored-value card (CardRoutes) share. WeChat Pay and Alipay are not
 * rebuilt: a pay id is answered with the prepay data the SDKs take and stays unpaid.
 * Tables: "payments" {id (pay id), userId, kind "vip" / "storeCard", refId, subject, payFee (fen),
 * referrerId, storeDistributionProportionSelfCode, tradeType and prepayId once a payment was
 * asked for, status "0" unpaid}, "vipCards" {id, userId, startTime, endTime,
 * annualFee, delMoney (fen saved), fromUid, status} (seed), "vipCommissions" {userId (earner),
 * fromUserId, amount (fen), status "1" arrived / "0" on the way}, "vipBenefits" {id, title, icon,
 * info} and "vipServices" {title, info, extraTitle, extraId, extraCanClick, icon} (seed).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class VipRoutes {

    /** The yearly fee of the VIP card (fen). */
    static final long ANNUAL_FEE = 29900;
    static final int PHONE_MISSING = 406;

    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // {vip} : the caller's card (statusStr 未开通 / 已开通 / 已过期), its rights and the fee
        s.route("vipcard/userCardInfo", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject card = card(d, req.userId());
            JsonObject info = card == null ? new JsonObject() : card.deepCopy();
            if (card != null) {
                info.addProperty("vipId", str(card, "id"));
                info.addProperty("endTime", str(card, "endTime").substring(0, 10));
            }
            info.addProperty("actualName", str(user, "actualName"));
            info.addProperty("photo", str(user, "photo"));
            info.addProperty("sex", str(user, "sex"));
            info.addProperty("statusStr", card == null ? "未开通"
                    : str(card, "endTime").compareTo(Data.now()) >= 0 ? "已开通" : "已过期");
            String files = s.baseUrl() + "files/";
            return map("cardInfo", info, "shopCardInfo", map("annualFee", String.valueOf(ANNUAL_FEE)),
                    "hyqyList", d.table("vipBenefits"), "hyServer", d.table("vipServices"), "showVip", true,
                    "hyServerPic", files + "vip_rights.png", "ktPic", files + "vip_open.png", "sharePic", files + "vip_share.png");
        });

        // {vip, referrerId} : a VIP card to pay for; a caller without a phone is sent to bind one
        s.route("vipcard/createVipCard", req -> {
            JsonObject user = req.needUser();
            if (isEmpty(str(user, "phone"))) {
                return fail(PHONE_MISSING, "请先绑定手机号");
            }
            JsonObject pay = newPayment(s.data(), user, "vip", "", "299会员", ANNUAL_FEE);
            String referrer = req.param("referrerId", "");
            if (!referrer.equals(req.userId()) && s.data().find("users", referrer) != null) {
                pay.addProperty("referrerId", referrer);
            }
            return payView(pay);
        });

        // {type "1" mine / "2" theirs, pageIndex, pageSize} : the members the caller brought in, and
        // the members they brought in, with the commission each earned the caller
        s.route("vipcard/meTeamList", req -> {
            req.needUser();
            Data d = s.data();
            List<JsonObject> team = invited(d, req.userId());
            if ("2".equals(req.param("type"))) {
                List<JsonObject> second = new ArrayList<>();
                for (JsonObject member : team) {
                    second.addAll(invited(d, str(member, "userId")));
                }
                team = second;
            }
            List<Object> list = new ArrayList<>();
            for (JsonObject card : team) {
                JsonObject u = d.find("users", str(card, "userId"));
                long[] money = commission(d, req.userId(), str(card, "userId"));
                list.add(map("id", str(card, "id"), "vipId", str(card, "id"), "userId", str(card, "userId"),
                        "actualName", str(u, "actualName"), "photo", str(u, "photo"), "createTime", str(card, "startTime"),
                        "meTotalInv", String.valueOf(invited(d, str(card, "userId")).size()),
                        "arrivalMoney", String.valueOf(money[0]), "onTheWayMoney", String.valueOf(money[1])));
            }
            long[] total = commission(d, req.userId(), null);
            return map("teamList", req.page(list).get("list"),
                    "teamInfo", map("userId", req.userId(), "meTotalInv", String.valueOf(invited(d, req.userId()).size()),
                            "arrivalMoney", String.valueOf(total[0]), "onTheWayMoney", String.valueOf(total[1])),
                    "shuoMingInfo", map("title", "收益说明", "info", "好友通过您的推广码开通299会员，您可获得推广收益；"
                            + "好友再推广他人开通，您也可获得收益。收益在好友会员生效7天后到账。"));
        });

        // {payId} : WeChat app-pay parameters; the payment stays unpaid (no payment comes back)
        s.route("wxpay/wxPayment", req -> {
            JsonObject pay = unpaid(s.data(), req);
            String nonce = Long.toHexString(RANDOM.nextLong() & 0xffffffffffffL);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nonce;
            String appId = "wxlocal0000000000";
            String mchId = "1000000001";
            String sign = OrderRoutes.md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                    + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + str(pay, "id")).toUpperCase();
            pay.addProperty("tradeType", "wxpay");
            pay.addProperty("prepayId", prepayId);
            return map("appid", appId, "mch_id", mchId, "prepayid", prepayId, "noncestr", nonce,
                    "timestamp", timestamp, "sign", sign);
        });

        // {payId} : the signed Alipay order string; the payment stays unpaid
        s.route("alipay/aliPayment", req -> {
            JsonObject pay = unpaid(s.data(), req);
            String biz = "{\"out_trade_no\":\"P" + str(pay, "id") + "\",\"total_amount\":\""
                    + String.format("%.2f", num(pay, "payFee") / 100.0) + "\",\"subject\":\"" + str(pay, "subject")
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String content = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + Data.now() + "&version=1.0";
            pay.addProperty("tradeType", "alipay");
            return map("signStr", content + "&sign=" + OrderRoutes.md5(content));
        });
    }

    /** A payment the caller still owes. */
    static JsonObject newPayment(Data d, JsonObject user, String kind, String refId, String subject, long fee) {
        JsonObject pay = new JsonObject();
        pay.addProperty("userId", str(user, "id"));
        pay.addProperty("kind", kind);
        pay.addProperty("refId", refId);
        pay.addProperty("subject", subject);
        pay.addProperty("payFee", String.valueOf(fee));
        pay.addProperty("status", "0");
        return d.insert("payments", pay);
    }

    /** The payment as VipPayInfoBean reads it. */
    static Object payView(JsonObject pay) {
        JsonObject view = pay.deepCopy();
        view.addProperty("payId", str(pay, "id"));
        return view;
    }

    private static JsonObject unpaid(Data d, Request req) {
        req.needUser();
        JsonObject pay = d.find("payments", req.need("payId"));
        if (pay == null || !req.userId().equals(str(pay, "userId"))) {
            throw fail("支付单不存在");
        }
        if (!"0".equals(str(pay, "status"))) {
            throw fail("该订单已支付");
        }
        return pay;
    }

    /** The user's latest card, or null. */
    private static JsonObject card(Data d, String userId) {
        List<JsonObject> cards = d.where("vipCards", "userId", userId);
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    private static List<JsonObject> invited(Data d, String userId) {
        return d.where("vipCards", "fromUid", userId);
    }

    /** {arrived, on the way} commission of the user, from one member or (null) from all. */
    private static long[] commission(Data d, String userId, String fromUserId) {
        long[] sum = new long[2];
        for (JsonObject c : d.where("vipCommissions", "userId", userId)) {
            if (fromUserId == null || fromUserId.equals(str(c, "fromUserId"))) {
                sum["1".equals(str(c, "status")) ? 0 : 1] += num(c, "amount");
            }
        }
        return sum;
    }
}
