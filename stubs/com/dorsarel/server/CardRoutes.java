/*
 * Part of the stand-in for the shop's backend (see LocalServer): stored-value cards and the member
 * pay code - the card levels on sale, buying one (paid by pay id, see VipRoutes), the card
 * the user holds and a fresh pay code for it. Tables: "storeCards" {id, levelTitle, levelMoney
 * (fen), levelDesc, levelGrade, newCardImg, giftImg, wordColor, cardGivecouponProductId,
 * ifGiveProduct} (seed), "userStoreCards" {userId, storeCardId, cardNum, leftMoney (fen),
 * couponUseStatus "1" none / "2" to take / "3" taken} (seed), "payCodes" {userId, code}.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class CardRoutes {

    static final int PHONE_MISSING = 503;

    private static final Random RANDOM = new Random();

    static void register(final LocalServer s) {
        // the card levels on sale (a bare array)
        s.route("manage/storeDistributionProportion/list", req -> s.data().table("storeCards"));

        // ?storeDistributionProportionId= : one level, with the caller's balance on it when held
        s.route("manage/storeDistributionProportion/getById", req -> {
            JsonObject level = s.data().find("storeCards", req.param("storeDistributionProportionId"));
            if (level == null) {
                return fail("储值卡不存在");
            }
            JsonObject held = null;
            for (JsonObject card : s.data().where("userStoreCards", "userId", req.userId())) {
                held = str(level, "id").equals(str(card, "storeCardId")) ? card : held;
            }
            return view(level, held);
        });

        // {storeDistributionProportionId} : a card to pay for; a caller without a phone is sent to bind one
        s.route("manage/storeDistributionProportion/createStoreDistributionProportionCard", req -> {
            JsonObject user = req.needUser();
            if (isEmpty(str(user, "phone"))) {
                return fail(PHONE_MISSING, "请先绑定手机号");
            }
            JsonObject level = s.data().find("storeCards", req.param("storeDistributionProportionId"));
            if (level == null) {
                return fail("请选择储值卡");
            }
            JsonObject pay = VipRoutes.newPayment(s.data(), user, "storeCard", str(level, "id"),
                    str(level, "levelTitle"), num(level, "levelMoney"));
            // a card that gives a product is picked up in the store with this code
            pay.addProperty("storeDistributionProportionSelfCode", level.get("ifGiveProduct").getAsBoolean()
                    ? String.format("%012d", Math.abs(RANDOM.nextLong()) % 1000000000000L) : "");
            return VipRoutes.payView(pay);
        });

        // ?time= : the card the caller holds
        s.route("user/userGetStoreDistributionProportion", req -> {
            JsonObject card = held(s.data(), req);
            return view(s.data().find("storeCards", str(card, "storeCardId")), card);
        });

        // a new pay code for the card the caller holds; the shop's scanner reads it
        s.route("user/dorsaRelPay/getDorsaRelPayQrCode", req -> {
            JsonObject card = held(s.data(), req);
            String code = str(card, "cardNum") + String.format("%08d", RANDOM.nextInt(100000000));
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("code", code);
            s.data().insert("payCodes", row);
            return map("qrCodrStr", code);
        });
    }

    private static JsonObject held(Data d, Request req) {
        req.needUser();
        List<JsonObject> cards = d.where("userStoreCards", "userId", req.userId());
        if (cards.isEmpty()) {
            throw fail("您还没有储值卡");
        }
        return cards.get(cards.size() - 1);
    }

    /** The level as StoreValueCardInfoBean reads it, with the held card's number and balance. */
    private static JsonObject view(JsonObject level, JsonObject held) {
        JsonObject view = level.deepCopy();
        if (held != null) {
            view.addProperty("cardNum", str(held, "cardNum"));
            view.addProperty("leftMoney", str(held, "leftMoney"));
            view.addProperty("couponUseStatus", str(held, "couponUseStatus"));
        }
        return view;
    }
}
