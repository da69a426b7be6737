/*
 * Static helpers that answer feature and permission questions for the logged-in account and hold a
 * few small pieces of shared state. Most flag checks go through enableAgency_authority, which
 * reads the agency_authority map from LoginUserData.getLoggedInfo, so each result reflects
 * whatever login record is current at call time. Other members read a shop logo from
 * SharedPreferences, keep the default report id and current patient in MemCacheUtil, and forward
 * reboot and back-button setup to BootData and CommModuleHelp.
 */
package com.rentarex;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.mode.LoginMode;

import java.util.HashMap;

public class CommonDataUtil extends LoginUserData {
    public static void checkTestUpdate(Context mContext) {
    }

    //是否需要主动支付
    public static boolean isNeedPay(Context mContext) {
        // Decides from usertype alone, without the agency_authority flags the other checks use; 6
        // is the only value that returns true.
        LoginMode loginMode = LoginUserData.getLoggedInfo(mContext);
        return (loginMode.usertype == 6);
    }

    public static boolean enabledCheck_wxpay(Context mContext) {
        return enableAgency_authority(mContext, "enabled_checkway_wxpay");
    }

    public static boolean enableDevicePay(Context mContext) {
        return enableAgency_authority(mContext, "enabled_device_recharge");
    }


    public static boolean enableCheck_prepay(Context mContext) {
        return enableAgency_authority(mContext, "enabled_checkway_prepay");
    }

    public static boolean enableCheck_card(Context mContext) {
        return enableAgency_authority(mContext, "enabled_checkway_card");
    }

    public static boolean enableApp_recharge(Context mContext) {
        return enableAgency_authority(mContext, "enabled_app_recharge");
    }

    public static boolean enableApp_profit(Context mContext) {
        return enableAgency_authority(mContext, "enabled_app_profit");
    }

    public static boolean enabledApp_service(Context mContext) {
        return enableAgency_authority(mContext, "enabled_app_service");
    }

    public static boolean enableAreaCode(Context mContext) {
        return enableAgency_authority(mContext, "enabled_areacode");
    }

    /**
     * A flag counts as on only when its stored value prints as exactly "1": the string "1" or an
     * Integer 1 pass, while "0", "true", a missing key, a missing map or no login all give false,
     * and a Double 1.0 prints as "1.0" and also gives false.
     */
    public static boolean enableAgency_authority(Context mContext, String code) {
        LoginMode loginMode = LoginUserData.getLoggedInfo(mContext);
        if (loginMode != null && loginMode.agency_authority != null) {
            Object value = loginMode.agency_authority.get(code);
            if (value != null && value.toString().equals("1")) {
                return true;
            }
        }
        return false;
    }


    //未设置时显示的提示文字
    public static final CharSequence noValue = Html.fromHtml("<font color='#e51c23'>未设置</font>");

    //姓名不做隐藏，原样返回
    public static String getHideName(String name, boolean b) {
        return name;
    }

    //电话不做隐藏，原样返回
    public static String getHidePhone(String phone, boolean b) {
        return phone;
    }

    private static String getHidePhoneString(String phone) {
        if (phone == null) return "";
        if (phone.length() < 3) {
            return phone;
        } else if (phone.length() < 6) {
            int showlen = 3;
            return phone.substring(0, showlen) + "***";
        } else {
            int showlen = 3;
            return phone.substring(0, showlen) + "***"
                    + phone.substring(phone.length() - showlen);
        }
    }


    /**
     * Logos are stored per shop under the key "logo_" plus the id, so shopId "12" reads "logo_12";
     * a null id or an absent key both yield an empty string.
     */
    public static String getLogoUrl(Context appContext, String shopId) {
        if (shopId == null) return "";
        return SharedPreferencesUtil.getString(appContext, "logo_" + shopId, "");
    }

    public static void reboot(boolean exitAPP) {
        BootData.reboot(exitAPP);
    }

    public static void setBackSec(View view) {
        CommModuleHelp.setBackSec(view);
    }

    //新建检测用户时是否验证手机号
    public static boolean showPhoneCode = false;

    /**
     * Returns the public field above, which starts false and changes only if some code assigns it
     * directly.
     */
    public static boolean showPhoneCode() {
        return showPhoneCode;
    }

    // The report id and the patient share CheckHelp's memory keys.
    public static String getDefaultReportID() {
        // The cast throws ClassCastException if anything other than a String has been put under
        // this key.
        return (String) MemCacheUtil.getData("saveDefaultReportId");
    }

    public static void saveDefaultReportId(String id) {
        MemCacheUtil.putData("saveDefaultReportId", id);
    }

    public static CheckPatient getUserPatient() {
        // Reads the key that saveUserPatient writes; the cast expects a CheckPatient there.
        return (CheckPatient) MemCacheUtil.getData("user_Patient");
    }

    public static void saveUserPatient(CheckPatient patient) {
        MemCacheUtil.putData("user_Patient", patient);
    }
}
