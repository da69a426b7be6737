/*
 * Singleton facade that forwards chat and messaging calls to two implementations registered at
 * runtime through static setters. Both implementations live in static fields, so a registration
 * made before or after getInstance applies to every caller. Each forwarding method does nothing
 * when its implementation is absent, and getAllTagList then returns an empty Vector. Callers
 * therefore have to register an implementation before any call takes effect. The two registrations
 * are independent: methods of one interface keep working while the other is unregistered.
 */
package com.lanrazo.new_pedicure.module.chatlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.TagsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements both interfaces itself so callers hold one object; every method checks the matching
 * static field and passes its arguments through in the same order.
 */
public class ChatModuleHelp implements ChatModuleIml, RongHelpIml {
    public static final String Friend_From_SEARCH = "SEARCH";
    public static final String Friend_From_QRCODE = "QRCODE";
    public static final int SelectAllHaoyouAct_reqcode = 40411;

    public static final String null_uuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Set only by regChatModuleIml; while null, every ChatModuleIml method here is a no-op.
     */
    private static ChatModuleIml chatModuleIml;
    /**
     * Set only by regRongHelpIml; while null, every RongHelpIml method here is a no-op and
     * getAllTagList returns an empty Vector.
     */
    private static RongHelpIml rongHelpIml;
    /**
     * Created lazily without locking; because the delegates are static, any instance that gets
     * built forwards to the same implementations.
     */
    private static ChatModuleHelp chatModuleHelp;

    private ChatModuleHelp() {
    }

    public static ChatModuleHelp getInstance() {
        if (chatModuleHelp == null) {
            chatModuleHelp = new ChatModuleHelp();
        }
        return chatModuleHelp;
    }

    /**
     * Replaces any earlier registration; passing null turns the chat-module calls back into
     * no-ops.
     */
    public static void regChatModuleIml(ChatModuleIml chatModuleIml){
        ChatModuleHelp.chatModuleIml = chatModuleIml;
    }
    /**
     * Replaces any earlier registration; passing null turns the messaging calls back into no-ops.
     */
    public static void regRongHelpIml(RongHelpIml rongHelpIml){
        ChatModuleHelp.rongHelpIml = rongHelpIml;
    }

    //ChatModuleIml
    @Override
    public void openSelectChat(Activity act, UserSelectListener listener) {
        if(chatModuleIml != null) {
            chatModuleIml.openSelectChat(act, listener);
        }
    }

    @Override
    public void openSelectChat(Activity act, int req_code,UserSelectListener listener) {
        if(chatModuleIml != null) {
            chatModuleIml.openSelectChat(act, req_code, listener);
        }
    }

    @Override
    public void selectAllHaoyou(Activity activity, int reqCode, String selectUser, ArrayList<String> selectUsers, boolean showMyself, boolean showChat) {
        if(chatModuleIml != null) {
            chatModuleIml.selectAllHaoyou(activity, reqCode, selectUser, selectUsers, showMyself, showChat);
        }
    }

    @Override
    public void openShoujiLianxirenAct(Context context) {
        if(chatModuleIml != null) {
            chatModuleIml.openShoujiLianxirenAct(context);
        }
    }

    @Override
    public void showAddfriend(Context context, String userid, String from, String url, String name) {
        if(chatModuleIml != null) {
            chatModuleIml.showAddfriend(context, userid, from, url, name);
        }
    }

    @Override
    public void openQunScanAddAct(Activity context, String qrUrl, String qrName, String url, int allow, String type) {
        if(chatModuleIml != null) {
            chatModuleIml.openQunScanAddAct(context, qrUrl, qrName, url, allow, type);
        }
    }

    //RongHelpIml
    @Override
    public void initRong(Application application) {
        if(rongHelpIml != null) {
            rongHelpIml.initRong(application);
        }
    }

    @Override
    public void openChat(Context ctx,String userid,String username) {
        if(rongHelpIml != null) {
            rongHelpIml.openChat(ctx, userid, username);
        }
    }

    @Override
    public void openGroup(Context ctx,String userid,String username) {
        if(rongHelpIml != null) {
            rongHelpIml.openGroup(ctx, userid, username);
        }
    }

    @Override
    public void sendTextMessage(ArrayList targetIds, String text) {
        if(rongHelpIml != null) {
            rongHelpIml.sendTextMessage(targetIds, text);
        }
    }

    @Override
    public void sendImageMessage(ArrayList targetIds, Uri bigUri, Uri smallUri, boolean send_original) {
        if(rongHelpIml != null) {
            rongHelpIml.sendImageMessage(targetIds, bigUri, smallUri, send_original);
        }
    }

    @Override
    public void sendDongtaiMsg(ArrayList targetIds, ShouYeTuijian txt) {
        if(rongHelpIml != null) {
            rongHelpIml.sendDongtaiMsg(targetIds, txt);
        }
    }

    @Override
    public void sendReportMsg(ArrayList targetIds, String value1, String value2) {
        if(rongHelpIml != null) {
            rongHelpIml.sendReportMsg(targetIds, value1, value2);
        }
    }

    @Override
    public void sendMsg(Object msgJson, CharBaseSelectMode target) {
        if(rongHelpIml != null) {
            rongHelpIml.sendMsg(msgJson, target);
        }
    }

    @Override
    public void sendImageFile(Context context, File file, ArrayList<CharBaseSelectMode> targetIds) {
        if(rongHelpIml != null) {
            rongHelpIml.sendImageFile(context, file, targetIds);
        }
    }

    @Override
    public void sendMessage(ArrayList<CharBaseSelectMode> netUser, Object message) {
        if(rongHelpIml != null) {
           rongHelpIml.sendMessage(netUser, message);
        }
    }

    @Override
    public void getToken(String userid) {
        if(rongHelpIml != null) {
            rongHelpIml.getToken(userid);
        }
    }

    @Override
    public void clearToken(String userid) {
        if(rongHelpIml != null) {
            rongHelpIml.clearToken(userid);
        }
    }

    @Override
    public void exitRong(String userid) {
        if(rongHelpIml != null) {
            rongHelpIml.exitRong(userid);
        }
    }

    @Override
    public void delMessage(int time) {
        if(rongHelpIml != null) {
            rongHelpIml.delMessage(time);
        }
    }

    @Override
    public void reConnect(Context context) {
        if(rongHelpIml != null) {
            rongHelpIml.reConnect(context);
        }
    }

    @Override
    public void syncSystemMsg(long createtime) {
        if(rongHelpIml != null) {
            rongHelpIml.syncSystemMsg(createtime);
        }
    }

    @Override
    public void sendMessage(Object message) {
        if(rongHelpIml != null) {
            rongHelpIml.sendMessage(message);
        }
    }

    @Override
    public Vector<TagsMode> getAllTagList() {
        if(rongHelpIml != null) {
            return rongHelpIml.getAllTagList();
        }
        return new Vector<>();
    }
}
