/*
 * Starts WeChat Pay and Alipay payments and reports how they end to a caller's Handler through
 * integer message codes. A request method first checks that payment can start, stores the caller's
 * Handler in callbackHandler, and asks the backend for signed payment data. The reply reaches
 * WechatPayCallback, which builds a PayReq and sends it through the WeChat API, or
 * AlipayPayCallback, which passes the sign string to AlipayHelper. Alipay's result comes back to
 * resultHandler, which turns the status into code 1, 2 or 3 on callbackHandler, while for WeChat
 * callbackHandler is handed to WXPayEntryActivity. All state lives in one shared instance and a
 * static activity, so the latest getInstance call and the latest request decide which activity and
 * Handler get results.
 */
package com.dorsarel.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.bean.AlipayDataBean;
import com.dorsarel.bean.PayBean;
import com.dorsarel.bean.RequestBean.AlipayParambean;
import com.dorsarel.bean.RequestBean.OrderParamBean;
import com.dorsarel.pay.AlipayHelper;
import com.dorsarel.pay.PayResult;
import com.dorsarel.util.AppUtils;
import com.teldarex.utils.ActivityStack;
import com.dorsarel.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理器
 */
public class ThirdPayManager {

    /**
     * Process-wide singleton. The WeChat API is created with the application context of the first
     * activity passed in, while activity is replaced on every getInstance call. Alipay and the
     * activity checks therefore always use the latest caller.
     */
    private static ThirdPayManager instance;
    /**
     * Replaced on each getInstance call, and used for the WeChat install check, the finishing
     * checks and AlipayHelper.pay.
     */
    private static Activity activity;

    private static final String TAG = "ThirdPayManager";

    /**
     * Replaced only when a request passes a non-null Handler, so a request made with null reports
     * to whatever Handler an earlier request left here.
     */
    private Handler callbackHandler;
    private IWXAPI wxApi;
    /**
     * Rebuilt from the server reply on each startWechatPay call.
     */
    private PayReq payReq;


    private ThirdPayManager(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
        // startWechatPay registers again, with the appid from the server reply, right before each
        // send.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static ThirdPayManager getInstance(Activity act) {
        if (instance == null) {
            instance = new ThirdPayManager(act);
        }
        activity = act;
        return instance;
    }

    /**
     * True if the WeChat SDK reports the app installed; otherwise the package manager check on
     * "com.tencent.mm" decides.
     */
    public boolean isWechatAvailable(Context context) {
        if (wxApi.isWXAppInstalled()) {
            return true;
        } else {
            return AppUtils.isPackageInstalled(context, "com.tencent.mm");
        }
    }

    /**
     * 开始微信支付
     */
    public <T> void requestWechatPrepay(Context context, String orderNo,
            Handler handler) {
        // Availability is checked against the static activity, not the context argument; on
        // failure code 4 is sent and callbackHandler keeps its old value.
        if (!isWechatAvailable(activity)) {
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            return;
        }

        if (handler != null) {
            callbackHandler = handler;
        }

        String url = ApiUrls.unifiedOrderUrl();
        url = url + "?orderNo=" + orderNo;
        // The user token is passed both as its own constructor argument and inside a map under the
        // key "token".
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        RequestUtil request = new RequestUtil(context, url, token, map, "",
                new JsonCallback(context, PayBean.class, false, new WechatPayCallback()));
        request.head();
    }

    /**
     * 开始微信支付
     */
    public <T> void requestWechatPayById(Context context, String payId,
            Handler handler) {
        if (!isWechatAvailable(activity)) {
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            return;
        }

        if (handler != null) {
            callbackHandler = handler;
        }

        String url = ApiUrls.wxPaymentUrl();
        Logger.debug("=====url==", url);
        // Unlike the order-number path, no token is added here; only the payId goes in the bean,
        // sent with postJavaHead.
        OrderParamBean paramBean = new OrderParamBean();
        paramBean.setPayId(payId);
        RequestUtil request = new RequestUtil(context, url, null, paramBean,
                new JsonCallback(context, PayBean.class, new WechatPayCallback()));
        request.postJavaHead();
    }

    /**
     * 支付宝支付
     */
    public <T> void requestAlipayPayById(Context context, String payId,
            Handler handler) {
        // The Alipay paths check only whether the activity is finishing, not whether an app is
        // installed, and send code 5 when it is.
        if (ActivityStack.isActivityFinishing(activity)) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            return;
        }

