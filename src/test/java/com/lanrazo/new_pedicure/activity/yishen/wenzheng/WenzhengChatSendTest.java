package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.okhttp.OkHttpUtil;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.chat.ChatTestBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeImage;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeVoice;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;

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

    /** A picture picked in the chat and a recorded voice clip are uploaded, sent, and show on the doctor's side too. */
    @Test
    public void pickedPictureAndRecordedVoiceShowOnBothSides() throws Exception {
        String doctorId = logIn("13900000003");
        String patient = logIn("13900000001");
        LoginHelp.initUpHost(); // as the main screen does when it starts
        waitFor(() -> QiNiuUtil.getUpHost().startsWith(backend.url()));
        String id = ChatService.zixunStart(doctorId).data.id;
        BaseAct chat = (BaseAct) start(WenzhengChatAct.class, new Intent().putExtra("wenzhengId", id).putExtra("leftHead", "")
                .putExtra("leftName", "李医生").putExtra("leftId", doctorId).putExtra("isDocMode", false));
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
        waitFor(() -> shows(chat) && WenzhengHelp.getWenZhengMsgList(id, 0).data.size() == 2);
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
