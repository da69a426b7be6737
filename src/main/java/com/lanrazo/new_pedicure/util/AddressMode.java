/*
 * Holds a process-wide three-level region list: provinces, their cities and those cities'
 * districts, each with a code and a name. getData builds it lazily from JSON saved in shared
 * preferences, falling back to the bundled city.json asset, and fills the strs name arrays of
 * every province and city. The first build also fetches newer JSON in the background and saves it.
 * That saved copy is only read the next time the list is built from scratch.
 */
package com.lanrazo.new_pedicure.util;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;

import java.util.ArrayList;

//          省（sheng）
//               |-------------list.....市（NameListMode）
//                                 |name             list....区（NameMode）
//                                                             |name
public class AddressMode {
    /**
     * Filled by getData and reused while non-empty; an empty list makes the next call load again.
     */
    private static ArrayList<Sheng> datalist;
    /**
     * Static, so once one download succeeds, later rebuilds in this process skip the fetch.
     */
    private static boolean isFlush;

    public static class Sheng extends NameMode {
        /**
         * 市
         */
        public ArrayList<NameListMode> list;
        /**
         * City names in the same order as list, filled by initNames.
         */
        public String[] strs;
    }

    public static class NameListMode extends NameMode {
        public ArrayList<NameMode> list;//区
        /**
         * District names in the same order as list, filled by initNames.
         */
        public String[] strs;
    }

    public static class NameMode {
        public String code;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }


    public static ArrayList<Sheng> getData() {
        // Loads only when nothing is held, so if parsing fails the list stays empty and the next
        // call tries again.
        if (datalist == null || datalist.size() == 0) {
            datalist = new ArrayList<>();
            String string = SharedPreferencesUtil.getString(ApplicationUtil.getApplication(), "city_json", "");
            if (string == null || string.length() == 0) {
                string = AndroidUtil.getAssetsString(ApplicationUtil.getApplication(), "city.json");
            }
            ArrayList<Sheng> sheng = GsonUtil.jsonToList(string, Sheng.class);
            // Saved JSON that fails to parse, or parses to nothing, is replaced by the asset copy.
            if (sheng == null || sheng.size() == 0) {
                sheng = GsonUtil.jsonToList(AndroidUtil.getAssetsString(ApplicationUtil.getApplication(), "city.json"), Sheng.class);
            }
            if (sheng != null) {
                datalist.clear();
                datalist.addAll(sheng);
                initNames();
            }
            if (!isFlush) {
                // The fetch runs on another thread, so this call returns the local data at once.
                BackgroundThreadUtil.execute(() -> {
                    try {
                        String s = OkHttpUtil.getString("https://static.example/doc/json/china.json");
                        ArrayList<Sheng> parsed = StringUtil.notNull(s) ? GsonUtil.jsonToList(s, Sheng.class) : null;
                        if (parsed != null && parsed.size() > 0) {
                            // Set only after a response that parses into cities, so a failed fetch
                            // is retried on the next reload.
                            isFlush = true;
                            SharedPreferencesUtil.save(ApplicationUtil.getApplication(), "city_json", s);
                        }
                    } catch (Exception e) {

                    }
                });
            }
        }
        return datalist;
    }

    /**
     * Returns province names in list order, or null for a null or empty list.
     */
    public static String[] getShengList(ArrayList<Sheng> list) {
        if (list != null && list.size() > 0) {
            String[] ss = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ss[i] = list.get(i).name;
            }
            return ss;
        }
        return null;
    }

    /**
     * Walks every province and city while holding the datalist lock. Name positions match list
     * positions, so a province's third city name lands in strs[2].
     */
    private static void initNames() {
        synchronized (datalist) {
            for (Sheng sheng : datalist) {
                sheng.strs = new String[sheng.list.size()];
                int index = 0;
                for (NameListMode listMode : sheng.list) {
                    sheng.strs[index] = listMode.name;
                    listMode.strs = new String[listMode.list.size()];
                    int index2 = 0;
                    for (NameMode nameMode : listMode.list) {
                        listMode.strs[index2++] = nameMode.name;
                    }
                    index++;
                }
            }
        }
    }
}
