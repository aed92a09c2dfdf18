/*
 * Shows the user's points total from the cached user and a task list that is fetched from the
 * server on every onResume into ScoreTaskAdapter. The right title icon opens ScoreListActivity.
 * onResultOk is empty, so its call in onCreate requests nothing.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarex.retrofit.RequestCallback;
import com.dorsarel.R;
import com.dorsarel.adapter.ScoreTaskAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.ScoreTaskBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.manager.ApiRequests;

/**
 * 我的积分页面
 */
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private TextView titleTv;
    private ScrollView scrollView;
    private TextView scoreTV;

    private ListView taskLv;
    private ScoreTaskAdapter taskAdapter;
    private ImageView rightImg;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        initTitle();
        initView();
        onResultOk();
    }

    private void initTitle() {
        backImg = findViewById(R.id.title_left_img);
        backImg.setOnClickListener(this);
        titleTv = findViewById(R.id.title);
        titleTv.setText("积分");
        rightImg = findViewById(R.id.iv_right);
        ((View) rightImg.getParent()).setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        scoreTV = findViewById(R.id.tv_score);
        // An empty points value leaves the layout's own text in place. Otherwise the string is
        // shown exactly as stored.
        if (!TextUtils.isEmpty(UserManager.getInstance(this).getUser().getIntegral())){
            scoreTV.setText(UserManager.getInstance(this).getUser().getIntegral());
        }

        taskLv = findViewById(R.id.lv_task);
        taskAdapter = new ScoreTaskAdapter(this);
        taskLv.setAdapter(taskAdapter);
    }

    @Override
    protected void onResultOk() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_right:
                // Opens the points history screen. Coming back triggers onResume, which reloads
                // the tasks.
                ScoreListActivity.start(ScoreActivity.this);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Fetched on each resume, not in onResultOk, so the list reloads whenever the page comes
        // back to the front, e.g. returning from ScoreListActivity.
        super.onResume();
        // 获取任务列表
        ApiRequests.getScoreTasks(ScoreActivity.this, "1", new TaskListCallback());
    }

    // 积分任务列表请求回调
    class TaskListCallback implements RequestCallback<ScoreTaskBean> {
        /**
         * Errors are ignored, so the list keeps the rows it already shows.
         */
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess(ScoreTaskBean t) {
            // Null data or a null list leaves the adapter unchanged. Otherwise updateData receives
            // the new task list.
            if (t.getData() != null && t.getData().getList() != null) {
                taskAdapter.updateData(t.getData().getList());
            }
        }

        @Override
        public void onFailure(ScoreTaskBean errorScoreTaskBean) {

        }
    }
}
