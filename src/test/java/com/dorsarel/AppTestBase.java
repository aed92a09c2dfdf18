package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.server.Data;
import com.dorsarel.server.LocalServer;
import com.dorsarel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.teldarex.retrofit.RetrofitManager;
import com.teldarex.retrofit.client.HttpClientProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the local server (stubs/): one server per class loader,
 * its state reset before each test; ApiUrls reads the base URL from dorsarel.baseUrl, LoginManager2
 * WeChat's API address from dorsarel.wxApiUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LocalServer server;

    @Before
    public void startServer() {
        server = LocalServer.shared();
        System.setProperty("dorsarel.baseUrl", server.baseUrl());
        System.setProperty("dorsarel.wxApiUrl", server.baseUrl()); // WeChat's sign-in API (WeChatRoutes)
        server.reset();
    }

    /**
     * The app's singletons keep the first context or activity handed to them, and static fields
     * outlive a test under Robolectric: each test starts without them (and so logged out), and
     * without the file roots FileProvider kept from an earlier test.
     */
    @Before
    public void resetSingletons() throws Exception {
        for (String name : new String[]{"com.dorsarel.manager.UserManager", "com.dorsarel.manager.LoginManager",
                "com.dorsarel.manager.LoginManager2", "com.dorsarel.manager.UpdateManager",
                "com.teldarex.retrofit.RetrofitManager"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps each authority's roots, and every test has its own storage folders
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The test's requests answer, and their answers run, before the next test starts: an answer
     * coming later would land in the next one (after the server's reset, as a 401 that logs out
     * that test's user).
     */
    @After
    public void letRequestsAnswer() {
        waitForAnswers();
    }

    /**
     * Starts the test logged in as the user of this phone (created when new): the server opens a
     * session, the app stores its id and token as a login does and fills in the rest with its own
     * user/getUser refresh. Returns the stored user.
     */
    protected UserBean loginAs(final String phone) {
        String token = server.login(phone);
        final UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        users.getOrLoadUser().setId(Data.str(server.data().userByToken(token), "id"));
        users.getOrLoadUser().setToken(token);
        users.saveUser();
        users.refreshUserInfo(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> phone.equals(users.getOrLoadUser().getPhone()));
        return users.getOrLoadUser();
    }

    /**
     * Creates, starts and resumes an activity, as the system does for the intent, once the screens
     * before it have their answers; hands it over once it has its own (see {@link #waitForAnswers()}).
     */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        waitForAnswers();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName("com.dorsarel", cls.getName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        waitForAnswers();
        return activity;
    }

    /** Starts the activity that {@code from} asked for last; fails when it started none. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is posted to the main looper, including what is due within the given time. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (server answers come on other threads). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 30 s");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until none of the app's requests has been on its way for 200 ms (time for the last
     * answers to be handed over). The app's network layer drops a request still pending when an
     * earlier one to the same URL answers, so a screen that asks again before the last answer came
     * may never get its own.
     */
    protected void waitForAnswers() {
        quietSince = 0;
        waitFor(this::quiet);
    }

    private boolean quiet() throws Exception {
        okhttp3.Dispatcher calls = HttpClientProvider.getInstance(RuntimeEnvironment.getApplication()).getClient().dispatcher();
        Field tracked = RetrofitManager.class.getDeclaredField("disposables");
        tracked.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) tracked.get(RetrofitManager.getInstance(RuntimeEnvironment.getApplication()));
        if (calls.runningCallsCount() + calls.queuedCallsCount() > 0 || !pending.isEmpty()) {
            quietSince = 0;
            return false;
        }
        quietSince = quietSince == 0 ? System.currentTimeMillis() : quietSince;
        return System.currentTimeMillis() - quietSince >= 200;
    }

    private long quietSince;

    /**
     * WeChat's app (the device's part) answers the sign-in the app asked of it: it hands the code
     * to WXEntryActivity, which goes on to WeChat's API (WeChatRoutes) and the shop.
     */
    protected void weChatSignsIn(Activity from, String code) {
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        weChatAnswers(from, resp);
    }

    /** WeChat's app hands its answer back to WXEntryActivity, marked with its token. */
    protected void weChatAnswers(Activity from, BaseResp resp) {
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
