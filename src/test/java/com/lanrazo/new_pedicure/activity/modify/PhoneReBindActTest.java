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
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Changing the phone of the logged-in account, from the phone info screen. */
@RunWith(AppRunner.class)
public class PhoneReBindActTest extends BackendTestBase {
    @Test
    public void aCodeSentToTheNewPhoneMovesTheAccountToIt() throws Exception {
        LoginTest.registerAndLogin(app, backend, "13800000004", "pass123");
        // what the app's start and main screen do: the session goes out with each request, and the
        // profile is kept
        BootData.reSetHttpHead();
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data, true);

        Activity host = Screens.host();
        BaseAct.open(host, PhoneBindInfoAct.class);
        BaseAct info = Screens.start(Screens.next(host));
        assertEquals("您的手机号:13800000004", ((TextView) info.findViewById(R.id.phone_bindinfo_tv_phone)).getText().toString());
        info.findViewById(R.id.phone_bindinfo_tv_update).performClick();
        BaseAct act = Screens.start(Screens.next(info));
        EditText phone = act.findViewById(R.id.phone_update_tv_phone);

        phone.setText("13800000004");
        act.findViewById(R.id.phone_update_v_getcode).performClick();
        Screens.idle(0);
        assertEquals("13800000004已经绑定", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000005");
        Screens.idle(1100);
        act.findViewById(R.id.phone_update_v_getcode).performClick();
        LoginTest.waitFor(() -> backend.codeSentTo("13900000005") != null);
        Screens.awaitThreads(); // the app has the answer too, so its 验证码已发送 comes before 绑定成功
        ((EditText) act.findViewById(R.id.phone_update_et_code)).setText(backend.codeSentTo("13900000005"));
        Screens.idle(1100);
        TextView submit = act.findViewById(R.id.btn_title_right);
        assertEquals("绑定", submit.getText().toString()); // the word the user taps
        submit.performClick();
        LoginTest.waitFor(act::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000005", LoginUserData.getAccountInfo().phone);

        // the account now logs in with the new phone
        LoginUserData.clearLogin(app, false);
        MemCacheUtil.putData(UserService.Msg_Login, null); // the registration's login answer is kept there
        UserService.login("13900000005", "pass123", "username");
        LoginTest.waitFor(() -> UserService.resGetLogin() != null);
        assertEquals(0, UserService.resGetLogin().errcode);
    }
}
