/*
 * Robolectric tests that drive the product detail, cart tab, collection and browsing-history
 * screens against the in-process test server. Each test checks both what a screen shows and what
 * the server's tables hold afterwards. A test logs in with loginAs, seeds server rows through row
 * or cartLine, and launches a screen. It then polls with waitFor until the asynchronous answer has
 * reached the views. The helpers own, shown and tap work on a screen's own views, rows, rowWith
 * and cartRow rebuild list rows from their adapters, and line and table read the server's stored
 * data back for the assertions.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.activity.BrowserListActivity;
import com.dorsarel.activity.DetailCommentActivity;
import com.dorsarel.activity.ImageListActivity;
import com.dorsarel.activity.MyCollectionActivity;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Product detail, cart, collections and browsing history. */
public class CartJobsTest extends AppTestBase {

    /**
     * loginAs uses this number, and cartLine always writes userId "1", so seeded lines belong to
     * the logged-in user only while the two agree.
     */
    private static final String PHONE = "13800000001"; // user 1 in seed.json

    @Test
    public void detailCollectsAddsToCartAndOpensTheCart() {
        loginAs(PHONE);
        ProductDetailPTActivity detail = openDetail("101");
        assertEquals("3", shown(detail, R.id.tv_pinglun_num));
        assertEquals("66%", shown(detail, R.id.tv_good_rate));
        assertEquals("收藏", shown(detail, R.id.tv_collection));

        // The collect request is answered asynchronously, so the table is counted only after the
        // label has flipped; counting earlier could still see no row.
        tap(detail, R.id.ll_collection);
        waitFor(() -> "已收藏".equals(shown(detail, R.id.tv_collection)));
        assertEquals(1, table("collects").size());

        // The second add is sent only after the badge shows the first one's answer, so the badge
        // reads the server's count, 1 and then 2.
        tap(detail, R.id.add_car_normal);
        waitFor(() -> "1".equals(shown(detail, R.id.tv_car_num)));
        tap(detail, R.id.add_car_normal);
        waitFor(() -> "2".equals(shown(detail, R.id.tv_car_num)));
        assertEquals("2", Data.str(line("101"), "num"));
        // Opening the detail alone records a browse row for the product, before any tap.
        assertEquals("101", Data.str(table("browses").get(0), "productId"));

        // the second comment's picture opens the image viewer
        GridView pictures = (GridView) own(detail.getWindow().getDecorView(), R.id.gridview2);
        // performItemClick on position 0 runs the grid's item listener without needing a rendered
        // row, so a null view and an id of 0 are enough; next then takes the image viewer it
        // started.
        pictures.performItemClick(null, 0, 0);
        ImageListActivity images = next(detail);
        assertEquals("1/1", text(images, R.id.tv_num));

        tap(detail, R.id.tv_buy_normmal);
        // getNextStartedActivity removes the intent it returns, so each such check takes the
        // started activities one at a time.
        assertEquals(OrderConfirmActivityNew.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail, R.id.rl_right);
        // The dialog opened by rl_right must be confirmed before the popup appears; the wait looks
        // at the application's latest popup window because a popup is a separate window, not part
        // of the activity's views.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        tap(detail, R.id.tv_more_comment);
        DetailCommentActivity comments = next(detail);
        ViewGroup all = comments.findViewById(R.id.lv_all);
        // The comments load in their own answer, so the wait counts adapter rows until all three
        // are there.
        waitFor(() -> rows(all).size() == 3);
        assertEquals("快递有点慢。", text(rows(all).get(0), R.id.tv_comment));

        tap(detail, R.id.ll_car);
        MainActivity main = next(detail);
        // Two copies of book 101 at 39.80 each make 79.60, shown once the cart tab's own load has
        // answered.
        waitFor(() -> "合计: ¥79.60".equals(shown(main, R.id.tv_all)));
        assertEquals("2", text(cartRow(main, "山间来信"), R.id.tv_num));
    }

