/*
 * Shows one store's details and its paged customer comments, keyed by the storeId extra that
 * start() puts into the launching Intent. onCreate binds the title bar and views, then onResultOk
 * sends two independent requests through ApiRequests2: the store detail, whose ShopDetailCallback
 * fills the info section and builds the five comment filter tags, and page 1 of all comments. Tag
 * clicks and load-more reuse ApiRequests2.getComments with per-tab filter arguments and a per-tab
 * page counter, and each of the five comment callback classes fills its own adapter. selectedTab,
 * the page counters, shopDetail, tabTitles and tagAdapter are shared between the listeners and
 * callbacks, and every callback method cancels the shared loadingDialog.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.reccyclerview.BannerAdapter;
import com.dorsarel.reccyclerview.ShopCommentAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.PhoneUtils;
import com.dorsarel.view.IosStylePopup;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the title bar, the info and comment headers, the call
 * and goods buttons, the certificate row and the call popup, so onClick is the single dispatch
 * point for all of them.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate from the "storeId" extra and passed unchanged to every detail and
     * comment request; nothing here reassigns it.
     */
    private String                        storeId;
    private LinearLayout                  llTop;
    private LinearLayout                  llSearch;
    private LinearLayout                  llInfo;
    private LinearLayout                  llComment;
    private TextView                      tvInfo;
    private TextView                      tvComment;
    private View                          lineInfo;
    private View                          lineComment;
    private TextView                      tvShopStatus;
    private TextView                      tvGoods;
    private TextView                      tvCall;
    private LinearLayout                  llCertificate;
    private LinearLayout                  llClose;
    private LinearLayout                  llPhotoTitle;
    private TextView                      tvDelivery;
    private TextView                      tvBusinessTime;
    private LinearLayout                  llQuality;
    private LinearLayout                  llDay;
    private TextView                      tvScore;
    private RatingBar                     rbScore;
    private TextView                      tvShopName;
    private TextView                      tvAddress;
    private TextView                      tvPhone;
    private TextView                      tvGoodRate;
    private TextView                      tvSellingCount;
    private TextView                      tvNoData;
    private LinearLayout                  llQualityRow;
    private ImageView                     ivPhone;
    private ImageView                     ivClose;
    private TagFlowLayout                 tagFlowLayout;
    private TypeDetailTagAdapter                 tagAdapter;

    private WindowManager     windowManager;
    private RecyclerView      rvCommentAll;//全部评论
    private RecyclerView      rvCommentGood;//好评 1
    private RecyclerView      rvCommentMiddle;//中评 2
    private RecyclerView      rvCommentBad;//差评 3
    private RecyclerView      rvCommentPic;//有图 4
    private RecyclerView      rvShopPic;
    private ShopCommentAdapter allAdapter;
    private ShopCommentAdapter goodAdapter;
    private ShopCommentAdapter middleAdapter;
    private ShopCommentAdapter badAdapter;
    private ShopCommentAdapter picCommentAdapter;

    private LoadingDialog            loadingDialog;
    /**
     * Each of the five page counters below starts from this value. A tag click resets its counter
     * to 1 and load-more adds 1.
     */
    private Integer                  defaultPage     = 1;
    private List<String>             tabTitles       = new ArrayList<>();
    /**
     * One counter per comment tab, so each tab pages on its own; the counter is read again inside
     * its callback to decide between replacing the list (page 1) and appending.
     */
    private Integer                  allPage         = defaultPage;
    private Integer                  goodPage        = defaultPage;
    private Integer                  middlePage      = defaultPage;
    private Integer                  badPage         = defaultPage;
    private Integer                  picPage         = defaultPage;
    private RefreshLayout                        refreshLayout;
    /**
     * Index of the chosen comment tag, 0 to 4, in the same order as tabTitles, the five
     * RecyclerViews and the switch cases in both the tag and load-more listeners.
     */
    private int                      selectedTab     = 0;
    /**
     * Null until ShopDetailCallback succeeds; onClick checks it before using the store phone or
     * certifications.
     */
    private ShopDetailBean           shopDetail;
    private ImageView                ivShop;
    private BannerAdapter            bannerAdapter;
    private int                      screenWidth;
    /**
     * Created lazily on the first tap of the call button and reused after that.
     */
    private IosStylePopup            callPopup;
    /**
     * Raw comma-separated banner string from the detail reply, kept whole so it can be handed to
     * ImageListActivity; empty or null means there is nothing to open.
     */
    private String                   bannerUrls;
    private LinearLayout             root;
    private TextView                 tvLogoText;
    private TextView                 tvRight;
    private LinearLayout             llService;

    /**
     * Order matters here: the views and loadingDialog must exist before onResultOk sends requests,
     * because every callback writes to those views and cancels the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        windowManager = getWindowManager();
        // Display width in pixels, read once at creation.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        storeId = getIntent().getStringExtra("storeId");
        initTitleBar();
        initViews();
        // Starts loading straight away; loadingDialog was already shown at the end of initViews
        // and is cancelled by whichever callback replies.
        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private ImageView ivBack;
    private TextView  tvTitle;

    /**
     * The right-hand title text opens ShopRegisterActivity through onClick; the left image closes
     * this screen.
     */
    private void initTitleBar() {
        ivBack = findViewById(R.id.title_left_img);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.title);
        tvTitle.setText("商家信息");
        tvRight = findViewById(R.id.tv_right);
        tvRight.setText("我要加入");
        tvRight.setTextColor(activity.getResources().getColor(R.color.rgb_51A7FF));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    /**
     * Binds every view, wires click handlers and builds the five comment lists with their
     * adapters. The info section starts visible and the comment section hidden, matching the
     * tv_info branch of onClick.
     */
    private void initViews() {
        ivClose = findViewById(R.id.iv_close);
        llClose = findViewById(R.id.ll_close);
        ivClose.setOnClickListener(this);
        llClose.setOnClickListener(this);
        llTop = findViewById(R.id.ll_top);
        llSearch = findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        tvInfo = findViewById(R.id.tv_info);
        tvComment = findViewById(R.id.tv_comment);
        tvInfo.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        llInfo = findViewById(R.id.ll_info);
        llComment = findViewById(R.id.ll_comment);
        tvNoData = findViewById(R.id.tv_no_data);
        lineInfo = findViewById(R.id.line_info);
        lineComment = findViewById(R.id.line_comment);
        llInfo.setVisibility(View.VISIBLE);
        llComment.setVisibility(View.GONE);
        lineInfo.setVisibility(View.VISIBLE);
        lineComment.setVisibility(View.GONE);
        tvShopStatus = findViewById(R.id.tv_shop_status);
        tvGoods = findViewById(R.id.tv_goods);
        tvCall = findViewById(R.id.tv_call);
        tvGoods.setOnClickListener(this);
        tvCall.setOnClickListener(this);

        root = findViewById(R.id.root);
        ivShop = findViewById(R.id.iv_shop);
        ivPhone = findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(this);
        llCertificate = findViewById(R.id.shop_certificate);
        llCertificate.setOnClickListener(this);
        tvLogoText = findViewById(R.id.iv_flag);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvAddress = findViewById(R.id.tv_describe);
        tvPhone = findViewById(R.id.tv_phone);
        tvGoodRate = findViewById(R.id.tv_comment_rate);

        llPhotoTitle = findViewById(R.id.ll_photo_title);
        llPhotoTitle.setOnClickListener(this);
        tvDelivery = findViewById(R.id.tv_peisong);
        tvBusinessTime = findViewById(R.id.tv_time);
        llQuality = findViewById(R.id.ll_quality);
        llDay = findViewById(R.id.ll_day);
        llService = findViewById(R.id.ll_service);

        rvShopPic = findViewById(R.id.rv_shop_pic);
        // Horizontal strip of store photos filled from the banner field in ShopDetailCallback.
        rvShopPic.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new BannerAdapter(activity);
        rvShopPic.setAdapter(bannerAdapter);
        // Any photo opens the full image list, not only the tapped one, because the whole banner
        // string is passed on and the position is not used.
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!TextUtils.isEmpty(bannerUrls)) {
                    ImageListActivity.start(activity, bannerUrls);
                }
            }
        });

        //评论
        tvScore = findViewById(R.id.tv_score);
        rbScore = findViewById(R.id.rb_score);
        tagFlowLayout = findViewById(R.id.comment_type);
        // Registered before the RecyclerViews and loadingDialog are assigned further down; that is
        // fine because a tag can only be tapped after the tags exist, which needs
        // ShopDetailCallback to have run.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            // Switches to the tapped filter: it shows only that tab's list, resets that tab's page
            // to 1, shows the dialog and asks for page 1 again, so returning to a tab drops any
            // extra pages it had loaded.
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                selectedTab = position;
                // Marks the tapped tag by its title text; tabTitles holds the five titles built in
                // ShopDetailCallback.
                tagAdapter.setSelectedValue(tabTitles.get(selectedTab));
                switch (selectedTab) {
                    case 0:
                        rvCommentAll.setVisibility(View.VISIBLE);
                        rvCommentGood.setVisibility(View.GONE);
                        rvCommentMiddle.setVisibility(View.GONE);
                        rvCommentBad.setVisibility(View.GONE);
                        rvCommentPic.setVisibility(View.GONE);
                        allPage = 1;
                        loadingDialog.show();
                        // Filter arguments used for all comments: both filter strings empty. Tabs
                        // 1 to 3 put "1", "2" or "3" in the first filter string, and tab 4 puts
                        // "1" in the second one.
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "",
                                                "",
                                                allPage,
                                                new AllCommentCallback());
                        break;
                    case 1:
                        rvCommentAll.setVisibility(View.GONE);
                        rvCommentGood.setVisibility(View.VISIBLE);
                        rvCommentMiddle.setVisibility(View.GONE);
                        rvCommentBad.setVisibility(View.GONE);
                        rvCommentPic.setVisibility(View.GONE);
                        goodPage = 1;
                        loadingDialog.show();
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "1",
                                                "",
                                                goodPage,
                                                new GoodCommentCallback());
                        break;
                    case 2:
                        rvCommentAll.setVisibility(View.GONE);
                        rvCommentGood.setVisibility(View.GONE);
                        rvCommentMiddle.setVisibility(View.VISIBLE);
                        rvCommentBad.setVisibility(View.GONE);
                        rvCommentPic.setVisibility(View.GONE);
                        middlePage = 1;
                        loadingDialog.show();
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "2",
                                                "",
                                                middlePage,
                                                new MiddleCommentCallback());
                        break;
                    case 3:
                        rvCommentAll.setVisibility(View.GONE);
                        rvCommentGood.setVisibility(View.GONE);
                        rvCommentMiddle.setVisibility(View.GONE);
                        rvCommentBad.setVisibility(View.VISIBLE);
                        rvCommentPic.setVisibility(View.GONE);
                        badPage = 1;
                        loadingDialog.show();
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "3",
                                                "",
                                                badPage,
                                                new BadCommentCallback());
                        break;
                    case 4:
                        // The picture tab sends its request before switching list visibility; the
                        // other tabs switch first. Either way the reply arrives later, so the
                        // order has no effect on what is shown.
                        picPage = 1;
                        loadingDialog.show();
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "",
                                                "1",
                                                picPage,
                                                new PicCommentCallback());
                        rvCommentAll.setVisibility(View.GONE);
                        rvCommentGood.setVisibility(View.GONE);
                        rvCommentMiddle.setVisibility(View.GONE);
                        rvCommentBad.setVisibility(View.GONE);
                        rvCommentPic.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Returns false from the tag click handler, leaving the flow layout to handle the
                // tap as well.
                return false;
            }
        });
        rvCommentAll = findViewById(R.id.rv_comment_all);
        rvCommentGood = findViewById(R.id.rv_comment_good);
        rvCommentMiddle = findViewById(R.id.rv_comment_middle);
        rvCommentBad = findViewById(R.id.rv_comment_bad);
        rvCommentPic = findViewById(R.id.rv_comment_pic);
        // Each list uses a one-column vertical staggered grid, so comments show as a single
        // column.
        rvCommentAll.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvCommentPic.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvCommentGood.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvCommentMiddle.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvCommentBad.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Five separate adapters, one per filter, so each tab keeps its own loaded pages while it
        // is hidden.
        allAdapter = new ShopCommentAdapter(activity);
        goodAdapter = new ShopCommentAdapter(activity);
        middleAdapter = new ShopCommentAdapter(activity);
        badAdapter = new ShopCommentAdapter(activity);
        picCommentAdapter = new ShopCommentAdapter(activity);
        rvCommentAll.setAdapter(allAdapter);//全部
        rvCommentGood.setAdapter(goodAdapter);
        rvCommentMiddle.setAdapter(middleAdapter);
        rvCommentBad.setAdapter(badAdapter);
        rvCommentPic.setAdapter(picCommentAdapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_comment);
        // Pull-to-refresh is off; only the load-more footer is active, and each comment callback
        // ends it with finishLoadMore.
        refreshLayout.setEnableRefresh(false);

        // load the next page of the selected comment tab
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is raised before the request. For example, allPage 2 becomes 3 here,
                // and AllCommentCallback then appends page 3 or, on failure, steps back to 2.
                // Load-more does not show loadingDialog.
                switch (selectedTab) {
                    case 0:
                        allPage = allPage + 1;
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "",
                                                "",
                                                allPage,
                                                new AllCommentCallback());
                        break;
                    case 1:
                        goodPage = goodPage + 1;
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "1",
                                                "",
                                                goodPage,
                                                new GoodCommentCallback());
                        break;
                    case 2:
                        middlePage = middlePage + 1;
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "2",
                                                "",
                                                middlePage,
                                                new MiddleCommentCallback());
                        break;
                    case 3:
                        badPage = badPage + 1;
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "3",
                                                "",
                                                badPage,
                                                new BadCommentCallback());
                        break;
                    case 4:
                        picPage = picPage + 1;
                        ApiRequests2.getComments(activity,
                                                storeId,
                                                "",
                                                "1",
                                                picPage,
                                                new PicCommentCallback());
                        break;
                    default:
                        break;
                }
            }
        });
        // Created and shown last, so the dialog covers the two requests that onCreate sends next
        // through onResultOk.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Sends the detail request and page 1 of all comments in parallel. Their replies can arrive in
     * either order, which is why AllCommentCallback checks tagAdapter for null.
     */
    @Override
    protected void onResultOk() {
        ApiRequests2.getShopDetail(activity,
                                 storeId,
                                 new ShopDetailCallback());
        allPage = 1;
        ApiRequests2.getComments(activity,
                                storeId,
                                "",
                                "",
                                allPage,
                                new AllCommentCallback());
    }

    /**
     * Handles every click target registered above, plus the popup confirm button, which reaches
     * here because the popup is built with this activity as its second argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_call:
                // Built once and reused, so later taps only update its text and show it again.
                if (callPopup == null) {
                    callPopup = new IosStylePopup(this, this);
                }

                // Before the detail arrives there is no shop number to call, so the popup does not
                // open.
                if (shopDetail == null) {
                    break;
                }
                // The popup shows the full, unmasked phone from the detail reply, while tvPhone
                // shows the masked form.
                callPopup.setConfirmText(shopDetail.getData().getPhone());
                callPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Dials the unmasked store number through PhoneUtils; the null check covers a confirm
            // arriving before any detail reply.
            case R.id.popup_confirm:
                if (shopDetail != null) {
                    PhoneUtils.call(this, shopDetail.getData().getPhone());
                }
                break;
            // Same action as tapping a photo in the strip: opens the image list only when a banner
            // string arrived.
            case R.id.ll_photo_title:
                if (!TextUtils.isEmpty(bannerUrls)) {
                    ImageListActivity.start(activity, bannerUrls);
                }
                break;
            case R.id.tv_goods:
                ((DorsaRelApplication) getApplicationContext()).setInitStatus(1);
                MainActivity.start(activity);
                break;
            // The info and comment headers swap which section, text colour and underline are
            // active; the two branches must stay mirror images.
            case R.id.tv_info:
                llInfo.setVisibility(View.VISIBLE);
                llComment.setVisibility(View.GONE);
                tvInfo.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                tvComment.setTextColor(getResources().getColor(R.color.rgb_333333));
                lineInfo.setVisibility(View.VISIBLE);
                lineComment.setVisibility(View.GONE);
                break;
            case R.id.tv_comment:
                llInfo.setVisibility(View.GONE);
                llComment.setVisibility(View.VISIBLE);
                tvInfo.setTextColor(getResources().getColor(R.color.rgb_333333));
                tvComment.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                lineInfo.setVisibility(View.GONE);
                lineComment.setVisibility(View.VISIBLE);
                break;
            // Opens the certificate screen only when the detail has loaded and its certifications
            // string is not empty; in every other case the user gets a toast instead.
            case R.id.shop_certificate:
                if (shopDetail != null && !TextUtils.isEmpty(shopDetail.getData().getCertifications())) {
                    ShopCertificateActivity.start(activity, shopDetail.getData().getCertifications());
                } else {
                    ToastUtils.show(activity, "商家暂未上传资质证明");
                }
                break;
            // Starts store registration with this activity as the context.
            case R.id.tv_right:
                ShopRegisterActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the store detail. On success it keeps the response in shopDetail, fills the info
     * section and builds the comment tags. Failure and kick-out only close the dialog, so the tags
     * and tagAdapter stay unset.
     */
    class ShopDetailCallback implements ApiCallback<ShopDetailBean> {
        @Override
        public void onSuccess(ShopDetailBean response) {
            shopDetail = response;
            // Without a logo, the first character of the name is drawn over a gradient background
            // in place of the image; substring is only called once the name is known to be
            // non-empty.
            if (TextUtils.isEmpty(response.getData().getLogo())) {
                tvLogoText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(response.getData().getName())) {
                    tvLogoText.setText(response.getData().getName().substring(0, 1));
                } else {
                    tvLogoText.setText("");
                }
                ivShop.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                tvLogoText.setVisibility(View.GONE);
                // With a logo, the image is loaded with all four corners rounded by 4dp, converted
                // to pixels for the current screen density.
                ImageLoader.loadCustomTransformSized300(activity,
                                                        response.getData().getLogo(),
                                                        0,
                                                        DensityUtils.dp2px(activity, 4.0F),
                                                        jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL,
                                                        ivShop);
            }
            tvShopName.setText(response.getData().getName());
            // The phone row is hidden when no number is given; otherwise it shows the number as
            // returned by ValueFormatter.maskElevenDigitPhone.
            if (!TextUtils.isEmpty(response.getData().getPhone())) {
                tvPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(ValueFormatter.maskElevenDigitPhone(response.getData().getPhone()));
            } else {
                tvPhone.setVisibility(View.GONE);
            }

            // The rate string gets a percent-good suffix; for example "98" is shown as "98%好评".
            // The view is hidden when the rate is empty.
            if (!TextUtils.isEmpty(response.getData().getCommentGoodRate())) {
                tvGoodRate.setText(response.getData().getCommentGoodRate() + "%好评");
            } else {
                tvGoodRate.setVisibility(View.GONE);
            }
            // The score string goes both to the label and to the rating bar. Float.valueOf needs a
            // numeric string such as "4.5" and throws NumberFormatException on any other text.
            if (!TextUtils.isEmpty(response.getData().getCommentScore())) {
                tvScore.setText(response.getData().getCommentScore());
                rbScore.setRating(Float.valueOf(response.getData().getCommentScore()));
            }

            // Concatenating a null part gives the text "null", which replace then removes. For
            // example, province "A", city null and county "B" give "AnullB…", which is shown as
            // "AB…".
            String address = response.getData().getProvince() + response.getData().getCity() + response.getData().getCounty() + response.getData().getStreet() + response.getData().getAddress();
            tvAddress.setText(address.replace("null", ""));

            if (!TextUtils.isEmpty(response.getData().getDeliveryInfo())) {
                tvDelivery.setText("配送服务：" + response.getData().getDeliveryInfo());
            } else {
                tvDelivery.setText("配送服务：暂未设置");
            }
            if (!TextUtils.isEmpty(response.getData().getBusinessTime())) {
                tvBusinessTime.setText("配送时间：" + response.getData().getBusinessTime());
            } else {
                tvBusinessTime.setText("配送时间：暂未设置");
            }
            // Kept even when empty, so the image-list openers can check it with TextUtils.isEmpty.
            bannerUrls = response.getData().getBanner();
            if (!TextUtils.isEmpty(response.getData().getBanner())) {
                llPhotoTitle.setVisibility(View.VISIBLE);
                List<String> bannerList = new ArrayList<String>();
                // Splits on commas; for example "a.jpg,b.jpg" becomes two strip items in the same
                // order.
                String   pics[] = response.getData().getBanner().split(",");
                for (int j = 0; j < pics.length; j++) {
                    bannerList.add(pics[j]);
                }
                bannerAdapter.replaceImages(bannerList);
            } else {
                llPhotoTitle.setVisibility(View.GONE);
            }
            // Substring checks on the service type: a value such as "quality,days" shows both
            // badges, and an empty value hides the whole service row.
            if (!TextUtils.isEmpty(response.getData().getServiceType())) {
                llService.setVisibility(View.VISIBLE);
                if (response.getData().getServiceType().contains("quality")) {
                    llQuality.setVisibility(View.VISIBLE);
                } else {
                    llQuality.setVisibility(View.GONE);
                }
                if (response.getData().getServiceType().contains("days")) {
                    llDay.setVisibility(View.VISIBLE);
                } else {
                    llDay.setVisibility(View.GONE);
                }
            } else {
                llService.setVisibility(View.GONE);
            }

            // The status label is shown only when the detail id equals the string "9" and is
            // hidden for any other id, null included.
            if ("9".equals(response.getData().getId())) {
                tvShopStatus.setVisibility(View.VISIBLE);
            } else {
                tvShopStatus.setVisibility(View.GONE);
            }
            // Counts pass through ValueFormatter.formatWanCount before being wrapped in the tab
            // and button texts.
            if (!TextUtils.isEmpty(response.getData().getSellingProductNum())) {
                tvGoods.setText("在售商品(" + ValueFormatter.formatWanCount(response.getData().getSellingProductNum()) + ")");
            } else {
                tvGoods.setText("在售商品");
            }
            tvComment.setText("评论(" + ValueFormatter.formatWanCount(response.getData().getCommentNum()) + ")");
            // Fixed indices 0 to 4 tie each title to selectedTab and to the matching switch case
            // and comment list.
            tabTitles.add(0, "全部(" + ValueFormatter.formatWanCount(response.getData().getCommentNum()) + ")");
            tabTitles.add(1, "好评(" + ValueFormatter.formatWanCount(response.getData().getCommentGoodNum()) + ")");
            tabTitles.add(2, "中评(" + ValueFormatter.formatWanCount(response.getData().getCommentMiddleNum()) + ")");
            tabTitles.add(3, "差评(" + ValueFormatter.formatWanCount(response.getData().getCommentBadNum()) + ")");
            tabTitles.add(4, "有图(" + ValueFormatter.formatWanCount(response.getData().getCommentPicNum()) + ")");

            // tagAdapter exists only from this point on, and the tag click handler and the tab 1
            // to 4 callbacks depend on it.
            tagAdapter = new TypeDetailTagAdapter(activity, tabTitles);
            tagFlowLayout.setAdapter(tagAdapter);
            // Marks the first tag as selected to match the all-comments list shown at start.
            tagAdapter.setSelectedValue(tabTitles.get(0));
            loadingDialog.cancel();
        }

        /**
         * On failure the info section keeps its layout defaults and no tags are built.
         */
        @Override
        public void onFailure(ShopDetailBean response) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles replies for tab 0, both the first load started by onResultOk and later tag clicks
     * and load-more pages.
     */
    class AllCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean response) {
            // The detail reply makes the tags; when the comments come first it marks tab 0 itself.
            if (tagAdapter != null) {
                tagAdapter.setSelectedValue(tabTitles.get(0));
                tagAdapter.notifyDataChanged();
            }
            // Page 1 replaces the list (flag true). Later pages are appended with flag false only
            // when they carry items; an empty later page leaves the list as it is and shows a "no
            // more" toast.
            if (allPage == 1) {
                allAdapter.replaceComments(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    allAdapter.replaceComments(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }

            // Stops the load-more footer; this must happen on every reply or the footer keeps
            // spinning.
            refreshLayout.finishLoadMore();
            // tvNoData is shared by all five tabs, so whichever comment reply arrives last decides
            // whether it shows, and only the exact total string "0" shows it.
            if ("0".equals(response.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(DetailCommentBean response) {
            // On error a further page is stepped back, so the next load asks for it again.
            if (allPage > 1) {
                allPage = allPage - 1;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        /**
         * Kick-out only closes the dialog; the page counter and the footer are left alone.
         */
        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles tab 1 replies. This request is only sent after a tag click or on load-more while tab
     * 1 is selected, and both need the tags built by ShopDetailCallback, so tagAdapter is already
     * set here.
     */
    class GoodCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean response) {
            tagAdapter.notifyDataChanged();
            // Same rule as the all-comments callback: page 1 replaces the list, a later non-empty
            // page appends, and an empty later page shows a toast.
            if (goodPage == 1) {
                goodAdapter.replaceComments(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    goodAdapter.replaceComments(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            if ("0".equals(response.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        /**
         * Steps a failed later page back by one; for example goodPage 3 returns to 2, so the next
         * load-more asks for 3 again. Page 1 stays at 1.
         */
        @Override
        public void onFailure(DetailCommentBean response) {
            if (goodPage > 1) {
                goodPage = goodPage - 1;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles tab 2 replies with the same replace, append and step-back rules, using middlePage
     * and middleAdapter.
     */
    class MiddleCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean response) {
            // Refreshes the tags; tagAdapter is already set because tab 2 can only be selected
            // through a tag click.
            tagAdapter.notifyDataChanged();
            if (middlePage == 1) {
                middleAdapter.replaceComments(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    middleAdapter.replaceComments(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            if ("0".equals(response.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(DetailCommentBean response) {
            if (middlePage > 1) {
                middlePage = middlePage - 1;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles tab 3 replies with the same rules, using badPage and badAdapter.
     */
    class BadCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean response) {
            tagAdapter.notifyDataChanged();
            if (badPage == 1) {
                badAdapter.replaceComments(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    badAdapter.replaceComments(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            if ("0".equals(response.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(DetailCommentBean response) {
            if (badPage > 1) {
                badPage = badPage - 1;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * Handles the picture tab (tab 4) with the same rules, using picPage and picCommentAdapter.
     */
    class PicCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean response) {
            tagAdapter.notifyDataChanged();
            if (picPage == 1) {
                picCommentAdapter.replaceComments(response.getData().getList(), true);
            } else {
                if (response.getData().getList().size() > 0) {
                    picCommentAdapter.replaceComments(response.getData().getList(), false);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            if ("0".equals(response.getData().getTotal())) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        /**
         * Only later pages are stepped back; a failed page 1 keeps picPage at 1, so the next
         * load-more asks for page 2.
         */
        @Override
        public void onFailure(DetailCommentBean response) {
            if (picPage > 1) {
                picPage = picPage - 1;
            }
            refreshLayout.finishLoadMore();
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * 跳转
     */
    public static void start(Context context, String storeId) {
        // Launches this screen from any Context; the storeId put here is the extra onCreate reads,
        // so both sides must keep the "storeId" key in step.
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

}
