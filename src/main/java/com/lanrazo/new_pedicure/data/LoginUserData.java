/*
 * Stores the logged-in user's session and account data in MemCacheUtil and backs both with Gson
 * JSON in SharedPreferences. Getters check memory first, fall back to the stored JSON, and put
 * what they load back into the cache. saveLoggedInfo and clearLogin are the write ends, and they
 * keep BootData's auth token in step. A separate checkinfo record for each user id fills in
 * missing authority fields. postLogin holds one pending Runnable, which runs at once if the user
 * is logged in, or later through runLoginSuccess.
 */
package com.lanrazo.new_pedicure.data;

import android.content.Context;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.TestingCheckinfoMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleHelp;
import com.lanrazo.new_pedicure.util.SettingHelp;

import app.permission.PrefsUtil;

/**
 * LoginUserData;
 * 主要保障登录功能正常;
 */

public class LoginUserData {

    public static final String Msg_login_over = "Msg_login_over";

    public static final String Msg_login_success = "Msg_login_success";

    public static final String Msg_login_fail = "Msg_login_fail";
    public static final String MsgClearLogin = "MsgClearLogin"; //清除登录态时触发


    /**
     * Holds one pending action: each postLogin call overwrites it, and runLoginSuccess and
     * clearLogin both set it back to null.
     */
    private static Runnable loginSuccessRunnable;


    public static boolean isNewAnim(Context context) {
        // When no value is stored, the default is the opposite of SettingHelp.isOldAnim.
        return SharedPreferencesUtil.getBoolean(context, key_save_anim, !SettingHelp.isOldAnim(context));
    }

    public static void saveNewAnim(Context context, boolean value) {
        SharedPreferencesUtil.save(context, key_save_anim, value);
    }

    public static final String key_save_anim = "key_save_anim_lv2";

    /**
     * 用户登录成功后回调此方法;
     */
    public static void saveLoggedInfo(LoginMode loggedInfo, Context context) {
        //保存在静态变量中；
        MemCacheUtil.putData("LoggedInfo", loggedInfo);
        // A null loggedInfo clears the cached user id and the stored JSON, but keeps the login
        // timestamp and the id saved through PrefsUtil.
        if (loggedInfo != null) {
            //保存在sharedPreferences文件中；
            SharedPreferencesUtil.save(context, "save_goint_data", GsonUtil.objectToJson(loggedInfo));
            // This timestamp is read back by getSaveLoginTime.
            SharedPreferencesUtil.save(context, "save_goint_data_time", System.currentTimeMillis());
            MemCacheUtil.putData("getLoginUUID", loggedInfo.userid);
            PrefsUtil.put("getLoginUUID", loggedInfo.userid);
            // The auth header is updated here, so later requests carry the new session id.
            BootData.setToken(loggedInfo.sessionid);
            CommModuleService.initTestingCheckinfo(context);
        } else {
            //保存在静态变量中；
            MemCacheUtil.putData("getLoginUUID", null);
            //保存在sharedPreferences文件中；
            SharedPreferencesUtil.save(context, "save_goint_data", "");
        }
    }

    public static void saveAccountInfo(UserMyInfo data) {
        saveAccountInfo(data,false);
    }

    /**
     * The cache is always updated, but the file is written only when isFile is true; the
     * one-argument overload touches memory only.
     */
    public static void saveAccountInfo(UserMyInfo data, boolean isFile) {
        MemCacheUtil.putData("accountData", data);
        if (isFile) {
            if (data != null) {
                String jsonData = GsonUtil.objectToJson(data);
                // An empty serialisation is skipped, so any earlier stored copy stays.
                if (StringUtil.notNull(jsonData)) {
                    SharedPreferencesUtil.save(ApplicationUtil.getShowContext(), "save_usermyinfo_data", jsonData);
                }
            } else {
                SharedPreferencesUtil.save(ApplicationUtil.getShowContext(), "save_usermyinfo_data", "");
            }
        }
    }

