/*
 * Builds the personal account screen: a scrolling page with the user header, balance, points,
 * coupon and order counters, a grid of function shortcuts, store cards, recommended products and a
 * once-a-day message banner. onCreateView inflates and wires every view. initData, onResume,
 * pull-to-refresh and a broadcast receiver then fire network requests, and the inner callback
 * classes write the results back into those views. Shared state lives in fields: the user
 * snapshot, the reused function list, the latest message and the permission dialog. A Handler
 * turns login and user-refresh outcomes into either a redrawn header or a logged-out reset, and
 * most taps first need a network connection and a logged-in user.
 */
package com.dorsarel.cart;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.activity.AboutUsActivity;
import com.dorsarel.activity.AddressListActivity;
import com.dorsarel.activity.AfterSaleServiceActivity;
import com.dorsarel.activity.BrowserListActivity;
import com.dorsarel.activity.CouponCenterActivity;
import com.dorsarel.activity.InviteActivity;
import com.dorsarel.activity.MessageListActivity;
import com.dorsarel.activity.MyCollectionActivity;
import com.dorsarel.activity.MyInviteActivity;
import com.dorsarel.activity.MyOrderListActivity;
import com.dorsarel.activity.MyQRCodeActivity;
import com.dorsarel.activity.MyWalletActivity;
import com.dorsarel.activity.PayCodeActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ReadCardActivity;
import com.dorsarel.activity.RecommendProductActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.ScoreMarketActivity;
import com.dorsarel.activity.SettingActivity;
import com.dorsarel.activity.ShopManageActivity;
import com.dorsarel.activity.ShopRegisterActivity;
import com.dorsarel.activity.SignActivity;
import com.dorsarel.activity.StoreValueCardActivity;
import com.dorsarel.activity.UserInfoActivity;
import com.dorsarel.activity.VipInfoActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.adapter.MyFunctionAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.MyFunctionBean;
import com.dorsarel.bean.MyMessageBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ReadCardCheckBean;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.bean.VipCardInfoBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.StoreCardAdapter;
import com.dorsarel.util.AppUtils;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的FRAGMENT
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Snapshot of the current user, reassigned in onResume and in the handler's 100/200 branch.
     * refreshUserInfo reads only this field, so it must be set before that method runs. The
     * broadcast receiver redraws from whatever value was last stored here and does not reload it.
     */
    private UserBean user;
    private ImageView titleLeftImage;
    private TextView titleText;
    private LinearLayout titleLayout;
    /**
     * Pull-to-refresh container with load-more switched off. RecommendCallback ends its refresh
     * animation on both success and failure, so every refresh must issue a recommend request or
     * the spinner keeps running.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private View dividerView;
    private MyScrollView scrollView;
    private RelativeLayout headLayout;
    private TextView loginText;
    private TextView idText;
    private ImageView headImage;
    private ImageView sexImage;
    private TextView levelText;
    private ImageView messageImage;
    private TextView couponCountText;
    private TextView balanceText;
    private TextView scoreText;
    private TextView browserText;
    private TextView collectionText;
    private GridViewForScrollView functionGrid;
    /**
     * Reused buffer: buildFunctionList clears and refills this same list on every call and passes
     * the same instance to the function adapter.
     */
    private List<MyFunctionBean> functionList = new ArrayList<>();
    private MyFunctionAdapter functionAdapter;
    private LinearLayout payLayout;
    private LinearLayout sendLayout;
    private LinearLayout receiveLayout;
    private LinearLayout commentLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout memberLayout;
    private LinearLayout signLayout;
    private TextView signText;
    private LinearLayout afterSaleLayout;
    private TextView recommendText;
    private LinearLayout inviteLayout;
    private TextView payCountText;
    private TextView sendCountText;
    private TextView receiveCountText;
    private TextView commentCountText;
    private TextView afterSaleCountText;
    private TextView allOrderText;
    private LinearLayout collectionLayout;
    private LinearLayout browserLayout;
    private LinearLayout scoreLayout;
    private LinearLayout balanceLayout;
    private WindowManager windowManager;
    /**
     * Display size in pixels, read once in onCreateView before createView runs, because the card
     * adapter, the card row height and the recommend tile size are all computed from screenWidth.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView inviteImage;
    /**
     * Layout params of the invite banner, resized in createView to the screen width minus 20 dp
     * and to a height of the screen width divided by 5.8.
     */
    private ViewGroup.MarginLayoutParams headerParams;
    private LinearLayout couponLayout;
    private GridViewForScrollView recommendGrid;
    private RecommendProductAdapter recommendAdapter;
    private LinearLayout vipLayout;
    private ImageView vipImage;
    /**
     * Camera permissions still denied, filled only on Android M and above when the scan shortcut
     * is tapped. The dialog's confirm listener reads this list later to build the permission
     * request.
     */
    private List<String> permissionsNeeded;
    /**
     * Created on the first scan tap and reused afterwards; its message and both listeners are set
     * again before every show.
     */
    private ConfirmDialog permissionDialog;
    private LinearLayout messageLayout;
    private TextView messageTitleText;
    private TextView messageText;
    private ImageView messageThumb;
    private TextView timeText;
    private TextView nameText;
    /**
     * Slide animations for the message banner, loaded once with a linear interpolator and replayed
     * each time a message arrives.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Latest message, set by MyMessageCallback only when it carries a product name. The banner
     * click handler reads its route from here, so it holds data only after a successful message
     * request.
     */
    private MyMessageBean messageBean;
    private RelativeLayout cardListLayout;
    private TextView cardListText;
    private RecyclerView cardRecycler;
    private StoreCardAdapter cardAdapter;
    private TextView tagText;
    private LinearLayout extraLayout;
    private ImageView extraImage;

    /**
     * Reads the display size first because createView uses screenWidth, then builds the view tree.
     * Only after that does it run initTitleBar, which looks up the title views inside the inflated
     * view, so these steps cannot be reordered.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        windowManager = getActivity().getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        view = createView(inflater);
        initTitleBar();
        return view;
    }

    /**
     * Requests data that needs a logged-in user only when one exists: order counters, the
     * read-card check and, for distribution type "0", the store cards, while any other type hides
     * the card row. Recommended products are requested for every visitor with page "1" and size 6.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
            ApiRequests2.getOrderCount(activity, new OrderNumCallback());
            CardRequestManager.checkReadCard(activity, new ReadCardCallback());
            if ("0".equals(UserManager.getInstance(activity).getOrLoadUser().getDistributionType())) {
                CardRequestManager.getStoreCardList(activity, new StoreCardCallback());
            } else {
                cardListLayout.setVisibility(View.GONE);
            }
        }

        ApiRequests2.getRecommendProducts(activity, "1", 6, new RecommendCallback());
    }

    /**
     * Inflates the layout with a null parent and wires every view, listener and adapter. It also
     * stores the result in the shared view field, which initTitleBar reads afterwards.
     */
    @Override
    public android.view.View createView(LayoutInflater layoutInflater) {
        view = layoutInflater.inflate(R.layout.fragment_my, null);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        dividerView = view.findViewById(R.id.line);
        // The divider starts hidden and is shown again only by the scroll listener once the page
        // leaves the top.
        dividerView.setVisibility(View.GONE);
        tagText = view.findViewById(R.id.tv_tag);
        inviteImage = (ImageView) view.findViewById(R.id.iv_invite);
        headerParams = (ViewGroup.MarginLayoutParams) inviteImage.getLayoutParams();
        // The banner width is the screen width minus 20 dp, and the height keeps a 5.8:1 ratio. On
        // a 1080 px wide screen the height is 1080 / 5.8 = 186.2, truncated to 186 px.
        headerParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 20);
        headerParams.height = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 5.8);
        inviteImage.setLayoutParams(headerParams);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Only a logged-in user gets the profile reloaded. The result comes back through
                // handler, whose 100/200 branch rebuilds the header, the function grid and the
                // store cards. Recommended products are asked for with size 10, but
                // RecommendCallback still keeps at most 6.
                if (UserManager.getInstance(activity).isLogined()) {
                    UserManager.getInstance(activity).refreshUserInfo(activity, handler);
                    ApiRequests2.getOrderCount(activity, new OrderNumCallback());
                    CardRequestManager.checkReadCard(activity, new ReadCardCallback());
                }
                ApiRequests2.getRecommendProducts(activity, "1", 10, new RecommendCallback());
            }
        });
        refreshLayout.setEnableLoadMore(false);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new MyScrollView.ScrollListener() {

            // Fades the title bar in over the first 300 px of scroll. At or above the top it is
            // hidden, from 1 to 300 its alpha is y / 300 * 255, and past 300 it is fully opaque.
            // For y = 150 the scale is 0.5 and the alpha 127.5, cast to 127.
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The colours are reset to alpha 0 as well as hidden, so the next scroll down
                // starts the fade from fully transparent.
                if (y <= 0) {
                    titleText.setVisibility(View.GONE);
                    titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleText.setTextColor(Color.argb(0, 51, 51, 51));
                    dividerView.setBackgroundColor(Color.argb(0, 245, 245, 245));
                    dividerView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                } else if (y > 0 && y <= 300) {
                    titleText.setVisibility(View.VISIBLE);
                    float scale = (float) y / 300;
                    float alpha = (255 * scale);
                    titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    titleText.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    dividerView.setBackgroundColor(Color.argb((int) alpha, 245, 245, 245));
                    dividerView.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleText.setTextColor(Color.argb(255, 51, 51, 51));
                    dividerView.setBackgroundColor(Color.argb(255, 245, 245, 245));
                    dividerView.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        headLayout = (RelativeLayout) view.findViewById(R.id.rl_head);
        headLayout.setOnClickListener(this);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        // Fake bold draws thicker strokes through the Paint without switching to a bold typeface.
        loginText.getPaint().setFakeBoldText(true);
        idText = (TextView) view.findViewById(R.id.tv_id);
        signText = (TextView) view.findViewById(R.id.tv_sign);
        signLayout = (LinearLayout) view.findViewById(R.id.ll_sign);
        signLayout.setOnClickListener(this);
        levelText = (TextView) view.findViewById(R.id.tv_level);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        sexImage = (ImageView) view.findViewById(R.id.iv_sex);
        messageImage = (ImageView) view.findViewById(R.id.iv_message);
        messageImage.setOnClickListener(this);
        cardListLayout = (RelativeLayout) view.findViewById(R.id.rl_card_list);
        cardListText = (TextView) view.findViewById(R.id.tv_card_list);
        cardListText.setOnClickListener(this);
        cardRecycler = (RecyclerView) view.findViewById(R.id.rv_card);
        // Cards scroll in a single horizontal row, and the adapter also receives screenWidth for
        // its own item sizing.
        cardRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        cardAdapter = new StoreCardAdapter(activity);
        cardRecycler.setAdapter(cardAdapter);
        cardAdapter.setScreenWidth(screenWidth);
        // The row height is 40% of the screen width divided by 1.58. On a 1080 px screen that is
        // 1080 * 0.4 = 432, then 432 / 1.58 = 273.4, cast to 273 px.
        ViewGroup.LayoutParams layoutParams = cardListLayout.getLayoutParams();
        layoutParams.height = (int) ((int) (screenWidth * 0.4) / 1.58);
        cardListLayout.setLayoutParams(layoutParams);
        memberLayout = (RelativeLayout) view.findViewById(R.id.ll_member);
        memberLayout.setOnClickListener(this);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_top);
        balanceLayout = (LinearLayout) view.findViewById(R.id.banlance_top);
        couponLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        couponCountText = (TextView) view.findViewById(R.id.tv_coupon_count);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
        scoreText = (TextView) view.findViewById(R.id.tv_score);
        browserText = (TextView) view.findViewById(R.id.tv_broswer);
        collectionText = (TextView) view.findViewById(R.id.tv_collection);
        orderLayout = (RelativeLayout) view.findViewById(R.id.rl_order);
        allOrderText = (TextView) view.findViewById(R.id.tv_all_order);
        orderLayout.setOnClickListener(this);
        collectionLayout = (LinearLayout) view.findViewById(R.id.ll_collection);
        browserLayout = (LinearLayout) view.findViewById(R.id.ll_broswer);
        scoreLayout = (LinearLayout) view.findViewById(R.id.score_top);
        scoreLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        browserLayout.setOnClickListener(this);
        vipLayout = (LinearLayout) view.findViewById(R.id.ll_vip);
        vipImage = (ImageView) view.findViewById(R.id.iv_vip);
        vipLayout.setOnClickListener(this);
        recommendGrid = (GridViewForScrollView) view.findViewById(R.id.gv_recommend);
        recommendAdapter = new RecommendProductAdapter(activity);
        recommendGrid.setAdapter(recommendAdapter);
        // The product is looked up by position in the adapter's current items, and its detail page
        // is opened by id.
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                ProductDetailPTActivity.start(activity, ((ProductBean) recommendAdapter.getItems().get(position)).getId());
            }
        });
        payLayout = (LinearLayout) view.findViewById(R.id.ll_pay);
        sendLayout = (LinearLayout) view.findViewById(R.id.ll_send);
        receiveLayout = (LinearLayout) view.findViewById(R.id.ll_receive);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
        payLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        afterSaleLayout = (LinearLayout) view.findViewById(R.id.ll_after_sale);
        recommendText = (TextView) view.findViewById(R.id.tv_recommend);
        afterSaleLayout.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        inviteLayout = (LinearLayout) view.findViewById(R.id.ll_invite);
        inviteLayout.setOnClickListener(this);
        payCountText = (TextView) view.findViewById(R.id.tv_pay);
        sendCountText = (TextView) view.findViewById(R.id.tv_send);
        receiveCountText = (TextView) view.findViewById(R.id.tv_receive);
        commentCountText = (TextView) view.findViewById(R.id.tv_comment);
        afterSaleCountText = (TextView) view.findViewById(R.id.tv_after);
        functionGrid = (GridViewForScrollView) view.findViewById(R.id.gv);
        functionAdapter = new MyFunctionAdapter(activity);
        functionGrid.setAdapter(functionAdapter);
        // Taps are dispatched on each item's display name. A name here must match the string set
        // in buildFunctionList exactly, or the tap falls through the switch and does nothing.
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                    return;
                }
                // "关于我们" is checked before the login test, so that item also opens for a
                // logged-out visitor. Every other item starts the login flow with handler when no
                // user is logged in.
                if ("关于我们".equals(((MyFunctionBean) functionAdapter.getItems().get(position)).getName())) {
                    AboutUsActivity.start(activity);
                } else {
                    if (!UserManager.getInstance(activity).isLogined()) {
                        LoginManager.getInstance(getActivity()).login(handler);
                        return;
                    }
                    switch (((MyFunctionBean) functionAdapter.getItems().get(position)).getName()) {
                        case "商家入驻":
                            ShopRegisterActivity.start(activity);
                            break;

                        case "299会员":
                            VipInfoActivity.start(activity);
                            break;

                        case "邀请好友":
                            MyQRCodeActivity.start(activity);
                            break;

                        // Distribution type "0" opens StoreValueCardActivity, and any other value
                        // opens PayCodeActivity.
                        case "文友支付":
                            if ("0".equals(UserManager.getInstance(activity).getOrLoadUser().getDistributionType())) {
                                StoreValueCardActivity.start(activity);
                            } else {
                                PayCodeActivity.launch(activity);
                            }
                            break;

                        case "店铺管理":
                            ShopManageActivity.start(activity);
                            break;

                        case "我的地址":
                            AddressListActivity.start(activity, true);
                            break;

                        case "设置":
                            SettingActivity.start(activity);
                            break;

                        case "最近浏览":
                            BrowserListActivity.start(activity);
                            break;

                        case "分享赚钱":
                            MyInviteActivity.start(activity);
                            break;

                        // On Android M and above the list of still-denied camera permissions is
                        // computed. If anything is missing, a confirm dialog asks first and then
                        // requests it with code 10, whose answer arrives in
                        // onRequestPermissionsResult. Below M, or when the permission is already
                        // granted, the scanner opens directly with "0".
                        case "扫一扫":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissionsNeeded = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                            }
                            // The SDK check is repeated because below M permissionsNeeded is never
                            // assigned and stays null, so the short-circuit keeps size() from
                            // being called on it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsNeeded.size() > 0) {
                                if (permissionDialog == null) {
                                    permissionDialog = new ConfirmDialog(activity);
                                }
                                if (permissionDialog != null) {
                                    permissionDialog.setMessage(getString(R.string.camera));
                                    permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The list is converted to the array form that
                                            // requestPermissions expects. Requesting through the
                                            // fragment delivers the result to this fragment's
                                            // onRequestPermissionsResult.
                                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 10);
                                        }
                                    });
                                    permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            ToastUtils.showShort(activity, getString(R.string.deny_camera));
                                        }
                                    });
                                    permissionDialog.show();
                                }
                            } else {
                                ScanActivity.start(activity, "0");
                            }
                            break;

                        case "我的收藏":
                            MyCollectionActivity.start(activity);
                            break;

                        case "我的客服":
                            // Each label is an empty string when the value is missing, and each is
                            // passed through Uri.encode so spaces, the colon and Chinese text stay
                            // valid inside the query.
                            String nickName = "";
                            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                                nickName = "用户昵称："+UserManager.getInstance(activity).getOrLoadUser().getActualName();
                            }
                            String phone = "";
                            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                                phone = "用户手机号："+UserManager.getInstance(activity).getOrLoadUser().getPhone();
                            }
                            // Opens the customer-service chat page in the in-app web view,
                            // identifying the user by id plus the optional c1 nickname and c2
                            // phone labels.
                            WebViewActivity.launch(activity, "我的客服", "https://yzf.qq.com/xv/web/static/chat/index.html?" +
                                    "sign=YOUR_CHAT_SIGN&uid=" +
                                    UserManager.getInstance(activity).getOrLoadUser().getId()+"&c1="+Uri.encode(nickName)+"&c2="+Uri.encode(phone));
                            break;

                        case "关于我们":
                            AboutUsActivity.start(activity);
                            break;
                    }
                }
            }
        });

        // Banner views filled by MyMessageCallback; a tap on the banner goes through onClick and
        // follows the stored message's route.
        messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
        enterAnimation.setInterpolator(new LinearInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
        exitAnimation.setInterpolator(new LinearInterpolator());
        messageTitleText = (TextView) view.findViewById(R.id.tv_title_message);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        messageThumb = (ImageView) view.findViewById(R.id.iv);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        messageLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Hides the left title icon and the title text. The scroll listener shows the title again once
     * the page scrolls down.
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_img);
        titleLeftImage.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("我的");
        titleText.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the grid items in a fixed order: a pay item first only for a logged-in user with
     * distribution type "0", then share, invite, scan, address, a shop entry, service, settings
     * and about. A logged-out visitor gets 8 items, and a logged-in user gets 8 or 9.
     */
    private List<MyFunctionBean> buildFunctionList() {
        functionList.clear();
        if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
            if ("0".equals(UserManager.getInstance(activity).getOrLoadUser().getDistributionType())) {
                MyFunctionBean wy = new MyFunctionBean();
                wy.setName("文友支付");
                wy.setId(R.mipmap.dorsarel_pay);
                functionList.add(wy);
            }
        }

        MyFunctionBean share = new MyFunctionBean();
        share.setName("分享赚钱");
        share.setId(R.mipmap.my_share_money);
        functionList.add(share);

        MyFunctionBean code = new MyFunctionBean();
        code.setName("邀请好友");
        code.setId(R.mipmap.code);
        functionList.add(code);

        MyFunctionBean scan = new MyFunctionBean();
        scan.setName("扫一扫");
        scan.setId(R.mipmap.my_jiaruhuiyuan);
        functionList.add(scan);

        MyFunctionBean my_address = new MyFunctionBean();
        my_address.setName("我的地址");
        my_address.setId(R.mipmap.my_address);
        functionList.add(my_address);

        // The shop entry becomes "店铺管理" when isStoreEmployee or isAgent is "1", and "商家入驻"
        // otherwise. A logged-out visitor also gets "商家入驻".
        if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
            if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee()) || "1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent())) {
                MyFunctionBean shopManage = new MyFunctionBean();
                shopManage.setName("店铺管理");
                shopManage.setId(R.mipmap.my_shop);
                functionList.add(shopManage);
            } else {
                MyFunctionBean shop = new MyFunctionBean();
                shop.setName("商家入驻");
                shop.setId(R.mipmap.my_shop);
                functionList.add(shop);
            }
        } else {
            MyFunctionBean shop = new MyFunctionBean();
            shop.setName("商家入驻");
            shop.setId(R.mipmap.my_shop);
            functionList.add(shop);
        }

        MyFunctionBean service = new MyFunctionBean();
        service.setName("我的客服");
        service.setId(R.mipmap.my_service);
        functionList.add(service);

        MyFunctionBean function = new MyFunctionBean();
        function.setName("设置");
        function.setId(R.mipmap.my_set);
        functionList.add(function);

        MyFunctionBean about = new MyFunctionBean();
        about.setName("关于我们");
        about.setId(R.mipmap.my_about_us);
        functionList.add(about);

        return functionList;
    }

    /**
     * Passed to LoginManager.login and UserManager.refreshUserInfo, and dispatches on msg.what.
     * 401 opens the login page. 100 and 200 reload the user and redraw the header, the function
     * grid and the store-card row. Any other code resets the header and counters to logged-out
     * defaults.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 401:
                    LoginManager.getInstance(getActivity()).goToLogin();
                    break;

                case 100:
                case 200:
                    // The user is reloaded first because refreshUserInfo reads the user field
                    // rather than asking UserManager.
                    user = UserManager.getInstance(activity).getOrLoadUser();
                    refreshUserInfo();
                    functionAdapter.updateData(buildFunctionList());
                    if ("0".equals(UserManager.getInstance(activity).getOrLoadUser().getDistributionType())) {
                        CardRequestManager.getStoreCardList(activity, new StoreCardCallback());
                    } else {
                        cardListLayout.setVisibility(View.GONE);
                    }
                    break;

                // This reset leaves the browse and collection counts, the member row and the card
                // row untouched, whereas the logged-out branch of onResume also clears or hides
                // them.
                default:
                    loginText.setText("登录/注册");
                    idText.setVisibility(View.GONE);
                    levelText.setVisibility(View.GONE);
                    couponCountText.setText("0");
                    signText.setText("签到得积分");
                    balanceText.setText("0.00");
                    scoreText.setText("0");
                    headImage.setImageResource(R.mipmap.head_default);
                    payCountText.setVisibility(View.GONE);
                    sendCountText.setVisibility(View.GONE);
                    receiveCountText.setVisibility(View.GONE);
                    commentCountText.setVisibility(View.GONE);
                    afterSaleCountText.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.GONE);
                    functionAdapter.updateData(buildFunctionList());
                    break;
            }
        }
    };

    /**
     * Starts the scanner only when at least one result came back and none was denied. An empty
     * result array, which Android returns when the request is interrupted, shows the denied-camera
     * toast instead. requestCode is not checked; the scan shortcut is the only caller of
     * requestPermissions in this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedPermissions.size() == 0) {
            ScanActivity.start(activity, "0");
        } else {
            ToastUtils.showShort(activity, getString(R.string.deny_camera));
        }
    }

    /**
     * Runs on every return to the screen. It hides the tag label and reloads the user, then either
     * fills the header and possibly requests the message banner, or resets every counter and hides
     * the member, VIP and card rows for a logged-out visitor.
     */
    @Override
    public void onResume() {
        super.onResume();
        tagText.setVisibility(View.INVISIBLE);
        user = UserManager.getInstance(activity).getOrLoadUser();
        if (user != null && user.isLogined()) {
            refreshUserInfo();
            // The message banner is requested at most once per day
            if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "my_message")) || DateTimeUtil.isDateBefore(SpHelper.getConfigString(activity, "my_message"), DateTimeUtil.getCurrentDateString())) {
                // The "my_message" value is written only by MyMessageCallback, and only when a
                // message with a product name arrives, so a day without such a message asks again
                // on every resume.
                ApiRequests.getMyMessage(activity, new MyMessageCallback());
            }
        } else {
            memberLayout.setVisibility(View.GONE);
            loginText.setText("登录/注册");
            idText.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            couponCountText.setText("0");
            signText.setText("签到得积分");
            balanceText.setText("0.00");
            scoreText.setText("0");
            browserText.setText("0");
            collectionText.setText("0");
            headImage.setImageResource(R.mipmap.head_default);
            payCountText.setVisibility(View.GONE);
            sendCountText.setVisibility(View.GONE);
            receiveCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            afterSaleCountText.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
            cardListLayout.setVisibility(View.GONE);
        }
        // Rebuilt in both branches, because the pay item and the shop entry depend on login state
        // and user flags.
        functionAdapter.updateData(buildFunctionList());
    }

    /**
     * Copies the user field into the header: a circular avatar, the display name, the member id,
     * the sign-in label, the balance, the points, the sex icon and the level label. An empty
     * photo, balance or points value leaves the previous contents of that view in place.
     */
    private void refreshUserInfo() {
        if (!TextUtils.isEmpty(user.getPhoto())) {
            ImageLoader.loadThumbnailWithCircle(activity, user.getPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage);
        }
        if (!TextUtils.isEmpty(user.getActualName())) {
            loginText.setText(user.getActualName());
        } else {
            // Without a display name, the header shows whatever
            // ValueFormatter.maskElevenDigitPhone returns for the phone.
            loginText.setText(ValueFormatter.maskElevenDigitPhone(user.getPhone()));
        }
        idText.setVisibility(View.VISIBLE);
        idText.setText("会员ID：" + user.getId());
        if (user.isSignIn()) {
            signText.setText("今日已签到");
        } else {
            signText.setText("签到得积分");
        }
        if (!TextUtils.isEmpty(user.getBalance())) {
            // The balance string passes through BigDecimalUtils.multiplyPercent with "1", and
            // concatenating with "" turns the result into text.
            balanceText.setText("" + BigDecimalUtils.multiplyPercent(user.getBalance(), "1"));
        }
        if (!TextUtils.isEmpty(user.getIntegral())) {
            scoreText.setText(user.getIntegral());
        }
        // Sex "0" shows the male icon, any other non-empty value the female icon, and a missing
        // value defaults to male.
        if (!TextUtils.isEmpty(user.getSex())) {
            if (user.getSex().equals("0")) {
                sexImage.setImageResource(R.mipmap.sex_man);
            } else {
                sexImage.setImageResource(R.mipmap.sex_woman);
            }
        } else {
            sexImage.setImageResource(R.mipmap.sex_man);
        }
        // Levels "0", "1" and "2" map to three label texts and drop any click listener on the
        // label, and any other non-empty level hides it. An empty level leaves the label's
        // visibility as it already was.
        if (!TextUtils.isEmpty(user.getLevel())) {
            levelText.setVisibility(View.VISIBLE);
            switch (user.getLevel()) {
                case "0":
                    levelText.setText("普通会员");
                    levelText.setOnClickListener(null);
                    levelText.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    levelText.setText("银卡会员");
                    levelText.setOnClickListener(null);
                    levelText.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    levelText.setText("金卡会员");
                    levelText.setOnClickListener(null);
                    levelText.setVisibility(View.VISIBLE);
                    break;
                default:
                    levelText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Every view that createView wires to this listener lands here. A missing network shows a
     * toast, and a logged-out visitor is sent through the login flow before the id switch, so none
     * of these targets opens for a guest.
     */
    @Override
    public void onClick(android.view.View v) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showShort(activity, R.string.network_unavailable);
            return;
        }

        if (!UserManager.getInstance(activity).isLogined()) {
            LoginManager.getInstance(getActivity()).login(handler);
            return;
        }

        switch (v.getId()) {
            case R.id.ll_message:
                // The route is either a web URL or the class name of an activity to open
                if (messageBean.getData().getRouteVo() != null && !TextUtils.isEmpty(messageBean.getData().getRouteVo().getUrl())) {
                    // Route text containing "http" opens in the web view with an empty title.
                    // Otherwise Class.forName must find the named class, and optional params are
                    // copied into the intent through AppUtils.putParams. A missing class or a
                    // failed start is caught and only logged, so the tap then does nothing
                    // visible.
                    if (messageBean.getData().getRouteVo().getUrl().contains("http")) {
                        WebViewActivity.launch(activity, "", messageBean.getData().getRouteVo().getUrl());
                    } else {
                        try {
                            Class clazz = Class.forName(messageBean.getData().getRouteVo().getUrl());
                            Intent intent = new Intent(activity, clazz);
                            if (messageBean.getData().getRouteVo().getParams() != null && messageBean.getData().getRouteVo().getParams().size() != 0) {
                                AppUtils.putParams(intent, messageBean.getData().getRouteVo().getParams());
                            }
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.debug("MyFragment", "Unable to open message route: " + e);
                        }
                    }
                }
                break;

            case R.id.tv_recommend:
                RecommendProductActivity.start(activity);
                break;

            case R.id.ll_collection:
                MyCollectionActivity.start(activity);
                break;

            case R.id.ll_broswer:
                BrowserListActivity.start(activity);
                break;

            case R.id.tv_login:
            case R.id.rl_head:
                UserInfoActivity.start(activity);
                break;

            case R.id.iv_message:
                MessageListActivity.start(activity);
                break;

            case R.id.ll_vip:
            case R.id.tv_level:
                VipInfoActivity.start(activity);
                break;

            case R.id.score_top:
                ScoreMarketActivity.start(activity);
                break;

            case R.id.banlance_top:
                MyWalletActivity.launch(activity);
                break;

            case R.id.ll_sign:
                SignActivity.start(activity);
                break;

            case R.id.coupon_top:
                CouponCenterActivity.start(activity);
                break;

            // The order screens differ only by the integer passed: 0 from the order header row, 1
            // to 4 from the pay, send, receive and comment shortcuts.
            case R.id.rl_order:
                MyOrderListActivity.start(activity, 0);
                break;

            case R.id.ll_pay:
                MyOrderListActivity.start(activity, 1);
                break;

            case R.id.ll_send:
                MyOrderListActivity.start(activity, 2);
                break;

            case R.id.ll_receive:
                MyOrderListActivity.start(activity, 3);
                break;

            case R.id.ll_comment:
                MyOrderListActivity.start(activity, 4);
                break;

            case R.id.ll_after_sale:
                AfterSaleServiceActivity.start(activity);
                break;

            case R.id.ll_invite:
                InviteActivity.start(activity);
                break;

            // This row is shown only when ReadCardCallback reports a store for the user.
            case R.id.ll_member:
                ReadCardActivity.startActivity(activity);
                break;

            case R.id.tv_card_list:
                StoreValueCardActivity.start(activity);
                break;
        }
    }

    /**
     * Writes fetched counters into the header. A kicked-out session restarts login with handler,
     * and a failure leaves the counters as they were.
     */
    class OrderNumCallback implements ApiCallback<OrderNumBean> {

        @Override
        public void onSuccess(OrderNumBean result) {
            if (result != null) {
                showOrderCounts(result);
            }
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(getActivity()).login(handler);
        }

        @Override
        public void onFailure(OrderNumBean result) {

        }
    }

    /**
     * Formats each counter string from the response. The coupon count is shown as is, or "0" when
     * empty. The collection and browse counts stay visible and show "0" when the value is "0" or
     * empty. The five order-status badges are hidden on "0" or empty.
     */
    private void showOrderCounts(OrderNumBean result) {
        if (!TextUtils.isEmpty(result.getData().getUnusedCoupon())) {
            couponCountText.setText(result.getData().getUnusedCoupon());
        } else {
            couponCountText.setText("0");
        }
        if ("0".equals(result.getData().getCollectCount())) {
            collectionText.setText("0");
        } else if (!TextUtils.isEmpty(result.getData().getCollectCount())) {
            // Counts over 99 are capped in the label, so "120" shows "99+" while "45" shows "45";
            // the same cap applies to every counter below except coupons.
            if (Integer.valueOf(result.getData().getCollectCount()) > 99) {
                collectionText.setText("99+");
            } else {
                collectionText.setText(result.getData().getCollectCount());
            }
        } else {
            collectionText.setText("0");
        }
        if ("0".equals(result.getData().getBrowseCount())) {
            browserText.setText("0");
        } else if (!TextUtils.isEmpty(result.getData().getBrowseCount())) {
            if (Integer.valueOf(result.getData().getBrowseCount()) > 99) {
                browserText.setText("99+");
            } else {
                browserText.setText(result.getData().getBrowseCount());
            }
        } else {
            browserText.setText("0");
        }

        // A badge is made visible before its text is set, so a count that later drops to "0" hides
        // it again on the next response.
        if ("0".equals(result.getData().getOrderUnpay())) {
            payCountText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(result.getData().getOrderUnpay())) {
            payCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(result.getData().getOrderUnpay()) > 99) {
                payCountText.setText("99+");
            } else {
                payCountText.setText(result.getData().getOrderUnpay());
            }
        } else {
            payCountText.setVisibility(View.GONE);
        }
        if ("0".equals(result.getData().getOrderPaid())) {
            sendCountText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(result.getData().getOrderPaid())) {
            sendCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(result.getData().getOrderPaid()) > 99) {
                sendCountText.setText("99+");
            } else {
                sendCountText.setText(result.getData().getOrderPaid());
            }
        } else {
            sendCountText.setVisibility(View.GONE);
        }
        if ("0".equals(result.getData().getOrderDelivered())) {
            receiveCountText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(result.getData().getOrderDelivered())) {
            receiveCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(result.getData().getOrderDelivered()) > 99) {
                receiveCountText.setText("99+");
            } else {
                receiveCountText.setText(result.getData().getOrderDelivered());
            }
        } else {
            receiveCountText.setVisibility(View.GONE);
        }
        if ("0".equals(result.getData().getUncomment())) {
            commentCountText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(result.getData().getUncomment())) {
            commentCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(result.getData().getUncomment()) > 99) {
                commentCountText.setText("99+");
            } else {
                commentCountText.setText(result.getData().getUncomment());
            }
        } else {
            commentCountText.setVisibility(View.GONE);
        }
        if ("0".equals(result.getData().getRefunding())) {
            afterSaleCountText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(result.getData().getRefunding())) {
            afterSaleCountText.setVisibility(View.VISIBLE);
            if (Integer.valueOf(result.getData().getRefunding()) > 99) {
                afterSaleCountText.setText("99+");
            } else {
                afterSaleCountText.setText(result.getData().getRefunding());
            }
        } else {
            afterSaleCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the VIP row with its picture when the response says to show it, and hides the row when
     * the flag is false or the request fails.
     */
    class VipCardCallback implements ApiCallback<VipCardInfoBean> {
        private double discount;

        @Override
        public void onSuccess(VipCardInfoBean result) {
            if (result.getData().isShowVip()) {
                vipLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, result.getData().getKtPic(), vipImage);
            } else {
                vipLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(VipCardInfoBean result) {
            vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pull-to-refresh animation on both paths. Each tile is a square one third of the
     * screen width after 50 dp is taken off: if 50 dp is 150 px on a 1080 px screen, each side is
     * (1080 - 150) / 3 = 310 px.
     */
    class RecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean result) {
            refreshLayout.finishRefresh();
            recommendAdapter.setSize((screenWidth - DensityUtils.dp2px(activity, 50)) / 3,
                    (screenWidth - DensityUtils.dp2px(activity, 50)) / 3);
            // At most the first six products are shown, whatever size was requested; subList gives
            // a view backed by the response list rather than a copy.
            if (result.getData().getList().size() > 6) {
                recommendAdapter.updateData(result.getData().getList().subList(0, 6));
            } else {
                recommendAdapter.updateData(result.getData().getList());
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(HomeRecommendBean result) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Handles this fragment's own broadcast action and switches on the "type" extra. A missing or
     * unrecognised type is ignored.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                switch (intent.getStringExtra("type")) {
                    // Type "1" only asks UserManager to reload the user; the redraw happens later
                    // in the handler's 100/200 branch.
                    case "1":
                        Logger.debug("=======MyFragment==1=", "MyBroadCastReceiver");
                        UserManager.getInstance(context).refreshUserInfo(context, handler);
                        break;

                    // Type "2" redraws from the user field as it stands and rebuilds the grid. It
                    // takes the order counts from the "data" extra's JSON when present and fetches
                    // them otherwise. JSON that parses to null is skipped without a fetch.
                    case "2":
                        refreshUserInfo();
                        functionAdapter.updateData(buildFunctionList());
                        if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            OrderNumBean orderNumBean = JsonUtils.fromJson(intent.getStringExtra("data"), OrderNumBean.class);
                            if (orderNumBean != null) {
                                showOrderCounts(orderNumBean);
                            }
                        } else {
                            ApiRequests2.getOrderCount(context, new OrderNumCallback());
                        }
                        break;

                    // Type "login" does the same as "2", then repeats the read-card check and the
                    // store-card request that initData makes for a logged-in user.
                    case "login":
                        Logger.debug("=======MyFragment==2=", "MyBroadCastReceiver");
                        refreshUserInfo();
                        functionAdapter.updateData(buildFunctionList());
                        if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            OrderNumBean orderNumBean = JsonUtils.fromJson(intent.getStringExtra("data"), OrderNumBean.class);
                            if (orderNumBean != null) {
                                showOrderCounts(orderNumBean);
                            }
                        } else {
                            ApiRequests2.getOrderCount(context, new OrderNumCallback());
                        }
                        CardRequestManager.checkReadCard(context, new ReadCardCallback());
                        if ("0".equals(UserManager.getInstance(context).getOrLoadUser().getDistributionType())) {
                            CardRequestManager.getStoreCardList(context, new StoreCardCallback());
                        } else {
                            cardListLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pairs with the registration in onActivityCreated; both go through the host activity, so the
     * receiver must be unregistered there as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Created and registered in onActivityCreated, and unregistered in onDestroy.
     */
    private MyBroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 创建BroadcastReceiver对象
        receiver = new MyBroadcastReceiver();
        // 创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach MyBroadcastReceiver, so
        // senders must use the same string.
        filter.addAction("com.dorsarel.fragment.MyFragment");
        // 注册Broadcast Receiver
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Acts only when the data has a product name. It stores the result in messageBean for the
     * click handler, fills the thumbnail, titles and time, and slides the banner in, then slides
     * it out and hides it after 3000 ms. Writing today's date under "my_message" stops onResume
     * from asking again until the date changes.
     */
    class MyMessageCallback implements ApiCallback<MyMessageBean> {

        @Override
        public void onSuccess(MyMessageBean result) {
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getProductName())) {
                messageBean = result;
                ImageLoader.loadImage(activity, result.getData().getThumbnail(), messageThumb);
                messageTitleText.setText(result.getData().getActivityName());
                messageText.setText(result.getData().getProductInfo());
                // Time label: if createTime is longer than 10 characters and its first 10 are a
                // day before today, those 10 characters are shown. For the current day with at
                // least 16 characters, indices 11 through 15 are shown instead. Any other
                // non-empty value is kept whole, and dashes in the result become slashes.
                String value = result.getData().getCreateTime();
                String value2 = result.getData().getCreateTime();
                String value3 = result.getData().getCreateTime();
                if (!TextUtils.isEmpty(value)) {
                    if (result.getData().getCreateTime().length() > 10) {
                        if (DateTimeUtil.isDateBefore(result.getData().getCreateTime().substring(0, 10), DateTimeUtil.getCurrentDateString())) {
                            value = value2.substring(0, 10);
                        } else {
                            if (result.getData().getCreateTime().length() >= 16) {
                                value = value3.substring(11, 16);
                            }
                        }
                    }
                    if (value.contains("-")) {
                        value = value.replace("-", "/");
                    }
                }
                timeText.setText(value);
                nameText.setText(result.getData().getProductName());
                messageLayout.setVisibility(View.VISIBLE);
                messageLayout.startAnimation(enterAnimation);
                // The hide runs 3000 ms later on the looper of the thread that creates this
                // Handler.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageLayout.startAnimation(exitAnimation);
                        messageLayout.setVisibility(View.GONE);
                    }
                }, 3000);
                // Today's date is stored only after a banner has actually been shown.
                SpHelper.setConfigString(activity, "my_message", DateTimeUtil.getCurrentDateString());
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(MyMessageBean result) {

        }
    }

    /**
     * Fills and shows the store-card row only when the list is non-empty. An empty list, a failure
     * or a kick-out leaves the row's visibility as it was.
     */
    class StoreCardCallback implements ApiCallback<StoreCardListBean> {

        @Override
        public void onSuccess(StoreCardListBean result) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                cardAdapter.setCards(result.getData());
                cardListLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(StoreCardListBean result) {

        }
    }

    /**
     * Shows the member row only when the check reports a store.
     */
    class ReadCardCallback implements ApiCallback<ReadCardCheckBean> {

        @Override
        public void onSuccess(ReadCardCheckBean result) {
            if (result.getData().isHasStore()) {
                memberLayout.setVisibility(View.VISIBLE);
            } else {
                memberLayout.setVisibility(View.GONE);
            }
            // The flag is also written to the cached user through setShowReadCard and persisted
            // with saveUser.
            UserManager.getInstance(activity).getOrLoadUser().setShowReadCard(result.getData().isHasStore());
            UserManager.getInstance(activity).saveUser();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ReadCardCheckBean result) {

        }
    }
}
