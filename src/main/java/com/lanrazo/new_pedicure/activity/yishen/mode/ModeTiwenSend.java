/*
 * Builds a consultation request with patient details, two 1/0 history flags and four optional
 * sections. Each set method creates its section on first use and overwrites its text. For images,
 * it clears the old list and refills it with the map values of the given ids, then returns that
 * same section object.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeTiwenSend {
    public String doctorId;
    public String reservationId;
    public String patientId;
    public String name;
    public int age;
    public String avatar;
    public boolean gender; //性别，true为男，false为女
    public String userinfo;//个人信息
    public int consultHistoryStatus;//通过上一条为1 没有为0
    public int qlzHistoryStatus;//通过上一条为1 没有为0

    public ModeSymptom symptom;
    public ModeDuration duration;
    public ModeHospitalExamin hospital_examin;
    public ModeMedication medication;


    /**
     * Stores true as 1 and false as 0 in qlzHistoryStatus.
     */
    public void openBaogao(boolean open) {
        qlzHistoryStatus = open ? 1 : 0;

    }

    /**
     * Same 1/0 mapping, stored in consultHistoryStatus.
     */
    public void openWenzheng(boolean open) {
        consultHistoryStatus = open ? 1 : 0;

    }

    /**
     * Ids with no non-null map entry are skipped: ids [a,b,c] with a map holding only a and c give
     * two images, in that order. The map must be non-null whenever ids is non-empty.
     */
    public ModeSymptom setMiaoshu(String miaoshu, ArrayList<String> ids, HashMap<String, String> map) {
        if (symptom == null)
            symptom = new ModeSymptom();
        if (symptom.descImgs == null)
            symptom.descImgs = new ArrayList<>();
        // Clearing first means each call replaces the earlier images instead of adding to them.
        symptom.descImgs.clear();
        symptom.desc = miaoshu;
        if (ids!=null&&ids.size() > 0) {
            for (String id : ids) {
                if (map.get(id) != null)
                    symptom.descImgs.add(map.get(id));
            }
        }
        return symptom;
    }

    /**
     * Sets only sickTime; sickTimeImgs keeps whatever it held.
     */
    public ModeDuration setShiChang(String duration) {
        if (this.duration == null)
            this.duration = new ModeDuration();
        this.duration.sickTime = duration;
        return this.duration;
    }

    /**
     * Same steps as setMiaoshu, applied to the hospital check text and its image ids.
     */
    public ModeHospitalExamin setYiyuanCheck(String hospitalCheck, ArrayList<String> hospitalCheckImgs, HashMap<String, String> map) {
        if (hospital_examin == null){
            hospital_examin = new ModeHospitalExamin();
        }

        if (hospital_examin.hospitalCheckImgs == null) {
            hospital_examin.hospitalCheckImgs = new ArrayList<>();
        }
        hospital_examin.hospitalCheckImgs.clear();

        hospital_examin.hospitalCheck = hospitalCheck;

        if (hospitalCheckImgs!=null&&hospitalCheckImgs.size() > 0) {
            for (String id : hospitalCheckImgs) {
                if (map.get(id) != null)
                    hospital_examin.hospitalCheckImgs.add(map.get(id));
            }
        }

        return hospital_examin;
    }

    /**
     * Same steps as setMiaoshu for the medication text and image ids; a null or empty id list
     * leaves drugImgs empty.
     */
    public ModeMedication setYongyao(String medicationDrug, ArrayList<String> medicationDrugImgs, HashMap<String, String> map) {
        if (medication == null)
            medication = new ModeMedication();
        if (medication.drugImgs == null)
            medication.drugImgs = new ArrayList<>();
        medication.drug = medicationDrug;
        medication.drugImgs.clear();
        if (medicationDrugImgs!=null&&medicationDrugImgs.size() > 0) {
            for (String id : medicationDrugImgs) {
                if (map.get(id) != null)
                    medication.drugImgs.add(map.get(id));
            }
        }

        return medication;
    }

    public static class ModeSymptom {
        public ArrayList<String> descImgs;
        public String desc;
    }

    public static class ModeDuration {
        public ArrayList<String> sickTimeImgs;
        public String sickTime;
    }


    public static class ModeHospitalExamin {
        public ArrayList<String> hospitalCheckImgs;
        public String hospitalCheck;
    }

    public static class ModeMedication {
        public String drug;
        public ArrayList<String> drugImgs;

    }


}
