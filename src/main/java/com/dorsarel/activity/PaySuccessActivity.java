/*
 * Shows the result screen after a payment, an after-sale submission or a borrowing, chosen by the
 * "type" extra: 1, 2 or 3, with 1 as the default. The type sets the title, the description text,
 * and the screen the order button opens. Creation refreshes the user's info and loads the first
 * page of recommended products into a two-column grid. Pulling up loads further pages. When an
 * "orderId" extra is present, the order detail is fetched, and a coupon gift block appears if the
 * order carries a user coupon.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

/**
 * 支付成功
 */

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImage;
    private TextView titleView, backView, describeView, orderView;
    private DorsaRelApplication app;
    private GridView gridView;
    private RecommendProductAdapter productAdapter;
    private RefreshLayout refreshLayout;
    /**
     * One-based. It is raised before each load-more request and lowered again on failure, so it
     * never drops below 1.
     */
    private int pageIndex = 1;
    private LinearLayout giftLayout;
    private TextView flagView, descView;
    private ImageView couponImage;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_back:
                // The init status is set to 0 before opening the main screen. Unlike the other
                // buttons, this one does not finish the activity.
                app.setInitStatus(0);
                MainActivity.start(activity);
                break;
            case R.id.tv_order:
                // Falls back to 1, the order list. A type outside 1 to 3 opens nothing but still
                // finishes the activity.
                int type = getIntent().getIntExtra("type", 1);
                switch (type) {
                    case 1:
                        MyOrderListActivity.start(activity, 0);
                        break;
                    case 2:
                        AfterSaleServiceActivity.start(activity);
                        break;
                    case 3:
                        ReadCardActivity.startActivity(activity);
                        break;
                }
                finish();
                break;
            case R.id.iv_coupon:
                // Opens the coupon list and closes this screen, so going back from it skips the
                // success page.
                CouponListActivity.start(activity);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        app = (DorsaRelApplication) getApplicationContext();
        initTitle();
        initViews();
        onResultOk();
    }

    /**
     * Passes no orderId, so onResultOk skips the order-detail request and the gift block keeps its
     * layout state.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * @param type 1：支付订单
     *             2：售后
     *             3：借阅
     */
    public static void startWithOrder(Context context, int type,String orderId) {
        // Same as startWithType, but adds the orderId that onResultOk uses to request the order
        // detail.
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private void initTitle() {
        leftImage = (ImageView) findViewById(R.id.title_left_img);
        leftImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // A type outside 1 to 3 leaves the title as the layout defines it.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                titleView.setText("支付成功");
                break;
            case 2:
                titleView.setText("提交成功");
                break;
            case 3:
                titleView.setText("借阅成功");
                break;
        }
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        describeView = (TextView) findViewById(R.id.tv_describe);
        orderView = (TextView) findViewById(R.id.tv_order);
        orderView.setOnClickListener(this);
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                describeView.setText("支付成功");
                orderView.setText("查看订单");
                break;
            case 2:
                describeView.setText("提交成功");
                orderView.setText("售后详情");
                break;
            case 3:
                describeView.setText("借阅成功");
                orderView.setText("查看借阅记录");
                break;
        }
        giftLayout = (LinearLayout) findViewById(R.id.ll_gift);
        flagView = (TextView) findViewById(R.id.tv_flag);
        descView = (TextView) findViewById(R.id.tv_desc);
        couponImage = (ImageView) findViewById(R.id.iv_coupon);
        couponImage.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only load-more is enabled. Page 1 comes from onResultOk, never from a pull.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. After the first load, pageIndex is 1, so the first
                // pull asks for page "2".
                pageIndex++;
                ApiRequests2.getRecommendProducts(activity, pageIndex + "", 10, new RecommendCallback());
            }
        });
        gridView = (GridView) findViewById(R.id.gv);
        productAdapter = new RecommendProductAdapter(activity);
        // Each cell is half the screen width after 30 dp is taken off, for both width and height.
        // On a 1080 px screen at density 3, that is (1080 - 90) * 0.5 = 495.0.
        productAdapter.setSize((this.getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 30f)) * 0.5, (this.getWindowManager().getDefaultDisplay().getWidth() -
                DensityUtils.dp2px(activity, 30f)) * 0.5);
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's items directly, so the grid must show them in
                // list order.
                ProductDetailPTActivity.start(activity, productAdapter.getItems().get(i).getId());
            }
        });
    }

    @Override
    protected void onResultOk() {
        // Refreshes the user info with no callback, so this screen does not react to the result.
        UserManager.getInstance(activity).refreshUserInfo(activity, null);
        // pageIndex is still 1 here, so this requests the first page of 10 items.
        ApiRequests2.getRecommendProducts(activity, pageIndex + "", 10, new RecommendCallback());
        // Only launches opened through startWithOrder carry an orderId.
        if(!TextUtils.isEmpty(this.getIntent().getStringExtra("orderId"))){
            ApiRequests.getOrderDetail(activity, this.getIntent().getStringExtra("orderId"), new OrderDetailCallback());
        }
    }

    class RecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean bean) {
            // Load-more is finished first, so the footer stops whether or not the page has items.
            refreshLayout.finishLoadMore();
            if (bean.getData().getList().size() > 0) {
                // The second argument is true only for page 1.
                if (pageIndex == 1) {
                    productAdapter.updateData(bean.getData().getList(), true);
                } else {
                    productAdapter.updateData(bean.getData().getList(), false);
                }
            } else {
                // An empty page shows this toast but keeps the raised pageIndex, so the next pull
                // asks for the page after it.
                ToastUtils.showToast(activity, "没有了哦");
            }
        }

        @Override
        public void onFailure(HomeRecommendBean response) {
            refreshLayout.finishLoadMore();
            // Rolls back the raised page, so a later pull retries the same page number.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onKickOut() {
            // A kick-out is handled the same way as a failure.
            refreshLayout.finishLoadMore();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    class OrderDetailCallback implements ApiCallback<OrderDetailBean> {

        @Override
        public void onSuccess(OrderDetailBean bean) {
            // The constant is on the left, so a null code type simply skips the block instead of
            // throwing.
            if("usercoupon".equals(bean.getData().getGetBySelfCodeType())){
                giftLayout.setVisibility(View.VISIBLE);
                flagView.setText(bean.getData().getUsercouponTitle());
                descView.setText(bean.getData().getUsercouponDesc());
                ImageLoader.loadImage(activity,bean.getData().getUsercouponImg(),couponImage);
            }
        }

        @Override
        public void onFailure(OrderDetailBean response) {
        }

        @Override
        public void onKickOut() {

        }
    }
}
