/*
 * Robolectric tests for the home tab, the mall tab, the category, ranking and new-goods lists,
 * search and the two barcode scanners, run against the in-process test server. openHome gets the
 * home past its location question, feeds it a failed location fix and waits for the store name, so
 * each home test starts from a loaded store. List contents are read by rebuilding rows from the
 * adapters with row and names, and started checks which screen a tap opened. The scanner tests
 * fire the preview surface's callbacks, read the opened Camera by reflection and hand it a frame
 * with a barcode drawn by ZXing.
 */
package com.dorsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorsarel.activity.BindShopActivity;
import com.dorsarel.activity.HeXiaoActivity;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.activity.LoginActivity;
import com.dorsarel.activity.NewProductRecommendActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.ScanActivity2;
import com.dorsarel.activity.SearchActivity;
import com.dorsarel.activity.SearchResultStoreActivity;
import com.dorsarel.activity.TypeDetailActivity;
import com.dorsarel.activity.VipInfoActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.SpHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.cart.HomeFragment2;
import com.dorsarel.view.CountTimerView2;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.server.Data;
import com.amap.api.location.AMapLocation;
import com.dorsarel.view.camera.CameraManager;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home page, mall tab and catalogue lists, search, scanning. */
public class HomeJobsTest extends AppTestBase {

    private static final String PHONE = "13800000001"; // user 1 of store 1, not a clerk
    private static final String CLERK = "13800000002"; // user 2, a clerk of store 1
    /**
     * Both location permissions are granted to the application and then reported as granted to the
     * home fragment in openHome.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    // ------------------------------------------------------------------ home page

    @Test
    public void homeShowsTheStoresModulesAndOpensWhatTheyPointAt() {
        // openHome returns with the store's modules loaded, among them six new books and four
        // best-sellers; the recommendations come in a separate answer and are waited for.
        MainActivity main = openHome();
        RecyclerView nav = main.findViewById(R.id.rv_top);
        assertEquals(Arrays.asList("附近门店", "领券中心", "畅销榜", "小说", "签到"), names(nav, R.id.tv_name));
        assertEquals("海边的灯塔", text(row(main.findViewById(R.id.recyclerView_new), 0), R.id.tv_name));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recyclerView_new)).getAdapter().getItemCount());
        waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.gv_recommend)).getAdapter().getCount() == 6);
        assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.gv_changxiao)).getAdapter().getCount());

        // logged out, the first visit of the day offers the store's coupons; claiming asks for a login
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null); // after its own update check
        Dialog coupons = ShadowDialog.getLatestDialog();
        AdapterView<?> couponList = coupons.findViewById(R.id.lv);
        // The dialog has one row for each coupon row on the server.
        assertEquals(server.data().table("coupons").size(), couponList.getAdapter().getCount());
        assertEquals("青石书店满50元可用", text(couponList.getAdapter().getView(0, null, couponList), R.id.tv_describe));

        // a banner naming a screen opens it with the banner's params; the click is counted
        ViewPager banner = ((ViewGroup) main.findViewById(R.id.view_pager_layout)).findViewById(R.id.view_pager);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailPTActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
        // The click is reported in its own request, so the count is polled instead of read at
        // once.
        waitFor(() -> "1".equals(Data.str(server.data().find("adverts", "1"), "clickCount")));

        // navigation: "B-2" is the best-seller list; the coupon centre wants a login first
        row(nav, 2).findViewById(R.id.ll_body).performClick();
        assertEquals("2", started(main, HotSaleActivity.class).getStringExtra("type"));
        row(nav, 1).findViewById(R.id.ll_body).performClick();
        started(main, LoginActivity.class);
    }

    /** The home's group-buy goods show each book's name and price. */
    @Test
    public void homeGroupBuyGoodsShowTheirNameAndPrice() {
        MainActivity main = openHome();
        AdapterView<?> groupBuy = main.findViewById(R.id.gv_event);
        // The group-buy goods arrive in their own answer, and only 夜航船上 is on offer.
        waitFor(() -> groupBuy.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("夜航船上"), names(groupBuy, R.id.tv_name));
        assertEquals(Arrays.asList("45.00"), names(groupBuy, R.id.tv_price));
    }

