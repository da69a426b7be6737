/*
 * ModeYuyueBase subtype with a desc field; getUserid returns userid.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

public class ModeHuihuaHuanzhe extends ModeYuyueBase {

    public String desc;
    public String userid;
    @Override
    public String getUserid() {
        return userid;
    }
}
