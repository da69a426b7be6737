/*
 * Puts two incoming notices into the system conversation and opens MsgSystemAct. The notice with
 * only the msgtype, message and an empty extra must be listed, and the one with show set to 0 must
 * not be.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.custom.CustomAppMsg;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** System messages: a notice the platform sends is listed, a hidden one (show 0) is not. */
@RunWith(AppRunner.class)
public class SystemMsgTest extends ChatTestBase {

    /**
     * Inserts the JSON as a CustomAppMsg incoming from SYSTEM_NOTIFICATION into the system
     * conversation. It is stamped with the current time and given a received status built from 0.
     */
    private static void notice(String json) {
        IMCenter.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "SYSTEM_NOTIFICATION", "SYSTEM_NOTIFICATION",
                new Message.ReceivedStatus(0), new CustomAppMsg(json.getBytes(StandardCharsets.UTF_8)), System.currentTimeMillis(), null);
    }

    @Test
    public void noticesShowUnlessHidden() throws Exception {
        RongIM.init(app, "key");
        RongIM.connect(logIn("13900000001"), null);
        notice("{\"msgtype\":999,\"message\":\"平台将于今晚维护\",\"extra\":\"\"}");
        notice("{\"msgtype\":999,\"message\":\"不显示的通知\",\"extra\":\"\",\"show\":0}");

        Activity system = start(MsgSystemAct.class, new Intent());
        // The text is read only after the listed notice appears, so a missing hidden notice is not
        // just a list that is still loading.
        waitFor(() -> texts(system.getWindow().getDecorView()).contains("平台将于今晚维护"));
        String shown = texts(system.getWindow().getDecorView());
        assertTrue(shown.contains("平台将于今晚维护") && !shown.contains("不显示的通知"));
    }
}
