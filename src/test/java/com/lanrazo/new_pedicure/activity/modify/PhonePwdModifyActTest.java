/*
 * Registers an account and sets the session header and saved profile as the app's start and main
 * screen would. It then changes the password through PhonePwdModifyAct. A differing repeat is
 * refused with a toast and the screen kept; a matching one finishes the screen. A direct login
 * with the new password must then come back with errcode 0.
 */
package com.lanrazo.new_pedicure.activity.modify;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.BackendTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing the password of the logged-in account. */
@RunWith(AppRunner.class)
public class PhonePwdModifyActTest extends BackendTestBase {
    /**
     * Opens a new PhonePwdModifyAct each call, fills the old, new and repeated password, and taps
     * 完成. It waits only 1100 ms of looper time, so a caller expecting success waits for finishing
     * itself.
     */
    private BaseAct modifyScreen(String old, String pwd, String pwd2) throws Exception {
        Activity host = Screens.host();
        BaseAct.open(host, PhonePwdModifyAct.class);
        BaseAct act = Screens.start(Screens.next(host));
        ((EditText) act.findViewById(R.id.phone_pwd_tv_old)).setText(old);
        ((EditText) act.findViewById(R.id.phone_pwd_tv_new)).setText(pwd);
        ((EditText) act.findViewById(R.id.phone_pwd_tv_new2)).setText(pwd2);
        TextView submit = act.findViewById(R.id.btn_title_right);
        assertEquals("完成", submit.getText().toString()); // the word the user taps
        submit.performClick();
        Screens.idle(1100);
        return act;
    }

    @Test
    public void theNewPasswordLogsInAfterTheChange() throws Exception {
        LoginTest.registerAndLogin(app, backend, "13800000002", "pass123");
        // what the app's start and main screen do: the session goes out with each request, and the
        // profile is kept
        BootData.reSetHttpHead();
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data, true);

        BaseAct mismatch = modifyScreen("pass123", "newpass1", "newpass2");
        // The mismatch is caught on the device: the toast names the two new passwords and the
        // screen stays open.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(mismatch.isFinishing());
        // Finished so that it is not left open behind the next screen, which modifyScreen starts
        // from the host anew.
        mismatch.finish();

        BaseAct act = modifyScreen("pass123", "newpass1", "newpass1");
        LoginTest.waitFor(act::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logs out and clears the cached answer so that the wait below sees only this login's
        // answer, which must accept the new password.
        LoginUserData.clearLogin(app, false);
        MemCacheUtil.putData(UserService.Msg_Login, null); // the registration's login answer is kept there
        UserService.login("13800000002", "newpass1", "username");
        LoginTest.waitFor(() -> UserService.resGetLogin() != null);
        assertEquals(0, UserService.resGetLogin().errcode);
        assertTrue(act.isFinishing());
    }
}
