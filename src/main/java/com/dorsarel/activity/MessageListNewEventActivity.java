/*
 * Lists new-product and event messages page by page, and opens the route attached to a tapped
 * message, either as a web page or as an in-app screen named by class. onResultOk loads page 1.
 * Each pull-up increments page and requests the next page with a new NewEventCallback. On success,
 * page 1 replaces the adapter's items and later pages append; on failure, page is stepped back so
 * the next pull asks for the same page again. page is shared state between the load-more listener
 * and the callback, which reads it to choose between replacing and appending. A route URL that
 * contains "http" goes to WebViewActivity; any other URL is loaded as a class name, and any route
 * params are copied into the intent.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MessageListNewEventBean;
import com.dorsarel.adapter.MessageNewEventAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.util.AppUtils;

public class MessageListNewEventActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;

    private RefreshLayout refreshLayout;
    private ListView listView;

    private MessageNewEventAdapter adapter;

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
        setContentView(R.layout.activity_message_list_new_event);
        // The dialog must exist before onResultOk runs, because onResultOk shows it at once.
        loadingDialog = new LoadingDialog(this);

        initTitle();
        initViews();
        onResultOk();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageListNewEventActivity.class);
        context.startActivity(starter);
    }

    private void initTitle() {
        // 初始化标题
        titleLeftImage = findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText("新品活动");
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
                // handling. For example, on page 2 a pull requests page 3; if that fails,
                // onFailure sets page back to 2, so the next pull asks for page 3 again.
                page++;
                ApiRequests.getEventMessages(
                        activity,page ,
                        new NewEventCallback());
            }
        });

        listView = findViewById(R.id.lv);
        adapter = new MessageNewEventAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An offline tap only shows a toast; no route is opened.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // A message with no route, or with a route whose URL is empty, does nothing
                    // when tapped.
                    if (adapter.getItems().get(position).getRouteVo() != null){
                        //路由跳转是否有地址
                        if (!TextUtils.isEmpty(adapter.getItems().get(position).getRouteVo().getUrl())){
                            //路由地址是否为具体URL地址
                            if (adapter.getItems().get(position).getRouteVo().getUrl().contains("http")){
                                // The web view gets an empty title.
                                WebViewActivity.launch(
                                        activity,
                                        "",
                                        adapter.getItems().get(position).getRouteVo().getUrl());
                            }else {
                                try {
                                    // Class.forName requires the URL to be a fully qualified class
                                    // name. An unknown class, or any exception from building or
                                    // starting the intent, is caught and logged, and the tap then
                                    // has no other effect.
                                    Intent mIntent = new Intent(activity,Class.forName(adapter.getItems().get(position).getRouteVo().getUrl()));
                                    //路由包含参数
                                    if (adapter.getItems().get(position).getRouteVo().getParams() != null && adapter.getItems().get(position).getRouteVo().getParams().size() != 0){
                                        AppUtils.putParams(mIntent, adapter.getItems().get(position).getRouteVo().getParams());
                                    }
                                    activity.startActivity(mIntent);
                                } catch (Exception e) {
                                    Logger.debug("MessageListNewEventActivity", "Unable to open message route: " + e);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        // Resetting to 1 makes NewEventCallback replace the list, so a reload starts over from the
        // first page.
        page = 1;
        ApiRequests.getEventMessages(this,page,new NewEventCallback());
    }

    class NewEventCallback implements ApiCallback<MessageListNewEventBean> {

        @Override
        public void onSuccess(MessageListNewEventBean bean) {
            if (page == 1) {
                // The list sits two data levels deep in the reply. For page 1 it replaces the
                // items; for a later page an empty list leaves the items as they were and shows
                // the "没有了哦" toast.
                adapter.updateData(bean.getData().getData().getList(),true);
            } else {
                if (bean.getData().getData().getList().size() > 0) {
                    adapter.updateData(bean.getData().getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            // Ends the load-more footer in both branches, including the replace case after a
            // reload.
            refreshLayout.finishLoadMore();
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
        public void onFailure(MessageListNewEventBean bean) {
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
