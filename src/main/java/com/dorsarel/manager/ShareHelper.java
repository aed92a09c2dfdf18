/*
 * Wraps the Umeng share SDK and a WeChatShare helper so that a screen can push a link, an image or
 * a WeChat mini program card to WeChat, or send text over SMS. Share content lives in instance
 * fields. They are filled either by setShareData or, asynchronously, by ShareInfoCallback after
 * fetchShareInfo, and share(int) reads them later, so the data must be set before sharing. SDK
 * results come back through umShareListener, which shows toasts and calls the static
 * resultListener; the host activity forwards onActivityResult so Umeng can deliver them.
 * ShortUrlCallback turns a short-link response into either a clipboard copy or an SMS share.
 */
package com.dorsarel.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.util.StringUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.bean.ShareBean;
import com.dorsarel.util.WeChatShare;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟分享帮助类
 */

public class ShareHelper {
    /**
     * Host screen used for every toast, share action, image context and clipboard copy, and the
     * context whose application context is passed to the SDK init.
     */
    private Activity activity;

    /**
     * Title, description, link and thumbnail image URL used by the link shares in share(). A mini
     * program share falls back to shareTitle only when its own title is empty.
     */
    private String shareTitle;
    private static final int MAX_SIZE = 300;
    private String shareDesc;
    private String shareUrl;
    private String shareImage;
    /**
     * Bitmap sent by the image shares (shareType 4, case 3 and the fromSms path of case 2) and
     * written by saveImage; when it is null, saveImage reports failure.
     */
    private Bitmap shareBitmap;
    /**
     * Directory path of the last saveImage call, set only after the bitmap check passes.
     */
    private String savedPath;
    /**
     * The value 4 switches share() cases 1 and 2 to image sharing and makes case 3 do nothing; any
     * other value keeps link sharing in cases 1 and 2.
     */
    private int shareType = 1;   // 4为图片分享

