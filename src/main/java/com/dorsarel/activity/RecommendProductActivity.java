/*
 * Shows a list of recommended products that can only be extended by loading more pages, since
 * pull-to-refresh is turned off. onCreate sets the title, builds the list, shows the loading
 * dialog and requests page "1". Each load-more raises page and requests the next one.
 * HomeRecommendCallback handles both kinds of request: it uses isRefresh to tell the first load
 * from later pages and rolls page back when a later page fails. Tapping a row opens that product's
 * detail screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.dorsarel.adapter.HotSaleAdapter2;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

public class RecommendProductActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView describeView;
    private ListView listView;
    private HotSaleAdapter2 adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private boolean isRefresh = true;
    /**
     * Last page requested; the first request hard-codes "1", so this starts at 1 to match.
     */
    private int page = 1;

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
        // Always asks for page "1" without touching page or isRefresh, so it serves only as the
        // first load; the same 10 is passed unchanged in the load-more call.
        ApiRequests2.getRecommendProducts(activity, "1", 10, new HomeRecommendCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_product);
        initViews();
        initList();
        onResultOk();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RecommendProductActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.tv_describe);
        titleView.setText("更多精品");
        // The describe line is hidden on this screen.
        describeView.setVisibility(View.GONE);

    }

    private void initList() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // With refresh off only load-more remains, so isRefresh stays true until the first
        // load-more and is false from then on.
        refreshLayout.setEnableRefresh(false);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new HotSaleAdapter2(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the item at the tapped position in the adapter's
                // list.
                ProductDetailPTActivity.start(activity, adapter.getItems().get(position).getId());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                page++;
                // The page is sent as a string; for example, the first load-more turns 1 into 2
                // and sends "2".
                ApiRequests2.getRecommendProducts(activity, page + "", 10, new HomeRecommendCallback());
            }
        });
        // Created here, before onResultOk sends its request, because every callback method cancels
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    class HomeRecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean response) {
            // Logs the list size, or 0 when data or list is null.
            Logger.debug("======RecommendHandler===", "==" + (response.getData() != null && response.getData().getList() != null ? response.getData().getList().size() : 0));
            // Only load-more needs finishing, since refresh is disabled and the first load was not
            // started by a gesture.
            if (!isRefresh) {
                refreshLayout.finishLoadMore();
            }
            // Data and list are null-checked before use. An empty or missing first page leaves the
            // adapter untouched, while an empty later page shows the no-more-data state and a
            // toast.
            if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                adapter.updateData(response.getData().getList(), isRefresh);
            } else {
                if (!isRefresh) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HomeRecommendBean bean) {
            if (!isRefresh) {
                refreshLayout.finishLoadMore();
                // Rolls back the increment so the next load-more asks for the same page; for
                // example, a failed page 3 resets page to 2.
                page--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Only the dialog is dismissed; a pending load-more gesture is left open.
            loadingDialog.cancel();
        }
    }
}
