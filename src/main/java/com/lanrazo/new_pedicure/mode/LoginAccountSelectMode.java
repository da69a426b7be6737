/*
 * Serializable account choice holding a creation time, login name, real name and avatar.
 */
package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

public class LoginAccountSelectMode implements Serializable {
    public long createtime;

    public String name;
    public String realname;
    public String avatar;


}
