/*
 * Part of the stand-in for the shop's backend (see LocalServer): log in by SMS code or WeChat,
 * the profile refresh, logout and file upload.
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;

class UserRoutes {

    static void register(final LocalServer s) {
        // ?phone=&type= ("3" login / delete account, "2" bind phone / find password, "1" register)
        s.route("user/getCode", req -> {
            String phone = req.need("phone");
            if (!phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            s.sendCode(phone);
            return ok(null, "验证码已发送");
        });

        // ?phone=&codeNum= : a new phone becomes a new user; answers the token and the user
        s.route("user/loginByCode", req -> {
            String phone = req.need("phone");
            if (!s.checkCode(phone, req.param("codeNum"))) {
                return fail("验证码错误");
            }
            String token = s.login(phone);
            JsonObject user = s.data().userByToken(token);
            return ok(map("token", token, "user", s.data().userView(user)), "登录成功");
        });

        // {headimg, nickname, openId, unionid, sex}: the user of this WeChat unionid, or a new one
        // without a phone (bound later, where a job asks for it); answers the token and the user
        s.route("user/wxLogin", req -> {
            String unionid = req.need("unionid");
            List<JsonObject> found = s.data().where("users", "unionId", unionid);
            JsonObject user = found.isEmpty() ? null : found.get(0);
            if (user == null) {
                user = s.data().newUser("");
                user.remove("phone");
                user.addProperty("actualName", req.param("nickname", "微信用户"));
                user.addProperty("sex", req.param("sex", "0"));
                user.addProperty("openId", req.param("openId"));
                user.addProperty("unionId", unionid);
                user.addProperty("wxNickname", req.param("nickname"));
                user.addProperty("wxHeadimg", req.param("headimg"));
            }
            String token = s.data().openSession(user);
            return ok(map("token", token, "user", s.data().userView(user)), "登录成功");
        });

        // ?userId= : the caller's profile (the token decides whose)
        s.route("user/getUser", req -> map("user", s.data().userView(req.needUser())));

        s.route("user/logout", req -> {
            req.needUser();
            s.data().closeSession(req.token);
            return ok(null, "已退出登录");
        });

        // multipart: flag, param, multipartFile (repeated) -> data.imgUrl, one URL per file
        s.route("user/upload", req -> {
            req.needUser();
            if (req.files.isEmpty()) {
                return fail("请选择文件");
            }
            List<String> urls = new ArrayList<>();
            for (Request.Upload f : req.files) {
                urls.add(s.saveFile(f.bytes, f.contentType, f.fileName));
            }
            return ok(map("imgUrl", urls), "上传成功");
        });
    }
}
