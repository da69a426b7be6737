/*
 * Parses one incoming JSON message into MsgDataWenzhengMode and routes it. A bizType of 999 takes
 * precedence over actType: its messageData goes to WenzhengHelp.inMsg on the handler, addressed to
 * the locally saved user. Otherwise actType 4 or 5 forwards the whole message under one of two
 * keys through HandlerUtil.sendRequestData, and any other case is dropped.
 */
package com.lanrazo.new_pedicure.viewhelp;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.msg.MsgDataWenzhengMode;

public class WenzhengMsgHelp {
    public static void onReceived(String json, int actType){
        MsgDataWenzhengMode msgDataWenzhengMode= GsonUtil.jsonToBean(json, MsgDataWenzhengMode.class);
        if(msgDataWenzhengMode!=null){
            if(msgDataWenzhengMode.bizType==999) {
                // A 999 message without messageData is dropped, even if actType is 4 or 5.
                if(msgDataWenzhengMode.messageData!=null){
                    String toUid=LoginUserData.getLocalSaveUUID();
                    // "OFFLINE" selects key "yuyue"; any other value selects "wenzheng".
                    String key= msgDataWenzhengMode.messageData.bizType.equals("OFFLINE")?"yuyue":"wenzheng";
                    HandlerUtil.post(()->{
                        WenzhengHelp.inMsg(msgDataWenzhengMode.reservation,
                                msgDataWenzhengMode.messageData.getModeMsgBase(),
                                msgDataWenzhengMode.messageData.fromUserid, toUid,key);
                    });
                }
            }else if(actType==4){
                HandlerUtil.sendRequestData("msg_NoticeWenzhengMode_notice_wenzheng",msgDataWenzhengMode);
            }
            else if(actType==5){
                HandlerUtil.sendRequestData("msg_NoticeWenzhengMode_notice_yuyue",msgDataWenzhengMode);
            }
        }
    }
}
