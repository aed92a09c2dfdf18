/*
 * Shows the user's recently browsed items in an ExpandableListView with a BrowserAdapter, inside a
 * refresh layout. Pull-to-refresh is disabled on that layout, and load-more is handled by
 * BrowserRefreshListener. onCreate builds the views and then calls onResultOk, which requests page
 * pageNo with page size "10" for the current user through ApiRequests.getBrowseList.
 * BrowserListCallback receives the response.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.Bean;
import com.dorsarel.bean.BrowserListBean;
import com.dorsarel.adapter.BrowserAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.UserManager;

import java.util.List;

public class MyBrowserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;

    private ExpandableListView browserList;
    private BrowserAdapter adapter;
    private List<Bean> browserItems;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    /**
     * Starts at 1 and is sent as text, built by string concatenation: "" + 1 gives "1".
     */
    int pageNo = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyBrowserActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_broswer);
        initTitle();
        initViews();
        // Runs after initViews, so refreshLayout already exists by the time BrowserListCallback
        // can call finishLoadMore on it.
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        // The user id comes from UserManager.getUser, and both paging values are passed as
        // strings.
        ApiRequests.getBrowseList(this, UserManager.getInstance(this).getUser().getId(), "" + pageNo, "10", new BrowserListCallback());
    }


    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText("最近浏览");
    }

    private void initViews() {
        browserList = (ExpandableListView) findViewById(R.id.elv_all);
        adapter = new BrowserAdapter(this);
        browserList.setAdapter(adapter);

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findViewById(R.id.refreshLayout);
        // Only load-more gestures are active; pulling down does not refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new BrowserRefreshListener(this));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    class BrowserListCallback implements ApiCallback<BrowserListBean> {

        @Override
        public void onSuccess(BrowserListBean data) {
            // Stops the load-more indicator that the refresh layout shows during a load-more
            // request.
            refreshLayout.finishLoadMore();
        }

        @Override
        public void onFailure(BrowserListBean data) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
