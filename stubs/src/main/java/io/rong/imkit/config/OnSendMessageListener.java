// Stand-in for the RongCloud IM SDK's io.rong.imkit.config.OnSendMessageListener (the SDK is not
// served by the registry): sees each message before it is sent (returning null stops it) and after.
package io.rong.imkit.config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public interface OnSendMessageListener {
    Message onSend(Message message);

    boolean onSent(Message message, RongIMClient.ErrorCode errorCode);
}
