/*
 * Lists logistics messages page by page and opens a shipment-detail screen for the message that is
 * tapped. onResultOk loads page 1. Each pull-up increments page and requests the next page with a
 * new WuLiuCallback. On success, page 1 replaces the adapter's items and later pages append; on
 * failure, page is stepped back so the next pull retries the same page. page is the state shared
 * by the load-more listener and the callback. A tap builds a ProductBean from the row's icon and
 * description and passes it to WuliuDetailActivity together with the row's express code and
 * number.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MessageListWuLiuBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.adapter.WuLiuAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;

/**
 * 物流界面
 */
public class MessageListWuLiuActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;

    private RefreshLayout refreshLayout;
    private ListView listView;

    private WuLiuAdapter adapter;

    private ImageView noDataImage;
    private TextView noDataText;
    private TextView noDataSubText;
    private TextView nextText;
    private FrameLayout noDataLayout;

    private LoadingDialog loadingDialog;
    /**
     * Number of the page last requested, starting at 1; it decides whether a reply replaces or
     * appends, and it never drops below 1.
     */
    private int page = 1;

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on nextText match no case and are ignored.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the new-event layout, which supplies the same refresh layout, list and
        // empty-state view ids.
        setContentView(R.layout.activity_message_list_new_event);
        loadingDialog = new LoadingDialog(this);

        initTitle();
        initViews();
        onResultOk();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageListWuLiuActivity.class);
        context.startActivity(starter);
    }

    private void initTitle() {
        // 初始化标题
        titleLeftImage = findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText("物流信息");
    }

    private void initViews() {
        //无数据提示控件
        noDataLayout = findViewById(R.id.no_data);
        noDataImage = findViewById(R.id.iv_no_data);
        noDataText = findViewById(R.id.tv_no_data1);
        noDataSubText = findViewById(R.id.tv_no_data2);
        nextText = findViewById(R.id.tv_next);
        nextText.setOnClickListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Turns on pull-up loading; each pull runs the listener set below.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The increment happens before the request, so the callback sees the page it is
                // handling; onFailure undoes it, so a failed pull from page 2 to page 3 returns
                // page to 2.
                page++;
                ApiRequests.getLogisticsMessages(
                        activity,page ,
                        new WuLiuCallback());
            }
        });

        listView = findViewById(R.id.lv);
        adapter = new WuLiuAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An offline tap only shows a toast and opens nothing.
                if (NetworkUtils.isNetworkAvailable(activity)) {

                    // The bean is built only to carry display data: the row's icon becomes the
                    // thumbnail and its description becomes the name.
                    ProductBean productBean = new ProductBean();
                    productBean.setThumbnail(adapter.getItems().get(position).getIcon());
                    productBean.setName(adapter.getItems().get(position).getDescription());

                    // Passes the row's express code and express number as well as the bean built
                    // above.
                    WuliuDetailActivity.start(activity,adapter.getItems().get(position).getExpressCode(),adapter.getItems().get(position).getExpressNo(),productBean);
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        // Resetting to 1 makes WuLiuCallback replace the list, so a reload starts over from the
        // first page.
        page = 1;
        ApiRequests.getLogisticsMessages(this,page,new WuLiuCallback());
    }

    class WuLiuCallback implements ApiCallback<MessageListWuLiuBean> {

        @Override
        public void onSuccess(MessageListWuLiuBean bean) {
            if (page == 1) {
                // For page 1 the nested list replaces the items; for a later page an empty list
                // leaves the items as they were and shows the "没有了哦" toast.
                adapter.updateData(bean.getData().getData().getList(),true);
            } else {
                if (bean.getData().getData().getList().size() > 0) {
                    adapter.updateData(bean.getData().getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            refreshLayout.finishLoadMore();
            // The empty panel is shown only when the adapter has zero rows after the update; its
            // image and texts are reset on every success either way.
            if (adapter.getCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            noDataImage.setImageResource(R.mipmap.no_message);
            noDataText.setText("暂无消息");
            noDataSubText.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);

            loadingDialog.cancel();
        }

        @Override
        public void onFailure(MessageListWuLiuBean bean) {
            // The guard keeps page at 1 or above, so a failed first load stays on page 1.
            if (page > 1) {
                page--;
            }
            // Also ends the footer on failure, so a failed pull does not leave the loading
            // animation running.
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Kick-out only dismisses the dialog; page and the footer are left as they were.
            loadingDialog.cancel();
        }
    }
}