    public static UserMyInfo getAccountInfo() {
        UserMyInfo res = (UserMyInfo) MemCacheUtil.getData("accountData");
        // SharedPreferences is read only when the cache has nothing, and a parsed result is cached
        // for the next call.
        if(res==null){
            String loginUUID =getLoginUUID(ApplicationUtil.getShowContext());
            if(loginUUID!=null){
                String jsonData = SharedPreferencesUtil.getString(ApplicationUtil.getShowContext(), "save_usermyinfo_data", "");

                if (jsonData != null) {
                    res = GsonUtil.jsonToBean(jsonData, UserMyInfo.class);
                    if (res != null) {
                        MemCacheUtil.putData("accountData",res);
                    }
                }
            }

        }
        return res ;
    }

    public static long getSaveLoginTime(Context context) {
        // Returns 0 when no login has ever been saved.
        return SharedPreferencesUtil.getLong(context, "save_goint_data_time", 0);
    }

    public static String getLoginUUID(Context context) {
        // Lookup order is the cached id, then the full login info (which may load from
        // SharedPreferences), caching the id found; returns "" rather than null.
        String uuid = (String) MemCacheUtil.getData("getLoginUUID");
        if (StringUtil.notNull(uuid)) {
            return uuid;
        }
        LoginMode loginMode = getLoggedInfo(context);
        if (loginMode != null) {
            uuid = loginMode.userid;
            MemCacheUtil.putData("getLoginUUID", uuid);
            return uuid;
        }
        return "";
    }

    public static String getLocalSaveUUID() {
        String uuid = (String) MemCacheUtil.getData("getLoginUUID");
        if (StringUtil.notNull(uuid)) {
            return uuid;
        }
        // Falls back to the PrefsUtil copy, which neither clearLogin nor saveLoggedInfo(null)
        // removes, so the last user's id can come back after logout.
        return PrefsUtil.get("getLoginUUID","");
    }

    public static String getSessid(Context context) {
        LoginMode loginMode = getLoggedInfo(context);
        if (loginMode != null) {
            return loginMode.sessionid;
        }
        return "";
    }

    public static LoginMode getLoggedInfo(Context context) {
        // A null context gives null without consulting the cache.
        if (context == null) {
            return null;
        }
        LoginMode res = (LoginMode) MemCacheUtil.getData("LoggedInfo");
        if (res == null) {
            String jsonData = SharedPreferencesUtil.getString(context, "save_goint_data", "");
            LogUtil.printLogE("getLoggedInfo", "SharedPreferences");
            if (jsonData != null) {
                res = GsonUtil.jsonToBean(jsonData, LoginMode.class);
                if (res != null) {
                    LogUtil.printLogE("getLoggedInfo", "jsonToBean");
                    MemCacheUtil.putData("LoggedInfo", res);
                    //登录信息正确后再设置...
                    BootData.setToken(res.sessionid);
                    // Returns straight after loading from SharedPreferences, so the authority
                    // fill-in below runs on a later call that finds the object in the cache.
                    return res;
                }

            }
        }

        //权限信息缺失时从已保存的认证信息补全
        if (res != null&&(res.agency_authority == null || res.userinfo_authority == null)) {
            TestingCheckinfoMode testingCheckinfoMode = getTestingCheckinfo(context, res.userid);
            if (testingCheckinfoMode != null) {
                res.agency_authority = testingCheckinfoMode.agency_authority;
                res.userinfo_authority = testingCheckinfoMode.userinfo_authority;
            }
        }

        return res;
    }

    /**
     * 保存认证信息
     */
    public static void saveTestingCheckinfo(Context context, TestingCheckinfoMode testingCheckinfoMode) {
        // The key is built from the current user id, so each user gets a separate record.
        SharedPreferencesUtil.save(context, "saveTestingCheckinfo_" + getLoginUUID(context), GsonUtil.objectToJson(testingCheckinfoMode));
        LoginMode loginMode = (LoginMode) MemCacheUtil.getData("LoggedInfo");
        // Only the cached LoginMode is updated; the stored login JSON keeps its old authority
        // values until it is saved again.
        if (loginMode != null) {
            loginMode.userinfo_authority = testingCheckinfoMode.userinfo_authority;
            loginMode.agency_authority = testingCheckinfoMode.agency_authority;
        }
    }

