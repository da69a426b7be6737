/*
 * Payment result holding one status code, with the values listed in its field comment.
 */
package com.lanrazo.new_pedicure.mode;

public class PayRes {
    public int status;//0:初始化，1：成功，2：失败
}
