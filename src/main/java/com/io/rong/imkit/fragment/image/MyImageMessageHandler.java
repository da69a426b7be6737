/*
 * Decodes incoming image messages into local files and points the message at them. It creates the
 * image cache folders if they are absent, writes an inline data: image to the local folder, and
 * writes or downloads the thumbnail into the thumbnail folder. It then sets the message's local
 * URI and thumbnail URI. Both files share one name, taken from the MD5 of the remote URL or,
 * without a URL, from the message UID or ID. A static list of recently requested thumbnail URLs
 * throttles repeat downloads.
 */
package com.io.rong.imkit.fragment.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.MD5;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessageHandler;
import io.rong.message.MessageHandler;

import java.io.File;
import java.util.ArrayList;

public class MyImageMessageHandler extends MessageHandler<MyImageMessage> {
    public MyImageMessageHandler(Context context) {
        super(context);
    }

    private ImageMessageHandler handler;

    @Override
    public void encodeMessage(Message message) {
        MyImageMessage messageContent = (MyImageMessage) message.getContent();

    }

    /**
     * Thumbnail URLs whose download began in the last 3 seconds, shared by all handler instances.
     */
    public static ArrayList<String> cacheList = new ArrayList<>();

    @Override
    public void decodeMessage(Message message, MyImageMessage content) {

        String cacheDir = FileUtil.getCachePath();
        String thumbnailDir = cacheDir + "/image/thumbnail/";
        File file = new File(thumbnailDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String localFileDir = cacheDir + "/image/local/";
        file = new File(localFileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        content.setLocalUri(null);

        String md5 = null;
        String base64 = null;

        // File name: with a media URL, MD5.getMD5 of it; otherwise the UID, or the numeric message
        // ID when the UID is empty (ID 42 gives "42").
        if (content.getMediaUrl() != null) {
            md5 = MD5.getMD5(content.getMediaUrl().toString());
            // base64 is filled only from the media URL, so a local file is written only when that
            // URL is itself a data: URI.
            base64 = content.getMediaUrl().toString();
        } else {
            md5 = message.getUId();
            if (TextUtils.isEmpty(message.getUId())) {
                md5 = "" + message.getMessageId();
            }
        }

        file = new File(localFileDir + md5);
        File localFile = file;
        if (StringUtil.notNull(base64) && base64.startsWith("data:")) {
            byte[] bytes = FileUtil.decodeBase64Image(base64);
            if (bytes != null) {
                FileUtil.writeFile(bytes, localFile);
            }
        }

        Uri localUri = null;
        // The local URI is set whenever the file exists, whether it was just written or left by an
        // earlier decode with the same name.
        if (localFile.exists()) {
            localUri = Uri.parse("file://" + localFileDir + md5);
        }
        content.setLocalUri(localUri);


        file = new File(thumbnailDir + md5);
        File finalFile = file;
        // A thumbnail already on disk is reused, so each name is decoded or downloaded only once.
        if (!TextUtils.isEmpty(content.getBase64()) && !finalFile.exists()) {
            if (content.getBase64().startsWith("data:")) {
                byte[] bytes = FileUtil.decodeBase64Image(content.getBase64());
                if (bytes != null) {
                    FileUtil.writeFile(bytes, finalFile);
                }
            } else {
                // 同一缩略图地址 3 秒内只下载一次
                if (!cacheList.contains(content.getBase64())) {
                    cacheList.add(content.getBase64());
                    // Removal is timed, not tied to the download finishing, so a download slower
                    // than 3 s can be started again.
                    HandlerUtil.postDelayed(() -> cacheList.remove(content.getBase64()), 3000);
                    OkHttpUtil.download(content.getBase64(), finalFile.getAbsolutePath()
                            , null, 1, 2000);
                }


            }
        }
        // The thumbnail URI is set even before the file exists, so a pending download later fills
        // the path the UI already holds.
        Uri thumUri = Uri.parse("file://" + thumbnailDir + md5);
        content.setThumUri(thumUri);
    }
}
