/*
 * Drives the login, registration, password-login and first-profile screens under Robolectric. Each
 * screen is opened from a host activity and then started from that host's next started intent.
 * Codes are typed in after reading the ones the backend recorded for the number. registerAndLogin
 * and waitFor are public static so that other test classes can get a logged-in account from them.
 * Results are checked through the latest toast, whether an activity is finishing, and
 * LoginUserData. Because those statics survive between tests, each flow clears the saved login or
 * resets flags before it starts.
 */
package com.lanrazo.new_pedicure.activity.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.BackendTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.setting.SettingZhanghaoAnquanAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.RegYishengTipDialog;
import com.my.widget.SexWidget;
import com.rentarex.UserService;
import com.lanrazo.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering and logging in through the login screens, against the backend stand-in. */
@RunWith(AppRunner.class)
public class LoginTest extends BackendTestBase {
    /**
     * The number each test here registers or logs in with; the codes the backend records are
     * looked up by it.
     */
    private static final String PHONE = "13800000001";
    /** Lets the app's background requests (real threads) and its main looper run until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 50 ms sleep followed by Screens.idle(100), so at least 20 s of
        // sleeping in all. When the condition never holds, it returns without failing, and the
        // assertion that follows is what reports the timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Screens.idle(100);
        }
    }

    /**
     * LoginMainAct.isShow is a static that may still be set from an earlier test, so it is put
     * back to false before the login screen is opened over host and started from host's next
     * intent.
     */
    static BaseAct loginScreen(Activity host) throws Exception {
        LoginMainAct.isShow = false;
        LoginMainAct.open(host);
        return Screens.start(Screens.next(host));
    }

    /** Registers through LoginRegAct, opened over the login screen, which takes the answer. */
    public static void registerAndLogin(Application app, BackendStub backend, String phone, String password) throws Exception {
        LoginUserData.clearLogin(app, false); // the app's statics outlive a test
        Activity host = Screens.host();
        loginScreen(host);
        // The registration screen is started from the same host after the login screen, so both
        // exist when registration completes.
        BaseAct.open(host, LoginRegAct.class);
        BaseAct reg = Screens.start(Screens.next(host));
        ((EditText) reg.findViewById(R.id.reg_et_phone)).setText(phone);
        // Asks for a code, then waits until the backend has recorded one for this number, so that
        // the code typed next is the one actually sent.
        reg.findViewById(R.id.reg_tv_phonecode).performClick();
        waitFor(() -> backend.codeSentTo(phone) != null);
        ((EditText) reg.findViewById(R.id.reg_et_phonecode)).setText(backend.codeSentTo(phone));
        ((EditText) reg.findViewById(R.id.reg_et_pwd)).setText(password);
        ((EditText) reg.findViewById(R.id.reg_et_pwdre)).setText(password);
        Screens.idle(1100);
        reg.findViewById(R.id.reg_tv_ok).performClick();
        // Registration counts as done once LoginUserData holds logged-in info, which is the only
        // signal this wait uses.
        waitFor(() -> LoginUserData.getLoggedInfo(app) != null);
        Screens.awaitThreads(); // the login's answer also reaches the login screen, a second later
    }

    /**
     * Opens a fresh login screen, switches it to the password form through v_click_pwd, fills name
     * and password, ticks the agreement box and taps login. It returns after a single idle, so
     * callers that need the server's answer wait for it themselves.
     */
    private BaseAct loginWithPassword(String name, String password) throws Exception {
        BaseAct act = loginScreen(Screens.host());
        act.findViewById(R.id.v_click_pwd).performClick();
        ((EditText) act.findViewById(R.id.login_admin_name)).setText(name);
        ((EditText) act.findViewById(R.id.login_admin_pwd)).setText(password);
        ((CheckBox) act.findViewById(R.id.login_admin_cb_yinsi)).setChecked(true);
        act.findViewById(R.id.login_admin_btn_login).performClick();
        Screens.idle(0);
        return act;
    }

