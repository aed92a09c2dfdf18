/*
 * Drives the app's book-borrowing card screens and the store staff's shop tools end to end against
 * the test server, checking both what the screens show and the rows the server stores. Each test
 * seeds server state directly, mostly through `card` and the HTTP helpers `toCart`, `borrow`,
 * `borrowReturned` and `paidOrder`, which post JSON as the app would. It then logs in, opens
 * screens and taps views, and waits for asynchronous answers with `waitFor`. Money is stored in
 * cents while screens show yuan, so 7180 in a row matches ¥ 71.80 on screen. Popups, dialogs,
 * toasts and started activities are read through Robolectric shadows, always taking the latest
 * one, so the order of taps and reads matters.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.activity.FaHuoActivity;
import com.dorsarel.activity.GoodsCenterActivity;
import com.dorsarel.activity.GoodsCenterDetailActivity;
import com.dorsarel.activity.HeXiaoActivity;
import com.dorsarel.activity.JinhuoActivity;
import com.dorsarel.activity.ManageProductImgActivity;
import com.dorsarel.activity.OrderConfirmActivity;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ReadCardActivity;
import com.dorsarel.activity.ReadCardCommentActivity;
import com.dorsarel.activity.ReadCardOrderConfirmActivity;
import com.dorsarel.activity.ReadCardOrderListActivity;
import com.dorsarel.activity.ReadCardReturnActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.ShopManageActivity;
import com.dorsarel.bean.MyFunctionBean;
import com.dorsarel.reccyclerview.ReadCardOrderAdapter;
import com.dorsarel.server.Data;
import com.dorsarel.view.OfficialAccountDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Read card (book borrowing); shop-owner tools. */
public class BorrowShopJobsTest extends AppTestBase {

    /**
     * Used for app logins through `loginAs` and, in `call`, to obtain the server token sent with
     * direct requests.
     */
    private static final String PHONE = "13800000001"; // user 1 of store 1, which lends books
    /**
     * The shop-tool tests and the server-side handover and damages calls act as this user.
     */
    private static final String CLERK = "13800000002"; // user 2, a clerk (and agent) of store 1

    // ------------------------------------------------------------------ read card (book borrowing)

