/*
 * Receives WeChat SDK responses for login and sharing. When DorsaRelApplication.sdkInitDone is
 * set, onCreate creates and registers the API and passes the launching intent to this handler.
 * onResp clears the flag, then either exchanges an auth code for a token through LoginManager2 or
 * notifies the listener held by ShareHelper, or shows a failure toast. The activity finishes after
 * each response.
 */
package com.dorsarel.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.ShareHelper;

/**
 * WeChat callback entry. It handles responses itself only while DorsaRelApplication.sdkInitDone is
 * set, and otherwise passes them to the Umeng parent.
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
	/**
	 * Compared with baseResp.getType() to tell a login response (1) from a share response (2).
	 */
	private static final int TYPE_AUTH = 1;
	private static final int TYPE_SHARE = 2;

	private IWXAPI api;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DorsaRelApplication.sdkInitDone){
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent() returns the new one before it is handled.
		setIntent(intent);
		if(DorsaRelApplication.sdkInitDone){
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}


	@Override
	public void onResp(BaseResp baseResp) {
		Logger.debug("======wx==onResp===", "错误码 : " + baseResp.errCode+"==="+baseResp.errStr);
		if(DorsaRelApplication.sdkInitDone){
			// Cleared before handling, so the next response goes to the parent unless something
			// sets the flag again.
			DorsaRelApplication.sdkInitDone = false;
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					// A denied or cancelled share shows a share-failure toast; any other type
					// shows a login-failure toast.
					if(TYPE_SHARE == baseResp.getType()){
						ToastUtils.show(this, "分享失败");
					} else {
						ToastUtils.show(this, "登录失败");
					}
					break;
				case BaseResp.ErrCode.ERR_OK:

					switch (baseResp.getType()) {
						case TYPE_AUTH:
							// The cast holds because only auth responses reach this branch.
							String authCode = ((SendAuth.Resp) baseResp).code;
							Logger.debug("====wx==token====","code = "+authCode);
							LoginManager2.getInstance(this).fetchAccessToken(this, authCode);
							break;
						case TYPE_SHARE:
							Logger.debug("=========","微信成功");
							// The listener is read from the static field when the response
							// arrives, so whatever ShareHelper holds at that moment is the one
							// notified.
							shareCallback = ShareHelper.resultListener;
							if(null != shareCallback){
								shareCallback.onFinished();
							}
							break;
					}
					break;
			}
		}else{
			super.onResp(baseResp);
		}
		// Reached on both branches, so the activity closes after every response.
		finish();
	}
	private ShareHelper.ShareResultListener shareCallback;
}
