// Stand-in for Flutter's screen (io.flutter, not served): shows the delegate's FlutterView.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

public class FlutterActivity extends Activity {
    protected FlutterActivityAndFragmentDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new FlutterActivityAndFragmentDelegate();
        // Unlike Flutter's screen, no attach step runs here, and start, resume, pause and stop
        // never reach the engine.
        setContentView(delegate.onCreateView(this, getInitialRoute()));
    }

    public String getInitialRoute() {
        String route = getIntent().getStringExtra("route");
        return route != null ? route : "/";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroyView();
            delegate.onDetach();
        }
    }
}
