/*
 * Category codes matching the 0–3 type values documented on ChangYongYuService's methods, with
 * type_all as 0.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu;

public class ChangYongYuType {
    public static final int type_all = 0;
    /**
     * 问政
     */
    public static final int type_wenzheng = 1;
    /**
     * 调理
     */
    public static final int type_tiaoli = 2;
    /**
     * 线下
     */
    public static final int type_xianxia = 3;
}
