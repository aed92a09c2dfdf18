/*
 * Robolectric tests that drive the bookstore app's message, push, nearby-store, store-page and
 * merchant-onboarding screens against the in-process test server from AppTestBase. Each test logs
 * in as one user and reaches a screen by launching it or by following the intent a tap started. It
 * waits for the server's answers to fill lists, then checks row texts and the intents that taps
 * start. Some tests insert rows into server.data() and open a fresh screen, because a screen that
 * has already loaded does not see the new rows. The helpers at the end render adapter rows off
 * screen and check started intents in the order they were queued.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.dorsarel.activity.CouponListActivity;
import com.dorsarel.activity.ImageListActivity;
import com.dorsarel.activity.LocationPoiSearchActivity;
import com.dorsarel.activity.MessageListActivity;
import com.dorsarel.activity.MessageListAccountActivity;
import com.dorsarel.activity.MessageListNewEventActivity;
import com.dorsarel.activity.MessageListWuLiuActivity;
import com.dorsarel.activity.NearShopListActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ShopCertificateActivity;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.activity.ShopRegisterActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.activity.WuliuDetailActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.server.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Messages and push, nearby stores, store pages and merchant onboarding. */
public class MessageStoreJobsTest extends AppTestBase {

    /**
     * The rows the tests insert and the device lookups use userId "1", so they only count for the
     * user this number logs in.
     */
    private static final String PHONE = "13800000001"; // user 1 of store 1

    // ------------------------------------------------------------------ messages and push

    /** The message centre lists its categories; activity messages open the screen or page they name. */
    @Test
    public void messageCentreOpensWhatItsMessagesPointAt() {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.iv_message);
        MessageListActivity centre = next(main);
        ListView categories = centre.findViewById(R.id.lv);
        // The centre's adapter fills only after the server answers, so counting rows earlier would
        // see an empty list.
        waitFor(() -> categories.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("新品活动", "物流信息", "账户通知", "文友客服"), texts(categories, R.id.tv_title));
        assertEquals("读书节：读书节活动火热进行中", texts(categories, R.id.tv_message).get(0));
        // The logistics row starts empty because this user has no shipped order until the next
        // test inserts one.
        assertEquals("暂无消息", texts(categories, R.id.tv_message).get(1));

