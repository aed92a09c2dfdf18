/*
 * Shows a product bought with points: an image banner, the price in points (optionally plus cash),
 * the count exchanged, an HTML detail section and an exchange button whose state depends on stock
 * and the user's points. The product id from the "id" extra is fetched in onResume, so on every
 * return to the screen, and again when the login flow posts message 100 or 200 to messageHandler.
 * DetailCallback stores the result in productDetail, which onClick and buildOrderList read later,
 * so both depend on a successful load first. Scrolling fades the title bar in over the first
 * scrollThreshold pixels, and tapping exchange while online and logged in packs the product into a
 * one-store order list for the order confirmation screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ProductDetailBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.HtmlUtils;
import com.dorsarel.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情(积分商品)
 *
 */
public class ProductDetailScoreActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private MyScrollView scrollView;
    private BannerManager bannerManager;
    private LoadingDialog loadingDialog;//加载框对象
    private RelativeLayout bannerLayout, titleLeftLayout, titleRightLayout, webViewLayout, shangpinLayout, xiangqingLayout, pinglunLayout;
    private LinearLayout normalLayout, webTitleLayout, titleBar;
    private TextView priceView, soldOutView, buyButton, soldNumView, shangpinTab, xiangqingTab, pinglunTab;
    private ImageView titleLeftImage, titleRightImage;
    private DorsaRelApplication app;
    private WindowManager windowManager;
    /**
     * scrollThreshold is the scroll distance in pixels over which the title bar goes from
     * transparent to opaque.
     */
    private int screenWidth, screenHeight, scrollThreshold = 300, initialTabIndex = 2, currentTabIndex = 0;
    private View titleLine, lineShangpin, lineXiangqing, linePinglun;
    /**
     * Null until the first DetailCallback.onSuccess. Each later reload replaces it.
     */
    private ProductDetailBean productDetail;
    private RelativeLayout leftLayout, rightLayout, rootLayout;

    /**
     * Created on the main thread with no Looper argument, so it handles messages on that thread's
     * looper. Both 100 and 200 reload the product, so after logging in the button is recomputed
     * against the user's points.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                case 200:
                    ApiRequests2.getProductById(activity, getIntent().getStringExtra("id"), new DetailCallback());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left://返回
                finish();
                break;
            case R.id.rl_webview://产品详情图集
                // Collects the image URLs found in the detail HTML and serializes them to JSON.
                // The first and last characters are then dropped, which for a list written as a
                // JSON array are its brackets, and the rest is passed to the gallery.
                ImageListActivity.start(activity, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).substring(1, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).length() - 1));
                break;
            case R.id.tv_buy_normmal:
                // Checked in order: network first, then login, then that data and store exist.
                // When not logged in, login is started with messageHandler so the page can refresh
                // afterwards; when offline, only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        // The store must exist because buildOrderList writes the shipping price
                        // into it.
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {
                            List<OrderConfirmListBean> orderList = buildOrderList();
                            OrderConfirmActivityNew.start(activity, "2", (Serializable) orderList);
                        }
                    } else {
                        LoginManager.getInstance(this).login(messageHandler);
                    }
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_score);
        app = (DorsaRelApplication) getApplicationContext();
        windowManager = this.getWindowManager();
        // Only screenWidth is used, to place the banner dots in initViews.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The loading dialog stays up until DetailCallback reports success or failure.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        initViews();
        onResultOk();
    }

    @Override
    protected void onResultOk() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll stops here and restarts in onResume, so the banner scrolls only while the
        // screen is in front.
        bannerManager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes stock and the points check after returning from login
        // or order confirmation.
        ApiRequests2.getProductById(this, getIntent().getStringExtra("id"), new DetailCallback());
        bannerManager.startAutoScroll();
    }

    /**
     * 提交订单 - 组装提交订单商品数据
     */
    private List<OrderConfirmListBean> buildOrderList() {
        // Builds a single product with quantity 1, minimum 1 and limit "0". productType comes from
        // the detail, which onSuccess forced to "6".
        ProductBean productBean = new ProductBean();
        productBean.setId(productDetail.getData().getProductId());
        productBean.setName(productDetail.getData().getName());
        productBean.setThumbnail(productDetail.getData().getThumbnail());
        productBean.setExchangeType(productDetail.getData().getExchangeType());
        productBean.setAmount(productDetail.getData().getAmount());
        productBean.setItegral(productDetail.getData().getItegral());
        productBean.setNum("1");
        productBean.setDeliveryType(productDetail.getData().getDeliveryType());
        productBean.setLimitMinNum("1");
        productBean.setLimitNum("0");
        productBean.setProductType(productDetail.getData().getProductType());
        List<ProductBean> productList = new ArrayList<>();
        productList.add(productBean);
        List<OrderConfirmListBean> orderList = new ArrayList<>();
        OrderConfirmListBean orderBean = new OrderConfirmListBean();
        orderBean.setScoreExchange(true);
        // With free shipping "1" the store's base express price becomes "0". Otherwise the
        // product's express price replaces it only when that price is non-empty, and the store
        // keeps its own value when it is empty. The store object inside productDetail is changed
        // in place, so the value lasts until the next reload.
        if ("1".equals(productDetail.getData().getFreeShipping())) {
            productDetail.getData().getStore().setBaseExpressPrice("0");
        } else {
            if (!TextUtils.isEmpty(productDetail.getData().getExpressPrice())) {
                productDetail.getData().getStore().setBaseExpressPrice(productDetail.getData().getExpressPrice());
            }
        }
        orderBean.setStore(productDetail.getData().getStore());
        orderBean.setProductBeanList(productList);
        orderList.add(orderBean);
        return orderList;
    }

    private void initViews() {
        //banner
        bannerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);
        bannerManager = new BannerManager(this, 1);
        // The dot top margin is the banner height minus 8% of screen width; for example, a 600 px
        // banner on a 1080 px screen gives 600 - 86.4 = 513.6, cast to 513.
        bannerManager.setDotMargins(0, (int) (bannerManager.getBannerHeight() - screenWidth * 0.08), 0, 0);
        bannerLayout.addView(bannerManager.getRootView());
        webTitleLayout = (LinearLayout) findViewById(R.id.ll_web_title);
        titleBar = (LinearLayout) findViewById(R.id.ll_title);
        titleLine = (View) findViewById(R.id.line_title);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        // The right title area and icon start hidden, yet the scroll listener still swaps their
        // icons.
        titleRightLayout.setVisibility(View.GONE);
        titleRightImage = (ImageView) findViewById(R.id.iv_right);
        titleRightImage.setVisibility(View.GONE);
        leftLayout.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        shangpinLayout = (RelativeLayout) findViewById(R.id.rl_shangpin);
        xiangqingLayout = (RelativeLayout) findViewById(R.id.rl_xiangqing);
        pinglunLayout = (RelativeLayout) findViewById(R.id.rl_pinglun);
        shangpinTab = (TextView) findViewById(R.id.tv_shangpin);
        xiangqingTab = (TextView) findViewById(R.id.tv_xiangqing);
        xiangqingTab.setText("商品详情");
        pinglunTab = (TextView) findViewById(R.id.tv_pinglun);
        lineShangpin = (View) findViewById(R.id.line_shangpin);
        lineXiangqing = (View) findViewById(R.id.line_xiangqing);
        linePinglun = (View) findViewById(R.id.line_pinglun);
        // The tab underlines are hidden at start and stay hidden in the scroll states shown here.
        lineShangpin.setVisibility(View.GONE);
        lineXiangqing.setVisibility(View.GONE);
        linePinglun.setVisibility(View.GONE);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.getPaint().setFakeBoldText(true);
        soldNumView = (TextView) findViewById(R.id.tv_sold_num);
        webViewLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        webView = (WebView) findViewById(R.id.webView);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // At y <= 0 the bar is transparent with white icons on grey ovals. Between 1 and
                // 300 only the alpha changes: alpha = 255 * y / 300, so y = 150 gives 127.5, cast
                // to 127. Above 300 the bar is opaque with dark icons. Icons change only in the
                // first and last branches.
                if (y <= 0) {//初始位置
                    titleLeftLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    titleLeftImage.setImageResource(R.mipmap.back_white);
                    titleRightLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    titleRightImage.setImageResource(R.mipmap.share_icon_white);
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    xiangqingTab.setTextColor(Color.argb(0, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb(0, 203, 203, 203));
                    lineShangpin.setVisibility(View.GONE);
                    lineXiangqing.setVisibility(View.GONE);
                    linePinglun.setVisibility(View.GONE);
                } else if (y > 0 && y <= scrollThreshold) {//滑动过程中
                    float scale = (float) y / scrollThreshold;
                    float alpha = (255 * scale);
                    titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    xiangqingTab.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb((int) alpha, 203, 203, 203));
                } else {//滑动超过阈值
                    titleLeftLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleRightLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleLeftImage.setImageResource(R.mipmap.back);
                    titleRightImage.setImageResource(R.mipmap.share_icon);
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    xiangqingTab.setTextColor(Color.argb(255, 51, 51, 51));
                    titleLine.setBackgroundColor(Color.argb(255, 203, 203, 203));
                }
            }
        });
        normalLayout = (LinearLayout) findViewById(R.id.ll_normal);
        buyButton = (TextView) findViewById(R.id.tv_buy_normmal);
        buyButton.setOnClickListener(this);
        soldOutView = (TextView) findViewById(R.id.tv_sold_out);
    }

    class DetailCallback implements ApiCallback<ProductDetailBean> {
        @Override
        public void onSuccess(ProductDetailBean bean) {
            // The type is forced before storing, so buildOrderList passes "6" on to the order.
            bean.getData().setProductType("6");//增加商品类型
            productDetail = bean;
            // Inventory is parsed with Long.valueOf, so a null or non-numeric string throws
            // NumberFormatException. Zero or less marks the item sold out and disables the button.
            if (Long.valueOf(bean.getData().getInventory()) <= 0) {//售罄
                buyButton.setBackgroundResource(R.drawable.gray_btn);
                buyButton.setClickable(false);
                buyButton.setText("已兑光");
            } else {
                if (UserManager.getInstance(activity).isLogined()) {//已登录
                    // Equal points are enough; for example, 500 held against 500 required enables
                    // the button.
                    if (Long.valueOf(UserManager.getInstance(activity).getOrLoadUser().getIntegral()) >= Long.valueOf(bean.getData().getItegral())) {
                        buyButton.setBackgroundResource(R.drawable.blue_btn);
                        buyButton.setClickable(true);
                        buyButton.setText("立即兑换");
                    } else {
                        buyButton.setBackgroundResource(R.drawable.gray_btn);
                        buyButton.setClickable(false);
                        buyButton.setText("积分不足");
                    }
                } else {
                    // Logged-out users get an enabled button so a tap leads into the login flow in
                    // onClick.
                    buyButton.setBackgroundResource(R.drawable.blue_btn);
                    buyButton.setClickable(true);
                    buyButton.setText("立即兑换");
                }
            }
            //图片
            String[] imgs = new String[0];
            // The thumbnails list is preferred over the single thumbnail, and both are split on
            // commas. With neither present, imgs stays empty, the banner gets no items and no
            // click listener is set.
            if (!TextUtils.isEmpty(bean.getData().getThumbnails())) {
                imgs = bean.getData().getThumbnails().split(",");
                //保存商品信息
                bannerManager.setProductInfo(bean.getData().getId(), bean.getData().getThumbnails());
            } else if (!TextUtils.isEmpty(bean.getData().getThumbnail())) {
                imgs = bean.getData().getThumbnail().split(",");
                //保存商品信息
                bannerManager.setProductInfo(bean.getData().getId(), bean.getData().getThumbnail());
            }
            List<DynamicTemplatesItem> items = new ArrayList<>();
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    DynamicTemplatesItem item = new DynamicTemplatesItem();
                    item.setThumbnail(imgs[i]);
                    items.add(item);
                }
            }
            if (items.size() > 0) {
                bannerManager.setItems(items);
                bannerManager.setItemClickListener(new BannerManager.OnItemClickListener() {
                    @Override
                    public void onItemClick(DynamicTemplatesItem item) {
                        // The banner gallery receives the raw comma-separated string, unlike the
                        // detail gallery in onClick, which receives trimmed JSON.
                        ImageListActivity.start(activity, !TextUtils.isEmpty(productDetail.getData().getThumbnails()) ? productDetail.getData().getThumbnails() : productDetail.getData().getThumbnail());
                    }
                });
            }

            soldNumView.setText("已兑" + ValueFormatter.formatWanCount(bean.getData().getSoldNum()) + "件");
            // Exchange type "1" shows points only: "500" becomes "500积分", with style6 over [0,3)
            // and style2 over [3,5). Otherwise the cash part is appended. With an amount string of
            // "12.50", the text "500积分+12.50元" gets style6 [0,3), style2 [3,5), an unstyled "+",
            // style6 [6,11) and style2 [11,12).
            if ("1".equals(bean.getData().getExchangeType())) {//积分兑换
                SpannableString ss = new SpannableString(bean.getData().getItegral() + "积分");
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style6), 0, bean.getData().getItegral().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style2), bean.getData().getItegral().length(), (bean.getData().getItegral() + "积分").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                SpannableString ss = new SpannableString(bean.getData().getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(bean.getData().getAmount(), "1") + "元");
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style6), 0, bean.getData().getItegral().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style2), bean.getData().getItegral().length(), (bean.getData().getItegral() + "积分").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style6), (bean.getData().getItegral() + "积分+").length(), (bean.getData().getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(bean.getData().getAmount(), "1")).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(activity, R.style.style2), (bean.getData().getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(bean.getData().getAmount(), "1")).length(), (bean.getData().getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(bean.getData().getAmount(), "1") + "元").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(ss, TextView.BufferType.SPANNABLE);
            }
            //webView
            HtmlUtils.loadHtml(webView, bean.getData().getDetails());
            // The gallery opens from the detail area once the detail has loaded and its HTML
            // yields at least one image URL.
            if (HtmlUtils.getImageUrls(bean.getData().getDetails()).size() > 0) {
                // The detail area becomes clickable only here, so a tap before loading or on
                // image-free HTML does nothing.
                webViewLayout.setOnClickListener(ProductDetailScoreActivity.this);
            }
            // The root is shown only on success. On failure the loading dialog is hidden and the
            // root keeps its layout visibility.
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.hideLoading();//隐藏加载框
        }

        @Override
        public void onFailure(ProductDetailBean data) {
            loadingDialog.hideLoading();//隐藏加载框
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * 进入新的activity不反馈结果
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context,
                ProductDetailScoreActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
