/*
 * Robolectric tests that drive the invite, store-binding, new-user gift and web-sharing screens
 * against the test server and then check both the views and the server's data. Each test logs in
 * with loginAs, reaches an activity by a tile or launch, acts on its views, and uses waitFor to
 * let asynchronous loads land before asserting. Tests share the server's data store, and some seed
 * it directly (order, addProperty) so a later step meets a chosen state. Robolectric keeps only
 * the latest dialog, popup and toast, so share() and errorShown() must come right after the click
 * that opened the popup or dialog they read.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static com.dorsarel.LoginJobTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsarel.activity.BindShopActivity;
import com.dorsarel.activity.ImageListActivity;
import com.dorsarel.activity.InviteActivity;
import com.dorsarel.activity.MyInviteActivity;
import com.dorsarel.activity.MyQRCodeActivity;
import com.dorsarel.activity.NewGiftActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.server.Data;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

/** Invite, share-to-earn, new-user gift, binding to a store; web pages and sharing. */
public class InviteWebJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 of store 1
    private static final String CLERK = "13800000002"; // user 2, a clerk of store 1
    /**
     * Has no trailing note, but the tests rely on this user starting with no referrer, no store
     * and no gift drawn; its masked form 138****0009 shows up in the clerk's lists.
     */
    private static final String NEWBIE = "13800000009";

    // ------------------------------------------------------------------ invite, share-to-earn, new-user gift, binding to a store

    /** A new user scans the clerk's invite and binds; the clerk then sees the customer and the commission. */
    @Test
    public void scannedInviteBindsTheNewUserAndTheInviterEarnsOnTheirOrders() throws Exception {
        // Logging in first makes every later request, including the scan and bind, act for this
        // user.
        loginAs(NEWBIE);
        // Camera permission is granted before the scan tile is tapped, since the scanner is the
        // next activity the test expects to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = meTab().get();
        tile(main, "扫一扫");
        ScanActivity scan = next(main);
        // The decoded text is handed straight to the scanner; the later assertions show that u=2
        // becomes the new user's referrerId and s=1 its storeId.
        scan.handleDecode(new Result(server.baseUrl() + "share/invite.html?s=1&u=2&i=1&f=tm_3", null, null,
                BarcodeFormat.QR_CODE), null);
        // Handling the decode starts the bind screen asynchronously, so the test polls before
        // next(scan) can take it.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        BindShopActivity bind = next(scan);
        waitFor(() -> "青石书店".equals(text(bind, R.id.tv_shop_name)));
        assertEquals("0571-88000001", text(bind, R.id.tv_phone));
        assertEquals("浙江省杭州市西湖区文三路88号", text(bind, R.id.tv_address));
        // Submitting must finish the bind screen, toast success and start Main; the server record
        // is checked after that.
        click(bind, R.id.submit);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        JsonObject newbie = server.data().userByPhone(NEWBIE);
        assertEquals("2", Data.str(newbie, "referrerId"));
        assertEquals("1", Data.str(newbie, "storeId"));

        // the invited user's paid orders earn the clerk 5%: pending until finished
        order(newbie, "1", 5000, "山间来信", "2024-06-01 10:00:00");
        order(newbie, "3", 3000, "夜航船上", "2024-06-02 10:00:00");
        loginAs(CLERK);
        MainActivity clerk = meTab().get();
        tile(clerk, "分享赚钱");
        MyInviteActivity invite = next(clerk);
        ListView customers = invite.findViewById(R.id.lv_all);
        // One row is expected because only the new user names the clerk as referrer.
        waitFor(() -> customers.getAdapter().getCount() == 1);
        assertEquals("1", text(invite, R.id.tv_invite_num));
        View customer = customers.getAdapter().getView(0, null, customers);
        assertEquals("用户0009", text(customer, R.id.tv_name));
        assertEquals("2.50", text(customer, R.id.tv_daijiesuan));
        assertEquals("1.50", text(customer, R.id.tv_money));

        // The income tab's pending list holds only the status "1" order, with its book name, the
        // 2.50 commission and the buyer's masked phone.
        click(invite, R.id.income);
        ListView pending = invite.findViewById(R.id.lv_income1);
        waitFor(() -> pending.getAdapter().getCount() == 1);
        View line = pending.getAdapter().getView(0, null, pending);
        assertEquals("山间来信", text(line, R.id.tv_name1));
        assertEquals("佣金：2.50", text(line, R.id.tv_price1));
        assertEquals("待结算", text(line, R.id.tv_status));
        assertEquals("下单用户：138****0009", text(line, R.id.tv_user));
        // The settled tab must show the other order; isShown is polled too because the list is
        // only visible once the tab switch has run.
        click(invite, R.id.tv_yijiesuan);
        ListView settled = invite.findViewById(R.id.lv_income2);
        waitFor(() -> settled.getAdapter().getCount() == 1 && settled.isShown());
        assertEquals("为我赚", text(settled.getAdapter().getView(0, null, settled), R.id.tv_status));
        // The third tab in the commission bar has no entries, so the shared no-data view and its
        // message become visible.
        invite.findViewById(R.id.ll_yongjin_bar).findViewById(R.id.tv_tui).performClick();
        waitFor(() -> invite.findViewById(R.id.lv_income3).isShown());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.no_data).getVisibility());
        assertEquals("还没有产生佣金", text(invite, R.id.tv_no_data1));
    }

    /** Binding is refused for one's own invite and a second inviter; a store's code binds to the store. */
    @Test
    public void bindingRefusesOneselfAndASecondInviter() {
        loginAs(PHONE);
        // userId 1 is the logged-in user, so binding to oneself must raise the error dialog and
        // leave referrerId empty.
        BindShopActivity own = launch(BindShopActivity.class, new Intent().putExtra("userId", "1").putExtra("storeId", "1"));
        click(own, R.id.submit);
        waitFor(() -> "不能绑定自己".equals(errorShown()));
        assertEquals("", Data.str(server.data().find("users", "1"), "referrerId"));

        // With only a storeId the bind targets the store itself, and user 1's storeId moves from 1
        // to 2.
        BindShopActivity store = launch(BindShopActivity.class, new Intent().putExtra("storeId", "2"));
        waitFor(() -> "白塔书屋".equals(text(store, R.id.tv_shop_name)));
        click(store, R.id.submit);
        waitFor(store::isFinishing);
        assertEquals("2", Data.str(server.data().find("users", "1"), "storeId"));

        // A referrer is written into the data by hand so the next bind meets the second-inviter
        // rule; storeId must stay 2 from the step above.
        server.data().find("users", "1").addProperty("referrerId", "2");
        BindShopActivity again = launch(BindShopActivity.class, new Intent().putExtra("userId", "2").putExtra("storeId", "1"));
        click(again, R.id.submit);
        waitFor(() -> "您已绑定过邀请人".equals(errorShown()));
        assertEquals("2", Data.str(server.data().find("users", "1"), "storeId"));
    }

    /** My code and the invite page carry the user's invite link; the code is the server's image of the same scene. */
    @Test
    public void myCodeAndInvitePageCarryTheUsersInviteLink() throws Exception {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        tile(main, "邀请好友");
        MyQRCodeActivity code = next(main);
        assertEquals("林书友", text(code, R.id.tv_name));
        // Invite link for user 1 of store 1; both the retried code and the invite page's code must
        // decode to exactly this text.
        String link = server.baseUrl() + "share/invite.html?s=1&u=1&i=0&f=tm_3";
        ImageView qr = code.findViewById(R.id.qr_code);
        waitFor(() -> qr.getTag() != null);
        // The tag holds the image request; the address it was given is fetched, and the server's
        // picture decodes to the mini-program path with u=1 and an empty s, not to the web link.
        assertEquals("pages/index/index?u=1&s=&i=0", decode(fetch(requested(qr))));
        // Retry is tapped on every poll until the view shows a code holding the web invite link.
        waitFor(() -> {
            click(code, R.id.tv_retry);
            return link.equals(decode(qr));
        });

        // The invite entry on Main opens the invite page, whose code must carry the same link as
        // my code.
        click(main, R.id.ll_invite);
        InviteActivity invite = next(main);
        ImageView inviteCode = invite.findViewById(R.id.iv_code);
        waitFor(() -> inviteCode.getDrawable() != null);
        assertEquals(link, decode(inviteCode));
    }

    /** A new user draws the gift from the home once: the money goes to the wallet and the icon goes away. */
    @Test
    public void newUserDrawsTheGiftOnceFromTheHome() {
        loginAs(NEWBIE);
        MainActivity main = home();
        // The gift icon on the home must become visible for a user who has not drawn the gift.
        waitFor(() -> main.findViewById(R.id.fl_gift).getVisibility() == View.VISIBLE);
        click(main, R.id.iv_gift);
        // Tapping the image in the dialog the icon opens is what leads to the gift page.
        ShadowDialog.getLatestDialog().findViewById(R.id.imge).performClick();
        NewGiftActivity gift = next(main);
        JsonObject newbie = server.data().userByPhone(NEWBIE);
        waitFor(() -> ((ListView) gift.findViewById(R.id.lv_note)).getAdapter().getCount() == 1);
        // The amount is read from the server's record rather than fixed; e.g. 1288 cents must
        // appear in the wallet and format as 12.88 in the title.
        long amount = Data.num(server.data().table("newUserGifts").get(0), "amount");
        assertEquals(amount, Data.num(newbie, "balance"));
        assertEquals(String.format("恭喜获得%d.%02d元新人礼", amount / 100, amount % 100), text(gift, R.id.tv_gift));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.ll_two).getVisibility());
        ListView notes = gift.findViewById(R.id.lv_note);
        assertEquals("138****0009 领取了新人礼", text(notes.getAdapter().getView(0, null, notes), R.id.tv_name));
        // Drawing the gift must also make Main hide its gift icon.
        waitFor(() -> main.findViewById(R.id.fl_gift).getVisibility() == View.GONE);

        // a second visit shows the same gift and pays nothing more
        NewGiftActivity again = launch(NewGiftActivity.class, null);
        // The second page must settle on the same title, while the balance and the single gift
        // record stay unchanged.
        waitFor(() -> text(gift, R.id.tv_gift).equals(text(again, R.id.tv_gift)));
        assertEquals(amount, Data.num(newbie, "balance"));
        assertEquals(1, server.data().table("newUserGifts").size());
    }

    /** A user of long standing is only shown the public account's code. */
    @Test
    public void giftIsForNewUsersOnly() {
        loginAs(PHONE);
        NewGiftActivity gift = launch(NewGiftActivity.class, null);
        // A user who is not new gets the refusal title with only the ll_one block shown, and the
        // 5000 balance and empty gift table prove nothing was paid.
        waitFor(() -> "新人礼仅限新用户领取".equals(text(gift, R.id.tv_gift)));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.ll_one).getVisibility());
        assertEquals(View.GONE, gift.findViewById(R.id.ll_two).getVisibility());
        assertEquals(5000, Data.num(server.data().find("users", "1"), "balance"));
        assertTrue(server.data().table("newUserGifts").isEmpty());
    }

    // ------------------------------------------------------------------ web pages and sharing

    /** A home banner's web page opens with the user's params and is shared to WeChat; WeChat's answer is reported. */
    @Test
    public void webPageCarriesTheUsersParamsAndSharesToWeChat() {
        loginAs(PHONE);
        wechatInstalled();
        MainActivity main = home();
        android.view.ViewGroup pager = ((android.view.ViewGroup) main.findViewById(R.id.view_pager_layout));
        androidx.viewpager.widget.ViewPager banner = pager.findViewById(R.id.view_pager);
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        WebViewActivity web = next(main);
        // Expected URL: the banner's page with the user's store, id, phone and name appended as
        // query params.
        String url = server.baseUrl() + "files/readfest.html?s=1&u=1&i=0&p=13800000001&n=林书友";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        click(web, R.id.rightLayout); // the home's location consent covers the device info
        // The first grid entry is WeChat; because wechatInstalled registered a matching activity,
        // the share starts it for a result.
        share(0);
        Intent sent = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        // Returning RESULT_OK from that activity must produce the success toast.
        shadowOf(web).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a share the user backs out of is reported as cancelled
        click(web, R.id.rightLayout);
        share(1);
        // The second entry's share is answered with RESULT_CANCELED, which must be reported as a
        // cancelled share.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    /** The invite page shares a mini-program card with the user's scene; without WeChat the share fails quietly. */
    @Test
    public void invitePageSharesAMiniProgramCard() {
        loginAs(PHONE);
        InviteActivity invite = launch(InviteActivity.class, null);
        waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_code)).getDrawable() != null);
        // The share icon first shows a dialog; confirming it opens the share popup that share()
        // reads.
        click(invite, R.id.iv_top_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        share(0);
        // Without WeChat installed, picking WeChat starts nothing and no error is asserted.
        assertNull(shadowOf(invite).getNextStartedActivityForResult());

        wechatInstalled();
        // The popup opened above is still the latest one, so picking WeChat again now reaches the
        // registered activity.
        share(0);
        Intent sent = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/index/index?u=1&s=1"));
        assertEquals("青石书店邀你一起读书", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The result is delivered through onActivityResult with UMShareAPI's share request code,
        // the path the share library answers on.
        invite.onActivityResult(UMShareAPI.REQUEST_SHARE, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A picture that did not load is still shared to WeChat, as a card with the app's icon. */
    @Test
    public void pictureThatDidNotLoadIsSharedAsAMiniProgramCard() {
        loginAs(PHONE);
        wechatInstalled();
        // The image address points at a file the server does not serve, so the picture never
        // loads.
        ImageListActivity images = launch(ImageListActivity.class, new Intent().putExtra("img", server.baseUrl() + "files/gone.png"));
        click(images, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        share(0);
        Intent sent = shadowOf(images).getNextStartedActivityForResult().intent;
        // Even so, WeChat receives the mini-program path for user 1 of store 1.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/index/index?u=1&s=1"));
    }

    // ------------------------------------------------------------------ helpers

    /** Main on the home tab past the location consent; the device finds no fix. */
    private MainActivity home() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(0);
        // The status is reset first, and the latest dialog after launch is then confirmed as the
        // location consent.
        MainActivity main = launch(MainActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Location permissions are granted and the result is forwarded by hand to every fragment;
        // 0 is PERMISSION_GRANTED.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            f.onRequestPermissionsResult(0, location, new int[]{0, 0});
        }
        // A location carrying a connection-failure code is passed to the helper, so the home goes
        // on without a position and still loads store 1's name.
        AMapLocation none = new AMapLocation("");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        LocationHelper.getInstance(main).onLocationChanged(none);
        waitFor(() -> "青石书店".equals(text(main, R.id.tv_shop_name)));
        return main;
    }

    /** A paid order of the user with one line. */
    private void order(JsonObject user, String status, long paid, String book, String time) {
        JsonObject o = new JsonObject();
        // Order numbers come from the time's digits, e.g. "2024-06-01 10:00:00" gives
        // NO20240601100000, so the two orders in one test get distinct numbers.
        o.addProperty("orderNo", "NO" + time.replaceAll("\\D", ""));
        o.addProperty("userId", Data.str(user, "id"));
        o.addProperty("storeId", "1");
        o.addProperty("status", status);
        o.addProperty("isPay", "1");
        o.addProperty("payTime", time);
        o.addProperty("createTime", time);
        JsonObject line = new JsonObject();
        line.addProperty("num", "1");
        // goodsPrice is the paid amount in cents as a string; with num 1 it is the whole order
        // value the commission is taken from.
        line.addProperty("goodsPrice", String.valueOf(paid));
        JsonObject product = new JsonObject();
        product.addProperty("name", book);
        // The product is stored as a JSON string in snapshot, and its name is what the income list
        // shows as the order's book.
        line.addProperty("snapshot", product.toString());
        line.addProperty("serviceStatus", "0");
        JsonArray lines = new JsonArray();
        lines.add(line);
        o.add("details", lines);
        server.data().insert("orders", o);
    }

    /** Picks a target of the share popup shown last. */
    private static void share(int position) {
        // Reads the popup opened last, so a share popup must have been shown first; the click
        // passes the position as both position and id.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, position, position);
    }

    /** A WeChat app on the device that takes shared text. */
    private static void wechatInstalled() {
        // Registers a package, an activity and an ACTION_SEND filter for text/plain in the default
        // category, so share intents aimed at WeChat resolve to it.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = wechat.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        pm.installPackage(app);
        pm.addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked exception is rethrown as an AssertionError so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(wechat, filter);
    }

    /** The text of the error dialog shown last, or null. */
    private static String errorShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is hidden, or it lacks a content view, which lets
        // waitFor keep polling until the error appears.
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                ? ((TextView) d.findViewById(R.id.content)).getText().toString() : null;
    }

    /** The text of the QR code an image view shows, or null when none is read. */
    private static String decode(ImageView view) {
        // Only a loaded bitmap can be decoded; a placeholder or empty view yields null instead of
        // failing.
        if (!(view.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) view.getDrawable()).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixels are copied as ARGB ints row by row with a stride of the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    /** The text of the QR code in an image file. */
    private static String decode(byte[] image) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        // getRGB returns the same row-major ARGB layout as Android's getPixels, so both sources
        // share one decoder.
        return decode(img.getWidth(), img.getHeight(), img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()));
    }

    private static String decode(int width, int height, int[] pixels) {
        try {
            // Any decode failure, such as no code found or a bad checksum, becomes null so callers
            // can compare or poll.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The address the view was given to show (the model of the image request Glide keeps on it). */
    private static String requested(ImageView view) throws Exception {
        // The view's tag is expected to be the image request, and its private field named model is
        // read by reflection to get the address it loads.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    private static byte[] fetch(String url) throws Exception {
        // The stream is closed by try-with-resources, and reading stops when read returns -1 at
        // the end of the body.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
