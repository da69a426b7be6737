/*
 * Forwards post, comment, follow, profile and report requests to a DongtaiModuleIml registered
 * through setModuleIml, so callers reach that module through getInstance without holding the
 * implementation. Until an implementation is registered, every forwarding method returns without
 * doing anything. The delegate is static, so setting it once serves the single shared instance.
 * getLabelString is a standalone static helper that joins tag names.
 */
package com.lanrazo.new_pedicure.module.dongtailib;

import android.app.Activity;
import android.content.Context;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.mode.TagsMode;

import java.util.ArrayList;

public class DongtaiModuleHelp implements DongtaiModuleIml{
    private DongtaiModuleHelp(){}

    private static DongtaiModuleHelp mInstance;
    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static DongtaiModuleHelp getInstance(){
        if(mInstance == null){
            mInstance = new DongtaiModuleHelp();
        }
        return mInstance;
    }

    /**
     * Held statically, so a later setModuleIml replaces the delegate for all callers at once, and
     * passing null turns forwarding off again.
     */
    private static DongtaiModuleIml moduleIml;
    public static void setModuleIml(DongtaiModuleIml moduleIml1) {
        moduleIml = moduleIml1;
    }


    @Override
    public void openDongtai(Context context, ShouYeTuijian tuijian, boolean isComment) {
        // The null check makes each call a no-op when no delegate is registered, instead of
        // throwing.
        if(moduleIml != null)
            moduleIml.openDongtai(context, tuijian, isComment);
    }

    @Override
    public void openDongtai(Context context, ShouYeTuijian tuijian, String from) {
        if(moduleIml != null)
            moduleIml.openDongtai(context, tuijian, from);
    }

    @Override
    public void openDongtai(Context context, String dongtaiId, int f_id, String show_type) {
        if(moduleIml != null)
            moduleIml.openDongtai(context, dongtaiId, f_id, show_type);
    }

    @Override
    public void openDongtaiPinglunChildAct(Activity activity, String pingun_id, String title) {
        if(moduleIml != null)
            moduleIml.openDongtaiPinglunChildAct(activity, pingun_id, title);
    }

    @Override
    public void changeGuanZhu(String uid, boolean isGuanzhu) {
        if(moduleIml != null)
            moduleIml.changeGuanZhu(uid, isGuanzhu);
    }

    @Override
    public void sendGuanZhu(String uid) {
        if(moduleIml != null)
            moduleIml.sendGuanZhu(uid);
    }

    @Override
    public void openUserMainPage(Context context, String uid) {
        if(moduleIml != null)
            moduleIml.openUserMainPage(context, uid);
    }

    @Override
    public void openUserMainPageByScan(Context context, String ewm) {
        if(moduleIml != null)
            moduleIml.openUserMainPageByScan(context, ewm);
    }


    @Override
    public void openJubaoAct(Context activity, String id, String type, String uid) {
        if(moduleIml != null)
            moduleIml.openJubaoAct(activity, id, type, uid);
    }

    /**
     * Appends each tag's tagName followed by a comma, then cuts off the last character: tags "a"
     * and "b" build "a,b," and return "a,b". A null or empty list returns an empty string. A null
     * tagName is appended by StringBuffer as the text "null".
     */
    public static final CharSequence getLabelString(ArrayList<TagsMode> tagsList){
        if(tagsList != null && tagsList.size() != 0){
            StringBuffer buffer = new StringBuffer();
            for (TagsMode tags : tagsList) {
                buffer.append(tags.tagName).append(",");
            }
            if(buffer.length() > 0)
                return buffer.subSequence(0, buffer.length() - 1);
        }
        return "";
    }
}
