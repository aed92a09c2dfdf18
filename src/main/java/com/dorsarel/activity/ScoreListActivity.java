/*
 * Shows a user's score records in three tabs keyed "0", "1" and "2", each with its own ListView,
 * ScoreListAdapter, page counter and refreshing flag, while one RefreshLayout serves whichever tab
 * is current. Tab clicks, pull-to-refresh and onResultOk request page 1, and load-more requests
 * the next page of currentTab. Each response reaches that tab's callback, which feeds the tab's
 * adapter and then calls showTab. showTab makes the tab visible, sets currentTab, and through
 * showList toggles the no-data layout and closes the refresh indicator.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.adapter.ScoreListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ScoreListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;

/**
 * 积分明细
 */
public class ScoreListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by all three tabs; showList shows or hides it from the row count of the tab just
     * shown.
     */
    private FrameLayout noDataLayout;
    private ImageView ivNoData;
    private TextView tvNoData1;
    private TextView tvNoData2;
    private TextView tvNext;
    private TextView titleText;
    /**
     * Selection markers under the tab headers; showTab makes exactly one of them visible.
     */
    private ImageView allBlue, incomeBlue, expendBlue;

    private RelativeLayout allTab, incomeTab, expendTab;
    private ImageView titleLeftImg;
    private LoadingDialog loading;
    /**
     * A single refresh layout serves all three lists, so its listeners branch on currentTab to
     * pick the page counter, flag and callback to use.
     */
    private RefreshLayout refreshLayout;
    private ListView lvScoreIncome, lvScoreOut, lvScoreAll;
    private ScoreListAdapter allAdapter, incomeAdapter, expendAdapter;

    /**
     * One-based page numbers, one per tab. A refresh resets a tab's number to 1, a load-more adds
     * one, and a failed load-more takes that one back.
     */
    private int allPage = 1, incomePage = 1, expendPage = 1;
    /**
     * Holds the same key passed as the flag to getScoreList and tested in the listeners and in
     * finishRefresh. The key "0" matches the tab whose marker starts visible and the tab
     * onResultOk loads.
     */
    private String currentTab = "0";
    // true while a tab is reloaded from its first page, false while further pages are loaded
    private boolean refreshingAll = true, refreshingIncome = true, refreshingExpend = true;

    /**
     * Launches this screen from any Context without extras, since nothing here reads them.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ScoreListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_list);
        loading = new LoadingDialog(this);
        loading.dismiss();
        initTitle();
        initViews();
        // Makes the first request, for page 1 of tab "0". Its response is what first calls showTab
        // and closes the indicator.
        onResultOk();
    }

    private void initTitle() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("积分明细");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData1 = (TextView) findViewById(R.id.tv_no_data1);
        tvNoData2 = (TextView) findViewById(R.id.tv_no_data2);
        tvNext = (TextView) findViewById(R.id.tv_next);

        allBlue = (ImageView) findViewById(R.id.allBlue);
        incomeBlue = (ImageView) findViewById(R.id.IncomeBlue);
        expendBlue = (ImageView) findViewById(R.id.expendBlue);
        // Only the marker for tab "0" stays visible at start, matching the tab loaded first.
        incomeBlue.setVisibility(View.GONE);
        expendBlue.setVisibility(View.GONE);

        allTab = (RelativeLayout) findViewById(R.id.all);
        allTab.setOnClickListener(this);
        incomeTab = (RelativeLayout) findViewById(R.id.income);
        incomeTab.setOnClickListener(this);
        expendTab = (RelativeLayout) findViewById(R.id.expend);
        expendTab.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_all);
        lvScoreAll = (ListView) findViewById(R.id.lv_score_all);
        lvScoreIncome = (ListView) findViewById(R.id.lv_score_income);
        lvScoreOut = (ListView) findViewById(R.id.lv_score_out);
        allAdapter = new ScoreListAdapter(this);
        incomeAdapter = new ScoreListAdapter(this);
        expendAdapter = new ScoreListAdapter(this);
        lvScoreAll.setAdapter(allAdapter);
        lvScoreIncome.setAdapter(incomeAdapter);
        lvScoreOut.setAdapter(expendAdapter);

        // On pull-to-refresh, only the current tab is reset to page 1, and its flag is set so the
        // response is handed to the adapter as a refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                switch (currentTab) {
                    case "0":
                        refreshingAll = true;
                        allPage = 1;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, allPage, new AllCallback());
                        break;
                    case "1":
                        refreshingIncome = true;
                        incomePage = 1;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, incomePage, new IncomeCallback());
                        break;
                    case "2":
                        refreshingExpend = true;
                        expendPage = 1;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, expendPage, new ExpendCallback());
                        break;
                }
            }
        });

        // On load-more, the current tab's page grows by one before the request. For example, if
        // incomePage is 1, page 2 is requested with refreshingIncome false.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                switch (currentTab) {
                    case "0":
                        refreshingAll = false;
                        allPage++;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, allPage, new AllCallback());
                        break;
                    case "1":
                        refreshingIncome = false;
                        incomePage++;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, incomePage, new IncomeCallback());
                        break;
                    case "2":
                        refreshingExpend = false;
                        expendPage++;
                        ApiRequests.getScoreList(ScoreListActivity.this, currentTab, expendPage, new ExpendCallback());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tab click sets currentTab and resets that tab at once, but the list and marker switch
        // only when showTab runs on the response. Until then the old list stays visible while
        // refresh gestures already target the new tab.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.all:
                currentTab = "0";
                refreshingAll = true;
                allPage = 1;
                loading.dismiss();
                ApiRequests.getScoreList(ScoreListActivity.this, currentTab, allPage, new AllCallback());
                break;
            case R.id.income:
                currentTab = "1";
                refreshingIncome = true;
                incomePage = 1;
                loading.dismiss();
                ApiRequests.getScoreList(ScoreListActivity.this, currentTab, incomePage, new IncomeCallback());
                break;
            case R.id.expend:
                currentTab = "2";
                refreshingExpend = true;
                expendPage = 1;
                loading.dismiss();
                ApiRequests.getScoreList(ScoreListActivity.this, currentTab, expendPage, new ExpendCallback());
                break;
            default:
                break;
        }
    }

    /**
     * An inner class that reads refreshingAll and allPage when the response arrives, not when the
     * request was made, so a later request on the same tab changes how an earlier response is
     * handled.
     */
    class AllCallback implements ApiCallback<ScoreListBean> {
        @Override
        public void onSuccess(ScoreListBean response) {
            // A null response, null data, null list or empty list all count as no rows. The
            // adapter is then left untouched, and a toast appears only after a load-more.
            if (response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().size() <= 0) {
                showNoMoreToast(refreshingAll);
            } else {
                allAdapter.updateData(response.getData().getList(), refreshingAll);
            }
            showTab(0);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ScoreListBean response) {
            // This undoes the increment from a failed load-more so that the next load-more asks
            // for the same page again. For example, a failure on page 2 sets allPage back to 1. A
            // failed refresh leaves the page at 1.
            if (!refreshingAll && allPage > 1) {
                allPage--;
            }
            // Called on failure too, so the spinner or load-more footer is still closed.
            showTab(0);
        }
    }

    /**
     * Mirrors AllCallback for tab "1", using incomeAdapter, incomePage and refreshingIncome.
     */
    class IncomeCallback implements ApiCallback<ScoreListBean> {
        @Override
        public void onSuccess(ScoreListBean response) {
            if (response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().size() <= 0) {
                showNoMoreToast(refreshingIncome);
            } else {
                incomeAdapter.updateData(response.getData().getList(), refreshingIncome);
            }
            showTab(1);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(ScoreListBean response) {
            // Undoes a failed load-more. If page 3 fails, incomePage goes back to 2, and the next
            // load-more requests page 3 again.
            if (!refreshingIncome && incomePage > 1) {
                incomePage--;
            }
            showTab(1);
        }
    }

    /**
     * Mirrors AllCallback for tab "2", using expendAdapter, expendPage and refreshingExpend.
     */
    class ExpendCallback implements ApiCallback<ScoreListBean> {
        @Override
        public void onSuccess(ScoreListBean response) {
            if (response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().size() <= 0) {
                showNoMoreToast(refreshingExpend);
            } else {
                expendAdapter.updateData(response.getData().getList(), refreshingExpend);
            }
            showTab(2);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ScoreListBean response) {
            if (!refreshingExpend && expendPage > 1) {
                expendPage--;
            }
            showTab(2);
        }
    }

    /**
     * Switches the visible list and marker to the given tab. It also writes currentTab, so after
     * any response the current tab is the one the response belongs to, whatever was clicked since.
     */
    private void showTab(int position) {
        switch (position) {
            case 0:
                currentTab = "0";
                allBlue.setVisibility(View.VISIBLE);
                incomeBlue.setVisibility(View.GONE);
                expendBlue.setVisibility(View.GONE);
                lvScoreAll.setVisibility(View.VISIBLE);
                lvScoreIncome.setVisibility(View.GONE);
                lvScoreOut.setVisibility(View.GONE);
                // Must run after currentTab is written above, because showList closes the
                // indicator through finishRefresh(currentTab).
                showList(allAdapter);
                break;
            case 1:
                currentTab = "1";
                allBlue.setVisibility(View.GONE);
                incomeBlue.setVisibility(View.VISIBLE);
                expendBlue.setVisibility(View.GONE);
                lvScoreAll.setVisibility(View.GONE);
                lvScoreIncome.setVisibility(View.VISIBLE);
                lvScoreOut.setVisibility(View.GONE);
                showList(incomeAdapter);
                break;
            case 2:
                currentTab = "2";
                allBlue.setVisibility(View.GONE);
                incomeBlue.setVisibility(View.GONE);
                expendBlue.setVisibility(View.VISIBLE);
                lvScoreAll.setVisibility(View.GONE);
                lvScoreIncome.setVisibility(View.GONE);
                lvScoreOut.setVisibility(View.VISIBLE);
                showList(expendAdapter);
                break;
        }
    }

    /**
     * Only shown when paging past the last page; an empty first page instead relies on the no-data
     * layout.
     */
    private void showNoMoreToast(boolean refreshing) {
        if (!refreshing) {
            ToastUtils.show(ScoreListActivity.this, "没有了哦");
        }
    }

    @Override
    protected void onResultOk() {
        // All three counters return to 1, but only tab "0" is requested. The other tabs fetch page
        // 1 on their next click or refresh.
        allPage = 1;
        incomePage = 1;
        expendPage = 1;
        loading.dismiss();
        ApiRequests.getScoreList(ScoreListActivity.this, "0", allPage, new AllCallback());
    }

    private void loadScores(String flag, int page) {
        ApiRequests.getScoreList(ScoreListActivity.this, flag, page, new AllCallback());
    }

    /**
     * Ends the refresh indicator. A tab whose flag is true, meaning a first-page load, goes
     * through finishRefresh(); after a load-more it goes through finishLoadMore().
     */
    private void finishRefresh(String tab) {
        // Called after every response, success or failure, so the loading dialog is closed in both
        // cases.
        loading.cancel();
        switch (tab) {
            case "0":
                if (refreshingAll) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case "1":
                if (refreshingIncome) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case "2":
                if (refreshingExpend) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    /**
     * Shows the no-data layout when the adapter is empty and hides it otherwise. The boolean given
     * to setEnableLoadMore() is whether the adapter has rows.
     */
    private void showList(BaseAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // Closes the indicator first, then sets whether load-more is allowed. With an empty
        // adapter, load-more is turned off, so the user can only pull to refresh until rows
        // arrive.
        finishRefresh(currentTab);
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
        // Fills the no-data layout with its image and texts on every call. The second text line
        // and the tvNext button are then hidden, so only the image and the first line show.
        tvNext.setOnClickListener(this);
        ivNoData.setImageResource(R.mipmap.no_order);
        tvNoData1.setText("暂无相关记录");
        tvNoData2.setText("“快去购买商品吧”");
        tvNext.setText("去看看");
        tvNext.setOnClickListener(this);
        tvNoData2.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
    }
}
