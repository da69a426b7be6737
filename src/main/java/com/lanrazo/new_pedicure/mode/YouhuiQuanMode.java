/*
 * Data holder for one discount card: text, image, amount, timestamps and remaining counts. The
 * boxed Long and Double fields can be null, and isOpen is the only field with an initial value.
 */
package com.lanrazo.new_pedicure.mode;

public class YouhuiQuanMode {
    public String id;
    public String cardType;
    public String name;
    public String remark;//优惠卡描述
    public String detail;
    public String url;//优惠卡背景图
    public Double money;
    public long createtime;
    public boolean isOpen = false;
    public Long endtime;
    public Long usedtime;//使用时间
    public int value;//剩余问诊次数
    public int giftLeftCount;//剩余礼品数量

    public String notice;//兑换期限
    public String unit;//次数单位
}
