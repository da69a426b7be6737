/*
 * Obtains CameraOptions for the given Context through CameraDaggerModules.Providers and returns
 * them through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import options.CameraOptions;

public abstract class ConfigProvider implements Factory<CameraOptions> {

    public static CameraOptions provideConfig(Context context) {
        return Preconditions.d(CameraDaggerModules.Providers.provideConfig(context));
    }
}
