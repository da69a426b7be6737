/*
 * Drives the app's doctor and patient screens end to end under Robolectric, against a backend
 * reached over HTTP. Most tests first put data on the backend through send or post, then start a
 * screen, tap through the activities it opens, and check either the views or what the backend
 * received, which read and stored return. Opening a screen takes two steps: Screens.next takes the
 * intent a tap started and Screens.start launches it. Loads finish on other threads, so a test
 * waits for a view or a request before it checks anything. The private helpers build the shared
 * setups (a registered doctor, the doctor's page, the pay screen, a certification draft, the case
 * description with its family picker), and layOut and texts let a test search view trees at a
 * fixed size.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import static com.lanrazo.new_pedicure.activity.Screens.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.AppCommOpenUtil;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.WebViewActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.lanrazo.new_pedicure.activity.yishen.settingview.HuanzheGuanliAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.FamilySelectAct;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenWriteAct;
import com.lanrazo.new_pedicure.activity.yisheng.YishengGongzuoZhongxinAct2;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.ModeYishengPageInfoDoctor;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.view.ViewHaozhongyi;
import com.lanrazo.new_pedicure.yisheng.R;
import com.my.widget.HeadEditText;
import com.my.widget.SexWidget;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.bean.MultiMedia;
import okhttp3.ResponseBody;

/**
 * The doctors' jobs through their screens, against the backend stand-in: finding a doctor, the
 * doctor's page, paying for a consultation (the pay stand-ins answer unpaid), the work centre and
 * its hospital list, case records, prescriptions, follow-up feedback, certification and a
 * patient's case description.
 */
@RunWith(AppRunner.class)
public class DoctorJobsTest extends FeedTestBase {

    @Test
    public void doctorFoundByNameFromTheMainScreenOpensTheirPage() throws Exception {
        // Registers a doctor and keeps their userid, which must match the uid extra that the
        // result row's click puts on the page intent.
        String uid = doctor("13900000002").get("userid").getAsString();
        // An account saved with default fields lets the screens run as a signed-in patient. The
        // doctor's session is only used for the backend calls.
        LoginUserData.saveAccountInfo(new UserMyInfo());
        // The doctors tab is built on this activity directly, without switching tabs, so its views
        // can be reached through getContextView.
        BaseAct main = (BaseAct) start(WenZhengDingdanAct.class, new Intent());
        // The search entry starts the search activity. Its intent is taken and launched on the
        // next line.
        new ViewHaozhongyi(main).getContextView().findViewById(R.id.v_search_click).performClick();
        BaseAct act = Screens.start(Screens.next(main));
        ((EditText) act.findViewById(R.id.et_input)).setText("李医生");
        act.findViewById(R.id.v_search).performClick();
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        // The search results arrive on another thread, so the test polls until the adapter has at
        // least one row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView makes no child views until it is measured and laid out. Without these two
        // calls, getChildAt(0) below would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("李医生", ((TextView) list.getChildAt(0).findViewById(R.id.yisheng_wenzheng_list_tv_name)).getText().toString());
        // When the results are shown, the search panel itself is hidden.
        assertEquals(View.GONE, act.findViewById(R.id.layout_search).getVisibility());
        assertFalse(act.findViewById(R.id.city_recyclerview).isShown()); // the search panel's cities, over the results
        list.getChildAt(0).findViewById(R.id.click_view).performClick();
        // Null here would mean the row's click started nothing.
        Intent page = Screens.next(act);
        assertNotNull(page);
        assertEquals(uid, page.getStringExtra("uid"));
    }

    @Test
    public void registeredDoctorIsListedOnTheDoctorsTabAndOpensTheirPage() throws Exception {
        // Only one doctor is registered, so the tab's list should start with them.
        String uid = doctor("13900000002").get("userid").getAsString();
        LoginUserData.saveAccountInfo(new UserMyInfo());
        BaseAct main = (BaseAct) start(WenZhengDingdanAct.class, new Intent());
        ViewHaozhongyi tab = new ViewHaozhongyi(main);
        // The list loads only on onResume. Without this call the count stays at zero and the wait
        // below never ends.
        tab.onResume(); // as the main screen does when the tab shows
        ListView list = tab.getContextView().findViewById(R.id.view_haozhongyi_lv_yisheng);
        waitFor(() -> list.getCount() > 0); // once the list is told of its rows
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("李医生", ((TextView) list.getChildAt(0).findViewById(R.id.yisheng_wenzheng_list_tv_name)).getText().toString());
        assertEquals(View.GONE, tab.getContextView().findViewById(R.id.item_live_click).getVisibility()); // no live show recommended
        // Position 0 goes to the list's item click listener, just as a tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The intent is only peeked at, not taken, because doctorsPage takes and starts this same
        // intent next.
        assertEquals(uid, shadowOf(main).peekNextStartedActivity().getStringExtra("uid"));
        BaseAct page = doctorsPage(main);
        // The see count is filled from the doctor's data, so a non-empty value shows the page
        // loaded for this uid.
        assertTrue(((TextView) page.findViewById(R.id.tv_see_count)).length() > 0);
    }

