/*
 * Stand-in for the JCore client's cn.jpush.android.service.JCommonService (the JPush/JCore Android
 * client is not served): the service the app subclasses (com.dorsarel.push.JService) so the push
 * client can run in its process. Push is a host service; this plain stand-in is a started service
 * that offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
