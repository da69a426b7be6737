package com.lanrazo.new_pedicure.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode;
import com.lanrazo.new_pedicure.activity.check.report.CheckReportAct;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListAct;
import com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListSearchAct;
import com.lanrazo.new_pedicure.activity.wode.WodeInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.KehuGuanliAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.my.widget.SexWidget;
import com.rentarex.CheckService;
import com.rentarex.UserService;
import com.rentarex.WodeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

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
        return addPatient(host, name, R.id.user_add_new_rnd_girl);
    }

    /** The same, with the sex ticked (user_add_new_rnd_boy or _girl). */
    static BaseAct addPatient(Activity host, String name, int sex) throws Exception {
        CheckHelp.isIntent = false;
        CheckHelp.showUserAddActivity(host, null, null, false, false);
        BaseAct add = Screens.start(Screens.next(host));
        if (ShadowDialog.getLatestDialog() instanceof DialogUserInfoTip && ShadowDialog.getLatestDialog().isShowing()) // the tip, till it is accepted once
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_check_userinfo_tip_right).performClick();
        ((EditText) add.findViewById(R.id.user_add_new_et_name)).setText(name);
        ((RadioButton) add.findViewById(sex)).setChecked(true);
        add.findViewById(R.id.title_text_right).performClick();
        return add;
    }

    /** The screen's list of users (item_usemanager_list rows). */
    static RecyclerView userList(View v) {
        if (v instanceof RecyclerView && v.findViewById(R.id.item_userlist_namme) != null) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView list = userList(((ViewGroup) v).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Each row of the list, scrolled to in turn: its name, with its kind of user where that label shows. */
    static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(0);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView kind = row.findViewById(R.id.item_userlist_family_set);
            sb.append(((TextView) row.findViewById(R.id.item_userlist_namme)).getText()).append(kind.isShown() ? "(" + kind.getText() + ") " : " ");
        }
        return sb.toString().trim();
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

        waitFor(addPatient(host, "李四")::isFinishing); // another, whom the search leaves out
        list.findViewById(R.id.search_click).performClick();
        BaseAct search = Screens.start(Screens.next(list));
        android.mywidget.MyEditText input = search.findViewById(R.id.et_myedittext);
        input.getEditText().setText("张三");
        input.getCancelView().performClick();
        waitFor(() -> userList(search.getWindow().getDecorView()) != null);
        RecyclerView found = userList(search.getWindow().getDecorView());
        assertEquals("张三 1", ((TextView) found.findViewById(R.id.item_userlist_namme)).getText() + " " + found.getAdapter().getItemCount());
        assertEquals(View.GONE, found.findViewById(R.id.item_userlist_family_set).getVisibility()); // no empty line under the row
    }

    /** A family member added on the family screen is a customer beside the patients, labelled by her role. */
    @Test
    public void aFamilyMemberIsListedBesideThePatientsUnderHerRole() throws Exception {
        Activity host = Screens.host();
        waitFor(addPatient(host, "张三")::isFinishing); // two patients added for checks, the first checked
        String zhang = CheckHelp.getUserPatient().patientid;
        check(zhang, 20);
        waitFor(addPatient(host, "李四", R.id.user_add_new_rnd_boy)::isFinishing);
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        CheckJiaTingAct.open(host);
        BaseAct family = Screens.start(Screens.next(host));
        for (int i = 0; i < 5; i++) family.findViewById(R.id.iv_first).performClick(); // the first-visit guide
        Screens.scrollTo(family.findViewById(R.id.check_jiating_golist)); // the screen scrolls to 绑定设备 as it takes focus
        Screens.tap(family.findViewById(R.id.check_jiating_golist));
        BaseAct members = Screens.start(Screens.next(family));
        Screens.tap(members.findViewById(R.id.check_jiating_v_add)); // 添加成员
        BaseAct add = Screens.start(Screens.next(members));
        ((EditText) add.findViewById(R.id.check_jiating_add_name)).setText("周小梅");
        ((EditText) add.findViewById(R.id.check_jiating_add_age)).setText("62");
        ((EditText) add.findViewById(R.id.check_jiating_add_phone)).setText("13900000009");
        Screens.tap(add.findViewById(R.id.check_jiating_add_juseclick));
        GridView roles = add.findViewById(R.id.check_jiating_add_flowlayout);
        waitFor(() -> roles.getChildCount() == 6);
        Screens.tap(roles.getChildAt(1).findViewById(R.id.item_jiating_juese_text)); // 母亲, which ticks 女
        Screens.scrollTo(add.findViewById(R.id.check_jiating_add_getphonecode));
        Screens.tap(add.findViewById(R.id.check_jiating_add_getphonecode));
        waitFor(() -> backend.codeSentTo("13900000009") != null);
        ((EditText) add.findViewById(R.id.check_jiating_add_phonecode)).setText(backend.codeSentTo("13900000009"));
        Screens.idle(1000); // 添加 shares 获取验证码's one tap a second
        Screens.scrollTo(add.findViewById(R.id.check_jiating_add_send));
        Screens.tap(add.findViewById(R.id.check_jiating_add_send));
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView back = ((ProjMsgDialog) ShadowDialog.getLatestDialog()).textViewLeft; // 是否立即检测: 返回
        assertEquals("返回", back.getText().toString());
        Screens.tap(back);
        assertTrue(add.isFinishing());

        CheckHelp.isIntent = false;
        BaseAct.open(host, KehuGuanliAct.class); // 客户管理's 我的客户
        BaseAct customers = Screens.start(Screens.next(host));
        waitFor(() -> userList(customers.getWindow().getDecorView()) != null && userList(customers.getWindow().getDecorView()).getAdapter().getItemCount() == 3);
        RecyclerView list = userList(customers.getWindow().getDecorView());
        assertEquals("张三 李四 周小梅(母亲)", rows(list));
        list.scrollToPosition(0);
        Screens.idle(0);
        assertEquals(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(CheckModuleHelp.getReportList(zhang, 1).data.get(0).createTime)),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_userlist_time)).getText().toString()); // 张三's row: her check's time
        View empty = customers.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.lanrazo.new_pedicure.activity.check.userlist.CheckUserListFragment)
                .findFirst().get().getView().findViewById(R.id.nulldata_txt); // 暂无数据
        for (int box : new int[]{R.id.menu_um_r_15_, R.id.menu_um_r_15, R.id.menu_um_r_boy, R.id.menu_um_r_girl}) { // 筛选: a box ticked, then 确定
            Screens.tap(customers.findViewById(R.id.title_ico_right));
            Screens.tap(Screens.popup().findViewById(box));
            Screens.tap(Screens.popup().findViewById(R.id.menu_um_v_ok));
            String shown = box == R.id.menu_um_r_15_ ? "" : box == R.id.menu_um_r_15 ? "张三 李四 周小梅(母亲)" // 15天以上: no one, all checked or added today; 15天内: all
                    : box == R.id.menu_um_r_boy ? "李四" : "张三 周小梅(母亲)"; // with 15天内, a sex
            waitFor(() -> list.getAdapter().getItemCount() == (shown.isEmpty() ? 0 : shown.split(" ").length)); // the list reloaded, before its rows are read
            assertEquals(shown + " " + shown.isEmpty(), rows(list) + " " + empty.isShown());
        }
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        Screens.scrollTo(row.findViewById(R.id.item_userlist_gocheck));
        Screens.tap(row.findViewById(R.id.item_userlist_gocheck)); // 检测 on her row
        waitFor(() -> CheckHelp.isIntent);
        BaseAct form = Screens.start(Screens.next(customers));
        assertEquals("用户信息 周小梅 13900000009", ((TextView) form.findViewById(R.id.title_text)).getText() + " " + CheckHelp.getUserPatient().realname + " " + CheckHelp.getUserPatient().phone);

        CheckReportAct.open(host, CheckReportAct.type_all); // 检测记录's 用户 tab
        BaseAct reports = Screens.start(Screens.next(host));
        TextView users = (TextView) ((ViewGroup) ((ViewGroup) reports.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(3);
        assertEquals("用户", users.getText().toString());
        Screens.scrollTo(users);
        Screens.tap(users);
        waitFor(() -> userList(reports.getWindow().getDecorView()) != null && userList(reports.getWindow().getDecorView()).getAdapter().getItemCount() == 3);
        assertEquals("张三 李四 周小梅(母亲)", rows(userList(reports.getWindow().getDecorView())));
    }

    /** 用户管理's list of 25 people: its second page fails to come while the network is down, and comes when the user scrolls to the end again. */
    @Test
    public void aPageThatFailedToComeComesWhenTheUserScrollsAgain() throws Exception {
        for (int i = 1; i <= 25; i++) {
            com.lanrazo.new_pedicure.mode.CheckPatient p = new com.lanrazo.new_pedicure.mode.CheckPatient();
            p.realname = "客户" + i;
            CheckService.sendPatient(p, java.util.UUID.randomUUID().toString());
        }
        Activity host = Screens.host();
        CheckUserListAct.open(host, "用户管理");
        BaseAct list = Screens.start(Screens.next(host));
        waitFor(() -> userList(list.getWindow().getDecorView()) != null && userList(list.getWindow().getDecorView()).getAdapter().getItemCount() == 20);
        RecyclerView rows = userList(list.getWindow().getDecorView());
        int[] loads = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        com.rentarex.Constants.setUrl("http://127.0.0.1:1"); // the network drops
        rows.smoothScrollToPosition(19); // the list's end asks for the next page
        waitFor(() -> {
            Screens.idle(20);
            return loads[0] > 0;
        });
        com.rentarex.Constants.setUrl(backend.url()); // and is back
        rows.scrollToPosition(0);
        Screens.idle(300);
        rows.smoothScrollToPosition(19);
        waitFor(() -> {
            Screens.idle(20);
            return rows.getAdapter().getItemCount() > 20;
        });
        assertEquals(25, rows.getAdapter().getItemCount());
    }

    /** 客户管理's 我的客户, filtered by sex: the user leaves for another screen and comes back, and the list it reloads is still filtered. */
    @Test
    public void theCustomerListKeepsItsFilterWhenTheUserComesBack() throws Exception {
        Activity host = Screens.host();
        waitFor(addPatient(host, "张三")::isFinishing);
        waitFor(addPatient(host, "李四", R.id.user_add_new_rnd_boy)::isFinishing);
        CheckHelp.isIntent = false;
        BaseAct.open(host, KehuGuanliAct.class);
        Intent opened = Screens.next(host);
        BaseAct.setCrashFlag();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        BaseAct customers = (BaseAct) controller.get();
        waitFor(() -> userList(customers.getWindow().getDecorView()) != null && userList(customers.getWindow().getDecorView()).getAdapter().getItemCount() == 2);
        RecyclerView list = userList(customers.getWindow().getDecorView());
        Screens.tap(customers.findViewById(R.id.title_ico_right)); // 筛选: 男, then 确定
        Screens.tap(Screens.popup().findViewById(R.id.menu_um_r_boy));
        Screens.tap(Screens.popup().findViewById(R.id.menu_um_v_ok));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李四", rows(list));
        int[] reloads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        controller.pause().stop(); // off to another screen, and back: the list reloads
        controller.restart().resume();
        waitFor(() -> reloads[0] > 0);
        assertEquals("李四", rows(list));
    }

    /** 手机号检测 on the check tab: a phone no one has gives a new customer of it; checked again, her info; with a second person of it, a pick of both. */
    @Test
    public void thePhoneCheckOpensTheCustomersOfThePhone() throws Exception {
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        BootData.runFlag = new Object();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = main.get();
        for (int i = 0; i < 20; i++) { // the main screen's requests run on real threads
            Thread.sleep(50);
            Screens.idle(100);
        }
        MainScreenTest.tap(act.findViewById(R.id.main_bottombar), 1); // the check tab
        Screens.tap(act.findViewById(R.id.rb_look)); // 望诊: the phone panel opens without a device
        waitFor(() -> !act.findViewById(R.id.view_check_wz_ac).isShown()); // the locked cover, which takes taps, till the account's 望诊 state has come
        Screens.scrollTo(act.findViewById(R.id.check_shouye_v_check_phone)); // the tab scrolls in its upper part only
        Screens.tap(act.findViewById(R.id.check_shouye_v_check_phone));
        Screens.idle(1000); // the panel's controls share one tap a second
        ((EditText) act.findViewById(R.id.check_shouye_et_phone)).setText("13900000055");
        Screens.scrollTo(act.findViewById(R.id.check_shouye_tv_getphone));
        Screens.tap(act.findViewById(R.id.check_shouye_tv_getphone)); // 获取验证码
        waitFor(() -> backend.codeSentTo("13900000055") != null);
        ((EditText) act.findViewById(R.id.check_shouye_et_phonecode)).setText(backend.codeSentTo("13900000055"));
        String[] forms = new String[2];
        for (int i = 0; i < 2; i++) { // the phone's first check opens a new customer's form, named 张三 here; the second opens hers
            CheckHelp.isIntent = false;
            Screens.idle(1000);
            Screens.scrollTo(act.findViewById(R.id.check_shouye_v_checkphone));
            Screens.tap(act.findViewById(R.id.check_shouye_v_checkphone)); // 去检测
            waitFor(() -> CheckHelp.isIntent);
            BaseAct form = Screens.start(Screens.next(act));
            forms[i] = ((TextView) form.findViewById(R.id.title_text)).getText() + " " + CheckHelp.getUserPatient().realname + " " + CheckHelp.getUserPatient().phone;
            if (i == 1) break;
            if (ShadowDialog.getLatestDialog() instanceof DialogUserInfoTip && ShadowDialog.getLatestDialog().isShowing())
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_check_userinfo_tip_right).performClick();
            ((EditText) form.findViewById(R.id.user_add_new_et_name)).setText("张三");
            Screens.tap(form.findViewById(R.id.user_add_new_rnd_girl));
            Screens.tap(form.findViewById(R.id.title_text_right)); // 提交
            waitFor(form::isFinishing);
        }
        assertEquals("完善资料 null 13900000055|用户信息 张三 13900000055", forms[0] + "|" + forms[1]);
        CheckJueseAddMode m = new CheckJueseAddMode(); // her mother, of the same phone
        m.realname = "周小梅";
        m.familyRole = "母亲";
        m.phone = "13900000055";
        CheckService.addJiatingJuese(m);
        Screens.idle(1000);
        Screens.scrollTo(act.findViewById(R.id.check_shouye_v_checkphone));
        Screens.tap(act.findViewById(R.id.check_shouye_v_checkphone));
        waitFor(() -> Screens.popup() != null && ((ListView) Screens.popup().findViewById(R.id._listview)).getCount() > 0);
        ListView rows = Screens.popup().findViewById(R.id._listview); // the pick of the phone's people
        Screens.tap(Screens.popup().findViewById(R.id.dialog_userselect_ok)); // 确定, no one picked
        assertEquals("请先选择检测用户", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i >= 0; i--) { // 周小梅's row, then 张三's, each tapped where it shows
            rows.setSelection(i);
            Screens.idle(100);
            Screens.tap(rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(R.id.item_user_single_name)); // the row, at its name: taller than the list, it never shows whole
            Screens.idle(500); // a list row's tap acts after its pressed state shows
        }
        StringBuilder shown = new StringBuilder(); // each row, scrolled to in turn: its name and whether the whole row is drawn as picked (item_user_single_layout)
        for (int i = 0; i < rows.getCount(); i++) {
            rows.setSelection(i);
            Screens.idle(100);
            View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
            shown.append(((TextView) row.findViewById(R.id.item_user_single_name)).getText()).append(' ').append(row.isActivated()).append(' ');
        }
        assertEquals("张三 true 周小梅 false", shown.toString().trim());
        CheckHelp.isIntent = false;
        Screens.tap(Screens.popup().findViewById(R.id.dialog_userselect_ok)); // 确定: her form
        waitFor(() -> CheckHelp.isIntent);
        BaseAct form = Screens.start(Screens.next(act));
        assertEquals("用户信息 张三", ((TextView) form.findViewById(R.id.title_text)).getText() + " " + CheckHelp.getUserPatient().realname);
    }

    @Test
    public void theAddScreenRefusesAMissingNameAndAMalformedIdCard() throws Exception {
        com.comm.okhttp.OkHttpUtil.sendPost(com.rentarex.Constants.URL + "/arch/tag/medicine_list",
                "{\"dosingTimeList\":[\"饭后\"],\"medicineList\":[{\"id\":\"m1\",\"name\":\"二甲双胍\"}]}"); // the server's medicines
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
        View medicines = add.findViewById(R.id.user_add_new_bs_add_2); // 用药: a medicine picked shows its delete control, which takes it off
        waitFor(medicines::isShown);
        Screens.scrollTo(medicines);
        Screens.tap(medicines);
        Screens.tap(Screens.popup().findViewById(R.id.button_ok));
        RecyclerView picked = add.findViewById(R.id.user_add_new_bs_rv_2);
        android.widget.ImageView delete = picked.getChildAt(0).findViewById(R.id.item_textview_img);
        assertTrue(delete.getDrawable() != null);
        Screens.scrollTo(delete);
        Screens.tap(delete);
        assertEquals(0, picked.getChildCount());
    }

    @Test
    public void theBirthdayReadFromAnIdCardIsTheOneSaved() throws Exception {
        Activity host = Screens.host();
        CheckHelp.isIntent = false;
        CheckHelp.showUserAddActivity(host, null, null, false, false);
        BaseAct add = Screens.start(Screens.next(host));
        if (ShadowDialog.getLatestDialog() instanceof DialogUserInfoTip && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_check_userinfo_tip_right).performClick();
        ((EditText) add.findViewById(R.id.user_add_new_et_name)).setText("张三");
        ((RadioButton) add.findViewById(R.id.user_add_new_rnd_girl)).setChecked(true);
        ((EditText) add.findViewById(R.id.user_add_new_et_idcode)).setText("110101199005031234"); // the birthday label fills in from it: 1990-05-03
        add.findViewById(R.id.title_text_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("1990-05-03", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(CheckHelp.getUserPatient().birthday)));
    }

    @Test
    public void aFamilyMemberEditedOnItsScreenIsKeptAndListedWithItsNewValues() throws Exception {
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        for (String name : new String[]{"周大山", "周小川"}) { // two members, added as the add screen sends them
            CheckJueseAddMode m = new CheckJueseAddMode();
            m.realname = name;
            m.age = 66;
            m.gender = true;
            m.familyRole = "父亲";
            m.phone = "1390000001" + name.length();
            CheckService.addJiatingJuese(m);
        }
        Activity host = Screens.host();
        CheckJiaTingAct.open(host);
        BaseAct family = Screens.start(Screens.next(host));
        for (int i = 0; i < 5; i++) family.findViewById(R.id.iv_first).performClick(); // the first-visit guide
        waitFor(() -> family.findViewById(R.id.img2).isShown()); // the two members' heads
        Screens.scrollTo(family.findViewById(R.id.check_jiating_golist)); // the screen scrolls: Robolectric's window, out of touch mode, moves to 绑定设备 as it takes focus
        Screens.tap(family.findViewById(R.id.check_jiating_golist));
        BaseAct list = Screens.start(Screens.next(family));
        RecyclerView rows = list.findViewById(R.id.RecyclerView);
        rows.scrollToPosition(2); // 我, 周大山, 周小川
        Screens.idle(0);
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        Screens.scrollTo(row.findViewById(R.id.check_jiating_list_item_v_head));
        Screens.tap(row.findViewById(R.id.check_jiating_list_item_v_head));
        Intent editing = Screens.next(list);
        BaseAct edit = Screens.start(editing);
        ((EditText) edit.findViewById(R.id.check_jiating_add_name)).setText("周小梅");
        ((EditText) edit.findViewById(R.id.check_jiating_add_age)).setText("67");
        Screens.tap(((SexWidget) edit.findViewById(R.id.check_jiating_add_sex)).rndGirl);
        Screens.tap(edit.findViewById(R.id.check_jiating_add_juseclick));
        GridView roles = edit.findViewById(R.id.check_jiating_add_flowlayout);
        waitFor(() -> roles.getChildCount() == 6);
        Screens.tap(roles.getChildAt(1).findViewById(R.id.item_jiating_juese_text)); // 母亲
        Screens.idle(1000);
        Screens.scrollTo(edit.findViewById(R.id.check_jiating_add_send));
        Screens.tap(edit.findViewById(R.id.check_jiating_add_send));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(editing, Activity.RESULT_OK, null); // the list reloads the family
        waitFor(() -> texts(rows).contains("周小梅|"));
        assertTrue(texts(rows).contains("周小梅|"));
        List<CheckJiatingMode> members = CheckService.getJaitingCheckInfo().data.members;
        assertEquals("周大山 66 true 父亲", members.get(0).realname + " " + members.get(0).age + " " + members.get(0).gender + " " + members.get(0).familyRole);
        assertEquals("周小梅 67 false 母亲", members.get(1).realname + " " + members.get(1).age + " " + members.get(1).gender + " " + members.get(1).familyRole);
        Screens.scrollTo(family.findViewById(R.id.check_jiating_list_item_v_head)); // the family screen's own 资料, below the fold: my info
        Screens.tap(family.findViewById(R.id.check_jiating_list_item_v_head));
        assertEquals(WodeInfoAct.class.getName(), Screens.next(family).getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void aPersonEditedFromTheirReportListKeepsTheNewNamePhoneAndAddress() throws Exception {
        Activity host = Screens.host();
        BaseAct add = addPatient(host, "张三");
        waitFor(add::isFinishing);
        String id = CheckHelp.getUserPatient().patientid;
        CheckUserListAct.open(host, "用户管理");
        BaseAct list = Screens.start(Screens.next(host));
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("张三"));
        Screens.tap(list.findViewById(R.id.item_userlist_namme)); // the patient's report list
        BaseAct record = Screens.start(Screens.next(list));
        waitFor(() -> record.findViewById(R.id.check_userinfo_edit) != null);
        Screens.tap(record.findViewById(R.id.check_userinfo_edit));
        BaseAct edit = Screens.start(Screens.next(record));
        TextView region = edit.findViewById(R.id.user_add_textview_address); // no region yet: the picker says what it is
        assertEquals("|所在地区", region.getText() + "|" + region.getHint());
        ((EditText) edit.findViewById(R.id.user_add_name)).setText("张山");
        ((EditText) edit.findViewById(R.id.user_add_phone)).setText("13900000077"); // a phone no one uses: no code asked
        ((EditText) edit.findViewById(R.id.user_add_address2)).setText("和平路8号");
        Screens.tap(edit.findViewById(R.id.title_text_right)); // 完成
        waitFor(edit::isFinishing);
        CheckUserListMode kept = CheckService.getKehuInfo(id).data;
        assertEquals("张山 13900000077 和平路8号", kept.realname + " " + kept.phone + " " + kept.family_addr);
        CheckHelp.isIntent = false; // 客户管理's list: 去检测 on the person opens the user form with their record (/patient/info/<id>), straight on to the check
        BaseAct.open(host, KehuGuanliAct.class);
        BaseAct customers = Screens.start(Screens.next(host));
        waitFor(() -> texts(customers.getWindow().getDecorView()).contains("张山|"));
        Screens.scrollTo(customers.findViewById(R.id.item_userlist_gocheck));
        Screens.tap(customers.findViewById(R.id.item_userlist_gocheck));
        waitFor(() -> CheckHelp.isIntent);
        BaseAct form = Screens.start(Screens.next(customers));
        assertEquals("用户信息 张山 13900000077", ((TextView) form.findViewById(R.id.title_text)).getText() + " " + CheckHelp.getUserPatient().realname + " " + CheckHelp.getUserPatient().phone);
    }

    /** 客户管理's 复测提醒: today's checked persons, newest first, each with its check's time and score; 去检测 on a row opens the form for that person. */
    @Test
    public void theRetestTabListsTodaysCheckedPersonsNewestFirstAndGoesOnToTheirCheck() throws Exception {
        Activity host = Screens.host();
        BaseAct add = addPatient(host, "张三");
        waitFor(add::isFinishing);
        check(CheckHelp.getUserPatient().patientid, 20); // the patient's check
        String[] family = new String[2];
        for (int i = 0; i < 2; i++) { // two family members: the first is checked, the second only added
            CheckJueseAddMode m = new CheckJueseAddMode();
            m.realname = i == 0 ? "方淑华" : "周小川";
            m.familyRole = "母亲";
            m.phone = "1390000002" + i;
            family[i] = CheckService.addJiatingJuese(m).data.patientid;
        }
        long time = System.currentTimeMillis();
        com.comm.okhttp.OkHttpUtil.sendPost(com.rentarex.Constants.URL + "/report/qlz/add", "{\"recordid\":\"r1\",\"userid\":\"" + family[0]
                + "\",\"createTime\":" + time + ",\"score1\":8.6,\"score2\":7.5}"); // her check, scored, as the server holds it
        CheckHelp.isIntent = false;
        BaseAct.open(host, KehuGuanliAct.class);
        BaseAct customers = Screens.start(Screens.next(host));
        Screens.tap(customers.findViewById(R.id.tv_fuce));
        Screens.idle(1000); // the pager's scroll to the tab, drawn as its next frame does
        View root = customers.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        View tab = customers.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ThedayCheckUserFragment).findFirst().get().getView();
        RecyclerView rows = tab.findViewById(R.id.RecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals(2, rows.getAdapter().getItemCount()); // 周小川, not checked, is not listed
        assertEquals("方淑华 " + SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(time)) + " 75", // as 检测记录 shows her record: score2 in tenths
                ((TextView) first.findViewById(R.id.item_lishijilu_name)).getText() + " " + ((TextView) first.findViewById(R.id.item_lishijilu_time)).getText()
                        + " " + ((TextView) first.findViewById(R.id.item_lishijilu_score1)).getText());
        Screens.scrollTo(first.findViewById(R.id.item_lishijilu_gocheck));
        Screens.tap(first.findViewById(R.id.item_lishijilu_gocheck));
        waitFor(() -> CheckHelp.isIntent);
        BaseAct form = Screens.start(Screens.next(customers));
        assertEquals("用户信息 方淑华 13900000020", ((TextView) form.findViewById(R.id.title_text)).getText() + " " + CheckHelp.getUserPatient().realname + " " + CheckHelp.getUserPatient().phone);
        rows.scrollToPosition(1); // the patient's row, below hers
        Screens.idle(0);
        assertEquals("张三", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_lishijilu_name)).getText().toString());
    }

    @Test
    public void aRenameInMyInfoIsTheNameOfTheOwnRecord() throws Exception {
        WodeService.time_getUserProfile = 0; // an earlier profile request would hold this one back for a second
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        Activity host = Screens.host();
        CheckJiaTingAct.open(host);
        BaseAct family = Screens.start(Screens.next(host));
        for (int i = 0; i < 5; i++) family.findViewById(R.id.iv_first).performClick(); // the first-visit guide
        Screens.scrollTo(family.findViewById(R.id.check_jiating_golist)); // the screen scrolls to 绑定设备, as above
        Screens.tap(family.findViewById(R.id.check_jiating_golist));
        BaseAct list = Screens.start(Screens.next(family));
        RecyclerView rows = list.findViewById(R.id.RecyclerView);
        Screens.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_jiating_list_item_v_head)); // 我: my info
        BaseAct info = Screens.start(Screens.next(list));
        waitFor(() -> WodeService.resGetUserProfile() != null);
        Screens.tap(info.findViewById(R.id.user_info_v_nick));
        BaseAct input = Screens.start(Screens.next(info));
        ((EditText) input.findViewById(R.id.et_input)).setText("王小明");
        Screens.tap(input.findViewById(R.id.title_text_right));
        String me = LoginUserData.getLoginUUID(app);
        waitFor(() -> "王小明".equals(CheckService.getKehuInfo(me).data.realname));
        assertEquals("王小明", CheckService.getKehuInfo(me).data.realname);
    }
}
