/*
 * One report record parsed from JSON; type picks its label and icon, and content lists the images
 * the detail screen loads.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

import java.util.ArrayList;

public class ModeFuzhuJiancha {

    public String id;
    public String reportDate;
    public String remark;
    public String patientId;
    public int type;
    public ArrayList<String> content;
}
