/*
 * Checks two parts of the consultation message store under the app's Robolectric runner.
 * MsgCacheHelp saves messages per user, chat id and kind, reads them back, and finds them by
 * keyword. WenzhengHelp.inMsg feeds incoming messages into the unread counters and the
 * last-message record. The cache calls run on one background executor and are awaited with get().
 * The unread and last-message helpers are called directly, after their initLoginData for the same
 * user.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import static org.junit.Assert.assertEquals;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgCacheHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeTypeHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengLastMsgHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengNoReadHelp;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class WenzhengMsgStoreTest {
    private final ExecutorService db = Executors.newSingleThreadExecutor(); // Room refuses the main thread

    @Before
    public void setUp() {
        // Runs before each test, so that ApplicationUtil holds this test's Robolectric application
        // before any store or helper call.
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a TEXT message whose content is a JSON object with the words under "content", the
     * shape ModeTypeHelp.getMsgObject reads back as ModeText. The words go in unescaped, so they
     * must hold no quote or backslash. Every message gets createTime 1000.
     */
    private static ModeMsgBase text(String id, String from, String to, String words) {
        ModeMsgBase m = new ModeMsgBase();
        m.id = id;
        m.createTime = 1000;
        m.msgType = "TEXT";
        m.fromUserid = from;
        m.toUserid = to;
        m.content = "{\"content\":\"" + words + "\"}";
        return m;
    }

    @Test
    public void cacheKeepsMessagesByChatAndKind() throws Exception {
        ArrayList<ModeMsgBase> list = new ArrayList<>();
        list.add(text("m1", "u1", "d1", "foot pain"));
        // Saves under user u1, chat w1 and kind 1. get() blocks until the executor has finished
        // the write, so the reads below see it.
        db.submit(() -> MsgCacheHelp.saveCacheMsgList("u1", "w1", 1, list)).get();

        ArrayList<ModeMsgBase> back = db.submit(() -> MsgCacheHelp.getCacheMsgList("u1", "w1", 1)).get();
        assertEquals(1, back.size());
        assertEquals("TEXT", back.get(0).msgType);
        assertEquals("foot pain", ModeTypeHelp.getMsgObject(back.get(0), ModeText.class).content);
        // Same user and chat with kind 2 returns nothing, so the kind is part of the key.
        assertEquals(0, db.submit(() -> MsgCacheHelp.getCacheMsgList("u1", "w1", 2)).get().size());
        // The three-argument search with kind 1 finds the message by a word inside its content.
        // The two-argument form for user u2 finds none, so search is scoped by user.
        assertEquals(1, db.submit(() -> MsgCacheHelp.searchMsg("u1", "pain", 1)).get().size());
        assertEquals(0, db.submit(() -> MsgCacheHelp.searchMsg("u2", "pain")).get().size());
    }

    @Test
    public void incomingMessageUpdatesUnreadAndLastMessage() {
        WenzhengLastMsgHelp.initLoginData("u1");
        WenzhengNoReadHelp.initLoginData("u1");
        WenzhengHelp.inMsg("w9", text("m2", "d1", "u1", "hello"), "d1", "u1", "yuyue");
        // Two messages from d1 in chat w9, so the unread count for d1 and yuyue reaches 2 and the
        // last message is the later one, "again".
        WenzhengHelp.inMsg("w9", text("m3", "d1", "u1", "again"), "d1", "u1", "yuyue");

        assertEquals(2, WenzhengNoReadHelp.getNoReadCountByType("d1", "yuyue"));
        assertEquals("again", WenzhengLastMsgHelp.getLastMsg("d1", "yuyue").msg);
        // Clearing goes by chat id w9 while the count was read by sender d1, and the total from
        // getNoReadCount still drops to 0.
        WenzhengNoReadHelp.clearNoReadCount("w9", "u1", "yuyue");
        assertEquals(0, WenzhengNoReadHelp.getNoReadCount());
    }
}
