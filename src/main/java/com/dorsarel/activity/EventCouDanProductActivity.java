/*
 * Lists the products of one promotional event, identified by the apActiveId extra, ten at a time,
 * with load-more paging and pull-to-refresh disabled. onCreate sets the header from the name and
 * remark extras, wires the list and requests page 1; each later load more raises page and asks for
 * the next page. Every reply goes through EventCouDanCallback, which fills the adapter and then
 * calls updateEmptyState to decide whether the empty panel is shown and whether its button retries
 * or closes. isFirstPage, page and loadFailed are the state shared between the listener, the
 * callback and the retry button.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.EventCouDanAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.EventCouDanBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

public class EventCouDanProductActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private EventCouDanAdapter adapter;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView nextButton;
    private LoadingDialog loadingView;
    private TextView describeView;
    /**
     * Becomes false on the first load more; while it is true, replies replace the rows and skip
     * the load-more finish and the end-of-list toast.
     */
    private boolean isFirstPage = true;
    private int page = 1;
    /**
     * Set by onFailure and cleared by the retry button; while it is set, updateEmptyState shows
     * the failure content.
     */
    private boolean loadFailed = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_next:
                // The button's text tells the two empty-panel modes apart: showLoadFailed sets the
                // retry label, while otherwise updateEmptyState sets the back label, which just
                // closes the screen. Retry clears the failure flag and hides the panel before
                // asking for page 1 again.
                if ("重试".equals(nextButton.getText().toString())){
                    loadFailed=false;
                    noDataLayout.setVisibility(View.GONE);
                    onResultOk();
                }else {
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_product);
        Logger.debug("========apActiveId===",getIntent().getStringExtra("apActiveId"));
        loadingView = new LoadingDialog(this);
        initTitle();
        initList();
        onResultOk();
    }

    private void initTitle() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.tv_describe);
        titleView.setText("活动商品");
        // The description line is shown only when a name was passed; a non-empty remark is
        // appended after a comma.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            describeView.setText("限时促销：" + getIntent().getStringExtra("name"));
            describeView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("remark"))){
                describeView.setText("限时促销：" + getIntent().getStringExtra("name")+"，"+getIntent().getStringExtra("remark"));
            }
        } else {
            describeView.setVisibility(View.GONE);
        }
    }

    private void initList() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new EventCouDanAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map directly to the adapter's items, and the item's product id
                // opens the product detail screen.
                ProductDetailPTActivity.start(activity, adapter.getItems().get(position).getProductId());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page grows before the request; onFailure lowers it again, so a failed page 3
                // leaves page at 2 and the next pull retries page 3.
                isFirstPage = false;
                page+=1;
                ApiRequests2.getEventCoupons(activity, getIntent().getStringExtra("apActiveId"), page, 10, new EventCouDanCallback());
            }
        });
    }

    private void showLoadFailed() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataTitle.setText("数据加载失败");
        noDataSubtitle.setVisibility(View.GONE);
        nextButton.setText("重试");
        nextButton.setOnClickListener(this);
    }


    /**
     * Always asks for page 1 of the event, with the loading dialog shown until updateEmptyState or
     * onKickOut hides it.
     */
    @Override
    protected void onResultOk() {
        Logger.debug("========apActiveId===",getIntent().getStringExtra("apActiveId"));
        loadingView.showLoading();
        ApiRequests2.getEventCoupons(activity, getIntent().getStringExtra("apActiveId"), 1, 10, new EventCouDanCallback());
    }

    public static void start(Context context, String apActiveId, String name, String remark) {
        Intent intent = new Intent(context, EventCouDanProductActivity.class);
        intent.putExtra("apActiveId", apActiveId);
        intent.putExtra("name", name);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /**
     * Runs after every success or failure reply: it closes the loading dialog, shows the empty
     * panel only when the adapter holds no rows, and fills the panel with failure content when
     * loadFailed is set, otherwise with the no-products content. Both branches attach this
     * activity as the button's listener, so onClick receives the tap.
     */
    private void updateEmptyState(EventCouDanAdapter adapter) {
        loadingView.hideLoading();
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) {
            showLoadFailed();
        } else {
            noDataImage.setImageResource(R.mipmap.no_coupon);
            noDataTitle.setText("暂无相关商品");
            noDataSubtitle.setText("“去试试其他吧”");
            noDataSubtitle.setVisibility(View.GONE);
            nextButton.setText("返回");
            nextButton.setOnClickListener(this);
        }

    }

    class EventCouDanCallback implements ApiCallback<EventCouDanBean> {
        @Override
        public void onSuccess(EventCouDanBean data) {
            // finishLoadMore() is called only for replies to next-page requests.
            if (!isFirstPage){
                refreshLayout.finishLoadMore();
            }
            // Rows are used only when the reply's data and list are present and non-empty; passing
            // isFirstPage makes the first page replace rows and later pages append. An empty later
            // page only shows the end-of-list toast.
            if (data.getData() != null && data.getData().getData().getList() != null && data.getData().getData().getList().size() > 0) {
                adapter.updateData(data.getData().getData().getList(), isFirstPage);
            } else{
                if (!isFirstPage){
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            updateEmptyState(adapter);
        }

        @Override
        public void onFailure(EventCouDanBean data) {
            // Marks the failure for updateEmptyState; for a load-more request the page is rolled
            // back, never below 1, and the load-more spinner is closed.
            loadFailed = true;
            if (!isFirstPage){
                if (page > 1) page -= 1;
                refreshLayout.finishLoadMore();
            }
            updateEmptyState(adapter);
        }

        @Override
        public void onKickOut() {
            loadingView.hideLoading();
        }
    }
}
