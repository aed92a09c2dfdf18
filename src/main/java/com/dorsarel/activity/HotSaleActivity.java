/*
 * Shows a product list split into four sort tabs. Each tab has its own container, refresh view,
 * list, adapter, page counter and first-page flag. A request to ApiRequests2.getHotSales can start
 * from a tab click, from the "type" extra read in onResultOk, or from a tab's load-more. Each of
 * these passes that tab's sort key and a per-tab callback object. On success the callback ends the
 * refresh or load-more state, feeds the adapter, calls updateTabStyle to show and highlight its
 * tab, and cancels the loading dialog. The counters and flags are read by the callbacks when the
 * response arrives, not when the request is sent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.HotSaleAdapter2;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HotSaleBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

/**
 * @title: 热销列表
 */

public class HotSaleActivity extends BaseActivity implements View.OnClickListener {

    // 加载提示
    private LoadingDialog loadingDialog;

    // 标题
    private ImageView ivTitleBack;
    private ImageView ivSearch;
    /**
     * Set by updateTabStyle to the label text of the tab whose data arrived most recently.
     */
    private TextView tvTitle;

    /**
     * Clickable tab labels. updateTabStyle colours the selected one rgb_FFCD77 and the other three
     * white.
     */
    private TextView tvComprehensive;
    private TextView tvSales;
    private TextView tvPrice;
    private TextView tvTime;
    // --------------------
    private RelativeLayout layoutComprehensive;
    /**
     * Content containers, one per tab. Each updateTabStyle case makes one VISIBLE and the other
     * three GONE.
     */
    private RelativeLayout layoutSales;
    private RelativeLayout layoutPrice;
    private RelativeLayout layoutTime;
    // --------------------
    private RefreshLayout refreshComprehensive;
    /**
     * Only load-more listeners are attached here. The callbacks end either the refresh or the
     * load-more state, depending on the tab's first-page flag.
     */
    private RefreshLayout refreshSales;
    private RefreshLayout refreshPrice;
    private RefreshLayout refreshTime;
    // --------------------
    private ListView listComprehensive;
    /**
     * Item clicks read the product id from the matching adapter's getItems() at the clicked
     * position.
     */
    private ListView listSales;
    private ListView listPrice;
    private ListView listTime;
    // --------------------
    private HotSaleAdapter2 adapterComprehensive;
    /**
     * Each adapter receives updateData(list, firstPage) from its own callback only, so the tabs
     * never share rows.
     */
    private HotSaleAdapter2 adapterSales;
    private HotSaleAdapter2 adapterPrice;
    private HotSaleAdapter2 adapterTime;
    // --------------------
    private int pageComprehensive = 1;
    /**
     * One-based page numbers. A tab click resets its counter to 1, and so does a start from the
     * intent. Each load-more raises it before the request, and a failed load-more lowers it again,
     * never below 1.
     */
    private int pageSales = 1;
    private int pagePrice = 1;
    private int pageTime = 1;
    // --------------------
    private boolean firstPageComprehensive = true;
    /**
     * True means the pending response is a first page, so the callback calls finishRefresh and
     * passes true to updateData. False marks a load-more. onResultOk does not set these flags; it
     * relies on their initial true.
     */
    private boolean firstPageSales = true;
    private boolean firstPagePrice = true;
    private boolean firstPageTime = true;
    // --------------------
    private String sortType = "xinshu";

