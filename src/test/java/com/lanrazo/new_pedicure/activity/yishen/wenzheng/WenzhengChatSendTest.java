package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;
import android.mywidget.BottomBar;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.MainActivity;
import com.lanrazo.new_pedicure.activity.MainScreenTest;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.rentarex.Constants;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.ChatTestBase;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeTiwenSend;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeImage;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeVoice;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu.ChangYongYuService;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.ChatService;
import com.rentarex.CheckService;
import com.rentarex.WodeService;
import com.rentarex.YishengService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.IMCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;
import okhttp3.ResponseBody;

/** A consultation: the patient's text shows in the chat, and the doctor opening it reads it there. */
@RunWith(AppRunner.class)
public class WenzhengChatSendTest extends ChatTestBase {

    @Test
    public void sentTextShowsInTheChat() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id; // as the doctor's page starts a consultation
        Intent intent = new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false);
        ModeText hello = new ModeText();
        hello.content = "医生您好";
        assertEquals(0, WenzhengHelp.sendText(id, hello).errcode);
        Activity chat = start(WenzhengChatAct.class, intent);
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("医生您好")); // the chat's first page, which replaces the rows shown before it
        for (int hidden : new int[]{R.id.wenzheng_chat_keboard, R.id.wenzheng_chat_input_voice, R.id.wenzheng_chat_send})
            assertTrue(!chat.findViewById(hidden).isShown()); // the bar opens for typing: these only after a tap or typing
        assertEquals("请输入内容", String.valueOf(((EditText) chat.findViewById(R.id.wenzheng_chat_input)).getHint()));
        ((EditText) chat.findViewById(R.id.wenzheng_chat_input)).setText("脚跟疼了三天");
        chat.findViewById(R.id.wenzheng_chat_send).performClick();
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("脚跟疼了三天"));

        assertTrue(texts(chat.getWindow().getDecorView()).contains("脚跟疼了三天"));
        assertEquals("", ((EditText) chat.findViewById(R.id.wenzheng_chat_input)).getText().toString());
        // the chat shows the text at once; it reaches the server on the app's thread
        waitFor(() -> com.comm.util.GsonUtil.objectToJson(WenzhengHelp.getWenZhengMsgList(id, 0)).contains("脚跟疼了三天"));

        logIn("13900000003"); // the doctor opens the same consultation and reads it
        Intent doctorSide = new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "张三").putExtra("leftId", patient).putExtra("isDocMode", true);
        Activity doctor = start(WenzhengChatAct.class, doctorSide);
        waitFor(() -> texts(doctor.getWindow().getDecorView()).contains("脚跟疼了三天"));
        assertTrue(texts(doctor.getWindow().getDecorView()).contains("脚跟疼了三天"));
    }

    /** A picture picked in the chat and a recorded voice clip are uploaded, sent, and show on the doctor's side too. */
    @Test
    public void pickedPictureAndRecordedVoiceShowOnBothSides() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        LoginHelp.initUpHost(); // as the main screen does when it starts
        waitFor(() -> QiNiuUtil.getUpHost().startsWith(backend.url()));
        String id = ChatService.zixunStart(doctorId).data.id;
        ModeText hello = new ModeText();
        hello.content = "医生您好";
        assertEquals(0, WenzhengHelp.sendText(id, hello).errcode);
        BaseAct chat = (BaseAct) start(WenzhengChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("医生您好")); // the first page, which replaces the rows shown before it
        File picture = new File(app.getCacheDir(), "foot.jpg"), clip = new File(app.getCacheDir(), "clip.amr");
        try (FileOutputStream out = new FileOutputStream(picture); FileOutputStream voice = new FileOutputStream(clip)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            voice.write(new byte[]{1, 2, 3, 4});
        }
        chat.findViewById(R.id.wenzheng_chat_add).performClick();
        Screens.idle(0);
        ((View) byText(chat.getWindow().getDecorView(), "图片").getParent()).performClick();
        Intent picker = Screens.next(chat); // the picker hands back its choice in the list it was given
        ((ArrayList<MultiMedia>) MemCacheUtil.getData(picker.getStringExtra("data_list"))).add(new MultiMedia(picture.getPath()));
        HandlerUtil.sendRequest(picker.getStringExtra("mesageKey"));
        ((WenzhengChatAct) chat.getBaseActHelp()).callBack.onRecord(clip, 5); // as the talk button hands on a recording
        waitFor(() -> shows(chat) && WenzhengHelp.getWenZhengMsgList(id, 0).data.size() == 3);
        assertTrue(shows(chat));

        logIn("13900000003"); // the doctor opens the consultation: the picture and the clip are there, uploaded
        BaseAct doctor = (BaseAct) start(WenzhengChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "张三").putExtra("leftId", patient).putExtra("isDocMode", true));
        waitFor(() -> shows(doctor));
        assertTrue(shows(doctor));
        ModeImage image = (ModeImage) doctor.findViewById(R.id._item_click).getTag();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(image.imageUri));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(image.content)); // its thumbnail, where the row loads it
        for (ModeMsgBase m : WenzhengHelp.getWenZhengMsgList(id, 0).data) {
            if (m.msgType.equals("VOICE")) assertArrayEquals(new byte[]{1, 2, 3, 4}, fetch(com.comm.util.GsonUtil.jsonToBean(m.content, ModeVoice.class).content));
        }
    }

    /** The chat shows an image row and a voice row of five seconds. */
    private static boolean shows(Activity chat) {
        return chat.findViewById(R.id._item_click) != null && texts(chat.getWindow().getDecorView()).contains("5''");
    }

    private static byte[] fetch(String url) {
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(url))) {
            return body.bytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A picture picked while the server is out of reach cannot be uploaded: the chat says so and drops its row. */
    @Test
    public void aPictureThatCannotBeUploadedLeavesTheChat() throws Exception {
        String doctorId = logIn("13900000003");
        logIn("13900000001");
        BaseAct chat = (BaseAct) open(ChatService.zixunStart(doctorId).data.id, doctorId, false);
        waitFor(() -> { Screens.idle(0); boolean quiet = !appBusy(); Screens.idle(0); return quiet && !appBusy(); }); // the chat's first page
        File picture = new File(app.getCacheDir(), "foot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        backend.stop(); // no network from here on
        ShadowToast.reset();
        chat.findViewById(R.id.wenzheng_chat_add).performClick();
        Screens.idle(0);
        ((View) byText(chat.getWindow().getDecorView(), "图片").getParent()).performClick();
        Intent picker = Screens.next(chat);
        ((ArrayList<MultiMedia>) MemCacheUtil.getData(picker.getStringExtra("data_list"))).add(new MultiMedia(picture.getPath()));
        HandlerUtil.sendRequest(picker.getStringExtra("mesageKey"));
        waitFor(() -> chat.findViewById(R.id._item_click) == null && ShadowToast.getLatestToast() != null);
        assertEquals(null, chat.findViewById(R.id._item_click)); // no picture row left waiting
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    /** Each side's history (the chat's title button) lists the consultation, and a record opens its read-only view. */
    @Test
    public void aPastConsultationShowsInBothSidesHistoryAndOpens() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        ModeText text = new ModeText();
        text.content = "脚跟疼了三天";
        assertEquals(0, WenzhengHelp.sendText(id, text).errcode);
        for (boolean doctorSide : new boolean[]{false, true}) {
            if (doctorSide) logIn("13900000003");
            Activity chat = start(WenzhengChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                    .putExtra("leftName", "").putExtra("leftId", doctorSide ? patient : doctorId).putExtra("isDocMode", doctorSide));
            chat.findViewById(R.id.title_text_right).performClick();
            Activity history = Screens.start(Screens.next(chat));
            waitFor(() -> byText(history.getWindow().getDecorView(), "脚跟疼了三天") != null);
            ((View) byText(history.getWindow().getDecorView(), "脚跟疼了三天").getParent()).performClick();
            Intent record = Screens.next(history);
            assertEquals(WenzhengChatBrowserAct.class.getName(), record.getStringExtra(BaseAct.intent_key));
            assertEquals(id, record.getStringExtra("wenzhengId"));
            Activity browser = Screens.start(record);
            waitFor(() -> texts(browser.getWindow().getDecorView()).contains("脚跟疼了三天"));
            assertTrue(texts(browser.getWindow().getDecorView()).contains("脚跟疼了三天"));
        }
    }

    @Test
    public void eachSideSeesOnlyItsOwnToolBar() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        for (boolean doctorSide : new boolean[]{false, true}) {
            if (doctorSide) logIn("13900000003");
            Activity chat = open(id, doctorSide ? patient : doctorId, doctorSide);
            assertEquals(doctorSide ? View.VISIBLE : View.GONE, chat.findViewById(R.id.layout_bottom_yisheng_tools).getVisibility());
            assertEquals(doctorSide ? View.GONE : View.VISIBLE, chat.findViewById(R.id.layout_bottom_huanzhe_tools).getVisibility());
            assertEquals(View.GONE, chat.findViewById(R.id.layout_end).getVisibility()); // the end banners wait for the end
            assertEquals(View.GONE, chat.findViewById(R.id.layout_end_yisheng).getVisibility());
        }
    }

    /** A patient with no reports, 病历 or checks: each of those panels says its list is empty and leaves the tool bar in the window. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the panels' texts take their drawn sizes
    public void emptyToolPanelsSaySoAndLeaveTheToolBarInTheWindow() throws Exception {
        String doctorId = logIn("13900000003");
        logIn("13900000001");
        Activity chat = open(ChatService.zixunStart(doctorId).data.id, doctorId, false);
        View window = chat.getWindow().getDecorView();
        waitFor(window.findViewById(R.id.tools_huanzhe_report)::hasOnClickListeners);
        for (int[] tool : new int[][]{{R.id.tools_huanzhe_report, R.id.v_null}, {R.id.tools_huanzhe_bingli, R.id.nulldata_bingli}, {R.id.tools_huanzhe_fuzhu, R.id.nulldata_fuzhujiancha}}) {
            Screens.tap(window, tool[0]);
            waitFor(() -> window.findViewById(tool[1]).isShown());
            Screens.assertShown(window, R.id.layout_bottom_huanzhe_tools, tool[1]);
            assertTrue(texts(window.findViewById(tool[1])).startsWith("暂无"));
            Screens.tap(window.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_back));
            Screens.idle(1000); // the tool bar's buttons take one tap a second
        }
    }

    /** With the server out of reach, the 病历 and 辅助检查 panels stop loading and say their lists are empty. */
    @Test
    public void toolPanelsStopLoadingWhenTheServerIsOutOfReach() throws Exception {
        String doctorId = logIn("13900000003");
        logIn("13900000001");
        Activity chat = open(ChatService.zixunStart(doctorId).data.id, doctorId, false);
        View window = chat.getWindow().getDecorView();
        waitFor(window.findViewById(R.id.tools_huanzhe_report)::hasOnClickListeners);
        backend.stop(); // no network from here on
        for (int[] tool : new int[][]{{R.id.tools_huanzhe_bingli, R.id.nulldata_bingli, R.id.pro_bingli}, {R.id.tools_huanzhe_fuzhu, R.id.nulldata_fuzhujiancha, R.id.pro_fuzhujiancha}}) {
            Screens.tap(window, tool[0]);
            waitFor(() -> window.findViewById(tool[1]).isShown());
            assertTrue(window.findViewById(tool[1]).isShown());
            assertTrue(!window.findViewById(tool[2]).isShown());
            Screens.tap(window.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_back));
            Screens.idle(1000); // the tool bar's buttons take one tap a second
        }
    }

    /** The patient's check (报告) and check report (辅助检查) rows show their name, date and score whole, each on one line of its grid cell. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' texts take their drawn widths
    public void reportAndCheckRowsShowWholeInTheirPanels() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        check(patient, 10); // a check of theirs
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/health/archive/report/add",
                "{\"patientId\":\"" + patient + "\",\"type\":1,\"reportDate\":\"2026-12-01\",\"remark\":\"足部X光片\"}"))).close();
        Activity chat = open(ChatService.zixunStart(doctorId).data.id, doctorId, false);
        View window = chat.getWindow().getDecorView();
        waitFor(window.findViewById(R.id.tools_huanzhe_report)::hasOnClickListeners);
        waitFor(() -> { Screens.idle(0); boolean quiet = !appBusy(); Screens.idle(0); return quiet && !appBusy(); }); // the 报告 panel's list, loaded as the chat opens
        Screens.tap(window, R.id.tools_huanzhe_report);
        waitFor(() -> window.findViewById(R.id.toolview_item_report_name) != null);
        assertOnOneLine(window, R.id.toolview_item_report_name, R.id.toolview_item_report_time, R.id.toolview_item_report_score);
        Screens.tap(window.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_back));
        Screens.idle(1000); // the tool bar's buttons take one tap a second
        Screens.tap(window, R.id.tools_huanzhe_fuzhu);
        waitFor(() -> window.findViewById(R.id.toolview_item_binglika_time) != null);
        assertOnOneLine(window, R.id.toolview_item_binglika_name, R.id.toolview_item_binglika_time);
        assertEquals("2026-12-01", ((TextView) window.findViewById(R.id.toolview_item_binglika_time)).getText().toString());
    }

    /** Each text shows whole in the window, on one line. */
    private static void assertOnOneLine(View window, int... ids) {
        Screens.assertShown(window, ids);
        for (int id : ids) assertEquals(1, ((TextView) window.findViewById(id)).getLineCount());
    }

    /** The doctor sends their card and a common phrase (常用语) from the chat's tool bar; the patient's chat shows them. */
    @Test
    public void doctorsCardShowsOnThePatientsSide() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        logIn("13900000003");
        assertEquals(0, ChangYongYuService.addMyChangYongYu(1, "每天泡脚").errcode); // a phrase the doctor keeps
        assertEquals(0, ChangYongYuService.addMyChangYongYu(1, "少走路").errcode); // and one he picks, then unpicks
        Activity doctor = open(id, patient, true);
        View card = doctor.findViewById(R.id.tools_yisheng_mingpian);
        waitFor(card::hasOnClickListeners); // the tool bar is wired once the chat has settled
        card.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.mingpian_tv_name)).length() > 0); // the doctor's own card
        dialog.findViewById(R.id.mingpian_tv_send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.idle(1000); // the tool bar's buttons share one OnClickDelayed
        Screens.tap(doctor.getWindow().getDecorView(), R.id.tools_yisheng_duihua);
        waitFor(() -> byText(doctor.getWindow().getDecorView(), "每天泡脚") != null);
        Screens.tap(byText(doctor.getWindow().getDecorView(), "少走路")); // the picked row is drawn apart
        assertNotEquals(drawn(byText(doctor.getWindow().getDecorView(), "每天泡脚")), drawn(byText(doctor.getWindow().getDecorView(), "少走路")));
        Screens.tap(byText(doctor.getWindow().getDecorView(), "少走路")); // a second tap draws it unpicked
        assertEquals(drawn(byText(doctor.getWindow().getDecorView(), "每天泡脚")), drawn(byText(doctor.getWindow().getDecorView(), "少走路")));
        Screens.tap(byText(doctor.getWindow().getDecorView(), "每天泡脚"));
        Screens.tap(doctor.getWindow().getDecorView(), R.id.changyongyu_v_send); // the panel closes, the phrase goes out
        waitFor(() -> doctor.findViewById(R.id.changyongyu_v_send) == null && texts(doctor.getWindow().getDecorView()).contains("每天泡脚"));

        logIn("13900000001");
        Activity chat = open(id, doctorId, false);
        waitFor(() -> chat.findViewById(R.id.chat_item_mingpian_tv_name) != null && texts(chat.getWindow().getDecorView()).contains("每天泡脚"));
        assertEquals("13900000003", ((TextView) chat.findViewById(R.id.chat_item_mingpian_tv_name)).getText().toString());
        assertTrue(texts(chat.getWindow().getDecorView()).contains("每天泡脚"));
    }

    /** Scrolled while 常用语 reloads after a phrase is added: the rows show, and then each phrase once, the new one too. */
    @Test
    public void commonPhrasesScrollWhileTheyReload() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        logIn("13900000003");
        for (int i = 1; i <= 12; i++) assertEquals(0, ChangYongYuService.addMyChangYongYu(1, "常用语" + i).errcode);
        View window = open(id, patient, true).getWindow().getDecorView();
        waitFor(window.findViewById(R.id.tools_yisheng_duihua)::hasOnClickListeners);
        Screens.tap(window, R.id.tools_yisheng_duihua);
        waitFor(() -> byText(window, "常用语1") != null);
        View shown = byText(window, "常用语1");
        while (!(shown instanceof RecyclerView)) shown = (View) shown.getParent();
        RecyclerView list = (RecyclerView) shown;
        Screens.tap(window, R.id.changyongyu_v_setting);
        ((EditText) window.findViewById(R.id.changyongyu_et)).setText("每天泡脚");
        Screens.idle(1000); // the panel's buttons share one OnClickDelayed
        synchronized (backend) { // the server answers slowly
            Screens.tap(window, R.id.changyongyu_v_settingadd);
        }
        while (appBusy()) Thread.sleep(20); // the phrase is added; the list reloads as the screen goes on
        int[] at = new int[2];
        list.getLocationInWindow(at);
        synchronized (backend) {
            Screens.idle(0); // the reload is asked for, its answer waits
            Screens.drag(window, at[1] + 240, -210); // the phrases up
        }
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    /** In 常用语's 设置 a long phrase leaves its 删除 in the window, and the add box asks for a phrase. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the phrase takes its drawn width
    public void aLongPhrasesDeleteShowsInTheSettings() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        logIn("13900000003");
        String phrase = "每天睡前用温水泡脚二十分钟，水温不要超过四十度，泡完擦干后涂上护足霜";
        assertEquals(0, ChangYongYuService.addMyChangYongYu(1, phrase).errcode);
        View window = open(id, patient, true).getWindow().getDecorView();
        waitFor(window.findViewById(R.id.tools_yisheng_duihua)::hasOnClickListeners);
        Screens.tap(window, R.id.tools_yisheng_duihua);
        waitFor(() -> byText(window, phrase) != null);
        Screens.tap(window, R.id.changyongyu_v_setting);
        Screens.assertShown(window, R.id.changyongyu_item_del);
        assertEquals("请输入常用语", String.valueOf(((EditText) window.findViewById(R.id.changyongyu_et)).getHint()));
    }

    /** The fill a row's background draws now, as its picked or unpicked state shows it (0: none). */
    private static int drawn(View row) {
        return row.getBackground() == null ? 0 : ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** The doctor writes a prescription from the chat's tools; the patient's chat shows it. */
    @Test
    public void doctorsPrescriptionShowsOnThePatientsSide() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        logIn("13900000003");
        BaseAct doctor = (BaseAct) open(id, patient, true);
        Screens.tap(doctor.getWindow().getDecorView(), R.id.img_tools);
        ShadowDialog.getLatestDialog().findViewById(R.id.v_chufang).performClick();
        BaseAct act = Screens.start(Screens.next(doctor));
        for (int i = 0; i < 6; i++) act.findViewById(R.id.img_first).performClick(); // the first visit's guide
        assertEquals("处方", ((TextView) act.findViewById(R.id.title_text)).getText().toString()); // the screen is named
        assertTrue(texts(act.findViewById(R.id.chufang_layout_first)).startsWith("加方|加药|")); // its first buttons say what they add
        Screens.scrollTo(act.findViewById(R.id.chufang_edit_v_write)); // under the guide's buttons at 320x470
        Screens.tap(act.getWindow().getDecorView(), R.id.chufang_edit_v_write);
        byText(Screens.popup(), "加方").performClick();
        RecyclerView rows = act.findViewById(R.id.chuang_edit_layout_write);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        ((EditText) rows.findViewById(R.id.chufang_edit_item_et_text)).setText("黄芪 10g");
        ((EditText) rows.findViewById(R.id.chufang_edit_item_et_yongliang)).setText("每日一剂");
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(act::isFinishing);

        logIn("13900000001");
        Activity chat = open(id, doctorId, false);
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("黄芪 10g|每日一剂"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("黄芪 10g|每日一剂"));
    }

    /** The doctor's 药方 pops up the prescriptions he saved; the one he taps is sent, and the patient's chat shows it. */
    @Test
    public void doctorsSavedPrescriptionShowsOnThePatientsSide() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        logIn("13900000003");
        ModeChufangData saved = new ModeChufangData();
        saved.dosage = "艾叶 30g";
        saved.duration = "煎水泡脚";
        saved.preName = "足浴方";
        assertEquals(0, YishengService.saveChufang(saved).errcode); // as 保存 keeps it
        Activity doctor = open(id, patient, true);
        View yaofang = doctor.findViewById(R.id.tools_yisheng_yaofang);
        waitFor(yaofang::hasOnClickListeners);
        Screens.tap(yaofang);
        BaseAct act = Screens.start(Screens.next(doctor));
        waitFor(() -> { Screens.idle(0); boolean quiet = !appBusy(); Screens.idle(0); return quiet && !appBusy(); }); // the saved ones, loaded as the screen opens
        Screens.idle(1500); // then pop up
        Screens.tap(byText(Screens.popup(), "足浴方"));
        waitFor(() -> texts(act.getWindow().getDecorView()).contains("艾叶 30g")); // it fills the prescription
        Screens.tap(act.getWindow().getDecorView(), R.id.title_text_right);
        waitFor(act::isFinishing);

        logIn("13900000001");
        Activity chat = open(id, doctorId, false);
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("艾叶 30g|煎水泡脚"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("艾叶 30g|煎水泡脚"));
    }

    /** The patient sends a check report (辅助检查) of theirs, then their health info (健康信息); the doctor's chat shows both. */
    @Test
    public void patientsCheckReportShowsInTheDoctorsChat() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/health/archive/report/add",
                "{\"patientId\":\"" + patient + "\",\"type\":1,\"reportDate\":\"2026-12-01\",\"remark\":\"足部X光片\"}"))).close(); // as the server holds it
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/health/archive/notice/add",
                "{\"patientId\":\"" + patient + "\",\"allergy\":[\"青霉素\"]}"))).close(); // and their health info
        Activity chat = open(id, doctorId, false);
        View checks = chat.findViewById(R.id.tools_huanzhe_fuzhu);
        waitFor(checks::hasOnClickListeners);
        checks.performClick();
        waitFor(() -> chat.findViewById(R.id.toolview_item_click) != null);
        chat.findViewById(R.id.toolview_item_click).performClick();
        chat.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.tap(chat.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_back)); // the check panel closed, 健康信息 shows the health info in its panel, whose 发送 sends it
        Screens.idle(1000); // the tool bar's buttons take one tap a second
        Screens.tap(chat.getWindow().getDecorView(), R.id.tools_huanzhe_jiankang);
        waitFor(() -> texts(chat.findViewById(R.id.wenzheng_toolslayout)).contains("青霉素"));
        Screens.tap(chat.findViewById(R.id.wenzheng_toolslayout).findViewById(R.id.v_send));
        waitFor(() -> texts(chat.findViewById(R.id.RecyclerView)).contains("青霉素"));

        logIn("13900000003");
        Activity doctor = open(id, patient, true);
        waitFor(() -> texts(doctor.getWindow().getDecorView()).contains("足部X光片|") && texts(doctor.getWindow().getDecorView()).contains("青霉素|"));
        assertTrue(texts(doctor.getWindow().getDecorView()).contains("足部X光片|") && texts(doctor.getWindow().getDecorView()).contains("青霉素|"));
        waitFor(() -> "13900000001".contentEquals(((TextView) doctor.findViewById(R.id.chat_item_jiankang_tv_name)).getText())); // the health-info row names the patient (/patient/info/<id>)
        assertEquals("13900000001", ((TextView) doctor.findViewById(R.id.chat_item_jiankang_tv_name)).getText().toString());
    }

    /** The patient sends a report (报告) of theirs from its panel; the doctor's chat card shows its score. */
    @Test
    public void patientsReportShowsItsScoreInTheDoctorsChat() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        ((ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendPost(Constants.URL + "/report/qlz/add", "{\"recordid\":\"r1\",\"userid\":\""
                + patient + "\",\"createTime\":" + System.currentTimeMillis() + ",\"score1\":8.6,\"score2\":7.5}"))).close(); // a scored check record, as the server holds it
        assertEquals("75", sentFromItsPanelToTheDoctor(id, doctorId, patient, R.id.tools_huanzhe_report, R.id.report_tv_score2));
    }

    /** The patient sends the consultation's case description (病历) from its panel; the doctor's chat card shows its symptom. */
    @Test
    public void patientsCaseCardShowsItsSymptomInTheDoctorsChat() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        ModeTiwenSend desc = new ModeTiwenSend(); // as TiwenWriteAct sends it when the consultation starts
        desc.reservationId = id;
        desc.doctorId = doctorId;
        desc.patientId = patient;
        desc.setMiaoshu("脚跟疼了三天", null, null);
        assertEquals(0, YishengService.sendWentiYisheng(desc).errcode);
        assertEquals("脚跟疼了三天", sentFromItsPanelToTheDoctor(id, doctorId, patient, R.id.tools_huanzhe_bingli, R.id.chat_item_yian_tv_zhengzhuang));
    }

    /** The patient sends the first row of a tool's panel; the text the doctor's chat then shows in the card's view. */
    private String sentFromItsPanelToTheDoctor(String id, String doctorId, String patient, int tool, int cardView) throws Exception {
        Activity chat = open(id, doctorId, false);
        View panel = chat.findViewById(R.id.wenzheng_toolslayout);
        waitFor(() -> { Screens.idle(0); return chat.findViewById(tool).hasOnClickListeners() && !appBusy(); }); // the panel's list loads with the chat
        Screens.tap(chat.findViewById(tool));
        waitFor(() -> panel.findViewById(R.id.toolview_item_click) != null);
        Screens.tap(panel.findViewById(R.id.toolview_item_click));
        Screens.tap(panel.findViewById(R.id.v_send));
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        logIn("13900000003");
        Activity doctor = open(id, patient, true);
        waitFor(() -> doctor.findViewById(cardView) != null && !appBusy());
        return ((TextView) doctor.findViewById(cardView)).getText().toString();
    }

    /** The doctor (on their own phone) answers; the patient's main screen counts it unread on the messages tab. */
    @Test
    public void doctorsAnswerRaisesThePatientsUnreadCount() throws Exception {
        String doctorId = logIn("13900000003");
        String doctorToken = LoginUserData.getLoggedInfo(app).sessionid;
        logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        BootData.runFlag = new Object(); // as the boot screen leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            BottomBar bar = main.get().findViewById(R.id.main_bottombar);
            waitFor(() -> LoginUserData.getLoginUUID(app).equals(IMCenter.getInstance().getCurrentUserId()));
            okhttp3.Request answer = new okhttp3.Request.Builder().url(Constants.URL + "/reservation/post/text?reservationId=" + id)
                    .header("QLZ-Authorization", doctorToken).post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{\"content\":\"多泡脚\"}")).build();
            new okhttp3.OkHttpClient().newCall(answer).execute().close();
            waitFor(() -> Integer.valueOf(1).equals(bar.badgeCounts.get("消息")));
            assertEquals(1, bar.badgeCounts.get("消息"));
        } finally {
            main.pause().stop().destroy();
        }
    }

    /** The patient writes while the doctor is away; he logs in on this phone after her: his messages tab counts it unread, hers does not. */
    @Test
    public void aMessageKeptWhileTheDoctorWasAwayIsCountedUnreadForHimOnly() throws Exception {
        String doctorId = logIn("13900000003");
        logIn("13900000001");
        String id = ChatService.zixunStart(doctorId).data.id;
        ModeText text = new ModeText();
        text.content = "脚跟疼了三天";
        assertEquals(0, WenzhengHelp.sendText(id, text).errcode);
        assertEquals(-1, unreadOnTheMessagesTab("13900000001"));
        assertEquals(1, unreadOnTheMessagesTab("13900000003"));
        assertEquals(-1, unreadOnTheMessagesTab("13900000001"));
    }

    /** The messages tab's badge (-1: none) on the main screen the boot screen opens for this phone, once its profile is in; a tap on the tab counts it afresh. */
    private Object unreadOnTheMessagesTab(String phone) throws Exception {
        logIn(phone);
        WodeService.time_getUserProfile = 0; // an earlier profile request would hold this one back for a second
        MemCacheUtil.putData(WodeService.Msg_getUserProfile, null);
        BootData.runFlag = new Object(); // as the boot screen leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            waitFor(() -> WodeService.resGetUserProfile() != null && !appBusy());
            Screens.idle(0); // the profile's callbacks
            BottomBar bar = main.get().findViewById(R.id.main_bottombar);
            MainScreenTest.tap(bar, 3);
            return bar.badgeCounts.get("消息");
        } finally {
            main.pause().stop().destroy();
        }
    }

    /**
     * The doctor (on their own phone) ends two consultations in turn from his chat's tools icon, tapped where it shows;
     * each time the patient's chat shows the end banner, whose 评价 rates it.
     */
    @Test
    public void theDoctorsEndShowsThePatientsEndBannerWhoseRatingRatesIt() throws Exception {
        String doctorId = logIn("13900000003");
        String doctorToken = LoginUserData.getLoggedInfo(app).sessionid;
        String patient = logIn("13900000001");
        String patientToken = LoginUserData.getLoggedInfo(app).sessionid;
        BootData.runFlag = new Object(); // as the boot screen leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            waitFor(() -> patient.equals(IMCenter.getInstance().getCurrentUserId()));
            Activity chat = null;
            String id = null;
            for (int turn = 0; turn < 2; turn++) {
                id = ChatService.zixunStart(doctorId).data.id;
                Activity patientsChat = chat = open(id, doctorId, false);
                waitFor(() -> !appBusy());
                BootData.setToken(doctorToken); // the doctor's chat, on his phone, carries his session
                Activity doctor = open(id, patient, true);
                Screens.tap(doctor.getWindow().getDecorView(), R.id.img_tools);
                Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.v_end)); // 结束问诊
                Screens.tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束"));
                waitFor(() -> patientsChat.findViewById(R.id.layout_end).getVisibility() == View.VISIBLE);
                BootData.setToken(patientToken);
                assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_end).getVisibility());
            }
            String rated = id;

            chat.findViewById(R.id.layout_end_tv_pingjia).performClick();
            BaseAct rating = Screens.start(Screens.next(chat));
            ((EditText) rating.findViewById(R.id.wenzheng_pingjia_edittext)).setText("很耐心");
            rating.findViewById(R.id.wenzheng_pingjia_send).performClick();
            waitFor(() -> ChatService.checkPingjia(rated).data.state == 1); // the consultation is rated
            assertEquals("很耐心", ChatService.checkPingjia(rated).data.comment);
        } finally {
            main.pause().stop().destroy();
        }
    }

    private Activity open(String id, String otherSide, boolean doctorSide) {
        return start(WenzhengChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", doctorSide ? "张三" : "李医生").putExtra("leftId", otherSide).putExtra("isDocMode", doctorSide));
    }
}
