/*
 * Supplies the internal d_2 by forwarding the ApplicationScope, Threads, CameraGraph.b_2 and the
 * u1_2 named blocking to ThreadProviders.INSTANCE, then returning the result through
 * Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.core.Threads;
import androidx.camera.camera2.pipe.internal.d_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.u1_2;
import scope.ApplicationScope;

public abstract class CameraControllerProvider implements Factory<d_2> {
    public static d_2 provideCameraController(ApplicationScope scope, Threads threads, CameraGraph.b_2 cameraGraph, u1_2 blocking) {
        return Preconditions.d(ThreadProviders.INSTANCE.provideCameraController(scope, threads, cameraGraph, blocking));
    }
}
