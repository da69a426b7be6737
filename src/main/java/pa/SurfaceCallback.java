/*
 * Lifecycle callbacks for a surface, plus a query whether that surface is ready.
 */
package pa;

import android.view.Surface;

public interface SurfaceCallback {
    void onCreated(Surface surface);
    void onChanged(Surface surface, int extra1, int extra2);
    void onDestroyed(Surface surface);
    boolean isReady(Surface surface);
}
