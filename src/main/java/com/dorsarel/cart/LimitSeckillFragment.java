/*
 * Shows flash-sale time slots in a horizontal RecyclerView and the products of the selected slot
 * in a paged ListView. loadTimeList fetches the slots, and TimeCallback picks the slot to select
 * and requests its products. ProductCallback then fills the product adapter and calls
 * updateListState. updateListState chooses between the list and the empty view, turns pull refresh
 * and load-more on or off, and sets the empty view's contents from networkError. Slot taps, pull
 * refresh and load-more share pageNumber, isRefresh and selectedIndex, and the callbacks read
 * these when the answer arrives.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.adapter.LimitSeckillAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.LimitSeckillProductListBean;
import com.dorsarel.bean.LimitSeckillTimeListBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.reccyclerview.SeckillTimeAdapter;

public class LimitSeckillFragment extends BaseFragment implements View.OnClickListener {

    private SeckillTimeAdapter timeAdapter;
    private LimitSeckillAdapter productAdapter;
    private ImageView backButton;
    private ImageView noDataImage;
    private TextView noDataText1, noDataText2;
    private TextView nextButton;
    private RecyclerView timeRecycler;
    private ListView productListView;
    private RefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private ImageView topImage;
    private TextView titleText;
    private ViewGroup.MarginLayoutParams topLayoutParams;
    private LoadingDialog loadingDialog;
    private int screenWidth = 0;

    /**
     * Time of the selected slot, sent with each product request; load-more reuses it.
     */
    private String currentTime;
    /**
     * Page of the selected slot's products. It is reset to 1 on a slot tap or refresh, raised by
     * load-more, and lowered again if that load-more fails.
     */
    private Integer pageNumber = 1;
    /**
     * True for page-1 loads and false for load-more. It tells ProductCallback which animation to
     * stop and whether to replace or add items.
     */
    private boolean isRefresh = true;
    /**
     * Set only by TimeCallback; while true, updateListState shows the retry content instead of the
     * ended or empty message.
     */
    private boolean networkError = false;

    /**
     * Index of the selected slot; ProductCallback and updateListState read it at the moment they
     * run.
     */
    private int selectedIndex = 0;
    /**
     * Only the first successful slot list picks a slot automatically; later refreshes keep the
     * user's selectedIndex.
     */
    private boolean firstLoad = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                getActivity().finish();
                break;
            case R.id.tv_next:
                // Retry from the empty view: reloads the slot list, which then reloads the
                // products.
                loadTimeList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before createView below, which hands it to the time adapter as the item width.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return createView(inflater);
    }

    private void showNetworkError() {
        // Changes only the image, texts and listener. The visibility of the frame and the button
        // stays as updateListState last set it.
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataText1.setText("数据加载失败");
        noDataText2.setVisibility(View.GONE);
        nextButton.setText("重试");
        nextButton.setOnClickListener(this);
    }


    protected void loadTimeList() {
        // TimeCallback closes the dialog only on failure. On success, ProductCallback or
        // updateListState closes it.
        loadingDialog.show();
        ApiRequests2.getSeckillTimes(activity, new TimeCallback());
    }

    class TimeCallback implements ApiCallback<LimitSeckillTimeListBean> {

        @Override
        public void onSuccess(LimitSeckillTimeListBean result) {
            networkError = false;
            // When slots are present, a product request always follows, and the dialog stays up
            // until ProductCallback cancels it.
            if (result.getData() != null && result.getData().size() > 0) {
                timeAdapter.setItems(result.getData());
                if (firstLoad) {
                    firstLoad = false;
                    // Picks the first slot whose status is not "end". Example: statuses end, end
                    // and any other give selectedIndex 2. If every slot has ended, selectedIndex
                    // keeps its value, which is 0 on the first load.
                    for (int i = 0; i < result.getData().size(); i++) {
                        if ("end".equals(result.getData().get(i).getStatus())) continue;
                        selectedIndex = i;
                        break;
                    }
                }
                // selectedIndex can be out of range when a refresh returns fewer slots than
                // before; then the first slot is selected and the list is not scrolled. A slot
                // with status "end" is still requested here, and updateListState then clears its
                // items.
                if (selectedIndex < result.getData().size()) {
                    timeAdapter.setSelectedPosition(selectedIndex);
                    currentTime = result.getData().get(selectedIndex).getTime();
                    timeRecycler.scrollToPosition(selectedIndex);
                    ApiRequests2.getSeckillProducts(activity, currentTime, pageNumber, new ProductCallback());
                } else {
                    selectedIndex = 0;
                    timeAdapter.setSelectedPosition(0);
                    currentTime = result.getData().get(0).getTime();
                    ApiRequests2.getSeckillProducts(activity, currentTime, pageNumber, new ProductCallback());
                }
            } else {
                // An empty slot list clears the products and shows the empty view through
                // updateListState.
                if (result.getData() != null) {
                    timeAdapter.setItems(result.getData());
                }
                productAdapter.clearItems();
                refreshLayout.finishRefresh();
                updateListState(productAdapter);
            }
        }

        @Override
        public void onFailure(LimitSeckillTimeListBean result) {
            // Marks the failure so that updateListState shows the retry content; only the refresh
            // animation is stopped.
            networkError = true;
            refreshLayout.finishRefresh();
            updateListState(productAdapter);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    class ProductCallback implements ApiCallback<LimitSeckillProductListBean> {

        @Override
        public void onSuccess(LimitSeckillProductListBean result) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // Uses the slot selected when the answer arrives, not the one selected when the
            // request was sent.
            productAdapter.setStartHour(timeAdapter.getItems().get(selectedIndex).getTime());
            // Only the list is null-checked; both wrapper levels are assumed present. An empty
            // load-more page leaves the current items as they are.
            if (result.getData().getData().getList() != null && result.getData().getData().getList().size() > 0) {
                productAdapter.updateData(result.getData().getData().getList(), isRefresh);
            } else {
                if (!isRefresh) {
                    ToastUtils.show(activity, "没有了哦");
                } else {
                    productAdapter.clearItems();
                }
            }
            updateListState(productAdapter);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductListBean result) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // A failed load-more steps pageNumber back, so the next load-more asks for the
                // same page again.
                pageNumber--;
            }
            updateListState(productAdapter);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Only the dialog is closed; the refresh and load-more animations are not finished
            // here.
            loadingDialog.cancel();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts with the slot list; its callback then requests the products.
        loadTimeList();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_limit_seckill, null);
        backButton = view.findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.title);
        titleText.setText("限时秒杀");
        // --------------------------- 无数据提示 --------------------
        noDataLayout = view.findViewById(R.id.no_data);
        noDataImage = view.findViewById(R.id.iv_no_data);
        noDataText1 = view.findViewById(R.id.tv_no_data1);
        noDataText2 = view.findViewById(R.id.tv_no_data2);
        nextButton = view.findViewById(R.id.tv_next);
        //商品头部展示的图片
        topImage = view.findViewById(R.id.iv_top);
        //动态设置图片的大小
        topLayoutParams = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
        // Banner width is the screen width less 10dp as converted by DensityUtils.dp2px, and its
        // height keeps a 5.9 to 1 ratio. Example: a 1080 px screen where 10dp is 30 px gives 1050
        // by 177, since 1050 / 5.9 is about 177.97 and the cast drops the fraction.
        topLayoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 10.0F);
        topLayoutParams.height = (int) ((getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 10.0F)) / 5.9);
        topImage.setLayoutParams(topLayoutParams);
        timeRecycler = view.findViewById(R.id.rv_time);
        timeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeAdapter = new SeckillTimeAdapter(activity);
        timeAdapter.setItemWidth(screenWidth);
        timeRecycler.setAdapter(timeAdapter);

        productListView = view.findViewById(R.id.lv);
        productAdapter = new LimitSeckillAdapter(activity);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's items directly, and the item's product id opens
                // the detail screen.
                ProductDetailPTActivity.start(activity, productAdapter.getItems().get(position).getProductId());
            }
        });
        // 监听
        timeAdapter.setOnItemClickListener(new SeckillTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selection, currentTime and the paging state are all updated before any request,
                // so a later load-more continues with this slot.
                timeAdapter.setSelectedPosition(position);
                selectedIndex = position;
                currentTime = timeAdapter.getItems().get(position).getTime();
                // 刷新一次数据
                isRefresh = true;
                pageNumber = 1;
                // 如果点击的场次已经结束，则直接展示已经结束
                if ("end".equals(timeAdapter.getItems().get(position).getStatus())) {
                    updateListState(productAdapter);
                } else {
                    // 加载数据
                    ApiRequests2.getSeckillProducts(activity, currentTime, pageNumber, new ProductCallback());
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the slot list first; TimeCallback then requests page 1 for the
                // slot at selectedIndex.
                isRefresh = true;
                pageNumber = 1;
                ApiRequests2.getSeckillTimes(activity, new TimeCallback());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // 加载下一页数据
                pageNumber++;
                // Example: after page 2, load-more requests page 3 for the same currentTime.
                ApiRequests2.getSeckillProducts(activity, currentTime, pageNumber, new ProductCallback());
            }
        });
        // loadTimeList and every callback use this dialog, so it has to exist before initData
        // starts the first request.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.dismiss();
        return view;
    }

    private void updateListState(LimitSeckillAdapter adapter) {
        // && binds tighter than ||, so the empty state is chosen when slots exist and the selected
        // one has ended, or when the adapter is empty. In that state the items are cleared, and
        // both pull refresh and load-more are switched off.
        if (timeAdapter.getItems().size() > 0 && "end".equals(timeAdapter.getItems().get(selectedIndex).getStatus()) || adapter.getCount() == 0) {
            adapter.clearItems();
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        if (networkError) {
            showNetworkError();
        } else {
            // The text depends only on whether any slots exist: with slots it reads "活动已结束",
            // without them "暂无活动商品".
            if (timeAdapter.getItems().size() > 0) {
                noDataText1.setText("活动已结束");
            } else {
                noDataText1.setText("暂无活动商品");
            }
            noDataImage.setImageResource(R.mipmap.no_event);
            noDataText2.setText("“快去购买商品吧”");
            nextButton.setText("去看看");
            nextButton.setOnClickListener(this);
            noDataText2.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        // Every call closes the loading dialog, which is how slot taps and empty slot lists end
        // the loading state.
        loadingDialog.cancel();
    }

}
