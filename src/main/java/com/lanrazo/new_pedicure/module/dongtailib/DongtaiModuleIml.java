/*
 * Declares the operations the post module supplies to the rest of the app: opening a post in three
 * ways, opening a comment's child screen, changing or sending a follow, opening a user page, and
 * opening a report screen. DongtaiModuleHelp forwards to whichever implementation is registered.
 */
package com.lanrazo.new_pedicure.module.dongtailib;

import android.app.Activity;
import android.content.Context;

import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public interface DongtaiModuleIml {
    //咨询
    String jubao_type_zixun = "0";
    //人
    String jubao_type_user = "1";
    //群
    String jubao_type_chat_qun = "2";

    /**
     * The three openDongtai overloads differ in how the post is identified, either by a
     * ShouYeTuijian object or by an id string with extra fields.
     */
    void openDongtai(Context context, ShouYeTuijian tuijian, boolean isJump2Comment);
    void openDongtai(Context context, ShouYeTuijian tuijian, String from);
    void openDongtai(Context context, String dongtaiId, int f_id, String show_type);

    void openDongtaiPinglunChildAct(Activity activity, String pingun_id, String mTitle);

    void changeGuanZhu(String uid, boolean isGuanzhu);
    void sendGuanZhu(String uid);

    void openUserMainPage(Context context, String uid);
    void openUserMainPageByScan(Context context, String ewm);

    /**
     * @param id  被举报id
     * @param type  被举报类型
     * @param uid  举报人id
     */
    void openJubaoAct(Context context, String id, String type, String uid);
}
