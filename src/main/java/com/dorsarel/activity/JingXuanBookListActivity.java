/*
 * Shows a paged grid of selected book lists with pull-to-refresh and load-more. The listeners and
 * BookListCallback share two fields: page, the page last requested, and firstPage, which says
 * whether the request in flight is a first-page load. Refresh and onResultOk reset to page 1,
 * while load-more raises page before requesting. The callback uses firstPage to close the matching
 * indicator and passes it to the adapter with the data. Failed next-page loads lower page again.
 * Tapping an item opens its detail page, but only when the network is available and the user is
 * logged in.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.adapter.JingXuanBookAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.JingXuanBookListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;

public class JingXuanBookListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RefreshLayout refreshLayout;
    private JingXuanBookAdapter adapter;
    private ImageView shareImage;
    private GridView gridView;
    /**
     * One-based number of the page last requested; lowered again when a next-page request fails or
     * is kicked out.
     */
    private int page = 1;
    private int screenWidth = 0;

    /**
     * True while the pending request is a first-page load; it decides between finishRefresh and
     * finishLoadMore in the callback.
     */
    private boolean firstPage;
    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onResultOk() {

        // The loading dialog is shown only for first-page loads; load-more requests show none.
        loadingDialog.show();
        page = 1;
        firstPage = true;
        ApiRequests.getSelectedBooks(activity, page, new BookListCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_xuan_book_list);
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initContent();
        onResultOk();
    }

    public static void start(Context context) {
        Intent i = new Intent(context, JingXuanBookListActivity.class);
        context.startActivity(i);
    }

    private void initTitleBar() {
        shareImage = (ImageView) findViewById(R.id.iv_right);
        shareImage.setImageResource(R.mipmap.share_icon);
        shareImage.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("精选书单");
    }

    private void initContent() {

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        adapter = new JingXuanBookAdapter(activity);
        gridView = (GridView) findViewById(R.id.gv_list);
        gridView.setAdapter(adapter);
        // The adapter receives the full screen width in pixels, measured in onCreate.
        adapter.setContainerWidth(screenWidth);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                firstPage = true;
                onResultOk();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                //加载更多
                firstPage = false;
                // page is raised before the request and lowered by the callback on failure, so a
                // failed page is asked for again on the next load-more.
                page++;
                ApiRequests.getSelectedBooks(activity, page, new BookListCallback());

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        // The item at the clicked position supplies the id for the detail page.
                        BookListDetailActivity.start(activity, adapter.getItems().get(position).getSelId());
                    } else {
                        LoginManager.getInstance(JingXuanBookListActivity.this).goToLogin();
                    }

                } else {
                    ToastUtils.showMessage(activity, R.string.network_unavailable);
                }
            }
        });
    }

    class BookListCallback implements ApiCallback<JingXuanBookListBean> {

        @Override
        public void onSuccess(JingXuanBookListBean data) {
            if (firstPage) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            // An empty response leaves the adapter contents untouched. The "没有了哦" message and
            // finishLoadMoreWithNoMoreData() apply only to next-page loads.
            if (data.getData().size() > 0) {
                adapter.updateData(data.getData(), firstPage);
            } else {
                if (!firstPage) {
                    ToastUtils.showMessage(activity, "没有了哦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
            // The loading dialog is cancelled on success, failure and kick-out alike.
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Closes whichever indicator the request started, so neither refresh nor load-more is
            // left spinning.
            if (firstPage) {
                refreshLayout.finishRefresh();
            } else {
                // If loading page 3 fails, page goes back to 2, so the next load-more asks for
                // page 3 again.
                page--;
                refreshLayout.finishLoadMore();
            }
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(JingXuanBookListBean errInfo) {
            if (firstPage) {
                refreshLayout.finishRefresh();
            } else {
                page--;
                refreshLayout.finishLoadMore();
            }
            loadingDialog.cancel();

        }
    }

}
