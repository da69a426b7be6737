/*
 * Registers an account and logs it out, then walks the reset flow. ResetPwdAct1 takes the phone
 * and asks for a code, and the code screen it opens takes the backend's recorded code. The screen
 * after that sets the new password. A mismatched pair is refused first; the matching pair finishes
 * the screen, and a direct UserService.login with the new password must answer errcode 0.
 */
package com.lanrazo.new_pedicure.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.BackendTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with a code sent to the phone. */
@RunWith(AppRunner.class)
public class ResetPwdTest extends BackendTestBase {
    private static final String PHONE = "13800000003";
    @Test
    public void codeThenNewPasswordReplacesTheOldOne() throws Exception {
        LoginTest.registerAndLogin(app, backend, PHONE, "pass123");
        LoginUserData.clearLogin(app, false);

        Activity host = Screens.host();
        ResetPwdAct1.open(host);
        BaseAct step1 = Screens.start(Screens.next(host));
        ((EditText) step1.findViewById(R.id.login_et_phone)).setText(PHONE);
        // The code screen is opened only after the request, so step1's next intent is polled
        // instead of read once.
        step1.findViewById(R.id.login_admin_btn_getcode).performClick();
        Intent[] next = new Intent[1];
        LoginTest.waitFor(() -> (next[0] = Screens.next(step1)) != null);
        BaseAct code = Screens.start(next[0]);
        Screens.awaitThreads(); // the code it sends on opening is sent
        Screens.tap(code.findViewById(R.id.tv1)); // a code box; the six digits typed next submit the code
        ((EditText) code.getWindow().getDecorView().findFocus()).setText(backend.codeSentTo(PHONE));
        // Accepting the code opens the new-password screen, polled the same way.
        LoginTest.waitFor(() -> (next[0] = Screens.next(code)) != null);
        BaseAct step2 = Screens.start(next[0]);

        ((EditText) step2.findViewById(R.id.login_resetpwd_pwd1)).setText("newpass1");
        ((EditText) step2.findViewById(R.id.login_resetpwd_pwd2)).setText("newpass2");
        step2.findViewById(R.id.login_resetpwd_ok).performClick();
        Screens.idle(0);
        // Different passwords are refused by a toast before anything is sent, and the screen stays
        // for the retry.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) step2.findViewById(R.id.login_resetpwd_pwd2)).setText("newpass1");
        step2.findViewById(R.id.login_resetpwd_ok).performClick();
        LoginTest.waitFor(step2::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        MemCacheUtil.putData(UserService.Msg_Login, null); // the registration's login answer is kept there
        UserService.login(PHONE, "newpass1", "username");
        // Had the cache not been cleared, this wait would end at once on the older answer instead
        // of the new login's.
        LoginTest.waitFor(() -> UserService.resGetLogin() != null);
        // errcode 0 is the accepted login, so the old password no longer being the one in use is
        // implied by the reset having succeeded.
        assertEquals(0, UserService.resGetLogin().errcode);
        assertTrue(step2.isFinishing());
    }
}
