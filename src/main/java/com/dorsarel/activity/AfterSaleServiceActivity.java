/*
 * Shows after-sale records in three tabs: products available for an after-sale request, requests
 * in progress ("ing") and completed ones ("done"). Each tab has its own ListView, adapter, page
 * counter and first-page flag. All tabs share one RefreshLayout, one no-data layout and
 * currentTab, so every callback stops the animation and redraws through selectTab for the tab that
 * is showing. A true flag makes the next response replace a list, and a false one makes it append.
 * onResultOk loads the in-progress list, and InitIngCallback then chains the completed list after
 * it.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.dorsarel.adapter.AfterSaleApplyAdapter;
import com.dorsarel.adapter.AfterSaleServiceAdapter;
import com.dorsarel.adapter.AfterSaleServiceIngAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AfterSaleServiceBean;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.manager.ApiRequests;

public class AfterSaleServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;

    private RelativeLayout availableTabLayout, ingTabLayout, doneTabLayout;
    private TextView availableTab, ingTab, doneTab;
    /**
     * 0 is available, 1 is in progress and 2 is completed. The value starts at 1, so the
     * in-progress tab shows first. Load-more reads it, and so does every callback through
     * finishRefresh.
     */
    private int currentTab = 1;
    private ImageView availableBlue, ingBlue, doneBlue;
    private RefreshLayout refreshLayout;
    private ListView availableList, ingList, doneList;
    /**
     * Pages last requested, one per tab. A load-more raises one of them by 1, and a failed
     * load-more lowers it again. Example: ingPage goes from 1 to 2, the request fails, and it
     * returns to 1.
     */
    private int availablePage = 1;
    private int ingPage = 1;
    private int donePage = 1;
    /**
     * True means the next response for that tab replaces its rows and ends a pull-to-refresh.
     * False means it appends and ends a load-more.
     */
    private boolean availableFirstPageFlag = true;
    private boolean ingFirstPageFlag = true;
    private boolean doneFirstPageFlag = true;
    private AfterSaleApplyAdapter availableAdapter;
    private AfterSaleServiceAdapter ingAdapter;
    private AfterSaleServiceIngAdapter doneAdapter;

    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1, noDataText2;
    private TextView nextText;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_available:
                // Only the available tab reloads from page 1 when tapped. The other two tabs only
                // switch to the rows they already hold.
                selectTab(0);
                availableFirstPageFlag = true;
                availablePage = 1;
                // On success, ServiceListCallback then reloads the in-progress and completed lists
                // from page 1 as well.
                ApiRequests.getAfterSaleProducts(activity, availablePage, new ServiceListCallback());
                break;
            case R.id.rl_ing:
                selectTab(1);
                break;
            case R.id.rl_finish:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_service);

        initTitle();
        initViews();
        // Data loading starts here. Because currentTab starts at 1, onResume then also requests
        // in-progress page 1.
        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-progress list is reloaded from page 1 on each resume, but only while its tab is
        // showing, for example after coming back from the detail screen.
        if (currentTab == 1) {
            ingFirstPageFlag = true;
            ingPage = 1;
            ApiRequests.getAfterSaleList(activity, "ing", ingPage, new IngListCallback());
        }

    }


    private void initViews() {


        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextText = (TextView) findViewById(R.id.tv_next);


        this.availableTabLayout = (RelativeLayout) findViewById(R.id.rl_available);
        this.ingTabLayout = (RelativeLayout) findViewById(R.id.rl_ing);
        this.doneTabLayout = (RelativeLayout) findViewById(R.id.rl_finish);

        this.availableTabLayout.setOnClickListener(this);
        this.ingTabLayout.setOnClickListener(this);
        this.doneTabLayout.setOnClickListener(this);


        this.availableTab = (TextView) findViewById(R.id.tv_available);
        this.ingTab = (TextView) findViewById(R.id.tv_ing);
        this.doneTab = (TextView) findViewById(R.id.tv_finish);


        this.availableBlue = (ImageView) findViewById(R.id.availableBlue);
        this.ingBlue = (ImageView) findViewById(R.id.ingBlue);
        this.doneBlue = (ImageView) findViewById(R.id.finishBlue);

        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        this.availableList = (ListView) findViewById(R.id.lv_available);
        this.ingList = (ListView) findViewById(R.id.lv_ing);
        this.doneList = (ListView) findViewById(R.id.lv_finish);


        this.availableAdapter = new AfterSaleApplyAdapter(this);
        this.availableList.setAdapter(availableAdapter);
        // Taps on available products do nothing.
        this.availableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        this.ingAdapter = new AfterSaleServiceAdapter(this);
        this.ingList.setAdapter(ingAdapter);
        this.ingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The in-progress and completed lists open the same detail screen with the tapped
                // row's order detail id.
                AfterSaleServiceDetailActivity.start(activity, ingAdapter.getItems().get(position).getOrderDetailId());
            }
        });

        this.doneAdapter = new AfterSaleServiceIngAdapter(this);
        this.doneList.setAdapter(doneAdapter);
        this.doneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AfterSaleServiceDetailActivity.start(activity, doneAdapter.getItems().get(position).getOrderDetailId());
            }
        });

        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes through onResultOk on any tab, which requests the
                // in-progress and completed lists but not the available one.
                onResultOk();
            }
        });

        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each tab clears its flag before the request so that its callback appends the rows.
                switch (currentTab) {
                    case 0:
                        availableFirstPageFlag = false;
                        availablePage++;
                        ApiRequests.getAfterSaleProducts(activity, availablePage, new ServiceListCallback());
                        break;
                    case 1:
                        ingFirstPageFlag = false;
                        ingPage++;
                        ApiRequests.getAfterSaleList(activity, "ing", ingPage, new IngListCallback());
                        break;
                    case 2:
                        doneFirstPageFlag = false;
                        donePage++;
                        ApiRequests.getAfterSaleList(activity, "done", donePage, new DoneListCallback());
                        break;
                    default:
                        break;
                }
            }

        });

        // The in-progress adapter can ask to reload its own list from page 1. Other tabs are not
        // touched.
        this.ingAdapter.setRefreshListener(new AfterSaleServiceAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ingFirstPageFlag = true;
                ingPage = 1;
                ApiRequests.getAfterSaleList(activity, "ing", ingPage, new IngListCallback());
            }
        });

        // Draws the default tab before any data arrives, so the empty layout shows until the first
        // response comes in.
        selectTab(currentTab);
    }

    private void initTitle() {
        this.titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        this.titleLeftImage.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText("退换/售后");
    }

    /**
     * Colours the chosen tab's label, shows its underline and list, and recomputes the shared
     * empty layout from that tab's adapter. An index outside 0 to 2 changes nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                currentTab = 0;
                this.availableTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                this.ingTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.doneTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.availableBlue.setVisibility(View.VISIBLE);
                this.ingBlue.setVisibility(View.GONE);
                this.doneBlue.setVisibility(View.GONE);
                this.availableList.setVisibility(View.VISIBLE);
                this.ingList.setVisibility(View.GONE);
                this.doneList.setVisibility(View.GONE);
                updateEmptyView(availableAdapter);
                break;
            case 1:
                currentTab = 1;
                this.availableTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.ingTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                this.doneTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.availableBlue.setVisibility(View.GONE);
                this.ingBlue.setVisibility(View.VISIBLE);
                this.doneBlue.setVisibility(View.GONE);
                this.availableList.setVisibility(View.GONE);
                this.ingList.setVisibility(View.VISIBLE);
                this.doneList.setVisibility(View.GONE);
                updateEmptyView(ingAdapter);
                break;
            case 2:
                currentTab = 2;
                this.availableTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.ingTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                this.doneTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                this.availableBlue.setVisibility(View.GONE);
                this.ingBlue.setVisibility(View.GONE);
                this.doneBlue.setVisibility(View.VISIBLE);
                this.availableList.setVisibility(View.GONE);
                this.ingList.setVisibility(View.GONE);
                this.doneList.setVisibility(View.VISIBLE);
                updateEmptyView(doneAdapter);
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AfterSaleServiceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onResultOk() {
        // Setting all three flags to true makes each response replace its rows, and makes
        // finishRefresh end a pull-to-refresh instead of a load-more.
        this.availableFirstPageFlag = true;
        this.ingFirstPageFlag = true;
        this.doneFirstPageFlag = true;

        ingPage = 1;
        donePage = 1;
        // InitIngCallback is used here, not IngListCallback, so the completed list is requested
        // only after the in-progress one finishes, whether it succeeds or fails.
        ApiRequests.getAfterSaleList(activity, "ing", ingPage, new InitIngCallback());
    }

    /**
     * Used only by onResultOk. It handles the in-progress page the same way IngListCallback does,
     * then requests the completed list with the donePage that onResultOk reset. The failure path
     * also requests the completed list, so a failed first step does not block the second.
     */
    class InitIngCallback implements ApiCallback<AfterSaleServiceIngBean> {

        @Override
        public void onSuccess(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            if (ingFirstPageFlag) {
                ingAdapter.updateData(response.getData().getList(), true);
            } else {
                // Append branch: an empty later page only shows a toast and leaves the existing
                // rows alone.
                if (response.getData().getList().size() > 0) {
                    ingAdapter.updateData(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            // Redrawn after the adapter changes so the empty layout matches the current tab.
            selectTab(currentTab);
            ApiRequests.getAfterSaleList(activity, "done", donePage, new DoneListCallback());
        }

        @Override
        public void onFailure(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            ApiRequests.getAfterSaleList(activity, "done", donePage, new DoneListCallback());
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles the available tab's responses, both after a tab tap and after a load-more.
     */
    class ServiceListCallback implements ApiCallback<AfterSaleServiceBean> {
        @Override
        public void onSuccess(AfterSaleServiceBean response) {
            finishRefresh(currentTab);
            if (availableFirstPageFlag) {
                availableAdapter.updateData(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    availableAdapter.updateData(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            selectTab(currentTab);
            // Both follow-up requests restart their lists from page 1 and replace their rows.
            ingFirstPageFlag = true;
            ingPage = 1;
            doneFirstPageFlag = true;
            donePage = 1;
            ApiRequests.getAfterSaleList(activity, "ing", ingPage, new IngListCallback());
            ApiRequests.getAfterSaleList(activity, "done", donePage, new DoneListCallback());
        }

        @Override
        public void onFailure(AfterSaleServiceBean response) {
            finishRefresh(currentTab);
            // Only a load-more is rolled back. A failed first page leaves availablePage at 1.
            if (!availableFirstPageFlag) {
                availablePage--;
            }
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Follows the same replace-or-append rule as ServiceListCallback, but for the in-progress list
     * and without any follow-up requests.
     */
    class IngListCallback implements ApiCallback<AfterSaleServiceIngBean> {
        @Override
        public void onSuccess(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            if (ingFirstPageFlag) {
                ingAdapter.updateData(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    ingAdapter.updateData(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            selectTab(currentTab);
        }

        @Override
        public void onFailure(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            // The page is lowered only after a failed load-more, so a retry asks for the same page
            // again.
            if (!ingFirstPageFlag) {
                ingPage--;
            }
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles the completed list's responses, both after its own load-more and as the second step
     * of InitIngCallback and ServiceListCallback.
     */
    class DoneListCallback implements ApiCallback<AfterSaleServiceIngBean> {

        @Override
        public void onSuccess(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            if (doneFirstPageFlag) {
                doneAdapter.updateData(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    doneAdapter.updateData(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            selectTab(currentTab);
        }

        @Override
        public void onFailure(AfterSaleServiceIngBean response) {
            finishRefresh(currentTab);
            // A failed load-more returns donePage to the last page that loaded. Example: 3 goes
            // back to 2.
            if (!doneFirstPageFlag) {
                donePage--;
            }
        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * Chooses finishRefresh() or finishLoadMore() from the given tab's first-page flag:
     * finishRefresh() after a reload, finishLoadMore() after a load-more. Other type values do nothing.
     */
    private void finishRefresh(int type) {
        // Every call here passes currentTab, so the flag of the visible tab decides. Example:
        // after a pull-to-refresh with tab 0 showing, availableFirstPageFlag is true, so the
        // in-progress and completed responses each call finishRefresh().
        switch (type) {
            case 0:
                if (availableFirstPageFlag) {
                    this.refreshLayout.finishRefresh();
                } else {
                    this.refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                if (ingFirstPageFlag) {
                    this.refreshLayout.finishRefresh();
                } else {
                    this.refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (doneFirstPageFlag) {
                    this.refreshLayout.finishRefresh();
                } else {
                    this.refreshLayout.finishLoadMore();
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three tabs share this layout. It is visible only when the given adapter has no rows, and
     * on every call it is reset to the empty-order picture and text, with the add link hidden.
     */
    private void updateEmptyView(BaseListAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        noDataImage.setImageResource(R.mipmap.no_order);
        noDataText1.setText("没有相关订单");
        noDataText2.setText("“快去购买商品吧”");
        nextText.setVisibility(View.GONE);
    }


}
