package com.lanrazo.new_pedicure.activity.check;

/**
 * Request to add a family member, by phone code or by WeChat identity.
 */
public class CheckJueseAddMode {

    public String phone;//手机号   ---手机号注册需要
    public String phonecode;//手机验证码   ---手机号注册需要
    public String avatar;//微信头像   ---微信打开需要
    public String realname;//姓名
    public String familyRole;//家庭关系
    public String patientid;//被绑定者的id
    public int age;//年龄
    public boolean gender;//性别
    public String unionid;
    public String openid;
    public String appid;



}
