/*
 * Loads one prescription entry for a prescription-center message, first from a per-user local
 * store and otherwise from the network, then copies its usage, content and type into the message.
 * All work runs on a background thread, and WenzhengHelp.changeMsg is posted 500 ms later to
 * refresh the message. Loaded entries also go into cacheMap by id.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChufangHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChufangMode;
import com.lanrazo.new_pedicure.data.LoginUserData;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChuFangDataHelp {
    /**
     * Shared by entry id across all callers; entries are added from both sources and never removed
     * here.
     */
    public static final ConcurrentHashMap<String,ModeChufangChild> cacheMap=new ConcurrentHashMap<>();
    private static final ConcurrentLinkedQueue<String> downList=new ConcurrentLinkedQueue<>();

    public static void loadData(ModeChufangCenter data,String msgid, String doctorId){

        // Returns early only while a network fetch for this id is running; a cache hit never adds
        // the id, so repeated cached calls each run.
        if(downList.contains(msgid)){
            return;
        }


        BackgroundThreadUtil.execute(()->{

            MsgChufangMode cacheModeData= MsgChufangHelp.findChufang(LoginUserData.getLocalSaveUUID(),doctorId,msgid);
            if(cacheModeData!=null && cacheModeData.content!=null){
                ModeChufangChild childData= GsonUtil.jsonToBean(cacheModeData.content,ModeChufangChild.class);
                if(childData!=null){

                    data.yongliang=childData.usage;
                    data.text=childData.content;
                    data.type=childData.type;

                    cacheMap.put(childData.id,childData);

                    HandlerUtil.postDelayed(()->{
                        WenzhengHelp.changeMsg(data);
                    },500);
                    return;
                }
            }

            downList.add(msgid);
            BaseResponse<ArrayList<ModeChufangChild>> d=WenzhengHelp.getChufangData(msgid);
            if(d!=null && d.data!=null){
                // With several children, each overwrites the same three fields, so the last child
                // in the list decides what the message shows.
                for(ModeChufangChild childData:d.data){
                    data.yongliang=childData.usage;
                    data.text=childData.content;
                    data.type=childData.type;

                    cacheMap.put(childData.id,childData);
                }

                MsgChufangHelp.saveChufang(LoginUserData.getLocalSaveUUID(),doctorId,d.data);
            }
            downList.remove(msgid);

            HandlerUtil.postDelayed(()->{
                WenzhengHelp.changeMsg(data);
            },500);
        });
    }
}
