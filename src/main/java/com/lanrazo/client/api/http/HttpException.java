package com.lanrazo.client.api.http;

import com.comm.okhttp.OkHttpUtil;

/**
 * Thrown by AbstractService for an HTTP answer that is not a success: carries its status code and
 * message.
 */
public class HttpException extends Exception {
    private final int code;
    private final String msg;

    public HttpException(OkHttpUtil.HttpResponsePack res) {
        super(res.code + " " + res.message, res.exception);
        this.code = res.code;
        this.msg = res.message;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
