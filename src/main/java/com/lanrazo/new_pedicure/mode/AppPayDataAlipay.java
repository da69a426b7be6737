/*
 * Hands an order string to AppPayHelp through ZFBPayIml. getPayStr returns orderinfo unchanged.
 */
package com.lanrazo.new_pedicure.mode;

import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

//支付
public class AppPayDataAlipay implements AppPayHelp.ZFBPayIml{
    public String orderinfo;
    @Override
    public String getPayStr() {
        return orderinfo;
    }
}