    @Test
    public void allDoctorsListIsFilteredByTheCityPickedInItsFilter() throws Exception {
        // This doctor's city is set with their own session token, in the app's format of province,
        // city and district as code-name pairs joined by commas.
        JsonObject beijing = doctor("13900000002");
        post(beijing.get("sessionid").getAsString(), "/user/update", "{\"field\":\"CITY\",\"value\":\"110000-北京市,110100-北京市,110101-东城区\"}"); // as their work centre sets it
        // The second doctor has no city. The unfiltered list therefore holds two doctors, and the
        // Beijing filter should leave one.
        doctor("13900000003");
        LoginUserData.saveAccountInfo(new UserMyInfo());
        BaseAct main = (BaseAct) start(WenZhengDingdanAct.class, new Intent());
        new ViewHaozhongyi(main).getContextView().findViewById(R.id.view_haozhongyi_v_more).performClick();
        BaseAct act = Screens.start(Screens.next(main));
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        RecyclerView cities = act.findViewById(R.id.city_recyclerview);
        // Both lists load independently, so the test waits for both before it opens the filter.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && cities.getAdapter().getItemCount() > 1); // the cities load on the app's thread, unannounced
        View filter = act.findViewById(R.id.view_filter_main);
        assertEquals(View.GONE, filter.getVisibility());
        // The right title icon toggles the filter panel, which starts hidden.
        act.findViewById(R.id.title_ico_right).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
        // layOut gives the chip views a size so they exist as children, and texts joins their
        // labels, so contains finds the Beijing chip once it has loaded.
        waitFor(() -> texts(layOut(cities)).contains("北京市"));
        MainScreenTest.find(cities, "北京市").performClick();
        // Confirming the filter closes the panel and reloads the list for the chosen city.
        act.findViewById(R.id.v_ok).performClick();
        assertEquals(View.GONE, filter.getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // After filtering only one row is left, so the first click_view found in the laid-out list
        // belongs to the Beijing doctor.
        layOut(list).findViewById(R.id.click_view).performClick();
        assertEquals(beijing.get("userid").getAsString(), Screens.next(act).getStringExtra("uid"));
    }

    @Test
    public void doctorSearchFindsTheDoctorsOfACityFoundInItsCitySearch() throws Exception {
        JsonObject ningbo = doctor("13900000002");
        // Two doctors in different cities. One is reached by typing a city name, the other through
        // a default city chip.
        post(ningbo.get("sessionid").getAsString(), "/user/update", "{\"field\":\"CITY\",\"value\":\"330000-浙江省,330200-宁波市,330203-海曙区\"}");
        JsonObject chengdu = doctor("13900000003");
        post(chengdu.get("sessionid").getAsString(), "/user/update", "{\"field\":\"CITY\",\"value\":\"510000-四川省,510100-成都市,510107-武侯区\"}"); // as 个人资料's 地区 sends it
        LoginUserData.saveAccountInfo(new UserMyInfo());
        BaseAct main = (BaseAct) start(WenZhengDingdanAct.class, new Intent());
        new ViewHaozhongyi(main).getContextView().findViewById(R.id.v_search_click).performClick();
        BaseAct act = Screens.start(Screens.next(main));
        RecyclerView cities = act.findViewById(R.id.city_recyclerview);
        // Waits until the chip list has loaded and, laid out at 1000 by 3000, contains the 其它城市
        // chip.
        waitFor(() -> MainScreenTest.find(layOut(cities), "其它城市") != null);
        // texts ends each TextView's text with a newline. A chip labelled 成都市 therefore
        // contributes "成都市\n", and contains matches text that ends with 成都市.
        assertTrue(texts(cities).contains("成都市\n") && texts(cities).contains("重庆市\n")); // among the default cities
        // layOut forced a 1000 by 3000 size. Asking for a new layout and idling lets the window
        // measure the chips at the real screen size again, so the geometry checks below describe
        // what a user sees.
        cities.requestLayout(); // the window lays the chips out again at the screen's size
        Screens.idle(100);
        View other = MainScreenTest.find(cities, "其它城市");
        // The chip's row (its parent) must end inside the chip box. A bottom greater than the box
        // height would mean the row is clipped.
        assertTrue(other != null && ((View) other.getParent()).getBottom() <= cities.getHeight()); // in the box
        int[] at = new int[2];
        // at[1] receives the chip's top y in window coordinates, so adding its height gives its
        // bottom edge on the screen.
        other.getLocationInWindow(at);
        assertTrue(at[1] + other.getHeight() <= act.getWindow().getDecorView().getHeight()); // and on the screen
        // The first two chips share a top, so they sit on one row instead of one chip per row.
        assertEquals(cities.getChildAt(0).getTop(), cities.getChildAt(1).getTop()); // several chips to a row
        other.performClick();
        ((EditText) act.findViewById(R.id.city_input)).setText("宁波"); // not among the chips
        ListView found = act.findViewById(R.id._listview);
        assertTrue(found.isShown());
        // A null view at position 0 picks the first city that matches, which is the only Ningbo
        // entry.
        found.performItemClick(null, 0, 0);
        act.findViewById(R.id.v_search).performClick();
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list).findViewById(R.id.click_view).performClick();
        assertEquals(ningbo.get("userid").getAsString(), Screens.next(act).getStringExtra("uid"));
        act.findViewById(R.id.title_ico_left).performClick(); // back to the search panel
        // Tapping the chip of the city already chosen clears the choice, so the next search covers
        // all cities and returns both doctors.
        MainScreenTest.find(layOut(cities), "宁波市").performClick(); // the city's chip again: no city
        act.findViewById(R.id.v_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount()); // every city's doctors, not the last city's
        act.findViewById(R.id.title_ico_left).performClick();
        // A default chip picks Chengdu, leaving the Chengdu doctor as the only result.
        MainScreenTest.find(layOut(cities), "成都市").performClick(); // a default city's chip
        act.findViewById(R.id.v_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.idle(1000); // a doctor's row takes a second tap after a second
        layOut(list).findViewById(R.id.click_view).performClick();
        assertEquals(chengdu.get("userid").getAsString(), Screens.next(act).getStringExtra("uid"));
    }

    @Test
    public void doctorsPageStartsAConsultationWithThePatientsDescription() throws Exception {
        JsonObject doctor = doctor("13900000002");
        // Two posts published with the doctor's own session give the page's posts tab something to
        // show.
        post(doctor.get("sessionid").getAsString(), "/topic/news/publish", "{\"title\":\"泡脚的水温\",\"content\":\"四十度左右最好。\"}");
        post(doctor.get("sessionid").getAsString(), "/topic/news/publish", "{\"title\":\"修脚\",\"content\":\"剪平。\"}");
        LoginUserData.saveAccountInfo(new UserMyInfo());
        Activity host = Screens.host();
        // Opening a user's page starts a loading screen first. doctorsPage follows it to the real
        // page.
        DongtaiModuleHelp.getInstance().openUserMainPage(host, doctor.get("userid").getAsString());
        BaseAct page = doctorsPage(host);
        // The drags go to the decor view, so they land on whatever view is under the point, as a
        // finger's would.
        View root = page.getWindow().getDecorView();
        drag(root, 250, -240); // the header, up till its posts list shows
        drag(root, 250, -240);
        drag(root, 240, -240); // the posts list up: the header goes first
        drag(root, 60, 400); // and flung down again, till the header's 动态 shows
        Screens.tap(page.findViewById(R.id.geren_zhuye_v_dongtai)); // the doctor's posts, above the consult block
        // The posts load into the view pager on another thread, so the test waits for the first
        // title to appear.
        waitFor(() -> MainScreenTest.find(page.findViewById(R.id.viewpager), "泡脚的水温") != null);
        Rect shown = new Rect(); // the tabs where the hidden header was, the posts below them
        // getGlobalVisibleRect returns true when any part of the view is on screen and fills in
        // its rectangle. A top of 0 means the tabs are pinned where the header was.
        assertTrue(page.findViewById(R.id.tablayout).getGlobalVisibleRect(shown) && shown.top == 0);
        assertTrue(MainScreenTest.find(page.findViewById(R.id.viewpager), "泡脚的水温").getGlobalVisibleRect(shown));
        // The consultation is free, so the price line opens the description screen instead of
        // payment.
        Screens.tap(page.findViewById(R.id.yisheng_pageinfo_tv_price_tuwen)); // 图文问诊's price line (免费)
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // A new consultation asks for the patient's description first.
        assertEquals(TiwenWriteAct.class.getName(), Screens.next(page).getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void doctorsPageBooksAnAppointmentInAChatNamedForTheDoctor() throws Exception {
        String uid = doctor("13900000002").get("userid").getAsString();
        LoginUserData.saveAccountInfo(new UserMyInfo());
        Activity host = Screens.host();
        DongtaiModuleHelp.getInstance().openUserMainPage(host, uid);
        BaseAct page = doctorsPage(host);
        // The header's follow button sits under the name, so the page is dragged before tapping
        // it.
        drag(page.getWindow().getDecorView(), 200, -120); // the header is dragged up, as a finger does, to its 关注 under the name
        Screens.tap(page.findViewById(R.id.userpage_tv_guanzhu));
        // The label switches to 已关注 once the follow request has been answered.
        assertEquals("已关注", ((TextView) page.findViewById(R.id.userpage_tv_guanzhu)).getText().toString());
        Screens.tap(page.findViewById(R.id.yisheng_pageinfo_v_yuyue));
        // Choosing 预约 shows its tip above the send button, which now books instead of consulting.
        assertTrue(page.findViewById(R.id.yisheng_pageinfo_tiplayout).isShown()); // its tip, above the button
        Screens.tap(page.findViewById(R.id.v_send));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The send tap opens a chat. Its title is empty until the doctor's card has been fetched.
        BaseAct chat = Screens.start(Screens.next(page));
        TextView title = chat.findViewById(R.id.title_text);
        waitFor(() -> "李医生".contentEquals(title.getText())); // the doctor has no head picture: their card is fetched
        assertEquals("李医生", title.getText().toString());
        // A fresh open needs a fresh doctorsPage, which takes the new intent. The end of the 预约
        // line then reads the count of one booking.
        DongtaiModuleHelp.getInstance().openUserMainPage(host, uid); // the page again: its 预约 counts the booking
        assertEquals("1", ((TextView) doctorsPage(host).findViewById(R.id.yisheng_pageinfo_tv_price_yuyue_end)).getText().toString());
    }

    @Test
    public void pricedDoctorsConsultButtonOpensThePayScreen() throws Exception {
        JsonObject doctor = doctor("13900000003");
        // A doctor with a consultation price set makes the page's send button lead to payment, not
        // to the description screen.
        post(doctor.get("sessionid").getAsString(), "/doctorwork/update/consultprice", "{\"price\":30.0}"); // as their work centre sets it
        LoginUserData.saveAccountInfo(new UserMyInfo());
        Activity host = Screens.host();
        DongtaiModuleHelp.getInstance().openUserMainPage(host, doctor.get("userid").getAsString());
        BaseAct page = doctorsPage(host);
        Screens.tap(page.findViewById(R.id.v_send));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        BaseAct pay = Screens.start(Screens.next(page));
        // The pay screen is a BaseAct hosting a helper, and getBaseActHelp returns that helper, so
        // the type check confirms which screen opened.
        assertTrue(pay.getBaseActHelp() instanceof YishengZixunPayAct);
        // The price is shown as the doctor's price text, "30", with no decimals added.
        assertEquals("30", ((TextView) pay.findViewById(R.id.wenzheng_pay_tv_allprice)).getText().toString());
        // Nothing has been paid, so the success layout stays hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.layout_pay_success).getVisibility());
    }

    /** The doctor's 出诊安排 on their page: the day named beside its slots, all inside the row. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void doctorsPageShowsTheScheduleDayBesideItsSlots() throws Exception {
        String uid = doctor("13900000002").get("userid").getAsString();
        // Adds one plan per day for seven days. Only day 0 gets a slot: its body is
        // {"doctorId":uid,"list":[{"starttime":8,"endtime":11}]}, while days 1 to 6 send an empty
        // list.
        for (int day = 0; day < 7; day++) // the week from Monday, with a morning on Monday only
            send("/patient/online/doctor/plan/add", "{\"doctorId\":\"" + uid + "\",\"list\":[" + (day == 0 ? "{\"starttime\":8,\"endtime\":11}" : "") + "]}");
        LoginUserData.saveAccountInfo(new UserMyInfo());
        Activity host = Screens.host();
        DongtaiModuleHelp.getInstance().openUserMainPage(host, uid);
        // This is the same two-hop opening as doctorsPage, written out here because this test
        // waits for the schedule row, not the see count.
        BaseAct load = Screens.start(Screens.next(host));
        waitFor(() -> shadowOf(load).peekNextStartedActivity() != null);
        BaseAct page = Screens.start(Screens.next(load));
        waitFor(() -> page.findViewById(R.id.chuzheng_setting_tv_name) != null);
        // Running the pending main-thread tasks lets the schedule row be laid out before its
        // widths are read.
        Screens.idle(0);
        TextView monday = page.findViewById(R.id.chuzheng_setting_tv_name);
        assertEquals("星期一", monday.getText().toString());
        // A width above zero means the day label was laid out and not squeezed away by its slots.
        assertTrue(monday.getWidth() > 0);
        View row = (View) monday.getParent();
        // The right arrow ends within the row's width, so the slots do not push it past the row's
        // edge.
        assertTrue(page.findViewById(R.id.chuzheng_setting_v_click_right).getRight() <= row.getWidth());
    }

    /** A doctor (role 1, 李医生) registered with this phone: their session. */
    private JsonObject doctor(String phone) throws Exception {
        // Sends an empty body to this phone's code path before logging in, so the backend knows
        // the phone.
        send("/code/phone/" + phone, "{}");
        // Logs in by username with the fixed password. The response's data object carries the
        // sessionid and userid that the tests use.
        JsonObject doctor = JsonParser.parseString(post(null, "/login",
                "{\"username\":\"" + phone + "\",\"password\":\"pw\",\"logintype\":\"username\"}")).getAsJsonObject().getAsJsonObject("data");
        // Role 1 and the name 李医生 make the account a doctor. Every doctor made here has that name,
        // so a search for 李医生 matches each of them.
        post(doctor.get("sessionid").getAsString(), "/user/update", "{\"role\":1,\"realname\":\"李医生\"}");
        return doctor;
    }

    /** The doctor's page that opening a user's page from this screen leads to, with the doctor's data shown. */
    private BaseAct doctorsPage(Activity from) throws Exception {
        // A user's page opens through a loading activity first, started here from the intent the
        // caller's open call produced.
        BaseAct load = Screens.start(Screens.next(from));
        // The loading screen starts the real page only after its request returns, so the test
        // waits for that next start.
        waitFor(() -> shadowOf(load).peekNextStartedActivity() != null);
        BaseAct page = Screens.start(Screens.next(load));
        // The see count is filled from the doctor's data. Until then the send button has nothing
        // to act on.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_see_count)).length() > 0); // the doctor's data, which the button needs
        // The empty-schedule view joins the header when the schedule arrives, changing its height,
        // which the drags in the callers depend on.
        waitFor(() -> page.findViewById(R.id.wenzheng_pageinfo_time_state_null).isShown()); // and the schedule (none), a part of the header's height
        return page;
    }

    @Test
    public void consultationWithCouponIsPricedAndStaysUnpaid() throws Exception {
        // A coupon worth 10 against a price of 30.
        BaseAct act = payScreen("{\"id\":\"c1\",\"cardName\":\"十元券\",\"value\":10,\"status\":0}");
        TextView total = act.findViewById(R.id.wenzheng_pay_tv_allprice);
        assertEquals("30", total.getText().toString());
        pickFirstCoupon(act);
        // Picking the coupon recomputes the total as a double, so 30 minus 10 shows as "20.0",
        // while the untouched price above showed the plain text "30".
        assertEquals("20.0", total.getText().toString());

        ((RadioButton) act.findViewById(R.id.rnd_zfb)).setChecked(true);
        // Paying with the agreement unticked is refused with a toast, and nothing is ordered.
        act.findViewById(R.id.wenzheng_pay_tv_pay).performClick();
        Screens.idle(0);
        assertEquals("请勾选支付协议", ShadowToast.getTextOfLatestToast());
        // A second passes before the next tap on the pay button.
        Screens.idle(1000);
        ((CheckBox) act.findViewById(R.id.wenzheng_pay_cb_xieyi)).setChecked(true);
        act.findViewById(R.id.wenzheng_pay_tv_pay).performClick();
        // With the agreement ticked, the Alipay choice ends in a dialog saying it is unavailable.
        // The test waits for the dialog that carries that text.
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付宝支付不可用"));
        Screens.idle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付宝支付不可用"));
        // The failed payment leaves the success layout hidden.
        assertEquals(View.GONE, act.findViewById(R.id.layout_pay_success).getVisibility());
    }

    @Test
    public void couponWorthMoreThanThePriceOrdersThroughWechatAndAnOrderTheServerSettledShowsPaid() throws Exception {
        // A coupon worth 50 against a price of 30.
        BaseAct act = payScreen("{\"id\":\"c2\",\"cardName\":\"五十元券\",\"value\":50,\"status\":1}");
        pickFirstCoupon(act);
        // The total is held at zero instead of going negative: 30 minus 50 shows "0.0".
        assertEquals("0.0", ((TextView) act.findViewById(R.id.wenzheng_pay_tv_allprice)).getText().toString());
        ((CheckBox) act.findViewById(R.id.wenzheng_pay_cb_xieyi)).setChecked(true);
        ((RadioButton) act.findViewById(R.id.rnd_zfb)).setChecked(true);
        act.findViewById(R.id.wenzheng_pay_tv_pay).performClick();
        waitFor(() -> "生成支付订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("生成支付订单失败", ShadowToast.getTextOfLatestToast()); // the WeChat order, which has no pay data

        // The backend's next purchase answers with a paid order, and the status check reports it
        // as settled, so the next pay tap should find the order paid.
        send("/reservation/buy", "{\"orderid\":\"o9\",\"paied\":1}");
        send("/reservation/pay/status", "{\"status\":2}");
        // A second passes before the pay button is tapped again.
        Screens.idle(1000);
        act.findViewById(R.id.wenzheng_pay_tv_pay).performClick();
        View paid = act.findViewById(R.id.layout_pay_success);
        // The success layout appears once the status request has returned.
        waitFor(() -> paid.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, paid.getVisibility());
    }

    /** The payment screen for a doctor whose text consultation costs 30, as their page opens it. */
    private BaseAct payScreen(String coupon) throws Exception {
        // Puts the coupon into the list that the pay screen's coupon picker loads.
        send("/reservation/findCoupon/add", coupon);
        // The doctor is built in memory, not fetched, so only the fields the pay screen reads are
        // set. The price text "30" is what the total line first shows.
        ModeYishengPageInfoDoctor doctor = new ModeYishengPageInfoDoctor();
        doctor.userid = "d7";
        doctor.realname = "李医生";
        doctor.consult = 2;
        doctor.consultPrice = "30";
        Activity host = Screens.host();
        // Opens the pay screen for a text consultation from the host. The intent it starts is
        // launched on the next line.
        YishengZixunPayAct.open(host, doctor, YishengZixunPayAct.type_tuwen);
        return Screens.start(Screens.next(host));
    }

    private void pickFirstCoupon(BaseAct act) throws InterruptedException {
        // The 抵用券 row opens a popup that lists the coupons.
        act.findViewById(R.id.wenzheng_pay_layout_diyongquan).performClick();
        ListView coupons = Screens.popup().findViewById(R.id._listview);
        waitFor(() -> coupons.getAdapter().getCount() > 0); // the coupons come on the app's thread
        // A null view at position 0 picks the first and only coupon through the list's item click
        // listener.
        coupons.performItemClick(null, 0, 0);
    }

    @Test
    public void workCentreSendsTheNewPriceAndTheHospitalPickedFromTheList() throws Exception {
        asDoctor();
        // A hospital whose name contains 华, so typing that character lists it.
        send("/hospital/add", "{\"id\":\"h1\",\"name\":\"华山医院\"}");
        Activity act = start(YishengGongzuoZhongxinAct2.class, new Intent());
        EditText price = act.findViewById(R.id.et_price);
        // The price field is filled from the server. Setting it before then would be overwritten
        // when the data arrives.
        waitFor(() -> price.getText().length() > 0);
        // Waits past the centre's own filling in of its fields.
        Screens.idle(500);
        price.setText("45");
        ((EditText) act.findViewById(R.id.wode_gongzuozhongxin_et_jigou)).setText("华");
        View hospitals = act.findViewById(R.id.wode_gongzuozhongxin_layout_jigou);
        waitFor(() -> hospitals.getVisibility() == View.VISIBLE);
        ((ListView) act.findViewById(R.id.wode_gongzuozhongxin_jigou_listview)).performItemClick(null, 0, 0);
        // Leaving through the back icon is what sends the changed price and hospital.
        act.findViewById(R.id.title_ico_left).performClick();
        waitFor(() -> { // the price and the hospital go in two requests, side by side
            JsonElement work = read("/doctorwork");
            // The price arrives as a number and is compared as the double 45.0.
            return work.isJsonObject() && work.getAsJsonObject().has("hospital") && work.getAsJsonObject().has("consultprice")
                    && work.getAsJsonObject().get("consultprice").getAsDouble() == 45.0;
        });
        JsonObject sent = read("/doctorwork").getAsJsonObject();
        assertEquals(45.0, sent.get("consultprice").getAsDouble(), 0);
        assertEquals("华山医院", sent.get("hospital").getAsString());
    }

    @Test
    public void workCentreSwitchClosesAndReopensTheConsultationOnTheDoctorsPage() throws Exception {
        // Each pass taps the switch once. The first tap takes the stored consult value to 0; in
        // the second pass the server still holds 0, so the tap takes it back to 1. on is the state
        // expected after that pass's tap.
        for (boolean on : new boolean[]{false, true}) { // turned off, then on again
            // logIn returns the account's uid, which is used later to open this doctor's page as a
            // patient.
            String uid = logIn("13900000002");
            send("/user/update", "{\"role\":1,\"realname\":\"李医生\"}");
            asDoctor();
            Activity centre = start(YishengGongzuoZhongxinAct2.class, new Intent());
            waitFor(() -> ((EditText) centre.findViewById(R.id.et_price)).length() > 0);
            Screens.idle(500); // past the centre's filling in
            Screens.scrollTo(centre.findViewById(R.id.ch_zixun));
            Screens.tap(centre.findViewById(R.id.ch_zixun));
            // The tap sends the switch at once. The test waits until the server's work data shows
            // consult as 1 or 0 to match.
            waitFor(() -> read("/doctorwork/data").toString().contains("\"consult\":" + (on ? 1 : 0)));
            // A fresh centre reads the server again, so its switch reflects the stored value, not
            // the tap's local state.
            Activity again = start(YishengGongzuoZhongxinAct2.class, new Intent());
            waitFor(() -> ((EditText) again.findViewById(R.id.et_price)).length() > 0);
            assertEquals(on, ((CompoundButton) again.findViewById(R.id.ch_zixun)).isChecked());
            // Signs in as a different account, so the doctor's page is seen as a patient sees it.
            logIn("13900000001");
            Activity host = Screens.host();
            DongtaiModuleHelp.getInstance().openUserMainPage(host, uid);
            BaseAct page = doctorsPage(host);
            TextView state = page.findViewById(R.id.yisheng_pageinfo_tv_price_tuwen);
            // With consultation on and no price set, the line reads 免费. With it off, it reads 未开启.
            assertTrue(state.isShown() && state.getText().toString().equals(on ? "免费" : "未开启"));
            assertEquals(on, page.findViewById(R.id.yisheng_pageinfo_v_tuwen).isShown());
            View closed = page.findViewById(R.id.wenzheng_pageinfo_time_state); // the doctor's own switch, not the patient's
            // The closed-state view appears only after the page has loaded the doctor's switch, so
            // the test waits for it to match.
            waitFor(() -> closed.isShown() != on);
            assertEquals(!on, closed.isShown());
            // With consultation off, the send button is hidden, so that pass ends here.
            if (!on) {
                assertFalse(page.findViewById(R.id.v_send).isShown()); // no 咨询 to tap
                continue;
            }
            Screens.tap(page.findViewById(R.id.v_send)); // 咨询: a new consultation asks for the description first
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(TiwenWriteAct.class.getName(), Screens.next(page).getStringExtra(BaseAct.intent_key));
        }
    }

    @Test
    public void honourAddedInTheWorkCentreIsSentAndListed() throws Exception {
        asDoctor();
        BaseAct act = (BaseAct) start(YishengGongzuoZhongxinAct2.class, new Intent());
        EditText price = act.findViewById(R.id.et_price);
        waitFor(() -> price.getText().length() > 0); // the centre's data
        View input = act.findViewById(R.id.wode_gongzuozhongxin_laout_input_rongyu);
        // The honour input row stays hidden until the add button is tapped.
        assertFalse(input.isShown());
        act.findViewById(R.id.wode_gongzuozhongxin_add_rongyu).performClick();
        assertTrue(act.findViewById(R.id.wode_gongzuozhongxin_et_rongyu).isShown());
        ((EditText) act.findViewById(R.id.wode_gongzuozhongxin_et_rongyu)).setText("省级名医");
        TextView ok = act.findViewById(R.id.wode_gongzuozhongxin_v_rongyu);
        assertEquals("确定", ok.getText().toString());
        // Confirming sends the honour and hides the input row again.
        ok.performClick();
        assertFalse(input.isShown());
        waitFor(() -> read("/doctorwork/data").toString().contains("省级名医"));
        // The honours list holds exactly this one entry, as a JSON array of strings.
        assertEquals("[\"省级名医\"]", read("/doctorwork/data").getAsJsonObject().getAsJsonObject("doctorinfo").get("honors").toString());
        // texts ends each label with a newline. The one listed honour gives "省级名医\n", which trim
        // reduces to the name.
        assertEquals("省级名医", texts(layOut(act.findViewById(R.id.wode_gongzuozhongxin_lv))).trim());
    }

    @Test
    public void fieldOfExpertisePickedInTheWorkCentreStaysThere() throws Exception {
        asDoctor();
        // Puts the result that the expertise search returns for any query.
        send("/adept/search", "{\"data\":[{\"diseaseId\":\"s1\",\"diseaseName\":\"甲沟炎\"}]}");
        BaseAct act = (BaseAct) start(YishengGongzuoZhongxinAct2.class, new Intent());
        EditText price = act.findViewById(R.id.et_price);
        waitFor(() -> price.getText().length() > 0); // the centre's data
        // The expertise field opens its own input screen instead of editing in place.
        act.findViewById(R.id.wode_gongzuozhongxin_et_lingyu).performClick();
        BaseAct input = Screens.start(Screens.next(act));
        ((EditText) input.findViewById(R.id.shanchang_et_lingyu)).setText("甲");
        RecyclerView found = input.findViewById(R.id.shanchang_rv_search);
        waitFor(() -> layOut(found).findViewById(R.id.textview) != null);
        found.findViewById(R.id.textview).performClick();
        // The right title text confirms the choice, which is then sent to the server.
        input.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> read("/doctorwork/data").toString().contains("甲沟炎"));

        // A fresh centre must show the field from the server's data, proving the choice was kept
        // and not only shown.
        BaseAct again = (BaseAct) start(YishengGongzuoZhongxinAct2.class, new Intent());
        RecyclerView fields = again.findViewById(R.id.wode_gongzuozhongxin_rv_lingyu);
        waitFor(() -> layOut(fields).findViewById(R.id.shanchang_linyu_tv) != null);
        assertEquals("甲沟炎", ((TextView) fields.findViewById(R.id.shanchang_linyu_tv)).getText().toString());
    }

    @Test
    public void caseRecordFoundThroughPatientManagementIsEditedAndSaved() throws Exception {
        asDoctor();
        // Puts a disease group, one patient archive a1 under it, and that archive's detail, which
        // the edit screen loads.
        send("/doctor/process/disease/add", "{\"diseaseName\":\"甲沟炎\",\"categoryCount\":1}");
        send("/doctor/process/disease/patient/add", "{\"archiveId\":\"a1\",\"diseaseName\":\"甲沟炎\"}");
        send("/doctor/process/archive/detail", "{\"archiveId\":\"a1\",\"patientId\":\"p3\",\"realname\":\"张三\",\"age\":40,"
                + "\"gender\":true,\"seeTime\":1700000000000,\"diseaseName\":\"甲沟炎\",\"symptom\":{\"desc\":\"红肿\"},\"diagnosis\":{\"desc\":\"感染\"},"
                + "\"prescription\":[{\"others\":[{\"type\":\"text\",\"context\":[\"黄芪\",\"每日\"]}]}]}");
        BaseAct guanli = (BaseAct) start(HuanzheGuanliAct.class, new Intent());
        View root = guanli.getWindow().getDecorView();
        // The management list only makes its rows once laid out, so the layout runs before the
        // wait, and the wait lays it out again each time it checks.
        layOut(root);
        waitFor(() -> layOut(root).findViewById(R.id._click) != null);
        // The first _click row is the disease group, which opens the patients listed under it.
        root.findViewById(R.id._click).performClick();
        BaseAct list = Screens.start(Screens.next(guanli));
        waitFor(() -> layOut(list.getWindow().getDecorView()).findViewById(R.id.v_click) != null);
        // The patient row opens the archive's detail once its data is fetched, so the test waits
        // for that start.
        list.findViewById(R.id.v_click).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        BaseAct detail = Screens.start(Screens.next(list));
        // The right title icon on the detail opens the editor for the same archive.
        detail.findViewById(R.id.title_ico_right).performClick();
        BaseAct edit = Screens.start(Screens.next(detail));
        ((EditText) edit.findViewById(R.id.binan_add_tv_bingming)).setText("嵌甲");
        // Adding a symptom item opens an input screen. Its intent is kept so its result can be
        // handed back later.
        edit.findViewById(R.id.v_add_zhengzhuang).performClick(); // a photo added to the symptoms
        Intent item = Screens.next(edit);
        BaseAct input = Screens.start(item);
        // Taps the photo button wherever it sits in the input screen's tool row. That opens the
        // image picker.
        Screens.tap(input.getWindow().getDecorView(), R.id.v_photo); // the tool row, where it shows
        Intent picker = Screens.next(input);
        // A real 64 by 48 JPEG in the cache, so the upload sends actual bytes that can be compared
        // afterwards.
        File picture = new File(app.getCacheDir(), "foot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((ArrayList<MultiMedia>) MemCacheUtil.getData(picker.getStringExtra("data_list"))).add(new MultiMedia(picture.getPath()));
        // The picker reports that it is done through HandlerUtil, using the key in its mesageKey
        // extra (spelled as the extra is). Idling then runs the input screen's handling.
        HandlerUtil.sendRequest(picker.getStringExtra("mesageKey"));
        Screens.idle(0);
        Screens.tap(input.getWindow().getDecorView(), R.id.title_text_right);
        // Hands the editor the input screen's result code for the kept intent, as would happen
        // when the input screen finishes.
        shadowOf(edit).receiveResult(item, shadowOf(input).getResultCode(), null);
        Screens.tap(edit.getWindow().getDecorView(), R.id.title_text_right);
        // Saving finishes the editor once the request has been answered.
        waitFor(edit::isFinishing);
        JsonObject sent = stored("/doctor/process/patient").get(0).getAsJsonObject();
        assertEquals("a1", sent.get("archiveId").getAsString());
        assertEquals("嵌甲", sent.get("diseaseName").getAsString());
        assertEquals("红肿", sent.getAsJsonObject("symptom").get("desc").getAsString());
        // The photo is the first entry of the symptom's others list, typed image, with its URL as
        // the first context value.
        JsonObject photo = sent.getAsJsonObject("symptom").getAsJsonArray("others").get(0).getAsJsonObject();
        assertEquals("image", photo.get("type").getAsString());
        // Downloads the uploaded photo from its URL. Its bytes must equal the local file's,
        // showing the upload carried the picture unchanged.
        try (ResponseBody image = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(photo.getAsJsonArray("context").get(0).getAsString()))) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), image.bytes()); // the photo uploaded
        }
    }

