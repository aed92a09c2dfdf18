/*
 * Part of the stand-in for the shop's backend (see LocalServer): its in-memory state. Each
 * top-level array of seed.json is a table of JSON rows ("users", "stores", "categories",
 * "products"; routes add their own tables on first use). Rows keep the app's field names, with
 * ids, prices (fen) and counts as strings, so a row can be answered as it is.
 */
package com.dorsarel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Data {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** token -> user id */
    private final Map<String, String> sessions = new HashMap<>();

    static Data load(String seedJson) {
        Data data = new Data();
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    data.table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- tables

    /** The rows of a table; an unknown table starts empty. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public JsonObject find(String table, String id) {
        for (JsonObject row : table(table)) {
            if (id != null && id.equals(str(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals value (compared as text). */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds the row; it gets the next id and a createTime when it has none. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        if (!row.has("createTime")) {
            row.addProperty("createTime", now());
        }
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, String id) {
        return table(table).remove(find(table, id));
    }

    public String nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, "id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- users and sessions

    public JsonObject userByPhone(String phone) {
        List<JsonObject> found = where("users", "phone", phone);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject userByToken(String token) {
        return token == null ? null : find("users", sessions.get(token));
    }

    /** A new customer with empty wallet, points and counters. */
    public JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("actualName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("sex", "0");
        u.addProperty("level", "1");
        u.addProperty("levelForDis", "0");
        for (String zero : new String[]{"integral", "experience", "balance", "bonus", "deposit",
                "couponcount", "cardcount", "commission", "commissionPay", "commissionTotal"}) {
            u.addProperty(zero, "0");
        }
        u.addProperty("isStoreEmployee", "0");
        u.addProperty("isAgent", "0");
        u.addProperty("storeId", "");
        u.addProperty("signIn", false);
        return insert("users", u);
    }

    /** A new token for the user; tokens stay valid until logout or account deletion. */
    public String openSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(user, "id"));
        return token;
    }

    public void closeSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of the user (account deleted). */
    public void closeSessions(String userId) {
        sessions.values().removeIf(id -> id.equals(userId));
    }

    /** The user as the app reads it (UserInfoBean.UserDataBean), with its store joined in. */
    public JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        JsonObject store = find("stores", str(user, "storeId"));
        if (store != null) {
            view.addProperty("storeName", str(store, "name"));
            view.add("store", store.deepCopy());
        }
        return view;
    }

    // ---------------------------------------------------------------- field helpers

    /** A field as text; null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A numeric text field as a number; absent or empty reads 0. */
    public static long num(JsonObject row, String field) {
        String v = str(row, field);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
    }

    /** Adds delta to a numeric text field (points, fen, counters) and returns the new value. */
    public static long add(JsonObject row, String field, long delta) {
        long v = num(row, field) + delta;
        row.addProperty(field, String.valueOf(v));
        return v;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
