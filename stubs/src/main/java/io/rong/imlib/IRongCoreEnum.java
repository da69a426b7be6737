// Stand-in for the RongCloud IM SDK's io.rong.imlib.IRongCoreEnum (the SDK is not served by the
// registry).
package io.rong.imlib;

public class IRongCoreEnum {
    public enum UltraGroupChannelType {
        ULTRA_GROUP_CHANNEL_TYPE_PUBLIC, ULTRA_GROUP_CHANNEL_TYPE_PRIVATE
    }
}
