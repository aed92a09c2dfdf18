/*
 * Shows one activity category's product grid. It loads a paged event list for the category id from
 * the launching intent, then fills the header (title, subtitle, banner, gradient background) and a
 * three-column staggered grid, with keyword search, load-more paging and sharing. Every request
 * (first load, search or load-more) goes through ApiRequests.getEventList with a new
 * EventListCallback. That callback reads the shared pageIndex to choose between replacing and
 * appending, so pageIndex must be set before each call. Sharing waits on a stored device-info
 * consent flag and uses the response and banner bitmap kept from the last successful load.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.EventListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.ProductAdapter;
import com.teldarex.utils.KeyboardUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage, rightImage;
    private TextView titleText, searchButton, oneClassText, twoClassText, smallTitleText, nextButton, noDataText1, noDataText2;
    private FrameLayout noDataLayout;

    private RefreshLayout refreshLayout;

    private RecyclerView typeList;
    private ProductAdapter productAdapter;

    private RelativeLayout listLayout, searchLayout;
    private LinearLayout classLayout;
    private ImageView topImage, moreImage, titleImage, noDataImage, tagImage;
    private TagFlowLayout tagLayout;
    private ViewGroup.MarginLayoutParams marginParams;

    private TypeDetailTagAdapter tagAdapter;
    private ArrayList<String> tagNames = new ArrayList<String>();
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * True while the tag flow layout is limited to one line; the iv_more click flips it together
     * with the max line count and the icon.
     */
    private boolean isCollapsed = true;
    private LoadingDialog loadingDialog;

    /**
     * One-based page of the latest request: a search resets it to 1, load-more raises it before
     * asking, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * keyword is sent with every request, load-more included, so paging continues inside the
     * current search results; it starts empty for the unfiltered first load.
     */
    private String keyword = "", bookKeyword = "";
    private double price = 0;
    private EditText searchInput;
    /**
     * Category id from the "aciId" extra; it goes into every list request and into the
     * mini-program share.
     */
    private String aciId;
    /**
     * One gradient reused for the list background; its shape and direction are set in
     * initContentViews and its colors on each successful load.
     */
    private GradientDrawable drawable;

    /**
     * Two slots: index 0 is the top color and index 1 the bottom color of the gradient.
     */
    private int[] colors = new int[2];

    private ConfirmDialog confirmDialog;
    private ShareHelper shareManager;
    /**
     * Filled asynchronously by Glide after a successful load, so it stays null if sharing happens
     * before the banner arrives.
     */
    private Bitmap bigPicBitmap;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;

    /**
     * Last successful response; shareEvent reads the title and subtitle from it.
     */
    private EventListBean eventListBean;
    private int screenWidth;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share helper is created only when sharing starts or a permission is granted, so
        // earlier results are not forwarded.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                checkDeviceInfo();
                break;
            case R.id.tv_search:
                // Only zero-length input is rejected here; whitespace-only text passes and becomes
                // the keyword, unlike the keyboard path, which trims.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    ToastUtils.showToast(activity, "请输入搜索内容");
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    keyword = searchInput.getText().toString();
                    // Going back to page 1 makes the callback replace the grid instead of
                    // appending the results to the previous search.
                    pageIndex = 1;
                    ApiRequests.getEventList(activity, pageIndex, aciId, keyword, new EventListCallback());
                    KeyboardUtils.hideKeyboard(searchInput);
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.iv_more:
                if (isCollapsed) {
                    isCollapsed = false;
                    // A limit of 100 lines shows all tag rows in practice; collapsing goes back to
                    // a single row.
                    tagLayout.setMaxLines(100);
                    moreImage.setImageResource(R.mipmap.more_fold);
                } else {
                    isCollapsed = true;
                    tagLayout.setMaxLines(1);
                    moreImage.setImageResource(R.mipmap.more);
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
        setContentView(R.layout.activity_event_list);
        // getStringExtra gives null when the extra is absent, and that null is then sent as the
        // category id.
        aciId = getIntent().getStringExtra("aciId");
        // Screen width in pixels, handed to the product adapter as its container width.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initTitleBar();
        initContentViews();
        // The first request must come after initContentViews, because the callback writes to the
        // views and cancels the loading dialog created there.
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        // An empty result array means the request was interrupted, so it counts as denied along
        // with any explicitly denied permission. A grant only prepares the share helper and does
        // not start a share.
        if (grantResults.length > 0 && deniedPermissions.size() == 0) {
            if (shareManager == null) {
                shareManager = new ShareHelper(this, null);

            }
            shareManager.setShareType(3);
        } else {
            ToastUtils.showWarning(activity, "权限被拒绝,该功能无法正常使用");
        }
    }

    /**
     * "1" means the user already accepted device info, and the share goes ahead at once. Any other
     * value, including the "2" stored on refusal, shows the dialog again. The dialog is created
     * once and reused, and its listeners are reset on each call.
     */
    private void checkDeviceInfo() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            shareEvent();
        } else {
            if (confirmDialog == null)
                confirmDialog = new ConfirmDialog(activity);
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
            }
            confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    SpHelper.setConfigString(activity, "is_device", "1");
                    shareEvent();
                }
            });
            confirmDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    SpHelper.setConfigString(activity, "is_device", "2");
                    ToastUtils.showWarning(activity, getString(R.string.deny_device_info));
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * shareManager must exist here; shareEvent creates it just before calling.
     */
    private void refreshShareInfo() {
        shareManager.fetchShareInfo(shareUrl, shareTitle, shareContent, shareImage);
        Logger.debug("=======shareUrl=====", shareUrl);
    }

    /**
     * Builds the share helper if needed and sets share type 3. It then collects the store and user
     * ids, each falling back to an empty string, and shares only once a response with a category
     * index has loaded. Otherwise the click does nothing visible.
     */
    private void shareEvent() {
        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.setShareType(3);

        refreshShareInfo();
        String storeId = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();

        }
        String adviserId = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId())) {
            adviserId = UserManager.getInstance(activity).getOrLoadUser().getId();
        }
        String isEmployee = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
            isEmployee = UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee();
        }

        // Before the first successful load eventListBean is null, so nothing is shared.
        if (eventListBean != null && eventListBean.getData() != null && eventListBean.getData().getActivityCategordIndex() != null) {

            shareManager.shareMiniProgramOneActivity(eventListBean.getData().getActivityCategordIndex().getTitle(),
                    eventListBean.getData().getActivityCategordIndex().getCategoryName2(), aciId, bigPicBitmap, adviserId, storeId);
        }
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        // Placeholder title; the first successful load replaces it with the category title.
        titleText.setText("活动专区");
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.share_icon);
        rightImage.setOnClickListener(this);
    }

    private void initContentViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextButton = (TextView) findViewById(R.id.tv_next);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchButton = (TextView) findViewById(R.id.tv_search);

        searchButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.et_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Takes either the IME search action or an Enter key event. The event is null for
                // plain IME actions, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (v.getText().toString().trim().equals("")) {
                        ToastUtils.showToast(activity, "请输入搜索内容");
                    } else {
                        keyword = v.getText().toString();
                        pageIndex = 1;
                        ApiRequests.getEventList(activity, pageIndex, aciId, keyword, new EventListCallback());
                        KeyboardUtils.hideKeyboard(searchInput);
                    }

                    return true;
                }
                return false;
            }
        });
        topImage = (ImageView) findViewById(R.id.iv_top);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        smallTitleText = (TextView) findViewById(R.id.tv_title_small);
        listLayout = (RelativeLayout) findViewById(R.id.rl_list);
        classLayout = (LinearLayout) findViewById(R.id.ll_class);
        oneClassText = (TextView) findViewById(R.id.tv_one_class);
        twoClassText = (TextView) findViewById(R.id.tv_two_class);
        moreImage = (ImageView) findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        tagLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        // Starts collapsed, matching the initial isCollapsed value and the "more" icon set below.
        tagLayout.setMaxLines(1);

        moreImage.setImageResource(R.mipmap.more);

        //列表
        typeList = (RecyclerView) findViewById(R.id.lv_type);
        typeList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        productAdapter = new ProductAdapter(activity);
        productAdapter.setContainerWidth(screenWidth);
        typeList.setAdapter(productAdapter);
        //加载更多
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; the refresh layout only drives load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page grows before the request. If it fails, onFailure steps it back, so
                // asking again retries the same page: a failed page 3 leaves pageIndex at 2, and
                // the next load-more asks for 3 again.
                pageIndex++;
                ApiRequests.getEventList(activity, pageIndex, aciId, keyword, new EventListCallback());
            }
        });

        productAdapter.setOnItemClickListener(new ProductAdapter.ProductItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current product list, and the clicked product's
                // id opens the detail screen.
                ProductDetailPTActivity.start(activity, productAdapter.getProducts().get(position).getId());
            }
        });

        // Only shape, corners and direction are set here; the colors come from the response, so
        // the background changes only once a valid color pair arrives.
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(0);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        loadingDialog = new LoadingDialog(this);
        // Shown before the first request, which onCreate sends next; every callback path cancels
        // it.
        loadingDialog.show();
    }

    @Override
    protected void onResultOk() {
        // Reuses the current pageIndex and keyword, which are 1 and empty on the first call from
        // onCreate.
        ApiRequests.getEventList(activity, pageIndex, aciId, keyword, new EventListCallback());
    }

    /**
     * A new instance is made for each request. They all share the activity's pageIndex, so a
     * response is read against the page number at the time it arrives.
     */
    class EventListCallback implements ApiCallback<EventListBean> {

        @Override
        public void onSuccess(final EventListBean response) {
            loadingDialog.cancel();
            eventListBean = response;
            // The response must carry data and a category index; the header is refilled from them
            // on every page, load-more pages included.
            titleText.setText(response.getData().getActivityCategordIndex().getTitle());
            smallTitleText.setText(response.getData().getActivityCategordIndex().getCategoryName2());
            ImageLoader.loadSquare500(activity, response.getData().getActivityCategordIndex().getBigPic(), R.mipmap.default_book, topImage);
            // Keep a bitmap of the big picture for sharing
            Glide.with(activity).load(response.getData().getActivityCategordIndex().getBigPic()).asBitmap()
                    .signature(new StringSignature("" + System.currentTimeMillis())).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    bigPicBitmap = resource;
                }
            });


            // Without a small picture the title image keeps whatever it showed before.
            if (!TextUtils.isEmpty(response.getData().getActivityCategordIndex().getSmallPic())) {
                ImageLoader.loadImageSized300(activity, response.getData().getActivityCategordIndex().getSmallPic(), titleImage);
            }
            //背景色
            if (response.getData().getActivityCategordIndex().getColor() != null && response.getData().getActivityCategordIndex().getColor().contains(",")) {
                colors[0] = Color.parseColor(response.getData().getActivityCategordIndex().getColor().split(",")[0]);
                colors[1] = Color.parseColor(response.getData().getActivityCategordIndex().getColor().split(",")[1]);
                drawable.setColors(colors);
                listLayout.setBackground(drawable);
            }

            // Ends the load-more spinner whether or not the page brought items.
            refreshLayout.finishLoadMore();
            // A non-empty list replaces the grid on page 1 and appends on later pages. An empty
            // later page shows a toast instead. An empty first page (a search without matches)
            // clears the grid, and the empty view then shows.
            if (response.getData().getProductList() != null && response.getData().getProductList().getList().size() > 0) {
                if (pageIndex == 1) {
                    productAdapter.setProducts(response.getData().getProductList().getList(), true);
                } else {
                    productAdapter.setProducts(response.getData().getProductList().getList(), false);
                }
            } else {
                if (pageIndex != 1) {
                    ToastUtils.showToast(activity, "没有了哦");
                    // Stops further load-more. pageIndex stays at the empty page, for example 3
                    // after an empty third page.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    productAdapter.clearProducts();
                }

            }


            // Runs after the adapter has changed, so the empty view follows the final product
            // count.
            updateEmptyView(productAdapter);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(EventListBean errorResponse) {
            loadingDialog.cancel();
            if (pageIndex > 1) {
                pageIndex--;
            }
            refreshLayout.finishLoadMore();
            updateEmptyView(productAdapter);
        }

        @Override
        public void onKickOut() {
            // Only the dialog is dismissed; the views and pageIndex stay as they are.
            loadingDialog.cancel();
        }
    }

    /**
     * The empty view is visible only when the adapter holds no products. Its image and first text
     * are set again on each call. The second text and nextButton are hidden every time, and
     * onClick has no case for the nextButton id.
     */
    private void updateEmptyView(ProductAdapter adapter) {
        if (adapter.getProducts().size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        nextButton.setOnClickListener(this);
        noDataImage.setImageResource(R.mipmap.no_product);
        noDataText1.setText("暂无活动商品");
        noDataText2.setText("“快去购买商品吧”");
        nextButton.setText("去看看");
        nextButton.setOnClickListener(this);
        noDataText2.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Starts the screen for one category; onCreate reads the id back from the "aciId" extra.
     */
    public static void start(Context context, String aciId) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("aciId", aciId);
        context.startActivity(intent);
    }
}
