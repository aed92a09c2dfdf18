/*
 * Shows a store's daily-book page: a banner image, two book lists and a horizontal strip of
 * quotes, all filled from ApiRequests.getEveryDayList for the storeId passed in through start().
 * onCreate builds the views and then calls onResultOk, whose HomeDataCallback fills the banner,
 * both lists and the quote strip from one response. Pulling up for more increments page and sends
 * the same request with BottomBookCallback, which only extends the bottom list and settles
 * refreshLayout. Tapping a row in either list opens EveryDayBookDetailActivity with that row's
 * eobId.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.EveryDayBookAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.EveryDayListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.reccyclerview.QuoteAdapter;
import com.dorsarel.util.ImageLoader;

public class EveryDayBookListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleText;

    /**
     * 1-based page number. It is 1 for the first load, grows on load-more and steps back when a
     * load-more fails, so it is never reset.
     */
    private int page = 1;
    /**
     * Shared by the load-more listener and BottomBookCallback, which must end the loading state
     * whatever the outcome.
     */
    private RefreshLayout refreshLayout;

    private ImageView topImage;
    private ListView topListView;
    private EveryDayBookAdapter topAdapter;
    private ListView bottomListView;
    private EveryDayBookAdapter bottomAdapter;
    private RecyclerView wordRecyclerView;
    private QuoteAdapter wordAdapter;
    private LinearLayout wordLayout;

    private int screenWidth = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_book_list);
        // Computed before initViews, which hands this width to wordAdapter.setContainerWidth.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth()/1;
        initTitle();
        initViews();
        // Runs last because HomeDataCallback writes into the adapters and views that initViews
        // creates.
        onResultOk();
    }

    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("每日一书");
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is switched off, so the layout serves here only as the pull-up
        // trigger.
        refreshLayout.setEnableRefresh(false);
        // Loading more only fetches further pages of the bottom book list
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the call asks for the next page, and
                // BottomBookCallback.onFailure undoes it. For example, after the first load page
                // is 1, so the first pull requests page 2.
                page++;
                // storeId is read again from the launching Intent on every request, as start()
                // stored it.
                ApiRequests.getEveryDayList(activity, page, getIntent().getStringExtra("storeId"), new BottomBookCallback());
            }
        });
        topImage = (ImageView) findViewById(R.id.iv_top);
        topListView = (ListView) findViewById(R.id.lv_top);
        topAdapter = new EveryDayBookAdapter(activity);
        topListView.setAdapter(topAdapter);
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so position indexes the adapter's items
                // directly.
                EveryDayBookDetailActivity.start(activity,topAdapter.getItems().get(position).getEobId());
            }
        });
        wordLayout = (LinearLayout) findViewById(R.id.ll_mingyan);
        wordRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_mingyan);
        wordRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        wordAdapter = new QuoteAdapter(activity);
        wordRecyclerView.setAdapter(wordAdapter);
        wordAdapter.setContainerWidth(screenWidth);
        bottomListView = (ListView) findViewById(R.id.lv_bottom);
        bottomAdapter = new EveryDayBookAdapter(activity);
        bottomListView.setAdapter(bottomAdapter);
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EveryDayBookDetailActivity.start(activity,bottomAdapter.getItems().get(position).getEobId());
            }
        });
    }

    @Override
    protected void onResultOk() {
        // Loads the current page (1 when onCreate calls it) with HomeDataCallback, which fills
        // every section rather than only the bottom list.
        ApiRequests.getEveryDayList(activity, page, getIntent().getStringExtra("storeId"), new HomeDataCallback());
    }

    /**
     * Launch entry point; the storeId extra it stores is what every getEveryDayList call sends.
     */
    public static void start(Context context, String storeId) {
        Intent intent = new Intent(context, EveryDayBookListActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    /**
     * Handles the first-page response. Each section is checked for null on its own, so a missing
     * part leaves its views untouched while the others still fill.
     */
    class HomeDataCallback implements ApiCallback<EveryDayListBean> {

        @Override
        public void onSuccess(EveryDayListBean response) {
            if (response.getData().getBannerList() != null && response.getData().getBannerList().getList() != null
                    && response.getData().getBannerList().getList().size() > 0) {
                // Only the first banner entry is used, and only its thumbnail.
                ImageLoader.loadImageSized300(activity, response.getData().getBannerList().getList().get(0).getThumbnail(), topImage);
            }
            if (response.getData().getBookMap() != null) {
                // The two book lists are guarded only against null, so an empty list still reaches
                // updateData.
                if (response.getData().getBookMap().getBookList1() != null
                        && response.getData().getBookMap().getBookList1().getList() != null) {
                    // bookList1 feeds the top list and bookList2 the bottom list; load-more later
                    // extends only the bottom one.
                    topAdapter.updateData(response.getData().getBookMap().getBookList1().getList());
                }
                if (response.getData().getBookMap().getBookList2() != null
                        && response.getData().getBookMap().getBookList2().getList() != null) {
                    bottomAdapter.updateData(response.getData().getBookMap().getBookList2().getList());
                }
            }
            if (response.getData().getWordList() != null && response.getData().getWordList().getList() != null
                    && response.getData().getWordList().getList().size() > 0) {
                // The quote section is shown only when the list has at least one entry, and it is
                // hidden otherwise, including when wordList is absent.
                wordLayout.setVisibility(View.VISIBLE);
                wordAdapter.setQuotes(response.getData().getWordList().getList(), true);
            } else {
                wordLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(EveryDayListBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Handles load-more pages and reads only bookList2. refreshLayout.finishLoadMore() runs on success and on
     * failure. An absent or empty page calls refreshLayout.finishLoadMoreWithNoMoreData() instead of updating the list.
     */
    class BottomBookCallback implements ApiCallback<EveryDayListBean> {
        @Override
        public void onSuccess(EveryDayListBean response) {
            refreshLayout.finishLoadMore();
            if (response.getData().getBookMap() != null
                    && response.getData().getBookMap().getBookList2() != null
                    && response.getData().getBookMap().getBookList2().getList() != null
                    && response.getData().getBookMap().getBookList2().getList().size() > 0) {
                bottomAdapter.updateData(response.getData().getBookMap().getBookList2().getList(), false);
            } else {
                // page is not stepped back on this path, so an empty page 4 leaves page at 4.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        @Override
        public void onFailure(EveryDayListBean response) {
            refreshLayout.finishLoadMore();
            // Rolls back the increment from onLoadMore: a failed request for page 3 returns page
            // to 2, so the next pull asks for 3 again.
            page--;
        }

        @Override
        public void onKickOut() {

        }
    }
}
