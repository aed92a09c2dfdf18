/*
 * Shows a store's group-buy products under four sort orders (all, by sales, price ascending and
 * price descending), each with its own ListView, adapter and page counter. Tab taps and pull
 * refresh request page 1, and load-more raises the counter of whichever sort sortType names and
 * requests that page. Each of the four callbacks stops the refresh or load-more animation chosen
 * by the shared firstLoad flag, updates its own adapter, and steps its page back after a failed
 * load-more. On success it then calls updateTabSelection, which sets the visible list, tab
 * colours, arrows and empty view for the current sortType.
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
import com.dorsarel.adapter.GroupBuyProductAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

public class EventRecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each sort order keeps its own adapter and ListView, and updateTabSelection makes exactly one
     * of the four lists visible at a time.
     */
    private GroupBuyProductAdapter allAdapter;
    private GroupBuyProductAdapter salesAdapter;
    private GroupBuyProductAdapter priceAscAdapter;
    private GroupBuyProductAdapter priceDescAdapter;
    private RefreshLayout refreshLayout;
    private ListView allList, salesList, priceAscList, priceDescList;
    private TextView nextButton;
    private TextView noProductText1, noProductText2;
    private ImageView noProductImage;
    private RelativeLayout allLayout, salesLayout, priceLayout;
    private TextView allText, salesText, priceText;
    private ImageView arrowUp, arrowDown;
    private FrameLayout noDataLayout;
    private ImageView backButton;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    //页数是重置还是累增
    private Integer allPage = 1, salesPage = 1, priceAscPage = 1, priceDescPage = 1;
    // 是否是第一次请求网络，之后下拉才更新页码
    private boolean firstLoad = true;
    //商家Id
    private String storeId = "1";
    //Tab所在的位置
    private int sortType = 1;
    //是否第二次点击，才是降序排列
    private boolean isPriceAsc = false;

    @Override
    public void onClick(View v) {
        // Each tab tap sets sortType, shows the loading dialog and requests page 1 of its sort;
        // that sort's callback closes the dialog and the refresh animation.
        switch (v.getId()) {
            // Closes the whole hosting activity.
            case R.id.title_left_img:
                getActivity().finish();
                break;
            case R.id.all:
                sortType = 1;
                loadingDialog.show();
                // Reloads the tab from page 1, replacing the list it already holds.
                firstLoad = true;
                allPage = 1;
                ApiRequests2.getGrouponProducts(activity, storeId, allPage, "", new AllCallback());
                break;
            case R.id.income:
                // Same steps as the all tab, for the "sales" sort; only salesPage is reset, and
                // the other counters keep their values.
                sortType = 2;
                loadingDialog.show();
                firstLoad = true;
                salesPage = 1;
                ApiRequests2.getGrouponProducts(activity, storeId, salesPage, "sales", new SalesCallback());
                break;
            case R.id.expend:
                // The price tab alternates on each tap. The first tap sets isPriceAsc to true and
                // asks for "priceAsc" (sortType 3); the next asks for "priceDesc" (sortType 4).
                isPriceAsc = !isPriceAsc;
                loadingDialog.show();
                firstLoad = true;
                if (isPriceAsc) {
                    sortType = 3;
                    priceAscPage = 1;
                    ApiRequests2.getGrouponProducts(activity, storeId, priceAscPage, "priceAsc", new PriceAscCallback());
                } else {
                    sortType = 4;
                    priceDescPage = 1;
                    ApiRequests2.getGrouponProducts(activity, storeId, priceDescPage, "priceDesc", new PriceDescCallback());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before createView, since createView and every callback use it.
        loadingDialog = new LoadingDialog(getActivity());
        // Without arguments the default "1" stays. A bundle without a "storeId" key makes
        // getString return null, and that null is then sent with every request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            storeId = arguments.getString("storeId");
        }
        return createView(inflater);
    }

    private void loadFirstPage() {
        // Resets every page counter to 1 and always reloads the all tab with sortType 1, whichever
        // tab was showing. isPriceAsc is left as it is, so the next price tap continues the
        // alternation from its last state.
        firstLoad = true;
        allPage = 1;
        salesPage = 1;
        priceAscPage = 1;
        priceDescPage = 1;
        sortType = 1;
        ApiRequests2.getGrouponProducts(activity, storeId, allPage, "", new AllCallback());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the first request; the loading dialog shown at the end of createView stays up
        // until AllCallback cancels it.
        loadFirstPage();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_event_recommend, null);
        backButton = view.findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.title);
        titleText.setText("拼团活动");
        // --------------------------- 无数据提示 --------------------
        noDataLayout = view.findViewById(R.id.no_data);
        noProductImage = view.findViewById(R.id.iv_no_data);
        noProductText1 = view.findViewById(R.id.tv_no_data1);
        noProductText2 = view.findViewById(R.id.tv_no_data2);
        nextButton = view.findViewById(R.id.tv_next);
        // --------------------------- 全部、销量排序、价格排序 --------------------
        allLayout = view.findViewById(R.id.all);
        salesLayout = view.findViewById(R.id.income);
        priceLayout = view.findViewById(R.id.expend);
        allLayout.setOnClickListener(this);
        salesLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        allText = view.findViewById(R.id.tv_all);
        salesText = view.findViewById(R.id.tv_income);
        priceText = view.findViewById(R.id.tv_expend);
        arrowUp = view.findViewById(R.id.iv_up);
        arrowDown = view.findViewById(R.id.iv_down);
        // --------------------------- 创建 4 个 Adapter --------------------
        allList = view.findViewById(R.id.lv1);
        allAdapter = new GroupBuyProductAdapter(activity);
        allList.setAdapter(allAdapter);
        // position is used directly as the index into the adapter's items, and that item's id
        // opens the product detail screen; the other three lists repeat this with their own
        // adapter.
        allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, allAdapter.getItems().get(position).getId());
            }
        });
        salesList = view.findViewById(R.id.lv2);
        salesAdapter = new GroupBuyProductAdapter(activity);
        salesList.setAdapter(salesAdapter);
        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, salesAdapter.getItems().get(position).getId());
            }
        });
        priceAscList = view.findViewById(R.id.lv3);
        priceAscAdapter = new GroupBuyProductAdapter(activity);
        priceAscList.setAdapter(priceAscAdapter);
        priceAscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, priceAscAdapter.getItems().get(position).getId());
            }
        });
        priceDescList = view.findViewById(R.id.lv4);
        priceDescAdapter = new GroupBuyProductAdapter(activity);
        priceDescList.setAdapter(priceDescAdapter);
        priceDescList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity, priceDescAdapter.getItems().get(position).getId());
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh always returns to the all tab, because loadFirstPage sets
                // sortType back to 1.
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // firstLoad is shared by all four sorts. After the first load-more on any tab it
                // stays false until the next pull refresh or tab click.
                firstLoad = false;
                // sortType picks which counter grows and which sort string and callback are used.
                // Example: on the sales tab with salesPage 2, load-more requests page 3 with
                // "sales"; if that fails, SalesCallback puts salesPage back to 2.
                switch (sortType) {
                    case 1:
                        allPage++;
                        ApiRequests2.getGrouponProducts(activity, storeId, allPage, "", new AllCallback());
                        break;
                    case 2:
                        salesPage++;
                        ApiRequests2.getGrouponProducts(activity, storeId, salesPage, "sales", new SalesCallback());
                        break;
                    case 3:
                        priceAscPage++;
                        ApiRequests2.getGrouponProducts(activity, storeId, priceAscPage, "priceAsc", new PriceAscCallback());
                        break;
                    case 4:
                        priceDescPage++;
                        ApiRequests2.getGrouponProducts(activity, storeId, priceDescPage, "priceDesc", new PriceDescCallback());
                        break;
                }
            }
        });
        // Stays visible until the callback of the first request cancels it.
        loadingDialog.show();
        return view;
    }

    /**
     * Handles responses for the all sort. The three callbacks below repeat this logic with their
     * own adapter and page counter.
     */
    class AllCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean result) {
            // firstLoad picks which animation to stop. It is true after a tab tap or refresh and
            // false after a load-more.
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            // A non-empty page goes to the adapter, with firstLoad telling it whether this is a
            // page-1 load or a later page. An empty later page only shows a toast and keeps
            // allPage at its raised value. An empty page 1 clears the list so that the empty view
            // appears.
            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                allAdapter.updateData(result.getData().getList(), firstLoad);
            } else if (allPage != 1) {
                ToastUtils.show(activity, "没有了哦");
            } else {
                allAdapter.clearItems();
            }

            // Uses the current sortType, not this callback's own sort. If the user switched tabs
            // before this answer arrived, the view follows the latest tab while this adapter is
            // still updated.
            updateTabSelection(sortType);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean result) {
            // Only a failed load-more moves the counter back, so the next load-more asks for the
            // same page again. A failed page-1 load leaves the list and the visible tab as they
            // were, since updateTabSelection is not called here.
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                allPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Only the dialog is closed; neither the refresh nor the load-more animation is
            // finished here.
            loadingDialog.cancel();
        }
    }

    /**
     * Same handling as AllCallback for the "sales" sort, using salesAdapter and salesPage.
     */
    class SalesCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                salesAdapter.updateData(result.getData().getList(), firstLoad);
            } else if (salesPage != 1) {
                ToastUtils.show(activity, "没有了哦");
            } else {
                salesAdapter.clearItems();
            }
            updateTabSelection(sortType);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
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
     * Same handling as AllCallback for the "priceAsc" sort, using priceAscAdapter and
     * priceAscPage.
     */
    class PriceAscCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                priceAscAdapter.updateData(result.getData().getList(), firstLoad);
            } else if (priceAscPage != 1) {
                ToastUtils.show(activity, "没有了哦");
            } else {
                priceAscAdapter.clearItems();
            }
            updateTabSelection(sortType);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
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
     * Same handling as AllCallback for the "priceDesc" sort, using priceDescAdapter and
     * priceDescPage.
     */
    class PriceDescCallback implements ApiCallback<LimitSeckillProductBean> {

        @Override
        public void onSuccess(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                priceDescAdapter.updateData(result.getData().getList(), firstLoad);
            } else if (priceDescPage != 1) {
                ToastUtils.show(activity, "没有了哦");
            } else {
                priceDescAdapter.clearItems();
            }
            updateTabSelection(sortType);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean result) {
            if (firstLoad) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                priceDescPage--;
            }
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * 更新标签选中的状态
     *
     * @param tab 选中的那个
     */
    private void updateTabSelection(int tab) {
        // Each case colours one tab text with rgb_F94022 and the others with rgb_333333, and shows
        // only that sort's list. Cases 3 and 4 both highlight the price text and differ only in
        // which arrow turns red: up for ascending, down for descending. A value outside 1 to 4
        // changes nothing.
        switch (tab) {
            case 1:
                //选什么全部
                allText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allList.setVisibility(View.VISIBLE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.GONE);
                arrowUp.setImageResource(R.mipmap.arrow_up_black);
                arrowDown.setImageResource(R.mipmap.arrow_down_black);

                // The empty view follows the item count of the adapter that was just made visible.
                updateEmptyView(allAdapter);
                break;
            case 2:
                //销量
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.VISIBLE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.GONE);
                arrowUp.setImageResource(R.mipmap.arrow_up_black);
                arrowDown.setImageResource(R.mipmap.arrow_down_black);

                updateEmptyView(salesAdapter);
                break;
            case 3:
                //价格升序
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.VISIBLE);
                priceDescList.setVisibility(View.GONE);
                arrowUp.setImageResource(R.mipmap.arrow_up_red);
                arrowDown.setImageResource(R.mipmap.arrow_down_black);

                updateEmptyView(priceAscAdapter);
                break;
            case 4:
                //价格降序
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_F94022));
                allList.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                priceAscList.setVisibility(View.GONE);
                priceDescList.setVisibility(View.VISIBLE);
                arrowUp.setImageResource(R.mipmap.arrow_up_black);
                arrowDown.setImageResource(R.mipmap.arrow_down_red);

                updateEmptyView(priceDescAdapter);
                break;
        }
    }

    /**
     * 根据商品选项加载无数据提示
     *
     * @param adapter 根据Adapter的数据，显示是否有数据
     */
    private void updateEmptyView(GroupBuyProductAdapter adapter) {
        // The empty frame is shown only when the given adapter has no items. Its contents are
        // reset on every call, with the second text line and the next button hidden, so only the
        // image and "暂无活动商品" remain visible.
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        nextButton.setOnClickListener(this);
        noProductImage.setImageResource(R.mipmap.no_product);
        noProductText1.setText("暂无活动商品");
        noProductText2.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(this);
        noProductText2.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }
}
