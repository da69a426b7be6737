package com.lanrazo.new_pedicure.activity.yewuyuan;

/**
 * openinfo is a boxed Boolean, so it can be null as well as true or false.
 */
public class ModeYewuYuanData {
    public String companyId; // 保险公司ID
    public String companyName; // 保险公司名称
    public String province; // 省Code
    public String city; // 市Code
    public String district; // 区Code
    public String wxcode; // 绑定的微信号
    public String institutionName; // 所属机构
    public String jobSn; // 工号
    public Boolean openinfo;
}
