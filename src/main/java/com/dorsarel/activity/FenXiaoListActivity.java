/*
 * Shows three paged lists of detail records (all, income and expense), each with its own ListView,
 * adapter, page counter and refresh flag, behind tab headers that share one refresh layout.
 * onCreate takes the opening tab from the "type" extra, and onResultOk then requests page 1 of all
 * three lists with "0", "1" and "2". Each callback class updates only its own list's adapter, page
 * and flag. Pull-to-refresh reloads all three lists, while load-more pages only the list that type
 * names. After every successful response, selectTab(type) shows the current list and decides
 * whether the empty view appears.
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

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.FenxiaoListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.FenxiaoListBean;
import com.dorsarel.manager.ApiRequests;

/**
 * 分销明细
 */
public class FenXiaoListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView titleTv;
    /**
     * Blue indicator under each tab header. selectTab makes one visible and hides the other two.
     */
    private ImageView allBlueIv, IncomeBlueIv, expendBlueIv;
    private FrameLayout noDataFl;
    private ImageView noDataIv;
    private TextView noDataTv, noDataTv2, noDataBtn;
    private RefreshLayout refreshLayout;
    /**
     * Clickable tab headers. onClick maps them to selectTab(0), selectTab(1) and selectTab(2).
     */
    private RelativeLayout allRv, incomeRv, expendRv;
    private ListView allLv, incomeLv, expendLv;
    /**
     * One adapter per list, so switching tabs never mixes rows and each list keeps what it has
     * loaded.
     */
    private FenxiaoListAdapter allAdapter, incomeAdapter, expendAdapter;
    private TextView tvAll, tvIncome, tvOut;

    /**
     * Also decides which list load-more pages and which list the callbacks re-show. It changes
     * only through onCreate and selectTab.
     */
    private int type = 0; // 0：全部，1：收入，2：支出
    /**
     * Each list keeps its own page counter, so paging one tab leaves the others alone. onResultOk
     * resets all three to 1.
     */
    private int allPage = 1; // 第一页
    private int incomePage = 1;
    private int expendPage = 1;
    /**
     * Callbacks read these flags to decide three things: whether updateData replaces or appends,
     * which finishing call runs, and whether an empty page shows the toast.
     */
    private boolean allUp = true; // true：刷新，false：加载更多
    private boolean IncomeUp = true;
    private boolean expendUP = true;

    /**
     * type picks the opening tab. A value other than 0, 1 or 2 matches no case in selectTab or in
     * the load-more switch, so no tab gets shown and load-more requests nothing.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FenXiaoListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiao_list);

        // Defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra("type", 0); // 0：全部，1：收入，2：支出

        initTitle();
        initView();
        // Tab visuals are not applied here. selectTab first runs when a callback succeeds, so
        // until then the layout's own visibility stands.
        onResultOk();
    }

    private void initTitle() {
        backImg = findViewById(R.id.title_left_img);
        backImg.setOnClickListener(this);
        titleTv = findViewById(R.id.title);
        titleTv.setText("分销明细");
    }

    private void initView() {
        noDataFl = findViewById(R.id.no_data);
        noDataIv = findViewById(R.id.iv_no_data);
        noDataTv = findViewById(R.id.tv_no_data1);
        noDataTv2 = findViewById(R.id.tv_no_data2);
        noDataBtn = findViewById(R.id.tv_next);


        refreshLayout = findViewById(R.id.refreshLayout);
        allRv = findViewById(R.id.all);
        incomeRv = findViewById(R.id.income);
        expendRv = findViewById(R.id.expend);
        allRv.setOnClickListener(this);
        incomeRv.setOnClickListener(this);
        expendRv.setOnClickListener(this);

        tvAll = findViewById(R.id.tv_all);
        tvIncome = findViewById(R.id.tv_income);
        tvOut = findViewById(R.id.tv_out);
        allBlueIv = findViewById(R.id.allBlue);
        IncomeBlueIv = findViewById(R.id.IncomeBlue);
        expendBlueIv = findViewById(R.id.expendBlue);
        allLv = findViewById(R.id.lv_all);
        incomeLv = findViewById(R.id.lv_income);
        expendLv = findViewById(R.id.lv_out);
        allAdapter = new FenxiaoListAdapter(this);
        incomeAdapter = new FenxiaoListAdapter(this);
        expendAdapter = new FenxiaoListAdapter(this);
        allLv.setAdapter(allAdapter);
        incomeLv.setAdapter(incomeAdapter);
        expendLv.setAdapter(expendAdapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() { // 下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets pages and flags for all three lists, not only the visible one, and
                // fetches each from page 1 again.
                onResultOk();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { // 上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each case sets its flag to false before raising the page, so its callback
                // appends rows and calls finishLoadMore. The page is raised before the request, so
                // onError steps it back; for example, allPage goes from 1 to 2, and a failure
                // returns it to 1.
                switch (type) {
                    case 0:
                        allUp = false;
                        allPage++;
                        ApiRequests.getDistributionList(context, "0", allPage, new AllListCallback());
                        break;
                    case 1:
                        IncomeUp = false;
                        incomePage++;
                        ApiRequests.getDistributionList(context, "1", incomePage, new IncomeListCallback());
                        break;
                    case 2:
                        expendUP = false;
                        expendPage++;
                        ApiRequests.getDistributionList(context, "2", expendPage, new ExpendListCallback());
                        break;
                }

            }
        });
    }

    /**
     * Handles responses for list "0". It reads allUp when the response arrives, and with allUp
     * true, updateData replaces the rows instead of appending.
     */
    class AllListCallback implements RequestCallback<FenxiaoListBean> {

        @Override
        public void onError() {
            // Only a failed load-more steps the page back. A failed refresh leaves the page at 1.
            if (!allUp) {
                allPage--;
            }
            finishRefreshing(0);
            ToastUtils.show(context, "加载失败");
        }

        @Override
        public void onSuccess(FenxiaoListBean t) {
            finishRefreshing(0);
            // A null or empty list leaves the adapter untouched. After a refresh the old rows
            // stay, and only a load-more reports the end with a toast.
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                allAdapter.updateData(t.getData().getList(), allUp);
            } else { // 已经没有更多了
                if (!allUp) {
                    ToastUtils.show(context, "没有了哦");
                }
            }
            // Re-applies the current tab, not necessarily list 0. Whichever response arrives, the
            // empty view then matches the list on screen.
            selectTab(type);
        }

        @Override
        public void onFailure(FenxiaoListBean errorFenxiaoListBean) {
            // A server error response takes the same path as a transport error: roll back the
            // page, finish the gesture and show the failure toast.
            onError();
        }

    }

    /**
     * Same flow as AllListCallback, for list "1" with incomePage and IncomeUp.
     */
    class IncomeListCallback implements RequestCallback<FenxiaoListBean> {

        @Override
        public void onError() {
            if (!IncomeUp) {
                incomePage--;
            }
            finishRefreshing(1);
            ToastUtils.show(context, "加载失败");
        }

        @Override
        public void onSuccess(FenxiaoListBean t) {
            finishRefreshing(1);
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                incomeAdapter.updateData(t.getData().getList(), IncomeUp);
            } else { // 已经没有更多了
                if (!IncomeUp) {
                    ToastUtils.show(context, "没有了哦");
                }
            }
            selectTab(type);
        }

        @Override
        public void onFailure(FenxiaoListBean errorFenxiaoListBean) {
            onError();
        }

    }

    /**
     * Same flow as AllListCallback, for list "2" with expendPage and expendUP.
     */
    class ExpendListCallback implements RequestCallback<FenxiaoListBean> {

        @Override
        public void onError() {
            if (!expendUP) {
                expendPage--;
            }
            finishRefreshing(2);
            ToastUtils.show(context, "加载失败");
        }

        @Override
        public void onSuccess(FenxiaoListBean t) {
            finishRefreshing(2);
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                expendAdapter.updateData(t.getData().getList(), expendUP);
            } else { // 已经没有更多了
                if (!expendUP) {
                    ToastUtils.show(context, "没有了哦");
                }
            }
            selectTab(type);
        }

        @Override
        public void onFailure(FenxiaoListBean errorFenxiaoListBean) {
            onError();
        }
    }

    @Override
    protected void onResultOk() {
        allPage = 1;
        incomePage = 1;
        expendPage = 1;
        // With every flag true, each of the three callbacks calls finishRefresh and replaces its
        // adapter's rows.
        allUp = true;
        IncomeUp = true;
        expendUP = true;

        // The three requests run independently and their responses can arrive in any order. Each
        // callback touches only its own list's state.
        ApiRequests.getDistributionList(this, "0", allPage, new AllListCallback());
        ApiRequests.getDistributionList(this, "1", incomePage, new IncomeListCallback());
        ApiRequests.getDistributionList(this, "2", expendPage, new ExpendListCallback());
    }

    /**
     * Calls finishRefresh() when the list's flag is true and finishLoadMore() otherwise. An unknown type does nothing.
     */
    private void finishRefreshing(int type) { // 刷新或加载结束
        switch (type) {
            case 0:
                if (allUp) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                if (IncomeUp) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (expendUP) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only switch visibility and the empty view. They request nothing, since
        // onResultOk already fetched every list.
        switch (v.getId()) {
            // Back arrow closes the screen.
            case R.id.title_left_img:
                finish();
                break;
            case R.id.all:
                selectTab(0);
                break;
            case R.id.income:
                selectTab(1);
                break;
            case R.id.expend:
                selectTab(2);
                break;
        }
    }

    /**
     * The parameter shadows the field. Writing this.type makes later load-more and callback
     * re-selection follow the chosen tab. Each case highlights one header in blue, shows its
     * indicator and list, and hides the other two.
     */
    private void selectTab(int type) {
        switch (type) {
            case 0:
                this.type = 0;
                tvAll.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tvIncome.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvOut.setTextColor(getResources().getColor(R.color.rgb_333333));
                allBlueIv.setVisibility(View.VISIBLE);
                IncomeBlueIv.setVisibility(View.GONE);
                expendBlueIv.setVisibility(View.GONE);
                allLv.setVisibility(View.VISIBLE);
                incomeLv.setVisibility(View.GONE);
                expendLv.setVisibility(View.GONE);

                // The empty view reflects only the adapter of the list now shown.
                updateEmptyView(allAdapter);
                break;
            case 1:
                this.type = 1;
                tvAll.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvIncome.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tvOut.setTextColor(getResources().getColor(R.color.rgb_333333));
                allBlueIv.setVisibility(View.GONE);
                IncomeBlueIv.setVisibility(View.VISIBLE);
                expendBlueIv.setVisibility(View.GONE);
                allLv.setVisibility(View.GONE);
                incomeLv.setVisibility(View.VISIBLE);
                expendLv.setVisibility(View.GONE);

                updateEmptyView(incomeAdapter);
                break;
            case 2:
                this.type = 2;
                tvAll.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvIncome.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvOut.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                allBlueIv.setVisibility(View.GONE);
                IncomeBlueIv.setVisibility(View.GONE);
                expendBlueIv.setVisibility(View.VISIBLE);
                allLv.setVisibility(View.GONE);
                incomeLv.setVisibility(View.GONE);
                expendLv.setVisibility(View.VISIBLE);

                updateEmptyView(expendAdapter);
                break;
        }
    }

    /**
     * Shows the no-data frame when the given adapter has no rows and hides it otherwise.
     */
    private void updateEmptyView(FenxiaoListAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataFl.setVisibility(View.GONE);
        } else {
            noDataFl.setVisibility(View.VISIBLE);
        }

        // The image and texts are set again on every call. The second text and the button are
        // hidden, so only the image and the first text appear.
        noDataIv.setImageResource(R.mipmap.no_address);
        noDataTv.setText("无明细");
        noDataTv2.setText("“快去购买商品吧”");
        noDataBtn.setText("去看看");
        noDataTv2.setVisibility(View.GONE);
        noDataBtn.setVisibility(View.GONE);
        noDataBtn.setOnClickListener(this);
    }
}
