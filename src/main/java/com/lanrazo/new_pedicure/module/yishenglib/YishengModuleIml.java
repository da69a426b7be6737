/*
 * Contract behind YishengModuleHelp: build a YishengPageViewHelpBase from an activity, identifying
 * strings, footer and empty-state ViewStubs, a header height and a callback; take an event given
 * by a source string and an integer type; and open the TiwenWrite screen plus the Wenzheng and
 * Yuyue chat, chat-browser and Jilu screens.
 */
package com.lanrazo.new_pedicure.module.yishenglib;

import android.content.Context;
import android.view.ViewStub;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.module.dongtailib.YishengPageViewHelpBase;

public interface YishengModuleIml {

    YishengPageViewHelpBase getYishengPageViewHelpBase(BaseAct baseAct, String itemId, String title, String defIcon, ViewStub footViewStub, ViewStub emptyViewStub, int headerHeight, YishengPageViewHelpBase.CallBack callBack);


    void onReceived(String from, int type);

    void openTiwenWriteAct(Context context, String doctorId, String doctorName, String headPic, String actTitle);

    void openWenzhengChatAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor, String msgId);

     /**
      * Unlike openWenzhengChatAct, this browser variant takes no message id.
      */
     void openWenzhengChatBrowserAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor);

     /**
      * The Jilu screens take a BaseAct rather than a plain Context, along with a gotoDetail flag.
      */
     void openWenzhengJiluAct(BaseAct baseAct, String doctorId, String doctorName, boolean gotoDetail);

    void openYuyueChatAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor);

     void openYuyueChatBrowserAct(Context context, String doctorId, String title, String name, String headPic, boolean isDoctor);

     void openYuyueJiluAct(BaseAct baseAct, String doctorId, String doctorName, boolean gotoDetail);
}
