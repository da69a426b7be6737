package com.lanrazo.live.help;

import android.os.Looper;

import com.lanrazo.live.mode.ChatRoomMsgMode;
import com.lanrazo.live.mode.ModeSendRoomMsg;
import com.comm.util.GsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ChatRoomServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's chat connection against the chat server stand-in. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class ChatRoomUtilTest {
    private ChatRoomServer server;
    private final List<JSONObject> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ChatRoomServer.startServer(0);
        server.putUser("tok", "u1", "zhangys", "张医生", null);
        ChatRoomUtil.url = server.url();
    }

    @After
    public void tearDown() throws Exception {
        // the connection is one for the app: leave no listener of this test on it for the next
        ChatRoomUtil.getInstance().removeMsgChange("test");
        ChatRoomUtil.getInstance().exit();
        server.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { // up to 10 s: the first connection is slow on a slow machine
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(int command) {
        int n = 0;
        for (JSONObject o : got) if (o.optInt("command") == command) n++;
        return n;
    }

    @Test
    public void logsInJoinsAndSendsToTheRoom() throws Exception {
        ChatRoomUtil chat = ChatRoomUtil.getInstance();
        chat.addMsgChange(new ChatRoomUtil.LiveMsgChange("test") {
            @Override
            public void onOpen() {
                chat.loginIm("");
                chat.loginIm("tok");
                chat.joinRoomIsPub("r1");
            }

            @Override
            public void onMessage(String data) {
                try {
                    got.add(new JSONObject(data));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        chat.connect();
        waitFor(() -> count(8) == 1);
        // a blank session is refused with the code the screens treat as a login error
        assertEquals(10008, got.get(0).getInt("code"));
        assertEquals(1, server.roomSize("r1"));

        chat.sendMsg(new ModeSendRoomMsg("r1", 0, 1).obMsg("大家好"));
        waitFor(() -> count(11) == 1);
        ChatRoomMsgMode msg = null;
        for (JSONObject o : got) if (o.getInt("command") == 11) msg = GsonUtil.jsonToBean(o.toString(), ChatRoomMsgMode.class);
        assertEquals("大家好", msg.data.content);
        assertEquals("张医生", msg.getName());
        assertEquals(1, msg.data.extras.role); // joined as the publisher

        chat.exit();
        waitFor(() -> server.roomSize("r1") == 0);
    }
}
