/*
 * Prepares a received short-video message by deciding where its thumbnail lives on disk. A cache
 * file name is chosen first, then the thumbnail directory is created if needed. The file is then
 * filled, either by decoding an inline data: value or by downloading the remote one. A shared list
 * in MyImageMessageHandler keeps the same download from starting twice within three seconds.
 * encodeMessage does nothing.
 */
package com.io.rong.imkit.fragment.sight;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.MD5;
import com.io.rong.imkit.fragment.image.MyImageMessageHandler;

import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

import java.io.File;

public class MySightMessageHandler extends MessageHandler<MySightMessage> {
    private final static String TAG = "Sight-SightMessageHandler";

    public MySightMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(final Message message, final MySightMessage model) {
        final String dir = FileUtil.getCachePath();
        String uid = "";

        // Hashing the thumbnail reference maps every message sharing it to one cache file. Without
        // it, the message UId is used, or the numeric message id when the UId is empty.
        if (model.getBase64() != null) {
            uid = MD5.getMD5(model.getBase64());
        } else {
            uid = message.getUId();
            if (TextUtils.isEmpty(message.getUId())) {
                uid = message.getMessageId() + "";
            }
        }


        final String tuiDir = dir + "/image/thumbnail/";
        File tuiMFil = new File(tuiDir);
        if (!tuiMFil.exists()) {
            tuiMFil.mkdirs();
        }


        String path = tuiDir + uid;
        File tuiFile = new File(path);

        // Nothing is written when there is no thumbnail reference or the file is already cached.
        if (!TextUtils.isEmpty(model.getBase64())) {
            if (!tuiFile.exists()) {
                if (model.getBase64().startsWith("data:")) {
                    byte[] bbb = FileUtil.decodeBase64Image(model.getBase64());
                    if (bbb != null) {
                        FileUtil.writeFile(bbb, tuiFile);
                    }
                } else {

                    // avoid starting the same thumbnail download twice within a short time
                    if (!MyImageMessageHandler.cacheList.contains(model.getBase64())) {
                        MyImageMessageHandler.cacheList.add(model.getBase64());
                        HandlerUtil.postDelayed(() -> {
                            MyImageMessageHandler.cacheList.remove(model.getBase64());
                        }, 3000);
                        OkHttpUtil.download(model.getBase64(), tuiFile, null);
                    }
                }

            }
        }

        // The URI is set even when the file is absent or still downloading, so the thumbnail may
        // appear only later.
        model.setThumbUri(Uri.parse("file://" + tuiDir + uid));
    }

    @Override
    public void encodeMessage(Message message) {

    }

}
