/*
 * Carries the payment parameters returned for an order and exposes them through
 * AppPayHelp.WxPayIml. Each getter returns one public field unchanged, so the pay helper reads
 * exactly what was parsed.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

public class JifenWxpayAppMode implements AppPayHelp.WxPayIml {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Stored as packageStr and surfaced through getPackageValue.
     */
    public String packageStr;
    public String nonceStr;
    public String timeStamp;
    public String paySign;

    @Override
    public String getAppId() {
        return appid;
    }

    @Override
    public String getPartnerId() {
        return partnerid;
    }

    @Override
    public String getPrepayId() {
        return prepayid;
    }

    @Override
    public String getPackageValue() {
        return packageStr;
    }

    @Override
    public String getNonceStr() {
        return nonceStr;
    }

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String getSign() {
        return paySign;
    }
}
