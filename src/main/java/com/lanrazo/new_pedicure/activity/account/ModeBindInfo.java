/*
 * Serializable record of one bound account, with helpers that read its type and state strings;
 * isBind is true only when state is exactly "1", so null counts as unbound.
 */
package com.lanrazo.new_pedicure.activity.account;

import java.io.Serializable;

public class ModeBindInfo implements Serializable {
    public String type;
    public String name;
    public String account;
    public String state ;
    public String nickName;
    public String icon;
    public String avatar;

    public boolean isBind(){
        return state != null && state.equals("1");
    }

    /**
     * isWx and isZFB call equals on type, so a null type throws NullPointerException.
     */
    public boolean isWx(){
        return type.equals("wx");
    }
    public boolean isZFB(){
        return type.equals("alipay");
    }
}
