/*
 * Each static method builds one backend request and hands it off. It takes a base address from
 * ApiUrls, may append a query string built by plain concatenation, logs the result through
 * Logger.debug, and wraps the caller's ApiCallback in a JsonCallback that names the reply's bean
 * class. Query-style calls end in RequestUtil.head(), while calls that send data fill a request
 * bean and end in postJava(). The class keeps no fields, so calls share no state and need no order
 * between them; two methods also consult the current user in UserManager. Every method returns
 * void, so callers see outcomes only through their ApiCallback.
 */
package com.dorsarel.manager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.bean.AfterSaleServiceBean;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.bean.ApplyProductBean;
import com.dorsarel.bean.BookFriendTopTopic;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.bean.BookListCommentBean;
import com.dorsarel.bean.BookListDetailBean;
import com.dorsarel.bean.BrowserListBean;
import com.dorsarel.bean.CouponBean;
import com.dorsarel.bean.CouponListBean;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.bean.DetailGroupListBean;
import com.dorsarel.bean.EventListBean;
import com.dorsarel.bean.EveryDayBookDetailBean;
import com.dorsarel.bean.EveryDayListBean;
import com.dorsarel.bean.ExperienceBean;
import com.dorsarel.bean.ExpressListBean;
import com.dorsarel.bean.FenxiaoListBean;
import com.dorsarel.bean.GetCityExpressPriceBean;
import com.dorsarel.bean.GetRefundPriceBean;
import com.dorsarel.bean.GroupCategoryBean;
import com.dorsarel.bean.GroupProductListBean;
import com.dorsarel.bean.HomeProductBean;
import com.dorsarel.bean.JingXuanBookListBean;
import com.dorsarel.bean.MessageListAccountBean;
import com.dorsarel.bean.MessageListBean;
import com.dorsarel.bean.MessageListNewEventBean;
import com.dorsarel.bean.MessageListWuLiuBean;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.MyCollectionBean;
import com.dorsarel.bean.MyKehuListBean;
import com.dorsarel.bean.MyMessageBean;
import com.dorsarel.bean.MyOrderListBean;
import com.dorsarel.bean.NearShopListBean;
import com.dorsarel.bean.OneTopicBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.RefundPriceDetailBean;
import com.dorsarel.bean.RefundReasonBean;
import com.dorsarel.bean.RequestBean.AboutBookListParamBean;
import com.dorsarel.bean.RequestBean.BookFriendBean;
import com.dorsarel.bean.RequestBean.OrderParamBean;
import com.dorsarel.bean.RequestBean.ProductParamBean;
import com.dorsarel.bean.RequestBean.WXLoginNativeParamBean;
import com.dorsarel.bean.RequestBean.WxTixianParamBean;
import com.dorsarel.bean.ScoreListBean;
import com.dorsarel.bean.ScoreTaskBean;
import com.dorsarel.bean.SignListBean;
import com.dorsarel.bean.TixianBean;
import com.dorsarel.bean.TixianBindWxBean;
import com.dorsarel.bean.TopicDetailBean;
import com.dorsarel.bean.TopicDetailCommentBean;
import com.dorsarel.bean.UnCommentOrderBean;
import com.dorsarel.bean.UserInfoBean;
import com.dorsarel.bean.WalletListBean;
import com.dorsarel.bean.WuliuBean;

import java.net.URLEncoder;

/**
 * 调用接口Manager
 */
public class ApiRequests {

    /**
     * 获取浏览记录列表
     * @param context
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getBrowseList(Context context,String userId,String pageIndex,String pageSize,ApiCallback apiCallback){
        // Values are joined without encoding, so a null String shows up as the text "null", and an
        // "&" or "=" inside userId would split it into extra parameters. Example: userId "7",
        // pageIndex "1" and pageSize "20" give "?userId=7&pageIndex=1&pageSize=20" after the
        // browse-list base.
        String url = ApiUrls.browseListUrl()+"?userId="+userId+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        // The finished URL is logged before the request is built, so the log shows exactly the
        // address handed to RequestUtil, query included.
        Logger.debug("=====url==",url);
        // JsonCallback gets the bean class this reply is paired with plus the caller's callback;
        // since the method is void, apiCallback is the only way the outcome reaches the caller.
        new RequestUtil(context,url,new JsonCallback(context, BrowserListBean.class,apiCallback)).head();
    }
    /**
     * 优惠券个数
     * @param context
     * @param apiCallback
     */
    public static void getCouponCount(Context context,ApiCallback apiCallback){
        // No query string is added; the base address from couponNumsUrl() is used as it is.
        String url = ApiUrls.couponNumsUrl();
        Logger.debug("=====url==",url);
        // CouponBean is also the reply class for getReceivableCoupons, so both calls share one
        // reply type.
        new RequestUtil(context,url,new JsonCallback(context, CouponBean.class,apiCallback)).head();
    }