        if (handler != null) {
            callbackHandler = handler;
        }

        String url = ApiUrls.aliPaymentUrl();
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        OrderParamBean paramBean = new OrderParamBean();
        paramBean.setPayId(payId);
        // The token map takes the slot that CardRequestManager fills with null.
        RequestUtil request = new RequestUtil(context, url, map, paramBean,
                new JsonCallback(context, AlipayDataBean.class, new AlipayPayCallback()));
        request.postJavaHead();
    }

    /**
     * Copies the server's signed fields into a PayReq and hands it to WeChat; the payment result
     * is not reported here but through WXPayEntryActivity.handler, set just before this call.
     */
    private void startWechatPay(PayBean bean) {
        payReq = new PayReq();
        // 获取包含有app_id、nonce_str、prepay_id、timestamp、sign等参数的json数据
        PayBean.Extra extra = bean.getData();
        Logger.debug(TAG, "====extra==" + extra);

        if (extra != null) {
            payReq.appId = extra.getAppid();
            payReq.partnerId = extra.getMch_id();
            payReq.prepayId = extra.getPrepayid();
            // The package value is fixed rather than taken from the server reply.
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = extra.getNoncestr();
            payReq.timeStamp = extra.getTimestamp();
            payReq.sign = extra.getSign();
            wxApi.registerApp(extra.getAppid());
            boolean sent = wxApi.sendReq(payReq);
            Logger.debug(TAG, "====sendSucceed==" + sent);
            // Code 7 is sent when sendReq returns false or when the reply has no data.
            if (!sent && callbackHandler != null) {
                callbackHandler.sendEmptyMessage(7);
            }
        } else {
            Logger.debug(TAG, "====服务器数据有问题");
            if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 按订单号发起支付宝支付
     */
    public <T> void requestAlipayByOrderNo(Context context, String orderNo,
            Handler handler) {
        // Same checks and codes as requestAlipayPayById, but the order number goes in an
        // AlipayParambean to alipayPayDataUrl.
        if (ActivityStack.isActivityFinishing(activity)) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            return;
        }

        if (handler != null) {
            callbackHandler = handler;
        }

        String url = ApiUrls.alipayPayDataUrl();
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        AlipayParambean paramBean = new AlipayParambean();
        paramBean.setOrderNo(orderNo);
        RequestUtil request = new RequestUtil(context, url, map, paramBean,
                new JsonCallback(context, AlipayDataBean.class, new AlipayPayCallback()));
        request.postJavaHead();
    }

    /**
     * Shared by both Alipay request methods; Alipay's outcome goes to resultHandler, and the
     * payment starts on the latest activity.
     */
    class AlipayPayCallback implements ApiCallback<AlipayDataBean> {

        @Override
        public void onSuccess(AlipayDataBean data) {
            // If the sign string is missing, Alipay is not started and a failure is sent to
            // callbackHandler.
            if (data.getData() != null && !TextUtils
                    .isEmpty(data.getData().getSignStr())) {
                // 支付宝支付
                AlipayHelper.pay(activity, resultHandler,
                        data.getData().getSignStr());
            } else if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(7);
            }
        }

        /**
         * A backend failure sends code 7, and a kick-out sends code 6 in onKickOut.
         */
        @Override
        public void onFailure(AlipayDataBean data) {
            callbackHandler.sendEmptyMessage(7);
        }

        @Override
        public void onKickOut() {
            callbackHandler.sendEmptyMessage(6);
        }
    }


    // 微信支付请求回调
    private class WechatPayCallback implements ApiCallback<PayBean> {

        /**
         * The Handler is installed on WXPayEntryActivity before the request is sent, so it is
         * already in place when WeChat returns its result.
         */
        @Override
        public void onSuccess(PayBean data) {
            setWxPayHandler(callbackHandler);
            startWechatPay(data);
        }

        @Override
        public void onFailure(PayBean data) {
            callbackHandler.sendEmptyMessage(7);
        }

        @Override
        public void onKickOut() {
            callbackHandler.sendEmptyMessage(6);
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that first built the instance; only what 1 is handled, with msg.obj read as a Map of
     * strings.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Logger.debug(TAG, "====resultStatus==" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(1);
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(2);
                        }
                    } else {
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A static field, overwritten on every successful WeChat reply, so only the latest caller's
     * Handler is kept there.
     */
    private void setWxPayHandler(Handler handler) {
        WXPayEntryActivity.handler = handler;
    }


}
