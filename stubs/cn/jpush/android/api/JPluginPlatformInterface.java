/*
 * Stand-in for the JPush client's cn.jpush.android.api.JPluginPlatformInterface (the JPush Android
 * client is not served). In the client it connects a phone maker's push channel while the activity
 * is started. Push is a host service and no maker channel exists on this host, so this plain
 * stand-in has nothing to connect on start or stop.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Activity activity) {
    }

    public void onStart(Activity activity) {
        // no maker push channel on this host
    }

    public void onStop(Activity activity) {
        // no maker push channel on this host
    }
}
