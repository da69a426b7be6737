/*
 * Sends a recorded voice message after preparing it for remote playback. The recorded bytes are
 * copied to a file named by the message id, and the content field is set to the upload host plus a
 * storage key. The bytes are uploaded on a background thread while the message is sent at once,
 * and receivers resolve that address through MyVoiceMessageHandler. Each upload requests its own
 * token and sets the upload host from the response.
 */
package com.io.rong.imkit.fragment.voice;

import android.net.Uri;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.module.commlib.CommModuleService;
import com.lanrazo.new_pedicure.util.QiNiuUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.rentarex.AbstractService;
import com.qiniu.android.storage.UpCompletionHandler;

import com.qiniu.android.http.ResponseInfo;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class UploadVoiceHelp {

    /**
     * Creates the directory if needed and writes the bytes to saveUri + picFileName; the two are
     * joined without a separator, so saveUri must end with one.
     */
    private static File saveFile(byte[] imageByte, String saveUri, String picFileName) throws IOException {

        File dir = new File(saveUri);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File saveFile = new File(saveUri + picFileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
        bos.write(imageByte);
        bos.flush();
        bos.close();

        return saveFile;
    }

    public static void sendQlZVoice(Message message) {

        MessageContent content = message.getContent();

        if (content instanceof MyVoiceMessage) {
            MyVoiceMessage voiceMsg = (MyVoiceMessage) message.getContent();
            final String targetId = message.getTargetId();

            ((MyVoiceMessage) content).isZixun=false;

            String base64 = voiceMsg.getBase64();
            if (StringUtil.notNull(base64)) {
                if (base64.startsWith("http")) {
                }
            }

            //读取录音数据并另存为文件
            byte[] voice = FileUtils.getByteFromUri(voiceMsg.getUri());

            // The recording is read from the message's current Uri and saved as the message id
            // plus .amr in the voice directory.
            File save = null;
            try {
                save = saveFile(voice, UpMeidaUtil.getVoicePath(), message.getMessageId() + ".amr");
                if (save.exists()) {
                    String key = QiNiuUtil.getMsgVoiceKey(LoginUserData.getLoginUUID(ApplicationUtil.getShowContext()), save.getName(), voiceMsg.isZixun);
                    // The address is stored in the message before the upload starts, so the
                    // message sent below already names where the clip will be stored.
                    voiceMsg.setBase64(QiNiuUtil.getUpHost() + key);
                    uploadVoice(voice, key);
                }
            } catch (Exception e) {

            }

            // The local Uri is switched to the saved copy only when saving succeeded; otherwise
            // the recording's own Uri is kept.
            if (save != null && save.exists()) {
                voiceMsg.setUri(Uri.fromFile(save));
            }
        }

        // Sent for every message, voice or not, without waiting for the upload to finish and with
        // no callbacks attached.
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
    }


    /**
     * On a background thread it fetches an upload token and returns early when the success check
     * gives a non-null result. Otherwise it stores the returned domain as the upload host and
     * uploads under upKey, and the completion handler does nothing with the result.
     */
    public static void uploadVoice(byte[] upData, String upKey) {
        BackgroundThreadUtil.execute(new Runnable() {
            @Override
            public void run() {

                BaseResponse res = CommModuleService.getUploadToken();
                if (AbstractService.success(res, "网络错误") != null) {
                    return;
                }
                ModeUploadToken mode = (ModeUploadToken) res.data;
                String token = mode.token;
                QiNiuUtil.setUpHost(mode.domain);

                QiNiuUtil.uploadFiles(upData, upKey, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                    }
                }, null);
            }
        });
    }
}
