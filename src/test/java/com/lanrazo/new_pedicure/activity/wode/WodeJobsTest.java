package com.lanrazo.new_pedicure.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.mywidget.TouchImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.userpage.UserMainPageLoadAct;
import com.lanrazo.new_pedicure.activity.yishen.WenZhengDingdanAct;
import com.lanrazo.new_pedicure.activity.yisheng.YishengGongzuoZhongxinAct2;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.comm.okhttp.OkHttpUtil;
import com.rentarex.AbstractService;
import com.rentarex.ChatService;
import com.rentarex.HaoyouService;
import com.rentarex.WodeService;
import com.rentarex.ZixunService;
import com.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The "me" jobs against the backend stand-in: my info, the follow lists and favourites. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class WodeJobsTest extends MeTestBase {

    @Test
    public void aNewNicknameIsSavedAndShowsOnMyPage() throws Exception {
        WodeService.time_getUserProfile = 0; // an earlier test's profile request would hold this one back for a second
        Activity info = start(WodeInfoAct.class, new Intent());
        waitFor(() -> WodeService.resGetUserProfile() != null);
        info.findViewById(R.id.user_info_v_nick).performClick();
        BaseAct input = Robolectric.buildActivity(BaseAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("小明");
        input.findViewById(R.id.title_text_right).performClick();
        assertEquals("小明", ((TextView) info.findViewById(R.id.user_info_tv_nick)).getText().toString());
        waitFor(() -> "小明".equals(WodeService.getUserProfileNow().data.realname));
        assertEquals("小明", WodeService.getUserProfileNow().data.realname);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the texts are measured
    public void aLongNicknameLeavesItsLabelWhole() throws Exception {
        String nick = "一个很长很长的昵称".repeat(4); // as another client may have saved it
        WodeService.sendUpdateUserinfo("REALNAME", nick);
        waitFor(() -> nick.equals(WodeService.getUserProfileNow().data.realname));
        Activity info = start(WodeInfoAct.class, new Intent());
        runUntil(() -> nick.equals(text(info, R.id.user_info_tv_nick)));
        Screens.idle(0);
        TextView label = (TextView) ((android.view.ViewGroup) info.findViewById(R.id.user_info_v_nick)).getChildAt(0);
        assertTrue(label.getWidth() + " px", label.getWidth() >= label.getPaint().measureText("昵称"));
    }

    @Test
    public void theRegionPickedOnTheWheelsShowsInMyInfoAndAfterANewLogin() throws Exception {
        Activity info = start(WodeInfoAct.class, new Intent());
        waitFor(() -> WodeService.resGetUserProfile() != null);
        String[] places = {"广东省 深圳市 南山区", "四川省 成都市 武侯区"};
        int[][] rows = {{3, 1, 2}, {5, 0, 2}}; // their rows in city.json
        int[] wheels = {R.id.number1, R.id.number2, R.id.number3};
        for (int p = 0; p < places.length; p++) {
            pass(1000); // 地区 takes a second tap only after 1 s
            info.findViewById(R.id.user_info_v_city).performClick();
            android.view.View dialog = Screens.popup();
            for (int i = 0; i < wheels.length; i++) { // as the user's fling on each wheel ends on its row
                ((NumberPicker) dialog.findViewById(wheels[i])).setValueSmooth(rows[p][i], true);
            }
            Screens.assertShown(dialog, R.id.number1, R.id.number2, R.id.number3, R.id.button_cancel);
            MemCacheUtil.putData(WodeService.Msg_sendUpdateUserinfo, null);
            Screens.tap(dialog, R.id.button_ok);
            assertEquals(places[p], text(info, R.id.user_info_tv_city) + " " + LoginUserData.getAccountInfo().district);
            runUntil(() -> MemCacheUtil.getData(WodeService.Msg_sendUpdateUserinfo) != null); // the place sent before the next pick
        }
        logIn("13900000001"); // a new login: the profile as the server keeps it
        assertEquals("四川省 成都市", text(start(WodeInfoAct.class, new Intent()), R.id.user_info_tv_city));
        Activity centre = start(YishengGongzuoZhongxinAct2.class, new Intent());
        runUntil(() -> text(centre, R.id.wode_gongzuozhongxin_tv_dizhi).length() > 0);
        assertEquals("四川省 成都市 武侯区", text(centre, R.id.wode_gongzuozhongxin_tv_dizhi));
    }

    @Test
    public void aBirthdayOnThe31stMovedToAprilIsTheThirtieth() throws Exception {
        Activity info = start(WodeInfoAct.class, new Intent());
        waitFor(() -> WodeService.resGetUserProfile() != null);
        info.findViewById(R.id.user_info_v_shengri).performClick();
        android.view.View dialog = Screens.popup();
        ((NumberPicker) dialog.findViewById(R.id.number2)).setValueSmooth(1, true); // as the user's flings end: January,
        ((NumberPicker) dialog.findViewById(R.id.number3)).setValueSmooth(31, true); // its 31st,
        ((NumberPicker) dialog.findViewById(R.id.number2)).setValueSmooth(4, true); // then April
        Screens.tap(dialog, R.id.button_ok);
        String birthday = text(info, R.id.user_info_tv_shengri);
        assertTrue(birthday, birthday.endsWith("-04-30"));
    }

    /** The motto and the birthday I set still show when I come back to my info, and the motto stays saved. */
    @Test
    public void theMottoAndBirthdaySetStayWhenIComeBack() throws Exception {
        WodeService.time_getUserProfile = 0; // an earlier test's profile request would hold this one back for a second
        ActivityController<BaseAct> screen = Robolectric.buildActivity(BaseAct.class,
                new Intent(app, BaseAct.class).putExtra(BaseAct.intent_key, WodeInfoAct.class.getName())).setup();
        Activity info = screen.get();
        waitFor(() -> WodeService.resGetUserProfile() != null);
        info.findViewById(R.id.user_info_et_jianjie).performClick();
        BaseAct input = Robolectric.buildActivity(BaseAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("每天走一万步");
        input.findViewById(R.id.title_text_right).performClick();
        pass(1000); // a second tap only after 1 s
        info.findViewById(R.id.user_info_v_shengri).performClick();
        android.view.View dialog = Screens.popup();
        ((NumberPicker) dialog.findViewById(R.id.number2)).setValueSmooth(5, true); // as the user's flings end: May,
        ((NumberPicker) dialog.findViewById(R.id.number3)).setValueSmooth(20, true); // its 20th
        Screens.tap(dialog, R.id.button_ok);
        String birthday = text(info, R.id.user_info_tv_shengri);
        assertTrue(birthday, birthday.endsWith("-05-20"));

        screen.pause().stop(); // another screen, then back
        screen.restart().start().resume();
        assertEquals("每天走一万步", text(info, R.id.user_info_et_jianjie));
        assertTrue(text(info, R.id.user_info_tv_shengri), text(info, R.id.user_info_tv_shengri).endsWith("-5-20"));
        screen.pause().stop().destroy();
        Screens.awaitThreads(); // what the screen sent on leaving
        assertEquals("每天走一万步", WodeService.getUserProfileNow().data.descr);
    }

    @Test
    public void followingAndFansShowInTheirTabs() throws Exception {
        JsonObject other = register("13900000002");
        ZixunService.sendGuanzhu(other.get("userid").getAsString());
        call("/fans/add", "{\"userid\":\"" + LoginUserData.getLoginUUID(app) + "\"}", other.get("sessionid").getAsString());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WodePageAct.open(host, WodePageAct.type_guanzhu);
        Activity page = Robolectric.buildActivity(BaseAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> count(page.getWindow().getDecorView(), "13900000002") == 2);
        // one in the following tab, one in the fans tab (the other account follows back)
        assertEquals(2, count(page.getWindow().getDecorView(), "13900000002"));
    }

    @Test
    public void aFavouredPostShowsInMyFavourites() throws Exception {
        ShouYeSendZixun post = new ShouYeSendZixun();
        post.url = "http://h5.example/a";
        String id = ZixunService.sendShouyeZixunWeb(post).data.id;
        assertEquals(0, ZixunService.sendShoucangZixun(id).errcode);

        Activity list = start(WodeShoucangAct.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.RecyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the saved card is drawn
    public void myQrCodeCarriesMyCardLink() throws Exception {
        Activity info = start(WodeInfoAct.class, new Intent());
        setAvatar(info); // the card shows it twice, beside the code
        info.findViewById(R.id.user_info_v_qrcode).performClick();
        Activity qr = next(info);
        ImageView img = qr.findViewById(R.id.wode_qrcode_img), head = qr.findViewById(R.id.wode_qrcode_head2);
        runUntil(() -> img.getDrawable() instanceof BitmapDrawable && head.getDrawable() != null);
        assertTrue(head.getDrawable() != null);
        String link = backend.url() + "/user/card?userid=" + LoginUserData.getLoginUUID(app);
        assertEquals(link, decode(img));

        // saved to the album: the card with its code
        qr.findViewById(R.id.title_ico_right).performClick();
        Screens.tap(find(Screens.popup(), "保存至相册")); // the menu's second item, tapped where it shows
        runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(FileUtil.getDCIM(qr) + "WodeQrocdeAct_" + LoginUserData.getLoginUUID(app) + ".jpg");
        // read from the code's own area of the card, as the code shown is read
        assertEquals(link, Screens.decode(Bitmap.createBitmap(saved, img.getLeft(), img.getTop(), img.getWidth(), img.getHeight())));
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The code to print: one valid a day, shown first, and the permanent one after a tap on its switch. */
    @Test
    public void theCodeToPrintShowsTheDaysCodeThenThePermanentOne() throws Exception {
        Activity act = start(WodePrintQrocdeAct.class, new Intent());
        ImageView img = act.findViewById(R.id.print_qrcode_iv_qrcode);
        runUntil(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
        String permanent = backend.url() + "/testing/wechat?userid=" + LoginUserData.getLoginUUID(app);
        assertTrue(decode(img).startsWith(permanent + "&until="));
        assertTrue(text(act, R.id.print_qrcode_tv_outtime), text(act, R.id.print_qrcode_tv_outtime).matches("该二维码[-0-9]{10} [0-9:]{5}前有效"));
        assertFalse(act.findViewById(R.id.print_qrcode_v_swap_temp).isShown());

        pass(1100);
        act.findViewById(R.id.print_qrcode_v_swap).performClick();
        assertEquals(permanent, decode(img));
        assertFalse(act.findViewById(R.id.print_qrcode_tv_outtime).isShown());
        assertTrue(act.findViewById(R.id.print_qrcode_v_swap_temp).isShown());

        pass(1100); // 说明, below the code at 320x470, tells what the default link does
        Screens.scrollTo(act.findViewById(R.id.print_qrcode_tv_info));
        Screens.tap(act.findViewById(R.id.print_qrcode_tv_info));
        assertEquals(1, count(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "默认关连"));
    }

    /** 默认关联 shows on after a fresh bind on the screen, and when it is opened again; turned off, off; on again, on. */
    @Test
    public void theDefaultLinkShowsAsLeftOnReopening() throws Exception {
        backend.addDevice("QLZ-2002", "00:11:22:33:AA:BB");
        android.bluetooth.BluetoothDevice device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB");
        shadowOf(device).setName("QLZ-2002");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(device))); // paired with the phone
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3); // location and Bluetooth are on
        Activity fresh = start(WodePrintQrocdeAct.class, new Intent());
        runUntil(() -> ShadowDialog.getLatestDialog() != null); // no device bound: its bind dialog opens
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(com.lanrazo.new_pedicure.check.R.id.check_device_dialog_select_listview);
        runUntil(() -> list.getChildCount() > 0); // the list is refreshed each second
        Screens.tap(list.getChildAt(0));
        Screens.idle(500); // a list row's tap acts after its pressed state shows
        assertTrue(((android.widget.Switch) fresh.findViewById(R.id.print_qrcode_switch)).isChecked());
        runUntil(() -> com.rentarex.CheckService.getBindDeviceInfo().data != null); // its bind answered
        for (boolean on : new boolean[]{false, true}) { // on as the bind left it, turned off, then on again
            Activity act = start(WodePrintQrocdeAct.class, new Intent());
            runUntil(() -> count(act.getWindow().getDecorView(), "上次使用设备:QLZ-2002") == 1);
            assertEquals(!on, ((android.widget.Switch) act.findViewById(R.id.print_qrcode_switch)).isChecked());
            Screens.scrollTo(act.findViewById(R.id.print_qrcode_switch));
            Screens.tap(act.findViewById(R.id.print_qrcode_switch));
            runUntil(() -> com.rentarex.CheckService.getBindDeviceInfo().data.autoConn == (on ? 1 : 0)); // its request answered
            Activity again = start(WodePrintQrocdeAct.class, new Intent());
            runUntil(() -> count(again.getWindow().getDecorView(), "上次使用设备:QLZ-2002") == 1);
            assertEquals(on, ((android.widget.Switch) again.findViewById(R.id.print_qrcode_switch)).isChecked());
        }
    }

    /** A consultation started with a doctor shows among my consultation orders, under the doctor's name. */
    @Test
    public void aConsultationStartedShowsAmongMyConsultationOrders() throws Exception {
        JsonObject doctor = register("13900000003");
        call("/user/update", "{\"role\":1,\"realname\":\"李医生\"}", doctor.get("sessionid").getAsString());
        assertEquals(0, ChatService.zixunStart(doctor.get("userid").getAsString()).errcode); // as the doctor's page starts one
        Activity orders = start(WenZhengDingdanAct.class, new Intent());
        runUntil(() -> count(orders.getWindow().getDecorView(), "李医生") == 1);
        assertEquals(1, count(orders.getWindow().getDecorView(), "李医生"));
        assertEquals(1, count(orders.getWindow().getDecorView(), "已付款"));
    }

    /** A card of the card bag used by its button: asked first, then it shows among the used ones, without its 使用说明. */
    @Test
    public void aCardUsedFromTheCardBagShowsAsUsed() throws Exception {
        String card = "{\"name\":\"充值卡\",\"cardType\":\"RECHARGE\",\"type\":0,\"notice\":\"限本人使用\",\"detail\":\"充值到余额\"}"; // as the server hands one to this account
        AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/card/add"), card), Object.class));
        Activity bag = start(WodeKabaoAct.class, new Intent());
        android.view.View shown = bag.getWindow().getDecorView();
        runUntil(() -> count(shown, "立即使用") == 1);
        assertEquals(2, count(shown, "未使用")); // the tab and the card
        assertEquals(0, blanks((android.view.View) bag.findViewById(R.id.item_youhui_tv_name).getParent().getParent())); // the card's row has no blank lines
        Screens.tap(find(shown, "使用说明"));
        assertTrue(find(shown, "使用说明").isSelected() && count(shown, "限本人使用") == 1 && count(shown, "充值到余额") == 1); // its notice opens
        bag.findViewById(R.id.item_youhui_tv_open_click).performClick();
        Screens.popup().findViewById(R.id.v_ok).performClick(); // 启用
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 确定
        runUntil(() -> count(shown, "已使用") == 2 && count(shown, "未使用") == 1 && count(shown, "暂无数据") == 2); // the lists, each refreshed by its own request
        assertEquals("卡券使用成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(shown, "未使用"));
        assertEquals(2, count(shown, "已使用"));
        assertEquals(2, count(shown, "暂无数据")); // the unused and the expired lists, now empty, say so
        assertEquals(0, count(shown, "使用说明")); // none on the used card's row
    }

    /** A card bag of two pages, its second page loaded: when I come back, it shows its first page again, each card once. */
    @Test
    public void aCardBagOfTwoPagesShowsEachCardOnceWhenIComeBack() throws Exception {
        for (int i = 1; i <= 21; i++) { // as the server hands them to this account
            String card = "{\"name\":\"体验卡" + i + "\",\"type\":0}";
            AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/card/add"), card), Object.class));
        }
        ActivityController<BaseAct> screen = Robolectric.buildActivity(BaseAct.class,
                new Intent(app, BaseAct.class).putExtra(BaseAct.intent_key, WodeKabaoAct.class.getName())).setup();
        android.view.View shown = screen.get().getWindow().getDecorView();
        runUntil(() -> count(shown, "立即使用") > 0);
        android.view.View row = find(shown, "立即使用");
        while (!(row.getParent() instanceof RecyclerView)) row = (android.view.View) row.getParent();
        RecyclerView unused = (RecyclerView) row.getParent();
        assertEquals(20, unused.getAdapter().getItemCount()); // a page
        for (int i = 0; i < 40 && unused.getAdapter().getItemCount() < 21; i++) { // the list flung up to its end, which loads the next page
            Screens.drag(shown, 400, -300);
            runUntil(() -> unused.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        assertEquals(21, unused.getAdapter().getItemCount());

        screen.pause().stop(); // another screen, then back
        screen.restart().start().resume();
        runUntil(() -> unused.getAdapter().getItemCount() != 21);
        assertEquals(20, unused.getAdapter().getItemCount());
    }

    /** How many shown texts in the view read nothing: blank lines. */
    private static int blanks(android.view.View v) {
        int n = v instanceof TextView && v.isShown() && ((TextView) v).getText().length() == 0 ? 1 : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) n += blanks(((android.view.ViewGroup) v).getChildAt(i));
        return n;
    }

    /** A card of the card bag given to a friend: it leaves my unused ones and is in the friend's card bag. */
    @Test
    public void aCardGivenToAFriendMovesToTheirCardBag() throws Exception {
        JsonObject friend = register("13900000002"); // asks me, and I accept
        String invite = call("/friend/invite/add", "{\"friendid\":\"" + LoginUserData.getLoginUUID(app) + "\"}",
                friend.get("sessionid").getAsString()).get("inviteid").getAsString();
        AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/friend/invite/agree"), "{\"inviteid\":\"" + invite + "\"}"), Object.class));
        HaoyouManagerHelp.allHaoyouList.clear();
        HaoyouService.getHaoyouList(); // as the main screen loads my friends
        runUntil(() -> HaoyouManagerHelp.allHaoyouList.size() == 1);
        String card = "{\"name\":\"体验卡\",\"type\":0,\"giftLeftCount\":1}"; // as the server hands one to this account
        AbstractService.bReq(() -> AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/card/add"), card), Object.class));

        Activity bag = start(WodeKabaoAct.class, new Intent());
        android.view.View shown = bag.getWindow().getDecorView();
        runUntil(() -> count(shown, "转赠") == 1);
        find(shown, "转赠").performClick();
        Intent pick = shadowOf(bag).getNextStartedActivity();
        Activity friends = Robolectric.buildActivity(BaseAct.class, pick).setup().get();
        runUntil(() -> find(friends.getWindow().getDecorView(), "13900000002") != null);
        android.view.View row = find(friends.getWindow().getDecorView(), "13900000002");
        while (!(row.getTag() instanceof HaoYouBase)) row = (android.view.View) row.getParent();
        row.performClick();
        HaoyouManagerHelp.updateHaoyouList(null); // my friends, kept in a static list, go with the test
        shadowOf(bag).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnright).performClick(); // 赠送
        runUntil(() -> count(shown, "体验卡") == 0);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(shown, "体验卡"));

        logIn("13900000002"); // the friend's card bag
        Activity theirs = start(WodeKabaoAct.class, new Intent());
        runUntil(() -> count(theirs.getWindow().getDecorView(), "体验卡") == 1);
        assertEquals(1, count(theirs.getWindow().getDecorView(), "体验卡"));
    }

    private static String decode(ImageView img) throws Exception {
        return Screens.decode(((BitmapDrawable) img.getDrawable()).getBitmap());
    }

    @Test
    public void aNewAvatarShowsOnMyPageAndZoomsThere() throws Exception {
        setAvatar(start(WodeInfoAct.class, new Intent()));

        Activity loading = start(UserMainPageLoadAct.class, new Intent().putExtra("uid", LoginUserData.getLoginUUID(app)));
        runUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity page = next(loading);
        page.findViewById(R.id.userpage_iv_head).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertTrue(open.getStringExtra("url").startsWith(backend.url())); // the uploaded picture's address
        Activity zoom = Robolectric.buildActivity(BaseAct.class, open).setup().get();
        TouchImageView img = zoom.findViewById(R.id.touch_img);
        Canvas canvas = new Canvas(Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888));
        runUntil(() -> {
            img.draw(canvas);
            return img.bitmap != null;
        });
        img.draw(canvas);
        long t = SystemClock.uptimeMillis(); // a double tap
        for (long at : new long[]{t, t + 100}) {
            img.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            img.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        float[] m = new float[9];
        img.drawMatrix.getValues(m);
        assertEquals(3f, m[Matrix.MSCALE_X], 0.01f); // three times the picture's size
    }

    /** A picture given as the crop screen leaves it: uploaded and set as my avatar. */
    private void setAvatar(Activity info) throws InterruptedException {
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3F8F5F);
        runUntil(() -> WodeService.resGetUserProfile() != null); // the screen's own profile answer first: later, it would put back the old avatar
        MemCacheUtil.putData("userinfo_key_head_img", cropped); // where the crop screen leaves its picture
        ((BaseAct) info).onActivityResult(6709, Activity.RESULT_OK, null);
        runUntil(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** A second account, registered with a phone code as the login screen does. */
    private JsonObject register(String phone) throws Exception {
        call("/code/phone/" + phone, null, null);
        return call("/login", "{\"username\":\"" + phone + "\",\"password\":\"pw\",\"logintype\":\"username\"}", null);
    }

    private JsonObject call(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        if (token != null) c.setRequestProperty("QLZ-Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject res = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return res.get("data").isJsonObject() ? res.getAsJsonObject("data") : res;
        }
    }
}
