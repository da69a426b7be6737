/*
 * Static helpers that store chufang entries as MsgChufangMode rows and read them back by user and
 * conversation, by id, or by a keyword in content. Each saved row gets a random UUID as its
 * mainKey, so saving the same id again adds a second row instead of replacing the first. Database
 * exceptions are caught and dropped: lookups then return null or an empty list, and saves write
 * nothing.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import android.app.Application;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeChufangChild;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MsgChufangHelp {
    private static MsgChufangDao getDao(){
        Application app = ApplicationUtil.getApplication();
        return WenzhengDatabaseManager.getInstance(app).getWenzhengDatabase().getMsgChufangDao();
    }

    /**
     * Returns null when no row matches or the query throws.
     */
    public static MsgChufangMode findChufang(String userid, String wenzhengid , String id) {
        MsgChufangMode data = null;

        try {
            data = getDao().getCacheMsgList(userid, wenzhengid, id);
        }catch (Exception e){}

        return data;
    }

    public static ArrayList<MsgChufangMode> findChufang(String userid , String wenzhengid) {
        ArrayList<MsgChufangMode> list = new ArrayList<>();
        List<MsgChufangMode> data = null;

        try {
            data = getDao().getCacheMsgList(userid, wenzhengid);
        }catch (Exception e){}
        if(data != null){
            list.addAll(data);
        }
        return list;
    }


    public static void saveChufang(String userid , String wenzhengid, String id , String content , long createTime) {
        // Returns without saving when StringUtil.notNull rejects the content.
        if (!StringUtil.notNull(content)){
            return;
        }

        MsgChufangMode data = new MsgChufangMode();
        data.mainKey = UUID.randomUUID().toString();
        data.userid = userid;
        data.wenzhengid = wenzhengid;
        data.id = id;
        data.content = content;
        data.createTime = createTime;

        try {
            getDao().insert(data);
        }catch (Exception e){}
    }

    public static ArrayList<MsgChufangMode> searchChufang(String userid , String keyword){
        ArrayList<MsgChufangMode> list = new ArrayList<>();
        List<MsgChufangMode> data = null;

        try {
            data = getDao().searchChufang(userid, keyword);
        }catch (Exception e){}

        if(data != null){
            list.addAll(data);
        }
        return list;
    }

    /**
     * The content column of each row holds the Gson JSON of the whole child, while id and
     * createTime are also copied into their own columns for queries; a keyword search can
     * therefore match field names inside that JSON.
     */
    public static void saveChufang(String userid , String wenzhengid, ArrayList<ModeChufangChild> dataList) {
        if(dataList == null || dataList.size() == 0){
            return;
        }

        ArrayList<MsgChufangMode> saveList = new ArrayList<>();
        int len = dataList.size();
        ModeChufangChild tmp;
        MsgChufangMode data;
        for(int i = 0; i < len ; i ++){
            // Elements must be non-null: tmp.id is read outside the try, so a null element throws
            // to the caller before anything is saved.
            tmp = dataList.get(i);
            data = new MsgChufangMode();
            data.mainKey = UUID.randomUUID().toString();
            data.userid = userid;
            data.wenzhengid = wenzhengid;
            data.id = tmp.id;
            data.content = GsonUtil.objectToJson(tmp);
            data.createTime = tmp.createTime;

            saveList.add(data);
        }

        // All rows go to the DAO in a single insert call.
        try {
            getDao().insert(saveList);
        }catch (Exception e){}
    }
}