    /** The home checks for an update on its first load of a new day; later loads that day offer the coupons. */
    @Test
    public void homeChecksForAnUpdateOnceADay() {
        DorsaRelApplication app = (DorsaRelApplication) RuntimeEnvironment.getApplication();
        // An old date under "home_update" makes today's first load run the update check and store
        // today's date in its place.
        SpHelper.setConfigString(app, "home_update", "2024-01-01");
        MainActivity main = openHome();
        waitFor(() -> server.hits("app/checkversion") == 1);
        assertEquals(DateTimeUtil.getCurrentDateString(), SpHelper.getConfigString(app, "home_update"));
        // The coupon hit count is taken before the refresh so the wait can tell that the refresh
        // loaded the coupons again.
        int coupons = server.hits("index/coupon");
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // idleFor(100) inside the condition advances the clock on each poll so the refresh
        // layout's timed steps can run.
        waitFor(() -> {
            idleFor(100);
            return server.hits("index/coupon") > coupons;
        });
        // The refresh happens on the same day, so the version check is not repeated.
        assertEquals(1, server.hits("app/checkversion"));
    }

    /** A seckill session that ends reloads the home, and its recommendations start again from page 1. */
    @Test
    public void seckillEndReloadsTheRecommendationsFromTheirFirstPage() {
        // Each copy drops its id so it does not reuse 104's; together with the seeded goods this
        // makes twelve on offer.
        for (int i = 0; i < 6; i++) { // twelve goods on offer: a page of ten and two more
            JsonObject copy = server.data().find("products", "104").deepCopy();
            copy.remove("id");
            server.data().insert("products", copy);
        }
        MainActivity main = openHome();
        AdapterView<?> grid = main.findViewById(R.id.gv_recommend);
        // The first page holds ten, and a load-more brings the remaining two.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> grid.getAdapter().getCount() == 12);
        ((CountTimerView2) main.findViewById(R.id.count_timer)).setTime(1000);
        // A 1000 ms countdown ends within the 2000 ms idled, and its end reloads the home;
        // waitForAnswers lets that reload finish before the grid is back to its first page of ten.
        idleFor(2000);
        waitForAnswers();
        assertEquals(10, grid.getAdapter().getCount());
    }

    /** A countdown set again while the last one runs ends at its own time, not at the last one's. */
    @Test
    public void seckillCountdownSetAgainEndsAtItsOwnTime() {
        MainActivity main = openHome();
        waitForAnswers();
        // The load count is noted after the first load has answered, so only a reload caused by a
        // countdown could raise it.
        int loads = server.hits("homePage/homeIndex");
        CountTimerView2 timer = main.findViewById(R.id.count_timer);
        timer.setTime(1000);
        // The second setTime replaces the 1000 ms countdown with 60000 ms. Two seconds later
        // neither end has come, so no reload is counted.
        timer.setTime(60000);
        idleFor(2000);
        waitForAnswers();
        assertEquals(loads, server.hits("homePage/homeIndex"));
    }

    /** A countdown whose view has left the screen stops: its end reloads nothing. */
    @Test
    public void seckillCountdownOfAViewThatLeftTheScreenEndsNothing() {
        MainActivity main = openHome();
        waitForAnswers();
        int loads = server.hits("homePage/homeIndex");
        CountTimerView2 timer = main.findViewById(R.id.count_timer);
        timer.setTime(1000);
        ((ViewGroup) timer.getParent()).removeView(timer);
        // The timer left its parent just before, so its 1000 ms end passes during this idle
        // without a reload.
        idleFor(2000);
        waitForAnswers();
        assertEquals(loads, server.hits("homePage/homeIndex"));
    }

