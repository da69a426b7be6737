/*
 * Saves and restores small records of title, text, selected media and a text-mode flag, one slot
 * per kind, as JSON in shared preferences. Each key joins a kind prefix with the logged-in user's
 * UUID read at call time, and the Huida kind also puts an id between them. Each getter parses the
 * stored JSON and returns the record only if it holds content, and otherwise clears the slot and
 * returns null. Clearing writes an empty string rather than deleting the key, so a cleared slot
 * and a never-written slot read the same.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.content.Context;

import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.data.LoginUserData;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class CaogaoManager {

    /**
     * Plain holder that Gson serializes whole; textMode stays false unless saveZixunCaogao sets
     * it, so records of the other kinds always read back with false.
     */
    public static class Mode {
        public  String title;
        public  ArrayList<MultiMedia> selectMedia;
        public  String text;
        public  boolean textMode=false;
    }

    /**
     * Overwrites any earlier record for this user. The list reference is stored in the holder and
     * serialized on the same call. If getLoginUUID returns null, Java concatenation makes the key
     * end in "null".
     */
    public static void saveZixunCaogao(Context act,String title,String text,boolean textMode,ArrayList<MultiMedia> selectMedia){
        Mode data = new Mode();
        data.text = text;
        data.title = title;
        data.textMode = textMode;
        data.selectMedia = selectMedia;
        SharedPreferencesUtil.save(act, "saveZixunCaogao_"+ LoginUserData.getLoginUUID(act), GsonUtil.objectToJson(data));
    }
    public static Mode getZixunCaogao(Context act){
        // The "" default makes a missing key and a cleared key take the same path to the null
        // return.
        String data = SharedPreferencesUtil.getString(act, "saveZixunCaogao_"+ LoginUserData.getLoginUUID(act),"");
        if(StringUtil.notNull(data)){
            Mode mode = (Mode)GsonUtil.jsonToBean(data,Mode.class);
            // Content means text or title passing StringUtil.notNull, or a non-empty media list. A
            // record whose fields are all empty counts as absent.
            if(StringUtil.notNull(mode.text) || StringUtil.notNull(mode.title) ||
                    (mode.selectMedia!=null && mode.selectMedia.size()>0)){
                return mode;
            }else{
                // The empty slot is cleared here, so later reads skip JSON parsing for it.
                clearZixunCaogao(act);
            }
        }
        return null;
    }
    public static void clearZixunCaogao(Context act){
        SharedPreferencesUtil.save(act, "saveZixunCaogao_"+ LoginUserData.getLoginUUID(act),"");
    }

    /**
     * Same layout as the Zixun slot but without a textMode argument, so the saved flag is always
     * false.
     */
    public static void saveTiwenCaogao(Context act,String title,String text,ArrayList<MultiMedia> selectMedia){
        Mode data = new Mode();
        data.text = text;
        data.title = title;
        data.selectMedia = selectMedia;
        SharedPreferencesUtil.save(act, "saveTiwenCaogao_"+ LoginUserData.getLoginUUID(act), GsonUtil.objectToJson(data));
    }

    public static Mode getTiwenCaogao(Context act){
        String data = SharedPreferencesUtil.getString(act, "saveTiwenCaogao_"+ LoginUserData.getLoginUUID(act),"");
        if(StringUtil.notNull(data)){
            Mode mode = (Mode)GsonUtil.jsonToBean(data,Mode.class);
            if(StringUtil.notNull(mode.text) || StringUtil.notNull(mode.title)||
                    (mode.selectMedia!=null && mode.selectMedia.size()>0)){
                return mode;
            }else{
                clearTiwenCaogao(act);
            }
        }
        return null;
    }
    public static void clearTiwenCaogao(Context act){
        SharedPreferencesUtil.save(act, "saveTiwenCaogao_"+ LoginUserData.getLoginUUID(act),"");
    }

    /**
     * The id goes between prefix and UUID. For example, id "12" gives "saveHuidaCaogao_12_"
     * followed by the UUID, so each id keeps its own record for each user.
     */
    public static void saveHuidaCaogao(Context act,String id,String title,String text,ArrayList<MultiMedia> selectMedia){
        Mode data = new Mode();
        data.text = text;
        data.title = title;
        data.selectMedia = selectMedia;
        SharedPreferencesUtil.save(act, "saveHuidaCaogao_"+id+"_"+ LoginUserData.getLoginUUID(act), GsonUtil.objectToJson(data));
    }

    public static Mode getHuidaCaogao(Context act,String id){
        String data = SharedPreferencesUtil.getString(act, "saveHuidaCaogao_"+id+"_"+ LoginUserData.getLoginUUID(act),"");
        if(StringUtil.notNull(data)){
            Mode mode = (Mode)GsonUtil.jsonToBean(data,Mode.class);
            if(StringUtil.notNull(mode.text) || StringUtil.notNull(mode.title) ||
                    (mode.selectMedia!=null && mode.selectMedia.size()>0)){
                return mode;
            }else{
                clearHuidaCaogao(act,id);
            }
        }
        return null;
    }
    /**
     * Must be given the same id used to save, or a different key is blanked.
     */
    public static void clearHuidaCaogao(Context act,String id){
        SharedPreferencesUtil.save(act, "saveHuidaCaogao_"+id+"_"+ LoginUserData.getLoginUUID(act),"");
    }


    /**
     * Stores only title and text; selectMedia stays null in the JSON and textMode stays false.
     */
    public static void saveChangTuwenCaogao(Context act,String title,String text){
        Mode data = new Mode();
        data.text = text;
        data.title = title;
        SharedPreferencesUtil.save(act, "saveChangTuwenCaogao_"+ LoginUserData.getLoginUUID(act), GsonUtil.objectToJson(data));
    }
    public static Mode getChangTuwenCaogao(Context act){
        String data = SharedPreferencesUtil.getString(act, "saveChangTuwenCaogao_"+ LoginUserData.getLoginUUID(act),"");
        if(StringUtil.notNull(data)){
            Mode mode = (Mode)GsonUtil.jsonToBean(data,Mode.class);
            // Only text and title are tested, because this kind never saves media.
            if(StringUtil.notNull(mode.text) || StringUtil.notNull(mode.title)){
                return mode;
            }else{
                clearChangTuwenCaogao(act);
            }
        }
        return null;
    }
    public static void clearChangTuwenCaogao(Context act){
        SharedPreferencesUtil.save(act, "saveChangTuwenCaogao_"+ LoginUserData.getLoginUUID(act),"");
    }
}
