/*
 * Keeps process-wide in-memory caches of the friend list, with a map by userid that mirrors it,
 * plus friend requests and tags. The update methods refill them and the static lookups query them.
 * Each friend or request update also pushes names and avatars into UserInfoHelp and broadcasts a
 * message key through HandlerUtil so listeners can refresh. delHaoyou calls the remote delete on a
 * background thread, then removes the friend from the list and map together, deletes the RongHelp
 * conversation unless it is the feedback one, and broadcasts. Only the methods that rewrite the
 * friend list and map hold the allHaoyouList lock; lookups and the other lists run without it.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.HaoyouShengqing;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.io.rong.imkit.fragment.CustomMsgHelp;
import com.rentarex.HaoyouService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

public class HaoyouManagerHelp {

    /**
     * Message keys broadcast through HandlerUtil.sendRequest after the friend list or the request
     * lists change.
     */
    public static final String Msg_friend_change = "Msg_friend_change";
    public static final String Msg_friend_sq_change = "Msg_friend_sq_change";
    /**
     * Holds the entries with state 0 from the last updateHaoyouSqList call, in input order.
     */
    public static final ArrayList<HaoyouShengqing> newHaoyouShenQingList=new ArrayList<>();
    public static final ArrayList<HaoyouShengqing> allHaoyouShenQingList=new ArrayList<>();
    public static final ArrayList<HaoYouBase> allHaoyouList=new ArrayList<>();
    /**
     * Keyed by userid; rebuilt in the same locked block as allHaoyouList.
     */
    public static final HashMap<String, HaoYouBase> allHaoyouMap=new HashMap<>();

    public static final Vector<TagsMode> allTagsList=new Vector<>();

    public static void delHaoyou(final String userid) {
        BackgroundThreadUtil.execute(() -> {
            // Its return value is not checked; the local removal follows in the same background
            // task.
            HaoyouService.shanchuHaoyou(userid);
            synchronized (allHaoyouList) {
                for (HaoYouBase d : allHaoyouList) {
                    if (d.userid.equals(userid)) {
                        // The list and allHaoyouMap are updated together under the list's lock.
                        allHaoyouList.remove(d);
                        allHaoyouMap.remove(userid);
                        // Breaking right after remove stops the for-each iterator from advancing
                        // over the changed list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }

            if(!CustomMsgHelp.isFeedbackConversation(userid)){
                RongHelp.del(userid,true,true,true);
            }
            HandlerUtil.sendRequest(Msg_friend_change);
        });
    }

    public static TagsMode getTagMode(String tagid){
        for(TagsMode t:allTagsList){
            if(t.equals(tagid)){
                return t;
            }
        }
        return null;
    }

    /**
     * Answers from the map only, so it is false until updateHaoyouList has loaded that user.
     */
    public static boolean isHaoyou(String userid) {
        HaoYouBase haoYouBase = allHaoyouMap.get(userid);
        return haoYouBase!=null;
    }

    /**
     * False for any userid not cached, whatever that user's role is elsewhere.
     */
    public static boolean isYewuyuan(String userid) {
        HaoYouBase haoYouBase = allHaoyouMap.get(userid);
        if(haoYouBase!=null){
            return haoYouBase.role==2;
        }else{
            return false;
        }
    }

    public static boolean isYisheng(String userid) {
        HaoYouBase haoYouBase = allHaoyouMap.get(userid);
        if(haoYouBase!=null){
            return haoYouBase.role ==1;
        }else{
            return false;
        }
    }

    /**
     * A null list leaves the tag list empty. The clear and addAll are separate Vector calls, so a
     * reader can see it briefly empty.
     */
    public static void saveTags(ArrayList<TagsMode> list) {
        allTagsList.clear();
        if (list != null) {
            allTagsList.addAll(list);
        }
    }

    /**
     * Replaces the whole cache; a null list empties it. Display info for the fixed
     * SYSTEM_NOTIFICATION id, the current user and every friend is saved before the lock is
     * released, and the broadcast is sent after.
     */
    public static void updateHaoyouList(ArrayList<HaoYouBase> list) {
        synchronized (allHaoyouList){
            allHaoyouList.clear();
            allHaoyouMap.clear();
            if (list != null) {
                allHaoyouList.addAll(list);
                for(HaoYouBase d:list){
                    allHaoyouMap.put(d.userid,d);
                }
            }

            UserInfoHelp.saveData("SYSTEM_NOTIFICATION","系统消息",null,false);
            updateMyInfo();
            for (HaoYouBase d : allHaoyouList) {
                UserInfoHelp.saveData(d.userid,d.getName(),d.avatar,false);
            }
        }
        HandlerUtil.sendRequest(Msg_friend_change);
    }

    public static void updateHaoyouSqList(ArrayList<HaoyouShengqing> list) {
        newHaoyouShenQingList.clear();
        allHaoyouShenQingList.clear();
        if (list != null) {
            allHaoyouShenQingList.addAll(list);
            // Sorted by HaoyouShengqing's own ordering. The new-request list below is built from
            // the unsorted input, so it keeps the input order.
            Collections.sort(allHaoyouShenQingList);
            for(HaoyouShengqing d:list){
                if(d.state==0){
                    newHaoyouShenQingList.add(d);
                    // Display info is saved only for requests with state 0.
                    UserInfoHelp.saveData(d.userid,d.realname,d.avatar,false);
                }
            }
        }
        HandlerUtil.sendRequest(Msg_friend_sq_change);
    }


    /**
     * Does nothing unless there is a show context, account info and a login UUID.
     */
    public static void updateMyInfo(){
        UserMyInfo accountInfo = LoginUserData.getAccountInfo();
        Context shwoContext = ApplicationUtil.getShowContext();
        if(shwoContext!=null) {
            String loginUUID = LoginUserData.getLoginUUID(shwoContext);
            if (accountInfo != null && loginUUID != null) {
                UserInfoHelp.saveData(loginUUID, accountInfo.realname, accountInfo.avatar,false);
            }
        }
    }
    /**
     * Only changes a friend already cached. Nickname, realname and avatar are overwritten even
     * when the incoming value is null, while a null label keeps the old one.
     */
    public static void updateOtherInfo(HaoYouBase data) {
        HaoYouBase d = allHaoyouMap.get(data.userid);
        if (d != null) {
            d.nickname = data.nickname;
            d.realname = data.realname;
            d.avatar = data.avatar;
            if(data.label!=null){
                d.label = data.label;
            }
            UserInfoHelp.saveData(data.userid, data.getName(), data.avatar, false);
        }
    }
}
