/*
 * Shows a two-tab list of group products ("self" and "express"), each with its own grid, adapter,
 * page counter and refresh flag, filtered by a shared category strip. Every resume and
 * pull-to-refresh goes through reloadProducts, which needs a logged-in user, reads the store id,
 * fetches categories and loads page 1 of the active tab. Tab clicks and category clicks also
 * reload page 1, while load-more asks for the next page. Each list callback captures the tab's
 * refresh flag and generation when it is built, applies only current responses, and then calls
 * updateTabStyle to switch the visible grid and the empty state.
 */
package com.dorsarel.cart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.RequestCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.adapter.GroupProductAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.GroupCategoryBean;
import com.dorsarel.bean.GroupProductListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.CenterLayoutManager;
import com.dorsarel.reccyclerview.TypeDetailAdapter2;

/**
 * 社区团
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener {

    private ImageView            titleLeftImage;
    private TextView             titleText;
    private RelativeLayout       selfTabButton;
    private RelativeLayout       expressTabButton;
    private TextView             selfTabText;
    private TextView             expressTabText;
    private TextView             thirdTabText;
    private View                 selfTabLine;
    private View                 expressTabLine;
    private View                 thirdTabLine;
    private FrameLayout          noDataLayout;
    private ImageView            noDataImage;
    private TextView             noDataTitle;
    private TextView             noDataSubtitle;
    private TextView             noDataButton;
    private TypeDetailAdapter2   categoryAdapter;
    private CenterLayoutManager  categoryLayoutManager;
    private RecyclerView         categoryRecycler;
    private GridView             selfGrid;
    private GroupProductAdapter  selfAdapter;
    private GridView             expressGrid;
    private GroupProductAdapter  expressAdapter;
    private RefreshLayout           refreshLayout;
    /**
     * Page last requested for each tab: set to 1 by every page-1 load, incremented before a
     * load-more request, and rolled back by one when that load-more fails while still current.
     */
    private Integer              expressPage = 1;
    private Integer              selfPage    = 1;
    /**
     * Must be set just before each request, because the callback created next copies it and passes
     * it to the adapter's updateData with the list.
     */
    private boolean              selfRefreshing    = true;
    private boolean              expressRefreshing = true;
    /**
     * Counts each tab's page-1 loads; a response to a request made before the latest one is stale.
     */
    private int                  selfGeneration    = 0;
    /**
     * Plays the same role for the express tab as selfGeneration.
     */
    private int                  expressGeneration = 0;

    /**
     * Overwritten with the logged-in user's store id in reloadProducts before that method sends
     * any request.
     */
    private String                     storeId    = "1";
    /**
     * Holds "self" or "express"; any other value matches no switch case, so no product request is
     * sent and no tab style changes.
     */
    private String                     tabType    = "self";
    /**
     * Shared by both tabs and not cleared on tab switch, so switching tabs reloads the new tab
     * with the category already chosen.
     */
    private String                     selectedCategory = "";
    private LoadingDialog              loadingDialog;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Sets tabType before the request so the callback's updateTabStyle(tabType) draws the tab
        // just chosen; the grid and tab colours only change when that response arrives.
        switch (v.getId()) {
            case R.id.all: // 自营
            {
                tabType = "self";
                selfPage = 1;
                selfRefreshing = true;
                loadingDialog.show();
                // Building SelfListCallback here captures selfRefreshing = true and bumps
                // selfGeneration, so any self response still in flight is ignored when it returns.
                ApiRequests.getGroupProducts(activity, storeId, tabType, selfPage, selectedCategory, new SelfListCallback());
            }
            break;
            case R.id.income: {
                tabType = "express";
                expressPage = 1;
                expressRefreshing = true;
                loadingDialog.show();
                ApiRequests.getGroupProducts(activity, storeId, tabType, expressPage, selectedCategory, new ExpressListCallback());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before createView because createView calls dismiss on it.
        loadingDialog = new LoadingDialog(getActivity());
        createView(inflater);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this fragment always shows page 1 of the
        // current tab.
        reloadProducts();
    }

    /**
     * Needs a logged-in user; categories and products are requested at the same time and arrive
     * independently. Only the active tab is reloaded, and no loading dialog is shown on this path.
     */
    private void reloadProducts() {
        if (UserManager.getInstance(activity).isLogined()) {
            storeId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
            ApiRequests.getGroupCategories(activity, storeId, new CategoryCallback());
            switch (tabType) {
                case "self": // 自营
                {
                    selfPage = 1;
                    selfRefreshing = true;
                    ApiRequests.getGroupProducts(activity, storeId, tabType, selfPage, selectedCategory, new SelfListCallback());
                }
                break;
                case "express":
                {
                    expressPage = 1;
                    expressRefreshing = true;
                    ApiRequests.getGroupProducts(activity, storeId, tabType, expressPage, selectedCategory, new ExpressListCallback());
                }
                break;
            }
        } else {
            LoginManager.getInstance(getActivity()).goToLogin();
        }
    }

    /**
     * Called after every product response, success or failure; the parameter hides the field of
     * the same name. It also recomputes the empty state from the visible tab's adapter.
     */
    private void updateTabStyle(String tabType) {
        switch (tabType) {
            case "self": // 自营
            {
                selfTabText.setTextColor(getResources().getColor(R.color.rgb_FE2D33));
                expressTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                selfTabLine.setVisibility(View.VISIBLE);
                expressTabLine.setVisibility(View.INVISIBLE);
                selfGrid.setVisibility(View.VISIBLE);
                expressGrid.setVisibility(View.GONE);
                updateEmptyState(selfAdapter);
            }
            break;
            case "express":
            {
                selfTabText.setTextColor(getResources().getColor(R.color.rgb_333333));
                expressTabText.setTextColor(getResources().getColor(R.color.rgb_FE2D33));
                selfTabLine.setVisibility(View.INVISIBLE);
                expressTabLine.setVisibility(View.VISIBLE);
                selfGrid.setVisibility(View.GONE);
                expressGrid.setVisibility(View.VISIBLE);
                updateEmptyState(expressAdapter);
            }
            break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_group, null);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_img);
        titleLeftImage.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("社区团");
        selfTabButton = (RelativeLayout) view.findViewById(R.id.all);
        expressTabButton = (RelativeLayout) view.findViewById(R.id.income);
        selfTabButton.setOnClickListener(this);
        expressTabButton.setOnClickListener(this);
        selfTabText = (TextView) view.findViewById(R.id.tv_all);
        expressTabText = (TextView) view.findViewById(R.id.tv_income);
        selfTabLine = view.findViewById(R.id.line1);
        expressTabLine = view.findViewById(R.id.line2);
        thirdTabLine = view.findViewById(R.id.line3);
        noDataLayout = (FrameLayout) view.findViewById(R.id.no_data);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) view.findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) view.findViewById(R.id.tv_no_data2);
        noDataButton = (TextView) view.findViewById(R.id.tv_next);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.rv_type);
        // Horizontal strip; the layout manager is kept in a field next to the adapter.
        categoryLayoutManager  = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryAdapter = new TypeDetailAdapter2(activity);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new TypeDetailAdapter2.TypeClickListener() {
            @Override
            public void onItemClick(int position) {
                categoryAdapter.setSelectedIndex(position);
                // The "全部" entry maps to an empty selectedCategory, the same value the field
                // starts with; any other entry is sent as the category text itself.
                if ("全部".equals(categoryAdapter.getItems().get(position))) {
                    selectedCategory = "";
                } else {
                    selectedCategory = categoryAdapter.getItems().get(position);
                }
                // Only the active tab is reloaded here; the other tab picks up the new category
                // when it is next clicked.
                switch (tabType) {
                    case "self": // 自营
                    {
                        selfPage = 1;
                        selfRefreshing = true;
                        loadingDialog.show();
                        ApiRequests.getGroupProducts(activity, storeId, tabType, selfPage, selectedCategory, new SelfListCallback());
                    }
                    break;
                    case "express":
                    {
                        expressPage = 1;
                        expressRefreshing = true;
                        loadingDialog.show();
                        ApiRequests.getGroupProducts(activity, storeId, tabType, expressPage, selectedCategory, new ExpressListCallback());
                    }
                    break;
                }
            }
        });
        selfGrid = (GridView) view.findViewById(R.id.gv1);
        selfAdapter = new GroupProductAdapter(activity);
        selfGrid.setAdapter(selfAdapter);
        selfGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as the index into the adapter's item list,
                // whose entries are cast to ListBean to get the product id.
                ProductDetailPTActivity.start(activity, ((GroupProductListBean.ListBean) selfAdapter.getItems().get(i)).getId());
            }
        });
        expressGrid = (GridView) view.findViewById(R.id.gv2);
        expressAdapter = new GroupProductAdapter(activity);
        expressGrid.setAdapter(expressAdapter);
        expressGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProductDetailPTActivity.start(activity, ((GroupProductListBean.ListBean) expressAdapter.getItems().get(i)).getId());
            }
        });
        // A single refresh layout serves both grids, so its refresh and load-more actions always
        // act on the current tabType.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh also refetches the category list, and like resume it shows no
                // loading dialog.
                reloadProducts();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                switch (tabType) {
                    case "self": // 自营
                    {
                        // Cleared before the callback is built so it keeps the current generation
                        // instead of bumping it. For example, with selfPage at 2 this asks for
                        // page 3.
                        selfRefreshing = false;
                        selfPage ++;
                        ApiRequests.getGroupProducts(activity, storeId, tabType, selfPage, selectedCategory, new SelfListCallback());
                    }
                    break;
                    case "express":
                    {
                        expressRefreshing = false;
                        expressPage ++;
                        ApiRequests.getGroupProducts(activity, storeId, tabType, expressPage, selectedCategory, new ExpressListCallback());
                    }
                    break;
                }
            }
        });

        loadingDialog.dismiss();
        return view;
    }

    /**
     * Shows the no-data layout when the given adapter is empty. The category strip is hidden only
     * when it is empty and no category is selected, so a user whose filtered list is empty can
     * still pick another category. The strip reappears once items exist.
     */
    private void updateEmptyState(GroupProductAdapter adapter) {
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(selectedCategory)) {
                categoryRecycler.setVisibility(View.GONE);
            }
        }
        // Resets the placeholder image, texts and listener on every call; the subtitle and button
        // are then hidden.
        noDataButton.setOnClickListener(this);
        noDataImage.setImageResource(R.mipmap.no_product);
        noDataTitle.setText("暂无活动商品");
        noDataSubtitle.setText("“快去购买商品吧”");
        noDataButton.setText("去看看");
        noDataButton.setOnClickListener(this);
        noDataSubtitle.setVisibility(View.GONE);
        noDataButton.setVisibility(View.GONE);
    }

    /**
     * Its field initializers run at the `new` expression, before the request is sent, which is
     * what ties the captured values to that request.
     */
    class SelfListCallback implements RequestCallback<GroupProductListBean> {

        private final boolean refreshing = selfRefreshing;
        /**
         * Example: with selfGeneration at 4, a refresh builds callback A with 5, a load-more
         * builds B with 5, and a second refresh builds C with 6; responses to A and B are then
         * skipped.
         */
        private final int     generation = selfRefreshing ? ++selfGeneration : selfGeneration;

        @Override
        public void onFailure(GroupProductListBean data) {
            // Undoes the increment of a failed load-more, for example selfPage 3 back to 2. If a
            // page-1 load has happened since, the page is already 1 and the generation has moved
            // on, so it is left alone.
            if (!refreshing && generation == selfGeneration) {
                selfPage--;
            }
            // Both indicators are finished whichever one started, and stale responses also end
            // them and close the dialog.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            updateTabStyle(tabType);
        }

        @Override
        public void onSuccess(GroupProductListBean data) {
            // selfRefreshing is true for page-1 loads and false for load-more. Every request path
            // must set it before creating this callback, which keeps the value from that moment;
            // a response sent before a later page-1 load is not applied.
            if (generation == selfGeneration) {
                selfAdapter.updateData(data.getData().getList(), refreshing);
                // An empty first page is shown through the no-data layout instead; the toast is
                // only for an empty later page.
                if (data.getData().getList().size() <= 0 && selfPage != 1) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            // Uses the tab that is active now, which may differ from the tab that sent this
            // request.
            updateTabStyle(tabType);
        }

        @Override
        public void onKickOut() {
            // Only the dialog is closed here; the refresh and load-more indicators are not
            // finished on this path.
            loadingDialog.cancel();
        }
    }

    /**
     * Mirrors SelfListCallback using the express page, flag and generation.
     */
    class ExpressListCallback implements RequestCallback<GroupProductListBean> {

        private final boolean refreshing = expressRefreshing;
        private final int     generation = expressRefreshing ? ++expressGeneration : expressGeneration;

        @Override
        public void onFailure(GroupProductListBean data) {
            if (!refreshing && generation == expressGeneration) {
                expressPage--;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            updateTabStyle(tabType);
        }

        @Override
        public void onSuccess(GroupProductListBean data) {
            if (generation == expressGeneration) {
                expressAdapter.updateData(data.getData().getList(), refreshing);
                if (data.getData().getList().size() <= 0 && expressPage != 1) {
                    ToastUtils.showShort(activity, "没有了哦");
                }
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
            updateTabStyle(tabType);
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    class CategoryCallback implements RequestCallback<GroupCategoryBean> {

        @Override
        public void onFailure(GroupCategoryBean data) {
        }

        @Override
        public void onSuccess(GroupCategoryBean data) {
            // Replaces the strip's items with the server list; a failed request leaves the
            // previous items in place.
            categoryAdapter.setItems(data.getData());
        }

        @Override
        public void onKickOut() {

        }
    }
}
