package com.lanrazo.demo;

import android.content.Context;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;

/**
 * Mirrors the check on a demo pad: each step is posted as a command ({"cmd":..,"rcode":..}) to the
 * pad's address, which DemoSettingAct takes from the pad's QR code. 101 main screen, 102 check
 * opened, 302 check progress, 202 check closed, 103 report opened, 203 report closed. Nothing is
 * sent while no pad is set.
 */
public class DemoHelp {
    private static final String key_url = "demo_pad_url", key_rcode = "demo_pad_rcode";
    private static String url, rcode;
    private static String lastCommand;

    public static void init(Context context) {
        url = SharedPreferencesUtil.getString(context, key_url, "");
        rcode = SharedPreferencesUtil.getString(context, key_rcode, "");
    }

    public static void setPad(Context context, String padUrl, String padRcode) {
        SharedPreferencesUtil.save(context, key_url, padUrl);
        SharedPreferencesUtil.save(context, key_rcode, padRcode);
        init(context);
    }

    public static String getUrl() {
        return url;
    }

    public static String getRcode() {
        return rcode;
    }

    public static boolean isOpen() {
        return StringUtil.notNull(url) && StringUtil.notNull(rcode);
    }

    public static void openMain(Context context) {
        send(GsonUtil.getJson("cmd", 101, "rcode", rcode));
    }

    public static void openCheck(Context context, String avatar, String name, int allCount) {
        send(GsonUtil.getJson("cmd", 102, "rcode", rcode, "allCount", allCount, "name", name, "avatar", avatar));
    }

    public static void sendCheckData(Context context, int allCount, int success, boolean[] figs) {
        send(GsonUtil.getJson("cmd", 302, "rcode", rcode, "allCount", allCount, "success", success, "figs", figs));
    }

    public static void closeCheck(Context context) {
        send(GsonUtil.getJson("cmd", 202, "rcode", rcode));
    }

    public static void openReport(Context context, String reportUrl, String recordId) {
        send(GsonUtil.getJson("cmd", 103, "rcode", rcode, "url", reportUrl));
    }

    public static void closeReport(Context context) {
        send(GsonUtil.getJson("cmd", 203, "rcode", rcode));
    }

    /**
     * Sends the last command again, so a pad that has just come up shows the current step.
     */
    public static void runAutoSend() {
        if (lastCommand != null) send(lastCommand);
    }

    private static void send(String command) {
        if (!isOpen()) return;
        lastCommand = command;
        String to = url;
        BackgroundThreadUtil.execute(() -> OkHttpUtil.sendPost(to, command));
    }
}
