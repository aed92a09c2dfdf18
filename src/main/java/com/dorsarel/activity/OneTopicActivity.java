/*
 * Shows one topic's header and its post list, both keyed by the topicId extra. onResultOk fires
 * two independent requests. TopicDetailCallback fills the header image, the "#"-prefixed title and
 * the description. TopicListCallback feeds page pageIndex into the adapter. Pull-to-refresh is
 * disabled, so the list grows only through load-more. The join and "我发布的" buttons both need an
 * available network and a logged-in user; otherwise they show a toast or go to login.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorsarel.adapter.TopicListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.bean.OneTopicBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

//话题详情
public class OneTopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The title-bar right button, labelled "我发布的", which opens the user's own posts.
     */
    private TextView rightText;
    /**
     * Starts at 1, is incremented by load-more and stepped back when that load fails; nothing resets it.
     */
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;
    private TopicListAdapter topicAdapter;
    private ListView topicListView;
    private ImageView joinTopicButton;
    private ImageView titleLeftImage;
    private TextView titleText;
    private ImageView topImage;
    private TextView topicTitleText;
    private TextView descText;

    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View view) {
        // Both button cases check network first, then login. They show a toast when offline and
        // send the user to login when not logged in.
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_join_topic:
                if (NetworkUtils.isNetworkAvailable(activity)) {//网络是否可用
                    if (UserManager.getInstance(activity).isLogined()) {//是否登陆
                        // Passes the header title as displayed, including the "#" that
                        // TopicDetailCallback adds, together with the topicId extra.
                        AddTopicActivity.start(activity, topicTitleText.getText().toString(),getIntent().getStringExtra("topicId"));
                    } else {
                        LoginManager.getInstance(OneTopicActivity.this).goToLogin();
                    }
                } else {
                    ToastUtils.showLongToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_right:
                if (NetworkUtils.isNetworkAvailable(activity)) {//网络是否可用
                    if (UserManager.getInstance(activity).isLogined()) {//是否登陆
                        MyPushTopicActivity.start(activity);
                    } else {
                        LoginManager.getInstance(OneTopicActivity.this).goToLogin();
                    }
                } else {
                    ToastUtils.showLongToast(activity, R.string.network_unavailable);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_topic);
        // Each list callback cancels this dialog after its result.
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
        onResultOk();
    }

    /**
     * The topicId extra is not stored in a field; every later use reads it again from the intent.
     */
    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, OneTopicActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        // The title is hidden; the text is set but never visible.
        titleText.setVisibility(View.GONE);
        titleText.setText("话题广场");

        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText("我发布的");
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setOnClickListener(this);
    }

    private void initViews() {
        topImage = (ImageView) findViewById(R.id.iv_top);
        topicTitleText = (TextView) findViewById(R.id.tv_topic_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        joinTopicButton = (ImageView) findViewById(R.id.iv_join_topic);
        joinTopicButton.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // With refresh disabled, the load-more listener is the only gesture that requests data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; TopicListCallback.onFailure steps it back.
                pageIndex++;
                ApiRequests.getTopicInfoList(activity, getIntent().getStringExtra("topicId"), pageIndex, new TopicListCallback());
            }
        });
        topicListView = (ListView) findViewById(R.id.lv);
        topicAdapter = new TopicListAdapter(activity);
        topicListView.setAdapter(topicAdapter);

    }

    @Override
    protected void onResultOk() {
        // Both requests run independently, so the header and the first page can arrive in either
        // order.
        ApiRequests.getOneTopic(activity, getIntent().getStringExtra("topicId"), new TopicDetailCallback());
        ApiRequests.getTopicInfoList(activity, getIntent().getStringExtra("topicId"), pageIndex, new TopicListCallback());
    }


    class TopicListCallback implements ApiCallback<BookFriendTopicBean> {

        @Override
        public void onSuccess(BookFriendTopicBean data) {
            // An empty first page stays silent. An empty later page shows "没有了哦" and keeps
            // pageIndex advanced.
            if (data.getData().getList().size() > 0) {
                topicAdapter.updateData(data.getData().getList());
            } else {
                if (pageIndex != 1) {
                    ToastUtils.showLongToast(activity, "没有了哦");
                }
            }
            // On success, pageIndex keeps its advanced value.
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(BookFriendTopicBean data) {
            // The guard keeps pageIndex at least 1. A failed first page leaves it at 1; a failed
            // page 3 returns it to 2.
            if (pageIndex > 1) {
                pageIndex--;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    class TopicDetailCallback implements ApiCallback<OneTopicBean> {

        @Override
        public void onSuccess(OneTopicBean data) {
            ImageLoader.loadSquare500(activity, data.getData().getTopicBg(), 0, topImage);
            // The content gets a "#" prefix, and the join button later passes that prefixed text
            // on.
            topicTitleText.setText("#" + data.getData().getContent());
            descText.setText(data.getData().getSubContent());
        }

        /**
         * Header failures and kick-outs leave the header as laid out.
         */
        @Override
        public void onFailure(OneTopicBean data) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
