/*
 * Part of the stand-in for the shop's backend (see LocalServer): the daily share posters
 * - the posters of the day, a recorded share and the points it earns. Tables: "posters"
 * {id, pic, picStyle, bookName, autor, descs} (seed), "posterShares" {userId, posterId, date,
 * amount, granted "0"/"1"} and "integralLogs" (PointsRoutes.log).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class PosterRoutes {

    /** Points for the first share of a day; later shares that day earn none. */
    static final long SHARE_POINTS = 10;

    static void register(final LocalServer s) {
        // {showStyle} : the posters and whether the caller has shared one today
        s.route("poster/openNewShareSignMui", req -> {
            req.needUser();
            return map("list", s.data().table("posters"),
                    "userInfo", map("sign", sharedToday(s.data(), req.userId()) != null));
        });

        // {id} (poster or channel) : records a share; answers its id and the points it earns
        s.route("poster/updateShareCount", req -> {
            req.needUser();
            Data d = s.data();
            JsonObject share = new JsonObject();
            share.addProperty("userId", req.userId());
            share.addProperty("posterId", req.param("id", ""));
            share.addProperty("date", today());
            share.addProperty("amount", String.valueOf(sharedToday(d, req.userId()) == null ? SHARE_POINTS : 0));
            share.addProperty("granted", "0");
            d.insert("posterShares", share);
            return map("shareId", str(share, "id"), "amount", str(share, "amount"));
        });

        // {shareId} : the share's points go to the caller, once
        s.route("poster/shareAddIntegral", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject share = d.find("posterShares", req.param("shareId"));
            if (share == null || !req.userId().equals(str(share, "userId"))) {
                return fail("分享记录不存在");
            }
            if ("1".equals(str(share, "granted"))) {
                return fail("积分已领取");
            }
            share.addProperty("granted", "1");
            long amount = num(share, "amount");
            if (amount > 0) {
                PointsRoutes.log(d, user, amount, "分享海报");
            }
            return ok(null, "领取成功");
        });
    }

    /** The caller's first share of today, or null. */
    private static JsonObject sharedToday(Data d, String userId) {
        for (JsonObject share : d.where("posterShares", "userId", userId)) {
            if (today().equals(str(share, "date"))) {
                return share;
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
