/*
 * Drives the login screen and the me tab of MainActivity under Robolectric against the test server
 * from AppTestBase, then checks both the screens and the server's rows. The static helpers meTab,
 * tile and type are shared with MemberJobsTest: meTab sets the application's tab value before the
 * activity is built, tile clicks a function tile by its name, and type fills a text field. SMS
 * login reads back the code the server recorded through server.lastCode. WeChat login first needs
 * installWeChat so the SDK finds a matching signed app. Asynchronous answers are awaited with
 * waitFor before anything is asserted.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.dorsarel.activity.LoginActivity;
import com.dorsarel.activity.SecurityActivity;
import com.dorsarel.activity.SettingActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.MyFunctionBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Log in by SMS code (or WeChat) from the me tab, stay logged in, log out, be sent to login on 401. */
public class LoginJobTest extends AppTestBase {

    /**
     * Its last four digits, 5678, are what the me tab shows after login, as 用户5678.
     */
    private static final String PHONE = "13912345678";

    /** The me tab, as MainActivity shows it when the app's tab selector says 3. */
    static ActivityController<MainActivity> meTab() {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(3);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Clicks the me tab's function tile with this name. */
    static void tile(MainActivity main, String name) {
        GridView grid = main.findViewById(R.id.gv);
        // Walks the adapter's items rather than the grid's child views, so a tile is found by its
        // bean name whether it is laid out or not.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyFunctionBean) grid.getAdapter().getItem(i)).getName())) {
                // Passes a null view, with the position serving as both position and id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the missing tile's name instead of clicking nothing.
        throw new AssertionError("no tile " + name);
    }

    /**
     * Replaces the whole text of the EditText with this id; the cast fails if the id is not an
     * EditText.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** WeChat's app on the device, signed as the WeChat SDK checks before it hands it a request. */
    static void installWeChat() throws Exception {
        // The expected signature is read by reflection from the SDK's private static field, so the
        // fake package carries exactly what the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        app.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installs it in Robolectric's package manager, where the SDK's installed-and-signed check
        // looks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** WeChat login from the login screen: a new account without a phone, then the same one again. */
    @Test
    public void weChatLoginNewAndReturning() throws Exception {
        installWeChat();
        LoginActivity login = launch(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        click(login, R.id.iv_wx);
        // The second round below clicks no consent dialog before signing in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // device information consent
        weChatSignsIn(login, "wx-code-1");
        waitFor(login::isFinishing);
        // The same result code the SMS login in logInFromMeTab finishes with.
        assertEquals(10001, shadowOf(login).getResultCode());
        UserBean user = UserManager.getInstance(login).getOrLoadUser();
        JsonObject row = server.data().userByToken(user.getToken());
        // A WeChat-only account gets the name 微信用户 and the WeChat unionId, but no phone.
        assertEquals("微信用户", Data.str(row, "actualName"));
        assertEquals(user.getUnionId(), Data.str(row, "unionId"));
        assertNull(Data.str(row, "phone"));
        // Counted here so that the second login can show that no new account row is added.
        int users = server.data().table("users").size();

        LoginActivity.start(login); // logged out, the same WeChat user comes back
        // next reads the activity that the finished screen started.
        LoginActivity again = next(login);
        ((CheckBox) again.findViewById(R.id.is_agree)).setChecked(true);
        click(again, R.id.iv_wx);
        weChatSignsIn(again, "wx-code-1");
        waitFor(again::isFinishing);
        // assertSame checks for the very same server row object, not just equal fields, so the
        // returning login found the existing account.
        assertSame(row, server.data().userByToken(UserManager.getInstance(again).getOrLoadUser().getToken()));
        assertEquals(users, server.data().table("users").size());
    }

    /** Declining the device information consent keeps WeChat closed; the screen stays. */
    @Test
    public void weChatLoginDeclined() throws Exception {
        installWeChat();
        LoginActivity login = launch(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        click(login, R.id.iv_wx);
        // Cancel instead of confirm: no intent is started and the screen does not finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInFromMeTab() {
        ActivityController<MainActivity> me = meTab();
        MainActivity main = me.get();
        assertEquals("登录/注册", text(main, R.id.tv_login));
        click(main, R.id.tv_login);
        // Pausing MainActivity here makes the resume at the end run its resume path, which is
        // where the refreshed label is checked.
        me.pause();
        LoginActivity login = next(main);

        type(login, R.id.phone_num_code, PHONE);
        click(login, R.id.sendLayout);
        // The code request is asynchronous; the success toast marks that the server has stored the
        // code that lastCode returns.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code, server.lastCode(PHONE));
        click(login, R.id.login_code);
        // The first submit, with the privacy agreement not yet ticked, is refused locally by a
        // toast.
        assertEquals("您尚未同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        click(login, R.id.login_code);
        waitFor(login::isFinishing);

        assertEquals(10001, shadowOf(login).getResultCode());
        JsonObject row = server.data().userByPhone(PHONE);
        UserBean user = UserManager.getInstance(login).getOrLoadUser();
        // The stored user must carry the server row's id and a token that the server maps back to
        // that same row.
        assertEquals(Data.str(row, "id"), user.getId());
        assertSame(row, server.data().userByToken(user.getToken()));
        me.resume();
        // After resume the label is 用户 plus the last four digits of 13912345678, that is 用户5678.
        assertEquals("用户5678", text(main, R.id.tv_login));
        assertEquals("会员ID：" + user.getId(), text(main, R.id.tv_id));
    }

    /** Settings' logout forgets the user; a later 401 from the server opens the login screen. */
    @Test
    public void logOutAndSessionEnd() {
        loginAs(PHONE);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        click(settings, R.id.logout);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance(settings).isLogined());
        assertTrue(settings.isFinishing());
        // Logout finishes settings, reopens MainActivity and resets the application's tab value to
        // 0.
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, ((DorsaRelApplication) settings.getApplication()).getInitStatus());

        String token = loginAs(PHONE).getToken();
        // Ends the session on the server side; the client still holds the token until a request is
        // answered.
        server.data().closeSession(token);
        SecurityActivity security = launch(SecurityActivity.class, null);
        // The wait covers the round trip of SecurityActivity's own request, which meets the closed
        // session.
        waitFor(() -> !UserManager.getInstance(security).isLogined());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    /** A malformed number is refused with the screen's own message; a wrong code is the server's. */
    @Test
    public void wrongNumberOrCode() {
        LoginActivity login = launch(LoginActivity.class, null);
        // Ten digits, one short, so the screen rejects the number with its own toast.
        type(login, R.id.phone_num_code, "1391234567");
        click(login, R.id.sendLayout);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Gives a stray request time to reach the server, so the null that follows shows that none
        // was sent.
        idleFor(500);
        assertNull(server.lastCode("1391234567"));

        type(login, R.id.phone_num_code, PHONE);
        click(login, R.id.sendLayout);
        waitFor(() -> server.lastCode(PHONE) != null);
        // Picks a code that surely differs from the real one: 111111 when the server sent 000000,
        // else 000000.
        type(login, R.id.code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        ((CheckBox) login.findViewById(R.id.is_agree)).setChecked(true);
        click(login, R.id.login_code);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The wrong-code message comes from the server's answer and is shown in a dialog, not a
        // toast.
        assertEquals("验证码错误", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance(login).isLogined());
        // No user row exists for the number, so the failed login created no account.
        assertNull(server.data().userByPhone(PHONE));
    }
}
