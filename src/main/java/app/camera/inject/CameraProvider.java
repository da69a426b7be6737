/*
 * Supplies the pipe h_2 by forwarding the r0_2.e_2 config, ApplicationScope, Context, Threads and
 * CameraPipeLifetime to CameraDaggerModules.Providers, and returns the result through
 * Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;

import androidx.camera.camera2.pipe.core.Threads;
import androidx.camera.camera2.pipe.h_2;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;
import androidx.camera.camera2.pipe.r0_2.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import scope.ApplicationScope;

public abstract class CameraProvider implements Factory<h_2> {

    public static h_2 provideCamera(e_2 cameraConfig,
                                    ApplicationScope scope,
                                    Context context,
                                    Threads threads,
                                    CameraPipeLifetime cameraPipeLifetime) {
        // The arguments pass in the same order as the parameters; this pipe h_2 is the type that
        // CameraSessionProvider and ControllerProvider take.
        return Preconditions.d(CameraDaggerModules.Providers.provideCamera(
                cameraConfig, scope, context, threads, cameraPipeLifetime
        ));
    }
}
