/*
 * Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share is not
 * served): the parent of the app's WXEntryActivity. A WeChat answer the app passes up to it
 * (onResp) ends a waiting WeChat share with what WeChat answered: ERR_OK done, ERR_USER_CANCEL
 * cancelled, any other code an error.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        UMShareAPI.get(this).onWeChatResp(baseResp.errCode, baseResp.errStr);
    }
}
