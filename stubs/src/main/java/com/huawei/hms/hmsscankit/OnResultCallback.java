package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for the HMS Scan Kit result listener of RemoteView.
 */
public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
