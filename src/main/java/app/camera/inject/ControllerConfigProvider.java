/*
 * Supplies the Camera2CameraController.b_2 read from the ControllerModule and returns it through
 * Preconditions.d; the same module also backs the graph, status and device providers.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.compat.Camera2CameraController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ControllerConfigProvider implements Factory<Camera2CameraController.b_2> {

    public static Camera2CameraController.b_2 provideControllerConfig(ControllerModule module) {
        return Preconditions.d(module.getControllerConfig());
    }
}
