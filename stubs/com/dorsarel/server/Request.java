/*
 * Part of the stand-in for the shop's backend (see LocalServer): one parsed call. Query string,
 * form body, the top-level fields of a JSON body and the text parts of a multipart body all land
 * in params; the whole JSON body is in json, file parts in files, the caller (by the token
 * header) in user.
 */
package com.dorsarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** One file part of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Relative to the base, no leading slash: "user/getCode", "" for the base itself. */
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** The JSON body, or null. */
    public JsonElement json;
    public final List<Upload> files = new ArrayList<>();
    /** The caller's token (header "token"), or null. */
    public final String token;
    /** The user the token belongs to, or null when there is no token or it is unknown. */
    public final JsonObject user;
    private final Map<String, String> vars;
    private Map<String, List<String>> headers = new HashMap<>();

    private Request(String method, String path, Map<String, String> vars, String token, JsonObject user) {
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.token = token;
        this.user = user;
    }

    static Request parse(HttpExchange ex, String path, Map<String, String> vars, Data data) throws IOException {
        String token = ex.getRequestHeaders().getFirst("token");
        Request req = new Request(ex.getRequestMethod(), path, vars, token, data.userByToken(token));
        req.headers = ex.getRequestHeaders();
        req.readForm(ex.getRequestURI().getRawQuery());
        byte[] body = LocalServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            req.readMultipart(body, type);
        } else if (type.toLowerCase().contains("x-www-form-urlencoded")) {
            req.readForm(text);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            req.json = JsonParser.parseString(text);
            if (req.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
        return req;
    }

    // ---------------------------------------------------------------- reading

    /** A parameter, or null when absent or sent as the literal text "null". */
    public String param(String name) {
        String v = params.get(name);
        return "null".equals(v) ? null : v;
    }

    /** A parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter that must be there; else the call fails with "缺少参数: name". */
    public String need(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            throw LocalServer.fail("缺少参数: " + name);
        }
        return v;
    }

    /** A request header (the app sends the stored location as "longitude" / "latitude"), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A {name} part of the route's path. */
    public String var(String name) {
        return vars.get(name);
    }

    /** The caller; with no valid token the call ends with status 401. */
    public JsonObject needUser() {
        if (user == null) {
            throw LocalServer.fail(LocalServer.UNAUTHORIZED, "请先登录");
        }
        return user;
    }

    /** The user's id, or null when not logged in. */
    public String userId() {
        return user == null ? null : Data.str(user, "id");
    }

    /**
     * One page of rows as {"list":[...],"total":n}; pageIndex (or page) is 1-based,
     * pageSize defaults to 10.
     */
    public Map<String, Object> page(List<?> rows) {
        int index = Math.max(1, intParam("pageIndex", intParam("page", 1)));
        int size = Math.max(1, intParam("pageSize", 10));
        int from = Math.min(rows.size(), (index - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return LocalServer.map("list", new ArrayList<>(rows.subList(from, to)), "total", rows.size());
    }

    // ---------------------------------------------------------------- body formats

    private void readForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(decode(key), decode(value));
            }
        }
    }

    /** Values are often sent unencoded; a broken escape is kept as sent. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void readMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so file bytes survive the string split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (fileName != null) {
                String partType = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                files.add(new Upload(name, fileName, partType, bytes));
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** name="value" out of a part's Content-Disposition. */
    private static String headerValue(String head, String key) {
        String needle = " " + key + "=\"";
        int i = head.indexOf(needle);
        if (i < 0) {
            needle = ";" + key + "=\"";
            i = head.indexOf(needle);
        }
        if (i < 0) {
            return null;
        }
        int start = i + needle.length();
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }
}
