/*
 * Keeps the signed-in user for the app in one shared instance, persists it as a serialized string
 * under the "user_login_info"/"user_info" preference, and refreshes it from the server.
 * Construction loads any stored user, so callers see a restored session right away.
 * refreshUserInfo queues caller Handlers and starts at most one request at a time, and
 * UserInfoCallback merges the reply into the held user, saves it, then messages every queued
 * Handler and clears the queue. The requesting flag and handler list are shared between the
 * request side and the callback and are reset only in the callback.
 */
package com.dorsarel.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.SerializeUtils;
import com.dorsarel.api.ApiUrls;
import com.dorsarel.api.JsonCallback;
import com.dorsarel.api.RequestUtil;
import com.dorsarel.bean.UserBean;
import com.dorsarel.bean.UserInfoBean;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager {
    public static final int MSG_USER_UPDATED=100;
    public static final int MSG_USER_CHANGED=101;
    public static final int MSG_UNAUTHORIZED=401;
    public static final int MSG_REQUEST_FAILED=102;
    /**
     * Holds the application context instead of the one passed in, so the long-lived singleton
     * never keeps a screen alive.
     */
    private Context context;
    /**
     * True from the moment a request is sent until one of the callback methods runs, so calls made
     * in between only queue their Handler.
     */
    private boolean requesting;

    private static UserManager instance;
    private UserBean user;
    /**
     * Handlers waiting for the result of the current refresh; every callback path empties it after
     * messaging each one.
     */
    private List<Handler> handlers=null;
    private final String TAG="UserManager";

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
        user=new UserBean();
        handlers =new ArrayList<>();
        loadUser();
    }


    /**
     * 用户是否登陆了系统
     */
    public synchronized boolean isLogined(){
        return user.isLogined();
    }

    /**
     * Returns false for a missing or empty stored string, a deserialization IOException or a null
     * result; in those cases the current user is left as it was.
     */
    public synchronized boolean loadUser() {
        String userinfo= SpHelper.readString(context,"user_login_info","user_info");
        if (TextUtils.isEmpty(userinfo)) {
            return false;
        }
        try {
            Object o= SerializeUtils.deserialize(userinfo);
            if (o != null) {
                this.user=(UserBean)o;
                return true;
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * If serialization throws, an empty string is stored in place of the user.
     */
    public synchronized void saveUser() {
        String strUser="";
        try {
            strUser = SerializeUtils.serialize(user);
        } catch (IOException e) {
        }
        SpHelper.storeInfoString(context,"user_login_info","user_info",strUser);
    }

    /**
     * The current user as held; unlike getOrLoadUser it never reloads from storage.
     */
    public UserBean getUser() {
        return user;
    }

    public UserBean getUserInfo() {
        return getOrLoadUser();
    }

    public synchronized boolean isLogin(){
        return isLogined();
    }

    /**
     * Reloads from storage only when the field is null, which can happen only after setUser(null),
     * since the constructor and clearUser always assign a new UserBean.
     */
    public UserBean getOrLoadUser() {
        if(user==null){
            Logger.debug("====getUser1=","==="+"");
            loadUser();
        }
        return user;
    }

    /**
     * The first caller's context is the only one used; later contexts are ignored once the
     * instance exists.
     */
    public static UserManager getInstance(Context context){
        if(instance==null){
            instance =new UserManager(context);
        }
        return instance;
    }

    /**
     * 清除用户信息，
     */
    public synchronized void clearUser(){
        // Removes the stored record and replaces the user with an empty bean rather than null, so
        // later isLogined calls still work.
        SpHelper.storeInfoString(context,"user_login_info","user_info",null);
        user=new UserBean();
    }
    /**
     * Returns true at once for a signed-in user; otherwise opens the login screen from the given
     * activity and returns false.
     */
    public synchronized boolean requireLogin(Activity activity){
        if (user.isLogined()){
            return true;
        }else {
            LoginManager.getInstance(activity).goToLogin();
            return false;
        }
    }

    /**
     * The Handler is queued even when no request is sent, either because one is already running or
     * because the token is empty; it is then only messaged when some later request completes.
     */
    public synchronized void refreshUserInfo(Context context, Handler handler) {
            if (handler != null && handlers != null && user != null) {
                handlers.add(handler);
            }
        if(requesting==false){
            if(user!=null){
                String token = getInstance(context).getOrLoadUser().getToken();
                HashMap<String, String> headers=new HashMap<>();
                if(!TextUtils.isEmpty(token)){
                    headers.put("token", token);
                }
                String url = ApiUrls.getUserUrl()+"?userId="+UserManager.getInstance(context).getOrLoadUser().getId();
                Logger.debug("=====url==", url);
                // Without a token no request is made and requesting stays false, so a later call
                // can try again.
                if(!TextUtils.isEmpty(token)) {
                    requesting=true;
                    new RequestUtil(context,url,token, headers, "", new JsonCallback(context,UserInfoBean.class,false, new UserInfoCallback(context))).head();
                }
            }
        }
    }
    /**
     * Every outcome messages each queued Handler, clears the queue and resets requesting, which
     * lets the next refreshUserInfo call send a new request.
     */
    class  UserInfoCallback implements ApiCallback<UserInfoBean> {
        // The screen that asked for the refresh; the login screen is opened from it on a 401.
        private Context callerContext;

        UserInfoCallback(Context callerContext) {
            this.callerContext = callerContext;
        }

        @Override
        public void onSuccess(UserInfoBean userInfoBean) {
            // Fields are copied onto the existing user instead of replacing it, so local values
            // such as the token survive, and nullable fields like head image, nickname, bonus and
            // deposit keep their old value when the server omits them.
            if (userInfoBean != null && userInfoBean.getData().getUser() != null) {
                UserInfoBean.UserDataBean userData = userInfoBean.getData().getUser();
                UserBean userBean = getOrLoadUser();
                userBean.setId(userData.getId());
                userBean.setPhone(userData.getPhone());
                userBean.setActualName(userData.getActualName());
                userBean.setWxid(userData.getWxid());
                userBean.setOpenId(userData.getOpenId());
                userBean.setUnionId(userData.getUnionId());
                if(userData.getWxHeadimg()!=null){
                    userBean.setWxHeadimg(userData.getWxHeadimg());
                }
                if(userData.getWxNickname()!= null){
                    userBean.setWxNickname(userData.getWxNickname());
                }
                userBean.setSex(userData.getSex());
                userBean.setLevel(userData.getLevel());
                userBean.setLevelForDis(userData.getLevelForDis());
                userBean.setIntegral(userData.getIntegral());
                userBean.setCouponcount(userData.getCouponcount());
                userBean.setExperience(userData.getExperience());
                userBean.setIntegral(userData.getIntegral());
                userBean.setBalance(userData.getBalance());
                if(userData.getBonus()!=null){
                    userBean.setBonus(userData.getBonus());
                }
                if(userData.getDeposit()!=null){
                    userBean.setDeposit(userData.getDeposit());
                }
                userBean.setCardcount(userData.getCardcount());
                userBean.setPhoto(userData.getPhoto());
                userBean.setBrithday(userData.getBrithday());
                userBean.setCommission(userData.getCommission());
                userBean.setCommissionPay(userData.getCommissionPay());
                userBean.setCommissionTotal(userData.getCommissionTotal());
                if(userData.getStore()!=null){
                    userBean.setStoreServiceType(userData.getStore().getServiceType());
                }
                //该终端是否为安装店铺的安装师傅
                userBean.setStoreName(userData.getStoreName());
                userBean.setIsStoreEmployee(userData.getIsStoreEmployee());
                if(!TextUtils.isEmpty(userData.getStoreId())) {
                    userBean.setStoreId(userData.getStoreId());
                    // The store id is also written to a separate config entry so it can be read
                    // without the serialized user.
                    SpHelper.setConfigString(context,"storeId",userData.getStoreId());
                }
                userBean.setReferrerId(userData.getReferrerId());
                userBean.setPhoto(userData.getPhoto());
                userBean.setIsAgent(userData.getIsAgent());
                userBean.setStockStoreId(userData.getStockStoreId());
                userBean.setSignIn( userData.isSignIn());
                userBean.setDistributionType( userData.getDistributionType());
                saveUser();
            }
            // The full reply is sent as message.obj, even when it had no user data and nothing was
            // merged.
            for(int i=0;i<handlers.size();i++){
                Handler handler=handlers.get(i);
                Message message=handler.obtainMessage();
                message.what=MSG_USER_UPDATED;
                message.obj=userInfoBean;
                handler.sendMessage(message);
            }
            handlers.clear();
            requesting=false;
        }

        @Override
        public void onFailure(UserInfoBean userInfoBean) {
            // A null body means no usable reply and yields MSG_REQUEST_FAILED; a non-null body is
            // passed on as MSG_USER_UPDATED, so receivers must inspect message.obj to tell failure
            // from success.
            if(userInfoBean==null){
                for(int i=0;i<handlers.size();i++){
                    Handler handler=handlers.get(i);
                    handler.sendEmptyMessage(MSG_REQUEST_FAILED);
                }
            }else{
                for(int i=0;i<handlers.size();i++){
                    Handler handler=handlers.get(i);
                    Message message=handler.obtainMessage();
                    message.what=MSG_USER_UPDATED;
                    message.obj=userInfoBean;
                    handler.sendMessage(message);
                }
            }
            handlers.clear();
            requesting=false;
        }

        @Override
        public void onKickOut() {
            for(int i=0;i<handlers.size();i++){
                Handler handler=handlers.get(i);
                handler.sendEmptyMessage(MSG_UNAUTHORIZED);
            }
            handlers.clear();
            requesting=false;
            // The cast requires the context given to refreshUserInfo to be an Activity.
            LoginManager.getInstance((Activity)callerContext).goToLogin();
        }
    }
    public void setUser(UserBean user){
        this.user=user;
    }

    /**
     * Appends tracking parameters: with storeId "7", isStoreEmployee "1" and id "42", "x" becomes
     * "x?s=7&u=42&i=1&f=tm_3"; without a store id it becomes "x?u=42&f=tm_3".
     */
    public String buildUrl(String url) {
        String params = "";
        if (user != null) {
            String s = "";
            if (!TextUtils.isEmpty(user.getStoreId())) {
                s = "s=" + user.getStoreId();
            }
            String i = "";
            if (!TextUtils.isEmpty(user.getIsStoreEmployee())) {
                i = "i=" + user.getIsStoreEmployee();
            }
            String u = "";
            if (!TextUtils.isEmpty(user.getId())) {
                u = "u=" + user.getId();
            }
            // No user id means no user parameters at all, even when a store id is set.
            if (!TextUtils.isEmpty(u)) {
                if (TextUtils.isEmpty(s)) {
                    params = "?" + u;
                } else {
                    params = "?" + s + "&" + u + "&" + i;
                }
            }
        }
        // Covers a missing user or id, giving just "url?f=tm_3".
        if (TextUtils.isEmpty(params)) {
            return url + "?f=tm_3";
        }
        return url + params + "&f=tm_3";
    }

}
