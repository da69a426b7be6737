/*
 * Supplies the coroutines u1_2 from CameraDaggerModules.Providers with no inputs and returns it
 * through Preconditions.d.
 */
package app.camera.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.u1_2;

public abstract class ScopeProvider implements Factory<u1_2> {

    public static u1_2 provideScope() {
        return Preconditions.d(CameraDaggerModules.Providers.provideScope());
    }
}
