/*
 * Shows a pageable list of one store's activity products, with pull-to-refresh and load-more,
 * fetched from one of two endpoints chosen by the "type" extra. onCreate reads the extras, sets
 * the title, builds the list and then calls onResultOk for the first page. The load-more listener
 * raises the page and sends the same request. Both paths hand the result to LimitSeckillCallback,
 * which reads the shared isRefresh and page fields to decide which gesture to finish, what flag
 * the adapter gets and whether to roll the page back after a failure.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.adapter.RecommendEventAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

public class RecommendEventActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private RecommendEventAdapter adapter;
    private RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Next page to request: reset to 1 on refresh, raised on load-more and lowered again when a
     * load-more fails.
     */
    private Integer page = 1;
    /**
     * Tells the shared callback which gesture the pending request came from; it is set before
     * every request because the callback has no other way to know.
     */
    private boolean isRefresh = true;
    private String type = "0";// "0" 精选活动  "1" 拼团活动
    /**
     * Store whose products are listed; taken from the launching intent and sent with every
     * request.
     */
    private String storeId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultOk() {
        isRefresh = true;
        // Resets paging to the first page and flags a refresh. If type is null or empty, or is
        // neither "0" nor "1", no request is sent and no callback runs.
        page = 1;if(!TextUtils.isEmpty(type)){
            switch (type){
                case "0":

                    // The two endpoints take page and storeId in opposite order, so the argument
                    // order differs between the branches.
                    ApiRequests2.getSeckillProductsByStore(activity,page,storeId,"",new LimitSeckillCallback());
                    break;
                case "1":
                    ApiRequests2.getGrouponProducts(activity,storeId,page,"",new LimitSeckillCallback());
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_event);
        loadingDialog = new LoadingDialog(this);
        // Overwrites the "0" default with the extra, which is null when the launcher gave none; it
        // is read here because initViews and every request depend on it.
        type = getIntent().getStringExtra("type");
        storeId = getIntent().getStringExtra("storeId");
        initViews();
        initList();
        // Runs last because its callback touches adapter, refreshLayout and loadingDialog, which
        // the lines above create.
        onResultOk();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);if(!TextUtils.isEmpty(type)){
            switch (type){
                case "0":
                    titleView.setText("精选活动");
                    break;
                case "1":
                    titleView.setText("拼团活动");
                    break;
            }
        }
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.lv);
        adapter = new RecommendEventAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped row's item by position in the adapter's list and opens its
                // detail screen by that item's id.
                ProductDetailPTActivity.start(activity,adapter.getItems().get(position).getId());
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onResultOk();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with page at 2, a load-more requests page 3; if that fails, onFailure
                // brings page back to 2 so the next pull asks for 3 again.
                isRefresh = false;
                page++;if(!TextUtils.isEmpty(type)){
                    switch (type){
                        case "0":

                            ApiRequests2.getSeckillProductsByStore(activity,page,storeId,"",new LimitSeckillCallback());
                            break;
                        case "1":
                            ApiRequests2.getGrouponProducts(activity,storeId,page,"",new LimitSeckillCallback());
                            break;
                    }
                }

            }
        });
        // Shown before the first request from onCreate and cancelled by whichever callback method
        // runs.
        loadingDialog.show();
    }

    class LimitSeckillCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean response) {
            // Ends the gesture that started the request, judged by the shared isRefresh flag.
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // A non-empty list goes to the adapter with the refresh flag. An empty list on
            // load-more ends paging with the no-more-data state and a toast. An empty but non-null
            // list on refresh is still passed with true. A null list on refresh leaves the adapter
            // unchanged.
            if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                adapter.updateData(response.getData().getList(), isRefresh);
            } else {
                if (!isRefresh) {
                    ToastUtils.showShort(activity, "没有了哦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else if (response.getData().getList() != null) {
                    adapter.updateData(response.getData().getList(), true);
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean bean) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // Undoes the increment from onLoadMore so the failed page is requested again; a
                // failed refresh needs no change since page is already 1.
                page--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Puts the two extras under the keys onCreate reads; type selects both the endpoint and the
     * title.
     */
    public static void start(Context context, String type, String storeId) {
        Intent intent = new Intent(context, RecommendEventActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

}
