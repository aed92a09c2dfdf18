/*
 * Drives the app's order and after-sale screens under Robolectric against a local test server, and
 * checks both what the screens show and what the server's stored data becomes. Each test logs in
 * as the seeded user and creates orders straight through the server with order(). Where the
 * store's side has no screen, tests move orders along by editing server rows in place, through
 * ship() or direct status changes, and then open screens and tap their views. Rows are read
 * through the lists' own adapters, and server state is read back through field() and line().
 * logIn() must run before any post(), since post() sends its token.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorsarel.activity.AddressListActivity;
import com.dorsarel.activity.AfterSaleServiceActivity;
import com.dorsarel.activity.AfterSaleServiceDetailActivity;
import com.dorsarel.activity.AfterSaleServiceFinishActivity;
import com.dorsarel.activity.ChangeGoodActivity;
import com.dorsarel.activity.CommentActivity;
import com.dorsarel.activity.MessageListWuLiuActivity;
import com.dorsarel.activity.MyOrderListActivity;
import com.dorsarel.activity.OrderDetailActivity;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.activity.SelectServiceTypeActivity;
import com.dorsarel.activity.TalkingHistoryActivity;
import com.dorsarel.activity.TuikuanActivity;
import com.dorsarel.activity.WuliuDetailActivity;
import com.dorsarel.activity.ZitiDetailActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.server.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Orders, detail, logistics, pickup code, reviews; after-sale and refunds. */
public class OrderAfterSaleJobsTest extends AppTestBase {

    /**
     * Phone of the seeded user the tests log in as. order() sends the same number as the order's
     * mobile, and its paid branch tops up this user's wallet.
     */
    private static final String PHONE = "13800000001"; // user 1 in seed.json

    /**
     * Session token saved by the last logIn() and sent as the token header by post(). It stays
     * null until a test logs in.
     */
    private String token;

    // ---------------------------------------------------------------- orders, detail, logistics, pickup code, reviews

    @Test
    public void ordersByStatusAreCancelledAndDeletedFromTheMyTab() {
        // Both orders exist on the server before any screen opens.
        logIn();
        String unpaid = order("express", false, "101", "1");
        String paid = order("express", true, "104", "2");
        MainActivity main = openMe();

        click(main, R.id.ll_pay);
        MyOrderListActivity list = next(main);
        ExpandableListView pay = list.findViewById(R.id.elv_pay);
        // Polls until the pay tab holds one group; the unpaid order is the only one listed there.
        waitFor(() -> groups(pay) == 1);
        assertEquals("等待付款", text(group(pay, 0), R.id.tv_status));
        assertEquals("山间来信", text(child(pay, 0), R.id.tv_name));
        child(pay, 0).findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Cancelling must both set status 9 in the server data and empty the tab, so the test
        // waits for the two together.
        waitFor(() -> "9".equals(field(unpaid, "status")) && groups(pay) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        // After the cancel, product 101's stored inventory is expected to read 20.
        assertEquals("20", Data.str(server.data().find("products", "101"), "inventory"));

        click(list, R.id.rl_send);
        ExpandableListView send = list.findViewById(R.id.elv_send);
        waitFor(() -> groups(send) == 1);
        assertEquals("等待发货", text(group(send, 0), R.id.tv_status));
        // "x2" is the count of two from the paid order of product 104.
        assertEquals("x2", text(child(send, 0), R.id.tv_num));

        click(list, R.id.rl_all);
        ExpandableListView all = list.findViewById(R.id.elv_all);
        waitFor(() -> groups(all) == 2);
        // The closed order sits at group index 1, after the paid one at index 0.
        assertEquals("订单关闭", text(group(all, 1), R.id.tv_status));
        // an order in progress cannot be deleted: the server says so and keeps it
        child(all, 0).findViewById(R.id.tv_delete).performClick();
        // The confirm dialog is kept, and the second delete below clicks through this same dialog
        // reference.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(() -> errorShown("订单进行中，不能删除"));
        // The server's refusal leaves isDeleted at 0 on the paid order.
        assertEquals("0", field(paid, "isDeleted"));

        child(all, 1).findViewById(R.id.tv_delete).performClick();
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(() -> groups(all) == 1);
        // Deleting the closed order sets its isDeleted to 1 and leaves one group, the paid order.
        assertEquals("1", field(unpaid, "isDeleted"));
        assertEquals("等待发货", text(group(all, 0), R.id.tv_status));
    }

    @Test
    public void ordersAreSearchedByAKeywordWithAPlus() {
        logIn();
        // Renaming product 104 before the order is made puts a plus sign into the name the search
        // must match.
        server.data().find("products", "104").addProperty("name", "小熊找月亮+音频");
        order("express", true, "104", "1");
        order("express", true, "101", "1");
        MainActivity main = openMe();
        click(main, R.id.ll_pay);
        MyOrderListActivity list = next(main);
        click(list, R.id.rl_all);
        ExpandableListView all = list.findViewById(R.id.elv_all);
        waitFor(() -> groups(all) == 2);
        EditText search = list.findViewById(R.id.et_input);
        search.setText("月亮+音频");
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> groups(all) == 1);
        assertEquals("小熊找月亮+音频", text(child(all, 0), R.id.tv_name));
    }

