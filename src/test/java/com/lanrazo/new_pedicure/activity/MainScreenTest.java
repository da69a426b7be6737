package com.lanrazo.new_pedicure.activity;

import android.content.Intent;
import android.mywidget.BottomBar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.BackendTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode;
import com.lanrazo.new_pedicure.activity.login.LoginMainAct;
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.lanrazo.new_pedicure.activity.qianbao.WodeQianbaoAct;
import com.lanrazo.new_pedicure.activity.wode.WodePageAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.KehuGuanliAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.PayFuwuKaAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.QiyebanAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YeWuYuanInfoAct;
import com.lanrazo.new_pedicure.activity.yewuyuan.YuYueAct;
import com.lanrazo.new_pedicure.activity.yisheng.YishengGongzuoZhongxinAct2;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.comm.okhttp.OkHttpUtil;
import com.rentarex.CheckService;
import com.rentarex.Constants;
import com.rentarex.UserService;
import com.rentarex.WodeService;
import com.rentarex.ZixunService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen behind the boot: its tabs in the bottom bar, switched by a tap. */
@RunWith(AppRunner.class)
public class MainScreenTest extends BackendTestBase {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        LoginUserData.clearLogin(RuntimeEnvironment.getApplication(), false); // the app's statics outlive a test
    }

    @After
    public void tearDown() throws Exception {
        // its callbacks are kept by name in the app's handler registry until it is destroyed
        if (main != null) main.pause().stop().destroy();
    }

    public static void tap(BottomBar bar, int index) {
        float x = bar.itemWidth * index + bar.itemWidth / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        Screens.idle(100);
    }

    /** The index of the one tab view shown (the tab views lie in the frame in the bar's order). */
    private static int shownTab(FrameLayout frame) {
        int shown = -1;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals("one tab shown", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private MainActivity startMain() throws Exception {
        // As the boot screen does before it opens the main screen.
        BootData.runFlag = new Object();
        BaseAct.setCrashFlag();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    private static void settle() throws InterruptedException {
        for (int k = 0; k < 20; k++) { // the screen's requests run on real threads
            Thread.sleep(50);
            Screens.idle(100);
        }
    }

    @Test
    public void aStoredLoginOpensOnTheMainScreenWithTheAccount() throws Exception {
        LoginTest.registerAndLogin(RuntimeEnvironment.getApplication(), backend, "13800000006", "pass123");
        MainActivity act = startMain();
        BottomBar bar = act.findViewById(R.id.main_bottombar);
        FrameLayout frame = act.findViewById(R.id.main_layout);
        for (int i : new int[]{1, 4}) {
            tap(bar, i);
            settle();
            assertEquals(i, shownTab(frame));
        }
        TextView account = act.findViewById(R.id.geren_tv_desc_2);
        View me = act.findViewById(R.id.main_layout);
        LoginTest.waitFor(() -> account.getText().toString().startsWith("俏郎中号:qlzid_") && find(me, "职业认证") != null); // the profile comes on the app's threads
        assertTrue(account.getText().toString(), account.getText().toString().startsWith("俏郎中号:qlzid_")); // the name a new account is given
        assertTrue(act.findViewById(R.id.geren_v_account).isShown()); // so it may change it
        assertTrue(find(me, "我的钱包").isShown());
        assertEquals(null, find(me, "我的工作")); // a patient's page has no work group
        assertFalse(act.isFinishing());
    }

    @Test
    public void aSalesMePageShowsEveryEntryOfItsGroupsAndTheyOpen() throws Exception {
        LoginTest.registerAndLogin(RuntimeEnvironment.getApplication(), backend, "13800000007", "pass123");
        BootData.reSetHttpHead();
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"role\":2}"))).close(); // sales staff
        ShouYeSendZixun post = new ShouYeSendZixun();
        post.title = "泡脚的水温";
        ZixunService.sendShouyeZixun(post);
        MainActivity act = startMain();
        tap(act.findViewById(R.id.main_bottombar), 4);
        View me = act.findViewById(R.id.main_layout);
        LoginTest.waitFor(() -> find(me, "预约") != null && "1".contentEquals(((TextView) act.findViewById(R.id.geren_zhuye_tv_count_dongtai)).getText()));
        assertEquals("1", ((TextView) act.findViewById(R.id.geren_zhuye_tv_count_dongtai)).getText().toString()); // my post
        for (String entry : new String[]{"我的钱包", "我的卡包", "优惠券", "问诊订单", "我的二维码", "职业认证", "客户管理", "我的页面", "企业版", "预约", "服务卡购买"}) {
            assertTrue(entry, find(me, entry).isShown() && find(me, entry).getHeight() > 0);
        }
        assertEquals(null, find(me, "患者管理")); // a doctor's
        String[] entries = {"我的钱包", "客户管理", "预约", "服务卡购买", "企业版"};
        Class<?>[] screens = {WodeQianbaoAct.class, KehuGuanliAct.class, YuYueAct.class, PayFuwuKaAct.class, QiyebanAct.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.idle(1100); // one tap a second
            ((View) find(me, entries[i]).getParent()).findViewById(R.id.geren_item_click).performClick();
            Screens.idle(100);
            assertEquals(entries[i], screens[i].getName(), Screens.next(act).getStringExtra(BaseAct.intent_key));
        }
        Screens.idle(1100);
        ((View) find(me, "关注").getParent()).performClick(); // the header's counter, under its label
        Intent follows = Screens.next(act);
        assertEquals(WodePageAct.class.getName(), follows.getStringExtra(BaseAct.intent_key));
        assertEquals(WodePageAct.type_guanzhu, follows.getIntExtra("type", 0));
    }

    @Test
    public void aDoctorsMePageOpensTheirWorkCentre() throws Exception {
        LoginTest.registerAndLogin(RuntimeEnvironment.getApplication(), backend, "13800000008", "pass123");
        BootData.reSetHttpHead();
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"role\":1}"))).close(); // a certified doctor
        MainActivity act = startMain();
        tap(act.findViewById(R.id.main_bottombar), 4);
        View me = act.findViewById(R.id.main_layout);
        LoginTest.waitFor(() -> find(me, "我的页面") != null && LoginUserData.getAccountInfo() != null);
        ((View) find(me, "我的页面").getParent()).findViewById(R.id.geren_item_click).performClick();
        Screens.idle(100);
        assertEquals(YishengGongzuoZhongxinAct2.class.getName(), Screens.next(act).getStringExtra(BaseAct.intent_key));
    }

    /** Persons checked today: a sales account started again logged in shows the 复测 dots till 复测提醒 is opened; as a patient it shows none. */
    @Test
    public void aSalesAccountWithTodaysChecksShowsTheRetestDotsTillTheRetestTabIsOpened() throws Exception {
        LoginTest.registerAndLogin(RuntimeEnvironment.getApplication(), backend, "13800000009", "pass123");
        BootData.reSetHttpHead();
        CheckJueseAddMode mother = new CheckJueseAddMode();
        mother.realname = "方淑华";
        mother.familyRole = "母亲";
        check(CheckService.addJiatingJuese(mother).data.patientid, 20); // a family member's check
        MainActivity act = null;
        for (int role : new int[]{0, 2}) { // a patient, then sales staff: each time the app starts again, still logged in
            ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/user/update", "{\"role\":" + role + "}"))).close();
            if (main != null) main.pause().stop().destroy();
            act = startMain();
            BottomBar bar = act.findViewById(R.id.main_bottombar);
            LoginTest.waitFor(() -> LoginUserData.getAccountInfo() != null && LoginUserData.getAccountInfo().role == role && (role == 0 || Integer.valueOf(0).equals(bar.badgeCounts.get("我的"))));
            assertEquals(role == 2, Integer.valueOf(0).equals(bar.badgeCounts.get("我的"))); // the 我的 tab's dot
        }
        Object profile = UserService.resGetUserProfile();
        WodeService.time_getUserProfile = 0; // the profile asked for again at once, not a second later
        Screens.start(new Intent(app, BaseAct.class).putExtra(BaseAct.intent_key, YeWuYuanInfoAct.class.getName())).finish(); // the sales info reads the profile again: the dots stay
        LoginTest.waitFor(() -> UserService.resGetUserProfile() != profile);
        tap(act.findViewById(R.id.main_bottombar), 4);
        View me = act.findViewById(R.id.main_layout);
        LoginTest.waitFor(() -> find(me, "客户管理") != null);
        View entry = (View) find(me, "客户管理").getParent();
        ImageView tip = entry.findViewById(R.id.geren_item_tip);
        assertTrue(tip.isShown() && tip.getDrawable() != null); // the entry's dot
        Screens.scrollTo(entry);
        Screens.tap(entry);
        main.pause().stop();
        BaseAct customers = Screens.start(Screens.next(act));
        assertTrue(customers.findViewById(R.id.v_tip).isShown()); // the 复测提醒 tab's dot
        Screens.tap(customers.findViewById(R.id.tv_fuce));
        assertFalse(customers.findViewById(R.id.v_tip).isShown());
        customers.finish();
        main.restart().resume();
        Screens.idle(0);
        assertFalse(Integer.valueOf(0).equals(((BottomBar) act.findViewById(R.id.main_bottombar)).badgeCounts.get("我的")));
        assertFalse(((View) find(me, "客户管理").getParent()).findViewById(R.id.geren_item_tip).isShown());
    }

    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void theTabsSwitchAndTheMessagesTabOpensAfterALogin() throws Exception {
        MainActivity act = startMain();
        BottomBar bar = act.findViewById(R.id.main_bottombar);
        FrameLayout frame = act.findViewById(R.id.main_layout);
        assertEquals(Arrays.asList("首页", "中医检测", "名医阁", "消息", "我的"), bar.titles);
        assertEquals(0, shownTab(frame));
        for (int i : new int[]{1, 2, 4, 0}) {
            tap(bar, i);
            assertEquals(i, shownTab(frame));
            assertEquals(i, bar.currentIndex);
            if (i == 1) { // logged out, the check tab has no tongue activation and no check left to upload
                assertTrue(act.findViewById(R.id.check_shouye_v_check_my).isShown());
                assertFalse(act.findViewById(R.id.btn_activate).isShown());
                assertFalse(act.findViewById(R.id.check_view_lastupload).isShown());
            }
        }
        assertEquals(View.GONE, act.findViewById(R.id.geren_v_account).getVisibility()); // no account to edit

        // Logged out, the messages tab asks for a login and the shown tab stays.
        tap(bar, 3);
        assertEquals(0, shownTab(frame));
        Intent login = Screens.next(act);
        assertEquals(LoginMainAct.class.getName(), login.getStringExtra(BaseAct.intent_key));

        // After a login (the login screen opens over this one) every tab opens, the messages too,
        // and the profile tab shows the account the stand-in holds.
        LoginTest.registerAndLogin(RuntimeEnvironment.getApplication(), backend, "13800000002", "pass123");
        for (int i : new int[]{3, 1, 2, 4}) {
            tap(bar, i);
            settle();
            assertEquals(i, shownTab(frame));
        }
        TextView account = act.findViewById(R.id.geren_tv_desc_2);
        String name = "俏郎中号:" + LoginUserData.getLoggedInfo(RuntimeEnvironment.getApplication()).name;
        LoginTest.waitFor(() -> name.contentEquals(account.getText())); // the profile comes on the app's threads
        assertEquals(name, account.getText().toString());
        assertFalse(act.isFinishing());
    }
}
