/*
 * Each public method here turns one screen action into a single server call. Lookups put their
 * values in the query string, run through get() or head(), and parse the reply into the bean class
 * the caller expects. Writes fill a request bean and go out through postJavaHead(), while the two
 * upload methods build multipart parts and use post(). Several methods read the logged-in user
 * from UserManager, or a saved config value from SpHelper, to fill in user or store ids, so they
 * rely on that state being loaded before the call. Three home-screen loaders first hand the
 * callback a bean cached in SpHelper under the request URL and then start the network request; two
 * of them have a network-only Remote twin.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ClickUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.base.ApplyResult;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.bean.CreateOrderBean;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.bean.DiscountBeanNew;
import com.dorsarel.bean.EventCouDanBean;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.bean.HomeAdvertBean;
import com.dorsarel.bean.HomeCouponBean;
import com.dorsarel.bean.HomeEventBean;
import com.dorsarel.bean.HomeIndexBean;
import com.dorsarel.bean.HomeRecommendBean;
import com.dorsarel.bean.HomeShopBean;
import com.dorsarel.bean.HotSaleBean;
import com.dorsarel.bean.LimitSeckillProductBean;
import com.dorsarel.bean.LimitSeckillProductListBean;
import com.dorsarel.bean.LimitSeckillTimeListBean;
import com.dorsarel.bean.NearShopListBean;
import com.dorsarel.bean.NewGiftBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.OrderNumBean;
import com.dorsarel.bean.OtherCouponListBean;
import com.dorsarel.bean.ProductDetailBean;
import com.dorsarel.bean.RequestBean.AddAddressParamBean;
import com.dorsarel.bean.RequestBean.AddCarParamBean;
import com.dorsarel.bean.RequestBean.AddCollectionParamBean;
import com.dorsarel.bean.RequestBean.CreateOrderParamBean;
import com.dorsarel.bean.RequestBean.DiscountParamBean;
import com.dorsarel.bean.RequestBean.HomeShareParamBean;
import com.dorsarel.bean.RequestBean.InviteParamBean;
import com.dorsarel.bean.RequestBean.OrderAddressParamBean;
import com.dorsarel.bean.RequestBean.OrderParamBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.bean.RequestBean.PushInfoBean;
import com.dorsarel.bean.RequestBean.ShouHouParamBean;
import com.dorsarel.bean.RequestBean.SuggestionParamBean;
import com.dorsarel.bean.SearchResultBean;
import com.dorsarel.bean.ShareBean;
import com.dorsarel.bean.ShareHaiBaoBean;
import com.dorsarel.bean.ShareHaiBaoDataBean;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.bean.ShopDetailProductListBean;
import com.dorsarel.bean.SignBean;
import com.dorsarel.bean.TypeLeftBean;
import com.dorsarel.bean.TypeRightBean;
import com.dorsarel.bean.UploadImgBean;
import com.dorsarel.util.AppUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static request helpers with no instance state. Each one builds a URL, logs it and hands it to
 * RequestUtil with a JsonCallback that parses into the named bean class. Query values are appended
 * exactly as given, without URL encoding, so callers pass values that are already valid inside a
 * query string; only search keywords ("kw") are URL-encoded here.
 */
