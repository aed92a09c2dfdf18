/*
 * Robolectric UI tests that drive the app's promotion, book-list, daily-book and book-friend
 * screens against an in-process server, then check both the views and the rows the server stored.
 * A test logs in when it needs a user and edits the server's data, directly or through the seckill
 * and groupon helpers, before it opens the screen that loads that data. It then opens a screen
 * with openHome, launch or host, follows taps into the screen they open, and polls with waitFor
 * until asynchronous answers have landed. Lists are read through names and row, which build rows
 * from the adapter when the list is an AdapterView, so rows below the visible area still count.
 */
package com.dorsarel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorsarel.activity.AddTopicActivity;
import com.dorsarel.activity.BookListDetailActivity;
import com.dorsarel.activity.EventCouDanProductActivity;
import com.dorsarel.activity.EventListActivity;
import com.dorsarel.activity.EventMainActivity;
import com.dorsarel.activity.EveryDayBookDetailActivity;
import com.dorsarel.activity.EveryDayBookListActivity;
import com.dorsarel.activity.JingXuanBookListActivity;
import com.dorsarel.activity.MyPushTopicActivity;
import com.dorsarel.activity.OneTopicActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.TopicDetailActivity;
import com.dorsarel.activity.TopicSearchActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.cart.BookFriendFragment;
import com.dorsarel.cart.EventRecommendFragment;
import com.dorsarel.cart.EventRecommendFragment2;
import com.dorsarel.cart.GroupFragment;
import com.dorsarel.cart.LimitSeckillFragment;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.teldarex.retrofit.ApiCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Promotions, book lists and the daily book, book-friend topics. */
public class PromoBookJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 of seed.json, store 1

    // ------------------------------------------------------------------ promotions

    @Test
    public void seckillSessionsFromTheHomeSetAndCancelAReminder() {
        loginAs(PHONE);
        // Sessions are placed relative to the current hour, so their statuses hold whenever the
        // test runs. The modulo wraps past midnight: at hour 3, (3 + 18) % 24 gives 21, which is
        // six hours earlier, and (3 + 23) % 24 gives 2, which is one hour earlier.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Product 105 gets a deep copy of 103's seckill object so the seckill helper can edit it.
        // A shared object would let the call for 103 overwrite 105's start hour as well, and the
        // ended session would disappear.
        server.data().find("products", "105").add("managerWyStoreSeckill",
                server.data().find("products", "103").getAsJsonObject("managerWyStoreSeckill").deepCopy());
        seckill("105", (hour + 18) % 24, "1"); // over, six hours ago
        seckill("103", (hour + 23) % 24, "3"); // started an hour ago, on for 3 hours
        seckill("201", (hour + 2) % 24, "2");  // starts in one to two hours
        MainActivity main = openHome();

        click(main, R.id.ll_limit_seckill);
        EventMainActivity events = next(main);
        View seckill = fragment(events, LimitSeckillFragment.class).getView();
        ViewGroup times = seckill.findViewById(R.id.rv_time);
        ViewGroup goods = seckill.findViewById(R.id.lv);
        // Three sessions fill the time bar, and the goods list holds the one product of the
        // session chosen at start.
        waitFor(() -> times.getChildCount() == 3 && goods.getChildCount() == 1);
        assertEquals("已结束", text(times.getChildAt(0), R.id.tv_status));
        assertEquals("抢购中", text(times.getChildAt(1), R.id.tv_status));
        assertEquals("即将开场", text(times.getChildAt(2), R.id.tv_status));
        assertEquals("四季草木记", text(goods.getChildAt(0), R.id.tv_name)); // the first session not over

        // Choosing the ended session empties the goods list and shows the ended text in place of
        // goods.
        times.getChildAt(0).findViewById(R.id.ll_time).performClick();
        idle();
        assertEquals("活动已结束", text(seckill, R.id.tv_no_data1));
        assertEquals(0, goods.getChildCount());
        times.getChildAt(2).findViewById(R.id.ll_time).performClick();
        // The name check matters because the count alone could also match a row from another
        // session. It proves the row is the upcoming session's product.
        waitFor(() -> goods.getChildCount() == 1 && "星海远航".equals(text(goods.getChildAt(0), R.id.tv_name)));
        assertEquals("提醒我", text(goods.getChildAt(0), R.id.tv_dec));
        // Tapping the reminder on an upcoming product makes the server store a seckillReminders
        // row for it, and the label flips to the cancel text.
        goods.getChildAt(0).findViewById(R.id.ll_tixing).performClick();
        waitFor(() -> "取消提醒".equals(text(goods.getChildAt(0), R.id.tv_dec)));
        assertEquals("201", Data.str(rows("seckillReminders").get(0), "productId"));

        // A second tap on the same button removes the reminder row again, and the label returns to
        // the reminder text.
        goods.getChildAt(0).findViewById(R.id.ll_tixing).performClick();
        waitFor(() -> "提醒我".equals(text(goods.getChildAt(0), R.id.tv_dec)));
        assertTrue(rows("seckillReminders").isEmpty());
    }

    /** A session whose goods went off sale after the sessions loaded lists none, not the last session's. */
    @Test
    public void seckillSessionWithNoGoodsLeftShowsNone() {
        loginAs(PHONE);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        seckill("103", (hour + 23) % 24, "3"); // started an hour ago, on for 3 hours
        seckill("201", (hour + 2) % 24, "2");  // starts in one to two hours
        MainActivity main = openHome();
        click(main, R.id.ll_limit_seckill);
        View seckill = fragment(next(main), LimitSeckillFragment.class).getView();
        ViewGroup times = seckill.findViewById(R.id.rv_time);
        ViewGroup goods = seckill.findViewById(R.id.lv);
        waitFor(() -> times.getChildCount() == 2 && goods.getChildCount() == 1);

        // Taking product 201 off sale after the time bar has loaded leaves its session listed but
        // with no goods. The list must then empty, not keep the running session's row.
        server.data().find("products", "201").addProperty("status", "0");
        times.getChildAt(1).findViewById(R.id.ll_time).performClick();
        waitFor(() -> goods.getChildCount() == 0);
        assertEquals(View.VISIBLE, seckill.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void groupBuyGoodsSortByPriceAndFeaturedGoodsGoToTheCart() {
        loginAs(PHONE);
        // Product 101 becomes a group buy at 4200 fen (42.00) that can be delivered either way, so
        // the pin screen lists two products.
        groupon("101", "4200", "all");
        MainActivity main = openHome();

        click(main, R.id.ll_pin_event);
        EventMainActivity events = next(main);
        View pin = fragment(events, EventRecommendFragment.class).getView();
        waitFor(() -> names(pin.findViewById(R.id.lv1)).equals(asList("山间来信", "夜航船上")));
        assertEquals("3人团", text(row(pin.findViewById(R.id.lv1), 0), R.id.tv_group_num));
        // The first tap on expend fills lv3 with the goods cheapest first, and the second fills
        // lv4 dearest first. Here lv3 is the reverse of the default order in lv1.
        pin.findViewById(R.id.expend).performClick();
        waitFor(() -> names(pin.findViewById(R.id.lv3)).equals(asList("夜航船上", "山间来信")));
        pin.findViewById(R.id.expend).performClick();
        waitFor(() -> names(pin.findViewById(R.id.lv4)).equals(asList("山间来信", "夜航船上")));

        click(events, R.id.rb_my);
        ViewGroup featured = fragment(events, EventRecommendFragment2.class).getView().findViewById(R.id.lv1);
        waitFor(() -> names(featured).equals(asList("小熊找月亮", "星星为什么会眨眼")));
        // The cart button of the second featured row adds product 105, and the new cart line
        // starts at quantity 1.
        row(featured, 1).findViewById(R.id.iv_car).performClick();
        waitFor(() -> cartLine("105") != null);
        assertEquals("1", Data.str(cartLine("105"), "num"));
    }

    /** A group buy that ends within the day shows its countdown on the product page. */
    @Test
    public void groupBuyEndingWithinTheDayShowsItsCountdown() {
        // The end time is written in the server's date pattern in local time, three hours ahead.
        // For example, at 10:00:00 it becomes 13:00:00 of the same date.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3 * 3600 * 1000L));
        server.data().find("products", "102").getAsJsonObject("grouponProduct").addProperty("endTime", soon);
        ProductDetailPTActivity detail = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", "102"));
        // The test waits until ll_pin has a click listener, taking that as the sign the product
        // has loaded. Only after that does ll_time's visibility mean anything.
        waitFor(() -> detail.findViewById(R.id.ll_pin).hasOnClickListeners());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time).getVisibility());
    }

    /** A seckill product's page shows its seckill price while its session is on. */
    @Test
    public void seckillPageShowsTheSeckillPriceDuringItsSession() {
        // Starting the session at the current hour makes it running for the three hours given, so
        // the page must switch to the seckill price.
        seckill("103", Calendar.getInstance().get(Calendar.HOUR_OF_DAY), "3"); // started at the top of this hour
        ProductDetailPTActivity detail = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", "103"));
        waitFor(() -> "19.90".equals(text(detail, R.id.tv_price)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_time).getVisibility());
    }

    @Test
    public void addOnGoodsOfAPromotionFillTheCartUpToItsThreshold() {
        loginAs(PHONE);
        ProductDetailPTActivity detail = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", "104"));
        // The gv grid of product 104 offers the promotion's two add-on goods. The adapter count is
        // checked because this is an AdapterView.
        AdapterView<?> offered = detail.findViewById(R.id.gv);
        waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() == 2);
        click(detail, R.id.tv_recommend);
        EventCouDanProductActivity addOns = next(detail);
        ViewGroup list = addOns.findViewById(R.id.lv);
        // Searching the list's parent finds the banner, while a lookup on the whole activity could
        // return a row's tv_describe. If the loop finds no banner, banner stays null and the text
        // check below fails with an exception.
        ViewGroup page = (ViewGroup) list.getParent(); // the banner, not a row's tv_describe
        View banner = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            banner = page.getChildAt(i).getId() == R.id.tv_describe ? page.getChildAt(i) : banner;
        }
        assertEquals("限时促销：童书满2件赠书，童书任选2件赠绘本1本", ((TextView) banner).getText().toString());
        waitFor(() -> names(list).equals(asList("小熊找月亮", "星星为什么会眨眼")));

        row(list, 0).findViewById(R.id.iv_car).performClick();
        waitFor(() -> cartLine("104") != null);
        row(list, 1).findViewById(R.id.iv_car).performClick();
        waitFor(() -> cartLine("105") != null);
        // two goods of the "buy 2" promotion are in the cart now
        long inPromotion = 0;
        for (JsonObject line : rows("carts")) {
            inPromotion += "1".equals(Data.str(server.data().find("products", Data.str(line, "productId")), "apActiveId")) ? 1 : 0;
        }
        assertEquals(Data.num(server.data().find("actives", "1"), "minNum"), inPromotion);
    }

    @Test
    public void communityGroupFiltersByDeliveryAndCategoryAndActivityPagesListTheirGoods() {
        loginAs(PHONE);
        // Product 101 becomes express-only and 104 takes both delivery ways. The self-pickup grid
        // gv1 therefore leaves 101 out, while the income tab's gv2 lists it as well.
        groupon("101", "3000", "express");
        groupon("104", "2000", "all");
        FragmentActivity host = host(new GroupFragment(), null);
        ViewGroup categories = host.findViewById(R.id.rv_type);
        ViewGroup self = host.findViewById(R.id.gv1);
        waitFor(() -> categories.getChildCount() == 3 && names(self).equals(asList("夜航船上", "小熊找月亮")));
        assertEquals("绘本", text(categories.getChildAt(2), R.id.tv_name));

        click(host, R.id.income);
        waitFor(() -> names(host.findViewById(R.id.gv2)).equals(asList("山间来信", "夜航船上", "小熊找月亮")));
        // Choosing the second category narrows gv2 to the goods of that category, and 小熊找月亮 drops
        // out.
        categories.getChildAt(1).findViewById(R.id.tv_name).performClick();
        waitFor(() -> names(host.findViewById(R.id.gv2)).equals(asList("山间来信", "夜航船上")));

        EventListActivity page = launch(EventListActivity.class, new Intent().putExtra("aciId", "1"));
        ViewGroup goods = page.findViewById(R.id.lv_type);
        waitFor(() -> "童书嘉年华".equals(text(page, R.id.title)) && goods.getChildCount() == 3);
        assertEquals("好书陪伴成长", text(page, R.id.tv_title_small));
        assertEquals("小熊找月亮", text(goods.getChildAt(0), R.id.tv_name));

        // With the activity page's status set to "0", reopening it brings up the error dialog and
        // the empty view in place of goods.
        server.data().find("activityPages", "1").addProperty("status", "0");
        EventListActivity ended = launch(EventListActivity.class, new Intent().putExtra("aciId", "1"));
        waitFor(() -> errorShown("活动不存在"));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void activityPageSearchListsOnlyTheMatchingGoods() {
        EventListActivity page = launch(EventListActivity.class, new Intent().putExtra("aciId", "1"));
        ViewGroup goods = page.findViewById(R.id.lv_type);
        waitFor(() -> goods.getChildCount() == 3);
        ((EditText) page.findViewById(R.id.et_input)).setText("月亮");
        click(page, R.id.tv_search);
        waitFor(() -> goods.getChildCount() == 1 && "小熊找月亮".equals(text(goods.getChildAt(0), R.id.tv_name)));
    }

    // ------------------------------------------------------------------ book lists, daily book

    @Test
    public void bookListFromTheHomeIsCollectedCommentedLikedAndAddsToTheCart() {
        loginAs(PHONE);
        MainActivity main = openHome();
        click(main, R.id.iv_top);
        JingXuanBookListActivity lists = next(main);
        ViewGroup grid = lists.findViewById(R.id.gv_list);
        waitFor(() -> names(grid).equals(asList("写给故乡的书", "童年的书架")));
        // The first list already has one collect in the data. That is why the collect on the
        // second list lands at index 1 of bookListCollects further down.
        assertEquals("1位书友已收藏", text(grid.getChildAt(0), R.id.tv_num_collect));

        // clickItem runs the grid's item listener, which opens the detail of the second list,
        // 童年的书架.
        clickItem(grid, 1);
        BookListDetailActivity detail = next(lists);
        ViewGroup books = detail.findViewById(R.id.lv_book_list);
        waitFor(() -> names(books).equals(asList("小熊找月亮", "星星为什么会眨眼")));
        assertEquals("童年的书架", text(detail, R.id.tv_title));

        click(detail, R.id.ll_collect);
        waitFor(() -> "已收藏".equals(text(detail, R.id.tv_status)));
        assertEquals("2", Data.str(rows("bookListCollects").get(1), "selId"));

        // Sending with an empty input gives a toast and no comment, so the comment list stays
        // empty until text is entered.
        click(detail, R.id.tv_send);
        assertEquals("请输入您的评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_input)).setText("好书");
        click(detail, R.id.tv_send);
        ViewGroup comments = detail.findViewById(R.id.lv_comment_list);
        waitFor(() -> comments.getChildCount() == 1 && "好书".equals(text(comments.getChildAt(0), R.id.tv_content)));
        // Liking the new comment stores one bookListCommentLikes row and shows the count 1.
        comments.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "1".equals(text(comments.getChildAt(0), R.id.tv_zan)));
        assertEquals(1, rows("bookListCommentLikes").size());

        // The first book's cart button adds product 104.
        books.getChildAt(0).findViewById(R.id.ll_car).performClick();
        waitFor(() -> cartLine("104") != null);

        // A second collect tap removes this list's collect, so only the earlier row remains.
        click(detail, R.id.ll_collect);
        waitFor(() -> "收藏".equals(text(detail, R.id.tv_status)));
        assertEquals(1, rows("bookListCollects").size());
    }

    @Test
    public void dailyBookFromTheHomeIsLikedOnceAndCommented() {
        loginAs(PHONE);
        MainActivity main = openHome();
        click(main, R.id.iv_bottom);
        EveryDayBookListActivity daily = next(main);
        ViewGroup today = daily.findViewById(R.id.lv_top);
        ViewGroup earlier = daily.findViewById(R.id.lv_bottom);
        // lv_top holds today's book and lv_bottom the earlier ones, one each in the data.
        waitFor(() -> today.getChildCount() == 1 && earlier.getChildCount() == 1);
        assertEquals("《山间来信》：归乡的路", text(today.getChildAt(0), R.id.tv_name));
        assertEquals("《四季草木记》：写给草木的信", text(earlier.getChildAt(0), R.id.tv_name));

        // The first like raises both the shown count and dailyBooks row 4's znum to 3.
        today.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "3".equals(text(today.getChildAt(0), R.id.tv_zan)));
        assertEquals("3", Data.str(server.data().find("dailyBooks", "4"), "znum"));
        // The second like is refused with the error dialog, and the shown count stays at 3.
        today.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> errorShown("您已经点过赞了"));
        assertEquals("3", text(today.getChildAt(0), R.id.tv_zan));

        clickItem(today, 0);
        EveryDayBookDetailActivity detail = next(daily);
        // The store name on the detail is the sign the daily book has loaded before commenting.
        waitFor(() -> "青石书店".equals(text(detail, R.id.tv_name)));
        ((EditText) detail.findViewById(R.id.et_input)).setText("想读");
        click(detail, R.id.tv_send);
        ViewGroup comments = detail.findViewById(R.id.lv_comment_list);
        waitFor(() -> comments.getChildCount() == 1 && "想读".equals(text(comments.getChildAt(0), R.id.tv_content)));
        comments.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "1".equals(text(comments.getChildAt(0), R.id.tv_zan)));
        // Liking the comment also raises the stored comment's znum, not only the shown count.
        assertEquals("1", Data.str(rows("dailyBookComments").get(0), "znum"));
    }

    // ------------------------------------------------------------------ book-friend topics

    @Test
    public void newPostWithAPhotoWaitsForReviewShowsInMyPostsAndIsDeleted() throws Exception {
        loginAs(PHONE);
        Bundle args = new Bundle();
        args.putString("storeId", "1");
        // BookFriendFragment reads storeId from its arguments, so the host gets a bundle with
        // store 1.
        FragmentActivity circle = host(new BookFriendFragment(), args);
        ViewGroup topics = circle.findViewById(R.id.gv);
        waitFor(() -> names(topics).equals(asList("我的年度之书", "亲子共读")));
        clickItem(topics, 0);
        OneTopicActivity topic = next(circle);
        ViewGroup posts = topic.findViewById(R.id.lv);
        waitFor(() -> "#我的年度之书".equals(text(topic, R.id.tv_topic_title)) && posts.getChildCount() == 1);

        // Submitting checks the content first and the book second. Each missing field gives its
        // own toast, and nothing is sent until both are present.
        click(topic, R.id.iv_join_topic);
        AddTopicActivity add = next(topic);
        assertEquals("#我的年度之书", text(add, R.id.tv_topic_title));
        click(add, R.id.tv_right2);
        assertEquals("请输入你想要分享的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_input)).setText("读到最后一封信，哭了。");
        click(add, R.id.tv_right2);
        assertEquals("请选择你要分享的图书", ShadowToast.getTextOfLatestToast());

        pickTheBook(add);

        click(add, R.id.ll_pic);
        // lastClickTime is a static field, hence the null target. Setting it to 0 keeps the picker
        // from treating this tap as a double tap and ignoring it; idleFor then lets the popup
        // show.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime"); // the picker's double-tap guard
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        idleFor(1000);
        // The storage permissions are granted before the photo item is tapped, so the picker goes
        // on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_photo).performClick();
        pickPhoto();
        ViewGroup photos = add.findViewById(R.id.gv);
        // The photo grid reaches two children once the picked photo is in. The post can only be
        // sent after that.
        waitFor(() -> photos.getChildCount() == 2);
        click(add, R.id.tv_right2);
        // The add screen finishes itself once the server has accepted the post.
        waitFor(add::isFinishing);
        // The new post follows the existing one in topicPosts. Status "0" means it waits for
        // review, productId is the picked book 102, and its picture was uploaded under the
        // server's files/ path.
        JsonObject post = rows("topicPosts").get(1);
        assertEquals("0", Data.str(post, "status"));
        assertEquals("102", Data.str(post, "productId"));
        assertTrue(Data.str(post, "bookPic").startsWith(server.baseUrl() + "files/"));

        // waiting for review: not in the topic, but among my posts
        OneTopicActivity again = launch(OneTopicActivity.class, new Intent().putExtra("topicId", "1"));
        ViewGroup listed = again.findViewById(R.id.lv);
        // The topic still lists only the earlier post, because posts waiting for review are left
        // out.
        waitFor(() -> listed.getChildCount() == 1);
        click(again, R.id.tv_right);
        MyPushTopicActivity mine = next(again);
        ViewGroup myPosts = mine.findViewById(R.id.lv);
        waitFor(() -> myPosts.getChildCount() == 1);
        assertEquals("读到最后一封信，哭了。", text(myPosts.getChildAt(0), R.id.tv_desc));

        // Deleting from my posts removes the new row and leaves only post 1.
        myPosts.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows("topicPosts").size() == 1);
        assertEquals("1", Data.str(rows("topicPosts").get(0), "id"));
    }

    /** On the book-friend screen a second tap on the price tab lists the goods dearest first. */
    @Test
    public void bookFriendPriceTabTappedTwiceListsTheDearestFirst() {
        loginAs(PHONE);
        Bundle args = new Bundle();
        args.putString("storeId", "1");
        FragmentActivity circle = host(new BookFriendFragment(), args);
        ViewGroup ascending = circle.findViewById(R.id.lv3);
        ViewGroup descending = circle.findViewById(R.id.lv4);
        click(circle, R.id.expend);
        // lv3 holds the goods cheapest first after one tap. Its names are reversed to give the
        // order lv4 must show after the second tap.
        waitFor(() -> ascending.isShown() && names(ascending).size() == 2);
        List<String> dearestFirst = names(ascending);
        Collections.reverse(dearestFirst);

        click(circle, R.id.expend);
        waitFor(() -> descending.isShown());
        assertEquals(dearestFirst, names(descending));
    }

    /** My posts (without pictures): two deleted one after the other, before the first answer, both go. */
    @Test
    public void twoOfMyPostsDeletedInARowBothGo() {
        loginAs(PHONE);
        for (String info : new String[]{"第一篇", "第二篇"}) {
            // Each copy of the existing post drops its id and belongs to user 1, the logged-in
            // user, so it shows among that user's posts. The empty bookPic leaves it without
            // pictures.
            JsonObject post = rows("topicPosts").get(0).deepCopy();
            post.remove("id");
            post.addProperty("userId", "1");
            post.addProperty("bookInfo", info);
            post.addProperty("bookPic", "");
            server.data().insert("topicPosts", post);
        }
        MyPushTopicActivity mine = launch(MyPushTopicActivity.class, null);
        ViewGroup myPosts = mine.findViewById(R.id.lv);
        waitFor(() -> myPosts.getChildCount() == 2);
        // Both delete taps go out before either answer comes back. The test then waits until the
        // server and the list have both lost the two posts.
        myPosts.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        myPosts.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows("topicPosts").size() == 1 && myPosts.getChildCount() == 0);
    }

    @Test
    public void aBookTakenOffANewPostIsNotSentWithIt() {
        loginAs(PHONE);
        // The add screen opens directly with the topic's title and id, as the topic screen would
        // pass them.
        AddTopicActivity add = launch(AddTopicActivity.class, new Intent().putExtra("title", "#我的年度之书").putExtra("topicId", "1"));
        ((EditText) add.findViewById(R.id.et_input)).setText("读到最后一封信，哭了。");
        pickTheBook(add);

        // Removing the picked book must clear it, so submitting gives the missing-book toast.
        click(add, R.id.iv_delete_book);
        click(add, R.id.tv_right2);
        assertEquals("请选择你要分享的图书", ShadowToast.getTextOfLatestToast());
        // The test waits for any requests still running, which proves no post reached the server.
        waitForAnswers();
        assertEquals(1, rows("topicPosts").size());
    }

    @Test
    public void postsAreLikedOnceCommentedAndTheirBookAddedToTheCart() {
        loginAs(PHONE);
        OneTopicActivity topic = launch(OneTopicActivity.class, new Intent().putExtra("topicId", "1"));
        ViewGroup posts = topic.findViewById(R.id.lv);
        waitFor(() -> posts.getChildCount() == 1);
        posts.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "1".equals(text(posts.getChildAt(0), R.id.tv_zan)));
        assertEquals("1", Data.str(rows("topicPostLikes").get(0), "bookId"));
        // The second like must not add a row. idleFor lets a request from that tap reach the
        // server before the table is checked.
        posts.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        idleFor(500);
        waitFor(() -> rows("topicPostLikes").size() == 1);
        assertEquals("1", text(posts.getChildAt(0), R.id.tv_zan));

        posts.getChildAt(0).findViewById(R.id.ll_root).performClick();
        TopicDetailActivity detail = next(topic);
        waitFor(() -> "山间来信".equals(text(detail, R.id.tv_book_name)));
        assertEquals("#我的年度之书", text(detail, R.id.tv_topic_title));
        ((EditText) detail.findViewById(R.id.et_input)).setText("同感");
        click(detail, R.id.tv_send);
        ViewGroup comments = detail.findViewById(R.id.lv_comment_list);
        waitFor(() -> comments.getChildCount() == 1 && "同感".equals(text(comments.getChildAt(0), R.id.tv_content)));
        comments.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "1".equals(text(comments.getChildAt(0), R.id.tv_zan)));
        assertEquals(1, rows("topicCommentLikes").size());

        // The detail's cart button adds the post's book, product 101, to the cart.
        click(detail, R.id.iv_car);
        waitFor(() -> cartLine("101") != null);

        // only the writer may delete a post
        final String[] answer = new String[1];
        // Post 1 was written by another user. The server refuses the delete with its message, and
        // the post stays.
        ApiRequests.deleteTopic(detail, "1", new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                answer[0] = "deleted";
            }

            @Override
            public void onFailure(BaseResponse response) {
                answer[0] = response.getMsg();
            }

            @Override
            public void onKickOut() {
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("只能删除自己发布的内容", answer[0]);
        assertEquals(1, rows("topicPosts").size());
    }

    @Test
    public void moreCommentsOfAPostAreAddedBelowTheFirstPage() {
        // Eleven comments by user 2 on post 1, one more than the ten the first load shows.
        for (int i = 0; i < 11; i++) { // a page of ten and one more
            JsonObject comment = new JsonObject();
            comment.addProperty("bookId", "1");
            comment.addProperty("userId", "2");
            comment.addProperty("commitInfo", "第" + i + "条");
            server.data().insert("topicComments", comment);
        }
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("bookId", "1"));
        Adapter comments = ((AdapterView<?>) detail.findViewById(R.id.lv_comment_list)).getAdapter();
        waitFor(() -> comments.getCount() == 10);
        ((RefreshLayout) detail.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> comments.getCount() == 11);
    }

    // ------------------------------------------------------------------ helpers

    /** Main on the home tab of a user who turned location off before, its modules loaded. */
    private MainActivity openHome() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(0);
        // The stored location denial and the init status set here are the setup under which the
        // home screen opens straight to its modules.
        SpHelper.setConfigString(RuntimeEnvironment.getApplication(), "is_deny_location", "1");
        MainActivity main = launch(MainActivity.class, null);
        // The store name on the home tab is the sign the home modules have loaded.
        waitFor(() -> "青石书店".equals(text(main, R.id.tv_shop_name)));
        return main;
    }

    /** A fragment that no screen hosts, in a plain activity as a host would hold it. */
    private FragmentActivity host(Fragment fragment, Bundle args) {
        // setup() takes the plain activity through creation to resumed, so the fragment is added
        // to a live host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, and idle then runs the work it posted, such as
        // its first requests. A null args bundle simply leaves the fragment without arguments.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    /** A new post picks 夜航船上, the second book the topic search lists. */
    private void pickTheBook(AddTopicActivity add) {
        click(add, R.id.ll_add_book);
        TopicSearchActivity search = next(add);
        ViewGroup found = search.findViewById(R.id.rv_zonghe);
        // At least two results must be shown before the second one can be picked.
        waitFor(() -> found.getChildCount() > 1);
        found.getChildAt(1).findViewById(R.id.rl_body).performClick();
        // Robolectric does not pass a result from one activity to another by itself. The search
        // screen's result code and intent are handed to the add screen by hand, as the request it
        // started.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("夜航船上", text(add, R.id.tv_book_name));
    }

    /** The album hands back one picture (a small file) to the picker's caller. */
    private void pickPhoto() throws Exception {
        // A four-byte temporary file stands for the picked picture. The upload sends its bytes to
        // the server.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calling the picker's result listener directly does what the album would do on confirm,
        // and hands the list to the add screen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /** Gives the product a seckill offer starting every day at the hour, on for the hours given. */
    private void seckill(String productId, int hour, String hours) {
        // The product must already have a managerWyStoreSeckill object, or this fails with an
        // exception. That is why 105 gets a copy before its seckill call.
        JsonObject sk = server.data().find("products", productId).getAsJsonObject("managerWyStoreSeckill");
        sk.addProperty("time", String.valueOf(hour));
        sk.addProperty("continueTime", hours);
    }

    /** Gives the product a group-buy offer at the price (fen), with the way it can be delivered. */
    private void groupon(String productId, String price, String delivery) {
        JsonObject p = server.data().find("products", productId);
        // Each product gets its own deep copy of 102's offer, so changing the price here leaves
        // 102 and earlier copies as they were. For example, "3000" is 30.00.
        JsonObject offer = server.data().find("products", "102").getAsJsonObject("grouponProduct").deepCopy();
        offer.addProperty("priceNow", price);
        p.add("grouponProduct", offer);
        p.addProperty("deliveryType", delivery);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The tv_name of each row of a list's adapter, or of each item a recycler shows. */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        // An AdapterView with an adapter is read row by row through getView, so rows past the
        // visible area count too. Any other group, or an AdapterView without an adapter, counts
        // only the children it has laid out.
        Adapter adapter = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter() : null;
        for (int i = 0; i < (adapter != null ? adapter.getCount() : list.getChildCount()); i++) {
            View row = adapter != null ? adapter.getView(i, null, list) : list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The row the list's adapter makes for the position, whether or not the screen has room for it. */
    private static View row(ViewGroup list, int position) {
        // This builds a new view for the row through getView. A click on it runs whatever
        // listeners getView attached, even though that view is never on screen.
        return ((AdapterView<?>) list).getAdapter().getView(position, null, list);
    }

    private static void clickItem(ViewGroup list, int position) {
        AdapterView<?> view = (AdapterView<?>) list;
        // The child at the position is passed as the item view. That child matches the position
        // only while the list shows from its first row, and the position doubles as the id.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    private JsonObject cartLine(String productId) {
        // This returns the first cart line for the product, or null while it is not in the cart
        // yet. That null is what the waitFor checks poll on.
        for (JsonObject l : rows("carts")) {
            if (productId.equals(Data.str(l, "productId"))) {
                return l;
            }
        }
        return null;
    }

    private List<JsonObject> rows(String table) {
        // The table is fetched on each call, so polled conditions see rows the server added
        // meanwhile.
        return server.data().table(table);
    }

    private static boolean errorShown(String msg) {
        // The message counts as shown only while the latest dialog is still showing and its
        // content view holds exactly that text.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
