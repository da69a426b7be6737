// Stand-in for the Flutter engine (io.flutter, not served): no Dart runs; it keeps the initial
// route, whether an entry point was started, the activity it is attached to and the last lifecycle
// state told to it, so the embedding screens can run.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private final NavigationChannel navigationChannel = new NavigationChannel();
    private final PlatformChannel platformChannel = new PlatformChannel();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private boolean destroyed;

    /**
     * Unlike Flutter, this loads no native code, starts no Dart VM and ignores all three
     * arguments, so no plugins get registered.
     */
    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
    }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public ActivityControlSurface getActivityControlSurface() { return activityControlSurface; }

    public NavigationChannel getNavigationChannel() { return navigationChannel; }

    public PlatformChannel getPlatformChannel() { return platformChannel; }

    public LifecycleChannel getLifecycleChannel() { return lifecycleChannel; }

    /**
     * This only marks the engine and drops its activity, while Flutter's destroy also detaches
     * plugins and frees the native engine.
     */
    public void destroy() {
        destroyed = true;
        activityControlSurface.detachFromActivity();
    }

    public boolean isDestroyed() { return destroyed; }

    public static class ActivityControlSurface {
        private Activity activity;

        public void attachToActivity(Activity activity, Lifecycle lifecycle) { this.activity = activity; }

        public void detachFromActivityForConfigChanges() { activity = null; }

        public void detachFromActivity() { activity = null; }

        public void onRestoreInstanceState(Bundle bundle) { }

        public Activity getActivity() { return activity; }
    }

    public static class NavigationChannel {
        private String initialRoute;

        public void setInitialRoute(String initialRoute) { this.initialRoute = initialRoute; }

        public String getInitialRoute() { return initialRoute; }
    }

    public static class PlatformChannel {
    }

    public static class LifecycleChannel {
        private String state = "AppLifecycleState.detached";

        public void appIsResumed() { state = "AppLifecycleState.resumed"; }

        public void appIsInactive() { state = "AppLifecycleState.inactive"; }

        public void appIsPaused() { state = "AppLifecycleState.paused"; }

        public void appIsDetached() { state = "AppLifecycleState.detached"; }

        public String getState() { return state; }
    }
}
