/*
 * Sends a voice clip, a GIF and a video sight through the chat kit, then checks what was stored
 * and what was uploaded. setUp registers the application, starts the kit, connects as u1 and
 * installs MySendMessageListener as the send interceptor. tearDown removes the interceptor again,
 * so no later test sends through it. Each test first calls LoginHelp.initUpHost and waits until
 * QiNiuUtil's upload host starts with the test backend's URL, so uploads reach that server. The
 * sent message is then read back from the private conversation's history, and the URL it carries
 * is fetched so the uploaded bytes can be compared with the local ones.
 */
package com.lanrazo.new_pedicure.activity.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.BitmapUtil;
import com.comm.okhttp.OkHttpUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.io.rong.imkit.fragment.image.UploadImageHelp;
import com.io.rong.imkit.fragment.sight.MySightMessage;
import com.io.rong.imkit.fragment.sight.UploadVideoHelp;
import com.io.rong.imkit.fragment.voice.MyVoiceMessage;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.lanrazo.new_pedicure.activity.chat.custom.MySendMessageListener;
import com.lanrazo.new_pedicure.util.QiNiuUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.VoiceMessage;
import okhttp3.ResponseBody;

/** A recorded voice clip goes out as the app's own voice type, and a GIF as it is, uploaded to the file store (a picture: MessagesTabTest). */
@RunWith(AppRunner.class)
public class MediaMessageSendTest extends ChatTestBase {

    @Before
    public void setUp() {
        ApplicationUtil.saveApplication(app);
        RongIM.init(app, "key");
        RongIM.connect("u1", null);
        IMCenter.getInstance().setMessageInterceptor(new MySendMessageListener());
    }

    @After
    public void tearDown() {
        IMCenter.getInstance().setMessageInterceptor(null);
    }

    /**
     * Reads up to 10 messages of the private chat with targetId, starting from the newest (-1).
     * The list is returned straight after the call, so callers rely on the callback having run by
     * then. On an error, or if the callback has not run, the list comes back empty.
     */
    private static List<Message> history(String targetId) {
        List<Message> list = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                list.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        return list;
    }

    @Test
    public void recordedVoiceIsSentAsTheAppsVoiceMessage() throws Exception {
        LoginHelp.initUpHost(); // as the main screen does when it starts
        waitFor(() -> QiNiuUtil.getUpHost().startsWith(backend.url()));
        File clip = new File(app.getCacheDir(), "clip.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // A plain kit VoiceMessage of 5 seconds goes in, yet the stored content is expected to
        // come back as MyVoiceMessage with the same duration.
        IMCenter.getInstance().sendMessage(Message.obtain("voice-peer", Conversation.ConversationType.PRIVATE, VoiceMessage.obtain(Uri.fromFile(clip), 5)), null, null, null);
        // Runs the main looper's queued work for up to one second so the send is done before
        // history is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<Message> sent = history("voice-peer");
        assertEquals(1, sent.size());
        MyVoiceMessage voice = (MyVoiceMessage) sent.get(0).getContent();
        assertEquals(5, voice.getDuration());
        assertTrue(new File(voice.getUri().getPath()).exists());
        // Here getBase64 holds the uploaded clip's URL, which keeps the recording's extension. The
        // wait below polls that URL until the recorded bytes are served, and the assertion then
        // checks them once more.
        assertTrue(voice.getBase64().endsWith(".amr"));
        byte[] recorded = {1, 2, 3, 4};
        waitFor(() -> Arrays.equals(recorded, fetch(voice.getBase64())));
        assertArrayEquals(recorded, fetch(voice.getBase64())); // uploaded where the peer plays it from
    }

    @Test
    public void pickedGifIsUploadedAndSent() throws Exception {
        LoginHelp.initUpHost();
        waitFor(() -> QiNiuUtil.getUpHost().startsWith(backend.url()));
        File gif = new File(app.getCacheDir(), "anim.gif");
        // The bytes start with the GIF89a signature so the file reads as a GIF.
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(bytes);
        }
        // as the chat's picture picker sends a GIF
        UploadImageHelp.sendQlZImage(Message.obtain("gif-peer", Conversation.ConversationType.PRIVATE,
                GIFMessage.obtain(Uri.parse("file://" + gif.getAbsolutePath()))), null, null, false);
        // The send is done once the message is stored with SENT status, which needs the upload
        // first. History is read afresh on each check.
        waitFor(() -> history("gif-peer").size() == 1 && history("gif-peer").get(0).getSentStatus() == Message.SentStatus.SENT);
        Message sent = history("gif-peer").get(0);
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        // The GIF's remote URI is where the peer loads it from, and its bytes must equal the local
        // file's.
        assertArrayEquals(bytes, fetch(((GIFMessage) sent.getContent()).getRemoteUri().toString()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real pictures
    public void aSightWithACachedThumbnailUploadsThatThumbnail() throws Exception {
        LoginHelp.initUpHost();
        waitFor(() -> QiNiuUtil.getUpHost().startsWith(backend.url()));
        File video = new File(app.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        // A 4 by 3 thumbnail is saved at the path UpMeidaUtil.getThumbPath derives from the
        // video's path, so the send finds it already cached. Its width of 4 later tells it apart
        // from any other picture.
        BitmapUtil.saveBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), UpMeidaUtil.getThumbPath(video.getAbsolutePath()));
        UploadVideoHelp.sendVideo(Message.obtain("sight-peer", Conversation.ConversationType.PRIVATE, MySightMessage.obtain(Uri.fromFile(video), 2)), null, null, false);
        waitFor(() -> history("sight-peer").size() == 1 && history("sight-peer").get(0).getSentStatus() == Message.SentStatus.SENT);
        String thumb = ((MySightMessage) history("sight-peer").get(0).getContent()).getBase64();
        byte[] got = fetch(thumb); // where the peer loads the thumbnail from
        // Decoding the fetched thumbnail and finding width 4 shows that the cached 4 by 3 bitmap
        // is the one uploaded.
        assertEquals(4, BitmapFactory.decodeByteArray(got, 0, got.length).getWidth());
    }

    /**
     * Fetches a URL with a GET and returns the whole body, closing it afterwards. An IOException
     * is rethrown unchecked so the method can also be called inside the waitFor conditions.
     */
    private static byte[] fetch(String url) {
        try (ResponseBody body = (ResponseBody) OkHttpUtil.HttpResponsePack.getObject(OkHttpUtil.sendGet(url))) {
            return body.bytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
