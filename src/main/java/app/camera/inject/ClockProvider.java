/*
 * Supplies the core s_2 from CoreProviders.INSTANCE with no inputs and returns it through
 * Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.core.s_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ClockProvider implements Factory<s_2> {
    public static s_2 provideClock() {
        return Preconditions.d(CoreProviders.INSTANCE.provideClock());
    }
}
