/*
 * Supplies a coroutines m0_2 by passing the Threads and the u1_2 scope to CoreProviders.INSTANCE
 * and returning its result through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.core.Threads;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.m0_2;
import kotlinx.coroutines.u1_2;

public abstract class BlockingDispatcherProvider implements Factory<m0_2> {
    public static m0_2 provideBlockingDispatcher(Threads threads, u1_2 scope) {
        return Preconditions.d(CoreProviders.INSTANCE.provideBlockingDispatcher(threads, scope));
    }
}
