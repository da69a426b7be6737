// Stand-in for the RongCloud IM SDK's io.rong.imkit.feature.resend.ResendManager (the SDK is not
// served by the registry): says whether a failed message waits to be sent again (it does not here).
package io.rong.imkit.feature.resend;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public boolean needResend(int messageId) {
        return false;
    }
}
