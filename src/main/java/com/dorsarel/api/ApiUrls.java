package com.dorsarel.api;

public class ApiUrls {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    /**
     * PRODUCTION_BASE and LOCAL_BASE are literal constants, so they already hold their values when
     * selectBaseUrl runs for API_BASE. Both end in a slash so appended paths join with exactly one
     * separator.
     */
    public static final String PRODUCTION_BASE = "https://api.shop.example/";
    public static final String LOCAL_BASE = "https://local.shop.example/";
    /**
     * An empty environment reaches the switch default, so unless the system property is set this
     * base is PRODUCTION_BASE. LOCAL_BASE is never chosen by this call.
     */
    public static final String API_BASE = selectBaseUrl("");
    public static final String USER_BASE = API_BASE + "user/";
    public static final String APIS_BASE = API_BASE + "apis/";
    public static String addressUrl() {
        return USER_BASE + "address";
    }
    public static String deleteAddressUrl() {
        return USER_BASE + "deleteAddress";
    }
    public static String updateAddressUrl() {
        return USER_BASE + "updateAddress";
    }
    public static String loginByCodeUrl() {
        return USER_BASE + "loginByCode";
    }
    public static String expectTimeUrl() {
        return API_BASE + "order/expecttime";
    }
    public static String createOrderUrl() {
        return API_BASE + "order/create";
    }
    public static String indexShareUrl() {
        return API_BASE + "index/share";
    }
    public static String couponNumsUrl() {
        return USER_BASE + "getCouponNums";
    }
    public static String couponListUrl() {
        return USER_BASE + "couponList";
    }
    public static String loginUrl() {
        return USER_BASE + "login";
    }
    /**
     * Resolves to coupon/products directly under API_BASE, unlike couponObtainUrl, whose coupon/
     * segment sits under user/.
     */
    public static String couponProductsUrl() {
        return API_BASE + "coupon/products";
    }
    public static String yxCouponListUrl() {
        return API_BASE + "yx/coupon/list";
    }
    public static String accountMsgUrl() {
        return API_BASE + "recommendProduct/accountMsg";
    }
    public static String indexCouponUrl() {
        return API_BASE + "index/coupon";
    }
    /**
     * Appending an empty string leaves API_BASE unchanged, so this returns the same string as
     * apiEndpointRootUrl and apiRootUrl.
     */
    public static String apiHomeUrl() {
        return API_BASE + "";
    }
    public static String orderDeleteUrl() {
        return API_BASE + "order/delete";
    }
    /**
     * Returns USER_BASE itself, the prefix shared by every user/ accessor.
     */
    public static String userRootUrl() {
        return USER_BASE + "";
    }
    public static String advertisingAllUrl() {
        return API_BASE + "advertising/all";
    }
    public static String uncommentsUrl() {
        return API_BASE + "product/uncomments";
    }
    public static String selectedBooksListUrl() {
        return API_BASE + "wybooks/selectedBooksList";
    }
    public static String taskListUrl() {
        return USER_BASE + "taskList";
    }
    public static String adviceAddUrl() {
        return API_BASE + "useradvice/add";
    }
    public static String getCodeUrl() {
        return USER_BASE + "getCode";
    }
    public static String productDetailUrl() {
        return API_BASE + "product/detail/";
    }
    public static String apiEndpointRootUrl() {
        return API_BASE + "";
    }
    public static String grouponListUrl() {
        return API_BASE + "groupon/grouplist";
    }
    /**
     * Written against API_BASE with an explicit "user/" segment, which yields the same prefix as
     * USER_BASE because USER_BASE is API_BASE plus "user/".
     */
    public static String userStoreDistributionProportionUrl() {
        return API_BASE + "user/userGetStoreDistributionProportion";
    }
    public static String meInfoListUrl() {
        return API_BASE + "wysyq/getMeInfoList";
    }
    public static String distributionListUrl() {
        return USER_BASE + "distributionList";
    }
    public static String damagesInfoUrl() {
        return API_BASE + "borrow/damagesInfo";
    }
    public static String productListUrl() {
        return API_BASE + "product/list";
    }
    /**
     * Resolves to launch/userinfo under API_BASE. userDataUrl (user/data) and getUserUrl
     * (user/getUser) are different paths.
     */
    public static String userInfoUrl() {
        return API_BASE + "launch/userinfo";
    }
    public static String newProductListUrl() {
        return API_BASE + "product/listnew";
    }
    public static String deliveryUrl() {
        return API_BASE + "order/delivery";
    }
    public static String createVipCardUrl() {
        return API_BASE + "vipcard/createVipCard";
    }
    public static String storeCategoriesUrl() {
        return API_BASE + "store/categories";
    }
    public static String userDataUrl() {
        // Equals USER_BASE + "data", since the literal "user/" repeats the segment USER_BASE
        // already adds.
        return API_BASE + "user/data";
    }
    public static String backLogListUrl() {
        return API_BASE + "borrow/backLogList";
    }
    public static String checkVersionUrl() {
        return API_BASE + "app/checkversion";
    }
    public static String refundAddUrl() {
        return API_BASE + "refund/add";
    }
    public static String cartAddUrl() {
        return API_BASE + "order/cart/add";
    }
    public static String meTeamListUrl() {
        return API_BASE + "vipcard/meTeamList";
    }
    public static String discountsCouponsBonusUrl() {
        // Belongs to the orderV3/ path family, which is separate from order/ paths such as
        // orderDiscountsUrl's order/discounts.
        return API_BASE + "orderV3/discountsCouponsBonusCommissions";
    }
    public static String refundReasonsUrl() {
        return API_BASE + "refund/reasons";
    }
    public static String relatedProductUrl() {
        return API_BASE + "product/related";
    }
    public static String storeSearchProductsUrl() {
        return API_BASE + "store/search/products";
    }
    public static String storeListUrl() {
        return API_BASE + "store/list";
    }
    public static String myStoreUrl() {
        return API_BASE + "index/mystore";
    }
    public static String orderDetailUrl() {
        return API_BASE + "order/detail/";
    }
    public static String createStoreDistributionProportionCardUrl() {
        return API_BASE + "manage/storeDistributionProportion/createStoreDistributionProportionCard";
    }
    public static String wxLoginUrl() {
        return USER_BASE + "wxLogin";
    }
    public static String storeDistributionProportionListUrl() {
        return API_BASE + "manage/storeDistributionProportion/list";
    }

