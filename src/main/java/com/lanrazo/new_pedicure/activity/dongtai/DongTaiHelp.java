/*
 * Provides static helpers for comments. They delete a comment and broadcast its id, check whether
 * a user id is the logged-in account, and set up a comment's delete button so only its owner sees
 * it.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.View;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.data.LoginUserData;

public class DongTaiHelp {
    /**
     * The delete request runs in the background, but the toast and the broadcast happen at once,
     * without waiting for the server's result.
     */
    public static void delPinglun(String id) {
        BackgroundThreadUtil.execute(() -> {
            ZixunService.delPinlun(id);
        });
        LogUtil.showToast("已删除");
        HandlerUtil.sendRequestData(msg_del_pinglun_id, id);
    }
    /**
     * Message key under which a deleted comment's id is broadcast, so screens listening for it can
     * drop that comment.
     */
    public static final String msg_del_pinglun_id="msg_del_pinglun_id";
    /**
     * Returns false when no login UUID is stored. Otherwise it is a plain string match, so a null
     * `user_id` also gives false.
     */
    public static boolean isMy(String user_id) {
        String uuid = LoginUserData.getLoginUUID(ApplicationUtil.getShowContext());
        if (uuid == null) {
            return false;
        }
        return uuid.equals(user_id);
    }

    /**
     * The comment id goes into the view tag so the shared click listener knows which comment to
     * act on.
     */
    public static void setDelView(View del, String userid, String pinglun_id, View.OnClickListener onClickListener) {
        if (isMy(userid)) {
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }
        del.setTag(pinglun_id);
        del.setOnClickListener(onClickListener);
    }
}
