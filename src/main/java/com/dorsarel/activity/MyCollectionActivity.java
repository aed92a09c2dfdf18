/*
 * Shows the user's collected products and collected book lists in two tabs, each a paged list
 * loaded from the server. onResume, pull-to-refresh, the retry button and cancelling a collection
 * all go through onResultOk, which reloads page 1 of whichever tab currentTab names. Load-more
 * asks for the next page of that tab instead. Each callback ends the refresh or load-more gesture,
 * passes the list to the adapter, then calls switchTab, which redraws the tabs and lets
 * updateListState choose between the list, the empty layout and the share bar. Sharing first asks
 * for the stored device consent, then opens a popup that hands the chosen item to a ShareHelper
 * created on first use.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.JingXuanBookListBean;
import com.dorsarel.bean.MyCollectionBean;
import com.dorsarel.adapter.CollectAdapter;
import com.dorsarel.adapter.CollectBookListAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

/**
 * @Description 我的收藏
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private TextView titleText;

    private RelativeLayout productTabLayout;
    private RelativeLayout bookListTabLayout;
    private TextView productTab;
    private TextView bookListTab;
    private ImageView productTabIndicator;
    private ImageView bookListTabIndicator;

    private RefreshLayout refreshLayout;

    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitleText;
    private TextView noDataSubText;
    private TextView nextButton;

    private ListView productList;
    private ListView bookList;
    private CollectAdapter productAdapter;
    private CollectBookListAdapter bookListAdapter;

    /**
     * True while the pending request is a page-1 reload, false for load-more. The callbacks use it
     * to pick finishRefresh or finishLoadMore, and it is passed to updateData along with the new
     * items.
     */
    private boolean productRefreshing = true;
    private boolean bookListRefreshing = true;
    /**
     * Both page counters start at 1. Load-more raises them before sending the request, and a
     * failed load-more lowers them again, so the same page is asked for next time. For example, if
     * page 3 fails the counter goes back to 2, and the next load-more asks for 3 again.
     */
    private int productPage = 1;
    private int bookListPage = 1;

    private boolean loadFailed = false;
    /**
     * 0 means the product tab and 1 the book-list tab. It picks which request onResultOk and
     * load-more send, and which list switchTab shows.
     */
    private int currentTab = 0;

    private LinearLayout rootLayout;
    private LinearLayout shareLayout;
    private SharePopupWindow sharePopup;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;
    /**
     * Stays null until showSharePopup runs for the first time, so every use of it is null-checked.
     */
    private ShareHelper shareManager;
    private DorsaRelApplication app;
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share helper so it can finish a share flow started from
        // the popup.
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
            // Resets the product paging and requests page 1. The tab's look does not change here;
            // it only switches when the callback calls switchTab(currentTab).
            case R.id.rl_product:
                currentTab = 0;
                productRefreshing = true;
                productPage = 1;
                ApiRequests.getCollectionList(this, UserManager.getInstance(this).getUser().getId(), productPage + "", "10", new ProductCallback());
                break;

            // Same as the product tab, for book lists. Unlike onResultOk, tab clicks do not show
            // the loading dialog.
            case R.id.rl_book_list:
                currentTab = 1;
                bookListPage = 1;
                bookListRefreshing = true;
                ApiRequests.getUserBooks(activity, bookListPage, new BookListCallback());
                break;
            case R.id.tv_next:
                // The button does nothing for a user who is not logged in. Its label decides the
                // action: the retry label set by showLoadError reloads the current tab, and any
                // other label opens the main screen.
                if (UserManager.getInstance(activity).isLogined()) {
                    if ("重试".equals(nextButton.getText().toString())) {
                        loadFailed = false;
                        noDataLayout.setVisibility(View.GONE);
                        onResultOk();
                    } else {
                        app.setInitStatus(0);
                        MainActivity.start(activity);
                    }

                }
                break;
            case R.id.ll_share:
                checkDeviceAndShare();
                break;
        }
    }

    /**
     * 产品分享
     */
    private void share() {
        if (shareManager != null) {
            shareManager.fetchShareInfo(shareUrl, shareTitle, shareDescription, shareImageUrl);
            Logger.debug("=======shareUrl=====", shareUrl);
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup() {
        // The share helper is created lazily here. Until the popup has been shown once,
        // onItemSelected and onActivityResult have no helper to forward to and do nothing.
        if(shareManager==null){
            shareManager=new ShareHelper(this,null);
        }
        // Anchors the popup to the bottom edge of the root layout.
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        app = (DorsaRelApplication) getApplication();
        // Each selection passes the chosen item index to the helper and registers a listener that
        // shows a success toast when the share finishes.
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int item) {
                if (shareManager != null) {
                    shareManager.share(item);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.show(activity, "分享成功");
                        }
                    });
                }
            }
        });
        // Created before any request is sent. onResume runs after onCreate and calls onResultOk,
        // which shows this dialog, and the callbacks cancel it.
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的收藏");
    }

    /**
     * 初始化
     */
    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitleText = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubText = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);

        productTabLayout = (RelativeLayout) findViewById(R.id.rl_product);
        bookListTabLayout = (RelativeLayout) findViewById(R.id.rl_book_list);
        productTabLayout.setOnClickListener(this);
        bookListTabLayout.setOnClickListener(this);
        productTab = (TextView) findViewById(R.id.tv_product);
        bookListTab = (TextView) findViewById(R.id.tv_book_list);
        productTabIndicator = (ImageView) findViewById(R.id.productBlue);
        bookListTabIndicator = (ImageView) findViewById(R.id.bookListBlue);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        productList = (ListView) findViewById(R.id.lv_collection);
        bookList = (ListView) findViewById(R.id.lv_book_list);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        productAdapter = new CollectAdapter(activity);
        bookListAdapter = new CollectBookListAdapter(activity);
        productList.setAdapter(productAdapter);
        bookList.setAdapter(bookListAdapter);

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 代理商查看自己库存门店的商品时进入普通详情页，否则进入平台详情页
                if ("1".equals(UserManager.getInstance(activity).getUser().getIsAgent())&&!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getStockStoreId())&&UserManager.getInstance(activity).getUser().getStockStoreId().equals(productAdapter.getItems().get(position).getStoreId())) {
                    ProductDetailActivity.start(activity, productAdapter.getItems().get(position).getId());
                } else {
                    ProductDetailPTActivity.start(activity, productAdapter.getItems().get(position).getId());
                }
            }
        });
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page using the clicked book list's selId.
                BookListDetailActivity.start(activity, bookListAdapter.getItems().get(position).getSelId());
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reuses the full page-1 reload, loading dialog included.
                onResultOk();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                switch (currentTab) {
                    case 0:
                        // The refreshing flag is cleared before the request so the callback ends
                        // the load-more gesture and rolls the page back if the request fails.
                        productRefreshing = false;
                        productPage++;
                        ApiRequests.getCollectionList(activity, UserManager.getInstance(activity).getUser().getId(), productPage + "", "10", new ProductCallback());
                        break;
                    case 1:
                        bookListRefreshing = false;
                        bookListPage++;
                        ApiRequests.getUserBooks(activity, bookListPage, new BookListCallback());
                        break;
                }
            }
        });

        // After a product is removed from the collection, the list is reloaded from page 1 so the
        // removal shows.
        productAdapter.setOnCancelListener(new CollectAdapter.OnCancelListener() {
            @Override
            public void onCancel() {
                onResultOk();
            }
        });

    }

    /**
     * 加载失败
     */
    private void showLoadError() {
        noDataImage.setImageResource(R.mipmap.no_wifi);
        noDataTitleText.setText("数据加载失败");
        noDataSubText.setVisibility(View.GONE);
        // onClick compares this exact text to decide between retrying and opening the main screen,
        // so the two strings must stay the same.
        nextButton.setText("重试");
        nextButton.setOnClickListener(this);
    }

    public static void start(Context context) {
        // Starts this screen; no extras are needed because everything is loaded for the logged-in
        // user.
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    /**
     * 收藏商品列表回调
     */
    class ProductCallback implements ApiCallback<MyCollectionBean> {
        @Override
        public void onSuccess(MyCollectionBean response) {
            Logger.debug("=========test=====", JsonUtils.toJson(response));

            if (productRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            // A null list on a load-more ends paging with a toast. A null list on a page-1 reload
            // empties the adapter.
            if (response.getData().getCollectList() != null) {
                productAdapter.updateData(response.getData().getCollectList(), productRefreshing);
            } else {
                if (!productRefreshing) {
                    ToastUtils.show(MyCollectionActivity.this.activity, "没有了哦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    productAdapter.getItems().clear();
                    productAdapter.notifyDataSetChanged();
                }
            }
            // Cleared before switchTab so updateListState shows the normal empty-list text, not
            // the error text.
            loadFailed = false;
            switchTab(currentTab);
        }

        @Override
        public void onFailure(MyCollectionBean data) {
            // Only product failures set this flag; a successful load or the retry button resets it.
            if (productRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // Only load-more rolls the page back. A failed refresh leaves productPage at 1.
                productPage--;
            }
            loadFailed = true;
            switchTab(currentTab);
        }

        @Override
        public void onKickOut() {
            // A kicked-out session sends the user to login without redrawing the tab.
            loadingDialog.cancel();
            LoginManager.getInstance(MyCollectionActivity.this).goToLogin();
        }
    }

    /**
     * 收藏书单列表回调
     */
    class BookListCallback implements ApiCallback<JingXuanBookListBean> {
        @Override
        public void onSuccess(JingXuanBookListBean response) {
            if (bookListRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            bookListAdapter.updateData(response.getData(), bookListRefreshing);
            // An empty page on load-more ends paging. An empty page-1 result just leaves an empty
            // adapter, which updateListState then shows as the no-data layout.
            if (response.getData().size() <= 0 && !bookListRefreshing) {
                ToastUtils.show(MyCollectionActivity.this.activity, "没有了哦");
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            loadFailed = false;
            switchTab(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(JingXuanBookListBean data) {
            if (bookListRefreshing) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
                // Same page rollback as the product callback. This path leaves loadFailed
                // unchanged.
                bookListPage--;
            }
            switchTab(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            // Unlike the product callback, this only redraws the tab and closes the dialog; it
            // does not go to login.
            switchTab(currentTab);
            loadingDialog.cancel();
        }
    }

    /**
     * Sets currentTab, colours the chosen tab's label and shows its indicator and list, then hands
     * that tab's adapter to updateListState. Any value other than 0 or 1 changes nothing.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case 0:
                currentTab = 0;
                productTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                bookListTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                productTabIndicator.setVisibility(View.VISIBLE);
                bookListTabIndicator.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
                bookList.setVisibility(View.GONE);
                updateListState(productAdapter);
                break;
            case 1:
                currentTab = 1;
                productTab.setTextColor(getResources().getColor(R.color.rgb_333333));
                bookListTab.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                productTabIndicator.setVisibility(View.GONE);
                bookListTabIndicator.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
                bookList.setVisibility(View.VISIBLE);
                updateListState(bookListAdapter);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, including the first start, so the
        // first data load happens here and not in onCreate.
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        // The dialog is closed again in updateListState or in the callbacks.
        loadingDialog.show();
        switch (currentTab) {
            case 0:
                // Resets the paging of the current tab only; the other tab keeps its page and
                // flag.
                productRefreshing = true;
                productPage = 1;
                ApiRequests.getCollectionList(this, UserManager.getInstance(this).getUser().getId(), productPage + "", "10", new ProductCallback());
                break;
            case 1:
                bookListRefreshing = true;
                bookListPage = 1;
                ApiRequests.getUserBooks(activity, bookListPage, new BookListCallback());
                break;
        }

    }

    /**
     * Runs after every load. An empty adapter shows the no-data layout and hides the share bar.
     * Once loadFailed is set, the error text replaces the empty-list text until a successful load
     * or the retry button clears it.
     */
    private void updateListState(BaseAdapter adapter) {
        loadingDialog.cancel();
        // Only the item count matters here, so a tab whose last load failed still shows any items
        // it loaded earlier.
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);

        }
        if (loadFailed) {
            showLoadError();
        } else {
            // This empty-state text names products, and it is also used when the book-list tab is
            // empty.
            noDataImage.setImageResource(R.mipmap.no_car);
            noDataTitleText.setText("您还没有收藏商品");
            noDataSubText.setText("“快去收藏吧”");
            noDataSubText.setVisibility(View.VISIBLE);
            nextButton.setText("去看看");
            nextButton.setOnClickListener(this);
        }
    }



    private void checkDeviceAndShare() {
        // A stored "1" means the user agreed before and goes straight to the popup. Any other
        // value, including the "2" stored on refusal, shows the consent dialog again.
        String isDevice = SpHelper.getConfigString(activity, "is_device");
        if ("1".equals(isDevice)) {
            showSharePopup();
        } else {
            if (confirmDialog == null) {
                // The dialog is built once and reused. Its text and both listeners are set again
                // before each show.
                confirmDialog = new ConfirmDialog(activity);
            }
            if (confirmDialog != null) {
                confirmDialog.setContent(getString(R.string.device_info));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Stores the consent so later shares skip this dialog.
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showSharePopup();
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Stores the refusal and shows a notice. The dialog will still appear on
                        // the next share attempt.
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }
}
