/*
 * Lists the user's own coupons in three tabs, for the unused, used and overdue statuses. Each tab
 * has its own ListView, adapter, page counter and first-page flag, and all three share one
 * load-more layout and one empty/error panel. A tab click, the retry action or onResume resets a
 * tab to page 1 and requests it; reaching the bottom requests the next page of whichever tab
 * currentTab names. Every response goes to a per-status callback that fills or clears that tab's
 * adapter and then calls selectTab(currentTab), which highlights the tab, shows its list and lets
 * refreshList stop the indicators and set up the panel. A failure sets loadFailed and steps an
 * appended page's counter back, so the same page is requested again.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.CouponListAdapter2;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.CouponListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTitleText;
    private TextView noDataSubText;
    private TextView actionText;
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate and passed only to the first tab's adapter.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView backImage;
    private TextView titleText;
    private TextView allTabText;
    private TextView incomeTabText;
    private TextView expendTabText;
    private RefreshLayout refreshLayout;
    private ListView allListView;
    private ListView incomeListView;
    private ListView expendListView;
    private CouponListAdapter2 allAdapter;
    private CouponListAdapter2 incomeAdapter;
    private CouponListAdapter2 expendAdapter;
    /**
     * Last page requested for each tab, starting at 1. Load-more raises it before the request, and
     * a failed appended page lowers it again.
     */
    private int allPage = 1;
    private int incomePage = 1;
    private int expendPage = 1;
    private ImageView allBlueIcon;
    private ImageView incomeBlueIcon;
    private ImageView expendBlueIcon;
    private RelativeLayout allTab;
    private RelativeLayout incomeTab;
    private RelativeLayout expendTab;
    /**
     * Status of the tab last shown. It only changes inside selectTab, which runs after a
     * response arrives, so it follows the last tab whose response came back.
     */
    private String currentStatus = "unused";
    /**
     * Each flag is true right after its tab is reset to page 1 and false once a further page has
     * been requested. Callbacks pass it on, so adapters and showEmptyState can
     * tell a first page from an appended page.
     */
    private boolean allFirstPage = true;
    private boolean incomeFirstPage = true;
    private boolean expendFirstPage = true;
    /**
     * 0, 1 and 2 stand for the unused, used and overdue tabs. The same indexes are passed to the
     * adapters as coupon modes "0", "1" and "2".
     */
    private int currentTab = 0;
    /**
     * Stays set until the retry action or a successful load clears it; while set, every refreshList shows the error
     * content.
     */
    private boolean loadFailed = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponListActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                // currentTab is set before the request so that selectTab in the response shows
                // this tab. Resetting the page and flag makes the adapter replace its rows instead
                // of appending.
                currentTab = 0;
                allPage = 1;
                allFirstPage = true;
                loadingDialog.show();
                ApiRequests.getMyCoupons(this, "unused", allPage, new UnusedCouponCallback());
                break;
            case R.id.income:
                currentTab = 1;
                incomePage = 1;
                incomeFirstPage = true;
                loadingDialog.show();
                ApiRequests.getMyCoupons(activity, "used", incomePage, new UsedCouponCallback());
                break;
            case R.id.expend:
                currentTab = 2;
                expendPage = 1;
                expendFirstPage = true;
                loadingDialog.show();
                ApiRequests.getMyCoupons(activity, "overdue", expendPage, new ExpiredCouponCallback());
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_next:
                // Clears the failure first so the reloaded tab can show the empty content, then
                // re-enters onClick with the selected tab's view. For example, currentTab 2
                // dispatches expendTab, which runs the R.id.expend case and reloads the overdue
                // tab from page 1.
                loadFailed = false;
                noDataLayout.setVisibility(View.GONE);
                onClick(currentTab == 1 ? incomeTab : currentTab == 2 ? expendTab : allTab);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        loadingDialog = new LoadingDialog(this);
        // Screen size is taken once here and handed to the first tab's adapter in initViews.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen goes back to the unused tab at page 1, whichever tab was
        // selected before.
        onResultOk();
    }

    private void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("优惠券");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitleText = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubText = (TextView) findViewById(R.id.tv_no_data2);
        actionText = (TextView) findViewById(R.id.tv_next);

        allTab = (RelativeLayout) findViewById(R.id.all);
        incomeTab = (RelativeLayout) findViewById(R.id.income);
        expendTab = (RelativeLayout) findViewById(R.id.expend);
        allTab.setOnClickListener(this);
        incomeTab.setOnClickListener(this);
        expendTab.setOnClickListener(this);

        allTabText = (TextView) findViewById(R.id.tv_all);
        incomeTabText = (TextView) findViewById(R.id.tv_income);
        expendTabText = (TextView) findViewById(R.id.tv_expend);
        allBlueIcon = (ImageView) findViewById(R.id.allBlue);
        incomeBlueIcon = (ImageView) findViewById(R.id.IncomeBlue);
        expendBlueIcon = (ImageView) findViewById(R.id.expendBlue);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_all);
        refreshLayout.setDragRate(0.5f);
        // Load-more fires on its own when the shared list reaches the bottom, and the listener
        // below sends it to the selected tab.
        refreshLayout.setEnableAutoLoadMore(true);

        allListView = (ListView) findViewById(R.id.lv_score_all);
        incomeListView = (ListView) findViewById(R.id.lv_score_income);
        expendListView = (ListView) findViewById(R.id.lv_score_out);

        allAdapter = new CouponListAdapter2(this);
        allAdapter.setCouponMode("0");
        // Only the unused tab's adapter is given the screen size.
        allAdapter.setDialogSize(screenWidth, screenHeight);
        incomeAdapter = new CouponListAdapter2(this);
        incomeAdapter.setCouponMode("1");
        expendAdapter = new CouponListAdapter2(this);
        expendAdapter.setCouponMode("2");
        allListView.setAdapter(allAdapter);
        incomeListView.setAdapter(incomeAdapter);
        expendListView.setAdapter(expendAdapter);

        // Pull-to-refresh is off, so first pages come only from tab clicks, the retry action and
        // onResume.
        refreshLayout.setEnableRefresh(false);

        // Load the next page of the currently selected tab
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Bumps the page of the selected tab and clears its flag before the request, so
                // the response counts as an appended page. The status sent is the tab's own
                // fixed string.
                switch (currentTab) {
                    case 0:
                        allFirstPage = false;
                        allPage++;
                        ApiRequests.getMyCoupons(activity, "unused", allPage, new UnusedCouponCallback());
                        break;
                    case 1:
                        incomeFirstPage = false;
                        incomePage++;
                        ApiRequests.getMyCoupons(activity, "used", incomePage, new UsedCouponCallback());
                        break;
                    case 2:
                        expendFirstPage = false;
                        expendPage++;
                        ApiRequests.getMyCoupons(activity, "overdue", expendPage, new ExpiredCouponCallback());
                        break;
                }
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        allPage = 1;
        incomePage = 1;
        expendPage = 1;
        allFirstPage = true;
        incomeFirstPage = true;
        expendFirstPage = true;
        currentTab = 0;
        ApiRequests.getMyCoupons(this, "unused", allPage, new UnusedCouponCallback());
    }

    /**
     * One of two refresh-layout calls is made depending on that tab's flag.
     */
    private void updateLoadMoreState(int tab) {
        // Tab values outside 0 to 2 fall through, and neither indicator is finished.
        switch (tab) {
            case 0:
                if (allFirstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                if (incomeFirstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (expendFirstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * Handles responses for the overdue status. It reads expendFirstPage at response time, but
     * shows whatever tab is current by then.
     */
    class ExpiredCouponCallback implements ApiCallback<CouponListBean> {

        @Override
        public void onSuccess(CouponListBean bean) {
            // A missing or empty first page empties the tab; an empty appended page keeps its
            // rows, and only there does the user get the "none left" toast.
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                expendAdapter.updateData(bean.getData().getList(), expendFirstPage);
            } else {
                if (expendFirstPage) {
                    expendAdapter.clearItems();
                }
                showEmptyState(expendFirstPage);
            }
            // loadFailed is cleared before selectTab, so refreshList shows the "no coupons"
            // content rather than the retry content.
            loadFailed = false;
            selectTab(currentTab);
        }

        @Override
        public void onFailure(CouponListBean bean) {
            loadFailed = true;
            // Rolls back only an appended page. For example, expendPage 3 after a failed load-more
            // goes back to 2, so the next load-more asks for page 3 again; a first page is never
            // lowered below 1.
            if (!expendFirstPage && expendPage > 1) {
                expendPage--;
            }
            selectTab(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Same flow as the overdue callback, using the used-status adapter, page counter and flag.
     */
    class UsedCouponCallback implements ApiCallback<CouponListBean> {

        @Override
        public void onSuccess(CouponListBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                incomeAdapter.updateData(bean.getData().getList(), incomeFirstPage);
            } else {
                if (incomeFirstPage) {
                    incomeAdapter.clearItems();
                }
                showEmptyState(incomeFirstPage);
            }
            loadFailed = false;
            selectTab(currentTab);
        }

        @Override
        public void onFailure(CouponListBean bean) {
            // Marks the failure and, for an appended page, steps incomePage back by one so the
            // failed page can be requested again.
            loadFailed = true;
            if (!incomeFirstPage && incomePage > 1) {
                incomePage--;
            }
            selectTab(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Same flow for the unused status. Its page 1 is requested by onCreate's onResume, the first
     * tab click and the retry action.
     */
    class UnusedCouponCallback implements ApiCallback<CouponListBean> {

        @Override
        public void onSuccess(CouponListBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                allAdapter.updateData(bean.getData().getList(), allFirstPage);
            } else {
                if (allFirstPage) {
                    allAdapter.clearItems();
                }
                showEmptyState(allFirstPage);
            }
            loadFailed = false;
            selectTab(currentTab);
        }

        @Override
        public void onFailure(CouponListBean bean) {
            loadFailed = true;
            // A failed load-more of page 2 brings allPage back to 1. A failed first page keeps it
            // at 1.
            if (!allFirstPage && allPage > 1) {
                allPage--;
            }
            selectTab(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * For a first page it does nothing: refreshList then decides the panel from the adapter's
     * count. For an appended page it hides the panel and tells the user there are no more coupons.
     */
    private void showEmptyState(boolean firstPage) {
        if (!firstPage) {
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.show(this, "没有了哦");
        }
    }

    /**
     * Sets only the panel's content to the offline icon and a retry action. Whether the panel is
     * visible is decided earlier in refreshList by the adapter's count. The click on the action
     * reaches the tv_next case of onClick.
     */
    private void showLoadError() {
        noDataIcon.setImageResource(R.mipmap.no_wifi);
        noDataTitleText.setText("数据加载失败");
        noDataSubText.setVisibility(View.GONE);
        actionText.setText("重试");
        actionText.setVisibility(View.VISIBLE);
        actionText.setOnClickListener(this);
    }

    /**
     * position is currentTab at the moment the response arrives. If the user switched tabs while a
     * request was pending, the newly selected tab is shown, together with its own adapter's rows.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                currentStatus = "unused";
                allBlueIcon.setVisibility(View.VISIBLE);
                incomeBlueIcon.setVisibility(View.GONE);
                expendBlueIcon.setVisibility(View.GONE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                expendTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.VISIBLE);
                incomeListView.setVisibility(View.GONE);
                expendListView.setVisibility(View.GONE);

                // Each case ends by refreshing the panel for the adapter whose list was just made
                // visible.
                refreshList(allAdapter);
                break;
            case 1:
                currentStatus = "used";
                allBlueIcon.setVisibility(View.GONE);
                incomeBlueIcon.setVisibility(View.VISIBLE);
                expendBlueIcon.setVisibility(View.GONE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                expendTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.VISIBLE);
                expendListView.setVisibility(View.GONE);

                refreshList(incomeAdapter);
                break;
            case 2:
                currentStatus = "overdue";
                allBlueIcon.setVisibility(View.GONE);
                incomeBlueIcon.setVisibility(View.GONE);
                expendBlueIcon.setVisibility(View.VISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                expendTabText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.GONE);
                expendListView.setVisibility(View.VISIBLE);

                refreshList(expendAdapter);
                break;
        }
    }

    /**
     * Finishes the load-more or refresh state and dismisses the dialog first, then sets the
     * panel's visibility, and only then its content.
     */
    private void refreshList(CouponListAdapter2 couponListAdapter) {
        updateLoadMoreState(currentTab);
        loadingDialog.cancel();

        // The panel shows only when the adapter has no rows. For example, a failed page 3 on a tab
        // with 20 rows keeps the panel hidden, so the error content is set but not seen.
        if (couponListAdapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        if (loadFailed) {
            showLoadError();
        } else {
            // The empty-state text and action are set, but both the sub text and the action are
            // hidden, leaving only the icon and the title visible.
            noDataIcon.setImageResource(R.mipmap.no_coupon);
            noDataTitleText.setText("无优惠券");
            noDataSubText.setText("“去看看其他产品吧”");
            noDataSubText.setVisibility(View.GONE);
            actionText.setText("返回");
            actionText.setVisibility(View.GONE);
        }
    }
}
