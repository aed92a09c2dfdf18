/*
 * Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.OnLightVisibleCallBack (Scan Kit is not
 * served): told when the flashlight button should be shown (in dim light) or hidden.
 */
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
