/*
 * Exercises the member features reached from the me tab (VIP card and invitations, stored-value
 * cards and the pay code, sign-in and points, the points mall and the wallet) against the test
 * server under Robolectric. Each test seeds or edits rows in server.data() directly and logs in
 * with loginAs. It then drives the screens through views, dialogs and popups and waits with
 * waitFor for asynchronous answers. Finally it checks both the shown text and the server's tables.
 * Money is kept in hundredths of a yuan, so 29900 is 299 yuan and 1999 is 19.99. The private
 * helpers at the end read lists, cells, dialogs, popups and QR images, and install a WeChat
 * package on the device.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.activity.BindPhoneActivity;
import com.dorsarel.activity.HaiBaoActivity;
import com.dorsarel.activity.ImageActivity;
import com.dorsarel.activity.MemberCenterActivity;
import com.dorsarel.activity.MyWalletActivity;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.activity.PayCodeActivity;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.activity.ProductDetailScoreActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.ScoreListActivity;
import com.dorsarel.activity.ScoreMarketActivity;
import com.dorsarel.activity.SignActivity;
import com.dorsarel.activity.StoreValueCardActivity;
import com.dorsarel.activity.StoreValueCardBuyActivity;
import com.dorsarel.activity.TiXianActivity;
import com.dorsarel.activity.VipInfoActivity;
import com.dorsarel.activity.VipInviteListActivity;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** VIP card, stored-value card and pay code, points and sign-in, wallet. */
public class MemberJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json: 320 points, WeChat bound
    /**
     * Once logged in it has a server row, but no VIP card and no stored-value card.
     */
    private static final String NEW_PHONE = "13912340001";

    // ------------------------------------------------------------------ VIP card

    /** A scanned member code opens the VIP page; buying goes to WeChat Pay and stays unpaid. */
    @Test
    public void scannedVipCodeLeadsToAnUnpaidVipPurchase() {
        loginAs(NEW_PHONE);
        // Granted before the scan tile is clicked, so the scan screen starts with the camera
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = meTab().get();
        LoginJobTest.tile(main, "扫一扫");
        ScanActivity scan = next(main);
        // Skips the decoder: handleDecode gets a QR result whose text 299vip_2 names referrer 2,
        // which the payment row later carries as referrerId.
        scan.handleDecode(new Result("299vip_2", null, null, BarcodeFormat.QR_CODE), null);
        VipInfoActivity vip = next(scan);
        waitFor(() -> "您还不是299会员".equals(text(vip, R.id.tv_dec1)));
        assertEquals("立即开通  299元/年", text(vip, R.id.submit));

        // no WeChat on the device: the page says so and nothing is charged
        click(vip, R.id.submit);
        // The popup's finish button confirms the payment choice; the dialog after it is the device
        // information consent.
        popup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // This first attempt ends in the toast, yet it still leaves a payment row, which is why
        // the retry waits for two rows.
        waitFor(() -> "您手机未安装微信，请选择其他方式支付。".equals(ShadowToast.getTextOfLatestToast()));
        wechatInstalled();
        click(vip, R.id.submit);
        // The retry clicks only the payment choice, with no consent dialog.
        popup().findViewById(R.id.finish).performClick();
        waitFor(() -> rows("payments").size() == 2 && "wxpay".equals(Data.str(rows("payments").get(1), "tradeType")));

        JsonObject pay = rows("payments").get(1);
        assertEquals(Data.str(user(NEW_PHONE), "id"), Data.str(pay, "userId"));
        assertEquals("vip", Data.str(pay, "kind"));
        // 299 yuan a year is sent in hundredths: 299 × 100 = 29900.
        assertEquals("29900", Data.str(pay, "payFee"));
        assertEquals("2", Data.str(pay, "referrerId"));
        // Status 0 means unpaid, since no WeChat Pay answer is simulated, and no VIP card row is
        // created for the buyer.
        assertEquals("0", Data.str(pay, "status"));
        assertTrue(server.data().where("vipCards", "userId", Data.str(user(NEW_PHONE), "id")).isEmpty());
    }

    /** A member sees the card, the invite code (a QR of 299vip_id), the rights image and the team. */
    @Test
    public void memberSeesCardInviteCodeAndTeam() throws Exception {
        // Builds a two-level team under user 2. The first user was brought in by user 2 and the
        // second by the first. User 2 earns 30.00 settled from the first and 15.00 pending from
        // the second.
        String first = Data.str(server.data().newUser("13900000011"), "id");
        String second = Data.str(server.data().newUser("13900000012"), "id");
        member(first, "2");
        member(second, first);
        commission("2", first, "3000", "1");
        commission("2", second, "1500", "0");
        loginAs("13800000002");
        VipInfoActivity vip = launch(VipInfoActivity.class, null);
        waitFor(() -> "立即续费".equals(text(vip, R.id.tv_status)));
        assertEquals("2099-01-20 到期", text(vip, R.id.tv_date));
        assertEquals("126.80", text(vip, R.id.tv_money));

        click(vip, R.id.iv_invite_code);
        ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.iv_code);
        // The invite QR encodes 299vip_ followed by the viewer's id, here 2.
        assertEquals("299vip_2", decode(code));

        click(vip, R.id.ll_quanyi_title);
        ImageActivity rights = next(vip);
        assertEquals("会员权益", text(rights, R.id.title));
        assertTrue(rights.getIntent().getStringExtra("img").endsWith("files/vip_rights.png"));

        // share the page: after consent the mini-program code comes from the server, then the sheet
        click(vip, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The share sheet appears as a popup only after the server returns the mini-program code,
        // so the wait is on the popup showing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(popup().findViewById(R.id.popupwindow_share_gridview) != null);

        click(vip, R.id.iv_invite);
        VipInviteListActivity team = next(vip);
        // The total is both commissions, 3000 + 1500 = 4500 hundredths, which is ¥ 45.00; on the
        // way is the status 0 one alone, ¥ 15.00.
        waitFor(() -> "¥ 45.00".equals(text(team, R.id.tv_total_money)));
        assertEquals("¥ 15.00", text(team, R.id.tv_on_the_way_money));
        // Level one lists the first user, named 用户 plus the last four digits of the phone, with
        // one person under them and the 30.00 they brought in.
        assertEquals("用户0011", row(team, R.id.lv_one, 0, R.id.tv_name));
        assertEquals("1人", row(team, R.id.lv_one, 0, R.id.tv_money));
        assertEquals("30.00", row(team, R.id.lv_one, 0, R.id.tv_tui));
        click(team, R.id.iv_two);
        // Level two loads after its tab is clicked and lists the second user with 15.00 pending.
        waitFor(() -> "用户0012".equals(row(team, R.id.lv_two, 0, R.id.tv_name)));
        assertEquals("15.00", row(team, R.id.lv_two, 0, R.id.tv_daijiesuan));
    }

    /** Buying a VIP card (406) or a stored-value card (503) without a bound phone opens phone binding. */
    @Test
    public void cardPurchasesNeedABoundPhone() {
        loginAs(NEW_PHONE);
        // Removes the phone from the server row after login, so both purchases meet the server's
        // no-phone answers.
        user(NEW_PHONE).remove("phone");
        SpHelper.setConfigString(RuntimeEnvironment.getApplication(), "is_device", "1");
        VipInfoActivity vip = launch(VipInfoActivity.class, null);
        waitFor(() -> "您还不是299会员".equals(text(vip, R.id.tv_dec1)));
        click(vip, R.id.submit);
        popup().findViewById(R.id.finish).performClick();
        // nextStarted only peeks, so the repeated polls of waitFor leave the intent in place.
        waitFor(() -> BindPhoneActivity.class.getName().equals(nextStarted(vip)));

        // Opened directly, with card id 1 and a colour as extras.
        StoreValueCardBuyActivity buy = launch(StoreValueCardBuyActivity.class, new Intent()
                .putExtra("id", "1").putExtra("color", "#3D7BE8"));
        waitFor(() -> "青石储值卡".equals(text(buy, R.id.tv_name_share1)));
        click(buy, R.id.confirm);
        popup().findViewById(R.id.finish).performClick();
        waitFor(() -> BindPhoneActivity.class.getName().equals(nextStarted(buy)));
        // Neither refused purchase leaves a payment row.
        assertTrue(rows("payments").isEmpty());
    }

    // ------------------------------------------------------------------ stored-value card and pay code

    /** 文友支付 on the me tab: the cards on sale, buying one by WeChat Pay (left unpaid). */
    @Test
    public void storedValueCardIsBoughtFromTheMeTab() {
        wechatInstalled();
        loginAs(PHONE);
        MainActivity main = meTab().get();
        LoginJobTest.tile(main, "文友支付");
        StoreValueCardActivity cards = next(main);
        GridView grid = cards.findViewById(R.id.lv);
        // Two cards are on sale; position 1 is card 2, which the payment row references as refId.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        StoreValueCardBuyActivity buy = next(cards);
        waitFor(() -> "白塔储值卡".equals(text(buy, R.id.tv_name_share1)));
        // A price of 1000 yuan becomes payFee 100000.
        assertEquals("1000", text(buy, R.id.tv_price_share));
        click(buy, R.id.confirm);
        popup().findViewById(R.id.finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> rows("payments").size() == 1 && "wxpay".equals(Data.str(rows("payments").get(0), "tradeType")));

        JsonObject pay = rows("payments").get(0);
        assertEquals("storeCard", Data.str(pay, "kind"));
        assertEquals("2", Data.str(pay, "refId"));
        assertEquals("100000", Data.str(pay, "payFee"));
        assertEquals(12, Data.str(pay, "storeDistributionProportionSelfCode").length());
        assertEquals("0", Data.str(pay, "status"));
        assertEquals(1, rows("userStoreCards").size());
        // The purchase is unpaid, so the buy screen stays open.
        assertFalse(buy.isFinishing());
    }

    /** The pay code is a QR of the server's code; refreshing brings a new one; the card opens its detail. */
    @Test
    public void payCodeShowsTheServersCodeAsQr() throws Exception {
        loginAs(PHONE);
        PayCodeActivity pay = launch(PayCodeActivity.class, null);
        // User 1's card balance is shown as 320.5.
        waitFor(() -> "余额：320.5".equals(text(pay, R.id.tv_left_money)));
        // Loading the page has the server issue one pay code, stored as a payCodes row.
        waitFor(() -> rows("payCodes").size() == 1);
        ImageView qr = pay.findViewById(R.id.qr_code);
        // The QR is drawn only after the code arrives, so decode waits for a drawable.
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(Data.str(rows("payCodes").get(0), "code"), decode(qr));

        click(pay, R.id.tv_refresh);
        // Refresh issues a second code; the wait holds until the image decodes to that new row's
        // code.
        waitFor(() -> rows("payCodes").size() == 2 && Data.str(rows("payCodes").get(1), "code").equals(decode(qr)));

        // Tapping the card opens the buy screen as a detail page, titled 储值卡详情 and showing the
        // same balance.
        click(pay, R.id.iv_bg);
        StoreValueCardBuyActivity detail = next(pay);
        assertEquals("储值卡详情", text(detail, R.id.title));
        assertEquals("余额：320.5", text(detail, R.id.tv_left_money));
        waitFor(() -> "储值500元，门店消费享九五折".equals(text(detail, R.id.tv_info)));

        // a user who holds no card: the server says so and the card block stays hidden
        loginAs(NEW_PHONE);
        PayCodeActivity none = launch(PayCodeActivity.class, null);
        // both of its requests are refused with the message; the card answer's may come second
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.content) != null
                && "您还没有储值卡".equals(text(d.getWindow().getDecorView(), R.id.content))).count() == 2);
        // For a user without a card, the card block is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.rl_card_info).getVisibility());
    }

    // ------------------------------------------------------------------ points and sign-in

    /** Day 3 of a streak: sign in, receive the day's draw, share it, draw again; the ledger shows both. */
    @Test
    public void signInRewardShareAndLottery() {
        // Day 1 two days ago and day 2 yesterday make today day 3 of user 1's streak.
        signed(-2, "1");
        signed(-1, "2");
        wechatInstalled();
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.ll_sign);
        ActivityController<SignActivity> shown = follow(main);
        SignActivity sign = shown.get();
        waitFor(() -> "立即签到".equals(text(sign, R.id.tv_sign)));
        // Cells are bound fresh through cell: position 2 is today, whose reward is a points draw,
        // and the first cell of rv_two shows 15积分.
        assertEquals("第1天", cell(sign, R.id.rv_one, 0, R.id.tv_day));
        assertEquals("今天", cell(sign, R.id.rv_one, 2, R.id.tv_day));
        assertEquals("积分抽奖", cell(sign, R.id.rv_one, 2, R.id.tv_type));
        assertEquals("15积分", cell(sign, R.id.rv_two, 0, R.id.tv_type));

        click(sign, R.id.tv_sign);
        // Signing in opens the success dialog that names day 3's reward; confirming claims it.
        waitFor(() -> "签到成功".equals(dialogTitle()));
        assertEquals("第3天奖励一次积分抽奖机会", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "领取成功".equals(dialogTitle()));
        waitFor(() -> "已签到".equals(text(sign, R.id.tv_sign)));
        // signIns holds the two seeded rows plus today's row at index 2, whose prize is the drawn
        // amount.
        long drawn = Long.parseLong(Data.str(rows("signIns").get(2), "prize"));
        assertEquals(drawn + "积分已发放到您的账户，分享给好友再得一次抽奖机会", dialogText());
        // The seeded 320 plus the prize, so a prize of 8 would give 328.
        assertEquals(String.valueOf(320 + drawn), Data.str(user(PHONE), "integral"));

        // share it to WeChat: consent, the share sheet, and the answer WeChat hands back
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm2).performClick();
        // After confirm2, the dialog's share button, come the consent dialog and then the share
        // sheet popup.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        // The share goes to the WeChat package as an activity started for a result; receiveResult
        // hands back RESULT_OK as WeChat would on return.
        Intent share = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", share.getPackage());
        shadowOf(sign).receiveResult(share, Activity.RESULT_OK, null);
        waitFor(() -> "恭喜你获得一次抽奖机会".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> dialogTitle().startsWith("恭喜你抽中"));
        // Every non-digit is stripped from the title, so a title 恭喜你抽中8积分 would give 8.
        long lottery = Long.parseLong(dialogTitle().replaceAll("\\D", ""));
        assertEquals(String.valueOf(320 + drawn + lottery), Data.str(user(PHONE), "integral"));

        // The sign screen is paused before another screen is opened from it.
        shown.pause();
        click(sign, R.id.ll_market);
        ScoreMarketActivity market = next(sign);
        click(market, R.id.ll_score);
        ScoreListActivity ledger = next(market);
        waitFor(() -> ((ListView) ledger.findViewById(R.id.lv_score_all)).getAdapter().getCount() == 2);
        // The ledger lists the newest first: the share draw at 0 and the sign-in draw at 1.
        assertEquals("分享抽奖", row(ledger, R.id.lv_score_all, 0, R.id.tv_type));
        assertEquals("+" + lottery, row(ledger, R.id.lv_score_all, 0, R.id.tv_value));
        assertEquals("签到抽奖", row(ledger, R.id.lv_score_all, 1, R.id.tv_type));
    }

    /** A broken streak and a finished round start at day 1; a day is signed once. */
    @Test
    public void signInRoundRestartsAndSignsOncePerDay() {
        loginAs(PHONE);
        // The last sign-in was two days ago on day 5 and yesterday is missing, so today starts
        // again at day 1 in cell 0.
        signed(-2, "5");
        SignActivity broken = launch(SignActivity.class, null);
        waitFor(() -> "立即签到".equals(text(broken, R.id.tv_sign)));
        assertEquals("今天", cell(broken, R.id.rv_one, 0, R.id.tv_day));

        // Yesterday was day 7, a finished round, so today is day 1 again and cell 1 is day 2.
        signed(-1, "7");
        SignActivity sign = launch(SignActivity.class, null);
        waitFor(() -> "立即签到".equals(text(sign, R.id.tv_sign)));
        assertEquals("今天", cell(sign, R.id.rv_one, 0, R.id.tv_day));
        assertEquals("第2天", cell(sign, R.id.rv_one, 1, R.id.tv_day));
        click(sign, R.id.tv_sign);
        waitFor(() -> "签到成功".equals(dialogTitle()));
        // Day 1 rewards 5 points: 320 + 5 = 325.
        assertEquals("第1天奖励5积分，快来领取吧", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "领取成功".equals(dialogTitle()));
        assertEquals("325", Data.str(user(PHONE), "integral"));

        SignActivity again = launch(SignActivity.class, null);
        waitFor(() -> "已签到".equals(text(again, R.id.tv_sign)));
        // Already signed: the button is not clickable, and a click is answered with 今天已签到, with no
        // new row and no points.
        assertFalse(again.findViewById(R.id.tv_sign).isClickable());
        click(again, R.id.tv_sign);
        waitFor(() -> "今天已签到".equals(dialogText()));
        // Three rows: the two seeded plus today's.
        assertEquals(3, rows("signIns").size());
        assertEquals("325", Data.str(user(PHONE), "integral"));
    }

    /** The poster task: a share WeChat confirms earns its points once a day; the task then shows done. */
    @Test
    public void posterShareEarnsPointsOncePerDay() {
        loginAs(PHONE);
        MemberCenterActivity centre = launch(MemberCenterActivity.class, null);
        // User 1 shows as a gold member with 320 points.
        waitFor(() -> "金卡会员（积分320）".equals(text(centre, R.id.tv_class_name)));
        waitFor(() -> ((ListView) centre.findViewById(R.id.lv_task)).getAdapter().getCount() == 5);
        assertEquals("去分享", row(centre, R.id.lv_task, 0, R.id.tv_status));
        // Task 0 still asks to be shared; task 2 is already done.
        assertEquals("已完成", row(centre, R.id.lv_task, 2, R.id.tv_status));

        ActivityController<SignActivity> shown = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = shown.get();
        waitFor(() -> ((ListView) sign.findViewById(R.id.lv_task)).getAdapter().getCount() == 5);
        ListView tasks = sign.findViewById(R.id.lv_task);
        // Clicks task 0's status button on a row view built by the adapter, which opens the poster
        // screen.
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_status).performClick();
        // Paused here, so the resume at the end can show the task done.
        shown.pause();
        HaiBaoActivity poster = next(sign);
        // Waits until the poster pager has its adapter before sharing.
        waitFor(() -> ((ViewPager) poster.findViewById(R.id.view_pager)).getAdapter() != null);
        click(poster, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        // WeChat's answer is simulated as ERR_OK, and the reward dialog follows it.
        wechatAnswers(poster);
        waitFor(() -> "恭喜你获得10积分".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "成功领取，积分已发放到您的账户中".equals(dialogText()));
        // 320 + 10 = 330, logged as 分享海报.
        assertEquals("330", Data.str(user(PHONE), "integral"));
        assertEquals("分享海报", Data.str(rows("integralLogs").get(0), "description"));

        // a second share the same day is not reported again
        click(poster, R.id.iv_right);
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        // The second share goes from the share button straight to the popup, with no consent
        // dialog.
        wechatAnswers(poster);
        // Gives any report time to arrive; there is still one posterShares row and 330 points.
        idleFor(500);
        assertEquals(1, rows("posterShares").size());
        assertEquals("330", Data.str(user(PHONE), "integral"));
        shown.resume();
        waitFor(() -> "已完成".equals(row(sign, R.id.lv_task, 0, R.id.tv_status)));
    }

    /** A task done while away from the sign screen shows done on return; its button then does nothing. */
    @Test
    public void taskDoneMeanwhileNoLongerActs() {
        loginAs(PHONE);
        ActivityController<SignActivity> shown = Robolectric.buildActivity(SignActivity.class).setup();
        ListView tasks = shown.get().findViewById(R.id.lv_task);
        // The first task is read from the laid-out children, so it must be drawn and show 去分享
        // before the test goes on.
        waitFor(() -> tasks.getChildCount() > 0 && "去分享".equals(text(tasks.getChildAt(0), R.id.tv_status)));
        shown.pause();
        JsonObject share = new JsonObject();
        share.addProperty("userId", Data.str(user(PHONE), "id"));
        // Dated today, in the same yyyy-MM-dd format that signed uses.
        share.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        server.data().insert("posterShares", share);
        // On resume the screen picks up the share inserted while it was paused.
        shown.resume();
        waitFor(() -> "已完成".equals(text(tasks.getChildAt(0), R.id.tv_status)));
        tasks.getChildAt(0).findViewById(R.id.tv_status).performClick();
        // The done task's button starts no activity.
        assertNull(shadowOf(shown.get()).getNextStartedActivity());
    }

    /**
     * Points mall: a product beyond the points is refused, and so are points that are not its price
     * times the count; one within them is redeemed by self pickup from the points product's stock.
     */
    @Test
    public void pointsMallRedeemsAProduct() {
        ScoreMarketActivity market = pointsMall();
        // All three products load first. The tab clicked next lists two, the first priced in
        // points plus cash.
        waitFor(() -> ((GridView) market.findViewById(R.id.gv_all)).getAdapter().getCount() == 3);
        click(market, R.id.ll_dorsarel);
        GridView dorsarel = market.findViewById(R.id.gv_dorsarel);
        waitFor(() -> dorsarel.getAdapter().getCount() == 2);
        assertEquals("200积分+9.90元", text(dorsarel.getAdapter().getView(0, null, dorsarel), R.id.tv_price));
        // Item 1 costs more than the 320 points, so its detail page disables the button with 积分不足.
        dorsarel.getAdapter().getView(1, null, dorsarel).findViewById(R.id.rl_root).performClick();
        ProductDetailScoreActivity dear = next(market);
        waitFor(() -> "积分不足".equals(text(dear, R.id.tv_buy_normmal)));
        assertFalse(dear.findViewById(R.id.tv_buy_normmal).isClickable());

        click(market, R.id.ll_jingxuan);
        GridView chosen = market.findViewById(R.id.gv_jingxuan);
        waitFor(() -> chosen.getAdapter().getCount() == 1);
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.rl_root).performClick();
        ProductDetailScoreActivity detail = next(market);
        waitFor(() -> "立即兑换".equals(text(detail, R.id.tv_buy_normmal)));
        assertEquals("300积分", text(detail, R.id.tv_price));
        // the price drops after the page showed it: the 300 points it sends are refused
        JsonObject points = server.data().find("integralProducts", "1");
        // The field is spelled itegral in the server rows; editing this row object changes the
        // price the server checks when the order arrives.
        points.addProperty("itegral", "250");
        click(detail, R.id.tv_buy_normmal);
        OrderConfirmActivityNew confirm = next(detail);
        click(confirm, R.id.tv_submit);
        // Confirming sends the order; the server expects 250 but gets 300, refuses, and stores no
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "兑换积分有误，请重新下单".equals(dialogText()));
        assertTrue(rows("orders").isEmpty());
        points.addProperty("itegral", "300");
        // The price is back to 300 with a stock of one, so this order takes the last.
        points.addProperty("inventory", "1");
        click(confirm, R.id.tv_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        idleFor(200);
        PaySuccessActivity success = next(confirm);
        assertEquals("支付成功", text(success, R.id.title));

        JsonObject order = rows("orders").get(0);
        // The order is source 2 and status 1, paid with 300 points and 0 cash; 320 − 300 leaves 20
        // points.
        assertEquals("2", Data.str(order, "source"));
        assertEquals("1", Data.str(order, "status"));
        assertEquals("300", Data.str(order, "useIntegralNum"));
        assertEquals("0", Data.str(order, "totalPrice"));
        assertEquals("20", Data.str(user(PHONE), "integral"));
        assertEquals("积分兑换", Data.str(rows("integralLogs").get(0), "description"));
        // its last one is gone: the mall's page shows it so, the catalogue keeps its stock
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.rl_root).performClick();
        ProductDetailScoreActivity again = next(market);
        waitFor(() -> "已兑光".equals(text(again, R.id.tv_buy_normmal)));
        // Product 104's catalogue stock stays 30; the points product's inventory is what was used.
        assertEquals("30", Data.str(server.data().find("products", "104"), "inventory"));
    }

    /** The points mall, opened by a logged-in user from the me tab's points. */
    private ScoreMarketActivity pointsMall() {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        // score_top is the points figure on the me tab.
        click(main, R.id.score_top);
        return next(main);
    }

    /** Points exchange: the count goes up only while the points pay for one more. */
    @Test
    public void pointsExchangeCountStopsAtThePoints() {
        ScoreMarketActivity market = pointsMall();
        click(market, R.id.ll_jingxuan);
        GridView chosen = market.findViewById(R.id.gv_jingxuan);
        waitFor(() -> chosen.getAdapter().getCount() == 1);
        chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.rl_root).performClick();
        ProductDetailScoreActivity detail = next(market);
        waitFor(() -> "立即兑换".equals(text(detail, R.id.tv_buy_normmal)));
        click(detail, R.id.tv_buy_normmal);
        OrderConfirmActivityNew confirm = next(detail);
        // 320 points pay for one 300-point book, not for two
        ExpandableListView goods = confirm.findViewById(R.id.elv_goods);
        // Child 0 of group 0 is the single book. Adding one would need 2 × 300 = 600 points, above
        // 320, so a toast refuses and the count stays 1.
        goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods).findViewById(R.id.ll_add).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods), R.id.tv_num));
    }

    // ------------------------------------------------------------------ wallet

    @Test
    public void walletShowsLedgerAndWithdrawsToWeChat() {
        // Commission 25000 and balance 30000 in hundredths show as ¥ 250.00 and ¥ 300.00.
        user(PHONE).addProperty("commission", "25000");
        user(PHONE).addProperty("balance", "30000");
        JsonObject income = new JsonObject();
        // User id 1 is PHONE's; this income row becomes the ledger's first line, +250.00.
        income.addProperty("userId", "1");
        income.addProperty("money", "25000");
        income.addProperty("type", "1");
        income.addProperty("description", "分销佣金");
        server.data().insert("balanceLogs", income);
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.banlance_top);
        // follow keeps the controller, so the wallet can be paused during the withdrawal and
        // resumed afterwards.
        ActivityController<MyWalletActivity> shown = follow(main);
        MyWalletActivity wallet = shown.get();
        waitFor(() -> "¥ 250.00".equals(text(wallet, R.id.tv_yongjin)));
        assertEquals("¥ 300.00", text(wallet, R.id.tv_balance));
        waitFor(() -> "+250.00".equals(row(wallet, 0, R.id.tv_value)));

        click(wallet, R.id.tv_tixian);
        shown.pause();
        TiXianActivity tixian = next(wallet);
        waitFor(() -> "可提现（元）¥ 250.00".equals(text(tixian, R.id.tv_price_all)));
        waitFor(() -> "书友小林".equals(text(tixian, R.id.tv_name)));
        EditText amount = tixian.findViewById(R.id.et_input);
        amount.setText("300");
        // Typing 300 against 250.00 available brings a toast, and the field keeps 30, the text
        // before the last digit.
        assertEquals("输入金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals("30", amount.getText().toString());
        amount.setText("19.99");
        // 19.99 is above the minimum; the confirm dialog sends it.
        click(tixian, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(tixian::isFinishing);
        assertEquals("提现成功，请关注微信到账通知", ShadowToast.getTextOfLatestToast());

        // 19.99 is 1999 in hundredths: 25000 − 1999 = 23001 and 30000 − 1999 = 28001.
        assertEquals("23001", Data.str(user(PHONE), "commission"));
        assertEquals("28001", Data.str(user(PHONE), "balance"));
        assertEquals("1999", Data.str(rows("withdrawals").get(0), "money"));
        assertEquals("3", Data.str(rows("withdrawals").get(0), "status")); // under way: nothing pays it out here
        shown.resume();
        waitFor(() -> "-19.99".equals(row(wallet, 0, R.id.tv_value)));
        assertEquals("佣金提现到微信", row(wallet, 0, R.id.tv_type));
        // After resume the wallet shows ¥ 230.01 of commission and the withdrawal at the head of
        // the ledger.
        waitFor(() -> "¥ 230.01".equals(text(wallet, R.id.tv_yongjin)));
    }

    /** Below 10 yuan nothing can be sent, the whole balance can; without a bound WeChat the server refuses the payout. */
    @Test
    public void withdrawalNeedsTenYuanAndABoundWeChat() {
        // User 2 gets 72.90 of commission and has no bound WeChat.
        user("13800000002").addProperty("commission", "7290");
        loginAs("13800000002");
        TiXianActivity tixian = launch(TiXianActivity.class, null);
        waitFor(() -> "可提现（元）¥ 72.90".equals(text(tixian, R.id.tv_price_all)));
        waitFor(() -> "请绑定微信".equals(text(tixian, R.id.tv_name)));
        EditText amount = tixian.findViewById(R.id.et_input);
        amount.setText("9.99");
        Dialog before = ShadowDialog.getLatestDialog();
        click(tixian, R.id.submit);
        // Compares by identity: 9.99, below the 10 yuan minimum, raises no new dialog, and neither
        // does an empty amount.
        assertTrue(before == ShadowDialog.getLatestDialog());
        amount.setText("");
        click(tixian, R.id.submit);
        assertTrue(before == ShadowDialog.getLatestDialog());

        amount.setText("72.9"); // the whole balance
        // Unlike 300 above, the whole 72.9 stays as typed.
        assertEquals("72.9", amount.getText().toString());
        click(tixian, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The server refuses the payout, so the commission and the withdrawals table are left
        // untouched.
        waitFor(() -> "请先绑定微信".equals(dialogText()));
        assertFalse(tixian.isFinishing());
        assertEquals("7290", Data.str(user("13800000002"), "commission"));
        assertTrue(rows("withdrawals").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** A sign-in of the user 1 so many days from today, on this day of the round, reward taken. */
    private void signed(int days, String day) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", "1");
        // days * 86400000L is a long product, so it cannot overflow int; −1 gives yesterday's
        // date, formatted in the default time zone.
        row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
        row.addProperty("day", day);
        row.addProperty("received", "1");
        row.addProperty("drawn", "1");
        server.data().insert("signIns", row);
    }

    /** A VIP card of the user, brought in by another. */
    private void member(String userId, String fromUid) {
        JsonObject card = new JsonObject();
        card.addProperty("userId", userId);
        // Fixed times, with the end far ahead.
        card.addProperty("startTime", "2024-05-01 10:00:00");
        card.addProperty("endTime", "2099-05-01 10:00:00");
        card.addProperty("fromUid", fromUid);
        server.data().insert("vipCards", card);
    }

    /**
     * A vipCommissions row: userId earns amount, in hundredths, through fromUserId; status 0
     * counts as on the way on the team page.
     */
    private void commission(String userId, String fromUserId, String amount, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("fromUserId", fromUserId);
        row.addProperty("amount", amount);
        row.addProperty("status", status);
        server.data().insert("vipCommissions", row);
    }

    /**
     * Peeks rather than takes the started intent, so waitFor may call it repeatedly; null when
     * nothing was started.
     */
    private static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the QR code an image view shows. */
    private static String decode(ImageView view) throws Exception {
        // Needs a BitmapDrawable; pixels are copied row by row with the bitmap width as the
        // stride.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The app draws each code alone on white, so it is read as a pure barcode: searched for
        // as in a photo, about one random pay code in 300 was not found or not read.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** A WeChat app on the device that takes shared text. */
    private static void wechatInstalled() {
        // The share activity that an implicit shared-text intent can resolve to.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = wechat.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // A fixed literal signature, not the SDK's one that LoginJobTest.installWeChat reads.
        app.signatures = new Signature[]{new Signature("0a0b0c")};
        pm.installPackage(app);
        // Registering the activity plus a filter for ACTION_SEND, text/plain and the default
        // category lets an implicit share intent resolve to it.
        pm.addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; here it is rethrown as an AssertionError
            // to fail the test.
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(wechat, filter);
    }

    /** WeChat answers the share it was handed: done. */
    private void wechatAnswers(Activity from) {
        // Builds a success response and passes it on to weChatAnswers together with the activity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(from, resp);
    }

    private static View popup() {
        // The content of the latest popup; a NullPointerException if no popup was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A text of the recycler cell at this position, as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String cell(Activity a, int list, int position, int id) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // Creates and binds a new holder instead of reading a laid-out child, so a position can be
        // read whether it is on screen or not.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }

    /** Starts what the activity started last and hands back its controller (to pause and resume it). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Activity from) {
        // Takes the last started intent and builds the named class with that same intent, running
        // setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject user(String phone) {
        return server.data().userByPhone(phone);
    }

    private List<JsonObject> rows(String table) {
        return server.data().table(table);
    }

    private static String row(Activity a, int position, int id) {
        // Reads from the list with the default id lv.
        return row(a, R.id.lv, position, id);
    }

    /** A text of the list row at this position. */
    private static String row(Activity a, int listId, int position, int id) {
        ListView list = a.findViewById(listId);
        // Null for a position not yet in the list, so the equals checks inside waitFor fail until
        // the row arrives.
        if (list.getAdapter().getCount() <= position) {
            return null;
        }
        // A fresh row view from the adapter, with no view to reuse.
        View item = list.getAdapter().getView(position, null, list);
        return text(item, id);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty rather than null, so callers can call startsWith before any dialog exists.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView(), R.id.title);
    }

    /** The message of the dialog shown last (ErrorDialog), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null ? null : dialog.findViewById(R.id.content);
        // Null as well when the last dialog has no content view.
        return content == null ? null : text(dialog.getWindow().getDecorView(), R.id.content);
    }
}
