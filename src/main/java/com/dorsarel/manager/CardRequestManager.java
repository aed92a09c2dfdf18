/*
 * Builds and sends the backend requests for read cards, borrowing, the borrow cart, book damages,
 * VIP cards and store cards, and passes each reply to the caller's ApiCallback. Each static method
 * gets its endpoint from ApiUrls, sometimes appends query parameters to it, and usually fills a
 * request bean only with the arguments that are non-empty. It then hands the URL and bean to
 * RequestUtil together with a JsonCallback that names the class the reply is parsed into. Calls
 * that carry a bean use the five-argument RequestUtil constructor with null in the third slot, and
 * calls without one use the three-argument constructor. Most requests go out through postJava,
 * while getPayCode, getDamagesTip, getStoreCardList, getStoreValueCardInfo and getStoreValueInfo
 * use head; since the class holds no fields, the methods can be called in any order.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.text.TextUtils;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.PayCodeBean;
import com.dorsarel.bean.ReadCardCarListBean;
import com.dorsarel.bean.ReadCardCheckBean;
import com.dorsarel.bean.ReadCardCreateOrderBean;
import com.dorsarel.bean.ReadCardDiamagesDetailBean;
import com.dorsarel.bean.ReadCardDiamagesListBean;
import com.dorsarel.bean.ReadCardInfoBean;
import com.dorsarel.bean.ReadCardOrderBean;
import com.dorsarel.bean.ReadCardOrderDetailBean;
import com.dorsarel.bean.ReadCardPayInfoBean;
import com.dorsarel.bean.ReadCardProductListBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.bean.RequestBean.ReadCardParamBean;
import com.dorsarel.bean.RequestBean.VipParamBean;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.bean.StoreValueCardInfoBean;
import com.dorsarel.bean.VipCardInfoBean;
import com.dorsarel.bean.VipInviteListBean;
import com.dorsarel.bean.VipPayInfoBean;

import java.util.ArrayList;

/**
 * Every method is static and returns void, so results reach the caller only through the
 * ApiCallback it passes in, after JsonCallback has parsed the reply.
 */
public class CardRequestManager {

