/*
 * Supplies the p2_2 read from the ControllerModule and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.p2_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraStatusProvider implements Factory<p2_2> {

    public static p2_2 provideCameraStatus(ControllerModule module) {
        return Preconditions.d(module.getCameraStatus());
    }
}
