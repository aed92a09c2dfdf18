/*
 * Lists the products the logged-in user has recently browsed, grouped by date under sticky headers
 * and fetched ten per page. onCreate binds the views and calls onResultOk to request the current
 * page, and load-more increments page and reuses the same callback. Each response is flattened
 * from date-keyed maps into Bean rows tagged with their date. updateEmptyState then sets the
 * overlay from the adapter's item count and loadFailed. The overlay's one button either retries or
 * opens the main screen, depending on its current text.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.Bean;
import com.dorsarel.bean.BrowserListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.BrowseListAdapter;
import com.dorsarel.reccyclerview.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BrowserListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private BrowseListAdapter listAdapter;
    /**
     * Rebuilt from scratch on each response, so it holds only the latest page's rows before they
     * go to the adapter.
     */
    private List<Bean> browseBeans;

    private FrameLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private TextView actionButton;
    private DorsaRelApplication app;

    /**
     * One-based page, sent as a string along with a page size of "10".
     */
    private int page = 1;
    /**
     * Set when a request fails and cleared only by the retry button. While set, the overlay shows
     * its error form.
     */
    private boolean loadFailed = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_next: {
                if (UserManager.getInstance(activity).isLogined()) {
                    // The same button serves both overlay forms, so its text decides the action.
                    // updateErrorState is what sets the retry text. When logged out, a tap does
                    // nothing.
                    if ("重试".equals(actionButton.getText().toString())) {
                        loadFailed = false;
                        emptyLayout.setVisibility(View.GONE);
                        // The retry asks for the current page, which onFailure has already stepped
                        // back when it was above 1.
                        onResultOk();
                    } else {
                        // Sets the application's init status to 0 before opening MainActivity.
                        app.setInitStatus(0);
                        MainActivity.start(activity);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broswer_list);
        loadingDialog = new LoadingDialog(this);
        app=(DorsaRelApplication)getApplicationContext();
        initTitleBar();
        initContentViews();
        onResultOk();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BrowserListActivity.class);
        context.startActivity(intent);
    }


    private void initTitleBar() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("最近浏览");
    }

    private void initContentViews() {
        emptyLayout = findViewById(R.id.no_data);
        emptyImage = findViewById(R.id.iv_no_data);
        emptyTitle = findViewById(R.id.tv_no_data1);
        emptySubtitle = findViewById(R.id.tv_no_data2);
        actionButton = findViewById(R.id.tv_next);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so new data arrives only through load-more or a retry.
        refreshLayout.setEnableRefresh(false);
        recyclerView = findViewById(R.id.rv_list);
        listAdapter = new BrowseListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                // Same arguments as onResultOk, with page already advanced. A failure undoes the
                // increment.
                ApiRequests.getBrowseList(activity, UserManager.getInstance(activity).getOrLoadUser().getId(), page + "", 10 + "", new BrowserListCallback());
            }
        });
    }

    private void updateErrorState() {
        emptyImage.setImageResource(R.mipmap.no_wifi);
        emptyTitle.setText("数据加载失败");
        emptySubtitle.setVisibility(View.GONE);
        actionButton.setText("重试");
        actionButton.setOnClickListener(this);
    }

    private void updateEmptyState() {
        // Visibility depends only on item count. After a failed later page the rows stay visible,
        // while the hidden overlay still switches to its error form.
        if (listAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (loadFailed) {
            updateErrorState();
        } else {
            emptyImage.setImageResource(R.mipmap.no_car);
            emptyTitle.setText("您还没有浏览商品");
            emptySubtitle.setText("“快去逛逛吧”");
            emptySubtitle.setVisibility(View.VISIBLE);
            actionButton.setText("去看看");
            actionButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        // Uses the logged-in user's id; getOrLoadUser() must not return null here.
        ApiRequests.getBrowseList(this, UserManager.getInstance(this).getOrLoadUser().getId(), page + "", 10 + "", new BrowserListCallback());
    }

    class BrowserListCallback implements ApiCallback<BrowserListBean> {

        @Override
        public void onSuccess(BrowserListBean response) {
            refreshLayout.finishLoadMore();
            browseBeans = new ArrayList<>();
            if (response.getData().getList().size() > 0) {
                // 每一项按日期分组，展开为带分组名的列表
                for (int i = 0; i < response.getData().getList().size(); i++) {
                    // Each element of the list is a map from a date to that date's products. Every
                    // product becomes one Bean whose group name is its date, and the sticky header
                    // decoration uses that group name.
                    Set<String> keySet = response.getData().getList().get(i).keySet();

                    for (String date : keySet) {
                        for (int j = 0; j < response.getData().getList().get(i).get(date).size(); j++) {
                            Bean bean = new Bean(activity);
                            bean.setGroupName(date);
                            bean.setId(response.getData().getList().get(i).get(date).get(j).getProductId());
                            bean.setText(response.getData().getList().get(i).get(date).get(j).getName());
                            bean.setDescribe(response.getData().getList().get(i).get(date).get(j).getDescription());
                            bean.setPrice(response.getData().getList().get(i).get(date).get(j).getPriceNow());
                            bean.setIcon(response.getData().getList().get(i).get(date).get(j).getThumbnail());
                            bean.setStoreName(response.getData().getList().get(i).get(date).get(j).getStoreName());
                            bean.setStoreId(response.getData().getList().get(i).get(date).get(j).getStoreId());
                            bean.setLimitMinNum(response.getData().getList().get(i).get(date).get(j).getLimitMinNum());
                            bean.setIfDrainage(response.getData().getList().get(i).get(date).get(j).getIfDrainage());
                            browseBeans.add(bean);
                        }
                    }
                }
                if (page == 1) {
                    // The decoration is added only for page 1 so that later pages do not stack
                    // extra headers onto the RecyclerView.
                    recyclerView.addItemDecoration(new StickyHeaderDecoration(activity));
                }
                listAdapter.updateData(browseBeans, false);
            } else {
                // An empty page calls setEnableLoadMore(false) on the layout. The "no more" toast appears only
                // past the first page; an empty first page shows the empty view instead.
                refreshLayout.setEnableLoadMore(false);
                if (page != 1)
                    ToastUtils.showMessage(activity, "没有了哦");
            }
            // The dialog is shown only by onResultOk, but it is cancelled after every response,
            // including load-more pages.
            loadingDialog.cancel();
            updateEmptyState();
        }

        @Override
        public void onFailure(BrowserListBean response) {
            // A failed later page steps page back, so the next load asks for the same page
            // again.
            refreshLayout.finishLoadMore();
            // The page never drops below 1, so a failed first load retries page 1.
            if (page > 1)
                page--;
            loadingDialog.cancel();
            loadFailed = true;
            updateEmptyState();
        }

        @Override
        public void onKickOut() {
            // A kick-out only hides the dialog. The list, the page and the empty view are left as
            // they were.
            loadingDialog.cancel();
        }
    }
}
