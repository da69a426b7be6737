/*
 * Holds two process-wide on/off flags, tongue mode and the Wz flag, in MemCacheUtil under fixed
 * string keys. A key that is missing or holds null reads as false. Because the cache is in memory
 * only, the flags are not kept in preferences by this class.
 */
package com.lanrazo.new_pedicure.activity.check.other;

import com.comm.androidutil.MemCacheUtil;

public class TongueSetting {

    public static final String key_isTogueMode = "isTogueMode";
    public static final String key_isEnableWz = "isEnableWz";

    public static boolean isTongueMode() {
        Boolean data = (Boolean) MemCacheUtil.getData(key_isTogueMode);
        if (null != data && data) {
            return true;
        }
        return false;
    }

    /**
     * Passing null stores null, which isTongueMode then reads as false.
     */
    public static void setTongueMode(Boolean isTongueMode) {
        MemCacheUtil.putData(key_isTogueMode, isTongueMode);
    }

    public static void setEnableWz(boolean enable) {
        MemCacheUtil.putData(key_isEnableWz, enable);
    }

    public static boolean isEnableWz() {
        Boolean data = (Boolean) MemCacheUtil.getData(key_isEnableWz);
        return null != data && data;
    }

    /**
     * Removing the key makes isEnableWz return false until the flag is set again.
     */
    public static void clearEnableWz() {
        MemCacheUtil.removeData(key_isEnableWz);
    }
}
