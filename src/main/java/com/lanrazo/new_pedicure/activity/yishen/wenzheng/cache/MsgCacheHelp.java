/*
 * Static helpers that convert between ModeMsgBase messages and MsgCacheMode rows. Saving turns
 * each message into a row keyed by user, conversation and type, and reading or searching turns
 * rows back into messages. The DAO is fetched anew on each call through the shared
 * WenzhengDatabaseManager. Database exceptions are caught and dropped, so a read then returns an
 * empty list and a save writes nothing, and callers cannot tell a failure from no data.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import android.app.Application;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

import java.util.ArrayList;
import java.util.List;

public class MsgCacheHelp {

    /**
     * Copies seven fields into a new message; the others, such as sendState, keep the values a
     * fresh ModeMsgBase starts with.
     */
    public static ModeMsgBase getByCache(MsgCacheMode data){
        ModeMsgBase tmp = new ModeMsgBase();
        tmp.id = data.id;
        tmp.createTime = data.createTime;
        tmp.msgType = data.msgType;
        tmp.fromUserid = data.fromUserid;
        tmp.toUserid = data.toUserid;
        tmp.content = data.content;
        tmp.msgSaveType = data.msgSaveType;
        return tmp;
    }

    /**
     * Room refuses queries on the main thread unless its builder allows them, and the builder in
     * WenzhengDatabaseManager does not, so these helpers must run on a background thread or their
     * reads come back empty.
     */
    private static MsgCacheDao getDao(){
        Application app = ApplicationUtil.getApplication();
        return WenzhengDatabaseManager.getInstance(app).getWenzhengDatabase().getMsgCacheDao();
    }

    public static ArrayList<ModeMsgBase> getCacheMsgList(String userid , String wenzhengid, int msgType) {
        ArrayList<ModeMsgBase> list = new ArrayList<ModeMsgBase>();
        List<MsgCacheMode> data = null;

        try {
            data = getDao().getCacheMsgList(userid, wenzhengid, msgType);
        }catch (Exception e){}

        if(data != null){
            int len = data.size();
            if(len > 0){
                for(int i = 0 ; i < len ; i++){
                    MsgCacheMode tmp = data.get(i);
                    // Null rows are skipped, so the result can be shorter than the query result.
                    if(tmp != null){
                        list.add(getByCache(tmp));
                    }
                }
            }
        }
        return list;
    }


    public static void saveCacheMsgList(String userid , String wenzhengid, int msgType , ArrayList<ModeMsgBase> list) {
        if(list != null){
            if(list.size() > 0){
                ArrayList<MsgCacheMode> data = new ArrayList<MsgCacheMode>();

                // Each message becomes one row tagged with the given userid, wenzhengid and
                // msgType through loadData, and the whole batch goes to the DAO in one insert
                // call.
                for(ModeMsgBase tmp : list){
                    MsgCacheMode msgdata = new MsgCacheMode();
                    msgdata.loadData(tmp, userid, wenzhengid, msgType);
                    data.add(msgdata);
                }

                try {
                    getDao().insert(data);
                }catch (Exception e){}
            }
        }
    }



    public static ArrayList<ModeMsgBase> searchMsg(String userid , String keyword){
        ArrayList<ModeMsgBase> list = new ArrayList<ModeMsgBase>();
        List<MsgCacheMode> data = null;

        try {
            data = getDao().searchMsg(userid, keyword);
        }catch (Exception e){}

        if(data != null){
            int len = data.size();
            if(len > 0){
                for(int i = 0 ; i < len ; i++){
                    MsgCacheMode tmp = data.get(i);
                    if(tmp != null){
                        list.add(getByCache(tmp));
                    }
                }
            }
        }
        return list;
    }

    public static ArrayList<ModeMsgBase> searchMsg(String userid , String keyword , int msgType){
        ArrayList<ModeMsgBase> list = new ArrayList<ModeMsgBase>();
        List<MsgCacheMode> data = null;

        try {
            data = getDao().searchMsg(userid, keyword ,msgType);
        }catch (Exception e){}

        if(data != null){
            int len = data.size();
            if(len > 0){
                for(int i = 0 ; i < len ; i++){
                    MsgCacheMode tmp = data.get(i);
                    if(tmp != null){
                        list.add(getByCache(tmp));
                    }
                }
            }
        }
        return list;
    }

}
