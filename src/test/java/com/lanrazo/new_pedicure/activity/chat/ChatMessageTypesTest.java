/*
 * Tests the app's own chat message types by building each one, encoding it to bytes and rebuilding
 * it through its byte[] constructor, then comparing fields. The image message is also written to a
 * Parcel and read back. Between them the two paths show which fields cross the wire and which stay
 * on the device.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import com.io.rong.imkit.fragment.image.MyImageMessage;
import com.io.rong.imkit.fragment.voice.MyVoiceMessage;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.chat.custom.MessageReport;
import com.lanrazo.new_pedicure.activity.chat.custom.mode.ModeReport;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The app's own message types cross the wire (encode, then the byte[] constructor) intact. */
@RunWith(AppRunner.class)
public class ChatMessageTypesTest {

    @Test
    public void imageMessageSendsThumbnailAndUrlButNotLocalFile() {
        // The last argument to obtain is read back below as isFull after the parcel round trip.
        MyImageMessage sent = MyImageMessage.obtain(null, Uri.parse("file:///sdcard/a.jpg"), true);
        sent.setBase64("data:image/png;base64,AAAA");
        sent.setMediaUrl(Uri.parse("http://127.0.0.1/img/a.jpg"));
        MyImageMessage got = new MyImageMessage(sent.encode());
        assertEquals("data:image/png;base64,AAAA", got.getBase64());
        assertEquals("http://127.0.0.1/img/a.jpg", got.getRemoteUri().toString());
        // The sender's local file path is not in the encoded bytes, so the receiving side has
        // none.
        assertNull(got.getLocalPath());

        // The parcel copy must keep the local path and the full flag that the encoded bytes leave
        // out.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read position is rewound to the start; without it createFromParcel would read from
        // where writing ended.
        parcel.setDataPosition(0);
        MyImageMessage back = MyImageMessage.CREATOR.createFromParcel(parcel);
        assertEquals("file:///sdcard/a.jpg", back.getLocalPath().toString());
        assertEquals(true, back.isFull());
    }

    @Test
    public void voiceMessageKeepsDurationAndAddress() {
        MyVoiceMessage sent = MyVoiceMessage.obtain(Uri.parse("file:///sdcard/v.amr"), 7);
        // The voice message's base64 field is given an address here, and it must come back
        // unchanged along with the duration of 7.
        sent.setBase64("http://127.0.0.1/voice/v.amr");
        MyVoiceMessage got = new MyVoiceMessage(sent.encode());
        assertEquals(7, got.getDuration());
        assertEquals("http://127.0.0.1/voice/v.amr", got.getBase64());
    }

    @Test
    public void reportMessageCarriesItsDataMode() {
        ModeReport report = new ModeReport();
        report.realname = "张三";
        report.recordid = "r-1";
        MessageReport sent = new MessageReport(report);
        // The self-destruct flag and the 30-second time are set on the message itself, not on
        // ModeReport, and must survive encoding as well.
        sent.setDestruct(true);
        sent.setDestructTime(30);
        MessageReport got = new MessageReport(sent.encode());
        assertEquals("张三", got.getDataMode().realname);
        assertEquals("r-1", got.getDataMode().recordid);
        assertEquals(true, got.isDestruct());
        assertEquals(30, got.getDestructTime());
    }
}
