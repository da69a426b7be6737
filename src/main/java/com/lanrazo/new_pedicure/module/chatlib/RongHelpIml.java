/*
 * Contract for the messaging backend that ChatModuleHelp forwards to. It covers setup with the
 * Application, opening one-to-one and group conversations, and sending text, image, file and typed
 * messages to target lists. It also covers token and session handling, message deletion,
 * reconnection, system-message sync and tag lookup.
 */
package com.lanrazo.new_pedicure.module.chatlib;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.TagsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public interface RongHelpIml {
    void initRong(Application application);
    void openGroup(Context ctx, String userid, String username);
    void openChat(Context ctx, String title,String userid);
    void sendTextMessage(ArrayList targetIds, String text);
    void sendImageMessage(ArrayList targetIds, Uri bigUri, Uri smallUri, boolean send_original);
    void sendDongtaiMsg(ArrayList targetIds, ShouYeTuijian txt);
    void sendReportMsg(ArrayList targetIds, String reportId, String patientId);
    void sendMsg(Object msgJson, CharBaseSelectMode target);
    void sendImageFile(Context context, File file, ArrayList<CharBaseSelectMode> targetIds);
    /**
     * The two sendMessage overloads differ only in whether the caller supplies CharBaseSelectMode
     * targets.
     */
    void sendMessage(Object MsgJsonObj);
    void sendMessage(ArrayList<CharBaseSelectMode> netUser, Object MsgJsonObj);
    void getToken(String TOKEN_URL);
    void clearToken(String CLEAR_TOKEN);
    void exitRong(String EXIT);
    void delMessage(int time);
    void reConnect(Context context);
    void syncSystemMsg(long createtime);
    /**
     * ChatModuleHelp substitutes an empty Vector only when no implementation is registered;
     * whatever a registered implementation returns, null included, is passed through unchanged.
     */
    Vector<TagsMode> getAllTagList();

}
