/*
 * Static helpers for login and settings state. A most-recent-first list of at most 12 login ids is
 * kept in the BaseSqliteCacheUtil object cache under one key. The Ziti, Tuisong, ShowWifiTip and
 * WifiZhiliang settings live in shared preferences and fall back to 1f or true when unset.
 * initZiti turns the stored Ziti value into an AutoScrUtil font size, and initUpHost fetches the
 * upload token's domain on a background thread and hands it to QiNiuUtil.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.view.View;

import com.AutoScrUtil;
import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import java.util.ArrayList;

public class LoginHelp {

    public static final String key_user_res = "user_res";
    public static final String key_res_zf = "res_zf";
    public static final String key_res_wx = "res_wx";
    public static final String key_res_qx = "res_qx";
    public static final String key_res_jl = "res_jl";
    public static final String key_res_jz = "res_jz";
    public static final String key_time_res = "time_res";

    public static final String key_user_edit = "userinfo_editable";
    public static final String key_user_info = "userinfo_readable";
    public static final String key_menu_mag = "menu_mag";

    private static final String key_wifizhiliang = "setting_WifiZhiliang";
    private static final String key_ShowWifiTip = "setting_ShowWifiTip";
    private static final String key_Ziti = "setting_Ziti";
    private static final String key_Tuisong = "setting_Tuisong";

    /**
     * Null or empty ids are ignored. Otherwise the id is removed from the stored list and re-added
     * at the front, so it appears only once; e.g. [a, b, c] plus b becomes [b, a, c].
     * saveLoginUserList then trims the result to 12.
     */
    public static void addLoginUser(String id) {
        if (id != null && id.length() != 0) {
            ArrayList<String> list = getLoginUserList();
            list.remove(id);
            ArrayList<String> list_save = new ArrayList<>();
            list_save.add(id);
            list_save.addAll(list);
            saveLoginUserList(list_save);
        }
    }

    public static void saveLoginUserList(ArrayList<String> list) {
        // Keeps only the first 12 entries, which are the most recent ones when called from
        // addLoginUser. The trimmed copy is what gets saved, and the caller's list object is not
        // modified.
        if (list.size() > 12) {
            list = new ArrayList<>(list.subList(0, 12));
        }
        BaseSqliteCacheUtil.saveObject("login_save_userlist", list);
    }

    public static ArrayList<String> getLoginUserList() {
        // Unchecked cast: whatever is cached under this key is assumed to be a string list. A
        // missing entry yields a new, empty, mutable list.
        ArrayList<String> list = (ArrayList<String>) BaseSqliteCacheUtil.readObj("login_save_userlist");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void setZiti(Context context, float f) {
        SharedPreferencesUtil.save(context, key_Ziti, f);
    }

    public static float getZiti(Context context) {
        return SharedPreferencesUtil.getFloat(context, key_Ziti, 1f);
    }


    public static void setShowWifiTip(Context context, boolean b) {
        SharedPreferencesUtil.save(context, key_ShowWifiTip, b);
        // Also pushes the flag into GSYVideoControlView's static setting. getShowWifiTip reads
        // only the preference.
        GSYVideoControlView.setNeedShowWifiTip(b);
    }


    public static boolean getTuisong(Context context) {
        return SharedPreferencesUtil.getBoolean(context, key_Tuisong, true);
    }

    public static void setTuisong(Context context, boolean b) {
        SharedPreferencesUtil.save(context, key_Tuisong, b);
    }

    public static boolean getShowWifiTip(Context context) {
        return SharedPreferencesUtil.getBoolean(context, key_ShowWifiTip, true);
    }

    public static boolean getWifiZhiliang(Context context) {
        return SharedPreferencesUtil.getBoolean(context, key_wifizhiliang, true);
    }

    // 保存的是传入值
    public static void setWifiZhiliang(Context context, boolean b) {
        SharedPreferencesUtil.save(context, key_wifizhiliang, b);
    }


    public static void initZiti(Context context) {
        float f = getZiti(context);
        // Only an exact 1f selects normal. Any larger value maps to big and any smaller value to
        // small; e.g. 1.2f gives big and 0.9f gives small.
        if (f != 1f) {
            AutoScrUtil.FontSize fontSize;
            if (f > 1) {
                fontSize = AutoScrUtil.FontSize.big;
            } else {
                fontSize = AutoScrUtil.FontSize.small;
            }
            AutoScrUtil.setFontSize(fontSize);
        } else {
            AutoScrUtil.setFontSize(AutoScrUtil.FontSize.normal);
        }
    }

    public static boolean checkTagName(String str, int maxLen) {
        String ch = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{1," + maxLen + "}";
        return str.matches(ch);
    }

    public static boolean isIntent = false;

    /**
     * A null array and null entries are both skipped, so callers may pass optional views.
     */
    public static void visibleView(int visible, View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visible);
                }
            }
        }
    }

    public static void initUpHost() {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<ModeUploadToken> response = CommModuleService.getUploadToken();
                // A non-null result from success is taken as failure and ends the task, so the
                // upload host is changed only after a successful token response.
                if (AbstractService.success(response, "网络错误") != null) {
                    return;
                }
                String host = response.data.domain;

                QiNiuUtil.setUpHost(host);
            }
        });

    }
}
