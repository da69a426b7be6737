/*
 * Checks which screen each of the app's link entry points starts from a bare host activity under
 * AppRunner. The helper opened runs a link, idles the main looper and then reads the next started
 * intent. logIn stores a session and a role through LoginUserData for links that need an account.
 * The login test instead clears the stored login, so its first link is sent to the login screen
 * and its target opens only after LoginUserData.runLoginSuccess.
 */
package com.lanrazo.new_pedicure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.setting.SettingSystemAct;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.KehuGuanliAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.PayFuwuKaAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.QiyebanAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YeWuYuanInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YouhuiquanListAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YuYueAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The links the app opens (menu ids, qlz:// and obdeto:// links, module helpers) reach their screens. */
@RunWith(AppRunner.class)
public class AppLinksTest {

    /**
     * Names the screen a link started: the BaseAct.intent_key extra for a helper screen hosted in
     * BaseAct, else the component's class name, or null when no intent was started.
     */
    private static String opened(Activity from, Runnable link) {
        link.run();
        // Lets posted work run before the started intent is read.
        Screens.idle(600);
        Intent next = Screens.next(from);
        if (next == null) return null;
        String screen = next.getStringExtra(BaseAct.intent_key);
        return screen != null ? screen : next.getComponent().getClassName();
    }

    /**
     * Stores a fixed user id and session, then a profile with only the role set, so links that
     * check the account go through.
     */
    private static void logIn(int role) {
        LoginMode login = new LoginMode();
        login.userid = "u1";
        login.sessionid = "s1";
        LoginUserData.saveLoggedInfo(login, RuntimeEnvironment.getApplication());
        UserMyInfo info = new UserMyInfo();
        info.role = role;
        LoginUserData.saveAccountInfo(info);
    }

    @Test
    public void eachLinkOpensItsScreenForALoggedInSalesPerson() {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        logIn(UserMyInfo.role_yewuyuan);
        Activity host = Screens.host();
        // Each pair is a link and the class name it must open; the link itself is the assertion
        // message, so a failure names it.
        String[][] links = {
                {"d2135333-c3ab-4d7f-b478-d23c8fe477be", YouhuiquanListAct.class.getName()},
                {"b36a7d50-2849-4aad-afe7-090633b2354e", QiyebanAct.class.getName()},
                {AppCommOpenUtil.id_kehu_guanli, KehuGuanliAct.class.getName()},
                {"917e16e1-0d11-433b-aa8a-8cf37934f805", YuYueAct.class.getName()},
                {"e560be8f-f422-43b6-8ed3-e8842b8b72de", YeWuYuanInfoAct.class.getName()},
                {AppCommOpenUtil.open_card_server_pay, PayFuwuKaAct.class.getName()},
                {AppCommOpenUtil.open_setting_system, SettingSystemAct.class.getName()},
        };
        for (String[] link : links) {
            assertEquals(link[0], link[1], opened(host, () -> AppCommOpenUtil.open(host, link[0], null)));
        }
        assertNull(opened(host, () -> AppCommOpenUtil.open(host, "qlz://open/none", null)));
        assertEquals("功能即将开放", ShadowToast.getTextOfLatestToast());
        assertEquals(WodeInfoAct.class.getName(), opened(host, () -> AppCommOpenUtil.openByQlz(host, "obdeto://user/baseInfo")));
        assertEquals(QiyebanAct.class.getName(), opened(host, () -> WodeModuleHelp.getInstance().openQiyebanAct(host)));
    }

    @Test
    public void aLinkThatNeedsALoginOpensTheLoginFirstAndItsScreenAfter() {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        // Starts logged out, so the link below must first go to the login screen.
        LoginUserData.clearLogin(RuntimeEnvironment.getApplication(), false);
        Activity host = Screens.host();
        ApplicationUtil.saveShowContext(host);
        // Reset here as AppRunner does before each test, so the login screen may be opened by this
        // link.
        LoginMainAct.isShow = false;
        assertEquals(LoginMainAct.class.getName(), opened(host, () -> AppCommOpenUtil.open(host, "917e16e1-0d11-433b-aa8a-8cf37934f805", null)));
        // The same host then opens the link's own screen once a sales login is stored and the
        // success callbacks run.
        assertEquals(YuYueAct.class.getName(), opened(host, () -> {
            logIn(UserMyInfo.role_yewuyuan);
            LoginUserData.runLoginSuccess();
        }));
    }

    @Test
    public void anotherAppIsOpenedByItsPackageAndThisOneWithout() {
        Activity host = Screens.host();
        // A package name gives an intent aimed at that package.
        com.lanrazo.new_pedicure.module.commlib.CommModuleHelp.openApp(host, "com.other.app");
        assertEquals("com.other.app", Screens.next(host).getPackage());
        // An empty package falls back to this app's boot activity.
        com.lanrazo.new_pedicure.module.commlib.CommModuleHelp.openApp(host, "");
        assertEquals("com.lanrazo.new_pedicure.activity.BootActivity", Screens.next(host).getComponent().getClassName());
    }
}
