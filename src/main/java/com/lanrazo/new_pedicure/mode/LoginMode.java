/*
 * Serializable login response: session id, refresh token and expiry, user identity, contacts
 * version, selectable accounts and two authority maps. usertype and role use different code
 * tables, as their comments show, so they must not be mixed.
 */
package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginMode implements Serializable {
    public Boolean newUser;
    public long expiresIn;
    public String sessionid;
    public String userid;
    public String name;
    public String realname;
    public int usertype;//1:患者，2：医生
    public String phone;
    public int userCategory;
    public int role;// 角色0-患者，1-医生，2-护士，3-助理，4-药师，10系统
    public String refreshToken;
    public String friendversion;//通讯录版本号
    public ArrayList<LoginAccountSelectMode> accounts;
    public String randomCode;
    public HashMap<String, String> userinfo_authority;
    public HashMap<String, Object> agency_authority;
    public String message;
}