    /**
     * 可领劵券列表
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param couponType
     * @param apiCallback
     */
    public static void getReceivableCoupons(Context context,int pageIndex,int pageSize,String couponType,ApiCallback apiCallback){
        // The int paging values are always rendered as digits and can never be null here.
        String url = ApiUrls.canGetCouponListUrl()+"?pageIndex="+pageIndex+
                "&pageSize="+pageSize+
                "&couponType="+couponType;
        // couponType is the only String in this query and is appended unencoded, so a null
        // couponType is sent as "couponType=null".
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, CouponBean.class,apiCallback)).head();
    }

    /**
     * 获取同城收件价格
     * @param context
     * @param storeId
     * @param province
     * @param city
     * @param apiCallback
     */
    public static void getCityExpressPrice(Context context,String storeId,String province,String city,ApiCallback apiCallback){
        // province and city are appended as given, with no encoding, so non-ASCII place names
        // reach RequestUtil in raw form. Example: storeId "3", province "P" and city "C" give
        // "?storeId=3&province=P&city=C".
        String url = ApiUrls.cityExpressPriceUrl()+"?storeId="+storeId+
                "&province="+province+
                "&city="+city;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, GetCityExpressPriceBean.class,apiCallback)).head();
    }

    /**
     * 附近门店列表
     * @param context
     * @param level
     * @param page
     * @param apiCallback
     */
    public static void getNearShopList(Context context,String level,Integer page,ApiCallback apiCallback){
        // Page size is fixed at 10, and page is an Integer, so a null page becomes
        // "pageIndex=null" rather than failing here.
        String url = ApiUrls.storeListUrl()+"?level="+level+"&pageIndex="+page+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, NearShopListBean.class,apiCallback)).head();
    }

    /**
     * 我收藏的商品列表
     * @param context
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getCollectionList(Context context,String userId,String pageIndex,String pageSize,ApiCallback apiCallback){
        // Same query shape as getBrowseList: userId, pageIndex and pageSize all arrive as Strings
        // and are copied in unencoded.
        String url = ApiUrls.collectListUrl()+"?userId="+userId+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        Logger.debug("=====url==",url);
        UserManager.getInstance(context).getUserInfo().getToken();
        // MyCollectionBean is the reply type; only the context, the URL and the callback are
        // passed to RequestUtil.
        new RequestUtil(context,url,new JsonCallback(context, MyCollectionBean.class,apiCallback)).head();
    }

    /**
     * 积分列表
     * @param context
     * @param type
     * @param page
     * @param apiCallback
     */
    public static void getScoreList(Context context,String type,int page,ApiCallback apiCallback){
        // This endpoint takes the page number under the key "page", not "pageIndex" as most list
        // calls here do, with a fixed size of 10. Example: type "1" and page 2 give
        // "?type=1&page=2&pageSize=10".
        String url = ApiUrls.integralListUrl()+"?type="+type+"&page="+page+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, ScoreListBean.class,apiCallback)).head();
    }

    /**
     * 10元十元购
     * @param context
     * @param type
     * @param page
     * @param apiCallback
     */
    public static void getTypeProductList(Context context,String type,int page,ApiCallback apiCallback){
        // Here pageSize comes before pageIndex in the query; the size is fixed at 10 and the page
        // comes from the int argument. Example: type "a" and page 3 give
        // "?type=a&pageSize=10&pageIndex=3".
        String url = ApiUrls.integralProductListUrl()+"?type="+type+"&pageSize=10"+"&pageIndex="+page;
        Logger.debug("=====url==",url);
        // The reply is paired with HomeProductBean, which no other method in this class uses.
        new RequestUtil(context,url,new JsonCallback(context, HomeProductBean.class,apiCallback)).head();
    }

    /**
     * 物流公司列表
     * @param context
     * @param apiCallback
     */
    public static void getExpressList(Context context,ApiCallback apiCallback){
        // The carrier list takes no arguments, so the base address is used unchanged.
        String url = ApiUrls.expressListUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, ExpressListBean.class,apiCallback)).head();
    }

    /**
     * 物流追踪
     * @param context
     * @param expressCode
     * @param expressNo
     * @param apiCallback
     */
    public static void getLogistics(Context context,String expressCode,String expressNo,ApiCallback apiCallback){
        // Built on apiRootUrl() instead of a dedicated address; the carrier code goes under
        // expCode and the tracking number under expNo. Example: "SF" and "123" give
        // "?expCode=SF&expNo=123" after the root.
        String url = ApiUrls.apiRootUrl()+"?expCode="+expressCode+"&expNo="+expressNo;
        Logger.debug("=====url==",url);
        // This and many later reads pass false as a third JsonCallback argument, while other calls
        // omit it or pass true. Keep the flag as it is when copying a method, because what it
        // changes is decided inside JsonCallback.
        new RequestUtil(context,url,new JsonCallback(context, WuliuBean.class,false,apiCallback)).head();
    }

    /**
     * 消息列表
     * @param context
     * @param apiCallback
     */
    public static void getMessageIndex(Context context,ApiCallback apiCallback){
        // No parameters; the message index is fetched from the bare base address.
        String url = ApiUrls.messageIndexUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MessageListBean.class,false,apiCallback)).head();
    }

    /**
     * 小程序二维码
     * @param context
     * @param userId
     * @param apiCallback
     */
    public static void getUserMiniCode(Context context, String userId, ApiCallback apiCallback){

        // userId appears twice, after the "v-" prefix and as u. Example: userId "42" gives
        // "url=v-42&u=42".
        String scene = "url=v-"+userId+"&u="+userId;
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+". It escapes the "=" and "&" inside scene, so the whole scene travels as a
        // single query value. Example: "url=v-42&u=42" becomes "url%3Dv-42%26u%3D42", and the
        // slashes in the page path become "%2F".
        String page = "?page="+URLEncoder.encode("pages/index/index")
                +"&scene="+URLEncoder.encode(scene);
        // The query built above already begins with "?", so it is appended straight onto
        // qrCodeUrl().
        String url = ApiUrls.qrCodeUrl()+page;
        Logger.debug("=====url==",url);
        // Unlike most calls, this uses the five-argument RequestUtil form with true and null
        // before the callback; the three mini-code methods here all share that form.
        new RequestUtil(context,url,true,null,new JsonCallback(context, MiniCodeBean.class,false,apiCallback)).head();
    }

    /**
     * 领优惠券
     * @param context
     * @param couponId
     * @param storeId
     * @param apiCallback
     */
    public static void receiveCoupon(Context context,String couponId,String storeId,ApiCallback apiCallback){
        // Both ids are copied in unencoded; a null storeId is sent as the text "null".
        String url = ApiUrls.couponObtainUrl()+"?couponId="+couponId+
                "&storeId="+storeId;
        Logger.debug("=====url==",url);
        // The reply is paired with the generic BaseResponse, the same type used by several other
        // action calls in this class, such as likes, comments and deletes.
        new RequestUtil(context,url,new JsonCallback(context, BaseResponse.class,apiCallback)).head();
    }

    /**
     * 我的未评论订单列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getUnCommentOrders(Context context,int pageIndex,ApiCallback apiCallback){
        // Page size is fixed at 10, and pageIndex is an int, so it is always written as a number.
        String url = ApiUrls.uncommentsUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, UnCommentOrderBean.class,apiCallback)).head();
    }

    /**
     * 推荐图书列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getSelectedBooks(Context context,int pageIndex,ApiCallback apiCallback){
        // Same paging shape as the other fixed-size lists: pageIndex from the caller, pageSize 10.
        String url = ApiUrls.selectedBooksListUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        // JingXuanBookListBean is shared with getUserBooks, so both book lists are paired with the
        // same reply type.
        new RequestUtil(context,url,new JsonCallback(context, JingXuanBookListBean.class,apiCallback)).head();
    }

    /**
     * 用户分享的图书列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getUserBooks(Context context,int pageIndex,ApiCallback apiCallback){
        // Differs from getSelectedBooks only in the base address, which comes from
        // userBooksListUrl().
        String url = ApiUrls.userBooksListUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, JingXuanBookListBean.class,apiCallback)).head();
    }

    /**
     * 获取我的优惠券
     * @param context
     * @param status
     * @param pageIndex
     * @param apiCallback
     */
    public static void getMyCoupons(Context context,String status,int pageIndex,ApiCallback apiCallback){
        // status goes first and is unencoded. Example: status "0" and pageIndex 1 give
        // "?status=0&pageIndex=1&pageSize=10".
        String url = ApiUrls.couponListUrl()+"?status="+status+"&pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, CouponListBean.class,apiCallback)).head();
    }

    /**
     * 获取售后原因列表
     * @param context
     * @param apiCallback
     */
    public static void getRefundReasons(Context context,ApiCallback apiCallback){
        // No query; the reason list is read from the fixed address.
        String url = ApiUrls.refundReasonsUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, RefundReasonBean.class,false,apiCallback)).head();
    }

    /**
     * 计算退款金额
     * @param context
     * @param orderDetailId
     * @param apiCallback
     */
    public static void getRefundPriceDetail(Context context,String orderDetailId,ApiCallback apiCallback){
        // orderDetailId is the only parameter; a null one is sent as "orderDetailId=null".
        String url = ApiUrls.refundDetailUrl()+"?orderDetailId="+orderDetailId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, RefundPriceDetailBean.class,false,apiCallback)).head();
    }

    /**
     * 每日推荐发表评论
     * @param context
     * @param eobId
     * @param description
     * @param apiCallback
     */
    public static void commentEveryDayBook(Context context,String eobId,String description,ApiCallback apiCallback){
        // This is a post call: the address carries no query, and the data travels in the bean
        // built next.
        String url = ApiUrls.everydaySendCommentUrl();
        Logger.debug("====url==",url);

        // Only eobId and description are set on this bean. Its other fields stay at their
        // defaults, and the same class is reused by the book-list comment, collect and like calls
        // with different fields filled.
        AboutBookListParamBean paramBean = new AboutBookListParamBean();
        paramBean.setEobId(eobId);
        paramBean.setDescription(description);


        // For posts, the third constructor argument is null and the bean is the fourth; the call
        // ends in postJava() instead of head().
        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,apiCallback)).postJava();
    }

    /**
     * 提现绑定微信
     * @param context
     * @param apiCallback
     */
    public static void getWithdrawWxBinding(Context context,ApiCallback apiCallback){
        // The request carries no parameters; only the bindWxUrl() base is used.
        String url = ApiUrls.bindWxUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, TixianBindWxBean.class,false,apiCallback)).head();
    }

    /**
     * 体验购列表
     * @param context
     * @param apiCallback
     */
    public static void getExperienceInfo(Context context,ApiCallback apiCallback){
        // Also parameterless; ExperienceBean is the reply type.
        String url = ApiUrls.queryCountUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, ExperienceBean.class,apiCallback)).head();
    }

    /**
     * Order list. kw is appended last, URL-encoded. An empty kw still sends "kw=", and a null
     * one sends "kw=null".
     */
    public static void getOrderList(Context context,String status,String isAllEvaluated,int pageIndex,String kw,ApiCallback apiCallback){
        // status and isAllEvaluated are copied raw, while kw alone goes through Uri.encode, which
        // writes a space as "%20". Example: status "1", isAllEvaluated "0", pageIndex 2 and kw "a
        // b" give "?status=1&isAllEvaluated=0&pageIndex=2&pageSize=10&kw=a%20b".
        String url = ApiUrls.orderListUrl()+"?status="+status+
                "&isAllEvaluated="+isAllEvaluated+
                "&pageIndex="+pageIndex+
                "&pageSize=10"+
                "&kw="+Uri.encode(String.valueOf(kw));
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MyOrderListBean.class,apiCallback)).head();
    }

    /**
     * 消息物流列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getLogisticsMessages(Context context,int pageIndex,ApiCallback apiCallback){
        // Logistics messages are paged with a fixed size of 10.
        String url = ApiUrls.logisticMsgUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MessageListWuLiuBean.class,false,apiCallback)).head();
    }

    /**
     * 账号信息列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getAccountMessages(Context context,int pageIndex,ApiCallback apiCallback){
        String url = ApiUrls.accountMsgUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MessageListAccountBean.class,false,apiCallback)).head();
    }

    /**
     * 我的消息
     * @param context
     * @param apiCallback
     */
    public static void getMyMessage(Context context,ApiCallback apiCallback){
        // Parameterless read of the bullet-frame address; MyMessageBean is the reply type.
        String url = ApiUrls.messageBulletFrameUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MyMessageBean.class,false,apiCallback)).head();
    }

    /**
     * 每日推荐列表
     * @param context
     * @param pageIndex
     * @param storeId
     * @param apiCallback
     */
    public static void getEveryDayList(Context context,int pageIndex,String storeId,ApiCallback apiCallback){
        // storeId goes last and is unencoded. Example: pageIndex 1 and storeId "8" give
        // "?pageIndex=1&pageSize=10&storeId=8".
        String url = ApiUrls.everydayListUrl()+"?pageIndex="+pageIndex+"&pageSize=10"+"&storeId="+storeId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, EveryDayListBean.class,apiCallback)).head();
    }

    /**
     * 每日推荐点赞
     * @param context
     * @param eobId
     * @param apiCallback
     */
    public static void likeEveryDayBook(Context context,String eobId,ApiCallback apiCallback){
        // This like is a query-style call that puts eobId in the URL, whereas commentEveryDayBook
        // sends the same id in a posted bean.
        String url = ApiUrls.everydayClickZUrl()+"?eobId="+eobId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, BaseResponse.class,apiCallback)).head();
    }

    /**
     * 每日推荐评论点赞
     * @param context
     * @param eobcId
     * @param apiCallback
     */
    public static void likeEveryDayComment(Context context,String eobcId,ApiCallback apiCallback){
        // The comment like uses the key eobcId, which is distinct from the eobId that
        // likeEveryDayBook sends.
        String url = ApiUrls.everydayClickZForComUrl()+"?eobcId="+eobcId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, BaseResponse.class,apiCallback)).head();
    }

    /**
     * 每日推荐图书详情
     * @param context
     * @param eobId
     * @param apiCallback
     */
    public static void getEveryDayBookDetail(Context context,String eobId,ApiCallback apiCallback){
        // This detail read is keyed by the same eobId that the like and comment calls use.
        String url = ApiUrls.everydayByIdUrl()+"?eobId="+eobId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, EveryDayBookDetailBean.class,apiCallback)).head();
    }

    /**
     * 活动列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getEventMessages(Context context,int pageIndex,ApiCallback apiCallback){
        // The events feed uses messageListUrl() with the fixed page size of 10.
        String url = ApiUrls.messageListUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MessageListNewEventBean.class,false,apiCallback)).head();
    }

    /**
     * 获取活动信息列表
     * @param context
     * @param pageIndex
     * @param aciId
     * @param kw search keyword, sent URL-encoded; "" lists all the page's goods
     * @param apiCallback
     */
    public static void getEventList(Context context,int pageIndex,String aciId,String kw,ApiCallback apiCallback){
        // aciId is copied raw, while kw is passed through Uri.encode. Example: pageIndex 1, aciId
        // "5" and kw "x&y" give "?pageIndex=1&pageSize=10&aciId=5&kw=x%26y".
        String url = ApiUrls.activityPageInfoUrl()+"?pageIndex="+pageIndex+"&pageSize=10"+"&aciId="+aciId+
                "&kw="+Uri.encode(String.valueOf(kw));
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, EventListBean.class,apiCallback)).head();
    }

    /**
     * 团购分类
     * @param context
     * @param storeId
     * @param apiCallback
     */
    public static void getGroupCategories(Context context,String storeId,ApiCallback apiCallback){
        // storeId is the only parameter, so categories are requested per store.
        String url = ApiUrls.grouponCategoryNameUrl()+"?storeId="+storeId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, GroupCategoryBean.class,apiCallback)).head();
    }

    /**
     * 小程序二维码
     * @param context
     * @param userId
     * @param storeId
     * @param isEmployee
     * @param apiCallback
     */
    public static void getCardListMiniCode(Context context,String userId,String storeId,String isEmployee,ApiCallback apiCallback){

        // Example: userId P1, storeId 5 and isEmployee 9 give "url=c-P1&u=P1&s=5&i=9" before
        // encoding. userId is sent twice, once after "c-" and once as u.
        String scene = "url=c-"+userId+"&u="+userId+"&s="+storeId+"&i="+isEmployee;
        // Only the page path and the scene differ from getUserMiniCode; the scene is encoded as
        // one value in the same way, so its "&" and "=" do not leak into the outer query.
        String page = "?page="+URLEncoder.encode("pages/user/chongzhi/cardList")
                +"&scene="+URLEncoder.encode(scene);
        String url = ApiUrls.qrCodeUrl()+page;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,true,null,new JsonCallback(context, MiniCodeBean.class,false,apiCallback)).head();
    }
    /**
     * 收货地址列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getAddressList(Context context,int pageIndex,ApiCallback apiCallback){
        // Paged address list with a page size of 10.
        String url = ApiUrls.addressListUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, AddressListBean.class,apiCallback)).head();
    }

    /**
     * 全部收货地址
     * @param context
     * @param apiCallback
     */
    public static void getAllAddresses(Context context,ApiCallback apiCallback){
        // Same base as getAddressList but with no query string at all, so no page or size is sent.
        String url = ApiUrls.addressListUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, AddressListBean.class,apiCallback)).head();
    }

    /**
     * 钱包资金明细
     * @param context
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getWalletList(Context context,int pageIndex,int pageSize,ApiCallback apiCallback){
        // Both page index and page size come from the caller here, unlike the lists fixed at 10.
        String url = ApiUrls.balanceListUrl()+"?pageIndex="+pageIndex+"&pageSize="+pageSize;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, WalletListBean.class,false,apiCallback)).head();
    }

    /**
     * 申请售后列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getAfterSaleProducts(Context context,Integer pageIndex,ApiCallback apiCallback){
        // Only pageIndex is sent; no pageSize is added, unlike getAfterSaleList.
        String url = ApiUrls.refundProductsUrl()+"?pageIndex="+pageIndex;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, AfterSaleServiceBean.class,false,apiCallback)).head();
    }

    /**
     * 售后列表
     * @param context
     * @param status
     * @param pageIndex
     * @param apiCallback
     */
    public static void getAfterSaleList(Context context,String status,Integer pageIndex,ApiCallback apiCallback){
        // The status argument is sent under the key "cdt". Example: status "2" and pageIndex 1
        // give "?cdt=2&pageIndex=1&pageSize=10".
        String url = ApiUrls.refundListUrl()+"?cdt="+status+"&pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, AfterSaleServiceIngBean.class,false,apiCallback)).head();
    }

    /**
     * 订单详情
     * @param context
     * @param orderId
     * @param apiCallback
     */
    public static void getOrderDetail(Context context,String orderId,ApiCallback apiCallback){
        // orderId is joined directly onto the string from orderDetailUrl(), with no "?" or key, so
        // that base string decides where the id lands. Example: a base ending in "/detail/" and
        // orderId "99" give ".../detail/99".
        String url = ApiUrls.orderDetailUrl()+orderId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, OrderDetailBean.class,false,apiCallback)).head();
    }

    /**
     * 客户推荐列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getMyCustomers(Context context,Integer pageIndex,ApiCallback apiCallback){
        // Referred customers are paged with size 10; a null Integer pageIndex is written as
        // "null".
        String url = ApiUrls.referrerUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MyKehuListBean.class,false,apiCallback)).head();
    }

    /**
     * 分销列表
     * @param context
     * @param status
     * @param pageIndex
     * @param apiCallback
     */
    public static void getDistributionList(Context context,String status,Integer pageIndex,ApiCallback apiCallback){
        // status comes first, followed by paging with the size fixed at 10.
        String url = ApiUrls.distributionListUrl()+"?status="+status+"&pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, FenxiaoListBean.class,false,apiCallback)).head();
    }

    /**
     * 获取退款价格
     * @param context
     * @param id
     * @param apiCallback
     */
    public static void getRefundPrice(Context context,String id,ApiCallback apiCallback){
        // The id is sent under the plain key "id".
        String url = ApiUrls.refundPriceUrl()+"?id="+id;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, GetRefundPriceBean.class,false,apiCallback)).head();
    }

    /**
     * 获取借阅订单列表
     * @param context
     * @param status
     * @param pickWay
     * @param storeId
     * @param pageIndex
     * @param apiCallback
     */
    public static void getBorrowOrderList(Context context,String status,String pickWay,String storeId,int pageIndex,ApiCallback apiCallback){
        // This call shares orderListUrl() with getOrderList but adds the fixed "source=borrow",
        // pickWay and storeId, and omits isAllEvaluated and kw. Example: pickWay "1", pageIndex 1,
        // status "0" and storeId "3" give
        // "?pickWay=1&source=borrow&pageIndex=1&status=0&storeId=3&pageSize=10".
        String url = ApiUrls.orderListUrl()+"?pickWay="+pickWay+"&source=borrow&pageIndex="+pageIndex+
                "&status="+status+
                "&storeId="+storeId+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, MyOrderListBean.class,apiCallback)).head();
    }


    /**
     * 获取朋友圈话题列表
     * @param context
     * @param topicId
     * @param pageIndex
     * @param apiCallback
     */
    public static void getTopicInfoList(Context context,String topicId,int pageIndex,ApiCallback apiCallback){
        // topicId goes last and is unencoded; paging is fixed at 10.
        String url = ApiUrls.infoListUrl()+"?pageIndex="+pageIndex+
                                            "&pageSize=10"+
                                            "&topicId="+topicId;
        Logger.debug("=====url==",url);
        // BookFriendTopicBean is also the reply type of getMyTopics, so both feeds share one type.
        new RequestUtil(context,url,new JsonCallback(context, BookFriendTopicBean.class,apiCallback)).head();
    }

    /**
     * 朋友圈话题列表
     * @param context
     * @param apiCallback
     */
    public static void getTopTopics(Context context,ApiCallback apiCallback){
        // This is a post with no data: the bean is created, but no field is set before it is sent.
        String url = ApiUrls.topicsUrl();
        Logger.debug("====url==",url);
        BookFriendBean paramBean = new BookFriendBean();

        // This call passes true as the JsonCallback flag, as do commentTopic, getTopicDetail,
        // applyWithdrawal and getOneTopic.
        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BookFriendTopTopic.class,true,apiCallback)).postJava();
    }

    /**
     * 推送图书
     * @param context
     * @param bookinfo
     * @param topicId
     * @param productId
     * @param bookPic
     * @param apiCallback
     */
    public static void publishTopic(Context context,String bookinfo,String topicId,String productId,String bookPic,ApiCallback apiCallback){
        // The book info, topic, product and picture go in a posted BookFriendBean rather than in
        // the query.
        String url = ApiUrls.pushTopicUrl();
        Logger.debug("====url==",url);
        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setBookInfo(bookinfo);
        paramBean.setTopicId(topicId);
        paramBean.setProductId(productId);
        paramBean.setBookPic(bookPic);
        // isVideo is always "0" from this method.
        paramBean.setIsVideo("0");

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,false,apiCallback)).postJava();
    }

    /**
     * 商品拼团列表
     * @param context
     * @param productId
     * @param apiCallback
     */
    public static void getProductGroupList(Context context,String productId,ApiCallback apiCallback){
        // productId is the only query value.
        String url = ApiUrls.grouponListUrl()+"?productId="+productId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, DetailGroupListBean.class,false,apiCallback)).head();
    }

    /**
     * 商店商品
     */
    public static void getGroupProducts(Context context,String storeId,String type,int pageIndex,String categoryName,
                         ApiCallback apiCallback){
        // categoryName is appended unencoded as the last value.
        String url = ApiUrls.newGroupProductsUrl()+"?storeId="+storeId+
                     "&pageIndex="+pageIndex+"&pageSize=10"+
                     "&type="+type+"&categoryName="+categoryName;
        // Example: storeId "3", pageIndex 1, type "t" and categoryName "c" are logged as
        // "?storeId=3&pageIndex=1&pageSize=10&type=t&categoryName=c" after the base.
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, GroupProductListBean.class,apiCallback)).head();
    }

    /**
     * 小程序二维码，groupId为空时不带页面跳转参数
     * @param context
     * @param groupId
     * @param userId
     * @param storeId
     * @param itemId
     * @param extra
     * @param apiCallback
     */
    public static void getGroupMiniCode(Context context,String groupId,String userId,String storeId,String itemId,String extra,
                         ApiCallback apiCallback){
        // TextUtils.isEmpty is true for both null and "", so either one gives the short scene
        // without "url=g-" or z. Example: groupId "G1", userId "U", storeId "S" and itemId "I"
        // give "url=g-G1&u=U&s=S&i=I&z=U"; with groupId "" they give "u=U&s=S&i=I".
        String scene = !TextUtils.isEmpty(groupId) ? "url=g-"+groupId+"&u="+userId+"&s="+storeId+"&i="+itemId+"&z="+userId
                : "u="+userId+"&s="+storeId+"&i="+itemId;
        // The whole scene is encoded as one value, so its "&" and "=" travel as "%26" and "%3D".
        String page = "?page="+URLEncoder.encode("pages/index/index")
                +"&scene="+URLEncoder.encode(scene);
        String url = ApiUrls.qrCodeUrl()+page;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,true,null,new JsonCallback(context, MiniCodeBean.class,false,apiCallback)).head();
    }

    /**
     * 我的书友动态列表
     * @param context
     * @param pageIndex
     * @param apiCallback
     */
    public static void getMyTopics(Context context,int pageIndex,ApiCallback apiCallback){
        // The user's own feed sends no user id; only paging values go in the query.
        String url = ApiUrls.meInfoListUrl()+"?pageIndex="+pageIndex+"&pageSize=10";
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, BookFriendTopicBean.class,apiCallback)).head();
    }

    /**
     * 话题评论列表
     * @param context
     * @param pageIndex
     * @param bookId
     * @param apiCallback
     */
    public static void getTopicComments(Context context,int pageIndex,String bookId,ApiCallback apiCallback){
        // bookId goes last and is unencoded, after the fixed page size of 10.
        String url = ApiUrls.topicBooksCommitListUrl()+"?pageIndex="+pageIndex+"&pageSize=10"+"&bookId="+bookId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, TopicDetailCommentBean.class,apiCallback)).head();
    }
    /**
     * 绑定微信用户信息
     * @param context
     * @param headimg
     * @param nickname
     * @param openId
     * @param unionId
     * @param apiCallback
     */
    public static void bindWxUser(Context context,String headimg,String nickname,String openId,String unionId,ApiCallback apiCallback){
        // The WeChat profile data is posted in the bean rather than placed in the query.
        String url = ApiUrls.bindUserWxUrl();
        Logger.debug("====url==",url);
        // The unionId argument is stored through setUnionid, and headimg and nickname go to the
        // Wx-prefixed setters.
        WXLoginNativeParamBean paramBean = new WXLoginNativeParamBean();
        paramBean.setWxHeadimg(headimg);
        paramBean.setWxNickname(nickname);
        paramBean.setOpenId(openId);
        paramBean.setUnionid(unionId);

        // The reply is paired with TixianBindWxBean, the same type that getWithdrawWxBinding uses.
        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, TixianBindWxBean.class,apiCallback)).postJava();
    }

    /**
     * 评论
     * @param context
     * @param selId
     * @param info
     * @param apiCallback
     */
    public static void commentBookList(Context context,String selId,String info,ApiCallback apiCallback){
        // The book-list comment posts selId, with the text stored as commitInfo.
        String url = ApiUrls.booksToCommitUrl();
        Logger.debug("====url==",url);
        AboutBookListParamBean paramBean = new AboutBookListParamBean();
        paramBean.setSelId(selId);
        paramBean.setCommitInfo(info);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,apiCallback)).postJava();
    }

    /**
     * 评论
     * @param context
     * @param bookId
     * @param info
     * @param apiCallback
     */
    public static void commentTopic(Context context,String bookId,String info,ApiCallback apiCallback){
        // Same shape as commentBookList, but this posts a BookFriendBean with bookId to a
        // different address.
        String url = ApiUrls.topicBooksToCommitUrl();
        Logger.debug("====url==",url);
        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setBookId(bookId);
        paramBean.setCommitInfo(info);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,true,apiCallback)).postJava();
    }

    /**
     *  提交商品申请
     * @param context
     * @param productName
     * @param apiCallback
     */
    public static void applyProduct(Context context,String productName,ApiCallback apiCallback){
         // The requested product name is posted as the bean's name field.
         String url = ApiUrls.noBookSubmitUrl();
         Logger.debug("====url==",url);
         ProductParamBean paramBean = new ProductParamBean();
         paramBean.setName(productName);
         new RequestUtil(context,url,null,paramBean,new JsonCallback(context, ApplyProductBean.class,apiCallback)).postJava();
    }

    /**
     * 获取书单信息
     * @param context
     * @param selId
     * @param apiCallback
     */
    public static void getBookListDetail(Context context,String selId,ApiCallback apiCallback){
        // Page 1 with size 100 is fixed, so only the first 100 entries are requested, and later
        // ones are never asked for by this method.
        String url = ApiUrls.booksInfoListUrl()+"?pageIndex=1"+
                "&pageSize=100"+"&selId="+selId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, BookListDetailBean.class,apiCallback)).head();
    }

    /**
     * 获取书单评论列表
     * @param context
     * @param selId
     * @param pageIndex
     * @param apiCallback
     */

    public static void getBookListComments(Context context,String selId,int pageIndex,ApiCallback apiCallback){
        // selId goes last, after the fixed page size of 10.
        String url = ApiUrls.booksCommitListUrl()+"?pageIndex="+pageIndex+
                "&pageSize=10"+"&selId="+selId;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, BookListCommentBean.class,apiCallback)).head();
    }

    /**
     * 设置提醒
     * @param context
     * @param bookId
     * @param apiCallback
     */
    public static void setBookRemind(Context context,String bookId,ApiCallback apiCallback){
        // The reminder is posted to apiHomeUrl() with only bookId set.
        String url = ApiUrls.apiHomeUrl();
        Logger.debug("====url==",url);
        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setBookId(bookId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,false,apiCallback)).postJava();
    }


    /**
     * 收藏书单
     * @param context
     * @param selId
     * @param apiCallback
     */
    public static void collectBookList(Context context,String selId,ApiCallback apiCallback){
        // Collecting a book list posts just selId.
        String url = ApiUrls.booksToCollectUrl();
        Logger.debug("====url==",url);
        AboutBookListParamBean paramBean = new AboutBookListParamBean();
        paramBean.setSelId(selId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,apiCallback)).postJava();
    }

    /**
     * 赞
     * @param context
     * @param commitId
     * @param apiCallback
     */
    public static void likeBookListComment(Context context,String commitId,ApiCallback apiCallback){
        // The like posts only commitId on an AboutBookListParamBean.
        String url = ApiUrls.commitToZanUrl();
        Logger.debug("====url==",url);
        AboutBookListParamBean paramBean = new AboutBookListParamBean();
        paramBean.setCommitId(commitId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,apiCallback)).postJava();
    }

    /**
     * 获取单话题详情
     * @param context
     * @param bookId
     * @param apiCallback
     */
    public static void getTopicDetail(Context context,String bookId,ApiCallback apiCallback){
        // Topic detail is fetched by a post with bookId in the bean, not by a query.
        String url = ApiUrls.topicDetailUrl();
        Logger.debug("====url==",url);

        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setBookId(bookId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, TopicDetailBean.class,true,apiCallback)).postJava();
    }

    /**
     * 删除话题
     * @param context
     * @param bookId
     * @param apiCallback
     */
    public static void deleteTopic(Context context,String bookId,ApiCallback apiCallback){
        // Deletion posts only bookId and passes false to JsonCallback.
        String url = ApiUrls.delTopicUrl();
        Logger.debug("====url==",url);

        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setBookId(bookId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,false,apiCallback)).postJava();
    }

    /**
     * 申请提现
     * @param context
     * @param money
     * @param apiCallback
     */
    public static void applyWithdrawal(Context context,String money,ApiCallback apiCallback){
        // The amount travels as a String in the bean and is passed on as given, with no parsing in
        // this method.
        String url = ApiUrls.peopleWithdrawalUrl();
        Logger.debug("====url==",url);

        WxTixianParamBean paramBean = new WxTixianParamBean();
        paramBean.setMoney(money);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,true,apiCallback)).postJava();
    }

    /**
     * 可提现余额
     * @param context
     * @param apiCallback
     */
    public static void getWithdrawableBalance(Context context,ApiCallback apiCallback){
        // Parameterless read; TixianBean is the reply type.
        String url = ApiUrls.peopleCanWithdrawalUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, TixianBean.class,false,apiCallback)).head();
    }

    /**
     * 提交话题评论id
     * @param context
     * @param commitId
     * @param apiCallback
     */
    public static void postTopicCommitId(Context context,String commitId,ApiCallback apiCallback){
        // Posts only commitId on a BookFriendBean.
        String url = ApiUrls.topicCommitByIdUrl();
        Logger.debug("====url==",url);

        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setCommitId(commitId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,false,apiCallback)).postJava();
    }

    /**
     * 绑定微信账号
     * @param context
     * @param wxID
     * @param unionid
     * @param headimg
     * @param nickname
     * @param apiCallback
     */
    public static void bindWxAccount(Context context,String wxID,String unionid,String headimg,String nickname,ApiCallback apiCallback){
        // The user id comes from the current user held by UserManager for this context, not from
        // the arguments.
        String userId = UserManager.getInstance(context).getUserInfo().getId();
        // headimg and nickname are URL-encoded; the other values go into the query as given. The
        // keys are spelled wxID and unionId, which differ from the parameter names.
        String url = ApiUrls.bindWxAccountUrl()+"?userId="+userId+"&wxID="+wxID+"&unionId="+unionid+"&headimg="+Uri.encode(String.valueOf(headimg))+"&nickname="+Uri.encode(String.valueOf(nickname));
        // Example: userId "1", wxID "w", unionid "n", headimg "h" and nickname "A B" give
        // "?userId=1&wxID=w&unionId=n&headimg=h&nickname=A%20B".
        Logger.debug("=====url==",url);
        // The reply is paired with UserInfoBean and passes false as the JsonCallback flag.
        new RequestUtil(context,url,new JsonCallback(context, UserInfoBean.class,false,apiCallback)).head();
    }

    /**
     * 申请物流
     * @param context
     * @param orderId
     * @param orderNo
     * @param expressId
     * @param expressNo
     * @param apiCallback
     */
    public static void submitDelivery(Context context,String orderId,String orderNo,String expressId,String expressNo,ApiCallback apiCallback){
        // The shipping data is posted, and nothing goes in the query.
        String url = ApiUrls.deliveryUrl();
        Logger.debug("====url==",url);

        // All four values are set on OrderParamBean as given, with no checks here.
        OrderParamBean paramBean = new OrderParamBean();
        paramBean.setOrderId(orderId);
        paramBean.setOrderNo(orderNo);
        paramBean.setExpressId(expressId);
        paramBean.setExpressNo(expressNo);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, BaseResponse.class,apiCallback)).postJava();
    }

    /**
     * 单话题详情
     * @param context
     * @param topicId
     * @param apiCallback
     */
    public static void getOneTopic(Context context,String topicId,ApiCallback apiCallback){
        // This single-topic read is a post keyed by topicId in the bean.
        String url = ApiUrls.oneTopicUrl();
        Logger.debug("====url==",url);

        BookFriendBean paramBean = new BookFriendBean();
        paramBean.setTopicId(topicId);

        new RequestUtil(context,url,null,paramBean,new JsonCallback(context, OneTopicBean.class,true,apiCallback)).postJava();
    }

    /**
     * 商品评论列表
     * @param context
     * @param productId
     * @param scoreLevel
     * @param containsPic
     * @param pageIndex
     * @param pageSize
     * @param apiCallback
     */
    public static void getProductComments(Context context,String productId,String scoreLevel,String containsPic,Integer pageIndex,Integer pageSize,ApiCallback apiCallback){
        // Every value is copied unencoded, and the Integer page values print as "null" if null.
        // Example: productId "p", scoreLevel "5", containsPic "1", 1 and 10 give
        // "?productId=p&scoreLevel=5&containsPic=1&pageIndex=1&pageSize=10".
        String url = ApiUrls.productCommentsUrl()+"?productId="+productId+
                "&scoreLevel="+scoreLevel+"&containsPic="+containsPic+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, DetailCommentBean.class,false,apiCallback)).head();
    }

    /**
     * 积分任务列表
     * @param context
     * @param type
     * @param apiCallback
     */
    public static void getScoreTasks(Context context,String type,ApiCallback apiCallback){
        // type is the only query value.
        String url = ApiUrls.taskListUrl()+"?type="+type;
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, ScoreTaskBean.class,apiCallback)).head();
    }

    /**
     * 每日签到
     * @param context
     * @param apiCallback
     */
    public static void getSignList(Context context,ApiCallback apiCallback){
        // Parameterless; SignListBean is the reply type.
        String url = ApiUrls.sevenSignInUrl();
        Logger.debug("=====url==",url);
        new RequestUtil(context,url,new JsonCallback(context, SignListBean.class,apiCallback)).head();
    }
}
