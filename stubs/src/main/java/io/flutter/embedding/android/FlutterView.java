// Stand-in for Flutter's view (io.flutter, not served): holds its surface; attaching it to an
// engine counts as the first frame, so first-frame listeners are told at once.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterView extends FrameLayout {
    private final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    private FlutterEngine engine;

    public FlutterView(Context context, FlutterSurfaceView surfaceView) {
        super(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FlutterView(Context context) {
        this(context, new FlutterSurfaceView(context, false));
    }

    /**
     * Flutter tells first-frame listeners only once a frame is drawn, but this stub tells each
     * listener at once on attach, with nothing drawn.
     */
    public void attachToFlutterEngine(FlutterEngine engine) {
        this.engine = engine;
        for (FlutterUiDisplayListener l : new ArrayList<>(listeners)) l.onFlutterUiDisplayed();
    }

    public void detachFromFlutterEngine() {
        if (engine == null) return;
        engine = null;
        for (FlutterUiDisplayListener l : new ArrayList<>(listeners)) l.onFlutterUiNoLongerDisplayed();
    }

    public FlutterEngine getAttachedFlutterEngine() { return engine; }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) { listeners.add(listener); }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) { listeners.remove(listener); }
}
