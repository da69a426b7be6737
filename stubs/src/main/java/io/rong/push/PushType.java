// Stand-in for the RongCloud IM SDK's io.rong.push.PushType (the SDK is not served by the registry):
// the push channel a notification came through.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO, GOOGLE_FCM, UNKNOWN
}