    public static String refundDetailUrl() {
        return API_BASE + "refund/detail";
    }

    public static String doRefillUrl() {
        return API_BASE + "borrow/doRefill";
    }

    public static String updateCartUrl() {
        return API_BASE + "borrow/updateCart";
    }

    public static String logoutUrl() {
        return USER_BASE + "logout";
    }

    public static String queryCountUrl() {
        return USER_BASE + "queryCount";
    }

    /**
     * Resolves to borrow/createOrder, distinct from createOrderUrl (order/create) and
     * createOrderV3Url (orderV3/createOrder).
     */
    public static String borrowCreateOrderUrl() {
        return API_BASE + "borrow/createOrder";
    }

    public static String infoListUrl() {
        return API_BASE + "wysyq/getInfoList";
    }

    public static String modifyAddressAfterPayUrl() {
        return API_BASE + "order/modifyaddressafterpay";
    }

    public static String logOffUrl() {
        return USER_BASE + "logOff";
    }

    public static String recoverPwdUrl() {
        return USER_BASE + "recoverPwd";
    }

    public static String newGroupProductsUrl() {
        return API_BASE + "groupon/newGroupProducts";
    }

    public static String grouponProductsUrl() {
        return API_BASE + "groupon/products";
    }

    public static String checkCodeUrl() {
        return USER_BASE + "checkCode";
    }

    public static String everydayListUrl() {
        return API_BASE + "everydayOneBook/everyday-one-book/list";
    }

    public static String checkShowBorrowUrl() {
        return API_BASE + "borrow/checkShowBorrow";
    }

    /**
     * Path segments are concatenated exactly as written, hyphens included, with no encoding or
     * normalization applied.
     */
    public static String noBookSubmitUrl() {
        return API_BASE + "userSumbitNoBook/user-sumbit-no-book/add";
    }

    public static String updateShareCountUrl() {
        return API_BASE + "poster/updateShareCount";
    }

    public static String curBorrowInfoUrl() {
        return API_BASE + "borrow/curBorrowInfo";
    }

    /**
     * This is weixin/bindUserBindWx under API_BASE. bindWxAccountUrl resolves to user/bindWX and
     * bindWxUrl to weixin/getBindWx, three separate paths.
     */
    public static String bindUserWxUrl() {
        return API_BASE + "weixin/bindUserBindWx";
    }

    public static String userLogInfoUrl() {
        return API_BASE + "borrow/userLogInfo";
    }

    /**
     * Distinct from signInSevenUrl: this resolves to user/sevenSignIn, that one to
     * user/signInSeven.
     */
    public static String sevenSignInUrl() {
        return USER_BASE + "sevenSignIn";
    }

