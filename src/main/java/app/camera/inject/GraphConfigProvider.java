/*
 * Supplies the graph a0_2 read from the ControllerModule and returns it through Preconditions.d.
 */
package app.camera.inject;

import androidx.camera.camera2.pipe.graph.a0_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GraphConfigProvider implements Factory<a0_2> {

    public static a0_2 provideGraphConfig(ControllerModule module) {
        return Preconditions.d(module.getGraphConfig());
    }
}
