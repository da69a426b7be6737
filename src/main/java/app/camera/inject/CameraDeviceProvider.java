/*
 * Supplies the pipe m0_2 by reading it from the ControllerModule and returning it through
 * Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.m0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraDeviceProvider implements Factory<m0_2> {

    public static m0_2 provideCameraDevice(ControllerModule module) {
        return Preconditions.d(module.getCameraDevice());
    }
}
