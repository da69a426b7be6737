/*
 * Holds one prescription record with patient and doctor details and a list of child items; getType
 * gives a display label taken from the record's own type or, when that is absent, from its first
 * item.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModeChufangList {


    public String id;//处方ID
    public ArrayList<ChufangListChild> prescription;//药材
    public String diseaseName;//关注的问题
    public String archiveId;//档案id
    public String consultId;//问诊ID
    public String realname;//真实名字
    public String usage;//煎服法
    public String patientId;//患者id
    public String content;//备注
    public String docName;//处方开出的医生姓名
    public String prescriptionName;//处方名称
    public long createTime;//创建时间
    public boolean gender; //性别，true为男，false为女
    public String avatar;  //头像
    public Integer type;

    public static class ChufangListChild {
        public String content = null;//数量
        public String usage;
        public int type = 0;

        public String getType() {
            if (type == 0)
                return "中药处方";
            return "中成药";
        }

    }

    /**
     * A null type defers to the first item: null type with a first item of type 0 yields "中药处方".
     * With no items it yields "中成药", as does any set type other than 0.
     */
    public String getType() {
        if (type == null) {
            if (prescription != null && prescription.size() > 0) {
                return prescription.get(0).getType();
            }
            return "中成药";
        }
        if (type == 0)
            return "中药处方";
        return "中成药";

    }
}