    public static TestingCheckinfoMode getTestingCheckinfo(Context context, String loginUUID) {
        // Returns null when nothing is stored for that id.
        String jsonData = SharedPreferencesUtil.getString(context, "saveTestingCheckinfo_" + loginUUID, "");
        if (StringUtil.notNull(jsonData)) {
            return GsonUtil.jsonToBean(jsonData, TestingCheckinfoMode.class);
        }
        return null;
    }

    public static void runLoginSuccess() {
        if (loginSuccessRunnable != null) {
            // Runs after a 500 ms delay; clearing the field means the action runs at most once.
            HandlerUtil.postDelayed(loginSuccessRunnable,500);
        }
        loginSuccessRunnable = null;
    }

    public static void postLogin(Context context, Runnable runnable) {
        loginSuccessRunnable = runnable;
        if (context == null) {
            context = ApplicationUtil.getShowContext();
        }
        // Three outcomes: no user id opens the login screen and keeps the action for
        // runLoginSuccess; an id plus login info posts it now; an id without login info leaves it
        // pending.
        if (!StringUtil.notNull(getLoginUUID(context))) {
            LoginModuleHelp.getInstance().openLoginAct(context);
        } else if (getLoggedInfo(context) != null) {
            if (loginSuccessRunnable != null) {
                HandlerUtil.post(loginSuccessRunnable);
                loginSuccessRunnable = null;
            }
        }
    }

    public static boolean isLogin(Context context, boolean openLoginAct) {
        if (context == null) {
            context = ApplicationUtil.getShowContext();
        }
        boolean res = false;
        // true only when a user id exists and the login info loads; the login screen opens only
        // when the id is missing and openLoginAct is set.
        if (StringUtil.notNull(getLoginUUID(context))) {
            res = getLoggedInfo(context) != null;
        } else if (openLoginAct) {
            LoginModuleHelp.getInstance().openLoginAct(context);
        }

        return res;
    }

    public static void clearLogin(Context context) {
        clearLogin(context, true);
    }
    public static void clearLogin(Context context, boolean isOpenLoginAct) {
        clearLogin(context, isOpenLoginAct, false);
    }

    public static void clearLogin(Context context, boolean isOpenLoginAct, boolean isUser) {
        // "user" marks a logout the user asked for, which isUserLoginOut reports; any other call
        // resets the flag to "".
        if (isUser) {
            MemCacheUtil.putData("loginOut_flag", "user");
        } else {
            MemCacheUtil.putData("loginOut_flag", "");
        }

        // The id is read before the cache is cleared, so exitRong still receives it.
        String loginUUID = getLoginUUID(context);
        ChatModuleHelp.getInstance().exitRong(loginUUID);

        // Login JSON, cached login and id, token and account data are cleared; the login
        // timestamp, the PrefsUtil id and the checkinfo records stay.
        SharedPreferencesUtil.save(context, "save_goint_data", "");
        MemCacheUtil.putData("LoggedInfo", null);
        MemCacheUtil.putData("getLoginUUID", null);
        BootData.setToken("");
        saveAccountInfo(null);
        // saveAccountInfo(null) clears memory only, so the stored account JSON is emptied here as
        // well.
        SharedPreferencesUtil.save(ApplicationUtil.getShowContext(), "save_usermyinfo_data", "");

        // Sent after the state is cleared, so receivers already see a logged-out user.
        HandlerUtil.sendRequest(MsgClearLogin);

        if (isOpenLoginAct) {
            LoginModuleHelp.getInstance().openLoginAct(context);
        }
        // Drops any pending postLogin action so it cannot run for the next login.
        loginSuccessRunnable = null;

    }

    public static boolean isUserLoginOut(){
        String flag= (String) MemCacheUtil.getData("loginOut_flag");
        return StringUtil.notNull(flag);
    }
}