    @Test
    public void anOrderedBookWhoseNameHoldsQuotesIsListedAndDetailed() {
        logIn();
        // The quotes are part of the stored name, and the list row must show them unchanged.
        server.data().find("products", "104").addProperty("name", "小熊找\"月亮\"");
        order("express", true, "104", "1");
        MainActivity main = openMe();
        click(main, R.id.ll_pay);
        MyOrderListActivity list = next(main);
        click(list, R.id.rl_all);
        ExpandableListView all = list.findViewById(R.id.elv_all);
        waitFor(() -> groups(all) == 1);
        assertEquals("小熊找\"月亮\"", text(child(all, 0), R.id.tv_name));
        // Tapping the row body opens the order's detail screen.
        child(all, 0).findViewById(R.id.ll_body).performClick();
        OrderDetailActivity detail = next(list);
        ListView lines = detail.findViewById(R.id.lv_good);
        waitFor(() -> items(lines) == 1);
        assertEquals("小熊找月亮", text(item(lines, 0), R.id.tv_name)); // its title
    }

    @Test
    public void shippedOrderIsTrackedReceivedAndReviewedWithAPhoto() throws Exception {
        logIn();
        String id = order("express", true, "104", "2");
        // ship() marks the order as sent with tracking number "SF" followed by the order id, and
        // the tracking texts below repeat that number.
        ship(id);
        MainActivity main = openMe();

        click(main, R.id.ll_receive);
        MyOrderListActivity list = next(main);
        ExpandableListView receive = list.findViewById(R.id.elv_receive);
        waitFor(() -> groups(receive) == 1);
        assertEquals("等待收货", text(group(receive, 0), R.id.tv_status));
        // The logistics button on the order's last child row opens the tracking screen.
        child(receive, 0).findViewById(R.id.tv_wuliu).performClick();
        WuliuDetailActivity track = next(list);
        ListView steps = track.findViewById(R.id.lv_info);
        waitFor(() -> items(steps) == 1);
        assertEquals("【杭州市】青石书店 已发货，顺丰速运单号 SF" + id, text(item(steps, 0), R.id.tv_describe));
        assertEquals("快递单号：SF" + id, text(track, R.id.tv_exp_no));
        assertEquals("小熊找月亮", text(track, R.id.tv_name));

        child(receive, 0).findViewById(R.id.ll_body).performClick();
        OrderDetailActivity detail = next(list);
        waitFor(() -> "卖家已发货".equals(text(detail, R.id.tv_status)));
        assertEquals("【杭州市】青石书店 已发货，顺丰速运单号 SF" + id, text(detail, R.id.tv_wuliu_info));
        // Confirming receipt turns the stored status to 3 and appends a signed-for line to the
        // tracking info.
        click(detail, R.id.tv_confirm_order);
        waitFor(() -> "交易完成".equals(text(detail, R.id.tv_status)));
        assertEquals("3", field(id, "status"));
        assertTrue(text(detail, R.id.tv_wuliu_info).endsWith("已签收，签收人：林书友"));

        // The to-comment tab lists the line of the completed order.
        click(main, R.id.ll_comment);
        MyOrderListActivity toReview = next(main);
        ListView lines = toReview.findViewById(R.id.lv_uncomment);
        waitFor(() -> items(lines) == 1);
        // In this list the tv_tuikuan view opens the rating screen.
        item(lines, 0).findViewById(R.id.tv_tuikuan).performClick();
        CommentActivity review = next(toReview);
        assertEquals("小熊找月亮", text(review, R.id.tv_name));
        assertEquals(5, ((RatingBar) review.findViewById(R.id.rb_score)).getRating(), 0); // as sent when left untouched
        ((RatingBar) review.findViewById(R.id.rb_score)).setRating(4);
        ((EditText) review.findViewById(R.id.input_suggestion)).setText("画风温柔，孩子很喜欢");
        // pickPhoto feeds in one picture, and the upload row becomes visible once it is taken.
        pickPhoto(review);
        waitFor(() -> review.findViewById(R.id.ll_up_pic).getVisibility() == View.VISIBLE);
        click(review, R.id.submit);
        waitFor(review::isFinishing);
        // Row index 3 of comments is the fourth row, the one this rating adds after the seeded
        // ones.
        JsonObject c = server.data().table("comments").get(3);
        assertEquals("104", Data.str(c, "productId"));
        assertEquals("4", Data.str(c, "score"));
        assertEquals("画风温柔，孩子很喜欢", Data.str(c, "content"));
        // The uploaded picture's address points under the server's files path.
        assertTrue(Data.str(c, "picUrl").startsWith(server.baseUrl() + "files/"));
        // Rating the order's only line marks the whole order as evaluated.
        assertEquals("1", field(id, "isAllEvaluated"));

        click(main, R.id.ll_comment);
        MyOrderListActivity reviewed = next(main);
        // Reopening the tab shows the empty text and no lines.
        waitFor(() -> "无订单".equals(text(reviewed, R.id.tv_no_data1)));
        assertEquals(0, items(reviewed.findViewById(R.id.lv_uncomment)));
    }

