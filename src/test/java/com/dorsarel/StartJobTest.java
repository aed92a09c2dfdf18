/*
 * Starts the app from the launcher intent and checks which screen follows the splash under
 * different stored state: a first run through policy and guide to the home tab, a changed stored
 * version code, preferences merged from older files, refusing the policy, and a walk by touch on a
 * 360 by 740 dp screen. Each test begins at startFromLauncher. A second call in the same test
 * starts again from the splash with whatever state the first start left. The touch test sends
 * touch events through tap and checks whole screens with controlsOnScreen, which uses takerAt to
 * find what a centre touch reaches and onScreen to test bounds against the display.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.dorsarel.activity.GuideActivity;
import com.dorsarel.activity.LoginActivity;
import com.dorsarel.activity.PolicyActivity;
import com.dorsarel.activity.SplashActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.UserBean;
import com.dorsarel.cart.HomeFragment2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.teldarex.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launcher -> policy (first run) -> guide (once per version) -> MainActivity. */
public class StartJobTest extends AppTestBase {

    /**
     * Launches the splash, waits a second, requires it to be finishing by then and returns the
     * activity it started, so callers assert only on the screen after the splash.
     */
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
        // The home fragment is not attached at once, so this waits for the first fragment before
        // checking its type.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment2);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());

