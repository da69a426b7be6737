/*
 * Starts a check for a chosen patient from a host activity. It saves the patient and check data,
 * and it may first ask the server whether a recent check should trigger a warning. The three
 * constructor flags are passed unchanged to `CheckHelp.goTreatmentActivity`, with `isFromCard`
 * passed both negated and as is.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.text.Html;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckAuthDay;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.rentarex.CheckService;

public class ViewPatientHelp {
	private final BaseAct thisActivity;
	private final boolean isFromSecondView;
	private final boolean isFromCard;
	private final boolean isFamily;

	public ViewPatientHelp( BaseAct thisActivity , boolean isFromSecondView, boolean isFromCard , boolean isFamily  ){
		this.thisActivity = thisActivity;
		this.isFromCard = isFromCard;
		this.isFromSecondView = isFromSecondView;
		this.isFamily = isFamily;
	}

	/**
	 * 检测提醒弹框：选择继续时进入检测页面，之后关闭当前页面
	 */
	private void initDialog7Day( String msg , String rightTest , String leftTest){
		MessageDialogUtil.showMessage(thisActivity, Html.fromHtml( msg ), rightTest , leftTest , new ProjMsgDialog.OnClick() {
			@Override
			public void onClick(ProjMsgDialog dialog, int position) {
				// Only position 1 opens the check page, but the host activity is finished for
				// every position, so cancelling also closes it.
				if( position == 1 ){
					CheckHelp.goTreatmentActivity( thisActivity , isFromSecondView , !isFromCard , isFromCard , isFamily );
				}
				thisActivity.finish();
			}
		});
	}


	public void goCheck(String patientName , String times, CheckPatient patient ){
		// With `test_set_ignore` set, the check page opens at once and neither the treatment data
		// nor the patient is saved.
		if( CheckModuleHelp.test_set_ignore ){
			CheckHelp.goTreatmentActivity( thisActivity , isFromSecondView , !isFromCard , isFromCard , isFamily );
			thisActivity.finish();
			return ;
		}
		// Saved before any branch below, so both the tongue-mode path and the server-checked path
		// start with this patient stored.
		TreatmentBaseHelp.saveTreData(patientName, times );
		CheckHelp.saveUserPatient(patient);
		// Tongue mode skips the server check on earlier checks entirely.
		if( TongueSetting.isTongueMode() ) {
			CheckHelp.goTreatmentActivity(thisActivity, isFromSecondView, !isFromCard, isFromCard, isFamily);
			thisActivity.finish();
			return ;
		}
		thisActivity.showProgressDialog( "正在检查检测记录" );
		BackgroundThreadUtil.execute(()->{
			BaseResponse<CheckAuthDay> bs = CheckService.getCheckAuthDay( patient.patientid );
			HandlerUtil.post(()->{
				thisActivity.hideProgressDialog();
				// Missing data is treated as a failed request, showing the server message if any
				// and otherwise a network-error toast. The activity stays open so the user can
				// retry.
				if( bs.data == null ){
					if( bs.errmsg != null ){
						LogUtil.showToast( bs.errmsg );
					}else{
						LogUtil.showToast("网络异常");
					}
					return;
				}
				CheckAuthDay day =  bs.data;
				// With a warning, `canCheck` decides whether the dialog offers continue and cancel
				// or only an OK button; either way the check page is not opened directly here.
				if(  day.showWarn ){
					if( day.canCheck ){
						initDialog7Day( day.showMsg , "继续" , "取消" );
					}else{
						initDialog7Day( day.showMsg , null , "确定" );
					}
					return;
				}
				CheckHelp.goTreatmentActivity( thisActivity , isFromSecondView , !isFromCard , isFromCard, isFamily );
				thisActivity.finish();
			});
		});

	}


}
