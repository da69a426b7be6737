/*
 * Supplies a coroutines m0_2 from ThreadProviders.INSTANCE given Threads and the u1_2;
 * BlockingDispatcherProvider gives the same type through CoreProviders instead.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.core.Threads;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.m0_2;
import kotlinx.coroutines.u1_2;

public abstract class DispatcherProvider implements Factory<m0_2> {

    public static m0_2 provideDispatcher(Threads threads, u1_2 blocking) {
        return Preconditions.d(ThreadProviders.INSTANCE.provideDispatcher(threads, blocking));
    }
}
