/*
 * Shows the user's points and avatar above four product grids, one per tab, each filled page by
 * page through ApiRequests.getTypeProductList with its own filter string. currentTab and the four
 * page counters are shared by the click handler, the load-more listener and the callbacks. A tab
 * click resets that tab's counter to 1 and fetches page 1. Load-more raises the current tab's
 * counter and fetches the next page. Each tab's callback class passes results to showProducts and
 * then to updateTab, which switches highlight, grid and empty panel; failures roll the counter
 * back.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorsarel.R;
import com.dorsarel.adapter.ProductGridAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeProductBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import java.util.List;

public class ScoreMarketActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private ImageView headImage;
    private TextView scoreText;
    private ImageView footImage;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView nextButton;

    private LinearLayout scoreLayout;
    private LinearLayout taskLayout;

    private LinearLayout allLayout;
    private TextView tabAllText;
    private View lineAll;

    private LinearLayout jingxuanLayout;
    private TextView tabJingxuanText;
    private View lineJingxuan;

    private LinearLayout couponLayout;
    private TextView tabCouponText;
    private View lineCoupon;

    private LinearLayout dorsarelLayout;
    private TextView tabDorsarelText;
    private View lineDorsarel;

    private RefreshLayout refreshLayout;
    private GridView gridAll;
    private GridView gridJingxuan;
    private GridView gridCoupon;
    private GridView gridDorsarel;
    private ProductGridAdapter adapterAll;
    private ProductGridAdapter adapterJingxuan;
    private ProductGridAdapter adapterCoupon;
    private ProductGridAdapter adapterDorsarel;

    /**
     * Ranges 0 to 3: 0 is all, 1 jingxuan, 2 coupon, 3 dorsarel. The same numbering is used by
     * onClick, load-more, updateTab and the callbacks.
     */
    private int currentTab = 0;
    /**
     * Created once in onCreate; after that this class only dismisses it or, in updateTab, cancels
     * it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Page last requested for the all tab. It starts at 1, is raised before each load-more and is
     * lowered again on failure, but never below 1. The three counters below follow the same rule
     * for their tabs.
     */
    private int allPage = 1;
    private int pageJingxuan = 1;
    private int pageCoupon = 1;
    private int pageDorsarel = 1;

    @Override
    public void onClick(View view) {
        // Besides the four tab ids, the back arrow, the points row and the task row are handled
        // here; any other id, such as nextButton's, falls to the empty default.
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_score:
                ScoreListActivity.start(this);
                break;
            case R.id.ll_task:
                SignActivity.start(activity);
                break;
            case R.id.ll_all:
                // Switching resets the tab to page 1, but the visible grid and highlight change
                // only when the answer reaches updateTab. Until then the old grid stays on screen,
                // while currentTab already makes the old tab's late answers be ignored.
                currentTab = 0;
                allPage = 1;
                loadingDialog.dismiss();
                // The all tab sends an empty filter string; the other tabs send their own filter
                // word with the same call.
                ApiRequests.getTypeProductList(activity, "", 1, new AllProductsCallback());
                break;
            case R.id.ll_jingxuan:
                currentTab = 1;
                pageJingxuan = 1;
                loadingDialog.dismiss();
                ApiRequests.getTypeProductList(activity, "ifReallySelected", 1, new JingxuanProductsCallback());
                break;
            case R.id.ll_coupon:
                currentTab = 2;
                pageCoupon = 1;
                loadingDialog.dismiss();
                ApiRequests.getTypeProductList(activity, "coupon", 1, new CouponProductsCallback());
                break;
            case R.id.ll_dorsarel:
                currentTab = 3;
                pageDorsarel = 1;
                loadingDialog.dismiss();
                ApiRequests.getTypeProductList(activity, "dorsarel", 1, new DorsarelProductsCallback());
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_score);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.dismiss();
        initTitleBar();
        initViews();
        // Loads page 1 of the all tab, matching currentTab's starting value of 0.
        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points are read again on every resume, so a value changed on another screen shows on
        // return. An empty value keeps whatever text was shown before.
        if (!TextUtils.isEmpty(UserManager.getInstance(this).getOrLoadUser().getIntegral())) {
            scoreText.setText(UserManager.getInstance(this).getOrLoadUser().getIntegral());
        }
        // The default head image serves both as placeholder and as the fallback when the photo
        // can't be loaded.
        ImageLoader.loadThumbnailWithCircle(activity, UserManager.getInstance(activity).getOrLoadUser().getPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ScoreMarketActivity.class);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("积分商城");
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.iv_head);
        scoreText = (TextView) findViewById(R.id.tv_score);
        footImage = (ImageView) findViewById(R.id.foot);
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);

        scoreLayout = (LinearLayout) findViewById(R.id.ll_score);
        taskLayout = (LinearLayout) findViewById(R.id.ll_task);
        scoreLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);


        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        jingxuanLayout = (LinearLayout) findViewById(R.id.ll_jingxuan);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        dorsarelLayout = (LinearLayout) findViewById(R.id.ll_dorsarel);
        allLayout.setOnClickListener(this);
        jingxuanLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        dorsarelLayout.setOnClickListener(this);

        tabAllText = (TextView) findViewById(R.id.tv_all);
        tabJingxuanText = (TextView) findViewById(R.id.tv_jingxuan);
        tabCouponText = (TextView) findViewById(R.id.tv_coupon);
        tabDorsarelText = (TextView) findViewById(R.id.tv_dorsarel);
        lineAll = findViewById(R.id.line_all);
        lineJingxuan = findViewById(R.id.line_jingxuan);
        lineCoupon = findViewById(R.id.line_coupon);
        lineDorsarel = findViewById(R.id.line_dorsarel);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only load-more at the bottom is used; showProducts and
        // updateEmptyView turn load-more on and off.
        refreshLayout.setEnableRefresh(false);
        // Loading more fetches the next page of the currently selected tab
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request, and the callback's failure path lowers
                // it again. Example: the coupon tab is at page 2, so load-more asks for page 3; if
                // that fails, pageCoupon goes back to 2 and the next scroll asks for 3 again.
                switch (currentTab) {
                    case 0:
                        allPage = allPage + 1;
                        ApiRequests.getTypeProductList(activity, "", allPage, new AllProductsCallback());
                        break;
                    case 1:
                        pageJingxuan = pageJingxuan + 1;
                        ApiRequests.getTypeProductList(activity, "ifReallySelected", pageJingxuan, new JingxuanProductsCallback());
                        break;
                    case 2:
                        pageCoupon = pageCoupon + 1;
                        ApiRequests.getTypeProductList(activity, "coupon", pageCoupon, new CouponProductsCallback());
                        break;
                    case 3:
                        pageDorsarel = pageDorsarel + 1;
                        ApiRequests.getTypeProductList(activity, "dorsarel", pageDorsarel, new DorsarelProductsCallback());
                        break;
                }
            }
        });

        gridAll = (GridView) findViewById(R.id.gv_all);
        gridJingxuan = (GridView) findViewById(R.id.gv_jingxuan);
        gridCoupon = (GridView) findViewById(R.id.gv_coupon);
        gridDorsarel = (GridView) findViewById(R.id.gv_dorsarel);
        // One adapter per grid, so a hidden tab keeps its items. Selecting that tab again still
        // fetches page 1, which replaces them.
        adapterAll = new ProductGridAdapter(activity);
        adapterJingxuan = new ProductGridAdapter(activity);
        adapterCoupon = new ProductGridAdapter(activity);
        adapterDorsarel = new ProductGridAdapter(activity);
        gridAll.setAdapter(adapterAll);
        gridJingxuan.setAdapter(adapterJingxuan);
        gridCoupon.setAdapter(adapterCoupon);
        gridDorsarel.setAdapter(adapterDorsarel);
    }

    private void updateTab(int index) {
        // The answer of a tab left since it was asked for changes nothing.
        if (index != currentTab) {
            return;
        }
        // Every callback path ends here, so the load-more spinner is stopped on success, failure
        // and kick-out alike.
        refreshLayout.finishLoadMore();
        loadingDialog.cancel();
        // Each case gives the chosen tab's text one color and the other three another, shows only
        // its underline and its grid (others INVISIBLE or GONE), then judges the empty panel from
        // that tab's adapter.
        switch (index) {
            case 0:
                tabAllText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tabJingxuanText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabCouponText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabDorsarelText.setTextColor(getResources().getColor(R.color.rgb_333333));
                lineAll.setVisibility(View.VISIBLE);
                lineJingxuan.setVisibility(View.INVISIBLE);
                lineCoupon.setVisibility(View.INVISIBLE);
                lineDorsarel.setVisibility(View.INVISIBLE);
                gridAll.setVisibility(View.VISIBLE);
                gridJingxuan.setVisibility(View.GONE);
                gridCoupon.setVisibility(View.GONE);
                gridDorsarel.setVisibility(View.GONE);
                updateEmptyView(adapterAll);
                break;
            case 1:
                tabAllText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabJingxuanText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tabCouponText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabDorsarelText.setTextColor(getResources().getColor(R.color.rgb_333333));
                lineAll.setVisibility(View.INVISIBLE);
                lineJingxuan.setVisibility(View.VISIBLE);
                lineCoupon.setVisibility(View.INVISIBLE);
                lineDorsarel.setVisibility(View.INVISIBLE);
                gridAll.setVisibility(View.GONE);
                gridJingxuan.setVisibility(View.VISIBLE);
                gridCoupon.setVisibility(View.GONE);
                gridDorsarel.setVisibility(View.GONE);
                updateEmptyView(adapterJingxuan);
                break;
            case 2:
                tabAllText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabJingxuanText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabCouponText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tabDorsarelText.setTextColor(getResources().getColor(R.color.rgb_333333));
                lineAll.setVisibility(View.INVISIBLE);
                lineJingxuan.setVisibility(View.INVISIBLE);
                lineCoupon.setVisibility(View.VISIBLE);
                lineDorsarel.setVisibility(View.INVISIBLE);
                gridAll.setVisibility(View.GONE);
                gridJingxuan.setVisibility(View.GONE);
                gridCoupon.setVisibility(View.VISIBLE);
                gridDorsarel.setVisibility(View.GONE);
                updateEmptyView(adapterCoupon);
                break;
            case 3:
                tabAllText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabJingxuanText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabCouponText.setTextColor(getResources().getColor(R.color.rgb_333333));
                tabDorsarelText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                lineAll.setVisibility(View.INVISIBLE);
                lineJingxuan.setVisibility(View.INVISIBLE);
                lineCoupon.setVisibility(View.INVISIBLE);
                lineDorsarel.setVisibility(View.VISIBLE);
                gridAll.setVisibility(View.GONE);
                gridJingxuan.setVisibility(View.GONE);
                gridCoupon.setVisibility(View.GONE);
                gridDorsarel.setVisibility(View.VISIBLE);
                updateEmptyView(adapterDorsarel);
                break;
        }
    }

    @Override
    protected void onResultOk() {
        // Fetches page 1 of the all tab without touching currentTab or allPage; that is only
        // correct while both are still at their start values.
        ApiRequests.getTypeProductList(activity, "", 1, new AllProductsCallback());
    }

    /**
     * With no items, the no-data panel is shown and load-more is turned off, so an empty tab can't
     * page further. With items, the panel is hidden and load-more is left as showProducts set it.
     * The panel's image and title are set on every call, while its subtitle and button are always
     * left hidden.
     */
    private void updateEmptyView(ProductGridAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
        nextButton.setOnClickListener(this);
        noDataImage.setImageResource(R.mipmap.no_product);
        noDataTitle.setText("暂无相关商品");
        noDataSubtitle.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(this);
        noDataSubtitle.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Receives answers for the all tab. The other three callback classes have the same shape, each
     * with its own tab index, counter and adapter.
     */
    class AllProductsCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean bean) {
            // An answer that arrives after the user switched tabs is dropped. The new tab's own
            // request then finishes the loading state.
            if (currentTab != 0) {
                return;
            }
            // showProducts reads allPage to decide between replacing the grid on page 1 and
            // appending on later pages.
            showProducts(allPage, adapterAll, bean.getData().getList());
            updateTab(0);
        }

        @Override
        public void onFailure(HomeProductBean bean) {
            // Undoes the load-more increment so the next scroll requests the same page again; page
            // 1 stays 1. There is no tab check here, but updateTab ignores the call if the user
            // has left this tab.
            if (allPage > 1) {
                allPage = allPage - 1;
            }
            updateTab(0);
        }

        @Override
        public void onKickOut() {
            // A kick-out rolls the counter back exactly as a failure does.
            if (allPage > 1) {
                allPage = allPage - 1;
            }
            updateTab(0);
        }

    }

    /**
     * Same flow as AllProductsCallback for tab 1, driven by pageJingxuan and adapterJingxuan.
     */
    class JingxuanProductsCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean bean) {
            if (currentTab != 1) {
                return;
            }
            showProducts(pageJingxuan, adapterJingxuan, bean.getData().getList());
            updateTab(1);
        }

        @Override
        public void onFailure(HomeProductBean bean) {
            if (pageJingxuan > 1) {
                pageJingxuan = pageJingxuan - 1;
            }
            updateTab(1);
        }

        @Override
        public void onKickOut() {
            if (pageJingxuan > 1) {
                pageJingxuan = pageJingxuan - 1;
            }
            updateTab(1);
        }

    }

    /**
     * Same flow as AllProductsCallback for tab 2, driven by pageCoupon and adapterCoupon.
     */
    class CouponProductsCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean bean) {
            if (currentTab != 2) {
                return;
            }
            showProducts(pageCoupon, adapterCoupon, bean.getData().getList());
            updateTab(2);
        }

        @Override
        public void onFailure(HomeProductBean bean) {
            if (pageCoupon > 1) {
                pageCoupon = pageCoupon - 1;
            }
            updateTab(2);
        }

        @Override
        public void onKickOut() {
            if (pageCoupon > 1) {
                pageCoupon = pageCoupon - 1;
            }
            updateTab(2);
        }

    }

    /**
     * Same flow as AllProductsCallback for tab 3, driven by pageDorsarel and adapterDorsarel.
     */
    class DorsarelProductsCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean bean) {
            if (currentTab != 3) {
                return;
            }
            showProducts(pageDorsarel, adapterDorsarel, bean.getData().getList());
            updateTab(3);
        }

        @Override
        public void onFailure(HomeProductBean bean) {
            if (pageDorsarel > 1) {
                pageDorsarel = pageDorsarel - 1;
            }
            updateTab(3);
        }

        @Override
        public void onKickOut() {
            if (pageDorsarel > 1) {
                pageDorsarel = pageDorsarel - 1;
            }
            updateTab(3);
        }

    }

    /**
     * Page 1 replaces the adapter's contents and re-enables load-more. A later page is appended
     * when it has items. An empty later page marks the end: a warning toast, the foot image shown
     * and load-more disabled. An empty page 1 is not treated as an end here; updateEmptyView
     * handles it right after.
     */
    private void showProducts(int page, ProductGridAdapter adapter, List<ProductBean> products) {
        if (page == 1) {
            adapter.updateData(products, true);
            footImage.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            // Example: page 4 comes back with 0 items, so the footer appears and load-more stays
            // off until the tab is selected again; that fetches page 1 and turns load-more back
            // on.
            if (products.size() == 0) {
                ToastUtils.showWarning(activity, "没有了哦");
                footImage.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(false);
            } else {
                adapter.updateData(products, false);
                footImage.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

}
