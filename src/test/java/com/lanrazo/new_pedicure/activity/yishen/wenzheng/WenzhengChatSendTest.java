package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.comm.androidview.BaseAct;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.ChatTestBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;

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
        Activity chat = start(WenzhengChatAct.class, intent);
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
}