    /**
     * Handles the back and search icons and the four tab labels. A tab click sets the shared
     * sortType and restarts that tab's page at 1 and resets its first-page flag to true. The tab
     * itself is shown only once the response reaches updateTabStyle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img: // 返回
                finish();
                break;
            case R.id.iv_search: // 搜索
                SearchActivity.start(activity);
                break;
            // -----------------------------------------------
            case R.id.tv_zonghe:// 综合
                // Every callback path (success, failure and kick-out) cancels this dialog, so it
                // closes however the request ends.
                loadingDialog.show();
                // Each tab's sortType value must match the one used for that tab in onResultOk and
                // updateTabStyle. The load-more listeners use their own tab's value, not this
                // field.
                sortType = "xinshu";
                pageComprehensive = 1;
                firstPageComprehensive = true;
                // With the page at 1 and the flag true, the callback passes true to updateData and
                // shows no "no more" toast on an empty result.
                ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageComprehensive, new ComprehensiveListCallback());
                break;
            case R.id.tv_xiaoliang: // 销量
                loadingDialog.show();
                sortType = "changxiao";
                pageSales = 1;
                firstPageSales = true;
                ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageSales, new SalesListCallback());
                break;
            case R.id.tv_price: // 价格
                loadingDialog.show();
                sortType = "tongshuxinshu";
                pagePrice = 1;
                firstPagePrice = true;
                ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pagePrice, new PriceListCallback());
                break;
            case R.id.tv_time: // 时间
                loadingDialog.show();
                sortType = "tongshuchangxiao";
                pageTime = 1;
                firstPageTime = true;
                ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageTime, new TimeListCallback());
                break;
            // -----------------------------------------------
        }
    }

    /**
     * loadingDialog is built before onResultOk, which calls it at once. initViews must also run
     * first, since the response callbacks touch the refresh layouts, adapters and tab views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_sale);
        loadingDialog = new LoadingDialog(this);
        initExtras();
        initViews();
        onResultOk();
    }

    /**
     * Wires four parallel tabs, each with its own layout, refresh view, list, adapter, page
     * counter and first-page flag. The order must stay aligned across every group, e.g. tab 2 always
     * uses the Sales set.
     */
    private void initViews() {
        // 搜索
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        // The search icon and the back icon share this activity's onClick with the four tab
        // labels.
        ivSearch.setOnClickListener(this);
        // 返回
        ivTitleBack = (ImageView) findViewById(R.id.title_left_img);
        ivTitleBack.setOnClickListener(this);
        // 标题
        tvTitle = (TextView) findViewById(R.id.title);
        // 菜单
        tvComprehensive = (TextView) findViewById(R.id.tv_zonghe);
        tvSales = (TextView) findViewById(R.id.tv_xiaoliang);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // --------------------
        tvComprehensive.setOnClickListener(this);
        tvSales.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        // 内容容器
        layoutComprehensive = (RelativeLayout) findViewById(R.id.rl_zonghe);
        layoutSales = (RelativeLayout) findViewById(R.id.rl_xiaoliang);
        layoutPrice = (RelativeLayout) findViewById(R.id.rl_price);
        layoutTime = (RelativeLayout) findViewById(R.id.rl_time);
        // 刷新控件
        refreshComprehensive = (RefreshLayout) findViewById(R.id.refreshLayout_zonghe);
        refreshSales = (RefreshLayout) findViewById(R.id.refreshLayout_xiaoliang);
        refreshPrice = (RefreshLayout) findViewById(R.id.refreshLayout_price);
        refreshTime = (RefreshLayout) findViewById(R.id.refreshLayout_time);
        // 内容列表
        listComprehensive = (ListView) findViewById(R.id.lv_zonghe);
        listSales = (ListView) findViewById(R.id.lv_xiaoliang);
        listPrice = (ListView) findViewById(R.id.lv_price);
        listTime = (ListView) findViewById(R.id.lv_time);
        // 内容适配器
        adapterComprehensive = new HotSaleAdapter2(activity);
        adapterSales = new HotSaleAdapter2(activity);
        adapterPrice = new HotSaleAdapter2(activity);
        adapterTime = new HotSaleAdapter2(activity);
        // 内容列表绑定适配器
        listComprehensive.setAdapter(adapterComprehensive);
        listSales.setAdapter(adapterSales);
        listPrice.setAdapter(adapterPrice);
        listTime.setAdapter(adapterTime);
        // 列表点击事件
        listComprehensive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into getItems(), so the id
                // belongs to the tapped row only while list rows and adapter items line up one to
                // one.
                ProductDetailPTActivity.start(activity, adapterComprehensive.getItems().get(position).getId());
            }
        });
        listSales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, adapterSales.getItems().get(position).getId());
            }
        });
        listPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, adapterPrice.getItems().get(position).getId());
            }
        });
        listTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, adapterTime.getItems().get(position).getId());
            }
        });
        // 列表加载更多事件
        // 综合
        refreshComprehensive.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The flag is cleared before the request and set back to true when the tab is
                // tapped, so only load-more responses take the false branch in its callback.
                firstPageComprehensive = false;
                // The counter is advanced before the request and is lowered again on failure but
                // not on an empty page, so the next load-more asks for the following page.
                pageComprehensive++;
                // The response reaches ComprehensiveListCallback with the flag false, so it calls
                // finishLoadMore and passes false to updateData.
                ApiRequests2.getHotSales(activity, "xinshu", pageComprehensive, new ComprehensiveListCallback());
            }
        });
        // 销量
        refreshSales.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                firstPageSales = false;
                pageSales++;
                // Same pattern as the Comprehensive tab, using the Sales counter, flag and key.
                ApiRequests2.getHotSales(activity, "changxiao", pageSales, new SalesListCallback());
            }
        });
        // 价格
        refreshPrice.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                firstPagePrice = false;
                pagePrice++;
                // Same pattern for the Price set and its key.
                ApiRequests2.getHotSales(activity, "tongshuxinshu", pagePrice, new PriceListCallback());
            }
        });
        // 时间
        refreshTime.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                firstPageTime = false;
                pageTime++;
                // Same pattern for the Time set and its key.
                ApiRequests2.getHotSales(activity, "tongshuchangxiao", pageTime, new TimeListCallback());
            }
        });
    }

    // 按传入的类型加载数据
    @Override
    protected void onResultOk() {
        // Called from onCreate. If the "type" extra is missing or empty, no request is sent and
        // the tabs keep whatever state the layout gives them.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            String type = getIntent().getStringExtra("type");
            // 65535 is the largest char value and marks "no match". It stays when type is anything
            // other than "1" to "4".
            char code = 65535;
            // For a one-character string, String.hashCode is that character's code, so "1" to "4"
            // hash to 49 to 52. The equals test in each case rejects other strings that share a
            // hash. For example, "3" gives 51, which sets code 2.
            switch (type.hashCode()) {
                case 49:
                    if (type.equals("1")) {
                        code = 0;
                        break;
                    }
                    break;
                case 50:
                    if (type.equals("2")) {
                        code = 1;
                        break;
                    }
                    break;
                case 51:
                    if (type.equals("3")) {
                        code = 2;
                        break;
                    }
                    break;
                case 52:
                    if (type.equals("4")) {
                        code = 3;
                        break;
                    }
                    break;
            }
            // Codes 0 to 3 map to the same sortType and callback pairs as the tab clicks in
            // onClick. Only they send a request, so only they show the dialog.
            if (code != 65535) {
                loadingDialog.show();
            }
            // Codes are zero-based while tabs are one-based. For example, "3" gives code 2, which
            // loads the Price set with "tongshuxinshu", and its callback later calls
            // updateTabStyle(3).
            switch (code) {
                case 0:
                    sortType = "xinshu";
                    // The first-page flag is not set here; its initial true makes the callback
                    // treat this as a first page.
                    pageComprehensive = 1;
                    ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageComprehensive, new ComprehensiveListCallback());
                    break;
                case 1:
                    sortType = "changxiao";
                    pageSales = 1;
                    ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageSales, new SalesListCallback());
                    break;
                case 2:
                    sortType = "tongshuxinshu";
                    pagePrice = 1;
                    ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pagePrice, new PriceListCallback());
                    break;
                case 3:
                    sortType = "tongshuchangxiao";
                    pageTime = 1;
                    ApiRequests2.getHotSales(HotSaleActivity.this, sortType, pageTime, new TimeListCallback());
                    break;
            }
        }

    }

    /**
     * Any type other than "1" to "4" opens the screen without sending a request, as onResultOk
     * shows.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, HotSaleActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    // 选中菜单，调整样式
    private void updateTabStyle(int tab) {
        // Runs only from a successful response, so the tab switch follows the data. If two tab
        // requests are pending, the one answering last decides what is shown. It also sets
        // sortType again, so it matches the visible tab.
        switch (tab) {
            // Tab numbers 1 to 4 match the four callbacks in order. Any other number changes
            // nothing.
            case 1: // 综合
                sortType = "xinshu";
                // The title copies the tab label's current text, so it follows whatever the layout
                // shows on that label.
                tvTitle.setText(tvComprehensive.getText().toString());
                tvComprehensive.setTextColor(activity.getResources().getColor(R.color.rgb_FFCD77));
                tvSales.setTextColor(activity.getResources().getColor(R.color.white));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.white));
                tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                // Every case sets all four containers. If one were left out, a previously visible
                // tab could stay on screen alongside the new one.
                layoutComprehensive.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutPrice.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
                adapterComprehensive.getCount();
                break;
            case 2: // 销售
                // Resets the shared sortType to the Sales key, which is also the value the Sales
                // click sent.
                sortType = "changxiao";
                tvTitle.setText(tvSales.getText().toString());
                tvComprehensive.setTextColor(activity.getResources().getColor(R.color.white));
                tvSales.setTextColor(activity.getResources().getColor(R.color.rgb_FFCD77));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.white));
                tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                layoutComprehensive.setVisibility(View.GONE);
                layoutSales.setVisibility(View.VISIBLE);
                layoutPrice.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
                adapterSales.getCount();
                break;
            case 3: // 价格
                // Price case: same structure, with the Price label highlighted and its container
                // shown.
                sortType = "tongshuxinshu";
                tvTitle.setText(tvPrice.getText().toString());
                tvComprehensive.setTextColor(activity.getResources().getColor(R.color.white));
                tvSales.setTextColor(activity.getResources().getColor(R.color.white));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.rgb_FFCD77));
                tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                layoutComprehensive.setVisibility(View.GONE);
                layoutSales.setVisibility(View.GONE);
                layoutPrice.setVisibility(View.VISIBLE);
                layoutTime.setVisibility(View.GONE);
                adapterPrice.getCount();
                break;
            case 4: // 时间
                // Time case: same structure, using the Time label, container and key.
                sortType = "tongshuchangxiao";
                tvTitle.setText(tvTime.getText().toString());
                tvComprehensive.setTextColor(activity.getResources().getColor(R.color.white));
                tvSales.setTextColor(activity.getResources().getColor(R.color.white));
                tvPrice.setTextColor(activity.getResources().getColor(R.color.white));
                tvTime.setTextColor(activity.getResources().getColor(R.color.rgb_FFCD77));
                layoutComprehensive.setVisibility(View.GONE);
                layoutSales.setVisibility(View.GONE);
                layoutPrice.setVisibility(View.GONE);
                layoutTime.setVisibility(View.VISIBLE);
                adapterTime.getCount();
                break;
        }
    }

    private void initExtras() {
    }

    // 综合
    class ComprehensiveListCallback implements ApiCallback<HotSaleBean> {

        /**
         * Reads firstPageComprehensive when the response arrives, so a tab click made while a
         * load-more is pending changes how that load-more's response is handled.
         */
        @Override
        public void onSuccess(HotSaleBean hotSale) {
            // The first-page flag picks which call is made on the refresh view and is also passed to
            // the adapter along with the list.
            if (firstPageComprehensive) {
                refreshComprehensive.finishRefresh();
            } else {
                refreshComprehensive.finishLoadMore();
            }
            // A null at any level, or an empty list, counts as no data. On a first page the
            // adapter is left untouched and no message appears. On a load-more a toast reading
            // "没有了哦" ("none left") is shown.
            if (hotSale != null && hotSale.getData() != null && hotSale.getData().getList() != null && hotSale.getData().getList().size() > 0) {
                adapterComprehensive.updateData(hotSale.getData().getList(), firstPageComprehensive);
            } else {
                if (!firstPageComprehensive) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            // Runs even when no data came back, so a tab click with an empty result still switches
            // to that tab.
            updateTabStyle(1);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HotSaleBean msg) {
            // On a failed load-more the refresh view is finished and the page counter is lowered
            // again; the tab stays as it was.
            if (!firstPageComprehensive) {
                refreshComprehensive.finishLoadMore();
                if (pageComprehensive > 1) {
                    // Example: after page 2 loads, load-more raises the counter to 3. If that
                    // request fails, it drops back to 2, so the next load-more asks for page 3
                    // again.
                    pageComprehensive--;
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Kick-out only dismisses the dialog; the refresh view, page counter and tab are left
            // as they were.
            loadingDialog.cancel();
        }
    }

    // 销量
    class SalesListCallback implements ApiCallback<HotSaleBean> {

        /**
         * Same flow as ComprehensiveListCallback, using the Sales refresh view, adapter and flag,
         * and showing tab 2.
         */
        @Override
        public void onSuccess(HotSaleBean hotSale) {
            if (firstPageSales) {
                refreshSales.finishRefresh();
            } else {
                refreshSales.finishLoadMore();
            }
            if (hotSale != null && hotSale.getData() != null && hotSale.getData().getList() != null && hotSale.getData().getList().size() > 0) {
                adapterSales.updateData(hotSale.getData().getList(), firstPageSales);
            } else {
                if (!firstPageSales) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateTabStyle(2);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HotSaleBean msg) {
            // Lowers pageSales after a failed load-more, with the same floor of 1 as the other
            // tabs.
            if (!firstPageSales) {
                refreshSales.finishLoadMore();
                if (pageSales > 1) {
                    pageSales--;
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    // 价格
    class PriceListCallback implements ApiCallback<HotSaleBean> {

        /**
         * Same flow for the Price set, ending with updateTabStyle(3).
         */
        @Override
        public void onSuccess(HotSaleBean hotSale) {
            if (firstPagePrice) {
                refreshPrice.finishRefresh();
            } else {
                refreshPrice.finishLoadMore();
            }
            if (hotSale != null && hotSale.getData() != null && hotSale.getData().getList() != null && hotSale.getData().getList().size() > 0) {
                adapterPrice.updateData(hotSale.getData().getList(), firstPagePrice);
            } else {
                if (!firstPagePrice) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateTabStyle(3);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HotSaleBean msg) {
            // Lowers pagePrice after a failed load-more, never below 1.
            if (!firstPagePrice) {
                refreshPrice.finishLoadMore();
                if (pagePrice > 1) {
                    pagePrice--;
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    // 时间
    class TimeListCallback implements ApiCallback<HotSaleBean> {

        /**
         * Same flow for the Time set, ending with updateTabStyle(4).
         */
        @Override
        public void onSuccess(HotSaleBean hotSale) {
            if (firstPageTime) {
                refreshTime.finishRefresh();
            } else {
                refreshTime.finishLoadMore();
            }
            if (hotSale != null && hotSale.getData() != null && hotSale.getData().getList() != null && hotSale.getData().getList().size() > 0) {
                adapterTime.updateData(hotSale.getData().getList(), firstPageTime);
            } else {
                if (!firstPageTime) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            updateTabStyle(4);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(HotSaleBean msg) {
            // Lowers pageTime after a failed load-more, never below 1.
            if (!firstPageTime) {
                refreshTime.finishLoadMore();
                if (pageTime > 1) {
                    pageTime--;
                }
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // As in the other callbacks, a kick-out leaves the Time tab's state unchanged.
            loadingDialog.cancel();
        }
    }
}
