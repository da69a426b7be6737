/*
 * Turns a scanned QR code string into an in-app action. A string starting with the demo-pad flag
 * opens the demo settings screen at once. Any other string is sent to the server on a background
 * thread while a progress dialog shows, and the reply is handled on the main thread through
 * HandlerUtil.post. A caller-supplied CallResIml receives the parsed result in place of the
 * default dispatch in goScanRes, which picks a screen or dialog by the response type.
 */
package com.lanrazo.new_pedicure.viewhelp;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.ScanQrcodeRes;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

public class ScanHelp {

	public static void parseScanRes(BaseAct act, String url) {
		parseScanRes(act, url,null);
	}


	public static void parseScanRes(BaseAct act, String url,CallResIml callResIml) {
		// The notNull check keeps startsWith from running on a null url; such a url skips the
		// shortcut and still goes to the server below.
		if (StringUtil.notNull(url) && url.startsWith(TvModuleHelp.getInstance().getDemoPadFlag())) {
			TvModuleHelp.getInstance().openDemoSettingAct(act, url);
			return;
		}
		act.showProgressDialog("正在解析内容");
		BackgroundThreadUtil.execute(() -> {
			BaseResponse<ScanQrcodeRes> response = UserService.scanQrcode(url);
			String errStr = AbstractService.success(response, "解析失败");
			// The dialog is hidden before either outcome, so an error reply or a callback never
			// leaves it showing.
			HandlerUtil.post(() -> {
				act.hideProgressDialog();
				if (errStr != null) {
					LogUtil.showToast(errStr);
					return;
				}
				// With a callback, goScanRes is skipped entirely.
				if (callResIml!=null){
					callResIml.res(url,response.data);
					return;
				}
				ScanHelp.goScanRes(act, response.data, url);
			});
		});
	}

	public static void goScanRes(BaseAct act, ScanQrcodeRes res, String qrcodeUrl) {
		if (res == null || act == null)
			return;
		// A type without a case here does nothing.
		switch (res.type) {
		case 0:
			WebModuleHelp.getInstance().open(act, res.content, null);
			break;
		case 1:
			MessageDialogUtil.showMessageCenter(act, res.content);
			break;
		case 1001:
			DongtaiModuleHelp.getInstance().openUserMainPageByScan(act, res.content);
			break;
		case 2001:
			// For a group code, null data means the group is gone; otherwise members open the chat
			// directly, and non-members get the join screen with avatar, count and the scanned
			// url.
			if (res.data == null) {
				MessageDialogUtil.showMessageCenter(act, "该群已被解散");
				return;
			}
			if (res.data.get("member").getAsBoolean()) {
				ChatModuleHelp.getInstance().openGroup(act, res.data.get("id").getAsString(), res.data.get("name").getAsString());
			} else {
				ChatModuleHelp.getInstance().openQunScanAddAct(act, res.data.get("id").getAsString(), res.data.get("name").getAsString(), res.data.get("avatar").getAsString(), res.data.get("userCount").getAsInt(), qrcodeUrl);
			}

			break;
		}
	}

	public interface CallResIml{
		void res(String qrcodeUrl,ScanQrcodeRes res);
	}

}
