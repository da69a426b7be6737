/*
 * Data holder of public fields covering ids, names, status codes, counts, money amounts and long
 * times. All fields are set from outside except isSelect, which starts false.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

// 我的服务卡
public class ModeFuwuKa {
    public String id;
    public String name;
    public int status;
    public String detail;
    public boolean discount;
    public String type;
    public int category;
    public String unit;
    public int random;
    public int value;
    public double money;
    public long createtime;
    public int quantity;
    public int quantityUsed;
    public int isSend;
    public long expireTime;
    public String expireTimeStr;
    public String notice;
    public int limitCount;
    public double originMoney;
    public int open;


    /**
     * The only field with an initial value, so a new instance always starts unselected.
     */
    public boolean isSelect = false;
}
