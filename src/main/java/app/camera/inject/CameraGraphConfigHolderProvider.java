/*
 * Obtains an r0_2.c_2 from CameraDaggerModules.Providers by passing it the r0_2.e_2 config, and
 * returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.r0_2.c_2;
import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraGraphConfigHolderProvider implements Factory<c_2> {
    public static c_2 provideCameraGraphConfigHolder(e_2 config) {
        return Preconditions.d(CameraDaggerModules.Providers.provideCameraGraphConfigHolder(config));
    }
}
