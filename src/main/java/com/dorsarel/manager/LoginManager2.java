/*
 * Runs user sign-in and account requests for the app: phone code, password, login token and WeChat
 * OAuth sign-in, plus phone binding, profile, address, password reset, account cancel and logout
 * calls. Static methods build a URL or request bean, wrap the caller's ApiCallback in a
 * JsonCallback for the expected response class, and send it through RequestUtil. Instance methods,
 * reached through getInstance, first add the caller's Handler to a shared static list and then
 * pass an inner callback. When the response arrives, that callback posts CODE_SUCCESS or
 * CODE_FAILED to every Handler in the list and then clears it. WeChat sign-in is a chain of
 * requests: access token, validity check, optional refresh, user info, then a server call chosen
 * by loginType, with tokens kept in SpHelper between steps.
 */
package com.dorsarel.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.base.BaseResult;
import com.dorsarel.bean.AddAddressBean;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.bean.RequestBean.AddAddressParamBean;
import com.dorsarel.bean.RequestBean.ChangeUserInfo;
import com.dorsarel.bean.RequestBean.RegisterParamBean;
import com.dorsarel.bean.RequestBean.WXLoginNativeParamBean;
import com.dorsarel.bean.TixianBindWxBean;
import com.dorsarel.bean.UserBean;
import com.dorsarel.bean.UserInfoBean;
import com.dorsarel.bean.WXLoginBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginManager2 {

    private static final String TAG = "LoginManager";
    /**
     * Message.what values sent to registered Handlers: CODE_SUCCESS carries the response bean in
     * msg.obj, while CODE_FAILED carries the failure bean or, from the WeChat steps, nothing.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = 201;
    public static final int CODE_BIND_REQUIRED = 202;
    public static final int CODE_LOGIN_REQUIRED = 203;


    /**
     * Set by the constructor and read by instance methods, inner callbacks and the address helpers
     * for requests, SpHelper access, toasts and broadcasts.
     */
    private static Context appContext;
    private static LoginManager2 instance;

    /**
     * Shared by all pending requests: null until the first getInstance, filled by the instance
     * login methods, and emptied after each notification pass, so a Handler gets one message per
     * registration.
     */
    private static List<Handler> handlers;

    private WindowManager windowManager;

    /**
     * Writes the static context and builds a fresh Handler list, so instance methods and callbacks
     * only work after getInstance has created the instance.
     */
    private LoginManager2(Context context) {
        this.appContext = context;
         handlers = new ArrayList<>();
    }

    public static void loginByCode(Context context, String phone, String code, ApiCallback callback){
        // GET with both values URL-encoded into the query, so a phone typed as "138 0000" is sent
        // as "138+0000".
        String url = ApiUrls.loginByCodeUrl()+"?phone="+encodeParam(phone)+"&codeNum="+encodeParam(code);
        Logger.debug("=====url==",url);
        JsonCallback<UserInfoBean> jsonCallback = new JsonCallback<>(context,UserInfoBean.class,callback);
        RequestUtil util  = new RequestUtil(context,url,jsonCallback);
        util.get();
    }

    public static void loginByPassword(Context context, String phone, String pwd, ApiCallback callback){
        String url = ApiUrls.loginUrl();
        HashMap<String,String> bean = new HashMap<>();
        bean.put("phone", phone);
        bean.put("password", pwd);
        JsonCallback<UserInfoBean> jsonCallback = new JsonCallback<>(context,UserInfoBean.class,callback);
        // Sends the phone and password as a map body through postJava with a null header map, and
        // the reply is parsed as UserInfoBean like the other login paths.
        RequestUtil util  = new RequestUtil(context,url,null,bean,jsonCallback);
        util.postJava();
    }

    /**
     * Null input is returned as null, which string concatenation in the callers then writes as the
     * text null; otherwise URLEncoder turns "a b+c" into "a+b%2Bc". UTF-8 is always available, so
     * the catch branch returning the raw value does not run in practice.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Lazy singleton: only the context from the first call is stored, and later calls return the
     * same instance whatever context they pass.
     */
    public static LoginManager2 getInstance(Context context) {
        if(instance == null){
            instance = new LoginManager2(context);
        }
        return instance;
    }

    public static void submitReason(Context context, String reason, ApiCallback callback){
        String url = ApiUrls.logOffUrl();
        Logger.debug("=====url==",url);
        RegisterParamBean bean = new RegisterParamBean();
        bean.setReason(reason);
        // The reason travels in a RegisterParamBean posted as the body; the reply is parsed as
        // BaseResponse.
        JsonCallback<BaseResponse> jsonCallback = new JsonCallback<BaseResponse>(context,BaseResponse.class,false,callback);
        RequestUtil util  = new RequestUtil(context,url,null,bean,jsonCallback);
        util.postJava();
    }

    /**
     * The Handler is added before the request goes out so UserInfoCallback finds it when the reply
     * arrives; a null Handler still sends the request, but nobody is notified.
     */
    public void loginWithPassword(String phone, String pswd, Handler callback) {
        if(callback != null && handlers != null){
            handlers.add(callback);
        }
        loginByPassword(appContext,phone,pswd,new UserInfoCallback());
    }

    /**
     * Same flow as loginWithPassword, using the SMS code login.
     */
    public void loginWithCode(String phone, String code, Handler callback) {
        if(callback != null && handlers != null){
            handlers.add(callback);
        }
        loginByCode(appContext,phone,code,new UserInfoCallback());
    }

    /**
     * Chooses the final step in WxUserInfoCallback: 1 signs in through the server, 2 binds the
     * WeChat account, 3 only binds WeChat for withdrawal. It is set by each wxLogin call and
     * starts at 1.
     */
    private int loginType = 1;
    // -Ddorsarel.wxApiUrl=http://127.0.0.1:PORT/ points WeChat's sign-in API at the local server's stand-in.
    private static String wxApi() {
        // Every WeChat URL appends a path straight onto this value, so the base must end with a
        // slash.
        return System.getProperty("dorsarel.wxApiUrl", "https://api.weixin.qq.com/");
    }

    /**
     * Failure path for each WeChat step: sends CODE_FAILED with no obj to all registered Handlers,
     * then clears the list.
     */
    private static void notifyWxFailure() {
        for (int i = 0; i< handlers.size(); i++){
            Handler handler = handlers.get(i);
            Message msg = handler.obtainMessage();
            msg.what = CODE_FAILED;
            handler.sendMessage(msg);
        }
        handlers.clear();
    }

    /**
     * Reached only when the token check fails; the new tokens go straight to fetchWxUserInfo
     * through WxRefreshTokenCallback and are not written back to SpHelper.
     */
    private void refreshWxToken(Context context, String token){

        String wx_refresh_url = wxApi() + "sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID"+
                "&grant_type=refresh_token"+
                "&refresh_token="+encodeParam(token);
        JsonCallback<WXLoginBean> jsonCallback = new JsonCallback<>(context,WXLoginBean.class,new WxRefreshTokenCallback());
        RequestUtil request = new RequestUtil(context,wx_refresh_url,jsonCallback);
        request.get();
    }

    /**
     * loginType is recorded before the install check. If WeChat is missing, a toast is shown and
     * the method returns without adding the Handler, so that caller receives no message.
     */
    public void wxLogin(Handler callback, int type) {
        loginType = type;
        if (!isWxInstalled(appContext)) {
            ToastUtils.show(appContext,"您未安装微信客户端");
            return;
        }
        if(callback != null && handlers != null){
            handlers.add(callback);
        }
        // This only sends the authorization request; the token chain starts when fetchAccessToken
        // is called with the returned code.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID");
        api.sendReq(req);
    }

    public static void requestLoginCode(Context context, String phone, String type, ApiCallback callback){
        String url = ApiUrls.getCodeUrl()+"?phone="+encodeParam(phone)+"&type="+encodeParam(type);
        Logger.debug("=====url==",url);
        JsonCallback<LoginCodeBean> jsonCallback = new JsonCallback<>(context,LoginCodeBean.class,callback);
        RequestUtil util  = new RequestUtil(context,url,jsonCallback);
        util.get();
    }

    public static void loginByToken(Context context, String token, ApiCallback callback){
        try {
            // A null token fails inside URLEncoder.encode; on an encoding exception nothing is
            // sent and the callback is never invoked.
            String url = ApiUrls.mobileLoginUrl()+"?loginToken="+ URLEncoder.encode(token, "utf-8");
            JsonCallback<UserInfoBean> jsonCallback = new JsonCallback<>(context,UserInfoBean.class,callback);
            RequestUtil util  = new RequestUtil(context,url,jsonCallback);
            util.get();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void loginWithToken(Handler callback, String token) {
        if(callback != null && handlers != null){
            handlers.add(callback);
        }
        loginByToken(appContext,token,new UserInfoCallback());
    }

    /**
     * Phone, new password and SMS code are posted together in a RegisterParamBean, and the reply
     * is parsed as BaseResult.
     */
    public static void resetPassword(Context context, String phone, String pwd, String sms, ApiCallback callback) {
        String url = ApiUrls.recoverPwdUrl();
        Logger.debug("=====url==",url);
        RegisterParamBean bean = new RegisterParamBean();
        bean.setPhone(phone);
        bean.setNewPwd(pwd);
        bean.setCode(sms);
        JsonCallback<BaseResult> jsonCallback = new JsonCallback<>(context,BaseResult.class,callback);
        RequestUtil util  = new RequestUtil(context,url,null,bean,jsonCallback);
        util.postJava();
    }

    /**
     * First link of the WeChat chain: exchanges the authorization code for tokens with the
     * authorization_code grant, and WxAccessTokenCallback takes it from there.
     */
    public void fetchAccessToken(Context context, String code) {
        String wx_access_token_url = wxApi() + "sns/oauth2/access_token?" +
                "appid=YOUR_WX_APP_ID" +
                "&secret=YOUR_WX_APP_SECRET"+
                "&code="+encodeParam(code)+
                "&grant_type=authorization_code";

        JsonCallback<WXLoginBean> jsonCallback = new JsonCallback<>(context,WXLoginBean.class,new WxAccessTokenCallback());
        RequestUtil request = new RequestUtil(context,wx_access_token_url,jsonCallback);
        request.get();
    }

    /**
     * Saves the tokens and open id, then asks WeChat whether the access token is valid.
     */
    private class WxAccessTokenCallback implements ApiCallback<WXLoginBean>{

        @Override
        public void onSuccess(WXLoginBean obj) {
            String access_token = obj.getAccess_token();
            String refresh_token = obj.getRefresh_token();
            String open_id = obj.getOpenid();

            // Persisted because the next step, WxAuthCheckCallback, reads them back from SpHelper
            // instead of receiving them as arguments.
            SpHelper.setConfigString(appContext,"access_token",access_token);
            SpHelper.setConfigString(appContext,"refresh_token",refresh_token);
            SpHelper.setConfigString(appContext,"open_id",open_id);

            // 验证access_token
            checkAccessToken(access_token,open_id);
        }

        @Override
        public void onFailure(WXLoginBean obj) {
            notifyWxFailure();
        }

        @Override
        public void onKickOut() {

        }
    }

    // 校验access_token是否有效
    private void checkAccessToken(String access_token, String open_id){
        // Uses the stored appContext rather than a caller's context, since it is called from a
        // callback.
        String wx_check_access_token = wxApi() + "sns/auth?access_token="+encodeParam(access_token)+"&openid="+encodeParam(open_id);
        JsonCallback<WXLoginBean> jsonCallback = new JsonCallback<>(appContext,WXLoginBean.class,new WxAuthCheckCallback());
        RequestUtil request = new RequestUtil(appContext,wx_check_access_token,jsonCallback);
        request.get();
    }

    /**
     * Branches on the check result: a valid token goes to the user info request, and anything else
     * goes to a refresh with the stored refresh token.
     */
    private class WxAuthCheckCallback implements ApiCallback<WXLoginBean>{

        @Override
        public void onSuccess(WXLoginBean obj) {

            Logger.debug("====wx=======", JsonUtils.toJson(obj));

            String errMsg = obj.getErrmsg();
            // Only the exact string "ok" counts as valid; a null or any other errmsg takes the
            // refresh branch.
            if("ok".equals(errMsg)){
                // 说明access_token合法
                String access_token = SpHelper.getConfigString(appContext,"access_token");
                String open_id = SpHelper.getConfigString(appContext,"open_id");
                fetchWxUserInfo(appContext,access_token,open_id);
            }else{
                // 重新请求access_token
                String refresh_token = SpHelper.getConfigString(appContext,"refresh_token");
                refreshWxToken(appContext,refresh_token);
            }
        }

        @Override
        public void onFailure(WXLoginBean obj) {
            notifyWxFailure();
        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * Passes the refreshed access token and open id straight to the user info request.
     */
    private class WxRefreshTokenCallback implements ApiCallback<WXLoginBean> {

        @Override
        public void onSuccess(WXLoginBean obj) {
            String access_token = obj.getAccess_token();
            String open_id = obj.getOpenid();

            fetchWxUserInfo(appContext,access_token,open_id);
        }

        @Override
        public void onFailure(WXLoginBean obj) {
            notifyWxFailure();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Last WeChat request; its reply reaches WxUserInfoCallback, which sends the profile to the
     * app server.
     */
    private void fetchWxUserInfo(Context context, String token, String openId){
        String wx_userinfo_url = wxApi() + "sns/userinfo?access_token="+ encodeParam(token)+"&openid="+encodeParam(openId);

        JsonCallback<WXLoginBean> jsonCallback = new JsonCallback<>(context,WXLoginBean.class,new WxUserInfoCallback());
        RequestUtil getWXInfo = new RequestUtil(context,wx_userinfo_url,jsonCallback);
        getWXInfo.get();
    }

    /**
     * Posts the WeChat profile to the app server as a WXLoginNativeParamBean, and UserInfoCallback
     * handles the reply exactly as for phone logins, notifying the same Handler list.
     */
    public void wxLoginNative(Context context,String header, String nickName, String openId, String unionId, String gender){
        String url = ApiUrls.wxLoginUrl();
        Logger.debug("====getWXLoginNative==",url);

        WXLoginNativeParamBean bean = new WXLoginNativeParamBean();
        bean.setHeadimg(header);
        bean.setNickname(nickName);
        bean.setOpenId(openId);
        bean.setUnionid(unionId);
        bean.setSex(gender);

        JsonCallback<UserInfoBean> jsonCallback = new JsonCallback<>(context,UserInfoBean.class,new UserInfoCallback());
        RequestUtil util = new RequestUtil(context,url,null,bean,jsonCallback);
        util.postJava();
    }

    /**
     * Shared success and failure handler for every request that returns UserInfoBean: it updates
     * the stored user, refreshes push info when needed, broadcasts the login to screens, and
     * notifies Handlers.
     */
    class UserInfoCallback implements ApiCallback<UserInfoBean> {

        @Override
        public void onSuccess(UserInfoBean obj) {

            // The old store and user ids are read before the setters overwrite them, so the push
            // check below can compare old and new.
            UserManager mUserInfoManager = UserManager.getInstance(appContext);
            UserBean bean = mUserInfoManager.getOrLoadUser();
            String oldStoreId = bean.getStoreId();
            String oldUserId = bean.getId();

            bean.setId(obj.getData().getUser().getId());
            bean.setPhone(obj.getData().getUser().getPhone());
            bean.setActualName(obj.getData().getUser().getActualName());
            bean.setWxid(obj.getData().getUser().getWxid());
            bean.setUnionId(obj.getData().getUser().getUnionId());

            // Avatar and nickname are only replaced when the server sends them, so a login without
            // WeChat data keeps the existing values.
            if(obj.getData().getUser().getWxHeadimg() != null){
                bean.setWxHeadimg(obj.getData().getUser().getWxHeadimg());
            }
            if(obj.getData().getUser().getWxNickname() != null){
                bean.setWxNickname(obj.getData().getUser().getWxNickname());
            }
            bean.setToken(obj.getData().getToken());
            bean.setSex(obj.getData().getUser().getSex());
            bean.setLevel(obj.getData().getUser().getLevel());
            bean.setLevelForDis(obj.getData().getUser().getLevelForDis());
            bean.setIntegral(obj.getData().getUser().getIntegral());
            bean.setCouponcount(obj.getData().getUser().getCouponcount());
            bean.setExperience(obj.getData().getUser().getExperience());
            bean.setIntegral(obj.getData().getUser().getIntegral());
            bean.setBalance(obj.getData().getUser().getBalance());
            bean.setCardcount(obj.getData().getUser().getCardcount());
            bean.setPhoto(obj.getData().getUser().getPhoto());
            bean.setBrithday(obj.getData().getUser().getBrithday());
            bean.setCommission(obj.getData().getUser().getCommission());
            bean.setCommissionPay(obj.getData().getUser().getCommissionPay());
            bean.setCommissionTotal(obj.getData().getUser().getCommissionTotal());
            bean.setStoreName(obj.getData().getUser().getStoreName());
            bean.setIsStoreEmployee(obj.getData().getUser().getIsStoreEmployee());
            bean.setStoreId(obj.getData().getUser().getStoreId());
            bean.setPhoto(obj.getData().getUser().getPhoto());
            bean.setReferrerId(obj.getData().getUser().getReferrerId());


            bean.setIsAgent(obj.getData().getUser().getIsAgent());
            bean.setStockStoreId(obj.getData().getUser().getStockStoreId());

            // An empty distribution type from the server leaves the stored one unchanged.
            if (!TextUtils.isEmpty(obj.getData().getUser().getDistributionType())) {
                bean.setDistributionType(obj.getData().getUser().getDistributionType());
            }

            // Saved once, after every field is set.
            mUserInfoManager.saveUser();
            // storeId is kept separately in SpHelper only when non-empty, so an empty value never
            // clears a previous one.
            if (!TextUtils.isEmpty(obj.getData().getUser().getStoreId())) {
                SpHelper.setConfigString(appContext,"storeId", obj.getData().getUser().getStoreId());
            }
            if ("1".equals(SpHelper.getConfigString(appContext,"is_device"))) {
                // Runs only on a device flagged "1". For example, old store "5" and user "9" with
                // new store "5" and user "9" skip the update, while a new store "6", a new user,
                // or an empty old value triggers updatePushInfo.
                if (TextUtils.isEmpty(oldStoreId) || !oldStoreId.equals(obj.getData().getUser().getStoreId()) || TextUtils.isEmpty(oldUserId) || !oldUserId.equals(obj.getData().getUser().getId())) {
                    ApiRequests2.updatePushInfo(appContext, null);
                }
            }

            ToastUtils.show(appContext, "登录成功");


            // Five broadcasts tell listening screens to reload; four carry type=login, and the
            // ShopFragment one has no extra.
            Intent intent_addcar = new Intent();
            intent_addcar.setAction("addcar");
            intent_addcar.putExtra("type","login");
            appContext.sendBroadcast(intent_addcar);

            Intent intent = new Intent();
            intent.setAction("com.dorsarel.fragment.MyFragment");
            intent.putExtra("type","login");
            appContext.sendBroadcast(intent);

            Intent intent_carnum = new Intent();
            intent_carnum.setAction("getCarNum");
            intent_carnum.putExtra("type","login");
            appContext.sendBroadcast(intent_carnum);

            Intent intent_home = new Intent();
            intent_home.setAction("home");
            intent_home.putExtra("type","login");
            appContext.sendBroadcast(intent_home);

            Intent intent_shop = new Intent();
            intent_shop.setAction("com.dorsarel.fragment.ShopFragment");
            appContext.sendBroadcast(intent_shop);


            // Reset to false on every successful login and WeChat binding.
            DorsaRelApplication.sdkInitDone = false;

            // Each Handler gets CODE_SUCCESS with the full UserInfoBean, then the list is cleared
            // so the next request starts empty.
            for (int i = 0; i< handlers.size(); i++){
                Handler handler = handlers.get(i);
                Message msg = handler.obtainMessage();
                msg.what = CODE_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            handlers.clear();
        }

        @Override
        public void onFailure(UserInfoBean obj) {

            // Failure also clears the list, so callers must register again for a retry.
            for (int i = 0; i< handlers.size(); i++){
                Handler handler = handlers.get(i);
                Message msg = handler.obtainMessage();
                msg.what = CODE_FAILED;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            handlers.clear();

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Used for loginType 3: it leaves the stored user untouched and only resets the flag and
     * notifies Handlers with the TixianBindWxBean.
     */
    class TixianBindWxCallback implements ApiCallback<TixianBindWxBean> {

        @Override
        public void onSuccess(TixianBindWxBean obj) {

            DorsaRelApplication.sdkInitDone = false;

            for (int i = 0; i< handlers.size(); i++){
                Handler handler = handlers.get(i);
                Message msg = handler.obtainMessage();
                msg.what = CODE_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            handlers.clear();
        }

        @Override
        public void onFailure(TixianBindWxBean obj) {

            for (int i = 0; i< handlers.size(); i++){
                Handler handler = handlers.get(i);
                Message msg = handler.obtainMessage();
                msg.what = CODE_FAILED;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            handlers.clear();
        }

        @Override
        public void onKickOut() {

        }
    };
    /**
             * 微信登录获取用户信息
             *
             */
            private class WxUserInfoCallback implements ApiCallback<WXLoginBean> {

                @Override
                public void onSuccess(WXLoginBean obj) {

                    Logger.debug("=====wx=open_id=====",obj.getOpenid());
                    Logger.debug("=====wx=unionid=====",obj.getUnionid());
                    Logger.debug("=====wx=headimg=====",obj.getHeadimgurl());
                    Logger.debug("=====wx=nickname=====",obj.getNickname());
                    Logger.debug("=====wx=sex1=====",obj.getSex());

                    // WeChat sex "2" becomes "1"; "1", empty, null or any other value becomes "0".
                    // For example, "1" gives "0".
                    String sex = "0";

                    if(TextUtils.isEmpty(obj.getSex())){
                        sex = "0";
                    }else if(obj.getSex().equals("2")){
                        sex = "1";
                    }else {
                        sex = "0";
                    }
                    Logger.debug("========sex2===",sex);

                    // Any loginType other than 1, 2 or 3 sends nothing and leaves the Handler list
                    // as it is.
                    switch (loginType){
                        case 1:
                            // 走微信登录接口
                            wxLoginNative(appContext,obj.getHeadimgurl(),obj.getNickname(),obj.getOpenid(),obj.getUnionid(),sex);
                            break;
                        case 2:
                            // 获取用户信息
                            ApiRequests.bindWxAccount(appContext,obj.getOpenid(),obj.getUnionid(),obj.getHeadimgurl(),obj.getNickname(),new UserInfoCallback());
                            break;
                        case 3:
                            // 仅绑定微信
                            ApiRequests.bindWxUser(appContext,obj.getHeadimgurl(),obj.getNickname(),obj.getOpenid(),obj.getUnionid(),new TixianBindWxCallback());
                            break;
                    }
                }

                @Override
                public void onFailure(WXLoginBean obj) {
                    notifyWxFailure();
                }

                @Override
                public void onKickOut() {

                }
            }


    /**
     * Uses an API instance created with a null app id, only to ask whether the WeChat client is
     * installed.
     */
    public boolean isWxInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        boolean installed = iwxapi.isWXAppInstalled();
        if (installed) { // 已安装微信客户端
            return true;
        }
        return false;
    }

    /**
     * Registers the Handler, then binds the phone with UserInfoCallback, so a successful bind also
     * overwrites the stored user and sends the login broadcasts.
     */
    public void bindUserPhone(Context context, String userId, String phone, String codeNum, Handler callback) {
        if(callback != null && handlers != null){
            handlers.add(callback);
        }
        bindPhone(context,userId,phone,codeNum,new UserInfoCallback());
    }

    /**
     * GET with user id, phone and code encoded into the query; the reply is parsed as
     * UserInfoBean.
     */
    public static void bindPhone(Context context,String userId,String phone, String codeNum,ApiCallback callback) {
        String url = ApiUrls.bindPhoneUrl()+"?userId="+encodeParam(userId)+"&phone="+encodeParam(phone)+"&code="+encodeParam(codeNum);
        Logger.debug("=====url==",url);
        JsonCallback<UserInfoBean> jsonCallback = new JsonCallback<>(context,UserInfoBean.class,callback);
        RequestUtil util  = new RequestUtil(context,url,jsonCallback);
        util.get();
    }

    /**
     * Checks an SMS code for a phone with a GET request; the reply is parsed as BaseResponse.
     */
    public static void verifyCode(Context context,String phone, String codeNum,ApiCallback callback) {
        String url = ApiUrls.checkCodeUrl()+"?phone="+encodeParam(phone)+"&codeNum="+encodeParam(codeNum);
        Logger.debug("=====url==",url);
        JsonCallback<BaseResponse> jsonCallback = new JsonCallback<>(context,BaseResponse.class,callback);
        RequestUtil util  = new RequestUtil(context,url,jsonCallback);
        util.get();
    }

    public static void updateUserInfo(Context context,String photo, String actualName, String sex,
                                      String birthday,ApiCallback callback){
        String url = ApiUrls.updateUserUrl();
        Logger.debug("=====url==",url);

        // The token goes into a "token" header only when non-empty; without one the request is
        // still sent, with an empty header map.
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();

        HashMap<String,String> header = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        ChangeUserInfo bean = new ChangeUserInfo();
        if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getId())) {
            bean.setUserId(UserManager.getInstance(context).getOrLoadUser().getId());
        }
        // Only non-empty arguments are set on the bean, so passing null or "" leaves that profile
        // field unset in the request.
        if (!TextUtils.isEmpty(photo)) {
            bean.setPhoto(photo);
        }
        if (!TextUtils.isEmpty(actualName)) {
            bean.setActualName(actualName);
        }
        if (!TextUtils.isEmpty(sex)) {
            bean.setSex(sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            bean.setBrithday(birthday);
        }

        JsonCallback<BaseResponse> jsonCallback = new JsonCallback<>(context,BaseResponse.class,callback);
        RequestUtil util  = new RequestUtil(context,url,header,bean,jsonCallback);
        util.postJavaHead();

    }

    public static void addAddress(Context context,String name,String phone,String province,String city,String area,String street,String address,
                                  String isDefault,String label,String longitude,String latitude,ApiCallback callback) {
        String url = ApiUrls.addressUrl();
        Logger.debug("=====url==",url);
        // Token header is added only when the stored token is non-empty.
        HashMap header = new HashMap();
        if (!TextUtils.isEmpty(UserManager.getInstance(appContext).getOrLoadUser().getToken())) {
            header.put("token", UserManager.getInstance(appContext).getOrLoadUser().getToken());
        }
        AddAddressParamBean bean = new AddAddressParamBean();
        // Every address argument is set as given, including nulls; area is sent as the county
        // field.
        bean.setUserId(UserManager.getInstance(context).getOrLoadUser().getId());
        bean.setName(name);
        bean.setPhone(phone);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setCounty(area);
        bean.setStreet(street);
        bean.setAddress(address);

        bean.setIsDefault(isDefault);
        bean.setLable(label);
        bean.setLongitude(longitude);
        bean.setLatitude(latitude);

        JsonCallback<AddAddressBean> jsonCallback = new JsonCallback<>(context,AddAddressBean.class,callback);
        RequestUtil util  = new RequestUtil(context,url,header,bean,jsonCallback);
        util.postJavaHead();
    }

    public static void deleteAddress(Context context,String id,ApiCallback callback) {
        String url = ApiUrls.deleteAddressUrl()+"?id="+encodeParam(id);
        Logger.debug("=====url==",url);

        // The token is passed both directly to RequestUtil and in the header map, with an empty
        // body, and the request goes out through head().
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();

        HashMap<String,String> header = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        JsonCallback<BaseResponse> jsonCallback = new JsonCallback<>(context,BaseResponse.class,callback);
        RequestUtil util  = new RequestUtil(context,url,token,header,"",jsonCallback);
        util.head();
    }

    public static void updateAddress(Context context,String id,String name,String phone,String province,String city,String area,String street,String address
            ,String isDefault,String label,String longitude,String latitude,ApiCallback callback) {
        String url = ApiUrls.updateAddressUrl();
        Logger.debug("=====url==",url);
        HashMap header = new HashMap();
        if (!TextUtils.isEmpty(UserManager.getInstance(appContext).getOrLoadUser().getToken())) {
            header.put("token", UserManager.getInstance(appContext).getOrLoadUser().getToken());
        }
        AddAddressParamBean bean = new AddAddressParamBean();
        bean.setUserId(UserManager.getInstance(context).getOrLoadUser().getId());
        // Same body as addAddress plus the address id.
        bean.setId(id);
        bean.setName(name);
        bean.setPhone(phone);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setCounty(area);
        bean.setStreet(street);
        bean.setAddress(address);

        bean.setIsDefault(isDefault);
        bean.setLable(label);
        bean.setLongitude(longitude);
        bean.setLatitude(latitude);

        JsonCallback<AddAddressBean> jsonCallback = new JsonCallback<>(context,AddAddressBean.class,callback);
        RequestUtil util  = new RequestUtil(context,url,header,bean,jsonCallback);
        util.postJavaHead();
    }

    public static void logout(Context context,ApiCallback callback) {
        String url = ApiUrls.logoutUrl();
        Logger.debug("=====url==",url);

        // Same request shape as deleteAddress, without query parameters.
        String token = UserManager.getInstance(context).getOrLoadUser().getToken();

        HashMap<String,String> header = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        JsonCallback<BaseResponse> jsonCallback = new JsonCallback<>(context,BaseResponse.class,callback);
        RequestUtil util  = new RequestUtil(context,url,token,header,"",jsonCallback);
        util.head();
    }

}
