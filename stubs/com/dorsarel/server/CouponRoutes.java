/*
 * Part of the stand-in for the shop's backend (see LocalServer): claiming a coupon. Tables
 * "coupons" (the stores' coupons, seeded) and "userCoupons" {userId, couponId, storeId, status
 * "unused"/"used"/"overdue", obtainTime, endTime}.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.ok;

class CouponRoutes {

    static void register(final LocalServer s) {
        // ?couponId=&storeId= : one claim, while coupons are left and the user's limit allows
        s.route("user/coupon/obtain", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            JsonObject c = d.find("coupons", req.need("couponId"));
            String now = Data.now();
            if (c == null || !"1".equals(str(c, "status"))
                    || !ProductRoutes.isEmpty(str(c, "endTime")) && str(c, "endTime").compareTo(now) <= 0) {
                return fail("优惠券不存在或已过期");
            }
            if (c.has("leftNums") && num(c, "leftNums") <= 0) {
                return fail("优惠券已领完");
            }
            int held = 0;
            for (JsonObject uc : d.where("userCoupons", "couponId", str(c, "id"))) {
                held += str(user, "id").equals(str(uc, "userId")) ? 1 : 0;
            }
            if (held >= Math.max(1, num(c, "limitObtainNum"))) {
                return fail("您已领取过该优惠券");
            }
            JsonObject uc = new JsonObject();
            uc.addProperty("userId", str(user, "id"));
            uc.addProperty("couponId", str(c, "id"));
            uc.addProperty("storeId", str(c, "storeId"));
            uc.addProperty("status", "unused");
            uc.addProperty("obtainTime", now);
            long days = num(c, "validDaysAfterReceive");
            uc.addProperty("endTime", days > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + days * 86400000L)) : str(c, "endTime"));
            d.insert("userCoupons", uc);
            if (c.has("leftNums")) {
                Data.add(c, "leftNums", -1);
            }
            Data.add(c, "sendNums", 1);
            return ok(null, "领取成功");
        });
    }
}
