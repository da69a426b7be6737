/*
 * Supplies the r0_2.f_2 read from the CameraModule and returns it through Preconditions.d;
 * SurfaceProvider takes this type.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.r0_2.f_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StreamConfigProvider implements Factory<f_2> {

    public static f_2 provideStreamConfig(CameraModule module) {
        return Preconditions.d(module.getStreamConfig());
    }
}
