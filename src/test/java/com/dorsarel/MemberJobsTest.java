package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.activity.HaiBaoActivity;
import com.dorsarel.activity.MemberCenterActivity;
import com.dorsarel.activity.MyWalletActivity;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.activity.PaySuccessActivity;
import com.dorsarel.activity.ProductDetailScoreActivity;
import com.dorsarel.activity.ScoreListActivity;
import com.dorsarel.activity.ScoreMarketActivity;
import com.dorsarel.activity.SignActivity;
import com.dorsarel.activity.TiXianActivity;
import com.dorsarel.server.Data;
import com.dorsarel.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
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
import java.util.Date;
import java.util.List;

/** Issue 15: J20 VIP card, J21 stored-value card and pay code, J22 points and sign-in, J23 wallet. */
public class MemberJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json: 320 points, WeChat bound

    // ------------------------------------------------------------------ J23

    @Test
    public void walletShowsLedgerAndWithdrawsToWeChat() {
        user(PHONE).addProperty("commission", "25000");
        user(PHONE).addProperty("balance", "30000");
        JsonObject income = new JsonObject();
        income.addProperty("userId", "1");
        income.addProperty("money", "25000");
        income.addProperty("type", "1");
        income.addProperty("description", "分销佣金");
        server.data().insert("balanceLogs", income);
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.banlance_top);
        ActivityController<MyWalletActivity> shown = follow(main);
        MyWalletActivity wallet = shown.get();
        waitFor(() -> "¥ 250.00".equals(text(wallet, R.id.tv_yongjin)));
        assertEquals("¥ 300.00", text(wallet, R.id.tv_balance));
        assertEquals("+250.00", row(wallet, 0, R.id.tv_value));

        click(wallet, R.id.tv_tixian);
        shown.pause();
        TiXianActivity tixian = next(wallet);
        waitFor(() -> "可提现（元）¥ 250.00".equals(text(tixian, R.id.tv_price_all)));
        waitFor(() -> "书友小林".equals(text(tixian, R.id.tv_name)));
        EditText amount = tixian.findViewById(R.id.et_input);
        amount.setText("300");
        assertEquals("输入金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals("30", amount.getText().toString());
        amount.setText("120.5");
        click(tixian, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(tixian::isFinishing);
        assertEquals("提现成功，请关注微信到账通知", ShadowToast.getTextOfLatestToast());

        assertEquals("12950", Data.str(user(PHONE), "commission"));
        assertEquals("17950", Data.str(user(PHONE), "balance"));
        assertEquals("12050", Data.str(rows("withdrawals").get(0), "money"));
        shown.resume();
        waitFor(() -> "-120.50".equals(row(wallet, 0, R.id.tv_value)));
        assertEquals("佣金提现到微信", row(wallet, 0, R.id.tv_type));
        waitFor(() -> "¥ 129.50".equals(text(wallet, R.id.tv_yongjin)));
    }

    /** Below 10 yuan nothing can be sent; without a bound WeChat the server refuses the payout. */
    @Test
    public void withdrawalNeedsTenYuanAndABoundWeChat() {
        user("13800000002").addProperty("commission", "5000");
        loginAs("13800000002");
        TiXianActivity tixian = launch(TiXianActivity.class, null);
        waitFor(() -> "可提现（元）¥ 50.00".equals(text(tixian, R.id.tv_price_all)));
        waitFor(() -> "请绑定微信".equals(text(tixian, R.id.tv_name)));
        EditText amount = tixian.findViewById(R.id.et_input);
        amount.setText("9.99");
        Dialog before = ShadowDialog.getLatestDialog();
        click(tixian, R.id.submit);
        assertTrue(before == ShadowDialog.getLatestDialog());
        amount.setText("");
        click(tixian, R.id.submit);
        assertTrue(before == ShadowDialog.getLatestDialog());

        amount.setText("20");
        click(tixian, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "请先绑定微信".equals(dialogText()));
        assertFalse(tixian.isFinishing());
        assertEquals("5000", Data.str(user("13800000002"), "commission"));
        assertTrue(rows("withdrawals").isEmpty());
    }

    // ------------------------------------------------------------------ J22

    /** Day 3 of a streak: sign in, receive the day's draw, share it, draw again; the ledger shows both. */
    @Test
    public void signInRewardShareAndLottery() {
        signed(-2, "1");
        signed(-1, "2");
        wechatInstalled();
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.ll_sign);
        ActivityController<SignActivity> shown = follow(main);
        SignActivity sign = shown.get();
        waitFor(() -> "立即签到".equals(text(sign, R.id.tv_sign)));
        assertEquals("第1天", cell(sign, R.id.rv_one, 0, R.id.tv_day));
        assertEquals("今天", cell(sign, R.id.rv_one, 2, R.id.tv_day));
        assertEquals("积分抽奖", cell(sign, R.id.rv_one, 2, R.id.tv_type));
        assertEquals("15积分", cell(sign, R.id.rv_two, 0, R.id.tv_type));

        click(sign, R.id.tv_sign);
        waitFor(() -> "签到成功".equals(dialogTitle()));
        assertEquals("第3天奖励一次积分抽奖机会", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "领取成功".equals(dialogTitle()));
        waitFor(() -> "已签到".equals(text(sign, R.id.tv_sign)));
        long drawn = Long.parseLong(Data.str(rows("signIns").get(2), "prize"));
        assertEquals(drawn + "积分已发放到您的账户，分享给好友再得一次抽奖机会", dialogText());
        assertEquals(String.valueOf(320 + drawn), Data.str(user(PHONE), "integral"));

        // share it to WeChat: consent, the share sheet, and the answer WeChat hands back
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        Intent share = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", share.getPackage());
        shadowOf(sign).receiveResult(share, Activity.RESULT_OK, null);
        waitFor(() -> "恭喜你获得一次抽奖机会".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> dialogTitle().startsWith("恭喜你抽中"));
        long lottery = Long.parseLong(dialogTitle().replaceAll("\\D", ""));
        assertEquals(String.valueOf(320 + drawn + lottery), Data.str(user(PHONE), "integral"));

        shown.pause();
        click(sign, R.id.ll_market);
        ScoreMarketActivity market = next(sign);
        click(market, R.id.ll_score);
        ScoreListActivity ledger = next(market);
        waitFor(() -> ((ListView) ledger.findViewById(R.id.lv_score_all)).getAdapter().getCount() == 2);
        assertEquals("分享抽奖", row(ledger, R.id.lv_score_all, 0, R.id.tv_type));
        assertEquals("+" + lottery, row(ledger, R.id.lv_score_all, 0, R.id.tv_value));
        assertEquals("签到抽奖", row(ledger, R.id.lv_score_all, 1, R.id.tv_type));
    }

    /** The poster task: a share WeChat confirms earns its points once a day; the task then shows done. */
    @Test
    public void posterShareEarnsPointsOncePerDay() {
        loginAs(PHONE);
        MemberCenterActivity centre = launch(MemberCenterActivity.class, null);
        waitFor(() -> "金卡会员（积分320）".equals(text(centre, R.id.tv_class_name)));
        waitFor(() -> ((ListView) centre.findViewById(R.id.lv_task)).getAdapter().getCount() == 5);
        assertEquals("去分享", row(centre, R.id.lv_task, 0, R.id.tv_status));
        assertEquals("已完成", row(centre, R.id.lv_task, 2, R.id.tv_status));

        ActivityController<SignActivity> shown = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = shown.get();
        waitFor(() -> ((ListView) sign.findViewById(R.id.lv_task)).getAdapter().getCount() == 5);
        ListView tasks = sign.findViewById(R.id.lv_task);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_status).performClick();
        shown.pause();
        HaiBaoActivity poster = next(sign);
        waitFor(() -> ((ViewPager) poster.findViewById(R.id.view_pager)).getAdapter() != null);
        click(poster, R.id.iv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        wechatAnswers(poster);
        waitFor(() -> "恭喜你获得10积分".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "成功领取，积分已发放到您的账户中".equals(dialogText()));
        assertEquals("330", Data.str(user(PHONE), "integral"));
        assertEquals("分享海报", Data.str(rows("integralLogs").get(0), "description"));

        // a second share the same day is not reported again
        click(poster, R.id.iv_right);
        ((GridView) popup().findViewById(R.id.popupwindow_share_gridview)).performItemClick(null, 0, 0);
        wechatAnswers(poster);
        idleFor(500);
        assertEquals(1, rows("posterShares").size());
        assertEquals("330", Data.str(user(PHONE), "integral"));
        shown.resume();
        waitFor(() -> "已完成".equals(row(sign, R.id.lv_task, 0, R.id.tv_status)));
    }

    /** Points mall: a product beyond the points is refused; one within them is redeemed by self pickup. */
    @Test
    public void pointsMallRedeemsAProduct() {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        click(main, R.id.score_top);
        ScoreMarketActivity market = next(main);
        waitFor(() -> ((GridView) market.findViewById(R.id.gv_all)).getAdapter().getCount() == 3);
        click(market, R.id.ll_dorsarel);
        GridView dorsarel = market.findViewById(R.id.gv_dorsarel);
        waitFor(() -> dorsarel.getAdapter().getCount() == 2);
        assertEquals("200积分+9.90元", text(dorsarel.getAdapter().getView(0, null, dorsarel), R.id.tv_price));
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
        click(detail, R.id.tv_buy_normmal);
        OrderConfirmActivityNew confirm = next(detail);
        click(confirm, R.id.tv_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        idleFor(200);
        PaySuccessActivity success = next(confirm);
        assertEquals("支付成功", text(success, R.id.title));

        JsonObject order = rows("orders").get(0);
        assertEquals("2", Data.str(order, "source"));
        assertEquals("1", Data.str(order, "status"));
        assertEquals("300", Data.str(order, "useIntegralNum"));
        assertEquals("0", Data.str(order, "totalPrice"));
        assertEquals("20", Data.str(user(PHONE), "integral"));
        assertEquals("积分兑换", Data.str(rows("integralLogs").get(0), "description"));
    }

    // ------------------------------------------------------------------ helpers

    /** A sign-in of the user 1 so many days from today, on this day of the round, reward taken. */
    private void signed(int days, String day) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", "1");
        row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
        row.addProperty("day", day);
        row.addProperty("received", "1");
        row.addProperty("drawn", "1");
        server.data().insert("signIns", row);
    }

    /** A WeChat app on the device that takes shared text. */
    private static void wechatInstalled() {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(wechat, filter);
    }

    /** WeChat answers the share it was handed: done. */
    private void wechatAnswers(Activity from) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(from, args));
        Intent answer = shadowOf(from).getNextStartedActivity();
        answer.putExtra("wx_token_key", args.token); // WeChat marks what it sends with its token
        launch(WXEntryActivity.class, answer);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A text of the recycler cell at this position, as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String cell(Activity a, int list, int position, int id) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }

    /** Starts what the activity started last and hands back its controller (to pause and resume it). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Activity from) {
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
        return row(a, R.id.lv, position, id);
    }

    /** A text of the list row at this position. */
    private static String row(Activity a, int listId, int position, int id) {
        ListView list = a.findViewById(listId);
        if (list.getAdapter().getCount() <= position) {
            return null;
        }
        View item = list.getAdapter().getView(position, null, list);
        return text(item, id);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : text(dialog.getWindow().getDecorView(), R.id.title);
    }

    /** The message of the dialog shown last (ErrorDialog), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null ? null : dialog.findViewById(R.id.content);
        return content == null ? null : text(dialog.getWindow().getDecorView(), R.id.content);
    }
}
