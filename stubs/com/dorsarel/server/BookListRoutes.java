/*
 * Part of the stand-in for the shop's backend (see LocalServer): curated book lists and the daily
 * book - lists and their books, collecting a list, comments and their likes; the daily-book
 * page of a store, its posts, likes and comments. Tables: "bookLists" {storeId, selTitle,
 * selSubTitle, selPic, selSort, status; countBooks is counted from its books}, "bookListBooks"
 * {selId, productId, bookInfo, bsort}, "dailyBooks" {storeId, type banner | book | word, title, description, thumbnail,
 * thumbnails, userName, headImg, znum, status} (seed); "bookListCollects" {userId, selId} (read by
 * ProductRoutes too), "bookListComments" {selId, userId, commitInfo}, "bookListCommentLikes"
 * {userId, commitId}, "dailyBookLikes" {userId, eobId}, "dailyBookComments" {eobId, userId,
 * description, znum}, "dailyCommentLikes" {userId, eobcId} (this file); "products", "users".
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.CatalogRoutes.storeOf;
import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.newestFirst;

class BookListRoutes {

    static void register(final LocalServer s) {
        // ?pageIndex=&pageSize= : the lists on show, in their order (data is the array)
        s.route("wybooks/selectedBooksList", req -> {
            List<JsonObject> lists = new ArrayList<>();
            for (JsonObject l : s.data().where("bookLists", "status", "1")) {
                lists.add(listView(s.data(), l, req.userId()));
            }
            lists.sort((a, b) -> Long.compare(num(a, "selSort"), num(b, "selSort")));
            return req.page(lists).get("list");
        });

        // ?selId=&pageIndex=&pageSize= : the list (with the caller's collect status) and its books
        s.route("wybooks/booksInfoList", req -> {
            Data d = s.data();
            JsonObject list = d.find("bookLists", req.need("selId"));
            if (list == null) {
                return fail("书单不存在");
            }
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : d.where("bookListBooks", "selId", str(list, "id"))) {
                JsonObject p = d.find("products", str(b, "productId"));
                if (p != null) {
                    JsonObject row = b.deepCopy();
                    row.addProperty("bookId", str(b, "id"));
                    for (String f : new String[]{"name", "authorName", "publisherName", "priceNow", "inventory", "storeId"}) {
                        row.addProperty(f, str(p, f));
                    }
                    row.addProperty("bookPic", str(p, "thumbnail"));
                    books.add(row);
                }
            }
            books.sort((a, b) -> Long.compare(num(a, "bsort"), num(b, "bsort")));
            return map("selInfo", listView(d, list, req.userId()), "booksInfoList", req.page(books).get("list"));
        });

        // {selId} : collects the list, or drops it when the caller had collected it
        s.route("wybooks/booksToCollect", req -> {
            req.needUser();
            Data d = s.data();
            JsonObject list = d.find("bookLists", req.need("selId"));
            if (list == null) {
                return fail("书单不存在");
            }
            JsonObject mine = mine(d, "bookListCollects", req.userId(), "selId", str(list, "id"));
            if (mine != null) {
                d.table("bookListCollects").remove(mine);
                return ok(null, "已取消收藏");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", req.userId());
            row.addProperty("selId", str(list, "id"));
            d.insert("bookListCollects", row);
            return ok(null, "已收藏");
        });

        // ?selId=&pageIndex=&pageSize= : the comments, newest first (data is the array)
        s.route("wybooks/booksCommitList", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(d.where("bookListComments", "selId", req.need("selId")))) {
                JsonObject row = author(d, c);
                row.addProperty("commitId", str(c, "id"));
                row.addProperty("zanCount", String.valueOf(d.where("bookListCommentLikes", "commitId", str(c, "id")).size()));
                row.addProperty("zanStatus", mine(d, "bookListCommentLikes", req.userId(), "commitId", str(c, "id")) != null);
                rows.add(row);
            }
            return req.page(rows).get("list");
        });

        // {selId, commitInfo}
        s.route("wybooks/booksToCommit", req -> {
            req.needUser();
            if (s.data().find("bookLists", req.need("selId")) == null) {
                return fail("书单不存在");
            }
            String info = req.param("commitInfo", "").trim();
            if (info.isEmpty()) {
                return fail("请输入您的评论内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("selId", req.need("selId"));
            row.addProperty("userId", req.userId());
            row.addProperty("commitInfo", info);
            row.addProperty("status", "1");
            s.data().insert("bookListComments", row);
            return ok(null, "评论成功");
        });

        // {commitId} : a like, once per user
        s.route("wybooks/commitToZan", req -> like(s.data(), req, "bookListComments", "bookListCommentLikes", "commitId"));

        // ?storeId=&pageIndex=&pageSize= : the store's daily-book page - its banner, today's book
        // (bookList1), the earlier books a page at a time (bookList2) and the quotes
        s.route("everydayOneBook/everyday-one-book/list", req -> {
            Data d = s.data();
            String storeId = req.param("storeId", storeOf(d, req));
            List<JsonObject> banners = new ArrayList<>();
            List<JsonObject> books = new ArrayList<>();
            List<JsonObject> words = new ArrayList<>();
            for (JsonObject b : newestFirst(d.where("dailyBooks", "storeId", storeId))) {
                if ("1".equals(str(b, "status"))) {
                    JsonObject row = dailyView(d, b);
                    ("banner".equals(str(b, "type")) ? banners : "word".equals(str(b, "type")) ? words : books).add(row);
                }
            }
            List<JsonObject> today = books.isEmpty() ? books : books.subList(0, 1);
            List<JsonObject> earlier = books.isEmpty() ? books : books.subList(1, books.size());
            return map("bannerList", map("list", banners, "total", String.valueOf(banners.size())),
                    "bookMap", map("bookList1", map("list", today, "total", String.valueOf(today.size())),
                            "bookList2", req.page(earlier)),
                    "wordList", map("list", words, "total", String.valueOf(words.size())));
        });

        // ?eobId= : the post with its comments, newest first
        s.route("everydayOneBook/everyday-one-book/getById", req -> {
            Data d = s.data();
            JsonObject b = d.find("dailyBooks", req.need("eobId"));
            if (b == null) {
                return fail("内容不存在");
            }
            JsonObject view = dailyView(d, b);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : newestFirst(d.where("dailyBookComments", "eobId", str(b, "id")))) {
                JsonObject user = d.find("users", str(c, "userId"));
                JsonObject row = c.deepCopy();
                row.addProperty("eobcId", str(c, "id"));
                row.addProperty("userName", str(user, "actualName"));
                row.addProperty("userHeadImg", str(user, "photo"));
                row.addProperty("timeFixStr", ago(str(c, "createTime")));
                comments.add(row);
            }
            view.add("everydayOneBookComminList", ProductRoutes.toArray(comments));
            return view;
        });

        // ?eobId= : a like of the post, once per user
        s.route("everydayOneBook/everyday-one-book/clickZ", req -> {
            req.needUser();
            JsonObject b = s.data().find("dailyBooks", req.need("eobId"));
            if (b == null) {
                return fail("内容不存在");
            }
            if (mine(s.data(), "dailyBookLikes", req.userId(), "eobId", str(b, "id")) != null) {
                return fail("您已经点过赞了");
            }
            s.data().insert("dailyBookLikes", row("userId", req.userId(), "eobId", str(b, "id")));
            Data.add(b, "znum", 1);
            return ok(null, "点赞成功");
        });

        // ?eobcId= : a like of a comment, once per user
        s.route("everydayOneBook/everyday-one-book/clickZForCom", req -> {
            req.needUser();
            JsonObject c = s.data().find("dailyBookComments", req.need("eobcId"));
            if (c == null) {
                return fail("评论不存在");
            }
            if (mine(s.data(), "dailyCommentLikes", req.userId(), "eobcId", str(c, "id")) != null) {
                return fail("您已经点过赞了");
            }
            s.data().insert("dailyCommentLikes", row("userId", req.userId(), "eobcId", str(c, "id")));
            Data.add(c, "znum", 1);
            return ok(null, "点赞成功");
        });

        // {eobId, description}
        s.route("everydayOneBook/everyday-one-book/sendCom", req -> {
            req.needUser();
            if (s.data().find("dailyBooks", req.need("eobId")) == null) {
                return fail("内容不存在");
            }
            String text = req.param("description", "").trim();
            if (text.isEmpty()) {
                return fail("请输入您的评论内容");
            }
            JsonObject row = row("eobId", req.need("eobId"), "userId", req.userId(), "description", text);
            row.addProperty("znum", "0");
            s.data().insert("dailyBookComments", row);
            return ok(null, "评论成功");
        });
    }

    /** A book list as the lists read it: selId, its book count and how many collected it. */
    private static JsonObject listView(Data d, JsonObject list, String userId) {
        JsonObject row = list.deepCopy();
        row.addProperty("selId", str(list, "id"));
        row.addProperty("countBooks", String.valueOf(d.where("bookListBooks", "selId", str(list, "id")).size()));
        row.addProperty("selCollectNums", String.valueOf(d.where("bookListCollects", "selId", str(list, "id")).size()));
        row.addProperty("collectStatus", mine(d, "bookListCollects", userId, "selId", str(list, "id")) != null);
        return row;
    }

    private static JsonObject dailyView(Data d, JsonObject b) {
        JsonObject row = b.deepCopy();
        row.addProperty("eobId", str(b, "id"));
        row.addProperty("cnum", String.valueOf(d.where("dailyBookComments", "eobId", str(b, "id")).size()));
        return row;
    }

    /** A comment with its writer's name and photo and how long ago it was written. */
    static JsonObject author(Data d, JsonObject comment) {
        JsonObject user = d.find("users", str(comment, "userId"));
        JsonObject row = comment.deepCopy();
        row.addProperty("actualName", str(user, "actualName"));
        row.addProperty("photo", str(user, "photo"));
        row.addProperty("timeFixStr", ago(str(comment, "createTime")));
        return row;
    }

    /** The caller's row in a table of likes or collects, or null. */
    static JsonObject mine(Data d, String table, String userId, String field, String value) {
        for (JsonObject r : d.where(table, "userId", userId)) {
            if (value.equals(str(r, field))) {
                return r;
            }
        }
        return null;
    }

    /** {field: id} : a like of a row of the table, once per user. */
    static Object like(Data d, Request req, String table, String likes, String field) {
        req.needUser();
        JsonObject target = d.find(table, req.need(field));
        if (target == null) {
            return fail("内容不存在");
        }
        if (mine(d, likes, req.userId(), field, str(target, "id")) != null) {
            return fail("您已经赞过了~");
        }
        d.insert(likes, row("userId", req.userId(), field, str(target, "id")));
        return ok(null, "点赞成功");
    }

    static JsonObject row(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date for a month and more. */
    static String ago(String time) {
        try {
            long minutes = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            }
            if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        return time.substring(0, 10);
    }
}
