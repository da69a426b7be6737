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
 * Holds the in-memory conversation lists shared by the message screens; contents are replaced by
 * background threads without locking.
 */
public class MsgChatListHelp {
    private static final ArrayList<ModeWenzhengStarting> wenzhengChatList = new ArrayList<>();
    private static final ArrayList<ModeYuyueBase> yuyueChatList = new ArrayList<>();

    public static ArrayList<ModeWenzhengStarting> getWenzhengChatList() {
        return wenzhengChatList;
    }

    public static ArrayList<ModeYuyueBase> getYuyueChatList() {
        return yuyueChatList;
    }

    /**
     * Key of the last initialised session in the form userid_isHuanzhe, e.g. "u1_true"; null means
     * nobody is loaded.
     */
    public static String saveLoginFlag = null;
    public static void clearLogin(){
        saveLoginFlag = null;
        wenzhengChatList.clear();
        yuyueChatList.clear();

    }

    /**
     * Repeat calls for the same user and role return at once, so local data and the server list
     * load once per login.
     */
    public static void initUser(String userid , final boolean isHuanzhe){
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
     * Runs on a new thread and clears each list before refilling, so readers may briefly see an
     * empty or partial list.
     */
    public static void getServerList(final boolean isHuanzhe) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载问诊消息
                wenzhengChatList.clear();
                // Pages start at 1.
                loadWenzhengChatList(1);

                // 加载预约消息
                yuyueChatList.clear();
                // A lastTime of 0 asks for the newest page first.
                loadYuyueChatList(0 , isHuanzhe);

                // 通知问诊消息列表刷新
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();
    }

    public static void getServerWenzhengList(final boolean isHuanzhe) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                wenzhengChatList.clear();
                loadWenzhengChatList(1);
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();

    }
    public static void getServerYuyueList(final boolean isHuanzhe) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                yuyueChatList.clear();
                loadYuyueChatList(0 , isHuanzhe);
                HandlerUtil.sendRequest("msg_wenzheng_notice");
            }
        }).start();

    }


    /**
     * Keeps requesting while a page is full (20 items); a failed request stops paging and keeps
     * what was already added.
     */
    private static void loadWenzhengChatList(int page) {
        BaseResponse<ArrayList<ModeWenzhengStarting>> res = ChatService.getWenzhengAllList(page);

        if(res != null && res.errcode == 0){
            if(res.data != null && res.data.size() > 0){
                wenzhengChatList.addAll(res.data);
                // 满一页时继续加载下一页
                if(res.data.size() >= 20){
                    loadWenzhengChatList(page + 1);
                }
            }
        }
    }


    /**
     * Cursor paging: a full page of 10 passes the last item's lastTime as the next cursor, e.g.
     * items ending at 1700 request again with 1700.
     */
    private static void loadYuyueChatList(long lastTime , boolean isHuanzhe) {

        if(isHuanzhe) {
            BaseResponse<ArrayList<ModeHuihuaHuanzhe>> res = ChatService.getYuyueHuanzheList(lastTime);
            if(res != null && res.errcode == 0){
                if(res.data != null && res.data.size() > 0){
                    yuyueChatList.addAll(res.data);

                    // 传递查询到的最小时间，供下次查询
                    if(res.data.size() >= 10){
                        lastTime = res.data.get(res.data.size() -1).lastTime;
                        loadYuyueChatList(lastTime , isHuanzhe);
                    }
                }
            }
        }
        else {
            BaseResponse<ArrayList<ModeHuihuaYisheng>> res = ChatService.getYuyueYishengList(lastTime);
            if(res != null && res.errcode == 0){
                if(res.data != null && res.data.size() > 0){
                    yuyueChatList.addAll(res.data);

                    // 传递查询到的最小时间，供下次查询
                    if(res.data.size() >= 10){
                        lastTime = res.data.get(res.data.size() -1).lastTime;
                        loadYuyueChatList(lastTime , isHuanzhe);
                    }
                }
            }
        }
    }

    public final static int type_wenzheng = 1;
    public final static int type_yuyue = 2;

    /**
     * Sorts newest first by lastTime; equal times compare as 0 so their relative order is kept by
     * a stable sort.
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
