/*
 * Single callback taking the surface that was attached.
 */
package pa;

import android.view.Surface;

public interface SurfaceListener {
    void onAttached(Surface surface);
}