        MessageListNewEventActivity events = open(centre, categories, 0);
        ListView list = events.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("全民读书节", "山间来信"), texts(list, R.id.tv_name));
        // The clicked view is passed as null, with the row index as both position and id; this
        // relies on the item listener reading only the position.
        list.performItemClick(null, 0, 0);
        assertEquals(server.baseUrl() + "files/readfest.html", started(events, WebViewActivity.class).getStringExtra("url"));
        // Each tap queues its own start, and started() takes them in order, so the product page is
        // the second intent.
        list.performItemClick(null, 1, 1);
        assertEquals("101", started(events, ProductDetailPTActivity.class).getStringExtra("id"));
    }

    /** Account notices come from what happened to the account; shipping shows under logistics. */
    @Test
    public void accountAndLogisticsMessagesFollowTheAccount() {
        loginAs(PHONE);
        MessageListActivity centre = launch(MessageListActivity.class, null);
        ListView categories = centre.findViewById(R.id.lv);
        waitFor(() -> categories.getAdapter().getCount() == 4);
        MessageListAccountActivity empty = open(centre, categories, 2);
        ListView notices = empty.findViewById(R.id.lv);
        // The check waits for both the text and the no_data view to be visible, so it cannot pass
        // on one of them alone.
        waitFor(() -> "暂无消息".equals(text(empty, R.id.tv_no_data1)) // the answer, not the layout's start
                && empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, notices.getAdapter().getCount());

        // a claimed coupon and a shipped order
        JsonObject coupon = new JsonObject();
        coupon.addProperty("userId", "1");
        coupon.addProperty("couponId", "1");
        coupon.addProperty("status", "unused");
        coupon.addProperty("obtainTime", "2024-06-01 09:00:00");
        server.data().insert("userCoupons", coupon);
        shippedOrder();
        // A new centre is launched because the first one loaded its summary before the coupon and
        // the order existed.
        MessageListActivity later = launch(MessageListActivity.class, null);
        ListView again = later.findViewById(R.id.lv);
        waitFor(() -> again.getAdapter().getCount() == 4);
        assertEquals("您的订单NO202406020001已发货", texts(again, R.id.tv_message).get(1));
        // today's messages show their time, older ones their date
        assertTrue(texts(again, R.id.tv_time).get(1).matches("\\d\\d:\\d\\d"));
        assertTrue(texts(again, R.id.tv_time).get(0).matches("\\d{4}/\\d\\d/\\d\\d"));
        assertEquals("您领取的" + Data.str(server.data().find("coupons", "1"), "name") + "已放入卡包",
                texts(again, R.id.tv_message).get(2));

        // Row 2 of the refreshed centre is the account notices, which now hold the claimed coupon.
        MessageListAccountActivity account = open(later, again, 2);
        ListView fresh = account.findViewById(R.id.lv);
        waitFor(() -> fresh.getAdapter().getCount() == 1);
        assertEquals("优惠券到账", texts(fresh, R.id.tv_title).get(0));
        fresh.performItemClick(null, 0, 0);
        started(account, CouponListActivity.class);

        // This opens from the same refreshed centre; next() takes the next queued start, which is
        // now the logistics screen.
        MessageListWuLiuActivity logistics = open(later, again, 1);
        ListView shipped = logistics.findViewById(R.id.lv);
        waitFor(() -> shipped.getAdapter().getCount() == 1);
        assertEquals("订单已发货", texts(shipped, R.id.tv_title).get(0));
        assertTrue(texts(shipped, R.id.tv_time).get(0).matches("\\d\\d:\\d\\d"));
        shipped.performItemClick(null, 0, 0);
        Intent detail = started(logistics, WuliuDetailActivity.class);
        // expNo carries the order's expressNo from shippedOrder, which the detail screen needs to
        // look up tracking.
        assertEquals("SF20240602", detail.getStringExtra("expNo"));
    }

    /** The me tab pops up the newest message once a day; tapping it opens where it points. */
    @Test
    public void meTabPopsUpTheNewestMessage() {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        // The popup stays hidden until the newest message arrives, so the test waits for it to
        // become visible.
        waitFor(() -> main.findViewById(R.id.ll_message).getVisibility() == View.VISIBLE);
        assertEquals("读书节", text(main, R.id.tv_title_message));
        click(main, R.id.ll_message);
        assertEquals(server.baseUrl() + "files/readfest.html", started(main, WebViewActivity.class).getStringExtra("url"));
        // The popup is expected to hide by itself, and 3.5 s of idle time is the window the test
        // allows.
        idleFor(3500);
        assertEquals(View.GONE, main.findViewById(R.id.ll_message).getVisibility());

        // shown today already: the next visit asks for none
        MainActivity later = meTab().get();
        // The popup has half a second in which it could appear; staying GONE shows the once-a-day
        // rule stopped it.
        idleFor(500);
        assertEquals(View.GONE, later.findViewById(R.id.ll_message).getVisibility());
    }

    /** A push host's broadcasts: a tapped notification opens Main, a message refreshes the cart count. */
    @Test
    public void pushOpensMainAndRefreshesTheCartAndTheDeviceIsReportedAfterConsent() {
        Context app = RuntimeEnvironment.getApplication();
        // The registration id is put where the push library keeps it before login, so the app has
        // a device id to report once the user consents.
        app.getSharedPreferences(JPushInterface.PREFS, Context.MODE_PRIVATE).edit()
                .putString(JPushInterface.KEY_REGISTRATION_ID, "1a0018970a2b3c4d").apply();
        loginAs(PHONE);
        ((DorsaRelApplication) app).setInitStatus(0);
        MainActivity main = launch(MainActivity.class, null);
        // No device row exists before consent, so the report must come after the consent dialog is
        // accepted.
        assertTrue(server.data().where("devices", "userId", "1").isEmpty());
        consentAndNoFix(main);
        waitFor(() -> !server.data().where("devices", "userId", "1").isEmpty());
        assertEquals("1a0018970a2b3c4d", Data.str(server.data().where("devices", "userId", "1").get(0), "registrationId"));

        // a custom message makes the app count the cart again (once the first count is back)
        waitForAnswers();
        // An empty cart hides the badge, so its showing later proves the recount ran.
        assertEquals(View.GONE, main.findViewById(R.id.tv_car_num).getVisibility());
        JsonObject line = new JsonObject();
        line.addProperty("userId", "1");
        line.addProperty("productId", "101");
        line.addProperty("num", "2");
        line.addProperty("checked", "1");
        server.data().insert("carts", line);
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "购物车有更新"));
        waitFor(() -> main.findViewById(R.id.tv_car_num).getVisibility() == View.VISIBLE);

        // a tapped notification brings Main up with the notification's extras
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_TITLE, "新书到店"));
        idle();
        // The notification receiver starts Main from the application context, so the start is read
        // from the application's shadow, not from main's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("新书到店", opened.getStringExtra(JPushInterface.EXTRA_TITLE));
        // CLEAR_TOP lets the tap reuse the Main already on the stack instead of stacking another
        // one.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ------------------------------------------------------------------ nearby stores, store pages and merchant onboarding

    /** Nearby stores come nearest first from the place handed in; a place picked later reorders them. */
    @Test
    public void nearbyStoresSortByDistanceFromTheHandedInPlace() {
        loginAs(PHONE);
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(0);
        MainActivity main = launch(MainActivity.class, null);
        consentAndNoFix(main);
        RecyclerView nav = main.findViewById(R.id.rv_top);
        // The top navigation adapter is null or empty until the home data loads.
        waitFor(() -> nav.getAdapter() != null && nav.getAdapter().getItemCount() > 0);
        // The row is built and bound off screen by row(), because the RecyclerView may not have
        // laid out any child views.
        row(nav, 0).findViewById(R.id.ll_body).performClick();
        NearShopListActivity near = next(main);
        // Before any fix arrives the location label shows the placeholder.
        assertEquals("定位中...", text(near, R.id.tv_location));
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(30.3010);
        fix.setLongitude(120.1510);
        fix.setAoiName("湖墅嘉园");
        // The fix goes straight to the shared LocationHelper, which then hands the place to the
        // store list.
        LocationHelper.getInstance(near).onLocationChanged(fix);
        ListView all = near.findViewById(R.id.lv_score_all);
        waitFor(() -> all.getAdapter().getCount() == 3);
        assertEquals("湖墅嘉园", text(near, R.id.tv_location));
        assertEquals(Arrays.asList("白塔书屋", "青石书店", "西溪书房"), texts(all, R.id.tv_name));
        assertEquals("距离 147m", texts(all, R.id.tv_distance).get(0));
        // Only the third, farthest store is shown as not yet onboarded, which is why the expend
        // tab below lists exactly one store.
        assertEquals("未入驻", texts(all, R.id.tv_status).get(2));

        click(near, R.id.expend);
        ListView out = near.findViewById(R.id.lv_score_out);
        waitFor(() -> out.getAdapter().getCount() == 1 && out.isShown());
        assertEquals("西溪书房", texts(out, R.id.tv_name).get(0));

        // the place picker hands back another place: the list is measured from there
        click(near, R.id.all);
        waitFor(all::isShown);
        click(near, R.id.ll_location);
        Intent picker = shadowOf(near).getNextStartedActivityForResult().intent;
        assertEquals(LocationPoiSearchActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result carries only a name, so the coordinates the list is measured from
        // are saved in config first, just as the picker would save them.
        SpHelper.setConfigString(near, "longitude", "120.0710");
        SpHelper.setConfigString(near, "latitude", "30.2710");
        shadowOf(near).receiveResult(picker, 6, new Intent().putExtra("name", "天目里"));
        // The test waits until the first row changes, because the reload is asynchronous and the
        // old order stays until it returns.
        waitFor(() -> "西溪书房".equals(texts(all, R.id.tv_name).get(0)));
        assertEquals("天目里", text(near, R.id.tv_location));
        assertEquals(Arrays.asList("西溪书房", "青石书店", "白塔书屋"), texts(all, R.id.tv_name));
    }

    /** A tab reloaded from page 1 that comes back empty drops the stores it showed. */
    @Test
    public void aTabReloadedEmptyDropsItsStores() {
        loginAs(PHONE);
        SpHelper.setConfigString(RuntimeEnvironment.getApplication(), "province", "浙江省"); // a saved location: the list loads at once
        NearShopListActivity near = launch(NearShopListActivity.class, null);
        click(near, R.id.expend);
        ListView out = near.findViewById(R.id.lv_score_out);
        waitFor(() -> out.getAdapter().getCount() == 1 && out.isShown());
        // The store row is changed in place in the fake data, so the next request from page 1 no
        // longer counts it as not onboarded.
        server.data().find("stores", "3").addProperty("level", "1"); // 西溪书房 is onboarded
        // Tapping the tab again reloads it from page 1; the empty answer must clear the old row,
        // not keep it.
        click(near, R.id.expend);
        waitFor(() -> near.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, out.getAdapter().getCount());
    }

    /** The store page: its info, reviews by rating, certificates, pictures, goods, call and onboarding. */
    @Test
    public void storePageShowsInfoReviewsAndCertificates() {
        loginAs(PHONE);
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(0);
        MainActivity main = launch(MainActivity.class, null);
        consentAndNoFix(main);
        // The store name showing means the home page's store block has loaded and can be tapped.
        waitFor(() -> "青石书店".equals(text(main, R.id.tv_shop_name)));
        click(main, R.id.ll_shop);
        ShopDetailActivity shop = next(main);
        RecyclerView all = shop.findViewById(R.id.rv_comment_all);
        // The review list and the header count come from separate updates, so both are waited for.
        waitFor(() -> all.getAdapter().getItemCount() == 3 && "评论(3)".equals(text(shop, R.id.tv_comment)));
        assertEquals("66%好评", text(shop, R.id.tv_comment_rate));
        assertEquals("在售商品(6)", text(shop, R.id.tv_goods));

        TagFlowLayout tabs = shop.findViewById(R.id.comment_type);
        // The TagFlowLayout's children are the rating tabs; each tap fills its own RecyclerView,
        // checked by id below.
        tabs.getChildAt(3).performClick();
        RecyclerView bad = shop.findViewById(R.id.rv_comment_bad);
        waitFor(() -> bad.getAdapter().getItemCount() == 1);
        tabs.getChildAt(4).performClick();
        RecyclerView pics = shop.findViewById(R.id.rv_comment_pic);
        waitFor(() -> pics.getAdapter().getItemCount() == 1);
        tabs.getChildAt(2).performClick();
        // A tab with no reviews shows tv_no_data instead of rows.
        waitFor(() -> shop.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        click(shop, R.id.shop_certificate);
        ShopCertificateActivity certificates = next(shop);
        assertEquals(2, ((ListView) certificates.findViewById(R.id.lv)).getAdapter().getCount());
        click(shop, R.id.ll_photo_title);
        ImageListActivity photos = next(shop);
        assertEquals("1/1", text(photos, R.id.tv_num));

        click(shop, R.id.tv_call);
        // The call confirmation is a popup window, which the application's shadow tracks, so its
        // confirm button is reached through the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_confirm).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88000001", dial.getDataString());
        click(shop, R.id.tv_goods);
        started(shop, MainActivity.class);
        // This shows that tapping the goods count sets the application's init status to 1 and
        // returns to Main.
        assertEquals(1, ((DorsaRelApplication) RuntimeEnvironment.getApplication()).getInitStatus());

        // onboarding: the service line is called from its popup, the onboarded stores are listed
        click(shop, R.id.tv_right);
        ShopRegisterActivity register = next(shop);
        click(register, R.id.ll_service);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_confirm).performClick();
        // The service line is dialed from the same kind of confirm popup as the store's phone.
        assertEquals("tel:12345678900", shadowOf(register).getNextStartedActivity().getDataString());
        click(register, R.id.tv_right);
        started(register, NearShopListActivity.class);

        // a store without certificates says so
        ShopDetailActivity other = launch(ShopDetailActivity.class, new Intent().putExtra("storeId", "2"));
        waitFor(() -> "白塔书屋".equals(text(other, R.id.tv_shop_name)));
        click(other, R.id.shop_certificate);
        assertEquals("商家暂未上传资质证明", ShadowToast.getTextOfLatestToast());
        // Every queued start is consumed until null, and none of them may be the certificate
        // screen.
        for (Intent i = shadowOf(other).getNextStartedActivity(); i != null; i = shadowOf(other).getNextStartedActivity()) {
            assertFalse(i.getComponent() != null && ShopCertificateActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Past the home's location consent; the device finds no fix. */
    private void consentAndNoFix(MainActivity main) {
        // The home screen first shows a location-consent dialog; confirming it lets the location
        // flow go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Granting permissions on the shadow alone does not call the fragments back, so each
        // fragment gets the result by hand below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A result of 0 is PERMISSION_GRANTED for both permissions; request code 0 is passed
            // as it stands.
            f.onRequestPermissionsResult(0, location, new int[]{0, 0});
        }
        AMapLocation none = new AMapLocation("");
        // A connection-failure error code makes the helper report no usable fix, so screens that
        // need a place fall back to saved data or wait.
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        LocationHelper.getInstance(main).onLocationChanged(none);
    }

    /** A broadcast as the push client sends it to this app. */
    private static Intent push(String action) {
        // Setting the package makes the broadcast explicit, so it reaches this app's receivers as
        // the push client's own broadcasts would.
        return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** An order of user 1, shipped. */
    private void shippedOrder() {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", "NO202406020001");
        o.addProperty("userId", "1");
        o.addProperty("storeId", "1");
        o.addProperty("status", "2");
        o.addProperty("isPay", "1");
        o.addProperty("expressCode", "SF");
        o.addProperty("expressNo", "SF20240602");
        // Data.now() makes the shipment today's, so message times show as hh:mm.
        o.addProperty("sendTime", Data.now());
        JsonObject line = new JsonObject();
        line.addProperty("num", "1");
        // The line's product is stored as a JSON string snapshot of product 101, as order details
        // keep it.
        line.addProperty("snapshot", server.data().find("products", "101").toString());
        JsonArray lines = new JsonArray();
        lines.add(line);
        o.add("details", lines);
        server.data().insert("orders", o);
    }

    /** Taps a row of the message centre and starts what it opened. */
    private <T extends Activity> T open(MessageListActivity centre, ListView list, int position) {
        // next(centre) fails unless this tap started an activity.
        list.performItemClick(null, position, position);
        return next(centre);
    }

    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row for each position, so
            // texts are read even for rows that are not on screen; an empty adapter gives an empty
            // list.
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound directly from the adapter, so the returned view is a
        // detached copy of the row, not the child on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static Intent started(Activity from, Class<?> cls) {
        // The intent is taken off the queue of starts; if nothing was started it is null, and the
        // test fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
