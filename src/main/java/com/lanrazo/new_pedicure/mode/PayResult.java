package com.lanrazo.new_pedicure.mode;

import java.util.Map;

/**
 * The result map of an Alipay payV2 call: resultStatus ("9000" is paid) and memo (the message).
 */
public class PayResult {
    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
