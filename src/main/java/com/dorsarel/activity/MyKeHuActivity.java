/*
 * Shows a paged list of the user's customers, fetched with ApiRequests.getMyCustomers and shown
 * through CustomerAdapter, with an empty-state panel when the adapter holds nothing. onCreate
 * binds the views, shows a loading dialog and sends the first request. Each pull-up on the refresh
 * layout asks for the next page. Every response, first or later, goes to a new KehuListCallback,
 * which fills the adapter, switches the empty panel and closes the dialog. The page field is
 * shared by the load-more listener and the callback, and the callback reads it to tell the first
 * page from later ones.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.CustomerAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MyKehuListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;

/**
 * Lists the customers this user has invited, one page at a time. page starts at 1 and is increased
 * for each later page, and decreased again when that page fails to load.
 */
public class MyKeHuActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImg;
    private TextView titleText;
    private ListView listView;
    private CustomerAdapter adapter;
    private RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Read by onSuccess to choose how the list is filled: only page 1 passes true to updateData.
     */
    private int page = 1;

    //无数据界面
    private FrameLayout noDataLayout;
    private ImageView emptyImage;
    private TextView emptyText1;
    private TextView emptyText2;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_kehu);

        initTitle();
        initViews();
        // The first request is sent only after initViews, because its callback uses adapter,
        // noDataLayout and loadingDialog.
        onResultOk();
    }

    /**
     * Opens the screen with no extras; everything it shows comes from its own requests.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyKeHuActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img://返回
                finish();
                break;
            // onSuccess hides nextButton each time, so after any successful load this case cannot
            // be reached through the button.
            case R.id.tv_next://点击邀请 没有客户
                MyQRCodeActivity.start(activity);
                break;
        }
    }

    //初始化标题
    private void initTitle() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的邀请");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        emptyImage = (ImageView) findViewById(R.id.iv_no_data);
        emptyText1 = (TextView) findViewById(R.id.tv_no_data1);
        emptyText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new CustomerAdapter(this);
        listView.setAdapter(adapter);

        // Pull-to-refresh is off, so the only fetches are the first one and load-more; page 1 is
        // not requested again while the screen is open.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request so the callback sees the page just asked for;
                // onFailure steps it back.
                page++;
                ApiRequests.getMyCustomers(activity, page, new KehuListCallback());
            }
        });

        //等待框
        loadingDialog = new LoadingDialog(this);
        // Cancelled by both onSuccess and onFailure; onKickOut leaves it showing.
        loadingDialog.showLoading();
    }

    @Override
    protected void onResultOk() {
        ApiRequests.getMyCustomers(this, page, new KehuListCallback());
    }

    class KehuListCallback implements ApiCallback<MyKehuListBean> {

        @Override
        public void onSuccess(MyKehuListBean data) {
            // Stops the load-more footer before any branch, so it ends even when the response has
            // no data.
            refreshLayout.finishLoadMore();
            if (data.getData() != null) {
                if (data.getData().getList() != null) {
                    // An empty page 1 is still passed to the adapter. An empty later page is not
                    // passed: it only shows a toast, and the rows already shown stay.
                    if (page == 1) {
                        adapter.updateData(data.getData().getList(), true);
                    } else {
                        if (data.getData().getList().size() > 0) {
                            adapter.updateData(data.getData().getList(), false);
                        } else {
                            ToastUtils.show(activity, "没有了哦");
                        }
                    }
                }
            }
            //没有数据 显示无数据界面
            if (adapter.getCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            // The empty-state image and texts are set on every success, whether or not the panel
            // is visible.
            emptyImage.setImageResource(R.mipmap.no_address);
            emptyText1.setText("没有客户");
            emptyText2.setText("“快去邀请吧”");
            nextButton.setText("点击邀请");
            nextButton.setVisibility(View.GONE);

            loadingDialog.cancel();
        }

        @Override
        public void onFailure(MyKehuListBean data) {
            refreshLayout.finishLoadMore();
            // Page 1 is never decremented, so page stays at least 1. Example: page 3 fails, page
            // goes back to 2, and the next pull-up asks for 3 again.
            if (page > 1) {
                page--;
            }
            loadingDialog.cancel();
        }

        /**
         * Does nothing: the dialog and the load-more footer are left as they are.
         */
        @Override
        public void onKickOut() {

        }
    }
}
