package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.comm.androidutil.MemCacheUtil;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.BootActivity;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.ChatTestBase;
import com.lanrazo.new_pedicure.activity.chat.MsgSystemAct;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.data.BootData;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.msg.MsgDataWenzhengMode;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;

/** An appointment: the patient's text shows in its chat and the doctor reads it; the patient's next
 *  visit to the doctor reopens the appointment until it is finished; the doctor's history lists it. */
@RunWith(AppRunner.class)
public class YuyueChatSendTest extends ChatTestBase {

    @Test
    public void sentTextReachesTheDoctorAndTheAppointmentReopens() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.yuyueStart(doctorId).data.reservationId; // as the doctor's page books one
        assertEquals(id, ChatService.yuyueStartCheck(doctorId).data.reservationId);
        ModeText hello = new ModeText();
        hello.content = "医生您好";
        assertEquals(0, YuyueHelp.sendText(id, hello).errcode);
        Activity chat = start(YuyueChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("医生您好")); // the chat's first page, which replaces the rows shown before it
        ((EditText) chat.findViewById(R.id.wenzheng_chat_input)).setText("周五下午可以吗");
        chat.findViewById(R.id.wenzheng_chat_send).performClick();
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("周五下午可以吗"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("周五下午可以吗"));
        // the chat shows the text at once; it reaches the server on the app's thread
        waitFor(() -> com.comm.util.GsonUtil.objectToJson(YuyueHelp.getYuyueMsgList(id, 0)).contains("周五下午可以吗"));

        logIn("13900000003");
        Activity doctor = start(YuyueChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "张三").putExtra("leftId", patient).putExtra("isDocMode", true));
        waitFor(() -> texts(doctor.getWindow().getDecorView()).contains("周五下午可以吗"));
        assertTrue(texts(doctor.getWindow().getDecorView()).contains("周五下午可以吗"));
        doctor.findViewById(R.id.title_text_right).performClick(); // the doctor's history of appointments with this patient
        Activity history = Screens.start(Screens.next(doctor));
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("医生您好")); // listed by its first text
        assertTrue(texts(history.getWindow().getDecorView()).contains("医生您好"));

        logIn("13900000001");
        ChatService.yuyueFinish(id);
        assertEquals(null, ChatService.yuyueStartCheck(doctorId).data.reservationId);
    }

    /** A new appointment shows in the doctor's 系统消息, whose 立即回复 opens its chat; his end there is told to the patient's open chat. */
    @Test
    public void theDoctorIsToldOfANewAppointmentAndThePatientOfItsEnd() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        String id = ChatService.yuyueStart(doctorId).data.reservationId; // the patient books
        BootActivity.initRong(); // the IM with the app's notices, as the main screen sets it up
        RongIM.connect(logIn("13900000003"), null);
        String doctorToken = LoginUserData.getLoggedInfo(app).sessionid;
        Activity system = start(MsgSystemAct.class, new Intent());
        waitFor(() -> texts(system.getWindow().getDecorView()).contains("立即回复"));
        Screens.tap(byText(system.getWindow().getDecorView(), "立即回复"));
        waitFor(() -> shadowOf(system).peekNextStartedActivity() != null);
        Activity doctor = Screens.start(Screens.next(system));
        assertEquals(id, doctor.getIntent().getStringExtra("wenzhengId")); // the appointment's chat, on the doctor's side
        assertEquals(patient, doctor.getIntent().getStringExtra("leftId"));

        RongIM.connect(logIn("13900000001"), null); // the patient's phone, with her chat open
        waitFor(() -> patient.equals(IMCenter.getInstance().getCurrentUserId()));
        Activity chat = start(YuyueChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
        BootData.setToken(doctorToken); // the doctor's chat, on his phone, carries his session
        Screens.tap(doctor.getWindow().getDecorView(), R.id.tools_end);
        Screens.tap(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束"));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("对方已结束本次预约")));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("对方已结束本次预约")));
        assertEquals(View.GONE, chat.findViewById(R.id.wenzheng_bottomayout).getVisibility()); // no more input
    }

    /** The end of the patient's appointment with another doctor leaves this chat's input bar. */
    @Test
    public void anotherAppointmentsEndLeavesTheInputBar() throws Exception {
        String doctorId = logIn("13900000003");
        String other = logIn("13900000002");
        String patient = logIn("13900000001");
        String id = ChatService.yuyueStart(doctorId).data.reservationId, otherId = ChatService.yuyueStart(other).data.reservationId;
        BootActivity.initRong();
        RongIM.connect(patient, null);
        waitFor(() -> patient.equals(IMCenter.getInstance().getCurrentUserId()));
        Activity chat = start(YuyueChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
        ChatService.yuyueFinish(otherId);
        waitFor(() -> MemCacheUtil.getData("msg_NoticeWenzhengMode_notice_yuyue") instanceof MsgDataWenzhengMode
                && otherId.equals(((MsgDataWenzhengMode) MemCacheUtil.getData("msg_NoticeWenzhengMode_notice_yuyue")).reservation));
        Screens.idle(0);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.wenzheng_bottomayout).getVisibility());
    }

    /** The chat's bar opens for typing into its hinted box, with 结束 above it; the appointment
     *  reopened from 预约记录 is read-only, without 结束. */
    @Test
    public void theBarOpensForTypingAndTheRecordOffersNoEnd() throws Exception {
        String doctorId = logIn("13900000003");
        logIn("13900000001");
        String id = ChatService.yuyueStart(doctorId).data.reservationId;
        ModeText hello = new ModeText();
        hello.content = "医生您好";
        assertEquals(0, YuyueHelp.sendText(id, hello).errcode);
        Activity chat = start(YuyueChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
        Screens.idle(0);
        for (int shown : new int[]{R.id.wenzheng_chat_voice, R.id.wenzheng_chat_input, R.id.wenzheng_chat_add, R.id.tools_end})
            assertTrue(chat.findViewById(shown).isShown());
        for (int hidden : new int[]{R.id.wenzheng_chat_keboard, R.id.wenzheng_chat_input_voice, R.id.wenzheng_chat_send})
            assertFalse(chat.findViewById(hidden).isShown()); // shown only after a tap or typing
        assertEquals("请输入内容", String.valueOf(((EditText) chat.findViewById(R.id.wenzheng_chat_input)).getHint()));

        Screens.tap(chat.getWindow().getDecorView(), R.id.title_text_right); // 预约记录
        Activity history = Screens.start(Screens.next(chat));
        waitFor(() -> byText(history.getWindow().getDecorView(), "医生您好") != null);
        Screens.tap(byText(history.getWindow().getDecorView(), "医生您好"));
        Activity record = Screens.start(Screens.next(history));
        waitFor(() -> "预约详情".contentEquals(((android.widget.TextView) record.findViewById(R.id.title_text)).getText())); // set once the peer's info has come
        assertFalse(record.findViewById(R.id.tools_end).isShown());
    }
}
