/*
 * Supplies the w0_2 from CameraDaggerModules.Providers with no inputs and returns it through
 * Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.w0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraPipeProvider implements Factory<w0_2> {
    public static w0_2 provideCameraPipe() {
        return Preconditions.d(CameraDaggerModules.Providers.provideCameraPipe());
    }
}