    /**
     * 获取商品列表
     */
    public static void getProductList(Context context, int pageIndex, String orderBy,
            String search,
            ApiCallback apiCallback) {
        // Paging goes in the query string while the filters go in the bean, so the URL from
        // borrowProductListUrl is expected to carry no query of its own before '?' is added.
        String url = ApiUrls.borrowProductListUrl();
        // The page size is fixed at 10; for example, pageIndex 3 gives the suffix
        // "?pageIndex=3&pageSize=10", and page numbering follows whatever the server expects, as
        // nothing here checks the range.
        url += "?pageIndex=" + pageIndex + "&pageSize=10";
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        // TextUtils.isEmpty is true for both null and "", so a missing sort order or search term
        // leaves that bean field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(orderBy)) {
            paramBean.setOrderBy(orderBy);
        }
        if (!TextUtils.isEmpty(search)) {
            paramBean.setSearch(search);
        }
        // The bean travels with the request and the reply is parsed as ReadCardProductListBean
        // before apiCallback is called.
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardProductListBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 用户提交归还物流
     */
    public static void submitReturnExpress(Context context, String logId,
            String backExpressNo, String backExpressName, String backRemark, String backWay,
            ApiCallback apiCallback) {
        // The return is posted to userRevertUrl with up to five fields.
        String url = ApiUrls.userRevertUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        // Each of the five fields is set only when non-empty, so any subset may be left out; no
        // field is checked as required before sending.
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        if (!TextUtils.isEmpty(backExpressNo)) {
            paramBean.setBackExpressNo(backExpressNo);
        }
        if (!TextUtils.isEmpty(backExpressName)) {
            paramBean.setBackExpressName(backExpressName);
        }
        if (!TextUtils.isEmpty(backRemark)) {
            paramBean.setBackRemark(backRemark);
        }
        if (!TextUtils.isEmpty(backWay)) {
            paramBean.setBackWay(backWay);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }


    /**
     * 按 borrowId 和 logId 提交借阅记录
     */
    public static void renewBorrow(Context context, String borrowId, String logId,
            ApiCallback apiCallback) {
        // Posts to doRefillUrl, and either id may be left out when empty.
        String url = ApiUrls.doRefillUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(borrowId)) {
            paramBean.setBorrowId(borrowId);
        }
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 用户查看借阅卡信息
     */
    public static void getReadCardInfo(Context context, ApiCallback apiCallback) {
        // No arguments are sent, so the three-argument RequestUtil constructor is used and no bean
        // goes with the request.
        String url = ApiUrls.curBorrowInfoUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardInfoBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取阅读卡购买信息和支付信息
     */
    public static void getPayInfo(Context context, ApiCallback apiCallback) {
        // Like getReadCardInfo but against createBorrowCardUrl, with the reply parsed as
        // ReadCardPayInfoBean.
        String url = ApiUrls.createBorrowCardUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardPayInfoBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 检测用户是否可以借书卡
     */
    public static void checkReadCard(Context context, ApiCallback apiCallback) {
        // The reply parsed as ReadCardCheckBean carries the server's answer, and nothing here
        // reads or stores it.
        String url = ApiUrls.checkShowBorrowUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardCheckBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取购物车列表
     */
    public static void getCarList(Context context, ApiCallback apiCallback) {
        // Reads the cart as the server holds it; submitCart and clearCart are the calls that
        // change it.
        String url = ApiUrls.borrowCartListUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardCarListBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 提交借书卡购物车列表
     */
    public static void clearCart(Context context, ApiCallback apiCallback) {
        // Sends no items, only the cleanCartUrl request itself, and parses a BaseResponse.
        String url = ApiUrls.cleanCartUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取VIP卡信息
     */
    public static void getVipCardInfo(Context context, ApiCallback apiCallback) {
        String url = ApiUrls.userCardInfoUrl();
        Logger.debug("====url==", url);
        // VipParamBean is used here instead of ReadCardParamBean, with the fixed value "vip" set
        // on every call; getVipPayInfo sets the same value.
        VipParamBean paramBean = new VipParamBean();
        paramBean.setVip("vip");
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, VipCardInfoBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取支付码
     */
    public static void getPayCode(Context context, ApiCallback apiCallback) {
        String url = ApiUrls.payQrCodeUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, PayCodeBean.class, apiCallback));
        // This is one of the calls sent with head instead of postJava, and it sends no bean.
        request.head();
    }

    /**
     * 书籍损坏详情
     */
    public static void getDamagesDetail(Context context, String logId,
            ApiCallback apiCallback) {
        // Posts the logId to damagesInfoUrl and parses the reply as ReadCardDiamagesDetailBean.
        String url = ApiUrls.damagesInfoUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardDiamagesDetailBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 删除订单
     */
    public static void refundBorrow(Context context, String logId,
            ApiCallback apiCallback) {
        // Posts the logId to doRefundUrl; an empty logId is simply not set, and the request is
        // still sent.
        String url = ApiUrls.doRefundUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }


    // =========================借阅===============================

    /**
     * 确定借阅卡
     */
    public static void cancelOrder(Context context, String logId, ApiCallback apiCallback) {
        // Posts the logId to doCancelUrl with a BaseResponse reply, the same shape as refundBorrow
        // and submitLog but against another endpoint.
        String url = ApiUrls.doCancelUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 订单详情
     */
    public static void getOrderDetail(Context context, String logId, ApiCallback apiCallback) {
        // Posts the logId to userLogInfoUrl, and the reply is parsed as ReadCardOrderDetailBean.
        String url = ApiUrls.userLogInfoUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardOrderDetailBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取Vip 支付信息
     */
    public static void getVipPayInfo(Context context, String referrerId, ApiCallback apiCallback) {
        String url = ApiUrls.createVipCardUrl();
        Logger.debug("====url==", url);
        // The "vip" value is always set, while referrerId is added only when non-empty.
        VipParamBean paramBean = new VipParamBean();
        paramBean.setVip("vip");
        if (!TextUtils.isEmpty(referrerId)) {
            paramBean.setReferrerId(referrerId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, VipPayInfoBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 同步购车列表
     */
    public static void submitCart(Context context, ArrayList<ReadCardAddBean> list,
            ApiCallback apiCallback) {
        // Posts the cart contents to updateCartUrl as the cartInfo field of the bean.
        String url = ApiUrls.updateCartUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        // Only null is skipped here: an empty list is still set and sent, unlike the string
        // fields, where "" is dropped as well.
        if (list != null) {
            paramBean.setCartInfo(list);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 提交日志
     */
    public static void submitLog(Context context, String logId, ApiCallback apiCallback) {
        // Posts the logId to doFinishUrl and parses a BaseResponse.
        String url = ApiUrls.doFinishUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 搜索单个品牌
     */
    public static void subscribeBorrowProduct(Context context, String borrowProductId,
            String searchTitle, ApiCallback apiCallback) {
        // Posts to subscribeUrl with a product id and a search title, each optional.
        String url = ApiUrls.subscribeUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(borrowProductId)) {
            paramBean.setBorrowProductId(borrowProductId);
        }
        if (!TextUtils.isEmpty(searchTitle)) {
            paramBean.setSearchTitle(searchTitle);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 邀请列表
     */
    public static void getVipInviteList(Context context, String type, String pageIndex,
            ApiCallback apiCallback) {
        String url = ApiUrls.meTeamListUrl();
        Logger.debug("====url==", url);
        // Unlike most methods, type and pageIndex are set without an emptiness check, so null or
        // empty values go into the bean as they are.
        VipParamBean paramBean = new VipParamBean();
        paramBean.setType(type);
        paramBean.setPageIndex(pageIndex);
        // Page size travels as the string "10" in the bean here, while the URL-paged calls in this
        // class put 10 in the query string.
        paramBean.setPageSize("10");
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, VipInviteListBean.class, apiCallback));
        request.postJava();
    }

    //=====================================借阅===========================

    /**
     * 借阅模式下创建订单接口
     */
    public static void createOrder(Context context, ReadCardParamBean paramBean,
            ApiCallback apiCallback) {
        // The bean is built by the caller and sent unchanged; this method adds no fields and does
        // no null check of its own.
        String url = ApiUrls.borrowCreateOrderUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardCreateOrderBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 获取归还订单列表接口
     */
    public static void getOrderList(Context context, String borrowId, String backWay,
            String pageIndex,
            ApiCallback apiCallback) {
        String url = ApiUrls.backLogListUrl();
        // Here pageIndex is a String pasted into the URL as it stands; for example, "2" gives
        // "?pageIndex=2&pageSize=10".
        url += "?pageIndex=" + pageIndex + "&pageSize=10";
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(borrowId)) {
            paramBean.setBorrowId(borrowId);
        }
        if (!TextUtils.isEmpty(backWay)) {
            paramBean.setBackWay(backWay);
        }
        // The store id is taken from the current user through UserManager, which is looked up
        // twice, and is sent only when non-empty.
        if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStoreId())) {
            paramBean.setStoreId(UserManager.getInstance(context).getOrLoadUser().getStoreId());
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardOrderBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 书籍损坏赔偿 其它条件
     */
    public static void getDamagesTip(Context context, ApiCallback apiCallback) {
        String url = ApiUrls.dictListUrl();
        // The fixed dictionary type in the query selects which list dictListUrl returns; the
        // request itself is sent with head and no bean.
        url += "?type=borrow_damages_tip";
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardDiamagesListBean.class, apiCallback));
        request.head();
    }

    /**
     * 借书卡日志列表
     */
    public static void getReadCardOrderList(Context context, int pageIndex,
            ApiCallback apiCallback) {
        // Paging is carried only in the URL, and no bean is sent.
        String url = ApiUrls.userLogListUrl();
        url += "?pageIndex=" + pageIndex + "&pageSize=10";
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, ReadCardOrderBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 用户评论接口
     */
    public static void submitComment(Context context, String logId, String comment,
            String commentScore,
            ApiCallback apiCallback) {
        String url = ApiUrls.userCommentUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        if (!TextUtils.isEmpty(comment)) {
            // A null or empty comment is replaced by a fixed default text, so the comment field is
            // always set, unlike the other fields.
            paramBean.setComment(comment);
        } else {
            paramBean.setComment("用户未填写评论");
        }
        // The score is sent as a string exactly as given, with no range check here.
        if (!TextUtils.isEmpty(commentScore)) {
            paramBean.setCommentScore(commentScore);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 更新支付方式
     */
    public static void updateLogType(Context context, String logId, String type,
            ApiCallback apiCallback) {
        // This sends the same URL and fields as getPayInfoByType; only the reply class differs,
        // with BaseResponse here and ReadCardPayInfoBean there.
        String url = ApiUrls.createDamagesPayInfoUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        if (!TextUtils.isEmpty(type)) {
            paramBean.setType(type);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 支付赔偿价格接口
     */
    public static void getPayInfoByType(Context context, String logId, String type,
            ApiCallback apiCallback) {
        // Posts logId and type to createDamagesPayInfoUrl; the ReadCardPayInfoBean reply is what
        // the caller uses to pay.
        String url = ApiUrls.createDamagesPayInfoUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        if (!TextUtils.isEmpty(type)) {
            paramBean.setType(type);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, ReadCardPayInfoBean.class, apiCallback));
        request.postJava();
    }

    /**
     * 用户购买列表
     */
    public static void getStoreCardList(Context context, ApiCallback apiCallback) {
        // Sent with head and no parameters, and the reply is parsed as StoreCardListBean.
        String url = ApiUrls.storeDistributionProportionListUrl();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, StoreCardListBean.class, apiCallback));
        request.head();
    }


    /**
     * 用户购买卡详情
     */
    public static void getStoreValueCardInfo(Context context, String storeDistributionProportionId,
            ApiCallback apiCallback) {
        String url = ApiUrls.storeDistributionProportionByIdUrl();
        // The id is appended as given, with no escaping or null check in this method, and the
        // request is then sent with head.
        url += "?storeDistributionProportionId=" + storeDistributionProportionId;
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, StoreValueCardInfoBean.class, apiCallback));
        request.head();
    }

    /**
     * 提交损坏接口
     */
    public static void submitDamages(Context context, String logId,
            String damagesClass, String damagesPics, String damagesPaid, String damagesDesc,
            ApiCallback apiCallback) {
        // Posts up to five damage fields for one log to damagesThisOrderUrl.
        String url = ApiUrls.damagesThisOrderUrl();
        Logger.debug("====url==", url);
        ReadCardParamBean paramBean = new ReadCardParamBean();
        // Each field is set only when non-empty, and damagesPics and damagesPaid are passed on as
        // strings in whatever form the caller built them.
        if (!TextUtils.isEmpty(logId)) {
            paramBean.setLogId(logId);
        }
        if (!TextUtils.isEmpty(damagesClass)) {
            paramBean.setDamagesClass(damagesClass);
        }
        if (!TextUtils.isEmpty(damagesPics)) {
            paramBean.setDamagesPics(damagesPics);
        }
        if (!TextUtils.isEmpty(damagesPaid)) {
            paramBean.setDamagesPaid(damagesPaid);
        }
        if (!TextUtils.isEmpty(damagesDesc)) {
            paramBean.setDamagesDesc(damagesDesc);
        }
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, BaseResponse.class, apiCallback));
        request.postJava();
    }

    /**
     * 直营店 购买信息接口
     */
    public static void getStoreValueInfo(Context context, ApiCallback apiCallback) {
        String url = ApiUrls.userStoreDistributionProportionUrl();
        // The current time in milliseconds goes into the query, so calls made in different
        // milliseconds never share the same URL.
        url += "?time=" + System.currentTimeMillis();
        Logger.debug("====url==", url);
        RequestUtil request = new RequestUtil(context, url,
                new JsonCallback(context, StoreValueCardInfoBean.class, apiCallback));
        request.head();
    }

    /**
     * 直营店 购买信息接口
     */
    public static void getVipStorePayInfo(Context context,
            String storeDistributionProportionId,
            ApiCallback apiCallback) {
        // Posts the chosen store card to createStoreDistributionProportionCardUrl and parses the
        // reply as VipPayInfoBean.
        String url = ApiUrls.createStoreDistributionProportionCardUrl();
        Logger.debug("====url==", url);
        VipParamBean paramBean = new VipParamBean();
        // The id is set unconditionally, even when null, and the "vip" value used by the other
        // VipParamBean calls is not set here.
        paramBean.setStoreDistributionProportionId(storeDistributionProportionId);
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, VipPayInfoBean.class, apiCallback));
        request.postJava();
    }
}
