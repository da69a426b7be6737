// Stand-in for the RongCloud IM SDK's io.rong.imkit.manager.IAudioPlayListener (the SDK is not
// served by the registry): told when a voice clip starts, stops or ends.
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