    @Test
    public void pickupCodeAddressChangesAndLogisticsMessages() {
        logIn();
        // Four orders in different states: a paid self-pickup, an unpaid express, a paid express
        // and a shipped express.
        String self = order("self", true, "103", "1");
        String unpaid = order("express", false, "101", "1");
        String paid = order("express", true, "105", "1");
        String shipped = order("express", true, "102", "1");
        ship(shipped);

        OrderDetailActivity pickup = detail(self);
        waitFor(() -> "买家已付款".equals(text(pickup, R.id.tv_status)));
        // The pickup code is read from the server and must match both the detail screen and the
        // pickup screen.
        String code = field(self, "selfCode");
        assertEquals(code, text(pickup, R.id.tv_code));
        click(pickup, R.id.ll_code);
        ZitiDetailActivity ziti = next(pickup);
        assertEquals(code, text(ziti, R.id.tv_code));
        // A non-null drawable on the barcode view shows that an image was set for the code.
        assertTrue(((ImageView) ziti.findViewById(R.id.bar_code)).getDrawable() != null);

        // an unpaid order takes the picked address at once
        server.data().insert("addresses", row("userId", "1", "name", "周小满", "phone", "13900000009", "province", "浙江省",
                "city", "宁波市", "county", "鄞州区", "street", "中河街道", "address", "天童南路1号", "isDefault", "0", "lable", "1"));
        OrderDetailActivity open = detail(unpaid);
        waitFor(() -> open.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        click(open, R.id.ll_address);
        pickAddress(open, "周小满");
        // The pick rewrites the unpaid order's own name and city on the server.
        waitFor(() -> "周小满".equals(field(unpaid, "name")));
        assertEquals("宁波市", field(unpaid, "city"));
        // The shown address joins province, city, county, street and address with no separators.
        assertEquals("浙江省宁波市鄞州区中河街道天童南路1号", text(open, R.id.tv_address));

        // a paid one sends a change request; a shipped one is refused by the server
        OrderDetailActivity paidDetail = detail(paid);
        waitFor(() -> "买家已付款".equals(text(paidDetail, R.id.tv_status)));
        click(paidDetail, R.id.tv_change);
        pickAddress(paidDetail, "周小满");
        waitFor(() -> "修改申请提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // A paid order keeps its address. The requested one is stored under orderAddress, so
        // address still reads the value order() sent.
        JsonObject apply = server.data().find("orders", paid).getAsJsonObject("orderAddress");
        assertEquals("天童南路1号", Data.str(apply, "address"));
        assertEquals("衡山路10号", field(paid, "address"));

        OrderDetailActivity sent = detail(shipped);
        waitFor(() -> "卖家已发货".equals(text(sent, R.id.tv_status)));
        click(sent, R.id.tv_change);
        pickAddress(sent, "周小满");
        // For the shipped order, the server's refusal message appears in a dialog.
        waitFor(() -> errorShown("订单已发货，不能修改地址"));

        // Launched with no intent, the logistics message list shows one entry, for the shipped
        // order.
        MessageListWuLiuActivity messages = launch(MessageListWuLiuActivity.class, null);
        ListView msgs = messages.findViewById(R.id.lv);
        waitFor(() -> items(msgs) == 1);
        assertEquals("订单已发货", text(item(msgs, 0), R.id.tv_title));
        // Tapping the message opens the tracking of that order, which shows its product's name.
        msgs.performItemClick(item(msgs, 0), 0, 0);
        WuliuDetailActivity track = next(messages);
        assertEquals("夜航船上", text(track, R.id.tv_name));
        ListView steps = track.findViewById(R.id.lv_info);
        waitFor(() -> items(steps) == 1);
    }

    // ---------------------------------------------------------------- after-sale and refunds

    @Test
    public void refundIsAppliedListedShownWithItsHistoryAndCancelled() {
        logIn();
        String id = order("express", true, "101", "1");
        ship(id);
        // Confirming receipt through the server leaves the order received before its detail opens.
        post("order/confirm", "id", id);

        OrderDetailActivity detail = detail(id);
        ListView goods = detail.findViewById(R.id.lv_good);
        waitFor(() -> items(goods) == 1);
        TextView refund = item(goods, 0).findViewById(R.id.tv_tuikuan);
        assertEquals("退款", refund.getText().toString());
        // On this line the tap opens the service-type choice rather than the refund form.
        refund.performClick();
        // Polls until the detail has recorded a started screen.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        SelectServiceTypeActivity type = next(detail);
        click(type, R.id.rl_tuikuan);
        TuikuanActivity form = next(type);
        assertEquals("共1件", text(form, R.id.tv_num));
        // 39.80 is the one unit of product 101 in this order.
        assertEquals("39.80", text(form, R.id.tv_price));
        // Submitting waits until the reason field shows its first choice.
        waitFor(() -> "不喜欢/不想要".equals(text(form, R.id.tv_reason)));
        ((EditText) form.findViewById(R.id.input_suggestion)).setText("不想要了");
        click(form, R.id.submit);
        waitFor(form::isFinishing);
        // After submitting, the form finishes and the success page is the screen it started.
        PaySuccessActivity done = next(form);
        assertEquals("提交成功", text(done, R.id.title));
        JsonObject r = server.data().table("refunds").get(0);
        assertEquals("1", Data.str(r, "applyType"));
        // The refund is stored in hundredths, so 39.80 becomes 3980. applyType 1 is the
        // refund-only kind chosen here.
        assertEquals("3980", Data.str(r, "realityRefundPrice"));
        assertEquals("不想要了", Data.str(r, "applyRemark"));
        // The order line's serviceStatus reads 1 while the application is open.
        assertEquals("1", Data.str(line(id, 0), "serviceStatus"));

        MainActivity main = openMe();
        click(main, R.id.ll_after_sale);
        AfterSaleServiceActivity services = next(main);
        ListView ing = services.findViewById(R.id.lv_ing);
        waitFor(() -> items(ing) == 1);
        assertEquals("退款", text(item(ing, 0), R.id.tv_service_type));
        assertEquals("山间来信", text(item(ing, 0), R.id.tv_name));
        // Tapping the in-progress row opens its detail.
        ing.performItemClick(item(ing, 0), 0, 0);
        AfterSaleServiceDetailActivity shown = next(services);
        waitFor(() -> "等待商家处理".equals(text(shown, R.id.tv_status)));
        assertEquals("退款金额：¥ 39.80", text(shown, R.id.tv_price));
        assertEquals("退款原因：不喜欢/不想要", text(shown, R.id.tv_reason));

        click(shown, R.id.ll_history);
        TalkingHistoryActivity history = next(shown);
        ListView steps = history.findViewById(R.id.lv);
        // The history already holds one step, the buyer's application, so it is asserted without
        // polling.
        assertEquals(1, items(steps));
        assertTrue(text(item(steps, 0), R.id.tv_message).startsWith("买家申请仅退款，原因：不喜欢/不想要"));

        click(shown, R.id.tv_cancel);
        waitFor(() -> shown.findViewById(R.id.tv_cancel_apply).getVisibility() == View.VISIBLE);
        // r is the server's own row object, so the cancel made through the app shows here without
        // reading it again.
        assertEquals("9", Data.str(r, "status"));
        assertEquals("9", Data.str(line(id, 0), "serviceStatus"));
        // After the cancel, the application moves from the in-progress list to the finished list.
        click(main, R.id.ll_after_sale);
        AfterSaleServiceActivity again = next(main);
        ListView finished = again.findViewById(R.id.lv_finish);
        waitFor(() -> items(finished) == 1);
        assertEquals(0, items(again.findViewById(R.id.lv_ing)));
    }

    /** The detail started with a list row (no id) loads that row's application. */
    @Test
    public void detailStartedWithAListRowLoadsItsApplication() {
        logIn();
        String id = order("express", true, "101", "1");
        ship(id);
        post("refund/add", "orderDetailId", Data.str(line(id, 0), "id"), "applyType", "1", "refundReason", "1");
        AfterSaleServiceActivity services = launch(AfterSaleServiceActivity.class, null);
        ListView ing = services.findViewById(R.id.lv_ing);
        waitFor(() -> items(ing) == 1);
        // The detail is started from the list row's object, so the intent carries no id extra.
        AfterSaleServiceDetailActivity.start(services, (Serializable) ing.getAdapter().getItem(0));
        AfterSaleServiceDetailActivity shown = next(services);
        waitFor(() -> "等待商家处理".equals(text(shown, R.id.tv_status)));
        assertEquals("退款金额：¥ 39.80", text(shown, R.id.tv_price));
    }

    @Test
    public void returnWithAPhotoGetsItsTrackingNumberAfterTheStoreAgrees() throws Exception {
        logIn();
        String id = order("express", true, "104", "2");
        ship(id);

        TuikuanActivity form = afterSaleOfItsLine(id);
        // 51.60 covers both units of product 104 in this order and is stored as 5160 below.
        assertEquals("51.60", text(form, R.id.tv_price));
        waitFor(() -> "不喜欢/不想要".equals(text(form, R.id.tv_reason)));
        pickPhoto(form);
        waitFor(() -> form.findViewById(R.id.ll_pic).getVisibility() == View.VISIBLE);
        click(form, R.id.submit);
        waitFor(form::isFinishing);
        JsonObject r = server.data().table("refunds").get(0);
        // applyType 2 is the return kind. applyNum 2 is the line's full count, since the minus
        // button was not used.
        assertEquals("2", Data.str(r, "applyType"));
        assertEquals("2", Data.str(r, "applyNum"));
        assertEquals("5160", Data.str(r, "realityRefundPrice"));
        assertTrue(Data.str(r, "applyPicList").startsWith(server.baseUrl() + "files/"));

        // the store agrees to the return (its back office has no screen in the app)
        r.addProperty("status", "2");
        r.addProperty("statusShow", "请退货并填写物流信息");
        AfterSaleServiceDetailActivity shown = launch(AfterSaleServiceDetailActivity.class,
                new Intent().putExtra("id", Data.str(line(id, 0), "id")));
        waitFor(() -> "请退货并填写物流信息".equals(text(shown, R.id.tv_status)));
        assertEquals("收件人青石书店", text(shown, R.id.tv_receiver_name));
        // Submitting without a tracking number keeps the screen open and shows a toast, which is
        // checked at once without polling.
        click(shown, R.id.submit);
        assertEquals("请填写寄出单号", ShadowToast.getTextOfLatestToast());
        ((EditText) shown.findViewById(R.id.et_number)).setText("YT8800123");
        click(shown, R.id.submit);
        waitFor(shown::isFinishing);
        // The submit sets status 3, stores the number and appends a second step to dealDetail.
        assertEquals("3", Data.str(r, "status"));
        assertEquals("YT8800123", Data.str(r, "backExpressNo"));
        // dealDetail is stored as a JSON string that holds an array of steps.
        JsonArray steps = JsonParser.parseString(Data.str(r, "dealDetail")).getAsJsonArray();
        assertEquals(2, steps.size());
        assertEquals("买家已寄回商品，快递单号：YT8800123", Data.str(steps.get(1).getAsJsonObject(), "message"));

        r.addProperty("status", "4"); // the store refunds; the finished page names the reason by its code
        // finished() opens the page of the first row in the finished list.
        AfterSaleServiceFinishActivity page = finished();
        assertEquals("退货成功", text(page, R.id.title));
        assertEquals("退货原因：不喜欢/不想要", text(page, R.id.tv_reason));
    }

    /** 换货 from a received order: the line's count reaches the forms; the finished exchange goes to the order's address. */
    @Test
    public void exchangeShowsTheLineCountAndFinishesToTheOrdersAddress() {
        SelectServiceTypeActivity type = serviceTypeOfAReceivedLineOfTwo();
        // The choice screen shows the line's count of two.
        assertEquals("2件", text(type, R.id.tv_num));
        click(type, R.id.rl_change_good);
        ChangeGoodActivity change = next(type);
        assertEquals("共2件", text(change, R.id.tv_num));
        click(change, R.id.rl_reason);
        // The reason picker appears as a popup window, and ll_two chooses its second reason.
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        reasons.findViewById(R.id.ll_two).performClick();
        reasons.findViewById(R.id.reason_confirm).performClick();
        assertEquals("质量问题", text(change, R.id.tv_reason));
        ((EditText) change.findViewById(R.id.input_suggestion)).setText("封面破损");
        click(change, R.id.submit);
        waitFor(change::isFinishing);
        // After submit, the next started screen is the success page.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        JsonObject r = server.data().table("refunds").get(0);
        // applyType 3 is the exchange kind, and applyNum 2 is the whole line.
        assertEquals("3", Data.str(r, "applyType"));
        assertEquals("2", Data.str(r, "applyNum"));
        assertEquals("封面破损", Data.str(r, "applyRemark"));

        r.addProperty("status", "4"); // the store's side (no screen in the app) finishes the exchange
        AfterSaleServiceFinishActivity page = finished();
        assertEquals("换货成功", text(page, R.id.title));
        assertEquals("换货原因：质量问题", text(page, R.id.tv_reason));
        // The exchange goes back to the address order() sent, joined with no separators.
        assertEquals("上海市上海市徐汇区天平路街道衡山路10号", text(page, R.id.tv_address));
        assertEquals("林书友", text(page, R.id.tv_lianxiren));
    }

    /** 换货 sends the count the user set with the minus button, not the line's count. */
    @Test
    public void exchangeSendsTheCountTheUserChose() {
        SelectServiceTypeActivity type = serviceTypeOfAReceivedLineOfTwo();
        click(type, R.id.rl_change_good);
        ChangeGoodActivity change = next(type);
        // One tap on minus lowers the count from 2 to 1.
        click(change, R.id.tv_jian);
        click(change, R.id.submit);
        waitFor(change::isFinishing);
        assertEquals("1", Data.str(server.data().table("refunds").get(0), "applyNum"));
    }

    /** 退货退款 sends the count the user set with the minus button, not the line's count. */
    @Test
    public void returnSendsTheCountTheUserChose() {
        logIn();
        String id = order("express", true, "104", "2");
        ship(id);
        TuikuanActivity form = afterSaleOfItsLine(id);
        // One minus tap lowers the count from 2 to 1, and that is the count the application
        // stores.
        click(form, R.id.tv_jian);
        waitFor(() -> "不喜欢/不想要".equals(text(form, R.id.tv_reason)));
        click(form, R.id.submit);
        waitFor(form::isFinishing);
        assertEquals("1", Data.str(server.data().table("refunds").get(0), "applyNum"));
    }

    /** An order closed as 交易成功 (status 9, close reason 4) offers 退款, whose tap opens the after-sale choice. */
    @Test
    public void orderClosedAsSuccessfulOpensTheAfterSaleChoice() {
        logIn();
        String id = order("express", true, "104", "1");
        ship(id);
        post("order/confirm", "id", id);
        // Setting status 9 and close reason 4 on the server row closes the order as successful.
        server.data().find("orders", id).addProperty("status", "9");
        server.data().find("orders", id).addProperty("closeReason", "4");
        SelectServiceTypeActivity type = afterSaleOfItsLine(id);
        // The choice screen shows the count of this one-unit line.
        assertEquals("1件", text(type, R.id.tv_num));
    }

    /** 可申请 lists the lines of paid orders with no application yet, each with its count. */
    @Test
    public void availableTabListsTheLinesThatMayStillApply() {
        logIn();
        // The unpaid order is made only to show that its line is not listed.
        order("express", false, "102", "1");
        String id = order("express", true, "101", "1", "104", "3");
        post("refund/add", "orderDetailId", Data.str(line(id, 0), "id"), "applyType", "1", "refundReason", "1");

        MainActivity main = openMe();
        click(main, R.id.ll_after_sale);
        AfterSaleServiceActivity services = next(main);
        ListView available = services.findViewById(R.id.lv_available);
        // The tab is selected after the list is found, and the test also checks that the list
        // turns visible.
        click(services, R.id.rl_available);
        waitFor(() -> items(available) == 1);
        assertEquals(View.VISIBLE, available.getVisibility());
        assertEquals("小熊找月亮", text(item(available, 0), R.id.tv_name));
        assertEquals("可申请：3", text(item(available, 0), R.id.tv_apply_num));
    }

    @Test
    public void refundAmountsComeFromTheServer() {
        logIn();
        String id = order("express", true, "101", "1", "103", "1"); // 39.80 + 32.00, freight 8.00

        assertEquals("39.80", refundForm(id, 0));
        assertEquals("40.00", refundForm(id, 1)); // the last goods of an unsent order take the freight back
        assertEquals("3980", Data.str(server.data().table("refunds").get(0), "realityRefundPrice"));
        // 40.00 is 32.00 plus the 8.00 freight, stored in hundredths as 4000.
        assertEquals("4000", Data.str(server.data().table("refunds").get(1), "realityRefundPrice"));
    }

    // ---------------------------------------------------------------- helpers

    private void logIn() {
        // The token from the login result is kept for post().
        token = loginAs(PHONE).getToken();
    }

    /**
     * Sets the application's init status to 3 before launching MainActivity, whose me-tab views
     * the tests tap.
     */
    private MainActivity openMe() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(3);
        return launch(MainActivity.class, null);
    }

    /** Me > 售后 > 已完成; the finished page (started by nothing in the app) of its first row. */
    private AfterSaleServiceFinishActivity finished() {
        MainActivity main = openMe();
        click(main, R.id.ll_after_sale);
        AfterSaleServiceActivity services = next(main);
        click(services, R.id.rl_finish);
        ListView done = services.findViewById(R.id.lv_finish);
        waitFor(() -> items(done) == 1);
        // The row object goes in as the listBean extra, and the finish page is launched with it
        // directly.
        return launch(AfterSaleServiceFinishActivity.class, new Intent().putExtra("listBean", (Serializable) done.getAdapter().getItem(0)));
    }

    private OrderDetailActivity detail(String orderId) {
        // Every detail opened here also carries type "1".
        return launch(OrderDetailActivity.class, new Intent().putExtra("order_id", orderId).putExtra("type", "1"));
    }

    /** A received order of two of "104": opens its line's after-sale choice from the order detail. */
    private SelectServiceTypeActivity serviceTypeOfAReceivedLineOfTwo() {
        logIn();
        String id = order("express", true, "104", "2");
        ship(id);
        // order/confirm moves the shipped order to received before its detail opens.
        post("order/confirm", "id", id);
        return afterSaleOfItsLine(id);
    }

    /** Opens the detail of an order of one line and taps the line's after-sale word; the screen that opens. */
    private <T extends Activity> T afterSaleOfItsLine(String orderId) {
        OrderDetailActivity detail = detail(orderId);
        ListView goods = detail.findViewById(R.id.lv_good);
        waitFor(() -> items(goods) == 1);
        item(goods, 0).findViewById(R.id.tv_tuikuan).performClick();
        // Polls until the tap has recorded a started screen.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail);
    }

    /** Opens the refund form of the order's line from the order detail and submits it; returns the amount shown. */
    private String refundForm(String orderId, int index) {
        OrderDetailActivity detail = detail(orderId);
        ListView goods = detail.findViewById(R.id.lv_good);
        // Waits until the list holds a row at this zero-based index.
        waitFor(() -> items(goods) > index);
        item(goods, index).findViewById(R.id.tv_tuikuan).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TuikuanActivity form = next(detail);
        // The amount is read as the form first shows it, before the reason loads.
        String shown = text(form, R.id.tv_price);
        waitFor(() -> "不喜欢/不想要".equals(text(form, R.id.tv_reason)));
        click(form, R.id.submit);
        waitFor(form::isFinishing);
        // Each call walks the whole path again from a fresh detail, so a second call can refund
        // another line.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        return shown;
    }

    /** Picks the address of this name in the address list the screen opened and hands it back. */
    private void pickAddress(Activity screen, String name) {
        // The for-result intent is captured first, so the address list's result can be handed back
        // against that same request.
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        AddressListActivity pick = next(screen);
        ListView list = pick.findViewById(R.id.lv_address);
        waitFor(() -> items(list) > 0);
        // Every row whose name equals the given one is clicked. With no match nothing is clicked,
        // and the result handed back is whatever the list had set.
        for (int i = 0; i < items(list); i++) {
            if (name.equals(text(item(list, i), R.id.tv_name))) {
                list.performItemClick(item(list, i), i, i);
            }
        }
        // The list's result code and intent are delivered to the calling screen, then idle() runs
        // before returning.
        shadowOf(screen).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
    }

    /** Chooses one picture from the album of the form's upload button (the album is the picker library's). */
    private void pickPhoto(Activity screen) throws Exception {
        // The permissions are granted before the upload button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the album ignores a second pick within 600 ms of the clock, which restarts with each test
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the last click at -600, a pick at clock time 0 is already 600 ms after it, so the
        // first pick of each test is not dropped.
        last.setLong(null, -600);
        click(screen, R.id.rl_up);
        // The upload button opens a popup, and its photo item opens the album.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.item_popupwindows_photo).performClick();
        File file = new File(screen.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4×4 PNG is written to the cache so the picked path names a real file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The library's result callback is called directly with one picked item, as the album
        // would call it after a choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /** An order made through the server as the confirm screen makes it; paid orders are paid from the wallet. */
    private String order(String pickWay, boolean paid, String... productNums) {
        JsonObject body = new JsonObject();
        JsonArray details = new JsonArray();
        // Arguments come in pairs of product id and count, so ("101","1","104","3") gives two
        // details; an odd count throws ArrayIndexOutOfBoundsException on the missing count.
        for (int i = 0; i < productNums.length; i += 2) {
            details.add(row("productId", productNums[i], "num", productNums[i + 1]));
        }
        body.add("details", details);
        // Fixed delivery and store fields go with every order, and selfExpectTime lies far ahead.
        for (String[] kv : new String[][]{{"pickWay", pickWay}, {"storeId", "1"}, {"source", "1"}, {"name", "林书友"},
                {"mobile", "13800000001"}, {"province", "上海市"}, {"city", "上海市"}, {"county", "徐汇区"},
                {"street", "天平路街道"}, {"address", "衡山路10号"}, {"selfExpectTime", "2099-01-01 10:00"}}) {
            body.addProperty(kv[0], kv[1]);
        }
        if (paid) {
            // The user's commission is set to 100000 and the whole amount is offered as balance,
            // so the balance payment covers any order made here.
            server.data().userByPhone(PHONE).addProperty("commission", "100000");
            body.addProperty("tradeType", "balance");
            body.addProperty("moneyType", "1");
            body.addProperty("balancePay", "100000");
        }
        JsonObject answer = post("order/create", body);
        // If the status is not 200, the whole answer becomes the failure message.
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        return answer.getAsJsonObject("data").get("id").getAsString();
    }

    /** The store sends the order off (its side has no screen in this job). */
    private void ship(String orderId) {
        JsonObject o = server.data().find("orders", orderId);
        // Status 2 is what the screens show as shipped, and the express code and number feed the
        // tracking texts.
        o.addProperty("status", "2");
        o.addProperty("expressCode", "SF");
        o.addProperty("expressNo", "SF" + orderId);
        o.addProperty("sendTime", Data.now());
    }

    private String field(String orderId, String name) {
        return Data.str(server.data().find("orders", orderId), name);
    }

    private JsonObject line(String orderId, int index) {
        // The index counts the order's details array from 0.
        return server.data().find("orders", orderId).getAsJsonArray("details").get(index).getAsJsonObject();
    }

    private JsonObject post(String path, String... keyValues) {
        // Key/value pairs become a flat JSON object through row().
        return post(path, row(keyValues));
    }

    /** A call to the server as the app sends it (JSON body, the logged-in user's token). */
    private JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            // The token comes from logIn().
            http.setRequestProperty("token", token);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException for HTTP codes of 400 and above, and the catch
            // turns that into a test failure.
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any I/O or parse error fails the test as an AssertionError that keeps the cause.
            throw new AssertionError(e);
        }
    }

    // the screens' own list adapters give the rows, whatever fits on the test's screen

    private static int groups(ExpandableListView list) {
        return list.getExpandableListAdapter().getGroupCount();
    }

    private static View group(ExpandableListView list, int g) {
        // getGroupView with no view to reuse builds a fresh row each time, so the text read comes
        // from the adapter's current data.
        return list.getExpandableListAdapter().getGroupView(g, true, null, list);
    }

    /** The last line of the order, the one that carries its buttons. */
    private static View child(ExpandableListView list, int g) {
        // For a group of three children last is 2; for one child it is 0.
        int last = list.getExpandableListAdapter().getChildrenCount(g) - 1;
        return list.getExpandableListAdapter().getChildView(g, last, true, null, list);
    }

    private static int items(ListView list) {
        // A null adapter counts as 0, so waitFor can poll before the screen has set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View item(ListView list, int i) {
        // Builds a fresh row view from the adapter at index i.
        return list.getAdapter().getView(i, null, list);
    }

    private static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        // Same pairs rule as order(): an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static boolean errorShown(String msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is showing and its content view holds exactly msg. With
        // no dialog yet it is false, so waitFor keeps polling.
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
