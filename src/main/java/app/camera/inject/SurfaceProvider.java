/*
 * Obtains the o2_2 from CameraDaggerModules.Providers given the r0_2.f_2 stream config, the type
 * StreamConfigProvider returns, and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.o2_2;
import androidx.camera.camera2.pipe.r0_2.f_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SurfaceProvider implements Factory<o2_2> {

    public static o2_2 provideSurface(f_2 streamConfig) {
        return Preconditions.d(CameraDaggerModules.Providers.provideSurface(streamConfig));
    }
}
