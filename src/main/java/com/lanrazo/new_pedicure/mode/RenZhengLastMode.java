/*
 * Holds a user id, role and status codes, and the latest RenZhengMode record, which the status
 * comment says is absent for status 3.
 */
package com.lanrazo.new_pedicure.mode;

public class RenZhengLastMode {
    public String userid;
    public int role;// 0: 默认   1： 医生    2: 企业
    public int status;// 0:未申请，1：审核，2：不通过，3：成功(不返回latest)
    public RenZhengMode latest;
}
