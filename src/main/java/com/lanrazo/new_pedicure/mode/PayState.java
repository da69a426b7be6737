/*
 * Payment state holding one status code, with the same values as in its field comment.
 */
package com.lanrazo.new_pedicure.mode;

public class PayState {
    public int status;//0:初始化，1：成功，2：失败
}
