/*
 * Shows the screen after paying for a group-buy order: it loads the order detail for the "orderId"
 * extra given to start, then shows one of three panels (group complete, group started by the
 * current user, or group joined) with a member grid and a countdown, above a paged grid of
 * recommended products. onCreate builds the views and calls onResultOk, which sends the
 * order-detail, first-recommendation-page and user-info requests. OrderDetailCallback fills the
 * item and group fields that the invite buttons later hand to ShareHelper. HomeRecommendCallback
 * feeds productAdapter, and pageNumber tracks the last page asked for. The invite buttons do
 * nothing until a successful order detail has filled itemName.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.PinTuanUserListBean;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.PinTuanUserAdapter;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.CountTimerView;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessPTActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView sponsorUserList;
    private RecyclerView joinedUserList;
    private RecyclerView successUserList;
    /**
     * One adapter serves all three member lists, so each setItems call changes what every list
     * shows; the visibility calls in OrderDetailCallback decide which list is on screen.
     */
    private PinTuanUserAdapter pinTuanUserAdapter;
    /**
     * Each manager fixes a column count from one to five. A RecyclerView layout manager can belong
     * to only one list at a time, and each order-detail response attaches one to a single list.
     */
    private StaggeredGridLayoutManager oneColumnManager, twoColumnManager, threeColumnManager, fourColumnManager, fiveColumnManager;
    private LinearLayout successLayout, initiatingLayout, participatingLayout;
    private ImageView headImage, backImage;
    private TextView titleText, backText, orderText, remainNumText, remainNumSuccessText;
    private TextView placeholderText;
    private CountTimerView timerView, timerView2;
    private Button inviteButton1, inviteButton2;
    private LinearLayout rootLayout;

    /**
     * Filled by OrderDetailCallback from the first order detail's snapshot and the current user.
     * While itemName is empty, the invite buttons do nothing. storeId keeps its previous value
     * when the user has no store id.
     */
    private String itemName = "", itemTitle = "", userId = "", storeId = "";
    /**
     * Null until the thumbnail load in OrderDetailCallback completes.
     */
    private Bitmap productImage;
    /**
     * groupNo stays null unless the order has at least one group participation, and then comes
     * from the first one.
     */
    private String productId = "", groupNo;

    /**
     * Created on the first invite tap that needs the device-info prompt, then reused; its
     * listeners are replaced on every such tap.
     */
    private ConfirmDialog deviceInfoDialog;
    /**
     * Created lazily by shareProduct; onActivityResult forwards results to it only once it exists.
     */
    private ShareHelper shareManager;

    private SharePopupWindow shareDialog;

    private RefreshLayout refreshLayout;
    private GridView productGrid;
    private RecommendProductAdapter productAdapter;
    /**
     * Last recommendation page requested. Starts at 1, goes up before each load-more request and
     * back down when that request fails.
     */
    private int pageNumber = 1;
    private String shareUrl,shareTitle,shareContent,shareImageUrl;

    /**
     * Shown by onResultOk and dismissed by every outcome of OrderDetailCallback.
     */
    private LoadingDialog loadingDialog;

    private DorsaRelApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_pt);

        loadingDialog = new LoadingDialog(this);
        app = (DorsaRelApplication) getApplicationContext();
        initTitle();
        initView();

        // initView must run before this call, because the request callbacks write into the
        // adapters, layouts and refreshLayout it sets up.
        onResultOk();

        shareDialog = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position) {
                if (shareManager != null) {
                    shareManager.share(position);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showToast(activity, "分享成功");
                        }
                    });
                }
            }

        });
    }

    private void shareLink() {
        if (shareManager != null) {
            shareManager.setShareData(shareUrl, shareTitle, shareImageUrl, shareContent);
        }
        Logger.debug("=======shareUrl=====", shareUrl);
    }

    /**
     * Builds the ShareHelper on first use and shares the ordered product as a mini-program card
     * with the fields set by OrderDetailCallback. productImage may still be null here, and groupNo
     * is null when the order had no participations.
     */
    private void shareProduct() {
        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }

        shareManager.shareMiniProgramJingxuan(itemName, itemTitle, productId, productImage, userId, storeId, groupNo);
    }

    /**
     * The back image routes through onClick to finish, and the title is set to the
     * payment-succeeded text.
     */
    private void initTitle() {

        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleText = findViewById(R.id.title);
        titleText.setText("支付成功");
    }

    /**
     * Finds every view and wires the listeners. The sponsor, joiner and success lists get no
     * layout manager here; OrderDetailCallback picks one per response.
     */
    private void initView() {
        rootLayout = findViewById(R.id.root);
        participatingLayout = findViewById(R.id.ll_pin_cy);
        initiatingLayout = findViewById(R.id.ll_pin_fq);
        successLayout = findViewById(R.id.ll_pin_success);

        sponsorUserList = findViewById(R.id.rv_pin_user0);
        joinedUserList = findViewById(R.id.rv_pin_user);
        successUserList = findViewById(R.id.rv_pin_user2);

        oneColumnManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        twoColumnManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        threeColumnManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        fourColumnManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        fiveColumnManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        pinTuanUserAdapter = new PinTuanUserAdapter(activity);

        sponsorUserList.setAdapter(pinTuanUserAdapter);
        joinedUserList.setAdapter(pinTuanUserAdapter);
        successUserList.setAdapter(pinTuanUserAdapter);

        headImage = findViewById(R.id.iv_head1);

        timerView = findViewById(R.id.count_timer);
        timerView2 = findViewById(R.id.count_timer2);
        timerView.setStyle(getResources().getColor(R.color.rgb_51A7FF), 14);
        timerView2.setStyle(getResources().getColor(R.color.rgb_51A7FF), 14);

        inviteButton1 = findViewById(R.id.btn_invite1);
        inviteButton2 = findViewById(R.id.btn_invite2);

        remainNumText = findViewById(R.id.tv_remain_num);
        remainNumSuccessText = findViewById(R.id.tv_remain_num1);

        inviteButton1.setOnClickListener(this);
        inviteButton2.setOnClickListener(this);

        backText = findViewById(R.id.tv_back);
        orderText = findViewById(R.id.tv_order);

        backText.setOnClickListener(this);
        orderText.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raise the page before asking for it; HomeRecommendCallback lowers it again on
                // failure so the same page is asked for on the next pull. Each page requests 10
                // items.
                pageNumber++;

                ApiRequests2.getRecommendProducts(activity, pageNumber + "", 10, new HomeRecommendCallback());

            }
        });
        productGrid = findViewById(R.id.gv);

        productAdapter = new RecommendProductAdapter(activity);
        // Each cell is square, half of the screen width less 30 dp. With a 1080 px wide display
        // where 30 dp is 90 px, both sides are (1080 - 90) * 0.5 = 495.
        productAdapter.setSize((getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 30.0F)) * 0.5, (getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(activity, 30.0F)) * 0.5);
        productGrid.setAdapter(productAdapter);

        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the product detail for the tapped item's id, found by position in the
                // adapter's item list.
                ProductDetailPTActivity.start(activity, productAdapter.getItems().get(position).getId());
            }
        });
    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        ApiRequests.getOrderDetail(activity, getIntent().getStringExtra("orderId"), new OrderDetailCallback());

        ApiRequests2.getRecommendProducts(activity, pageNumber + "", 10, new HomeRecommendCallback());

        UserManager.getInstance(activity).refreshUserInfo(activity, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_invite1:
            case R.id.btn_invite2:
                // There is nothing to share until the order detail has supplied the product name.
                if (TextUtils.isEmpty(itemName)) {
                    return;
                }
                // The "is_device" config holds the user's answer to the device-info prompt. "1"
                // shares at once; any other value, including "2" from an earlier refusal, shows
                // the prompt again.
                if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
                    shareProduct();
                } else {
                    if (deviceInfoDialog == null) {
                        deviceInfoDialog = new ConfirmDialog(activity);
                    }

                    if (deviceInfoDialog != null) {
                        deviceInfoDialog.setMessage(getString(R.string.device_info));
                        deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming stores "1" so later taps skip the prompt, then
                                // shares.
                                SpHelper.setConfigString(activity, "is_device", "1");
                                shareProduct();
                            }
                        });
                        deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                // Refusing stores "2", shows the refusal message and shares
                                // nothing.
                                SpHelper.setConfigString(activity, "is_device", "2");
                                ToastUtils.show(activity, getString(R.string.deny_device_info));
                            }
                        });
                        deviceInfoDialog.show();
                    }
                }

                break;
            case R.id.tv_back:
                // Resets the application's init status to 0 before leaving for the main screen.
                app.setInitStatus(0);
                finish();
                MainActivity.start(activity);
                break;
            case R.id.tv_order:
                // Opens the order list with argument 0 and finishes this screen, so back does not
                // return here.
                MyOrderListActivity.start(activity, 0);
                finish();
                break;
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Handles every recommendation page; all three outcomes first end the load-more spinner.
     */
    class HomeRecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onFailure(HomeRecommendBean homeRecommendBean) {
            refreshLayout.finishLoadMore();
            // Undo the increment made in onLoadMore. Page 1 is never lowered. Example: a failed
            // request for page 3 sets pageNumber back to 2, and the next pull asks for 3 again.
            if (pageNumber > 1) {
                pageNumber--;
            }
        }

        @Override
        public void onKickOut() {
            refreshLayout.finishLoadMore();
            if (pageNumber > 1) {
                pageNumber--;
            }
        }

        @Override
        public void onSuccess(HomeRecommendBean o) {

            refreshLayout.finishLoadMore();
            if (o.getData().getList().size() > 0) {
                // Page 1 goes through the one-argument updateData, and later pages go through the
                // overload with false.
                if (pageNumber == 1) {
                    productAdapter.updateData(o.getData().getList());
                } else {
                    productAdapter.updateData(o.getData().getList(), false);
                }
            } else {
                // An empty page after the first shows a no-more toast, while an empty first page
                // shows nothing.
                if (pageNumber != 1) {
                    ToastUtils.showToast(activity, "没有了哦");
                }
            }

        }
    }

    /**
     * Reads the order detail and fills both the share fields and the group-buy panels; every
     * outcome dismisses the loading dialog first.
     */
    class OrderDetailCallback implements ApiCallback<OrderDetailBean> {

        @Override
        public void onFailure(OrderDetailBean orderDetailBean) {
            loadingDialog.dismiss();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(OrderDetailBean o) {
            loadingDialog.dismiss();
            if (TextUtils.isEmpty(o.getData().getStatus())) {
                return;
            }

            // Only status "1" fills anything. Other statuses leave itemName empty and the group
            // panels as the layout has them.
            if ("1".equals(o.getData().getStatus())) {

                if(o.getData().getDetails() != null && o.getData().getDetails().size() > 0){
                    // The snapshot is JSON text, parsed as it is. Only the first detail item is
                    // used.
                    OrderListSnapshotBean snapshotBean = JsonUtils.fromJson(o.getData().getDetails().get(0).getSnapshot(), OrderListSnapshotBean.class);
                    itemName = snapshotBean.getName();

                    // The thumbnail bitmap arrives asynchronously. Until it does, productImage
                    // stays null and is passed to shareMiniProgramJingxuan as null.
                    com.bumptech.glide.Glide.with(activity).load(snapshotBean.getThumbnail()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            productImage = resource;
                        }
                    });

                    itemTitle = snapshotBean.getName();
                    productId = snapshotBean.getId();
                    // userId and storeId come from the locally held user, not from the order. A
                    // blank store id keeps the earlier storeId value.
                    userId = UserManager.getInstance(activity).getOrLoadUser().getId();
                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
                        storeId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                    }
                }

                Logger.debug("=======groupon====1===", o.getData().getGrouponStatus() + "");
                Logger.debug("=======groupon===2==", "" + JsonUtils.toJson(o.getData().getGrouponParticipations()));

                // Without a group status, the share fields set above remain but no group panel is
                // updated.
                if (TextUtils.isEmpty(o.getData().getGrouponStatus())) {
                    return;
                }

                List<PinTuanUserListBean> sponsorList = new ArrayList<>();

                // From here on, the first participation supplies the group-wide values: groupNo,
                // group size, places left and end time.
                if (o.getData().getGrouponParticipations() != null && o.getData().getGrouponParticipations().size() > 0) {
                    groupNo = o.getData().getGrouponParticipations().get(0).getGroupNo();
                    switch (o.getData().getGrouponStatus()) {
                        case "0": // 拼团中
                            Long remainMillis;
                            if (o.getData().getGrouponParticipations().size() > 0) {
                                successLayout.setVisibility(View.GONE);
                                boolean isSponsor = false;
                                // Scans all participations for one whose sponsor id equals the
                                // current user's id. The first match marks the user as sponsor and
                                // loads that participation's photo into headImage, with
                                // head_default as placeholder and error image.
                                for (int i = 0; i < o.getData().getGrouponParticipations().size(); i++) {
                                    if (UserManager.getInstance(activity).getOrLoadUser().getId().equals(o.getData().getGrouponParticipations().get(i).getSponsorUserId())) {
                                        isSponsor = true;
                                        ImageLoader.loadThumbnailWithCircle(activity, o.getData().getGrouponParticipations().get(i).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, headImage);
                                        break;
                                    }
                                }
                                if (isSponsor) {
                                    initiatingLayout.setVisibility(View.VISIBLE);
                                    participatingLayout.setVisibility(View.GONE);
                                    // The column count follows the group size: 1 to 4 members get
                                    // that many columns, and anything else, for example 6, gets
                                    // five. A non-numeric value makes Integer.valueOf throw
                                    // NumberFormatException.
                                    switch (Integer.valueOf(o.getData().getGrouponParticipations().get(0).getGroupUserNum())) {
                                        case 1:
                                            sponsorUserList.setLayoutManager(oneColumnManager);
                                            break;
                                        case 2:
                                            sponsorUserList.setLayoutManager(twoColumnManager);
                                            break;
                                        case 3:
                                            sponsorUserList.setLayoutManager(threeColumnManager);
                                            break;
                                        case 4:
                                            sponsorUserList.setLayoutManager(fourColumnManager);
                                            break;
                                        default:
                                            sponsorUserList.setLayoutManager(fiveColumnManager);
                                            break;
                                    }

                                    sponsorList.clear();
                                    sponsorList.addAll(o.getData().getGrouponParticipations());

                                    // Pad the member list with one placeholder per open place,
                                    // each marked by id "0" and isSponsor "0". Example: 2
                                    // participations and leftNum "3" give a list of 5 items. A
                                    // blank leftNum adds no placeholders and hides the
                                    // remaining-count text.
                                    if (!TextUtils.isEmpty(o.getData().getGrouponParticipations().get(0).getLeftNum())) {
                                        for (int a = 0; a < Integer.valueOf(o.getData().getGrouponParticipations().get(0).getLeftNum()); a++) {
                                            PinTuanUserListBean placeHolder = new PinTuanUserListBean();
                                            placeHolder.setId("0");
                                            placeHolder.setIsSponsor("0");
                                            sponsorList.add(placeHolder);
                                        }

                                        remainNumSuccessText.setVisibility(View.VISIBLE);
                                        remainNumSuccessText.setText("还差" + o.getData().getGrouponParticipations().get(0).getLeftNum() + "人拼团成功");
                                    } else {
                                        remainNumSuccessText.setVisibility(View.GONE);
                                    }

                                    pinTuanUserAdapter.setItems(sponsorList);

                                    // The countdown length is the parsed end time minus the
                                    // current time, in milliseconds; an end time already passed
                                    // gives a negative value.
                                    remainMillis = DateTimeUtil.parseDateTimeToMillis(o.getData().getGrouponParticipations().get(0).getEndTime()) - System.currentTimeMillis();
                                    timerView.setTime(remainMillis);
                                } else {
                                    initiatingLayout.setVisibility(View.GONE);
                                    participatingLayout.setVisibility(View.VISIBLE);

                                    // The joiner panel repeats the sponsor logic with its own
                                    // list, text and timer. Here a blank leftNum keeps the text,
                                    // showing only the joined message, instead of hiding it.
                                    switch (Integer.valueOf(o.getData().getGrouponParticipations().get(0).getGroupUserNum())) {
                                        case 1:
                                            joinedUserList.setLayoutManager(oneColumnManager);
                                            break;
                                        case 2:
                                            joinedUserList.setLayoutManager(twoColumnManager);
                                            break;
                                        case 3:
                                            joinedUserList.setLayoutManager(threeColumnManager);
                                            break;
                                        case 4:
                                            joinedUserList.setLayoutManager(fourColumnManager);
                                            break;
                                        default:
                                            joinedUserList.setLayoutManager(fiveColumnManager);
                                            break;
                                    }

                                    sponsorList.clear();
                                    sponsorList.addAll(o.getData().getGrouponParticipations());

                                    if (!TextUtils.isEmpty(o.getData().getGrouponParticipations().get(0).getLeftNum())) {
                                        for (int a = 0; a < Integer.valueOf(o.getData().getGrouponParticipations().get(0).getLeftNum()); a++) {
                                            PinTuanUserListBean placeHolder = new PinTuanUserListBean();
                                            placeHolder.setId("0");
                                            placeHolder.setIsSponsor("0");
                                            sponsorList.add(placeHolder);
                                        }
                                        remainNumText.setText("已参与拼团，还差" + o.getData().getGrouponParticipations().get(0).getLeftNum() + "人拼团成功");
                                    } else {
                                        remainNumText.setText("已参与拼团");
                                    }

                                    pinTuanUserAdapter.setItems(sponsorList);

                                    remainMillis = DateTimeUtil.parseDateTimeToMillis(o.getData().getGrouponParticipations().get(0).getEndTime()) - System.currentTimeMillis();
                                    timerView2.setTime(remainMillis);
                                }
                            }
                            break;
                        case "1": // 拼团成功
                            if (o.getData().getGrouponParticipations().size() > 0) {
                                // A completed group shows only the success panel, and its list
                                // gets the participations as they are, with no placeholders.
                                successLayout.setVisibility(View.VISIBLE);
                                initiatingLayout.setVisibility(View.GONE);
                                participatingLayout.setVisibility(View.GONE);

                                switch (Integer.valueOf(o.getData().getGrouponParticipations().get(0).getGroupUserNum())) {
                                    case 1:
                                        successUserList.setLayoutManager(oneColumnManager);
                                        break;
                                    case 2:
                                        successUserList.setLayoutManager(twoColumnManager);
                                        break;
                                    case 3:
                                        successUserList.setLayoutManager(threeColumnManager);
                                        break;
                                    case 4:
                                        successUserList.setLayoutManager(fourColumnManager);
                                        break;
                                    default:
                                        successUserList.setLayoutManager(fiveColumnManager);
                                        break;
                                }
                                pinTuanUserAdapter.setItems(o.getData().getGrouponParticipations());
                            }
                            break;
                        // Any other group status changes no views.
                        default:
                            break;
                    }
                }
            }

        }
    }

    /**
     * Opens this screen for an order; the "orderId" extra is what onResultOk reads.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, PaySuccessPTActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);

    }
}
