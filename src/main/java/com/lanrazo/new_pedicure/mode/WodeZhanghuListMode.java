/*
 * Account record with a money amount, creation time, remark, name, icon, status, and total, income
 * and balance strings.
 */
package com.lanrazo.new_pedicure.mode;

public class WodeZhanghuListMode {
    public double money;

    public long createtime;
    public String remark;
    public String name;
    public String totalExpenditure;
    public String totalIncome;
    public String icon;
    public String balance;
    public int status;


}
