/*
 * Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.OnResultCallback (Scan Kit is not served):
 * receives the codes a RemoteView reads.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
