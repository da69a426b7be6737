/*
 * Resolves the image of a decoded MyLocationMessage to a file under UpMeidaUtil.getThumbPath(),
 * named after the message so a repeated decode reuses it. An existing file wins. Otherwise the
 * content string is downloaded when it starts with http, or base64-decoded when it starts with
 * data:, and the image Uri is set only when a file results.
 */
package com.io.rong.imkit.fragment.location;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.comm.androidutil.FileUtil;
import com.comm.util.BackgroundThreadUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;

import io.rong.imlib.location.message.LocationMessageHandler;
import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

import java.io.File;

public class MyLocationMessageHandler extends MessageHandler<MyLocationMessage> {

    LocationMessageHandler locationMessageHandler;
    public MyLocationMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        // Only calls BackgroundThreadUtil.sleep(500); it reads and writes nothing on the message.
        BackgroundThreadUtil.sleep(500);
    }

    @Override
    public void decodeMessage(Message iMessage, MyLocationMessage myLocationMessage) {

        // A message id of 42 gives the file name "42"; an id of 0 falls back to the sent time, so
        // 12345 gives "12345".
        String pathName = ""+iMessage.getMessageId();
        if (iMessage.getMessageId() == 0){
            pathName = "" + iMessage.getSentTime();
        }

        File fileUri = new File(UpMeidaUtil.getThumbPath() + pathName);
        if (fileUri.exists()){
            myLocationMessage.setImgUri(Uri.fromFile(fileUri));
            return;
        }

        if (myLocationMessage!=null){
            String strBase64 =  myLocationMessage.getBase64();
            // Empty content leaves the image Uri unchanged.
            if (TextUtils.isEmpty(strBase64)){
                return;
            }

            if (strBase64.startsWith("http")) {
                FileUtil.downFile(strBase64, fileUri);
                if (fileUri.exists()) {
                    myLocationMessage.setImgUri(Uri.fromFile(fileUri));
                }

            } else if (strBase64.startsWith("data:")) {
                byte[] bytes = FileUtil.decodeBase64Image(strBase64);

                if (bytes != null) {
                    FileUtil.writeFile(bytes, fileUri);
                    myLocationMessage.setImgUri(Uri.fromFile(fileUri));
                }
            }

        }
    }
}
