/*
 * Part of the stand-in for the shop's backend (see LocalServer): nearby stores and a store's
 * reviews. Stores ("stores", seed: level "1" onboarded, "0" not yet, "9" expired; lat, lng)
 * are sorted by their distance from the place the app sends in its "longitude" / "latitude"
 * headers; without one they keep their order. A store's reviews are the "comments" on its goods
 * (or naming it). The store page itself is store/detail/{id} (ShopRoutes).
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class StoreRoutes {

    private static final double EARTH_RADIUS = 6371000;

    static void register(final LocalServer s) {
        // ?level= ("" all, "1" onboarded, "0" not yet)&pageIndex=&pageSize= : nearest first, each
        // with its distance (metres) and the coupons it gives
        s.route("store/list", req -> {
            Data d = s.data();
            String level = req.param("level", "");
            double[] here = place(req.header("latitude"), req.header("longitude"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : d.table("stores")) {
                if (level.isEmpty() || level.equals(str(st, "level"))) {
                    JsonObject row = st.deepCopy();
                    double[] there = place(str(st, "lat"), str(st, "lng"));
                    if (here != null && there != null) {
                        row.addProperty("distance", String.valueOf(Math.round(distance(here, there))));
                    }
                    row.add("storeCoupons", ProductRoutes.toArray(ProductRoutes.storeCoupons(d, str(st, "id"), req.userId())));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Double.compare(metres(a), metres(b)));
            return req.page(rows);
        });

        // ?storeId=&scoreLevel= ("" all, "1" good, "2" middle, "3" bad)&containsPic=&pageIndex=&pageSize=
        s.route("comment/list", req -> {
            Data d = s.data();
            String storeId = req.need("storeId");
            String level = req.param("scoreLevel", "");
            boolean pic = "1".equals(req.param("containsPic"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : ProductRoutes.newestFirst(d.table("comments"))) {
                JsonObject p = d.find("products", str(c, "productId"));
                boolean ofStore = storeId.equals(str(c, "storeId")) || c.get("storeId") == null && p != null
                        && storeId.equals(str(p, "storeId"));
                if (ofStore && (level.isEmpty() || level.equals(ProductRoutes.scoreLevel(c)))
                        && (!pic || !isEmpty(str(c, "picUrl")))) {
                    rows.add(c);
                }
            }
            return req.page(rows);
        });
    }

    /** {lat, lng} in degrees, or null when either is missing or no number. */
    private static double[] place(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** A row's distance; rows without one go last (in their order). */
    private static double metres(JsonObject row) {
        return row.has("distance") ? Double.parseDouble(str(row, "distance")) : Double.MAX_VALUE;
    }
}
