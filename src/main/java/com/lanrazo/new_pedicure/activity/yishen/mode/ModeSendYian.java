/*
 * Holds one case record: patient details, sections for diagnosis, symptom and prescriptions, an
 * effect code, feedback and four ids. setData and setSendData each copy one of these groups from
 * another instance. getYianType and YianItem.get build single-item sections and return null when
 * there is nothing to hold.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import com.comm.androidutil.StringUtil;

import java.util.ArrayList;

public class ModeSendYian {
    public String avatar;//头像
    public String diseaseName;//病名
    public String realname;//名字
    public String userid;//用户id
    public int age;//年龄
    public boolean gender; //性别，true为男，false为女
    public long seeTime;//就诊时间
    public ArrayList<YianType> prescription;//处方集
    public YianType diagnosis;//诊断
    public YianType symptom;//问诊

    public Integer effect;//疗效, 0-已反馈，1-治愈，2-明显改善，3-部分疗效，4-无明显改善，其它情况显示“未填写”
    public ArrayList<String> feedback;//随访回复,


    public String consultId;
    public int consultStatus;//咨询状态, 0-咨询中，其它为咨询结束
    public String archiveId;
    public String patientId;
    public String doctorId;
    /**
     * A local display flag; neither setData nor setSendData copies it.
     */
    public boolean isOpenMore = false;//是否展开更多


    /**
     * Null and any code outside 0 to 4, such as 7, give "未填写".
     */
    public String getEffect() {
        if (effect == null) return "未填写";
        if (effect == 0) return "已反馈";
        if (effect == 1) return "治愈";
        if (effect == 2) return "明显改善";
        if (effect == 3) return "部分疗效";
        if (effect == 4) return "无明显改善";
        return "未填写";
    }


    /**
     * Assigns references rather than copying, so both instances then share the same prescription
     * list, sections and feedback list. Avatar, userid and the four ids are left unchanged.
     */
    public void setData(ModeSendYian modeSendYian_xiaoqi) {
        age = modeSendYian_xiaoqi.age;
        diseaseName = modeSendYian_xiaoqi.diseaseName;
        gender = modeSendYian_xiaoqi.gender;
        realname = modeSendYian_xiaoqi.realname;
        seeTime = modeSendYian_xiaoqi.seeTime;
        prescription = modeSendYian_xiaoqi.prescription;
        symptom = modeSendYian_xiaoqi.symptom;
        diagnosis = modeSendYian_xiaoqi.diagnosis;
        feedback = modeSendYian_xiaoqi.feedback;
        effect = modeSendYian_xiaoqi.effect;
    }

    public void setSendData(ModeSendYian modeSendYian_xiaoqi) {
        archiveId = modeSendYian_xiaoqi.archiveId;
        consultId = modeSendYian_xiaoqi.consultId;
        doctorId = modeSendYian_xiaoqi.doctorId;
        patientId = modeSendYian_xiaoqi.patientId;
    }

    public static class YianType {
        public String preName;
        public String desc;
        public String dosage;
        public String duration;
        public ArrayList<YianItem> others;


        /**
         * Returns null whenever YianItem.get does. Otherwise it returns a section whose others
         * list holds just that item, with preName, desc, dosage and duration left null.
         */
        public static YianType getYianType(String type, String... context) {
            YianItem item = YianItem.get(type, context);
            if (item != null) {
                YianType yianType = new YianType();
                yianType.others = new ArrayList<>();
                yianType.others.add(item);
                return yianType;
            }
            return null;
        }
    }

    public static class YianItem {
        public String type;
        public ArrayList<String> context;
        public int second;

        /**
         * Rejects a type that fails StringUtil.notNull and a null or empty context. Keeps only
         * strings that pass notNull and returns null if none remain; three strings of which one
         * fails give a context of two.
         */
        public static YianItem get(String type, String... context) {
            if (!StringUtil.notNull(type) || context == null || context.length <= 0) {
                return null;
            }
            YianItem item = new YianItem();
            item.type = type;
            item.context = new ArrayList<>();
            for (String string : context) {
                if (StringUtil.notNull(string)) {
                    item.context.add(string);
                }
            }
            if (item.context.size() == 0)
                return null;
            return item;
        }
    }


}
