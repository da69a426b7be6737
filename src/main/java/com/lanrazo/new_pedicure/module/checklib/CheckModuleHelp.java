/*
 * Gives the check feature one shared entry point. A lazily created singleton forwards UI actions
 * to a delegate registered at runtime. Static methods issue GET requests for family, patient and
 * report data and return them as BaseResponse values. The delegate is held in a static field and
 * must be set through setModuleIml before the forwarding methods do anything; until then they
 * return silently.
 */
package com.lanrazo.new_pedicure.module.checklib;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class CheckModuleHelp implements CheckModuleIml {
    private static CheckModuleHelp mInstance;
    /**
     * Static, so a delegate set once serves every caller of getInstance; null means no
     * implementation has been registered yet.
     */
    private static CheckModuleIml moduleIml;
    public static CheckModuleHelp getInstance(){
        if(mInstance==null)mInstance=new CheckModuleHelp();
        return mInstance;
    }
    private CheckModuleHelp(){
    }

    public static void setModuleIml(CheckModuleIml moduleIml){
        CheckModuleHelp.moduleIml = moduleIml;
    }

    public static final int CheckJiatingAddAct_req_code=0x3f2;
    /**
     * Public mutable flags that this class never reads; other classes set or test them directly.
     */
    public static boolean test_set_auto = false;
    public static boolean test_set_ignore = false;

    public static int maxFamilyCount=9;

    public static BaseResponse<CheckJiatingModeRes> getJaitingCheckInfo() {
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/family/data")), CheckJiatingModeRes.class));
    }

    public static BaseResponse<CheckJiatingModeRes> getJaitingCheckInfoFromTiwen() {
        // Same endpoint as getJaitingCheckInfo with flag=true added as a query parameter; the
        // response is parsed into the same type.
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/family/data?flag=true")), CheckJiatingModeRes.class));
    }

    public static BaseResponse<CheckPatient> getCheckPatient(String id) {
        // A null id becomes an empty path segment, so the request goes to the bare info path
        // instead of containing the text null.
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/info/" + (id == null ? "" : id))), CheckPatient.class));
    }

    @Override
    public void checkTaren(BaseAct act, String examine_id, boolean showJiliBaogao) {
        // Each forwarding method passes its arguments unchanged to the delegate and does nothing
        // when none is set.
        if (moduleIml != null) moduleIml.checkTaren(act, examine_id, showJiliBaogao);
    }

    @Override
    public void openCheckJiatingAddAct(BaseAct act, CheckJiatingMode mode, boolean addSelf) {
        if (moduleIml != null) moduleIml.openCheckJiatingAddAct(act, mode, addSelf);
    }

    @Override
    public void openThedayCheckUserAct(Context context) {
        if (moduleIml != null) moduleIml.openThedayCheckUserAct(context);
    }

    public static BaseResponse<ArrayList<CheckReportListMode>> getReportList(String patientId, int page) {
        // Pages hold a fixed 20 items; GsonUtil.typeListParam builds a list type for
        // CheckReportListMode so the response is parsed as a list.
        return AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/patient/records?pageSize=20&patientId=" + patientId + "&page=" + page)), GsonUtil.typeListParam(CheckReportListMode.class)));
    }

    public static String tre_userid = null;

    public static final String msg_check_success="TreatmentBaseAct_msg_check_success";
}
