/*
 * Turns a received voice message's content into a local .amr file under the voice directory and
 * points the message's Uri at that file. Encoding converts nothing and only calls a sleep helper.
 */
package com.io.rong.imkit.fragment.voice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.comm.androidutil.FileUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;

import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

import java.io.File;

public class MyVoiceMessageHandler extends MessageHandler<MyVoiceMessage> {

    /**
     * 构造方法
     *
     * @param context context
     */
    public MyVoiceMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        BackgroundThreadUtil.sleep(500);
    }

    @Override
    public void decodeMessage(Message message, MyVoiceMessage myiVoiceMessage) {
        // When the message id is 0 the send time names the file instead: id 42 gives 42.amr, while
        // id 0 with sent time 123456 gives 123456.amr.
        String fileName = message.getMessageId() + ".amr";
        if (message.getMessageId() == 0) {
            fileName = message.getSentTime() + ".amr";
        }

        File file = new File(UpMeidaUtil.getVoicePath() + fileName);
        // An existing file acts as a cache, so content is fetched only once; inline data: content
        // is decoded and written, and any other content is downloaded from that address.
        if (!TextUtils.isEmpty(myiVoiceMessage.getBase64()) && !file.exists()) {
            if (myiVoiceMessage.getBase64().startsWith("data:")) {
                byte[] bytes = FileUtil.decodeBase64Image(myiVoiceMessage.getBase64());
                if (bytes != null) {
                    FileUtil.writeFile(bytes, file);
                }
            } else {
                OkHttpUtil.download(myiVoiceMessage.getBase64(), file, null);
            }
        }

        // The Uri is set even when nothing was written, such as for empty content or a failed
        // decode.
        myiVoiceMessage.setUri(Uri.fromFile(file));
    }
}
