/*
 * Caches a server-supplied ad list. saveAds stores the list as JSON in shared preferences,
 * downloads each ad's Android file into the cache directory under a name derived from its URL, and
 * deletes cached ad files no longer listed. getAds reads the stored list back and returns the
 * first entry only when that entry's file is already on disk, so a caller never gets an ad whose
 * file is missing.
 */
package com.lanrazo.new_pedicure.util;

import android.content.Context;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.comm.util.MD5;
import com.lanrazo.client.api.BaseResponse;

import java.io.File;
import java.util.ArrayList;

public class AdUtil {

    public static class AdMode {
        public String logo;
        public String androidUrl;
        public String iosUrl;
        public int showSatus;
        /**
         * 广告显示时间
         */
        public int seconds;
        public String targetUrl;
    }

    /**
     * Returns null on the very first call, clearing the flag so later calls proceed. It also
     * returns null when nothing is stored, when the list is empty, or when the first ad's file is
     * absent; entries after the first are never considered.
     */
    public static AdMode getAds(Context activity) {
        boolean first = SharedPreferencesUtil.getBoolean(activity, "ad_first", true);
        if (first) {
            SharedPreferencesUtil.save(activity, "ad_first", false);
            return null;
        }
        String ads = SharedPreferencesUtil.getString(activity, "comm_ads_json", "");
        if (StringUtil.notNull(ads)) {
            ArrayList<AdMode> list = GsonUtil.jsonToList(ads, AdMode.class);
            if (list != null && list.size() > 0) {
                String file = getFile(list.get(0).androidUrl);
                File f = new File(file);
                if (f.exists()) {
                    return list.get(0);
                }
            }
        }
        return null;
    }

    public static String getFile(String url) {
        // The same URL always maps to the same "abc_" file. This lets saveAds reuse earlier
        // downloads and recognise stale ones by prefix.
        return FileUtil.getCachePath() + File.separator + "abc_" + MD5.getMD5(url);
    }

    public static void saveAds(BaseResponse<ArrayList<AdMode>> ads, Context activity) {
        // A non-zero errcode leaves both the stored list and the files untouched. A successful
        // empty list clears the stored JSON but keeps the files.
        if (ads != null && ads.errcode == 0) {
            if (ads.data != null && ads.data.size() > 0) {
                SharedPreferencesUtil.save(activity, "comm_ads_json", GsonUtil.objectToJson(ads.data));
                ArrayList<String> names = new ArrayList<>();
                for (AdMode datum : ads.data) {
                    String file = getFile(datum.androidUrl);
                    File f = new File(file);
                    if (f.exists()) {
                        names.add(f.getName());
                    } else {
                        boolean downFile = FileUtil.downFile(datum.androidUrl, f);
                        if (downFile) {
                            names.add(f.getName());
                        }
                    }
                }
                // 删除不再使用的广告缓存文件
                File file1 = new File(FileUtil.getCachePath());
                // Only files with the "abc_" prefix are candidates, so other cache files survive.
                // Any prefixed file not collected in names, including one whose ad failed to
                // download, is deleted.
                if (file1.exists()) {
                    for (File file2 : file1.listFiles()) {
                        if (file2.isFile()
                                && file2.getName().startsWith("abc_")
                                && !names.contains(file2.getName())) {
                            file2.delete();
                        }
                    }
                }
            } else {
                SharedPreferencesUtil.save(activity, "comm_ads_json", "");
            }

        }
    }
}
