/*
 * Obtains the c0_2 controller from CameraDaggerModules.Providers given the Context, Threads and
 * the pipe h_2 camera, and returns the result through Preconditions.d.
 */
package app.camera.inject;

import android.content.Context;

import androidx.camera.camera2.pipe.c0_2;
import androidx.camera.camera2.pipe.core.Threads;
import androidx.camera.camera2.pipe.h_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ControllerProvider implements Factory<c0_2> {
    public static c0_2 provideController(Context context, Threads threads, h_2 camera) {
        return Preconditions.d(CameraDaggerModules.Providers.provideController(context, threads, camera));
    }
}
