/*
 * Receives push SDK broadcasts and acts on their action string: registration ids, notification
 * arrivals and connection changes are only logged, custom messages are passed on as a local
 * "getCarNum" broadcast, and a tapped notification opens MainActivity with the push extras. Every
 * intent's extras are formatted by printBundle for the log first. Any exception raised while
 * handling an intent is caught and dropped in onReceive, so a malformed intent does nothing
 * further.
 */
package com.dorsarel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldarex.utils.Logger;
import com.dorsarel.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example===push";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Bundle bundle = intent.getExtras();
			Logger.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				Logger.debug(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
				
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				//process custom message
				processCustomMessage(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.debug(TAG, "[MyReceiver] 用户点击打开了通知");

				// CLEAR_TOP returns to an existing MainActivity, and NEW_TASK is needed because a
				// receiver context has no activity task to start from.
				Intent i = new Intent(context, MainActivity.class);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.warn(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();//可变字符串
		// Known keys are read with their actual types so the log shows the number or boolean
		// rather than a generic object.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty extra string is skipped entirely, adding no line for that key.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.debug(TAG, "This message has no Extra data");
					continue;
				}

				// Each JSON field becomes its own line tagged with the outer key; malformed JSON
				// is logged and contributes nothing.
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.error(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	// broadcast the custom message
	private void processCustomMessage(Context context, Bundle bundle)
	{
		String title = bundle.getString("cn.jpush.android.TITLE");
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");

		Logger.debug("=====push===myreceiver====","bundle"+title);
	    // Listeners must register for the plain action "getCarNum" and read "title", "message" and
	    // optionally "extras".
	    Intent msgIntent = new Intent("getCarNum");
	    msgIntent.putExtra("title", title);
	    msgIntent.putExtra("message", message);

	    if(!TextUtils.isEmpty(extras))
	    {
    		try
    		{
		        JSONObject extraJson = new JSONObject(extras);
		        // Extras are attached only if they parse as a JSON object with at least one field;
		        // "{}" or invalid JSON leaves them off, but the broadcast is still sent.
		        if (extraJson.length() > 0)
		        {
		        	msgIntent.putExtra("extras", extras);
		        }
    		} catch (JSONException e) {

    		}
	    }

		context.sendBroadcast(msgIntent);
	}


}
