/*
 * Gets the platform CameraManager from CameraDaggerModules.Providers for the given Context and
 * returns it through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraManagerProvider implements Factory<CameraManager> {
    public static CameraManager provideCameraManager(Context context) {
        return Preconditions.d(CameraDaggerModules.Providers.provideCameraManager(context));
    }
}
