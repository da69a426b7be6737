package com.lanrazo.new_pedicure.activity.login;

/**
 * Request fields; gender defaults to true, logintype to "phone" and terminal to "app" unless they
 * are overwritten.
 */
public class ModeQiyeSend {
    //企业用户注册接口

    public String username;
    public String password;
    public String enterpriseId;
    public String jobSn;
    public String realname;
    public boolean gender = true;
    public String logintype = "phone";
    public String terminal = "app";

    public String agencyid;
}
