/*
 * Part of the stand-in for the shop's backend (see LocalServer): the book-friend circle -
 * topics, the posts under them (a text, photos and a linked book), likes of posts, comments and
 * their likes, deleting one's own post. A new post waits for review (status "0") and shows in
 * the topic lists once approved ("1"); its writer sees it in "my posts" at once. Tables: "topics"
 * {content, subContent, topicBg, sort, status} (seed); "topicPosts" {topicId, userId, bookInfo,
 * bookPic, productId, isVideo, status}, "topicPostLikes" {userId, bookId}, "topicComments"
 * {bookId, userId, commitInfo}, "topicCommentLikes" {userId, commitId} (this file); "products",
 * "users".
 */
package com.dorsarel.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dorsarel.server.BookListRoutes.author;
import static com.dorsarel.server.BookListRoutes.mine;
import static com.dorsarel.server.Data.num;
import static com.dorsarel.server.Data.str;
import static com.dorsarel.server.LocalServer.fail;
import static com.dorsarel.server.LocalServer.map;
import static com.dorsarel.server.LocalServer.ok;
import static com.dorsarel.server.ProductRoutes.newestFirst;

class TopicRoutes {

    static void register(final LocalServer s) {
        // {} : the topics on show, in their order (data is the array)
        s.route("wysyq/getTopics", req -> {
            List<JsonObject> rows = new ArrayList<>(s.data().where("topics", "status", "1"));
            rows.sort((a, b) -> Long.compare(num(a, "sort"), num(b, "sort")));
            List<Object> topics = new ArrayList<>();
            for (JsonObject t : rows) {
                topics.add(map("id", str(t, "id"), "content", str(t, "content")));
            }
            return topics;
        });

        // {topicId}
        s.route("wysyq/getOneTopic", req -> {
            JsonObject t = s.data().find("topics", req.need("topicId"));
            if (t == null) {
                return fail("话题不存在");
            }
            return map("content", str(t, "content"), "subContent", str(t, "subContent"), "topicBg", str(t, "topicBg"));
        });

        // ?topicId= ("" every topic)&pageIndex=&pageSize= : the approved posts, newest first
        s.route("wysyq/getInfoList", req -> {
            Data d = s.data();
            String topicId = req.param("topicId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newestFirst(d.where("topicPosts", "status", "1"))) {
                if (topicId.isEmpty() || topicId.equals(str(p, "topicId"))) {
                    rows.add(postView(d, p));
                }
            }
            return req.page(rows);
        });

        // ?pageIndex=&pageSize= : the caller's posts, reviewed or not, newest first
        s.route("wysyq/getMeInfoList", req -> {
            req.needUser();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newestFirst(s.data().where("topicPosts", "userId", req.userId()))) {
                rows.add(postView(s.data(), p));
            }
            return req.page(rows);
        });

        // {bookId} : a post with its linked book; one not yet approved only for its writer
        s.route("wysyq/getTopicDetail", req -> {
            JsonObject p = s.data().find("topicPosts", req.need("bookId"));
            if (p == null || !"1".equals(str(p, "status")) && !str(p, "userId").equals(req.userId())) {
                return fail("内容不存在");
            }
            return postView(s.data(), p);
        });

        // {bookInfo, topicId, productId, bookPic (comma list), isVideo} : a post, to be reviewed
        s.route("wysyq/pushTopic", req -> {
            req.needUser();
            Data d = s.data();
            String info = req.param("bookInfo", "").trim();
            if (info.isEmpty()) {
                return fail("请输入你想要分享的内容");
            }
            if (d.find("topics", req.param("topicId")) == null) {
                return fail("话题不存在");
            }
            if (d.find("products", req.param("productId")) == null) {
                return fail("请选择你要分享的图书");
            }
            JsonObject row = new JsonObject();
            row.addProperty("topicId", req.param("topicId"));
            row.addProperty("userId", req.userId());
            row.addProperty("bookInfo", info);
            row.addProperty("bookPic", req.param("bookPic", ""));
            row.addProperty("productId", req.param("productId"));
            row.addProperty("isVideo", req.param("isVideo", "0"));
            row.addProperty("status", "0");
            d.insert("topicPosts", row);
            return ok(null, "发布成功，等待审核");
        });

