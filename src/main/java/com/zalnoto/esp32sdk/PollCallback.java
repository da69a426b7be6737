/*
 * Completes each poll request by handing a non-empty photo to deliverPhoto, then schedules the
 * next poll one second later, whether the result was empty, a photo or an error.
 */
package com.zalnoto.esp32sdk;

/**
 * 轮询返回：
 *  - 有照片 → deliverPhoto + 重新调度 poll
 *  - 暂无照片 / 错误 → 重新调度 poll
 */
public class PollCallback implements ResultCallback<byte[]> {
    public final PollTask pollTask;
    public PollCallback(PollTask pollTask) { this.pollTask = pollTask; }
    @Override
    public void onSuccess(byte[] photoBytes) {
        if (photoBytes == null || photoBytes.length == 0) {
            pollTask.schedule();
            return;
        }
        pollTask.session.deliverPhoto(photoBytes);
        pollTask.schedule();
    }
    @Override public void onError(String error) { pollTask.schedule(); }
}
