/*
 * Starts an Alipay payment on a new thread and reports the SDK's result map back through the
 * caller's Handler.
 */
package com.dorsarel.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {

    public static final int PAY_FLAG = 1;

    /**
     * 开始支付
     */
    public static void pay(final Activity activity, final Handler handler, final String orderInfo) {
        // payV2 runs off the calling thread; its result map arrives as msg.obj with what set to
        // PAY_FLAG and is handled on the Handler's own thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = Message.obtain();
                msg.what = PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
