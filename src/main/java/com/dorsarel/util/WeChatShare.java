/*
 * Sends WeChat link and image messages through one IWXAPI handle kept in a static field. register
 * must run first to create and register that handle; until then every share method throws
 * NullPointerException at sendReq. The instance getter and setter read and replace that same
 * static handle, so setApi affects every caller. Each request carries a millisecond transaction id
 * and a scene: session, favorites, timeline, or one the caller chooses for images.
 */
package com.dorsarel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldarex.utils.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {

    private static IWXAPI api;

    public static void register(Context context) {

        // Must stay equal to the value getAppId returns.
        String appId = "WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

    }

    public static void shareLinkToSession(String urlAddress, String title, String desc) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlAddress;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = desc;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public IWXAPI getApi() {

        return api;
    }

    /**
     * Replaces the shared static handle, not a per-instance one, so every later share call uses
     * it.
     */
    public void setApi(IWXAPI api) {

        WeChatShare.api = api;
    }

    /**
     * bmp is recycled here, so the caller must not use it afterwards.
     */
    public static void shareImage(Bitmap bmp, int scene) {

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The 100x100 thumbnail is scaled from bmp before the recycle call, which ends bmp's use
        // here.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        bmp.recycle();
        msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    public String getAppId() {

        return "WECHAT_APP_ID";
    }

    /**
     * Type "img" gives "img" followed by the current millisecond count, and null gives the bare
     * count. Two calls in the same millisecond give the same id.
     */
    public static String buildTransactionId(final String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareLinkToFavorite(String urlAddress, String title, String desc) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlAddress;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = desc;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneFavorite;

        api.sendReq(req);
    }

    public void shareLinkWithThumbToTimeline(String urlAddress, String title, String desc, String thumbPath) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlAddress;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = desc;

        // decodeFile returns null for a missing or undecodable file, and the message is then sent
        // without a thumbnail. Otherwise the image is forced to 150x150 whatever its aspect ratio.
        Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

}
