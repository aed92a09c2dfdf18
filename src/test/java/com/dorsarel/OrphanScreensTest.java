package com.dorsarel;

import static com.dorsarel.LoginJobTest.meTab;
import static com.dorsarel.LoginJobTest.tile;
import static com.dorsarel.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dorsarel.activity.ChangePwdActivity;
import com.dorsarel.activity.FindPwdActivity;
import com.dorsarel.activity.RegisterActivity;
import com.dorsarel.activity.SecurityActivity;
import com.dorsarel.activity.SettingActivity;
import com.dorsarel.server.Data;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 19: the screens that only their class starts, and the places that now start them. */
public class OrphanScreensTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 in seed.json
    private static final String NEW_PHONE = "13600002222";

    // ------------------------------------------------------------------ account

    /** Register with an SMS code; the phone cannot register twice; a forgotten password is set anew. */
    @Test
    public void registerOnceThenFindThePassword() {
        RegisterActivity register = register("abc123");
        waitFor(register::isFinishing);
        assertEquals("注册成功，去登录", toast());
        String registered = hash(NEW_PHONE);
        assertNotNull(registered);

        RegisterActivity again = register("abc456");
        waitFor(() -> "该手机号已注册".equals(dialogText()));
        assertFalse(again.isFinishing());
        assertEquals(registered, hash(NEW_PHONE));

        FindPwdActivity find = launch(FindPwdActivity.class, new Intent().putExtra("phone", NEW_PHONE));
        click(find, R.id.sendLayout);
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
        FindPwdActivity find = launch(FindPwdActivity.class, new Intent().putExtra("phone", PHONE));
        click(find, R.id.sendLayout);
        waitFor(() -> server.lastCode(PHONE) != null);
        type(find, R.id.code, server.lastCode(PHONE));
        type(find, R.id.pwd, "old123");
        click(find, R.id.submit);
        waitFor(find::isFinishing);
        String before = hash(PHONE);

        loginAs(PHONE);
        MainActivity main = meTab().get();
        tile(main, "设置");
        SettingActivity settings = next(main);
        click(settings, R.id.rl_security);
        SecurityActivity security = next(settings);
        click(security, R.id.rl_change_pwd);
        ChangePwdActivity change = next(security);
        assertEquals(PHONE, text(change, R.id.phone_num));
        type(change, R.id.pwd_old, "bad123");
        type(change, R.id.pwd_new, "new456");
        type(change, R.id.pwd_confirm, "new456");
        click(change, R.id.submit);
        waitFor(() -> "原密码错误".equals(dialogText()));
        assertEquals(before, hash(PHONE));

        type(change, R.id.pwd_old, "old123");
        click(change, R.id.submit);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertNotEquals(before, hash(PHONE));
    }

    // ------------------------------------------------------------------ helpers

    private RegisterActivity register(String pwd) {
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
        return content == null ? null : text(dialog.getWindow().getDecorView(), R.id.content);
    }
}
