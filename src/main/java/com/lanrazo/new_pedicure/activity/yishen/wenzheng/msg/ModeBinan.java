/*
 * Holds a case-card message as parsed from JSON: booking and patient fields plus four sections.
 * Each section has a text, a JSON string of image entries and a list parsed from that string. Call
 * initJson after parsing and before reading the lists, since only initJson fills them.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;

import java.util.ArrayList;

public class ModeBinan {

    public String reservationId;//预约ID
    public String patientId;//用户Id
    public String doctorId;//客服Id
    public long createTime;//创建时间

    //除了病历卡Id外，其他字段和预问诊一致
    public ModeSymptom symptom;
    public ModeDuration duration;
    public ModeHospitalExamin hospital_examin;//就诊信息
    public ModeMedication medication;//用药情况
    public String familyRole;//家编关系
    public String name;      //就诊人
    public boolean gender;   //就诊人性别  true: 男 false: 女
    public int age;          //就诊人年龄
    public String avatar;        //客户头像
    public String userinfo;      //客户其他信息
    public int consultHistoryStatus;//1 有详细历史问诊内容 2 有问诊记录，无详细内容
    public int qlzHistoryStatus; //1 有详细经络诊内容 2 有经络诊记录，无详细内容

    public static class ModeSymptom {
        public String desc;//病情描述
        public String descImgs;//病情图片
        /**
         * Null until initJson parses descImgs into it.
         */
        public ArrayList<String> descImgsList;
    }

    public static class ModeDuration {
        public String sickTime;//患病时间
        public String sickTimeImgs;//报告图片
        public ArrayList<String> sickTimeImgsList;
    }

    public static class ModeHospitalExamin {
        public String hospitalCheck;
        public String hospitalCheckImgs;
        public ArrayList<String> hospitalCheckImgsList;
    }

    public static class ModeMedication {
        public String drug;//用药情况
        public String drugImgs;//用药情况图片
        public ArrayList<String> drugImgsList;
    }


    /**
     * Each section is handled the same way: skipped if the section is null, left alone if its list
     * is already set, and parsed only when its string passes StringUtil.notNull. Repeated calls
     * therefore parse at most once per section, and a list that was already set is kept even if
     * its string changed.
     */
    public void initJson(){
       if(symptom!=null){
           if(symptom.descImgsList==null){
               if(StringUtil.notNull(symptom.descImgs)){
                   symptom.descImgsList=GsonUtil.jsonToList(symptom.descImgs,String.class);
               }
           }
       }
       if(duration!=null){
           if(duration.sickTimeImgsList==null){
               if(StringUtil.notNull(duration.sickTimeImgs)){
                   duration.sickTimeImgsList=GsonUtil.jsonToList(duration.sickTimeImgs,String.class);
               }
           }
       }
       if(hospital_examin!=null){
           if(hospital_examin.hospitalCheckImgsList==null){
               if(StringUtil.notNull(hospital_examin.hospitalCheckImgs)){
                   hospital_examin.hospitalCheckImgsList=GsonUtil.jsonToList(hospital_examin.hospitalCheckImgs,String.class);
               }
           }
       }
       if(medication!=null){
           if(medication.drugImgsList==null){
               if(StringUtil.notNull(medication.drugImgs)){
                   medication.drugImgsList=GsonUtil.jsonToList(medication.drugImgs,String.class);
               }
           }
       }
    }
}