    /**
     * Seeds a collect and a cart line of 5 for book 105, so the detail opens already collected and
     * the server refuses a further add with its stock message.
     */
    @Test
    public void detailUncollectsAndShowsTheServersStockMessage() {
        loginAs(PHONE);
        server.data().insert("collects", row("userId", "1", "productId", "105"));
        server.data().insert("carts", row("userId", "1", "productId", "105", "storeId", "1", "num", "5", "selectStatus", "1"));
        ProductDetailPTActivity detail = openDetail("105");
        assertEquals("已收藏", shown(detail, R.id.tv_collection));

        tap(detail, R.id.add_car_normal);
        waitFor(() -> errorShown("库存不足，最多可购买5件"));
        // The refused add leaves the server's line at its seeded 5.
        assertEquals("5", Data.str(line("105"), "num"));

        tap(detail, R.id.ll_collection);
        waitFor(() -> "收藏".equals(shown(detail, R.id.tv_collection)));
        assertTrue(table("collects").isEmpty());

        // Product 106 is sold out, so the detail shows tv_sold_out; idle follows the tap instead
        // of waitFor because nothing on screen changes to wait for.
        ProductDetailPTActivity soldOut = openDetail("106");
        assertEquals(View.VISIBLE, own(soldOut.getWindow().getDecorView(), R.id.tv_sold_out).getVisibility());
        tap(soldOut, R.id.add_car_normal);
        idle();
        assertNull(line("106"));
    }

    /**
     * Each cart action is sent to the server and the total shown follows its answer; the store's
     * cut applies only while the selected sum reaches 100.
     */
    @Test
    public void cartTotalsFollowTheServerThroughEachAction() {
        loginAs(PHONE);
        cartLine("101", "2");
        cartLine("104", "1");
        MainActivity main = openCart();
        // 79.60 + 25.80 = 105.40, the store's "每满100减10" takes 10.00
        waitFor(() -> "合计: ¥95.40".equals(shown(main, R.id.tv_all)));
        assertEquals("优惠减: ¥10.00", shown(main, R.id.tv_coupon_sub));

        cartRow(main, "小熊找月亮").findViewById(R.id.ll_add).performClick();
        // Raising 104 to two copies gives 79.60 + 2 × 25.80 = 131.20, less the 10.00 cut, which
        // makes 121.20.
        waitFor(() -> "合计: ¥121.20".equals(shown(main, R.id.tv_all)));
        assertEquals("2", Data.str(line("104"), "num"));

        cartRow(main, "山间来信").findViewById(R.id.iv_select).performClick();
        // With 101 unselected only 51.60 remains, below 100, so the cut drops to 0.00.
        waitFor(() -> "合计: ¥51.60".equals(shown(main, R.id.tv_all)));
        assertEquals("0", Data.str(line("101"), "selectStatus"));
        assertEquals("优惠减: ¥0.00", shown(main, R.id.tv_coupon_sub));

        tap(main, R.id.ll_select_all);
        waitFor(() -> "合计: ¥121.20".equals(shown(main, R.id.tv_all)));
        assertEquals("1", Data.str(line("101"), "selectStatus"));

        tap(main, R.id.tv_jiesuan);
        assertEquals(OrderConfirmActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        cartRow(main, "小熊找月亮").findViewById(R.id.tv_delete).performClick();
        // After deleting 104 only 79.60 is selected, under 100, so no cut applies, and the line is
        // gone from the server.
        waitFor(() -> "合计: ¥79.60".equals(shown(main, R.id.tv_all)));
        assertNull(line("104"));

        tap(main, R.id.iv_right);
        // iv_right asks before clearing; confirming the dialog empties the whole cart table and
        // shows the empty-cart view.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> own(main.getWindow().getDecorView(), R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("购物车是空的", shown(main, R.id.tv_no_data3));
        assertTrue(table("carts").isEmpty());
    }

    /**
     * Removing 104's thumbnail gives a row without a cover. The row is built for 101 at child
     * position 1 and then handed back as convertView for position 0, so it must show and delete
     * 104 and leave 101 with its two copies.
     */
    @Test
    public void recycledCartRowOfABookWithoutCoverActsOnThatBook() {
        loginAs(PHONE);
        server.data().find("products", "104").remove("thumbnail");
        cartLine("101", "2");
        cartLine("104", "1");
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥95.40".equals(shown(main, R.id.tv_all)));
        // the newest line first: 104, then 101; the row shown for 101 is reused for 104
        ExpandableListView list = main.findViewById(R.id.lv_car);
        // getChildView is called directly on the adapter so the test decides which view gets
        // reused; the true passed next marks the last child of group 0.
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        list.getExpandableListAdapter().getChildView(0, 0, true, row, list);
        assertEquals("小熊找月亮", text(row, R.id.tv_name));
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> line("104") == null);
        assertEquals("2", Data.str(line("101"), "num"));
    }

