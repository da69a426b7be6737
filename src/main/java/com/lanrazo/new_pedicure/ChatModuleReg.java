/*
 * Implements ChatModuleIml by forwarding each call, with its arguments unchanged and in the same
 * order, to a chat activity's static open method, to BaseAct.open or to HaoyouService. It holds no
 * state.
 */
package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.chat.SelectAllHaoyouAct;
import com.lanrazo.new_pedicure.activity.chat.SelectChatAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.ShoujiLianxirenAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunScanAddAct;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleIml;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

public class ChatModuleReg implements ChatModuleIml {
    @Override
    public void openSelectChat(Activity activity, UserSelectListener l) {
        SelectChatAct.open(activity, l);
    }

    /**
     * This overload also passes type through, while the shorter overload above leaves the type to
     * SelectChatAct.open.
     */
    @Override
    public void openSelectChat(Activity activity, int type, UserSelectListener l) {
        SelectChatAct.open(activity,type, l);
    }

    /**
     * All six arguments go to SelectAllHaoyouAct.open in the same order, so callers must not swap
     * the two boolean flags first and hideOwner.
     */
    @Override
    public void selectAllHaoyou(Activity activity, int selectType, String title, ArrayList<String> liveUserIdList, boolean first, boolean hideOwner) {
        SelectAllHaoyouAct.open(activity, selectType, title, liveUserIdList,first,hideOwner);
    }

    @Override
    public void showAddfriend(Context c, String userid, String name, String head, String msg) {
        HaoyouService.showAddfriend(c, userid, name, head, msg);
    }

    @Override
    public void openShoujiLianxirenAct(Context c) {
        // Opens the activity by class through BaseAct.open, so only the Context is needed.
        BaseAct.open(c, ShoujiLianxirenAct.class);
    }

    @Override
    public void openQunScanAddAct(Activity activity, String qunid, String quncustomid, String qunwx, int type, String trackfrom) {
        QunScanAddAct.open(activity, qunid, quncustomid, qunwx, type, trackfrom);
    }
}
