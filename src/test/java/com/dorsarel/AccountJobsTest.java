/*
 * Drives the app's account screens under Robolectric against the local server that AppTestBase
 * resets before each test: binding a phone or WeChat, deleting the account, editing the profile,
 * settings, the update check and customer-service chat. Each test logs in with loginAs, clicks
 * through screens opened with next or launch (or follow, where the opener must be paused and
 * resumed), and waits with waitFor or settle because answers arrive on other threads. It then
 * checks both what the UI shows (texts, toasts, dialogs) and the rows held in server.data(). The
 * helpers here find views in popup windows, read the latest dialog's message and let the looper's
 * clock advance.
 */
package com.dorsarel;

import static com.dorsarel.LoginJobTest.installWeChat;
import static com.dorsarel.LoginJobTest.meTab;
import static com.dorsarel.LoginJobTest.tile;
import static com.dorsarel.LoginJobTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorsarel.activity.AboutUsActivity;
import com.dorsarel.activity.BindPhoneActivity;
import com.dorsarel.activity.DeleteAccountActivity;
import com.dorsarel.activity.SecurityActivity;
import com.dorsarel.activity.SettingActivity;
import com.dorsarel.activity.SuggestionActivity;
import com.dorsarel.activity.UserInfoActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.server.Data;
import com.dorsarel.view.wheelview.WheelViewDate;
import com.dorsarel.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;

/** Bind phone / WeChat, delete account; profile, settings; update; chat. */
public class AccountJobsTest extends AppTestBase {

    /**
     * PHONE is the logged-in account in most tests; NEW_PHONE is bound to it, and the delete
     * screen shows it masked as 137****1111, its first three and last four digits.
     */
    private static final String PHONE = "13912345678";
    private static final String NEW_PHONE = "13700001111";

