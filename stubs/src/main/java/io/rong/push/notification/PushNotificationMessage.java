// Stand-in for the RongCloud IM SDK's io.rong.push.notification.PushNotificationMessage (the SDK is
// not served by the registry): a pushed notification's sender, text and data.
package io.rong.push.notification;

public class PushNotificationMessage {
    private String senderName;
    private String pushContent;
    private String pushData;

    public PushNotificationMessage(String senderName, String pushContent, String pushData) {
        this.senderName = senderName;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
