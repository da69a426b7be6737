/*
 * ModeYuyueBase subtype with title, doctorId and hospitalName; getUserid returns doctorId.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

public class ModeHuihuaYisheng extends ModeYuyueBase {
    public String title;
    public String doctorId;
    public String hospitalName;
    @Override
    public String getUserid() {
        return doctorId;
    }
}
