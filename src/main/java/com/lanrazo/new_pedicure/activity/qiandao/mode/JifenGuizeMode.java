/*
 * Data holder for the ratio used to convert points into money.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

public class JifenGuizeMode {
    public double money;//转换为金额比例
}
