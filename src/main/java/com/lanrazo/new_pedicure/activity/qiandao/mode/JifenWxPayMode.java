/*
 * Pay response pairing an order id with its app payment parameters.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

public class JifenWxPayMode {//微信支付宝支付都是一样的 区别只是pay_data的字段区别
    public String order_id;//订单号
    public JifenWxpayAppMode pay_data;
}
