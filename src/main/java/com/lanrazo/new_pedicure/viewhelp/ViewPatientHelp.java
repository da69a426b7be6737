/*
 * Gates entry to the treatment screen for a patient. goCheck saves the treatment data and the
 * patient, then runs a server check on a background thread. Back on the main thread, it opens
 * treatment directly, shows a warning dialog, or shows an error toast. The constructor flags are
 * passed to CheckHelp.goTreatmentActivity, with isFromCard passed both negated and as is.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.text.Html;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentActivityOld;
import com.lanrazo.new_pedicure.activity.test.TestActivity;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckAuthDay;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CheckService;
import com.rentarex.CommonDataUtil;

public class ViewPatientHelp {

    private boolean isFromSecondView = false;
    private boolean isFromCard = false;
    private boolean isFamily = false;
    private BaseAct thisActivity;
    public ViewPatientHelp(BaseAct activity,boolean isFromSecondView,boolean isFromCard,boolean isFamily) {
        thisActivity = activity;
        this.isFromCard = isFromCard;
        this.isFromSecondView = isFromSecondView;
        this.isFamily = isFamily;
    }


    public void goCheck(String dataStr, String patientid, final CheckPatient mode) {
        // When TestActivity.ignore is set, saving, the progress dialog and the server check are
        // all skipped.
        if(TestActivity.ignore){
            CheckHelp.goTreatmentActivity(thisActivity, isFromSecondView, !isFromCard, isFromCard,isFamily);
            thisActivity.finish();
            return;
        }

        // Saved before the check, so they persist even if the check fails or the dialog is
        // cancelled.
        TreatmentActivityOld.saveTreData(dataStr, patientid);
        CommonDataUtil.saveUserPatient(mode);

        thisActivity.showProgressDialog("正在检查检测记录");

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckAuthDay> response = CheckService.getCheckAuthDay(mode.patientid);

            HandlerUtil.post(()->{
                thisActivity.hideProgressDialog();
                // With no data, the server's message is shown, or a generic network-error toast if
                // there is none. The activity stays open.
                if(response.data == null){
                    if(response.errmsg != null){
                        LogUtil.showToast(response.errmsg );
                    }else{
                        LogUtil.showToast("网络异常");
                    }
                }else{
                    CheckAuthDay authDay = response.data;
                    // showWarn leads to a dialog: two buttons when canCheck is true, otherwise a
                    // single button with ok passed as null.
                    if(authDay.showWarn){
                        // 警告弹框
                        if(authDay.canCheck) {
                            // 继续、取消
                            initDialog7Day(authDay.showMsg,"继续", "取消");
                        }else{
                            // 仅确定
                            initDialog7Day(authDay.showMsg,null, "确定");
                        }
                    }else {
                        CheckHelp.goTreatmentActivity(thisActivity, isFromSecondView, !isFromCard, isFromCard,isFamily);
                        thisActivity.finish();
                    }
                }
            });
        });
    }


    /**
     * Only which == 1 opens treatment. Any click finishes the activity.
     */
    private void initDialog7Day(String message,String ok,String cancel){
        MessageDialogUtil.showMessage(thisActivity, Html.fromHtml(message), ok, cancel, new ProjMsgDialog.OnClick() {
            @Override
            public void onClick(ProjMsgDialog dialog, int which) {
                if(which == 1) {
                    CheckHelp.goTreatmentActivity(thisActivity, isFromSecondView, !isFromCard, isFromCard,isFamily);
                }

                thisActivity.finish();
            }
        });
    }
}
