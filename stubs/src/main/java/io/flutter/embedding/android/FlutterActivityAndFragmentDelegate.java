// Stand-in for Flutter's screen delegate (io.flutter, not served): makes the FlutterView of a
// Flutter screen with its own engine, and tears it down.
package io.flutter.embedding.android;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

class FlutterActivityAndFragmentDelegate {
    FlutterEngine engine;
    FlutterView flutterView;

    FlutterView onCreateView(Context context, String initialRoute) {
        engine = new FlutterEngine(context, null, true);
        engine.getNavigationChannel().setInitialRoute(initialRoute);
        flutterView = new FlutterView(context);
        flutterView.attachToFlutterEngine(engine);
        return flutterView;
    }

    void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
            flutterView = null;
        }
    }

    void onDetach() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }
}
