/*
 * Holds one prescription entry to be saved; getSaveJson passes only name, dosage, duration and
 * type to GsonUtil, so prescriptionId and reservationId are left out.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import com.comm.util.GsonUtil;

public class ModeChufangData {

    public static final int type_chufang = 0;
    public static final int type_zhongchengyao = 1;

    public String prescriptionId;
    public String reservationId;
    public String preName = "";
    public String dosage = "";
    public String duration = "";
    public int type = 0;


    public String getSaveJson() {
        return GsonUtil.getJson("preName", preName, "dosage", dosage, "duration", duration, "type", type);
    }
}
