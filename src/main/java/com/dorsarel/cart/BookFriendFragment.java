/*
 * Shows a screen with three headers. The first header shows topics: a grid of top topics above a
 * paged grid of topics. The second shows a store's products sorted by sales, and the third shows
 * them by price, ascending and descending in turn on each tap. Each fetch is sent through
 * ApiRequests or ApiRequests2 with one of the inner callback classes, which fills the matching
 * adapter and then calls updateTabs so the headers and visible list follow currentTab.
 * Pull-to-refresh runs loadData, while load-more steps only the current tab's page counter before
 * fetching. The click handler, the refresh listeners and the callbacks share currentTab,
 * refreshing and the four page counters, and each callback reads them when its response arrives,
 * not when the request was sent.
 */
package com.dorsarel.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.OneTopicActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.TopicDetailActivity;
import com.dorsarel.adapter.BookFriendTopicAdapter;
import com.dorsarel.adapter.RecommendEventAdapter;
import com.dorsarel.adapter.TopTopicAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.BookFriendTopTopic;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

/**
 * Registers itself as the click listener, so the three header layouts are all handled by the one
 * onClick switch.
 */
public class BookFriendFragment extends BaseFragment  implements View.OnClickListener{
    private ImageView titleLeftImage;
    private TextView titleText;
    private RelativeLayout allButton;
    private RelativeLayout salesButton;
    private RelativeLayout priceButton;
    private TextView allText;
    private TextView salesText;
    private TextView priceText;
    private View allLine;
    private View salesLine;
    private View priceLine;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView nextButton;

    /**
     * Shown only on tab 1 and holds the top topics, not products; tapping an item opens
     * OneTopicActivity with that topic's id.
     */
    private GridView productGrid;
    private TopTopicAdapter topTopicAdapter;

    /**
     * Tab 1's paged topic grid, filled by TopicCallback one page at a time as allPage advances.
     */
    private GridView topicGrid;
    private BookFriendTopicAdapter topicAdapter;

    /**
     * One refresh layout wraps every tab's content, so its refresh and load-more gestures act on
     * whichever tab currentTab names.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    /**
     * Each product tab has its own list and adapter; updateTabs makes at most one of them visible
     * at a time.
     */
    private ListView salesList;
    private ListView ascList;
    private ListView descList;

    private RecommendEventAdapter allAdapter;
    private RecommendEventAdapter salesAdapter;
    private RecommendEventAdapter ascAdapter;
    private RecommendEventAdapter descAdapter;

    /**
     * Shown at the end of createView and on each header tap, and cancelled by the callbacks as
     * responses arrive.
     */
    private LoadingDialog loadingDialog;

    /**
     * Page counters start at 1, one per tab. Load-more advances only the current tab's counter:
     * after two load-mores on tab 2, salesPage is 3 and the others stay 1. They are Integer, so
     * comparisons with the int literal 1 unbox and compare values.
     */
    private Integer allPage = 1;
    private Integer salesPage = 1;
    private Integer ascPage = 1;
    private Integer descPage = 1;

    /**
     * Passed to every adapter's updateData. loadData and tab taps set it true and only load-more
     * sets it false.
     */
    private boolean refreshing = true;

    /**
     * Store whose products tabs 2 to 4 request. When arguments exist, onCreateView overwrites it
     * with the "storeId" argument, so a Bundle without that key leaves it null rather than the
     * default.
     */
    private String storeId = "1";

    /**
     * Set by onClick before any response arrives; load-more and loadData choose their request from
     * it, and the callbacks pass it to updateTabs.
     */
    private int currentTab = 1;//1-全部，2-销量，3-低价，4-高价
    /**
     * Flipped on every tap of the price tab, so the first tap gives ascending (tab 3) and the
     * next descending (tab 4).
     */
    private boolean sortAsc = false;

    @Override
    public void onClick(View view) {
        // A tap resets that tab's counter and fetches page 1, but the headers and visible list
        // change only when the response reaches updateTabs. Until then the old tab stays on screen
        // while currentTab already names the new one.
        switch (view.getId()){
            case R.id.all:
                currentTab = 1;
                allPage = 1;
                refreshing = true;
                topicAdapter.setAlternate(true);
                loadingDialog.show();
                // Only the topic list is refetched here; the top-topic grid keeps whatever
                // loadData last loaded.
                ApiRequests.getTopicInfoList(activity,"",allPage,new TopicCallback());
                break;
            case R.id.income:
                currentTab = 2;
                salesPage = 1;
                refreshing = true;
                loadingDialog.show();
                ApiRequests2.getSeckillProductsByStore(activity,salesPage,storeId,"sales",new SalesCallback());
                break;
            case R.id.expend:
                loadingDialog.show();
                refreshing = true;
                sortAsc = !sortAsc;
                if(sortAsc){
                    currentTab = 3;
                    ascPage = 1;
                    ApiRequests2.getSeckillProductsByStore(activity,ascPage,storeId,"priceAsc",new PriceAscCallback());
                }else{
                    currentTab = 4;
                    descPage = 1;
                    ApiRequests2.getSeckillProductsByStore(activity,descPage,storeId,"priceDesc",new PriceDescCallback());
                }
                break;
        }
    }

