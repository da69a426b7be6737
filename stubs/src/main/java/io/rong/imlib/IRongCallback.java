// Stand-in for the RongCloud IM SDK's io.rong.imlib.IRongCallback (the SDK is not served by the
// registry): callbacks of sending a message, and the uploader a media message hands its file to.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    /** Handed to the sender of a media message: the app uploads the file itself, then reports. */
    class MediaMessageUploader {
        private final Message message;
        private final ISendMediaMessageCallbackWithUploader callback;
        private final RongIMClient client;

        MediaMessageUploader(RongIMClient client, Message message, ISendMediaMessageCallbackWithUploader callback) {
            this.client = client;
            this.message = message;
            this.callback = callback;
        }

        public void update(int progress) {
        }

        /** The upload is done: the message goes out with the remote address now set on it. */
        public void success(android.net.Uri uploadedUri) {
            if (uploadedUri != null && message.getContent() instanceof io.rong.message.MediaMessageContent) {
                ((io.rong.message.MediaMessageContent) message.getContent()).setMediaUrl(uploadedUri);
            }
            client.deliver(message);
            if (callback != null) {
                RongIMClient.onMain(() -> callback.onSuccess(message));
            }
        }

        public void error() {
            client.markFailed(message);
            if (callback != null) {
                RongIMClient.onMain(() -> callback.onError(message, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL));
            }
        }

        public void cancel() {
            client.markFailed(message);
            if (callback != null) {
                RongIMClient.onMain(() -> callback.onCanceled(message));
            }
        }
    }
}