    @Test
    public void feedbackQuestionsAreSentToThePatientsPicked() throws Exception {
        asDoctor();
        // A question list with the doctor's name, which the invitation screen shows in its tip and
        // sends by id.
        send("/doctor/process/feedback/question/list",
                "{\"doctorName\":\"李医生\",\"list\":[{\"id\":\"q1\",\"question\":\"疼痛减轻了吗?\"}]}");
        send("/doctor/process/patient/add", "{\"patientid\":\"p3\",\"realname\":\"张三\"}");
        // Two patients, so the order in which they are picked shows in the ids sent.
        send("/doctor/process/patient/add", "{\"patientid\":\"p4\",\"realname\":\"李四\"}");
        BaseAct guanli = (BaseAct) start(HuanzheGuanliAct.class, new Intent());
        // The right title text on patient management opens the feedback invitation screen.
        guanli.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> shadowOf(guanli).peekNextStartedActivity() != null);
        BaseAct act = Screens.start(Screens.next(guanli));
        TextView tip = act.findViewById(R.id.huanzhe_fankui_yaoqing_tv_tip);
        waitFor(() -> tip.getText().toString().contains("李医生"));
        // The add tile in the patient grid opens the patient picker. Its intent is kept to return
        // the result.
        Screens.tap(act.getWindow().getDecorView(), R.id.huanzhe_item_iv_add);
        Intent pick = Screens.next(act);
        BaseAct add = Screens.start(pick);
        RecyclerView all = add.findViewById(R.id.RecyclerView);
        Screens.idle(0); // the list laid out
        // 李四 is tapped before 张三. Scrolling between the taps brings the second row into view, as
        // it would on a phone.
        Screens.tap(MainScreenTest.find(all, "李四")); // each patient's row, where it shows in the list
        all.scrollBy(0, all.getHeight()); // the user scrolls on to the next
        Screens.tap(MainScreenTest.find(all, "张三"));
        Screens.tap(add.getWindow().getDecorView(), R.id.title_text_right);
        // Hands the picked patients back to the invitation screen for the kept intent.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, null);
        Screens.tap(act.getWindow().getDecorView(), R.id.title_text_right);
        waitFor(act::isFinishing); // once the invitation went out
        assertTrue(act.isFinishing());
        waitFor(() -> read("/doctor/process/feedback/sendMsg").isJsonObject());
        JsonObject sent = read("/doctor/process/feedback/sendMsg").getAsJsonObject();
        assertEquals("[\"q1\"]", sent.get("questions").toString());
        // The ids follow the order of the taps: p4 for 李四 first, then p3 for 张三.
        assertEquals("[\"p4\",\"p3\"]", sent.get("patientids").toString());
    }

    @Test
    public void aFirstFeedbackQuestionIsKeptAndSent() throws Exception {
        asDoctor();
        send("/doctor/process/patient/add", "{\"patientid\":\"p3\",\"realname\":\"张三\"}");
        BaseAct guanli = (BaseAct) start(HuanzheGuanliAct.class, new Intent());
        guanli.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> shadowOf(guanli).peekNextStartedActivity() != null);
        BaseAct act = Screens.start(Screens.next(guanli));
        TextView tip = act.findViewById(R.id.huanzhe_fankui_yaoqing_tv_tip);
        // With no question list seeded, the tip shows the signed-in account's phone in place of a
        // doctor's name.
        waitFor(() -> tip.getText().toString().contains("13900000001")); // the doctor's name, from the server
        assertFalse(act.isFinishing());
        ListView questions = act.findViewById(R.id.huanzhe_fankui_yaoqing_listview);
        ((EditText) layOut(questions).findViewById(R.id.huanzhe_fankui_item_wenti_et)).setText("还疼吗");
        GridView patients = act.findViewById(R.id.huanzhe_fankui_yaoqing_gridview);
        layOut(patients).findViewById(R.id.huanzhe_item_iv_add).performClick();
        Intent pick = Screens.next(act);
        BaseAct add = Screens.start(pick);
        // Picks the only patient, 张三.
        layOut(add.findViewById(R.id.RecyclerView)).findViewById(R.id.v_click).performClick();
        add.findViewById(R.id.title_text_right).performClick();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, null);
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> read("/doctor/process/feedback/sendMsg").isJsonObject());
        // The typed question is saved to the server's question list before the invitation is sent.
        // The saved entry is then read back.
        JsonObject kept = read("/doctor/process/feedback/question/list").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // The saved text gets a question mark added: "还疼吗" is kept as "还疼吗?".
        assertEquals("还疼吗?", kept.get("question").getAsString());
        // The invitation sends the id the server gave the new question, so sent questions equal
        // [that id].
        assertEquals("[" + kept.get("id") + "]", read("/doctor/process/feedback/sendMsg").getAsJsonObject().get("questions").toString());
    }

    /** An invitation that cannot go out (no network) is not told as sent; the screen stays to send again. */
    @Test
    public void feedbackInvitationThatFailsToGoOutKeepsTheScreen() throws Exception {
        asDoctor();
        send("/doctor/process/feedback/question/list", "{\"doctorName\":\"李医生\",\"list\":[{\"id\":\"q1\",\"question\":\"疼痛减轻了吗?\"}]}");
        send("/doctor/process/patient/add", "{\"patientid\":\"p3\",\"realname\":\"张三\"}");
        BaseAct guanli = (BaseAct) start(HuanzheGuanliAct.class, new Intent());
        guanli.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> shadowOf(guanli).peekNextStartedActivity() != null);
        BaseAct act = Screens.start(Screens.next(guanli));
        waitFor(() -> ((TextView) act.findViewById(R.id.huanzhe_fankui_yaoqing_tv_tip)).getText().toString().contains("李医生"));
        // Picks one patient through the grid's add tile and the picker, as the other feedback
        // tests do.
        layOut(act.findViewById(R.id.huanzhe_fankui_yaoqing_gridview)).findViewById(R.id.huanzhe_item_iv_add).performClick();
        Intent pick = Screens.next(act);
        BaseAct add = Screens.start(pick);
        layOut(add.findViewById(R.id.RecyclerView)).findViewById(R.id.v_click).performClick();
        add.findViewById(R.id.title_text_right).performClick();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, null);
        backend.stop(); // no network from here on
        act.findViewById(R.id.title_text_right).performClick();
        // Waits for the background send to fail before checking that the screen stayed open.
        Screens.awaitThreads();
        assertFalse(act.isFinishing());
        // The 已发送邀请 toast would mean the screen reported a send that never happened.
        assertFalse("已发送邀请".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void certificationDraftIsSubmittedWithItsPapersAndUnderReviewTillCancelled() throws Exception {
        // A draft with all four papers, each a local picture path that has to be uploaded before
        // submitting.
        BaseAct act = certificationDraft("idcard_1", "idcard_2", "certificate_1", "certificate_2");
        TextView submit = act.findViewById(R.id.title_text_right);
        // A draft that has not been sent shows 提交 as its right title action.
        assertTrue(submit.isShown() && "提交".contentEquals(submit.getText()));
        submit.performClick();
        waitFor(act::isFinishing);
        JsonObject sent = stored("/user/jobauth").get(0).getAsJsonObject();
        assertEquals("李四", sent.get("name").getAsString());
        assertEquals(1, sent.get("job").getAsInt());
        // The fourth paper's value now holds a key under jobauth/ in place of the local path, so
        // it was uploaded before the request went out.
        assertTrue(sent.getAsJsonArray("jobFiles").get(3).getAsJsonObject().get("value").getAsString().contains("jobauth/")); // uploaded
        // The job data is sent as the draft had it: the third entry is the title 主治医师.
        assertEquals("主治医师", sent.getAsJsonArray("jobData").get(2).getAsJsonObject().get("value").getAsString());
        // With a request pending, the certification entry opens the form under review instead of a
        // new application.
        BaseAct form = Screens.start(Screens.next(certification())); // the request sent, under review
        assertEquals("李四", ((TextView) form.findViewById(R.id.renzheng_tv_name)).getText().toString());
        assertEquals("正在审核中", ((TextView) form.findViewById(R.id.renzheng_tv_info)).getText().toString());
        int[] papers = {R.id.renzheng_iv_1, R.id.renzheng_iv_2, R.id.renzheng_iv_3, R.id.renzheng_iv_4};
        // Each of the four paper images loads into a BitmapDrawable once fetched, so the test
        // waits for all of them to load.
        waitFor(() -> Arrays.stream(papers).allMatch(id -> ((ImageView) form.findViewById(id)).getDrawable() instanceof BitmapDrawable));
        assertTrue(Arrays.stream(papers).allMatch(id -> ((ImageView) form.findViewById(id)).getDrawable() instanceof BitmapDrawable)); // the papers sent, shown
        Screens.tap(form.findViewById(R.id.renzheng_v_cancel)); // 取消认证
        // The right dialog button confirms the cancellation.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright)); // 是
        waitFor(form::isFinishing);
        // Takes the intent the form starts as it closes, so the next check reads only what the
        // certification entry opens.
        Screens.next(form); // the choice it opens as it closes
        // With the request cancelled, the entry opens a WebViewActivity screen again, named
        // through intent_key.
        assertEquals(WebViewActivity.class.getName(), Screens.next(certification()).getStringExtra(BaseAct.intent_key)); // the choice again
    }

    /** 职业认证 on the me page, once it has read the last request and opened what follows. */
    private Activity certification() throws Exception {
        Activity host = Screens.host();
        // Opens the 职业认证 entry by its fixed id, as the me page does.
        AppCommOpenUtil.open(host, "6ed56860-5abd-4743-bbb5-eea91b4dc181", null);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The entry starts a screen that reads the last request and then starts what follows. The
        // caller takes that second intent.
        BaseAct act = Screens.start(Screens.next(host));
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return act;
    }

    @Test
    public void certificationWithoutTheQualificationPaperIsNotSubmitted() throws Exception {
        // Only three papers: certificate_2, the qualification paper, is missing.
        BaseAct act = certificationDraft("idcard_1", "idcard_2", "certificate_1");
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> false);
        // Submitting is refused with a toast naming the missing qualification photo.
        assertEquals("请上传医师资格证书照片", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // No certification request reached the server.
        assertEquals(0, stored("/user/jobauth").size());
    }

    @Test
    public void certificationWhosePapersWereSentBeforeIsSubmittedWithThem() throws Exception {
        String[] papers = {"idcard_1", "idcard_2", "certificate_1", "certificate_2"};
        StringBuilder files = new StringBuilder();
        // Builds comma-joined jobFiles entries whose values are already server keys. The first
        // entry gets no leading comma, giving
        // {"field":"idcard_1","value":"jobauth/u1/idcard_1.jpg"},{"field":"idcard_2",...}.
        for (String f : papers) // as the server keeps a request's papers: their keys
            files.append(files.length() > 0 ? "," : "").append("{\"field\":\"").append(f).append("\",\"value\":\"jobauth/u1/").append(f).append(".jpg\"}");
        BaseAct act = certificationDraftWith(files);
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(act::isFinishing);
        JsonObject sent = stored("/user/jobauth").get(0).getAsJsonObject();
        // Each paper is sent with the key it already had, in the same order, and none is uploaded
        // again.
        for (int i = 0; i < papers.length; i++)
            assertEquals("jobauth/u1/" + papers[i] + ".jpg", sent.getAsJsonArray("jobFiles").get(i).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void certificationWhosePaperFailsToUploadIsNotSubmitted() throws Exception {
        BaseAct act = certificationDraft("idcard_1", "idcard_2", "certificate_1", "certificate_2");
        // The draft still names certificate_2.jpg, but the file is gone, so its upload cannot
        // succeed.
        new File(app.getCacheDir(), "certificate_2.jpg").delete(); // the picture gone from the phone since
        act.findViewById(R.id.title_text_right).performClick();
        // The failed upload ends in a dialog showing 网络错误. The test waits for that dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络错误"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络错误"));
        assertFalse(act.isFinishing());
        // The request is not sent when a paper fails to upload.
        assertEquals(0, stored("/user/jobauth").size());
    }

    /** A user's unsent doctor certification, opened by the app's certification link. */
    private BaseAct certificationDraft(String... papers) throws Exception {
        StringBuilder files = new StringBuilder();
        // Each paper is written as a 64 by 48 JPEG named after its field in the cache directory.
        for (String f : papers) { // each a picture of the phone's
            File picture = new File(app.getCacheDir(), f + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each entry's value is the local file path. With two papers this gives
            // {"field":"idcard_1","value":".../idcard_1.jpg"},{"field":"idcard_2","value":".../idcard_2.jpg"}.
            files.append(files.length() > 0 ? "," : "").append("{\"field\":\"").append(f).append("\",\"value\":\"").append(picture.getPath()).append("\"}");
        }
        return certificationDraftWith(files);
    }

    /** The draft with these papers (jobFiles entries). */
    private BaseAct certificationDraftWith(CharSequence files) throws Exception {
        LoginUserData.saveAccountInfo(new UserMyInfo());
        // Puts the user's last request on the backend: job 1, name 李四, three job data entries and
        // the given files. files is placed raw inside the brackets, so it must be comma-joined
        // JSON objects with no brackets of its own.
        send("/user/jobauth/latest", "{\"latest\":{\"job\":1,\"name\":\"李四\",\"gender\":true,\"avatar\":\"http://img.example/a\",\"jobData\":["
                + "{\"field\":\"hospital\",\"title\":\"机构名称\",\"value\":\"仁济医院\"},{\"field\":\"department\",\"title\":\"科室\",\"value\":\"皮肤科\"},"
                + "{\"field\":\"title\",\"title\":\"职称\",\"value\":\"主治医师\"}],\"jobFiles\":[" + files + "]}}");
        Activity host = Screens.host();
        // The certification link opens the draft screen after reading that request, so the test
        // waits for the start.
        AppCommOpenUtil.openByQlz(host, "obdeto://doctor/roleAuth");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Screens.start(Screens.next(host));
    }

    @Test
    public void caseDescriptionForTheDoctorIsSentForTheChosenFamilyMember() throws Exception {
        BaseAct[] screens = caseDescriptionAndFamilyPicker();
        BaseAct act = screens[0], family = screens[1];
        Screens.tap(family.findViewById(R.id.title_text_right)); // 添加: a member of the family, added there
        Intent adding = Screens.next(family);
        BaseAct add = Screens.start(adding);
        ((EditText) add.findViewById(R.id.check_jiating_add_name)).setText("王小梅");
        // Picks the female option on the sex widget, which the roles chosen below must agree with.
        Screens.tap(((SexWidget) add.findViewById(R.id.check_jiating_add_sex)).rndGirl);
        ((EditText) add.findViewById(R.id.check_jiating_add_age)).setText("62");
        ((EditText) add.findViewById(R.id.check_jiating_add_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.check_jiating_add_phonecode)).setText("123456");
        Screens.tap(add.findViewById(R.id.check_jiating_add_juseclick)); // 选择角色: the roles the server gives
        GridView roles = add.findViewById(R.id.check_jiating_add_flowlayout);
        // The six roles come from the server. The grid has no children until they arrive.
        waitFor(() -> roles.getChildCount() == 6);
        // 父亲 does not agree with the female choice. Picking it shows the mismatch dialog at once.
        Screens.tap(roles.getChildAt(0).findViewById(R.id.item_jiating_juese_text)); // 父亲, not a woman's role
        Screens.tap(((ProjMsgDialog) ShadowDialog.getLatestDialog()).textViewLeft); // 确定 on the mismatch shown at once
        Screens.scrollTo(add.findViewById(R.id.check_jiating_add_send));
        Screens.tap(add.findViewById(R.id.check_jiating_add_send));
        // Adding with 父亲 still chosen is refused with the same mismatch dialog.
        ProjMsgDialog tip = (ProjMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing() && tip.textViewMessage.getText().toString().startsWith("所选性别需要与身份一致"));
        // The refused add sent nothing to the family list.
        assertEquals(0, stored("/patient/family").size());
        Screens.tap(tip.textViewLeft); // 确定
        TextView mother = roles.getChildAt(1).findViewById(R.id.item_jiating_juese_text);
        Screens.tap(mother);
        Screens.idle(1000); // 添加 takes one tap a second
        // The second role, 母亲, is now shown as selected.
        assertTrue("母亲".contentEquals(mother.getText()) && mother.isSelected());
        Screens.tap(add.findViewById(R.id.check_jiating_add_send));
        // The code typed earlier was never sent to the phone, so the backend rejects it.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // a code never sent to the phone
        assertEquals(0, stored("/patient/family").size());
        Screens.idle(1000); // 获取验证码 shares 添加's one tap a second
        Screens.tap(add.findViewById(R.id.check_jiating_add_getphonecode)); // 获取验证码
        // Asking for a code makes the backend send one to the member's phone. codeSentTo reads it
        // back once sent.
        waitFor(() -> backend.codeSentTo("13900000009") != null);
        ((EditText) add.findViewById(R.id.check_jiating_add_phonecode)).setText(backend.codeSentTo("13900000009"));
        Screens.idle(1000);
        Screens.tap(add.findViewById(R.id.check_jiating_add_send));
        waitFor(add::isFinishing);
        // Hands the add screen's result back to the family picker for the kept intent, so the
        // picker reloads its members.
        shadowOf(family).receiveResult(adding, Activity.RESULT_OK, null);
        RecyclerView members = family.findViewById(R.id.RecyclerView);
        waitFor(() -> members.getAdapter().getItemCount() == 2); // 我 and the member added
        Screens.scrollTo(members.getChildAt(1));
        // The added member's row shows the role in parentheses.
        assertEquals("(母亲)", ((TextView) members.getChildAt(1).findViewById(R.id.tv_juese)).getText().toString());
        Screens.tap(members.getChildAt(1), R.id.v_click);
        // Choosing a member closes the picker.
        assertTrue(family.isFinishing());
        act.onActivityResult(FamilySelectAct.req_code, Activity.RESULT_OK, null); // Robolectric keeps one request code for both screens' BaseAct intents
        assertEquals("王小梅", ((TextView) act.findViewById(R.id.ys_tiwen_add_tv_huanzhe_name)).getText().toString());
        ((HeadEditText) act.findViewById(R.id.ys_tiwen_add_et_zhengzhuang)).getText().append("脚趾红肿两周");
        act.findViewById(R.id.ys_tiwen_add_send).performClick();
        waitFor(act::isFinishing);
        // The description is sent for consultation w5. Sending ends the screen.
        JsonObject sent = read("/patient/online/case/desc").getAsJsonObject();
        assertEquals("w5", sent.get("reservationId").getAsString());
        // patientId is the id the server gave the family member just added, not the signed-in
        // user's.
        assertEquals(stored("/patient/family").get(0).getAsJsonObject().get("patientid"), sent.get("patientId"));
        assertTrue(sent.toString().contains("脚趾红肿两周"));
        // After sending, the screen opens the consultation chat.
        assertEquals(WenzhengChatAct.class.getName(), Screens.next(act).getStringExtra(BaseAct.intent_key));
    }

    @Test
    public void caseDescriptionSendsTheDurationAndMedicationWhoseTabsAreTapped() throws Exception {
        BaseAct[] screens = caseDescriptionAndFamilyPicker();
        BaseAct act = screens[0];
        RecyclerView members = screens[1].findViewById(R.id.RecyclerView);
        // Only the signed-in user, 我, is listed when no member has been added.
        waitFor(() -> members.getAdapter().getItemCount() == 1); // 我
        Screens.tap(members.getChildAt(0), R.id.v_click);
        // Hands the description screen the picker's result, as returning from the picker would.
        act.onActivityResult(FamilySelectAct.req_code, Activity.RESULT_OK, null);
        ((HeadEditText) act.findViewById(R.id.ys_tiwen_add_et_zhengzhuang)).getText().append("脚趾红肿两周");
        Screens.scrollTo(act.findViewById(R.id.ys_tiwen_add_tab_shichang));
        // Tapping a section's tab shows its input field. Only tapped sections get a text to send.
        Screens.tap(act.findViewById(R.id.ys_tiwen_add_tab_shichang));
        ((HeadEditText) act.findViewById(R.id.ys_tiwen_add_et_shichang)).getText().append("三个月");
        Screens.scrollTo(act.findViewById(R.id.ys_tiwen_add_tab_yongyao));
        Screens.tap(act.findViewById(R.id.ys_tiwen_add_tab_yongyao));
        ((HeadEditText) act.findViewById(R.id.ys_tiwen_add_et_yongyao)).getText().append("布洛芬");
        // The examination tab was never tapped, so its field stays hidden and no examination is
        // sent.
        assertFalse(act.findViewById(R.id.ys_tiwen_add_et_jiancha).isShown());
        Screens.scrollTo(act.findViewById(R.id.ys_tiwen_add_cb_lishi));
        // Ticks the 历史 checkbox, which is sent as qlzHistoryStatus 1. The consultation history
        // flag stays 0.
        Screens.tap(act.findViewById(R.id.ys_tiwen_add_cb_lishi));
        Screens.scrollTo(act.findViewById(R.id.ys_tiwen_add_send));
        Screens.tap(act.findViewById(R.id.ys_tiwen_add_send));
        waitFor(act::isFinishing);
        JsonObject sent = read("/patient/online/case/desc").getAsJsonObject();
        assertEquals("脚趾红肿两周", sent.getAsJsonObject("symptom").get("desc").getAsString());
        assertEquals("三个月", sent.getAsJsonObject("duration").get("sickTime").getAsString());
        assertEquals("布洛芬", sent.getAsJsonObject("medication").get("drug").getAsString());
        // An untapped section is left out of the request entirely, not sent empty.
        assertFalse(sent.has("hospital_examin"));
        assertEquals(0, sent.get("consultHistoryStatus").getAsInt());
        assertEquals(1, sent.get("qlzHistoryStatus").getAsInt());
    }

    /** The case description for 李医生's consultation w5, opened by 王五, and the family picker its 添加 opens. */
    private BaseAct[] caseDescriptionAndFamilyPicker() throws Exception {
        UserMyInfo me = new UserMyInfo();
        // The patient's own name, so 我 in the family picker stands for 王五.
        me.realname = "王五";
        LoginUserData.saveAccountInfo(me);
        Activity host = Screens.host();
        // Opens the case description for doctor d7, 李医生, with no third argument, for consultation
        // w5.
        TiwenWriteAct.open(host, "d7", "李医生", null, "w5");
        BaseAct act = Screens.start(Screens.next(host));
        Screens.scrollTo(act.findViewById(R.id.v_add_huanzhe));
        // The 添加 patient row opens the family picker, started as the second screen returned.
        Screens.tap(act.findViewById(R.id.v_add_huanzhe));
        return new BaseAct[] {act, Screens.start(Screens.next(act))};
    }

    /**
     * Searches depth first for a TextView whose whole text equals text and returns the result of
     * its performClick. If that click returns false, the loop in its parent goes on to the later
     * siblings.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static View layOut(View root) {
        // Both specs are EXACTLY, so the root is 1000 wide and 3000 tall whatever its own layout
        // params ask for. That gives list views room to create their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 3000);
        // Returns the root so a call can be chained, as in layOut(list).findViewById.
        return root;
    }

    /**
     * Joins the text of every TextView under v depth first, each followed by a newline. A group
     * holding "a" and "b" gives "a\nb\n". Buttons and EditTexts count as TextViews, and a view
     * that is neither gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Saves an account whose role is the doctor role, so the screens that follow act as a doctor.
     * No server login is involved.
     */
    private void asDoctor() {
        UserMyInfo info = new UserMyInfo();
        info.role = UserMyInfo.role_yisheng;
        LoginUserData.saveAccountInfo(info);
    }

    /** Puts what the server holds for this user (data the app only reads) into the stand-in. */
    private void send(String path, String json) {
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + path, json))).close();
    }

    /** A request to the stand-in as another account (its session token), or as nobody. */
    private String post(String token, String path, String json) throws Exception {
        // Builds a JSON POST to the same base URL the app uses.
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(Constants.URL + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json));
        // With a token, the request acts as that account. With null, it goes with no session.
        if (token != null) rb.header("QLZ-Authorization", token);
        // Uses a separate OkHttpClient, not the app's, so the app's own session is not sent. The
        // response is closed after its body has been read.
        try (okhttp3.Response res = new okhttp3.OkHttpClient().newCall(rb.build()).execute()) {
            return res.body().string();
        }
    }

    private JsonElement read(String path) {
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendGet(Constants.URL + path);
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(pack)) {
            // Returns only the data member of the response object at path.
            return JsonParser.parseString(body.string()).getAsJsonObject().get("data");
        } catch (Exception e) {
            // Any failure becomes unchecked, so read can be called inside the wait lambdas without
            // declaring an exception.
            throw new RuntimeException(e);
        }
    }
}