    /**
     * Folder named dorsarel at the root of external storage, created on demand by saveImage.
     */
    private final File saveDir = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "/dorsarel");

    /**
     * Shared callback for every ShareAction this class starts. onResult and onCancel show toasts
     * on activity, and only onResult notifies resultListener.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.debug("=======分享开始的回调==", "============");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // resultListener is static, so the listener notified here is whichever one any
            // ShareHelper set last.
            if(resultListener!=null){
               resultListener.onFinished();
           }
            ToastUtils.showShort(activity, "分享成功");
            Logger.debug("=======分享成功==", "============");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort(activity, "取消分享");
            Logger.debug("=======取消分享==", "============");
        }
    };
    /**
     * Static, so one listener is shared by all instances. Each constructor call overwrites it, and
     * the one-argument constructor sets it to null.
     */
    public static ShareResultListener resultListener;
    /**
     * When true, case 1 of share() returns before a link share; the shareType 4 image branch is
     * checked earlier and still runs.
     */
    public boolean weixinDisabled = false;
    /**
     * When true, case 2 of share() sends shareBitmap as an image instead of a link.
     */
    public boolean fromSms = false;

    public ShareHelper(Activity activity) {
        this(activity, null);
    }

    /**
     * Umeng is initialized only while the is_init_umsdk value read through SpHelper is not "1".
     * The value is written before init, so later constructions that read "1" skip it.
     */
    public ShareHelper(Activity activity, final ShareResultListener resultListener) {
        // 初始化
        if(!"1".equals(SpHelper.getConfigString(activity,"is_init_umsdk"))) {
            SpHelper.setConfigString(activity,"is_init_umsdk","1");
            UMConfigure.init(activity.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        this.activity = activity;
        this.resultListener = resultListener;
    }

    /**
     * url的encode
     */
    private String encodeUrl(String url) {
        // Empty or null input gives "", and so does any encoding exception. Example: "a b" encodes
        // to "a+b", since URLEncoder turns spaces into plus signs.
        if (TextUtils.isEmpty(url))
            return "";
        try {
            // getBytes uses the platform default charset, and those bytes are read back as UTF-8
            // before encoding.
            return URLEncoder.encode(new String(url.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 注册监听
     */
    public void setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 设置分享图片
     */
    public void setShareBitmap(Bitmap bitmap) {
        this.shareBitmap = bitmap;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
    public interface ShareResultListener {
        public void onFinished();
    }
    /**
     * 设置分享内容
     */
    public void setShareData(String url, String title, String img, String desc) {
        this.shareUrl = url;
        this.shareTitle = title;
        this.shareImage = img;
        this.shareDesc = desc;
    }


    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Only the activity goes into the request. The result arrives later in ShareInfoCallback, so
     * the fields still hold their earlier values until it completes.
     */
    public void fetchShareInfo(String activityId, String channelId, String shareType, String params) {
        ApiRequests2.getShareInfo(activity, new ShareInfoCallback());
    }

    /**
     * On success it overwrites all four share fields from the response, with the URL passed
     * through UserManager.buildUrl. Failure and kick-out leave the previous values untouched.
     */
    class ShareInfoCallback implements ApiCallback<ShareBean> {
        @Override
        public void onSuccess(ShareBean response) {
            shareUrl = UserManager.getInstance(activity).buildUrl(response.getData().getShareUrl());
            shareTitle = response.getData().getShare_title();
            shareDesc = response.getData().getShare_desc();
            shareImage = response.getData().getShare_img();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(ShareBean msg) {

        }
    }


    /**
     * 1分享给微信好友，2分享到朋友圈，3图片分享给微信好友
     *
     * @param shareWhere
     */
    public void share(int shareWhere) {
        // Cases 1, 2 and 3 check the network first; if it is down they show a toast and return.
        // Any other value does nothing.
        switch (shareWhere) {
            case 1:
                //微信分享到好友
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                    return;
                }

                // Image share to a WeChat friend. sdkInitDone is set and WeChatShare registered
                // before shareBitmap is sent with scene 0, the same value case 3 uses.
                if (shareType == 4) {   //图片分享
                    DorsaRelApplication.sdkInitDone = true;
                    WeChatShare.register(activity);
                    WeChatShare.shareImage(shareBitmap, 0);
                    return;
                }

                if (weixinDisabled) {
                    return;
                }
                // An empty link ends the share silently, with no toast and no listener call.
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }

                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                // Without an image URL the launcher icon becomes the thumbnail, so the card always
                // has a thumb.
                if (TextUtils.isEmpty(shareImage)) {
                    web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                } else {
                    web.setThumb(new UMImage(activity, shareImage));
                }
                web.setDescription(shareDesc);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
                break;
            case 2:
                //微信分享朋友圈
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                    return;
                }

                // Unlike case 1, this image branch registers without setting sdkInitDone. Both
                // image branches of this case pass scene 1.
                if (shareType == 4) {   //图片分享
                    WeChatShare.register(activity);
                    WeChatShare.shareImage(shareBitmap, 1);
                    return;
                }

                if (fromSms) {
                    DorsaRelApplication.sdkInitDone = true;
                    WeChatShare.register(activity);
                    WeChatShare.shareImage(shareBitmap, 1);
                    return;
                }

                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                // web is the variable declared in case 1. All switch cases share one scope, so
                // here it is assigned rather than redeclared.
                web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                if (TextUtils.isEmpty(shareImage)) {
                    web.setThumb(new UMImage(activity,  R.mipmap.ic_launcher));
                } else {
                    web.setThumb(new UMImage(activity, shareImage));
                }
                web.setDescription(shareDesc);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
                break;
            case 3: {
                //发给朋友
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                    return;
                }

                // The bitmap is sent only when shareType is not 4; with shareType 4 this case ends
                // without sharing anything.
                if (shareType != 4) {
                    DorsaRelApplication.sdkInitDone = true;
                    WeChatShare.register(activity);
                    WeChatShare.shareImage(shareBitmap, 0);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 把分享结果交给友盟处理，需在activity的onActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("=========", "===shareOnActivityResult===");
        // The UMShareAPI instance is looked up with the stored activity, not with anything passed
        // by the caller.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 保存图片
     *
     * @param fileName
     */
    public void saveImage(String fileName) {
        // mkdir creates only the last path level, so a missing parent directory makes the save
        // fail with a toast.
        if (!saveDir.exists()) {
            if (!saveDir.mkdir()) {
                ToastUtils.showShort(activity, "图片保存失败");
                return;
            }
        }
        if (shareBitmap == null) {
            ToastUtils.showShort(activity, "图片保存失败");
            return;
        }
        // Example: fileName "42" makes ImageUtils write the bitmap in the dorsarel folder under
        // the name share_42, with folder path and name passed separately.
        savedPath = saveDir.getPath();
        ImageUtils.saveBitmap(activity, savedPath,
                "share_" + fileName, shareBitmap);
        ToastUtils.showShort(activity, "图片保存成功");
    }

    /**
     * 链接复制而已
     *
     * @param url
     */
    public void copyLink(Context context, String url, String shareType) {
        // The toast is shown through the given context, while the clipboard copy goes through the
        // stored activity.
        Logger.debug("======copy==", url);
        ToastUtils.showShort(context, "链接复制成功");
        StringUtils.copyToClipboard(url, activity);
    }

    /**
     * 分享小程序商品或拼团
     */
    public void shareMiniProgramJingxuan(String title, String desc, String selId, Bitmap bitmap, String uid, String source, String groupId) {
        // A null bitmap puts the launcher icon in as the thumbnail, and an empty title falls back
        // to shareTitle; the four mini program methods build the card the same way and differ only
        // in the path.
        UMMin umMin = new UMMin("http://www.mini-app.example");
        if (bitmap == null) {
            umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        } else {
            umMin.setThumb(new UMImage(activity, bitmap));  //设置小程序缩略图
        }
        if (TextUtils.isEmpty(title)) {
            umMin.setTitle(shareTitle);
        } else {
            umMin.setTitle(title);
        }
        umMin.setDescription(desc);
        String path = "";
        // A group id wins over selId. Example: groupId "g7", uid "u1" and source "app" give
        // /pages/index/index?url=groupon-g7&u=u1&s=app; with no group and an empty selId, only u
        // and s remain. Values are joined unencoded, so a null uid becomes the text null.
        if (!TextUtils.isEmpty(groupId)) { //优先为拼团
            path = "/pages/index/index?url=groupon-" + groupId + "&u=" + uid + "&s=" + source;
            Logger.debug("=========path====", path + "");
        } else if (TextUtils.isEmpty(selId)) {
            path = "/pages/index/index?u=" + uid + "&s=" + source;
        } else {
            path = "/pages/index/index?url=goods-" + selId + "&u=" + uid + "&s=" + source;
        }
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        new ShareAction(activity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 分享小程序精选详情
     */
    public void shareMiniProgramOneActivity(String title, String desc, String aciId, Bitmap bitmap, String uid, String source) {
        UMMin umMin = new UMMin("http://www.mini-app.example");
        if (bitmap == null) {
            umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        } else {
            umMin.setThumb(new UMImage(activity, bitmap));  //设置小程序缩略图
        }
        if (TextUtils.isEmpty(title)) {
            umMin.setTitle(shareTitle);
        } else {
            umMin.setTitle(title);
        }
        umMin.setDescription(desc);
        String path = "";
        // uid is sent twice, as u and as z. Example: uid "u1", source "app" and aciId "9" give
        // /pages/activity/jingxuan/detail?u=u1&s=app&z=u1&selId=9.
        path = "/pages/activity/jingxuan/detail?u=" + uid + "&s=" + source + "&z=" + uid + "&selId=" + aciId;
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        new ShareAction(activity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * 分享小程序商品
     */
    public void shareMiniProgramGoods(String title, String desc, String selId, Bitmap bitmap, String uid, String source, String branch) {
        UMMin umMin = new UMMin("http://www.mini-app.example");
        if (bitmap == null) {
            umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        } else {
            umMin.setThumb(new UMImage(activity, bitmap));  //设置小程序缩略图
        }
        if (TextUtils.isEmpty(title)) {
            umMin.setTitle(shareTitle);
        } else {
            umMin.setTitle(title);
        }
        umMin.setDescription(desc);
        String path = "";
        // selId is always put in, even when empty. Example: selId "5", uid "u1" and source "app"
        // give /pages/index/index?url=goods-5&u=u1&s=app&z=u1.
        path = "/pages/index/index?url=goods-" + selId + "&u=" + uid + "&s=" + source + "&z=" + uid;
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        new ShareAction(activity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * 分享小程序一元活动通过path方式跳转
     */
    public void shareMiniProgramOneActivityPath(String title, String desc, String aciId, Bitmap bitmap, String uid, String source) {
        UMMin umMin = new UMMin("http://www.mini-app.example");
        if (bitmap == null) {
            umMin.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
        } else {
            umMin.setThumb(new UMImage(activity, bitmap));  //设置小程序缩略图
        }
        if (TextUtils.isEmpty(title)) {
            umMin.setTitle(shareTitle);
        } else {
            umMin.setTitle(title);
        }
        umMin.setDescription(desc);
        String path = "";
        // Same query shape as the detail path, aimed at the activity index page. Example: aciId
        // "9" ends the path with &aciId=9 after u, s and z.
        path = "/pages/activity/oneActivity/index?u=" + uid + "&s=" + source + "&z=" + uid + "&aciId=" + aciId;
        umMin.setPath(path);
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
        new ShareAction(activity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }

    private String appendTimestamp(String url) {
        // No separator is added: url "x" at millisecond 123 gives "x123", and a null url gives
        // just "123".
        return url == null ? String.valueOf(System.currentTimeMillis()) : url + System.currentTimeMillis();
    }



    /**
     * 下面是短链的方法
     **/

    class ShortUrlCallback implements ApiCallback<String> {
        /**
         * Picks the outcome in onSuccess: "copy" copies a link to the clipboard, and every other
         * value, "weibo" included, sends an SMS share. It must not be null, since onSuccess calls
         * type.equals on it.
         */
        String type;

        public ShortUrlCallback(String type) {
            super();
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray attr = json.getJSONArray("urls");
                // Only the first entry of urls is read. An empty array or a missing key throws
                // JSONException, which the catch turns into a failure toast.
                final JSONObject obj = attr.getJSONObject(0);

                if (type.equals("copy")) {
                    // A false result means no short link came back, so the full shareUrl is used
                    // instead.
                    if (obj.getBoolean("result")) {
                        StringUtils.copyToClipboard(obj.getString("url_short"), activity);
                    } else {
                        StringUtils.copyToClipboard(shareUrl, activity);
                    }
                    ToastUtils.showShort(activity, "链接复制成功");
                } else if (type.equals("weibo")) {
                    if (obj.getBoolean("result")) {
                        // The SMS text joins title, description and link with single spaces; a
                        // null field appears as the text null.
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS)
                                .withText(shareTitle + " " + shareDesc + " " + obj.getString("url_short"))
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS)
                                .withText(shareTitle + " " + shareDesc + " " + shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    }
                } else {
                    if (obj.getBoolean("result")) {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS)
                                .withText(shareTitle + " " + shareDesc + " " + obj.getString("url_short"))
                                .setCallback(umShareListener)
                                .share();
                    } else {
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS)
                                .withText(shareTitle + " " + shareDesc + " " + shareUrl)
                                .setCallback(umShareListener)
                                .share();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort(activity, "分享失败");
            }

        }

        @Override
        public void onFailure(String msg) {
            // Any request failure is reported as missing network, whatever the cause.
            ToastUtils.showShort(activity, R.string.network_unavailable);
        }

        @Override
        public void onKickOut() {

        }

    }

}
