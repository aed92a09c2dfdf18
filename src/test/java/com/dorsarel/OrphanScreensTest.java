/*
 * Tests screens that only an explicit launch of their class reaches, along with the paths that now
 * open them. It covers registration and password change, search, barcode scan, the seckill and
 * event lists, the theme and new-product lists, the empty store page, and the points, experience,
 * distribution and super VIP pages. Each test seeds or edits rows in the test server's data,
 * launches the screen with Robolectric, then checks text views and started activities, mostly
 * polling with waitFor while screens load. The helpers build invited users and paid orders, read
 * rows of ListView and RecyclerView whether drawn or not, and read toasts, dialogs and stored
 * password hashes. A MediaStore shadow lets the scan test decode a real picture file.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static com.dorsarel.LoginJobTest.tile;
import static com.dorsarel.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.activity.ChangePwdActivity;
import com.dorsarel.activity.ExperienceActivity;
import com.dorsarel.activity.FenXiaoListActivity;
import com.dorsarel.activity.FenxiaoActivity;
import com.dorsarel.activity.FindPwdActivity;
import com.dorsarel.activity.LimitSeckillActivity;
import com.dorsarel.activity.MyKeHuActivity;
import com.dorsarel.activity.NewProductActivity;
import com.dorsarel.activity.RecommendEventActivity;
import com.dorsarel.activity.RegisterActivity;
import com.dorsarel.activity.ScanKitActivity;
import com.dorsarel.activity.ScoreActivity;
import com.dorsarel.activity.ScoreListActivity;
import com.dorsarel.activity.SearchActivity;
import com.dorsarel.activity.SearchResultActivity;
import com.dorsarel.activity.SecurityActivity;
import com.dorsarel.activity.SettingActivity;
import com.dorsarel.activity.ShareActivity;
import com.dorsarel.activity.ShopDetailNodataActivity;
import com.dorsarel.activity.SuperVipActivity;
import com.dorsarel.activity.ThemeActivity;
import com.dorsarel.server.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The screens that only their class starts, and the places that now start them. */
public class OrphanScreensTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json
    private static final String CLERK = "13800000002"; // user 2
    /**
     * A phone with no account yet: the register tests sign it up, and invitedBuyer creates a user
     * with it.
     */
    private static final String NEW_PHONE = "13600002222";

    // ------------------------------------------------------------------ account

    /** Register with an SMS code; the phone cannot register twice; a forgotten password is set anew. */
    @Test
    public void registerOnceThenFindThePassword() {
        // The first registration of the new phone succeeds and stores a password hash.
        RegisterActivity register = register("abc123");
        waitFor(register::isFinishing);
        assertEquals("注册成功，去登录", toast());
        String registered = hash(NEW_PHONE);
        assertNotNull(registered);

        // A second registration of the same phone is refused with a dialog; the screen stays open
        // and the stored hash is left as it was.
        RegisterActivity again = register("abc456");
        waitFor(() -> "该手机号已注册".equals(dialogText()));
        assertFalse(again.isFinishing());
        assertEquals(registered, hash(NEW_PHONE));

        // Find-password sends a code to the phone, reads it back from the server and sets a new
        // password, which changes the hash.
        FindPwdActivity find = launch(FindPwdActivity.class, new Intent().putExtra("phone", NEW_PHONE));
        click(find, R.id.sendLayout);
        // Polls until the server has a code for the phone, which is null until the send request
        // arrives.
        waitFor(() -> server.lastCode(NEW_PHONE) != null);
        type(find, R.id.code, server.lastCode(NEW_PHONE));
        type(find, R.id.pwd, "xyz789");
        click(find, R.id.submit);
        waitFor(find::isFinishing);
        assertEquals("密码设置成功", toast());
        assertNotEquals(registered, hash(NEW_PHONE));
    }

    /** Me > 设置 > 安全中心 > 修改密码: a wrong old password is refused, the right one changes it. */
    @Test
    public void securityRowChangesThePassword() {
        // Sets the password to old123 through find-password first, so the test knows which old
        // password to type.
        FindPwdActivity find = launch(FindPwdActivity.class, new Intent().putExtra("phone", PHONE));
        click(find, R.id.sendLayout);
        waitFor(() -> server.lastCode(PHONE) != null);
        type(find, R.id.code, server.lastCode(PHONE));
        type(find, R.id.pwd, "old123");
        click(find, R.id.submit);
        waitFor(find::isFinishing);
        // Keeps the hash of old123 to check that it stays the same after the wrong try and changes
        // after the right one.
        String before = hash(PHONE);

        loginAs(PHONE);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        click(settings, R.id.rl_security);
        SecurityActivity security = next(settings);
        click(security, R.id.rl_change_pwd);
        ChangePwdActivity change = next(security);
        // The screen shows the logged-in phone.
        assertEquals(PHONE, text(change, R.id.phone_num));
        type(change, R.id.pwd_old, "bad123");
        type(change, R.id.pwd_new, "new456");
        type(change, R.id.pwd_confirm, "new456");
        click(change, R.id.submit);
        // The wrong old password is refused with an error dialog, and the hash stays as it was.
        waitFor(() -> "原密码错误".equals(dialogText()));
        assertEquals(before, hash(PHONE));

        // Only the old field is retyped; the new and confirm fields still hold new456.
        type(change, R.id.pwd_old, "old123");
        click(change, R.id.submit);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertNotEquals(before, hash(PHONE));
    }

    // ------------------------------------------------------------------ catalogue

    /** The stores whose goods match the keyword, the first one's goods, then another store's. */
    @Test
    public void searchResultListsTheMatchingStoresAndTheirGoods() {
        // Searching 星 finds two stores, and the goods list shows the first store's matches.
        SearchResultActivity search = launch(SearchResultActivity.class, new Intent().putExtra("key", "星"));
        RecyclerView shops = search.findViewById(R.id.rv_shop);
        RecyclerView goods = search.findViewById(R.id.rv_zonghe);
        waitFor(() -> shops.getAdapter().getItemCount() == 2 && goods.getAdapter().getItemCount() == 1);
        assertEquals("青石书店", shopName(search));
        assertEquals("星星为什么会眨眼", text(row(goods, 0), R.id.tv_name));
        // Tapping the second store's root switches the goods list and the header to that store.
        row(shops, 1).findViewById(R.id.root).performClick();
        waitFor(() -> "星海远航".equals(text(row(goods, 0), R.id.tv_name)));
        assertEquals("白塔书屋", shopName(search));
    }

    /** A barcode in a picture from the album is read and its book listed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PictureStore.class)
    public void scanKitReadsTheBarcodeOfAPickedPicture() throws Exception {
        // GraphicsMode NATIVE gives bitmaps real pixel storage, so the drawn barcode survives
        // compress and decode. The image button asks for a picture with ACTION_PICK for a result.
        ScanKitActivity scan = launch(ScanKitActivity.class, null);
        click(scan, R.id.img_btn);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The 400 by 200 barcode goes into a bitmap 40 pixels larger each way, leaving a 20-pixel
        // white margin on every side, since a barcode reader needs blank margins to find the code.
        BitMatrix code = new MultiFormatWriter().encode("9787500000051", BarcodeFormat.EAN_13, 400, 200);
        Bitmap picture = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Copies the matrix pixel by pixel, black where a bar is set, shifted by the 20-pixel
        // margin.
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setPixel(x + 20, y + 20, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Saves the picture as a PNG in the app's cache dir and returns it as a file Uri in the
        // pick result; PictureStore makes the app's MediaStore read decode this file.
        File file = new File(scan.getCacheDir(), "barcode.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result popup's list shows the one book found for the code read.
        waitFor(() -> popupList() != null && popupList().getAdapter().getItemCount() == 1);
        assertEquals("星星为什么会眨眼", text(row(popupList(), 0), R.id.tv_name));
    }

    /** The seckill sessions (the next one first) and the goods of each at their seckill price. */
    @Test
    public void seckillListShowsEachSessionsGoods() {
        // Which session comes first depends on the current time, so the test reads the order from
        // the first row's name and expects the matching price, and after switching, the other
        // session's goods.
        LimitSeckillActivity seckill = launch(LimitSeckillActivity.class, null);
        RecyclerView times = seckill.findViewById(R.id.rv_time);
        ListView goods = seckill.findViewById(R.id.lv);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals(2, times.getAdapter().getItemCount());
        boolean tenFirst = "四季草木记".equals(text(item(goods, 0), R.id.tv_name));
        assertEquals(tenFirst ? "¥ 19.90" : "¥ 39.00", text(item(goods, 0), R.id.tv_price));
        row(times, 1).findViewById(R.id.ll_time).performClick();
        waitFor(() -> (tenFirst ? "星海远航" : "四季草木记").equals(text(item(goods, 0), R.id.tv_name)));
        goods.performItemClick(item(goods, 0), 0, 0);
        // Tapping a good starts its detail page with the product id extra, here the product of the
        // session now shown.
        assertEquals(tenFirst ? "201" : "103", shadowOf(seckill).getNextStartedActivity().getStringExtra("id"));
    }

    /** Recommended events: a store's goods in a running promotion ("0") and its group-buy goods ("1"). */
    @Test
    public void recommendedEventsListPromotionAndGroupBuyGoods() {
        // The title follows the type extra and is checked without waiting, while the goods list is
        // polled until it loads.
        RecommendEventActivity picks = launch(RecommendEventActivity.class,
                new Intent().putExtra("type", "0").putExtra("storeId", "1"));
        assertEquals("精选活动", text(picks, R.id.title));
        ListView list = picks.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("小熊找月亮", text(item(list, 0), R.id.tv_name));

        RecommendEventActivity groups = launch(RecommendEventActivity.class,
                new Intent().putExtra("type", "1").putExtra("storeId", "1"));
        assertEquals("拼团活动", text(groups, R.id.title));
        ListView groupList = groups.findViewById(R.id.lv);
        waitFor(() -> groupList.getAdapter().getCount() == 1);
        assertEquals("夜航船上", text(item(groupList, 0), R.id.tv_name));
    }

    /** The theme list and the new products, each with the share button of its title bar. */
    @Test
    public void themeAndNewProductsListAndShare() {
        // Eight themes load, the first one 山间来信, and the right icon of the title bar starts
        // ShareActivity.
        ThemeActivity theme = launch(ThemeActivity.class, null);
        ListView themes = theme.findViewById(R.id.lv_theme);
        waitFor(() -> themes.getAdapter().getCount() == 8);
        assertEquals("山间来信", text(item(themes, 0), R.id.tv_name));
        click(theme, R.id.iv_right);
        ShareActivity share = next(theme);
        assertEquals("分享平台", text(share, R.id.title));

        // Six new products load; tapping the first starts its detail page with id 106.
        NewProductActivity news = launch(NewProductActivity.class, null);
        ListView list = news.findViewById(R.id.lv_theme);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("海边的灯塔", text(item(list, 0), R.id.tv_name));
        list.performItemClick(item(list, 0), 0, 0);
        assertEquals("106", shadowOf(news).getNextStartedActivity().getStringExtra("id"));
        click(news, R.id.iv_right);
        // getNextStartedActivity removes each intent it returns, so this call sees the share
        // screen's intent and not the detail page's.
        assertEquals(ShareActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store page without data: the name passed in, its first character for the missing logo. */
    @Test
    public void storePageWithoutDataShowsTheNameAndSearches() {
        // Only the storeName extra is passed; the page shows it, with its first character in
        // iv_flag, without waiting for any load.
        ShopDetailNodataActivity shop = launch(ShopDetailNodataActivity.class, new Intent().putExtra("storeName", "青石书店"));
        assertEquals("青石书店", text(shop, R.id.tv_shop_name));
        assertEquals("青", text(shop, R.id.iv_flag));
        // The search bar starts SearchActivity.
        click(shop, R.id.ll_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ member

    /** The points page: the user's points and the points tasks of its kind. */
    @Test
    public void pointsPageListsItsTasks() {
        // Adds a points task of type 1 whose integral of 50 shows up in the row text the adapter
        // builds.
        JsonObject task = new JsonObject();
        task.addProperty("type", "1");
        task.addProperty("interfaces", "invite");
        task.addProperty("description", "邀请好友注册");
        task.addProperty("integral", "50");
        server.data().insert("scoreTasks", task);
        loginAs(PHONE);
        ScoreActivity score = launch(ScoreActivity.class, null);
        // 320 comes from user 1's seeded row and shows as soon as the screen opens.
        assertEquals("320", text(score, R.id.tv_score));
        ListView tasks = score.findViewById(R.id.lv_task);
        waitFor(() -> tasks.getAdapter().getCount() == 1);
        assertEquals("每邀请一人赚50积分，消费赚佣金", text(item(tasks, 0), R.id.tv_socre_get));
        // The right icon starts the points history list.
        click(score, R.id.iv_right);
        assertEquals(ScoreListActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
    }

    /** The member level and the experience history, newest first. */
    @Test
    public void experiencePageShowsTheLevelAndHistory() {
        // added last but of an earlier day: it goes between the seeded two
        JsonObject early = new JsonObject();
        // Together with the two seeded logs this makes three, sorted by creatTime: the newest
        // (+1000, 购物奖励) first and this one second.
        early.addProperty("userId", "1");
        early.addProperty("description", "签到奖励");
        early.addProperty("creatTime", "2024-02-01 08:00:00");
        early.addProperty("empiricalValue", "10");
        server.data().insert("experienceLogs", early);
        loginAs(PHONE);
        ExperienceActivity experience = launch(ExperienceActivity.class, null);
        assertEquals("金卡会员（当前经验值1200）", text(experience, R.id.tv_class_name));
        ListView list = experience.findViewById(R.id.lv_experience);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("购物奖励", text(item(list, 0), R.id.tv_type));
        assertEquals("+1000", text(item(list, 0), R.id.tv_value));
        assertEquals("签到奖励", text(item(list, 1), R.id.tv_type));
    }

    /** My distribution: the figures, the invited customers and the commission on their orders. */
    @Test
    public void distributionFiguresCustomersAndCommissions() {
        // Gives user 2 a commission of 2500 and a commissionPay of 1000, which the page shows
        // divided by 100 as 25.00 and 10.00.
        JsonObject clerk = server.data().userByPhone(CLERK);
        clerk.addProperty("commission", "2500");
        clerk.addProperty("commissionPay", "1000");
        // The buyer user 2 brought in ends up with three orders: 39.80 from invitedBuyer, 20.00
        // with status 1, and 25.80 with status 3 whose line is marked serviceStatus 1.
        JsonObject buyer = invitedBuyer(clerk);
        order(buyer, "1", 2000, "夜航船上");
        // order returns the line, so serviceStatus is set on the order's detail line rather than
        // on the order.
        order(buyer, "3", 2580, "小熊找月亮").addProperty("serviceStatus", "1");
        loginAs(CLERK);
        FenxiaoActivity fenxiao = launch(FenxiaoActivity.class, null);
        assertEquals("25.00", text(fenxiao, R.id.tv_income));
        assertEquals("10.00", text(fenxiao, R.id.tv_out));

        // The customers list holds the one invited user.
        click(fenxiao, R.id.rl_kehu);
        MyKeHuActivity customers = next(fenxiao);
        ListView people = customers.findViewById(R.id.lv);
        waitFor(() -> people.getAdapter().getCount() == 1);
        assertEquals("用户2222", text(item(people, 0), R.id.tv_name));

        // 全部: the three lines; 收入: those earned, the refunded one left out; 支出: the settled one
        click(fenxiao, R.id.ll_all);
        FenXiaoListActivity details = next(fenxiao);
        ListView all = details.findViewById(R.id.lv_all);
        waitFor(() -> all.getAdapter().getCount() == 3);
        // Each tab has its own list; isShown confirms that the tapped tab's list is visible and
        // not only loaded.
        click(details, R.id.income);
        ListView income = details.findViewById(R.id.lv_income);
        waitFor(() -> income.getAdapter().getCount() == 2 && income.isShown());
        click(details, R.id.expend);
        ListView out = details.findViewById(R.id.lv_out);
        waitFor(() -> out.getAdapter().getCount() == 1 && out.isShown());
        assertEquals("山间来信", text(item(out, 0), R.id.tv_name1));
        assertEquals("佣金：1.99", text(item(out, 0), R.id.tv_price1));
        assertEquals("为我赚", text(item(out, 0), R.id.tv_status));
    }

    /** Super VIP: the benefits of the card held, the orders of those invited, withdrawal once earned. */
    @Test
    public void superVipShowsBenefitsAndTheInvitedOrders() {
        // User 1 invites a buyer, so the invite list holds that buyer's one order.
        JsonObject user = server.data().userByPhone(PHONE);
        invitedBuyer(user);
        loginAs(PHONE);
        SuperVipActivity vip = launch(SuperVipActivity.class, null);
        waitFor(() -> "邀请列表（1）".equals(text(vip, R.id.tv_invite_title)));
        assertEquals("#3D7BE8", text(vip, R.id.tv_quanyi));
        View order = item(vip.findViewById(R.id.lv_invite), 0);
        assertEquals("山间来信", text(order, R.id.tv_name1));
        assertEquals("下单用户：136****2222", text(order, R.id.tv_user));
        // With no commission, the withdraw button stays hidden.
        assertEquals(View.GONE, vip.findViewById(R.id.tv_tixian).getVisibility());

        // After a commission of 500 is set, a new launch reads the changed row and shows the
        // button.
        user.addProperty("commission", "500");
        SuperVipActivity again = launch(SuperVipActivity.class, null);
        waitFor(() -> again.findViewById(R.id.tv_tixian).getVisibility() == View.VISIBLE);
    }

    /** Super VIP opened by its class, without extras, for a 蔬菜会员 (sex code 194). */
    @Test
    public void superVipOpensWithoutExtrasForAVegetableMember() {
        server.data().userByPhone(PHONE).addProperty("sex", "194");
        loginAs(PHONE);
        SuperVipActivity vip = launch(SuperVipActivity.class, null);
        assertEquals("蔬菜会员", text(vip, R.id.tv_name2));
    }

    /** Super VIP shows the member's head picture it is handed. */
    @Test
    public void superVipShowsTheMembersHead() {
        loginAs(PHONE);
        // The head extra is a URL on the test server; the test passes once iv_head has a drawable
        // loaded from it.
        SuperVipActivity vip = launch(SuperVipActivity.class, new Intent().putExtra("head", server.baseUrl() + "files/store1.png"));
        waitFor(() -> ((ImageView) vip.findViewById(R.id.iv_head)).getDrawable() != null);
    }

    // ------------------------------------------------------------------ helpers

    /** A new user the inviter brought in, with a finished paid order of one book; returns the user. */
    private JsonObject invitedBuyer(JsonObject inviter) {
        // Creates the row for NEW_PHONE, and referrerId links it to the inviter by id.
        JsonObject buyer = server.data().newUser(NEW_PHONE);
        buyer.addProperty("referrerId", Data.str(inviter, "id"));
        // The buyer's order has status 3 and 3980 paid, the 39.80 line that shows up in the
        // inviter's lists.
        order(buyer, "3", 3980, "山间来信");
        return buyer;
    }

    /** A paid order of the user with one line of the book; returns the line. */
    private JsonObject order(JsonObject user, String status, long paid, String book) {
        JsonObject o = new JsonObject();
        // nanoTime keeps the order numbers distinct when one test adds several orders.
        o.addProperty("orderNo", "NO" + System.nanoTime());
        o.addProperty("userId", Data.str(user, "id"));
        o.addProperty("storeId", "1");
        o.addProperty("status", status);
        o.addProperty("isPay", "1");
        o.addProperty("totalPayPrice", String.valueOf(paid));
        o.addProperty("payTime", Data.now());
        JsonObject line = new JsonObject();
        // The line id is the digit 9 followed by the next id of orders.
        line.addProperty("id", "9" + server.data().nextId("orders"));
        line.addProperty("productId", "101");
        line.addProperty("num", "1");
        line.addProperty("goodsPrice", String.valueOf(paid));
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("name", book);
        // The snapshot is stored as a JSON string rather than a nested object, and holds only the
        // book name the screens show.
        line.addProperty("snapshot", snapshot.toString());
        // Lines start at serviceStatus 0; the distribution test sets 1 on one line to leave it out
        // of income.
        line.addProperty("serviceStatus", "0");
        JsonArray lines = new JsonArray();
        lines.add(line);
        o.add("details", lines);
        server.data().insert("orders", o);
        // Returns the line rather than the order, so callers can change the line's fields.
        return line;
    }

    /** The result list of the scan popup shown last, or null. */
    private static RecyclerView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null while no popup is showing, so waitFor can poll it before the scan result
        // arrives.
        return popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.rv_zonghe);
    }

    /** The shop name of the search result's header (the lists' rows have a tv_name too). */
    private static String shopName(Activity search) {
        // Looks only at the direct children of rv_zonghe's parent, which keeps the rows' own
        // tv_name views out of the search.
        ViewGroup box = (ViewGroup) search.findViewById(R.id.rv_zonghe).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getId() == R.id.tv_name) {
                return ((TextView) box.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder for the position regardless of what the RecyclerView has
        // laid out; its listeners are the adapter's, so clicks on it act on the activity.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View item(ListView list, int position) {
        // Returns a fresh view from the adapter for the position, whether the list draws it or
        // not.
        return list.getAdapter().getView(position, null, list);
    }

    private RegisterActivity register(String pwd) {
        // Fills the registration form: the code is sent and read back from the server, the
        // password typed, the agreement box ticked, then submit tapped.
        RegisterActivity register = launch(RegisterActivity.class, new Intent().putExtra("phone", NEW_PHONE));
        click(register, R.id.sendLayout);
        waitFor(() -> server.lastCode(NEW_PHONE) != null);
        type(register, R.id.code, server.lastCode(NEW_PHONE));
        type(register, R.id.pwd, pwd);
        ((CheckBox) register.findViewById(R.id.is_agree)).setChecked(true);
        click(register, R.id.login);
        return register;
    }

    /** The stored password (hashed) of the phone's account, or null. */
    private String hash(String phone) {
        JsonObject user = server.data().userByPhone(phone);
        // Returns the hash of the user's first password row, or falls through to null when the
        // user has none.
        for (JsonObject row : server.data().where("passwords", "userId", Data.str(user, "id"))) {
            return Data.str(row, "hash");
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog shown last (ErrorDialog), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null ? null : dialog.findViewById(R.id.content);
        // Reads the text through the dialog's decor view once the content view is known to exist.
        return content == null ? null : text(dialog.getWindow().getDecorView(), R.id.content);
    }

    /**
     * The picture store as on a device: the platform reads the picture the content resolver opens
     * (the host's own stand-in answers a blank picture whatever the file holds).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
