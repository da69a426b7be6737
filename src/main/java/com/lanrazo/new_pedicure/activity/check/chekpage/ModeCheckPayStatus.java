/*
 * Holds one check order's payment state; userPaied is boxed, so it may be null.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

public class ModeCheckPayStatus{
    public double fee;// 需要付款的费用
    public long payTime;
    public String orderid;// 订单ID
    public String orderType;// 订单类型
    public Boolean userPaied;// 用户是否已付款成功

}
