/*
 * Shows a store's seckill products in four paged lists: all, by sales, price ascending and price
 * descending. Each list has its own ListView, adapter, page counter and callback class, and each
 * sends getSeckillProductsByStore with its own sort key. Tab taps, pull-to-refresh and load-more
 * set currentTab and the shared isRefresh flag and then send a request. The matching callback
 * replaces or appends the data, settles the refresh layout and the loading dialog, and calls
 * updateTabs to show the current tab's list and its empty state. createView must run before any
 * request, because the callbacks use the views and adapters it creates.
 */
package com.dorsarel.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.adapter.RecommendEventAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

/**
 * @function 精选活动
 */

public class EventRecommendFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * All four lists are laid out together; updateTabs makes exactly one of them visible for tabs
     * 1 to 4.
     */
    private ListView allList, priceAscList, priceDescList, salesList;
    private ImageView backImage, upArrow, downArrow, noDataImage;
    private TextView titleText, allText, salesText, priceText, noDataTitle, noDataHint, nextButton;
    private RelativeLayout allTab, salesTab, priceTab;
    private RecommendEventAdapter allAdapter, salesAdapter, priceDescAdapter, priceAscAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Shared by every callback: true means the response replaces the list and ends the refresh
     * animation, false means it appends and ends the load-more animation. Each tap, refresh or
     * load-more overwrites it, so a late response reads the value set by the latest action.
     */
    private boolean isRefresh = true;
    private FrameLayout noDataLayout;
    private LoadingDialog loadingDialog;
    /**
     * One-based page numbers, one per tab; load-more increments before requesting and a failed
     * load-more decrements, so each counter names the last page asked for.
     */
    private Integer allPage = 1, salesPage = 1, priceAscPage = 1, priceDescPage = 1;
    /**
     * Default store, replaced in onCreateView by the "storeId" argument whenever the fragment has
     * arguments.
     */
    private String storeId = "1";
    /**
     * 1 = all, 2 = sales, 3 = price ascending, 4 = price descending; the same numbers drive
     * loadFirstPage, load-more and updateTabs.
     */
    private int currentTab = 1;
    /**
     * Starts false, so the first tap on the price tab flips it to true and opens the ascending
     * list (tab 3).
     */
    private boolean priceAscending = false;


    @Override
    public void onClick(View view) {
        // A tab tap resets only that tab's page to 1 and marks the request as a refresh; the list
        // on screen changes only when the callback calls updateTabs, so the previous tab stays
        // visible until the response arrives.
        switch (view.getId()) {
            case R.id.title_left_img:
                getActivity().finish();
                break;
            case R.id.all:
                currentTab = 1;
                allPage = 1;
                isRefresh = true;
                loadingDialog.show();
                // An empty sort key asks for the unsorted list, matching load-more and
                // loadFirstPage for tab 1.
                ApiRequests2.getSeckillProductsByStore(this.activity, allPage, storeId, "", new AllCallback());
                break;
            case R.id.income:
                currentTab = 2;
                salesPage = 1;
                isRefresh = true;
                loadingDialog.show();
                ApiRequests2.getSeckillProductsByStore(this.activity, salesPage, storeId, "sales", new SalesCallback());
                break;
            case R.id.expend:
                loadingDialog.show();
                isRefresh = true;
                // each tap on the price tab flips between ascending and descending order
                priceAscending = !priceAscending;
                // Example: from the start, the first tap sets true and shows tab 3 ascending; a
                // second tap sets false and shows tab 4 descending.
                if (priceAscending) {
                    currentTab = 3;
                    priceAscPage = 1;
                    ApiRequests2.getSeckillProductsByStore(this.activity, priceAscPage, storeId, "priceAsc", new PriceAscCallback());
                } else {
                    currentTab = 4;
                    priceDescPage = 1;
                    ApiRequests2.getSeckillProductsByStore(this.activity, priceDescPage, storeId, "priceDesc", new PriceDescCallback());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is built before createView, because createView ends by showing it.
        loadingDialog = new LoadingDialog(getActivity());
        Bundle args = getArguments();
        if (args != null) storeId = args.getString("storeId");
        createView(inflater);
        // view is the inherited field that createView has just assigned.
        return view;
    }

    /**
     * Resets all four page counters and requests the first page of the current tab. After a
     * pull-to-refresh, the next load-more on any tab therefore asks for page 2.
     */
    private void loadFirstPage() {
        isRefresh = true;
        allPage = 1;
        salesPage = 1;
        priceAscPage = 1;
        priceDescPage = 1;
        allPage = 1;
        // Tab 1 falls to the default branch, as does any value outside 2 to 4.
        switch (currentTab) {
            case 2:
                ApiRequests2.getSeckillProductsByStore(this.activity, salesPage, storeId, "sales", new SalesCallback());
                break;
            case 3:
                ApiRequests2.getSeckillProductsByStore(this.activity, priceAscPage, storeId, "priceAsc", new PriceAscCallback());
                break;
            case 4:
                ApiRequests2.getSeckillProductsByStore(this.activity, priceDescPage, storeId, "priceDesc", new PriceDescCallback());
                break;
            default:
                ApiRequests2.getSeckillProductsByStore(this.activity, allPage, storeId, "", new AllCallback());
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On a fresh fragment currentTab is 1, so the first request asks for page 1 of the
        // unsorted list.
        loadFirstPage();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent; the caller of onCreateView attaches the returned view.
        view = inflater.inflate(R.layout.fragment_event_recommend, null);
        backImage = (ImageView) view.findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("精选活动");
        allTab = (RelativeLayout) view.findViewById(R.id.all);
        salesTab = (RelativeLayout) view.findViewById(R.id.income);
        priceTab = (RelativeLayout) view.findViewById(R.id.expend);
        allTab.setOnClickListener(this);
        salesTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        allText = (TextView) view.findViewById(R.id.tv_all);
        salesText = (TextView) view.findViewById(R.id.tv_income);
        priceText = (TextView) view.findViewById(R.id.tv_expend);
        upArrow = (ImageView) view.findViewById(R.id.iv_up);
        downArrow = (ImageView) view.findViewById(R.id.iv_down);

        noDataLayout = (FrameLayout) view.findViewById(R.id.no_data);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) view.findViewById(R.id.tv_no_data1);
        noDataHint = (TextView) view.findViewById(R.id.tv_no_data2);
        nextButton = (TextView) view.findViewById(R.id.tv_next);

        // Each list keeps its own adapter, and the click handlers read from that adapter, so the
        // position must match the adapter's item order.
        allList = (ListView) view.findViewById(R.id.lv1);
        allAdapter = new RecommendEventAdapter(activity);
        allList.setAdapter(allAdapter);
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the adapter's items, and the item's id opens
                // the detail screen.
                ProductDetailPTActivity.start(activity, allAdapter.getItems().get(position).getId());
            }
        });

        salesList = (ListView) view.findViewById(R.id.lv2);
        salesAdapter = new RecommendEventAdapter(activity);
        salesList.setAdapter(salesAdapter);
        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, salesAdapter.getItems().get(position).getId());
            }
        });

        priceAscList = (ListView) view.findViewById(R.id.lv3);
        priceAscAdapter = new RecommendEventAdapter(activity);
        priceAscList.setAdapter(priceAscAdapter);
        priceAscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, priceAscAdapter.getItems().get(position).getId());
            }
        });

        priceDescList = (ListView) view.findViewById(R.id.lv4);
        priceDescAdapter = new RecommendEventAdapter(activity);
        priceDescList.setAdapter(priceDescAdapter);
        priceDescList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, priceDescAdapter.getItems().get(position).getId());
            }
        });

        // Pulling down resets every page counter through loadFirstPage; pulling up asks only the
        // current tab for its next page.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Set before the switch, so the callback appends the new page and ends the
                // load-more animation.
                isRefresh = false;
                // Example: on tab 1 with allPage at 2, the counter becomes 3 and page 3 is
                // requested; if that fails, AllCallback sets it back to 2, and the next pull asks
                // for page 3 again.
                switch (currentTab) {
                    case 1:
                        allPage++;
                        ApiRequests2.getSeckillProductsByStore(activity, allPage, storeId, "", new AllCallback());
                        break;
                    case 2:
                        salesPage++;
                        ApiRequests2.getSeckillProductsByStore(activity, salesPage, storeId, "sales", new SalesCallback());
                        break;
                    case 3:
                        priceAscPage++;
                        ApiRequests2.getSeckillProductsByStore(activity, priceAscPage, storeId, "priceAsc", new PriceAscCallback());
                        break;
                    case 4:
                        priceDescPage++;
                        ApiRequests2.getSeckillProductsByStore(activity, priceDescPage, storeId, "priceDesc", new PriceDescCallback());
                        break;
                }
            }
        });
        // Covers the first load; every onSuccess, onFailure and onKickOut cancels it.
        loadingDialog.show();
        return view;
    }

    /**
     * The chosen tab's label gets one color and the other labels another. The up arrow turns red
     * only for tab 3 and the down arrow only for tab 4, and both are black otherwise. The empty
     * state then follows the adapter of the list just shown. A type outside 1 to 4 changes
     * nothing.
     */
    private void updateTabs(int type) {
        switch (type) {
            case 1:
                allText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allList.setVisibility(View.VISIBLE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.GONE);
                upArrow.setImageResource(R.mipmap.arrow_up_black);
                downArrow.setImageResource(R.mipmap.arrow_down_black);
                updateEmptyState(allAdapter);
                break;
            case 2:
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.VISIBLE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.GONE);
                upArrow.setImageResource(R.mipmap.arrow_up_black);
                downArrow.setImageResource(R.mipmap.arrow_down_black);
                updateEmptyState(salesAdapter);
                break;
            case 3:
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.VISIBLE);
                priceDescList.setVisibility(View.GONE);
                upArrow.setImageResource(R.mipmap.arrow_up_red);
                downArrow.setImageResource(R.mipmap.arrow_down_black);
                updateEmptyState(priceAscAdapter);
                break;
            case 4:
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.VISIBLE);
                upArrow.setImageResource(R.mipmap.arrow_up_black);
                downArrow.setImageResource(R.mipmap.arrow_down_red);
                updateEmptyState(priceDescAdapter);
                break;
        }
    }

    /**
     * Visibility depends only on the item count of the given adapter; the image and texts are set
     * again on every call, and the hint and button stay hidden.
     */
    private void updateEmptyState(RecommendEventAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        nextButton.setOnClickListener(EventRecommendFragment2.this);
        noDataImage.setImageResource(R.mipmap.no_product);
        noDataTitle.setText("暂无活动商品");
        noDataHint.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(EventRecommendFragment2.this);
        noDataHint.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }


    /**
     * Fills allAdapter; the other three callbacks follow the same steps for their own adapter and
     * counter.
     */
    class AllCallback implements ApiCallback<LimitSeckillProductBean> {
        @Override
        public void onSuccess(LimitSeckillProductBean bean) {
            // Ends whichever animation the request started, as chosen by the shared isRefresh
            // flag.
            if (isRefresh)
                refreshLayout.finishRefresh();
            else
                refreshLayout.finishLoadMore();
            // A null or empty page 1 empties the list, so the empty state shows. On later pages
            // it leaves the list as it was and marks the end of the data, and a toast says so.
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0)
                allAdapter.updateData(bean.getData().getList(), isRefresh);
            else {
                // A counter above 1 means a load-more came back empty. Example: allPage 3 returns
                // no items, so a toast appears and the list keeps pages 1 and 2.
                if (allPage != 1)
                    ToastUtils.show(activity, "没有了哦");
                else
                    allAdapter.clearItems();
            }
            // Uses currentTab rather than tab 1: if the user switched tabs before this response
            // came, the data still lands in allAdapter while the screen shows the newer tab.
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean bean) {
            // On failure the adapter keeps its current data; the refresh layout and the
            // loading dialog are settled, and a failed load-more gives its page back.
            if (isRefresh)
                refreshLayout.finishRefresh();
            else {
                refreshLayout.finishLoadMore();
                allPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Same flow as AllCallback, but it fills salesAdapter and checks salesPage before showing
     * the end-of-list toast.
     */
    class SalesCallback implements ApiCallback<LimitSeckillProductBean> {
        @Override
        public void onSuccess(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else
                refreshLayout.finishLoadMore();
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0)
                salesAdapter.updateData(bean.getData().getList(), isRefresh);
            else {
                // salesPage is 1 only after a tab tap, loadFirstPage or a rolled-back page-2
                // load-more, and in those cases an empty result clears the list.
                if (salesPage != 1)
                    ToastUtils.show(activity, "没有了哦");
                else
                    salesAdapter.clearItems();
            }
            // As in AllCallback, the display follows currentTab, not necessarily the sales tab.
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else {
                refreshLayout.finishLoadMore();
                // Example: a failed request for page 4 brings salesPage back to 3, so the next
                // load-more asks for page 4 again.
                salesPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Same flow as AllCallback, but it fills priceAscAdapter and checks priceAscPage before
     * showing the end-of-list toast.
     */
    class PriceAscCallback implements ApiCallback<LimitSeckillProductBean> {
        @Override
        public void onSuccess(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else
                refreshLayout.finishLoadMore();
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0)
                priceAscAdapter.updateData(bean.getData().getList(), isRefresh);
            else {
                if (priceAscPage != 1)
                    ToastUtils.show(activity, "没有了哦");
                else
                    priceAscAdapter.clearItems();
            }
            // Ascending and descending results go to separate callbacks, so a late ascending
            // response still fills priceAscAdapter after the price tab has flipped to descending.
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else {
                refreshLayout.finishLoadMore();
                // The rollback happens only for load-more; a failed refresh keeps the counter at
                // 1.
                priceAscPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Same flow as AllCallback, but it fills priceDescAdapter and checks priceDescPage before
     * showing the end-of-list toast.
     */
    class PriceDescCallback implements ApiCallback<LimitSeckillProductBean> {
        @Override
        public void onSuccess(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else
                refreshLayout.finishLoadMore();
            // The list's null check runs before its size check, so a response with a missing list
            // follows the empty branch.
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0)
                priceDescAdapter.updateData(bean.getData().getList(), isRefresh);
            else {
                if (priceDescPage != 1)
                    ToastUtils.show(activity, "没有了哦");
                else
                    priceDescAdapter.clearItems();
            }
            // updateTabs also resets the arrow icons, so after a descending load the down arrow is
            // red and the up arrow black.
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean bean) {
            if (isRefresh)
                refreshLayout.finishRefresh();
            else {
                refreshLayout.finishLoadMore();
                // Example: a failed request for page 2 brings priceDescPage back to 1, so a later
                // empty result on that page clears the list rather than showing the toast.
                priceDescPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }
}
