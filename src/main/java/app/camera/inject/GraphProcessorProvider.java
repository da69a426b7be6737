/*
 * Supplies the graph b0_2 by forwarding the a0_2 config, ApplicationScope and w0_2 to
 * CoreProviders.INSTANCE and returning the result through Preconditions.d. The a0_2 is the type
 * GraphConfigProvider reads from ControllerModule.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.graph.a0_2;
import androidx.camera.camera2.pipe.graph.b0_2;
import androidx.camera.camera2.pipe.w0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import scope.ApplicationScope;

public abstract class GraphProcessorProvider implements Factory<b0_2> {
    public static b0_2 provideGraphProcessor(a0_2 graphConfig, ApplicationScope applicationScope, w0_2 cameraPipe) {
        return Preconditions.d(CoreProviders.INSTANCE.provideGraphProcessor(graphConfig, applicationScope, cameraPipe));
    }
}
