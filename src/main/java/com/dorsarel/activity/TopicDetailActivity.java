/*
 * Shows one topic, identified by the "bookId" intent extra, with its author, text, pictures,
 * linked product and a paged comment list, and lets the user post a comment, add the product to
 * the cart or open it. start() packs the extras, onCreate binds the views, and onResultOk fires
 * the detail request and the page-1 comment request in parallel; the inner callbacks then fill the
 * views. pageNum is shared by load-more, the comment callback and the send callback, so each
 * comment response is read against the page number current when it arrives. detailBean is set only
 * by the detail callback, and the product and cart clicks do nothing until it holds a product id.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorsarel.R;
import com.dorsarel.adapter.TopicCommentAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.TopicDetailBean;
import com.dorsarel.bean.TopicDetailCommentBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description:话题详情
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 标题
     */
    private ImageView backImage;
    private TextView titleText;
    /**
     * 页面内容
     */
    private RefreshLayout refreshLayout;
    private ImageView headImage;
    private TextView nameText;
    private TextView timeText;
    private TextView topicTitleText;
    private TextView descText;
    private ImageView bigImage;
    private LinearLayout productLayout;
    private ImageView bookImage;
    private TextView bookNameText;
    private TextView priceText;
    private ImageView cartImage;
    private RelativeLayout bannerLayout;
    private BannerManager bannerView;
    /**
     * Read in onCreate before initViews, which needs it to place the banner dots.
     */
    private int screenWidth;//屏幕宽度
    private ListView commentList;
    private TopicCommentAdapter commentAdapter;
    private TextView sendText;
    private EditText inputEdit;

    private LoadingDialog loadingDialog;

    /**
     * Null until TopicDetailCallback succeeds; the click handlers check it before using the
     * product id.
     */
    private TopicDetailBean detailBean;
    /**
     * 1-based index of the last comment page requested; raised before each load-more request and
     * rolled back on failure.
     */
    private int pageNum;

    @Override
    public void onClick(View v) {
        // Sending needs, in order, a network, a logged-in user and non-empty text; each missing
        // condition gives its own toast or login redirect, and no request is made.
        switch (v.getId()){
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_send:
                if(NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if(!TextUtils.isEmpty(inputEdit.getText().toString())) {
                            // The topic id travels in the "bookId" extra, so it doubles as the
                            // topic id here; success triggers a page-1 reload of the comments.
                            ApiRequests.commentTopic(activity, getIntent().getStringExtra("bookId"), inputEdit.getText().toString(), new CommentSendCallback());
                        }else{
                            ToastUtils.showToast(activity,"请输入您的评论内容");
                        }
                    } else {
                        LoginManager.getInstance(this).goToLogin();
                    }
                }else{
                    ToastUtils.showToast(activity,R.string.network_unavailable);
                }
                break;
            case R.id.iv_car:
                // Only logged-in users may add to the cart; the request adds a quantity of "1" of
                // the topic's linked product.
                if(UserManager.getInstance(activity).isLogined()){
                    if(detailBean!=null&&detailBean.getData()!=null&&!TextUtils.isEmpty(detailBean.getData().getProductId())){
                        ApiRequests2.addToCartWithCount(activity,detailBean.getData().getProductId(),"","1",new AddCartCallback());
                    }
                }else{
                    LoginManager.getInstance(this).goToLogin();
                }
                break;
            case R.id.ll_product:
                // No login check here: opening the product page needs only a loaded product id.
                if(detailBean!=null&&detailBean.getData()!=null&&!TextUtils.isEmpty(detailBean.getData().getProductId())){
                    ProductDetailPTActivity.start(activity,detailBean.getData().getProductId());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Width in pixels, used for the banner dot offset computed in initViews.
        screenWidth=getWindowManager().getDefaultDisplay().getWidth();
        loadingDialog=new LoadingDialog(this);
        initTitle();
        initViews();
        // Loads the data only after initViews, because the callbacks write into the views bound
        // there.
        onResultOk();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerView is created in initViews, so this depends on onCreate having completed.
        bannerView.stopAutoScroll();
    }

    private void initTitle(){
        backImage= (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText=(TextView) findViewById(R.id.title);
        titleText.setText("话题详情");
    }

    private void initViews(){
        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled; the layout is used only for paging comments.
        refreshLayout.setEnableRefresh(false);
        headImage=(ImageView) findViewById(R.id.iv_head);
        nameText=(TextView) findViewById(R.id.tv_name);
        timeText=(TextView) findViewById(R.id.tv_time);
        topicTitleText=(TextView) findViewById(R.id.tv_topic_title);
        descText=(TextView) findViewById(R.id.tv_desc);
        bigImage=(ImageView) findViewById(R.id.iv_big);
        productLayout=(LinearLayout) findViewById(R.id.ll_product);
        productLayout.setOnClickListener(this);
        bookImage=(ImageView) findViewById(R.id.iv_book);
        bookNameText=(TextView) findViewById(R.id.tv_book_name);
        priceText=(TextView) findViewById(R.id.tv_price);
        cartImage=(ImageView) findViewById(R.id.iv_car);
        cartImage.setOnClickListener(this);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);
        bannerView = new BannerManager(this, 8);
        // Dots sit 8% of the screen width above the banner's bottom edge: with a banner 600 px
        // high on a 1080 px screen, the top margin is 600 - 86.4, truncated to 513.
        bannerView.setDotMargins(0, (int) (bannerView.getBannerHeight() - screenWidth * 0.08), 0, 0);
        bannerLayout.addView(bannerView.getRootView());
        commentList=(ListView) findViewById(R.id.lv_comment_list);
        commentAdapter=new TopicCommentAdapter(activity);
        commentList.setAdapter(commentAdapter);
        inputEdit=(EditText) findViewById(R.id.et_input);
        sendText=(TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        // 上拉加载下一页评论
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so CommentListCallback can tell page 1 from later
                // pages; its failure branch undoes this.
                pageNum++;
                ApiRequests.getTopicComments(activity,pageNum,getIntent().getStringExtra("bookId"),new CommentListCallback());
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.dismiss();
        // Resetting to 1 makes the comment response replace the list rather than append to it.
        pageNum=1;
        ApiRequests.getTopicDetail(activity,getIntent().getStringExtra("bookId"),new TopicDetailCallback());
        ApiRequests.getTopicComments(activity,pageNum,getIntent().getStringExtra("bookId"),new CommentListCallback());
        // The caller passes the colours in through start(); a missing extra reads as 0.
        topicTitleText.setBackgroundResource(getIntent().getIntExtra("bg",0));
        topicTitleText.setTextColor(getIntent().getIntExtra("color",0));
    }

    /**
     * Launches the screen for a topic id, with a background resource and text colour for the topic
     * title.
     */
    public static void start(Context activity,String bookId,int bg,int textColor) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bg",bg);
        intent.putExtra("color",textColor);
        activity.startActivity(intent);
    }

    class TopicDetailCallback implements ApiCallback<TopicDetailBean> {

        @Override
        public void onSuccess(final TopicDetailBean bean) {
            // Stored first so the cart and product clicks work once any data has arrived.
            loadingDialog.cancel();
            detailBean=bean;
            ImageLoader.loadThumbnailWithCircle(activity,bean.getData().getPhoto(),R.mipmap.head_default,R.mipmap.head_default,headImage);
            nameText.setText(bean.getData().getActualName());
            timeText.setText("发表于"+bean.getData().getTimeFixStr());
            topicTitleText.setText("#"+bean.getData().getTopicName());
            // Two full-width spaces indent the first line of the description.
            descText.setText("\u3000\u3000"+bean.getData().getBookInfo());
            ImageLoader.loadSquare500(activity,bean.getData().getBookPic(),R.mipmap.default_book,bigImage);
            ImageLoader.loadCustomTransformSized300(activity,bean.getData().getThumbnail(),R.mipmap.default_book,DensityUtils.dpToPx(activity,5.0F),jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL,bookImage);
            bookNameText.setText(bean.getData().getProductName());
            StringUtils.setPriceText(activity,priceText,""+ BigDecimalUtils.multiplyPercent(bean.getData().getPriceNow(),"1"),"6");
            // getBookPic() holds a comma-separated list of pictures: "a.jpg,b.jpg" gives two
            // banner items, and an empty value leaves the array empty and hides the banner.
            String[] pics=new String[]{};
            if(!TextUtils.isEmpty(bean.getData().getBookPic())){
                pics=bean.getData().getBookPic().split(",");
                bannerView.setProductInfo(bean.getData().getProductId(),bean.getData().getBookPic());
                bannerLayout.setVisibility(View.VISIBLE);
            }else{
                bannerLayout.setVisibility(View.GONE);
            }
            List<DynamicTemplatesItem> list=new ArrayList<>();
            if(pics!=null&&pics.length>0){
                for(int i=0;i<pics.length;i++) {
                    DynamicTemplatesItem pic=new DynamicTemplatesItem();
                    pic.setThumbnail(pics[i]);
                    list.add(pic);
                }
            }
            // With no pictures the banner keeps no items and no click listener.
            if(list.size()>0) {
                bannerView.setItems(list);
                bannerView.setItemClickListener(new BannerManager.OnItemClickListener() {
                    @Override
                    public void onItemClick(DynamicTemplatesItem item) {
                        // Any item opens the full picture list, whichever picture was tapped.
                        ImageListActivity.start(activity,bean.getData().getBookPic());
                    }
                });
            }
        }
        @Override
        public void onFailure(TopicDetailBean bean) {

        }
        @Override
        public void onKickOut() {

        }
    }

    class CommentListCallback implements ApiCallback<TopicDetailCommentBean> {

        @Override
        public void onSuccess(final TopicDetailCommentBean bean) {
            // Ends the load-more spinner on every response, including a page-1 response where no
            // load-more was pending.
            refreshLayout.finishLoadMore();
            // Page 1 replaces the list and later pages append to it. An empty page leaves the adapter unchanged;
            // finishLoadMoreWithNoMoreData() is only called when the empty result is not the first page.
            if(bean.getData().getList().size()>0){
                commentAdapter.updateData(bean.getData().getList(),pageNum==1);
            }else{
                if(pageNum!=1) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        @Override
        public void onFailure(TopicDetailCommentBean bean) {
            refreshLayout.finishLoadMore();
            // Undoing the increment makes the next load-more ask for the same page again; page 1
            // is never decremented, so pageNum stays at least 1.
            if(pageNum>1) {
                pageNum--;
            }
        }
        @Override
        public void onKickOut() {

        }
    }

    class CommentSendCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(final BaseResponse bean) {
            // Clears the box only after the server accepts the comment, so text is kept on
            // failure.
            inputEdit.getText().clear();
            pageNum=1;
            // Reloading from page 1 replaces the list, so the new comment shows in the server's
            // order.
            ApiRequests.getTopicComments(activity,pageNum,getIntent().getStringExtra("bookId"),new CommentListCallback());
        }
        @Override
        public void onFailure(BaseResponse bean) {
            // A refusal with a message is shown by JsonCallback's ErrorDialog; this covers no answer.
            if(bean==null) {
                ToastUtils.showToast(activity,"评论发送失败，请重试");
            }
        }
        @Override
        public void onKickOut() {

        }
    }

    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(final AddCarBean bean) {
            // Only success gives feedback.
            ToastUtils.showToast(activity,"添加成功");
        }

        @Override
        public void onFailure(AddCarBean bean) {
        }
        @Override
        public void onKickOut() {

        }
    }

}
