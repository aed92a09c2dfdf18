/*
 * Shows one product, identified by the "id" extra of the launch intent, and lets the user share
 * it, buy it, add it to the cart or save it to a collection. onCreate binds views in initViews and
 * then starts three requests in onResultOk: product detail, recommended products and the first
 * page of comments. Their callbacks fill the views asynchronously and in any order. DetailCallback
 * stores the response in productDetail, which most click handlers and the share flow read.
 * loginHandler and onResume rerun the requests that depend on login: cart count, withheld comments
 * and the address list. A scroll listener fades the title bar in and chooses which tab underline
 * is lit.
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
import com.dorsarel.adapter.ImageGridAdapter;
import com.dorsarel.adapter.RecommendProductAdapter;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ProductDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.HtmlUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.AddressPopup;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.HeaderGridView;
import com.dorsarel.view.MyScrollView;
import com.dorsarel.view.SharePopupWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown in onCreate and hidden by the detail and recommendation callbacks and by the kick-out
     * paths. A failed comment or address request does not touch it.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout titleLayout, addressLayout, serviceLayout, shopLayout, commentLayout,commentLayout2,serviceBottomLayout;
    private LinearLayout collectionLayout;
    private ConfirmDialog confirmDialog;
    private HeaderGridView productGrid;
    private GridView picGrid1,picGrid2;
    private SharePopupWindow sharePoster;
    private AddressPopup addressPopup;
    private WindowManager windowManager;
    private RelativeLayout commentTitleLayout;
    private RatingBar scoreBar1,scoreBar2,shopScoreBar;
    private TextView provinceText, cityText, areaText, buyText, soldOutText,cartBadgeText,moreCommentText,
            shopFlagText,shopNameText,commentCountText,goodRateText,priceText,oldPriceLabel,oldPriceText,discountText,describeText,authorText,publisherText,couponText,nameText;
    private TextView shareName, shareAuthor,sharePrice,shareDescribe;
    private RecommendProductAdapter productAdapter;
    private AddressAdapter2 addressAdapter;
    private RelativeLayout bannerContainer,rootLayout,tabProduct,tabDetail,tabComment;
    private RelativeLayout cartLayout;
    private LinearLayout webTitleLayout,shareLayout,shareContentLayout;
    private View lineProduct,lineDetail,lineComment,titleDivider,commentDivider;
    private WebView detailWebView;
    /**
     * Set only by a tap on the address row. AddressCallback opens the popup once the list arrives
     * and then clears the flag, so address reloads from onResume or after login never pop the
     * dialog up by themselves.
     */
    private boolean showAddressAfterLoad = false;
    private MyScrollView scrollView;
    /**
     * Null until the first DetailCallback success, and replaced on every reload, for example after
     * collecting or uncollecting. The share button checks it before use; several other click
     * handlers dereference it directly.
     */
    private ProductDetailBean productDetail;
    /**
     * scrollThreshold is the scroll distance in pixels over which the title bar goes from
     * transparent to opaque. For example, y = 150 gives alpha 150 / 300 * 255 = 127.5, which is
     * cast to 127.
     */
    private int screenWidth, screenHeight,scrollThreshold = 300;
    /**
     * 1, 2 and 3 match the product, detail and comment tabs as onClick sets them. The scroll
     * listener reads it to decide which underline to light.
     */
    private int tabIndex = 1;
    private TextView deliveryText1, deliveryText2,deliveryText3;
    private ImageView deliveryIcon1, deliveryIcon2,deliveryIcon3,shopLogo,shareBookImage,shareCodeImage,commentHead1,commentHead2;
    private ImageView collectionIcon;
    private TextView collectionText,noCommentText,limitMinNumText,commentContent1,commentName1,commentContent2,commentName2;
    private TextView recommendText;
    private TextView addCarButton;
    private DorsaRelApplication app;
    private RelativeLayout detailImageLayout;
    /**
     * Each field holds the last list delivered by its callback and is shown when the matching
     * comment tag is tapped. A field that is still null goes through showComments' empty branch
     * and shows the no-comment text.
     */
    private DetailCommentBean allComments,goodComments,middleComments,badComments,picComments;
    private ImageGridAdapter commentPicAdapter1,commentPicAdapter2;
    private TagFlowLayout commentTypeLayout;
    private TypeDetailTagAdapter commentTypeAdapter;
    /**
     * Filled with the denied storage permissions when the save-image share option runs on API 23
     * and above. The confirm dialog's listener later passes it to requestPermissions.
     */
    private List<String> permissions;
    /**
     * onCreate fills this with five labels before initViews builds the tag adapter from it. Tag
     * positions 0 to 4 map, in that order, to allComments, goodComments, middleComments,
     * badComments and picComments.
     */
    private List<String> commentTypes = new ArrayList<>();
    private ShareHelper shareManager;
    private BannerManager bannerManager;
    /**
     * Stays null until Glide delivers the thumbnail that DetailCallback requested. The share
     * option at position 1 passes whatever value it holds at that moment.
     */
    private Bitmap shareBitmap;
    private RelativeLayout leftButton;//左上角按钮
    private RelativeLayout rightButton;//右上角按钮
    private RelativeLayout titleRightLayout;//右上角按钮背景
    private RelativeLayout titleLeftLayout;//左上角按钮背景
    private ImageView rightIcon;//右上角按钮图标
    private ImageView titleLeftImage;//左上角按钮图标
    private TextView productTab;//商品按钮
    private TextView detailTab;//详情按钮
    private TextView commentTab;//评论按钮
    //分享界面
    private String shareTitle, shareId, shareImageUrl, shareDescription;

    /**
     * Requests comments for the product id from the launch intent, with two empty strings and the
     * numbers 1 and 2. The result goes to AllCommentCallback. showComments renders no more than
     * the first two items of a list.
     */
    private void loadComments() {
        ApiRequests.getProductComments(this.activity, getIntent().getStringExtra("id"), "", "", 1, 2, new AllCommentCallback());
    }

    /**
     * Loads the user's addresses. It puts the first one into provinceText, falls back to the saved
     * area when there is nothing to show, and opens the picker when a tap asked for it.
     */
    class AddressCallback implements ApiCallback<AddressListBean> {

        @Override
        public void onSuccess(AddressListBean bean) {
            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {

                // The adapter is refreshed first and then read back at index 0. For example,
                // province P, city C, county X, street S and address A give "P>C>X>S>A" in
                // provinceText. The city and area views are left as they are.
                addressAdapter.updateData(bean.getData().getList());
                //设置默认地址
                provinceText.setText(addressAdapter.getItems().get(0).getProvince() + ">" + addressAdapter.getItems().get(0).getCity() + ">" + addressAdapter.getItems().get(0).getCounty() + ">" + addressAdapter.getItems().get(0).getStreet() + ">" + addressAdapter.getItems().get(0).getAddress());
                if (showAddressAfterLoad) {
                    showAddressAfterLoad = false;
                    addressPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                // A null response, a null list or an empty list all end here, as do failures, so
                // the row shows the province, city and area stored in config instead.
                showSavedArea();
            }
        }

        @Override
        public void onFailure(AddressListBean bean) {
            showSavedArea();
        }

        @Override
        public void onKickOut() {
            // The saved area is shown before login starts. When login succeeds, loginHandler
            // requests the address list again.
            showSavedArea();
            loadingDialog.hideLoading();
            LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);

        }
    }


    /**
     * Receives the code image for the share poster. It fills the poster with the product name, the
     * author line built by DetailCallback, the price, the description and the code URL, then shows
     * the poster at the bottom of the screen.
     */
    class ShareCodeCallback implements ApiCallback<MiniCodeBean> {

        @Override
        public void onSuccess(MiniCodeBean bean) {

            //显示太阳码
            ImageLoader.loadSignedResized300(activity, bean.getData(), 0, 0, shareCodeImage);
            // productDetail is not null here because only confirmShare, which the share button
            // reaches after a null check, starts this request. The price goes through
            // multiplyPercent with "1", as the on-page price does.
            sharePoster.bindData(productDetail.getData().getName(), shareAuthor.getText().toString(), productDetail.getData().getThumbnail(), "", BigDecimalUtils.multiplyPercent(productDetail.getData().getPriceNow(), "1") + "", "", shareDescribe.getText().toString(), bean.getData(), screenWidth, screenHeight);
            sharePoster.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(MiniCodeBean bean) {

        }
    }

    /**
     * Always stores the list so that tag 0 can show it again later, but renders it only for a
     * logged-in user. A logged-out user keeps the login prompt that initViews set.
     */
    class AllCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean bean) {
            allComments = bean;
            if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                showComments(bean);
            }
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
        }
    }

    /**
     * Keeps the last good-comment list for tag position 1. Nothing is rendered until that tag is
     * tapped.
     */
    class GoodCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean bean) {
            goodComments = bean;
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
        }
    }

    /**
     * Keeps the last middle-comment list for tag position 2. It is shown on a tag tap, not on
     * arrival.
     */
    class MiddleCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean bean) {
            middleComments = bean;
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
        }
    }

    /**
     * Keeps the last bad-comment list for tag position 3. It is shown on a tag tap, not on
     * arrival.
     */
    class BadCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean bean) {
            badComments = bean;
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
        }
    }

    /**
     * Keeps the last list of comments with pictures for tag position 4. It is shown on a tag tap,
     * not on arrival.
     */
    class PicCommentCallback implements ApiCallback<DetailCommentBean> {

        @Override
        public void onSuccess(DetailCommentBean bean) {
            picComments = bean;
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(DetailCommentBean bean) {
        }
    }

    /**
     * Renders up to two comments into two fixed slots. A null bean, null data or an empty list
     * hides the comment block and shows noCommentText. One item hides the second slot. Two or more
     * fill both slots and ignore the rest. Fields that are empty hide their view, except the
     * score: an empty score leaves the rating bar at whatever value it showed before.
     */
    public void showComments(DetailCommentBean bean) {
        if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            noCommentText.setVisibility(View.GONE);
            // The single-item case also hides the divider and the second content view so that no
            // empty second row remains from an earlier two-item list.
            if (bean.getData().getList().size() == 1) {
                commentDivider.setVisibility(View.GONE);
                commentLayout2.setVisibility(View.GONE);
                commentContent2.setVisibility(View.GONE);
                ImageLoader.loadThumbnailWithCircle(activity, bean.getData().getList().get(0).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, commentHead1);
                commentName1.setText(bean.getData().getList().get(0).getUserActualName());
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getContent())) {
                    commentContent1.setText(bean.getData().getList().get(0).getContent());
                    commentContent1.setVisibility(View.VISIBLE);
                } else {
                    commentContent1.setVisibility(View.GONE);
                }
                // Float.valueOf accepts values such as "4" or "4.5". A non-numeric score throws
                // NumberFormatException, which is not caught here.
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getScore())) {
                    scoreBar1.setRating(Float.valueOf(bean.getData().getList().get(0).getScore()));
                }
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getPicUrl())) {
                    // Picture URLs arrive as one comma-separated string. For example,
                    // "a.jpg,b.jpg" becomes a two-item list and two grid cells. Empty pieces
                    // between commas are kept, but a trailing comma adds no item because
                    // String.split drops trailing empty strings.
                    String[] picUrls = bean.getData().getList().get(0).getPicUrl().split(",");
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        picList.add(picUrls[i]);
                    }
                    commentPicAdapter1.clearItems();
                    commentPicAdapter1.updateData(picList, false);
                    picGrid1.setVisibility(View.VISIBLE);
                } else {
                    picGrid1.setVisibility(View.GONE);
                }
            } else {
                // Two or more comments: both slots and the divider are made visible again before
                // they are filled, undoing what the one-item or empty branches may have hidden.
                commentDivider.setVisibility(View.VISIBLE);
                commentLayout2.setVisibility(View.VISIBLE);
                commentContent2.setVisibility(View.VISIBLE);
                ImageLoader.loadThumbnailWithCircle(activity, bean.getData().getList().get(0).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, commentHead1);
                commentName1.setText(bean.getData().getList().get(0).getUserActualName());
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getContent())) {
                    commentContent1.setText(bean.getData().getList().get(0).getContent());
                    commentContent1.setVisibility(View.VISIBLE);
                } else {
                    commentContent1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getScore())) {
                    scoreBar1.setRating(Float.valueOf(bean.getData().getList().get(0).getScore()));
                }
                if (!TextUtils.isEmpty(bean.getData().getList().get(0).getPicUrl())) {
                    String[] picUrls = bean.getData().getList().get(0).getPicUrl().split(",");
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        picList.add(picUrls[i]);
                    }
                    commentPicAdapter1.clearItems();
                    commentPicAdapter1.updateData(picList, false);
                    picGrid1.setVisibility(View.VISIBLE);
                } else {
                    picGrid1.setVisibility(View.GONE);
                }

                // The second slot repeats the first slot's steps for index 1, using its own head
                // image, rating bar and picture adapter.
                ImageLoader.loadThumbnailWithCircle(activity, bean.getData().getList().get(1).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, commentHead2);
                commentName2.setText(bean.getData().getList().get(1).getUserActualName());
                if (!TextUtils.isEmpty(bean.getData().getList().get(1).getContent())) {
                    commentContent2.setText(bean.getData().getList().get(1).getContent());
                    commentContent2.setVisibility(View.VISIBLE);
                } else {
                    commentContent2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getData().getList().get(1).getScore())) {
                    scoreBar2.setRating(Float.valueOf(bean.getData().getList().get(1).getScore()));
                }
                if (!TextUtils.isEmpty(bean.getData().getList().get(1).getPicUrl())) {
                    String[] picUrls = bean.getData().getList().get(1).getPicUrl().split(",");
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < picUrls.length; i++) {
                        picList.add(picUrls[i]);
                    }
                    commentPicAdapter2.clearItems();
                    commentPicAdapter2.updateData(picList, false);
                    picGrid2.setVisibility(View.VISIBLE);
                } else {
                    picGrid2.setVisibility(View.GONE);
                }

            }
        } else {
            // The divider is hidden along with the block, so switching to an empty tag leaves no
            // stray line.
            commentDivider.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            noCommentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the recommendation grid and hides the loading dialog on both success and failure.
     */
    class RecommendCallback implements ApiCallback<HomeRecommendBean> {

        @Override
        public void onSuccess(HomeRecommendBean bean) {
            loadingDialog.hideLoading();
            // An empty list leaves the adapter untouched and sizes nothing.
            if (bean.getData().getList().size() > 0) {
                // Cells are square, a third of the screen width minus 60 dp. For example, a 1080
                // px screen at density 3 has 60 dp = 180 px, so each side is (1080 - 180) / 3 =
                // 300 px.
                productAdapter.setSize((screenWidth - DensityUtils.dp2px(activity, 60.0F)) / 3, (screenWidth - DensityUtils.dp2px(activity, 60.0F)) / 3);
                // Capped at six, matching the count requested in onResultOk.
                if (bean.getData().getList().size() > 6) {
                    //取前6个
                    productAdapter.updateData(bean.getData().getList().subList(0, 6), true);
                } else {
                    productAdapter.updateData(bean.getData().getList(), true);
                }
            }
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(HomeRecommendBean bean) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Renders the whole product. It runs on the first load and again after every collect or
     * uncollect, so each view it touches is set explicitly in both directions wherever the code
     * has an else branch.
     */
    class DetailCallback implements ApiCallback<ProductDetailBean> {

        @Override
        public void onSuccess(ProductDetailBean bean) {
            // Stored first so that the banner click listener, the share flow and the click
            // handlers see the newest data.
            productDetail = bean;
            //加载图片用于分享
            com.bumptech.glide.Glide.with(activity).load(bean.getData().getThumbnail()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    shareBitmap = resource;
                }
            });
            // The thumbnails list wins when it is present. Otherwise the single thumbnail is split
            // the same way. For example, "a,b,c" gives three banner items. Both empty leave an
            // empty array and no banner items.
            String[] banners = new String[0];
            if (!TextUtils.isEmpty(bean.getData().getThumbnails())) {
                banners = bean.getData().getThumbnails().split(",");
            } else if (!TextUtils.isEmpty(bean.getData().getThumbnail())) {
                banners = bean.getData().getThumbnail().split(",");
            }
            List<DynamicTemplatesItem> items = new ArrayList<>();
            if (banners != null && banners.length > 0) {
                for (int i = 0; i < banners.length; i++) {
                    DynamicTemplatesItem item = new DynamicTemplatesItem();
                    item.setThumbnail(banners[i]);
                    // Every banner item gets the same video source when the product has one, not
                    // only the first.
                    if(!TextUtils.isEmpty(bean.getData().getAviSrc())){
                        item.setAviSrc(bean.getData().getAviSrc());
                    }
                    items.add(item);
                }
            }
            // The product id and the raw thumbnails string are passed even when the item list
            // turns out empty.
            bannerManager.setProductInfo(bean.getData().getId(), bean.getData().getThumbnails());
            if (items.size() > 0) {
                bannerManager.setItems(items);
                // Tapping any banner item opens the image list with the full thumbnails string.
                // The tapped item itself is ignored.
                bannerManager.setItemClickListener(new BannerManager.OnItemClickListener() {
                    @Override
                    public void onItemClick(DynamicTemplatesItem dynamicTemplatesItem) {
                        ImageListActivity.start(activity, productDetail.getData().getThumbnails());
                    }
                });

                // The share poster receives the same banner items as the page.
                sharePoster.setTemplates(items);
            }

            //商品价格
            priceText.setText(BigDecimalUtils.multiplyPercent(bean.getData().getPriceNow(), "1") + "");
            // The formatted price text is read back from priceText and handed, with "0", to
            // StringUtils.setPriceText for styling.
            StringUtils.setPriceText(activity,priceText,priceText.getText().toString(),"0");
            //原价
            oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The old price gets a strike-through flag added to the paint flags it already has
            // before its text is set.
            oldPriceText.setText("¥" + BigDecimalUtils.multiplyPercent(bean.getData().getPricePre(), "1"));
            // The two prices are compared as strings, so "10.0" and "10.00" count as different and
            // the old price stays visible. A null current price would throw here.
            if (bean.getData().getPriceNow().equals(bean.getData().getPricePre())) {
                oldPriceText.setVisibility(View.GONE);
                oldPriceLabel.setVisibility(View.GONE);
            } else {
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceLabel.setVisibility(View.VISIBLE);
            }
            // A discount is shown only when it lies strictly between 0 and 10. For example, "8.5"
            // shows "8.5折", while "10" or "0" hides the label. A non-numeric value throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(bean.getData().getPriceDiscount())) {
                if (Double.valueOf(bean.getData().getPriceDiscount()) > 0 && Double.valueOf(bean.getData().getPriceDiscount()) < 10) {
                    discountText.setText(bean.getData().getPriceDiscount() + "折");
                    discountText.setVisibility(View.VISIBLE);
                } else {
                    discountText.setVisibility(View.GONE);
                }
            } else {
                discountText.setVisibility(View.GONE);
            }
            //商品名称
            nameText.setText(bean.getData().getName());
            //商品描述
            if (!TextUtils.isEmpty(bean.getData().getDescription())) {
                // The description view is shown only when there is text and is hidden otherwise,
                // so a reload can hide it again.
                describeText.setVisibility(View.VISIBLE);
                describeText.setText(bean.getData().getDescription());
            } else {
                describeText.setVisibility(View.GONE);
            }
            //作者
            if (TextUtils.isEmpty(bean.getData().getAuthorName())) {
                authorText.setVisibility(View.GONE);
            } else {
                authorText.setVisibility(View.VISIBLE);
                // Any "作者:" with an ASCII colon already in the name is removed before the
                // full-width-colon prefix is added. For example, "作者:Li" becomes "作者：Li".
                authorText.setText("作者：" + bean.getData().getAuthorName().replace("作者:", ""));
            }
            //出版社
            if (!TextUtils.isEmpty(bean.getData().getPublisherName())) {
                // The publisher line follows the same show-or-hide rule as the description.
                publisherText.setVisibility(View.VISIBLE);
                publisherText.setText("出版社：" + bean.getData().getPublisherName());
            } else {
                publisherText.setVisibility(View.GONE);
            }

            //店铺
            if (bean.getData().getStore() != null) {
                //店铺LOGO
                if (TextUtils.isEmpty(bean.getData().getStore().getLogo())) {
                    // Without a logo, the first UTF-16 unit of the store name is drawn over a
                    // gradient background. An empty name leaves the text blank.
                    shopFlagText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.getData().getStore().getName())) {
                        shopFlagText.setText(bean.getData().getStore().getName().substring(0, 1));
                    } else {
                        shopFlagText.setText("");
                    }
                    shopLogo.setBackgroundResource(R.drawable.jianbian_5dp);
                } else {
                    // With a logo, the flag text is hidden and the logo is loaded with all four
                    // corners rounded by 4 dp.
                    shopFlagText.setVisibility(View.GONE);
                    ImageLoader.loadCustomTransformSized300(activity, bean.getData().getStore().getLogo(), 0, DensityUtils.dp2px(activity, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, shopLogo);
                }
                //店铺名称
                shopNameText.setText(bean.getData().getStore().getName());
                //店铺评分
                if (!TextUtils.isEmpty(bean.getData().getStore().getCommentScore())) {
                    // The shop rating is updated only when a score is present. Otherwise the bar
                    // keeps its earlier value.
                    shopScoreBar.setRating(Float.valueOf(bean.getData().getStore().getCommentScore()));
                }

                // "self" shows one row, "express" two and "all" three. Any other value leaves the
                // three delivery rows as the previous render or the layout left them.
                if (bean.getData().getDeliveryType() != null) {
                    switch (bean.getData().getDeliveryType()) {
                        case "self":
                            deliveryText1.setText("仅限到店自提");
                            deliveryText1.setVisibility(View.VISIBLE);
                            deliveryText2.setVisibility(View.GONE);
                            deliveryText3.setVisibility(View.GONE);
                            deliveryIcon1.setVisibility(View.VISIBLE);
                            deliveryIcon1.setImageResource(R.mipmap.p_detail_ziti);
                            deliveryIcon2.setVisibility(View.GONE);
                            deliveryIcon3.setVisibility(View.GONE);
                            break;
                        case "express":
                            // A threshold above zero shows the amount with trailing zeros
                            // stripped. For example, "100.00" gives "满100包邮", because
                            // toPlainString avoids the "1E+2" form. A threshold of "0" shows plain
                            // free shipping. An empty value leaves deliveryText1's old text but
                            // still makes it visible.
                            if (!TextUtils.isEmpty(bean.getData().getStore().getFreeExpressPrice())) {
                                if (Double.valueOf(bean.getData().getStore().getFreeExpressPrice()) > 0) {
                                    deliveryText1.setText("满" + BigDecimalUtils.multiplyPercent(bean.getData().getStore().getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString() + "包邮");
                                } else {
                                    deliveryText1.setText("包邮");
                                }
                            }
                            deliveryText2.setText("仅限快递");
                            deliveryText1.setVisibility(View.VISIBLE);
                            deliveryText2.setVisibility(View.VISIBLE);
                            deliveryText3.setVisibility(View.GONE);
                            deliveryIcon1.setVisibility(View.VISIBLE);
                            deliveryIcon1.setImageResource(R.mipmap.p_detail_baoyou);
                            deliveryIcon2.setVisibility(View.VISIBLE);
                            deliveryIcon2.setImageResource(R.mipmap.p_detail_express);
                            deliveryIcon3.setVisibility(View.GONE);
                            break;
                        case "all":
                            // Same free-shipping rule as the express case. This case also lights
                            // the third row for self pickup.
                            if (!TextUtils.isEmpty(bean.getData().getStore().getFreeExpressPrice())) {
                                if (Double.valueOf(bean.getData().getStore().getFreeExpressPrice()) > 0) {
                                    deliveryText1.setText("满" + BigDecimalUtils.multiplyPercent(bean.getData().getStore().getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString() + "包邮");
                                } else {
                                    deliveryText1.setText("包邮");
                                }
                            }
                            deliveryText2.setText("快递配送");
                            deliveryText3.setText("到店自提");
                            deliveryText1.setVisibility(View.VISIBLE);
                            deliveryText2.setVisibility(View.VISIBLE);
                            deliveryText3.setVisibility(View.VISIBLE);
                            deliveryIcon1.setVisibility(View.VISIBLE);
                            deliveryIcon1.setImageResource(R.mipmap.p_detail_baoyou);
                            deliveryIcon2.setVisibility(View.VISIBLE);
                            deliveryIcon2.setImageResource(R.mipmap.p_detail_express);
                            deliveryIcon3.setVisibility(View.VISIBLE);
                            deliveryIcon3.setImageResource(R.mipmap.p_detail_ziti);
                            break;
                    }
                }


            }


            //评论数量
            if (!TextUtils.isEmpty(bean.getData().getCommentNum())) {
                // An empty count shows "0". Otherwise the raw count is formatted by
                // ValueFormatter.formatWanCount.
                commentCountText.setText(ValueFormatter.formatWanCount(bean.getData().getCommentNum()));
            } else {
                commentCountText.setText("0");
            }

            //好评率
            if (!TextUtils.isEmpty(bean.getData().getCommentGoodRate())) {
                // The raw rate gets a percent sign. A missing rate is shown as "100%".
                goodRateText.setText(bean.getData().getCommentGoodRate() + "%");
            } else {
                goodRateText.setText("100%");
            }

            //商品详情图片
            HtmlUtils.loadHtml(detailWebView, bean.getData().getDetails());
            // The image URLs are extracted from productDetail here. It is the same bean as bean,
            // since it was assigned at the top of this method.
            Logger.debug("==========ImagePath=====", JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())));
            // The detail area becomes tappable only when the HTML contains at least one image URL.
            // The listener is never cleared, so once set it stays set across reloads.
            if (!TextUtils.isEmpty(bean.getData().getDetails())) {
                if (HtmlUtils.getImageUrls(bean.getData().getDetails()).size() > 0) {
                    detailImageLayout.setOnClickListener(ProductDetailActivity.this);
                }
            }

            //分享
            shareName.setText(bean.getData().getName());
            // Exactly one of these four checks matches. For example, author A and publisher P give
            // "A著  P  出品", an author alone gives "A著", a publisher alone gives "P  出品", and
            // neither hides the line.
            if (!TextUtils.isEmpty(bean.getData().getAuthorName()) && !TextUtils.isEmpty(bean.getData().getPublisherName())) {
                shareAuthor.setText(bean.getData().getAuthorName() + "著  " + bean.getData().getPublisherName() + "  出品");
            }
            if (!TextUtils.isEmpty(bean.getData().getAuthorName()) && TextUtils.isEmpty(bean.getData().getPublisherName())) {
                shareAuthor.setText(bean.getData().getAuthorName() + "著");
            }
            if (TextUtils.isEmpty(bean.getData().getAuthorName()) && !TextUtils.isEmpty(bean.getData().getPublisherName())) {
                shareAuthor.setText(bean.getData().getPublisherName() + "  出品");
            }
            if (TextUtils.isEmpty(bean.getData().getAuthorName()) && TextUtils.isEmpty(bean.getData().getPublisherName())) {
                shareAuthor.setVisibility(View.GONE);
            }
            // The share card price uses the same multiply-and-style steps as the on-page price.
            sharePrice.setText(BigDecimalUtils.multiplyPercent(bean.getData().getPriceNow(), "1") + "");
            StringUtils.setPriceText(activity,sharePrice,sharePrice.getText().toString(),"0");
            shareDescribe.setText(bean.getData().getDescription());
            // default_book is used both while the share card image loads and when it fails to
            // load.
            ImageLoader.loadSignedResized300(activity, bean.getData().getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, shareBookImage);

            //收藏
            if (bean.getData().isCollected()) {
                // The icon and label follow the server's collected flag. Collect and uncollect
                // reload this bean instead of flipping the icon locally.
                collectionIcon.setImageResource(R.mipmap.detail_shoucang2);
                collectionText.setText("已收藏");
            } else {
                collectionIcon.setImageResource(R.mipmap.detail_shoucang);
                collectionText.setText("收藏");
            }
          
            //根据库存inventory来决定是否可以购买
            if (!TextUtils.isEmpty(bean.getData().getInventory())) {
                // A positive stock count enables buying. Zero or a negative count dims both
                // buttons to 40% white and removes their click listeners, so taps do nothing. A
                // non-integer value such as "3.0" throws NumberFormatException.
                if (Integer.valueOf(bean.getData().getInventory()) > 0) {
                    soldOutText.setVisibility(View.GONE);
                    buyText.setTextColor(activity.getResources().getColor(R.color.white));
                    addCarButton.setTextColor(activity.getResources().getColor(R.color.white));
                    buyText.setOnClickListener(ProductDetailActivity.this);
                    addCarButton.setOnClickListener(ProductDetailActivity.this);
                } else {
                    soldOutText.setVisibility(View.VISIBLE);
                    buyText.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                    addCarButton.setTextColor(activity.getResources().getColor(R.color.white_trans_40));
                    buyText.setOnClickListener(null);
                    addCarButton.setOnClickListener(null);
                }
            } else {
                // A missing inventory value is treated as in stock, and both buttons stay active.
                soldOutText.setVisibility(View.GONE);
                buyText.setTextColor(activity.getResources().getColor(R.color.white));
                addCarButton.setTextColor(activity.getResources().getColor(R.color.white));
                buyText.setOnClickListener(ProductDetailActivity.this);
                addCarButton.setOnClickListener(ProductDetailActivity.this);
            }

            //起购数量
            if (!TextUtils.isEmpty(bean.getData().getLimitMinNum()) && Integer.valueOf(bean.getData().getLimitMinNum()) > 1) {
                // Only a minimum above 1 is shown. For example, "3" gives "3件起购", while "1" or an
                // empty value hides the line.
                limitMinNumText.setVisibility(View.VISIBLE);
                limitMinNumText.setText((bean.getData().getLimitMinNum() + "件起购"));
            } else {
                limitMinNumText.setVisibility(View.GONE);
            }
            // The root layout is made visible only after every field above has been filled.
            rootLayout.setVisibility(View.VISIBLE);
            loadingDialog.hideLoading();
        }

        /**
         * A kicked-out session hides the loader and starts login. loginHandler then refreshes the
         * login-dependent data.
         */
        @Override
        public void onKickOut() {
            loadingDialog.hideLoading();
            LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
        }

        /**
         * A failure only hides the loader, so the page keeps whatever an earlier load rendered.
         */
        @Override
        public void onFailure(ProductDetailBean bean) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * After a successful add, the cart count is fetched again so the badge matches the server.
     */
    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean bean) {
            ToastUtils.showShort(activity, "添加成功");
            ApiRequests2.getOrderCount(activity, new CartNumCallback());
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
        }

        @Override
        public void onFailure(AddCarBean bean) {
        }
    }

    /**
     * Turns the cart count string into the badge. "0" hides it, "7" shows 7 and "120" shows "99+".
     * A null or empty value hides it. "0".equals and TextUtils.isEmpty both accept null, so only a
     * non-integer string can throw, from Integer.valueOf.
     */
    class CartNumCallback implements ApiCallback<OrderNumBean> {

        @Override
        public void onSuccess(OrderNumBean bean) {

            if ("0".equals(bean.getData().getOrderCart())) {
                cartBadgeText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(bean.getData().getOrderCart())) {
                cartBadgeText.setVisibility(View.VISIBLE);
                if (Integer.valueOf(bean.getData().getOrderCart()) > 99) {
                    cartBadgeText.setText("99+");
                } else {
                    cartBadgeText.setText(bean.getData().getOrderCart());
                }
            } else {
                cartBadgeText.setVisibility(View.GONE);
            }

        }

        @Override
        public void onKickOut() {
            // A kicked-out session hides the badge without starting login.
            cartBadgeText.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(OrderNumBean bean) {

        }
    }

    /**
     * On success the whole product is fetched again, so the collected flag and icon come from the
     * server through DetailCallback.
     */
    class CollectCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse bean) {
            ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new DetailCallback());
        }

        @Override
        public void onKickOut() {
            LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
        }

        @Override
        public void onFailure(BaseResponse bean) {
        }
    }


    /**
     * Mirrors CollectCallback: a successful removal reloads the detail to refresh the collected
     * icon.
     */
    class UncollectCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse bean) {
            ApiRequests2.getProductDetail(activity, getIntent().getStringExtra("id"), new DetailCallback());
        }

        @Override
        public void onKickOut() {


        }

        @Override
        public void onFailure(BaseResponse bean) {
        }
    }

    /**
     * Receives the login result from LoginManager. The what values 100 and 200 take the same path:
     * refresh the cart count, load comments if they were withheld, and reload addresses. Any other
     * value only hides the cart badge. The handler is created when the activity object is
     * constructed, so it is bound to that thread's Looper.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                case 200:
                    //获取数量
                    ApiRequests2.getOrderCount(activity, new CartNumCallback());
                    //登录完成后判断评论数量,如果有评论就显示，如果没有，就提示暂无评论
                    if (noCommentText.getText().toString().equals("登录查看评论")) {
                        noCommentText.setText("暂无评论");
                        loadComments();
                    }
                    //查询地址判断是否是默认地址
                    ApiRequests.getAddressList(activity, 1, new AddressCallback());
                    break;
                default:
                    cartBadgeText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sends three independent requests whose callbacks can finish in any order. Only the detail
     * and recommendation callbacks hide the loading dialog.
     */
    @Override
    protected void onResultOk() {
        ApiRequests2.getProductDetail(this, getIntent().getStringExtra("id"), new DetailCallback());
        // Asks for six recommended products with the argument "1". RecommendCallback trims
        // anything beyond six.
        ApiRequests2.getRecommendProducts(this, "1", 6, new RecommendCallback());
        loadComments();
    }


    /**
     * Jzvd.backPress returns true when the video player has handled the back press itself, and the
     * activity then stays open.
     */
    @Override
    public void onBackPressed() {
        //处理视频播放
        if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The steps run in a fixed order. Screen size is read before initViews because initViews sizes
     * the share card and banner from screenWidth. commentTypes is filled before initViews because
     * the tag adapter is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        app = (DorsaRelApplication) this.getApplicationContext();
        windowManager = getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        loadingDialog = new LoadingDialog(ProductDetailActivity.this);
        loadingDialog.showLoading();
        // The five labels map by position to the comment beans in the tag click listener.
        commentTypes.add("全部");
        commentTypes.add("好评");
        commentTypes.add("中评");
        commentTypes.add("差评");
        commentTypes.add("有图");

        initViews();

        // onResultOk runs after initViews because every callback writes into views found there.
        onResultOk();

        // The poster's item listener prepares shareManager for the chosen option and then calls
        // share(position). It does nothing while shareManager is null, which lasts until
        // loadShareCode or a granted permission creates it.
        sharePoster = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopyHaibao, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (shareManager != null) {
                    shareManager.setShareType(3);
                    switch (position) {
                        case 1:
                            // Option 1 sends a mini-program card with the product title,
                            // description, id, the preloaded bitmap, the user id and the store id,
                            // or an empty string when the user has no store.
                            shareManager.weixinDisabled = true;
                            //是否存在店铺id
                            String miniStoreId = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId()) ? "" : UserManager.getInstance(activity).getOrLoadUser().getStoreId();
                            shareManager.shareMiniProgramJingxuan(productDetail.getData().getTitle(), productDetail.getData().getDescription(), productDetail.getData().getId(), shareBitmap, UserManager.getInstance(activity).getOrLoadUser().getId(), miniStoreId, "");
                            break;
                        case 2:
                            // Options 2 and 3 capture the hidden share layout as a bitmap. Option
                            // 2 also sets fromSms first.
                            shareManager.fromSms = true;
                            shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                            break;
                        case 3:
                            shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                            break;
                        case 4:
                            //保存分享图片，需要存储权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            // The SDK check comes first, so on older versions the permission list
                            // is never read and the image is saved directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
                                if (confirmDialog == null) {
                                    confirmDialog = new ConfirmDialog(activity);
                                }
                                if (confirmDialog != null) {
                                    confirmDialog.setMessage(getString(R.string.storage));
                                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Request code 1 is sent, but
                                            // onRequestPermissionsResult handles every request
                                            // code the same way: it captures the layout and saves
                                            // it when all permissions are granted.
                                            ActivityCompat.requestPermissions(ProductDetailActivity.this, permissions.toArray(new String[permissions.size()]), 1);
                                        }
                                    });
                                    confirmDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            ToastUtils.showLong(activity, getString(R.string.deny_storage));
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            } else {
                                // Permissions already granted: capture the share layout and save
                                // it under the "pCode" name straight away.
                                shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                                shareManager.saveImage("pCode");
                            }
                            break;
                    }
                    // share(position) runs after the switch for every position, including option 4
                    // and positions the switch does not list. The result listener is set after
                    // this call.
                    shareManager.share(position);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {

                            ToastUtils.showShort(ProductDetailActivity.this.activity, "分享成功");
                        }
                    });

                }
            }
        });

    }

    /**
     * Paired with onResume: auto-scroll stops here and restarts there. Any playing video is
     * released so it does not keep playing in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bannerManager.stopAutoScroll();
        Jzvd.releaseAllVideos();
    }

    /**
     * Also runs after onCreate on the first start. A logged-in user then gets the cart count, any
     * withheld comments and the address list. A logged-out user only has the badge hidden. Banner
     * auto-scroll restarts in both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance(activity).isLogined()) {
            if (UserManager.getInstance(this).getOrLoadUser().isLogined()) {
                //获取数量
                ApiRequests2.getOrderCount(ProductDetailActivity.this, new CartNumCallback());
            }
            //登录完成后判断评论数量,如果有评论就显示，如果没有，就提示暂无评论
            if (noCommentText.getText().toString().equals("登录查看评论")) {
                noCommentText.setText("暂无评论");
                loadComments();
            }
            //查询地址判断是否是默认地址
            ApiRequests.getAddressList(this, 1, new AddressCallback());
        }else{
            cartBadgeText.setVisibility(View.GONE);
        }
        bannerManager.startAutoScroll();
    }

    /**
     * Results are forwarded only once a share helper exists, so it can handle results from flows
     * it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches every click target registered in initViews and DetailCallback by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The product tab lights its underline at full alpha and scrolls to the top. The
            // scroll listener may then recompute tabIndex from the new position.
            case R.id.rl_shangpin:
                tabIndex = 1;
                lineProduct.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                scrollView.scrollTo(0, 0);
                break;
            case R.id.rl_xiangqing:
                tabIndex = 2;
                lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                lineDetail.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                // Scrolls so that the detail web title sits at the top of the scroll view.
                scrollView.scrollTo(0, webTitleLayout.getTop());
                break;
            case R.id.rl_pinglun:
                tabIndex = 3;
                lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                lineComment.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                Logger.debug("=========",""+commentTitleLayout.getBottom());
                // Scrolls to the bottom of the comment title plus a fixed 850 px.
                scrollView.scrollTo(0, commentTitleLayout.getBottom() + 850);
                break;
            case R.id.rl_left:
                finish();
                break;
            // Sharing starts only once detail data has arrived, because the poster and the code
            // request read productDetail.
            case R.id.rl_right:
                //分享
                if (productDetail != null && productDetail.getData() != null) {
                    confirmShare();
                }
                break;
            // A user who is an agent (isAgent "1") and whose stock store id equals the product's
            // store id goes to JinhuoActivity. Everyone else goes to ShopDetailActivity. Nothing
            // happens until detail data has loaded.
            case R.id.ll_shop:
                //进入店铺
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (productDetail != null && productDetail.getData() != null) {
                        //如果进入的是自己的店铺，那么直接进入进货界面
                        //判断是否代理，是否有自己的店铺，该商品是否是自己店铺的
                        if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStockStoreId()) && UserManager.getInstance(activity).getOrLoadUser().getStockStoreId().equals(productDetail.getData().getStoreId())) {
                            JinhuoActivity.start(activity, productDetail.getData().getStoreId());
                        } else {
                            ShopDetailActivity.start(activity, productDetail.getData().getStoreId());
                        }
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // For a logged-in user the flag is set before the request so AddressCallback opens the
            // picker when the list arrives. Otherwise login starts, and loginHandler reloads
            // addresses without opening the picker.
            case R.id.ll_address:
                //选择地址
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        showAddressAfterLoad = true;
                        ApiRequests.getAddressList(ProductDetailActivity.this, 1, new AddressCallback());
                    } else {
                        LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // The value 2 is stored on the application object before MainActivity starts.
            case R.id.ll_car:
                //进入购物车
                app.setInitStatus(2);
                MainActivity.start(activity);
                break;
            case R.id.tv_recommend:
                //进入精选好书页面，需要判断网络
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    RecommendProductActivity.start(activity);
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }

                break;
            // The quantity added is the minimum purchase count when it is a positive integer and
            // "1" otherwise. For example, "3" adds three items, while "" or "0" adds one. The else
            // branch starts login when the user is logged out or detail data has not arrived.
            case R.id.add_car:
                //加入购物车,判断是否登录
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined() && productDetail != null) {
                        if (!TextUtils.isEmpty(productDetail.getData().getLimitMinNum()) && Integer.valueOf(productDetail.getData().getLimitMinNum()) > 0) {
                            ApiRequests2.addToCartWithCount(activity, productDetail.getData().getId() + "", "", productDetail.getData().getLimitMinNum(), new AddCartCallback());
                        } else {
                            ApiRequests2.addToCartWithCount(activity, productDetail.getData().getId() + "", "", "1", new AddCartCallback());
                        }
                    } else {
                        LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // Builds a one-product order from the current price and opens order confirmation with
            // "0". A product without a store does nothing.
            case R.id.tv_buy:
                //进入结算页面
                //判断是否登录
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if (productDetail.getData() != null && productDetail.getData().getStore() != null) {

                            OrderConfirmActivity.start(activity, "0", (Serializable) buildOrderItems(productDetail.getData().getPriceNow()));
                        }
                    } else {
                        LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // Toggles the collection on the server using the collected flag from the last detail
            // load. Both callbacks reload the detail to show the new state.
            case R.id.ll_collection:
                //判断登录
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        if (productDetail.getData().isCollected()) {
                            //取消收藏，重新获取收藏状态
                            ApiRequests2.deleteCollection(activity, productDetail.getData().getId() + "", "", new UncollectCallback());
                        } else {
                            //添加收藏，重新获取收藏状态
                            ApiRequests2.addCollection(activity, productDetail.getData().getId() + "", "", new CollectCallback());
                        }
                    } else {
                        LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            case R.id.ll_service_bottom:
                //打开客服页面
                String nickName_service = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName()) ? "" : "用户昵称：" + UserManager.getInstance(activity).getOrLoadUser().getActualName();
                String phoneNum_service = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone()) ? "" : "用户手机号：" + UserManager.getInstance(activity).getOrLoadUser().getPhone();
                WebViewActivity.launch(activity, "我的客服", "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN&uid=" + UserManager.getInstance(activity).getOrLoadUser().getId() + "&c1=" + Uri.encode(nickName_service) + "&c2=" + Uri.encode(phoneNum_service));
                break;
            case R.id.tv_no_comment:
                //登录
                LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                break;
            // Passes the total, good, middle, bad and picture comment counts from the last detail
            // load to the full comment list.
            case R.id.tv_more_comment:
                //查看更多评论
                //判断登录
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (UserManager.getInstance(activity).isLogined()) {
                        //进入全部评论
                        DetailCommentActivity.start(activity, productDetail.getData().getId(), productDetail.getData().getCommentNum(), productDetail.getData().getCommentGoodNum(), productDetail.getData().getCommentMiddleNum(), productDetail.getData().getCommentBadNum(), productDetail.getData().getCommentPicNum());
                    } else {
                        LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // The detail image URLs are serialised to JSON, and the first and last characters are
            // dropped. For a JSON array this removes the square brackets and leaves the quoted,
            // comma-separated items.
            case R.id.rl_webview:
                //查看商品图片
                ImageListActivity.start(activity, JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).substring(1,JsonUtils.toJson(HtmlUtils.getImageUrls(productDetail.getData().getDetails())).length() - 1));
                break;
            default:
                break;
        }
    }

    /**
     * Creates the share helper on first use and sets share type 3. It collects the user id, store
     * id and store-employee flag, each replaced by "" when missing. It then requests the code
     * image for this product and its brokerage status; ShareCodeCallback shows the poster.
     */
    private void loadShareCode() {
        if (shareManager == null) {
            shareManager = new ShareHelper(ProductDetailActivity.this, null);
        }
        shareManager.setShareType(3);
        // Runs after the helper exists, because updateShareInfo does nothing while shareManager is
        // null.
        updateShareInfo();
        String storeId = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId()) ? "" : UserManager.getInstance(activity).getOrLoadUser().getStoreId();
        String userId = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId()) ? "" : UserManager.getInstance(activity).getOrLoadUser().getId();
        String storeEmployee = TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee()) ? "" : UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee();
        ApiRequests.getGroupMiniCode(activity, productDetail.getData().getId(), userId, storeId,storeEmployee, productDetail.getData().getBrokerageStatus(), new ShareCodeCallback());
    }

    /**
     * Finds and sizes the views, attaches the listeners and sets the logged-out comment state.
     * onCreate calls it before any request, because every callback writes into views found here.
     */
    private void initViews() {
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        ViewGroup.LayoutParams shareParams = shareContentLayout.getLayoutParams();
        // The share card is screenWidth / 1.16 wide. For example, 1080 px gives 931 px after the
        // int cast.
        shareParams.width = (int) (screenWidth / 1.16);
        shareContentLayout.setLayoutParams(shareParams);
        shareName = (TextView) findViewById(R.id.tv_name_share);
        shareAuthor = (TextView) findViewById(R.id.tv_author_share);
        sharePrice = (TextView) findViewById(R.id.tv_price_share);
        shareDescribe = (TextView) findViewById(R.id.tv_describe_share);
        shareBookImage = (ImageView) findViewById(R.id.iv_book_share);
        ViewGroup.LayoutParams vpParams = shareBookImage.getLayoutParams();

        // The share book image is a square of screenWidth / 1.84 per side. For example, 1080 px
        // gives 586 px after truncation.
        vpParams.width = (int) (screenWidth / 1.84);
        vpParams.height = (int) (screenWidth / 1.84);
        shareBookImage.setLayoutParams(vpParams);
        shareCodeImage = (ImageView) findViewById(R.id.code_share);

        bannerContainer = (RelativeLayout) findViewById(R.id.view_pager_layout);
        bannerManager = new BannerManager(this, 1);
        // The dots sit 8% of the screen width above the banner's bottom edge. For example, a 1080
        // px banner on a 1080 px screen gives a top margin of 1080 - 86.4 = 993 px.
        bannerManager.setDotMargins(0, (int) (bannerManager.getBannerHeight() - screenWidth * 0.08), 0, 0);
        bannerContainer.addView(bannerManager.getRootView());

        webTitleLayout = (LinearLayout) findViewById(R.id.ll_web_title);
        commentTitleLayout = (RelativeLayout) findViewById(R.id.rl_comment_title);

        picGrid1 = (GridView) findViewById(R.id.gridview1);
        picGrid2 = (GridView) findViewById(R.id.gridview2);
        commentPicAdapter1 = new ImageGridAdapter(activity);
        commentPicAdapter2 = new ImageGridAdapter(activity);

        picGrid1.setAdapter(commentPicAdapter1);
        picGrid2.setAdapter(commentPicAdapter2);

        picGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imagePaths = "";
                // Every picture of the comment is joined with a trailing comma, for example
                // "a,b,". The image list opens with all of them whichever cell was tapped.
                for (int i = 0; i < commentPicAdapter1.getItems().size(); i++) {
                    imagePaths += commentPicAdapter1.getItems().get(i) + ",";
                }
                if (!TextUtils.isEmpty(imagePaths)) {
                    ImageListActivity.start(activity, imagePaths);
                }
            }
        });

        picGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imagePaths = "";
                // Same join as the first grid, using the second comment's pictures.
                for (int i = 0; i < commentPicAdapter2.getItems().size(); i++) {
                    imagePaths += commentPicAdapter2.getItems().get(i) + ",";
                }
                if (!TextUtils.isEmpty(imagePaths)) {
                    ImageListActivity.start(activity, imagePaths);
                }
            }
        });

        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleDivider = (View) findViewById(R.id.line_title);
        commentDivider = (View) findViewById(R.id.line_comment);
        leftButton = (RelativeLayout) findViewById(R.id.rl_left);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        leftButton.setOnClickListener(ProductDetailActivity.this);
        rightButton = (RelativeLayout) findViewById(R.id.rl_right);
        titleRightLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightButton.setOnClickListener(ProductDetailActivity.this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        
        tabProduct = (RelativeLayout) findViewById(R.id.rl_shangpin);
        tabDetail = (RelativeLayout) findViewById(R.id.rl_xiangqing);
        tabComment = (RelativeLayout) findViewById(R.id.rl_pinglun);
        tabProduct.setOnClickListener(ProductDetailActivity.this);
        tabDetail.setOnClickListener(ProductDetailActivity.this);
        tabComment.setOnClickListener(ProductDetailActivity.this);
        productTab = (TextView) findViewById(R.id.tv_shangpin);
        detailTab = (TextView) findViewById(R.id.tv_xiangqing);
        commentTab = (TextView) findViewById(R.id.tv_pinglun);
        scoreBar1 = (RatingBar) findViewById(R.id.rb_score1);
        scoreBar2 = (RatingBar) findViewById(R.id.rb_score2);

        lineProduct = (View) findViewById(R.id.line_shangpin);
        lineDetail = (View) findViewById(R.id.line_xiangqing);
        lineComment = (View) findViewById(R.id.line_pinglun);
        // Underlines stay hidden until the page is scrolled. The scroll listener shows them once y
        // is above 0.
        lineProduct.setVisibility(View.GONE);
        lineDetail.setVisibility(View.GONE);
        lineComment.setVisibility(View.GONE);
        
        priceText = (TextView) findViewById(R.id.tv_price);
        oldPriceText = (TextView) findViewById(R.id.tv_price_old);
        limitMinNumText = (TextView) findViewById(R.id.tv_limit_min_num);
        oldPriceLabel = (TextView) findViewById(R.id.tv_price_old_text);
        discountText = (TextView) findViewById(R.id.tv_discount);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        nameText = (TextView) findViewById(R.id.tv_name);
        describeText = (TextView) findViewById(R.id.tv_describe);
        authorText = (TextView) findViewById(R.id.tv_author);
        publisherText = (TextView) findViewById(R.id.tv_chuban);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        areaText = (TextView) findViewById(R.id.tv_area);

        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressLayout.setOnClickListener(ProductDetailActivity.this);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        commentCountText = (TextView) findViewById(R.id.tv_pinglun_num);

        goodRateText = (TextView) findViewById(R.id.tv_good_rate);

        productGrid = (HeaderGridView) findViewById(R.id.gv);
        productAdapter = new RecommendProductAdapter(this);

        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a recommended product in ProductDetailPTActivity, using the id of the item
                // at the tapped position.
                ProductDetailPTActivity.start(activity, productAdapter.getItems().get(position).getId());
            }
        });
        detailImageLayout = (RelativeLayout) findViewById(R.id.rl_webview);
        detailWebView = (WebView) findViewById(R.id.webView);

        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Restyles the title bar on every scroll event in three bands. At y <= 0 it is fully
        // transparent, with white icons on gray ovals. Up to scrollThreshold the bar, tab text and
        // divider fade in together. Beyond that everything is opaque with dark icons.
        scrollView.setScrollViewListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

                if (y <= 0) {
                    //当滑动到顶部，透明显示
                    titleLeftLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    titleLeftImage.setImageResource(R.mipmap.back_white);
                    titleRightLayout.setBackgroundResource(R.drawable.gray_oval_trans);
                    rightIcon.setImageResource(R.mipmap.share_icon_white);
                    titleLayout.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
                    productTab.setTextColor(Color.argb(0x00, 0x33, 0x33, 0x33));
                    detailTab.setTextColor(Color.argb(0x00, 0x33, 0x33, 0x33));
                    commentTab.setTextColor(Color.argb(0x00, 0x33, 0x33, 0x33));
                    titleDivider.setBackgroundColor(Color.argb(0x00, 0xcb, 0xcb, 0xcb));
                    lineProduct.setVisibility(View.GONE);
                    lineDetail.setVisibility(View.GONE);
                    lineComment.setVisibility(View.GONE);
                } else if (y > 0 && y <= scrollThreshold) {
                    // The alpha grows linearly with scroll. For example, y = 60 gives 60 / 300 *
                    // 255 = 51. Icons are not swapped in this band, so they keep whichever set the
                    // last edge band chose.
                    float titleAlpha = (float) y / scrollThreshold * 255;
                    titleLayout.setBackgroundColor(Color.argb((int) titleAlpha, 0xff, 0xff, 0xff));
                    productTab.setTextColor(Color.argb((int) titleAlpha, 0x33, 0x33, 0x33));
                    detailTab.setTextColor(Color.argb((int) titleAlpha, 0x33, 0x33, 0x33));
                    commentTab.setTextColor(Color.argb((int) titleAlpha, 0x33, 0x33, 0x33));
                    titleDivider.setBackgroundColor(Color.argb((int) titleAlpha, 0xcb, 0xcb, 0xcb));
                    lineProduct.setVisibility(View.VISIBLE);
                    lineDetail.setVisibility(View.VISIBLE);
                    lineComment.setVisibility(View.VISIBLE);

                    // Only the underline of the current tab gets the fading alpha. The other two
                    // are set fully transparent.
                    switch (tabIndex) {
                        case 1:
                            lineProduct.setBackgroundColor(Color.argb((int) titleAlpha, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            break;
                        case 2:
                            lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb((int) titleAlpha, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            break;
                        case 3:
                            lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb((int) titleAlpha, 0xde, 0x38, 0x38));
                            break;
                    }
                } else {
                    //滑过阈值后，标题栏完全不透明
                    titleLeftLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleRightLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleLeftImage.setImageResource(R.mipmap.back);
                    rightIcon.setImageResource(R.mipmap.share_icon);
                    titleLayout.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    productTab.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
                    detailTab.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
                    commentTab.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
                    titleDivider.setBackgroundColor(Color.argb(0xff, 0xcb, 0xcb, 0xcb));
                    lineProduct.setVisibility(View.VISIBLE);
                    lineDetail.setVisibility(View.VISIBLE);
                    lineComment.setVisibility(View.VISIBLE);

                    switch (tabIndex) {
                        case 1:
                            lineProduct.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            break;
                        case 2:
                            lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            break;
                        case 3:
                            lineProduct.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineDetail.setBackgroundColor(Color.argb(0, 0xde, 0x38, 0x38));
                            lineComment.setBackgroundColor(Color.argb(0xff, 0xde, 0x38, 0x38));
                            break;
                    }
                }

                //不论滑块滑到什么位置，都设置上tabIndex
                if(y <= 1600){
                    // tabIndex is reassigned from fixed pixel bands after the title is restyled,
                    // so the new tab's underline appears from the next scroll event. The bands do
                    // not depend on where the sections actually are in the layout.
                    tabIndex = 1;
                }else if(y <= 3700){
                    tabIndex = 3;
                }else{
                    tabIndex = 2;
                }

            }
        });

        addressAdapter = new AddressAdapter2(this);
        addressPopup = new AddressPopup(ProductDetailActivity.this, new AddressPopup.AddressSelectListener() {
            @Override
            public void onAddressSelected(int position) {
                // The selected position is marked in the adapter and redrawn. The full address is
                // written to provinceText in the same ">"-joined format AddressCallback uses, and
                // the popup closes.
                addressAdapter.setSelectedPosition(position);
                addressAdapter.notifyDataSetChanged();
                provinceText.setText(addressAdapter.getItems().get(position).getProvince() + ">" + addressAdapter.getItems().get(position).getCity() + ">" + addressAdapter.getItems().get(position).getCounty() + ">" + addressAdapter.getItems().get(position).getStreet() + ">" + addressAdapter.getItems().get(position).getAddress());
                addressPopup.dismiss();
            }
        });
        deliveryIcon1 = (ImageView) findViewById(R.id.iv1);
        deliveryIcon2 = (ImageView) findViewById(R.id.iv2);
        deliveryIcon3 = (ImageView) findViewById(R.id.iv3);
        deliveryText1 = (TextView) findViewById(R.id.tv1);
        deliveryText2 = (TextView) findViewById(R.id.tv2);
        deliveryText3 = (TextView) findViewById(R.id.tv3);
        // The popup and AddressCallback share this adapter, so a reload updates the list shown in
        // the popup.
        addressPopup.setAdapter(addressAdapter);
        cartBadgeText = (TextView) findViewById(R.id.tv_car_num);
        cartLayout = (RelativeLayout) findViewById(R.id.ll_car);
        cartLayout.setOnClickListener(this);
        addCarButton = (TextView) findViewById(R.id.add_car);
        recommendText = (TextView) findViewById(R.id.tv_recommend);
        recommendText.setOnClickListener(this);
        collectionLayout = (LinearLayout) findViewById(R.id.ll_collection);
        collectionIcon = (ImageView) findViewById(R.id.iv_collection);
        collectionText = (TextView) findViewById(R.id.tv_collection);

        serviceBottomLayout = (LinearLayout) findViewById(R.id.ll_service_bottom);
        serviceBottomLayout.setOnClickListener(ProductDetailActivity.this);

        collectionLayout.setOnClickListener(ProductDetailActivity.this);
        buyText = (TextView) findViewById(R.id.tv_buy);
        soldOutText = (TextView) findViewById(R.id.tv_sold_out);
        commentTypeLayout = (TagFlowLayout) findViewById(R.id.comment_type);
        commentTypeAdapter = new TypeDetailTagAdapter(activity, commentTypes);
        commentTypeLayout.setAdapter(commentTypeAdapter);
        // "全部", the first label, is selected at start to match the all-comments list that
        // AllCommentCallback renders.
        commentTypeAdapter.setSelectedValue(commentTypes.get(0));
        commentTypeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped tag is marked as selected even when the user is logged out and login
                // starts instead. Returning false reports the click as not consumed to
                // TagFlowLayout.
                commentTypeAdapter.setSelectedValue(commentTypes.get(position));
                if (UserManager.getInstance(activity).getOrLoadUser().isLogined()) {
                    switch (position) {
                        case 0:
                            showComments(allComments);
                            break;
                        case 1:
                            showComments(goodComments);
                            break;
                        case 2:
                            showComments(middleComments);
                            break;
                        case 3:
                            showComments(badComments);
                            break;
                        case 4:
                            showComments(picComments);
                            break;
                    }
                } else {
                    LoginManager.getInstance(ProductDetailActivity.this).login(loginHandler);
                }
                return false;
            }
        });
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLayout2 = (LinearLayout) findViewById(R.id.ll_comment2);
        commentHead1 = (ImageView) findViewById(R.id.iv_head1);
        commentName1 = (TextView) findViewById(R.id.tv_comment_name1);
        commentContent1 = (TextView) findViewById(R.id.tv_comment_content1);
        commentHead2 = (ImageView) findViewById(R.id.iv_head2);
        commentName2 = (TextView) findViewById(R.id.tv_comment_name2);
        commentContent2 = (TextView) findViewById(R.id.tv_comment_content2);
        noCommentText = (TextView) findViewById(R.id.tv_no_comment);
        moreCommentText = (TextView) findViewById(R.id.tv_more_comment);
        moreCommentText.setOnClickListener(this);

        // Logged-out users see a tappable login prompt in place of the comments. loginHandler and
        // onResume check this exact text to decide whether to load comments.
        if (!UserManager.getInstance(activity).isLogined()) {
            commentLayout.setVisibility(View.GONE);
            noCommentText.setText("登录查看评论");
            noCommentText.setOnClickListener(ProductDetailActivity.this);
        } else {
            noCommentText.setText("暂无评论");
        }
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        shopLayout.setOnClickListener(this);

        shopLogo = (ImageView) findViewById(R.id.iv_shop);
        shopFlagText = (TextView) findViewById(R.id.iv_flag);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopScoreBar = (RatingBar) findViewById(R.id.rb_score_shop);
    }

    /**
     * Grants from any request code lead to capturing the share layout and saving it, creating the
     * helper first if needed. A denial shows a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-empty result with an empty list of denied permissions means every permission was granted.
        if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
            if (shareManager == null) {
                shareManager = new ShareHelper(ProductDetailActivity.this, null);
            }
            shareManager.setShareType(3);
            if (shareManager != null) {
                shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                shareManager.saveImage("pCode");
            }
        } else {
            ToastUtils.showLong(activity, "权限被拒绝,图片无法保存");
        }

    }

    /**
     * Wraps the current product in a one-product, one-store order list for the order confirmation
     * screen. The quantity is set to the minimum purchase count as given, which may be empty. The
     * group is flagged with setJinHuo(true).
     */
    private List<OrderConfirmListBean> buildOrderItems(String priceNow) {
        ProductBean productBean = new ProductBean();
        productBean.setId(productDetail.getData().getId());
        productBean.setName(productDetail.getData().getName());
        productBean.setThumbnail(productDetail.getData().getThumbnail());
        productBean.setPriceNow(priceNow);
        productBean.setNum(productDetail.getData().getLimitMinNum());
        productBean.setLimitNum(productDetail.getData().getLimitNum());
        productBean.setLimitMinNum(productDetail.getData().getLimitMinNum());
        productBean.setDeliveryType(productDetail.getData().getDeliveryType());
        List<ProductBean> productBeanList = new ArrayList<>();
        productBeanList.add(productBean);

        List<OrderConfirmListBean> orderItems = new ArrayList<>();
        OrderConfirmListBean orderGroup = new OrderConfirmListBean();
        orderGroup.setStore(productDetail.getData().getStore());
        orderGroup.setJinHuo(true);
        orderGroup.setProductBeanList(productBeanList);
        orderItems.add(orderGroup);
        return orderItems;
    }


    /**
     * Launches the screen for one product id.
     */
    public static void start(Context context, String productId) {
        Intent starter = new Intent(context, ProductDetailActivity.class);
        // "id" is the key that onResultOk, loadComments and the collection callbacks read back.
        starter.putExtra("id", productId);
        context.startActivity(starter);
    }

    /**
     * Fills the three area views from saved config. Province and city get a trailing ">" while
     * area does not, so "P", "C" and "A" read as "P>C>A". An empty value leaves its view
     * unchanged.
     */
    private void showSavedArea() {
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "province"))) {
            provinceText.setText(SpHelper.getConfigString(activity, "province") + ">");
        }
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "city"))) {
            cityText.setText(SpHelper.getConfigString(activity, "city") + ">");
        }
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "area"))) {
            areaText.setText(SpHelper.getConfigString(activity, "area"));
        }
    }

    /**
     * Sharing needs a stored "is_device" value of "1". Any other value, including "2" left by an
     * earlier refusal, shows the device-information dialog again. Confirming stores "1" and
     * continues to loadShareCode, while cancelling stores "2" and shows a toast.
     */
    private void confirmShare() {
        //首先判断是否已同意设备信息声明，未同意则先弹出声明
        String isDisplay = SpHelper.getConfigString(activity, "is_device");
        if ("1".equals(isDisplay)) {
            //已经同意过了
            loadShareCode();
        } else {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(activity);
            }
            // The same dialog instance is reused for the storage prompt in the share listener.
            // Message and listeners are set again each time, so the caller that sets them last
            // decides what its buttons do.
            if (confirmDialog != null) {
                confirmDialog.setMessage(getString(R.string.device_info));
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        //如果同意的话
                        loadShareCode();
                    }
                });
                confirmDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showLong(activity, getString(R.string.deny_device_info));
                    }
                });
                confirmDialog.show();
            }
        }
    }


    /**
     * Passes the four share fields to the helper only once it exists. The title is then logged at
     * debug level.
     */
    private void updateShareInfo() {
        if (shareManager != null) {
            shareManager.fetchShareInfo(shareTitle, shareDescription, shareId, shareImageUrl);
        }
        Logger.debug("=======shareUrl=====", shareTitle);
    }

}
