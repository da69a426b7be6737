/*
 * Shows the doctor a patient's past appointments, using the base class for paging and display.
 * load fetches one page from a time point, and openItem opens the chosen appointment in the
 * appointment chat browser.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua;

import android.content.Context;

import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeHuihuaHuanzhe;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueChatBrowserAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.YuyueHelp;

import java.util.ArrayList;

/**
 * History of the patient's appointments, seen by the doctor.
 */
public class HuihuaHuanzheYuyueJiluAct extends HuihuaJiluBaseAct {

    /** subkey: the patient's entry as JSON, as the message lists hand it on (YishengModuleReg). */
    public static void open(Context context, String subkey, String title) {
        // The title argument is not used; the patient's JSON is parsed and passed to the overload
        // below.
        open(context, GsonUtil.jsonToBean(subkey, ModeHuihuaHuanzhe.class), null);
    }

    public static void open(Context context, ModeHuihuaHuanzhe mode, String wenzhengId) {
        // A null entry opens the screen with a null user id and a null name; otherwise they are
        // the entry's user id and full name.
        open(context, HuihuaHuanzheYuyueJiluAct.class, mode != null ? mode.getUserid() : null, mode != null ? mode.fullname : null);
    }

    @Override
    protected BaseResponse<ArrayList<ModeChatWenzhengJilu>> load(long time) {
        // time is the paging point the base class supplies, and the response is handed back to it
        // unchanged.
        return YuyueHelp.getYuyueJilu(time, id);
    }

    @Override
    protected void openItem(ModeChatWenzhengJilu item) {
        // Each appointment is opened by its reservationId, in the appointment browser rather than
        // the consultation one.
        YuyueChatBrowserAct.open(mActivity, item.reservationId, id, true);
    }
}
