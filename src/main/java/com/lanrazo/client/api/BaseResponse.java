package com.lanrazo.client.api;

import com.comm.androidutil.LogUtil;

/**
 * The envelope of every backend answer: errcode 0 is success, errmsg the server's message and
 * data the payload. Also read as com.lanrazo.client.api.BaseResponse.
 */
public class BaseResponse<T> {
    public int errcode;
    public String errmsg;
    public T data;

    public BaseResponse() {
    }

    public BaseResponse(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    /**
     * True for a response with errcode 0; otherwise the server's message is shown when showToast
     * is set.
     */
    public static boolean isSuccess(BaseResponse response, boolean showToast) {
        if (response != null && response.errcode == 0) {
            return true;
        }
        if (showToast && response != null && response.errmsg != null) {
            LogUtil.showToast(response.errmsg);
        }
        return false;
    }
}