    public static String grouponCategoryNameUrl() {
        return API_BASE + "groupon/categoryName";
    }

    public static String bindWxAccountUrl() {
        return USER_BASE + "bindWX";
    }

    public static String getUserUrl() {
        return USER_BASE + "getUser";
    }

    public static String subscribeUrl() {
        return API_BASE + "borrow/subscribe";
    }

    public static String selSendProductsUrl() {
        return API_BASE + "orderV3/selSendProducts";
    }

    public static String damagesThisOrderUrl() {
        return API_BASE + "borrow/damagesThisOrder";
    }

    public static String signInSevenUrl() {
        return USER_BASE + "signInSeven";
    }

    public static String pushTopicUrl() {
        return API_BASE + "wysyq/pushTopic";
    }

    public static String bindWxUrl() {
        return API_BASE + "weixin/getBindWx";
    }

    public static String qrCodeUrl() {
        return API_BASE + "weixin/getqrcode";
    }

    public static String borrowCartListUrl() {
        return API_BASE + "borrow/cartList";
    }

    public static String cleanCartUrl() {
        return API_BASE + "borrow/cleanCart";
    }

    public static String uploadUrl() {
        return USER_BASE + "upload";
    }

    public static String topicBooksCommitListUrl() {
        return API_BASE + "wysyq/booksCommitList";
    }

    public static String signInReceiveUrl() {
        return USER_BASE + "signInReceive";
    }

    public static String seckillTimeListUrl() {
        return API_BASE + "wyStoreSeckill/getTimeList";
    }

    public static String indexActivityUrl() {
        return API_BASE + "index/activity";
    }

    public static String booksToCollectUrl() {
        return API_BASE + "wybooks/booksToCollect";
    }

    public static String userBooksListUrl() {
        return API_BASE + "wybooks/userBooksList";
    }

    public static String shareAddIntegralUrl() {
        return API_BASE + "poster/shareAddIntegral";
    }

    public static String expressListUrl() {
        return API_BASE + "order/getExpressList";
    }

    public static String delTopicUrl() {
        return API_BASE + "wysyq/delTopicInfo";
    }

    public static String doFinishUrl() {
        return API_BASE + "borrow/doFinish";
    }

    public static String updateUserUrl() {
        return USER_BASE + "updateUser";
    }

    /**
     * Payment paths are split by provider prefix: wxpay/ here and in wxPaymentUrl, alipay/ in
     * aliPaymentUrl and alipayPayDataUrl.
     */
    public static String unifiedOrderUrl() {
        return API_BASE + "wxpay/unifiedorder";
    }

    public static String everydayClickZUrl() {
        return API_BASE + "everydayOneBook/everyday-one-book/clickZ";
    }

    public static String everydayByIdUrl() {
        return API_BASE + "everydayOneBook/everyday-one-book/getById";
    }

    public static String openShareSignUrl() {
        return API_BASE + "poster/openNewShareSign";
    }

    public static String userCommentUrl() {
        return API_BASE + "borrow/userComment";
    }

    public static String createDamagesPayInfoUrl() {
        return API_BASE + "borrow/createDamagesPayInfo";
    }

    public static String userCardInfoUrl() {
        return API_BASE + "vipcard/userCardInfo";
    }

    public static String delCollectUrl() {
        return USER_BASE + "delCollect";
    }

    public static String referrerUrl() {
        return USER_BASE + "getReferrer";
    }

    public static String aliPaymentUrl() {
        return API_BASE + "alipay/aliPayment";
    }

    public static String mobileLoginUrl() {
        return USER_BASE + "mobileLogin";
    }

    public static String userRevertUrl() {
        return API_BASE + "borrow/userRevert";
    }

    public static String refundUpdateUrl() {
        return API_BASE + "refund/update";
    }

    public static String userLogListUrl() {
        return API_BASE + "borrow/userLogList";
    }

    public static String alipayPayDataUrl() {
        return API_BASE + "alipay/payData";
    }

    public static String everydaySendCommentUrl() {
        return API_BASE + "everydayOneBook/everyday-one-book/sendCom";
    }

    public static String homeIndexUrl() {
        return API_BASE + "homePage/homeIndex";
    }

    public static String messageIndexUrl() {
        return API_BASE + "recommendProduct/messageIndex";
    }

    public static String topicDetailUrl() {
        return API_BASE + "wysyq/getTopicDetail";
    }

    public static String doCancelUrl() {
        return API_BASE + "borrow/doCancel";
    }

