package com.zalnoto.esp32sdk;

/**
 * 结果回调接口
 */
public interface ResultCallback<T> {
    /**
     * Raw implementations receive the result as Object, so they must check and cast it to the type
     * the caller delivers.
     */
    void onSuccess(T result);
    /**
     * Failures arrive only as a message string, with no exception or code.
     */
    void onError(String error);
}
