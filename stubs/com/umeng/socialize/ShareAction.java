/*
 * Stand-in for Umeng share's com.umeng.socialize.ShareAction (Umeng share is not served). Share is
 * a host service: this plain stand-in hands the share to the device's own apps. SMS opens the
 * messaging app with the text; WeChat and WeChat Moments send the page (title, description, link)
 * to the WeChat app as a text share. If no app on the device takes it, the listener gets onError.
 * Otherwise the share waits for the answer the target app hands back, which the activity passes
 * to UMShareAPI.onActivityResult.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", shareText());
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(WECHAT_PACKAGE);
            if (media != null && media.getTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareText());
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(platform, new Throwable("no app on this device takes a share to " + platform));
            }
            return;
        }
        UMShareAPI.get(activity).waitForResult(platform, listener);
        activity.startActivityForResult(intent, UMShareAPI.REQUEST_SHARE);
    }

    private String shareText() {
        if (media == null) {
            return text == null ? "" : text;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{media.getTitle(), media.getDescription(), media.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        if (media instanceof UMMin && !TextUtils.isEmpty(((UMMin) media).getPath())) {
            sb.append('\n').append(((UMMin) media).getPath());
        }
        return sb.toString();
    }
}
