/*
 * Implements DongtaiModuleIml by forwarding each call to the screen or service class that handles
 * it, so callers holding only the interface can reach them. Two static helpers start posting flows
 * behind LoginUserData.postLogin. sendDongTai first asks CaogaoManager for a saved draft and, if
 * one exists, shows a dialog before opening DongtaiSendAct.
 */
package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.content.Context;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiBaseAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiPinglunChildAct;
import com.lanrazo.new_pedicure.activity.dongtai.DongtaiSendAct;
import com.lanrazo.new_pedicure.activity.dongtai.SettingJubaoAct;
import com.lanrazo.new_pedicure.activity.edit.WebEditAct;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleIml;
import com.lanrazo.new_pedicure.viewhelp.CaogaoManager;

public class DongtaiModuleReg implements DongtaiModuleIml {

    @Override
    public void openDongtai(Context context, String recordId, int index, String title) {
        DongtaiBaseAct.open(context, recordId, index, title);
    }

    @Override
    public void openDongtai(Context context, ShouYeTuijian mode, String discLessionId) {
        DongtaiBaseAct.open(context, mode, discLessionId);
    }

    @Override
    public void openDongtai(Context context, ShouYeTuijian mode, boolean gotoComment) {
        DongtaiBaseAct.open(context, mode, gotoComment);
    }

    public static void sendDongTai(final Context context){
        // The draft check lives in the callback handed to postLogin, so it runs only when
        // postLogin invokes that callback.
        LoginUserData.postLogin(context, () -> {
                if(CaogaoManager.getZixunCaogao(context) != null){
                    MessageDialogUtil.showMessageCenter(context, "存在未发表的动态，是否继续编辑?"
                            , "编辑", "新建", new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog msgDialog, int clickIndex) {
                                    // Index 1 opens the send screen with the stored draft kept.
                                    // Index 3 clears the draft first and then opens the same
                                    // screen. Any other index does nothing.
                                    if(clickIndex == 1){
                                        DongtaiSendAct.open(context, true);
                                    }else if(clickIndex == 3){
                                        CaogaoManager.clearZixunCaogao(context);
                                        DongtaiSendAct.open(context, true);
                                    }
                                }
                            });
                }else
                    DongtaiSendAct.open(context);
        });

    }

    public static void sendWenKan(final Context context){
        // When the web_set resource is false, a toast is shown and the method returns before the
        // login check, so the editor cannot be reached.
        if(!context.getResources().getBoolean(com.lanrazo.new_pedicure.dongtai.R.bool.web_set)){
            LogUtil.showToast("功能未开放");
            return;
        }
        LoginUserData.postLogin(context, () -> BaseAct.open(context, WebEditAct.class));
    }

    @Override
    public void changeGuanZhu(String userId, boolean sendOrDel) {
        // Runs on the caller's thread, unlike sendGuanZhu below.
        ZixunService.changeGuanZhu(userId, sendOrDel);
    }

    @Override
    public void sendGuanZhu(String userId) {
        // Hands the request to a background thread and returns at once, so the caller gets no
        // result or error from it.
        BackgroundThreadUtil.execute(()->ZixunService.sendGuanzhu(userId));
    }

    @Override
    public void openUserMainPage(Context context, String userId) {
        UserMainPageLoadAct.open(context, userId);
    }

    @Override
    public void openUserMainPageByScan(Context context, String apiResult) {
        UserMainPageLoadAct.openFromScan(context, apiResult);
    }

    @Override
    public void openDongtaiPinglunChildAct(Activity context, String recordId, String commentId) {
        DongtaiPinglunChildAct.open(context, recordId, commentId);
    }

    @Override
    public void openJubaoAct(Context context, String id, String module, String realname) {
        SettingJubaoAct.open(context, id, module, realname);
    }
}