public class ApiRequests2 {
    /**
     * The click is recorded without reporting back: JsonCallback is given a null ApiCallback, so
     * the reply is parsed as a BaseResponse and reaches no caller. The id is appended as given, so
     * id "15" produces "...?id=15".
     */
    public static <T> void recordAdvertClick(Context c, String id) {
        StringBuilder sb = new StringBuilder(ApiUrls.advertisingClickUrl());
        sb.append("?id=").append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, new JsonCallback(c, BaseResponse.class,  null));
        ru.get();
    }

    /**
     * The store comes from the logged-in user. When that user has no store, the query still goes
     * out as "?storeId=" with an empty value rather than leaving the parameter off.
     */
    public static <T> void getHomeAdverts(Context c, ApiCallback cb) {
        String storeId = "";
        // TextUtils.isEmpty is true for null, so a missing store id leaves storeId as "" and the
        // text "null" never reaches this URL. getOrLoadUser() is called once for the check and
        // again for the read.
        if (!TextUtils.isEmpty(UserManager.getInstance(c).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(c).getOrLoadUser().getStoreId();
        }
        StringBuilder sb = new StringBuilder(ApiUrls.storeAdvertisingAllUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        // Serve cached data first, then refresh from the network
        HomeAdvertBean localData = (HomeAdvertBean) SpHelper.getObject(c, requestUrl, HomeAdvertBean.class);
        if (localData != null) {
            // If a cached bean exists, the callback runs right here, synchronously, before the
            // request below is even built. Whatever JsonCallback delivers later can follow it, so
            // callers must cope with receiving a second result after the cached one.
            cb.onSuccess(localData);
        }
        // The same requestUrl string is both the SpHelper key read above and the key given to
        // JsonCallback. A user with store "12" therefore uses the key ending "?storeId=12", and
        // each store has its own entry. Changing the query format changes the key, and data stored
        // under the old string is no longer found.
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeAdvertBean.class, cb));
        ru.get();
    }

    /**
     * Builds the same URL and callback wiring as getHomeAdverts but never reads SpHelper, so the
     * callback gets only what JsonCallback delivers from the network.
     */
    public static <T> void getHomeAdvertsRemote(Context c, ApiCallback cb) {
        String storeId = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(c).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(c).getOrLoadUser().getStoreId();
        }
        StringBuilder sb = new StringBuilder(ApiUrls.storeAdvertisingAllUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeAdvertBean.class, cb));
        ru.get();
    }

    /**
     * Parses into the same HomeAdvertBean as the store loaders, but the URL carries no query at
     * all, so no store parameter is sent.
     */
    public static <T> void getAdvertList(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.advertisingAllUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeAdvertBean.class, cb));
        ru.get();
    }

    /**
     * Uses the shortest RequestUtil constructor, with no flag and no header map, but still passes
     * the URL to JsonCallback. getRightProducts calls the same categoryListUrl with a pid query
     * and parses the reply as TypeRightBean.
     */
    public static void getTypeLeft(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.categoryListUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, TypeLeftBean.class, cb));
        ru.get();
    }

    /**
     * Unlike the cached loaders, JsonCallback gets no URL here, only the bean class and the
     * callback.
     */
    public static void getHomeCoupons(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.indexCouponUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, HomeCouponBean.class, cb));
        ru.get();
    }

    /**
     * The URL has no query, so the cache key is just the base URL, and the same cached
     * HomeIndexBean is returned whichever user or store is current.
     */
    public static <T> void getHomeIndex(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.homeIndexUrl());
        String requestUrl = sb.toString();
        Logger.debug("====url==", requestUrl);
        // Serve cached data first, then refresh from the network
        HomeIndexBean localData = (HomeIndexBean) SpHelper.getObject(c, requestUrl, HomeIndexBean.class);
        if (localData != null) {
            // As in getHomeAdverts, a cached bean reaches the callback before the network request
            // is started, and a later result may follow it.
            cb.onSuccess(localData);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeIndexBean.class, cb));
        ru.get();
    }

    /**
     * Passes a null header map and no flag, and hands the URL to JsonCallback together with
     * HomeShopBean.
     */
    public static <T> void getHomeShops(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.myStoreUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, new JsonCallback(c, requestUrl, HomeShopBean.class, cb));
        ru.get();
    }

    /**
     * Sends no parameters of its own; the reply is parsed as NewGiftBean.
     */
    public static void getNewGift(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.newUserLotteryDrawUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, NewGiftBean.class, cb));
        ru.get();
    }

    /**
     * The only body field set here is showStyle = true. getSharePosterByDate posts to
     * openShareSignUrl instead, with an optional date, and parses ShareHaiBaoBean rather than
     * ShareHaiBaoDataBean.
     */
    public static void getSharePosterData(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.openShareSignMuiUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HomeShareParamBean paramData = new HomeShareParamBean();
        paramData.setShowStyle(true);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, ShareHaiBaoDataBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * The store id is appended raw. StringBuilder.append writes "null" for a null String, so a
     * null store id is sent as "storeId=null".
     */
    public static void getOtherCoupons(Context c, String storeId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.yxCouponListUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, OtherCouponListBean.class, cb));
        ru.get();
    }

    /**
     * The id is joined straight onto productDetailUrl() with no "?" or "/", so it becomes the tail
     * of the path. For id "42" the URL is that base followed directly by "42".
     */
    public static void getProductDetail(Context c, String productId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.productDetailUrl());
        sb.append(productId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, ProductDetailBean.class, cb));
        ru.get();
    }

    /**
     * Takes no input and parses the time list as LimitSeckillTimeListBean.
     */
    public static void getSeckillTimes(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.seckillTimeListUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, LimitSeckillTimeListBean.class, cb));
        ru.get();
    }

    /**
     * Passes a null header map and parses the reply as ShareBean; no parameters are added.
     */
    public static <T> void getShareInfo(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.indexShareUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, new JsonCallback(c, ShareBean.class, cb));
        ru.get();
    }

    /**
     * The activity id travels in the JSON body, not the query. JsonCallback gets the extra false
     * argument, which sets this call apart from the many that use the three-argument form.
     */
    public static void getGiftList(Context c, String apActiveId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.selSendProductsUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ProductParamBean paramData = new ProductParamBean();
        paramData.setApActiveId(apActiveId);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, GiftListBean.class, false, cb));
        ru.postJavaHead();
    }

    /**
     * Sets every cart line at once: the body carries the logged-in user's id and the status
     * string. updateCartItemSelection is the per-id counterpart and posts to cartStatusUrl
     * instead.
     */
    public static void updateCartSelection(Context c, String selectStatus, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.cartAllCheckedUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCarParamBean paramData = new AddCarParamBean();
        paramData.setUserId(UserManager.getInstance(c).getOrLoadUser().getId());
        paramData.setSelectStatus(selectStatus);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * An empty or null id leaves shareId unset, so the body then goes out without it.
     */
    public static void addShareIntegral(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.shareAddIntegralUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HomeShareParamBean paramData = new HomeShareParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setShareId(id);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Parses the same TypeLeftBean as getTypeLeft, but reads from storeCategoriesUrl with a store
     * filter.
     */
    public static void getTypeLeftByStore(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.storeCategoriesUrl());
        sb.append("?storeId=").append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, TypeLeftBean.class, cb));
        ru.get();
    }

    /**
     * As in getProductDetail, the id is joined directly onto the base URL with no separator.
     */
    public static void getShopDetail(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.storeDetailUrl());
        sb.append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, ShopDetailBean.class, cb));
        ru.get();
    }

    /**
     * The keyword is URL-encoded, so a space or "&" in it reaches the server as typed.
     */
    public static void searchNearShops(Context c, String key, ApiCallback cb) {
        // String.valueOf turns a null key into the text "null", which is then encoded and searched
        // for. For "tea & cake" the query becomes "?kw=tea%20%26%20cake".
        StringBuilder sb = new StringBuilder(ApiUrls.storeSearchUrl());
        sb.append("?kw=").append(Uri.encode(String.valueOf(key)));
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, NearShopListBean.class, cb));
        ru.get();
    }

    /**
     * The id is optional and is left out of the body when empty. The body type is
     * AddAddressParamBean, used here only to carry the id.
     */
    public static void signIn(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.signInSevenUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddAddressParamBean paramData = new AddAddressParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, SignBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Unlike most methods here, this one writes no debug log and goes out through head() rather
     * than get(). JsonCallback gets the true flag, as it does in drawLottery.
     */
    public static void receiveSignInReward(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.signInReceiveUrl());
        sb.append("?id=").append(id);
        String requestUrl = sb.toString();
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SignBean.class, true, cb));
        ru.head();
    }

    /**
     * Posts an optional id and parses the reply as ShareHaiBaoBean, the same result type as
     * getSharePosterByDate.
     */
    public static void updateShareCount(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.updateShareCountUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HomeShareParamBean paramData = new HomeShareParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, ShareHaiBaoBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * The page size is fixed at 10, and the keyword comes last and is the only encoded value. For
     * otherStore "1", page 2 and "milk", the query is
     * "?otherStore=1&pageIndex=2&pageSize=10&kw=milk".
     */
    public static void searchOtherStore(Context c, String key, String otherStore, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
        sb.append("?otherStore=").append(otherStore);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        sb.append("&kw=").append(Uri.encode(String.valueOf(key)));
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SearchResultBean.class, cb));
        ru.get();
    }

    /**
     * productId and num are both set unconditionally, so empty strings are posted as given.
     * addToCartWithCount drops empty values instead.
     */
    public static void addToCart(Context c, String id, String num, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.cartAddUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCarParamBean paramData = new AddCarParamBean();
        paramData.setProductId(id);
        paramData.setNum(num);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, AddCarBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Cache-first like getHomeAdverts, but the store id comes from the caller, so the cache key
     * follows whatever store is passed in. For store "5" the key ends with "?storeId=5".
     */
    public static <T> void getHomeEvents(Context c, String storeId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.indexActivityUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        // Serve cached data first, then refresh from the network
        HomeEventBean localData = (HomeEventBean) SpHelper.getObject(c, requestUrl, HomeEventBean.class);
        if (localData != null) {
            cb.onSuccess(localData);
        }
        // As in the advert loader, this URL serves both as the cache key read above and as the key
        // given to JsonCallback.
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeEventBean.class, cb));
        ru.get();
    }

    /**
     * selDate goes into the body only when non-empty; without a date the body carries no selDate
     * field.
     */
    public static void getSharePosterByDate(Context c, String selDate, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.openShareSignUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HomeShareParamBean paramData = new HomeShareParamBean();
        if (!TextUtils.isEmpty(selDate)) {
            paramData.setSelDate(selDate);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, ShareHaiBaoBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Goes out through head() with the false JsonCallback flag; the reply is parsed as
     * OrderNumBean.
     */
    public static void getOrderCount(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.userDataUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, OrderNumBean.class, false, cb));
        ru.head();
    }

    /**
     * Reports this device's push setup: the app version is sent in an "appVersion" header, and the
     * device name, push status and registration id are sent in the body.
     */
    public static void updatePushInfo(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.userInfoUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("appVersion", AppUtils.getVersionName(c));
        PushInfoBean paramData = new PushInfoBean();
        // Brand and model are joined with no separator, so brand "google" and model "Pixel 7" give
        // "googlePixel 7".
        paramData.setDeviceName(Build.BRAND + Build.MODEL);
        // The status is the string "1" when the app's notifications are enabled at the moment of
        // the call and "0" otherwise, so each call reflects the current system setting.
        if (ClickUtils.isNotificationEnabled(c)) {
            paramData.setPushStatus("1");
        } else {
            paramData.setPushStatus("0");
        }
        // The JPush registration id is read at call time and sent without any check on its value.
        paramData.setRegistrationId(JPushInterface.getRegistrationID(c));
        RequestUtil ru = new RequestUtil(c, requestUrl, headMap, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Uses a different endpoint from getProductDetail, with the id as an "?id=" query on the
     * integral product URL, but parses into the same ProductDetailBean.
     */
    public static void getProductById(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.integralProductDetailUrl());
        sb.append("?id=").append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, ProductDetailBean.class, cb));
        ru.get();
    }

    /**
     * Only productId is sent, as a GET. This is seckillClickNotMeUrl, the counterpart of the
     * seckillClickMeUrl used by scheduleProductPush.
     */
    public static void cancelSeckillReminder(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.seckillClickNotMeUrl());
        sb.append("?productId=").append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, BaseResponse.class, cb));
        ru.get();
    }

    /**
     * The page size is fixed at 10, and the time string is appended unchanged after the paging
     * values. Page 3 gives "?pageIndex=3&pageSize=10&time=" followed by that string.
     */
    public static void getSeckillProducts(Context c, String time, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.seckillListUrl());
        sb.append("?pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        sb.append("&time=").append(time);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, LimitSeckillProductListBean.class, cb));
        ru.get();
    }

    /**
     * Dispatched the same way as receiveSignInReward (head(), SignBean, the true flag), but this
     * method logs its URL.
     */
    public static void drawLottery(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.lotteryDrawUrl());
        sb.append("?id=").append(id);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SignBean.class, true, cb));
        ru.head();
    }

    /**
     * Posts a type and a coupon code to selfDoneUrl. updateOrderByNo posts to the same URL with
     * the order id, the order number and the user id instead.
     */
    public static void confirmSelfPickup(Context c, String selfDoneType, String userCouponCode, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.selfDoneUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setSelfDoneType(selfDoneType);
        paramData.setSelfDoneUsercouponCode(userCouponCode);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The store comes from the saved "storeId" config value, not from the logged-in user.
     */
    public static void getRecommendProducts(Context c, String pageIndex, int pageSize, ApiCallback cb) {
        String currentStore = "";
        // An unset or empty saved store leaves currentStore as "", so the query starts with
        // "?storeId=&pageIndex=".
        if (!TextUtils.isEmpty(SpHelper.getConfigString(c, "storeId"))) {
            currentStore = SpHelper.getConfigString(c, "storeId");
        }
        StringBuilder sb = new StringBuilder(ApiUrls.relatedProductUrl());
        sb.append("?storeId=").append(currentStore);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(pageSize);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        // pageIndex arrives as a String and pageSize as an int; both are appended as given.
        // RequestUtil gets the true flag, but JsonCallback gets no URL, unlike the cache-first
        // loaders.
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, HomeRecommendBean.class, cb));
        ru.get();
    }

    /**
     * Network-only twin of getHomeEvents: it builds the same URL and JsonCallback key but does not
     * read SpHelper first.
     */
    public static <T> void getHomeEventsRemote(Context c, String storeId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.indexActivityUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, true, null, new JsonCallback(c, requestUrl, HomeEventBean.class, cb));
        ru.get();
    }

    /**
     * No pageSize is sent, so the server's default page size applies.
     */
    public static void searchProductsByKeyword(Context c, String key, String storeId, String storeIds, String orderBy, int pageIndex, ApiCallback cb) {
        // Only kw is encoded. storeId, storeIds and orderBy are appended raw, and a null in any of
        // them appears as "null" in the query.
        StringBuilder sb = new StringBuilder(ApiUrls.storeSearchProductsUrl());
        sb.append("?kw=").append(Uri.encode(String.valueOf(key)));
        sb.append("&storeId=").append(storeId);
        sb.append("&storeIds=").append(storeIds);
        sb.append("&orderBy=").append(orderBy);
        sb.append("&pageIndex=").append(pageIndex);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SearchResultBean.class, cb));
        ru.get();
    }

    /**
     * ids is sent as one string, so its format, such as how several ids are separated, is up to
     * the caller.
     */
    public static void updateCartItemSelection(Context c, String selectStatus, String ids, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.cartStatusUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCarParamBean paramData = new AddCarParamBean();
        paramData.setSelectStatus(selectStatus);
        paramData.setIds(ids);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Uses the same productListUrl as searchOtherStore but sorts by orderBy instead of filtering
     * by store. The page size is fixed at 10, and only kw is encoded.
     */
    public static void searchProductsSorted(Context c, String key, String orderBy, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
        sb.append("?kw=").append(Uri.encode(String.valueOf(key)));
        sb.append("&orderBy=").append(orderBy);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SearchResultBean.class, cb));
        ru.get();
    }

    /**
     * The removal goes out through head() with productId and the logged-in user's id in the query,
     * whereas addCollection posts a JSON body.
     */
    public static void deleteCollection(Context c, String productId, String uuid, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.delCollectUrl());
        sb.append("?productId=").append(productId);
        sb.append("&userId=").append(UserManager.getInstance(c).getOrLoadUser().getId());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, BaseResponse.class, cb));
        ru.head();
    }

    /**
     * id and thumbnails are each put into the body only when non-empty.
     */
    public static void updateProductThumbnails(Context c, String id, String thumbnails, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.storeEmployeeUpdateImgUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ProductParamBean paramData = new ProductParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        if (!TextUtils.isEmpty(thumbnails)) {
            paramData.setThumbnails(thumbnails);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The order id is set even when empty or null; nothing else goes into the body.
     */
    public static void deleteOrder(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.orderDeleteUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setId(id);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The store id is read from the logged-in user without any emptiness check, so a null value
     * appears as "storeId=null". The type goes out as getBySelfCodeType, and the reply is parsed
     * as OrderDetailBean via head().
     */
    public static void getOrderBySelfCode(Context c, String selfCode, String type, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.selfCodeOrderUrl());
        sb.append("?selfCode=").append(selfCode);
        sb.append("&storeId=").append(UserManager.getInstance(c).getOrLoadUser().getStoreId());
        sb.append("&getBySelfCodeType=").append(type);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, OrderDetailBean.class, cb));
        ru.head();
    }

    /**
     * Shares selfDoneUrl with confirmSelfPickup. Here the body identifies the order by id and
     * number and adds the logged-in user's id.
     */
    public static void updateOrderByNo(Context c, String orderId, String orderNo, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.selfDoneUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setId(orderId);
        paramData.setOrderNo(orderNo);
        paramData.setUserId(UserManager.getInstance(c).getOrLoadUser().getId());
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The page index comes first and no pageSize is sent. The reply is parsed as
     * LimitSeckillProductBean, the same type used by getSeckillProductsByStore and
     * getGrouponProducts.
     */
    public static void getNewProducts(Context c, int pageIndex, String storeId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.newProductListUrl());
        sb.append("?pageIndex=").append(pageIndex);
        sb.append("&storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, LimitSeckillProductBean.class, cb));
        ru.get();
    }

    /**
     * Same shape as updateProductThumbnails, but it posts details to storeEmployeeUpdateDetailUrl;
     * empty values are left out.
     */
    public static void updateProductDetails(Context c, String id, String details, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.storeEmployeeUpdateDetailUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ProductParamBean paramData = new ProductParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        if (!TextUtils.isEmpty(details)) {
            paramData.setDetails(details);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The ranking type comes first and the page size is fixed at 10. For type t and page 2 the
     * query is "?type=t&pageIndex=2&pageSize=10".
     */
    public static void getHotSales(Context c, String type, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.productRankingUrl());
        sb.append("?type=").append(type);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, HotSaleBean.class, cb));
        ru.get();
    }

    /**
     * The id, productId and pushTime are all appended raw into the query and sent as a GET; the
     * reply is parsed only as BaseResponse.
     */
    public static void scheduleProductPush(Context c, String id, String productId, String pushTime, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.seckillClickMeUrl());
        sb.append("?id=").append(id);
        sb.append("&productId=").append(productId);
        sb.append("&pushTime=").append(pushTime);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, BaseResponse.class, cb));
        ru.get();
    }

    /**
     * type, description and phone are set even when empty, unlike the after-sale and review posts,
     * which drop empty values.
     */
    public static void submitSuggestion(Context c, String type, String des, String phone, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.adviceAddUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        SuggestionParamBean paramData = new SuggestionParamBean();
        paramData.setType(type);
        paramData.setDes(des);
        paramData.setPhone(phone);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Posts the order id plus the logged-in user's id to orderPackageUrl; the reply is parsed as
     * BaseResponse.
     */
    public static void confirmReceipt(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.orderPackageUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setId(id);
        paramData.setUserId(UserManager.getInstance(c).getOrLoadUser().getId());
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * No pageSize is sent.
     */
    public static void getSeckillProductsByStore(Context c, int pageIndex, String storeId, String orderBy, ApiCallback cb) {
        // Reads from recommendProductUrl but parses the reply as LimitSeckillProductBean; orderBy
        // is the last parameter.
        StringBuilder sb = new StringBuilder(ApiUrls.recommendProductUrl());
        sb.append("?pageIndex=").append(pageIndex);
        sb.append("&storeId=").append(storeId);
        sb.append("&orderBy=").append(orderBy);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, LimitSeckillProductBean.class, cb));
        ru.get();
    }

    /**
     * With an empty activity only pid and productNum are sent. For example, id "3", productNum "20"
     * and activity "9" give "?pid=3&productNum=20&activity=9".
     */
    public static void getRightProducts(Context c, String id, String productNum, String activity, ApiCallback cb) {
        String requestUrl;
        // Both branches build the same pid and productNum prefix, and only the else branch appends
        // activity. A null activity and an empty one therefore produce the same URL.
        if (TextUtils.isEmpty(activity)) {
            StringBuilder sb = new StringBuilder(ApiUrls.categoryListUrl());
            sb.append("?pid=").append(id);
            sb.append("&productNum=").append(productNum);
            requestUrl = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(ApiUrls.categoryListUrl());
            sb.append("?pid=").append(id);
            sb.append("&productNum=").append(productNum);
            sb.append("&activity=").append(activity);
            requestUrl = sb.toString();
        }
        Logger.debug("=====url==", requestUrl);
        // The URL handed to JsonCallback includes the whole query, so each pid, productNum and
        // activity combination gets its own key string.
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, TypeRightBean.class, cb));
        ru.get();
    }

    /**
     * A non-empty id is sent as storeId; an empty one posts a body with no storeId field.
     */
    public static void clearCart(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.cartClearUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCarParamBean paramData = new AddCarParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setStoreId(id);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Same shape as getSeckillProductsByStore, but with storeId first and a different base URL.
     */
    public static void getGrouponProducts(Context c, String storeId, int pageIndex, String orderBy, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.grouponProductsUrl());
        sb.append("?storeId=").append(storeId);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&orderBy=").append(orderBy);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, LimitSeckillProductBean.class, cb));
        ru.get();
    }

    /**
     * Posts only the order id to confirmOrderUrl. confirmReceipt posts to orderPackageUrl and adds
     * the user id.
     */
    public static void confirmOrder(Context c, String id, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.confirmOrderUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setId(id);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The request goes out through head().
     */
    public static void getCarList(Context c, String storeId, ApiCallback cb) {
        // The store id is appended raw, and the reply is parsed as CarListBean.
        StringBuilder sb = new StringBuilder(ApiUrls.cartListUrl());
        sb.append("?storeId=").append(storeId);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, CarListBean.class, cb));
        ru.head();
    }

    /**
     * The page index comes before couponId and the page size is fixed at 10. The reply reuses
     * HomeRecommendBean, as getRecommendProducts does.
     */
    public static void getCouponProducts(Context c, String couponId, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.couponProductsUrl());
        sb.append("?pageIndex=").append(pageIndex);
        sb.append("&couponId=").append(couponId);
        sb.append("&pageSize=").append(10);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, HomeRecommendBean.class, cb));
        ru.get();
    }

    /**
     * id and status are both optional. submitAfterSaleWithExpress posts to the same
     * refundUpdateUrl with more fields.
     */
    public static void updateAfterSale(Context c, String id, String status, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.refundUpdateUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ShouHouParamBean paramData = new ShouHouParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        if (!TextUtils.isEmpty(status)) {
            paramData.setStatus(status);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Posts the caller's bean as the body to createOrderV3Url; submitOrder does the same against
     * createOrderUrl.
     */
    public static void createOrder(Context c, CreateOrderParamBean orderBean, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.createOrderV3Url());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        // The order is dumped to the log as JSON only when it is non-null, but a null bean is
        // still passed on to RequestUtil.
        if (orderBean != null) {
            Logger.debug("======order/create====", JsonUtils.toJson(orderBean));
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, orderBean, new JsonCallback(c, CreateOrderBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Four URL shapes. A non-empty keyword adds "kw", and a non-empty activity adds "activity". For
     * categoryId1 "3", categoryId2 "7", page 1, no keyword and activity "5" the query is
     * "?categoryId1=3&pageIndex=1&categoryId2=7&activity=5".
     */
    public static void searchByCategory(Context c, String categoryId1, String categoryId2, int pageIndex, String keyword, String activity, ApiCallback cb) {
        String requestUrl;
        // Logs the raw keyword before branching, so an empty search still leaves a log line.
        Logger.debug("======url==key===", keyword);
        // The outer test branches on keyword and the inner one on activity. All four URLs begin
        // with categoryId1, pageIndex and categoryId2 in that order, and only the tail differs.
        if (TextUtils.isEmpty(keyword)) {
            if (TextUtils.isEmpty(activity)) {
                StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
                sb.append("?categoryId1=").append(categoryId1);
                sb.append("&pageIndex=").append(pageIndex);
                sb.append("&categoryId2=").append(categoryId2);
                requestUrl = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
                sb.append("?categoryId1=").append(categoryId1);
                sb.append("&pageIndex=").append(pageIndex);
                sb.append("&categoryId2=").append(categoryId2);
                sb.append("&activity=").append(activity);
                requestUrl = sb.toString();
            }
        } else if (TextUtils.isEmpty(activity)) {
            StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
            sb.append("?categoryId1=").append(categoryId1);
            sb.append("&pageIndex=").append(pageIndex);
            sb.append("&categoryId2=").append(categoryId2);
            // Only this value is encoded, so keyword "red tea" appends "&kw=red%20tea", while both
            // category ids stay raw.
            sb.append("&kw=").append(Uri.encode(String.valueOf(keyword)));
            requestUrl = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(ApiUrls.productListUrl());
            sb.append("?categoryId1=").append(categoryId1);
            sb.append("&pageIndex=").append(pageIndex);
            sb.append("&categoryId2=").append(categoryId2);
            sb.append("&kw=").append(Uri.encode(String.valueOf(keyword)));
            // When both keyword and activity are present, kw comes before activity, matching the
            // order of the other branches.
            sb.append("&activity=").append(activity);
            requestUrl = sb.toString();
        }
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, SearchResultBean.class, cb));
        ru.get();
    }

    /**
     * Every address field is set even when empty, so the body always carries a full replacement
     * address. This method posts to modifyAddressAfterPayUrl, while changeOrderAddress sends the
     * same fields to modifyAddressUrl.
     */
    public static void updateOrderAddress(Context c, String orderId, String newName, String newMobile, String newProvince,
                                          String newCity, String newCounty, String newStreet, String newAddress, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.modifyAddressAfterPayUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderAddressParamBean paramData = new OrderAddressParamBean();
        paramData.setOrderId(orderId);
        paramData.setNewName(newName);
        paramData.setNewMobile(newMobile);
        paramData.setNewProvince(newProvince);
        paramData.setNewCity(newCity);
        paramData.setNewCounty(newCounty);
        paramData.setNewStreet(newStreet);
        paramData.setNewAddress(newAddress);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * The category ids are appended raw, so an empty one gives "categoryId1=" with no value. The
     * page size is fixed at 10, and the URL is passed to JsonCallback.
     */
    public static void getShopProducts(Context c, String storeId, String category1, String category2, int pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.storeProductsUrl());
        sb.append("?storeId=").append(storeId);
        sb.append("&categoryId1=").append(category1);
        sb.append("&categoryId2=").append(category2);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, ShopDetailProductListBean.class, cb));
        ru.get();
    }

    /**
     * pageIndex is an Integer, so a null page is sent as "pageIndex=null". The page size is fixed
     * at 10.
     */
    public static void getComments(Context c, String storeId, String scoreLevel, String containsPic, Integer pageIndex, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.commentListUrl());
        sb.append("?storeId=").append(storeId);
        sb.append("&scoreLevel=").append(scoreLevel);
        sb.append("&containsPic=").append(containsPic);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&pageSize=").append(10);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, requestUrl, DetailCommentBean.class, cb));
        ru.get();
    }

    /**
     * The referrer wins: when referrerId is non-empty, storeId is ignored even if given, and when
     * both are empty the body carries neither. Referrer "8" with store "3" posts only referrerId
     * "8".
     */
    public static void submitInvite(Context c, String referrerId, String storeId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.bindingUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        InviteParamBean paramData = new InviteParamBean();
        if (!TextUtils.isEmpty(referrerId)) {
            paramData.setReferrerId(referrerId);
        } else if (!TextUtils.isEmpty(storeId)) {
            paramData.setStoreId(storeId);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Goes out through head() with the false flag and takes no parameters; the reply is parsed
     * only as BaseResponse.
     */
    public static void getExpectTime(Context c, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.expectTimeUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, BaseResponse.class, false, cb));
        ru.head();
    }

    /**
     * Each field is set only when non-empty. Unlike addToCart, an empty num is left out.
     */
    public static void addToCartWithCount(Context c, String id, String num, String addNum, ApiCallback cb) {
        // Posts to the same cartAddUrl as addToCart; addNum is sent only from this method.
        StringBuilder sb = new StringBuilder(ApiUrls.cartAddUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCarParamBean paramData = new AddCarParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setProductId(id);
        }
        if (!TextUtils.isEmpty(num)) {
            paramData.setNum(num);
        }
        if (!TextUtils.isEmpty(addNum)) {
            paramData.setAddNum(addNum);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, AddCarBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * The text parts and the file parts are kept separate and passed to RequestUtil together. A
     * null imgs list throws at imgs.size().
     */
    public static void uploadImages(Context c, List<String> imgs, String flag, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.uploadUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HashMap<String, RequestBody> paramData = new HashMap<>();
        // Text parts are created with no media type. "param" is always "common".
        paramData.put("flag", RequestBody.create(null, flag));
        paramData.put("param", RequestBody.create(null, "common"));
        List<MultipartBody.Part> pathesList = new ArrayList<>();
        MultipartBody.Part pathes;
        // The whole send sits inside this check, so an empty list makes the method return without
        // a request, and the callback never fires.
        if (imgs.size() > 0) {

            for (int i = 0; i < imgs.size(); i++) {

                // Blank paths are skipped, but i still advances, so part names keep the list
                // positions: ["a.jpg", "", "b.jpg"] yields img_0.png and img_2.png.
                if (!TextUtils.isEmpty(imgs.get(i))) {
                    File file = new File(imgs.get(i));
                    String fileName = file.getName();
                    // The media type is looked up from the real file name, but the name sent to
                    // the server always ends in ".png". A .jpg file therefore goes out with the
                    // type looked up for .jpg under a .png name.
                    String mimeType = getMimeType(fileName);
                    RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
                    // Every file uses the same form field, "multipartFile", so the server receives
                    // repeated parts under one name.
                    pathes = MultipartBody.Part.createFormData("multipartFile", "img_" + i + ".png", requestFile);
                    pathesList.add(pathes);

                }
            }
            // If every path was blank, the post still goes out with an empty list of file parts.
            RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, UploadImgBean.class, cb), pathesList);
            ru.post();
        }

    }
    // 辅助方法，用于获取文件的MIME类型
    public static String getMimeType(String fileName) {
        // The lookup is by file name extension through the platform's FileNameMap. It gives null
        // for an unknown or missing extension, which the fallback below replaces.
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (type == null) {
            type = "application/octet-stream"; // 默认类型
        }
        return type;
    }


    /**
     * The product list becomes the details field of the body; the post goes to orderDiscountsUrl
     * and the reply is parsed as DiscountBean.
     */
    public static void getDiscount(Context c, List<ProductParamBean> list, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.orderDiscountsUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        DiscountParamBean paramData = new DiscountParamBean();
        paramData.setDetails(list);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, DiscountBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Adds source, which is set even when null or empty, posts to discountsCouponsBonusUrl, and
     * parses the reply as DiscountBeanNew.
     */
    public static void getDiscountNew(Context c, String source, List<ProductParamBean> list, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.discountsCouponsBonusUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        DiscountParamBean paramData = new DiscountParamBean();
        paramData.setSource(source);
        paramData.setDetails(list);
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, DiscountBeanNew.class, cb));
        ru.postJavaHead();
    }

    /**
     * The caller controls the page size here.
     */
    public static void getEventCoupons(Context c, String apActiveId, int pageIndex, int pageSize, ApiCallback cb) {
        // Parameter order is pageIndex, apActiveId, then pageSize, so page 1, id "a" and size 20
        // give "?pageIndex=1&apActiveId=a&pageSize=20".
        StringBuilder sb = new StringBuilder(ApiUrls.activeProductsUrl());
        sb.append("?pageIndex=").append(pageIndex);
        sb.append("&apActiveId=").append(apActiveId);
        sb.append("&pageSize=").append(pageSize);
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        RequestUtil ru = new RequestUtil(c, requestUrl, new JsonCallback(c, EventCouDanBean.class, cb));
        ru.get();
    }

    /**
     * Same as createOrder, including the logging and the null handling, but it posts to
     * createOrderUrl.
     */
    public static void submitOrder(Context c, CreateOrderParamBean orderBean, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.createOrderUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        if (orderBean != null) {
            Logger.debug("======order/create====", JsonUtils.toJson(orderBean));
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, orderBean, new JsonCallback(c, CreateOrderBean.class, cb));
        ru.postJavaHead();
    }

    /**
     * Posts productId and the logged-in user's id as a JSON body; deleteCollection removes a
     * product through a query instead.
     */
    public static void addCollection(Context c, String productId, String uuid, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.collectUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        AddCollectionParamBean paramData = new AddCollectionParamBean();
        paramData.setProductId(productId);
        paramData.setUserId(UserManager.getInstance(c).getOrLoadUser().getId());
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * closeReason is fixed at "2" for every call, so callers cannot pass a reason.
     */
    public static void closeOrder(Context c, String orderId, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.closeOrderUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        paramData.setOrderId(orderId);
        paramData.setCloseReason("2");
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Mirrors updateOrderAddress field for field, including setting empty values, but posts to
     * modifyAddressUrl.
     */
    public static void changeOrderAddress(Context c, String orderId, String newName, String newMobile, String newProvince, String newCity,
                                          String newCounty, String newStreet, String newAddress, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.modifyAddressUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderAddressParamBean paramData = new OrderAddressParamBean();
        paramData.setOrderId(orderId);
        paramData.setNewName(newName);
        paramData.setNewMobile(newMobile);
        paramData.setNewProvince(newProvince);
        paramData.setNewCity(newCity);
        paramData.setNewCounty(newCounty);
        paramData.setNewStreet(newStreet);
        paramData.setNewAddress(newAddress);

        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Each of the nine fields goes into the body only when non-empty, so an empty string and null
     * both mean the field is not sent. The reply is parsed as ApplyResult rather than
     * BaseResponse.
     */
    public static void submitAfterSale(Context c, String orderDetailId, String applyType, String applyNum, String applyPicList, String applyRemark,
                                       String productStatus, String refundReason, String refundPrice, String realityRefundPrice, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.refundAddUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ShouHouParamBean paramData = new ShouHouParamBean();
        if (!TextUtils.isEmpty(orderDetailId)) {
            paramData.setOrderDetailId(orderDetailId);
        }
        if (!TextUtils.isEmpty(applyType)) {
            paramData.setApplyType(applyType);
        }
        if (!TextUtils.isEmpty(applyNum)) {
            paramData.setApplyNum(applyNum);
        }
        if (!TextUtils.isEmpty(applyPicList)) {
            paramData.setApplyPicList(applyPicList);
        }
        if (!TextUtils.isEmpty(applyRemark)) {
            paramData.setApplyRemark(applyRemark);
        }
        if (!TextUtils.isEmpty(productStatus)) {
            paramData.setProductStatus(productStatus);
        }
        if (!TextUtils.isEmpty(refundReason)) {
            paramData.setRefundReason(refundReason);
        }
        if (!TextUtils.isEmpty(refundPrice)) {
            paramData.setRefundPrice(refundPrice);
        }
        if (!TextUtils.isEmpty(realityRefundPrice)) {
            paramData.setRealityRefundPrice(realityRefundPrice);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, ApplyResult.class, cb));
        ru.postJavaHead();
    }

    /**
     * Posts to refundUpdateUrl, like updateAfterSale.
     */
    public static void submitAfterSaleWithExpress(Context c, String id, String status, String applyType, String applyNum, String applyPicList, String applyRemark,
                                                  String productStatus, String refundReason, String refundPrice, String isSend, String backExpressNo, ApiCallback cb) {
        // Adds isSend and backExpressNo to the fields updateAfterSale sends, drops empty values
        // the same way, and parses the reply as BaseResponse.
        StringBuilder sb = new StringBuilder(ApiUrls.refundUpdateUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        ShouHouParamBean paramData = new ShouHouParamBean();
        if (!TextUtils.isEmpty(id)) {
            paramData.setId(id);
        }
        if (!TextUtils.isEmpty(status)) {
            paramData.setStatus(status);
        }
        if (!TextUtils.isEmpty(applyType)) {
            paramData.setApplyType(applyType);
        }
        if (!TextUtils.isEmpty(applyNum)) {
            paramData.setApplyNum(applyNum);
        }
        if (!TextUtils.isEmpty(applyPicList)) {
            paramData.setApplyPicList(applyPicList);
        }
        if (!TextUtils.isEmpty(applyRemark)) {
            paramData.setApplyRemark(applyRemark);
        }
        if (!TextUtils.isEmpty(productStatus)) {
            paramData.setProductStatus(productStatus);
        }
        if (!TextUtils.isEmpty(refundReason)) {
            paramData.setRefundReason(refundReason);
        }
        if (!TextUtils.isEmpty(refundPrice)) {
            paramData.setRefundPrice(refundPrice);
        }
        if (!TextUtils.isEmpty(isSend)) {
            paramData.setIsSend(isSend);
        }
        if (!TextUtils.isEmpty(backExpressNo)) {
            paramData.setBackExpressNo(backExpressNo);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Empty arguments are left out.
     */
    public static void submitReview(Context c, String orderId, String productId, String score, String content, String picUrl, String isAnonymous, ApiCallback cb) {
        // The review fields go into an OrderParamBean, and each is put in only when non-empty.
        StringBuilder sb = new StringBuilder(ApiUrls.commentAddUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        OrderParamBean paramData = new OrderParamBean();
        if (!TextUtils.isEmpty(orderId)) {
            paramData.setOrderId(orderId);
        }
        if (!TextUtils.isEmpty(productId)) {
            paramData.setProductId(productId);
        }
        if (!TextUtils.isEmpty(score)) {
            paramData.setScore(score);
        }
        if (!TextUtils.isEmpty(content)) {
            paramData.setContent(content);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            paramData.setPicUrl(picUrl);
        }
        if (!TextUtils.isEmpty(isAnonymous)) {
            paramData.setIsAnonymous(isAnonymous);
        }
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, BaseResponse.class, cb));
        ru.postJavaHead();
    }

    /**
     * Unlike uploadImages, there is no check for an empty list or for blank paths. An empty list
     * still posts with no file parts, and each path is used as given.
     */
    public static void uploadVideos(Context c, List<String> videos, String flag, ApiCallback cb) {
        StringBuilder sb = new StringBuilder(ApiUrls.uploadUrl());
        String requestUrl = sb.toString();
        Logger.debug("=====url==", requestUrl);
        HashMap<String, RequestBody> paramData = new HashMap<>();
        paramData.put("flag", RequestBody.create(null, flag));
        paramData.put("param", RequestBody.create(null, "common"));
        MultipartBody.Part pathes;
        List<MultipartBody.Part> pathesList = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            File file = new File(videos.get(i));
            String fileName = file.getName();
            RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);
            pathes = MultipartBody.Part.createFormData("multipartFile", "img_" + i + ".mp4", requestFile);
            pathesList.add(pathes);
        }
        // Uses the same upload URL, the same "flag" and "param" text parts and the same
        // UploadImgBean result as uploadImages.
        RequestUtil ru = new RequestUtil(c, requestUrl, null, paramData, new JsonCallback(c, UploadImgBean.class, cb), pathesList);
        ru.post();
    }
}
