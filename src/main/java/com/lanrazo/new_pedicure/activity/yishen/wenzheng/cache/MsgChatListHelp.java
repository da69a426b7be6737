/*
 * Keeps the current login's conversation lists in memory. initUser records the logged-in user and
 * role, starts the local last-message and unread data, and triggers a network load. Each load runs
 * on a new thread, pages through the server by recursion, and hands the finished lists to the main
 * thread, which swaps them into the shared static lists only if no logout or new login happened
 * meanwhile. After each load a "msg_wenzheng_notice" request is sent so that screens can refresh.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import com.comm.androidutil.HandlerUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeWenzhengStarting;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaHuanzhe;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaYisheng;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeYuyueBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.rentarex.ChatService;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Holds the in-memory conversation lists shared by the message screens; background threads load
 * them and the main thread replaces their contents.
 */
public class MsgChatListHelp {
    /**
     * The same list instances are handed out for the whole process and only their contents change,
     * so a screen holding a reference sees each replacement.
     */
    private static final ArrayList<ModeWenzhengStarting> wenzhengChatList = new ArrayList<>();
    private static final ArrayList<ModeYuyueBase> yuyueChatList = new ArrayList<>();

    public static ArrayList<ModeWenzhengStarting> getWenzhengChatList() {
        return wenzhengChatList;
    }

    public static ArrayList<ModeYuyueBase> getYuyueChatList() {
        return yuyueChatList;
    }

    /**
     * Holds userid + "_" + isHuanzhe, for example "u1_true", while a user is logged in, and null
     * after clearLogin.
     */
    public static String saveLoginFlag = null;
    /**
     * Clearing the flag makes the next initUser load again even for the same user, and it stops
     * any load still running from replacing the lists.
     */
    public static void clearLogin(){
        saveLoginFlag = null;
        wenzhengChatList.clear();
        yuyueChatList.clear();

    }

    public static void initUser(String userid , final boolean isHuanzhe){
        // The user and role are the same as now, so the data is already loaded or loading and
        // nothing is restarted.
        if(saveLoginFlag != null && saveLoginFlag.equals(userid + "_" + isHuanzhe))
            return;

        saveLoginFlag = userid + "_" + isHuanzhe;

        // 加载所有的本地信息，本地问诊的最后一条消息内容，本地预约的最后一条消息内容
        WenzhengLastMsgHelp.initLoginData(userid);

        // 所有问诊的消息未读数量
        WenzhengNoReadHelp.initLoginData(userid);

        getServerList(isHuanzhe);
    }

    /**
     * Loads on a new thread; each list is replaced whole on the main thread once its pages are in,
     * and only while the login it was loaded for is still the current one.
     */
    public static void getServerList(final boolean isHuanzhe) {
        // initUser makes the flag anew at each login, so a later login, even of the same user, is
        // another object; a logout sets null.
        final String loginFlag = saveLoginFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载问诊消息
                final ArrayList<ModeWenzhengStarting> wenzheng = new ArrayList<>();
                // The two loads run one after the other on this thread; the second starts only
                // after the first has paged through.
                loadWenzhengChatList(wenzheng, 1);

                // 加载预约消息
                final ArrayList<ModeYuyueBase> yuyue = new ArrayList<>();
                loadYuyueChatList(yuyue, 0 , isHuanzhe);

                // A failed or empty response still posts an empty list, which clears the shared
                // one.
                replaceOnMain(loginFlag, wenzhengChatList, wenzheng);
                replaceOnMain(loginFlag, yuyueChatList, yuyue);

                // 通知问诊消息列表刷新
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();
    }

