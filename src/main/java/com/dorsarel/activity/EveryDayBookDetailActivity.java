/*
 * Shows one daily-book post (author avatar and name, time, title, description, images and
 * comments), loaded by the "eobId" extra. A logged-in user can post a comment. After a successful
 * post the input is cleared and the whole detail is loaded again, so the new comment appears in
 * the refreshed list.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.BookCommentAdapter;
import com.dorsarel.adapter.ImageListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.EveryDayBookDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;

public class EveryDayBookDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;

    private TextView titleText, nameText, timeText, detailTitleText, detailDescText;
    private ImageView headImage;
    private TextView sendButton;
    private EditText commentInput;
    private ListView imageList, commentList;
    private ImageListAdapter imageAdapter;
    private BookCommentAdapter commentAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        // Only zero-length text is rejected; whitespace-only text is sent as a
                        // comment.
                        if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                            ApiRequests.commentEveryDayBook(activity, getIntent().getStringExtra("eobId"), commentInput.getText().toString(), new CommentCallback());

                        }else {
                            ToastUtils.showToast(activity, "请输入您的评论内容");
                        }

                    } else {
                        // Without login the user is sent to the login flow, and the typed text
                        // stays in the input.
                        LoginManager.getInstance(this).goToLogin();
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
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
        setContentView(R.layout.activity_everyday_book_detail);
        initTitleBar();
        initContentViews();
        // The request comes after initContentViews because DetailCallback writes to the views and
        // adapters created there.
        onResultOk();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("每日一书");
    }

    private void initContentViews() {
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        detailTitleText = (TextView) findViewById(R.id.tv_detail_title);
        detailDescText = (TextView) findViewById(R.id.tv_detail_desc);
        imageList = (ListView) findViewById(R.id.lv_img);
        imageAdapter = new ImageListAdapter(activity);
        imageList.setAdapter(imageAdapter);

        commentList = (ListView)findViewById(R.id.lv_comment_list);
        commentAdapter = new BookCommentAdapter(activity);
        commentList.setAdapter(commentAdapter);

        commentInput = (EditText)findViewById(R.id.et_input);
        sendButton = (TextView)findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);



    }



    @Override
    protected void onResultOk() {
        // The id is read from the intent on each call, so a reload after commenting asks for the
        // same post.
        ApiRequests.getEveryDayBookDetail(activity,getIntent().getStringExtra("eobId"), new DetailCallback());
    }

    class DetailCallback implements ApiCallback<EveryDayBookDetailBean>{

        @Override
        public void onSuccess(EveryDayBookDetailBean response) {
            // The same default head image is passed twice to the circular thumbnail loader.
            ImageLoader.loadThumbnailWithCircle(activity, response.getData().getHeadImg(), R.mipmap.head_default,
                    R.mipmap.head_default, headImage);
            nameText.setText(response.getData().getUserName());
            timeText.setText("发表于" + response.getData().getCreateTime());
            detailTitleText.setText(response.getData().getTitle());
            detailDescText.setText(response.getData().getDescription());
            // Thumbnails arrive as one comma-separated string: "a.jpg,b.jpg" gives two images.
            // String.split drops trailing empty parts, so "a.jpg," gives one image and ",," gives
            // none.
            if (!TextUtils.isEmpty(response.getData().getThumbnails())) {
                ArrayList<String> images = new ArrayList<>();
                String[] thumbnails = response.getData().getThumbnails().split(",");
                for (int i = 0; i < thumbnails.length; i++) {
                    images.add(thumbnails[i]);
                }
                // When no image name is left after splitting, the image adapter keeps its earlier
                // data.
                if (images.size() > 0) {
                    imageAdapter.updateData(images);
                }

            }
            // Each successful load replaces the whole comment list, which is how a posted comment
            // shows up after the reload.
            commentAdapter.updateData(response.getData().getEverydayOneBookComminList());
        }

        @Override
        public void onFailure(EveryDayBookDetailBean errorResponse) {

        }

        @Override
        public void onKickOut() {

        }
    }
    
    /**
     * Runs after a successful post; clearing before reloading leaves the input empty for the next
     * comment.
     */
    class CommentCallback implements ApiCallback<BaseResponse>{

        @Override
        public void onSuccess(BaseResponse response) {
            commentInput.getText().clear();
            onResultOk();
        }

        @Override
        public void onFailure(BaseResponse errorResponse) {

        }

        @Override
        public void onKickOut() {

        }

    }

    /**
     * Starts the detail screen; onResultOk and the send action read the post id back from the
     * "eobId" extra.
     */
    public static void start(Context context, String eobId) {
        Intent intent = new Intent(context, EveryDayBookDetailActivity.class);
        intent.putExtra("eobId", eobId);

        context.startActivity(intent);
    }
}
