/*
 * Static helpers for the check and treatment screens, sharing state through MemCacheUtil keys
 * (user_Patient, _TreOrderInfo, saveDefaultReportId) and the static isIntent flag.
 * showUserAddActivity and jiatingCheck store the current patient before opening
 * UserAddActivityNew, and goTreatmentActivity later reads that patient when payment is needed.
 * isIntent blocks repeated opens of the user-add screen: once set, both entry points return early
 * until it is cleared.
 */
package com.lanrazo.new_pedicure.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.check.ScanWeixinActivity;
import com.lanrazo.new_pedicure.activity.check.UserAddActivityNew;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseAct;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.evranix.data.AssessItem;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckHelp {

    public static List<AssessItem> getTreatmentAssessItemResult() {
        return CheckService.getTreatmentAssessItemResult();
    }

    /**
     * True only when the logged-in usertype equals 6; it reads the stored login with no null
     * check.
     */
    public static boolean isNeedPay(Context activity) {
        LoginMode mode = LoginUserData.getLoggedInfo(activity);
        return mode.usertype == 6;
    }

    /**
     * The 14 names come back in a new random order on each call because of the shuffle.
     */
    public static ArrayList<String> listJlName() {
        ArrayList<String> result = new ArrayList<>();
        result.add("肺经");
        result.add("大肠经");
        result.add("胃经");
        result.add("脾经");
        result.add("心经");
        result.add("小肠经");
        result.add("膀胱经");
        result.add("肾经");
        result.add("心包经");
        result.add("三焦经");
        result.add("胆经");
        result.add("肝经");
        result.add("督脉");
        result.add("任脉");
        Collections.shuffle(result);
        return result;
    }

    /**
     * The 10 names are shuffled on each call, like listJlName.
     */
    public static ArrayList<String> listZfName() {
        ArrayList<String> result = new ArrayList<>();
        result.add("脾");
        result.add("肺");
        result.add("肾");
        result.add("肝");
        result.add("心");
        result.add("胃");
        result.add("大肠");
        result.add("小肠");
        result.add("膀胱");
        result.add("胆");
        Collections.shuffle(result);
        return result;
    }

    /**
     * Unlike the other two lists this one keeps a fixed order: 7 C entries, 12 Th, 5 L, then Os
     * SACRUM and Coccyx, 26 in all.
     */
    public static ArrayList<String> listJzName() {
        ArrayList<String> result = new ArrayList<>();
        result.add("C1");
        result.add("C2");
        result.add("C3");
        result.add("C4");
        result.add("C5");
        result.add("C6");
        result.add("C7");
        result.add("Th1");
        result.add("Th2");
        result.add("Th3");
        result.add("Th4");
        result.add("Th5");
        result.add("Th6");
        result.add("Th7");
        result.add("Th8");
        result.add("Th9");
        result.add("Th10");
        result.add("Th11");
        result.add("Th12");
        result.add("L1");
        result.add("L2");
        result.add("L3");
        result.add("L4");
        result.add("L5");
        result.add("Os SACRUM");
        result.add("Coccyx");
        return result;
    }

    /**
     * Picks the check_out value before opening TreatmentBaseAct. Example: b true, payment needed
     * and finish false opens the payment scan for the stored patient's userid and returns; b true
     * otherwise sets 0; b false with can_check_in sets 3; b and can_check_in both false leave
     * check_out as it was.
     */
    public static void goTreatmentActivity(Activity activity,
                                           boolean finish, boolean b, boolean can_check_in,
                                           final boolean needcheck) {
        if (b) {
            if (CheckHelp.isNeedPay(activity) && !finish) {
                ScanWeixinActivity.open("扫码付款", "", CheckHelp.getUserPatient().userid,
                        null,
                        true, true, activity
                );
                return;
            }
            TreatmentBaseHelp.setCheck_out(0);
        } else if (can_check_in) {
            TreatmentBaseHelp.setCheck_out(3);
        }
        TreatmentBaseAct.open(activity, needcheck, false);
    }

    /**
     * False when the patient is the logged-in user. Otherwise true when realname is empty, and
     * else true only if gender is null.
     */
    public static boolean isShowUserAddView(Context context, CheckPatient mode) {
        String userID = LoginUserData.getLoginUUID(context);
        if (userID != null && userID.equals(mode.userid)) return false;
        if (!StringUtil.notNull(mode.realname)) return true;
        return mode.gender == null;
    }

    public static boolean isIntent = false;

    /**
     * Family variant: it always opens with data_needCheck false and data_isfamily true, and shares
     * the isIntent guard with showUserAddActivity.
     */
    public static void jiatingCheck(Activity activity, CheckPatient mode) {
        if (isIntent) return;
        isIntent = true;
        saveUserPatient(mode);
        CommModuleService.initTestingCheckinfo(activity);
        BaseAct.open(activity, UserAddActivityNew.class, new Intent()
                .putExtra("data_needCheck", false)
                .putExtra("data_isfamily", true));
    }

    public static void showUserAddActivityBySimple(Activity activity) {
        showUserAddActivity(activity, null, null, false, false, true);
    }

    public static void showUserAddActivity(Activity activity, CheckPatient mode,
                                           String phone, boolean phonecode, boolean check) {
        showUserAddActivity(activity, mode, phone, phonecode, check, false);
    }

    /**
     * needCheck starts true and becomes false when authResult == 1, or when check is set,
     * patientid is non-null and isShowUserAddView returns false. Example: check true, a patient
     * with realname and gender, not the logged-in user, gives needCheck false.
     */
    public static void showUserAddActivity(Activity activity, CheckPatient mode,
                                           String phone, boolean phonecode, boolean check, boolean isSimple) {
        if (isIntent) return;
        CommModuleService.initTestingCheckinfo(activity);
        isIntent = true;
        boolean needCheck = true;
        if (mode != null) {
            if (mode.authResult == 1) {
                needCheck = false;
            }
            if (check)
                if (mode.patientid != null)
                    if (!isShowUserAddView(activity, mode)) {
                        needCheck = false;
                    }
        }
        // The patient is stored even when null, so the simple variant clears any earlier
        // user_Patient entry.
        saveUserPatient(mode);
        Intent intent = new Intent()
                .putExtra("data_needCheck", needCheck);
        // The phone and phonecode extras are added only together, and only when a phone is given.
        if (phone != null) {
            intent.putExtra("data_patient_phone", phone);
            intent.putExtra("data_patient_phonecode", phonecode);
        }
        intent.putExtra("data_isSimpleMode", isSimple);
        BaseAct.open(activity, UserAddActivityNew.class, intent);
    }

    /**
     * The cached value is cast straight to String.
     */
    public static String getDefaultReportID() {
        return (String) MemCacheUtil.getData("saveDefaultReportId");
    }

    public static void saveDefaultReportId(String id) {
        MemCacheUtil.putData("saveDefaultReportId", id);
    }

    public static TreatmentBaseHelp.TreOrderInfo getTreOrderInfo() {
        return (TreatmentBaseHelp.TreOrderInfo) MemCacheUtil.getData("_TreOrderInfo");
    }

    public static void saveTreOrderInfo(TreatmentBaseHelp.TreOrderInfo patient) {
        MemCacheUtil.putData("_TreOrderInfo", patient);
    }

    /**
     * Also read by goTreatmentActivity for the payment screen's userid.
     */
    public static CheckPatient getUserPatient() {
        return (CheckPatient) MemCacheUtil.getData("user_Patient");
    }

    public static void saveUserPatient(CheckPatient patient) {
        MemCacheUtil.putData("user_Patient", patient);
    }
}
