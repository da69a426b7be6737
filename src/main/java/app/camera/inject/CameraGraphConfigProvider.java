/*
 * Supplies a CameraGraph.b_2 read from a ControllerModule and returns it through Preconditions.d;
 * CameraGraphConfigSourceProvider gives the same type from a CameraGraphModule.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraGraphConfigProvider implements Factory<CameraGraph.b_2> {
    public static CameraGraph.b_2 provideCameraGraphConfig(ControllerModule module) {
        return Preconditions.d(module.getCameraGraphConfig());
    }
}
