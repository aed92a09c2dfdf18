/*
 * Shows a product's comments in five filtered tabs (all, good, middle, bad, with pictures), each
 * backed by its own ListView, CommentListAdapter, page counter and reply callback class. onCreate
 * builds the tab labels from the counts passed in the Intent, wires the views in initList and then
 * loads page 1 of the all tab through onResultOk. Tapping a tag calls switchTab, which resets that
 * tab's page to 1, requests it and makes only its list visible; the load-more listener advances
 * the selected tab's page instead. Each callback rewrites its tab label with the server total,
 * replaces or appends rows depending on the page, and closes the loading dialog and load-more
 * spinner. selectedTab is the shared state that routes load-more requests and label reselection to
 * the right tab.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.CommentListAdapter;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RefreshLayout refreshLayout;
    private int screenWidth;
    private WindowManager windowManager;
    private TagFlowLayout tagLayout;
    private TypeDetailTagAdapter tagAdapter;
    private ListView allListView;
    private ListView goodListView;
    private ListView middleListView;
    private ListView badListView;
    private ListView picListView;

    private CommentListAdapter allAdapter;
    private CommentListAdapter goodAdapter;
    private CommentListAdapter middleAdapter;
    private CommentListAdapter badAdapter;
    private CommentListAdapter picAdapter;
    private List<String> tabNames = new ArrayList<>();

    /**
     * One page counter per tab holds the last page requested for that tab; each starts at 1, is
     * reset to 1 whenever its tab is chosen, is raised by one before each load-more request and is
     * lowered again by its callback when that request fails.
     */
    private Integer allPage = 1, goodPage = 1, middlePage = 1, badPage = 1, picPage = 1;
    private LoadingDialog loadingView;

    /** Tab index: 0 all, 1 good, 2 middle, 3 bad, 4 with pictures. */
    private int selectedTab = 0;

    @Override
    public void onClick(View v) {
        // Only the title back arrow is handled here; it closes the screen.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment);
        windowManager = getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The labels are built before initList runs, because the tag adapter is created over this
        // list and initList reads its first entry to mark it selected; each label wraps the count
        // extra given to start until a reply supplies the server total.
        tabNames.add("全部（" + getIntent().getStringExtra("all")+"）");
        tabNames.add("好评（" + getIntent().getStringExtra("good")+"）");
        tabNames.add("中评（" + getIntent().getStringExtra("middle")+"）");
        tabNames.add("差评（" + getIntent().getStringExtra("bad")+"）");
        tabNames.add("有图（" + getIntent().getStringExtra("pic")+"）");
        initTitle();
        initList();
        onResultOk();
    }

    /**
     * Makes the all tab the selected one at page 1 and asks for its first 10 comments, with both
     * filter arguments empty.
     */
    @Override
    protected void onResultOk() {
        allPage = 1;
        selectedTab = 0;
        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "", "", allPage, 10, new AllCommentCallback());
    }

    private void initTitle() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("评论");
    }

    private void initList() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        tagLayout = (TagFlowLayout) findViewById(R.id.comment_type);
        // Tag i in this layout corresponds to tab index i as used by selectedTab, the page
        // counters and the filter arguments.
        tagAdapter = new TypeDetailTagAdapter(activity, tabNames);
        tagLayout.setAdapter(tagAdapter);
        tagAdapter.setSelectedValue(tabNames.get(0));
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // selectedTab is set before switchTab reads it to choose which request to send and
                // which list to show.
                selectedTab = position;
                switchTab();
                return false;
            }
        });

        allListView = (ListView) findViewById(R.id.lv_all);
        goodListView = (ListView) findViewById(R.id.lv_good);
        middleListView = (ListView) findViewById(R.id.lv_middle);
        badListView = (ListView) findViewById(R.id.lv_bad);
        picListView = (ListView) findViewById(R.id.lv_pic);

        allAdapter = new CommentListAdapter(activity);
        goodAdapter = new CommentListAdapter(activity);
        middleAdapter = new CommentListAdapter(activity);
        badAdapter = new CommentListAdapter(activity);
        picAdapter = new CommentListAdapter(activity);
        allListView.setAdapter(allAdapter);
        goodListView.setAdapter(goodAdapter);
        middleListView.setAdapter(middleAdapter);
        badListView.setAdapter(badAdapter);
        picListView.setAdapter(picAdapter);

        // Load more always targets the selected tab and increments its page before requesting; for
        // example, after two pulls on the good tab goodPage is 3 and page 3 is asked for. The
        // filter arguments match those in switchTab.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                switch (selectedTab) {
                    case 0:
                        allPage++;
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "", "", allPage, 10, new AllCommentCallback());
                        break;
                    case 1:
                        goodPage++;
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "1", "", goodPage, 10, new GoodCommentCallback());
                        break;
                    case 2:
                        middlePage++;
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "2", "", middlePage, 10, new MiddleCommentCallback());
                        break;
                    case 3:
                        badPage++;
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "3", "", badPage, 10, new BadCommentCallback());
                        break;
                    case 4:
                        picPage++;
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "", "1", picPage, 10, new PicCommentCallback());
                        break;
                }
            }
        });
        // Created and shown here, before onCreate calls onResultOk, so the dialog exists when the
        // first reply's callback hides it.
        loadingView = new LoadingDialog(this);
        loadingView.showLoading();
    }


    /**
     * Handles a tag tap: marks the tapped label selected, shows the loading dialog, restarts that
     * tab at page 1 and hides the other four lists so only one is visible. The second and third
     * filter arguments pick the tab: "1", "2" or "3" in the second for good, middle or bad, "1" in
     * the third for pictures, both empty for all. Because the page is reset to 1, the reply
     * replaces that list's rows rather than appending.
     */
    private void switchTab() {
        tagAdapter.setSelectedValue(tabNames.get(selectedTab));
        loadingView.showLoading();
        switch (selectedTab) {
            case 0:
                allPage = 1;
                ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "", "", allPage, 10, new AllCommentCallback());
                allListView.setVisibility(View.VISIBLE);
                goodListView.setVisibility(View.GONE);
                middleListView.setVisibility(View.GONE);
                badListView.setVisibility(View.GONE);
                picListView.setVisibility(View.GONE);
                break;
            case 1:
                goodPage = 1;
                ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "1", "", goodPage, 10, new GoodCommentCallback());
                allListView.setVisibility(View.GONE);
                goodListView.setVisibility(View.VISIBLE);
                middleListView.setVisibility(View.GONE);
                badListView.setVisibility(View.GONE);
                picListView.setVisibility(View.GONE);
                break;
            case 2:
                middlePage = 1;
                ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "2", "", middlePage, 10, new MiddleCommentCallback());
                allListView.setVisibility(View.GONE);
                goodListView.setVisibility(View.GONE);
                middleListView.setVisibility(View.VISIBLE);
                badListView.setVisibility(View.GONE);
                picListView.setVisibility(View.GONE);
                break;
            case 3:
                badPage = 1;
                ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "3", "", badPage, 10, new BadCommentCallback());
                allListView.setVisibility(View.GONE);
                goodListView.setVisibility(View.GONE);
                middleListView.setVisibility(View.GONE);
                badListView.setVisibility(View.VISIBLE);
                picListView.setVisibility(View.GONE);
                break;
            case 4:
                picPage = 1;
                ApiRequests.getProductComments(activity, getIntent().getStringExtra("productId"), "", "1", picPage, 10, new PicCommentCallback());
                allListView.setVisibility(View.GONE);
                goodListView.setVisibility(View.GONE);
                middleListView.setVisibility(View.GONE);
                badListView.setVisibility(View.GONE);
                picListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts the screen for one product; the five count strings become the initial tab labels
     * until each tab's first reply supplies its total.
     */
    public static void start(Context context, String productId, String all, String good, String middle, String bad, String pic) {
        Intent intent = new Intent(context, DetailCommentActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("all", all);
        intent.putExtra("good", good);
        intent.putExtra("middle", middle);
        intent.putExtra("bad", bad);
        intent.putExtra("pic", pic);
        context.startActivity(intent);
    }

    /**
     * Reply handler for the all tab, used by onResultOk, by switchTab and by load more; the other
     * four callbacks follow the same steps with their own index, page and adapter.
     */
    class AllCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onSuccess(DetailCommentBean data) {
            // The label is rebuilt from the server total passed through formatWanCount, then
            // reselected so the selection follows the new text.
            tabNames.set(0, "全部（" + ValueFormatter.formatWanCount(data.getData().getTotal())+"）");
            tagAdapter.setSelectedValue(tabNames.get(0));
            // Page 1 replaces the list (second argument true); a later page appends, and an empty
            // later page leaves the rows untouched and shows a short toast instead.
            if (allPage == 1) {
                allAdapter.updateData(data.getData().getList(), true);
            } else {
                if (data.getData().getList().size() > 0) {
                    allAdapter.updateData(data.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            // Both indicators are closed on every reply, success or failure, so neither stays up
            // after a request completes.
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onFailure(DetailCommentBean data) {
            // Undoes the increment made by load more, so the next pull asks for the same page
            // again; for example, a failed page 3 sets allPage back to 2. A failed page 1 leaves
            // the counter at 1.
            if (allPage > 1) {
                allPage--;
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Reply handler for the good tab, requested with "1" as the second filter argument.
     */
    class GoodCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onSuccess(DetailCommentBean data) {
            // Writes only index 1, but reselects the currently selected tab's label, so the
            // selection stays on whichever tab the user is viewing.
            tabNames.set(1, "好评（" + ValueFormatter.formatWanCount(data.getData().getTotal())+"）");
            // As for tab 0, the changed label is shown by reselecting the selected tab's label.
            tagAdapter.setSelectedValue(tabNames.get(selectedTab));
            if (goodPage == 1) {
                goodAdapter.updateData(data.getData().getList(), true);
            } else {
                if (data.getData().getList().size() > 0) {
                    goodAdapter.updateData(data.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onFailure(DetailCommentBean data) {
            // Rolls back the failed load-more page as in the all tab, keeping goodPage at least 1.
            if (goodPage > 1) {
                goodPage--;
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Reply handler for the middle tab, filter "2"; the same steps as the good tab, on index 2.
     */
    class MiddleCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onSuccess(DetailCommentBean data) {
            tabNames.set(2, "中评（" + ValueFormatter.formatWanCount(data.getData().getTotal())+"）");
            tagAdapter.setSelectedValue(tabNames.get(selectedTab));
            if (middlePage == 1) {
                middleAdapter.updateData(data.getData().getList(), true);
            } else {
                if (data.getData().getList().size() > 0) {
                    middleAdapter.updateData(data.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onFailure(DetailCommentBean data) {
            if (middlePage > 1) {
                middlePage--;
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Reply handler for the bad tab, filter "3"; the same steps, on index 3.
     */
    class BadCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onSuccess(DetailCommentBean data) {
            tabNames.set(3, "差评（" + ValueFormatter.formatWanCount(data.getData().getTotal())+"）");
            tagAdapter.setSelectedValue(tabNames.get(selectedTab));
            if (badPage == 1) {
                badAdapter.updateData(data.getData().getList(), true);
            } else {
                if (data.getData().getList().size() > 0) {
                    badAdapter.updateData(data.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onFailure(DetailCommentBean data) {
            if (badPage > 1) {
                badPage--;
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Reply handler for the picture tab, which is requested with an empty second argument and "1"
     * as the third.
     */
    class PicCommentCallback implements ApiCallback<DetailCommentBean> {
        @Override
        public void onSuccess(DetailCommentBean data) {
            tabNames.set(4, "有图（" + ValueFormatter.formatWanCount(data.getData().getTotal())+"）");
            tagAdapter.setSelectedValue(tabNames.get(selectedTab));
            if (picPage == 1) {
                picAdapter.updateData(data.getData().getList(), true);
            } else {
                if (data.getData().getList().size() > 0) {
                    picAdapter.updateData(data.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onFailure(DetailCommentBean data) {
            // Same rollback as the other tabs: picPage falls back by one only when it is above 1.
            if (picPage > 1) {
                picPage--;
            }
            refreshLayout.finishLoadMore();
            loadingView.hideLoading();
        }

        @Override
        public void onKickOut() {

        }
    }
}
