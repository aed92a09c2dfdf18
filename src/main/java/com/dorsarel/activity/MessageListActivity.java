/*
 * Shows the top-level message index, one row per message category, and opens the matching category
 * screen or a customer-service web chat when a row is tapped. onCreate builds the views and then
 * calls onResultOk, which requests the whole index from ApiRequests in a single call with no page
 * number. ListCallback passes the reply's data to the adapter and shows the empty-state panel when
 * the adapter ends up with no rows. Routing uses each row's name string, not its position, so the
 * order the server returns the categories in does not affect where a tap leads. The loading dialog
 * shown before the request is cancelled on every callback outcome.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MessageListBean;
import com.dorsarel.adapter.MessageListAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.UserManager;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;

    private RefreshLayout refreshLayout;
    private ListView listView;

    private MessageListAdapter adapter;

    private ImageView noDataImage;
    private TextView noDataText;
    private TextView noDataSubText;
    private TextView nextText;
    private FrameLayout noDataLayout;

    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                // Only the back arrow is handled; clicks on nextText match no case and are
                // ignored.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses its own layout, unlike the three category screens, which share the new-event
        // layout.
        setContentView(R.layout.activity_message_list);
        loadingDialog = new LoadingDialog(this);

        initTitle();
        // Must run before onResultOk, because ListCallback writes to the adapter and empty-state
        // views assigned here.
        initViews();
        onResultOk();
    }

    /**
     * Sends a plain intent with no extras, since the screen needs no input from its caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MessageListActivity.class);
        context.startActivity(starter);
    }

    private void initTitle() {
        // 初始化标题
        titleLeftImage = findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setText("消息");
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
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            }
        });

        listView = findViewById(R.id.lv);
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are acted on only while the adapter holds at least one row.
                if (adapter.getItems().size() > 0){
                    // Rows with a null name are skipped, and a name outside the four cases falls
                    // through with no action.
                    if (adapter.getItems().get(position).getName() != null){
                        //跳转判断
                        switch (adapter.getItems().get(position).getName()) {
                            case "newProduct":
                                MessageListNewEventActivity.start(activity);
                                break;
                            case "wuliuxinxi":
                                MessageListWuLiuActivity.start(activity);
                                break;
                            case "zhanghutongzhi":
                                MessageListAccountActivity.start(activity);
                                break;
                            // Builds a chat URL in which uid is the user id, and c1 and c2 carry
                            // the labelled nickname and phone; each is left as an empty string
                            // when that user field is empty.
                            case "wenyoukefu":
                                String actualName = "";
                                if(!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                                    // The label is joined to the value before encoding, so a
                                    // nickname N is sent as Uri.encode("用户昵称：N"); percent-encoding
                                    // keeps the non-ASCII label and any reserved characters from
                                    // breaking the query string.
                                    actualName = "用户昵称："+UserManager.getInstance(activity).getOrLoadUser().getActualName();
                                }
                                String userPhone = "";
                                if(!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                                    userPhone = "用户手机号："+UserManager.getInstance(activity).getOrLoadUser().getPhone();
                                }
                                // Unlike the category screens, this branch does not check the
                                // network before opening the web view.
                                WebViewActivity.launch(activity,"我的客服","https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN&uid="
                                        + UserManager.getInstance(activity).getOrLoadUser().getId()+"&c1="+Uri.encode(actualName)+"&c2="+Uri.encode(userPhone));
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        // Unlike the category screens, there is no page number here; the whole index comes back in
        // one reply.
        ApiRequests.getMessageIndex(this,new ListCallback());
    }

    class ListCallback implements ApiCallback<MessageListBean> {

        @Override
        public void onSuccess(MessageListBean bean) {

            adapter.updateData(bean.getData());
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

        /**
         * Failure and kick-out only dismiss the dialog; the rows shown before stay in place.
         */
        @Override
        public void onFailure(MessageListBean bean) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }
}