    /** A countdown of hours set after one that showed only seconds shows its hours and minutes again. */
    @Test
    public void seckillCountdownOfHoursAfterOneOfSecondsShowsItsHours() {
        MainActivity main = openHome();
        CountTimerView2 timer = main.findViewById(R.id.count_timer);
        // 30000 ms is thirty seconds, under a minute. The next value, 2 × 3600 × 1000 + 30000 =
        // 7,230,000 ms, is two hours and thirty seconds, so the hour and minute tens must be
        // visible again.
        timer.setTime(30000);
        idle();
        timer.setTime(2 * 3600 * 1000 + 30000);
        idle();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.tvHourDecade).getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.tvMinDecade).getVisibility());
    }

    @Test
    public void loggedInHomeOffersTheDaysPostersAndReportsTheDevice() {
        loginAs(PHONE);
        MainActivity main = openHome();
        // With a login the home shows a dialog with a share button and reports the device; each
        // comes from its own request, so both are waited for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_share) != null);
        waitFor(() -> !server.data().where("devices", "userId", "1").isEmpty()); // its own request
        JsonObject device = server.data().where("devices", "userId", "1").get(0);
        // The stored device name is the brand and the model joined without a separator.
        assertEquals(android.os.Build.BRAND + android.os.Build.MODEL, Data.str(device, "deviceName"));

        // logged in, a banner with a web address opens it in the web page
        ViewPager banner = ((ViewGroup) main.findViewById(R.id.view_pager_layout)).findViewById(R.id.view_pager);
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        // Banner page 1 carries a web address on the test server, and the web screen receives it
        // as "url".
        assertEquals(server.baseUrl() + "files/readfest.html", started(main, WebViewActivity.class).getStringExtra("url"));
    }

    // ------------------------------------------------------------------ mall, categories, rankings, new goods

    @Test
    public void mallTabListsTheStoresCategoriesAndAddsToTheCart() {
        loginAs(PHONE);
        // tab(1) opens the mall tab, whose left column lists the store's three categories.
        MainActivity main = tab(1);
        RecyclerView left = main.findViewById(R.id.lv_left);
        waitFor(() -> left.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("热门", "文学", "童书"), names(left, R.id.tv_name));

        // Row 2 is 童书, whose two books fill the right column.
        row(left, 2).findViewById(R.id.root).performClick();
        RecyclerView right = main.findViewById(R.id.lv_right);
        waitFor(() -> right.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("小熊找月亮", "海边的灯塔"), names(right, R.id.tv_name));
        // two taps before either answer: each gets its own, the sold-out book the server's refusal
        row(right, 0).findViewById(R.id.iv_car).performClick();
        row(right, 1).findViewById(R.id.iv_car).performClick();
        // Both answers are awaited together: 104 is added with the success toast, while 106 is
        // refused as sold out and gets no line.
        waitFor(() -> ShadowToast.showedToast("添加成功") && errorShown("商品已售罄"));
        assertEquals("1", Data.str(cartLine("104"), "num"));
        assertNull(cartLine("106"));
    }

    @Test
    public void mallCategoryStaysOnScreenAndAPullLoadsItsNextPage() {
        for (int i = 0; i < 10; i++) { // 童书 > 绘本 holds twelve books: a page of ten and two more
            JsonObject copy = server.data().find("products", "104").deepCopy();
            copy.remove("id");
            server.data().insert("products", copy);
        }
        MainActivity main = tab(1);
        RecyclerView left = main.findViewById(R.id.lv_left);
        waitFor(() -> left.getAdapter().getItemCount() == 3);
        row(left, 2).findViewById(R.id.root).performClick();
        RecyclerView right = main.findViewById(R.id.lv_right);
        // The first page shows ten books; idle lets the layout settle before both columns are
        // checked to be on screen.
        waitFor(() -> right.getAdapter().getItemCount() == 10);
        idle();
        assertTrue(left.isShown() && right.isShown());

        // Scrolls 200 px at a time until the list cannot go further down, since the pull loads
        // more only at the list's end.
        while (right.canScrollVertically(1)) { // to the end of the page
            right.scrollBy(0, 200);
            idle();
        }
        // pullUp drags the refresh layout as a finger would, so the next page comes from the
        // gesture and not from autoLoadMore.
        pullUp(main.findViewById(R.id.refreshLayout));
        waitFor(() -> right.getAdapter().getItemCount() == 12);
    }

    @Test
    public void categoryPageFromTheHomeNavigationFiltersBySubCategory() {
        MainActivity main = openHome();
        // Navigation row 3, 小说, opens the category page under 文学, listing three books.
        row(main.findViewById(R.id.rv_top), 3).findViewById(R.id.ll_body).performClick();
        TypeDetailActivity type = next(main);
        RecyclerView list = type.findViewById(R.id.lv_type);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("山间来信", "夜航船上", "星海远航"), names(list, R.id.tv_name));
        assertEquals("文学", text(type, R.id.tv_one_class));
        waitFor(() -> "小说".equals(text(type, R.id.tv_two_class))); // the sub-categories come in their own answer

        TagFlowLayout tags = type.findViewById(R.id.flowlayout);
        assertEquals(2, tags.getChildCount());
        // Tapping the second tag filters the list to the one book of that sub-category.
        tags.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("四季草木记", text(row(list, 0), R.id.tv_name));

        // An empty search box is refused with a toast.
        click(type, R.id.tv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingsAndNewGoodsComeFromTheStoresCatalogue() {
        loginAs(PHONE);
        MainActivity main = openHome();
        // Navigation row 2 opens the ranking, whose sales list ranks the store's six books in the
        // order asserted.
        row(main.findViewById(R.id.rv_top), 2).findViewById(R.id.ll_body).performClick();
        HotSaleActivity hot = next(main);
        AdapterView<?> sales = hot.findViewById(R.id.lv_xiaoliang);
        waitFor(() -> sales.getAdapter() != null && sales.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("小熊找月亮", "四季草木记", "海边的灯塔", "山间来信", "星星为什么会眨眼", "夜航船上"),
                names(sales, R.id.tv_name));
        // tv_time switches to the 童书 ranking, which lists its three books and retitles the screen;
        // the third, 105, is then added to the cart.
        click(hot, R.id.tv_time);
        AdapterView<?> children = hot.findViewById(R.id.lv_time);
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 3);
        assertEquals("童书畅销榜", text(hot, R.id.title)); // the tab's label names the list it loads
        assertEquals(Arrays.asList("小熊找月亮", "海边的灯塔", "星星为什么会眨眼"), names(children, R.id.tv_name));
        children.getAdapter().getView(2, null, children).findViewById(R.id.iv_car).performClick();
        waitFor(() -> cartLine("105") != null);

        // rl_new_title on the home opens the new-goods list, titled 新品上架 and led by 海边的灯塔.
        click(main, R.id.rl_new_title);
        NewProductRecommendActivity fresh = next(main);
        AdapterView<?> list = fresh.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("新品上架", text(fresh, R.id.title));
        assertEquals("海边的灯塔", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchFindsRequestsAndRemembers() {
        loginAs(PHONE);
        MainActivity main = openHome();
        click(main, R.id.ll_search_new);
        SearchActivity search = next(main);
        // The hot words are already shown when the search screen opens, without a wait.
        assertEquals(Arrays.asList("情绪管理", "习惯养成", "益智", "历史故事"), names((AdapterView<?>) search.findViewById(R.id.gv_search), R.id.tv_search));
        click(search, R.id.tv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // type sets the text directly, and the search then opens the result screen for 小熊.
        type(search, R.id.et_input, "小熊");
        click(search, R.id.tv_search);
        SearchResultStoreActivity result = next(search);
        RecyclerView found = result.findViewById(R.id.rv_zonghe);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("小熊找月亮", text(row(found, 0), R.id.tv_name));
        row(found, 0).findViewById(R.id.iv_car).performClick();
        // The car badge on the result screen shows the server's count once the add has answered.
        waitFor(() -> "1".equals(text(result, R.id.tv_car_num)));
        assertEquals("1", Data.str(cartLine("104"), "num"));

        // not in this store: other stores have it, and the missing book can be requested
        type(result, R.id.et_input, "星海");
        click(result, R.id.tv_search);
        // 星海 has no match in this store, so the list empties and the request panel shows.
        waitFor(() -> found.getAdapter().getItemCount() == 0 && result.findViewById(R.id.rl_apply).isShown());
        // btn_apply2 lists the other stores that hold the book and copies the search term into the
        // request box; btn_apply then stores the request under that name.
        click(result, R.id.btn_apply2);
        RecyclerView others = result.findViewById(R.id.rv_time);
        waitFor(() -> others.getAdapter().getItemCount() == 1);
        assertEquals("白塔书屋", text(row(others, 0), R.id.tv_shop_name));
        assertEquals("星海", ((EditText) result.findViewById(R.id.et_input_no_stock)).getText().toString());
        click(result, R.id.btn_apply);
        waitFor(() -> server.data().table("noBookRequests").size() == 1);
        assertEquals("星海", Data.str(server.data().table("noBookRequests").get(0), "name"));

        // the history keeps the searches made here; the bin clears it for good
        SearchActivity again = launch(SearchActivity.class, null);
        // A new SearchActivity reads the stored history, so 小熊 comes first; the bin empties it,
        // and one more launch shows the clearing lasts.
        TagFlowLayout history = again.findViewById(R.id.search_history);
        assertEquals("小熊", ((TextView) history.getChildAt(0)).getText().toString());
        click(again, R.id.iv_delete);
        assertEquals(0, ((TagFlowLayout) launch(SearchActivity.class, null).findViewById(R.id.search_history)).getChildCount());
    }

    // ------------------------------------------------------------------ scanning

    @Test
    public void scannedBookBarcodeOpensTheSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = tab(1);
        // From the mall tab the scan button opens ScanActivity; the home's scan button opens
        // ScanActivity2.
        click(main, R.id.iv_scan);
        ScanActivity scan = next(main);
        Camera camera = camera(scan, R.id.preview_view);
        // The frame shows the EAN-13 code 9787500000044. The scanner decodes it, finishes and
        // passes the code to the search result as "key".
        shadowOf(camera).invokePreviewCallback(frame(camera, scan, BarcodeFormat.EAN_13, "9787500000044"));
        waitFor(scan::isFinishing);
        SearchResultStoreActivity result = next(scan);
        assertEquals("9787500000044", result.getIntent().getStringExtra("key"));
        RecyclerView found = result.findViewById(R.id.rv_zonghe);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("小熊找月亮", text(row(found, 0), R.id.tv_name));
    }

    @Test
    public void scannedCodesGoToVipInviteAndWriteOff() throws Exception {
        loginAs(PHONE);
        // handleDecode is called directly with a made-up decode result, so no camera or frame is
        // needed; each case uses a fresh scanner.
        ScanActivity scan = scan();
        scan.handleDecode(code("299vip_2"), null);
        // "299vip_2" opens the VIP screen with the whole code as "id".
        assertEquals("299vip_2", started(scan, VipInfoActivity.class).getStringExtra("id"));

        scan = scan();
        scan.handleDecode(code(server.baseUrl() + "share/invite.html?s=2&from=store"), null);
        // An invitation address on the test server opens shop binding with its s parameter, 2, as
        // "storeId".
        assertEquals("2", started(scan, BindShopActivity.class).getStringExtra("storeId"));

        scan = scan();
        scan.handleDecode(code("self-12345"), null);
        // A "self-" code from a user who is not a clerk only shows a toast and starts nothing.
        assertEquals("只有店员才有权限进行核销，您没有该权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        loginAs(CLERK);
        scan = scan();
        scan.handleDecode(code("self-12345"), null);
        // For the clerk the same code opens the write-off screen with the text after "self-".
        assertEquals("12345", started(scan, HeXiaoActivity.class).getStringExtra("code"));
    }

    @Test
    public void homeScanListsTheBookAndAddsTheChosenCount() throws Exception {
        loginAs(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openHome();
        click(main, R.id.iv_scan);
        ScanActivity2 scan = next(main);
        Camera camera = camera(scan, R.id.preview_view);
        shadowOf(camera).invokePreviewCallback(frame(camera, scan, BarcodeFormat.EAN_13, "9787500000051"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The home scanner lists the scanned book, 105, in a popup and stays on its screen.
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()
                && ((RecyclerView) app.getLatestPopupWindow().getContentView().findViewById(R.id.rv_zonghe))
                .getAdapter().getItemCount() == 1);
        PopupWindow popup = app.getLatestPopupWindow();
        View book = row(popup.getContentView().findViewById(R.id.rv_zonghe), 0);
        assertEquals("星星为什么会眨眼", text(book, R.id.tv_name));
        book.findViewById(R.id.ll_add).performClick();
        // row rebuilds the popup row after the plus, so this car button adds the raised count of
        // 2.
        row(popup.getContentView().findViewById(R.id.rv_zonghe), 0).findViewById(R.id.iv_car).performClick();
        waitFor(() -> cartLine("105") != null);
        assertEquals("2", Data.str(cartLine("105"), "num"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Main on the home tab, past the location consent. AMap cannot reach its servers here, so the
     * device's location stack answers with a connection failure and the home loads without a fix.
     */
    private MainActivity openHome() {
        // tab(0) opens the home, and the loop keeps the last HomeFragment2 among the fragments to
        // receive the permission result.
        MainActivity main = tab(0);
        HomeFragment2 home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof HomeFragment2 ? (HomeFragment2) f : home;
        }
        // The latest dialog is the location question, and its text must equal the location string
        // before it is confirmed.
        Dialog question = ShadowDialog.getLatestDialog(); // the location question says what it asks
        assertEquals(main.getString(R.string.location), ((TextView) question.findViewById(R.id.content)).getText().toString());
        question.findViewById(R.id.confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The permissions are granted to the application first and then reported to the fragment,
        // with 0 being PERMISSION_GRANTED for both.
        home.onRequestPermissionsResult(0, LOCATION, new int[]{0, 0});
        AMapLocation none = new AMapLocation("");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        // A location carrying the connection-failure code goes straight to the location helper, so
        // the home loads without a fix; the wait ends when the store name shows.
        LocationHelper.getInstance(main).onLocationChanged(none);
        waitFor(() -> "青石书店".equals(text(main, R.id.tv_shop_name)));
        return main;
    }

    /** A finger drags the content of this refresh layout up past its end and lets go. */
    private void pullUp(View layout) {
        // The gesture starts in the middle, 10 px above the bottom, and moves 20 px up every 16 ms
        // for twenty steps. It lifts 400 px above the start at 340 ms, and idleFor(1000) lets the
        // layout finish the release and start its load.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, y - 400, 0));
        idleFor(1000);
    }

    /**
     * The index given to setInitStatus picks the tab MainActivity opens on; the tests use 0 for
     * the home and 1 for the mall.
     */
    private MainActivity tab(int index) {
        ((DorsaRelApplication) RuntimeEnvironment.getApplication()).setInitStatus(index);
        return launch(MainActivity.class, null);
    }

    private ScanActivity scan() {
        // The scanner opens with "type" set to "0".
        return launch(ScanActivity.class, new Intent().putExtra("type", "0"));
    }

    private static Result code(String text) {
        // A decode result that carries only the text, with no raw bytes or points, marked as a QR
        // code.
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** The camera the scanner opened once its preview surface exists. */
    private static Camera camera(Activity scan, int surfaceId) throws Exception {
        SurfaceView surface = scan.findViewById(surfaceId);
        // The holder's callbacks are copied before each one gets surfaceCreated, so a callback
        // that changes the list cannot break the loop; this is what makes the scanner open its
        // camera.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The private field "camera" is looked up on CameraManager, so the instance from
        // CameraManager2.get() must also be a CameraManager for field.get to succeed.
        Object manager = scan instanceof ScanActivity ? com.dorsarel.view.camera.CameraManager2.get() : CameraManager.getInstance();
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(manager);
    }

    /** A preview frame (luminance plane of the preview size) showing the code as the user holds it. */
    private static byte[] frame(Camera camera, Activity scan, BarcodeFormat format, String text) throws Exception {
        // The buffer has the preview size in a 4:2:0 layout, w × h luminance bytes then w × h / 2
        // chroma bytes, all set to 0xff. Only the luminance bytes under the code's dark modules
        // are set to 0.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // on a portrait screen the scanner turns each frame a quarter, so the code is drawn turned back
        boolean portrait = scan.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // In portrait the image the scanner sees has its width and height swapped.
        int imageWidth = portrait ? h : w;
        int imageHeight = portrait ? w : h;
        // The code is drawn three quarters of the image's width and half its height, e.g. 360 ×
        // 320 in a 480 × 640 portrait image of a 640 × 480 preview. The writer may return a larger
        // matrix, so the centring uses the matrix's own size.
        BitMatrix code = new MultiFormatWriter().encode(text, format, imageWidth * 3 / 4, imageHeight / 2);
        int left = (imageWidth - code.getWidth()) / 2;
        int top = (imageHeight - code.getHeight()) / 2;
        byte[] yuv = new byte[w * h * 3 / 2];
        Arrays.fill(yuv, (byte) 0xff);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // In portrait, frame pixel (x, y) maps to image column h − 1 − y and row x, a
                // quarter turn, so frame row y = 0 becomes the last image column.
                int col = (portrait ? h - 1 - y : x) - left;
                int row = (portrait ? x : y) - top;
                if (col >= 0 && row >= 0 && col < code.getWidth() && row < code.getHeight() && code.get(col, row)) {
                    yuv[x + y * w] = 0;
                }
            }
        }
        return yuv;
    }

    /**
     * Builds a detached row for one position through a new view holder, so it exists even when the
     * list has not laid that position out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Collects the text of view id in every row, in adapter order.
     */
    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), id));
        }
        return names;
    }

    private static List<String> names(AdapterView<?> list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return names;
    }

    /**
     * Takes the next started intent off the activity's queue, fails unless it targets cls, and
     * returns it so its extras can be checked; with nothing started, getComponent on null throws.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject cartLine(String productId) {
        // Only user 1's lines are searched; the first with the product id is returned, or null
        // when there is none.
        for (JsonObject line : server.data().where("carts", "userId", "1")) {
            if (productId.equals(Data.str(line, "productId"))) {
                return line;
            }
        }
        return null;
    }

    private static boolean errorShown(String msg) {
        // True only while the latest dialog is showing and its content view reads exactly msg.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.content) != null
                && msg.equals(((TextView) d.findViewById(R.id.content)).getText().toString());
    }
}
