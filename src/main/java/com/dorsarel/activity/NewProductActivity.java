/*
 * Lists newly released products in a ListView with a ProductRecommendAdapter. The share icon in
 * the title bar opens ShareActivity, and item clicks and load-more go to ProductItemClickListener
 * and ProductRefreshListener. onCreate builds the views, then onResultOk requests page 1 with page
 * size "10" through ProductApi.getNewProducts. ProductListCallback reads the isRefresh and page
 * fields to choose between first-load and load-more handling.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorsarel.R;
import com.dorsarel.adapter.ProductRecommendAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeProductBean;
import com.dorsarel.api.ProductApi;

public class NewProductActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private ImageView shareImage;
    private TextView titleView;

    private ListView listView;
    ProductRecommendAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * True means the response is a first load: the callback skips finishLoadMore and does not show
     * the empty-result toast. False marks a load-more.
     */
    boolean isRefresh = true;

    /**
     * Reduced by one after a failed load-more, but never below 1: a failure on page 3 leaves 2,
     * and a failure on page 1 leaves 1.
     */
    int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewProductActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_theme layout, which must contain the refreshLayout and lv_theme
        // views looked up in initViews.
        setContentView(R.layout.activity_theme);
        initTitle();
        initViews();
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        // Passes the literal 1 as the page and "10" as the page size.
        ProductApi.getNewProducts(this, 1, "10", new ProductListCallback());
    }

    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText("新品预购");

        shareImage = findViewById(R.id.iv_right);
        shareImage.setImageResource(R.mipmap.share_icon);
        shareImage.setVisibility(View.VISIBLE);
        shareImage.setOnClickListener(this);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);

        listView = findViewById(R.id.lv_theme);
        adapter = new ProductRecommendAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProductItemClickListener(this));
        refreshLayout.setOnLoadMoreListener(new ProductRefreshListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                ShareActivity.start(this);
                break;
        }
    }

    class ProductListCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean data) {
            if (!isRefresh) {
                refreshLayout.finishLoadMore();
            }
            // Each level is checked for null before use. A null data object, a null list or an
            // empty list all count as no results and leave the adapter unchanged.
            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                // isRefresh is handed on to the adapter along with the new items.
                adapter.updateData(data.getData().getList(), isRefresh);
            } else {
                // The no-more-items toast appears only for load-more requests; an empty first load
                // shows nothing.
                if (!isRefresh) {
                    ToastUtils.show(mContext, "没有了哦");
                }
            }
        }

        @Override
        public void onFailure(HomeProductBean data) {
            if (!isRefresh) {
                refreshLayout.finishLoadMore();
                if (page > 1) {
                    page--;
                }
            }
        }

        @Override
        public void onKickOut() {

        }
    }
}
