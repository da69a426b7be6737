package com.lanrazo.new_pedicure.activity.qiandao.mode;

import java.util.ArrayList;

/**
 * One item in the credit exchange list.
 */
public class JifenTaocanMode {
    public String id;//商品id

    public String name;//名称
    public ArrayList<String> image;//图片
    public String descInfo;//描述
    public String descr;//详情描述

    /**
     * The type decides how presentprice is read: for 0 it is a price, for 1 it is a discount
     * amount.
     */
    public int type;//商品类型(0普通商品1优惠金额)
    public double presentprice;//现价(商品类型为1，代表优惠金额)

    /**
     * An int flag (0 or 1) rather than a boolean, so it matches the values the field holds.
     */
    public int hasCount;//是否有货(0=否1=是)
    public double userCredit;//积分消耗量m=元(积分与金额展示)
}
