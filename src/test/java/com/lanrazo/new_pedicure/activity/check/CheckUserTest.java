package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListAct;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListSearchAct;
import com.lanrazo.new_pedicure.check.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a person to check from the check tab, then finding them in the patient list, their edit and search. */
@RunWith(AppRunner.class)
public class CheckUserTest extends FeedTestBase {

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Fills the add screen CheckHelp opens and submits it; returns the screen. */
    static BaseAct addPatient(Activity host, String name) throws Exception {
        CheckHelp.isIntent = false;
        CheckHelp.showUserAddActivity(host, null, null, false, false);
        BaseAct add = Screens.start(Screens.next(host));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_check_userinfo_tip_right).performClick();
        ((EditText) add.findViewById(R.id.user_add_new_et_name)).setText(name);
        ((RadioButton) add.findViewById(R.id.user_add_new_rnd_girl)).setChecked(true);
        add.findViewById(R.id.title_text_right).performClick();
        return add;
    }

    @Test
    public void anAddedPatientGoesOnToTheCheckAndShowsInTheListItsEditAndSearch() throws Exception {
        Activity host = Screens.host();
        BaseAct add = addPatient(host, "张三");
        waitFor(add::isFinishing);
        Intent check = Screens.next(add);
        assertTrue(check.getStringExtra(BaseAct.intent_key), check.getStringExtra(BaseAct.intent_key).contains(".chekpage.Treatment"));
        assertEquals("张三", CheckHelp.getUserPatient().realname);

        CheckUserListAct.open(host, "用户管理");
        BaseAct list = Screens.start(Screens.next(host));
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("张三"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("张三"));

        Screens.tap(list.findViewById(R.id.item_userlist_namme)); // the patient's record, whose edit opens with the name and sex given
        BaseAct record = Screens.start(Screens.next(list));
        waitFor(() -> record.findViewById(R.id.check_userinfo_edit) != null);
        Screens.tap(record.findViewById(R.id.check_userinfo_edit));
        BaseAct edit = Screens.start(Screens.next(record));
        assertEquals("张三", ((EditText) edit.findViewById(R.id.user_add_name)).getText().toString());
        assertEquals("女", ((TextView) edit.findViewById(R.id.user_add_sex_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_add_phone)).setText("13900000001"); // a phone in use: its code is asked for, below the form's foot
        TextView getCode = edit.findViewById(R.id.user_add_phone_code_get);
        waitFor(getCode::isShown);
        Screens.scrollTo(getCode);
        Screens.tap(getCode);
        waitFor(() -> !getCode.getText().toString().equals("获取验证码")); // counting down, once the code is sent
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.search_click).performClick();
        BaseAct search = Screens.start(Screens.next(list));
        android.mywidget.MyEditText input = search.findViewById(R.id.et_myedittext);
        input.getEditText().setText("张三");
        input.getCancelView().performClick();
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("张三|"));
        assertTrue(texts(search.getWindow().getDecorView()).contains("张三|"));
    }

    @Test
    public void theAddScreenRefusesAMissingNameAndAMalformedIdCard() throws Exception {
        BaseAct add = addPatient(Screens.host(), "");
        Screens.idle(1100);
        assertEquals("呢称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_add_new_et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.user_add_new_et_idcode)).setText("12345");
        add.findViewById(R.id.title_text_right).performClick();
        Screens.idle(500);
        assertEquals("身份证输入有误", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(add));
        assertTrue(!add.isFinishing());
    }
}
