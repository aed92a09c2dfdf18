/*
 * Lists a store's new products with pull-to-refresh and load-more. onCreate reads the title and
 * storeId extras with defaults, builds the list and its listeners, and onResultOk fetches page 1.
 * Every request shares ProductListCallback, which reads the refreshing flag to choose which
 * refresh animation to finish and passes that flag to the adapter's updateData. pageNum tracks the
 * page last requested. start is the entry point that supplies the extras.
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
import com.dorsarel.adapter.ProductRecommendAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

//新品推荐
public class NewProductRecommendActivity  extends BaseActivity implements View.OnClickListener {

    private ProductRecommendAdapter productAdapter;
    private ListView productListView;
    private RefreshLayout refreshLayout;
    /**
     * Starts true, so the initial load from onResultOk is handled as a refresh. Pull-to-refresh
     * sets it true and load-more sets it false just before each request.
     */
    private boolean refreshing = true;
    private LoadingDialog loadingDialog;
    private ImageView titleLeftImage;
    private TextView titleText;
    private String pageTitle;
    private String storeId;
    /**
     * The initial load passes a literal 1 without touching this field; refresh resets it to 1 and
     * load-more increments it before requesting. For example, after pages 1 and 2, load-more asks
     * for page 3; if that fails, onFailure steps it back to 2.
     */
    private Integer pageNum = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_event);
        loadingDialog = new LoadingDialog(this);
        // A missing or empty title falls back to "产品列表", and a missing or empty storeId falls back
        // to "1".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            pageTitle = getIntent().getStringExtra("title");
        } else {
            pageTitle = "产品列表";
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("storeId"))) {
            storeId =getIntent().getStringExtra("storeId");
        } else {
            storeId = "1";
        }
        initTitleBar();
        initList();
        onResultOk();
    }


    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(pageTitle);
    }

    private void initList() {
        productListView = (ListView) findViewById(R.id.lv);
        productAdapter = new ProductRecommendAdapter(activity);
        productListView.setAdapter(productAdapter);
        // A row tap opens the product detail with that item's id.
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes the adapter's items directly.
                ProductDetailPTActivity.start(activity,productAdapter.getItems().get(i).getId());
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                pageNum = 1;
                ApiRequests2.getNewProducts(activity, pageNum, storeId, new NewProductRecommendActivity.ProductListCallback());
            }
        });
        // Load-more increments pageNum before the request, so the callback can undo it on failure.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshing = false;
                pageNum++;
                ApiRequests2.getNewProducts(activity, pageNum, storeId, new NewProductRecommendActivity.ProductListCallback());
            }
        });

        // Shown once here; the callback dismisses it on success, failure or kick-out.
        loadingDialog.show();
    }

    @Override
    protected void onResultOk() {
        ApiRequests2.getNewProducts(activity, 1, storeId, new NewProductRecommendActivity.ProductListCallback());
    }

    class ProductListCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean data) {
            if (refreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // An empty or null list on refresh leaves the adapter unchanged, with no message. On
            // load-more it shows "没有了哦" and marks no more data, which ends further load-more.
            // pageNum keeps the empty page's number in that case.
            if (data.getData().getList() != null && data.getData().getList().size()>0) {
                productAdapter.updateData(data.getData().getList(), refreshing);
            } else {
                if (!refreshing) {
                    ToastUtils.showLongToast(activity, "没有了哦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Only dismisses the dialog; the refresh or load-more animation is not finished here.
            loadingDialog.cancel();
        }

        /**
         * pageNum is rolled back after a failed load-more, so the next load-more asks for the same
         * page again.
         */
        @Override
        public void onFailure(LimitSeckillProductBean data) {
            if (refreshing) {
                refreshLayout.finishRefresh();
            } else {
                pageNum--;
                refreshLayout.finishLoadMore();
            }
            loadingDialog.cancel();
        }
    }

    /**
     * Both extras may be null or empty; onCreate then uses its defaults.
     */
    public static void start(Context context, String title,String storeId) {
        Intent intent = new Intent(context, NewProductRecommendActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }
}