    /**
     * Lines in two stores, 39.80 for 101 in store 1 and 59.00 for 201 in store 2, make 98.80.
     * Deleting store 1's only line leaves 59.00, and the plus in the remaining store must still
     * act on 201, doubling it to 118.00.
     */
    @Test
    public void plusInAShopLeftAfterAnotherShopsBookIsDeleted() {
        loginAs(PHONE);
        cartLine("101", "1");
        server.data().insert("carts", row("userId", "1", "productId", "201", "storeId", "2", "num", "1", "selectStatus", "1"));
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥98.80".equals(shown(main, R.id.tv_all)));
        cartRow(main, "山间来信").findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "合计: ¥59.00".equals(shown(main, R.id.tv_all)));

        cartRow(main, "星海远航").findViewById(R.id.ll_add).performClick();
        waitFor(() -> "合计: ¥118.00".equals(shown(main, R.id.tv_all)));
        assertEquals("2", Data.str(line("201"), "num"));
    }

    /**
     * Five copies of 105 make 170.00, so each costs 34.00. waitForAnswers lets the refusal of a
     * sixth arrive before both the server line and the row's count are read.
     */
    @Test
    public void plusRefusedForLackOfStockLeavesTheServersCountShown() {
        loginAs(PHONE);
        cartLine("105", "5"); // the whole stock
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥170.00".equals(shown(main, R.id.tv_all)));
        cartRow(main, "星星为什么会眨眼").findViewById(R.id.ll_add).performClick();
        waitForAnswers();
        assertEquals("5", Data.str(line("105"), "num"));
        assertEquals("5", text(cartRow(main, "星星为什么会眨眼"), R.id.tv_num));
    }

    /**
     * Product 104 has an empty inventory and an unselected line, and the total counts only 101's
     * 79.60.
     */
    @Test
    public void unselectedLineWithoutStockFigureStaysOutOfTheTotal() {
        loginAs(PHONE);
        server.data().find("products", "104").addProperty("inventory", "");
        cartLine("101", "2");
        server.data().insert("carts", row("userId", "1", "productId", "104", "storeId", "1", "num", "1", "selectStatus", "0"));
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥79.60".equals(shown(main, R.id.tv_all)));
        assertEquals(" 结算(2)", shown(main, R.id.tv_jiesuan));
    }

    /**
     * Coupon 2 is emptied first, so claiming the row showing 20 is refused and no user coupon is
     * stored; the row showing 5 is then claimed as coupon 1 and taken off the total.
     */
    @Test
    public void claimedCouponLowersTheCartTotalAndAnEmptyOneIsRefused() {
        loginAs(PHONE);
        cartLine("101", "2");
        cartLine("104", "1");
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥95.40".equals(shown(main, R.id.tv_all)));

        server.data().find("coupons", "2").addProperty("leftNums", "0");
        ViewGroup cart = main.findViewById(R.id.lv_car);
        // The first row of the cart list carries the coupon button, and its popup is read through
        // the application's latest popup window.
        rows(cart).get(0).findViewById(R.id.tv_coupon).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup coupons = popup.findViewById(R.id.select_coupon);
        // idle lets the popup's coupon list fill before rowWith looks for rows in it.
        idle();
        rowWith(coupons, R.id.tv_price, "20").findViewById(R.id.tv_use).performClick();
        waitFor(() -> errorShown("优惠券已领完"));
        assertTrue(table("userCoupons").isEmpty());

        rowWith(coupons, R.id.tv_price, "5").findViewById(R.id.tv_use).performClick();
        // 105.40 - 10.00 full cut - 5.00 coupon "满50减5"
        waitFor(() -> "合计: ¥90.40".equals(shown(main, R.id.tv_all)));
        assertEquals("优惠减: ¥15.00", shown(main, R.id.tv_coupon_sub));
        assertEquals("1", Data.str(table("userCoupons").get(0), "couponId"));
    }

    /**
     * User 2 gets a line of 102 at 45.00. Tapping the product in the cart opens
     * ProductDetailActivity, not the PT detail, and its add raises the same line to 2.
     */
    @Test
    public void agentOpensTheStockStoreDetailFromTheCart() {
        loginAs("13800000002"); // user 2: agent of store 1, its stock store
        server.data().insert("carts", row("userId", "2", "productId", "102", "storeId", "1", "num", "1", "selectStatus", "1"));
        MainActivity main = openCart();
        waitFor(() -> "合计: ¥45.00".equals(shown(main, R.id.tv_all)));
        cartRow(main, "夜航船上").findViewById(R.id.ll_product).performClick();
        ProductDetailActivity detail = next(main);
        waitFor(() -> "夜航船上".equals(shown(detail, R.id.tv_name)));
        tap(detail, R.id.add_car);
        waitFor(() -> "2".equals(Data.str(line("102"), "num")));
    }

    /**
     * The two detail visits record 101 and then 104, and the history lists the newest first. 104
     * is collected and uncollected in one visit, so after 103 is inserted directly the collection
     * list holds only 103.
     */
    @Test
    public void collectionsAndHistoryFromTheMyTab() {
        loginAs(PHONE);
        openDetail("101");
        ProductDetailPTActivity detail = openDetail("104");
        // collected and tapped again in one visit: the label flips back and 我的收藏 lacks it
        tap(detail, R.id.ll_collection);
        waitFor(() -> "已收藏".equals(shown(detail, R.id.tv_collection)));
        tap(detail, R.id.ll_collection);
        waitFor(() -> "收藏".equals(shown(detail, R.id.tv_collection)));
        server.data().insert("collects", row("userId", "1", "productId", "103"));
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(3);
        // setInitStatus(3) before the launch picks the tab MainActivity opens on, as openCart does
        // with 2.
        MainActivity main = launch(MainActivity.class, null);

        tap(main, R.id.ll_broswer);
        BrowserListActivity history = next(main);
        ViewGroup viewed = history.findViewById(R.id.rv_list);
        waitFor(() -> rows(viewed).size() == 2);
        assertEquals("小熊找月亮", text(rows(viewed).get(0), R.id.tv_name));
        assertEquals("山间来信", text(rows(viewed).get(1), R.id.tv_name));
        // The first history row's car button adds its book, 104, to the cart.
        rows(viewed).get(0).findViewById(R.id.iv_car).performClick();
        waitFor(() -> line("104") != null);

        tap(main, R.id.ll_collection);
        MyCollectionActivity collections = next(main);
        ViewGroup list = collections.findViewById(R.id.lv_collection);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("四季草木记", text(rows(list).get(0), R.id.tv_name));
        // Uncollecting the only entry empties the list, so the no-data view shows and the collects
        // table ends empty.
        rows(list).get(0).findViewById(R.id.iv_shoucang).performClick();
        waitFor(() -> collections.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(table("collects").isEmpty());

        tap(collections, R.id.rl_book_list);
        ViewGroup books = collections.findViewById(R.id.lv_book_list);
        waitFor(() -> rows(books).size() == 1);
        assertEquals("共2本书", text(rows(books).get(0), R.id.tv_num));
    }

    // ---------------------------------------------------------------- helpers

    /** The text of the screen's own view {@code id}, not of a row of one of its lists or tag groups. */
    private static String shown(Activity activity, int id) {
        // own returns null when the id is not among the screen's own views, so shown and tap then
        // fail with a NullPointerException instead of reaching a view inside a list row; shown
        // also needs the view to be a TextView.
        return ((TextView) own(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        own(activity.getWindow().getDecorView(), id).performClick();
    }

    /**
     * A depth-first search in child order that returns the first view with the id, v itself
     * included. It does not descend into an AdapterView, a RecyclerView or any class whose name
     * contains FlowLayout, so ids repeated in list rows or tag groups never match; a miss returns
     * null.
     */
    private static View own(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof RecyclerView)
                && !v.getClass().getName().contains("FlowLayout")) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = own(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Launches the detail with the product id as the "id" extra. It returns only once tv_name
     * shows the name stored for that product on the server, which marks the detail's answer as
     * arrived.
     */
    private ProductDetailPTActivity openDetail(String id) {
        ProductDetailPTActivity detail = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", id));
        String name = Data.str(server.data().find("products", id), "name");
        waitFor(() -> name.equals(shown(detail, R.id.tv_name)));
        return detail;
    }

    private MainActivity openCart() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(2);
        return launch(MainActivity.class, null);
    }

    /** A list's rows as its adapter makes them (the list itself lays out only the rows that fit). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<View> rows(ViewGroup list) {
        // idle first lets pending adapter updates land. Each row is built fresh, with a null
        // convertView or a new view holder, so it is detached from the list and shows the
        // adapter's data at this moment. A null AdapterView adapter gives an empty list; any other
        // list is cast to RecyclerView and needs an adapter.
        idle();
        List<View> rows = new ArrayList<>();
        if (list instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                rows.add(adapter.getView(i, null, list));
            }
        } else {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private View cartRow(MainActivity main, String name) {
        // Requiring ll_add limits the match to rows that have a plus button.
        return rowWith(main.findViewById(R.id.lv_car), R.id.ll_add, name);
    }

    /** The list row that has the view {@code id} and a tv_name or tv_price showing {@code text}. */
    private View rowWith(ViewGroup list, int id, String text) {
        // Rows are rebuilt on each call and checked in adapter order, tv_name before tv_price, so
        // the first row matching either wins; with none, an AssertionError names the text.
        for (View row : rows(list)) {
            for (int shown : new int[]{R.id.tv_name, R.id.tv_price}) {
                TextView t = row.findViewById(shown);
                if (t != null && text.equals(t.getText().toString()) && row.findViewById(id) != null) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private void cartLine(String productId, String num) {
        // Every line goes to user 1 in store 1, selected.
        server.data().insert("carts", row("userId", "1", "productId", productId, "storeId", "1", "num", num, "selectStatus", "1"));
    }

    /**
     * Returns the first carts row with the product id, whatever its user, or null when there is
     * none; the tests use null to prove a delete or a refused add.
     */
    private JsonObject line(String productId) {
        for (JsonObject l : table("carts")) {
            if (productId.equals(Data.str(l, "productId"))) {
                return l;
            }
        }
        return null;
    }

    private List<JsonObject> table(String name) {
        return server.data().table(name);
    }

    /**
     * Takes alternating keys and values and stores each value as a JSON string; an odd count makes
     * keyValues[i + 1] run past the end.
     */
    private static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static boolean errorShown(String msg) {
        // True only while the latest dialog is showing and its content view reads exactly msg; a
        // dialog without R.id.content counts as no error.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
