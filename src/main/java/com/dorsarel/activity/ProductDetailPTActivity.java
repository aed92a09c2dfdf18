/*
 * Shows the detail screen for one product, chosen by the "id" intent extra. From it the user can
 * buy the product, join a groupon, buy it as a seckill, add it to the cart, borrow it, add it to
 * the collection or share it. onResume requests the product detail on every resume, and
 * ProductDetailCallback stores the result in productDetail, derives a product type and fills
 * prices, countdowns, offers, shipping tags, comments, recommendations and a hidden share card;
 * updateGroupon, updatePriceInfo and updateBuyButtons decide which rows and bottom bar appear.
 * Most click handlers check the network and login, then either call an ApiRequests method whose
 * callback updates the views or open another screen with a list built by buildOrderConfirmList.
 * Login goes through LoginManager with the shared handler, and sharing runs checkDeviceInfo,
 * loadMiniCode and MiniCodeCallback in that order before the share popup opens.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.jzvd.Jzvd;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DateTimeUtil;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.AddressAdapter2;
import com.dorsarel.adapter.CouponListAdapter3;
import com.dorsarel.adapter.FullCutAdapter;
import com.dorsarel.adapter.ImageGridAdapter;
import com.dorsarel.adapter.RecommendAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.DetailGroupListBean;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.EventCouDanBean;
import com.dorsarel.bean.GetCityExpressPriceBean;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ProductDetailBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.PintuanUserAdapter;
import com.dorsarel.util.HtmlUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.AddressPopup;
import com.dorsarel.view.AutoRollRecyclerView;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.CountTimerView;
import com.dorsarel.view.GiftSelectPopup;
import com.dorsarel.view.HeaderGridView;
import com.dorsarel.view.MoreLineTextView;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.ScrollSpeedLinearLayoutManger;
import com.dorsarel.view.ServicePopup;
import com.dorsarel.view.SharePopupWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailPTActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout shareLayout, shareContentLayout;
    private ImageView headImage, bookShareImage, couponShareImage, codeShareImage;
    private TextView userNameText, shareNameText, shareAuthorText, sharePriceText, sharePriceOldText,
            shareDescribeText;
    private RelativeLayout bannerLayout, serviceRelativeLayout, commentTitleLayout;
    private LinearLayout webTitleLayout;
    private GridView gridView1, gridView2;
    private ImageGridAdapter imageAdapter;
    private ImageGridAdapter commentImageAdapter;
    private LinearLayout titleLayout;
    private View titleLine, commentLine;
    private RelativeLayout leftLayout, titleLeftLayout, rightLayout, titleRightLayout;
    private ImageView titleLeftImage, rightImage;
    private RelativeLayout shangpinLayout, xiangqingLayout, pinglunLayout;
    private TextView shangpinTab, xiangqingTab, pinglunTab;
    private View shangpinLine, xiangqingLine, pinglunLine;
    private RatingBar score1Bar, score2Bar;
    private TextView priceText, discountPriceText, priceOldText, discountText, couponText,
            soldNumText, limitMinNumText;
    private LinearLayout jieyueLayout, soldNumLayout;
    private TextView timeText;
    private CountTimerView countTimerView;
    private TextView nameText;
    private MoreLineTextView descriptionText;
    private TextView authorText, chubanText, provinceText, cityText, areaText, commentCountText,
            goodRateText, manjianText, coupon1Text, coupon2Text;
    private LinearLayout addressLayout, serviceLayout, manjianLayout, couponYouhuiLayout, giftLayout;
    private RelativeLayout youhuiLayout;
    private View youhuiLine;
    private ImageView priceIcon1, priceIcon2, priceIcon3;
    private TextView priceTag1Text, priceTag2Text, priceTag3Text;
    private TextView recommendText;
    private TextView carNumText, manageDetailText;
    private ImageView collectionImage;
    private TextView collectionText;
    private LinearLayout collectionLayout, recommendLayout;
    private RelativeLayout carLayout;
    private LinearLayout serviceBottomLayout;
    private LinearLayout normalLayout, shopLayout;
    private TextView buyNormalText, addCarNormalText;
    private LinearLayout timeLayout;
    private TextView groupNumText;
    private LinearLayout pinListLayout, pintuanLayout, addCarLayout;
    private TextView priceBuyText;
    private LinearLayout pinLayout;
    private TextView addCarText, buyText;
    private TextView pinPriceText, soldOutText, seckillText;
    private TagFlowLayout commentTypeLayout;
    private LinearLayout commentLayout, secondCommentLayout, giftContainer;
    private ImageView commentHeadImage1, commentHeadImage2;
    private TextView commentName1Text, commentName2Text, commentContent1Text,
            commentContent2Text, moreCommentText, noCommentText, giftNameText;
    private RelativeLayout rootLayout, webViewLayout;
    private WebView webView;
    private MyScrollView contentScrollView;
    private RecommendProductAdapter recommendAdapter;
    private RecommendAdapter eventAdapter;
    private HeaderGridView headerGridView;
    /**
     * Tag labels for the comment filter, in the order the tag-click switch expects: position 0
     * loads all comments, positions 1 to 3 pass the score filters "1" to "3", and position 4 asks
     * for comments with pictures. Reordering these entries changes which request each tag sends.
     */
    private List<String> commentTypes = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private WindowManager wm;
    private int screenWidth;
    private int screenHeight;
    private DorsaRelApplication app;
    private AddressPopup addressPopup;
    private AddressAdapter2 addressAdapter;
    /**
     * Store id of the current product, copied from the detail in loadExpressPrice. Every
     * shipping-price request reads this field, so it must be assigned before AddressListCallback,
     * the address popup or showLocalAddress send their requests.
     */
    private String storeId = "";
    /**
     * Last successful detail response, null until the first ProductDetailCallback success. Click
     * handlers, buildOrderConfirmList, ExpressPriceCallback, GiftListCallback and MiniCodeCallback
     * all read it, so they rely on at least one detail response having arrived.
     */
    private ProductDetailBean productDetail;
    /**
     * Copied from the logged-in user when the share button is tapped. Each of the three keeps its
     * previous value when the user's field is empty, and userStoreId is passed to the mini-program
     * share in option 1.
     */
    private String userId = "";
    private String userStoreId = "";
    private String isStoreEmployee = "";
    private CouponListAdapter3 couponAdapter;
    private FullCutAdapter fullcutAdapter;
    private TypeDetailTagAdapter commentTypeAdapter;
    /**
     * Rebuilt in updatePriceInfo whenever the offers row is shown. GiftListCallback fills it only
     * if it exists, and tapping the offers row opens it.
     */
    private GiftSelectPopup giftPopup;
    /**
     * True until the first detail response arrives. It makes the recommendation or event grid load
     * only once, although onResume, the countdown, the login handler and several callbacks request
     * the detail again.
     */
    private boolean firstLoad = true;
    private SharePopupWindow shareDialog;
    private ShareHelper shareManager;
    /**
     * Bitmap of the product thumbnail, filled by Glide after each detail response and passed to
     * the mini-program share in option 1.
     */
    private Bitmap shareBitmap;

    private PintuanUserAdapter pintuanAdapter;
    private AutoRollRecyclerView autoRollRecyclerView;
    /**
     * Layout params of the rolling group list, kept so that GroupListCallback can change its
     * height for one or for several rows.
     */
    private ViewGroup.MarginLayoutParams pintuanLayoutParams;
    private ServicePopup servicePopup;
    private ConfirmDialog permissionDialog;
    /**
     * Storage permissions that are still denied, computed when share option 4 is picked. The
     * dialog's confirm button requests exactly these.
     */
    private List<String> permissionList;

    private String shareUrl;
    private String shareDescription;
    private String shareThumbnail, shareCover;
    private String shareImageUrl;
    /**
     * Banner carousel, added to bannerLayout in initViews; onPause stops its auto scroll.
     */
    private BannerManager bannerManager;
    /**
     * Set only by a tap on the address row, so AddressListCallback opens the address popup for
     * that request and not for the background loads from loadExpressPrice or the login handler. It
     * is cleared as the popup opens.
     */
    private boolean pendingShowAddress = false;
    /**
     * Tab whose underline is highlighted: 1 for shangpin, 2 for xiangqing, 3 for pinglun. Tab taps
     * set it, and the scroll listener reads it for the underline colour and then reassigns it from
     * the scroll offset.
     */
    private int tabIndex = 1;

    // 100 / 200: login finished or returned to refresh
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 100 and 200 this refreshes the cart badge, swaps the login prompt for the
            // empty-comment text and loads comments if the prompt was showing, reloads the address
            // list and refetches the detail. Any other message code only hides the cart badge.
            switch (msg.what) {
                case 100:
                case 200:
                    ApiRequests2.getOrderCount(activity, new OrderNumCallback());
                    if (noCommentText.getText().toString().equals("登录查看评论")) {
                        noCommentText.setText("暂无评论");
                        loadCommentList();
                    }
                    ApiRequests.getAddressList(activity, 1, new AddressListCallback());
                    ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new ProductDetailCallback());
                    break;
                default:
                    carNumText.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Scroll offset in pixels over which the title bar fades from transparent to opaque; the
     * scroll listener in initViews divides by it.
     */
    private int scrollThreshold = 300;
    /**
     * Index of the address chosen in the popup, kept across address list reloads so the same entry
     * is shown again. AddressListCallback resets it to 0 when the new list is too short for it.
     */
    private int selectedAddressIndex = 0;

    /**
     * Results are forwarded only when a ShareHelper exists. loadMiniCode or the permission result
     * creates it on first use, so before any share attempt there is nothing to forward to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When Jzvd.backPress reports that it handled the press, the screen stays open; otherwise the
     * normal back handling closes it.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Single dispatcher for every view that registered this activity as its listener. The purchase
     * branches share one pattern: with no network a toast appears; without login, login starts
     * with handler so the page refreshes afterwards; otherwise an order list is built from
     * productDetail and OrderConfirmActivityNew opens. The first string passed to
     * OrderConfirmActivityNew.start is "1" for ll_add_car and "0" for the other purchase paths.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_car_normal: //普通商品
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // The quantity sent is limitMinNum when it is a positive integer, and 1
                    // otherwise; for example, limitMinNum "3" adds three units so the cart meets
                    // the minimum purchase. A non-empty limitMinNum must parse as an integer.
                    if (UserManager.getInstance(activity).isLogin() && productDetail != null) {
                        if (!TextUtils.isEmpty(productDetail.getData().getLimitMinNum()) &&
                                Integer.valueOf(productDetail.getData().getLimitMinNum()) > 0) {
                            ApiRequests2.addToCartWithCount(activity, productDetail.getData().getId() + "", "",
                                    productDetail.getData().getLimitMinNum(), new AddCarCallback());
                        } else {
                            ApiRequests2.addToCartWithCount(activity, productDetail.getData().getId() + "", "", "1",
                                    new AddCarCallback());
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }

                break;
            case R.id.ll_add_car:
                // The product type is set to "1" before the network and login checks, so the
                // stored detail keeps that type even when no order screen opens.
                // buildOrderConfirmList copies it into the order bean.
                productDetail.getData().setProductType("1");
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {
                            OrderConfirmActivityNew.start(activity, "1", (Serializable) buildOrderConfirmList(productDetail.getData().getPriceNow(), "", "", "", productDetail.getData().getLimitNum()));
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;

            case R.id.ll_address:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        // The popup is not opened here; AddressListCallback opens it once the
                        // fresh list arrives.
                        pendingShowAddress = true;
                        ApiRequests.getAddressList(this, 1, new AddressListCallback());
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_car:
                // The init status is stored on the application object before MainActivity is
                // started.
                app.setInitStatus(2);
                MainActivity.start(activity);
                break;
            case R.id.ll_collection:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        // Chooses between adding and deleting from the collected flag of the last
                        // detail response. Adding only flips the label in CollectionCallback,
                        // while deleting refetches the detail, which also refreshes this flag.
                        if (productDetail.getData().isCollected()) {
                            ApiRequests2.deleteCollection(activity, productDetail.getData().getId() + "", "", new CancelCollectionCallback());
                        } else {
                            ApiRequests2.addCollection(activity, productDetail.getData().getId() + "", "", new CollectionCallback());
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;

            case R.id.ll_jieyue:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        // Submits a single entry with a borrow count of "1", pairing the borrow
                        // product id with the product id from the detail. On success
                        // ReadCardCallback opens the read card screen.
                        ArrayList<ReadCardAddBean> list = new ArrayList<>();
                        ReadCardAddBean readCardAddBean = new ReadCardAddBean();
                        readCardAddBean.setBorrowNum("1");
                        readCardAddBean.setBorrowProductId(productDetail.getData().getBorrowProductId());
                        readCardAddBean.setProductId(productDetail.getData().getProductId());
                        list.add(readCardAddBean);
                        CardRequestManager.submitCart(activity, list, new ReadCardCallback());
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;

            case R.id.ll_pin:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {
                            // Joining a groupon orders at the groupon price. It passes the current
                            // activity name, the groupon id as the activity id, an empty join
                            // group id and the groupon limit, and sets type "2" so the order bean
                            // carries it.
                            productDetail.getData().setProductType("2");
                            OrderConfirmActivityNew.start(activity, "0", (Serializable) buildOrderConfirmList(productDetail.getData().getGrouponProduct().getPriceNow(), productDetail.getData().getCurrActivity(), productDetail.getData().getGrouponProduct().getId(), "", productDetail.getData().getGrouponProduct().getLimitNum()));
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_service:
                servicePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_service_bottom:
                // Builds a customer-service chat address from the user id plus a nickname label
                // and a phone label. Each label is added only when the user has that field, and
                // each is URI-encoded so spaces and non-ASCII text stay inside one query
                // parameter.
                String name = "";
                String phoneNum = "";
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getActualName())) {
                    name = "用户昵称：" + UserManager.getInstance(activity).getUser().getActualName();
                }
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getPhone())) {
                    phoneNum = "用户手机号：" + UserManager.getInstance(activity).getUser().getPhone();
                }
                String newUrl = "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_YZF_SIGN&uid=" + UserManager.getInstance(activity).getUser().getId() + "&c1=" + Uri.encode(name) + "&c2=" + Uri.encode(phoneNum);
                WebViewActivity.launch(activity, "我的客服", newUrl);
                break;
            case R.id.ll_shop:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (productDetail != null && productDetail.getData() != null) {
                        ShopDetailActivity.start(activity, productDetail.getData().getStoreId());
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_pinglun:
                // Highlights the pinglun underline and scrolls to 850 pixels below the bottom of
                // the comment title. The scroll listener then fires and may reassign tabIndex from
                // the new offset.
                tabIndex = 3;
                shangpinLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                xiangqingLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                pinglunLine.setBackgroundColor(Color.argb(255, 222, 56, 56));
                contentScrollView.scrollTo(0, commentTitleLayout.getBottom() + 850);
                break;
            case R.id.rl_right:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        // Caches the user's store id, user id and employee flag for the share.
                        // Each field is overwritten only when the user's value is non-empty.
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getStoreId())) {
                            userStoreId = UserManager.getInstance(activity).getUser().getStoreId();
                        }
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getId())) {
                            userId = UserManager.getInstance(activity).getUser().getId();
                        }
                        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getIsStoreEmployee())) {
                            isStoreEmployee = UserManager.getInstance(activity).getUser().getIsStoreEmployee();
                        }

                        // Sharing needs loaded product data, because both the mini code request
                        // and the share popup read productDetail.
                        if (productDetail != null && productDetail.getData() != null) {
                            checkDeviceInfo();
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.rl_shangpin:
                tabIndex = 1;
                shangpinLine.setBackgroundColor(Color.argb(255, 222, 56, 56));
                xiangqingLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                pinglunLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                contentScrollView.scrollTo(0, 0);
                break;
            case R.id.rl_webview:
                // Passes the image URLs from the detail HTML as serialized text with its first and
                // last characters removed; for a JSON array that drops the enclosing brackets and
                // leaves the quoted, comma-separated entries. The list is built and serialized
                // twice, once for the text and once for its length.
                ImageListActivity.start(activity, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails()))
                        .substring(1, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).length() - 1));
                break;
            case R.id.rl_xiangqing:
                tabIndex = 2;
                shangpinLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                xiangqingLine.setBackgroundColor(Color.argb(255, 222, 56, 56));
                pinglunLine.setBackgroundColor(Color.argb(0, 222, 56, 56));
                // Scrolls so that the top of the detail web section lines up with the top of the
                // scroll view.
                contentScrollView.scrollTo(0, webTitleLayout.getTop());
                break;
            case R.id.rl_youhui:
                giftPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_buy_normmal: //普通商品
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {
                            OrderConfirmActivityNew.start(activity, "0", (Serializable) buildOrderConfirmList(productDetail.getData().getPriceNow(), "", "", "", productDetail.getData().getLimitNum()));
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_manage_detail:
                ManageProductImgActivity.start(activity, "1", productDetail.getData().getId(), JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails()))
                        .substring(1, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).length() - 1));
                break;
            case R.id.tv_more_comment:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        if (productDetail != null && productDetail.getData() != null) {
                            DetailCommentActivity.start(activity, productDetail.getData().getId(), productDetail.getData().getCommentNum(),
                                    productDetail.getData().getCommentGoodNum(), productDetail.getData().getCommentMiddleNum(),
                                    productDetail.getData().getCommentBadNum(), productDetail.getData().getCommentPicNum());
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }

                break;
            case R.id.tv_no_comment:
                LoginManager.getInstance(this).login(handler);
                break;
            case R.id.tv_recommend:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Opens the event screen when EventCouDanCallback filled the event adapter
                    // with items, and the general recommendation screen otherwise; the grid click
                    // listener makes the same choice.
                    if (eventAdapter.getItems().size() > 0) {
                        EventCouDanProductActivity.start(activity, productDetail.getData().getApActiveId(), productDetail.getData().getActiveName(),
                                productDetail.getData().getActiveRemark());
                    } else {
                        RecommendProductActivity.start(activity);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }

                break;
            case R.id.tv_seckill: //秒杀商品
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogin()) {
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {
                            // ifDrainage "2" turns the seckill button into a plain order at the
                            // normal price with a fixed activity name and type "1";
                            // updateBuyButtons relabels the button for that case. Otherwise the
                            // order uses the seckill price, id and limit with type "3", and it
                            // goes ahead only when the product has a current activity and the
                            // seckill stock parses to a positive integer.
                            if ("2".equals(productDetail.getData().getIfDrainage())) {
                                productDetail.getData().setProductType("1");
                                OrderConfirmActivityNew.start(activity, "0", (Serializable) buildOrderConfirmList(productDetail.getData().getPriceNow(), "500大礼包", "", "", productDetail.getData().getLimitNum()));
                            } else {
                                productDetail.getData().setProductType("3");
                                if (!TextUtils.isEmpty(productDetail.getData().getCurrActivity())) {
                                    if (productDetail.getData().getManagerWyStoreSeckill() != null && Integer.valueOf(productDetail.getData().getManagerWyStoreSeckill().getStock()) > 0) {
                                        OrderConfirmActivityNew.start(activity, "0", (Serializable) buildOrderConfirmList(productDetail.getData().getManagerWyStoreSeckill().getPriceNow(), productDetail.getData().getCurrActivity(), productDetail.getData().getManagerWyStoreSeckill().getId(), "", productDetail.getData().getManagerWyStoreSeckill().getLimitNum()));
                                    }
                                }
                            }
                        }
                    } else {
                        LoginManager.getInstance(this).login(handler);
                    }
                } else {
                    ToastUtils.showToastRes(activity, R.string.network_unavailable);
                }

                break;
        }

    }

    /**
     * Sets up the screen in a fixed order: screen size, the loading dialog that
     * ProductDetailCallback later cancels, comment tag labels, views, the first comment load and
     * the share popup. The product detail is not requested here; onResume, which runs after
     * onCreate, sends that first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_pt);
        app = (DorsaRelApplication) getApplicationContext();
        wm = getWindowManager();
        // Screen size must be read before initViews, which sizes the share image and banner dots
        // from screenWidth.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        commentTypes.add("全部");
        commentTypes.add("好评");
        commentTypes.add("中评");
        commentTypes.add("差评");
        commentTypes.add("有图");

        initViews();

        onResultOk();

        // Share options: 1 shares a mini-program card built from the product fields and the Glide
        // thumbnail bitmap; 2 and 3 capture the hidden share layout as a bitmap, and 2 also sets
        // fromSms; 4 saves that capture after a storage permission check. Nothing happens while
        // shareManager is still null, that is until loadMiniCode or the permission result has
        // created it.
        shareDialog = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopyHaibao,
                new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int id) {
                        if (shareManager != null) {
                            shareManager.setShareType(3);
                            switch (id) {
                                case 1:
                                    shareManager.weixinDisabled = true;
                                    shareManager.shareMiniProgramGoods(productDetail.getData().getName(), productDetail.getData().getDescription(),
                                            productDetail.getData().getId(), shareBitmap, UserManager.getInstance(activity).getUser().getId(),
                                            userStoreId, productDetail.getData().getBrokerageStatus());
                                    break;
                                case 2:
                                    shareManager.fromSms = true;
                                    shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                                    break;
                                case 3:
                                    shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                                    break;
                                case 4:
                                    // permissionList is assigned only on API 23 and above. On
                                    // older versions the version check in the next condition fails
                                    // first, so the unassigned list is not read.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        permissionList = PermissionUtil.filterDeniedPermissions(activity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                                        if (permissionDialog == null) {
                                            permissionDialog = new ConfirmDialog(activity);
                                        }
                                        if (permissionDialog != null) {
                                            permissionDialog.setMessage(getString(R.string.storage));
                                            permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Requests only the permissions that are still
                                                    // denied, with request code 1; the outcome arrives
                                                    // in onRequestPermissionsResult.
                                                    ActivityCompat.requestPermissions(ProductDetailPTActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
                                                }
                                            });
                                            permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    ToastUtils.showMessage(activity, getString(R.string.deny_storage));
                                                }
                                            });
                                            permissionDialog.show();
                                        }
                                    } else {
                                        shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                                        if (productDetail != null && productDetail.getData() != null) {
                                            // The saved file name is "pCode" followed by the
                                            // product id, for example "pCode123"; without product
                                            // data it is just "pCode".
                                            shareManager.saveImage("pCode" + productDetail.getData().getId());
                                        } else {
                                            shareManager.saveImage("pCode");
                                        }
                                    }
                                    break;
                            }

                            // share() runs for every option after the switch, including option 4
                            // while the permission dialog is still open.
                            shareManager.share(id);
                            shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                                @Override
                                public void onFinished() {
                                    ToastUtils.showToast(activity, "分享成功");
                                }
                            });
                        }
                    }
                });
        // A thumbnail picked in the share popup is stored for prepareShare and shown on the hidden
        // share card.
        shareDialog.setThumbnailListener(new SharePopupWindow.OnThumbnailChangeListener() {
            @Override
            public void onThumbnailChanged(String thumbnail) {
                shareThumbnail = thumbnail;
                ImageLoader.loadImage(activity, thumbnail, R.mipmap.default_book, R.mipmap.default_book,
                        bookShareImage);
            }
        });

        // Edited share text replaces the author line on the share card, which the captured image
        // and MiniCodeCallback both read.
        shareDialog.setTextListener(new SharePopupWindow.OnTextChangeListener() {
            @Override
            public void onTextChanged(String content) {
                shareAuthorText.setText(content);
            }
        });
    }

    /**
     * Stops the rolling group list and cancels the group adapter's timers when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (autoRollRecyclerView != null) {
            autoRollRecyclerView.stopAutoRoll();
        }
        if (pintuanAdapter != null) {
            pintuanAdapter.cancelTimers();
        }
    }

    /**
     * Stops the banner's auto scroll and releases every Jzvd player when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bannerManager.stopAutoScroll();
        Jzvd.releaseAllVideos();
    }

    /**
     * Handles the storage request from share option 4. The image is saved only when the result
     * array is non-empty and none of its permissions was denied, and any request code is handled
     * the same way. ShareHelper is created here if needed, so saving works without an earlier
     * share.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
            if (shareManager == null) {
                shareManager = new ShareHelper(this, null);
            }
            shareManager.setShareType(3);
            if (shareManager != null) {
                shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                if (productDetail != null && productDetail.getData() != null) {
                    shareManager.saveImage("pCode" + productDetail.getData().getId());
                } else {
                    shareManager.saveImage("pCode");
                }
            }
        } else {
            ToastUtils.showMessage(activity, "权限被拒绝,图片无法保存");
        }
    }

    /**
     * Runs on every return to the screen. For a logged-in user it refreshes the cart badge, loads
     * comments if the login prompt is still showing, and shows the manage-detail link only for
     * store employees (flag "1"); for a guest it hides both. It then refetches the detail on every
     * pass, and this request is what first fills the page after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance(activity).isLogin()) {
            ApiRequests2.getOrderCount(this, new OrderNumCallback());
            if (noCommentText.getText().toString().equals("登录查看评论")) {
                noCommentText.setText("暂无评论");
                loadCommentList();
            }
            if ("1".equals(UserManager.getInstance(activity).getUser().getIsStoreEmployee())) {
                manageDetailText.setVisibility(View.VISIBLE);
                manageDetailText.setOnClickListener(this);
            } else {
                manageDetailText.setVisibility(View.GONE);
            }
        } else {
            carNumText.setVisibility(View.GONE);
            manageDetailText.setVisibility(View.GONE);
        }
        ApiRequests2.getProductDetail(this, getIntent().getStringExtra("id"), new ProductDetailCallback());
    }

    /**
     * Gates the share on a stored device-info consent. A stored "1" shows the loading dialog and
     * goes straight to loadMiniCode; any other value shows the confirm dialog. Confirming stores
     * "1" and loads the code, while cancelling stores "2" and shows a toast, so the dialog appears
     * again on the next share because only "1" skips it.
     */
    private void checkDeviceInfo() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            loadingDialog.show();
            loadMiniCode();
        } else {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.device_info));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        loadMiniCode();
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                permissionDialog.show();
            }
        }
    }

    /**
     * Hands the stored share URL, description, thumbnail and cover to ShareHelper before the mini
     * code is requested.
     */
    private void prepareShare() {
        shareManager.fetchShareInfo(shareUrl, shareDescription, shareThumbnail, shareCover);
        Logger.debug("=======shareUrl=====", shareUrl);
    }


    /**
     * Creates ShareHelper on first use and sets share type 3. It then requests the mini code for
     * this product with the user's id, store id and employee flag, each empty when missing, plus
     * the product's brokerage status; MiniCodeCallback fills the share popup and opens it.
     */
    private void loadMiniCode() {
        if (shareManager == null) {
            shareManager = new ShareHelper(this, null);
        }
        shareManager.setShareType(3);

        prepareShare();
        String sid = "";
        String uid = "";
        String employee = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getStoreId())) {
            sid = UserManager.getInstance(activity).getUser().getStoreId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getId())) {
            uid = UserManager.getInstance(activity).getUser().getId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getIsStoreEmployee())) {
            employee = UserManager.getInstance(activity).getUser().getIsStoreEmployee();
        }

        ApiRequests.getGroupMiniCode(activity, productDetail.getData().getId(), uid, sid, employee,
                productDetail.getData().getBrokerageStatus(), new MiniCodeCallback());

    }

    /**
     * Binds every view, creates the adapters and popups and wires their listeners. It needs
     * screenWidth to be set first, and it runs before any network callback touches the views.
     */
    private void initViews() {
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        headImage = (ImageView) findViewById(R.id.iv_head);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        shareNameText = (TextView) findViewById(R.id.tv_name_share);
        shareAuthorText = (TextView) findViewById(R.id.tv_author_share);
        sharePriceText = (TextView) findViewById(R.id.tv_price_share);
        sharePriceOldText = (TextView) findViewById(R.id.tv_price_share_old);
        shareDescribeText = (TextView) findViewById(R.id.tv_describe_share);
        bookShareImage = (ImageView) findViewById(R.id.iv_book_share);
        // The share card image is as wide as the screen minus 40dp.
        ViewGroup.LayoutParams layoutParams = bookShareImage.getLayoutParams();
        layoutParams.width = screenWidth - DensityUtils.dpToPx(activity, 40.0F);
        bookShareImage.setLayoutParams(layoutParams);
        couponShareImage = (ImageView) findViewById(R.id.iv_coupon_share);
        codeShareImage = (ImageView) findViewById(R.id.code_share);
        bannerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);

        bannerManager = new BannerManager(this, 1);
        // The dot row sits 8% of the screen width above the banner's bottom. On a 1080-pixel
        // screen that is 86.4 pixels, so the top margin is the banner height minus 86.4, truncated
        // to an int.
        bannerManager.setDotMargins(0, (int) (bannerManager.getBannerHeight() - screenWidth * 0.08), 0, 0);
        bannerLayout.addView(bannerManager.getRootView());

        webTitleLayout = (LinearLayout) findViewById(R.id.ll_web_title);
        serviceRelativeLayout = (RelativeLayout) findViewById(R.id.rl_service);
        commentTitleLayout = (RelativeLayout) findViewById(R.id.rl_comment_title);
        gridView1 = (GridView) findViewById(R.id.gridview1);
        gridView2 = (GridView) findViewById(R.id.gridview2);
        imageAdapter = new ImageGridAdapter(activity);
        commentImageAdapter = new ImageGridAdapter(activity);
        gridView1.setAdapter(imageAdapter);
        gridView2.setAdapter(commentImageAdapter);
        // Tapping any image opens the whole list, not just the tapped one. Each URL is followed by
        // a comma, so ["a", "b"] becomes "a,b,", and an empty adapter opens nothing.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urls = "";
                for (int i = 0; i < imageAdapter.getItems().size(); i++) {
                    urls += imageAdapter.getItems().get(i) + ",";
                }
                if (!TextUtils.isEmpty(urls)) {
                    ImageListActivity.start(activity, urls);
                }
            }
        });
        // Works like the first grid, for the images of the second comment.
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urls = "";
                for (int i = 0; i < commentImageAdapter.getItems().size(); i++) {
                    urls += commentImageAdapter.getItems().get(i) + ",";
                }
                if (!TextUtils.isEmpty(urls)) {
                    ImageListActivity.start(activity, urls);
                }
            }
        });

        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLine = findViewById(R.id.line_title);
        commentLine = findViewById(R.id.line_comment);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        leftLayout.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        rightLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        shangpinLayout = (RelativeLayout) findViewById(R.id.rl_shangpin);
        xiangqingLayout = (RelativeLayout) findViewById(R.id.rl_xiangqing);
        pinglunLayout = (RelativeLayout) findViewById(R.id.rl_pinglun);
        shangpinLayout.setOnClickListener(this);
        xiangqingLayout.setOnClickListener(this);
        pinglunLayout.setOnClickListener(this);

        shangpinTab = (TextView) findViewById(R.id.tv_shangpin);
        xiangqingTab = (TextView) findViewById(R.id.tv_xiangqing);
        pinglunTab = (TextView) findViewById(R.id.tv_pinglun);

        score1Bar = (RatingBar) findViewById(R.id.rb_score1);
        score2Bar = (RatingBar) findViewById(R.id.rb_score2);

        shangpinLine = findViewById(R.id.line_shangpin);
        xiangqingLine = findViewById(R.id.line_xiangqing);
        pinglunLine = findViewById(R.id.line_pinglun);

        // The underlines start hidden; the scroll listener shows them once the page scrolls past
        // the top.
        shangpinLine.setVisibility(View.GONE);
        xiangqingLine.setVisibility(View.GONE);
        pinglunLine.setVisibility(View.GONE);

        priceText = (TextView) findViewById(R.id.tv_price);
        priceText.getPaint().setFakeBoldText(true);
        discountPriceText = (TextView) findViewById(R.id.tv_discount_price);
        priceOldText = (TextView) findViewById(R.id.tv_price_old);
        discountText = (TextView) findViewById(R.id.tv_discount);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        soldNumLayout = (LinearLayout) findViewById(R.id.ll_sold_num);
        jieyueLayout = (LinearLayout) findViewById(R.id.ll_jieyue);
        jieyueLayout.setOnClickListener(this);
        soldNumText = (TextView) findViewById(R.id.tv_sold_num);
        limitMinNumText = (TextView) findViewById(R.id.tv_limit_min_num);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);
        countTimerView = (CountTimerView) findViewById(R.id.count_timer);
        countTimerView.setStyle(activity.getResources().getColor(R.color.white), 12);
        // When the countdown ends the detail is fetched again, so the page switches to the prices
        // and buttons that apply after the seckill or groupon window.
        countTimerView.setOnTimeoutListener(new CountTimerView.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new ProductDetailCallback());
            }
        });
        nameText = (TextView) findViewById(R.id.tv_name);
        descriptionText = (MoreLineTextView) findViewById(R.id.tv_describe);
        authorText = (TextView) findViewById(R.id.tv_author);
        chubanText = (TextView) findViewById(R.id.tv_chuban);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        areaText = (TextView) findViewById(R.id.tv_area);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(this);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        commentCountText = (TextView) findViewById(R.id.tv_pinglun_num);
        goodRateText = (TextView) findViewById(R.id.tv_good_rate);
        youhuiLayout = (RelativeLayout) findViewById(R.id.rl_youhui);
        youhuiLine = findViewById(R.id.line_youhui);
        manjianLayout = (LinearLayout) findViewById(R.id.ll_manjian);
        couponYouhuiLayout = (LinearLayout) findViewById(R.id.ll_coupon_youhui);
        giftLayout = (LinearLayout) findViewById(R.id.ll_gift);
        giftContainer = (LinearLayout) findViewById(R.id.tv_gift);
        giftNameText = (TextView) findViewById(R.id.tv_gift_name);
        youhuiLayout.setOnClickListener(this);
        manjianText = (TextView) findViewById(R.id.tv_manjian);
        coupon1Text = (TextView) findViewById(R.id.tv_coupon1);
        coupon2Text = (TextView) findViewById(R.id.tv_coupon2);

        priceIcon1 = (ImageView) findViewById(R.id.iv1);
        priceIcon2 = (ImageView) findViewById(R.id.iv2);
        priceIcon3 = (ImageView) findViewById(R.id.iv3);

        priceTag1Text = (TextView) findViewById(R.id.tv1);
        priceTag2Text = (TextView) findViewById(R.id.tv2);
        priceTag3Text = (TextView) findViewById(R.id.tv3);

        headerGridView = (HeaderGridView) findViewById(R.id.gv);
        recommendAdapter = new RecommendProductAdapter(this);
        eventAdapter = new RecommendAdapter(this);
        // The grid shows whichever adapter was set on it last. The tapped item is read from the
        // event adapter when it has items and from the recommendation adapter otherwise, and that
        // product opens in a new instance of this screen.
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventAdapter.getItems().size() > 0) {
                    ProductDetailPTActivity.start(activity, eventAdapter.getItems().get(position).getProductId());
                } else {
                    ProductDetailPTActivity.start(activity, recommendAdapter.getItems().get(position).getId());
                }
            }
        });

        manageDetailText = (TextView) findViewById(R.id.tv_manage_detail);
        webViewLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        webView = (WebView) findViewById(R.id.webView);
        contentScrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Fades the title bar in three bands of the scroll offset y. At 0 or above the top it is
        // transparent with white icons; between 1 and scrollThreshold the alpha is 255 * y / 300,
        // so y = 150 gives 127; beyond that it is opaque with dark icons. The selected tab's
        // underline takes the same alpha, and the other underlines stay transparent.
        contentScrollView.setScrollViewListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y <= 0) {
                    titleLeftLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    titleLeftImage.setImageResource(R.mipmap.back_white);
                    titleRightLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    rightImage.setImageResource(R.mipmap.share_icon_white);
                    titleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    shangpinTab.setTextColor(Color.argb(0, 51, 51, 51));
                    xiangqingTab.setTextColor(Color.argb(0, 51, 51, 51));
                    pinglunTab.setTextColor(Color.argb(0, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb(0, 203, 203, 203));
                    shangpinLine.setVisibility(View.GONE);
                    xiangqingLine.setVisibility(View.GONE);
                    pinglunLine.setVisibility(View.GONE);
                } else if (y > 0 && y <= scrollThreshold) {
                    float scale = (float) y / scrollThreshold;
                    float alpha = (255 * scale);
                    titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    shangpinTab.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    xiangqingTab.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    pinglunTab.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb((int) alpha, 203, 203, 203));
                    shangpinLine.setVisibility(View.VISIBLE);
                    xiangqingLine.setVisibility(View.VISIBLE);
                    pinglunLine.setVisibility(View.VISIBLE);
                    // The underline colour uses tabIndex as it stands before the reassignment at
                    // the end of this method; that is how the choice made by a tab tap shows on
                    // the scroll the tap triggers.
                    switch (tabIndex) {
                        case 1:
                            shangpinLine.setBackgroundColor(Color.argb((int) alpha, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            break;
                        case 2:
                            shangpinLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb((int) alpha, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            break;
                        case 3:
                            shangpinLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb((int) alpha, 254, 47, 50));
                            break;
                    }
                } else {
                    titleLeftLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleRightLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleLeftImage.setImageResource(R.mipmap.back);
                    rightImage.setImageResource(R.mipmap.share_icon);
                    titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    shangpinTab.setTextColor(Color.argb(255, 51, 51, 51));
                    xiangqingTab.setTextColor(Color.argb(255, 51, 51, 51));
                    pinglunTab.setTextColor(Color.argb(255, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb(255, 203, 203, 203));
                    shangpinLine.setVisibility(View.VISIBLE);
                    xiangqingLine.setVisibility(View.VISIBLE);
                    pinglunLine.setVisibility(View.VISIBLE);
                    switch (tabIndex) {
                        case 1:
                            shangpinLine.setBackgroundColor(Color.argb(255, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            break;
                        case 2:
                            shangpinLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb(255, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            break;
                        case 3:
                            shangpinLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            xiangqingLine.setBackgroundColor(Color.argb(0, 254, 47, 50));
                            pinglunLine.setBackgroundColor(Color.argb(255, 254, 47, 50));
                            break;
                    }
                }

                // tabIndex is then recomputed from fixed pixel offsets: up to 1600 gives 1, up to
                // 3700 gives 3, and anything beyond gives 2. For example, y = 2000 selects 3 for
                // the next scroll event.
                if (y <= 1600) {
                    tabIndex = 1;
                } else if (y <= 3700) {
                    tabIndex = 3;
                } else {
                    tabIndex = 2;
                }
            }
        });

        addressAdapter = new AddressAdapter2(this);
        couponAdapter = new CouponListAdapter3(this);
        // Claiming a coupon refetches the detail so that the coupon state and prices update.
        couponAdapter.setOnObtainedListener(new CouponListAdapter3.OnCouponObtainedListener() {
            @Override
            public void onObtained() {
                ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new ProductDetailCallback());
            }
        });
        fullcutAdapter = new FullCutAdapter(this);

        // Selecting an address records its index, marks it in the adapter and shows
        // province>city>county>street>address. It then requests the shipping price for that
        // province and city and closes the popup.
        addressPopup = new AddressPopup(this, new AddressPopup.AddressSelectListener() {
            @Override
            public void onAddressSelected(int position) {
                selectedAddressIndex = position;
                addressAdapter.setSelectedPosition(position);
                addressAdapter.notifyDataSetChanged();
                provinceText.setText(addressAdapter.getItems().get(position).getProvince() + ">" +
                        addressAdapter.getItems().get(position).getCity() + ">" +
                        addressAdapter.getItems().get(position).getCounty() + ">" +
                        addressAdapter.getItems().get(position).getStreet() + ">" +
                        addressAdapter.getItems().get(position).getAddress());
                ApiRequests.getCityExpressPrice(activity, storeId, addressAdapter.getItems().get(position).getProvince(),
                        addressAdapter.getItems().get(position).getCity(), new ExpressPriceCallback());
                addressPopup.dismiss();
            }
        });

        servicePopup = new ServicePopup(this, null);

        addressPopup.setAdapter(addressAdapter);

        carNumText = (TextView) findViewById(R.id.tv_car_num);
        carLayout = (RelativeLayout) findViewById(R.id.ll_car);
        carLayout.setOnClickListener(this);
        recommendText = (TextView) findViewById(R.id.tv_recommend);
        recommendText.setOnClickListener(this);
        collectionLayout = (LinearLayout) findViewById(R.id.ll_collection);
        collectionImage = (ImageView) findViewById(R.id.iv_collection);
        collectionText = (TextView) findViewById(R.id.tv_collection);
        serviceBottomLayout = (LinearLayout) findViewById(R.id.ll_service_bottom);
        serviceBottomLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);

        normalLayout = (LinearLayout) findViewById(R.id.ll_normal);
        buyNormalText = (TextView) findViewById(R.id.tv_buy_normmal);
        addCarNormalText = (TextView) findViewById(R.id.add_car_normal);

        groupNumText = (TextView) findViewById(R.id.tv_group_num);
        pinListLayout = (LinearLayout) findViewById(R.id.ll_pin_list);
        pintuanLayout = (LinearLayout) findViewById(R.id.ll_pintuan);
        addCarLayout = (LinearLayout) findViewById(R.id.ll_add_car);
        priceBuyText = (TextView) findViewById(R.id.tv_price_buy);
        pinLayout = (LinearLayout) findViewById(R.id.ll_pin);
        addCarText = (TextView) findViewById(R.id.tv_add_car);
        buyText = (TextView) findViewById(R.id.tv_buy);
        pinPriceText = (TextView) findViewById(R.id.tv_price_pin);
        soldOutText = (TextView) findViewById(R.id.tv_sold_out);
        seckillText = (TextView) findViewById(R.id.tv_seckill);
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        commentTypeLayout = (TagFlowLayout) findViewById(R.id.comment_type);
        // The first tag starts selected, matching the unfiltered load that onResultOk sends.
        commentTypeAdapter = new TypeDetailTagAdapter(activity, commentTypes);
        commentTypeLayout.setAdapter(commentTypeAdapter);
        commentTypeAdapter.setSelectedValue(commentTypes.get(0));
        // Each tap selects its tag first, even for a guest, who is sent to login and gets no
        // request. Every filter uses the same trailing arguments, 1 and 2, as loadCommentList, and
        // every result goes through renderComments, which shows at most two comments.
        commentTypeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                commentTypeAdapter.setSelectedValue(commentTypes.get(position));
                if (!UserManager.getInstance(activity).getUser().isLogined()) {
                    LoginManager.getInstance(ProductDetailPTActivity.this).login(handler);
                    return false;
                }
                switch (position) {
                    case 0:
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "", "", 1, 2, new AllCommentCallback());
                        break;
                    case 1:
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "1", "", 1, 2, new GoodCommentCallback());
                        break;
                    case 2:
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "2", "", 1, 2, new MiddleCommentCallback());
                        break;
                    case 3:
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "3", "", 1, 2, new BadCommentCallback());
                        break;
                    case 4:
                        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "", "1", 1, 2, new PicCommentCallback());
                        break;
                }
                return false;
            }
        });
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        secondCommentLayout = (LinearLayout) findViewById(R.id.ll_comment2);

        commentHeadImage1 = (ImageView) findViewById(R.id.iv_head1);
        commentName1Text = (TextView) findViewById(R.id.tv_comment_name1);
        commentContent1Text = (TextView) findViewById(R.id.tv_comment_content1);
        commentHeadImage2 = (ImageView) findViewById(R.id.iv_head2);
        commentName2Text = (TextView) findViewById(R.id.tv_comment_name2);
        commentContent2Text = (TextView) findViewById(R.id.tv_comment_content2);

        noCommentText = (TextView) findViewById(R.id.tv_no_comment);
        moreCommentText = (TextView) findViewById(R.id.tv_more_comment);
        moreCommentText.setOnClickListener(this);
        // A guest sees the login prompt text in place of the comments and can tap it to log in.
        // onResume and the handler compare the view's text with this literal to decide whether
        // comments still need loading, so the three strings must stay identical.
        if (!UserManager.getInstance(activity).isLogin()) {
            commentLayout.setVisibility(View.GONE);
            noCommentText.setText("登录查看评论");
            noCommentText.setOnClickListener(this);
        } else {
            noCommentText.setText("暂无评论");
        }

        autoRollRecyclerView = (AutoRollRecyclerView) findViewById(R.id.rv_pintuan);
        pintuanAdapter = new PintuanUserAdapter(activity);
        autoRollRecyclerView.setAdapter(pintuanAdapter);
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(this);
        autoRollRecyclerView.setLayoutManager(linearLayoutManager);
        // The params are cast to MarginLayoutParams, so the rolling list's parent layout must
        // supply margin params.
        pintuanLayoutParams = (ViewGroup.MarginLayoutParams) autoRollRecyclerView.getLayoutParams();
        autoRollRecyclerView.startAutoRoll();
    }

    /**
     * Loads the unfiltered comment list; onResultOk, onResume and the login handler call it.
     */
    private void loadCommentList() {
        ApiRequests.getProductComments(activity, getIntent().getStringExtra("id"), "", "", 1, 2, new AllCommentCallback());
    }

    /**
     * Chooses where the shipping price comes from: the address list for a logged-in user, after
     * which AddressListCallback picks an entry; otherwise the province and city saved in config;
     * otherwise the store's own province and city. storeId is assigned first because every path's
     * price request reads it.
     */
    private void loadExpressPrice() {
        storeId = productDetail.getData().getStoreId();
        if (UserManager.getInstance(activity).isLogin()) {
            ApiRequests.getAddressList(activity, 1, new AddressListCallback());
        } else if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "city"))) {
            ApiRequests.getCityExpressPrice(activity, storeId, SpHelper.getConfigString(activity, "province"),
                    SpHelper.getConfigString(activity, "city"), new ExpressPriceCallback());
        } else {
            ApiRequests.getCityExpressPrice(activity, storeId, productDetail.getData().getStore().getProvince(),
                    productDetail.getData().getStore().getCity(), new ExpressPriceCallback());
        }
    }

    /**
     * Fallback when no address list is available. It shows the saved province>city>area only if a
     * province is saved, but it still requests the shipping price with the saved province and
     * city, even when they are empty.
     */
    private void showLocalAddress() {
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "province"))) {
            provinceText.setText(SpHelper.getConfigString(activity, "province") + ">" + SpHelper.getConfigString(activity, "city") +
                    ">" + SpHelper.getConfigString(activity, "area"));
        }
        ApiRequests.getCityExpressPrice(activity, storeId, SpHelper.getConfigString(activity, "province"),
                SpHelper.getConfigString(activity, "city"), new ExpressPriceCallback());
    }

    /**
     * Handles address list loads. An empty list, a failure or a kick-out falls back to
     * showLocalAddress.
     */
    class AddressListCallback implements ApiCallback<AddressListBean> {

        @Override
        public void onSuccess(AddressListBean obj) {
            if (obj == null || obj.getData() == null || obj.getData().getList() == null || obj.getData().getList().size() <= 0) {
                showLocalAddress();
            } else {
                addressAdapter.updateData(obj.getData().getList());
                // Reuses the previous selection when its index still fits the new list. Otherwise
                // the index is reset to 0 and the price is fetched for the first address, while
                // the address text keeps its earlier value.
                if (selectedAddressIndex < addressAdapter.getCount()) {
                    provinceText.setText(addressAdapter.getItems().get(selectedAddressIndex).getProvince() + ">" +
                            addressAdapter.getItems().get(selectedAddressIndex).getCity() + ">" +
                            addressAdapter.getItems().get(selectedAddressIndex).getCounty() + ">" +
                            addressAdapter.getItems().get(selectedAddressIndex).getStreet() + ">" +
                            addressAdapter.getItems().get(selectedAddressIndex).getAddress());
                    ApiRequests.getCityExpressPrice(activity, storeId, addressAdapter.getItems().get(selectedAddressIndex).getProvince(),
                            addressAdapter.getItems().get(selectedAddressIndex).getCity(), new ExpressPriceCallback());
                } else {
                    selectedAddressIndex = 0;
                    ApiRequests.getCityExpressPrice(activity, storeId, addressAdapter.getItems().get(0).getProvince(),
                            addressAdapter.getItems().get(0).getCity(), new ExpressPriceCallback());
                }

                if (pendingShowAddress) {
                    pendingShowAddress = false;
                    addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }

        @Override
        public void onFailure(AddressListBean obj) {
            showLocalAddress();
        }

        /**
         * Besides the local fallback, a kick-out closes the loading dialog and starts login again.
         */
        @Override
        public void onKickOut() {
            showLocalAddress();
            loadingDialog.cancel();
            LoginManager.getInstance(ProductDetailPTActivity.this).login(handler);
        }
    }

    /**
     * Overrides the BaseActivity hook; here it only loads the unfiltered comments, and onCreate
     * calls it directly once.
     */
    @Override
    protected void onResultOk() {
        loadCommentList();
    }

    /**
     * Fills the price block and bottom bar for an active groupon. The group list is requested only
     * when isShowGroup is "1". The shown price is the groupon price and the struck price is the
     * groupon pre-price, hidden when the two are equal. The bottom bar switches to the groupon
     * layout, and the offers row is hidden.
     */
    private void updateGroupon(ProductDetailBean bean) {
        if ("1".equals(bean.getData().getGrouponProduct().getIsShowGroup())) {
            ApiRequests.getProductGroupList(activity, getIntent().getStringExtra("id"), new GroupListCallback());
        } else {
            pinListLayout.setVisibility(View.GONE);
        }
        countingDown = true;
        priceText.setText("" + BigDecimalUtils.multiplyPercent(bean.getData().getGrouponProduct().getPriceNow(),
                "1"));
        priceOldText.setText("¥" + BigDecimalUtils.multiplyPercent(bean.getData().getGrouponProduct().getPricePre(), "1"));
        if (bean.getData().getGrouponProduct().getPriceNow().equals(bean.getData().getGrouponProduct().getPricePre())) {
            priceOldText.setVisibility(View.GONE);
            // When the groupon prices are equal and discounting is "yes", a member price is shown:
            // floor(price * levelForDis * 0.01). For example, price "2000" and level "90" give
            // 1800.0, and with no level floor(price * 0.85) gives 1700.0. The price must parse as
            // an integer and the level as a double.
            if ("yes".equals(bean.getData().getShifounengdazhe())) {
                discountPriceText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getLevelForDis())) {
                    discountPriceText.setText("折扣价 ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(Integer.valueOf(
                            bean.getData().getGrouponProduct().getPriceNow()) *
                            Double.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) * 0.01)), "1"));
                } else {
                    discountPriceText.setText("折扣价 ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(
                            Math.floor(Integer.valueOf(bean.getData().getGrouponProduct().getPriceNow()) *
                                    0.85)), "1"));
                }
            } else {
                discountPriceText.setVisibility(View.GONE);
            }
        } else {
            priceOldText.setVisibility(View.VISIBLE);
        }
        // A null group size hides the label; otherwise it shows the size followed by the
        // group-size text.
        if (bean.getData().getGrouponProduct().getGroupUserNum() != null) {
            couponText.setVisibility(View.VISIBLE);
            couponText.setText(bean.getData().getGrouponProduct().getGroupUserNum() + "人成团");
        } else {
            couponText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getData().getSoldNum())) {
            soldNumText.setText("已拼 " + ValueFormatter.formatWanCount(bean.getData().getSoldNum()));
            soldNumText.setVisibility(View.VISIBLE);
        } else {
            soldNumText.setVisibility(View.GONE);
        }
        // Counts down to the groupon end. The timer row shows only when at most one day is left,
        // that is 86,400,000 ms or less.
        long time = DateTimeUtil.parseDateTimeToMillis(bean.getData().getGrouponProduct().getEndTime()) -
                System.currentTimeMillis();
        countTimerView.setTime(time);
        if (time <= 24 * 60 * 60 * 1000L) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            countTimerView.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            countTimerView.setVisibility(View.GONE);
        }
        // The bottom bar shows the normal price on the buy-alone part and the groupon price on the
        // join part.
        priceBuyText.setText("¥ " + BigDecimalUtils.multiplyPercent(bean.getData().getPriceNow(),
                "1"));
        pinPriceText.setText("¥ " + BigDecimalUtils.multiplyPercent(bean.getData().getGrouponProduct().getPriceNow(),
                "1"));
        seckillText.setVisibility(View.GONE);
        normalLayout.setVisibility(View.GONE);
        pintuanLayout.setVisibility(View.VISIBLE);

        youhuiLayout.setVisibility(View.GONE);
        youhuiLine.setVisibility(View.GONE);

        pintuanAdapter.setProduct(bean.getData());
        // Inventory controls the groupon buttons. A positive integer enables both and shows them
        // in white; zero or less shows the sold-out label, dims the texts and removes the click
        // listeners; an empty value counts as in stock.
        if (!TextUtils.isEmpty(bean.getData().getInventory())) {
            if (Integer.valueOf(bean.getData().getInventory()) > 0) {
                soldOutText.setVisibility(View.GONE);
                buyText.setTextColor(activity.getResources().getColor(R.color.white));
                pinPriceText.setTextColor(activity.getResources().getColor(R.color.white));
                priceBuyText.setTextColor(activity.getResources().getColor(R.color.white));
                addCarText.setTextColor(activity.getResources().getColor(R.color.white));
                pinLayout.setOnClickListener(this);
                addCarLayout.setOnClickListener(this);
            } else {
                soldOutText.setVisibility(View.VISIBLE);
                buyText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                pinPriceText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                priceBuyText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                addCarText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                pinLayout.setOnClickListener(null);
                addCarLayout.setOnClickListener(null);
            }
        } else {
            soldOutText.setVisibility(View.GONE);
            buyText.setTextColor(activity.getResources().getColor(R.color.white));
            pinPriceText.setTextColor(activity.getResources().getColor(R.color.white));
            priceBuyText.setTextColor(activity.getResources().getColor(R.color.white));
            addCarText.setTextColor(activity.getResources().getColor(R.color.white));
            pinLayout.setOnClickListener(this);
            addCarLayout.setOnClickListener(this);
        }
    }

    /**
     * Set to true by updateGroupon, and to false on the seckill and no-activity paths of
     * ProductDetailCallback.
     */
    private boolean countingDown = false;

    /**
     * Renders the detail response into the views. Every refetch (resume, login, countdown end,
     * coupon claim, collection removal) runs it again and overwrites the views.
     */
    class ProductDetailCallback implements ApiCallback<ProductDetailBean> {

        @Override
        public void onSuccess(final ProductDetailBean bean) {
            // Only the first response loads the grid below: the general recommendations when there
            // is no event id or the id is "0", and otherwise up to six items of that event.
            if (firstLoad) {
                firstLoad = false;
                if (TextUtils.isEmpty(bean.getData().getApActiveId()) || "0".equals(bean.getData().getApActiveId())) {
                    ApiRequests2.getRecommendProducts(activity, "1", 6, new HomeRecommendCallback());
                } else {
                    ApiRequests2.getEventCoupons(activity, bean.getData().getApActiveId(), 1, 6,
                            new EventCouDanCallback());
                }
            }

            // Derives productType before the bean is stored: "4" when the product belongs to the
            // user's stock store, "5" for store id "-1", otherwise "3" for seckill, "2" for
            // groupon and "1" for anything else. ll_add_car, ll_pin and tv_seckill overwrite it
            // before ordering, while tv_buy_normmal orders with this derived value. getStoreId
            // must not return null here.
            if (bean.getData().getStoreId().equals(UserManager.getInstance(activity).getUser().getStockStoreId())) {
                bean.getData().setProductType("4");
            } else if ("-1".equals(bean.getData().getStoreId())) {
                bean.getData().setProductType("5");
            } else {
                if ("seckill".equals(bean.getData().getCurrActivity())) {
                    bean.getData().setProductType("3");
                } else if ("groupon".equals(bean.getData().getCurrActivity())) {
                    bean.getData().setProductType("2");
                } else {
                    bean.getData().setProductType("1");
                }
            }

            productDetail = bean;
            // The callback stores the bitmap it is handed for share option 1. Until it fires,
            // shareBitmap is null or still holds an earlier value.
            com.bumptech.glide.Glide.with(activity).load(bean.getData().getThumbnail()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    shareBitmap = resource;
                }
            });

            // Banner images come from the comma-separated thumbnails, falling back to the single
            // thumbnail field; with neither, the banner is left as it was. When aviSrc is set,
            // every banner item gets the same video source.
            String[] urls = new String[0];
            if (!TextUtils.isEmpty(bean.getData().getThumbnails())) {
                urls = bean.getData().getThumbnails().split(",");
                bannerManager.setProductInfo(bean.getData().getId(),
                        bean.getData().getThumbnails());
            } else if (!TextUtils.isEmpty(bean.getData().getThumbnail())) {
                urls = bean.getData().getThumbnail().split(",");
                bannerManager.setProductInfo(bean.getData().getId(),
                        bean.getData().getThumbnail());
            }

            List<DynamicTemplatesItem> banners = new ArrayList<>();
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    DynamicTemplatesItem item = new DynamicTemplatesItem();
                    item.setThumbnail(urls[i]);
                    if (!TextUtils.isEmpty(bean.getData().getAviSrc())) {
                        item.setAviSrc(bean.getData().getAviSrc());
                    }
                    banners.add(item);
                }
            }
            if (banners.size() > 0) {
                bannerManager.setItems(banners);
                bannerManager.setItemClickListener(new BannerManager.OnItemClickListener() {
                    @Override
                    public void onItemClick(DynamicTemplatesItem item) {
                        // A banner tap opens the full thumbnails string of the latest detail,
                        // whichever item was tapped.
                        ImageListActivity.start(activity, productDetail.getData().getThumbnails());
                    }
                });
                shareDialog.setTemplates(banners);
            }

            // Chooses the price source by current activity. seckill uses the seckill object when
            // the time window is open and stock remains, and normal prices otherwise. groupon goes
            // through updateGroupon only while its end time is in the future, and otherwise
            // changes no prices or buttons. null uses normal prices, and any other activity string
            // matches no case and leaves the price block as it was.
            if (bean.getData().getCurrActivity() != null) {
                switch (bean.getData().getCurrActivity()) {
                    case "seckill": //秒杀商品
                        countingDown = false;
                        String seckillStartTime = "";
                        boolean inSeckillWindow = false;
                        long finishTime = 0;
                        // The seckill start is today's date string plus the hour from getTime,
                        // zero-padded below 10, so "8" gives "<today> 08:00:00" and "14" gives
                        // "<today> 14:00:00". The end adds continueTime hours converted to whole
                        // minutes, so "1.5" adds 90 minutes.
                        if (!TextUtils.isEmpty(productDetail.getData().getManagerWyStoreSeckill().getTime())) {
                            if (Integer.valueOf(productDetail.getData().getManagerWyStoreSeckill().getTime()) < 10) {
                                seckillStartTime = DateTimeUtil.getCurrentDateString() + " " + "0" +
                                        productDetail.getData().getManagerWyStoreSeckill().getTime() + ":00:00";
                            } else {
                                seckillStartTime = DateTimeUtil.getCurrentDateString() + " " +
                                        productDetail.getData().getManagerWyStoreSeckill().getTime() + ":00:00";
                            }
                            String endTime = DateTimeUtil.addMinutes(seckillStartTime, String.valueOf((int) (Double.valueOf(productDetail.getData().getManagerWyStoreSeckill().getContinueTime()) * 60.0)));
                            Logger.debug("=======skill===", "==" + seckillStartTime + "===" + endTime);
                            finishTime = DateTimeUtil.parseDateTimeToMillis(endTime) - System.currentTimeMillis();
                            Logger.debug("=======skill===", "==" + DateTimeUtil.parseDateTimeToMillis(endTime) + "===" + System.currentTimeMillis());
                            // The window is open when the start has passed and finishTime, the
                            // milliseconds left until the end, is positive. With an empty time the
                            // flag stays false and normal prices are used.
                            inSeckillWindow = DateTimeUtil.parseDateTimeToMillis(seckillStartTime) < System.currentTimeMillis() && finishTime > 0;
                            Logger.debug("=====skill=====", "" + inSeckillWindow);
                        }
                        if (inSeckillWindow && Integer.valueOf(bean.getData().getManagerWyStoreSeckill().getStock()) > 0) {
                            priceText.setText("" + BigDecimalUtils.multiplyPercent(bean.getData().getManagerWyStoreSeckill().getPriceNow(),
                                    "1"));
                            priceOldText.setText("¥" + BigDecimalUtils.multiplyPercent(bean.getData().getManagerWyStoreSeckill().getPricePre(), "1"));
                            updatePriceInfo(bean);
                            discountPriceText.setVisibility(View.GONE);
                            // Discount badge rule, shared by every price path. A priceDiscount
                            // strictly between 0 and 10 is shown as it is, followed by the
                            // discount suffix. Otherwise, for a discountable product whose
                            // compared prices are equal, a user level below 100 is shown divided
                            // by ten, so level "85" reads "8.5" plus the suffix. The seckill and
                            // groupon paths require a non-empty activeName for the level case, and
                            // the no-activity path requires an empty one.
                            if (!TextUtils.isEmpty(bean.getData().getPriceDiscount())) {
                                if (Double.valueOf(bean.getData().getPriceDiscount()) > 0 &&
                                        Double.valueOf(bean.getData().getPriceDiscount()) < 10) {
                                    discountText.setText(bean.getData().getPriceDiscount() + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else if ("yes".equals(bean.getData().getShifounengdazhe()) &&
                                        bean.getData().getManagerWyStoreSeckill().getPriceNow().equals(bean.getData().getManagerWyStoreSeckill().getPricePre()) &&
                                        !TextUtils.isEmpty(bean.getData().getActiveName()) &&
                                        UserManager.getInstance(activity).getUser().getLevelForDis() != null &&
                                        Integer.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) < 100) {
                                    discountText.setText(Double.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) / 10.0 + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else {
                                    discountText.setVisibility(View.GONE);
                                }
                            } else {
                                discountText.setVisibility(View.GONE);
                            }
                            // Here the seckill stock drives the buttons, while the fallback branch
                            // below uses the product inventory.
                            updateBuyButtons(bean.getData().getManagerWyStoreSeckill().getStock(), true);
                            // Repeats the window test with a fresh clock reading before the timer
                            // is set to the remaining time.
                            if (DateTimeUtil.parseDateTimeToMillis(seckillStartTime) < System.currentTimeMillis() && finishTime > 0) {
                                countTimerView.setTime(finishTime);
                                timeLayout.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.VISIBLE);
                                countTimerView.setVisibility(View.VISIBLE);
                            } else {
                                timeLayout.setVisibility(View.GONE);
                                timeText.setVisibility(View.GONE);
                                countTimerView.setVisibility(View.GONE);
                            }
                        } else {
                            priceText.setText("" + BigDecimalUtils
                                    .multiplyPercent(bean.getData().getPriceNow(), "1"));
                            priceOldText.setText("¥" + BigDecimalUtils
                                    .multiplyPercent(bean.getData().getPricePre(), "1"));
                            if (!TextUtils.isEmpty(bean.getData().getPriceDiscount())) {
                                if (Double.valueOf(bean.getData().getPriceDiscount()) > 0 &&
                                        Double.valueOf(bean.getData().getPriceDiscount()) < 10) {
                                    discountText.setText(bean.getData().getPriceDiscount() + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else if ("yes".equals(bean.getData().getShifounengdazhe()) &&
                                        bean.getData().getPriceNow().equals(bean.getData().getPricePre()) &&
                                        !TextUtils.isEmpty(bean.getData().getActiveName()) &&
                                        UserManager.getInstance(activity).getUser().getLevelForDis() != null &&
                                        Integer.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) < 100) {
                                    discountText.setText(Double.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) / 10.0 + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else {
                                    discountText.setVisibility(View.GONE);
                                }
                            } else {
                                discountText.setVisibility(View.GONE);
                            }
                            timeLayout.setVisibility(View.GONE);
                            timeText.setVisibility(View.GONE);
                            countTimerView.setVisibility(View.GONE);
                            updatePriceInfo(bean);
                            updateBuyButtons(bean.getData().getInventory(), false);
                        }
                        break;
                    case "groupon":
                        // Renders the product as a groupon only when a groupon exists with a
                        // non-empty end time that is still in the future.
                        if (bean.getData().getGrouponProduct() != null &&
                                !TextUtils.isEmpty(bean.getData().getGrouponProduct().getEndTime()) &&
                                DateTimeUtil.parseDateTimeToMillis(bean.getData().getGrouponProduct().getEndTime()) -
                                        System.currentTimeMillis() > 0) {
                            updateGroupon(bean);
                            if (!TextUtils.isEmpty(bean.getData().getPriceDiscount())) {
                                if (Double.valueOf(bean.getData().getPriceDiscount()) > 0 &&
                                        Double.valueOf(bean.getData().getPriceDiscount()) < 10) {
                                    discountText.setText(bean.getData().getPriceDiscount() + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else if ("yes".equals(bean.getData().getShifounengdazhe()) &&
                                        bean.getData().getGrouponProduct().getPriceNow().equals(bean.getData().getGrouponProduct().getPricePre()) &&
                                        !TextUtils.isEmpty(bean.getData().getActiveName()) &&
                                        UserManager.getInstance(activity).getUser().getLevelForDis() != null &&
                                        Integer.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) < 100) {
                                    discountText.setText(Double.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) / 10.0 + "折");
                                    discountText.setVisibility(View.VISIBLE);
                                } else {
                                    discountText.setVisibility(View.GONE);
                                }
                            } else {
                                discountText.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            } else {
                countingDown = false;
                priceText.setText("" + BigDecimalUtils
                        .multiplyPercent(bean.getData().getPriceNow(), "1"));
                priceOldText.setText("¥" + BigDecimalUtils
                        .multiplyPercent(bean.getData().getPricePre(), "1"));
                if (!TextUtils.isEmpty(bean.getData().getPriceDiscount())) {
                    if (Double.valueOf(bean.getData().getPriceDiscount()) > 0 &&
                            Double.valueOf(bean.getData().getPriceDiscount()) < 10) {
                        discountText.setText(bean.getData().getPriceDiscount() + "折");
                        discountText.setVisibility(View.VISIBLE);
                    } else if ("yes".equals(bean.getData().getShifounengdazhe()) &&
                            bean.getData().getPriceNow().equals(bean.getData().getPricePre()) &&
                            TextUtils.isEmpty(bean.getData().getActiveName()) &&
                            UserManager.getInstance(activity).getUser().getLevelForDis() != null &&
                            Integer.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) < 100) {
                        discountText.setText(Double.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) / 10.0 + "折");
                        discountText.setVisibility(View.VISIBLE);
                    } else {
                        discountText.setVisibility(View.GONE);
                    }
                } else {
                    discountText.setVisibility(View.GONE);
                }
                timeLayout.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                countTimerView.setVisibility(View.GONE);
                updatePriceInfo(bean);
                updateBuyButtons(bean.getData().getInventory(), false);
            }

            // The borrow entry replaces the sold count only for a logged-in user who may see the
            // read card and whose product has a borrow id other than "0".
            if (UserManager.getInstance(activity).isLogin() &&
                    UserManager.getInstance(activity).getUser().isShowReadCard() &&
                    !TextUtils.isEmpty(bean.getData().getBorrowProductId())) {
                if (!bean.getData().getBorrowProductId().equals("0")) {
                    jieyueLayout.setVisibility(View.VISIBLE);
                    soldNumLayout.setVisibility(View.GONE);
                } else {
                    jieyueLayout.setVisibility(View.GONE);
                    soldNumLayout.setVisibility(View.VISIBLE);
                }
            } else {
                jieyueLayout.setVisibility(View.GONE);
                soldNumLayout.setVisibility(View.VISIBLE);
            }
            // Reformats whatever text the branches above put into priceText. The strike-through
            // flag is ORed in, so repeated renders leave it set just once.
            StringUtils.setPriceText(activity, priceText,
                    priceText.getText().toString(), "0");
            priceOldText.getPaint().setFlags(priceOldText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            nameText.setText(bean.getData().getName());
            if (!TextUtils.isEmpty(bean.getData().getDescription())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(bean.getData().getDescription());
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            // Publisher and author join as "P  |  A". With only an author the line starts with the
            // separator, and with neither the line is hidden.
            String publisherName = "";
            String authorName = "";
            if (!TextUtils.isEmpty(bean.getData().getPublisherName())) {
                publisherName = bean.getData().getPublisherName();
            }
            if (!TextUtils.isEmpty(bean.getData().getAuthorName())) {
                authorName = "  |  " + bean.getData().getAuthorName();
            }
            authorText.setText(publisherName + authorName);
            if (!TextUtils.isEmpty(publisherName) || !TextUtils.isEmpty(authorName)) {
                authorText.setVisibility(View.VISIBLE);
            } else {
                authorText.setVisibility(View.GONE);
            }
            chubanText.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            // Shipping info is requested only after productDetail is stored, because
            // loadExpressPrice and ExpressPriceCallback both read it.
            loadExpressPrice();
            if (!TextUtils.isEmpty(bean.getData().getCommentNum())) {
                if ("0".equals(bean.getData().getCommentNum())) {
                    commentCountText.setVisibility(View.GONE);
                } else {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(ValueFormatter.formatWanCount(bean.getData().getCommentNum()));
                }
            } else {
                commentCountText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getData().getCommentGoodRate())) {
                goodRateText.setText(bean.getData().getCommentGoodRate() + "%");
            } else {
                goodRateText.setText("100%");
            }
            // The detail HTML is loaded in every case, but a tap on the web section opens images
            // only when the HTML holds at least one image URL.
            HtmlUtils.loadHtml(webView,
                    bean.getData().getDetails());
            if (!TextUtils.isEmpty(bean.getData().getDetails())) {
                if (HtmlUtils.getImageUrls(bean.getData().getDetails()).size() > 0) {
                    webViewLayout.setOnClickListener(ProductDetailPTActivity.this);
                }
            }
            // The rest fills the hidden share card, which share options 2 to 4 capture as a bitmap
            // and which MiniCodeCallback reads.
            shareNameText.setText(bean.getData().getName());
            userNameText.setText(UserManager.getInstance(activity).getUser().getActualName());
            ImageLoader.loadThumbnailWithCircle(activity, UserManager.getInstance(activity).getUser().getPhoto(),
                    R.mipmap.head_default, R.mipmap.head_default, headImage);
            Logger.debug("=====tv_discount_price.getVisibility()=====", "" + discountPriceText.getVisibility());
            // The share price uses the member price when that view is visible and carries its
            // prefix. substring(6) drops the six characters of the prefix, up to and including the
            // space after the currency sign, so "折扣价 ¥ X" gives "X". When that view holds an
            // activeName it has no prefix, so the main price is used.
            if (discountPriceText.getVisibility() == View.VISIBLE &&
                    discountPriceText.getText().toString().contains("折扣价")) {
                StringUtils.setPriceText(activity, sharePriceText,
                        discountPriceText.getText().toString().substring(6), "9");
            } else {
                StringUtils.setPriceText(activity, sharePriceText,
                        priceText.getText().toString(), "9");
            }
            // The struck price on the card compares the product's normal prices, even when a
            // seckill or groupon price is on screen.
            if (bean.getData().getPriceNow().equals(bean.getData().getPricePre())) {
                sharePriceOldText.setVisibility(View.GONE);
            } else {
                sharePriceOldText.setVisibility(View.VISIBLE);
                sharePriceOldText.setText("¥ " + BigDecimalUtils
                        .multiplyPercent(bean.getData().getPricePre(), "1"));
                sharePriceOldText.getPaint().setFlags(sharePriceOldText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            ImageLoader.loadImage(activity, bean.getData().getThumbnail(), R.mipmap.default_book,
                    R.mipmap.default_book, bookShareImage);
            shareAuthorText.setText(bean.getData().getShareTitle());
            shareDialog.setupSearch(bean.getData().getShareTitle());


            if (!TextUtils.isEmpty(bean.getData().getShareImgSrc())) {
                couponShareImage.setVisibility(View.VISIBLE);
                shareImageUrl = bean.getData().getShareImgSrc();
                ImageLoader.loadImage(activity, bean.getData().getShareImgSrc(),
                        R.mipmap.default_book, R.mipmap.default_book, couponShareImage);
            } else {
                shareImageUrl = "";
                couponShareImage.setVisibility(View.GONE);
            }
            if (bean.getData().isCollected()) {
                collectionImage.setImageResource(R.mipmap.detail_shoucang2);
                collectionText.setText("已收藏");
            } else {
                collectionImage.setImageResource(R.mipmap.detail_shoucang);
                collectionText.setText("收藏");
            }
            // The minimum-purchase label appears only for a minimum above 1, while add-to-cart
            // applies any minimum above 0.
            if (!TextUtils.isEmpty(bean.getData().getLimitMinNum()) &&
                    Integer.valueOf(bean.getData().getLimitMinNum()) > 1) {
                limitMinNumText.setVisibility(View.VISIBLE);
                limitMinNumText.setText(bean.getData().getLimitMinNum() + "件起购");
            } else {
                limitMinNumText.setVisibility(View.GONE);
            }
            // The root view becomes visible only on success; a failure just closes the loading
            // dialog.
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(ProductDetailBean obj) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
            LoginManager.getInstance(ProductDetailPTActivity.this).login(handler);
        }
    }

    /**
     * After a successful add it flips the label and icon according to the label currently shown,
     * without refetching the detail.
     */
    class CollectionCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse obj) {
            if ("收藏".equals(collectionText.getText().toString())) {
                collectionImage.setImageResource(R.mipmap.detail_shoucang2);
                collectionText.setText("已收藏");
            } else {
                collectionImage.setImageResource(R.mipmap.detail_shoucang);
                collectionText.setText("收藏");
            }
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(ProductDetailPTActivity.this).login(handler);
        }

        @Override
        public void onFailure(BaseResponse obj) {

        }
    }

    /**
     * After a successful removal the detail is refetched, which resets the icon, the label and the
     * collected flag that the next tap reads.
     */
    class CancelCollectionCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse obj) {
            ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new ProductDetailCallback());
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse obj) {

        }
    }

    /**
     * Confirms the add with a toast and refreshes the cart badge.
     */
    class AddCarCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean obj) {
            ToastUtils.showToast(activity, "添加成功");
            ApiRequests2.getOrderCount(activity, new OrderNumCallback());
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(ProductDetailPTActivity.this).login(handler);
        }

        @Override
        public void onFailure(AddCarBean obj) {

        }
    }

    /**
     * Cart badge rule: "0" or an empty count hides it, counts above 99 show "99+" (for example
     * "150"), and other counts are shown as they are. A non-empty count must parse as an integer.
     */
    class OrderNumCallback implements ApiCallback<OrderNumBean> {

        @Override
        public void onSuccess(OrderNumBean obj) {
            if ("0".equals(obj.getData().getOrderCart())) {
                carNumText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(obj.getData().getOrderCart())) {
                    carNumText.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(obj.getData().getOrderCart()) > 99) {
                        carNumText.setText("99+");
                    } else {
                        carNumText.setText(obj.getData().getOrderCart());
                    }
                } else {
                    carNumText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onKickOut() {
            carNumText.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(OrderNumBean obj) {

        }
    }

    /**
     * Builds up to three delivery tags from the product's delivery type. The response is read only
     * for its free-shipping threshold, and a null delivery type hides the whole row.
     */
    class ExpressPriceCallback implements ApiCallback<GetCityExpressPriceBean> {

        @Override
        public void onSuccess(GetCityExpressPriceBean obj) {
            if (productDetail.getData().getDeliveryType() != null) {
                serviceRelativeLayout.setVisibility(View.VISIBLE);
                switch (productDetail.getData().getDeliveryType()) {
                    case "express":
                        // && binds tighter than ||, so this condition reads (groupon with isBaoyou
                        // "1") or (seckill with isPostage "1"); either case gives the plain
                        // free-shipping tag. Otherwise a positive threshold shows the amount with
                        // trailing zeros stripped, so 99.00 becomes 99, and zero or less shows the
                        // plain tag. An empty threshold leaves the tag text as it was.
                        if ("groupon".equals(productDetail.getData().getCurrActivity()) &&
                                productDetail.getData().getGrouponProduct() != null &&
                                "1".equals(productDetail.getData().getGrouponProduct().getIsBaoyou()) ||
                                "seckill".equals(productDetail.getData().getCurrActivity()) &&
                                        productDetail.getData().getManagerWyStoreSeckill() != null &&
                                        "1".equals(productDetail.getData().getManagerWyStoreSeckill().getIsPostage())) {
                            priceTag1Text.setText("包邮");
                        } else if (!TextUtils.isEmpty(obj.getData().getFreeExpressPrice())) {
                            if (Double.valueOf(obj.getData().getFreeExpressPrice()) > 0) {
                                priceTag1Text.setText("满" + BigDecimalUtils.multiplyPercent(
                                        obj.getData().getFreeExpressPrice(), "1").stripTrailingZeros()
                                        .toPlainString() + "包邮");
                            } else {
                                priceTag1Text.setText("包邮");
                            }
                        }
                        priceTag2Text.setText("仅限快递");
                        priceTag1Text.setVisibility(View.VISIBLE);
                        priceTag2Text.setVisibility(View.VISIBLE);
                        priceTag3Text.setVisibility(View.GONE);

                        priceIcon1.setVisibility(View.VISIBLE);
                        priceIcon1.setImageResource(R.mipmap.p_detail_baoyou);
                        priceIcon2.setVisibility(View.VISIBLE);
                        priceIcon2.setImageResource(R.mipmap.p_detail_express);
                        priceIcon3.setVisibility(View.GONE);
                        break;
                    // A pickup-only product shows a single tag and icon.
                    case "self":
                        priceTag1Text.setText("仅限到店自提");
                        priceTag1Text.setVisibility(View.VISIBLE);
                        priceTag2Text.setVisibility(View.GONE);
                        priceTag3Text.setVisibility(View.GONE);

                        priceIcon1.setVisibility(View.VISIBLE);
                        priceIcon1.setImageResource(R.mipmap.p_detail_ziti);
                        priceIcon2.setVisibility(View.GONE);
                        priceIcon3.setVisibility(View.GONE);
                        break;
                    // Both delivery methods: the same free-shipping rule as express, plus an
                    // express tag and a pickup tag, each with its icon. Delivery types other than
                    // these three change nothing.
                    case "all":
                        if ("groupon".equals(productDetail.getData().getCurrActivity()) &&
                                productDetail.getData().getGrouponProduct() != null &&
                                "1".equals(productDetail.getData().getGrouponProduct().getIsBaoyou()) ||
                                "seckill".equals(productDetail.getData().getCurrActivity()) &&
                                        productDetail.getData().getManagerWyStoreSeckill() != null &&
                                        "1".equals(productDetail.getData().getManagerWyStoreSeckill().getIsPostage())) {
                            priceTag1Text.setText("包邮");
                        } else if (!TextUtils.isEmpty(obj.getData().getFreeExpressPrice())) {
                            if (Double.valueOf(obj.getData().getFreeExpressPrice()) > 0) {
                                priceTag1Text.setText("满" + BigDecimalUtils.multiplyPercent(
                                        obj.getData().getFreeExpressPrice(), "1").stripTrailingZeros()
                                        .toPlainString() + "包邮");
                            } else {
                                priceTag1Text.setText("包邮");
                            }
                        }
                        priceTag2Text.setText("快递配送");
                        priceTag3Text.setText("到店自提");
                        priceTag1Text.setVisibility(View.VISIBLE);
                        priceTag2Text.setVisibility(View.VISIBLE);
                        priceTag3Text.setVisibility(View.VISIBLE);

                        priceIcon1.setVisibility(View.VISIBLE);
                        priceIcon1.setImageResource(R.mipmap.p_detail_baoyou);
                        priceIcon2.setVisibility(View.VISIBLE);
                        priceIcon2.setImageResource(R.mipmap.p_detail_express);
                        priceIcon3.setVisibility(View.VISIBLE);
                        priceIcon3.setImageResource(R.mipmap.p_detail_ziti);
                        break;
                }
            } else {
                serviceRelativeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(GetCityExpressPriceBean obj) {

        }
    }

    /**
     * The five comment callbacks have identical bodies. Each renders only when the user reports
     * logged in, so a response that arrives after logout leaves the section untouched, and
     * failures change nothing.
     */
    class AllCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean obj) {
            if (UserManager.getInstance(activity).getUser().isLogined()) {
                renderComments(obj);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(DetailCommentBean obj) {
        }

    }

    /**
     * Result of the picture filter, tag 4.
     */
    class PicCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean obj) {
            if (UserManager.getInstance(activity).getUser().isLogined()) {
                renderComments(obj);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(DetailCommentBean obj) {
        }

    }

    /**
     * Result of score filter "3", tag 3.
     */
    class BadCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean obj) {
            if (UserManager.getInstance(activity).getUser().isLogined()) {
                renderComments(obj);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(DetailCommentBean obj) {
        }

    }

    /**
     * Result of score filter "2", tag 2.
     */
    class MiddleCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean obj) {
            if (UserManager.getInstance(activity).getUser().isLogined()) {
                renderComments(obj);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(DetailCommentBean obj) {
        }

    }

    /**
     * Result of score filter "1", tag 1.
     */
    class GoodCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean obj) {
            if (UserManager.getInstance(activity).getUser().isLogined()) {
                renderComments(obj);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(DetailCommentBean obj) {
        }

    }

    /**
     * Event grid items are squares of (screenWidth - 60dp) / 3, so a 1080-pixel screen at density
     * 3 gives (1080 - 180) / 3 = 300 pixels. Only the first six items are kept, and an empty event
     * hides the whole recommendation block.
     */
    class EventCouDanCallback implements ApiCallback<EventCouDanBean> {
        @Override
        public void onSuccess(EventCouDanBean eventCouDanBean) {
            if (eventCouDanBean.getData().getData().getList().size() > 0) {
                eventAdapter.setItemSize((screenWidth - DensityUtils.dpToPx(activity, 60.0F)) / 3,
                        (screenWidth - DensityUtils.dpToPx(activity, 60.0F)) / 3);
                if (eventCouDanBean.getData().getData().getList().size() > 6) {
                    eventAdapter.updateData(eventCouDanBean.getData().getData().getList().subList(0, 6), true);
                } else {
                    eventAdapter.updateData(eventCouDanBean.getData().getData().getList(), true);
                }
                headerGridView.setAdapter(eventAdapter);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(EventCouDanBean obj) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Uses the same sizing and six-item cap for the general recommendations; a failure also hides
     * the block and closes the loading dialog.
     */
    class HomeRecommendCallback implements ApiCallback<HomeRecommendBean> {
        @Override
        public void onSuccess(HomeRecommendBean homeRecommendBean) {
            if (homeRecommendBean.getData().getList().size() > 0) {
                recommendAdapter.setSize((screenWidth - DensityUtils.dpToPx(activity, 60.0F)) / 3,
                        (screenWidth - DensityUtils.dpToPx(activity, 60.0F)) / 3);
                if (homeRecommendBean.getData().getList().size() > 6) {
                    recommendAdapter.updateData(homeRecommendBean.getData().getList().subList(0, 6), true);
                } else {
                    recommendAdapter.updateData(homeRecommendBean.getData().getList(), true);
                }
                headerGridView.setAdapter(recommendAdapter);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(HomeRecommendBean obj) {
            recommendLayout.setVisibility(View.GONE);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Opens this screen for a product id. The id goes into the "id" extra, which the detail,
     * comment and group requests read back from the intent.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ProductDetailPTActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Shows up to two comments from a response. A null response, missing data or an empty list
     * hides the list and divider and shows the empty text. One comment hides the second row, and
     * two or more fill both rows from the first two entries. Each comment's comma-separated picUrl
     * becomes the image list of its own grid, and a non-empty score is parsed as a float for its
     * rating bar.
     */
    public void renderComments(DetailCommentBean obj) {
        if (obj == null || obj.getData() == null || obj.getData().getList() == null ||
                obj.getData().getList().size() <= 0) {
            commentLine.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            noCommentText.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            noCommentText.setVisibility(View.GONE);
            if (obj.getData().getList().size() == 1) {
                commentLine.setVisibility(View.GONE);
                secondCommentLayout.setVisibility(View.GONE);
                commentContent2Text.setVisibility(View.GONE);
                ImageLoader.loadThumbnailWithCircle(activity, obj.getData().getList().get(0).getUserPhoto(),
                        R.mipmap.head_default, R.mipmap.head_default, commentHeadImage1);
                commentName1Text.setText(obj.getData().getList().get(0).getUserActualName());
                commentContent1Text.setText(obj.getData().getList().get(0).getContent());
                if (!TextUtils.isEmpty(obj.getData().getList().get(0).getScore())) {
                    score1Bar.setRating(Float.valueOf(obj.getData().getList().get(0).getScore()));
                }
                if (!TextUtils.isEmpty(obj.getData().getList().get(0).getPicUrl())) {
                    String[] picUrls = obj.getData().getList().get(0).getPicUrl().split(",");
                    List<String> list1 = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        list1.add(picUrls[i]);
                    }
                    imageAdapter.clearItems();
                    imageAdapter.updateData(list1);
                }
            } else {
                commentLine.setVisibility(View.VISIBLE);
                secondCommentLayout.setVisibility(View.VISIBLE);
                commentContent2Text.setVisibility(View.VISIBLE);
                ImageLoader.loadThumbnailWithCircle(activity, obj.getData().getList().get(0).getUserPhoto(),
                        R.mipmap.head_default, R.mipmap.head_default, commentHeadImage1);
                commentName1Text.setText(obj.getData().getList().get(0).getUserActualName());
                commentContent1Text.setText(obj.getData().getList().get(0).getContent());
                if (!TextUtils.isEmpty(obj.getData().getList().get(0).getScore())) {
                    score1Bar.setRating(Float.valueOf(obj.getData().getList().get(0).getScore()));
                }
                if (!TextUtils.isEmpty(obj.getData().getList().get(0).getPicUrl())) {
                    String[] picUrls = obj.getData().getList().get(0).getPicUrl().split(",");
                    List<String> list1 = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        list1.add(picUrls[i]);
                    }
                    imageAdapter.clearItems();
                    imageAdapter.updateData(list1);
                }
                ImageLoader.loadThumbnailWithCircle(activity, obj.getData().getList().get(1).getUserPhoto(),
                        R.mipmap.head_default, R.mipmap.head_default, commentHeadImage2);
                commentName2Text.setText(obj.getData().getList().get(1).getUserActualName());
                commentContent2Text.setText(obj.getData().getList().get(1).getContent());
                if (!TextUtils.isEmpty(obj.getData().getList().get(1).getScore())) {
                    score2Bar.setRating(Float.valueOf(obj.getData().getList().get(1).getScore()));
                }
                if (!TextUtils.isEmpty(obj.getData().getList().get(1).getPicUrl())) {
                    String[] picUrls = obj.getData().getList().get(1).getPicUrl().split(",");
                    List<String> list1 = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        list1.add(picUrls[i]);
                    }
                    commentImageAdapter.clearItems();
                    commentImageAdapter.updateData(list1);
                }
            }
        }
    }

    /**
     * Final share step: loads the mini code image, hands the card texts, thumbnail, share image
     * URL, code and screen size to the popup, then closes the loading dialog and opens the popup
     * at the bottom.
     */
    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {

        @Override
        public void onSuccess(MiniCodeBean miniCodeBean) {
            ImageLoader.loadImage(activity, miniCodeBean.getData(), 0, 0,
                    codeShareImage);
            shareDialog.bindData(productDetail.getData().getName(), shareAuthorText.getText().toString(),
                    productDetail.getData().getThumbnail(), shareImageUrl, sharePriceText.getText().toString(), sharePriceOldText.getText().toString(), shareDescribeText.getText().toString(), miniCodeBean.getData(), screenWidth, screenHeight);
            loadingDialog.cancel();
            shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onFailure(MiniCodeBean miniCodeBean) {
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * A successful borrow submission opens the read card screen.
     */
    class ReadCardCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse obj) {
            ReadCardActivity.startActivity(activity);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse obj) {

        }
    }

    /**
     * Group list for the groupon: an empty result or a failure hides it. One group uses roll type
     * 1 and a 60dp-high list, more groups use type 2 and 120dp, and the heading shows the total
     * count.
     */
    class GroupListCallback implements ApiCallback<DetailGroupListBean> {

        @Override
        public void onSuccess(DetailGroupListBean obj) {
            if (obj == null || obj.getData() == null || obj.getData().getList() == null ||
                    obj.getData().getList().size() <= 0) {
                pinListLayout.setVisibility(View.GONE);
            } else {
                pinListLayout.setVisibility(View.VISIBLE);
                if (obj.getData().getList().size() == 1) {
                    autoRollRecyclerView.setType(1);
                    pintuanLayoutParams.height = DensityUtils.dpToPx(activity, 60.0F);
                } else {
                    autoRollRecyclerView.setType(2);
                    pintuanLayoutParams.height = DensityUtils.dpToPx(activity, 120.0F);
                }
                autoRollRecyclerView.setLayoutParams(pintuanLayoutParams);
                pintuanAdapter.updateUsers(obj.getData().getList(), true);
                groupNumText.setText(obj.getData().getTotal() + "人正在拼团，可直接参与");
            }
        }

        @Override
        public void onFailure(DetailGroupListBean obj) {
            pinListLayout.setVisibility(View.GONE);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Wraps the product as the single line of a single store entry, which the order confirm screen
     * receives as a Serializable list. price, activityName, activityId, joinGroupId and limitNum
     * come from the caller; everything else comes from productDetail, including whatever
     * productType the caller has just set. The quantity starts at limitMinNum.
     */
    private List<OrderConfirmListBean> buildOrderConfirmList(String price, String activityName,
                                                             String activityId, String joinGroupId, String limitNum) {
        ProductBean bean = new ProductBean();
        bean.setId(productDetail.getData().getId());
        bean.setName(productDetail.getData().getName());
        bean.setCategoryName1(productDetail.getData().getCategoryName1());
        bean.setThumbnail(productDetail.getData().getThumbnail());
        bean.setPriceNow(price);
        bean.setPricePre(productDetail.getData().getPricePre());
        bean.setShifounengdazhe(productDetail.getData().getShifounengdazhe());
        bean.setNum(productDetail.getData().getLimitMinNum());
        bean.setLimitMinNum(productDetail.getData().getLimitMinNum());

        bean.setIfDrainage(productDetail.getData().getIfDrainage());
        bean.setProductType(productDetail.getData().getProductType());
        bean.setApActiveId(productDetail.getData().getApActiveId());

        bean.setActiveType(productDetail.getData().getActiveType());
        Logger.debug("======getActiveType====", productDetail.getData().getActiveType() + "");

        if (!TextUtils.isEmpty(productDetail.getData().getActiveName())) {
            bean.setActiveName(productDetail.getData().getActiveName());
        }

        // The delivery type comes from the groupon or seckill object for those activity names, and
        // from the product for an empty name or any other name, such as the fixed name used for
        // drainage products.
        if (!TextUtils.isEmpty(activityName)) {
            switch (activityName) {
                case "groupon":
                    if (productDetail.getData().getGrouponProduct() != null) {
                        bean.setDeliveryType(productDetail.getData().getGrouponProduct().getDeliveryType());
                    }
                    break;
                case "seckill":
                    if (productDetail.getData().getManagerWyStoreSeckill() != null) {
                        bean.setDeliveryType(productDetail.getData().getManagerWyStoreSeckill().getDeliveryType());
                    }
                    break;
                default:
                    bean.setDeliveryType(productDetail.getData().getDeliveryType());
                    break;
            }
        } else {
            bean.setDeliveryType(productDetail.getData().getDeliveryType());
        }

        bean.setActivity(activityName);
        bean.setActivityId(activityId);
        bean.setJoinGroupId(joinGroupId);
        bean.setLimitNum(limitNum);
        List<ProductBean> list = new ArrayList<>();
        list.add(bean);

        List<OrderConfirmListBean> data = new ArrayList<>();
        OrderConfirmListBean confirmBean = new OrderConfirmListBean();
        confirmBean.setActivityName(activityName);
        // Free shipping is marked when either activity object has its free-shipping flag set to
        // "1", whatever activity name was passed, or when ifDrainage is "2"; otherwise baoYou is
        // not set.
        if (productDetail.getData().getGrouponProduct() != null && "1".equals(productDetail.getData().getGrouponProduct().getIsBaoyou()) ||
                productDetail.getData().getManagerWyStoreSeckill() != null && "1".equals(productDetail.getData().getManagerWyStoreSeckill().getIsPostage())) {
            confirmBean.setBaoYou(true);
        } else if ("2".equals(productDetail.getData().getIfDrainage())) {
            confirmBean.setBaoYou(true);
        }
        confirmBean.setStore(productDetail.getData().getStore());
        confirmBean.setProductBeanList(list);
        data.add(confirmBean);
        return data;
    }

    /**
     * Price helper for the normal and seckill paths. A non-empty activeName is shown in the
     * member-price view, and the struck price is hidden when the product's normal prices are
     * equal. Without activeName, equal prices on a discountable product show floor(priceNow *
     * levelForDis * 0.01), or floor(priceNow * 0.85) with no level, so "2000" with level "90"
     * gives 1800.0 and "2000" alone gives 1700.0. Both values must parse as integers here.
     */
    private void updatePriceInfo(ProductDetailBean bean) {
        if (!TextUtils.isEmpty(bean.getData().getActiveName())) {
            if (bean.getData().getPriceNow().equals(bean.getData().getPricePre())) {
                priceOldText.setVisibility(View.GONE);
            } else {
                priceOldText.setVisibility(View.VISIBLE);
            }
            discountPriceText.setVisibility(View.VISIBLE);
            discountPriceText.setText(bean.getData().getActiveName());
        } else {
            if (bean.getData().getPriceNow().equals(bean.getData().getPricePre())) {
                priceOldText.setVisibility(View.GONE);
                if ("yes".equals(bean.getData().getShifounengdazhe())) {
                    discountPriceText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getUser().getLevelForDis())) {
                        discountPriceText.setText("折扣价 ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(Math.floor(
                                Integer.valueOf(bean.getData().getPriceNow()) *
                                        Integer.valueOf(UserManager.getInstance(activity).getUser().getLevelForDis()) * 0.01)), "1"));
                    } else {
                        discountPriceText.setText("折扣价 ¥ " + BigDecimalUtils.multiplyPercent(String.valueOf(
                                Math.floor(Integer.valueOf(bean.getData().getPriceNow()) * 0.85)), "1"));
                    }
                } else {
                    discountPriceText.setVisibility(View.GONE);
                }
            } else {
                priceOldText.setVisibility(View.VISIBLE);
            }
        }
        // The first full-cut's name doubles as the coupon tag next to the price.
        if (bean.getData().getFullcuts() != null && bean.getData().getFullcuts().size() > 0) {
            couponText.setText(bean.getData().getFullcuts().get(0).getName());
            couponText.setVisibility(View.VISIBLE);
        } else {
            couponText.setVisibility(View.GONE);
        }
        // A sold count of "0" hides the label, as an empty count does.
        if (!TextUtils.isEmpty(bean.getData().getSoldNum())) {
            if ("0".equals(bean.getData().getSoldNum())) {
                soldNumText.setVisibility(View.GONE);
            } else {
                soldNumText.setText("销量 " + ValueFormatter.formatWanCount(bean.getData().getSoldNum()));
                soldNumText.setVisibility(View.VISIBLE);
            }
        } else {
            soldNumText.setVisibility(View.GONE);
        }
        pinListLayout.setVisibility(View.GONE);
        // The offers row opens when the full-cuts or coupons are non-null, or when the active type
        // is "5" or "6". It is hidden again when both adapters are empty, and then shown once more
        // for types 5 and 6, which also load the gift list.
        if (bean.getData().getFullcuts() != null || bean.getData().getCoupons() != null ||
                "5".equals(bean.getData().getActiveType()) || "6".equals(bean.getData().getActiveType())) {
            youhuiLayout.setVisibility(View.VISIBLE);
            youhuiLine.setVisibility(View.VISIBLE);
            if (bean.getData().getFullcuts() != null && bean.getData().getFullcuts().size() > 0) {
                manjianLayout.setVisibility(View.VISIBLE);
                // The full-cut text uses the first rule with trailing zeros removed, so amounts of
                // 100.00 and 10.00 read as 100 and 10.
                manjianText.setText("每满" + BigDecimalUtils.multiplyPercent(
                        bean.getData().getFullcuts().get(0).getOrderMinMoney(), "1").stripTrailingZeros()
                        .toPlainString() + "减" +
                        BigDecimalUtils.multiplyPercent(bean.getData().getFullcuts().get(0).getCouponMoney(), "1").stripTrailingZeros()
                                .toPlainString());
                fullcutAdapter.updateData(bean.getData().getFullcuts());
            } else {
                manjianLayout.setVisibility(View.GONE);
            }
            if (bean.getData().getCoupons() != null && bean.getData().getCoupons().size() > 0) {
                couponYouhuiLayout.setVisibility(View.VISIBLE);
                // One coupon fills only the first label; two or more fill both labels from the
                // first two entries. The adapter gets the full list for the popup.
                if (bean.getData().getCoupons().size() == 1) {
                    coupon1Text.setText("满" + BigDecimalUtils.multiplyPercent(
                            bean.getData().getCoupons().get(0).getOrderMinMoney(), "1").stripTrailingZeros()
                            .toPlainString() + "减" +
                            BigDecimalUtils.multiplyPercent(bean.getData().getCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros()
                                    .toPlainString());
                    coupon1Text.setVisibility(View.VISIBLE);
                    coupon2Text.setVisibility(View.GONE);
                } else {
                    coupon1Text.setText("满" + BigDecimalUtils.multiplyPercent(
                            bean.getData().getCoupons().get(0).getOrderMinMoney(), "1").stripTrailingZeros()
                            .toPlainString() + "减" +
                            BigDecimalUtils.multiplyPercent(bean.getData().getCoupons().get(0).getCouponMoney(), "1").stripTrailingZeros()
                                    .toPlainString());
                    coupon2Text.setText("满" + BigDecimalUtils.multiplyPercent(
                            bean.getData().getCoupons().get(1).getOrderMinMoney(), "1").stripTrailingZeros()
                            .toPlainString() + "减" +
                            BigDecimalUtils.multiplyPercent(bean.getData().getCoupons().get(1).getCouponMoney(), "1").stripTrailingZeros()
                                    .toPlainString());
                    coupon1Text.setVisibility(View.VISIBLE);
                    coupon2Text.setVisibility(View.VISIBLE);
                }
                couponAdapter.updateData(bean.getData().getCoupons());
            } else {
                couponYouhuiLayout.setVisibility(View.GONE);
            }
            if (fullcutAdapter.getCount() == 0 && couponAdapter.getCount() == 0) {
                youhuiLayout.setVisibility(View.GONE);
                youhuiLine.setVisibility(View.GONE);
            }

            // A fresh popup is built on each pass and given both adapters; GiftListCallback fills
            // whichever popup exists when it returns.
            giftPopup = null;
            giftPopup = new GiftSelectPopup(this);
            giftPopup.setAdapters(fullcutAdapter, couponAdapter);

            if ("5".equals(bean.getData().getActiveType()) || "6".equals(bean.getData().getActiveType())) {
                youhuiLayout.setVisibility(View.VISIBLE);
                youhuiLine.setVisibility(View.VISIBLE);
                ApiRequests2.getGiftList(activity, bean.getData().getApActiveId(), new GiftListCallback());
            }
        } else {
            youhuiLayout.setVisibility(View.GONE);
            youhuiLine.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the gift popup first. For a non-empty list it then names the first gift with the
     * active rule: type "5" shows the minimum item count and the number to pick, type "6" shows a
     * minimum order amount formatted through multiplyPercent. Only a non-empty list makes the gift
     * row visible.
     */
    class GiftListCallback implements ApiCallback<GiftListBean> {

        @Override
        public void onSuccess(GiftListBean bean) {
            if (giftPopup != null) {
                giftPopup.showGifts(bean);
            }
            if (bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                if ("5".equals(productDetail.getData().getActiveType())) {
                    giftNameText.setText(bean.getData().getList().get(0).getProductName() + "（订单商品总数满" +
                            bean.getData().getActive().getMinNum() + "件，以下商品任选" +
                            bean.getData().getActive().getFullCatNum() + "件）");
                } else if ("6".equals(productDetail.getData().getActiveType())) {
                    giftNameText.setText(bean.getData().getList().get(0).getProductName() + "（订单总金额满" +
                            BigDecimalUtils.multiplyPercent(bean.getData().getActive().getMinNum(), "1") + "元，以下商品任选" +
                            bean.getData().getActive().getFullCatNum() + "件）");
                }
                giftLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(GiftListBean bean) {

        }
    }

    /**
     * Chooses the bottom bar. seckill shows the single seckill button, a drainage product ("2")
     * reuses that button with the claim label, and everything else shows the normal buy and
     * add-to-cart pair. Inventory then enables the buttons when positive, shows sold out and
     * removes the listeners at zero or less, and treats an empty value as in stock. A non-empty
     * inventory must parse as an integer.
     */
    private void updateBuyButtons(String inventory, boolean isSeckill) {
        if (isSeckill) {
            seckillText.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            pintuanLayout.setVisibility(View.GONE);
        } else if ("2".equals(productDetail.getData().getIfDrainage())) {
            seckillText.setVisibility(View.VISIBLE);
            seckillText.setText("立即领取");
            normalLayout.setVisibility(View.GONE);
            pintuanLayout.setVisibility(View.GONE);
        } else {
            seckillText.setVisibility(View.GONE);
            pintuanLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(inventory)) {
            if (Integer.valueOf(inventory) > 0) {
                soldOutText.setVisibility(View.GONE);
                seckillText.setTextColor(activity.getResources().getColor(R.color.white));
                buyNormalText.setTextColor(activity.getResources().getColor(R.color.white));
                addCarNormalText.setTextColor(activity.getResources().getColor(R.color.white));
                buyNormalText.setOnClickListener(this);
                addCarNormalText.setOnClickListener(this);
                seckillText.setOnClickListener(this);
            } else {
                soldOutText.setVisibility(View.VISIBLE);
                seckillText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                buyNormalText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                addCarNormalText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                buyNormalText.setOnClickListener(null);
                addCarNormalText.setOnClickListener(null);
                seckillText.setOnClickListener(null);
            }
        } else {
            soldOutText.setVisibility(View.GONE);
            seckillText.setTextColor(activity.getResources().getColor(R.color.white));
            buyNormalText.setTextColor(activity.getResources().getColor(R.color.white));
            addCarNormalText.setTextColor(activity.getResources().getColor(R.color.white));
            seckillText.setOnClickListener(this);
            buyNormalText.setOnClickListener(this);
            addCarNormalText.setOnClickListener(this);
        }
    }
}