        // {bookId} : the caller's own post goes, with its comments and likes
        s.route("wysyq/delTopicInfo", req -> {
            req.needUser();
            Data d = s.data();
            JsonObject p = d.find("topicPosts", req.need("bookId"));
            if (p == null) {
                return fail("内容不存在");
            }
            if (!str(p, "userId").equals(req.userId())) {
                return fail("只能删除自己发布的内容");
            }
            d.table("topicPosts").remove(p);
            d.table("topicPostLikes").removeAll(d.where("topicPostLikes", "bookId", str(p, "id")));
            for (JsonObject c : d.where("topicComments", "bookId", str(p, "id"))) {
                d.table("topicCommentLikes").removeAll(d.where("topicCommentLikes", "commitId", str(c, "id")));
                d.table("topicComments").remove(c);
            }
            return ok(null, "删除成功");
        });

        // ?bookId=&pageIndex=&pageSize= : the comments of a post, newest first
        s.route("wysyq/booksCommitList", req -> {
            Data d = s.data();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(d.where("topicComments", "bookId", req.need("bookId")))) {
                JsonObject row = author(d, c);
                row.addProperty("commitId", str(c, "id"));
                row.addProperty("zanCount", String.valueOf(d.where("topicCommentLikes", "commitId", str(c, "id")).size()));
                rows.add(row);
            }
            return req.page(rows);
        });

        // {bookId, commitInfo}
        s.route("wysyq/booksToCommit", req -> {
            req.needUser();
            JsonObject p = s.data().find("topicPosts", req.need("bookId"));
            if (p == null || !"1".equals(str(p, "status"))) {
                return fail("内容不存在");
            }
            String info = req.param("commitInfo", "").trim();
            if (info.isEmpty()) {
                return fail("请输入您的评论内容");
            }
            s.data().insert("topicComments", BookListRoutes.row("bookId", str(p, "id"), "userId", req.userId(), "commitInfo", info));
            return ok(null, "评论成功");
        });

        // {commitId} : a like of a comment, once per user (ApiUrls.topicCommitByIdUrl)
        s.route("wysyq/commitToZan", req -> BookListRoutes.like(s.data(), req, "topicComments", "topicCommentLikes", "commitId"));
    }

    /** POST {bookId} on the base path itself (ApiUrls.apiHomeUrl): a like of a post, once per user. */
    static Object likePost(LocalServer s, Request req) {
        req.needUser();
        JsonObject p = s.data().find("topicPosts", req.need("bookId"));
        if (p == null || !"1".equals(str(p, "status"))) {
            return fail("内容不存在");
        }
        if (mine(s.data(), "topicPostLikes", req.userId(), "bookId", str(p, "id")) != null) {
            return fail("您已经赞过了~");
        }
        s.data().insert("topicPostLikes", BookListRoutes.row("userId", req.userId(), "bookId", str(p, "id")));
        return ok(null, "点赞成功");
    }

    /** A post as the lists and the detail read it: its topic, writer, book, likes and comments. */
    private static JsonObject postView(Data d, JsonObject post) {
        JsonObject row = author(d, post);
        JsonObject topic = d.find("topics", str(post, "topicId"));
        JsonObject product = d.find("products", str(post, "productId"));
        row.addProperty("bookId", str(post, "id"));
        row.addProperty("topicName", str(topic, "content"));
        row.addProperty("bookZantNums", String.valueOf(d.where("topicPostLikes", "bookId", str(post, "id")).size()));
        row.addProperty("bookCollectNums", String.valueOf(d.where("topicComments", "bookId", str(post, "id")).size()));
        if (product != null) {
            row.addProperty("productName", str(product, "name"));
            row.addProperty("thumbnail", str(product, "thumbnail"));
            row.addProperty("priceNow", str(product, "priceNow"));
            row.addProperty("storeId", str(product, "storeId"));
        }
        return row;
    }
}
