/*
 * Int codes in two groups: the type_in entry routes 0 to 6 and 13, and the type_out codes 0 to 3.
 * The groups reuse values, for example type_in_phone and type_out_wx are both 1, so an int alone
 * does not show which group it belongs to.
 */
package com.lanrazo.new_pedicure.mode;

public class CheckTypeEnum {
    //通过微信，
    public static final int type_in_wx = 0;
    //通过手机号登陆
    public static final int type_in_phone = 1;
    //通过二代证登陆
    public static final int type_in_idcard = 2;
    //通过现金卡号登陆
    public static final int type_in_number = 3;
    //通过外部账号登陆
    public static final int type_in_outid = 4;
    //通过我的账号登陆
    public static final int type_in_my = 5;
    //通过CheckPatient列表登陆
    public static final int type_in_list = 6;
    //通过简单模式进来
    public static final int type_in_simple = 13;

    /**
     * The type_out group; type_out_normal, declared below, is 0.
     */
    public static final int type_out_wx = 1;
    public static final int type_out_yucun = 2;
    public static final int type_out_card = 3;

    public static final int type_out_normal = 0;
}
