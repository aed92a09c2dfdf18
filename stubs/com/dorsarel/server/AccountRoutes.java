/*
 * Part of the stand-in for the shop's backend (see LocalServer): the account and settings
 * endpoints: bind phone or WeChat, check an SMS code, delete the account, edit the
 * profile, feedback, and the version check with the release package it hands out.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class AccountRoutes {

    static void register(final LocalServer s) {
        // ?userId=&phone=&code= (code of type "2"): the caller's account gets the phone
        s.route("user/bindPhone", req -> {
            JsonObject user = req.needUser();
            String phone = req.need("phone");
            if (!phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            JsonObject owner = s.data().userByPhone(phone);
            if (owner != null && owner != user) {
                return fail("该手机号已绑定其他账号");
            }
            if (!s.checkCode(phone, req.param("code"))) {
                return fail("验证码错误");
            }
            user.addProperty("phone", phone);
            return ok(map("token", req.token, "user", s.data().userView(user)), "绑定成功");
        });

        // ?userId=&wxID=&unionId=&headimg=&nickname= : the caller's account gets the WeChat unionid
        s.route("user/bindWX", req -> {
            JsonObject user = req.needUser();
            String unionid = req.need("unionId");
            if (boundElsewhere(s.data(), unionid, req.userId())) {
                return fail("该微信已绑定其他账号");
            }
            user.addProperty("openId", req.param("wxID"));
            user.addProperty("unionId", unionid);
            user.addProperty("wxNickname", req.param("nickname"));
            user.addProperty("wxHeadimg", req.param("headimg"));
            return ok(map("token", req.token, "user", s.data().userView(user)), "绑定成功");
        });

        // {wxHeadimg, wxNickname, openId, unionid}: the WeChat account the caller's withdrawals go to
        s.route("weixin/bindUserBindWx", req -> {
            req.needUser();
            String unionid = req.need("unionid");
            if (boundElsewhere(s.data(), unionid, req.userId())) {
                return fail("该微信已绑定其他账号");
            }
            s.data().table("wxBinds").removeAll(s.data().where("wxBinds", "userId", req.userId()));
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("client", "app");
            row.addProperty("openId", req.param("openId"));
            row.addProperty("unionid", unionid);
            row.addProperty("wxNickname", req.param("wxNickname"));
            row.addProperty("wxHeadimg", req.param("wxHeadimg"));
            return ok(map("userBindWX", s.data().insert("wxBinds", row)), "绑定成功");
        });

        // ?phone=&codeNum= : only checks (and uses up) the code
        s.route("user/checkCode", req -> {
            if (!s.checkCode(req.need("phone"), req.param("codeNum"))) {
                return fail("验证码错误");
            }
            return ok(null, "验证成功");
        });

        // {reason}: the account is removed and all its sessions end; the reason is kept
        s.route("user/logOff", req -> {
            JsonObject user = req.needUser();
            String id = Data.str(user, "id");
            JsonObject row = new JsonObject();
            row.addProperty("userId", id);
            row.addProperty("phone", Data.str(user, "phone"));
            row.addProperty("reason", req.param("reason", ""));
            s.data().insert("logoffs", row);
            s.data().delete("users", id);
            s.data().closeSessions(id);
            return ok(null, "注销成功");
        });

        // {userId, photo, actualName, sex, brithday}: only the fields sent change
        s.route("user/updateUser", req -> {
            JsonObject user = req.needUser();
            for (String field : new String[]{"photo", "actualName", "sex", "brithday"}) {
                String value = req.param(field);
                if (value == null) {
                    continue;
                }
                // birthdays are kept as date-times, as the other dates ("1990-5-1" -> "1990-05-01 00:00:00")
                if ("brithday".equals(field) && value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    String[] ymd = value.split("-");
                    value = String.format("%s-%02d-%02d 00:00:00", ymd[0],
                            Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                }
                user.addProperty(field, value);
            }
            return ok(null, "修改成功");
        });

        // {type, des, phone}
        s.route("useradvice/add", req -> {
            JsonObject user = req.needUser();
            String des = req.param("des", "").trim();
            if (des.isEmpty()) {
                return fail("请输入反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", Data.str(user, "id"));
            row.addProperty("type", req.param("type", "6"));
            row.addProperty("des", des);
            row.addProperty("phone", req.param("phone", ""));
            s.data().insert("useradvice", row);
            return ok(null, "提交成功");
        });

        // the newest release: {version, state ("1" optional, "2" forced), title, message, url}
        s.route("app/checkversion", req -> {
            JsonObject newest = null;
            for (JsonObject row : s.data().table("appVersions")) {
                if (newest == null || compareVersion(Data.str(row, "version"), Data.str(newest, "version")) >= 0) {
                    newest = row;
                }
            }
            if (newest == null) {
                return ok(null, "暂无版本信息");
            }
            if (Data.str(newest, "url") == null) {
                String version = Data.str(newest, "version");
                newest.addProperty("url", s.saveFile(apk(version),
                        "application/vnd.android.package-archive", "dorsarel-" + version + ".apk"));
            }
            return map("version", Data.str(newest, "version"), "state", Data.str(newest, "state"),
                    "title", Data.str(newest, "title"), "message", Data.str(newest, "message"),
                    "url", Data.str(newest, "url"));
        });
    }

    /** Whether the WeChat unionid is another account's, by its login or by its withdrawal binding. */
    private static boolean boundElsewhere(Data d, String unionid, String userId) {
        for (JsonObject row : d.where("users", "unionId", unionid)) {
            if (!userId.equals(Data.str(row, "id"))) {
                return true;
            }
        }
        for (JsonObject row : d.where("wxBinds", "unionid", unionid)) {
            if (!userId.equals(Data.str(row, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** 1 when a is newer than b, -1 when older, 0 when equal (dotted numbers). */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    /** The release package of a version: a small zip (an APK is one) naming it. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\r\nImplementation-Version: " + version + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