    public static String everydayClickZForComUrl() {
        return API_BASE + "everydayOneBook/everyday-one-book/clickZForCom";
    }

    public static String advertisingClickUrl() {
        return API_BASE + "advertising/click";
    }

    public static String booksCommitListUrl() {
        return API_BASE + "wybooks/booksCommitList";
    }

    public static String couponObtainUrl() {
        return USER_BASE + "coupon/obtain";
    }

    public static String topicsUrl() {
        return API_BASE + "wysyq/getTopics";
    }

    public static String topicBooksToCommitUrl() {
        return API_BASE + "wysyq/booksToCommit";
    }

    public static String bindPhoneUrl() {
        return USER_BASE + "bindPhone";
    }

    public static String cartListUrl() {
        return API_BASE + "order/cart/list";
    }

    public static String messageListUrl() {
        return API_BASE + "recommendProduct/messageList";
    }

    public static String seckillClickMeUrl() {
        return API_BASE + "wyStoreSeckill/clickMe";
    }

    public static String integralProductListUrl() {
        return API_BASE + "integralProduct/manage/listForCli";
    }

    public static String browseListUrl() {
        return USER_BASE + "browseList";
    }

    public static String experienceListUrl() {
        return USER_BASE + "experienceList";
    }

    public static String commentAddUrl() {
        return API_BASE + "comment/add";
    }

    public static String confirmOrderUrl() {
        return API_BASE + "order/confirm";
    }

    public static String inviteUrl(String path) {
        return API_BASE + "share/invite.html" + path;
    }

    public static String collectUrl() {
        return USER_BASE + "collect";
    }

    public static String selfCodeOrderUrl() {
        return API_BASE + "order/getBySelfCode";
    }

    public static String cartClearUrl() {
        return API_BASE + "order/cart/clear";
    }

    /**
     * The trailing slash means an appended value starts a new segment, as with productDetailUrl
     * and orderDetailUrl.
     */
    public static String storeDetailUrl() {
        return API_BASE + "store/detail/";
    }

    public static String productCommentsUrl() {
        return API_BASE + "product/comments";
    }

    public static String peopleCanWithdrawalUrl() {
        return API_BASE + "weixin/peopleCanWithdrawal";
    }

    public static String storeProductsUrl() {
        return API_BASE + "store/products";
    }

    public static String closeOrderUrl() {
        return API_BASE + "order/close";
    }

    public static String seckillClickNotMeUrl() {
        return API_BASE + "wyStoreSeckill/clickNotMe";
    }

    public static String orderListUrl() {
        return API_BASE + "order/list";
    }

    public static String cartStatusUrl() {
        return API_BASE + "order/cart/status";
    }

    /**
     * Equal to USER_BASE + "binding", because the literal "user/" matches the segment USER_BASE
     * adds.
     */
    public static String bindingUrl() {
        return API_BASE + "user/binding";
    }

    public static String addressListUrl() {
        return USER_BASE + "addressList";
    }

    public static String integralListUrl() {
        return USER_BASE + "integralList";
    }

    public static String peopleWithdrawalUrl() {
        return API_BASE + "weixin/peopleWithdrawal";
    }

    public static String refundListUrl() {
        return API_BASE + "refund/list";
    }

    public static String cartAllCheckedUrl() {
        return API_BASE + "order/cart/allChecked";
    }

    public static String seckillListUrl() {
        return API_BASE + "wyStoreSeckill/getList";
    }

    public static String dictListUrl() {
        return API_BASE + "dict/list";
    }

    public static String commitToZanUrl() {
        return API_BASE + "wybooks/commitToZan";
    }

    /**
     * Resolves to wysyq/commitToZan, the same final segment as commitToZanUrl but under wysyq/
     * instead of wybooks/.
     */
    public static String topicCommitByIdUrl() {
        return API_BASE + "wysyq/commitToZan";
    }

    public static String registerUrl() {
        return USER_BASE + "register";
    }

    public static String changePwdUrl() {
        return USER_BASE + "changePwd";
    }

    public static String superVipInfoUrl() {
        return API_BASE + "vipcard/superVipInfo";
    }

    public static String commentListUrl() {
        return API_BASE + "comment/list";
    }

    public static String cityExpressPriceUrl() {
        return API_BASE + "order/getCityExpressPrice";
    }

    public static String recommendProductUrl() {
        return API_BASE + "product/recommend";
    }

    public static String balanceListUrl() {
        return API_BASE + "userBalance/getBlanceList";
    }

    public static String storeDistributionProportionByIdUrl() {
        return API_BASE + "manage/storeDistributionProportion/getById";
    }

