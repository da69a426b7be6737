// Stand-in for Flutter's render surface (io.flutter, not served): a plain view, nothing is drawn.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

public class FlutterSurfaceView extends View {
    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
    }
}
