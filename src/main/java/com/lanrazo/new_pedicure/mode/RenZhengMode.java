/*
 * Holds a certification request: identity fields, a job type, and two JobData lists, one for text
 * items and one for document images. The static setters stamp a JobData with a fixed field key and
 * title before its value is used. initYishegImageList seeds the four image slots with empty
 * values. checkYisheng and checkBase return a prompt for the first missing input, or null when
 * nothing is missing, so callers treat any non-null result as a failed check.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

import java.util.ArrayList;

public class RenZhengMode {
    public static final int job_yisheng = 1;
    public static final int job_yewuyuan = 2;
    public String userid;
    public Long passTime;
    public int job;

    /**
     * Keys of the four image slots that initYishegImageList creates. loadData matches incoming
     * entries against these keys.
     */
    public static final String field_idcard1 = "idcard_1";
    public static final String field_idcard2 = "idcard_2";
    public static final String field_certificate1 = "certificate_1";
    public static final String field_certificate2 = "certificate_2";

    public ArrayList<JobData> jobData;
    public ArrayList<JobData> jobFiles;
    public Integer status;
    public String reason;

    public String avatar;
    public Boolean gender;
    public String name;

    public ArrayList<String> other;

    public String id;


    /**
     * One certification item: field is the matching key, title is the label used in prompts, value
     * holds the entered content, and code is an optional companion value.
     */
    public static class JobData {
        public String field;
        public String title;
        public String value;
        public String code;

        public JobData() {

        }

        public JobData(String field, String title, String value) {
            this(field, title, value, null);
        }

        public JobData(String field, String title, String value, String code) {
            this.code = code;
            this.field = field;
            this.title = title;
            this.value = value;
        }

        /**
         * Copies title, value and code from data only when both entries share the same field, and
         * reports whether it did. field on this entry must be non-null, and a null data throws.
         */
        public boolean loadData(JobData data) {
            if (field.equals(data.field)) {
                title = data.title;
                value = data.value;
                code = data.code;
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces any existing jobFiles list with a new one holding the two identity-card sides and
     * the two certificates, in that order, each with an empty value.
     */
    public static void initYishegImageList(RenZhengMode mode) {
        mode.jobFiles = new ArrayList<>();
        mode.jobFiles.add(new RenZhengMode.JobData(RenZhengMode.field_idcard1, "身份证正面", ""));
        mode.jobFiles.add(new RenZhengMode.JobData(RenZhengMode.field_idcard2, "身份证反面", ""));
        mode.jobFiles.add(new RenZhengMode.JobData(RenZhengMode.field_certificate1, "医师执业证书", ""));
        mode.jobFiles.add(new RenZhengMode.JobData(RenZhengMode.field_certificate2, "医师资格证书", ""));
    }

    public static void setAddress(JobData data, String adress, String adressCode) {
        data.field = "area";
        data.title = "地区";
        data.value = adress;
        data.code = adressCode;
    }

    public static void setKeshi(JobData data, String code, String name) {
        data.field = "department";
        data.title = "科室";
        data.value = code;
        data.code = name;
    }

    public static void setLingyu(JobData data, String tmp) {
        data.field = "skill";
        data.title = "擅长领域";
        data.value = tmp;
    }

    public static void setRongyu(JobData data, ArrayList<String> list) {
        data.field = "honors";
        data.title = "荣誉";
        if (list != null) {
            // Underscores in the joined text are deleted first, then each "==+==" marker becomes
            // "_", so "_" appears only between items. With a null list, value keeps its earlier
            // content.
            data.value = StringUtil.listToString(list, "==+==", false).toString().replaceAll("_", "").replace("==+==", "_");
        }
    }

    public static void setYiyuan(JobData data, String code, String name) {
        data.field = "hospital";
        data.title = "机构名称";
        data.value = code;
        data.code = name;
    }

    public static void setJingli(JobData data, String tmp) {
        data.field = "intro";
        data.title = "执业经历";
        data.value = tmp;
    }

    public static void setZhicheng(JobData data, String tmp) {
        data.field = "title";
        data.title = "职称";
        data.value = tmp;
    }

    /**
     * Returns a generic prompt when the entry, its field or its title is null. Returns the
     * title-based prompt when value fails StringUtil.notNull, and null when the entry is complete.
     */
    public static String checkYisheng(JobData tmp) {
        if (tmp != null && tmp.field != null && tmp.title != null) {
            if (!StringUtil.notNull(tmp.value)) {
                return "请完善" + tmp.title;
            }

        } else {
            return "请完善信息";
        }
        return null;
    }

    /**
     * Gender is checked before name, so when both are missing only the gender prompt is returned.
     */
    public String checkBase() {
        if (gender == null) {
            return "请选择性别";
        }
        if (!StringUtil.notNull(name)) {
            return "请输入姓名";
        }
        return null;
    }
}
