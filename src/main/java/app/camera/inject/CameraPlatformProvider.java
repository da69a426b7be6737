/*
 * Obtains the compat t4_2 from CameraDaggerModules.Providers for the given Context and returns it
 * through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;

import androidx.camera.camera2.pipe.compat.t4_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraPlatformProvider implements Factory<t4_2> {
    public static t4_2 providePlatform(Context context) {
        return Preconditions.d(CameraDaggerModules.Providers.providePlatform(context));
    }
}
