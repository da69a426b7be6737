/*
 * Caches display names and avatars of users and groups for RongIM. It keeps them in memory, in a
 * list persisted through UserInfoCacheUtil, and in a per-id sqlite string cache. getUserInfo and
 * getGroupInfo answer from the Rong object maps first, then from dataMap. Otherwise they return
 * null and fetch in the background, and the result reaches RongIM through a cache refresh.
 * saveData is the shared write path: it updates dataMap and the Rong maps, refreshes RongIM,
 * stamps lastTime and arms a delayed check. Once writes have been quiet for over 5 s, the check
 * persists only new or changed Mode entries. Most of the static state is touched under the class
 * lock.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BaseSqliteCacheHelp;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.util.UserInfoCacheUtil;
import com.lanrazo.new_pedicure.util.UserInfoCacheUtil.Mode;
import com.rentarex.HaoyouService;
import com.rentarex.QunzuService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoHelp {
    /**
     * Handler message key sent when getHaoyouBase finishes; the payload is the HaoYouBase on
     * success and null on any failure.
     */
    public static final String msg_get_haoyoubase = "msg_get_haoyoubase";
    /**
     * Avatar used by getHeadUri when StringUtil.notNull rejects the given head.
     */
    private static final String default_head_url = "https://static.clinic-app.example/app/default_avatar.png";
    /**
     * Avatar used by getGroupHeadUri when StringUtil.notNull rejects the given head.
     */
    private static final String default_GroupHead_url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1558008790916&di=9c58e3f6cd465d0501bcd13e2ba135c0&imgtype=0&src=http%3A%2F%2Fku.90sjimg.com%2Felement_origin_min_pic%2F01%2F31%2F87%2F96573b585a7c9c4.jpg";
    // separator between name and head in the sqlite cache value
    private static final String name_head = "########";

    private static final boolean needSave = false;
    /**
     * Returns the snapshot that saveRunnable compares against; it is null until initData or a
     * completed save assigns it.
     */
    public static ArrayList getDataList() {
        return dataList;
    }

    /**
     * Baseline of what was last read from or written to UserInfoCacheUtil, replaced wholesale by
     * each save run.
     */
    private static ArrayList<Mode> dataList;
    /**
     * Users and groups share this id-to-Mode map, so a user id and a group id that are equal map
     * to one entry.
     */
    private static final HashMap<String,Mode> dataMap=new HashMap<>();
    private static final HashMap<String, UserInfo> rongUserInfoMap = new HashMap<>();
    private static final HashMap<String, Group> rongGroupInfoMap = new HashMap<>();

    private static Group exeGroupInfo(String gid, String name, String head){
        return new Group(gid, name, getGroupHeadUri(head));
    }
    /**
     * Returns null for a null or empty id, so callers may store a null UserInfo.
     */
    private static UserInfo exeUserInfo(String userid, String name, String head){
        if(userid==null || userid.length()==0){
            return null;
        }
        return new UserInfo(userid, name, getHeadUri(head));
    }

    public static HashMap getDataMap() {
        return dataMap;
    }

    /**
     * Time of the latest saveData call; 0 means nothing has been written yet, and the save check
     * then keeps rescheduling instead of persisting.
     */
    private static long lastTime = 0;
    public static long getLastTime() {
        return lastTime;
    }
    public static Uri getGroupHeadUri(String binfo){
        String head = StringUtil.notNull(binfo)?binfo:default_GroupHead_url;
        return Uri.parse(head);
    }
    /**
     * Returns null right away for ids starting with "SYS" and on a full cache miss. In the miss
     * case a background fetch later pushes the group into RongIM's group cache.
     */
    public static synchronized Group getGroupInfo(final String userid){
        if(userid.startsWith("SYS"))
            return null;
        Group groupInfo = rongGroupInfoMap.get(userid);
        if(groupInfo == null){
            Mode mode = dataMap.get(userid);
            if(mode != null) {
                groupInfo = exeGroupInfo(mode.userid, mode.name, mode.head);
                rongGroupInfoMap.put(userid, groupInfo);
                return groupInfo;
            }
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<MsgGroupList> res = QunzuService.getSimpleQun(userid);
                if(res != null && res.errcode == 0 && res.data != null){
                    synchronized (UserInfoHelp.class) {
                    // initData loads only while dataMap is empty, so it must run before this put;
                    // otherwise the persisted entries would never be read in.
                    initData();
                    dataMap.put(res.data.id,new Mode(res.data.id,res.data.name,res.data.avatar));
                    Group groupInfo1 = exeGroupInfo(res.data.id, res.data.name,res.data.avatar);
                    rongGroupInfoMap.put(userid, groupInfo1);
                    // saveData finds the Group just stored, updates it, refreshes RongIM and
                    // writes the sqlite copy.
                    saveData(res.data.id, res.data.name, res.data.avatar,true);
                    }
                }else{
                    // Fallback to the sqlite value "name########head". "Ann########a.png" splits
                    // into two parts and is used. "Ann########" splits into one part, because
                    // trailing empties are dropped, so it is ignored. A name containing the
                    // separator is ignored as well.
                    String binfo = getSqliteCacheUtil().readCacheString(userid );
                    if(binfo!=null && binfo.contains(name_head)) {
                        String[] arr = binfo.split(name_head);
                        if(arr.length == 2) {
                            Group groupInfo1 = new Group(userid, arr[0], getGroupHeadUri(arr[1]));
                            synchronized (UserInfoHelp.class) { rongGroupInfoMap.put(userid, groupInfo1); }
                            RongIM.getInstance().refreshGroupInfoCache(groupInfo1);
                        }
                    }
                }
            });
        }
        return groupInfo;
    }
    /**
     * Does nothing for ids rejected by StringUtil.notNull or starting with "SYS"; all work runs
     * off the calling thread.
     */
    public static void getHaoyouBase(final String userid){
        if(StringUtil.notNull(userid) && !userid.startsWith("SYS"))
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<HaoYouBase> res = HaoyouService.getHaoyouSimpleInfo(userid);
            if(res != null && res.errcode == 0 && res.data != null){
                // Stamps the requested id on the payload so message receivers know which user it
                // belongs to.
                res.data.userid = userid;
                HandlerUtil.sendRequestData(msg_get_haoyoubase, res.data);
                UserInfo userInfo = exeUserInfo(res.data.userid, res.data.realname,res.data.avatar);
                synchronized (UserInfoHelp.class) { rongUserInfoMap.put(userid, userInfo); }
                // Finds the UserInfo just cached, refreshes RongIM on the handler thread and
                // persists it as a user, not a group.
                saveData(res.data.userid, res.data.realname,res.data.avatar,false);
            }else{
                String binfo = getSqliteCacheUtil().readCacheString(userid);
                if(binfo != null && binfo.contains(name_head)) {
                    String[] arr = binfo.split(name_head);
                    if(arr.length == 2) {
                        UserInfo userInfo = exeUserInfo(userid, arr[0], arr[1]);
                        synchronized (UserInfoHelp.class) { rongUserInfoMap.put(userid, userInfo); }
                        // The RongIM refresh is posted through HandlerUtil, as saveData does for
                        // users.
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                RongIM.getInstance().refreshUserInfoCache( userInfo);
                            }
                        });
                    }
                }
                // Receivers get null here even when the sqlite fallback above restored the user.
                HandlerUtil.sendRequestData(msg_get_haoyoubase, null);
            }
        });
    }
    public static Uri getHeadUri(String binfo){
        String head = StringUtil.notNull(binfo)?binfo:default_head_url;
        return Uri.parse(head);
    }
    /**
     * Loads the persisted cache on first use, unlike getUserInfo and getGroupInfo, which read
     * dataMap as it is.
     */
    public static synchronized Mode getMode(String userid){
        initData();
        return dataMap.get(userid);
    }
    public static final String dbName = "qunNameDbName";
    public static final int dbVersion = 1;
    private static BaseSqliteCacheHelp sqliteCache;
    /**
     * Lazily opens the sqlite cache named dbName with the application context on first call.
     */
    public static BaseSqliteCacheHelp getSqliteCacheUtil(){
        if(sqliteCache == null)
            sqliteCache = BaseSqliteCacheHelp.getInstance(ApplicationUtil.getApplication(),dbName,dbVersion);
        return sqliteCache;
    }
    /**
     * Uses the same lookup tiers as getGroupInfo without the "SYS" check, which getHaoyouBase
     * applies. On a miss it returns null and the fetch refreshes RongIM later.
     */
    public static synchronized UserInfo getUserInfo(final String userid){
        UserInfo userInfo = rongUserInfoMap.get(userid);
        if(userInfo == null){
            Mode mode = dataMap.get(userid);
            if(mode != null) {
                userInfo = exeUserInfo(mode.userid, mode.name, mode.head);
                rongUserInfoMap.put(userid, userInfo);
                return userInfo;
            }
            getHaoyouBase(userid);
        }
        return userInfo;
    }

    /**
     * Clears isPost so save() can re-arm, then persists only after more than 5 s without a
     * saveData call. Example: writes at 0 s and 3 s. The check at 5 s sees a 2 s gap and re-arms.
     * The check at 10 s sees 7 s and runs saveRunnable.
     */
    private static final Runnable saveChckRunnable = new Runnable() {
        @Override
        public void run() {
            setPost(false);
            if(getLastTime()!=0 && System.currentTimeMillis()-getLastTime()>5000) {

                BackgroundThreadUtil.execute(getSaveRunnable());
            }else
                scheduleSave();
        }
    };
    /**
     * Snapshots every Mode under the lock. A Mode is new when getDataList has no equal entry, and
     * changed when isNotChange returns false. Only those go to UserInfoCacheUtil, and that write
     * happens outside the lock.
     */
    private static final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<Mode> saveDatas = new ArrayList<>();
            ArrayList<Mode> newData = new ArrayList<>();
            synchronized (UserInfoHelp.class) {
            for (String userid : dataMap.keySet()){
                Mode mode = dataMap.get(userid);
                saveDatas.add(mode);
                int idx = getDataList().indexOf(mode);
                if(idx < 0){
                    newData.add(mode);
                    continue;
                }
                Mode saveMode = (Mode) getDataList().get(idx);
                if(!mode.isNotChange(saveMode))
                    newData.add(mode);
            }
            }
            // Skips the write when nothing differs from the baseline.
            if(newData.size()>0)
                UserInfoCacheUtil.saveCacheData(newData);
            // The full snapshot becomes the baseline for the next comparison.
            setDataList(saveDatas);
        }
    };

    public static Runnable getSaveRunnable() {
        return saveRunnable;
    }

    public static void setDataList(ArrayList dataList) {
        UserInfoHelp.dataList = dataList;
    }

    /**
     * Reads the persisted list only while dataMap is empty, so with an empty persisted cache every
     * call reads it again.
     */
    public static synchronized void initData(){
        if(dataMap.size() ==0) {
            dataList = UserInfoCacheUtil.readCache();
            for (Object object : dataList) {
                Mode mode = (Mode) object;
                dataMap.put(mode.userid, mode);
            }
        }

    }

    /**
     * True while a delayed check is pending, so repeated save() calls schedule only one.
     */
    private static boolean isPost = false;

    public static void setPost(boolean post) {
        isPost = post;
    }

    public static void scheduleSave(){
        save();
    }
    private static void save(){
        if(isPost)
            return;
        isPost = true;
        HandlerUtil.postDelayed(saveChckRunnable, 5000);
    }
    /**
     * This overload always writes the sqlite copy as well.
     */
    public static void saveData(String userid, String name, String head,boolean isGroup) {
        saveData( userid,  name,  head,  isGroup,true);
    }
    /**
     * For an unknown group, getGroupInfo returns null and only starts a fetch, so in that case
     * this head is not applied.
     */
    public static synchronized void updateGroupHead(String groupid, String head){
        Mode mode = dataMap.get(groupid);
        if(mode !=null){
            mode.head = head;
            saveData(mode.userid, mode.name, head, true);
        }else{
            Group groupInfo = getGroupInfo(groupid);
            if(groupInfo != null)
                saveData(groupInfo.getId(), groupInfo.getName(), head, true);
        }
    }
    /**
     * Mirrors updateGroupHead, keeping the current portrait URI string when the group is only in
     * the Rong map.
     */
    public static synchronized void updateGroupName(String groupid, String name){
        Mode mode = dataMap.get(groupid);
        if(mode !=null){
            mode.name = name;
            saveData(mode.userid, name, mode.head, true);
        }else{
            Group groupInfo = getGroupInfo(groupid);
            if(groupInfo != null)
                saveData(groupInfo.getId(), name, groupInfo.getPortraitUri().toString(), true);
        }
    }
    /**
     * Does the write path described at the top. A null userid is ignored, but only after initData.
     * An existing Mode is mutated in place, so holders of that object see the change.
     */
    public static synchronized void saveData(String userid, String name, String head,boolean isGroup,boolean save) {
        initData();
        if(userid==null)
            return;
        Mode mode = dataMap.get(userid);
        if(mode == null){
            dataMap.put(userid, new Mode(userid, name, head));
        }else{
            mode.head = head;
            mode.name = name;
        }
        // Group changes refresh RongIM on the calling thread; user changes are posted to the
        // handler thread below.
        if(isGroup){
            Group groupInfo = rongGroupInfoMap.get(userid);
            if(groupInfo == null){
                groupInfo = exeGroupInfo(userid, name, head);
                rongGroupInfoMap.put(userid, groupInfo);
            }else{
                groupInfo.setName(name);
                // Uses the same group default avatar as when the Group is first created.
                groupInfo.setPortraitUri(getGroupHeadUri(head));
            }
            RongIM.getInstance().refreshGroupInfoCache(groupInfo);
        }else {
            UserInfo userInfo = rongUserInfoMap.get(userid);
            if (userInfo == null) {
                userInfo = exeUserInfo(userid, name, head);
                rongUserInfoMap.put(userid, userInfo);
            } else {
                userInfo.setName(name);
                userInfo.setPortraitUri(getHeadUri(head));
            }
            final UserInfo refreshInfo = userInfo;
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().refreshUserInfoCache( refreshInfo);
                }
            });
        }
        lastTime = System.currentTimeMillis();
        // Stored as name, separator, head, which the fallback branches above split back apart.
        if(save)
           getSqliteCacheUtil().saveCacheData(userid, name + name_head +head);
        // Arms the 5 s persistence check unless one is already pending.
        save();
    }

}
