/*
 * Pay response whose pay_data string is handed unchanged to AppPayHelp through getPayStr.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

public class JifenZfbPayMode implements AppPayHelp.ZFBPayIml  {
    public String order_id;//订单号
    public String pay_data ;
    @Override
    public String getPayStr() {
        return pay_data;
    }
}
