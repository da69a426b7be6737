/*
 * Drives screens reached from SettingSystemAct, plus the feedback screen, as a logged-in user, and
 * checks what each step leaves on screen, in the static login data and in the records the backend
 * keeps. Each tap is followed by next(), which builds the screen the tapped one started last
 * inside BaseAct, and runUntil() lets the app's clock and threads run until an answer arrives.
 * State is shared through LoginUserData's statics, the latest dialog and toast, and stored(path),
 * which lists the bodies the backend received for a path. A second tap on a screen is preceded by
 * pass(1000) or pass(1100), because a button ignores a tap that comes within a second of the last
 * one.
 */
package com.lanrazo.new_pedicure.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.activity.wode.MeTestBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings reached from the "me" tab's settings screen, and the feedback screen. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class SettingJobsTest extends MeTestBase {

    @Test
    public void aboutShowsTheVersionAndOpensTheUserAgreement() throws Exception {
        Activity settings = start(SettingSystemAct.class, new Intent());
        settings.findViewById(R.id.setting_v_guanyu).performClick();
        // next() reads the intent that the tap recorded, so it must come after the click; with no
        // click the intent is null.
        Activity about = next(settings);
        // The expected text is the literal "Version:" followed directly by the version name, with
        // no space between them.
        assertEquals("Version:" + CommModuleHelp.getInstance().VERSION_NAME(), text(about, R.id.about_tv_version));
        about.findViewById(R.id.about_v_yonghuxieyi).performClick();
        // Only checks that some screen was started by the tap; which screen it is goes unchecked.
        assertNotNull(shadowOf(about).getNextStartedActivity());
    }

    /** A notice switched off by its label is kept by the server and shows off when the screen opens again. */
    @Test
    public void aNoticeSwitchedOffShowsOffWhenItsScreenOpensAgain() throws Exception {
        Activity settings = start(SettingSystemAct.class, new Intent());
        settings.findViewById(R.id.setting_v_noticesetting).performClick();
        Activity notices = next(settings);
        Switch report = notices.findViewById(R.id.notice_setting_report);
        assertEquals(1, count(notices.getWindow().getDecorView(), "检测报告通知"));
        // Waits for a dialog to have appeared and then closed, which this test takes as the sign
        // that the settings have loaded, so the click acts on the loaded state.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // the settings loaded
        report.performClick();
        // The switch flips at once on the click, before the server answers.
        assertFalse(report.isChecked());
        runUntil(report::isEnabled); // saved

        // The settings screen has already taken one tap, so a second of app time has to pass
        // before it takes the next one.
        pass(1100);
        settings.findViewById(R.id.setting_v_noticesetting).performClick();
        Switch again = next(settings).findViewById(R.id.notice_setting_report);
        // The reopened switch gets its value from the server, so the test waits for the fetched
        // state rather than reading the switch as first laid out.
        runUntil(() -> !again.isChecked());
        assertFalse(again.isChecked());
    }

    @Test
    public void loggingOutAsksFirstThenForgetsTheLogin() throws Exception {
        Activity settings = start(SettingSystemAct.class, new Intent());
        settings.findViewById(R.id.setting_v_exit).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The confirm dialog is the app's ProjMsgDialog; its right button is the one that
        // confirms.
        ProjMsgDialog ask = (ProjMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(LoginUserData.isLogin(settings, false));
        ask.findViewById(R.id.dialog_btnright).performClick(); // "是"
        // No runUntil comes between the tap and this check, so the login is cleared and the screen
        // is finishing within the click itself.
        assertFalse(LoginUserData.isLogin(settings, false));
        assertTrue(settings.isFinishing());
    }

    /** Logged out from 我的 on the main screen, a phone code (a wrong one first) logs a new account in there. */
    @Test
    public void afterLoggingOutAPhoneCodeLogsANewAccountIntoTheMainScreen() throws Exception {
        BootData.runFlag = new Object(); // as the boot screen does before it opens the main screen
        // setup() takes MainActivity through its whole start-up, and the controller is kept in
        // main, a field of the base classes.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = main.get();
        // Index 4 picks the fifth entry of the bottom bar.
        MainScreenTest.tap(act.findViewById(R.id.main_bottombar), 4); // 我的, which refreshes the profile a second later
        act.findViewById(R.id.wode_v_setting).performClick();
        Activity settings = next(act);
        settings.findViewById(R.id.setting_v_exit).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // "是"
        Thread.sleep(1000); // a second passes, on the wall clock too (the profile is fetched at most once a second)
        // Moves the app's clock past the one-second tap guard and the delayed profile refresh,
        // while the sleep above covers wall-clock checks.
        pass(1100);

        LoginMainAct.isShow = false; // the app's statics outlive a test
        act.findViewById(R.id.geren_v_nologin).performClick(); // 我的's login prompt
        Activity login = next(act);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000009");
        login.findViewById(R.id.login_v_getPhoneCode).performClick();
        runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        EditText code = login.findViewById(R.id.login_admin_phonecode);
        // Types a code one above the one sent, kept to six digits: "123456" becomes "123457", and
        // "999999" wraps through % 1000000 to 0, which %06d writes as "000000".
        code.setText(String.format("%06d", (Integer.parseInt(backend.codeSentTo("13800000009")) + 1) % 1000000)); // not the code sent
        ((CheckBox) login.findViewById(R.id.login_admin_cb_yinsi)).setChecked(true);
        login.findViewById(R.id.login_admin_btn_login).performClick();
        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves no login behind.
        assertFalse(LoginUserData.isLogin(login, false));
        // The login button has already been tapped once, so a second must pass before it takes
        // another tap.
        pass(1100);
        code.setText(backend.codeSentTo("13800000009"));
        login.findViewById(R.id.login_admin_btn_login).performClick();
        runUntil(login::isFinishing);
        // The expected text is built from the name saved by the login, so it is read only after
        // the login screen has finished.
        String name = "俏郎中号:" + LoginUserData.getLoggedInfo(app).name;
        runUntil(() -> name.equals(text(act, R.id.geren_tv_desc_2)));
        assertEquals(name, text(act, R.id.geren_tv_desc_2));
    }

    @Test
    public void feedbackNeedsAContentAndIsSent() throws Exception {
        Activity act = start(SettingFeedbackAct.class, new Intent());
        act.findViewById(R.id.feedback_send).performClick();
        // An empty content is rejected with a toast before any request is sent, which the empty
        // stored list below confirms.
        runUntil(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("/user/advice").size());

        pass(1000);
        ((EditText) act.findViewById(R.id.feedback_title)).setText("闪退");
        ((EditText) act.findViewById(R.id.feedback_text)).setText("打开报告时闪退");
        act.findViewById(R.id.feedback_send).performClick();
        runUntil(act::isFinishing);
        assertTrue(act.isFinishing());
        // The backend keeps each received body, so index 0 is this feedback, with its title and
        // content as separate fields.
        JsonArray sent = stored("/user/advice");
        assertEquals(1, sent.size());
        assertEquals("打开报告时闪退", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("闪退", sent.get(0).getAsJsonObject().get("title").getAsString());
    }
}
