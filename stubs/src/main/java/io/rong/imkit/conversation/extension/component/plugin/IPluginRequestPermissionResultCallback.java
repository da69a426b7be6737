// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback (the
// SDK is not served by the registry): a plugin that asked for permissions hears the answer here.
package io.rong.imkit.conversation.extension.component.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginRequestPermissionResultCallback {
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults);
}
