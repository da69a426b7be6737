/*
 * Supplies the r0_2.b_2 by asking the CameraModule for it with the r0_2.e_2 config, and returns
 * the result through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.r0_2.b_2;
import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraInteropProvider implements Factory<b_2> {

    public static b_2 provideCameraInterop(CameraModule module, e_2 cameraConfig) {
        return Preconditions.d(module.getCameraInterop(cameraConfig));
    }
}