    /**
     * Reloads only the wenzheng list, capturing the login flag the same way as getServerList.
     */
    public static void getServerWenzhengList(final boolean isHuanzhe) {
        final String loginFlag = saveLoginFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ModeWenzhengStarting> wenzheng = new ArrayList<>();
                loadWenzhengChatList(wenzheng, 1);
                replaceOnMain(loginFlag, wenzhengChatList, wenzheng);
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();

    }
    /**
     * Reloads only the yuyue list, with the same login check as getServerList.
     */
    public static void getServerYuyueList(final boolean isHuanzhe) {
        final String loginFlag = saveLoginFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {

                final ArrayList<ModeYuyueBase> yuyue = new ArrayList<>();
                loadYuyueChatList(yuyue, 0 , isHuanzhe);
                replaceOnMain(loginFlag, yuyueChatList, yuyue);
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();

    }


    /** Puts the loaded list in place of the shared one on the main thread, if its login is still the current one. */
    private static <T> void replaceOnMain(String loginFlag, ArrayList<T> list, ArrayList<T> loaded) {
        HandlerUtil.post(() -> {
            if (loginFlag == saveLoginFlag) {
                // Clear and addAll run in one main-thread task, so main-thread readers never see a
                // half-filled list.
                list.clear();
                list.addAll(loaded);
            }
        });
    }

    /**
     * A page of 20 or more items fetches the next page; for example, pages of 20, 20 and 7 items
     * take three requests and leave 47 entries. A null response, a nonzero errcode or an empty
     * page ends the recursion and keeps the pages already added.
     */
    private static void loadWenzhengChatList(ArrayList<ModeWenzhengStarting> list, int page) {
        BaseResponse<ArrayList<ModeWenzhengStarting>> res = ChatService.getWenzhengAllList(page);

        if(res != null && res.errcode == 0){
            if(res.data != null && res.data.size() > 0){
                list.addAll(res.data);
                // 满一页时继续加载下一页
                if(res.data.size() >= 20){
                    loadWenzhengChatList(list, page + 1);
                }
            }
        }
    }


    /**
     * Cursor paging starts at 0, and each page of 10 or more passes the lastTime of its final item
     * to the next request; for example, a page of 10 ending at lastTime 5000 leads to a request
     * with 5000. isHuanzhe picks the endpoint, and both result types go into the same
     * ModeYuyueBase list.
     */
    private static void loadYuyueChatList(ArrayList<ModeYuyueBase> list, long lastTime , boolean isHuanzhe) {

        if(isHuanzhe) {
            BaseResponse<ArrayList<ModeHuihuaHuanzhe>> res = ChatService.getYuyueHuanzheList(lastTime);
            if(res != null && res.errcode == 0){
                if(res.data != null && res.data.size() > 0){
                    list.addAll(res.data);

                    // 传递查询到的最小时间，供下次查询
                    if(res.data.size() >= 10){
                        lastTime = res.data.get(res.data.size() -1).lastTime;
                        loadYuyueChatList(list, lastTime , isHuanzhe);
                    }
                }
            }
        }
        else {
            BaseResponse<ArrayList<ModeHuihuaYisheng>> res = ChatService.getYuyueYishengList(lastTime);
            if(res != null && res.errcode == 0){
                if(res.data != null && res.data.size() > 0){
                    list.addAll(res.data);

                    // 传递查询到的最小时间，供下次查询
                    if(res.data.size() >= 10){
                        lastTime = res.data.get(res.data.size() -1).lastTime;
                        loadYuyueChatList(list, lastTime , isHuanzhe);
                    }
                }
            }
        }
    }

    public final static int type_wenzheng = 1;
    public final static int type_yuyue = 2;

    /**
     * Sorts by getLastTime in descending order, so 300 comes before 200; equal times compare as 0.
     */
    public static final Comparator<ModeWenzhengStarting> comparatorWenzheng = new Comparator<ModeWenzhengStarting>() {
        @Override
        public int compare(ModeWenzhengStarting o1, ModeWenzhengStarting o2) {
            if(o1.getLastTime() - o2.getLastTime() > 0){
                return -1;
            }
            if(o1.getLastTime() == o2.getLastTime()){
                return 0;
            }
            return 1;
        }
    };
    /**
     * Applies the same descending order to the lastTime field.
     */
    public static final Comparator<ModeYuyueBase> comparatorYuyue = new Comparator<ModeYuyueBase>() {
        @Override
        public int compare(ModeYuyueBase o1, ModeYuyueBase o2) {
            if(o1.lastTime - o2.lastTime > 0){
                return -1;
            }
            if(o1.lastTime == o2.lastTime){
                return 0;
            }
            return 1;
        }
    };


    public static final int getUnReadCount() {
        return WenzhengNoReadHelp.getNoReadCount();
    }

    public static final void clearUnReadCount() {
        WenzhengNoReadHelp.clearNoReadCount();
    }



}
