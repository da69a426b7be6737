// Stand-in for the RongCloud IM SDK's io.rong.imlib.model.HardwareResource (the SDK is not served
// by the registry): the device resources a call or a recording asks for.
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO, AUDIO
    }
}
