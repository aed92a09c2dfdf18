/*
 * Receives the WeChat pay result and forwards it as a Message to the static handler. errCode
 * becomes a code in message.what: 1 for success, 2 for user cancel and 3 for a communication
 * error. The handler is then cleared and the activity finishes.
 */
package com.dorsarel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teldarex.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Set by the caller before paying; cleared after one message, so each registration receives at
     * most one result, and nothing is sent while it is null.
     */
    public static Handler handler;
    private IWXAPI api;
    /**
     * Other error codes leave this unchanged, so a fresh activity reports 0 for them.
     */
    private int payResult = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug(TAG, "====onPayFinish, errCode = " + resp.errCode);
        Logger.debug(TAG, "====resp.getType() = " + resp.getType());
        Message message = Message.obtain();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                payResult = 1;
                break;

            case BaseResp.ErrCode.ERR_COMM:
                payResult = 3;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                payResult = 2;
                break;
        }
        // The Message is always created, but it is sent only when a handler is registered.
        message.what = payResult;
        if (handler != null) {
            handler.sendMessage(message);
            handler = null;
        }
        finish();
    }
}
