/*
 * Shows a horizontal strip of time slots and a paged product list for the selected slot. onCreate
 * shows a loading dialog, and onResultOk fetches the slots. TimeListCallback then fills the strip,
 * takes the first slot's time as timeId and requests its products. Slot taps, pull-to-refresh and
 * load-more all request products through the shared timeId, pageNo and isDown. Each
 * ProductListCallback copies those three values when it is built, which lets it finish the right
 * gesture and drop responses for a slot no longer selected.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.adapter.LimitSeckillProductAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.bean.LimitSeckillTimeListBean;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.ServiceApi;
import com.dorsarel.reccyclerview.SeckillTimeAdapter;

/**
 * 限时特惠
 */
public class LimitSeckillActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView titleTv;
    /**
     * Passed to the slot adapter as its item width. It is read in onCreate before initView uses
     * it.
     */
    private int screenWidth = 0;

    private RecyclerView timeRlv;
    private SeckillTimeAdapter timeAdapter;
    private ListView productLv;
    private LimitSeckillProductAdapter productAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Page of timeId's product list, raised before each load-more request. Being an Integer, it is
     * compared with equals rather than ==.
     */
    private Integer pageNo = 1;
    /**
     * true means the response replaces the rows from page 1; false means it appends a load-more
     * page.
     */
    private boolean isDown = true;

    private LoadingDialog loadingDialog;
    /**
     * Time of the selected slot. It is null until the slot list loads or a slot is tapped.
     */
    private String timeId;


    public static void start(Context context) {
        Intent intent = new Intent(context, LimitSeckillActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_seckill);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initTitle();
        initView();
        onResultOk();
    }

    private void initTitle() {
        backImg = findViewById(R.id.title_left_img);
        backImg.setOnClickListener(this);
        titleTv = findViewById(R.id.title);
        titleTv.setText("限时特惠");
    }

    private void initView() {
        timeRlv = findViewById(R.id.rv_time);
        timeRlv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        timeAdapter = new SeckillTimeAdapter(context);
        timeAdapter.setItemWidth(screenWidth);
        timeRlv.setAdapter(timeAdapter);

        productLv = findViewById(R.id.lv);
        productAdapter = new LimitSeckillProductAdapter(context);
        productLv.setAdapter(productAdapter);
        productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the id of the product at the tapped position.
                ProductDetailPTActivity.start(context, productAdapter.getList().get(position).getId());
            }
        });

        timeAdapter.setOnItemClickListener(new SeckillTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap selects the slot, switches timeId to its time and reloads from page 1 in
                // replace mode. No loading dialog is shown for it.
                timeAdapter.setSelectedPosition(position);
                timeId = timeAdapter.getItems().get(position).getTime();

                isDown = true;
                pageNo = 1;
                ServiceApi.getLimitSeckillProducts(context, timeId, pageNo, new ProductListCallback());
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { // 下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads page 1 of the current slot only. The slot list is not fetched again.
                isDown = true;
                pageNo = 1;
                ServiceApi.getLimitSeckillProducts(context, timeId, pageNo, new ProductListCallback());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() { // 上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. ProductListCallback.onFailure steps it
                // back when this is still the latest page of the same slot.
                isDown = false;
                pageNo = pageNo + 1;

                ServiceApi.getLimitSeckillProducts(context, timeId, pageNo, new ProductListCallback());
            }
        });
        // Created and shown before onCreate calls onResultOk, so it covers the first slot and
        // product fetch.
        loadingDialog = new LoadingDialog(this);
        // Dismissed by ProductListCallback, or by TimeListCallback when no slots load.
        loadingDialog.show();
    }

    /**
     * With slots present, success leaves the dialog open for the product request to dismiss. With
     * no slots, the dialog closes and no products are requested.
     */
    class TimeListCallback implements RequestCallback<LimitSeckillTimeListBean> {

        @Override
        public void onError() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(LimitSeckillTimeListBean t) {
            if (t.getData() != null && t.getData().size() > 0) {
                timeAdapter.setItems(t.getData());
                // The first slot becomes the one whose products load.
                timeId = t.getData().get(0).getTime();
                ServiceApi.getLimitSeckillProducts(context, timeId, pageNo, new ProductListCallback());
            } else {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(LimitSeckillTimeListBean errorLimitSeckillTimeListBean) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Field initializers run when each caller writes new ProductListCallback(), which every caller
     * does after updating timeId, pageNo and isDown.
     */
    class ProductListCallback implements RequestCallback<LimitSeckillProductBean> {
        // The slot, page and mode this request was made for.
        private final String slot = timeId;
        private final Integer page = pageNo;
        private final boolean down = isDown;

        @Override
        public void onError() {
            // A transport error is handled like a failed response. The null argument is never
            // read.
            onFailure(null);
        }

        @Override
        public void onSuccess(LimitSeckillProductBean t) {
            // Uses the captured mode, so a gesture started later cannot switch which finish call
            // runs.
            if (down){
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
            // Example: the user taps slot B while slot A's page is loading. A's response arrives
            // with slot A while timeId is B, so no rows change and only the dialog closes.
            if (!TextUtils.equals(slot, timeId)) {
                loadingDialog.dismiss();
                return;
            }
            if (t.getData().getList() != null && t.getData().getList().size() > 0) {
                // An empty load-more page leaves the current rows in place.
                productAdapter.setData(t.getData().getList(), down);
            } else { // 已经没有更多了
                // An empty page ends a load-more with a toast. An empty first page clears the
                // rows, so a previous slot's products do not stay on screen.
                if (!down) {
                    ToastUtils.show(context, "没有了哦");
                } else {
                    productAdapter.clearItems();
                }
            }

            loadingDialog.dismiss();
        }

        @Override
        public void onFailure(LimitSeckillProductBean errorLimitSeckillProductBean) {
            if (down){
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
            // Example: pageNo went from 2 to 3 and that request fails while pageNo is still 3, so
            // it goes back to 2. If a refresh or slot tap has since reset pageNo to 1, then 1 does
            // not equal 3 and the newer value stays.
            if (!down && TextUtils.equals(slot, timeId) && page.equals(pageNo)) {
                pageNo = page - 1;
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResultOk() {
        // Slots come through ApiRequests2, while products come through ServiceApi.
        ApiRequests2.getSeckillTimes(context, new TimeListCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }
}