    /**
     * The reader holds a card (given through the server state, as a paid card would be: payments
     * do not complete here), borrows two books for pickup, renews, and once the store has handed
     * them over returns them by courier and rates the borrow.
     */
    @Test
    public void borrowTwoBooksRenewReturnAndRate() {
        // A deposit of 10000 cents (¥100.00) is enough for both books later, so the confirmation
        // needs no payment.
        card("10000");
        loginAs(PHONE);
        MainActivity main = meTab().get();
        // The member entry appears only after the me tab has loaded, so clicking earlier would
        // miss it.
        waitFor(() -> main.findViewById(R.id.ll_member).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_member);
        ReadCardActivity read = next(main);
        waitFor(() -> text(read, R.id.tv_card_no).equals("NO:JY00000001"));
        RecyclerView books = read.findViewById(R.id.rv_book_recommend);
        // Four recommended books are listed; cells are rebuilt by `cell`, so they reflect the
        // adapter's current data.
        waitFor(() -> books.getAdapter().getItemCount() == 4);
        assertEquals("剩余可借3本", text(cell(books, 0), R.id.tv_num));
        cell(books, 0).findViewById(R.id.rl_body).performClick(); // 山间来信
        waitFor(() -> "1".equals(text(read, R.id.tv_car_num)));
        cell(books, 1).findViewById(R.id.rl_body).performClick(); // 四季草木记
        waitFor(() -> "2".equals(text(read, R.id.tv_car_num)));
        // Each tap adds a cart row on the server, so two different books give two rows.
        assertEquals(2, server.data().table("borrowCarts").size());

        click(read, R.id.rl_car);
        View cart = popup();
        assertEquals("共计2册", text(cart, R.id.tv_car_num));
        cart.findViewById(R.id.ll_jieyue).performClick();
        ReadCardOrderConfirmActivity confirm = next(read);
        waitFor(() -> "¥ 71.80".equals(text(confirm, R.id.tv_total_price)));
        // The delivery-way popup is opened from the focus callback, so the callback is invoked
        // directly before `popup()` reads it.
        confirm.onWindowFocusChanged(true);
        View delivery = popup();
        delivery.findViewById(R.id.tv_ziti).performClick();
        // Choosing self pickup and confirming makes the screen recompute the amount due.
        delivery.findViewById(R.id.tv_confirm1).performClick();
        waitFor(() -> "¥ 0.00".equals(text(confirm, R.id.tv_pay_price))); // the deposit covers both books
        click(confirm, R.id.tv_submit);
        // The latest dialog is the submit confirmation; its confirm button sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        // With nothing to pay, the flow goes straight to the pay-success screen instead of a
        // payment.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        JsonObject log = rows("borrowLogs").get(0);
        assertEquals("1", Data.str(log, "status"));
        assertEquals("self", Data.str(log, "pickWay"));
        // The deposit held for the borrow is 7180 cents, matching the ¥ 71.80 total of the two
        // books.
        assertEquals("7180", Data.str(log, "deposit"));
        assertTrue(rows("borrowCarts").isEmpty());
        // Book 101 drops to 2 on loan; the cancel test shows it back at 3 when an order is undone.
        assertEquals("2", Data.str(server.data().find("borrowProducts", "101"), "borrowInventory"));
        assertEquals("9", Data.str(server.data().find("orders", Data.str(log, "orderId")), "source"));

        // the record tab: renew once
        click(read, R.id.tv_order);
        // The record tab shows the borrow order just created.
        RecyclerView orders = read.findViewById(R.id.rv_order);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        View row = cell(orders, 0);
        assertEquals("共2册", text(row, R.id.tv_num));
        assertEquals("有效期剩余30天", text(row, R.id.tv_date));
        // The end time is saved before renewing so the later comparison can show it moved forward.
        String end = Data.str(log, "endTime");
        row.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> "续期成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebuilt from the reloaded list; a hidden renew button shows the single
        // renewal was used.
        waitFor(() -> cell(orders, 0).findViewById(R.id.tv_continue).getVisibility() == View.GONE); // reloaded: renewed once
        assertEquals("1", Data.str(log, "isRefill"));
        // The times are compared as strings, which orders correctly only for fixed-width text
        // written most significant part first.
        assertTrue(Data.str(log, "endTime").compareTo(end) > 0);

        // the store hands the books over at the counter (its side is tested below)
        JsonObject order = server.data().find("orders", Data.str(log, "orderId"));
        // The handover is posted directly as the clerk, which moves the borrow log from status 1
        // to 2.
        assertEquals(200, post(CLERK, "order/selfDone", "id", Data.str(order, "id"), "orderNo", Data.str(order, "orderNo"))
                .get("status").getAsInt());
        assertEquals("2", Data.str(log, "status"));
        // Reopening the record tab reloads the list, so the return button now appears for status
        // 2.
        click(read, R.id.tv_order);
        waitFor(() -> cell(orders, 0).findViewById(R.id.tv_return).getVisibility() == View.VISIBLE);
        cell(orders, 0).findViewById(R.id.tv_return).performClick();
        ReadCardReturnActivity ret = next(read);
        assertTrue(text(ret, R.id.tv_address).contains("青石书店"));
        // Return by courier is chosen, which shows the company and tracking-number fields.
        click(ret, R.id.ll_express);
        ((EditText) ret.findViewById(R.id.et_company)).setText("顺丰速运");
        // Without a tracking number the return is refused with a toast and the status stays at 2.
        click(ret, R.id.confirm);
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Data.str(log, "status"));
        ((EditText) ret.findViewById(R.id.et_number)).setText("SF1234567");
        // With the number filled in, the return is sent; the log moves to status 3 and keeps the
        // number.
        click(ret, R.id.confirm);
        waitFor(ret::isFinishing);
        assertEquals("3", Data.str(log, "status"));
        assertEquals("SF1234567", Data.str(log, "backExpressNo"));
        // The rating screen follows the return screen.
        ReadCardCommentActivity rate = next(ret);
        assertEquals("感谢您对书海服务的支持！\n门店将在签收快递核验后自动完成归还", text(rate, R.id.tv_describe));
        ((EditText) rate.findViewById(R.id.input_suggestion)).setText("书很新");
        click(rate, R.id.submit);
        waitFor(rate::isFinishing);
        // No star was touched, yet the stored score is 5, so the screen sends 5 unless changed.
        assertEquals("5", Data.str(log, "commentScore"));
        assertEquals("书很新", Data.str(log, "comment"));
    }

    /** Buying a card goes through WeChat Pay: the payment is made, the card stays closed while unpaid. */
    @Test
    public void aCardBoughtByWeChatStaysUnopenedWhileUnpaid() {
        // No card is seeded here, so the card screen shows the unopened state with the purchase
        // price.
        loginAs(PHONE);
        MainActivity main = meTab().get();
        waitFor(() -> main.findViewById(R.id.ll_member).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_member);
        ReadCardActivity read = next(main);
        waitFor(() -> "状态：未开通".equals(text(read, R.id.tv_status)));
        // The price 150.00 shown here is the same amount as the 15000-cent fee on the payment row
        // below.
        assertEquals("150.00", text(read, R.id.tv_all_money));
        assertEquals("（含100元押金）/ 一年内免费借阅", text(read, R.id.tv_yajin));
        // The fake WeChat install must come before the tap, or the pay request would not be handed
        // to it.
        wechatInstalled();
        click(read, R.id.ll_banli);
        // The pay-choice popup's finish button starts the WeChat payment.
        popup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // device information consent
        waitFor(() -> !rows("payments").isEmpty());
        // Leaves time for the remaining asynchronous work after the payment row appears, before
        // its fields are read.
        idleFor(500);
        JsonObject pay = rows("payments").get(0);
        assertEquals("borrowCard", Data.str(pay, "kind"));
        assertEquals("15000", Data.str(pay, "payFee"));
        // The payment stays at status 0 because no WeChat result ever comes back.
        assertEquals("0", Data.str(pay, "status"));
        assertEquals("0", Data.str(rows("borrowCards").get(0), "status"));
        // A fresh screen re-reads the card from the server, proving it was not opened without
        // payment.
        ReadCardActivity again = launch(ReadCardActivity.class, null); // without a payment the card stays closed
        waitFor(() -> "状态：未开通".equals(text(again, R.id.tv_status)));
    }

    /** Books past the deposit left are paid for as extra deposit with the delivery fee; the unpaid order is cancelled. */
    @Test
    public void aBorrowPastTheDepositIsPaidByWeChatAndCanBeCancelled() {
        // A 3000-cent deposit is below the book's deposit, so the difference must be paid.
        card("3000");
        loginAs(PHONE);
        // The cart is filled through the server, skipping the book list.
        toCart("101", "1");
        ReadCardActivity read = launch(ReadCardActivity.class, null);
        // The cart count and card number come from separate answers, so both are awaited before
        // opening the cart.
        waitFor(() -> "1".equals(text(read, R.id.tv_car_num)) && text(read, R.id.tv_card_no).startsWith("NO:"));
        click(read, R.id.rl_car);
        popup().findViewById(R.id.ll_jieyue).performClick();
        ReadCardOrderConfirmActivity confirm = next(read);
        confirm.onWindowFocusChanged(true);
        View delivery = popup();
        // The paid delivery option is picked, which adds the delivery fee.
        delivery.findViewById(R.id.tv_putong).performClick();
        delivery.findViewById(R.id.tv_confirm1).performClick();
        // Worked amount: 30.00 held plus 9.80 extra covers a 39.80 book deposit, and 9.80 + 8.00
        // delivery gives 17.80.
        waitFor(() -> "¥ 17.80".equals(text(confirm, R.id.tv_pay_price))); // 9.80 more deposit, 8.00 delivery
        waitFor(() -> text(confirm, R.id.tv_address).endsWith("99号2幢301")); // the address comes in its own answer
        assertEquals("+ ¥ 9.80", text(confirm, R.id.tv_yajin));
        wechatInstalled();
        click(confirm, R.id.tv_submit);
        // Finish in the pay popup and then the consent dialog hand the order to WeChat Pay.
        popup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // device information consent
        waitFor(() -> !rows("borrowLogs").isEmpty());
        idleFor(500);
        JsonObject log = rows("borrowLogs").get(0);
        JsonObject order = server.data().find("orders", Data.str(log, "orderId"));
        // The log and order both stay at status 0 because the payment never completes.
        assertEquals("0", Data.str(log, "status"));
        // 1780 cents is the ¥ 17.80 shown before submitting.
        assertEquals("1780", Data.str(order, "totalPayPrice"));
        assertEquals("0", Data.str(order, "status"));
        assertEquals("wxpay", Data.str(order, "tradeType"));
        assertEquals("99号2幢301", Data.str(order, "address"));

        click(read, R.id.tv_order);
        RecyclerView orders = read.findViewById(R.id.rv_order);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // Tapping the row body opens the order detail screen.
        cell(orders, 0).findViewById(R.id.ll_body).performClick();
        Activity detail = next(read);
        waitFor(() -> "待支付".equals(text(detail, R.id.tv_status)));
        click(detail, R.id.tv_cancel_order);
        // Confirming the cancel dialog cancels the unpaid order.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "已取消".equals(text(detail, R.id.tv_status)));
        // Cancelling sets the log to 99 and the order to 9, and puts book 101's stock back to 3.
        assertEquals("99", Data.str(log, "status"));
        assertEquals("9", Data.str(order, "status"));
        assertEquals("3", Data.str(server.data().find("borrowProducts", "101"), "borrowInventory"));
    }

    /** Damages the store found are paid online (left unpaid here) or taken from the deposit. */
    @Test
    public void damagesArePaidOnlineOrFromTheDeposit() {
        card("10000");
        loginAs(PHONE);
        // The helper leaves a log at status 4 with 500 cents of damages charged by the store.
        String logId = borrowReturned("1");
        JsonObject log = server.data().find("borrowLogs", logId);
        assertEquals("4", Data.str(log, "status"));
        ReadCardActivity read = launch(ReadCardActivity.class, null);
        // The card summary mentions the 5-yuan damages once the card data has loaded.
        waitFor(() -> text(read, R.id.tv_money).contains("含违约金5元"));
        click(read, R.id.tv_order);
        RecyclerView orders = read.findViewById(R.id.rv_order);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        assertEquals("违约金-¥5.00", text(cell(orders, 0), R.id.tv_weiyue));
        cell(orders, 0).findViewById(R.id.ll_body).performClick();
        Activity detail = next(read);
        // The detail screen shows damages awaiting payment while the log is at status 4.
        waitFor(() -> "违约金待支付".equals(text(detail, R.id.tv_status)));
        click(detail, R.id.tv_right);
        Activity damages = next(detail);
        waitFor(() -> "总计违约金：¥5.00".equals(text(damages, R.id.tv_diamages_all)));
        assertEquals("书页污损", text(damages, R.id.tv_book));
        wechatInstalled();
        // Online payment of the damages is started through WeChat.
        click(damages, R.id.tv_pay_diamages);
        popup().findViewById(R.id.finish).performClick();
        // the app has its answer and asks WeChat Pay (a later answer on the same URL would drop the deduction)
        waitFor(() -> !rows("payments").isEmpty() && "wxpay".equals(Data.str(rows("payments").get(0), "tradeType")));
        idleFor(500);
        // The payment row is for 500 cents and stays unpaid, so the log is still at status 4.
        assertEquals("500", Data.str(rows("payments").get(0), "payFee"));
        assertEquals("0", Data.str(rows("payments").get(0), "status"));
        assertEquals("4", Data.str(log, "status"));
        // Deducting instead from the deposit completes the borrow without WeChat.
        click(damages, R.id.tv_kou_dianages);
        waitFor(() -> "已完成".equals(text(damages, R.id.tv_status)));
        assertEquals("5", Data.str(log, "status"));
        // Worked deduction: 10000 − 500 = 9500 cents left on the card, and the log moves to status
        // 5.
        assertEquals("9500", Data.str(rows("borrowCards").get(0), "deposit"));
    }

    /** The cart holds no more than is left to lend; a book out of stock is subscribed to once the reader follows the account. */
    @Test
    public void cartLimitSubscriptionAndClearing() {
        card("10000");
        loginAs(PHONE);
        ReadCardActivity read = launch(ReadCardActivity.class, null);
        RecyclerView books = read.findViewById(R.id.rv_book_recommend);
        waitFor(() -> books.getAdapter().getItemCount() == 4);
        // Only one copy of this book is left, so a single tap fills the allowance.
        cell(books, 2).findViewById(R.id.rl_body).performClick(); // 小熊找月亮, one left
        waitFor(() -> "1".equals(text(read, R.id.tv_car_num)));
        cell(books, 2).findViewById(R.id.rl_body).performClick();
        // The second tap is refused with an error dialog naming the one copy left, and the cart
        // row stays at 1.
        waitFor(() -> errorShown("该书剩余可借1本"));
        assertEquals("1", Data.str(rows("borrowCarts").get(0), "borrowNum"));

        // A book with no copies left shows the notify button instead of adding to the cart.
        View gone = cell(books, 3); // 海边的灯塔, none left
        assertEquals(View.VISIBLE, gone.findViewById(R.id.tv_tongzhi).getVisibility());
        gone.findViewById(R.id.tv_tongzhi).performClick();
        // While the user has not bound the account, the notify tap only shows a follow-the-account
        // dialog and stores no subscription.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OfficialAccountDialog);
        assertEquals("关注“示例书城”\n可借阅时系统将通过公众号通知您",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(rows("borrowSubscribes").isEmpty());
        // Marking user 1 as bound lets the same tap create the subscription.
        server.data().find("users", "1").addProperty("bindMp", "1"); // the reader follows the account
        gone.findViewById(R.id.tv_tongzhi).performClick();
        waitFor(() -> rows("borrowSubscribes").size() == 1);
        // The subscription is stored against book 106.
        assertEquals("106", Data.str(rows("borrowSubscribes").get(0), "borrowProductId"));

        click(read, R.id.rl_car);
        // Clearing the cart asks for confirmation; confirming empties both the counter and the
        // server rows.
        popup().findViewById(R.id.ll_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "0".equals(text(read, R.id.tv_car_num)));
        assertTrue(rows("borrowCarts").isEmpty());
    }

    /** On the borrow confirmation, two quick taps on plus each add a book to the row. */
    @Test
    public void quickPlusTapsOnTheConfirmationEachCount() {
        card("10000");
        loginAs(PHONE);
        toCart("101", "1");
        ReadCardActivity read = launch(ReadCardActivity.class, null);
        waitFor(() -> "1".equals(text(read, R.id.tv_car_num)));
        click(read, R.id.rl_car);
        popup().findViewById(R.id.ll_jieyue).performClick();
        ReadCardOrderConfirmActivity confirm = next(read);
        ListView goods = confirm.findViewById(R.id.elv_goods);
        // The row view is built straight from the adapter; both taps hit the same view without
        // waiting between them.
        View book = goods.getAdapter().getView(0, null, goods);
        book.findViewById(R.id.ll_add).performClick();
        book.findViewById(R.id.ll_add).performClick();
        // Both update requests must finish before the count is read.
        waitForAnswers();
        // Worked count: 1 in the cart plus two taps gives 3, on the server and in a freshly built
        // row.
        assertEquals("3", Data.str(rows("borrowCarts").get(0), "borrowNum"));
        assertEquals("3", text(goods.getAdapter().getView(0, null, goods), R.id.tv_num));
    }

    // ------------------------------------------------------------------ shop-owner tools

    /**
     * The clerk opens the shop tools from the me tab; the distribution centre lists the store's
     * paid orders by pickup way (a borrow order among them); an express order is packed, then
     * shipped with a courier and tracking number.
     */
    @Test
    public void clerkPacksAndShipsFromTheDistributionCentre() {
        card("10000");
        // A self-pickup borrow order and a paid express order give one entry in each list of the
        // centre.
        borrow("101", "1");
        String paid = paidOrder("express", "102");
        ShopManageActivity shop = shopTools();
        tile(shop, "配货中心");
        GoodsCenterActivity center = next(shop);
        ListView self = center.findViewById(R.id.lv_score_all);
        ListView express = center.findViewById(R.id.lv_score_income);
        waitFor(() -> self.getCount() == 1 && express.getCount() == 1);
        // The mark on the self-pickup entry tells borrow orders apart from ordinary ones.
        assertEquals(View.VISIBLE, item(self, 0).findViewById(R.id.tv_mark).getVisibility()); // the borrow order
        assertEquals("去打包", text(item(express, 0), R.id.tv_status));

        // Switches to the express list before tapping its entry.
        click(center, R.id.income);
        item(express, 0).findViewById(R.id.tv_status).performClick();
        // The request is peeked, not consumed, so `next` can still open the detail and the result
        // can be fed back later.
        Intent asked = shadowOf(center).peekNextStartedActivityForResult().intent;
        GoodsCenterDetailActivity detail = next(center);
        // The button text changes once the packing detail has loaded.
        waitFor(() -> "配货完成".equals(((Button) detail.findViewById(R.id.submit)).getText().toString()));
        click(detail, R.id.submit);
        waitFor(detail::isFinishing);
        // Packing sets the order's package status to Y on the server.
        assertEquals("Y", Data.str(server.data().find("orders", paid), "packageStatus"));
        // Robolectric does not return activity results by itself, so the detail's result is handed
        // back to the centre by hand.
        shadowOf(center).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("待发货", text(item(express, 0), R.id.tv_status));

        // The entry now reads awaiting shipment, and tapping it opens the shipping screen.
        item(express, 0).findViewById(R.id.tv_status).performClick();
        FaHuoActivity ship = next(center);
        assertEquals("浙江省杭州市西湖区文三路99号2幢301", text(ship, R.id.tv_address));
        // The courier list loads asynchronously, so the selector is clicked again until its popup
        // exists.
        waitFor(() -> {
            click(ship, R.id.ll_select_company);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        GridView couriers = popup().findViewById(R.id.gv);
        // Position 1 of the courier grid is the courier whose code YTO is then stored on the
        // order.
        couriers.performItemClick(null, 1, 1);
        assertEquals("圆通速递", text(ship, R.id.tv_company));
        ((EditText) ship.findViewById(R.id.et_number)).setText("YT9876543210");
        click(ship, R.id.submit);
        waitFor(ship::isFinishing);
        JsonObject order = server.data().find("orders", paid);
        // Shipping moves the order to status 2 with the courier code and tracking number.
        assertEquals("2", Data.str(order, "status"));
        assertEquals("YTO", Data.str(order, "expressCode"));
        assertEquals("YT9876543210", Data.str(order, "expressNo"));
    }

    /** A book whose details hold quoted HTML shows in the distribution centre and its packing detail. */
    @Test
    public void packingDetailShowsABookWhoseDetailsHoldQuotes() {
        // Details with double quotes inside HTML attributes are stored for the book in the order.
        server.data().find("products", "102").addProperty("details", "<p style=\"text-align:center\">江南水乡的悬疑故事。</p>");
        paidOrder("express", "102");
        ShopManageActivity shop = shopTools();
        tile(shop, "配货中心");
        GoodsCenterActivity center = next(shop);
        ListView express = center.findViewById(R.id.lv_score_income);
        waitFor(() -> express.getCount() == 1);
        click(center, R.id.income);
        item(express, 0).findViewById(R.id.tv_status).performClick();
        GoodsCenterDetailActivity detail = next(center);
        // The packing detail still lists the book by name.
        assertEquals("夜航船上", text(item(detail.findViewById(R.id.lv), 0), R.id.tv_name));
    }

    /** A pickup code is written off once: the borrow order is handed over; a wrong code is refused. */
    @Test
    public void pickupCodeIsWrittenOff() {
        card("10000");
        String logId = borrow("101", "1");
        JsonObject log = server.data().find("borrowLogs", logId);
        JsonObject order = server.data().find("orders", Data.str(log, "orderId"));
        ShopManageActivity shop = shopTools();
        // The scan screen needs camera permission before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tile(shop, "自提核销");
        ScanActivity scan = next(shop);
        // An all-zero code after the self- prefix matches no order, so the write-off screen shows
        // an error.
        scan.handleDecode(new Result("self-000000000000", null, null, BarcodeFormat.QR_CODE), null);
        HeXiaoActivity wrong = next(scan);
        waitFor(() -> errorShown("无效的取件码"));
        assertEquals("订单核销", text(wrong, R.id.title));

        // The real pickup code from the order is decoded the same way.
        scan.handleDecode(new Result("self-" + Data.str(order, "selfCode"), null, null, BarcodeFormat.QR_CODE), null);
        HeXiaoActivity hexiao = next(scan);
        waitFor(() -> Data.str(order, "orderNo").equals(text(hexiao, R.id.tv_order_num)));
        assertEquals("确认核销", ((Button) hexiao.findViewById(R.id.submit)).getText().toString());
        click(hexiao, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // After confirming, the button reads written off; the order moves to status 3 and the
        // borrow log to 2.
        waitFor(() -> "已核销".equals(((Button) hexiao.findViewById(R.id.submit)).getText().toString()));
        assertEquals("Y", Data.str(order, "selfStatus"));
        assertEquals("3", Data.str(order, "status"));
        assertEquals("2", Data.str(log, "status")); // the reader now has the books
    }

    /** The agent restocks from the supplier store: its goods go into the cart and an order to that store. */
    @Test
    public void agentRestocksFromTheSupplierStore() {
        // Giving user 2 a stock store makes the restock screen show store 2's goods.
        server.data().find("users", "2").addProperty("stockStoreId", "2");
        ShopManageActivity shop = shopTools();
        tile(shop, "进货");
        JinhuoActivity stock = next(shop);
        RecyclerView goods = stock.findViewById(R.id.lv_right);
        // The goods list fills only after the server answers, so both the adapter and its items
        // are awaited.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        String name = text(cell(goods, 0), R.id.tv_name);
        cell(goods, 0).findViewById(R.id.iv_car).performClick();
        waitFor(() -> "1".equals(text(stock, R.id.tv_car_num)));
        // The cart line belongs to store 2 and holds the product shown in the first cell.
        JsonObject line = server.data().where("carts", "userId", "2").get(0);
        assertEquals("2", Data.str(line, "storeId"));
        assertEquals(name, Data.str(server.data().find("products", Data.str(line, "productId")), "name"));

        // The checkout is retried until an activity starts, because the tap does nothing before
        // the cart is loaded.
        waitFor(() -> { // once the cart is back from the server, its ticked lines go to checkout
            click(stock, R.id.tv_submit);
            return shadowOf(stock).peekNextStartedActivity() != null;
        });
        OrderConfirmActivity confirm = next(stock);
        wechatInstalled();
        confirm.onWindowFocusChanged(true);
        View delivery = popup();
        delivery.findViewById(R.id.tv_ziti).performClick();
        delivery.findViewById(R.id.tv_confirm1).performClick();
        // The regex matches an empty price or ¥ 0, ¥ 0.0, ¥ 0.00; waiting until it fails means the
        // real price has arrived.
        waitFor(() -> !text(confirm, R.id.tv_pay_price).matches("(¥ 0(\\.0+)?)?")); // the price is back
        click(confirm, R.id.tv_submit);
        // Finish and consent hand the order to WeChat Pay, so it stays at status 0.
        popup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // device information consent
        waitFor(() -> !server.data().where("orders", "userId", "2").isEmpty());
        JsonObject order = server.data().where("orders", "userId", "2").get(0);
        assertEquals("2", Data.str(order, "storeId"));
        assertEquals(Data.str(line, "productId"), Data.str(order.getAsJsonArray("details").get(0).getAsJsonObject(), "productId"));
        assertEquals("0", Data.str(order, "status")); // left to WeChat Pay
    }

    /** A store coupon with neither a day count nor an end date (it does not expire) is offered on the store page. */
    @Test
    public void storeCouponWithoutEndDateIsOffered() {
        // Blanking both fields leaves the coupon with neither a day count nor an end date.
        server.data().find("coupons", "1").addProperty("validDaysAfterReceive", "");
        server.data().find("coupons", "1").addProperty("endTime", "");
        loginAs(PHONE);
        JinhuoActivity store = launch(JinhuoActivity.class, new Intent().putExtra("storeId", "1"));
        RecyclerView coupons = store.findViewById(R.id.rv_coupon);
        // Both of the store's coupons are listed and each offers the claim button.
        waitFor(() -> coupons.getAdapter().getItemCount() == 2);
        assertEquals("领取", text(cell(coupons, 0), R.id.tv_use));
        assertEquals("领取", text(cell(coupons, 1), R.id.tv_use));
    }

    /** The store page's comment tab lists the store's reviews, and its tags those of each rating. */
    @Test
    public void storeCommentTabListsTheReviewsByRating() {
        loginAs(PHONE);
        JinhuoActivity store = launch(JinhuoActivity.class, new Intent().putExtra("storeId", "1"));
        click(store, R.id.tv_comment);
        RecyclerView all = store.findViewById(R.id.rv_comment_all);
        // The tab title and the full list both show three reviews.
        waitFor(() -> all.getAdapter().getItemCount() == 3 && "评论（3）".equals(text(store, R.id.tv_comment)));
        ((ViewGroup) store.findViewById(R.id.comment_type)).getChildAt(3).performClick();
        RecyclerView bad = store.findViewById(R.id.rv_comment_bad);
        waitFor(() -> bad.getVisibility() == View.VISIBLE && bad.getAdapter().getItemCount() == 1);
    }

    /** Returned books are taken back at the store: damages are entered (an amount is required), then the return is confirmed. */
    @Test
    public void borrowReturnsAreTakenBackWithDamages() throws Exception {
        card("10000");
        String logId = borrow("103", "1");
        JsonObject log = server.data().find("borrowLogs", logId);
        JsonObject order = server.data().find("orders", Data.str(log, "orderId"));
        // The handover and the reader's self return are posted directly, leaving one return for
        // the store to take back.
        post(CLERK, "order/selfDone", "id", Data.str(order, "id"), "orderNo", Data.str(order, "orderNo"));
        assertEquals(200, post(PHONE, "borrow/userRevert", "logId", logId, "backWay", "self").get("status").getAsInt());
        ShopManageActivity shop = shopTools();
        // The tile list may fill after the screen opens, so the tile is awaited before being
        // tapped.
        waitFor(() -> hasTile(shop, "借阅归还"));
        tile(shop, "借阅归还");
        ReadCardOrderListActivity returns = next(shop);
        assertEquals("借阅归还", text(returns, R.id.title));
        RecyclerView list = returns.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the scan button beside the title reads a reader card, to list that card's borrows here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(returns, R.id.iv_right);
        // Reading the started intent consumes it, and shows the scan screen opened with type "4".
        Intent scan = shadowOf(returns).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("4", scan.getStringExtra("type"));
        View row = cell(list, 0);
        assertEquals("违约金", text(row, R.id.tv_continue));
        assertEquals("确认归还", text(row, R.id.tv_return));

        row.findViewById(R.id.tv_continue).performClick();
        View damages = popup();
        ListView reasons = damages.findViewById(R.id.lv_reason);
        // Three damage reasons load from the server before the form is used.
        waitFor(() -> reasons.getAdapter().getCount() == 3);
        // Confirming without an amount is refused with a toast.
        damages.findViewById(R.id.confirm).performClick();
        assertEquals("请输入扣款金额", ShadowToast.getTextOfLatestToast());
        // Position 1 picks the torn or missing-page reason.
        reasons.performItemClick(null, 1, 1);
        assertEquals("书页撕破或缺页", text(damages, R.id.tv_reason));
        GridView photos = damages.findViewById(R.id.gv); // its add cell asks the list screen for a picture
        // Position 0 is the only cell, the add cell; its click opens the picture popup on the list
        // screen.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.rl_add).performClick();
        idle();
        fromAlbum(returns);
        waitFor(() -> photos.getAdapter().getCount() == 2);
        // After adding, the new picture is item 0 and the add cell has moved to 1.
        String photo = (String) photos.getAdapter().getItem(0);
        ((EditText) damages.findViewById(R.id.et_money)).setText("12.5");
        ReadCardOrderAdapter adapter = (ReadCardOrderAdapter) list.getAdapter();
        // The current first order object is kept so a reload can be seen as a different object.
        Object shown = adapter.getOrders().get(0);
        damages.findViewById(R.id.confirm).performClick();
        waitFor(() -> adapter.getOrders().get(0) != shown); // the list is reloaded once the damages are in
        // Worked amount: 12.5 yuan is stored as 1250 cents; the picture list is stored with a
        // trailing comma.
        assertEquals("1250", Data.str(log, "damagesPaid"));
        assertEquals("书页撕破或缺页", Data.str(log, "damagesClass"));
        assertEquals(photo + ",", Data.str(log, "damagesPics"));

        // Confirming the return hides the button, sets status 4 and the return flag, and puts book
        // 103 back at 2.
        cell(list, 0).findViewById(R.id.tv_return).performClick();
        waitFor(() -> cell(list, 0).findViewById(R.id.tv_return).getVisibility() == View.GONE);
        assertEquals("4", Data.str(log, "status"));
        assertEquals("1", Data.str(log, "isReturn"));
        assertEquals("2", Data.str(server.data().find("borrowProducts", "103"), "borrowInventory")); // back on the shelf
    }

    /** Damages cancelled after a picture was added keep no picture: the grid holds only its add cell again. */
    @Test
    public void cancelledDamagesDropTheirPicture() throws Exception {
        card("10000");
        String logId = borrow("103", "1");
        JsonObject order = server.data().find("orders", Data.str(server.data().find("borrowLogs", logId), "orderId"));
        post(CLERK, "order/selfDone", "id", Data.str(order, "id"), "orderNo", Data.str(order, "orderNo"));
        post(PHONE, "borrow/userRevert", "logId", logId, "backWay", "self");
        loginAs(CLERK);
        ReadCardOrderListActivity returns = launch(ReadCardOrderListActivity.class, null);
        RecyclerView list = returns.findViewById(R.id.rv_order);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The damages button on the only row opens the form popup.
        cell(list, 0).findViewById(R.id.tv_continue).performClick();
        View damages = popup();
        GridView photos = damages.findViewById(R.id.gv);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.rl_add).performClick();
        idle();
        fromAlbum(returns);
        waitFor(() -> photos.getAdapter().getCount() == 2);
        // Cancelling the form drops the picked picture, leaving only the add cell.
        damages.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, photos.getAdapter().getCount());
    }

    /** A clerk replaces a product's pictures and its detail pictures by uploading them from the album. */
    @Test
    public void clerkUploadsAProductsPicturesAndDetailPictures() throws Exception {
        loginAs(CLERK);
        ProductDetailPTActivity product = launch(ProductDetailPTActivity.class, new Intent().putExtra("id", "101"));
        // The manage controls show only for a clerk, once the product has loaded.
        waitFor(() -> product.findViewById(R.id.tv_manage_img) != null
                && product.findViewById(R.id.tv_manage_detail).getVisibility() == View.VISIBLE);
        // The current thumbnail is kept to check the new list begins with it.
        String old = Data.str(server.data().find("products", "101"), "thumbnail");
        click(product, R.id.tv_manage_img);
        ManageProductImgActivity pics = next(product);
        GridView grid = pics.findViewById(R.id.gv);
        assertEquals(2, grid.getAdapter().getCount()); // the picture it has and the add button
        String url = pick(pics, grid);
        click(pics, R.id.submit);
        waitFor(pics::isFinishing);
        // The stored list is the old picture, a comma, then the uploaded one.
        assertEquals(old + "," + url, Data.str(server.data().find("products", "101"), "thumbnails"));

        click(product, R.id.tv_manage_detail);
        ManageProductImgActivity details = next(product);
        GridView detailGrid = details.findViewById(R.id.gv);
        // Submitting the detail screen with no picture is refused with a toast.
        click(details, R.id.submit);
        assertEquals("请先上传详情图片", ShadowToast.getTextOfLatestToast());
        String detailUrl = pick(details, detailGrid);
        click(details, R.id.submit);
        waitFor(details::isFinishing);
        String html = Data.str(server.data().find("products", "101"), "details");
        // The existing description is kept and an img tag for the uploaded picture is added to the
        // HTML.
        assertTrue(html, html.contains("一部关于归乡与书信的长篇小说。") && html.contains("<img src=\"" + detailUrl + "\"/>"));
    }

    // ------------------------------------------------------------------ helpers

    /** The clerk logs in and opens the shop tools from the me tab. */
    private ShopManageActivity shopTools() {
        // Logs in as the clerk, opens the shop-management tile on the me tab, and waits for the
        // store name and the return tile before handing the screen back.
        loginAs(CLERK);
        MainActivity main = meTab().get();
        LoginJobTest.tile(main, "店铺管理");
        ShopManageActivity shop = next(main);
        waitFor(() -> "青石书店".equals(text(shop, R.id.tv_shop_name)) && hasTile(shop, "借阅归还"));
        return shop;
    }

    /**
     * Checks the function grid for a tile whose bean name matches exactly; the grid's data comes
     * from the adapter, not from drawn views.
     */
    private static boolean hasTile(Activity a, String name) {
        GridView grid = a.findViewById(R.id.gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyFunctionBean) grid.getAdapter().getItem(i)).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the first tile named exactly so, passing its position as the item id; with no such
     * tile it fails the test.
     */
    private static void tile(Activity a, String name) {
        GridView grid = a.findViewById(R.id.gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyFunctionBean) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** A paid order of user 1 at store 1 (paid from the wallet, as the confirm screen does it); returns its id. */
    private String paidOrder(String pickWay, String productId) {
        // The commission is set to the same 100000 sent as balancePay before the order is created.
        server.data().find("users", "1").addProperty("commission", "100000");
        JsonObject body = row("pickWay", pickWay, "storeId", "1", "source", "1", "name", "林书友", "mobile", PHONE,
                "province", "浙江省", "city", "杭州市", "county", "西湖区", "street", "文三路", "address", "99号2幢301",
                "tradeType", "balance", "moneyType", "1", "balancePay", "100000");
        // Each order carries one line of the given product.
        body.add("details", array(row("productId", productId, "num", "1")));
        JsonObject answer = call(PHONE, "order/create", body);
        // The answer's data.status must be "1"; on failure the whole answer is the assertion
        // message.
        assertEquals(answer.toString(), "1", answer.getAsJsonObject("data").get("status").getAsString());
        return answer.getAsJsonObject("data").get("id").getAsString();
    }

    /** Adds one picture from the album with the grid's add button; returns the URL the server gave it. */
    private String pick(Activity screen, GridView grid) throws Exception {
        // The add cell is the last one, so its index is the count before adding minus one.
        int before = grid.getAdapter().getCount();
        grid.getAdapter().getView(before - 1, null, grid).findViewById(R.id.rl_add).performClick();
        fromAlbum(screen);
        waitFor(() -> grid.getAdapter().getCount() == before + 1);
        // Worked index: with one picture and the add cell (count 2), cell 1 is tapped, the count
        // becomes 3, and the new picture is item 1.
        return (String) grid.getAdapter().getItem(before - 1);
    }

    /** Chooses "from the album" in the picture popup and picks one new picture there (the album is the picker library's). */
    private static void fromAlbum(Activity screen) throws Exception {
        // The camera and storage permissions are granted first, so the picture popup can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The field is static, so it is read and written with a null receiver.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // the album ignores a quick second pick
        last.setAccessible(true);
        last.setLong(null, -600);
        // The photo choice is clicked before the result is delivered, so the picker is opened
        // first.
        popup().findViewById(R.id.item_popupwindows_photo).performClick();
        // A real 4×4 PNG is written to the screen's cache so the picked path points at an existing
        // file.
        File file = File.createTempFile("pic", ".png", screen.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The result is handed to the picker's result listener directly, as if the user had chosen
        // this one picture.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /**
     * Builds the row at this position without a recycled view, so it shows the adapter's current
     * data.
     */
    private static View item(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** A valid card of user 1 with this deposit, as the server holds one once paid. */
    private JsonObject card(String deposit) {
        // Times are written as yyyy-MM-dd HH:mm:ss, starting now and ending a year later.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject card = row("userId", "1", "borrowId", "JY00000001", "status", "1", "annualFee", "5000", "deposit", deposit,
                "depositStatus", "0", "startTime", f.format(new Date()),
                "endTime", f.format(new Date(System.currentTimeMillis() + 365 * 86400000L)));
        return server.data().insert("borrowCards", card);
    }

    /** Books put in user 1's borrow cart as the lists do it: pairs of book id and count. */
    private void toCart(String... bookNums) {
        // Arguments come in pairs of id and count; each pair is a separate updateCart call with
        // one line.
        for (int i = 0; i < bookNums.length; i += 2) {
            // The same id is used as both the product id and the borrow product id.
            JsonObject line = row("productId", bookNums[i], "borrowProductId", bookNums[i], "borrowNum", bookNums[i + 1]);
            JsonObject body = new JsonObject();
            body.add("cartInfo", array(line));
            assertEquals(200, call(PHONE, "borrow/updateCart", body).get("status").getAsInt());
        }
    }

    /** User 1 borrows the books in the cart for pickup; returns the borrow order (log) id. */
    private String borrow(String... bookNums) {
        // Every row in the borrowCarts table is sent, with its own cart id and count, against the
        // card number that `card` seeds.
        toCart(bookNums);
        JsonObject body = row("borrowId", "JY00000001", "storeId", "1", "pickWay", "self");
        JsonArray lines = new JsonArray();
        for (JsonObject line : rows("borrowCarts")) {
            lines.add(row("cartId", Data.str(line, "id"), "borrowNum", Data.str(line, "borrowNum")));
        }
        body.add("cartInfo", lines);
        JsonObject answer = call(PHONE, "borrow/createOrder", body);
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        // The returned log id is what the tests look up in borrowLogs.
        return answer.getAsJsonObject("data").get("logId").getAsString();
    }

    /** A book of 103 borrowed, picked up, and taken back by the store with 5 yuan of damages. */
    private String borrowReturned(String num) {
        // The clerk hands the books over, charges 500 cents of damages, and finishes the borrow,
        // which leaves the log at status 4.
        String logId = borrow("103", num);
        JsonObject order = server.data().find("orders", Data.str(server.data().find("borrowLogs", logId), "orderId"));
        post(CLERK, "order/selfDone", "id", Data.str(order, "id"), "orderNo", Data.str(order, "orderNo"));
        post(CLERK, "borrow/damagesThisOrder", "logId", logId, "damagesClass", "书页污损", "damagesPaid", "500");
        post(CLERK, "borrow/doFinish", "logId", logId);
        return logId;
    }

    /** A WeChat app on the device (the pay SDK then hands the request over; no payment comes back). */
    private static void wechatInstalled() {
        // Only the package name and a signature are set, enough for the pay SDK to see WeChat as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * True only while the latest dialog is showing and its content text equals the message
     * exactly.
     */
    private static boolean errorShown(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }

    private List<JsonObject> rows(String table) {
        // Gives the server's live rows, so later changes show up in rows already read.
        return server.data().table(table);
    }

    private JsonObject post(String phone, String path, String... keyValues) {
        // Flat key/value strings become one JSON object body.
        return call(phone, path, row(keyValues));
    }

    /** A call to the server as the app sends it (JSON body), by the user of this phone. */
    private JsonObject call(String phone, String path, JsonObject body) {
        try {
            // Posts the JSON as UTF-8 with the token of this phone's user, then parses the reply
            // as a JSON object.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("token", server.login(phone));
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status, which makes getInputStream throw, fails
            // the test with the cause attached.
            throw new AssertionError(e);
        }
    }

    private static View popup() {
        // Returns the content of the latest popup window; an earlier popup cannot be reached once
        // a newer one opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The cell of a recycler list at this position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View cell(RecyclerView rv, int position) {
        // A new holder is created and bound at each call, so the view is not the one on screen;
        // clicks on it still run the adapter's listeners.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static JsonArray array(JsonObject... rows) {
        // Wraps the given rows, in order, in a JSON array.
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    private static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        // Reads arguments as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }
}
