/*
 * Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (Umeng share is not served). It keeps
 * the share that waits for its answer; onActivityResult hands that answer (what the target app
 * returned) to the share's listener: RESULT_OK is a done share, RESULT_CANCELED a cancelled one.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static final int REQUEST_SHARE = 0x5A5E;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA waitingPlatform;
    private UMShareListener waitingListener;

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    void waitForResult(SHARE_MEDIA platform, UMShareListener listener) {
        waitingPlatform = platform;
        waitingListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        deliver(resultCode == Activity.RESULT_OK, resultCode == Activity.RESULT_CANCELED, null);
    }

    /**
     * Ends the waiting share: done, cancelled, or failed with the given reason.
     */
    void deliver(boolean done, boolean cancelled, String error) {
        SHARE_MEDIA platform = waitingPlatform;
        UMShareListener listener = waitingListener;
        waitingPlatform = null;
        waitingListener = null;
        if (listener == null) {
            return;
        }
        if (done) {
            listener.onResult(platform);
        } else if (cancelled) {
            listener.onCancel(platform);
        } else {
            listener.onError(platform, new Throwable(error));
        }
    }

    /**
     * A WeChat answer (its error code and text) for a waiting WeChat or Moments share.
     */
    public void onWeChatResp(int errCode, String errStr) {
        if (waitingPlatform != SHARE_MEDIA.WEIXIN && waitingPlatform != SHARE_MEDIA.WEIXIN_CIRCLE) {
            return;
        }
        deliver(errCode == BaseResp.ErrCode.ERR_OK, errCode == BaseResp.ErrCode.ERR_USER_CANCEL, errStr);
    }
}
