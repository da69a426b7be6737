package wifilink;

import android.content.Context;

import pb.Config;
import pb.EasyLinkCallback;

/**
 * Stand-in for the older EasyLink SDK's helper, under its older names; it does what
 * easylink.EasyLinkHelper does.
 */
public class EasyLinkHelper extends easylink.EasyLinkHelper {
    public EasyLinkHelper(Context context) {
        super(context);
    }

    public void startConfig(Config config, EasyLinkCallback callback) {
        start(config, callback);
    }

    public void stopConfig(EasyLinkCallback callback) {
        stop(callback);
    }
}
