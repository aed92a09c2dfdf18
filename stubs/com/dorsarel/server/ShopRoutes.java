/*
 * Part of the stand-in for the shop's backend (see LocalServer): the shop-owner tools and the
 * store page they open: the store's detail, the couriers, shipping an order, finding an order or a
 * user coupon by its pickup code and writing it off, and a store employee's changes to a product's
 * pictures. Only an employee of the order's (product's) store may act on it. Borrow orders (source
 * "9") move their borrow on when they are shipped or picked up (BorrowRoutes.handedOver).
 * Reads and writes "orders" (see OrderRoutes), "userCoupons", "coupons", "products"; reads
 * "stores", "comments", "expresses".
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.isEmpty;

class ShopRoutes {

    static void register(final LocalServer s) {
        // store/detail/{id} ("" : the caller's own store) : with its coupons and review counts
        s.route("store/detail/{id}", req -> {
            Data d = s.data();
            String id = req.var("id");
            JsonObject store = d.find("stores", isEmpty(id) ? str(req.needUser(), "storeId") : id);
            if (store == null) {
                return fail("店铺不存在");
            }
            JsonObject view = store.deepCopy();
            view.add("storeCoupons", ProductRoutes.toArray(ProductRoutes.storeCoupons(d, str(store, "id"), req.userId())));
            int selling = 0, comments = 0, good = 0, middle = 0, pics = 0;
            long score = 0;
            for (JsonObject p : d.where("products", "storeId", str(store, "id"))) {
                selling += "1".equals(str(p, "status")) ? 1 : 0;
            }
            for (JsonObject c : d.table("comments")) {
                JsonObject p = d.find("products", str(c, "productId"));
                if (str(store, "id").equals(str(c, "storeId")) || c.get("storeId") == null && p != null
                        && str(store, "id").equals(str(p, "storeId"))) {
                    comments++;
                    score += num(c, "score");
                    good += num(c, "score") >= 4 ? 1 : 0;
                    middle += num(c, "score") == 3 ? 1 : 0;
                    pics += isEmpty(str(c, "picUrl")) ? 0 : 1;
                }
            }
            view.addProperty("sellingProductNum", String.valueOf(selling));
            view.addProperty("commentNum", String.valueOf(comments));
            view.addProperty("commentGoodNum", String.valueOf(good));
            view.addProperty("commentMiddleNum", String.valueOf(middle));
            view.addProperty("commentBadNum", String.valueOf(comments - good - middle));
            view.addProperty("commentPicNum", String.valueOf(pics));
            view.addProperty("commentGoodRate", comments == 0 ? "100" : String.valueOf(good * 100 / comments));
            return view;
        });

        // the couriers an order can be shipped with
        s.route("order/getExpressList", req -> map("list", s.data().table("expresses")));

        // {orderId, orderNo, expressId, expressNo} : the store ships a paid order
        s.route("order/delivery", req -> {
            JsonObject user = BorrowRoutes.employee(req);
            Data d = s.data();
            JsonObject o = storeOrder(d, user, req.need("orderId"));
            if (!"1".equals(str(o, "status"))) {
                return fail("该订单不是待发货订单");
            }
            if ("self".equals(str(o, "pickWay"))) {
                return fail("自提订单无需发货");
            }
            JsonObject courier = d.find("expresses", req.param("expressId", ""));
            if (courier == null) {
                return fail("请选择快递公司");
            }
            o.addProperty("expressCode", str(courier, "code"));
            o.addProperty("expressName", str(courier, "name"));
            o.addProperty("expressNo", req.need("expressNo").trim());
            o.addProperty("sendTime", Data.now());
            o.addProperty("status", "2");
            BorrowRoutes.handedOver(d, o);
            return ok(null, "发货成功");
        });

        // ?selfCode=&storeId=&getBySelfCodeType=order|usercoupon : what a pickup code or coupon code is for
        s.route("order/getBySelfCode", req -> {
            JsonObject user = BorrowRoutes.employee(req);
            Data d = s.data();
            String code = req.need("selfCode");
            if ("usercoupon".equals(req.param("getBySelfCodeType"))) {
                JsonObject uc = userCoupon(d, user, code);
                JsonObject c = d.find("coupons", str(uc, "couponId"));
                JsonObject view = new JsonObject();
                view.addProperty("id", str(uc, "id"));
                view.addProperty("usercouponTitle", str(c, "name"));
                view.addProperty("usercouponImg", str(c, "img"));
                view.addProperty("usercouponDesc", str(c, "description"));
                view.addProperty("usercouponStatus", str(uc, "status"));
                view.addProperty("selfPickTime", str(uc, "useTime"));
                view.addProperty("getBySelfCodeType", "usercoupon");
                return view;
            }
            for (JsonObject o : d.where("orders", "selfCode", code)) {
                if (String.valueOf(str(o, "storeId")).equals(str(user, "storeId")) && !"1".equals(str(o, "isDeleted"))) {
                    JsonObject view = OrderRoutes.detailView(d, o);
                    view.addProperty("getBySelfCodeType", "order");
                    return view;
                }
            }
            return fail("无效的取件码");
        });

        // {selfDoneType: usercoupon, selfDoneUsercouponCode} | {id, orderNo, userId} : the write-off of a
        // coupon, or of a paid pickup order (the reader has the goods: the order is received)
        s.route("order/selfDone", req -> {
            JsonObject user = BorrowRoutes.employee(req);
            Data d = s.data();
            String now = Data.now();
            if ("usercoupon".equals(req.param("selfDoneType"))) {
                JsonObject uc = userCoupon(d, user, req.need("selfDoneUsercouponCode"));
                if (!"unused".equals(str(uc, "status"))) {
                    return fail("该优惠券已使用或已过期");
                }
                uc.addProperty("status", "used");
                uc.addProperty("useTime", now);
                Data.add(d.find("coupons", str(uc, "couponId")), "usedNums", 1);
                return ok(null, "核销成功");
            }
            JsonObject o = storeOrder(d, user, req.need("id"));
            if (!isEmpty(req.param("orderNo")) && !req.param("orderNo").equals(str(o, "orderNo"))) {
                return fail("订单不存在");
            }
            if (!"self".equals(str(o, "pickWay")) || !"U".equals(str(o, "selfStatus"))) {
                return fail("该订单已核销");
            }
            if (!"1".equals(str(o, "status"))) {
                return fail("订单未支付，不能核销");
            }
            o.addProperty("selfStatus", "Y");
            o.addProperty("selfPickTime", now);
            o.addProperty("status", "3");
            o.addProperty("receiveTime", now);
            BorrowRoutes.handedOver(d, o);
            return ok(null, "核销成功");
        });

        // {id, thumbnails: "url,url"} : a store employee sets the product's pictures
        s.route("product/storeEmployeeUpdateImg", req -> {
            JsonObject p = storeProduct(s.data(), BorrowRoutes.employee(req), req.need("id"));
            String pics = req.need("thumbnails");
            p.addProperty("thumbnails", pics);
            p.addProperty("thumbnail", pics.split(",")[0]);
            return ok(null, "修改成功");
        });

        // {id, details: "url,url"} : a store employee sets the pictures of the product's details; the
        // text of the details stays, its old pictures go
        s.route("product/storeEmployeeUpdateDetail", req -> {
            JsonObject p = storeProduct(s.data(), BorrowRoutes.employee(req), req.need("id"));
            StringBuilder html = new StringBuilder(String.valueOf(str(p, "details")).replaceAll("<img[^>]*>", ""));
            for (String url : req.need("details").split(",")) {
                html.append("<p><img src=\"").append(url.trim()).append("\"/></p>");
            }
            p.addProperty("details", html.toString());
            return ok(null, "修改成功");
        });
    }

    /** Whether the user works at the order's store. */
    static boolean worksAt(JsonObject user, JsonObject order) {
        return user != null && "1".equals(str(user, "isStoreEmployee")) && !isEmpty(str(user, "storeId"))
                && str(user, "storeId").equals(str(order, "storeId"));
    }

    private static JsonObject storeOrder(Data d, JsonObject user, String id) {
        JsonObject o = d.find("orders", id);
        if (o == null || !worksAt(user, o)) {
            throw fail("订单不存在");
        }
        return o;
    }

    private static JsonObject storeProduct(Data d, JsonObject user, String id) {
        JsonObject p = d.find("products", id);
        if (p == null || !worksAt(user, p)) {
            throw fail("商品不存在");
        }
        return p;
    }

    /** The user coupon of a code "011" + its id (9 digits), for the store or the whole platform. */
    private static JsonObject userCoupon(Data d, JsonObject user, String code) {
        JsonObject uc = null;
        if (code.startsWith("011") && code.length() > 3) {
            try {
                uc = d.find("userCoupons", String.valueOf(Long.parseLong(code.substring(3))));
            } catch (NumberFormatException e) {
                uc = null;
            }
        }
        String storeId = str(uc, "storeId");
        if (uc == null || !isEmpty(storeId) && !"0".equals(storeId) && !storeId.equals(str(user, "storeId"))) {
            throw fail("无效的券码");
        }
        return uc;
    }
}
