// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.ConversationStatus (the SDK is not served
// by the registry): a change of a conversation's top ("2") or notification ("1") setting.
package io.rong.imlib.model;

import java.util.HashMap;

public class ConversationStatus {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final HashMap<String, String> status = new HashMap<>();

    public ConversationStatus(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public HashMap<String, String> getStatus() {
        return status;
    }

    public boolean isTop() {
        return "1".equals(status.get("2"));
    }

    public Conversation.ConversationNotificationStatus getNotifyStatus() {
        return "0".equals(status.get("1")) ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY;
    }
}
