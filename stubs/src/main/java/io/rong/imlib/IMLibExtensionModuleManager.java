// Stand-in for the RongCloud IM SDK's io.rong.imlib.IMLibExtensionModuleManager (the SDK is not
// served by the registry): says whether another module (a call) holds the camera or microphone.
// No call module runs here, so nothing is held.
package io.rong.imlib;

import io.rong.imlib.model.HardwareResource;

public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();

    public static IMLibExtensionModuleManager getInstance() {
        return INSTANCE;
    }

    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        return false;
    }
}
