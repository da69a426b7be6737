/*
 * Drives the sales person's screens under Robolectric against the backend, logged in with the role
 * and name that setUp posts before each test. Each test seeds server data with post, opens a
 * screen through open, and acts on its views with the Screens helpers, waiting with
 * LoginTest.waitFor. It then checks shown texts, toasts and dialog messages, and reads back with
 * get what the screen sent. Screen state comes from the live view tree: find picks a view by its
 * exact text, texts and collect gather what is visible, and shownList picks the list of the tab on
 * show.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.google.gson.JsonObject;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.lanrazo.new_pedicure.activity.login.QiyeRegInputCodeAct;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.rentarex.AbstractService;
import com.rentarex.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

/** The sales staff's jobs through their screens, logged in as a sales person against the backend stand-in. */
@RunWith(AppRunner.class)
public class SalesStaffTest extends FeedTestBase {

    /**
     * The role goes to the server first and the profile is read back after it, so the locally
     * saved account already carries role 2 and the name 王五 that later tests expect, as on the
     * business card.
     */
    @Before
    public void setUp() throws Exception {
        post("/user/update", "{\"role\":2,\"realname\":\"王五\"}");
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
    }

    /** Stores data on the stand-in as the logged-in sales person (the server's side of a job). */
    static void post(String path, String json) {
        // Asserting errcode 0 here makes a seed the server rejects fail the test at this step,
        // instead of showing up later as a wrong screen.
        assertEquals(0, AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl(path), json), Object.class)).errcode);
    }

    /**
     * For answers whose data part is a JSON object; list answers go through the typed form, as
     * with JsonArray.class.
     */
    static JsonObject get(String path) {
        return get(path, JsonObject.class);
    }

    static <T> T get(String path, Class<T> type) {
        // Only the data part is handed back; unlike post, errcode is not checked, so callers
        // assert on the fields themselves.
        BaseResponse<T> res = AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl(path)), type));
        return res.data;
    }

    static BaseAct open(Class<? extends BaseActHelp> screen) throws Exception {
        // BaseAct hosts the screen named by intent_key, which is why each screen is given as a
        // BaseActHelp class and its helper object is reached later through getBaseActHelp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseAct.class).putExtra(BaseAct.intent_key, screen.getName());
        BaseAct act = Screens.start(intent);
        Screens.idle(100);
        return act;
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no dialog_msg view; callers put
        // the literal first in equals, so a null never throws inside a wait.
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.dialog_msg);
        return msg == null ? null : msg.getText().toString();
    }

    @Test
    public void theWorkCentreOpensItsFourScreens() throws Exception {
        BaseAct act = open(YeWuYuanGongzuoZhongxinAct.class);
        // Entry ids and expected screen classes are paired by index: the click on entries[i] must
        // start BaseAct with intent_key naming screens[i].
        int[] entries = {R.id.yewuyuan_work_shebei, R.id.yian_add_item_input2, R.id.yian_add_item_image2, R.id.yian_add_item_image};
        Class<?>[] screens = {QiyebanAct.class, PayShebeiAct.class, YeWuYuanInfoAct.class, PayShebeiJiluAct.class};
        for (int i = 0; i < entries.length; i++) {
            // Each tap comes a second after the last, the gap the screens need before they take
            // another tap.
            Screens.idle(1000);
            act.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), Screens.next(act).getStringExtra(BaseAct.intent_key));
        }
    }

    @Test
    public void aDeviceOrderCarriesModelAndNumberAndIsLeftUnpaid() throws Exception {
        // The server offers one model at 1999.0; the screen shows the price as 1999￥ in the view
        // with id peekHeight and the model in the one with id percent.
        post("/package/device/info", "{\"list\":[\"QLZ-A\"],\"money\":1999.0}");
        BaseAct act = open(PayShebeiAct.class);
        // The device info arrives from a request, so the model text must be filled before anything
        // is read.
        LoginTest.waitFor(() -> ((TextView) act.findViewById(R.id.percent)).length() > 0);
        assertEquals("1999￥", ((TextView) act.findViewById(R.id.peekHeight)).getText().toString());
        assertEquals("QLZ-A", ((TextView) act.findViewById(R.id.percent)).getText().toString());

        // With the number field still empty, the tap gives only the toast asking for a number.
        Screens.tap(act.getWindow().getDecorView(), R.id.pay_shebei_reselect);
        assertEquals("请输入数字编号", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.pay_shebei_probar)).setText(" 12 ");
        Screens.tap(act.getWindow().getDecorView(), R.id.pay_shebei_reselect);
        // The payment stops at the Alipay-unavailable dialog; waiting for it also means the order
        // request has been answered before get reads it.
        LoginTest.waitFor(() -> "支付宝支付不可用".equals(dialogText()));
        assertEquals("支付宝支付不可用", dialogText());
        JsonObject order = get("/package/payDevice");
        // The number typed with spaces reaches the server trimmed and after the model: QLZ-A plus
        // 12 gives QLZ-A12.
        assertEquals("QLZ-A12", order.get("name").getAsString());
        // The order is stored with payType ALIPAY though unpaid, and the screen stays open rather
        // than finishing.
        assertEquals("ALIPAY", order.get("payType").getAsString());
        assertTrue(!act.isFinishing());
    }

    /** A card is picked by a tap on its row (the row shows the pick), its count raised with +, then paid. */
    @Test
    public void aServiceCardPickedByItsRowCostsItsPriceTimesTheCountAndIsLeftUnpaid() throws Exception {
        post("/card/getCard/add", "{\"id\":\"y1\",\"name\":\"年卡\",\"money\":99.5}");
        post("/card/getCard/add", "{\"id\":\"j1\",\"name\":\"季卡\",\"money\":30.5}");
        BaseAct act = open(PayFuwuKaAct.class);
        TextView price = act.findViewById(R.id.pay_fuwuka_tv_money);
        // The first card offered is the one priced when the screen opens: 99.5 for a count of one.
        LoginTest.waitFor(() -> price.getText().toString().contains("99.5"));
        assertEquals("应付金额: 99.5元", price.getText().toString());
        android.widget.GridView cards = act.findViewById(R.id.pay_fuwuka_layout);
        Screens.idle(1000);
        Screens.tap(cards.getChildAt(1), R.id.pay_fuwuka_item_name); // the card's name, inside its row
        // The tap on the second row's name picks that card, and the total follows its 30.5.
        assertEquals("应付金额: 30.5元", price.getText().toString());
        Screens.idle(0);
        assertTrue(cards.getChildAt(1).findViewById(R.id.layout_item).isSelected());
        assertTrue(!cards.getChildAt(0).findViewById(R.id.layout_item).isSelected());
        Screens.tap(act.getWindow().getDecorView(), R.id.rnd_pay_count_add);
        Screens.tap(act.getWindow().getDecorView(), R.id.rnd_pay_count_add);
        // Two + taps raise the count from 1 to 3, so the total is 30.5 × 3 = 91.5.
        assertEquals("应付金额: 91.5元", price.getText().toString());

        Screens.tap(act.getWindow().getDecorView(), R.id.pay_fuwuka_tv_pay);
        LoginTest.waitFor(() -> "支付宝支付不可用".equals(dialogText()));
        assertEquals("支付宝支付不可用", dialogText());
        JsonObject order = get("/package/payCard");
        // The order carries the picked card j1 and count 3, the same numbers the total was built
        // from.
        assertEquals(3, order.get("count").getAsInt());
        assertEquals("j1", order.get("cardid").getAsString());
        assertEquals("ALIPAY", order.get("payType").getAsString());
    }

    /** A coupon code typed into its field goes with the order. */
    @Test
    public void aCouponCodeTypedGoesWithTheOrder() throws Exception {
        post("/card/getCard/add", "{\"id\":\"y1\",\"name\":\"年卡\",\"money\":99.5}");
        BaseAct act = open(PayFuwuKaAct.class);
        TextView price = act.findViewById(R.id.pay_fuwuka_tv_money);
        LoginTest.waitFor(() -> price.getText().toString().contains("99.5"));
        EditText code = act.findViewById(R.id.rnd_pay_youhui_et);
        // The field is scrolled into view and tapped before its text is set, as a user focuses it
        // first.
        Screens.scrollTo(code);
        Screens.tap(code);
        code.setText(" AB1234 ");
        Screens.tap(act.getWindow().getDecorView(), R.id.pay_fuwuka_tv_pay);
        // The dialog shows once the pay request is answered, so the order read next already holds
        // the code.
        LoginTest.waitFor(() -> "支付宝支付不可用".equals(dialogText()));
        // The code typed with spaces is sent trimmed.
        assertEquals("AB1234", get("/package/payCard").get("promoCode").getAsString());
    }

    /** An appointment to confirm is cancelled, or confirmed with its address, then visited: each moves to its tab. */
    @Test
    public void appointmentsMoveBetweenTabsAsTheyAreCancelledConfirmedAndVisited() throws Exception {
        // 张三's province and city are both 北京, so its address checks the repeated part shown once;
        // 李四 has only a city and a street.
        post("/order/add", "{\"name\":\"张三\",\"status\":0,\"province\":\"北京\",\"city\":\"北京\",\"district\":\"朝阳\",\"orderAddress\":\"建国路1号\"}");
        post("/order/add", "{\"name\":\"李四\",\"status\":0,\"city\":\"上海\",\"orderAddress\":\"南京路2号\"}");
        BaseAct act = open(YuYueAct.class);
        YuYueAct screen = (YuYueAct) act.getBaseActHelp();
        YuYueAct.YuyueView toConfirm = YuYueAct.getViewQueding(screen), toVisit = YuYueAct.getViewBaifang(screen), done = YuYueAct.getViewWancheng(screen);
        // Both orders have status 0, so both wait in the to-confirm tab.
        LoginTest.waitFor(() -> toConfirm.dataList.size() == 2);
        Screens.idle(1000);
        android.view.View first = toConfirm.recyclerViewHelp.recyclerView.getChildAt(0);
        // The first row is 张三's, and its address shows 北京 once.
        assertEquals("北京 朝阳 建国路1号", ((TextView) first.findViewById(R.id.yuyue_item_tv_address)).getText().toString());

        Screens.scrollTo(first.findViewById(R.id.yuyue_item_lv_update));
        Screens.tap(first, R.id.yuyue_item_lv_update);
        Dialog cancel = ShadowDialog.getLatestDialog();
        // The cancel takes the first reason, v_item1, and is sent with v_ok.
        cancel.findViewById(R.id.v_item1).performClick();
        cancel.findViewById(R.id.v_ok).performClick();
        LoginTest.waitFor(() -> toConfirm.dataList.size() == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Read straight from the server: the first order of the status-3 list is 张三, the one
        // cancelled.
        assertEquals("张三", com.rentarex.YewuYuanService.getYuyueList(3, 1).data.get(0).name);

        Screens.idle(1000);
        Screens.scrollTo(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_lv_baifang));
        // After the cancel, row 0 is 李四's; its confirm button opens the update dialog, whose
        // address is edited before saving.
        Screens.tap(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0), R.id.yuyue_item_lv_baifang);
        Dialog update = ShadowDialog.getLatestDialog();
        Screens.idle(1000);
        ((EditText) update.findViewById(R.id.yuyue_item_tv_address2)).setText("建国路9号");
        Screens.tap(find(update.getWindow().getDecorView(), "确定")); // saved with the word a user taps
        // The save asks again in a confirm dialog, and its right button sends the confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick();
        // A confirmed order leaves the to-confirm list and joins the to-visit one, so both lists
        // are waited on together.
        LoginTest.waitFor(() -> toConfirm.dataList.isEmpty() && toVisit.dataList.size() == 1);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        Screens.idle(1000);
        // 李四 has no province or district, so the shown address is the city plus the edited street.
        assertEquals("上海 建国路9号", ((TextView) toVisit.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_tv_address)).getText().toString());

        Screens.idle(1000);
        ((androidx.viewpager.widget.ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1, false); // the 待拜访 tab
        Screens.idle(0);
        // The tab is switched without animation before its row is touched, so the tap lands on a
        // row that is on screen.
        Screens.scrollTo(toVisit.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_lv_baifang_2));
        Screens.tap(toVisit.recyclerViewHelp.recyclerView.getChildAt(0), R.id.yuyue_item_lv_baifang_2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick();
        LoginTest.waitFor(() -> toVisit.dataList.isEmpty());
        assertEquals("变更成功", ShadowToast.getTextOfLatestToast());
        // The status-2 list now holds 李四, the visited order.
        assertEquals("李四", com.rentarex.YewuYuanService.getYuyueList(2, 1).data.get(0).name);
        ((androidx.viewpager.widget.ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(2, false); // the 已完成 tab: visited today, not 1970
        // The 已完成 list fills once its tab is shown; the visit time must begin with today's date in
        // yyyy-MM-dd form.
        LoginTest.waitFor(() -> done.recyclerViewHelp.recyclerView.getChildCount() == 1);
        assertTrue(((TextView) done.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_tv_time)).getText().toString().startsWith(SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(new java.util.Date())));
    }

    /** An appointment without a date is not confirmed with only a time picked: the date is asked for. */
    @Test
    public void anAppointmentWithATimePickedButNoDateIsNotConfirmed() throws Exception {
        post("/order/add", "{\"name\":\"孙七\",\"status\":0,\"city\":\"上海\",\"orderAddress\":\"南京路2号\"}");
        BaseAct act = open(YuYueAct.class);
        YuYueAct.YuyueView toConfirm = YuYueAct.getViewQueding((YuYueAct) act.getBaseActHelp());
        LoginTest.waitFor(() -> toConfirm.dataList.size() == 1);
        Screens.idle(1000);
        Screens.scrollTo(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_lv_baifang));
        Screens.tap(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0), R.id.yuyue_item_lv_baifang);
        Dialog update = ShadowDialog.getLatestDialog();
        Screens.idle(1000);
        // The order was seeded without a date, so the dialog's date field starts empty.
        assertEquals("", ((TextView) update.findViewById(R.id.yuyue_item_tv_date)).getText().toString());
        Screens.tap(update.findViewById(R.id.yuyue_item_tv_time));
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only a time is picked, 10:30, and taken with the time picker's positive button.
        picker.updateTime(10, 30);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1000);
        // Toasts are cleared so the assertion below reads only the toast from this 确定 tap.
        ShadowToast.reset();
        Screens.tap(find(update.getWindow().getDecorView(), "确定"));
        assertEquals("请选择日期和时间", ShadowToast.getTextOfLatestToast());
        // The order is still first in the status-0 list: nothing was confirmed.
        assertEquals("孙七", com.rentarex.YewuYuanService.getYuyueList(0, 1).data.get(0).name);
    }

    /** 其他原因 opens the reason's input; the reason typed there goes with the cancel. */
    @Test
    public void anAppointmentIsCancelledWithAReasonTypedAfterOtherReason() throws Exception {
        post("/order/add", "{\"name\":\"王二\",\"status\":0}");
        BaseAct act = open(YuYueAct.class);
        YuYueAct screen = (YuYueAct) act.getBaseActHelp();
        YuYueAct.YuyueView toConfirm = YuYueAct.getViewQueding(screen);
        LoginTest.waitFor(() -> toConfirm.dataList.size() == 1);
        Screens.idle(1000);
        Screens.scrollTo(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_lv_update));
        Screens.tap(toConfirm.recyclerViewHelp.recyclerView.getChildAt(0), R.id.yuyue_item_lv_update);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = dialog.findViewById(R.id.et_input);
        // The reason input stays hidden until 其他原因 is picked.
        assertTrue(input.getVisibility() != android.view.View.VISIBLE);
        Screens.tap(dialog, R.id.v_other);
        Screens.tap(input);
        input.setText("客户出差");
        Screens.tap(dialog, R.id.v_ok);
        LoginTest.waitFor(() -> toConfirm.dataList.isEmpty());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The cancelled list's data part is an array, hence JsonArray.class; the server kept the
        // typed reason next to the name.
        JsonObject order = get("/order/list?status=3", com.google.gson.JsonArray.class).get(0).getAsJsonObject();
        assertEquals("王二 客户出差", order.get("name").getAsString() + " " + order.get("reason").getAsString());
    }

    /** An appointment cancelled from the 待拜访 tab leaves that tab. */
    @Test
    public void anAppointmentCancelledFromToVisitLeavesThatTab() throws Exception {
        // Status 1 puts the order straight into the to-visit tab, with nothing to confirm first.
        post("/order/add", "{\"name\":\"赵六\",\"status\":1}");
        BaseAct act = open(YuYueAct.class);
        YuYueAct.YuyueView toVisit = YuYueAct.getViewBaifang((YuYueAct) act.getBaseActHelp());
        LoginTest.waitFor(() -> toVisit.dataList.size() == 1);
        Screens.idle(1000);
        ((androidx.viewpager.widget.ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(1, false); // the 待拜访 tab
        Screens.idle(0);
        Screens.scrollTo(toVisit.recyclerViewHelp.recyclerView.getChildAt(0).findViewById(R.id.yuyue_item_lv_update));
        Screens.tap(toVisit.recyclerViewHelp.recyclerView.getChildAt(0), R.id.yuyue_item_lv_update);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.tap(dialog, R.id.v_item1);
        Screens.tap(dialog, R.id.v_ok);
        // Waiting on the tab's data list, not its views, shows that the order left the tab.
        LoginTest.waitFor(() -> toVisit.dataList.isEmpty());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(toVisit.dataList.isEmpty());
    }

    @Test
    public void theSalesInfoShowsTheWorkDataAndTakesANewJobNumber() throws Exception {
        // The work data is seeded with openinfo true; the screen shows job number and company, and
        // as account the name saved locally in setUp.
        post("/insurancerwork/update", "{\"companyName\":\"平安保险\",\"jobSn\":\"A7\",\"openinfo\":true}");
        BaseAct act = open(YeWuYuanInfoAct.class);
        TextView jobSn = act.findViewById(R.id.account_info_gonghao);
        // The job number showing means the work data request has been answered.
        LoginTest.waitFor(() -> "A7".equals(jobSn.getText().toString()));
        assertEquals("平安保险", ((TextView) act.findViewById(R.id.account_info_gongsi)).getText().toString());
        assertEquals(LoginUserData.getAccountInfo().name, ((TextView) act.findViewById(R.id.account_info_account)).getText().toString());

        Screens.idle(1000);
        Screens.scrollTo(act.findViewById(R.id.account_info_gonghao_click));
        Screens.tap(act.getWindow().getDecorView(), R.id.account_info_gonghao_click);
        BaseAct input = Screens.start(Screens.next(act));
        ((EditText) input.findViewById(R.id.et_input)).setText(" B8 ");
        input.findViewById(R.id.title_text_right).performClick();
        // The new job number shows at once, trimmed of its spaces, but its save to the server runs
        // afterwards, so the server side is waited on.
        assertEquals("B8", jobSn.getText().toString());
        LoginTest.waitFor(() -> "B8".equals(get("/insurancerwork/data").get("jobSn").getAsString()));
        assertEquals("B8", get("/insurancerwork/data").get("jobSn").getAsString());
    }

    @Test
    public void customerManagementShowsTheChecksCountedSinceTheFirstOfTheMonth() throws Exception {
        // The check tab's totals are seeded: 7 reports, 2 rechecks and 5 new customers, shown in
        // tv_count_all, tv_count_fuce and tv_count_shouce.
        post("/saleMan/totalCount", "{\"totalReportCount\":7,\"retestCustom\":2,\"newCustomCount\":5}");
        BaseAct act = open(KehuGuanliAct.class);
        // The counts show only after the check tab is tapped.
        Screens.tap(act.getWindow().getDecorView(), R.id.tv_check);
        TextView all = act.findViewById(R.id.tv_count_all);
        LoginTest.waitFor(() -> "7".equals(all.getText().toString()));
        assertEquals("7", all.getText().toString());
        assertEquals("2", ((TextView) act.findViewById(R.id.tv_count_fuce)).getText().toString());
        assertEquals("5", ((TextView) act.findViewById(R.id.tv_count_shouce)).getText().toString());
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the + 1, and the month has no leading zero, so
        // month index 2 gives 3月; the range runs from the 1st of this month to today.
        String month = now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月";
        assertEquals(month + "1日", ((TextView) act.findViewById(R.id.tv_time_top_start)).getText().toString());
        assertEquals(month + now.get(java.util.Calendar.DAY_OF_MONTH) + "日", ((TextView) act.findViewById(R.id.tv_time_top_end)).getText().toString());
    }

    /** The customers' filter: the sex ticked by its label, then confirmed, leaves the customers of that sex. */
    @Test
    public void theCustomerFilterLeavesTheCustomersOfTheSexTicked() throws Exception {
        // The filter's 女 must keep 李四, whose gender is false, and drop 张三, whose gender is true.
        post("/patient/add", "{\"realname\":\"张三\",\"gender\":true}");
        post("/patient/add", "{\"realname\":\"李四\",\"gender\":false}");
        BaseAct act = open(KehuGuanliAct.class);
        LoginTest.waitFor(() -> texts(act).contains("张三") && texts(act).contains("李四"));
        assertTrue(texts(act).contains("张三"));
        act.findViewById(R.id.title_ico_right).performClick();
        android.view.View menu = Screens.popup();
        // The sex is ticked through its label text, then 确定 applies the filter.
        find(menu, "女").performClick();
        find(menu, "确定").performClick();
        // 张三 leaving the list is the sign that the filtered answer has arrived.
        LoginTest.waitFor(() -> !texts(act).contains("张三"));
        assertTrue(texts(act), texts(act).contains("李四") && !texts(act).contains("张三"));
    }

    @Test
    public void couponsAreListedUnderTheirState() throws Exception {
        // One coupon of type 0 with a notice and one gift left, one of type 1 with a remark that
        // the list shows after 使用期：.
        post("/card/coupons/add", "{\"name\":\"满100减20\",\"type\":0,\"notice\":\"满100可用\",\"giftLeftCount\":1}");
        post("/card/coupons/add", "{\"name\":\"旧券\",\"type\":1,\"remark\":\"2026年\"}");
        BaseAct act = open(YouhuiquanListAct.class);
        LoginTest.waitFor(() -> texts(act).contains("满100减20") && texts(act).contains("使用期：2026年"));
        String shown = texts(act);
        assertTrue(shown, shown.contains("满100可用") && shown.contains("旧券") && shown.contains("使用期：2026年"));
        // split with limit -1 keeps empty pieces at the ends, so pieces minus one counts
        // occurrences: a text holding the name once splits into two pieces, giving 1.
        assertEquals(1, shown.split("满100减20", -1).length - 1);
        assertTrue(shown, !shown.contains("使用说明")); // none on the used coupon's row
        find(act.getWindow().getDecorView(), "已失效").performClick(); // type -1: the expired ones only
        // 暂无数据 appearing shows the expired tab's empty answer has come; the count below checks the
        // unused coupon still shows once.
        LoginTest.waitFor(() -> texts(act).split("暂无数据", -1).length > 1);
        assertEquals(1, texts(act).split("满100减20", -1).length - 1);
    }

    @Test
    public void theEnterpriseEditionShowsItsExpiryAndItsPurchaseIsLeftUnpaid() throws Exception {
        // The service card answer holds an expiry, its text and one card to buy; the card count
        // comes from a second request.
        post("/card/service_card", "{\"expireTime\":1000000,\"expireTimeStr\":\"2025-01-01\",\"list\":[{\"id\":\"c1\",\"name\":\"企业版年卡\",\"money\":999.0}]}");
        post("/card/service_card/count", "{\"cardCount\":3}");
        BaseAct act = open(QiyebanAct.class);
        TextView head = act.findViewById(R.id.qiyeban_tv_headinfo);
        // Both requests are waited on: the header text and the card count of 3.
        LoginTest.waitFor(() -> head.getText().toString().startsWith("企业版") && "3".equals(((TextView) act.findViewById(R.id.qiyeban_tv_fuwuka)).getText().toString()));
        // The expiry has passed, so the header reads as expired with the server's expiry text, and
        // the pay tip offers renewal.
        assertEquals("企业版·已于2025-01-01过期", head.getText().toString());
        assertEquals("立即续费", ((TextView) act.findViewById(R.id.qiyeban_tv_paytip)).getText().toString());

        Screens.idle(1000);
        Screens.tap(act.getWindow().getDecorView(), R.id.qiyeban_v_pay);
        BaseAct pay = Screens.start(Screens.next(act));
        assertEquals("企业版年卡", ((TextView) pay.findViewById(R.id.qiyeban_pay_tv_payname)).getText().toString());
        ((android.widget.RadioButton) pay.findViewById(R.id.rnd_zfb)).setChecked(true);
        // Alipay is ticked before the pay tap; the purchase stops at the Alipay-unavailable
        // dialog, yet the order for c1 is stored.
        Screens.idle(1000);
        Screens.tap(pay.getWindow().getDecorView(), R.id.qiyeban_pay_tv_pay);
        LoginTest.waitFor(() -> "支付宝支付不可用".equals(dialogText()));
        assertEquals("支付宝支付不可用", dialogText());
        assertEquals("c1", get("/package/payCard").get("cardid").getAsString());
    }

    @Test
    public void aDeviceRecordIsClaimedWithTheServersInviteCodeAndTheModelPrefixedNumber() throws Exception {
        // The answer carries the invite code and one model row: attribute value A1, two cards
        // named 服务卡.
        post("/card/category/left", "{\"code\":\"INV1\",\"list\":[{\"id\":\"m1\",\"count\":2,\"attrName\":\"型号\",\"attrValue\":\"A1\",\"cardName\":\"服务卡\",\"ctime\":1}]}");
        BaseAct act = open(PayShebeiJiluAct.class);
        // The row joins the count and the card name, as in 2张服务卡.
        LoginTest.waitFor(() -> texts(act).contains("2张服务卡"));
        Screens.tap(act.getWindow().getDecorView(), R.id.pay_shebei_jilu_lingqu);
        EditText invite = act.findViewById(R.id.pay_shebei_jilu_et_yaoqing);
        // The claim form takes its invite code from the server and locks the field.
        assertEquals("INV1", invite.getText().toString());
        assertTrue(!invite.isEnabled());
        ((EditText) act.findViewById(R.id.pay_shebei_jilu_et_number)).setText("0023");
        Screens.tap(act.getWindow().getDecorView(), R.id.pay_shebei_jilu_send);
        LoginTest.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject claim = get("/card/category/receive");
        // The device name is the model value plus the typed number with its leading zeros kept: A1
        // and 0023 give A10023.
        assertEquals("A10023", claim.get("deviceName").getAsString());
        assertEquals("m1", claim.get("id").getAsString());
    }

    /** The card preview needs every field of a public card; with all of them it shows the work data. */
    @Test
    public void theBusinessCardOpensOnlyWithACompleteProfile() throws Exception {
        // Every profile field the card needs is set here; only the WeChat code is missing, and the
        // first pass leaves it out.
        post("/user/update", "{\"avatar\":\"a.jpg\",\"gender\":true,\"phoneVerified\":true,\"province\":\"北京\",\"city\":\"北京\",\"district\":\"朝阳\"}");
        LoginUserData.saveAccountInfo(UserService.getUserProfileNow().data);
        post("/insurancerwork/update", "{\"companyName\":\"平安保险\",\"jobSn\":\"A7\",\"openinfo\":true}");
        // The first pass runs without wxcode, the second with it; each opens a fresh info screen.
        for (String wxcode : new String[]{null, "wx-1"}) {
            if (wxcode != null) post("/insurancerwork/update", "{\"wxcode\":\"" + wxcode + "\"}");
            BaseAct act = open(YeWuYuanInfoAct.class);
            LoginTest.waitFor(() -> "A7".equals(((TextView) act.findViewById(R.id.account_info_gonghao)).getText().toString()));
            Screens.idle(1000);
            Screens.scrollTo(act.findViewById(R.id.account_info_yulan_click));
            Screens.tap(act.getWindow().getDecorView(), R.id.account_info_yulan_click);
            if (wxcode == null) {
                assertEquals("请完善微信二维码信息", ShadowToast.getTextOfLatestToast());
                // Without wxcode, the preview tap gives a toast and starts nothing.
                assertEquals(null, Screens.next(act));
            }
        }
        // The card preview is the screen started by the second pass, once wxcode is set.
        BaseAct card = Screens.start(Screens.next(null));
        String shown = texts(card);
        // The card joins work data with the profile: company, the name set in setUp, the account's
        // phone and the job number.
        assertTrue(shown, shown.contains("平安保险") && shown.contains("王五") && shown.contains("13900000001") && shown.contains("A7"));
    }

    /** The share poster is the downloaded picture with the invitation's QR code drawn on it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSharePosterCarriesTheInvitationQrCode() throws Exception {
        // Nothing answers at port 1 of the loopback, so the poster can only come from the file
        // written below, stored in the cache path under the MD5 of that address.
        String picture = "http://127.0.0.1:1/poster.png";
        android.graphics.Bitmap white = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        white.eraseColor(android.graphics.Color.WHITE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(com.comm.androidutil.FileUtil.getCachePath(), com.comm.util.MD5.getMD5(picture)))) {
            white.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The invite answer names the link to encode and one picture, with a colour and a text for
        // the poster.
        post("/order/inviteQrcode", "{\"url\":\"http://invite.example/u1\",\"images\":[{\"url\":\"" + picture + "\",\"color\":\"#333333\",\"text\":\"扫码预约\"}]}");
        BaseAct act = open(YuyueShareAct.class);
        LoginTest.waitFor(() -> act.findViewById(R.id.yuyue_share_qrcode) != null);
        android.widget.ImageView poster = act.findViewById(R.id.yuyue_share_qrcode);
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) poster.getDrawable()).getBitmap();
        // Decoding the shown poster gives back the invite link, so the code was drawn onto the
        // picture.
        assertEquals("http://invite.example/u1", com.lanrazo.new_pedicure.util.QrUtil.syncDecodeQRCode(act, bitmap));
        assertTrue(!act.isFinishing());
    }

    /** Only a WeChat QR code read from the chosen picture is taken as the sales person's WeChat card. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anUploadedQrCodeIsTakenOnlyWhenItIsAWechatCode() throws Exception {
        BaseAct act = open(UserInfoUpQrcodeAct.class);
        // The non-WeChat code goes first: it leaves the screen open, so the WeChat code can still
        // be tried on it.
        for (String code : new String[]{"http://other.example/x", "https://u.wechat.com/abc"}) {
            java.io.File picture = new java.io.File(com.comm.androidutil.FileUtil.getCachePath(), "qr.png");
            // Each pass writes a 300×300 QR code of its address to the same file, and its path is
            // then handed to parseQrcodeFor as the chosen picture.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
                com.lanrazo.new_pedicure.util.QrUtil.createQRImageM(code, 300, 300).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // Cleared so the wait below sees only this pass's toast.
            ShadowToast.reset();
            UserInfoUpQrcodeAct.parseQrcodeFor((UserInfoUpQrcodeAct) act.getBaseActHelp(), picture.getPath());
            LoginTest.waitFor(() -> act.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            // The screen finishes only for the code whose address holds wechat.
            assertEquals(code.contains("wechat"), act.isFinishing());
        }
        assertEquals("https://u.wechat.com/abc", org.robolectric.Shadows.shadowOf(act).getResultIntent().getStringExtra("data"));
        // The WeChat code is also saved to the server, after the screen has finished, so that save
        // is waited on.
        LoginTest.waitFor(() -> get("/insurancerwork/data").has("wxcode"));
        assertEquals("https://u.wechat.com/abc", get("/insurancerwork/data").get("wxcode").getAsString());
    }

    @Test
    public void anUnusedServiceCardIsUsedFromTheCardList() throws Exception {
        post("/card/category/add", "{\"id\":\"k1\",\"name\":\"年卡\",\"type\":0,\"endtime\":4102444800000}");
        BaseAct act = open(FuwuKaListAct.class);
        LoginTest.waitFor(() -> texts(act).contains("年卡"));
        Screens.idle(1000);
        Screens.tap(act.getWindow().getDecorView(), R.id.item_youhui_tv_open_click); // under the header, where the first card shows it
        Screens.popup().findViewById(R.id.v_ok).performClick();
        LoginTest.waitFor(() -> "卡券使用成功".equals(ShadowToast.getTextOfLatestToast()));
        // The use request carries the card's id, k1.
        assertEquals("k1", get("/card/use").get("cardid").getAsString());
    }

    /** Cards loaded past the first page are listed once when the user comes back to the list. */
    @Test
    public void theCardListComesBackFromItsFirstPageAfterMoreWereLoaded() throws Exception {
        // 25 cards make two pages: 20 load first, and the last 5 load after the list is dragged to
        // its end.
        for (int i = 1; i <= 25; i++)
            post("/card/category/add", "{\"id\":\"k" + i + "\",\"name\":\"年卡" + i + "\",\"type\":0,\"endtime\":4102444800000}");
        org.robolectric.android.controller.ActivityController<BaseAct> screen = Robolectric.buildActivity(BaseAct.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseAct.class).putExtra(BaseAct.intent_key, FuwuKaListAct.class.getName()));
        BaseAct.setCrashFlag();
        BaseAct act = screen.setup().get();
        androidx.recyclerview.widget.RecyclerView cards = shownList(act.getWindow().getDecorView());
        LoginTest.waitFor(() -> cards.getAdapter().getItemCount() == 20);
        // At most 20 drags; after each, the screen's request threads are awaited and the UI runs
        // on before the count is checked again.
        for (int i = 0; i < 20 && cards.getAdapter().getItemCount() < 25; i++) {
            Screens.drag(act.getWindow().getDecorView(), 400, -300); // the list up, till the cards after the first 20 load
            Screens.awaitThreads();
            Screens.idle(300);
        }
        assertEquals(25, cards.getAdapter().getItemCount());
        screen.pause().stop(); // another screen over it, then back
        screen.restart().start().resume();
        Screens.idle(300);
        // The list reloads on coming back, so the count leaving 25 is awaited first; 20 then means
        // it shows its first page again, each card once.
        LoginTest.waitFor(() -> cards.getAdapter().getItemCount() != 25);
        Screens.idle(300);
        assertEquals(20, cards.getAdapter().getItemCount());
    }

    /** The list of the tab shown. */
    private static androidx.recyclerview.widget.RecyclerView shownList(android.view.View v) {
        // getGlobalVisibleRect is false for a view wholly off screen, so lists of tabs not on show
        // are passed over; the first visible list found depth-first is returned, or null.
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.getGlobalVisibleRect(new android.graphics.Rect()))
            return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = shownList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The code must name the company picked; the list loaded once is kept for the next opening. */
    @Test
    public void aCompanyIsTakenOnlyWithItsOwnCode() throws Exception {
        // Two companies are seeded, and the code answer names only g1, 平安保险.
        post("/insurancerwork/company/add", "{\"id\":\"g1\",\"name\":\"平安保险\"}");
        post("/insurancerwork/company/add", "{\"id\":\"g2\",\"name\":\"人寿保险\"}");
        post("/enterprise/load/code", "{\"id\":\"g1\",\"name\":\"平安保险\"}");
        BaseAct act = open(SelectGongsiAct.class);
        LoginTest.waitFor(() -> texts(act).contains("人寿保险"));
        Screens.idle(500);
        // 人寿保险 goes first: the code names another company, so it gets the wrong-code toast and the
        // screen stays; 平安保险 then matches and the screen finishes.
        for (String company : new String[]{"人寿保险", "平安保险"}) {
            Screens.idle(1000);
            ShadowToast.reset();
            find(act.getWindow().getDecorView(), company).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.dialog_input)).setText("123456");
            input.findViewById(R.id.dialog_btnright).performClick();
            // Either outcome ends the wait; the assertion after the loop checks that the last pass
            // finished the screen.
            LoginTest.waitFor(() -> act.isFinishing() || "输入的机构验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(act.isFinishing());
        assertEquals("com.lanrazo.new_pedicure.activity.login.QiyeRegListAct", Screens.next(act).getStringExtra(BaseAct.intent_key));

        // With the backend stopped, the reopened screen still lists 平安保险, from the list kept after
        // the first load.
        backend.stop();
        BaseAct again = open(SelectGongsiAct.class);
        assertTrue(texts(again).contains("平安保险"));
    }

    /** An invitation code names its company, whose list opens even with no branches; without a connection the error is told. */
    @Test
    public void anInvitationCodeOpensItsCompanyAndALostConnectionIsTold() throws Exception {
        post("/enterprise/load/code", "{\"id\":\"g1\",\"name\":\"平安保险\"}");
        BaseAct act = open(QiyeRegInputCodeAct.class);
        ((EditText) act.findViewById(R.id.reg_inputcode_et)).setText("123456");
        act.findViewById(R.id.reg_inputcode_ok).performClick();
        // The code's answer shows as a ProjMsgDialog naming the company.
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProjMsgDialog);
        Dialog named = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        collect(named.getWindow().getDecorView(), shown);
        assertTrue(shown.toString().contains("平安保险"));
        named.findViewById(R.id.dialog_btnright).performClick(); // 确定
        // The company list opens and names the company, though no branches were seeded.
        BaseAct list = Screens.start(Screens.next(act));
        assertTrue(texts(list).contains("平安保险"));

        backend.stop();
        // Cleared so the earlier dialog cannot satisfy the wait below; the ProjMsgDialog that
        // appears now comes from the failed request.
        ShadowDialog.reset();
        BaseAct again = open(QiyeRegInputCodeAct.class);
        ((EditText) again.findViewById(R.id.reg_inputcode_et)).setText("123456");
        again.findViewById(R.id.reg_inputcode_ok).performClick();
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProjMsgDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProjMsgDialog);
    }

    @Test
    public void certificationWhosePaperFailsToUploadIsNotSubmitted() throws Exception {
        RenZhengMode mode = new RenZhengMode();
        mode.name = "王五";
        mode.gender = true;
        mode.avatar = "http://img.example/a";
        LoginUserData.getAccountInfo().role = 0; // not certified yet
        android.app.Activity from = Screens.host();
        ZhiyeRenzhengYewuyuanAct.open(from, mode);
        BaseAct act = Screens.start(Screens.next(from));
        ((ZhiyeRenzhengYewuyuanAct) act.getBaseActHelp()).go(); // the add tile
        // The picker intent carries two keys: data_list names the shared list of picked media in
        // MemCacheUtil, mesageKey the message that hands the pick back.
        Intent picker = Screens.next(act);
        File paper = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paper.jpg");
        try (FileOutputStream out = new FileOutputStream(paper)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MultiMedia> picked = (ArrayList<MultiMedia>) MemCacheUtil.getData(picker.getStringExtra("data_list"));
        // One real JPEG and one path with no file behind it; the second is the upload that fails.
        picked.add(new MultiMedia(paper.getPath()));
        picked.add(new MultiMedia(paper.getPath() + ".gone")); // a picture gone from the phone since
        // Sending on mesageKey hands the filled list back to the screen, as the picker would on
        // returning.
        HandlerUtil.sendRequest(picker.getStringExtra("mesageKey"));
        Screens.idle(0);
        act.findViewById(R.id.title_text_right).performClick();
        LoginTest.waitFor(() -> "上传失败,请检查网络".equals(dialogText()) || act.isFinishing());
        // The submit stops at the network error dialog instead of finishing the screen.
        assertEquals("上传失败,请检查网络", dialogText());
        // Nothing reached the certification endpoint, since the failed upload stopped the submit.
        assertEquals(0, stored("/user/jobauth").size());
    }

    /**
     * Depth-first, children in order: returns the first view whose whole text equals the given
     * one, visible or not, else null.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown in the screen's window. */
    static String texts(BaseAct act) {
        // Texts are joined in tree order with '|' after each, as in 张三|李四|, so contains checks see
        // every visible label.
        StringBuilder out = new StringBuilder();
        collect(act.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped with all of its children.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