    /** Starts the activity {@code from} asked for, keeping its controller (to pause and resume). */
    private static <T extends Activity> ActivityController<T> follow(Activity from) {
        // Takes the intent off the shadow's queue of started activities, so a later next(from) on
        // the same activity no longer sees it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Unlike next, this neither goes through launch nor waits for answers; the caller gets
            // the controller so it can resume the screen later and see what changed while another
            // one was on top.
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A view shown in any window (popups included). */
    private static View shown(int id) {
        // Popups have their own root views that findViewById on an activity never reaches, so
        // every root the window manager holds is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            // isShown needs the view and all its ancestors visible, so a hidden view with the same
            // id in another window is skipped; the first shown match wins.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + id);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog shown last (ErrorDialog, UpdateDialog), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null ? null : dialog.findViewById(R.id.content);
        // Returns null for a dialog without an R.id.content view instead of failing, so a waitFor
        // on this text keeps polling while an unrelated dialog is up.
        return content == null ? null : text(dialog.getWindow().getDecorView(), R.id.content);
    }

    /** waitFor, letting the main looper's clock run as well (animations, delayed posts). */
    private void settle(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000; // as waitFor: a loaded machine answers slower
        while (!condition.call()) {
            assertTrue("condition not reached in 30 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // waitFor only runs what is due now; idleFor(100) also moves the looper's clock 100 ms
            // per round, so a post delayed by 500 ms runs after about five rounds.
            idleFor(100);
        }
    }

    /**
     * Fetches what the server serves at a URL, to compare it with the uploaded photo or the
     * downloaded package.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ bind phone / WeChat, delete account

    @Test
    public void bindPhoneThenDeleteAccount() {
        loginAs(PHONE);
        JsonObject row = server.data().userByPhone(PHONE);
        // row is the object the server keeps, and the later checks on it read the server's own
        // changes; dropping the phone makes the security screen offer binding.
        row.remove("phone"); // an account without a phone
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        click(settings, R.id.rl_security);
        ActivityController<SecurityActivity> sec = follow(settings);
        SecurityActivity security = sec.get();
        waitFor(() -> "您尚未绑定手机号，".equals(text(security, R.id.tv_describe1)));

        click(security, R.id.rl_bind_phone);
        // Paused before the bind screen opens, so the resume further down brings the security
        // screen back to show the new binding.
        sec.pause();
        BindPhoneActivity bind = next(security);
        type(bind, R.id.phone_num, NEW_PHONE);
        click(bind, R.id.sendLayout);
        // The code is sent by the server on another thread, so it is polled for before being typed
        // in.
        waitFor(() -> server.lastCode(NEW_PHONE) != null);
        type(bind, R.id.code, server.lastCode(NEW_PHONE));
        ((CheckBox) bind.findViewById(R.id.is_agree)).setChecked(true);
        click(bind, R.id.submit);
        waitFor(bind::isFinishing);
        assertEquals("手机号绑定成功", toast());
        // The server wrote the new phone into the very row taken above.
        assertEquals(NEW_PHONE, Data.str(row, "phone"));
        sec.resume();
        waitFor(() -> "已绑定".equals(text(security, R.id.tv_describe1)));

        click(security, R.id.rl_delete);
        DeleteAccountActivity delete = next(security);
        // The delete screen fills the phone in after its own request answers, hence the wait.
        waitFor(() -> text(delete, R.id.tv_phone).endsWith("137****1111"));
        click(delete, R.id.confirm1);
        waitFor(() -> visible(delete, R.id.ll_two));
        // The code typed is whatever was last sent to NEW_PHONE at this point.
        type(delete, R.id.code, server.lastCode(NEW_PHONE));
        click(delete, R.id.confirm2);
        waitFor(() -> visible(delete, R.id.ll_three));
        // The third reason is the one the server stores in its logoffs row, checked below.
        click(delete, R.id.ll_reason3);
        click(delete, R.id.confirm3);
        waitFor(() -> "注销成功".equals(toast()));

        assertFalse(UserManager.getInstance(delete).isLogined());
        // Deleting removes the user row and records a logoffs row with the user's id.
        assertNull(server.data().find("users", Data.str(row, "id")));
        JsonObject logoff = server.data().where("logoffs", "userId", Data.str(row, "id")).get(0);
        assertEquals("担心隐私安全", Data.str(logoff, "reason"));
        // After the delete the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
    }

    /** 设置 > 账号与安全 > 绑定微信: the account gets the unionid of the WeChat user who signs in. */
    @Test
    public void bindWeChat() throws Exception {
        // Without it the click reports that WeChat is not installed, as the refused-bindings test
        // shows.
        installWeChat();
        loginAs(PHONE);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        click(settings, R.id.rl_security);
        SecurityActivity security = next(settings);
        waitFor(() -> "您尚未绑定微信，".equals(text(security, R.id.tv_describe2)));
        click(security, R.id.rl_bind_wx);
        // Consumes the intent the click sent to WeChat's package and answers it with this code.
        weChatSignsIn(security, "wx-code-2");
        waitFor(() -> "已绑定".equals(text(security, R.id.tv_describe2)));
        String unionId = UserManager.getInstance(security).getOrLoadUser().getUnionId();
        assertNotNull(unionId);
        // The unionId the app stored after signing in matches the server's row for the phone.
        assertEquals(unionId, Data.str(server.data().userByPhone(PHONE), "unionId"));
    }

    /** A phone of another account and a wrong code are refused; WeChat runs as far as its SDK. */
    @Test
    public void refusedBindingsAndWeChat() {
        loginAs(PHONE);
        BindPhoneActivity bind = launch(BindPhoneActivity.class, null);
        // A phone the test expects to belong to another account, so binding it must be refused.
        type(bind, R.id.phone_num, "13800000002");
        click(bind, R.id.sendLayout);
        waitFor(() -> server.lastCode("13800000002") != null);
        type(bind, R.id.code, server.lastCode("13800000002"));
        ((CheckBox) bind.findViewById(R.id.is_agree)).setChecked(true);
        click(bind, R.id.submit);
        waitFor(() -> "该手机号已绑定其他账号".equals(dialogText()));
        // The refusal comes as a dialog; the screen stays open and the server's phone is
        // unchanged.
        assertFalse(bind.isFinishing());
        assertEquals(PHONE, Data.str(server.data().userByPhone(PHONE), "phone"));

        DeleteAccountActivity delete = launch(DeleteAccountActivity.class, null);
        click(delete, R.id.confirm1);
        waitFor(() -> visible(delete, R.id.ll_two));
        // Chooses a code unlike the last one sent: if that was 000000, 111111 is typed, otherwise
        // 000000; a last code of 482910 gives 000000.
        type(delete, R.id.code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        click(delete, R.id.confirm2);
        waitFor(() -> "验证码错误".equals(dialogText()));
        // A wrong code keeps the screen on step two and the account stays.
        assertTrue(visible(delete, R.id.ll_two));
        assertFalse(visible(delete, R.id.ll_three));
        assertNotNull(server.data().userByPhone(PHONE));

        // bind WeChat: the served SDK finds no WeChat on this device
        SecurityActivity security = launch(SecurityActivity.class, null);
        // This test never installs WeChat, so the click only shows a toast.
        click(security, R.id.rl_bind_wx);
        assertEquals("您未安装微信客户端", toast());
        // a response WeChat hands back: the cancelled sign-in is reported and the flag cleared
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Unlike weChatAnswers in the base class, which adds the token key to the started intent,
        // this puts it in the bundle before sending.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // as WeChat marks its answers
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = security.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(security, args));
        // next launches WXEntryActivity from the intent that send started.
        WXEntryActivity entry = next(security);
        assertEquals("登录失败", toast());
        assertFalse(DorsaRelApplication.sdkInitDone);
        assertTrue(entry.isFinishing());
    }

    // ------------------------------------------------------------------ profile, settings

    @Test
    public void editProfileFromMeHeader() throws Exception {
        UserBean user = loginAs(PHONE);
        // Storage permissions are granted up front, as in the update tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> me = meTab();
        MainActivity main = me.get();
        click(main, R.id.tv_login);
        // Paused while the profile screen is on top; the resume further down lets a refresh show
        // the saved name.
        me.pause();
        UserInfoActivity info = next(main);

        // the photo picker (a host) hands back a small image
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        Files.write(image.toPath(), png);
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L); // the picker ignores a tap within 600 ms of its last one
        idleFor(1000);
        click(info, R.id.rl_head);
        // The photo item belongs to a popup window, hence shown rather than findViewById on the
        // activity.
        shown(R.id.item_popupwindows_photo).performClick();
        LocalMedia media = LocalMedia.create();
        media.setRealPath(image.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The selector's result callback is called as the picker would call it, with one item
        // pointing at the written file; its upload later sets avatarUrl, which uploaded polls.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);

        type(info, R.id.et_name, "书虫小林");
        click(info, R.id.rl_sex);
        // The male item; the server stores it as "0".
        shown(R.id.ll_man).performClick();
        click(info, R.id.rl_birth);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        LocalDate today = LocalDate.now(); // the wheel opens on today's date
        // Month and day have no zero padding: month 3 and day 7 end the text in -3-7.
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), text(info, R.id.tv_date));
        JsonObject row = server.data().userByPhone(PHONE);
        // Saving waits for the upload so the saved row carries the photo URL.
        waitFor(() -> uploaded(info));
        click(info, R.id.save);
        waitFor(info::isFinishing);
        assertEquals("修改成功", toast());

        assertEquals("书虫小林", Data.str(row, "actualName"));
        assertEquals("0", Data.str(row, "sex"));
        // The server's field name is used as it stands; the date is stored with a midnight time.
        assertEquals(today + " 00:00:00", Data.str(row, "brithday"));
        // The URL saved as photo serves exactly the bytes picked.
        assertArrayEquals(png, get(Data.str(row, "photo")));
        // back on the me tab, a pull to refresh shows the saved profile
        me.resume();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // settle rather than waitFor, since the refresh needs the looper's clock to advance.
        settle(() -> "书虫小林".equals(text(main, R.id.tv_login)));
        // user is the object loginAs returned; the refresh updated it in place.
        assertEquals(Data.str(row, "photo"), user.getPhoto());
    }

