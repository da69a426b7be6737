/*
 * Exposes a CameraGraph; its builder takes a CameraGraphModule through setModule, and build then
 * returns the component.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;

public interface CameraGraphComponent {
    CameraGraph getCameraGraph();

    interface CameraGraphComponentBuilder {
        CameraGraphComponentBuilder setModule(CameraGraphModule module);
        CameraGraphComponent build();
    }
}
