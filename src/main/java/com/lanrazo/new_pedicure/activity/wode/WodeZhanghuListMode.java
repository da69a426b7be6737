/*
 * Plain data holder for one list entry: text fields, a creation time as a long, a double amount
 * and an int status.
 */
package com.lanrazo.new_pedicure.activity.wode;

public class WodeZhanghuListMode {
    public String name;
    public String remark;
    /**
     * 总支出
     */
    public String totalExpenditure;
    /**
     * 图标
     */
    public String icon;
    /**
     * 总收入
     */
    public String totalIncome;
    /**
     * 余额
     */
    public String balance;
    /**
     * 创建时间
     */
    public long createtime;

    public double money;
    public int status;
}
