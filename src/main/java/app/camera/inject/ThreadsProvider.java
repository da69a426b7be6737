/*
 * Supplies Threads by asking the ContextModule for them, passing it the CameraPipeLifetime and the
 * u1_2 blocking scope, and returns the result through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.core.Threads;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.u1_2;

public abstract class ThreadsProvider implements Factory<Threads> {
    public static Threads provideThreads(ContextModule module, CameraPipeLifetime lifetime, u1_2 blockingScope) {
        return Preconditions.d(module.getThreads(lifetime, blockingScope));
    }
}
