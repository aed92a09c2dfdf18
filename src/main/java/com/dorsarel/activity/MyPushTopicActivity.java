/*
 * Shows the current user's avatar and name above a paged list of the topics they published,
 * fetched with ApiRequests.getMyTopics. onCreate reads the screen width, binds the views and asks
 * for page 1. Scrolling to the bottom asks for the next page. Every response goes to a
 * TopicListCallback, which passes rows to MyPushTopicAdapter, fills the header from UserManager,
 * and steps the page back on failure. Tapping a row opens TopicDetailActivity for that row's book
 * id.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.MyPushTopicAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

public class MyPushTopicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImg;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView nameText;
    private ListView listView;
    private MyPushTopicAdapter adapter;
    /**
     * Filled in onCreate before initViews, because initViews passes it to adapter.setOffsets; if
     * read later, the adapter would receive 0.
     */
    private int screenWidth = 0;
    private RefreshLayout refreshLayout;
    /**
     * Shared by the load-more listener, which raises it, and TopicListCallback, which reads it and
     * lowers it on failure.
     */
    private int page = 1;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_push_topic);
        loadingDialog = new LoadingDialog(this);

        // Must stay above initViews for the reason given at screenWidth.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        initTitle();
        initViews();
        onResultOk();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyPushTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img://返回
                finish();
                break;
        }
    }

    //初始化标题
    private void initTitle() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我发布的");
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request so the callback can tell a later page from the
                // first one.
                page++;
                ApiRequests.getMyTopics(activity, page, new TopicListCallback());
            }
        });

        avatarImage = (ImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);

        listView = (ListView) findViewById(R.id.lv);
        adapter = new MyPushTopicAdapter(activity);
        adapter.setOffsets(screenWidth, 0.0);
        listView.setAdapter(adapter);
        //点击跳到话题详情页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes adapter.getItems() directly, which holds because the list has
                // no header rows. The drawable and colour passed are fixed for every topic.
                TopicDetailActivity.start(activity, adapter.getItems().get(position).getBookId(), R.drawable.qian_blue_30dp,
                        activity.getResources().getColor(R.color.rgb_219FD3));
            }
        });
    }

    @Override
    protected void onResultOk() {
        ApiRequests.getMyTopics(activity, page, new TopicListCallback());
    }

    //话题列表回调
    class TopicListCallback implements ApiCallback<BookFriendTopicBean> {

        @Override
        public void onSuccess(BookFriendTopicBean data) {
            // The avatar and name come from UserManager, not from the response, and are set on
            // every success. They stay blank until the first topic request succeeds.
            ImageLoader.loadThumbnailWithCircle(activity, UserManager.getInstance(activity).getOrLoadUser().getPhoto(), R.mipmap.head_default, R.mipmap.head_default, avatarImage);
            nameText.setText(UserManager.getInstance(activity).getOrLoadUser().getActualName());

            // Any non-empty page goes to updateData. An empty first page changes nothing and shows
            // no toast. An empty later page shows a toast and keeps page at its raised value.
            // Example: page 3 comes back empty, so the next pull-up asks for 4.
            if (data.getData().getList().size() > 0) {
                adapter.updateData(data.getData().getList());
            } else {
                if (page != 1) ToastUtils.show(activity, "没有了哦");
            }
            refreshLayout.finishLoadMore();

            loadingDialog.cancel();
        }

        @Override
        public void onFailure(BookFriendTopicBean data) {
            // Undoes the increment from onLoadMore. Page 1 is kept, so a failed first load is
            // retried as page 1.
            if (page > 1) page--;
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        /**
         * Does nothing: the footer and the dialog are left as they are.
         */
        @Override
        public void onKickOut() {

        }
    }
}
