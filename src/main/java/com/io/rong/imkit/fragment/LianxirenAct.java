package com.io.rong.imkit.fragment;

import android.content.Context;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.chat.haoyou.HaoyouListAct;
import com.lanrazo.new_pedicure.activity.chat.qun.QunListAct;

/**
 * The contacts entry of the messages menu: 101 opens the group list, any other type the friend
 * list.
 */
public class LianxirenAct {
    public static final int TYPE_QUN = 101;
    public static final int TYPE_HAOYOU = 102;

    public static void open(Context context, int type) {
        if (type == TYPE_QUN) {
            BaseAct.open(context, QunListAct.class);
        } else {
            BaseAct.open(context, HaoyouListAct.class);
        }
    }
}
