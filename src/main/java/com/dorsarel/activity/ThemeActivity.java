/*
 * Shows a product list with load-more but no pull-to-refresh. onCreate builds the views and then
 * calls onResultOk, which requests the list from ProductApi. ThemeListCallback passes a non-empty
 * result to the adapter together with isFirstPage, and closes the load-more indicator only for
 * later pages. The item-click and load-more listeners each receive this activity, and isFirstPage
 * and pageIndex are package-visible fields that the callback reads.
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
import com.dorsarel.api.ProductApi;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeProductBean;

/**
 * 主题
 */
public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private ListView themeListView;
    private ImageView shareButton;

    ProductRecommendAdapter themeAdapter;

    /**
     * Starts as true; while it stays true, the callback skips finishLoadMore and shows no
     * empty-list toast.
     */
    boolean isFirstPage = true;
    /**
     * Only changes inside this class when a later-page request fails and onFailure decrements it.
     */
    int pageIndex = 1;

    public static void start(Context context){
        Intent intent = new Intent(context, ThemeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        initTitleBar();
        initViews();
        // Calling onResultOk directly makes the first list request happen as the screen opens.
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        // Requests page 1, with the page size passed as the string "10".
        ProductApi.getProductList(this, 1, "10", new ThemeListCallback());
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("青春励志");

        shareButton = (ImageView) findViewById(R.id.iv_right);
        shareButton.setImageResource(R.mipmap.share_icon);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Turns off pull-to-refresh, so only the load-more listener below can trigger further
        // loading.
        refreshLayout.setEnableRefresh(false);
        themeListView = (ListView) findViewById(R.id.lv_theme);
        themeAdapter = new ProductRecommendAdapter(this);
        themeListView.setAdapter(themeAdapter);
        themeListView.setOnItemClickListener(new ThemeItemClickListener(this));
        refreshLayout.setOnLoadMoreListener(new ThemeRefreshListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                // The share icon set up in initTitleBar opens ShareActivity.
                ShareActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * 主题列表回调
     */
    class ThemeListCallback implements ApiCallback<HomeProductBean> {

        @Override
        public void onSuccess(HomeProductBean data) {
            // Only a later page is loaded through the load-more gesture, so only then is there an
            // indicator to close.
            if (!isFirstPage) {
                refreshLayout.finishLoadMore();
            }
            // Null-safe chain: a missing body, missing list or empty list leaves the adapter
            // unchanged. On the first page this happens silently; on later pages it shows "no
            // more" toast.
            if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                themeAdapter.updateData(data.getData().getList(), isFirstPage);
            } else {
                if (!isFirstPage) {

                    ToastUtils.showToast(context, "没有了哦");
                }
            }
        }

        @Override
        public void onFailure(HomeProductBean data) {
            if (!isFirstPage) {
                refreshLayout.finishLoadMore();
                // A failed later page decrements pageIndex; a failed first page changes nothing
                // and shows no message.
                pageIndex--;
            }
        }

        @Override
        public void onKickOut() {

        }
    }

}
