/*
 * Shows the products a coupon can be used on, loaded page by page for the coupon ID in the
 * launching intent. onCreate binds the views and calls onResultOk, which shows the loading dialog
 * and asks for page 1. Scrolling to the bottom raises page and asks for the next one. Every
 * request reports to a new RecommendCallback, which feeds HotSaleAdapter2 and then calls
 * updateEmptyView to close the dialog and fill the empty or failure panel. The fields firstPage,
 * page and loadFailed carry state between the load-more listener, the callback and the retry
 * button.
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
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

/**
 * 可用优惠券的商品列表
 */
public class CanUseCouponProductActivity  extends BaseActivity implements View.OnClickListener{


    private LoadingDialog loadingDialog;
    private TextView titleText;      // 标题；
    private TextView describeText;
    // 空数据标图
    private FrameLayout noDataLayout;
    private ImageView noDataImg;
    private TextView noDataText1;
    private TextView noDataText2;
    private TextView nextButtonText;

    private ImageView titleLeftImg;  // 左箭头；

    private SmartRefreshLayout refreshLayout;
    private ListView listView;  // 列表；
    private HotSaleAdapter2 adapter;
    /**
     * Passed to updateData as its second argument. It also decides whether the callback ends the
     * load-more indicator and whether an empty reply shows the "没有了哦" toast.
     */
    private boolean firstPage = true;
    /**
     * The last page asked for by load-more. onResultOk asks for page 1 without touching this
     * field.
     */
    private int page = 1;
    /**
     * Set by onFailure and cleared only by the retry button. While it is true, updateEmptyView
     * shows the failure texts instead of the empty-list texts.
     */
    private boolean loadFailed = false; // 加载商品列表失败；

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_left_img:  // 返回上一页；
                this.finish();
                break;

            case R.id.tv_next:
                // The button text doubles as the mode: showLoadFailed sets "重试" and the empty
                // state sets "返回". Retry clears the flag and hides the panel first, so the next
                // callback rebuilds it from the new result.
                if ("重试".equals(nextButtonText.getText().toString())) {
                    loadFailed = false;
                    noDataLayout.setVisibility(View.GONE);
                    onResultOk();
                }
                else {
                    this.finish();
                }
                break;
        }
    }

    // 空数据；
    private void updateEmptyView(HotSaleAdapter2 adapter1) {
        loadingDialog.cancel();
        // Visibility depends only on the item count. A failed load-more with items already listed
        // keeps the panel hidden but still rewrites its texts.
        if(adapter1.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        }
        else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) { // 加载列表时失败；
            this.showLoadFailed();
        } // 数据为空
        else {
            noDataImg.setImageResource(R.mipmap.no_coupon);
            noDataText1.setText("暂无可用商品");
            noDataText2.setText("“去试试其他优惠券吧”");
            noDataText2.setVisibility(View.VISIBLE);
            nextButtonText.setText("返回");
            nextButtonText.setOnClickListener(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_product);
        // The coupon ID is read from the intent each time it is needed, as set by start.
        Logger.debug("========couponId===", this.getIntent().getStringExtra("couponId"));
        loadingDialog = new LoadingDialog(this);
        this.initTitle();
        this.initViews();
        this.onResultOk();
    }

    private void initTitle() {
        titleLeftImg = (ImageView) this.findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleText = (TextView) this.findViewById(R.id.title);
        describeText = (TextView) this.findViewById(R.id.tv_describe);
        titleText.setText("特惠商品");
        describeText.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        noDataLayout = (FrameLayout) this.findViewById(R.id.no_data);
        noDataImg = (ImageView)this.findViewById(R.id.iv_no_data);
        noDataText1 = (TextView)this.findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView)this.findViewById(R.id.tv_no_data2);
        nextButtonText = (TextView)this.findViewById(R.id.tv_next);

        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        // Only pull-up loading is enabled, so page 1 is reloaded only through onResultOk.
        refreshLayout.setEnableRefresh(false);
        listView = (ListView) this.findViewById(R.id.lv);
        adapter = new HotSaleAdapter2(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used directly as an index into the adapter's item list.
                ProductBean bean = adapter.getItems().get(i);
                ProductDetailPTActivity.start(activity, bean.getId());
            }
        });
        // 上拉加载下一页；
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With firstPage false, the callback calls refreshLayout.finishLoadMore() and passes false to
                // updateData. Nothing shown sets it back to true, so later page-1 reloads also pass
                // false.
                firstPage = false;
                // The page is raised before the request. onFailure lowers it again, so a failed
                // page 3 sets page back to 2, and the next scroll asks for 3 again.
                page ++;
                ApiRequests2.getCouponProducts(activity,
                        CanUseCouponProductActivity.this.getIntent().getStringExtra("couponId"),
                        page, new RecommendCallback());
            }
        });

    }

    // 加载失败；
    private void showLoadFailed() {
        noDataImg.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText2.setVisibility(View.GONE);
        nextButtonText.setText("重试");
        nextButtonText.setOnClickListener(this);
    }


    // 加载第一页；
    @Override
    protected void onResultOk() {
        Logger.debug("========couponId===", this.getIntent().getStringExtra("couponId"));
        loadingDialog.show();
        // Page 1 is fixed here. The page counter keeps its old value, so load-more after a retry
        // continues from that counter.
        ApiRequests2.getCouponProducts(activity,
                this.getIntent().getStringExtra("couponId"), 1, new RecommendCallback());
    }


    public static void start(Context context, String couponId) {
        Intent intent = new Intent(context, CanUseCouponProductActivity.class);
        intent.putExtra("couponId", couponId);
        context.startActivity(intent);
    }


    class RecommendCallback implements ApiCallback<HomeRecommendBean> {
        @Override
        public void onSuccess(HomeRecommendBean rb) {
            Logger.debug("======RecommendHandler===","=="+ (rb.getData() != null && rb.getData().getList() != null
                    ? rb.getData().getList().size() : 0));
            // Ends the load-more spinner that the listener started.
            if (!firstPage) {
                refreshLayout.finishLoadMore();
            }
            if(rb.getData() != null &&
                    rb.getData().getList() != null &&
                    rb.getData().getList().size() > 0) {
                adapter.updateData(rb.getData().getList(), firstPage);
            }
            else {
                // An empty reply on the first load shows the empty panel instead, so the toast
                // only covers later pages.
                if (!firstPage) {
                    ToastUtils.showToast(activity, "没有了哦");
                }
            }
            updateEmptyView(adapter);
        }
        @Override
        public void onFailure(HomeRecommendBean rb) {
            loadFailed = true;
            if (!firstPage) {
                refreshLayout.finishLoadMore();
                // Keeps page at 1 or more when the rollback runs.
                if (page > 1) {
                    page --;
                }
            }
            updateEmptyView(adapter);
        }
        @Override
        public void onKickOut() {
            // Only the dialog is closed. The panel and the list stay as they were.
            loadingDialog.cancel();
        }
    }
}