    public static String payQrCodeUrl() {
        return API_BASE + "user/dorsaRelPay/getDorsaRelPayQrCode";
    }

    public static String categoryListUrl() {
        return API_BASE + "category/list";
    }

    public static String refundPriceUrl() {
        return API_BASE + "order/getRefundPriceByDetailId";
    }

    public static String lotteryDrawUrl() {
        return USER_BASE + "lotteryDraw";
    }

    public static String modifyAddressUrl() {
        return API_BASE + "order/modifyaddress";
    }

    public static String storeEmployeeUpdateDetailUrl() {
        return API_BASE + "product/storeEmployeeUpdateDetail";
    }

    public static String orderPackageUrl() {
        return API_BASE + "order/package";
    }

    public static String storeEmployeeUpdateImgUrl() {
        return API_BASE + "product/storeEmployeeUpdateImg";
    }

    public static String integralProductDetailUrl() {
        return API_BASE + "integralProduct/manage/getIntegralProductByIdForCli";
    }

    public static String selfDoneUrl() {
        return API_BASE + "order/selfDone";
    }

    public static String messageBulletFrameUrl() {
        return API_BASE + "recommendProduct/messageBulletFrame";
    }

    public static String collectListUrl() {
        return USER_BASE + "collectList";
    }

    public static String logisticMsgUrl() {
        return API_BASE + "recommendProduct/logisticMsg";
    }

    public static String booksToCommitUrl() {
        return API_BASE + "wybooks/booksToCommit";
    }

    /**
     * The third order-creation path, orderV3/createOrder, next to order/create and
     * borrow/createOrder.
     */
    public static String createOrderV3Url() {
        return API_BASE + "orderV3/createOrder";
    }

    public static String newUserLotteryDrawUrl() {
        return USER_BASE + "newUserLotteryDraw";
    }

    public static String oneTopicUrl() {
        return API_BASE + "wysyq/getOneTopic";
    }

    public static String openShareSignMuiUrl() {
        return API_BASE + "poster/openNewShareSignMui";
    }

    public static String storeSearchUrl() {
        return API_BASE + "store/search";
    }

    public static String orderDiscountsUrl() {
        return API_BASE + "order/discounts";
    }

    public static String doRefundUrl() {
        return API_BASE + "borrow/doRefund";
    }

    public static String activityPageInfoUrl() {
        return API_BASE + "activityCategordIndex/activity-categord-index/getPageInfo";
    }

    public static String productRankingUrl() {
        return API_BASE + "product/ranking";
    }

    public static String storeAdvertisingAllUrl() {
        return API_BASE + "advertising/store/all";
    }

    public static String createBorrowCardUrl() {
        return API_BASE + "borrow/createBorrowCard";
    }

    public static String borrowProductListUrl() {
        return API_BASE + "borrow/borrowProductList";
    }

    /**
     * Returns API_BASE unchanged, the same string as apiHomeUrl and apiEndpointRootUrl.
     */
    public static String apiRootUrl() {
        return API_BASE + "";
    }

    public static String booksInfoListUrl() {
        return API_BASE + "wybooks/booksInfoList";
    }

    public static String refundProductsUrl() {
        return API_BASE + "refund/products";
    }

    public static String canGetCouponListUrl() {
        return USER_BASE + "canGetCouponList";
    }

    public static String wxPaymentUrl() {
        return API_BASE + "wxpay/wxPayment";
    }

    public static String activeProductsUrl() {
        return API_BASE + "orderV3/activeProducts";
    }

    /**
     * Returns a base URL that always ends in a slash. A non-empty dorsarel.baseUrl property takes
     * priority over the argument; otherwise "1" selects LOCAL_BASE and every other code selects
     * PRODUCTION_BASE. A null environment is only read after the property check, and switching on
     * a null String throws NullPointerException.
     */
    public static String selectBaseUrl(final String environment) {
        // -Ddorsarel.baseUrl=http://127.0.0.1:PORT/ points every request at the local server. It is
        // read once, when ApiUrls is first loaded.
        String local = System.getProperty("dorsarel.baseUrl");
        // An empty property counts as unset and falls through to the environment switch.
        if (local != null && !local.isEmpty()) {
            return local.endsWith("/") ? local : local + "/";
        }
        switch (environment) {
            case "1":
                return LOCAL_BASE;
            // Case "2" returns the same base as the default, so an empty or unknown code also ends
            // up at production.
            case "2":
                return PRODUCTION_BASE;
            default:
                return PRODUCTION_BASE;
        }
    }
}
