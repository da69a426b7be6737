/*
 * Defines two int label constants, 0 and 100.
 */
package com.lanrazo.new_pedicure.util;

public class LabelUtil {

    /**
     * 私有
     */
    public static final int lb_siyou = 0;

    /**
     * 公开
     */
    public static final int lb_gongkai = 100;
}
