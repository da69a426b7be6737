/*
 * Third-party binding entry. isBind is true only when state is "1" and handles a null state. isWx
 * and isZFB compare type to "wx" and "alipay" and need a non-null type.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeBindInfo {
    public String state;
    public String icon;
    public String type;
    public String name;
    public String nickName;
    public String avatar;

    public boolean isBind() {
        return state != null && state.equals("1");
    }

    public boolean isWx() {
        return type.equals("wx");
    }

    public boolean isZFB() {
        return type.equals("alipay");
    }
}
