/*
 * Shows the logged-in account's service details: free uses left over total, device name, device
 * expiry and usage expiry. All values come from LoginUserData.getAccountInfo, and a fallback text
 * is shown for each one that is null. Without account info the screen closes.
 */
package com.lanrazo.new_pedicure.activity.wode;

import android.widget.TextView;

import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.Date;

public class WodeOtherAct extends ProjBaseActivity {


	@Override
	public int getContextViewLayoutId() {
		return R.layout.geren_item_deviceinfo_other;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		super.initView();
		helpTitleView.setTitle("服务信息");
		//友盟统计
		UmengHelp.event(mActivity, "服务信息");
		helpTitleView.imageViewTitleLeft.setOnClickListener((v) ->{
			finish();
		});

		TextView my_tv_tip_youxiaoqi = (TextView) findViewById(R.id.my_tv_tip_youxiaoqi);
		TextView my_tv_tip_shebei_time = (TextView) findViewById(R.id.my_tv_tip_shebei_time);
		TextView my_tv_tip_shebei_name = (TextView) findViewById(R.id.my_tv_tip_shebei_name);
		TextView my_tv_tip_huozengcishu = (TextView) findViewById(R.id.my_tv_tip_huozengcishu);


		UserMyInfo info = LoginUserData.getAccountInfo();
		if (info != null) {

			// Left over total, so 3 left of 10 shows "3/10".
			my_tv_tip_huozengcishu.setText(info.userLeftFreeCount+"/"+info.userTotalFreeCount);



				//设备名称
			String devName = null;
			devName = info.deviceName;

			//设备有效期
			if (info.deviceExpiretime != null) {
				// deviceExpiretime goes into new Date, so it is taken as milliseconds since the
				// epoch, then formatted with SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.
				my_tv_tip_shebei_time.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format( new Date(info.deviceExpiretime))); //再格式化成字符串
			}else{
				my_tv_tip_shebei_time.setText("无");
			}



			if (devName != null) {
				my_tv_tip_shebei_name.setText(devName);
			}else{
				my_tv_tip_shebei_name.setText("暂未连接设备");
			}




			//使用有效期
			String youxiaoqi = info.userExpiretime;
			if (youxiaoqi != null) {

				// userExpiretime is already a string, so it is shown as is, unlike the device
				// expiry.
				my_tv_tip_youxiaoqi.setText(youxiaoqi);

			}else{

				my_tv_tip_youxiaoqi.setText("未充值");
			}





		}else{
			// Nothing can be shown without account info, so the screen closes.
			finish();
			return;
		}


	}

}
