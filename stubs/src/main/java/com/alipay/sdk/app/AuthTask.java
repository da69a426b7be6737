// Stand-in for the Alipay SDK's AuthTask (not served): there is no Alipay here, so every
// authorisation answers "6001" (cancelled) and no account is bound.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** @return the result map the SDK gives: resultStatus, result and memo */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝授权不可用");
        return result;
    }
}
