/*
 * Runs one poll step: when the camera is ready it requests the last photo with a PollCallback;
 * otherwise it returns without rescheduling, so polling stops until pollRunnable is posted again.
 */
package com.zalnoto.esp32sdk;

import com.zalnoto.esp32sdk.CameraConnector.InternalSession;

/**
 * 轮询任务：相机就绪时拉取服务器最新照片。
 */
public class PollTask implements Runnable {
    public final InternalSession session;

    public PollTask(InternalSession session) {
        this.session = session;
    }

    public final void schedule() {
        session.handler.postDelayed(session.pollRunnable, 1000L);
    }

    @Override
    public void run() {
        if (!session.camera.isReady()) return;
        session.camera.getLastPhoto(new PollCallback(this));
    }
}