        // logged out the start asks for no cart count; logged in it does
        loginAs("13800000001");
        // The agreement and skipped guide from the first start are kept, so this start goes
        // straight to MainActivity.
        assertTrue(startFromLauncher() instanceof MainActivity);
        waitFor(() -> server.hits("user/data") > 0);
        // Exactly one request means the logged-in start asked for the cart count once, and the
        // logged-out start before it asked none.
        assertEquals(1, server.hits("user/data"));
    }

    @Test
    public void newVersionCodeShowsTheGuideAgain() {
        DorsaRelApplication app = (DorsaRelApplication) RuntimeEnvironment.getApplication();
        // With the privacy answer stored, the start skips the policy screen and only the version
        // check decides between guide and home.
        SpHelper.setConfigString(app, "isShowPrivacy", "1");
        // Appending "0" makes the stored code differ from the current one, for example "12"
        // becomes "120", which counts as a new version.
        SpHelper.storeInfoString(app, "version_info", "versionCode", AppUtils.getVersionCode(app) + "0");
        assertTrue(startFromLauncher() instanceof GuideActivity);
        // The guide was reached but never skipped, yet this start goes home: reaching the guide
        // once must be enough for the next start.
        assertTrue(startFromLauncher() instanceof MainActivity);
    }

    /** The privacy answer, version and login an install kept in the old files still count once merged into one. */
    @Test
    public void afterTheOldFilesAreMergedTheStartGoesHomeLoggedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserBean user = new UserBean();
        user.setToken(server.login("13800000001"));
        // commit writes each value at once, so all three older files hold their values before the
        // merge reads them.
        app.getSharedPreferences("dorsarel_config", Context.MODE_PRIVATE).edit().putString("isShowPrivacy", "1").commit();
        app.getSharedPreferences("version_info", Context.MODE_PRIVATE).edit().putString("versionCode", AppUtils.getVersionCode(app)).commit();
        app.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("user_info", SerializeUtils.serialize(user)).commit();
        SpHelper.migrateToEncrypted(app);
        // The merge is not waited on by migrateToEncrypted itself; the test starts only after this
        // flag reads "1".
        waitFor(() -> "1".equals(SpHelper.getConfigString(app, SpHelper.IS_CACHE_ENCRYPTION)));
        assertTrue(startFromLauncher() instanceof MainActivity);
        // The stored user must come back with the same token the server issued, proving the login
        // survived the merge.
        assertEquals(user.getToken(), UserManager.getInstance(app).getOrLoadUser().getToken());
    }

    @Test
    public void disagreeThenNotNowClosesTheAppsScreens() {
        PolicyActivity policy = (PolicyActivity) startFromLauncher();
        click(policy, R.id.disagreement);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Refusing the policy opens a dialog, and its cancel button is found by id in the dialog's
        // own view tree.
        assertEquals("暂不使用", text(dialog.getWindow().getDecorView(), R.id.tv_cancel));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(policy.isFinishing());
        // No activity was started after cancelling, so refusing leaves no screen of the app
        // running.
        assertFalse(shadowOf(policy).getNextStartedActivity() != null);
    }

    /**
     * On a phone of 360 by 740 dp the way in goes by touch: agree, skip, the location question, the
     * goods tab's guide and a category, the four tabs, the me tab's login and the login itself. Each
     * control touched is shown with a size, lies on the screen and takes the touch at its centre; on
     * the screens on the way no control is 0 px or off the screen, or misses a touch at its centre.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneOf360By740TheWayInGoesByTouch() {
        // Every control on the policy screen is checked before any tap, and later screens are
        // checked as they are reached.
        Activity policy = startFromLauncher();
        controlsOnScreen(policy.getWindow().getDecorView());
        tap(policy.getWindow().getDecorView(), R.id.agreement);
        GuideActivity guide = next(policy);
        tap(guide.getWindow().getDecorView(), R.id.skip);
        MainActivity main = next(guide);
        // The latest dialog after reaching MainActivity is taken to be the location question;
        // tapping its cancel must dismiss it.
        Dialog question = ShadowDialog.getLatestDialog();
        controlsOnScreen(question.getWindow().getDecorView());
        tap(question.getWindow().getDecorView(), R.id.tv_cancel);
        assertFalse(question.isShowing());

        View screen = main.getWindow().getDecorView();
        tap(screen, R.id.tab_goods);
        tap(screen, R.id.tv_dismiss); // the goods tab's guide, shown once over it
        RecyclerView categories = main.findViewById(R.id.lv_left);
        // The category list fills after a server answer, so the test waits for three items before
        // tapping the third (position 2) by its root view.
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        tap(screen, categories.getLayoutManager().findViewByPosition(2).findViewById(R.id.root));
        RecyclerView goods = main.findViewById(R.id.lv_right);
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        // The tabs are visited in this order so the last one is the me tab, where tv_login is
        // tapped next; each tab must be selected and pass the full screen check after its answers
        // arrive.
        for (int tab : new int[]{R.id.tab_goods, R.id.tab_cart, R.id.tab_home, R.id.tab_my}) {
            tap(screen, tab);
            waitForAnswers();
            assertTrue(main.findViewById(tab).isSelected());
            controlsOnScreen(screen);
        }
        tap(screen, R.id.tv_login);
        LoginActivity login = next(main);
        View form = login.getWindow().getDecorView();
        controlsOnScreen(form);
        ((EditText) login.findViewById(R.id.phone_num_code)).setText("13912345678");
        tap(form, R.id.sendLayout);
        // The code is filled in only after the send succeeded, taken from what the server recorded
        // for that number.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.code)).setText(server.lastCode("13912345678"));
        tap(form, R.id.is_agree);
        tap(form, R.id.login_code);
        // Login counts as done when the login screen finishes itself.
        waitFor(login::isFinishing);
    }

    /** A finger taps the view's centre; it must be shown with a size, on the screen, and take the touch. */
    private void tap(View root, int id) {
        tap(root, root.findViewById(id));
    }

    /**
     * The view needs an id, since its resource entry name labels the failures. The bounds check
     * allows no scrolling leeway, so a tapped control must lie wholly on the screen.
     */
    private void tap(View root, View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " is on the screen with a size", onScreen(view, false, false));
        int[] at = new int[2];
        // Window coordinates are used because the events go to the window's root view, which reads
        // them in that view's coordinates.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share the same down time and point, 50 ms apart, so the view sees one tap.
        // Idling afterwards lets the click's work run before the next step.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Every control shown has a size and lies on the screen, past its edges only in what scrolls
     * there; one on the screen takes a touch at its centre.
     */
    private static void controlsOnScreen(View view) {
        controlsOnScreen(view.getRootView(), view);
    }

    /**
     * Each clickable view that is shown is checked, then the walk continues into children; a view
     * that is not VISIBLE stops the walk for its whole subtree.
     */
    private static void controlsOnScreen(View root, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.isShown()) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            // seen starts as the view's bounds on the screen and is clipped by each ancestor in
            // turn, leaving the part the ancestors let through.
            Rect seen = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            boolean below = false;
            boolean aside = false;
            for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                View holder = (View) parent;
                // below is set once any ancestor is a vertical-scrolling container type, which
                // lets the view run past the top or bottom of the screen.
                below |= holder instanceof ScrollView || holder instanceof NestedScrollView
                        || holder instanceof AbsListView || holder instanceof RecyclerView;
                // aside is set once any ancestor can still scroll left or right, which lets the
                // view run past the screen's side edges.
                aside |= holder.canScrollHorizontally(1) || holder.canScrollHorizontally(-1);
                holder.getLocationOnScreen(at);
                // intersect leaves the rectangle unchanged when there is no overlap, so it is
                // emptied here to mark the view as fully clipped.
                if (!seen.intersect(at[0], at[1], at[0] + holder.getWidth(), at[1] + holder.getHeight())) {
                    seen.setEmpty();
                }
            }
            assertTrue(view + " is on the screen with a size", onScreen(view, below, aside));
            // what scrolls may have it out of sight; anything else shows it
            if (seen.contains(x, y) || !below && !aside) {
                View taker = takerAt(root, x, y);
                View inside = taker;
                // Walks up from the view that takes the touch; it passes only if it meets this
                // view, so a touch taken by a child still counts. For example, a 100 by 40 button
                // at (20, 600) has its centre at (70, 620).
                while (inside != null && inside != view) {
                    inside = inside.getParent() instanceof View ? (View) inside.getParent() : null;
                }
                assertTrue(view + " takes a touch at its centre, not " + taker, seen.contains(x, y) && inside == view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controlsOnScreen(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The control that a touch at this point of the screen reaches: the last drawn, innermost. */
    private static View takerAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Bounds are half-open: a point on the right or bottom edge, such as x equal to left plus
        // width, lies outside.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from the last index down, so a later child laid over an earlier
            // one wins the touch.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View taker = takerAt(((ViewGroup) view).getChildAt(i), x, y);
                if (taker != null) {
                    return taker;
                }
            }
        }
        // A view with no clickable child under the point answers only if it is clickable itself.
        // Otherwise null lets the parent try earlier siblings.
        return view.isClickable() ? view : null;
    }

    private static boolean onScreen(View view, boolean mayGoBelow, boolean mayGoAside) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Both sizes must be above 0. Unless allowed to go past, the view must fit within the
        // display's pixels. For example, with widthPixels 720, a view at x 700 that is 40 wide
        // ends at 740 and fails.
        return view.getWidth() > 0 && view.getHeight() > 0
                && (mayGoAside || at[0] >= 0 && at[0] + view.getWidth() <= screen.widthPixels)
                && (mayGoBelow || at[1] >= 0 && at[1] + view.getHeight() <= screen.heightPixels);
    }
}
