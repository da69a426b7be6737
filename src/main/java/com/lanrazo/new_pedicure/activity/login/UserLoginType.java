package com.lanrazo.new_pedicure.activity.login;

/**
 * Constant strings for the login methods, each equal to its field name; phone matches the default
 * logintype in ModeQiyeSend.
 */
public class UserLoginType {
    public static final String phone = "phone";//验证码手机
    public static final String username = "username";//密码手机
    public static final String alipay = "alipay";//支付宝
    public static final String wechat = "wechat";//微信
    public static final String qq = "qq";
    public static final String once_login = "once_login";//移动数据免密登录
}
