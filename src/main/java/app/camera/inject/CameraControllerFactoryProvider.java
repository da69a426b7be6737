/*
 * Builds an internal h_2 by handing the a0_2 graph config, internal e_2 session factory, p0_2
 * stream and s_2 clock to CoreProviders.INSTANCE, then passing the result through Preconditions.d.
 * This h_2 comes from the internal package, not the pipe h_2 that CameraProvider returns.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.core.s_2;
import androidx.camera.camera2.pipe.graph.a0_2;
import androidx.camera.camera2.pipe.internal.e_2;
import androidx.camera.camera2.pipe.internal.h_2;
import androidx.camera.camera2.pipe.p0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CameraControllerFactoryProvider implements Factory<h_2> {

    public static h_2 provideControllerFactory(a0_2 graphConfig, e_2 sessionFactory, p0_2 cameraStream, s_2 clock) {
        return Preconditions.d(CoreProviders.INSTANCE.provideControllerFactory(graphConfig, sessionFactory, cameraStream, clock));
    }
}