    private static boolean uploaded(UserInfoActivity info) throws Exception {
        Field f = UserInfoActivity.class.getDeclaredField("avatarUrl");
        f.setAccessible(true);
        // avatarUrl is the empty string until the upload answers; any other value, null included,
        // counts as uploaded.
        return !"".equals(f.get(info));
    }

    /** The birthday picker opened a second time sets the date chosen on it. */
    @Test
    public void birthdayPickedOnSecondOpenIsSet() {
        loginAs(PHONE);
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        click(info, R.id.rl_birth);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        click(info, R.id.rl_birth);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelViewDate) picker.findViewById(R.id.year)).setCurrentItem(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        LocalDate day = LocalDate.now().minusYears(50); // the wheel starts 80 years back, on today's month and day
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), text(info, R.id.tv_date));
    }

    /** Settings: feedback (refused when empty), clearing the cache, about. */
    @Test
    public void feedbackCacheAndAbout() throws Exception {
        loginAs(PHONE);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        // 4096 bytes of cache show as 4.00KB (4096 / 1024); clearing shows 0K and deletes the
        // file.
        Files.write(cached.toPath(), new byte[4096]);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        assertEquals("4.00KB", text(settings, R.id.tv_cache));
        click(settings, R.id.rl_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertFalse(cached.exists());

        click(settings, R.id.rl_suggestion);
        SuggestionActivity suggestion = next(settings);
        // Submitted empty: refused with a toast and no row stored, as the final count of one
        // confirms.
        click(suggestion, R.id.tijiao);
        assertEquals("请输入反馈内容", toast());
        // This choice is stored as type "4".
        click(suggestion, R.id.tv_peisong);
        type(suggestion, R.id.input_suggestion, "送货太慢了");
        type(suggestion, R.id.phone_num, PHONE);
        // The counter counts characters: five characters give 5/200.
        assertEquals("5/200", text(suggestion, R.id.input_number));
        click(suggestion, R.id.tijiao);
        waitFor(suggestion::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject advice = server.data().table("useradvice").get(0);
        assertEquals("4", Data.str(advice, "type"));
        assertEquals("送货太慢了", Data.str(advice, "des"));
        assertEquals(PHONE, Data.str(advice, "phone"));
        assertEquals(1, server.data().table("useradvice").size());

        click(settings, R.id.rl_about);
        AboutUsActivity about = next(settings);
        assertEquals("当前版本：V 2.0.5", text(about, R.id.tv_version));
        click(about, R.id.rl_shengming);
        // The privacy item starts WebViewActivity with its title passed as an extra.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
    }

    /** Feedback: a text pasted over the 200-character limit is cut to it, the cursor at its end. */
    @Test
    public void feedbackPastedOverTheLimitIsCut() {
        SuggestionActivity suggestion = launch(SuggestionActivity.class, null);
        EditText input = suggestion.findViewById(R.id.input_suggestion);
        StringBuilder pasted = new StringBuilder();
        // Fifty copies of a 12-character phrase give 600 characters, three times the limit.
        for (int i = 0; i < 50; i++) {
            pasted.append("送货太慢了，包装也破了。");
        }
        ((ClipboardManager) suggestion.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", pasted));
        input.requestFocus();
        // Pasting through the context-menu item goes through the same path as a user's paste.
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals(pasted.substring(0, 200), input.getText().toString());
        assertEquals(200, input.getSelectionStart());
        assertEquals("200/200", text(suggestion, R.id.input_number));
    }

    // ------------------------------------------------------------------ update

    @Test
    public void updateCheckFromSettings() throws Exception {
        loginAs(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        // The version label is filled in later, so it is waited for rather than read at once.
        waitFor(() -> "V 2.0.5".equals(text(settings, R.id.tv_version)));
        click(settings, R.id.rl_version);
        // With only the server's own release rows, the check reports the app up to date.
        assertEquals("当前已是最新版本", toast());
        // Finished so the next tile opens a new settings screen, whose own check shows the
        // inserted release.
        settings.finish();

        // State "1" is the release that can be cancelled; the forced test uses "2".
        server.data().insert("appVersions", release("2.1.0", "1"));
        tile(main, "设置");
        SettingActivity again = next(main);
        waitFor(() -> "更快更稳".equals(dialogText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本2.1.0", text(dialog.getWindow().getDecorView(), R.id.title));
        assertTrue(dialog.findViewById(R.id.cancel).isShown());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("安装包已在后台下载中，请稍等…", toast());
        // Index 1 is the inserted row, after the one the server already holds; release sets no
        // url, so the server supplies it.
        String url = Data.str(server.data().table("appVersions").get(1), "url");
        File apk = new File(Environment.getExternalStorageDirectory(), "dorsarel.apk");
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; settle lets the
        // download's delayed work run.
        settle(() -> (install[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file written to external storage holds exactly what the server serves at the release
        // URL.
        assertArrayEquals(get(url), Files.readAllBytes(apk.toPath()));
    }

    /** A forced release: no cancel, and the app leaves for the background once the download starts. */
    @Test
    public void forcedUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        server.data().insert("appVersions", release("3.0.0", "2"));
        SettingActivity settings = launch(SettingActivity.class, null);
        waitFor(() -> "更快更稳".equals(dialogText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.cancel).isShown());
        // Neither a cancel button nor a cancel by back or outside touch is offered.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("应用将进入后台完成下载更新。", toast());
        // Confirming finishes the settings screen straight away.
        assertTrue(settings.isFinishing());
        Intent[] install = new Intent[1];
        settle(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    }

    /**
     * A release row: title becomes the dialog title, message its content, and state chooses forced
     * or not.
     */
    private static JsonObject release(String version, String state) {
        JsonObject row = new JsonObject();
        row.addProperty("version", version);
        row.addProperty("state", state);
        row.addProperty("title", "新版本" + version);
        row.addProperty("message", "更快更稳");
        return row;
    }

    // ------------------------------------------------------------------ chat

    @Test
    public void customerServiceChat() {
        // A seeded user whose id and nickname end up in the chat URL.
        loginAs("13800000001");
        MainActivity main = meTab().get();
        tile(main, "我的客服");
        Intent intent = shadowOf(main).getNextStartedActivity();
        String address = intent.getStringExtra("url");
        // Nickname and phone go into c1 and c2, each encoded with Uri.encode.
        assertEquals("https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_CHAT_SIGN&uid=1&c1="
                + Uri.encode("用户昵称：林书友") + "&c2=" + Uri.encode("用户手机号：13800000001"), address);
        // Built from the intent directly, without waiting for answers as launch would.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // startsWith, since the loaded URL may carry more after the address.
        assertTrue(loaded, loaded.startsWith(address));
    }
}
