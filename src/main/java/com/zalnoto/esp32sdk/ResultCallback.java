package com.zalnoto.esp32sdk;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    /**
     * The result type is Object, so implementations must check and cast it to the type the caller
     * delivers.
     */
    void onSuccess(Object result);
    /**
     * Failures arrive only as a message string, with no exception or code.
     */
    void onError(String error);
}
