package com.zalnoto.esp32sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnoto.esp32sdk.CameraConnector.InternalSession;

/**
 * 照片数据回调：解码每张照片并显示到 ImageView；连接断开时通知 onDisconnected。
 */
public class PhotoCallback implements MessageListener {

    public final InternalSession session;
    public PhotoCallback(InternalSession session) { this.session = session; }

    @Override
    public void onData(byte[] photoBytes) {
        if (session.released) return;
        // The previous decode target is reused so the decoder does not allocate its own bitmap
        // per frame. A size or format mismatch throws IllegalArgumentException, and the retry then
        // decodes without reuse.
        session.decodeOptions.inBitmap = session.lastFrame;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, session.decodeOptions);
        } catch (IllegalArgumentException e) {
            // inBitmap 尺寸/类型与期望不匹配，退化成无复用解码
            session.decodeOptions.inBitmap = null;
            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, session.decodeOptions);
        }
        if (bitmap != null) {
            // The decoded bitmap becomes the next reuse target; a copy is shown so the frame on
            // screen is not overwritten by the next decode.
            session.lastFrame = bitmap;
            final Bitmap shown = bitmap.copy(bitmap.getConfig(), false);
            if (shown == null) return;
            session.handler.post(() -> {
                if (session.imageView != null && !session.released) {
                    session.imageView.setImageBitmap(shown);
                }
            });
        }
    }

    @Override
    public void onDisconnect() {
        // Shares the notified flag with disconnect and cancelConnect, so the listener gets at most
        // one end-of-session callback. release() is not called here.
        if (session.released || session.notified) return;
        session.notified = true;
        session.connected = false;
        session.cancelPoll();
        try { session.listener.onDisconnected(); }
        catch (Exception ignore) { }
    }
}
