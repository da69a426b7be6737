/*
 * Supplies a CameraGraph.b_2 by reading it from the CameraGraphModule and returning it through
 * Preconditions.d, unlike CameraGraphConfigProvider, which reads a ControllerModule.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraGraphConfigSourceProvider implements Factory<CameraGraph.b_2> {

    public static CameraGraph.b_2 provideCameraGraphConfigSource(CameraGraphModule cameraGraphModule) {
        return Preconditions.d(cameraGraphModule.getCameraGraphConfig());
    }
}
