/*
 * Supplies the r0_2.e_2 config by reading it from the given CameraModule and returning it through
 * Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraConfigProvider implements Factory<e_2> {

    public static e_2 provideCameraConfig(CameraModule module) {
        return Preconditions.d(module.getCameraConfig());
    }
}
