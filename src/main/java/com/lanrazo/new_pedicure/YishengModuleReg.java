/*
 * Implements YishengModuleIml, mostly by forwarding each argument unchanged to a static open
 * method on a chat or record activity. getYishengPageViewHelpBase wraps YishengPageViewHelp so
 * that its hideAddFriend reaches the caller's callback. The two record methods pick one of two
 * activities according to is_huanzhe.
 */
package com.lanrazo.new_pedicure;

import android.content.Context;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.userpage.YishengPageViewHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatBrowserAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatBrowserAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaHuanzheWenzhengJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaHuanzheYuyueJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaYishengWenzhengJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua.HuihuaYishengYuyueJiluAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.module.dongtailib.YishengPageViewHelpBase;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleIml;
import com.lanrazo.new_pedicure.viewhelp.WenzhengMsgHelp;

public class YishengModuleReg implements YishengModuleIml {
    @Override
    public YishengPageViewHelpBase getYishengPageViewHelpBase(BaseAct act, String act_type, String userkey, String subkey, ViewStub top_stub, ViewStub bottom_stub, int flag, final YishengPageViewHelpBase.CallBack callBack) {
        // The anonymous subclass captures callBack, so a null callBack fails only when
        // hideAddFriend is called, not here.
        return new YishengPageViewHelp(act, act_type, userkey, subkey, top_stub, bottom_stub, flag){
            @Override
            public void hideAddFriend() {
                callBack.hideAddFriend();
            }
        };
    }

    @Override
    public void openYuyueChatAct(Context context, String title, String head, String user_key, String app_key, boolean flag) {
        YuyueChatAct.open(context,title,head,user_key, app_key, flag);
    }

    @Override
    public void openYuyueChatBrowserAct(Context context, String title, String head, String user_key, String app_key, boolean flag) {
        YuyueChatBrowserAct.open(context,title,head,user_key, app_key, flag);
    }

    @Override
    public void openWenzhengChatAct(Context context, String title, String head, String user_key, String app_key, boolean show_help_friend,String wenzhengDialogId) {
        // Unlike the other chat openers, this one passes show_help_friend and wenzhengDialogId in
        // place of a single flag.
        WenzhengChatAct.open(context,title,head,user_key, app_key, show_help_friend,wenzhengDialogId);
    }

    @Override
    public void openWenzhengChatBrowserAct(Context context, String title, String head, String user_key, String app_key, boolean flag) {
        WenzhengChatBrowserAct.open(context,title,head,user_key, app_key, flag);
    }

    @Override
    public void onReceived(String subkey,int count) {
        // Passes the subkey and count on to WenzhengMsgHelp and does nothing else.
        WenzhengMsgHelp.onReceived(subkey,count);
    }

    @Override
    public void openWenzhengJiluAct(BaseAct act, String subkey, String title, boolean is_huanzhe) {
        // true opens HuihuaHuanzheWenzhengJiluAct and false opens HuihuaYishengWenzhengJiluAct;
        // both get the same subkey and title.
        if (is_huanzhe){
            HuihuaHuanzheWenzhengJiluAct.open(act,subkey,title);
        }else {
            HuihuaYishengWenzhengJiluAct.open(act,subkey,title);
        }
    }

    @Override
    public void openYuyueJiluAct(BaseAct act, String subkey, String title, boolean is_huanzhe) {
        // Chooses between the two Yuyue record activities the same way, with subkey and title
        // unchanged.
        if (is_huanzhe){
            HuihuaHuanzheYuyueJiluAct.open(act,subkey,title);
        }else {
            HuihuaYishengYuyueJiluAct.open(act,subkey,title);
        }
    }

    @Override
    public void openTiwenWriteAct(Context context, String subkey, String type, String desc, String jsonpic) {
        TiwenWriteAct.open(context,subkey,type,desc,jsonpic);
    }
}