    class AllProductCallback implements ApiCallback<LimitSeckillProductBean>{
        @Override
        public void onSuccess(LimitSeckillProductBean data) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
            }
            if(data.getData().getList()!=null && data.getData().getList().size()>0){
                allAdapter.updateData(data.getData().getList(),refreshing);
            }else{
                if (allPage != 1){
                    ToastUtils.showToast(activity,"没有了哦");
                }
            }
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(LimitSeckillProductBean errors) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
            }
            loadingDialog.cancel();
        }
    }

    /**
     * Tab 1 topic list. An empty first page empties the list; an empty later page replaces
     * nothing, and the "no more" toast appears only there.
     */
    class TopicCallback implements ApiCallback<BookFriendTopicBean>{
        @Override
        public void onSuccess(BookFriendTopicBean data) {
            if (data.getData().getList().size() > 0){
                topicAdapter.updateData(data.getData().getList(),refreshing);
            }else{
                if(allPage != 1){
                    ToastUtils.showToast(activity,"没有了哦");
                    // Only the topic tab tells the refresh layout that no more data exists; the
                    // product callbacks just show the toast.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    topicAdapter.clearItems();
                }
            }
            // Runs on every success, even after a refresh. On tab 1 the pull-to-refresh spinner is
            // ended by TopTopicCallback, which loadData starts alongside this request.
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            updateTabs(currentTab);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(BookFriendTopicBean errors) {
            // A refresh or tap request asked for page 1, so only a failed load-more needs its
            // increment undone.
            if (!refreshing){
                allPage = allPage - 1;
            }
            // No updateTabs here, so if the request followed a header tap and failed, the previous
            // tab's view stays shown.
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();

        }
    }

    /**
     * Tab 2 products in "sales" order. PriceAscCallback and PriceDescCallback follow the same
     * steps with their own adapter and counter.
     */
    class SalesCallback implements ApiCallback<LimitSeckillProductBean>{
        @Override
        public void onSuccess(LimitSeckillProductBean data) {
            // The refreshing flag picks which gesture to end: true after a header tap, the first
            // load or pull-to-refresh, and false after load-more.
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
            }
            // A null or empty later page leaves the adapter as it was, and an empty first page
            // empties it. The page counter is not stepped back, so the next load-more asks for the
            // following page again.
            if(data.getData().getList()!=null && data.getData().getList().size()>0){
                salesAdapter.updateData(data.getData().getList(),refreshing);
            }else{
                if (salesPage != 1){
                    ToastUtils.showToast(activity,"没有了哦");
                }else{
                    salesAdapter.clearItems();
                }
            }
            // Runs even for an empty page, so updateEmptyView can show the no-data layout when
            // salesAdapter ends up with nothing.
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean errors) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
                // For example, load-more raised salesPage from 2 to 3; failure sets it back to 2,
                // so the next load-more asks for page 3 again.
                salesPage = salesPage - 1;
            }
            loadingDialog.cancel();
        }
    }

    /**
     * Tab 3: the SalesCallback steps for the "priceAsc" order, using ascAdapter and ascPage.
     */
    class PriceAscCallback implements ApiCallback<LimitSeckillProductBean>{
        @Override
        public void onSuccess(LimitSeckillProductBean data) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
            }
            if(data.getData().getList()!=null && data.getData().getList().size()>0){
                ascAdapter.updateData(data.getData().getList(),refreshing);
            }else{
                if (ascPage != 1){
                    ToastUtils.showToast(activity,"没有了哦");
                }else{
                    ascAdapter.clearItems();
                }
            }
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean errors) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
                ascPage = ascPage - 1;
            }
            loadingDialog.cancel();
        }
    }

    /**
     * Tab 4: the same steps for the "priceDesc" order, using descAdapter and descPage.
     */
    class PriceDescCallback implements ApiCallback<LimitSeckillProductBean>{
        @Override
        public void onSuccess(LimitSeckillProductBean data) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
            }
            if(data.getData().getList()!=null && data.getData().getList().size()>0){
                descAdapter.updateData(data.getData().getList(),refreshing);
            }else{
                if (descPage != 1){
                    ToastUtils.showToast(activity,"没有了哦");
                }else{
                    descAdapter.clearItems();
                }
            }
            updateTabs(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(LimitSeckillProductBean errors) {
            if (refreshing){
                refreshLayout.finishRefresh();
            }else{
                refreshLayout.finishLoadMore();
                // For example, a failed load-more of page 2 leaves descPage at 1, so the next
                // attempt requests page 2 again.
                descPage = descPage - 1;
            }
            loadingDialog.cancel();
        }
    }

    /**
     * Requested only from loadData and not paged. Its finishRefresh is what ends a pull-to-refresh
     * on tab 1, and it does not call updateTabs.
     */
    class TopTopicCallback implements ApiCallback<BookFriendTopTopic> {
        @Override
        public void onSuccess(BookFriendTopTopic data) {
            loadingDialog.cancel();
            topTopicAdapter.updateData(data.getData(),refreshing);
            refreshLayout.finishRefresh();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BookFriendTopTopic errors) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The dialog is created before createView because createView shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle arg = getArguments();
        if(arg!=null){
            storeId = arg.getString("storeId");
        }
        createView(inflater);
        // Returns the view field that createView has just inflated into.
        return view;
    }

    /**
     * Resets all four counters and the refreshing flag, refetches tab 1 content and, when a
     * product tab is shown, that tab's first page. Other tabs refetch on their next tap. Called
     * on first load and on pull-to-refresh.
     */
    private void loadData(){
        refreshing = true;
        allPage = 1;
        salesPage = 1;
        ascPage = 1;
        descPage = 1;

        // The top-topic, topic-list and any product requests run at the same time. The callbacks
        // that call updateTabs all pass the same currentTab, so the order in which responses
        // arrive does not change which tab ends up shown.
        ApiRequests.getTopTopics(activity,new TopTopicCallback());
        topicAdapter.setAlternate(true);
        ApiRequests.getTopicInfoList(activity,"",allPage,new TopicCallback());
        switch (currentTab){
            case 2:
                ApiRequests2.getSeckillProductsByStore(activity,salesPage,storeId,"sales",new SalesCallback());
                break;
            case 3:
                ApiRequests2.getSeckillProductsByStore(activity,ascPage,storeId,"priceAsc",new PriceAscCallback());
                break;
            case 4:
                ApiRequests2.getSeckillProductsByStore(activity,descPage,storeId,"priceDesc",new PriceDescCallback());
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // createView must have run first, because loadData calls topicAdapter, which is built
        // there.
        loadData();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent container, so no container supplies layout parameters for the
        // root.
        view = inflater.inflate(R.layout.fragment_book_friend, null);

        titleLeftImage = view.findViewById(R.id.title_left_img);
        titleLeftImage.setVisibility(View.GONE);
        titleText = view.findViewById(R.id.title);
        titleText.setText("书友圈");

        allButton = view.findViewById(R.id.all);
        salesButton = view.findViewById(R.id.income);
        priceButton = view.findViewById(R.id.expend);
        allButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);

        allText = view.findViewById(R.id.tv_all);
        salesText = view.findViewById(R.id.tv_income);
        priceText = view.findViewById(R.id.tv_expend);

        allLine = view.findViewById(R.id.line1);
        salesLine = view.findViewById(R.id.line2);
        priceLine = view.findViewById(R.id.line3);

        noDataLayout = view.findViewById(R.id.no_data);
        noDataImage = view.findViewById(R.id.iv_no_data);
        noDataTitle = view.findViewById(R.id.tv_no_data1);
        noDataSubtitle = view.findViewById(R.id.tv_no_data2);
        nextButton = view.findViewById(R.id.tv_next);

        productGrid = view.findViewById(R.id.gv);
        topTopicAdapter = new TopTopicAdapter(activity);
        productGrid.setAdapter(topTopicAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes topTopicAdapter's item list directly, so the grid
                // must show exactly those items, in that order.
                OneTopicActivity.start(activity,topTopicAdapter.getItems().get(position).getId());
            }
        });

        topicGrid = view.findViewById(R.id.gv2);
        topicAdapter = new BookFriendTopicAdapter(activity);
        topicGrid.setAdapter(topicAdapter);
        topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens topic detail with the tapped entry's book id, background and colour, all
                // read from the same list entry.
                TopicDetailActivity.start(activity,topicAdapter.getItems().get(position).getBookId(),topicAdapter.getItems().get(position).getBg(),topicAdapter.getItems().get(position).getColor());
            }
        });

        salesList = view.findViewById(R.id.lv2);
        salesAdapter = new RecommendEventAdapter(activity);
        salesList.setAdapter(salesAdapter);
        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three product lists open the same detail screen, using the tapped product's
                // id from their own adapter.
                ProductDetailPTActivity.start(activity,salesAdapter.getItems().get(position).getId());
            }
        });

        ascList = view.findViewById(R.id.lv3);
        ascAdapter = new RecommendEventAdapter(activity);
        ascList.setAdapter(ascAdapter);
        ascList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity,ascAdapter.getItems().get(position).getId());
            }
        });

        descList = view.findViewById(R.id.lv4);
        descAdapter = new RecommendEventAdapter(activity);
        descList.setAdapter(descAdapter);
        descList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetailPTActivity.start(activity,descAdapter.getItems().get(position).getId());
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // pull to refresh
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // load next page of the current tab
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Set before the request, so the callback ends load-more rather than refresh and
                // the adapter receives false.
                refreshing = false;
                switch (currentTab){
                    case 1:
                        // Incremented before the request; a failed request steps it back,
                        // e.g. allPage 2 becomes 1 again.
                        allPage = allPage + 1;
                        ApiRequests.getTopicInfoList(activity,"",allPage,new TopicCallback());
                        break;
                    case 2:
                        salesPage = salesPage + 1;
                        ApiRequests2.getSeckillProductsByStore(activity,salesPage,storeId,"sales",new SalesCallback());
                        break;
                    case 3:
                        ascPage = ascPage + 1;
                        ApiRequests2.getSeckillProductsByStore(activity,ascPage,storeId,"priceAsc",new PriceAscCallback());
                        break;
                    case 4:
                        descPage = descPage + 1;
                        ApiRequests2.getSeckillProductsByStore(activity,descPage,storeId,"priceDesc",new PriceDescCallback());
                        break;
                    default:
                        break;
                }
            }
        });

        // Shown here for the first load; a callback cancels it when its response arrives.
        loadingDialog.show();
        return view;
    }

    /**
     * Applies header colours, underline and content visibility for one tab. Tab 1 shows both
     * grids; tabs 2 to 4 each show one list and hide the rest.
     */
    private void updateTabs(int selected){
        switch (selected){
            case 1:
                allText.setTextColor(getResources().getColor(R.color.rgb_FE2D33));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allLine.setVisibility(View.VISIBLE);
                salesLine.setVisibility(View.INVISIBLE);
                priceLine.setVisibility(View.INVISIBLE);
                productGrid.setVisibility(View.VISIBLE);
                topicGrid.setVisibility(View.VISIBLE);
                salesList.setVisibility(View.GONE);
                ascList.setVisibility(View.GONE);
                descList.setVisibility(View.GONE);
                // Tab 1 hides the no-data layout without checking its adapters, so an empty topic
                // list shows no placeholder.
                noDataLayout.setVisibility(View.GONE);
                break;
            case 2:
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_FE2D33));
                priceText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allLine.setVisibility(View.INVISIBLE);
                salesLine.setVisibility(View.VISIBLE);
                priceLine.setVisibility(View.INVISIBLE);
                productGrid.setVisibility(View.GONE);
                topicGrid.setVisibility(View.GONE);
                salesList.setVisibility(View.VISIBLE);
                ascList.setVisibility(View.GONE);
                descList.setVisibility(View.GONE);
                updateEmptyView(salesAdapter);
                break;
            case 3:
            // Tabs 3 and 4 share the price header. For example, selected 4 hides ascList, shows
            // descList and checks descAdapter for the empty view.
            case 4:
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                salesText.setTextColor(getResources().getColor(R.color.rgb_333333));
                priceText.setTextColor(getResources().getColor(R.color.rgb_FE2D33));
                allLine.setVisibility(View.INVISIBLE);
                salesLine.setVisibility(View.INVISIBLE);
                priceLine.setVisibility(View.VISIBLE);
                productGrid.setVisibility(View.GONE);
                topicGrid.setVisibility(View.GONE);
                salesList.setVisibility(View.GONE);
                ascList.setVisibility(selected == 3 ? View.VISIBLE : View.GONE);
                descList.setVisibility(selected == 4 ? View.VISIBLE : View.GONE);
                updateEmptyView(selected == 3 ? ascAdapter : descAdapter);
                break;
        }
    }

    /**
     * Shows the no-data layout when the adapter passed in reports a count of 0, as after an empty
     * first page, and fills it with the no-product image and title.
     */
    private void updateEmptyView(RecommendEventAdapter view) {
        if (view.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        nextButton.setOnClickListener(this);
        noDataImage.setImageResource(R.mipmap.no_product);
        noDataTitle.setText("暂无活动商品");
        noDataSubtitle.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(this);
        // The subtitle and button texts set above stay hidden, so only the image and title are
        // visible.
        noDataSubtitle.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }
}
