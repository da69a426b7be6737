// Stand-in for Flutter's platform plugin (io.flutter, not served): holds the activity until destroyed.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;

public class PlatformPlugin {
    private Activity activity;

    public PlatformPlugin(Activity activity, FlutterEngine.PlatformChannel platformChannel) {
        this.activity = activity;
    }

    public void destroy() { activity = null; }
}
