/*
 * Keeps the bottom navigation setup in shared preferences as one JSON-serialized SaveBottomMode.
 * saveSetData turns a TabMode item list into a tag-to-visible map and a tag-to-name map, starting
 * from all six known tags set to visible. getBottomMode reads the saved mode back and fills any
 * missing parts with defaults.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainHelp {

    public static final String tag_fuwu = "obdeto";
    public static final String tag_geren = "profile";
    public static final String tag_xiaoxi = "im";
    public static final String tag_shouye = "community";
    public static final String tag_mingyi = "mingyi";
    public static final String tag_shop = "mall";

    public static final String default_set_showview = tag_shouye;

    //保存底部要显示的tag
    private static final String key_save_bottom_set = "MainHelp_save_bottomset_v2";

    /**
     * Input to saveSetData. bottom_navi lists the items whose show and index values are applied.
     */
    public static class TabMode {
        public int tab;
        public ArrayList<TabItem> bottom_navi;
    }

    public static class TabItem {
        public String id;
        public String name;
        /**
         * An index of 1 marks the item that saveSetData records as defaultShow; if several items
         * have it, the first one wins.
         */
        public int index = 0;
        public int show;//1  0
    }

    public static class SaveBottomMode {
        public String defaultShow;//默认显示tag
        public HashMap<String, Boolean> showMap;//应显示的tag集合
        public HashMap<String, String> showNameMap;
    }

    /**
     * A null parse result starts an empty mode. A missing showMap becomes all six tags visible,
     * and a missing showNameMap becomes an empty map. Whatever was stored, defaultShow is always
     * returned as default_set_showview.
     */
    public static SaveBottomMode getBottomMode(Context context) {
        SaveBottomMode mode = GsonUtil.jsonToBean(SharedPreferencesUtil.getString(context, key_save_bottom_set, ""), SaveBottomMode.class);
        ///保存要顯示的id，沒有默認全部顯示
        if (mode == null) {
            mode = new SaveBottomMode();
        }

        if (mode.defaultShow == null) {
            mode.defaultShow = default_set_showview;
        }

        if (mode.showMap == null) {
            mode.showMap = new HashMap<>();
            mode.showMap.put(tag_fuwu, true);
            mode.showMap.put(tag_geren, true);
            mode.showMap.put(tag_xiaoxi, true);
            mode.showMap.put(tag_shouye, true);
            mode.showMap.put(tag_mingyi, true);
            mode.showMap.put(tag_shop, true);
            mode.defaultShow = default_set_showview;
        }

        if (mode.showNameMap == null) {
            mode.showNameMap = new HashMap<>();
        }

        mode.defaultShow = default_set_showview;

        return mode;
    }

    public static void checkSelectIndex(Context context) {
    }

    /**
     * 保存要显示的底部栏
     */
    public static void saveSetData(Context context, TabMode mode) {
        SaveBottomMode modeSave = new SaveBottomMode();

        //默认状态全部都选上
        modeSave.showMap = new HashMap<>();
        modeSave.showNameMap = new HashMap<>();
        modeSave.showMap.put(tag_fuwu, true);
        modeSave.showMap.put(tag_geren, true);
        modeSave.showMap.put(tag_xiaoxi, true);
        modeSave.showMap.put(tag_shouye, true);
        modeSave.showMap.put(tag_shop, true);
        modeSave.showMap.put(tag_mingyi, true);

        if (mode != null && mode.bottom_navi != null) {
            for (TabItem item : mode.bottom_navi) {
                // Items override the preset entries by id, and ids outside the six tags are added.
                // Only show == 1 counts as visible. E.g. items im (show 0) and mall (show 1, index
                // 1) give im false, mall true, the other four true, and defaultShow mall.
                modeSave.showMap.put(item.id, item.show == 1);
                modeSave.showNameMap.put(item.id, item.name);

                if (item.index == 1) {
                    if (modeSave.defaultShow == null) {
                        modeSave.defaultShow = item.id;
                    }
                }
            }

            // No item had index 1, so the default tag is used. A null mode or a null list also
            // ends with the default tag.
            if (modeSave.defaultShow == null) {
                modeSave.defaultShow = default_set_showview;
            }
        } else {
            modeSave.defaultShow = default_set_showview;
        }


        String json = GsonUtil.objectToJson(modeSave);
        SharedPreferencesUtil.save(context, key_save_bottom_set, json);
    }

}
