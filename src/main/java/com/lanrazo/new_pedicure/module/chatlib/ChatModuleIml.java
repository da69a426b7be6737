/*
 * Contract for six chat-module actions that ChatModuleHelp forwards to, each taking an Activity or
 * Context. Both openSelectChat overloads report the chosen targets through UserSelectListener, and
 * selectAllHaoyou and one openSelectChat also take a request code chosen by the caller.
 */
package com.lanrazo.new_pedicure.module.chatlib;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public interface ChatModuleIml {
    void openSelectChat(Activity act, UserSelectListener listener);
    void openSelectChat(Activity act,int req_code, UserSelectListener listener);
    void selectAllHaoyou(Activity activity, int reqCode, String selectUser, ArrayList<String> selectUsers, boolean showMyself, boolean showChat);
    void openShoujiLianxirenAct(Context context);
    void showAddfriend(Context context, String URL, String TYPE, String userUuid, String ORIGIN);
    void openQunScanAddAct(Activity context, String qrUrl, String qrName, String qrCode, int qr_group, String qrCreateUserid);
}
