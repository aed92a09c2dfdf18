/*
 * Stands in for WeChat's sign-in API (api.weixin.qq.com/sns/..., a host LoginManager2 calls when
 * -Ddorsarel.wxApiUrl points it here). Plain: it issues a token for the code the WeChat app handed
 * back and names the WeChat user behind it (openid and unionid made from the code, a plain nickname
 * and picture). It answers WeChat's own JSON, as WeChat sends it (text/plain, without the shop's
 * envelope; see LocalServer).
 * Table: "wxTokens" {access_token, refresh_token, openid, unionid, headimgurl}.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.map;

class WeChatRoutes {

    static void register(final LocalServer s) {
        // ?appid=&secret=&code=&grant_type=authorization_code
        s.route("sns/oauth2/access_token", req -> {
            String code = req.param("code", "");
            if (code.isEmpty()) {
                return map("errcode", 40029, "errmsg", "invalid code");
            }
            JsonObject row = new JsonObject();
            row.addProperty("openid", "o" + hash("openid:" + code));
            row.addProperty("unionid", "u" + hash("unionid:" + code));
            row.addProperty("headimgurl", s.saveFile(Base64.getDecoder().decode(PICTURE), "image/png", "wx.png"));
            row.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            return answer(s.data().insert("wxTokens", issue(row)));
        });

        // ?appid=&grant_type=refresh_token&refresh_token=
        s.route("sns/oauth2/refresh_token", req -> {
            JsonObject row = token(s.data(), "refresh_token", req.param("refresh_token"));
            return row == null ? map("errcode", 40030, "errmsg", "invalid refresh_token") : answer(issue(row));
        });

        // ?access_token=&openid=
        s.route("sns/auth", req -> {
            JsonObject row = token(s.data(), "access_token", req.param("access_token"));
            if (row == null || !str(row, "openid").equals(req.param("openid"))) {
                return map("errcode", 40003, "errmsg", "invalid openid");
            }
            return map("errcode", 0, "errmsg", "ok");
        });

        // ?access_token=&openid=
        s.route("sns/userinfo", req -> {
            JsonObject row = token(s.data(), "access_token", req.param("access_token"));
            if (row == null || !str(row, "openid").equals(req.param("openid"))) {
                return map("errcode", 40003, "errmsg", "invalid openid");
            }
            return map("openid", str(row, "openid"), "nickname", "微信用户", "sex", 0,
                    "headimgurl", str(row, "headimgurl"), "unionid", str(row, "unionid"));
        });
    }

    /** A fresh access token for the WeChat user of the row. */
    private static JsonObject issue(JsonObject row) {
        row.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        return row;
    }

    private static JsonObject token(Data d, String field, String value) {
        List<JsonObject> found = d.where("wxTokens", field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Object answer(JsonObject row) {
        return map("access_token", str(row, "access_token"), "expires_in", 7200,
                "refresh_token", str(row, "refresh_token"), "openid", str(row, "openid"),
                "scope", "snsapi_userinfo", "unionid", str(row, "unionid"));
    }

    private static String hash(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** A plain 1x1 grey PNG: the WeChat user's picture. */
    private static final String PICTURE =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AAAAwgDBUl5XUQAAAABJRU5ErkJggg==";
}
