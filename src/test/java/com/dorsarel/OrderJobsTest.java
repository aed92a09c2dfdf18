/*
 * Drives the order, address and coupon screens end to end with Robolectric against the test server
 * that AppTestBase exposes as server. Each test seeds rows through server.data(), acts through
 * clicks on views, popups and dialogs, and then checks both what the screens show and what the
 * server's tables hold. Screens show yuan with two decimals, while the tables store whole cents as
 * strings, so ¥ 82.60 on screen is 8260 in an order row. Rows must be seeded before loginAs and
 * before the screen that loads them starts. The private helpers at the end wrap checkout, paying
 * from the wallet and reading list rows.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorsarel.activity.AddAddressActivity;
import com.dorsarel.activity.AddressDetailActivity;
import com.dorsarel.activity.AddressListActivity;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.activity.CouponCenterActivity;
import com.dorsarel.activity.CouponListActivity;
import com.dorsarel.activity.LocationPoiSearchActivity;
import com.dorsarel.activity.OrderConfirmActivity;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.activity.PaySuccessPTActivity;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.server.Data;
import com.dorsarel.view.CouponDialog;
import com.dorsarel.view.PermissionTipsDialog;
import com.teldarex.utils.ClickUtils;
import com.teldarex.utils.DateTimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Confirm an order and pay, addresses, coupons. */
public class OrderJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json, one default address

    @Test
    public void cartOrderWithCouponIsPaidFromTheWallet() {
        // Gives user 1 a commission of 20000 cents, which covers the whole 82.60, so the wallet
        // can bring the amount due to zero.
        user().addProperty("commission", "20000");
        // Gives the user an unused copy of coupon 1 for store 1 that expires far ahead, which the
        // confirm screen then applies as its discount.
        server.data().insert("userCoupons", row("userId", "1", "couponId", "1", "storeId", "1", "status", "unused",
                "obtainTime", Data.now(), "endTime", "2099-01-01 00:00:00"));
        loginAs(PHONE);
        // Adds two selected units of product 101 to the cart; after payment the cart must be empty
        // and the product's stock two lower.
        cartLine("101", "2");
        OrderConfirmActivityNew confirm = checkout();
        // self pickup first: 79.60 less the coupon "满50减5"
        waitFor(() -> "¥ 74.60".equals(text(confirm, R.id.tv_pay_price)));
        assertEquals("满50减5", text(confirm, R.id.tv_discount_name));

        confirm.onWindowFocusChanged(true); // the window gets focus: the delivery choice opens
        View delivery = latestPopup();
        // tv_putong chooses express delivery and tv_confirm2 closes the choice, after which the
        // freight is added to the price.
        delivery.findViewById(R.id.tv_putong).performClick();
        delivery.findViewById(R.id.tv_confirm2).performClick();
        // express below the store's 99.00: 8.00 freight to the default address
        waitFor(() -> "¥ 82.60".equals(text(confirm, R.id.tv_pay_price)));
        // With express chosen, the screen fills in the user's default address, so its receiver
        // name shows.
        assertEquals("林书友", text(confirm, R.id.tv_receive_name));
        assertEquals("+ ¥ 8.00", text(confirm, R.id.tv_yunfei));

        // Choosing the commission (ll_yongjin) in the balance popup sets it against the whole
        // amount: 82.60 out of 200.00 leaves nothing to pay.
        click(confirm, R.id.ll_balance);
        View wallet = latestPopup();
        wallet.findViewById(R.id.ll_yongjin).performClick();
        wallet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("¥ 0.00", text(confirm, R.id.tv_pay_price));

        // Submit opens a confirmation dialog, and its confirm button sends the order.
        click(confirm, R.id.tv_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The confirm screen finishes once payment succeeds; idleFor lets queued work run before
        // next() takes the activity it started.
        waitFor(confirm::isFinishing);
        idleFor(200);
        PaySuccessActivity success = next(confirm);
        assertEquals("支付成功", text(success, R.id.title));

        // Only one order exists, so index 0 is it. Its amounts are cents: totalPrice 8260 = 7960 -
        // 500 + 800, all of it paid from the balance, so totalPayPrice is 0.
        JsonObject order = rows("orders").get(0);
        assertEquals("1", Data.str(order, "status"));
        assertEquals("8260", Data.str(order, "totalPrice"));
        assertEquals("8260", Data.str(order, "balancePay"));
        assertEquals("0", Data.str(order, "totalPayPrice"));
        assertEquals("99号2幢301", Data.str(order, "address"));
        // 20000 - 8260 = 11740 of commission is left.
        assertEquals("11740", Data.str(user(), "commission"));
        assertEquals("used", Data.str(rows("userCoupons").get(0), "status"));
        // The two units bought bring product 101's inventory down to 18.
        assertEquals("18", Data.str(server.data().find("products", "101"), "inventory"));
        assertTrue(rows("carts").isEmpty());
    }

    @Test
    public void theHomePopupOffersTheCouponsNotYetClaimed() {
        // The user already holds coupon 1, so the two coupons the popup lists are the ones not yet
        // claimed.
        server.data().insert("userCoupons", row("userId", "1", "couponId", "1", "storeId", "1", "status", "unused",
                "obtainTime", Data.now(), "endTime", "2099-01-01 00:00:00"));
        loginAs(PHONE);
        // the app was last opened on an earlier day: the home page asks for its coupon popup
        DorsaRelApplication app = (DorsaRelApplication) RuntimeEnvironment.getApplication();
        // Both keys are written to the saved config before MainActivity starts, because the home
        // page reads them at launch.
        SpHelper.setConfigString(app, "isFirstStart", DateTimeUtil.getCurrentDateString());
        SpHelper.setConfigString(app, "home_update", "2024-01-01");
        app.setInitStatus(0);
        launch(MainActivity.class, null);
        // The permission tips dialog comes first; only after it is cancelled does the coupon
        // dialog appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PermissionTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // no location
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(2, coupons.getCount());
        assertEquals("满150可用", text(row(coupons, 0), R.id.tv_condition));

        // Claiming the first listed coupon turns its button into the use label and stores a second
        // userCoupons row, for coupon 2, after the row seeded above.
        row(coupons, 0).findViewById(R.id.tv_use).performClick();
        waitFor(() -> "去使用".equals(text(row(coupons, 0), R.id.tv_use)));
        assertEquals("2", Data.str(rows("userCoupons").get(1), "couponId"));
    }

    @Test
    public void wechatPayLeavesTheOrderUnpaidForTheAddressPickedInTheList() {
        // Adds a second, non-default address for user 1, so the list offers two and the test can
        // switch away from the default.
        server.data().insert("addresses", row("userId", "1", "name", "周小满", "phone", "13900000002", "province", "浙江省",
                "city", "杭州市", "county", "拱墅区", "street", "", "address", "湖墅南路1号", "isDefault", "0", "lable", "2"));
        loginAs(PHONE);
        // Adds one unit each of products 102 and 103: 77.00 with no usable coupon, and 85.00 once
        // the 8.00 express freight is added.
        cartLine("102", "1");
        cartLine("103", "1");
        OrderConfirmActivityNew confirm = checkout();
        waitFor(() -> "¥ 77.00".equals(text(confirm, R.id.tv_pay_price)));
        assertEquals("没有可用优惠", text(confirm, R.id.tv_discount_name));
        confirm.onWindowFocusChanged(true);
        View delivery = latestPopup();
        delivery.findViewById(R.id.tv_putong).performClick();
        delivery.findViewById(R.id.tv_confirm2).performClick();
        waitFor(() -> "¥ 85.00".equals(text(confirm, R.id.tv_pay_price)));

        // The address row starts the address list for a result. Robolectric does not run started
        // activities by itself, so the test launches the list with that intent and feeds its
        // result back by hand.
        click(confirm, R.id.ll_address);
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        AddressListActivity list = launch(AddressListActivity.class, pick.intent);
        ListView addresses = list.findViewById(R.id.lv_address);
        waitFor(() -> addresses.getCount() == 2);
        // The row is found by the name it shows rather than by its position.
        int other = indexOf(addresses, "周小满");
        // Clicking the row picks that address, sets the list's result and finishes it.
        addresses.performItemClick(row(addresses, other), other, 0);
        assertTrue(list.isFinishing());
        // Hands the list's result code and data to the confirm screen, which then shows the picked
        // address.
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("浙江省杭州市拱墅区湖墅南路1号", text(confirm, R.id.tv_address));

        // Installs a package under WeChat's package name, so the app finds WeChat present on the
        // device.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(confirm, R.id.tv_submit);
        // The popup that submit opens is closed with its finish button, which goes on with the
        // payment chosen there.
        latestPopup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // device information consent
        // The order row appears once the server accepts it. No WeChat payment completes here, so
        // the order stays at status 0 and the confirm screen stays open.
        waitFor(() -> !rows("orders").isEmpty());
        idleFor(500);
        JsonObject order = rows("orders").get(0);
        assertEquals("0", Data.str(order, "status"));
        assertEquals("wxpay", Data.str(order, "tradeType"));
        // The whole 85.00 in cents is left to pay through WeChat.
        assertEquals("8500", Data.str(order, "totalPayPrice"));
        // The order carries the address picked in the list, not the default one.
        assertEquals("周小满", Data.str(order, "name"));
        assertEquals("湖墅南路1号", Data.str(order, "address"));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void aCouponUsedElsewhereIsRefusedAndTheOrderGoesThroughWithoutIt() {
        // 5000 commission plus 5000 deposit makes 100.00, enough for either 74.60 or 79.60.
        user().addProperty("commission", "5000");
        user().addProperty("deposit", "5000");
        server.data().insert("userCoupons", row("userId", "1", "couponId", "1", "storeId", "1", "status", "unused",
                "obtainTime", Data.now(), "endTime", "2099-01-01 00:00:00"));
        loginAs(PHONE);
        cartLine("101", "2");
        OrderConfirmActivityNew confirm = checkout();
        waitFor(() -> "¥ 74.60".equals(text(confirm, R.id.tv_pay_price)));
        // Marks the held coupon used directly in the server's data after the screen has applied
        // it, so the server refuses the submit that follows.
        rows("userCoupons").get(0).addProperty("status", "used");

        payFromWallet(confirm);
        // The refusal shows an error dialog with the message, and no order row is created.
        waitFor(() -> errorShown("优惠券不可用"));
        assertTrue(rows("orders").isEmpty());

        // The ll_unuse row of the discount popup drops the coupon and restores the full 79.60.
        click(confirm, R.id.ll_discount);
        latestPopup().findViewById(R.id.ll_unuse).performClick();
        assertEquals("¥ 79.60", text(confirm, R.id.tv_pay_price));
        payFromWallet(confirm);
        waitFor(confirm::isFinishing);
        JsonObject order = rows("orders").get(0);
        assertEquals("1", Data.str(order, "status"));
        // Delivery was never changed, so the order keeps self pickup.
        assertEquals("self", Data.str(order, "pickWay"));
        assertEquals("0", Data.str(order, "couponDiscountPrice"));
        assertEquals("7960", Data.str(order, "balancePay"));
        // the commission goes first, the deposit gives the rest
        assertEquals("0", Data.str(user(), "commission"));
        // 7960 takes all 5000 of the commission, then 2960 from the deposit: 5000 - 2960 = 2040.
        assertEquals("2040", Data.str(user(), "deposit"));
    }

    @Test
    public void groupBuyPaidFromTheWalletOpensAGroupWaitingForTwoMore() {
        // 10000 cents of commission covers the 35.00 group price and leaves 6500.
        user().addProperty("commission", "10000");
        loginAs(PHONE);
        // Opens the group-buy detail page of product 102 directly through its id extra.
        ProductDetailPTActivity detail = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", "102"));
        // ll_pin gets its listener only once the product has loaded, so a click before that would
        // do nothing.
        waitFor(() -> detail.findViewById(R.id.ll_pin).hasOnClickListeners());
        click(detail, R.id.ll_pin);
        OrderConfirmActivityNew confirm = next(detail);
        // the group price, picked up at the store
        waitFor(() -> "¥ 35.00".equals(text(confirm, R.id.tv_pay_price)));
        payFromWallet(confirm);
        waitFor(confirm::isFinishing);
        PaySuccessPTActivity success = next(confirm);
        // A new group with only its sponsor in it reports two more members needed.
        waitFor(() -> "还差2人拼团成功".equals(text(success, R.id.tv_remain_num1)));

        JsonObject order = rows("orders").get(0);
        assertEquals("1", Data.str(order, "status"));
        assertEquals("3500", Data.str(order, "totalPrice"));
        assertEquals("0", Data.str(order, "grouponStatus"));
        // The group names user 1 as sponsor and has one member, which matches the two-more count
        // shown.
        JsonObject group = rows("groupons").get(0);
        assertEquals("1", Data.str(group, "sponsorUserId"));
        assertEquals(1, group.getAsJsonArray("members").size());
        assertEquals("6500", Data.str(user(), "commission"));
    }

    @Test
    public void theOlderConfirmScreenOfTheProductPagePaysTheSameWay() {
        // A deposit of 3200 equals product 103's 32.00, so the wallet covers it exactly and ends
        // at 0.
        user().addProperty("deposit", "3200");
        loginAs(PHONE);
        // This page's buy button opens OrderConfirmActivity rather than OrderConfirmActivityNew;
        // payFromWallet takes any Activity, so both screens share it.
        ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent().putExtra("id", "103"));
        waitFor(() -> detail.findViewById(R.id.tv_buy).hasOnClickListeners());
        click(detail, R.id.tv_buy);
        OrderConfirmActivity confirm = next(detail);
        waitFor(() -> "¥ 32.00".equals(text(confirm, R.id.tv_pay_price)));
        payFromWallet(confirm);
        waitFor(confirm::isFinishing);
        assertEquals("支付成功", text(next(confirm), R.id.title));
        JsonObject order = rows("orders").get(0);
        assertEquals("1", Data.str(order, "status"));
        assertEquals("3200", Data.str(order, "balancePay"));
        assertEquals("0", Data.str(user(), "deposit"));
    }

    @Test
    public void addressesAreAddedEditedAndDeletedFromTheMyTab() {
        loginAs(PHONE);
        // The seeded user has one address, listed with the default label.
        AddressListActivity list = openMyAddresses();
        ListView addresses = list.findViewById(R.id.lv_address);
        waitFor(() -> addresses.getCount() == 1);
        assertEquals("默认", text(row(addresses, 0), R.id.tv_label));

        click(list, R.id.ll_add);
        AddAddressActivity add = next(list);
        // The location permissions are granted before the area field is tapped, and that tap
        // starts the map search screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // the area is no field to type in: a tap opens the map search, and its pick fills the form
        assertFalse(add.findViewById(R.id.et_area) instanceof EditText);
        click(add, R.id.et_area);
        // peekNextStartedActivity leaves the intent queued, so next(add) can still take it, and
        // receiveResult gets the same intent to match.
        Intent asked = shadowOf(add).peekNextStartedActivity();
        LocationPoiSearchActivity search = next(add);
        ((EditText) search.findViewById(R.id.et_input)).setText("文三路");
        idleFor(1000);
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_address)).getCount()); // its servers are not reached
        // The search's pick reaches the form directly as a result carrying province, city, area,
        // address and coordinates, and the area field then shows province, city and area joined.
        shadowOf(add).receiveResult(asked, 6, new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市")
                .putExtra("area", "拱墅区").putExtra("address", "湖墅南路1号").putExtra("longitude", "120.15").putExtra("latitude", "30.29"));
        assertEquals("浙江省杭州市拱墅区", text(add, R.id.et_area));

        ((EditText) add.findViewById(R.id.et_receiver)).setText("周小满");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1390000");
        // tv_company sets the label stored as lable 2, and rl_default makes the new address the
        // default.
        click(add, R.id.tv_company);
        click(add, R.id.rl_default);
        click(add, R.id.save);
        // The seven-digit number is refused with a toast and nothing is saved; the form stays open
        // until the eleven-digit number is typed.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000002");
        click(add, R.id.save);
        waitFor(add::isFinishing);
        assertEquals(2, rows("addresses").size());
        // Making the new address the default clears the flag on address 1.
        assertEquals("0", Data.str(server.data().find("addresses", "1"), "isDefault"));
        JsonObject added = server.data().find("addresses", "2");
        assertEquals("1", Data.str(added, "isDefault"));
        assertEquals("2", Data.str(added, "lable"));
        assertEquals("拱墅区", Data.str(added, "county"));
        assertEquals("湖墅南路1号", Data.str(added, "address"));

        // Calling onResume on the list, as when the user comes back, reloads it, and the new
        // default address is then listed first with the label.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitFor(() -> addresses.getCount() == 2 && indexOf(addresses, "周小满") == 0);
        assertEquals("默认", text(row(addresses, 0), R.id.tv_label));

        // Edits the original address, picked by its name; the detail form shows its area with the
        // street.
        row(addresses, indexOf(addresses, "林书友")).findViewById(R.id.iv_edit).performClick();
        AddressDetailActivity edit = next(list);
        assertEquals("浙江省杭州市西湖区文三路", text(edit, R.id.et_area));
        ((EditText) edit.findViewById(R.id.et_address)).setText("99号3幢101");
        // iv_default makes this address the default again, so the two flags swap back.
        click(edit, R.id.iv_default);
        click(edit, R.id.save);
        waitFor(edit::isFinishing);
        assertEquals("99号3幢101", Data.str(server.data().find("addresses", "1"), "address"));
        assertEquals("1", Data.str(server.data().find("addresses", "1"), "isDefault"));
        assertEquals("0", Data.str(server.data().find("addresses", "2"), "isDefault"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // After the reload, the default address 1 comes first, so row 1 is the other address,
        // which is then deleted.
        waitFor(() -> indexOf(addresses, "林书友") == 0);
        row(addresses, 1).findViewById(R.id.iv_edit).performClick();
        AddressDetailActivity second = next(list);
        assertEquals("浙江省杭州市拱墅区", text(second, R.id.et_area));
        click(second, R.id.tv_delete);
        waitFor(second::isFinishing);
        assertEquals(1, rows("addresses").size());
    }

    /** Saving an edited address keeps the street it has. */
    @Test
    public void anEditedAddressKeepsItsStreet() throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime"); // the save button's double-tap guard
        lastClick.setAccessible(true);
        // Being static, the field keeps its value across the tests run in the same process;
        // setting it to 0 makes the next save tap count as a first tap.
        lastClick.setLong(null, 0);
        loginAs(PHONE);
        AddressListActivity list = openMyAddresses();
        ListView addresses = list.findViewById(R.id.lv_address);
        waitFor(() -> addresses.getCount() == 1);
        row(addresses, 0).findViewById(R.id.iv_edit).performClick();
        AddressDetailActivity edit = next(list);
        ((EditText) edit.findViewById(R.id.et_address)).setText("99号3幢101");
        click(edit, R.id.save);
        waitFor(edit::isFinishing);
        // Only et_address was typed, so the stored street must still be the one the row was seeded
        // with.
        assertEquals("文三路", Data.str(server.data().find("addresses", "1"), "street"));
    }

    @Test
    public void couponCentreClaimsAndMyCouponsListTheGoodsItIsFor() {
        loginAs(PHONE);
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(3);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.coupon_top);
        CouponCenterActivity centre = next(main);
        RecyclerView general = centre.findViewById(R.id.rv_tongyong);
        ListView stores = centre.findViewById(R.id.lv_other);
        waitFor(() -> general.getChildCount() == 1 && stores.getCount() == 2 && "0".equals(text(centre, R.id.tv_unused)));

        // Sets the remaining count of coupon 2 to 0 in the server's data, so claiming the 满150减20
        // row is refused.
        server.data().find("coupons", "2").addProperty("leftNums", "0");
        row(stores, indexOf(stores, "满150减20")).findViewById(R.id.tv_use).performClick();
        waitFor(() -> errorShown("优惠券已领完"));
        // Once claimed, the general coupon's button turns into the vertical use label, and only
        // this claim adds a row, for coupon 3.
        general.getChildAt(0).findViewById(R.id.tv_lingqu).performClick();
        waitFor(() -> "去\n使\n用".equals(text(general.getChildAt(0), R.id.tv_lingqu)));
        assertEquals(1, rows("userCoupons").size());
        assertEquals("3", Data.str(rows("userCoupons").get(0), "couponId"));

        // ll_coupon_num opens My coupons, whose unused tab lists the coupon just claimed.
        click(centre, R.id.ll_coupon_num);
        CouponListActivity mine = next(centre);
        ListView unused = mine.findViewById(R.id.lv_score_all);
        waitFor(() -> unused.getCount() == 1);
        assertEquals("全场满30减3", text(row(unused, 0), R.id.tv_name));
        // The coupon's use button opens the goods it applies to.
        row(unused, 0).findViewById(R.id.tv_use).performClick();
        CanUseCouponProductActivity goods = next(mine);
        ListView products = goods.findViewById(R.id.lv);
        // Counts the on-sale products (status 1) in the server's data; the screen's list is
        // expected to hold that many, capped at 10.
        int onSale = 0;
        for (JsonObject p : rows("products")) {
            onSale += "1".equals(Data.str(p, "status")) ? 1 : 0;
        }
        // An effectively final copy is needed because onSale changes inside the loop and a lambda
        // cannot capture it.
        int all = onSale;
        waitFor(() -> products.getCount() == Math.min(all, 10));

        // A freshly launched coupon centre now reports one unused coupon.
        CouponCenterActivity again = launch(CouponCenterActivity.class, null);
        waitFor(() -> "1".equals(text(again, R.id.tv_unused)));
    }

    /** My coupons: a coupon used since the list was shown leaves the unused tab when it reloads. */
    @Test
    public void aCouponUsedSinceLeavesTheUnusedTabOnReload() {
        server.data().insert("userCoupons", row("userId", "1", "couponId", "1", "storeId", "1", "status", "unused",
                "obtainTime", Data.now(), "endTime", "2099-01-01 00:00:00"));
        loginAs(PHONE);
        CouponListActivity mine = launch(CouponListActivity.class, null);
        ListView unused = mine.findViewById(R.id.lv_score_all);
        waitFor(() -> unused.getCount() == 1);
        // The coupon is marked used on the server only, and the screen keeps showing it until it
        // reloads.
        rows("userCoupons").get(0).addProperty("status", "used");
        // R.id.all reloads the unused tab, which comes back empty and shows the no-data view.
        click(mine, R.id.all);
        waitFor(() -> mine.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, unused.getCount());
    }

    @Test
    public void couponCentreShowsTheStoreCouponsAmounts() {
        loginAs(PHONE);
        CouponCenterActivity centre = launch(CouponCenterActivity.class, null);
        ListView stores = centre.findViewById(R.id.lv_other);
        waitFor(() -> stores.getCount() == 2);
        // The price view shows the coupon's amount as 20, without a currency sign.
        assertEquals("20", text(row(stores, indexOf(stores, "满150减20")), R.id.tv_price));
    }

    // ---------------------------------------------------------------- helpers

    /** Takes the whole amount from the commission (and deposit) and confirms the payment. */
    private void payFromWallet(Activity confirm) {
        click(confirm, R.id.ll_balance);
        View wallet = latestPopup();
        wallet.findViewById(R.id.ll_yongjin).performClick();
        wallet.findViewById(R.id.tv_confirm).performClick();
        // This check fails when the wallet cannot cover the amount, so callers must first seed
        // enough commission or deposit.
        assertEquals("¥ 0.00", text(confirm, R.id.tv_pay_price));
        click(confirm, R.id.tv_submit);
        // Confirms the payment dialog that submit opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /**
     * Launches MainActivity, finds the 我的地址 tile in its function grid by the text of its tv_name,
     * clicks it and returns the address list it starts.
     */
    private AddressListActivity openMyAddresses() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(3);
        MainActivity main = launch(MainActivity.class, null);
        GridView functions = main.findViewById(R.id.gv);
        // The grid fills after launch, so the search waits until it has items.
        waitFor(() -> functions.getCount() > 0);
        int item = indexOf(functions, "我的地址");
        functions.performItemClick(row(functions, item), item, 0);
        return next(main);
    }

    /** Row i of the list as its adapter draws it (the list shows only as many as fit the screen). */
    private static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate and bind a new view on each call; clicks on
        // it run the adapter's listeners, though the view is not attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** The first row whose tv_name shows {@code shown}, or -1. */
    private static int indexOf(AdapterView<?> list, String shown) {
        // Builds each row in turn until a tv_name matches, so every call inflates up to the whole
        // list.
        for (int i = 0; i < list.getCount(); i++) {
            if (shown.equals(text(row(list, i), R.id.tv_name))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Launches MainActivity with init status 2, waits until the cart shows rows and a non-zero
     * total, taps settle and returns the confirm screen it starts.
     */
    private OrderConfirmActivityNew checkout() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(2);
        MainActivity main = launch(MainActivity.class, null);
        ViewGroup cart = main.findViewById(R.id.lv_car);
        // Waiting for the total as well as the rows makes the settle tap act on the loaded
        // selection.
        waitFor(() -> cart.getChildCount() > 0 && !text(main, R.id.tv_all).endsWith("0.00"));
        click(main, R.id.tv_jiesuan);
        return next(main);
    }

    private View latestPopup() {
        // Returns the content view of the popup window shown last in the application, read through
        // Robolectric's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private JsonObject user() {
        // Returns user 1's row as the server holds it, so edits such as commission are seen by the
        // server and its changes can be read back.
        return server.data().find("users", "1");
    }

    private void cartLine(String productId, String num) {
        // Adds a selected cart line (selectStatus 1) of the product in store 1 for user 1.
        server.data().insert("carts", row("userId", "1", "productId", productId, "storeId", "1", "num", num, "selectStatus", "1"));
    }

    private List<JsonObject> rows(String table) {
        // Returns the table's rows as the server holds them; tests read them and edit them in
        // place.
        return server.data().table(table);
    }

    private static JsonObject row(String... keyValues) {
        // Pairs the arguments as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static boolean errorShown(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks for null at each step, so waitFor can poll it before any dialog exists.
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