    /**
     * Registration alone must leave a saved login whose phone is the registered number.
     */
    @Test
    public void registerStoresTheLogin() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        assertTrue(LoginUserData.isLogin(app, false));
        assertEquals(PHONE, LoginUserData.getLoggedInfo(app).phone);
    }

    /** A new account renames itself from its 账号 row, then logs in with the new name and its password; a wrong one is refused. */
    @Test
    public void aRenamedAccountLogsInWithItsNewNameAndAWrongPasswordIsRefused() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data); // as the main screen keeps the profile
        Activity host = Screens.host();
        BaseAct.open(host, SettingZhanghaoAnquanAct.class);
        BaseAct safety = Screens.start(Screens.next(host));
        // The 账号 row on the settings screen opens the rename screen, so that screen is started
        // from the settings screen's next intent, not from the host's.
        safety.findViewById(R.id.acount_anquan_account_click).performClick();
        BaseAct modify = Screens.start(Screens.next(safety));
        EditText name = modify.findViewById(R.id.account_et_input);
        // A fresh account's name begins with qlzid_. The text is also the failure message, so a
        // different default name shows up in the report.
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("qlzid_"));
        name.setText("zhang123");
        modify.findViewById(R.id.btn_title_right).performClick();
        // The rename screen finishing is the sign that the new name was accepted; the toast is
        // checked only after it.
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logging out here means the two logins below start logged out, so isLogin reflects only
        // their outcome.
        LoginUserData.clearLogin(app, false);

        // The wrong password must bring up the error toast and leave no saved login. The screen is
        // then finished, so the next loginWithPassword works on a new one.
        BaseAct wrong = loginWithPassword("zhang123", "nope");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserData.isLogin(app, false));
        wrong.finish();

        // With the right password the login screen finishes and the saved login carries the new
        // name, not the phone.
        BaseAct act = loginWithPassword("zhang123", "pass123");
        waitFor(act::isFinishing);
        assertTrue(act.isFinishing());
        assertTrue(LoginUserData.isLogin(app, false));
        assertEquals("zhang123", LoginUserData.getLoggedInfo(app).name);
    }

    /**
     * Phone-code login for an unregistered number. The first tap, with the agreement unticked, is
     * refused by a toast. After ticking, the same code logs in, the screen finishes, and the next
     * screen opened is LoginFirstGerenAct.
     */
    @Test
    public void aPhoneCodeLogsInANewNumberOnceTheAgreementIsTickedAndAsksForTheProfile() throws Exception {
        BaseAct act = loginScreen(Screens.host());
        ((EditText) act.findViewById(R.id.login_et_phone)).setText(PHONE);
        act.findViewById(R.id.login_v_getPhoneCode).performClick();
        // The request is done once the sent-code toast appears; the code is then read from the
        // backend's record for the number.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) act.findViewById(R.id.login_admin_phonecode)).setText(backend.codeSentTo(PHONE));
        act.findViewById(R.id.login_admin_btn_login).performClick();
        Screens.idle(100);
        assertEquals("请先同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) act.findViewById(R.id.login_admin_cb_yinsi)).setChecked(true);
        act.findViewById(R.id.login_admin_btn_login).performClick();
        waitFor(act::isFinishing);
        assertTrue(LoginUserData.isLogin(app, false));
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals; Screens.next(null) is polled until it yields one.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Screens.next(null)) != null);
        assertEquals(LoginFirstGerenAct.class.getName(), next[0].getStringExtra(BaseAct.intent_key));
    }

    /** Within two minutes of a code sent to a number, the code button opens the code entry instead of sending another. */
    @Test
    public void aSecondCodeRequestForTheSameNumberOpensTheCodeEntry() throws Exception {
        // The first tap sends a code. A second tap, through login_admin_btn_getcode, must open
        // LoginInputCodeAct instead of sending again.
        BaseAct act = loginScreen(Screens.host());
        ((EditText) act.findViewById(R.id.login_et_phone)).setText(PHONE);
        act.findViewById(R.id.login_v_getPhoneCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String sent = backend.codeSentTo(PHONE);
        act.findViewById(R.id.login_admin_btn_getcode).performClick();
        Screens.idle(100);
        Intent next = Screens.next(act);
        // A missing intent is compared as null, so no started screen fails the assertion instead
        // of throwing.
        assertEquals(LoginInputCodeAct.class.getName(), next == null ? null : next.getStringExtra(BaseAct.intent_key));
        // The backend's recorded code being unchanged shows that no second code went out.
        assertEquals(sent, backend.codeSentTo(PHONE));
    }

    /**
     * Same steps as registerAndLogin up to the confirm tap, but the two password fields get
     * pass123 and pass124.
     */
    @Test
    public void aRegistrationWhosePasswordsDifferIsRefused() throws Exception {
        LoginUserData.clearLogin(app, false);
        Activity host = Screens.host();
        loginScreen(host);
        BaseAct.open(host, LoginRegAct.class);
        BaseAct reg = Screens.start(Screens.next(host));
        ((EditText) reg.findViewById(R.id.reg_et_phone)).setText(PHONE);
        reg.findViewById(R.id.reg_tv_phonecode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reg.findViewById(R.id.reg_et_phonecode)).setText(backend.codeSentTo(PHONE));
        ((EditText) reg.findViewById(R.id.reg_et_pwd)).setText("pass123");
        ((EditText) reg.findViewById(R.id.reg_et_pwdre)).setText("pass124");
        Screens.idle(1100);
        reg.findViewById(R.id.reg_tv_ok).performClick();
        // Background threads and the looper are both drained before the toast is read, so the
        // refusal toast is in place whichever side shows it.
        Screens.awaitThreads();
        Screens.idle(100);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserData.isLogin(app, false));
    }

    /**
     * After registering, fills the new user's profile: a name, boy on the sex widget, and the date
     * picker's preset date. Submitting must finish the screen and store the name in the profile
     * the backend returns.
     */
    @Test
    public void theNewUsersProfileIsSubmittedWithNameGenderAndBirthday() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        Activity host = Screens.host();
        LoginFirstGerenAct.open(host, false); // as the login opens it for a new user
        BaseAct profile = Screens.start(Screens.next(host));
        ((EditText) profile.findViewById(R.id.geren_first_tv_name)).setText("张三");
        ((SexWidget) profile.findViewById(R.id.sexwidget)).rndBoy.performClick();
        profile.findViewById(R.id.geren_first_tv_riqi).performClick();
        // Screens.popup() is the picker shown by the date row; its OK button accepts the date it
        // shows.
        Screens.popup().findViewById(R.id.button_ok).performClick();
        TextView submit = profile.findViewById(R.id.title_text_right);
        // The submit action is the title's right-hand text, checked to read 提交 before it is
        // tapped.
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        waitFor(profile::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", UserService.getUserProfileNow().data.realname);
    }

    /** A profile that could not be sent is not told as sent, and the screen stays for another try. */
    @Test
    public void aProfileThatCouldNotBeSentKeepsTheScreen() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        Activity host = Screens.host();
        LoginFirstGerenAct.open(host, false);
        BaseAct profile = Screens.start(Screens.next(host));
        ((EditText) profile.findViewById(R.id.geren_first_tv_name)).setText("张三");
        ((SexWidget) profile.findViewById(R.id.sexwidget)).rndBoy.performClick();
        profile.findViewById(R.id.geren_first_tv_riqi).performClick();
        Screens.popup().findViewById(R.id.button_ok).performClick();
        backend.stop(); // no network from here on
        profile.findViewById(R.id.title_text_right).performClick();
        // With no backend the request fails. After threads and 500 ms of looper time, the screen
        // must still be open and the latest toast must not be the success one.
        Screens.awaitThreads();
        Screens.idle(500);
        assertFalse(profile.isFinishing());
        assertFalse("提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An insurance adviser's first info opens the company list of its invitation code; backing out of that list keeps the form. */
    @Test
    public void backingOutOfTheAdvisersCompanyListKeepsTheForm() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        Activity host = Screens.host();
        BaseAct.open(host, LoginFirstBaoxianAct.class);
        BaseAct form = Screens.start(Screens.next(host));
        ((SexWidget) form.findViewById(R.id.sexwidget)).rndBoy.performClick();
        ((EditText) form.findViewById(R.id.baoxian_first_tv_name)).setText("张三");
        ((EditText) form.findViewById(R.id.baoxian_first_tv_gonhao)).setText("A001");
        ((EditText) form.findViewById(R.id.baoxian_first_tv_yaoqing)).setText("123456");
        form.findViewById(R.id.title_text_right).performClick();
        // Submitting first shows a ProjMsgDialog, and only its right button leads on to the
        // company list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProjMsgDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 确定
        // The list is answered with RESULT_CANCELED and no data, as a back press would, and the
        // form must stay open.
        Intent list = Screens.next(form);
        shadowOf(form).receiveResult(list, Activity.RESULT_CANCELED, null);
        assertFalse(form.isFinishing());
    }

    /**
     * The 320×470 dp screen leaves parts of the doctor's form out of view, which is why rows are
     * scrolled to before each Screens.tap.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theDoctorsTipOpensTheDoctorsFirstInfoAndItIsSent() throws Exception {
        registerAndLogin(app, backend, PHONE, "pass123");
        Activity host = Screens.host();
        new RegYishengTipDialog(host).showDialog(host.getWindow().getDecorView()); // as the main screen shows it
        // The tip's button opens the doctor's first-info screen from the host, so it is started
        // from host's next intent.
        Screens.popup().findViewById(R.id.v_btn).performClick();
        BaseAct info = Screens.start(Screens.next(host));
        ((EditText) info.findViewById(R.id.et_price)).setText("0");
        info.findViewById(R.id.wode_gongzuozhongxin_tv_dizhi).performClick();
        Screens.popup().findViewById(R.id.button_ok).performClick(); // the address picker's first place
        ((EditText) info.findViewById(R.id.wode_gongzuozhongxin_et_jingli)).setText("从医十年");
        for (String honour : new String[]{"省级名医", "市级名医", "优秀医师"}) { // 添加荣誉 and the rows under it, reached by scrolling the form
            Screens.scrollTo(info.findViewById(R.id.wode_gongzuozhongxin_add_rongyu));
            Screens.tap(info.findViewById(R.id.wode_gongzuozhongxin_add_rongyu));
            ((EditText) info.findViewById(R.id.wode_gongzuozhongxin_et_rongyu)).setText(honour);
            Screens.idle(500); // typing takes a while: the form's smooth scroll begun as the input opened has ended
            Screens.scrollTo(info.findViewById(R.id.wode_gongzuozhongxin_v_rongyu));
            Screens.tap(info.findViewById(R.id.wode_gongzuozhongxin_v_rongyu));
        }
        ListView honours = info.findViewById(R.id.wode_gongzuozhongxin_lv);
        // Three honours were added, so the list's third row is the last one. Deleting it through
        // its img_del must leave a count of 2.
        Screens.scrollTo(honours.getChildAt(2));
        Screens.tap(honours.getChildAt(2).findViewById(R.id.img_del)); // the third honour's delete
        assertEquals(2, honours.getCount());
        Screens.scrollTo(info.findViewById(R.id.btn_save));
        // Saving must finish the screen with the success toast, which means the honours, address,
        // experience and price were accepted.
        Screens.tap(info.findViewById(R.id.btn_save));
        waitFor(info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An empty name is refused on the device: the username prompt shows and the login screen stays
     * open.
     */
    @Test
    public void anEmptyNameIsRefusedBeforeAnyRequest() throws Exception {
        BaseAct act = loginWithPassword("", "pass123");
        Screens.idle(100);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }
}
