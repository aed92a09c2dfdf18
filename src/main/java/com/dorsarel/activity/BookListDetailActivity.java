/*
 * Shows one book list's detail: its title and subtitle, its books, whether the user has collected
 * it, and a paged list of comments with a box for posting new ones. onCreate reads the list id
 * from the intent that start() builds, binds the views, then calls onResultOk, which fires the
 * detail request and the first comment request together. The comment callbacks share pageIndex and
 * isRefreshing, which decide whether a response replaces or appends and which refresh-layout
 * finish call is made. Collecting is toggled on the server and the local flag is flipped on
 * success. Sharing first needs device-info consent saved under "is_device", and the detail must
 * already be loaded.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.BookListCommentAdapter;
import com.dorsarel.adapter.BookListDetailAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.BookListCommentBean;
import com.dorsarel.bean.BookListDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ListViewForScrollView;

public class BookListDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout shareLayout;
    private LinearLayout collectLayout;
    private ImageView backImage;
    private ImageView collectIcon;
    private TextView titleText;
    private TextView subTitleText;
    private TextView collectStatusText;
    private EditText commentInput;
    private TextView sendButton;
    private ListViewForScrollView bookListView;
    private ListViewForScrollView commentListView;
    private BookListDetailAdapter bookAdapter;
    private BookListCommentAdapter commentAdapter;
    private RefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;

    /**
     * Last successful detail response. It stays null until BookDetailCallback succeeds, and both
     * collecting and sharing check it before use.
     */
    private BookListDetailBean bookListDetail;
    private ConfirmDialog deviceInfoDialog;
    private ShareHelper shareManager;
    /**
     * Cover of the first book, filled in later by a Glide load. It stays null when the list has no
     * books or the load has not finished, and is passed to the share call as it is.
     */
    private Bitmap shareBitmap;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImageUrl;

    /**
     * One-based comment page. onResultOk and a posted comment reset it to 1, load-more increments
     * it, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * True when the current comment request should replace the list (page 1). False when it
     * appends a later page. It also chooses between finishRefresh and finishLoadMore.
     */
    private boolean isRefreshing;
    /**
     * Book list id taken from the "selId" intent extra. Every request in this class sends it.
     */
    private String selId;
    private int screenWidth = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareManager only exists once a share or a granted permission has created it, so a
        // result that arrives before either is ignored.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_collect:
                // The request is sent without the current state. CollectCallback flips the local
                // flag only when the server reports success.
                ApiRequests.collectBookList(activity, selId, new CollectCallback());
                break;
            case R.id.ll_share:
                checkDeviceAndShare();
                break;
            case R.id.tv_send:
                // The checks run in order: network first, then login (a logged-out user is sent to
                // login), then non-empty text. Each failed check stops the send with its own
                // prompt.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                            ApiRequests.commentBookList(activity, selId, commentInput.getText().toString(), new SendCommentCallback());
                        } else {
                            ToastUtils.showMessage(activity, "请输入您的评论内容");
                        }
                    } else {
                        LoginManager.getInstance(this).goToLogin();
                    }
                } else {
                    ToastUtils.showMessage(activity, R.string.network_unavailable);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_detail);
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        loadingDialog = new LoadingDialog(this);
        // start() always puts this extra. A launch that skips start() leaves selId null for every
        // request.
        selId = getIntent().getStringExtra("selId");
        initTitleBar();
        initContentViews();
        // The initial load runs through onResultOk, which resets paging itself, so calling it
        // again reloads from page 1.
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is cancelled, counts as a denial. A
        // grant only prepares shareManager and does not start a share.
        if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
            if (shareManager == null) {
                shareManager = new ShareHelper(this, null);
            }
            shareManager.setShareType(3);
        } else {
            ToastUtils.showToast(activity, "权限被拒绝,该功能无法正常使用");
        }
    }

    private void checkDeviceAndShare(){

        //  未同意获取手机设备信息时，先弹窗提示
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            doShare();
        } else {
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setMessage(getString(R.string.device_info));
                // The listeners are set again on every show, reusing the one dialog instance.
                // Confirming saves consent before sharing, so later taps go straight to doShare.
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        doShare();
                    }
                });
                deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showToast(activity, "" + getString(R.string.deny_device_info));
                    }
                });
                deviceInfoDialog.show();
            }
        }
    }
    private void shareBook() {
            // Hands the four share fields to the helper. doShare calls this before the
            // mini-program share is built.
            shareManager.fetchShareInfo(shareUrl, shareTitle, shareDesc, shareImageUrl);
            Logger.debug("=======shareUrl=====", shareUrl);
    }

    /**
     * 书籍分享
     */
    private void doShare() {

        // The helper is created lazily and reused, the same way as in onRequestPermissionsResult,
        // so an instance made by a permission grant is kept.
        if(shareManager==null){
            shareManager=new ShareHelper(this,null);
        }
        shareManager.setShareType(3);

        shareBook();
        String storeId = "";
        // Store id and user id fall back to "" when empty. getOrLoadUser() must return a user even when
        // logged out.
        if(!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())){
            storeId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
        }
        String userId = "";
        if(!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId()) ){
            userId = UserManager.getInstance(activity).getOrLoadUser().getId();
        }
        if(!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee() )){
            String isstoreemoloyee = UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee();
        }
        // Without a loaded detail the tap does nothing visible. The title and subtitle come from
        // the response, selId identifies the list, and shareBitmap may still be null.
        if (bookListDetail!=null){
            shareManager.shareMiniProgramJingxuan(bookListDetail.getData().getSelInfo().getSelTitle(),bookListDetail.getData().getSelInfo().getSelSubTitle(),selId,shareBitmap,userId,storeId,"");
        }
    }

    private void initTitleBar() {
        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
        titleText.setText("书单详情");
    }

    private void initContentViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more gestures reach the layout. finishRefresh is
        // reached through reloads started in code.
        refreshLayout.setEnableRefresh(false);
        bookAdapter = new BookListDetailAdapter(activity);
        bookListView = findViewById(R.id.lv_book_list);
        bookListView.setAdapter(bookAdapter);
        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter's items, and the product detail
                // screen opens for that book's productId.
                ProductDetailPTActivity.start(activity, bookAdapter.getItems().get(position).getProductId());
            }
        });
        commentListView = findViewById(R.id.lv_comment_list);
        commentAdapter = new BookListCommentAdapter(activity);
        commentListView.setAdapter(commentAdapter);
        // Load-more clears isRefreshing before the request so the response is appended. pageIndex
        // is advanced first and is stepped back when the request fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefreshing = false;
                pageIndex++;
                ApiRequests.getBookListComments(activity, selId, pageIndex, new CommentListCallback());
            }
        });
        collectLayout = findViewById(R.id.ll_collect);
        collectIcon = findViewById(R.id.iv_collect);
        collectLayout.setOnClickListener(this);
        collectStatusText = findViewById(R.id.tv_status);
        commentInput = findViewById(R.id.et_input);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        // Page 1 with isRefreshing set makes the comment response replace whatever is already
        // listed.
        pageIndex = 1;
        isRefreshing = true;
        // The detail and comment requests run in parallel and may finish in either order. The
        // loading dialog is tied only to the detail request.
        ApiRequests.getBookListDetail(activity, selId, new BookDetailCallback());
        ApiRequests.getBookListComments(activity, selId, pageIndex, new CommentListCallback());
    }

    public static void start(Context context, String selId) {
        Intent intent = new Intent(context, BookListDetailActivity.class);
        intent.putExtra("selId", selId);
        context.startActivity(intent);
    }

    class SendCommentCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            // After a successful post, the box is cleared and comments reload from page 1 so the
            // new one can appear. On failure the typed text stays in the box.
            commentInput.getText().clear();
            isRefreshing = true;
            pageIndex = 1;
            ApiRequests.getBookListComments(activity, selId, pageIndex, new CommentListCallback());
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse response) {

        }
    }

    class BookDetailCallback implements ApiCallback<BookListDetailBean> {
        @Override
        public void onSuccess(BookListDetailBean response) {
            // This cancels the dialog shown in onResultOk. Every outcome of the detail request
            // (success, failure, kick-out) cancels it.
            loadingDialog.cancel();
            bookListDetail = response;
            titleText.setText(response.getData().getSelInfo().getSelTitle());
            subTitleText.setText(response.getData().getSelInfo().getSelSubTitle());
            bookAdapter.updateData(response.getData().getBooksInfoList());
            // This uses the same two collected/not-collected styles that CollectCallback applies
            // after a toggle.
            if (response.getData().getSelInfo().isCollectStatus()) {
                collectStatusText.setText("已收藏");
                collectLayout.setBackgroundResource(R.drawable.blue_btn_pressed);
                collectIcon.setVisibility(View.GONE);
            } else {
                collectStatusText.setText("收藏");
                collectLayout.setBackgroundResource(R.drawable.red_fd462b_30dp);
                collectIcon.setVisibility(View.VISIBLE);
            }
            if(response.getData().getBooksInfoList()!=null &&response.getData().getBooksInfoList().size()>0){
                // 预加载首本书封面，作为分享图片
                com.bumptech.glide.Glide.with(activity).load(response.getData().getBooksInfoList().get(0).getBookPic()).asBitmap().signature(new StringSignature(""+System.currentTimeMillis())).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = resource;
                    }
                });
            }
        }

        @Override
        public void onFailure(BookListDetailBean response) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    class CommentListCallback implements ApiCallback<BookListCommentBean> {
        @Override
        public void onSuccess(BookListCommentBean response) {
            // The finish call matches the kind of request that is pending: a page-1 reload
            // finishes a refresh, and a later page finishes load-more.
            if (isRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // An empty page 1 leaves any comments already shown in place. An empty later page
            // instead calls finishLoadMoreWithNoMoreData() on the layout.
            if (response.getData().size() > 0) {
                // isRefreshing is passed on so the adapter can tell a page-1 replacement from an
                // appended page.
                commentAdapter.updateData(response.getData(), isRefreshing);
            } else {
                if (!isRefreshing) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }

        @Override
        public void onFailure(BookListCommentBean response) {
            // A failed page-1 reload leaves pageIndex at 1. Only the load-more branch steps it
            // back.
            if (isRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // For example, if page 2 fails, pageIndex returns to 1, and the next load-more
                // asks for page 2 again.
                pageIndex--;
            }
        }

        @Override
        public void onKickOut() {

        }
    }

    class CollectCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            // Does nothing until bookListDetail has been set by BookDetailCallback. The flag is
            // flipped locally rather than reloaded from the server.
            if (bookListDetail == null) {
                return;
            }
            // For example, a list shown as not collected becomes collected here, then the blue
            // style is applied with the "已收藏~" toast. A second success flips it back.
            bookListDetail.getData().getSelInfo().setCollectStatus(!bookListDetail.getData().getSelInfo().isCollectStatus());
            if (bookListDetail.getData().getSelInfo().isCollectStatus()) {
                collectStatusText.setText("已收藏");
                collectLayout.setBackgroundResource(R.drawable.blue_btn_pressed);
                collectIcon.setVisibility(View.GONE);
                ToastUtils.showMessage(activity, "已收藏~");
            } else {
                collectStatusText.setText("收藏");
                collectLayout.setBackgroundResource(R.drawable.red_fd462b_30dp);
                collectIcon.setVisibility(View.VISIBLE);
                ToastUtils.showMessage(activity, "已取消收藏");
            }
        }

        /**
         * A failed toggle changes neither the local flag nor the button.
         */
        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
