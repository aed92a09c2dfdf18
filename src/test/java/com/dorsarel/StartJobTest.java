package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dorsarel.activity.GuideActivity;
import com.dorsarel.activity.PolicyActivity;
import com.dorsarel.activity.SplashActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.cart.HomeFragment2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J01: launcher -> policy (first run) -> guide (once per version) -> MainActivity. */
public class StartJobTest extends AppTestBase {

    private Activity startFromLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = launch(SplashActivity.class, intent);
        idleFor(1000);
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void firstStartAgreeSkipGuideThenSecondStartGoesHome() {
        Activity policy = startFromLauncher();
        assertTrue(policy instanceof PolicyActivity);
        assertEquals("用户协议与隐私政策", text(policy, R.id.title));

        click(policy, R.id.agreement);
        GuideActivity guide = next(policy);
        click(guide, R.id.skip);
        MainActivity main = next(guide);
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment2);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());

        // logged out the start asks for no cart count; logged in it does
        loginAs("13800000001");
        assertTrue(startFromLauncher() instanceof MainActivity);
        waitFor(() -> server.hits("user/data") > 0);
        assertEquals(1, server.hits("user/data"));
    }

    @Test
    public void newVersionCodeShowsTheGuideAgain() {
        DorsaRelApplication app = (DorsaRelApplication) RuntimeEnvironment.getApplication();
        SpHelper.setConfigString(app, "isShowPrivacy", "1");
        SpHelper.storeInfoString(app, "version_info", "versionCode", AppUtils.getVersionCode(app) + "0");
        assertTrue(startFromLauncher() instanceof GuideActivity);
        assertTrue(startFromLauncher() instanceof MainActivity);
    }

    @Test
    public void disagreeThenNotNowClosesTheAppsScreens() {
        PolicyActivity policy = (PolicyActivity) startFromLauncher();
        click(policy, R.id.disagreement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("暂不使用", text(dialog.getWindow().getDecorView(), R.id.tv_cancel));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(policy.isFinishing());
        assertFalse(shadowOf(policy).getNextStartedActivity() != null);
    }
}
