/*
 * Part of the stand-in for the shop's backend (see LocalServer): the wallet - its ledger,
 * the WeChat account withdrawals go to, and a withdrawal of commission to it. WeChat's payout is
 * a host: the withdrawal is recorded and taken from the wallet, nothing is sent anywhere, so it
 * stays under way.
 * Tables: "balanceLogs" {userId, money (fen), type "1" in / "2" out, description, createTime},
 * "wxBinds" {userId, client, wxNickname, wxHeadimg, createTime} (seed), "withdrawals" {userId,
 * money, wxNickname, status "3" under way (the app's 待结算), createTime}. The withdrawable amount
 * (weixin/peopleCanWithdrawal) is the user's commission, answered in OrderRoutes.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class WalletRoutes {

    /** The least one withdrawal takes out (fen). */
    static final long MIN_WITHDRAWAL = 1000;

    static void register(final LocalServer s) {
        // ?pageIndex=&pageSize= : the caller's ledger, newest first
        s.route("userBalance/getBlanceList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>(s.data().where("balanceLogs", "userId", req.userId()));
            Collections.reverse(rows);
            return req.page(rows);
        });

        // the WeChat account withdrawals are paid to, or none
        s.route("weixin/getBindWx", req -> {
            req.needUser();
            List<JsonObject> binds = s.data().where("wxBinds", "userId", req.userId());
            return map("userBindWX", binds.isEmpty() ? null : binds.get(0));
        });

        // {money} (fen) : commission asked out to the bound WeChat account
        s.route("weixin/peopleWithdrawal", req -> {
            JsonObject user = req.needUser();
            Data d = s.data();
            long money;
            try {
                money = Long.parseLong(req.need("money"));
            } catch (NumberFormatException e) {
                return fail("提现金额有误");
            }
            List<JsonObject> binds = d.where("wxBinds", "userId", req.userId());
            if (binds.isEmpty()) {
                return fail("请先绑定微信");
            }
            if (money < MIN_WITHDRAWAL) {
                return fail("提现金额不能少于" + MIN_WITHDRAWAL / 100 + "元");
            }
            if (money > num(user, "commission")) {
                return fail("可提现金额不足");
            }
            Data.add(user, "commission", -money);
            Data.add(user, "commissionPay", money);
            Data.add(user, "balance", -Math.min(money, num(user, "balance")));
            JsonObject w = new JsonObject();
            w.addProperty("userId", req.userId());
            w.addProperty("money", String.valueOf(money));
            w.addProperty("wxNickname", str(binds.get(0), "wxNickname"));
            w.addProperty("status", "3");
            d.insert("withdrawals", w);
            log(d, req.userId(), -money, "佣金提现到微信");
            return ok(null, "提现成功");
        });
    }

    /** A ledger line: money in fen, positive in, negative out. */
    static void log(Data d, String userId, long money, String description) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("money", String.valueOf(Math.abs(money)));
        row.addProperty("type", money < 0 ? "2" : "1");
        row.addProperty("description", description);
        d.insert("balanceLogs", row);
    }
}
